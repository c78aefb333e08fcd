/*
 * Supplies car rows for a wheel-style picker from a list of Car. The constructor measures half of
 * the current activity's screen width once and shares it through AppController. getView then
 * builds a fresh row for each position, loads the car photo with Picasso, and sizes and fades it
 * according to whether the car is selected. applyDimantions sets the size of the image and of its
 * parent.
 */
package com.fensarel.MiTaxi.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.model.Car;
import com.fensarel.MiTaxi.view.AppController;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The type Wheel adapter.
 */
public class WheelAdapter extends BaseAdapter {
    Context context;
    /**
     * The Cars.
     */
    ArrayList<Car> cars;
    /**
     * These view fields are overwritten on every getView call, so they always refer to the most
     * recently built row.
     */
    ImageView wheelImg;
    TextView title,desc,price;
    double imageWidth;
    /**
     * The layout of the last row built.
     */
    ViewGroup wheelLayout;

    /**
     * Instantiates a new Wheel adapter.
     *
     * @param con               the con
     * @param cars              the cars
     */
    public WheelAdapter(Context con, ArrayList<Car> cars) {
        this.context = con;
        this.cars = cars;


        DisplayMetrics displayMetrics = new DisplayMetrics();
        AppController.getInstance().getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int margin_dp = 60; // margin in dips
        float margin = margin_dp * Resources.getSystem().getDisplayMetrics().density; // margin in pixels
        // For example, a display 1080 px wide gives 540.0, which is stored in
        // AppController.dimention as the int 540.
        imageWidth = displayMetrics.widthPixels/2.0;
        AppController.getInstance().dimention=(int) imageWidth;

    }

    public int getCount() {
        return this.cars.size();
    }

    public Object getItem(int position) {
        return cars.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.adapter_wheel, null, false);
        wheelImg=(ImageView) rowView.findViewById(R.id.wheelCarImg);
        title=(TextView) rowView.findViewById(R.id.wheelCarTitle);
        desc=(TextView) rowView.findViewById(R.id.wheelCarDesc);
        price=(TextView) rowView.findViewById(R.id.wheelCarPrice);
        wheelLayout=(ViewGroup) rowView.findViewById(R.id.wheelLayout);

        title.setText(cars.get(position).name);

        desc.setText(" x"+ cars.get(position).passengers);

        price.setText(cars.get(position).cost);

        // A car drawable shows until the photo, built from base_photo_url plus the car's photo
        // path, has loaded.
        Picasso.with(context).load((context.getResources().getString(R.string.base_photo_url))+ cars.get(position).photo).placeholder(context.getResources().getDrawable(R.drawable.car)).into(wheelImg);

        if(cars.get(position).active.equals("true")){

            wheelLayout.setAlpha(0.3f);
        }else{

            wheelLayout.setAlpha(1);
        }

        // isSelected sets the final alpha, replacing the one set from active just above. With
        // imageWidth 540, a selected car's image is 540 x 270 at full opacity; any other car is
        // shrunk by 10% to 486 x 243 at alpha 0.3.
        if(cars.get(position).isSelected) {
            applyDimantions(imageWidth,wheelImg);
            wheelLayout.setAlpha(1);


        }else {
            double newDimention=(imageWidth-((imageWidth*10)/100));
            applyDimantions(newDimention,wheelImg);
            wheelLayout.setAlpha(0.3f);


        }



        return rowView;
    }

    /**
     * The image height is half the given width. The parent always gets height imageWidth/2 plus
     * 10% of imageWidth (324 for 540), whatever dimention is, so selected and unselected rows keep
     * the same height while the width follows dimention. The casts need both the image and its
     * parent to sit inside LinearLayouts.
     */
    private void applyDimantions(double dimention,ImageView image){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
        params.height=(int) (dimention/2);
        params.width=(int) (dimention);
        params.gravity = Gravity.CENTER;

        image.setLayoutParams(params);
        // margin for car view
        LinearLayout.LayoutParams marginParams = (LinearLayout.LayoutParams) ((LinearLayout)image.getParent()).getLayoutParams();
        marginParams.height= (int) ((imageWidth/2)+((imageWidth*10)/100));// margin
        marginParams.width= (int) (dimention);
        marginParams.gravity = Gravity.CENTER;
        ((LinearLayout)image.getParent()).setLayoutParams(marginParams);


    }


}

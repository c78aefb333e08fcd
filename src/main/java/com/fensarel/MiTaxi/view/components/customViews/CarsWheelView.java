/*
 * Compound view that shows car types in a horizontal, circularly repeating list and tracks the
 * selected car. updateCarsList, the contract callback, stores the cars app-wide and calls
 * fillCarWheel. fillCarWheel picks the initial selection: the first car when AppController holds
 * no booking, otherwise the booking's car type looked up in the app's car list. The selection is
 * kept both in selectedCar and in each Car's isSelected flag, and both adapters are notified after
 * each change. fillCarWheel also sets the height of the list's parent from
 * AppController.dimention.
 */
package com.fensarel.MiTaxi.view.components.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.model.Car;
import com.fensarel.MiTaxi.presenter.interfaces.login.CarsTypesWheelContract;
import com.fensarel.MiTaxi.presenter.presenters.home.CarsTypesPresenter;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.adapter.CircularListAdapter;
import com.fensarel.MiTaxi.view.adapter.WheelAdapter;
import com.fensarel.MiTaxi.view.components.HorizontalListView;

import java.util.ArrayList;

public class CarsWheelView extends LinearLayout implements CarsTypesWheelContract.View {

    /**
     * The value "edit" turns off tap selection and makes fillCarWheel match the booking's stored
     * car type id.
     */
    private String mType;
    private Context context;
    private HorizontalListView horizontalListView;
    /**
     * setSelection iterates this list, so it must be assigned first; updateCarsList does that
     * before it calls fillCarWheel.
     */
    ArrayList<Car> mCars;
    /*Presenter*/
    CarsTypesPresenter mPresnter;
    public WheelAdapter adapterwheel;
    public CircularListAdapter circularListAdapter;

    /**
     * Stays null until fillCarWheel or adjustCarEditCase picks a car.
     */
    public Car selectedCar = null;


    public CarsWheelView(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    public CarsWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }


    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.cars_wheel_view, this, true);
        horizontalListView = (HorizontalListView) findViewById(R.id.horiList);

        // Taps do nothing until fillCarWheel installs a listener once the cars are loaded.
        horizontalListView.setOnItemClickListener(null);
    }

    public void fillCarWheel(final ArrayList<Car> cars, String mType) {

        adapterwheel = new WheelAdapter(context, (ArrayList<Car>) cars);
        // The circular adapter wraps the plain one, so the positions the list reports can exceed
        // the car count.
        circularListAdapter = new CircularListAdapter(adapterwheel);
        horizontalListView.setAdapter(circularListAdapter);
        this.mType = mType;
        // With no booking the first car is selected, so cars must not be empty here or get(0)
        // throws.
        if (AppController.getInstance().getBook() == null) {
            if (cars.get(0).active.equalsIgnoreCase("true")) {
            }
            setSelection(0);
            selectedCar = cars.get(0);
            adapterwheel.notifyDataSetChanged();
            circularListAdapter.notifyDataSetChanged();

        } else {
            // In edit mode car_type_id is tried first and then carT.id; outside edit mode car_type
            // is the id to match.
            if (mType != null && mType.equalsIgnoreCase("edit")) {
                if (AppController.getInstance().getBook().car_type_id != null)
                    adjustCarEditCase(AppController.getInstance().getBook().car_type_id);
                else if (AppController.getInstance().getBook().carT != null && AppController.getInstance().getBook().carT.id != null)
                    adjustCarEditCase(AppController.getInstance().getBook().carT.id);
            } else
                adjustCarEditCase(AppController.getInstance().getBook().car_type);

            adapterwheel.notifyDataSetChanged();
            circularListAdapter.notifyDataSetChanged();

        }
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap only refreshes the adapters and leaves the selection
                // unchanged.
                if (!mType.equalsIgnoreCase("edit")) {
                    horizontalListView.setSelection(position);
                    // The circular adapter repeats the list, so map back to a real index
                    int myPos = position % cars.size();
                    // Example: with 4 cars, a tap at position 9 gives 9 % 4 = 1, which is the
                    // second car.
                    selectedCar = cars.get(myPos);
                    setSelection(myPos);
                }
                adapterwheel.notifyDataSetChanged();
                circularListAdapter.notifyDataSetChanged();
            }

        });

        float dp = 40f;
        float fpixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((LinearLayout) horizontalListView.getParent()).getLayoutParams();
        // Half of dimention plus ten percent of it, plus 40 dp in pixels; for dimention 1000 at
        // density 2.0 this gives 500 + 100 + 80 = 680 px.
        params.height = (int) ((AppController.getInstance().dimention / 2.0) + (AppController.getInstance().dimention * 10) / 100) + (int) fpixels;
        ((LinearLayout) horizontalListView.getParent()).setLayoutParams(params);


    }

    /**
     * Marks only the car at position as selected and clears the others; a position outside the
     * list clears every flag.
     */
    public void setSelection(int position) {

        for (int i = 0; i < mCars.size(); i++) {
            if (i != position) {
                mCars.get(i).isSelected = false;
            } else {
                mCars.get(i).isSelected = true;
            }

        }

    }

    /**
     * Replaces mCars with the app-wide car list, selects the first car whose id matches type
     * ignoring case, and rebuilds both adapters over that list. If no id matches, selectedCar and
     * the flags keep their earlier values. Any exception is caught and ignored.
     */
    public void adjustCarEditCase(String type) {

        try {
            mCars = AppController.getInstance().getAppCars();
            for (int i = 0; i < mCars.size(); i++) {
                if (mCars.get(i).id.equalsIgnoreCase(type)) {
                    setSelection(i);
                    selectedCar = mCars.get(i);
                    break;
                }
            }

            adapterwheel = new WheelAdapter(context, (ArrayList<Car>) mCars);
            circularListAdapter = new CircularListAdapter(adapterwheel);
            horizontalListView.setAdapter(circularListAdapter);
            adapterwheel.notifyDataSetChanged();
        } catch (Exception ee) {

        }
    }

    public void setType(String mType) {
        this.mType = mType;
    }


    @Override
    public void updateCarsList(ArrayList<Car> cars) {

        // The list animates while its data and adapters are replaced below.
        Animation animation2 = AnimationUtils.loadAnimation(context, R.anim.bottom_up);

        horizontalListView.startAnimation(animation2);
        this.mCars = cars;
        // Also stored in AppController, so adjustCarEditCase and other callers can read it through
        // getAppCars.
        AppController.getInstance().setCarsList(cars);
        fillCarWheel(cars, mType);
    }

    @Override
    public void updateError(String errorMsg) {

    }
}

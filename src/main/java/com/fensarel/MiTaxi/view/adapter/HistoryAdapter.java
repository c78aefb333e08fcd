/*
 * Builds one list row for each HistoryBooking in a trip history list. The rows come from the list
 * passed to the constructor rather than from ArrayAdapter's own storage, so getCount reads that
 * list's size. getView inflates a fresh row on each call, applies fonts through AppController,
 * formats the date and time with AFDate, and hands the pickup and destination addresses to
 * fillData, which splits each address over two lines. Bookings with a status of Dead or Cancelled
 * show the status and their booked locations. All others show the actual locations plus a payment
 * icon and label chosen from booking_payment_method.
 */
package com.fensarel.MiTaxi.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.model.HistoryBooking;
import com.fensarel.MiTaxi.model.Location;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.components.dates.AFDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HistoryAdapter extends ArrayAdapter<String> {
    private final Activity context;
    /**
     * Holds the caller's list itself, not a copy, because it is a plain assignment. The empty
     * initial list is replaced in the constructor, so changes to the caller's list appear after
     * notifyDataSetChanged.
     */
    private ArrayList<HistoryBooking> history = new ArrayList<>();

    public HistoryAdapter(Activity context, ArrayList<HistoryBooking> trips) {
        // getView inflates view_history_item itself, so the layout given here is not used to draw
        // rows, and ArrayAdapter's internal list stays empty.
        super(context, R.layout.view_history_item);
        this.context = context;
        this.history = trips;
    }

    @Override
    public int getCount() {
        return history.size();
    }

    public String getItem(String position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so an id follows the slot rather than the booking
        // when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The recycled view argument is ignored and a new row is inflated on every call.
        // Visibility set to GONE further down therefore never carries over to another booking's
        // row.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater
                .inflate(R.layout.view_history_item, null, true);
        TextView time = (TextView) rowView.findViewById(R.id.time);
        TextView text_cost = (TextView) rowView.findViewById(R.id.text_cost);
        TextView from = (TextView) rowView.findViewById(R.id.pickup);

        TextView payment_type_txt = (TextView) rowView.findViewById(R.id.payment_type_txt);

        ImageView payment_method_icon = (ImageView) rowView.findViewById(R.id.payment_method_icon);



        TextView from2 = (TextView) rowView.findViewById(R.id.waiting_pickup_textV2);
        TextView to = (TextView) rowView.findViewById(R.id.destination);
        TextView to2 = (TextView) rowView
                .findViewById(R.id.waiting_destination_textV2);
        TextView car = (TextView) rowView.findViewById(R.id.car_Capacity);
        TextView statues = (TextView) rowView.findViewById(R.id.statues);
        TextView confirmationNumber = (TextView) rowView.findViewById(R.id.confirmationNumber);
        TextView trip_number_title = (TextView) rowView.findViewById(R.id.trip_number_title);

        AppController.getInstance().setMediumFont(trip_number_title);
        AppController.getInstance().setMediumFont(payment_type_txt);
        AppController.getInstance().setBlackFont(confirmationNumber);
        AppController.getInstance().setMediumFont(time);
        AppController.getInstance().setMediumFont(from);
        AppController.getInstance().setMediumFont(from2);
        AppController.getInstance().setMediumFont(to);
        AppController.getInstance().setMediumFont(to2);
        AppController.getInstance().setMediumFont(car);
        AppController.getInstance().setHeavyFont(text_cost);


        // Stays empty when booking_payment_method is a code other than 1 to 5, which leaves the
        // label blank.
        String history_payment_type="";
        // Only these two statuses, matched case-insensitively, show the status label. A null
        // status falls to the else branch.
        if (history.get(position).TripStatus != null && (history.get(position).TripStatus.equalsIgnoreCase("Dead")
                || history.get(position).TripStatus.equalsIgnoreCase("Cancelled"))) {

                statues.setVisibility(View.VISIBLE);
                // The status is parsed as HTML, so any markup in it is rendered rather than shown
                // as text.
                statues.setText(Html.fromHtml(history.get(position).TripStatus));
                // Date and time are converted separately and joined by a space. The date goes from
                // sourceDateFormat to desiredDateFormatinterval, and the time goes from HH:mm:ss
                // to desiredTimeFormat_history.
                time.setText(AFDate.convertFormat(
                        history.get(position).date, context.getResources()
                                .getString(R.string.sourceDateFormat), context.getResources()
                                .getString(R.string.desiredDateFormatinterval)) + " "+ AFDate.convertFormat(history.get(position).time,"HH:mm:ss",context.getResources().getString(R.string.desiredTimeFormat_history)));

                confirmationNumber.setText(history.get(position).confirmation_no);

                // A null total hides the cost view. Any non-null value, even an empty one, is
                // shown after the dollar sign.
                if (history.get(position).acutal_totals != null) {
                    text_cost.setText(context.getResources().getString(R.string.dollar_sign)
                            + history.get(position).acutal_totals);
                } else {
                    text_cost.setVisibility(View.GONE);
                }

                // The destination comes first and the pickup second, matching fillData's parameter
                // order. Cancelled and dead trips show the booked locations.
                fillData(history.get(position).tolocation,
                        history.get(position).fromlocation, from, from2, to, to2);

                // carT is dereferenced with no check, so every booking shown here needs a car
                // object.
                car.setText(history.get(position).carT.name);
        } else {

                statues.setVisibility(View.GONE);

                time.setText(AFDate.convertFormat(
                        history.get(position).date, context.getResources()
                                .getString(R.string.sourceDateFormat), context.getResources()
                                .getString(R.string.desiredDateFormatinterval)) + " "+ AFDate.convertFormat(history.get(position).time,"HH:mm:ss",context.getResources().getString(R.string.desiredTimeFormat_history)));

                if (history.get(position).acutal_totals != null) {
                    text_cost.setText(context.getResources().getString(R.string.dollar_sign)
                            + history.get(position).acutal_totals);
                } else {
                    text_cost.setVisibility(View.GONE);
                }

                confirmationNumber.setText( history.get(position).confirmation_no);

                // Trips in every other status show the actual locations instead of the booked
                // ones.
                fillData(history.get(position).actualTolocation,
                        history.get(position).actualFromlocation, from, from2, to, to2);

                car.setText(history.get(position).carT.name);


               // A null method or the literal text "null" hides both the icon and the label.
               // Otherwise, 5 picks the invoice icon with vouchar_title_radio, 2 the method icon
               // with cash_title_actual, and 3, 4 and 1 the credit icon, each with its own string.
               if(  history.get(position).booking_payment_method!=null && !history.get(position).booking_payment_method.equalsIgnoreCase("null")){
                   if(history.get(position).booking_payment_method!=null){
                       if(history.get(position).booking_payment_method.equalsIgnoreCase("5")){
                           updatePaymentType(payment_method_icon, context.getResources().getDrawable(R.drawable.invoice_icon_small));
                           history_payment_type= context.getResources().getString(R.string.vouchar_title_radio);
                       }else if(history.get(position).booking_payment_method.equalsIgnoreCase("2")){
                           updatePaymentType(payment_method_icon, context.getResources().getDrawable(R.drawable.method_icon_small));
                           history_payment_type= context.getResources().getString(R.string.cash_title_actual);
                       }else if(history.get(position).booking_payment_method.equalsIgnoreCase("3")){
                           updatePaymentType(payment_method_icon, context.getResources().getDrawable(R.drawable.credit_small));
                           history_payment_type= context.getResources().getString(R.string.cash__debit_title_actual);
                       }
                       else if(history.get(position).booking_payment_method.equalsIgnoreCase("4")){
                           updatePaymentType(payment_method_icon, context.getResources().getDrawable(R.drawable.credit_small));
                           history_payment_type= context.getResources().getString(R.string.cash__credit_title_actual);
                       }
                       else if(history.get(position).booking_payment_method.equalsIgnoreCase("1")){
                           updatePaymentType(payment_method_icon, context.getResources().getDrawable(R.drawable.credit_small));
                           history_payment_type= context.getResources().getString(R.string.credit_title_radio);
                       }
                       payment_type_txt.setText(history_payment_type);

                   }else{
                       payment_type_txt.setVisibility(View.GONE);
                       payment_method_icon.setVisibility(View.GONE);


                   }


               }
               else{
                   payment_type_txt.setVisibility(View.GONE);
                   payment_method_icon.setVisibility(View.GONE);

               }



                // Runs for every non-cancelled row. When the views were hidden above, this writes
                // the empty default into the hidden label.
                payment_type_txt.setText(history_payment_type);
        }


        return rowView;
    }

    /**
     * Splits an address on commas with no trimming and spreads the pieces over two TextViews per
     * location. For example, "12 Main St, Springfield, IL, 62704, USA" gives from = "12 Main St,
     * Springfield" and from2 = " IL, 62704"; pieces after the fourth are dropped. With exactly
     * three pieces the second line gets only the third. With one or two pieces the second line is
     * hidden, and with one piece the first line keeps its inflated text.
     */
    public void fillData(Location tolocation, Location fromlocation,
                         TextView from, TextView from2, TextView to, TextView to2) {
        // A null location or address throws inside the try and is swallowed, leaving the pickup
        // views as inflated. The destination block has its own try, so it still fills.
        try {
            List<String> adressList = Arrays.asList(fromlocation.address
                    .split(","));
            if (adressList.size() > 1) {
                String s = adressList.get(0) + "," + adressList.get(1);
                from.setText(s);

            }
            if (adressList.size() > 3) {
                String s = adressList.get(2) + "," + adressList.get(3);
                from2.setText(s);
            } else if (adressList.size() == 3) {
                String s = adressList.get(2);
                from2.setText(s);
            } else {
                from2.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        try {
            List<String> adressList = Arrays.asList(tolocation.address
                    .split(","));
            if (adressList.size() > 1) {
                String s = adressList.get(0) + "," + adressList.get(1);
                to.setText(s);
            }
            if (adressList.size() > 3) {
                String s = adressList.get(2) + "," + adressList.get(3);
                to2.setText(s);
            } else if (adressList.size() == 3) {
                String s = adressList.get(2);
                to2.setText(s);
            } else {
                to2.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * setBackground exists only from Jelly Bean onward, so older devices use
     * setBackgroundDrawable. The icon is applied as the view's background, not as its image
     * source.
     */
    private void updatePaymentType(ImageView background, Drawable picker) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackgroundDrawable(picker);
        } else {
            background.setBackground(picker);
        }
    }
}

/*
 * Shows the user's scheduled trips in a list and lets them open one or start a new trip request.
 * onCreateView binds a ScheduleAdapter to bookingArrayList, shows a progress dialog and asks
 * TripsPresenter for the scheduled trips when online, or shows a retry snackbar when not. The
 * presenter answers through updateSuccess or updateError, and both hide the dialog. updateSuccess
 * swaps in the returned list and rebuilds the adapter. Tapping a row copies that HistoryBooking
 * into a Booking stored on AppController, sets the schedule and helpdesk flags from an interval
 * check, and opens the trip screen.
 */
package com.fensarel.MiTaxi.view.Home.trips.NewSchedule;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.model.Booking;
import com.fensarel.MiTaxi.model.HistoryBooking;
import com.fensarel.MiTaxi.presenter.interfaces.home.history.HistoryContract;
import com.fensarel.MiTaxi.presenter.presenters.home.trips.TripsPresenter;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.BaseFensarelFragment;
import com.fensarel.MiTaxi.view.Config;
import com.fensarel.MiTaxi.view.Home.MainActivity;
import com.fensarel.MiTaxi.view.UIManager;
import com.fensarel.MiTaxi.view.adapter.ScheduleAdapter;
import com.fensarel.MiTaxi.view.components.dates.AFDate;
import com.fensarel.MiTaxi.view.components.storage.SharedPreferencesManager;

import java.util.ArrayList;

public class ScheduleFragment extends BaseFensarelFragment implements HistoryContract.view {

    View v;
    ListView schedule_listV;
    TextView schedule_newTrip_textV, schedule_cancel_textV, scheduletitle;
    private TextView trip_number_title;
    /**
     * Starts empty so the first adapter has a list to show. updateSuccess replaces this reference,
     * and the click handler and loadData then read the new list.
     */
    private ArrayList<HistoryBooking> bookingArrayList = new ArrayList<>();
    ScheduleAdapter mAdapter;
    TripsPresenter mPresenter;
    private CoordinatorLayout coordinatorLayout;
    private TextView emptyTextV;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView has returned the root view, so getView() gives a window token
        // for hiding the soft keyboard.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.view_schedule_fragment, container, false);
        // Records the active fragment name on AppController; onResume sets it again when the
        // fragment comes back to the front.
        AppController.getInstance().setFragmentName("ScheduleFragment");
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        schedule_listV = (ListView) v.findViewById(R.id.listinfo);
        schedule_newTrip_textV = (TextView) v.findViewById(R.id.newTrip);

        scheduletitle = (TextView) v.findViewById(R.id.scheduletitle);
        schedule_cancel_textV = (TextView) v.findViewById(R.id.cancel);
        coordinatorLayout = (CoordinatorLayout) v.findViewById(R.id.coordinatorLayout);
        emptyTextV = (TextView) v.findViewById(R.id.empty_text);

        mAdapter = new ScheduleAdapter(getActivity(), bookingArrayList);
        schedule_listV.setAdapter(mAdapter);

        // The dialog shown here is hidden on the offline path, in updateSuccess, in updateError
        // and in onDestroy.
        AppController.getInstance().showDialog(getActivity());
        mPresenter = new TripsPresenter(getActivity(), this);

        if (AppController.getInstance().isOnline())
            mPresenter.getScheduled();
        else {
            AppController.getInstance().hideDialog();
            showSnackBar();
        }

        schedule_listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                ((MainActivity) getActivity()).updateSelection(0);
                // The row position indexes the list the current adapter was built from, because
                // updateSuccess rebuilds the adapter whenever it replaces the list.
                HistoryBooking h = bookingArrayList.get(i);

                // Builds a fresh Booking field by field from the selected HistoryBooking, so the
                // trip screen receives a Booking and not the history record.
                Booking b = new Booking();
                b.car_seat_charges = h.car_seat_charges;
                b.discount = h.discount;
                b.extra_charges = h.extra_charges;
                b.rates = h.rates;
                b.totals = h.totals;
                b.car_seat_charges = h.car_seat_charges;
                b.acutal_totals = h.acutal_totals;
                b.booking_type = h.booking_type;
                b.car = h.car;
                b.car_type = h.car_type;
                b.date = h.date;
                b.number_of_bags = h.number_of_bags;
                b.number_of_passengers = h.number_of_passengers;
                b.status = h.status;
                b.time = h.time;
                b.timeZone = h.timeZone;
                b.trip_type = h.trip_type;
                b.bookingID = h.bookingID;
                b.area = h.area;
                b.ridestatus = h.ridestatus;
                b.notes = h.notes;
                b.confirmation_no = h.confirmation_no;
                b.distance = h.distance;
                b.discount_amount = h.discount_amount;
                b.car_type_name = h.car_type_name;
                b.ride_payment_method = h.ride_payment_method;
                b.ride_voucher = h.ride_voucher;
                b.carImage = h.carImage;
                b.ride_status = h.ride_status;
                b.ride_start_time = h.ride_start_time;
                b.ride_wfp_time = h.ride_wfp_time;

                // visualTime parses date and time joined by a space, using the source date format
                // and the hour-minute format, then re-emits them in an hour-minute-second format.
                // visualDate reformats only the date. Both are also written to shared preferences
                // under the keys visualdatef and visualtimef.
                b.visualTime = AFDate.convertFormat(h.date+" "+h.time, getActivity().getResources().getString(R.string.sourceDateFormat)
                        +" "+getActivity().getResources().getString(R.string.hourMinutesFormat_capital),getActivity().getResources().getString(R.string.hourMuintesSecondFormat));
                b.visualDate = AFDate.convertFormat(h.date,getActivity().getResources().getString(R.string.sourceDateFormat), getActivity().getResources().getString(R.string.desiredDateFormatinterval));
                SharedPreferencesManager.getInstance(getActivity()).setString("visualdatef",b.visualDate);
                SharedPreferencesManager.getInstance(getActivity()).setString("visualtimef",b.visualTime);

                b.car_type_id = h.car_type_id;
                b.carT = h.carT;
                b.customer = h.customer;
                b.tolocation = h.tolocation;
                b.fromlocation = h.fromlocation;
                b.actualTolocation = h.actualTolocation;
                b.actualFromlocation = h.actualFromlocation;
                b.mDateTime = h.mDateTime;
                b.rideCharges = h.rideCharges;
                b.carseats = h.carseats;

                // The booking must be stored before openTripFragment runs at the end of this
                // handler.
                AppController.getInstance().setBook(b);
                // Date and time are reformatted separately and joined with a comma into one
                // string. That string is passed, together with the current date and time formatted
                // on their own, to checkIntervalGreaterThanTenMin.
                String selectedBookingDate = AFDate.convertFormat(bookingArrayList.get(i).date, getActivity().getResources().getString(R.string.sourceDateFormat),
                        getActivity().getResources().getString(R.string.desiredDateFormatinterval));
                String selectedBookingTime = AFDate.convertFormat(bookingArrayList.get(i).time, getActivity().getResources().getString(R.string.sourceTimeFormat),
                        getActivity().getResources().getString(R.string.desiredTimeFormatInterval));
                String dateTime = selectedBookingDate + "," + selectedBookingTime;

                String currentDate = AFDate.formateCurrentDateAndTime(getResources().getString(R.string.fullDateFormat));
                String currentTime = AFDate.formateCurrentDateAndTime(getResources().getString(R.string.hourMuinteFormat));
                boolean checkTime = AppController.getInstance().checkIntervalGreaterThanTenMin(dateTime, currentDate, currentTime);
                // Both flags follow the same result. The else branch clears them, so a flag set by
                // an earlier selection does not carry over to this one.
                if (checkTime) {

                    AppController.getInstance().setScheduleTrip(true);
                    AppController.getInstance().setHelpdesk(true);
                } else {
                    AppController.getInstance().setScheduleTrip(false);
                    AppController.getInstance().setHelpdesk(false);
                }
                UIManager.openTripFragment(ScheduleFragment.this);
            }
        });

        setListener();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        AppController.getInstance().setFragmentName("ScheduleFragment");
    }

    /**
     * Attaches the click handler that starts a fresh trip request from this screen.
     */
    public void setListener() {
        schedule_newTrip_textV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).updateSelection(0);
                // Clears the stored booking so the request screen opens with no booking selected.
                // It also sets ishome and closes the socket session before opening the screen with
                // the home tag.
                AppController.getInstance().setBook(null);

                AppController.getInstance().ishome = true;
                AppController.getInstance().closeSocketSeesion();
                UIManager.openRequestTripScreen(ScheduleFragment.this, null, Config.hometag , true);
            }
        });


    }

    @Override
    public void reset() {
        // Empties the list in place. If the adapter holds this same instance, the next refresh
        // shows an empty list.
        bookingArrayList.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the dialog in case the fragment is destroyed while a request is still pending,
        // then drops the loaded bookings.
        AppController.getInstance().hideDialog();
        reset();
    }

    /**
     * Refreshes the adapter and shows the empty-state text only when the list has zero entries.
     */
    public void loadData() {
        mAdapter.notifyDataSetChanged();

        if (bookingArrayList.size() == 0) {

            emptyTextV.setVisibility(View.VISIBLE);
        } else {

            emptyTextV.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateSuccess(ArrayList<HistoryBooking> bookings) {
        AppController.getInstance().hideDialog();
        // Takes the presenter's list as the backing list instead of copying it. A new adapter is
        // needed because the old one still holds the previous list.
        bookingArrayList = bookings;
        mAdapter = new ScheduleAdapter(getActivity(), bookingArrayList);
        schedule_listV.setAdapter(mAdapter);
        loadData();
    }

    @Override
    public void updateError(String errorMessge) {
        // Only the dialog is dismissed. The list, the adapter and the empty-state text keep
        // whatever they showed before.
        AppController.getInstance().hideDialog();
    }

    private void showSnackBar() {


        // LENGTH_INDEFINITE keeps the message visible until the user taps RETRY. RETRY repeats the
        // online check, and if the device is still offline it hides the dialog and calls this
        // method again for a new snackbar.
        Snackbar t = Snackbar.make(coordinatorLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                .setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        AppController.getInstance().showDialog(getActivity());
                        if (AppController.getInstance().isOnline())
                            mPresenter.getScheduled();
                        else {
                            AppController.getInstance().hideDialog();
                            showSnackBar();
                        }
                    }
                });
        t.setActionTextColor(Color.WHITE);
        View sbView = t.getView();
        // snackbar_text is the message view inside the design library's Snackbar layout. Its text
        // and the action text are set to white.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        t.show();
    }
}

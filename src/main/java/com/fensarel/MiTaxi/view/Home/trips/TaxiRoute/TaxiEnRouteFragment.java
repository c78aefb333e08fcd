/*
 * Shows the rider the assigned driver and trip while the taxi is on its way, waiting at pickup, or
 * carrying the passenger. onCreateView reads the socket model, booking and driver once from the
 * AppController singleton, binds the views, then calls fillData, which configures the screen from
 * the ride status. Rate requests go through BookingPresenter and come back in updateSuccess or
 * updateError, which keep the rate in AppController for later use. The waiting chronometer's text
 * is written to shared preferences in onStop and onDestroy and read back as its starting offset
 * when the status is WFP. Socket events and updatETA refresh the ETA text and the driver and car
 * photos.
 */
package com.fensarel.MiTaxi.view.Home.trips.TaxiRoute;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pkmmte.view.CircularImageView;
import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.model.Booking;
import com.fensarel.MiTaxi.model.Driver;
import com.fensarel.MiTaxi.model.socket.SocketReciever;
import com.fensarel.MiTaxi.model.socketModel;
import com.fensarel.MiTaxi.presenter.interfaces.home.trips.BookingContract;
import com.fensarel.MiTaxi.presenter.presenters.home.trips.BookingPresenter;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.BaseFensarelFragment;
import com.fensarel.MiTaxi.view.Config;
import com.fensarel.MiTaxi.view.Home.trips.tripProcess.TripFragment;
import com.fensarel.MiTaxi.view.UIManager;
import com.fensarel.MiTaxi.view.components.storage.SharedPreferencesManager;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

/**
 * Implements taxiOnRoadView so BookingPresenter results arrive here, and SocketReciever so socket
 * events reach GetSocketResponse.
 */
public class TaxiEnRouteFragment extends BaseFensarelFragment implements BookingContract.taxiOnRoadView, SocketReciever {
    socketModel socketmodel;
    Booking book;
    Driver driver;
    private ImageView call_iconn;
    AutoCompleteTextView enroute_time_autoText;
    TextView enroute_pickup_autoText, enroute_destination_autoText;
    public TextView enroute_driverName_textV, enroute_timeArrive_textV, enroute_carName_textV, enroute_driverState_textV, enroute_carValue_textV;
    ImageView enroute_car_imageV;
    CircularImageView enroute_driver_imageV;
    AlertDialog alert;
    private BookingPresenter mPresenter;
    public TextView enroute_ratingValue_textV;
    /**
     * Waiting time in milliseconds parsed from the saved chronometer text; used to push the
     * chronometer base back so counting resumes rather than restarting at zero.
     */
    int stoppedMilliseconds = 0;
    RelativeLayout enroute_driveState_layout;
    RatingBar enroute_ratingBar;
    Chronometer chronometer1;
    /**
     * Starts as "CallOut"; fillData replaces it with the socket or booking status, and updatETA
     * keeps the last value when there is no booking.
     */
    String status = "CallOut";
    /**
     * Set in callDriver before the dialog opens, because the call button's click handler runs
     * later and reads it from here.
     */
    private String phoneNumber;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // An InflateException is caught and ignored, so view keeps whatever value it already had.
        try {
            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.view_taxi_route_fragemnt, container, false);
        } catch (InflateException e) {
        }
        // The current fragment name is stored in AppController; onResume stores it again so it is
        // current after returning to this screen.
        AppController.getInstance().setFragmentName("TaxiEnRouteFragment");
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The presenter gets this fragment as its view, which is how updateSuccess and updateError
        // are reached.
        mPresenter = new BookingPresenter(getActivity(), this);
        // These are snapshots taken once; fillData, updateImages and GetSocketResponse use them,
        // while the call-button checks read getDriver() fresh each time.
        socketmodel = AppController.getInstance().getSocketmodel();
        book = AppController.getInstance().getBook();
        driver = AppController.getInstance().getDriver();

        enroute_pickup_autoText = (TextView) view.findViewById(R.id.pickup_txt);
        call_iconn = (ImageView) view.findViewById(R.id.call_iconn);

        enroute_destination_autoText = (TextView) view.findViewById(R.id.destination);
        enroute_driverName_textV = (TextView) view.findViewById(R.id.driverName);
        enroute_timeArrive_textV = (TextView) view.findViewById(R.id.timearrive);
        enroute_carName_textV = (TextView) view.findViewById(R.id.car_name);
        enroute_car_imageV = (ImageView) view.findViewById(R.id.carImage);
        // the driver image calls the driver like the call button
        enroute_driver_imageV = (CircularImageView) view.findViewById(R.id.driverimage);

        enroute_ratingValue_textV = (TextView) view.findViewById(R.id.rating_value);
        enroute_carValue_textV = (TextView) view.findViewById(R.id.carvalue);
        chronometer1 = (Chronometer) view.findViewById(R.id.chronometer1);
        enroute_ratingBar = (RatingBar) view.findViewById(R.id.setRating);
        enroute_driverState_textV = (TextView) view.findViewById(R.id.driverState);
        enroute_driveState_layout = (RelativeLayout) view.findViewById(R.id.driveStateLayout);
        // Tapping the driver photo or the call icon both go to callDriver, and any exception
        // thrown there is swallowed.
        enroute_driver_imageV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    callDriver();
                } catch (Exception er) {
                }
            }
        });
        call_iconn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    callDriver();
                } catch (Exception er) {
                }
            }
        });
        // The call icon appears only when the driver has a phone that is not blank after trimming;
        // fillData repeats this check for the CallOut and WFP states.
        if (AppController.getInstance().getDriver() != null && AppController.getInstance().getDriver().phone != null && AppController.getInstance().getDriver().phone.trim().length() > 0) {
            call_iconn.setVisibility(View.VISIBLE);
        } else {
            call_iconn.setVisibility(View.GONE);
        }

        AppController.getInstance().setRomanFont(enroute_pickup_autoText);
        AppController.getInstance().setRomanFont(enroute_destination_autoText);
        AppController.getInstance().setMediumFont(enroute_driverState_textV);
        AppController.getInstance().setMediumFont(enroute_carValue_textV);
        AppController.getInstance().setMediumFont(enroute_ratingValue_textV);
        AppController.getInstance().setMediumFont(enroute_carName_textV);
        AppController.getInstance().setMediumFont(enroute_timeArrive_textV);
        AppController.getInstance().setMediumFont(enroute_driverName_textV);
        // Must run after every view is bound, since fillData writes to all of them.
        fillData();
        return view;
    }

    /**
     * Re-reads the driver from AppController and does nothing without a non-blank phone. The
     * dialog's positive button is labelled cancel and only closes it; the negative button places
     * the call. Without CALL_PHONE permission it requests it with code 123, and
     * onRequestPermissionsResult then calls this method again so the dialog reappears; with
     * permission the number is passed as "tel:" plus the number.
     */
    private void callDriver() {
        if (AppController.getInstance().getDriver() != null && AppController.getInstance().getDriver().phone != null && AppController.getInstance().getDriver().phone.trim().length() > 0) {
            phoneNumber = AppController.getInstance().getDriver().phone.toString();
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setMessage(getActivity().getResources().getString(R.string.calldriver_messgae) + " " + phoneNumber);
            dialog.setPositiveButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.setNegativeButton(getActivity().getResources().getString(R.string.call_b),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Permission is checked when the button is tapped, not when the dialog
                            // opens, so a grant or revoke in between is honoured.
                            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
                            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 123);
                            } else {
                                UIManager.startCall(getActivity(), "tel:" + phoneNumber);
                            }
                        }
                    });
            dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().setFragmentName("TaxiEnRouteFragment");
    }

    /**
     * Does nothing when there is no booking. Otherwise it fills the addresses, asks the presenter
     * for the driver rate, fills the driver block, then branches on the status: CallOut, WFP, POB
     * or Completed, compared ignoring case. Any other status leaves the screen as the common part
     * set it.
     */
    public void fillData() {
        if (book != null) {
            enroute_pickup_autoText.setText(book.fromlocation.address);
            enroute_destination_autoText
                    .setText(book.tolocation.address);
            mPresenter.GetDriverRate();
            if (driver == null) {
                Log.i("driver", "null");
            } else {
                enroute_carValue_textV.setVisibility(View.VISIBLE);
                enroute_carValue_textV.setText(driver.code);
                enroute_carValue_textV.invalidate();
                if (driver.cartype != null) {
                    enroute_carName_textV.setText(driver.cartype);
                    enroute_carName_textV.invalidate();
                }
                enroute_driverName_textV.setText(driver.first_name + " " + driver.last_name);
                // The rating string must be a whole number such as "4" for Integer.valueOf; the
                // text view shows the same string unchanged.
                enroute_ratingBar.setProgress(Integer.valueOf(driver.rating));
                enroute_ratingValue_textV.setText(driver.rating);
                enroute_ratingBar.invalidate();
                enroute_ratingValue_textV.invalidate();
                updateImages();
            }
            // A socket model, when present, takes priority over the booking's own ride_status.
            if (socketmodel != null)
                status = socketmodel.status;
            else
                status = book.ride_status;

            // CallOut means the driver is heading to the pickup: the chronometer is hidden and the
            // ETA text shows AppController.eta.
            if (status.equalsIgnoreCase("CallOut")) {
                if (AppController.getInstance().getDriver() != null && AppController.getInstance().getDriver().phone != null && AppController.getInstance().getDriver().phone.trim().length() > 0)
                    call_iconn.setVisibility(View.VISIBLE);
                else
                    call_iconn.setVisibility(View.GONE);
                enroute_driverState_textV.setText(getResources().getString(
                        R.string.en_route_driver_on_the_way));
                // A second rate request, posted through runOnUiThread, which runs it at once when
                // already on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.GetDriverRate();
                    }
                });
                chronometer1.setVisibility(View.GONE);
                if (enroute_timeArrive_textV != null) {
                    enroute_timeArrive_textV.setText(AppController
                            .getInstance().eta);
                    enroute_timeArrive_textV.invalidate();
                    enroute_timeArrive_textV.setVisibility(View.VISIBLE);
                    enroute_timeArrive_textV.invalidate();
                }
                if (enroute_timeArrive_textV != null)
                    enroute_timeArrive_textV.setText(AppController
                            .getInstance().eta);
            } else if (status.equalsIgnoreCase("WFP")) {
                // WFP means the driver is waiting at the pickup; the call icon follows the same
                // phone rule as in onCreateView.
                if (AppController.getInstance().getDriver() != null && AppController.getInstance().getDriver().phone != null && AppController.getInstance().getDriver().phone.trim().length() > 0)
                    call_iconn.setVisibility(View.VISIBLE);
                else
                    call_iconn.setVisibility(View.GONE);
                if (enroute_driverState_textV != null) {
                    // The state view is looked up again from the inflated layout before its text
                    // is changed to the waiting message.
                    enroute_driverState_textV = (TextView) view.findViewById(R.id.driverState);
                    enroute_driverState_textV.setText(getResources().getString(
                            R.string.en_route_driver_waiting_message));
                }
                chronometer1.setVisibility(View.VISIBLE);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.GetDriverRate();
                    }
                });
                if (enroute_timeArrive_textV != null) {
                    enroute_timeArrive_textV.setVisibility(View.VISIBLE);
                    enroute_timeArrive_textV.invalidate();
                    // The ETA line is reused for the waiting message, drawn in the accent colour.
                    enroute_timeArrive_textV.setText(getActivity().getResources().getString(R.string.trip_waiting_message));
                    enroute_timeArrive_textV.setTextColor(getResources().getColor(R.color.AccentColor));
                    enroute_timeArrive_textV.invalidate();
                }

                // The car name first comes from AppController.driver_car_name and is then
                // overwritten by driver.cartype when that is not null.
                if (enroute_carName_textV != null) {
                    enroute_carName_textV
                            .setText(AppController
                                    .getInstance().driver_car_name);
                    enroute_carName_textV.invalidate();
                }
                if (driver != null) {
                    if (driver.code != null) {
                        enroute_carValue_textV.setText(driver.code);
                        enroute_carValue_textV.invalidate();
                    }
                    if (driver.cartype != null) {
                        enroute_carName_textV.setText(driver.cartype);
                        enroute_carName_textV.invalidate();
                    }
                    updateImages();
                }
                // restore the saved waiting time, stored as mm:ss or hh:mm:ss
                String[] arr = SharedPreferencesManager.getInstance(getActivity()).getString(getActivity().getResources().getString(R.string.chronometer_pref),
                        "00:00").split(":");
                // Example: "03:25" splits into 2 parts, giving 3*60000 + 25*1000 = 205000 ms;
                // "01:02:03" gives 3600000 + 120000 + 3000 = 3723000 ms; the default "00:00" gives
                // 0. Any other part count keeps the previous value, and a non-numeric part throws
                // NumberFormatException.
                if (arr.length == 2)
                    stoppedMilliseconds = Integer.parseInt(arr[0]) * 60 * 1000 + Integer.parseInt(arr[1]) * 1000;
                else if (arr.length == 3)
                    stoppedMilliseconds = Integer.parseInt(arr[0]) * 60 * 60 * 1000 + Integer.parseInt(arr[1]) * 60 * 1000 + Integer.parseInt(arr[2]) * 1000;

                // Setting the base 205000 ms in the past makes the chronometer show 03:25 and keep
                // counting from there.
                chronometer1.setBase(SystemClock.elapsedRealtime() - stoppedMilliseconds);
                chronometer1.start();
                AppController.getInstance().hideDialog();
                // The waiting dialog opens unless the confirmation preference has been saved as
                // false; the default when nothing is stored is true.
                if (SharedPreferencesManager.getInstance(getActivity()).getBoolean(
                        getActivity().getResources().getString(R.string.waiting_confirmation_ok_pref), true))
                    AppController.getInstance().openWaitingDialog("", getResources()
                            .getString(R.string.driver_waiting), getActivity());
            } else if (status.equalsIgnoreCase("POB")) {
                // POB means the passenger is on board, so calling is switched off by hiding the
                // icon and removing both click listeners.
                if (call_iconn != null) {
                    call_iconn.setVisibility(View.GONE);
                }
                call_iconn.setOnClickListener(null);
                enroute_driver_imageV.setOnClickListener(null);

                // The trip fragment is found by its tag and, when present, told to hide its edit
                // controls.
                TripFragment tripFragment = (TripFragment) getActivity().getSupportFragmentManager()
                        .findFragmentByTag(Config.triptag);
                if (tripFragment != null)
                    tripFragment.hideEdit();
                // Uses the rate kept by updateSuccess; the string must parse as a float, such as
                // "4.5".
                enroute_ratingBar.setRating(Float.parseFloat(AppController.getInstance().rate));
                enroute_ratingValue_textV.setText(AppController.getInstance().rate);
                enroute_ratingBar.invalidate();
                enroute_ratingValue_textV.invalidate();

                enroute_driveState_layout.setVisibility(View.GONE);

                chronometer1.setVisibility(View.GONE);
                // The ETA is shown only while the show-loading flag is true; GetSocketResponse
                // clears that flag on every event it receives.
                if (AppController.getInstance().isShowLoading()) {
                    enroute_timeArrive_textV.setVisibility(View.VISIBLE);
                    enroute_timeArrive_textV.setText(AppController
                            .getInstance().eta);
                    enroute_timeArrive_textV.invalidate();
                }
                enroute_carName_textV
                        .setText(AppController
                                .getInstance().driver_car_name);
                enroute_carName_textV.invalidate();

                if (driver != null) {
                    if (driver.code != null) {
                        enroute_carValue_textV.setText(driver.code);
                        enroute_carValue_textV.invalidate();
                    }
                    if (driver.cartype != null) {
                        enroute_carName_textV.setText(driver.cartype);
                        enroute_carName_textV.invalidate();
                    }
                    updateImages();
                }
            } else if (status.equalsIgnoreCase("Completed")) {
                // Completed only hides the driver-state text; everything else stays as it was.
                enroute_driverState_textV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Saves the chronometer's displayed text, for example "03:25", under the preference key that
     * fillData reads, then stops it. Exceptions are ignored, for example when the activity is no
     * longer available.
     */
    @Override
    public void onDestroy() {
        try {
            SharedPreferencesManager.getInstance(getActivity()).setString(getActivity().getResources().getString(R.string.chronometer_pref)
                    , "" + chronometer1.getText());
            chronometer1.stop();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides any open keyboard once the fragment's view is attached, in addition to the hidden
        // soft-input mode set in onCreateView.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }


    /**
     * Receives the rate from GetDriverRate, hides the loading dialog and stores the rate in
     * AppController.rate so the POB branch can show it later. The result must parse as a float.
     */
    @Override
    public void updateSuccess(String result) {
        AppController.getInstance().hideDialog();
        AppController.getInstance().rate = result;

        enroute_ratingBar.setRating(Float.parseFloat(result));
        enroute_ratingValue_textV.setText(result);
        enroute_ratingValue_textV.invalidate();
        enroute_ratingBar.invalidate();
    }

    /**
     * The loading dialog is always hidden, but a null or blank message produces no toast.
     */
    @Override
    public void updateError(String errorMessge) {
        AppController.getInstance().hideDialog();
        if (errorMessge != null && errorMessge.trim().length() > 0)
            AppController.getInstance().ToastMsg(errorMessge);
    }

    /**
     * Saves the same chronometer text as onDestroy without stopping it, so the saved waiting time
     * is current even if the fragment is only stopped.
     */
    @Override
    public void onStop() {
        try {
            SharedPreferencesManager.getInstance(getActivity()).setString(getActivity().getResources().getString(R.string.chronometer_pref)
                    , "" + chronometer1.getText());
        } catch (Exception e) {

        }
        super.onStop();
    }

    /**
     * Every event clears the show-loading flag first. A "newdriver" event carrying an "eta" key
     * stores and shows the new ETA, ignoring any error, and then reloads the photos of the driver
     * captured at creation. "sendLocationToCustomer" is matched but does nothing.
     */
    @Override
    public void GetSocketResponse(String arg, JSONObject responce) {
        AppController.getInstance().setShowLoading(false);
        if (arg.equalsIgnoreCase("newdriver")) {
            if (responce.has("eta"))
                try {
                    AppController.getInstance().eta = (responce
                            .getString("eta"));
                    enroute_timeArrive_textV.setText(AppController.getInstance().eta);
                    enroute_timeArrive_textV.invalidate();
                } catch (Exception e) {

                }
            updateImages();
        }
        if (arg.equalsIgnoreCase("sendLocationToCustomer")) {

        }
    }


    /**
     * Unlike fillData, the status comes from the booking, not the socket model, and falls back to
     * the last status when there is no booking. The ETA is shown only for CallOut and POB, while
     * the photos are reloaded in every case.
     */
    public void updatETA(final String eta) {
        if (book != null) {
            status = book.ride_status;
        }
        if (status.equalsIgnoreCase("CallOut")
                || status.equalsIgnoreCase("POB")) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // The ETA view is looked up again inside the UI-thread runnable before the
                    // text is written.
                    enroute_timeArrive_textV = (TextView) view.findViewById(R.id.timearrive);
                    if (enroute_timeArrive_textV != null) {
                        enroute_timeArrive_textV.setText(eta);
                        enroute_timeArrive_textV.setVisibility(View.VISIBLE);
                        enroute_timeArrive_textV.invalidate();
                    }
                }
            });
        }
        updateImages();
    }

    /**
     * Loads the driver and car photos from the base URL strings plus the file names. A null or
     * empty name leaves that image as it is. Without a driver nothing is loaded.
     */
    public void updateImages() {
        if (driver == null) {
            return;
        }
        // The view is looked up again from the layout on every call before a photo is loaded into
        // it.
        enroute_driver_imageV = (CircularImageView) view.findViewById(R.id.driverimage);
        if (driver.photo != null && driver.photo.length() > 0) {
            // Picasso loads asynchronously; the avatar drawable shows until the driver photo
            // arrives or if loading fails.
            Picasso.with(getActivity())
                    .load(getActivity().getResources().getString(R.string.base__driver_photo_url)
                            + driver.photo)
                    .placeholder(getActivity().getResources().getDrawable(R.drawable.avatar))
                    .into(enroute_driver_imageV);
            enroute_driver_imageV.invalidate();
        }
        enroute_car_imageV = (ImageView) view.findViewById(R.id.carImage);
        if (driver.carPhoto != null && driver.carPhoto.length() > 0) {
            // The car photo uses a different base URL resource from the driver photo and shows the
            // default car drawable while loading.
            Picasso.with(getActivity())
                    .load(getActivity().getResources().getString(R.string.base_photo_url) + driver.carPhoto)
                    .placeholder(getActivity().getResources().getDrawable(R.drawable.car_def))
                    .into(enroute_car_imageV);
            enroute_car_imageV.invalidate();
        }
    }

    /**
     * Looks up the rating views again and shows the value, which must parse as a float. Unlike
     * updateSuccess, it does not store the value in AppController.rate.
     */
    public void updateRating(String value) {
        enroute_ratingBar = (RatingBar) view.findViewById(R.id.setRating);
        enroute_ratingValue_textV = (TextView) view.findViewById(R.id.rating_value);
        enroute_ratingBar.setRating(Float.parseFloat(value));
        enroute_ratingValue_textV.setText(value);
        enroute_ratingValue_textV.invalidate();
        enroute_ratingBar.invalidate();
    }

    /**
     * Only request code 123, the code callDriver uses, is handled; other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 123: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On a grant, callDriver runs again and reopens the dialog, so the user
                    // confirms the call with a second tap.
                    callDriver();
                } else {
                    Log.d("TAG", "Call Permission Not Granted");
                }
                break;
            }
        }
    }


}

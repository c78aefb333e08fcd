/*
 * Shows the end-of-trip summary as a non-cancelable dialog: fare breakdown, driver and car,
 * payment method, a map of the trip, and a star rating with an optional tip that is sent through
 * BookingPresenter. openDialog builds the dialog and calls initializeView, which reads the booking
 * from the AppController singleton, binds every view, wires the tip and submit listeners, asks the
 * map fragment for its map and ends with fillData. The map is ready later, in onMapReady, which
 * places pickup and dropoff markers and asks GMapV2Direction for a driving route; the route comes
 * back through gMapV2DRoute and is drawn as a polyline. Submitting reads the payment method to
 * choose between a rating-only call and a rating-plus-tip call, and falls back to a retry snackbar
 * when offline. dismiss closes the dialog, removes the map fragment and clears the booking held by
 * AppController.
 */
package com.fensarel.MiTaxi.view.Home.trips.tripProcess;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.model.Booking;
import com.fensarel.MiTaxi.model.Driver;
import com.fensarel.MiTaxi.presenter.interfaces.home.RouteInterface;
import com.fensarel.MiTaxi.presenter.presenters.home.trips.BookingPresenter;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.components.Location.GMapV2Direction;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Implements RouteInterface so GMapV2Direction can hand back route documents and location updates,
 * and OnMapReadyCallback so the map fragment can deliver its GoogleMap; one instance keeps at most
 * one dialog up at a time.
 */
public class BookingCompleteDilaog implements RouteInterface, OnMapReadyCallback {
    /**
     * Copied from AppController in initializeView; fillData and the map methods read this copy,
     * while the submit listener reads AppController's booking directly.
     */
    Booking book;
    ImageView bookingD_carImage_imageV;
    TextView bookingD_carName_textV;
    TextView bookingD_carSeatvalue_textV;
    TextView bookingD_chargesValue_textV;
    TextView bookingD_discountValue_textV;
    CircleImageView bookingD_driverImage_cImage;
    TextView bookingD_driverName_textV;
    TextView bookingD_rateValue2_textV;
    TextView bookingD_rateValue_textV;
    TextView bookingD_submit_textV;
    TextView bookingD_titleHeader_textV;
    TextView bookingD_tripNumberTitle_textV;
    AlertDialog.Builder bookingDialog;
    AlertDialog booking_notification_dialog;
    /**
     * Rebuilt on each zoomToStartEndLocations call from the dropoff and pickup coordinates.
     */
    LatLngBounds.Builder boundscoordinates;
    CameraUpdate camerauodate;
    private TextView carInfo;
    private TextView car_code;
    private LinearLayout car_notes_layout;
    private TextView car_notes_textV;
    private RelativeLayout car_seats_layout;
    private CoordinatorLayout coordinatorLayout;
    private RelativeLayout discount_layout;
    private Driver driver;
    private RelativeLayout echarges_value_layout;
    private TextView fifteen_tips;
    private TextView five_tips;
    private RelativeLayout gateMeet_Layout;
    private TextView gateMeet_value_textV;
    private GoogleMap map;
    private GMapV2Direction mapDirections;
    private MapView mapView;
    /**
     * Created on the first drawArrow call and then only moved and rotated.
     */
    private Marker marker;
    private SupportMapFragment mapFragment;
    private RelativeLayout others_Layout;
    private TextView others_value_textV;

    private ImageView payment_method_icon;
    private TextView payment_type_txt;
    private RelativeLayout tollRoute_Layout;
    private TextView tollRoute_value_textV;


    TextView rate_your_driver_title;
    private RelativeLayout trip_rate_layout;
    LinearLayout tips_header_title_lay;
    RelativeLayout tips_lay;
    private RatingBar rating_bar;
    /**
     * Last value reported by the rating bar; it starts at 0.0, so a submit without touching the
     * stars sends "0.0".
     */
    private float ratingValue;
    private TextView ten_tips;
    private RelativeLayout tips_Layout;
    private TextView tips_value_textV;




    Fragment frag;
    private View view;
    TextView total_fare_title, rate_title;
    /**
     * Guards openDialog; set true while a dialog is being built or shown, false again after a
     * dismiss or a failed build.
     */
    Boolean isShowing = false;
    private final FragmentActivity mContext;
    BookingPresenter mPresenter;
    /**
     * False until the first currentLocation call has asked for a route; later calls only move the
     * marker and camera.
     */
    boolean isRouteDrawn = false;
    /**
     * Stays null until a tip button is pressed, so a submit with no tip chosen passes null to
     * AddRatingTips.
     */
    private String selectedTips = null;

    private RelativeLayout waitingTime_Layout;
    private TextView waitingTime_value_textV;
    /**
     * Set to this in the constructor and passed to getMapAsync, so onMapReady of this object
     * receives the map.
     */
    private OnMapReadyCallback mapListener;

    /**
     * Only builds the presenter from AppController's mView and stores the host; no view exists
     * until openDialog runs.
     */
    public BookingCompleteDilaog(FragmentActivity context, Fragment frag) {
        this.mContext = context;
        this.mPresenter = new BookingPresenter(mContext, AppController.getInstance().mView);
        this.frag = frag;
        mapListener = this;
    }

    /**
     * isShowing stops repeated calls from stacking dialogs while one is up. It is set before the
     * view is built, and onDismiss or dismiss() reset it. Any exception while building the dialog
     * is swallowed, and the dialog is then not shown; isShowing is reset so a later call tries again.
     */
    public void openDialog() {
        if (!isShowing) {
            try {
                // This local builder shadows the bookingDialog field, which is left unchanged.
                AlertDialog.Builder bookingDialog = new AlertDialog.Builder(this.mContext);
                this.booking_notification_dialog = bookingDialog.create();
                // Set before anything that can throw, so the outer catch can reset it and a second
                // tap cannot stack another dialog.
                this.isShowing = true;
                LayoutInflater inflater = this.booking_notification_dialog.getLayoutInflater();
                this.view = null;
                // If inflation throws, view stays null; initializeView then throws a
                // NullPointerException, which the outer catch swallows, so no dialog is shown.
                try {
                    this.view = inflater.inflate(R.layout.view_booking_complete_dialog, null);
                } catch (InflateException e) {
                }
                // initializeView fetches this again; both come from the same AppController getter.
                this.mapDirections = AppController.getInstance().getMapV2Direction();
                initializeView(this.view);
                // A transparent window, so only the layout's own background is drawn.
                this.booking_notification_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = this.booking_notification_dialog.getWindow();
                lp.copyFrom(window.getAttributes());
                // AlertDialog.setView with spacing of 5 px left and right and 2 px top and bottom
                // around the inflated layout.
                this.booking_notification_dialog.setView(this.view, 5, 2, 5, 2);
                this.booking_notification_dialog.show();
                // With cancel disabled, back presses and outside touches do not close it; it
                // closes only through a dismiss call.
                this.booking_notification_dialog.setCancelable(false);
                // Runs for every way the dialog closes, so isShowing is cleared even when
                // something other than dismiss() closes it.
                this.booking_notification_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isShowing = false;
                        FragmentManager fM = mContext.getSupportFragmentManager();
                        if (mapFragment != null) {
                            try {
                                // Removing the map fragment detaches the map from the activity; a
                                // commit after the activity has saved its state throws
                                // IllegalStateException, which is caught and printed.
                                fM.beginTransaction().remove(mapFragment).commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e2) {
                this.isShowing = false;
            }
        }
    }

    /**
     * Safe to call with no dialog open: the dialog branch is skipped but the map fragment removal
     * and the booking reset still run. Dismissing here also triggers the listener set in
     * openDialog, so the fragment removal can run twice.
     */
    public void dismiss() {
        if (this.booking_notification_dialog != null) {
            this.isShowing = false;
            this.booking_notification_dialog.dismiss();
            this.booking_notification_dialog = null;
        }
        FragmentManager fM = mContext.getSupportFragmentManager();
        if (mapFragment != null) {
            try {
                fM.beginTransaction().remove(mapFragment).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clears the shared booking so later screens do not read the finished trip.
        AppController.getInstance().book = null;
    }

    /**
     * Expects v to be the same view as the view field, since some lookups below use the field and
     * others the parameter. The order matters: the booking is read first, the map is requested,
     * views are bound and listeners wired, and fillData runs last because it writes into the views
     * bound here.
     */
    public void initializeView(View v) {
        this.book = AppController.getInstance().getBook();
        this.mapDirections = AppController.getInstance().getMapV2Direction();

        // The toll row is looked up again further down; this first lookup is wrapped so a failure
        // here does not stop the rest.
        try {
            tollRoute_Layout=(RelativeLayout) v.findViewById(R.id.TollRoutelayout);
        }catch (Exception ew){}


        GoogleMapOptions options = new GoogleMapOptions();
        options.zOrderOnTop(true);
        // If no fragment with this id is in the activity's fragment manager, the cast gives null
        // and getMapAsync throws; openDialog's catch then leaves the dialog unshown.
        this.mapFragment = (SupportMapFragment) this.mContext.getSupportFragmentManager().findFragmentById(R.id.ride_mapfragment);
        this.mapFragment.getMapAsync(mapListener);

        payment_method_icon = (ImageView) view.findViewById(R.id.payment_method_icon);
        payment_type_txt = (TextView) view.findViewById(R.id.payment_type_txt);
        fifteen_tips = (TextView) view.findViewById(R.id.fifteen_tips);
        ten_tips = (TextView) view.findViewById(R.id.ten_tips);
        five_tips = (TextView) view.findViewById(R.id.five_tips);
        zero_tips = (TextView) view.findViewById(R.id.zero_tips);
        car_code = (TextView) view.findViewById(R.id.car_code);
        carInfo = (TextView) view.findViewById(R.id.title);

        // Each of the four tip buttons passes a fixed amount to updateTipsSelection, which
        // highlights it and records the choice.
        fifteen_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTipsSelection(15);
            }
        });

        ten_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTipsSelection(10);
            }
        });


        zero_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTipsSelection(0);
            }
        });

        five_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTipsSelection(5);
            }
        });

        tips_header_title_lay = (LinearLayout) view.findViewById(R.id.tips_header_title_lay);
        tips_lay = (RelativeLayout) view.findViewById(R.id.tips_lay);
        tollRoute_Layout = (RelativeLayout) view.findViewById(R.id.TollRoutelayout);
        tips_Layout = (RelativeLayout) view.findViewById(R.id.TipsLayout);

        this.echarges_value_layout = (RelativeLayout) v.findViewById(R.id.echarges_value_layout);
        this.discount_layout = (RelativeLayout) v.findViewById(R.id.discount_layout);
        this.trip_rate_layout = (RelativeLayout) v.findViewById(R.id.trip_rate_layout);
        this.car_seats_layout = (RelativeLayout) v.findViewById(R.id.car_seats_layout);


        this.gateMeet_Layout = (RelativeLayout) v.findViewById(R.id.GateMeetLayout);
        this.others_Layout = (RelativeLayout) v.findViewById(R.id.OthersLayout);

        waitingTime_Layout = (RelativeLayout) v.findViewById(R.id.WaitingTimeLayout);

        this.tollRoute_value_textV = (TextView) v.findViewById(R.id.TollRoute_value);
        this.tips_value_textV = (TextView) v.findViewById(R.id.Tips_value);

        this.gateMeet_value_textV = (TextView) v.findViewById(R.id.GateMeet_value);
        this.others_value_textV = (TextView) v.findViewById(R.id.Others_value);
        waitingTime_value_textV = (TextView) v.findViewById(R.id.WaitingTime_value);
        this.bookingD_titleHeader_textV = (TextView) v.findViewById(R.id.titleHeader);
        this.bookingD_driverName_textV = (TextView) v.findViewById(R.id.driverName);
        this.bookingD_carName_textV = (TextView) v.findViewById(R.id.car_name);
        this.bookingD_rateValue_textV = (TextView) v.findViewById(R.id.rate_value);
        this.bookingD_rateValue2_textV = (TextView) v.findViewById(R.id.rate_value2);
        this.bookingD_chargesValue_textV = (TextView) v.findViewById(R.id.echarges_value);
        this.bookingD_carSeatvalue_textV = (TextView) v.findViewById(R.id.car_seats_value);
        this.bookingD_discountValue_textV = (TextView) v.findViewById(R.id.discount_value);
        this.bookingD_submit_textV = (TextView) v.findViewById(R.id.submit);
        this.bookingD_driverImage_cImage = (CircleImageView) v.findViewById(R.id.driverimage);
        this.bookingD_carImage_imageV = (ImageView) v.findViewById(R.id.carImage);



        rating_bar = (RatingBar) v.findViewById(R.id.rate_bar);

        // The rating bar's progress drawable is a layer list of background, secondary progress and
        // progress; index 2 is the filled-star layer, tinted with colorrate through SRC_ATOP so
        // only the filled stars change colour.
        LayerDrawable stars = (LayerDrawable) rating_bar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(mContext.getResources().getColor(R.color.colorrate), PorterDuff.Mode.SRC_ATOP);


        this.bookingD_tripNumberTitle_textV = (TextView) v.findViewById(R.id.tripnumbertitle);

        total_fare_title = (TextView) v.findViewById(R.id.total_fare_title);
        rate_title = (TextView) v.findViewById(R.id.rate_title);

        // Writes into TripFragment's static tripTitle, so that field now refers to the view in
        // this dialog.
        TripFragment.tripTitle = (TextView) v.findViewById(R.id.tripTitle);
        rate_your_driver_title = (TextView) v.findViewById(R.id.rate_your_driver_title);
        // Reads the confirmation number from AppController's booking, the same object stored in
        // book a few lines earlier.
        this.bookingD_titleHeader_textV.setText(AppController.getInstance().getBook().confirmation_no);
        coordinatorLayout = (CoordinatorLayout) v.findViewById(R.id.coordinatorLayout);

        AppController.getInstance().setBookFont(total_fare_title);
        AppController.getInstance().setBookFont(rate_your_driver_title);
        AppController.getInstance().setBookFont(TripFragment.tripTitle);

        AppController.getInstance().setMediumFont(bookingD_tripNumberTitle_textV);
        AppController.getInstance().setBlackFont(bookingD_rateValue2_textV);
        AppController.getInstance().setMediumFont(bookingD_carName_textV);
        AppController.getInstance().setMediumFont(payment_type_txt);
        AppController.getInstance().setMediumFont(rate_title);
        AppController.getInstance().setMediumFont(car_code);
        AppController.getInstance().setMediumFont(bookingD_driverName_textV);
        AppController.getInstance().setMediumFont(bookingD_rateValue_textV);
        AppController.getInstance().setBlackFont(bookingD_titleHeader_textV);

        /**Show/Hide Tips and Payment Tip Option*/

        if (AppController.getInstance().getBook().booking_payment_method != null) {
            if (AppController.getInstance().getBook().booking_payment_method.equalsIgnoreCase("1")) {
                tips_header_title_lay.setVisibility(View.VISIBLE);
                tips_lay.setVisibility(View.VISIBLE);
            } else {
                tips_header_title_lay.setVisibility(View.GONE);
                tips_lay.setVisibility(View.GONE);
            }
        }


        this.rating_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only records the value; nothing is sent until the submit button is pressed.
                ratingValue = rating;
                driver = AppController.getInstance().getDriver();
            }
        });
        // For payment method "1" the rating and the chosen tip go out together and the early
        // return skips the rating-only call; every other case sends the rating alone. In both
        // paths setRate is called with the dialog right away, even when the request waits on the
        // offline retry snackbar.
        this.bookingD_submit_textV.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (AppController.getInstance().getBook().booking_payment_method != null) {

                    if (AppController.getInstance().getBook().booking_payment_method.equalsIgnoreCase("1")) {
                        if (AppController.getInstance().isOnline()) {
                            mPresenter.AddRatingTips(String.valueOf(ratingValue), selectedTips);
                        } else {
                            showSnackBar("AddRatingTips");
                        }
                        AppController.getInstance().setRate(ratingValue + "", booking_notification_dialog);
                        return;
                    }
                }

                if (AppController.getInstance().isOnline()) {
                    mPresenter.AddRating(String.valueOf(ratingValue));
                } else {
                    showSnackBar("AddRating");
                }
                AppController.getInstance().setRate(ratingValue + "", booking_notification_dialog);
            }
        });
        // Needs book.driver to be non-null; a null here throws, and openDialog's catch leaves the
        // dialog unshown.
        this.bookingD_carName_textV.setText(this.book.driver.cartype);

        fillData();
    }

    /**
     * Gives the pressed button the selected background, resets the other three and stores the
     * amount as a string, for example 10 marks ten_tips and sets selectedTips to "10". Any amount
     * other than 0, 5, 10 or 15 changes nothing.
     */
    private void updateTipsSelection(int tipsValue) {
        if (tipsValue == 0) {
            updatePaymentType(zero_tips, mContext.getResources().getDrawable(R.drawable.rounded_tips_selected_bg));
            updatePaymentType(five_tips, mContext.getResources().getDrawable(R.drawable.rounded_tips_bg));
            updatePaymentType(ten_tips, mContext.getResources().getDrawable(R.drawable.rounded_tips_bg));
            updatePaymentType(fifteen_tips, mContext.getResources().getDrawable(R.drawable.rounded_tips_bg));

            selectedTips = "0";

        } else if (tipsValue == 5) {
            updatePaymentType(zero_tips, mContext.getResources().getDrawable(R.drawable.rounded_tips_bg));
            updatePaymentType(five_tips, mContext.getResources().getDrawable(R.drawable.rounded_tips_selected_bg));
            updatePaymentType(ten_tips, mContext.getResources().getDrawable(R.drawable.rounded_tips_bg));
            updatePaymentType(fifteen_tips, mContext.getResources().getDrawable(R.drawable.rounded_tips_bg));

            selectedTips = "5";

        } else if (tipsValue == 10) {
            updatePaymentType(zero_tips, mContext.getResources().getDrawable(R.drawable.rounded_tips_bg));
            updatePaymentType(five_tips, mContext.getResources().getDrawable(R.drawable.rounded_tips_bg));
            updatePaymentType(ten_tips, mContext.getResources().getDrawable(R.drawable.rounded_tips_selected_bg));
            updatePaymentType(fifteen_tips, mContext.getResources().getDrawable(R.drawable.rounded_tips_bg));

            selectedTips = "10";

        } else if (tipsValue == 15) {
            updatePaymentType(zero_tips, mContext.getResources().getDrawable(R.drawable.rounded_tips_bg));
            updatePaymentType(five_tips, mContext.getResources().getDrawable(R.drawable.rounded_tips_bg));
            updatePaymentType(ten_tips, mContext.getResources().getDrawable(R.drawable.rounded_tips_bg));
            updatePaymentType(fifteen_tips, mContext.getResources().getDrawable(R.drawable.rounded_tips_selected_bg));

            selectedTips = "15";

        }
    }

    /**
     * Bound in initializeView together with the other tip buttons.
     */
    private TextView zero_tips;


    /**
     * Fills the summary from book and shows each optional charge row only when its value has
     * content; with no booking it returns and leaves every view as inflated. Each amount is shown
     * as the dollar_sign string followed by the raw text, for example "12.50" becomes dollar_sign
     * plus "12.50".
     */
    public void fillData() {
        if (this.book == null) {
            return;
        }
        if (this.book.acutal_totals != null) {
            this.bookingD_rateValue2_textV.setText(this.mContext.getResources().getString(R.string.dollar_sign) + this.book.acutal_totals);
        }
        if (this.book.driver != null) {
            this.bookingD_driverName_textV.setText(this.book.driver.first_name + " " + this.book.driver.last_name);
        }
        if (!(this.book.rideCharges == null || this.book.rideCharges.actual_rate == null)) {
            this.bookingD_rateValue_textV.setText(this.mContext.getResources().getString(R.string.dollar_sign) + this.book.rideCharges.actual_rate);
            this.trip_rate_layout.setVisibility(View.VISIBLE);
        }

        if (!(this.book.discount == null || this.book.discount.equalsIgnoreCase("0") || this.book.discount.trim().length() <= 0)) {
            this.bookingD_discountValue_textV.setText(this.mContext.getResources().getString(R.string.dollar_sign) + this.book.discount);
            this.discount_layout.setVisibility(View.VISIBLE);
        }
        if (!(this.book.extra_charges == null || this.book.extra_charges.equalsIgnoreCase("0") || this.book.extra_charges.trim().length() <= 0)) {
            this.bookingD_chargesValue_textV.setText(this.mContext.getResources().getString(R.string.dollar_sign) + this.book.extra_charges);
            this.echarges_value_layout.setVisibility(View.VISIBLE);
        }

        if (!(this.book.car_seat_charges == null || this.book.car_seat_charges.equalsIgnoreCase("0.00") || this.book.car_seat_charges.equalsIgnoreCase("0") || this.book.car_seat_charges.trim().length() <= 0)) {
            this.bookingD_carSeatvalue_textV.setText(this.mContext.getResources().getString(R.string.dollar_sign) + this.book.car_seat_charges);
            this.car_seats_layout.setVisibility(View.VISIBLE);

        }


        // When rideCharges is present, its GateMeet, Others, Tips, TollRoute and WaitingTime
        // strings must be non-null, since trim() is called on each; a row appears only when the
        // value is not blank, "0" or "0.00".
        if (this.book.rideCharges != null) {

            if (this.book.rideCharges.GateMeet.trim().length() > 0 && !this.book.rideCharges.GateMeet.equalsIgnoreCase("0") && !this.book.rideCharges.GateMeet.equalsIgnoreCase("0.00")) {
                this.gateMeet_Layout.setVisibility(View.VISIBLE);
                this.gateMeet_value_textV.setText(this.mContext.getResources().getString(R.string.dollar_sign) + this.book.rideCharges.GateMeet);

            }
            if (this.book.rideCharges.Others.trim().length() > 0 && !this.book.rideCharges.Others.equalsIgnoreCase("0") && !this.book.rideCharges.Others.equalsIgnoreCase("0.00")) {


                this.others_Layout.setVisibility(View.VISIBLE);
                this.others_value_textV.setText(this.mContext.getResources().getString(R.string.dollar_sign) + this.book.rideCharges.Others);

            }
            if (this.book.rideCharges.Tips.trim().length() > 0 && !this.book.rideCharges.Tips.equalsIgnoreCase("0") && !this.book.rideCharges.Tips.equalsIgnoreCase("0.00")) {

                // The tip row is filled only if both its layout and its text view were found in
                // the layout.
                if (this.tips_Layout != null && this.tips_value_textV != null) {
                    this.tips_Layout.setVisibility(View.VISIBLE);
                    this.tips_value_textV.setText(this.mContext.getResources().getString(R.string.dollar_sign) + this.book.rideCharges.Tips);
                }
            }
            if (this.book.rideCharges.TollRoute.trim().length() > 0 && !this.book.rideCharges.TollRoute.equalsIgnoreCase("0") && !this.book.rideCharges.TollRoute.equalsIgnoreCase("0.00")) {


                // Only the text view is checked; the toll layout is made visible without its own
                // null check.
                if (this.tollRoute_value_textV != null) {
                    tollRoute_Layout.setVisibility(View.VISIBLE);
                    this.tollRoute_value_textV.setText(this.mContext.getResources().getString(R.string.dollar_sign) + this.book.rideCharges.TollRoute);
                }
            }

            if(this.book.rideCharges.WaitingTime.trim().length() > 0 && !this.book.rideCharges.WaitingTime.equalsIgnoreCase("0") && !this.book.rideCharges.WaitingTime.equalsIgnoreCase("0.00")){
                if(this.waitingTime_Layout!=null && this.waitingTime_value_textV!=null){
                    this.waitingTime_value_textV.setText(this.mContext.getResources().getString(R.string.dollar_sign)+this.book.rideCharges.WaitingTime);
                    this.waitingTime_Layout.setVisibility(View.VISIBLE);
                }
            }
        }


        // The photo URL is the base__driver_photo_url string plus the driver's photo path; the
        // avatar drawable shows while Picasso loads it. Like the lines below, this needs
        // book.driver to be non-null.
        if (this.book.driver.photo != null) {
            Picasso.with(this.mContext).load(this.mContext.getResources().getString(R.string.base__driver_photo_url) + this.book.driver.photo).placeholder(this.mContext.getResources().getDrawable(R.drawable.avatar)).into(this.bookingD_driverImage_cImage);
        }


        if (this.book.driver.carPhoto != null) {
            Picasso.with(this.mContext).load(this.mContext.getResources().getString(R.string.base_photo_url) + this.book.driver.carPhoto).placeholder(this.mContext.getResources().getDrawable(R.drawable.icon)).into(this.bookingD_carImage_imageV);
        }

        // Without a driver code the code label is hidden instead of left empty.
        if (this.book.driver.code != null) {
            this.car_code.setText(this.book.driver.code);
        } else {
            this.car_code.setVisibility(View.GONE);
        }

        // A null method or the literal text "null" hides both the label and the icon. Each known
        // code picks an icon and a label string; only "1" makes carInfo visible with the card
        // number, while "3" and "4" set the number on a hidden view. An unknown code leaves
        // payment_method empty, so the label is shown blank.
        if (!(this.book.booking_payment_method == null || this.book.booking_payment_method.equalsIgnoreCase("null"))) {
            String payment_method = "";
            if (this.book.booking_payment_method.equalsIgnoreCase("5")) {
                updatePaymentType(payment_method_icon, mContext.getResources().getDrawable(R.drawable.invoice_icon_big));
                carInfo.setVisibility(View.GONE);
                payment_method = mContext.getResources().getString(R.string.vouchar_title_radio);
            } else if (this.book.booking_payment_method.equalsIgnoreCase("2")) {
                updatePaymentType(payment_method_icon, mContext.getResources().getDrawable(R.drawable.method_icon_big));
                carInfo.setVisibility(View.GONE);
                payment_method = mContext.getResources().getString(R.string.cash_title_actual);
            } else if (this.book.booking_payment_method.equalsIgnoreCase("3")) {
                updatePaymentType(payment_method_icon, mContext.getResources().getDrawable(R.drawable.credit_bi));
                carInfo.setVisibility(View.GONE);
                carInfo.setText(book.card_number);
                payment_method = mContext.getResources().getString(R.string.cash__debit_title_actual);
            } else if (this.book.booking_payment_method.equalsIgnoreCase("4")) {
                updatePaymentType(payment_method_icon, mContext.getResources().getDrawable(R.drawable.credit_bi));
                carInfo.setVisibility(View.GONE);
                carInfo.setText(book.card_number);
                payment_method = mContext.getResources().getString(R.string.cash__credit_title_actual);
            } else if (this.book.booking_payment_method.equalsIgnoreCase("1")) {
                updatePaymentType(payment_method_icon, mContext.getResources().getDrawable(R.drawable.credit_bi));
                carInfo.setVisibility(View.VISIBLE);
                carInfo.setText(book.card_number);
                payment_method = mContext.getResources().getString(R.string.credit_title_radio);
            }
            payment_type_txt.setText(payment_method);
        } else {
            payment_type_txt.setVisibility(View.GONE);
            payment_method_icon.setVisibility(View.GONE);
        }

    }

    /**
     * setBackground exists from API 16 (JELLY_BEAN); older devices need the deprecated
     * setBackgroundDrawable. The TextView overload below does the same for the tip buttons.
     */
    private void updatePaymentType(ImageView t, Drawable drawable) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            t.setBackgroundDrawable(drawable);
        } else {
            t.setBackground(drawable);
        }
    }

    private void updatePaymentType(TextView t, Drawable drawable) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            t.setBackgroundDrawable(drawable);
        } else {
            t.setBackground(drawable);
        }
    }


    /**
     * Required by RouteInterface; server messages get no handling in this dialog.
     */
    @Override
    public void serverMessage(JSONObject obj) {

    }

    /**
     * The camera first moves to the pickup point at zoom 15; when both pickup and dropoff are
     * known, zoomToStartEndLocations follows with a bounds animation that replaces it. Zoom
     * controls and the compass are turned off and the my-location button is left on.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        if (book != null) {
            if (book.actualFromlocation != null) {
                if (book.actualFromlocation.coordinate != null) {
                    this.map.animateCamera(CameraUpdateFactory.newLatLngZoom(book.actualFromlocation.coordinate, 15F));
                }
            }
        }

        this.map.getUiSettings().setZoomControlsEnabled(false);
        this.map.getUiSettings().setCompassEnabled(false);
        this.map.getUiSettings().setMyLocationButtonEnabled(true);
        if (book != null) {
            if (book.actualFromlocation != null) {

                if (book.actualFromlocation.coordinate != null) {
                    if (book.actualTolocation != null) {
                        if (book.actualTolocation.coordinate != null) {
                            zoomToStartEndLocations(book.actualFromlocation.coordinate, book.actualTolocation.coordinate);
                        }
                    }
                }
            }
        }


        // Registers an empty load callback, so nothing waits for tiles to finish loading.
        this.map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

            @Override
            public void onMapLoaded() {

            }
        });
    }

    /**
     * Adds a b_map_marker at the dropoff and an a_map_marker at the pickup, then fits the camera
     * to both and asks for the route between them. The route request is sent before the camera
     * animation, but the route itself arrives later through gMapV2DRoute.
     */
    private void zoomToStartEndLocations(LatLng startLocation, LatLng endLocation) {

        if (book != null) {
            if (book.actualTolocation != null) {
                if (book.actualTolocation.coordinate != null) {
                    this.map.addMarker(new MarkerOptions().position(book.actualTolocation.coordinate).title("Dropoff Location").icon(BitmapDescriptorFactory.fromResource(R.drawable.b_map_marker)));
                }
            }
        }

        if (book != null) {
            if (book.actualFromlocation != null) {
                if (book.actualFromlocation.coordinate != null) {
                    this.map.addMarker(new MarkerOptions().position(book.actualFromlocation.coordinate).title("Pickup Location").icon(BitmapDescriptorFactory.fromResource(R.drawable.a_map_marker)));
                }
            }
        }

        LatLngBounds.Builder bc = new LatLngBounds.Builder();

        bc.include(startLocation);
        bc.include(endLocation);


        this.boundscoordinates = new LatLngBounds.Builder();
        // Dereferences both booking coordinates without checks; onMapReady calls this only after
        // checking both are non-null.
        boundscoordinates.include((book.actualTolocation.coordinate));
        boundscoordinates.include((book.actualFromlocation.coordinate));


        // The bounds area is the display width less 20 px by 200 px with 11 px padding; on a 1080
        // px wide display that is 1060 by 200 px.
        int width = this.mContext.getWindowManager().getDefaultDisplay().getWidth() - 20;
        this.camerauodate = CameraUpdateFactory.newLatLngBounds(this.boundscoordinates.build(), width, 200, 11);
        drawRoute(startLocation, endLocation);

        this.map.animateCamera(camerauodate);

    }

    /**
     * Passes this as the callback, so the directions result comes back to gMapV2DRoute.
     */
    private void drawRoute(LatLng FromLocation, LatLng toLocation) {
        this.mapDirections.getDocument(FromLocation, toLocation, "driving", this);
    }

    /**
     * Adds the route's points in order to one red polyline; each call adds another polyline and
     * none is ever removed.
     */
    @Override
    public void gMapV2DRoute(Document doc) {
        ArrayList<LatLng> directionPoint = this.mapDirections.getDirection(doc);
        // The route is drawn red, 7 px wide.
        PolylineOptions rectLine = new PolylineOptions().width(7F).color(Color.RED);
        for (int i = 0; i < directionPoint.size(); i++) {
            rectLine.add(directionPoint.get(i));
        }
        this.map.addPolyline(rectLine);
    }

    @Override
    public void currentLocation(LatLng lastLocation, LatLng location, double bearing) {
        // The flag is set as soon as the route request is sent, not when it arrives, so from the
        // second update on only the marker and camera follow the driver.
        if (this.isRouteDrawn) {
            drawArrow(location, bearing);
            moveCamera(location);
            return;
        } else {
            // Uses book.tolocation here, not actualTolocation used by the map setup.
            LatLng toPosition = this.book.tolocation.coordinate;
            drawRoute(location, toPosition);
            this.isRouteDrawn = true;
        }
    }

    /**
     * The marker is anchored at its centre (0.5, 0.5) so it turns around the middle of the icon;
     * the bearing is applied as its rotation in degrees.
     */
    private void drawArrow(LatLng location, double rotation) {
        if (this.marker == null) {
            this.marker = this.map.addMarker(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromResource(R.drawable.driver_marker)).rotation(0.0F).anchor(0.5F, 0.5F));
        }
        this.marker.setPosition(location);
        this.marker.setRotation((float) rotation);
    }

    public void moveCamera(LatLng currentLocation) {
        // Zoom 50 is above the maps zoom range; the Maps SDK clamps it to the map's maximum, so
        // each update centres the camera on the driver at the closest zoom.
        this.map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 50F));
    }


    /**
     * Shows an indefinite snackbar on coordinatorLayout whose RETRY action checks the network
     * again. Once online, type picks the call: "AddRating" sends the rating alone, "AddRatingTips"
     * sends the rating with selectedTips, and any other value sends nothing. Still offline, it
     * hides AppController's dialog and shows a new snackbar, so the retry repeats until the device
     * is online. The values sent are those held when RETRY is pressed, not when submit was tapped.
     */
    private void showSnackBar(String type) {

        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                .setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AppController.getInstance().isOnline()) {

                            if (type.equalsIgnoreCase("AddRating")) {
                                mPresenter.AddRating(String.valueOf(ratingValue));
                            }
                            if (type.equalsIgnoreCase("AddRatingTips")) {
                                mPresenter.AddRatingTips(String.valueOf(ratingValue), selectedTips);
                            }

                        } else {
                            AppController.getInstance().hideDialog();
                            showSnackBar(type);
                        }
                    }
                });

        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        // snackbar_text is the design library's id for the snackbar's message view, whose text is
        // turned white here to match the action colour.
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();

    }

    /**
     * Masks a number down to its last four characters after "xxxx-", for example
     * "4111222233334444" becomes "xxxx-4444"; a shorter input such as "123" is kept whole as
     * "xxxx-123". A null number throws a NullPointerException.
     */
    private String ReFormat(String number) {

        String formatedNumber = null;

        if (number.length() >= 4) {
            formatedNumber = "xxxx-" + number.substring(number.length() - 4, number.length());
        } else {
            formatedNumber = "xxxx-" + number;
        }
        return formatedNumber;
    }


}

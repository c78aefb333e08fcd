/*
 * Lets the user choose a trip's pickup point on a map, optionally with a date and time, and hands
 * the result to the next request screen. The point can come from panning the map, which is
 * reverse-geocoded each time the camera stops. It can also come from a saved address, an airport,
 * the device location, or autocomplete suggestions typed into a picker dialog. Callbacks from
 * presenters, location helpers and the date picker all write into shared fields: pickupCoordinate,
 * tripType, lastSelectedSavedAddress and mDateTime. The next button copies those fields into the
 * draft Booking kept in AppController. The flags showCustomTitle, updateTxt and mapUpdateLocation
 * decide what the next camera-idle event writes into the pickup label.
 */
package com.fensarel.MiTaxi.view.Home.trips.RequestTrip;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.model.Address;
import com.fensarel.MiTaxi.model.Booking;
import com.fensarel.MiTaxi.model.Car;
import com.fensarel.MiTaxi.presenter.interfaces.home.LocationInterface;
import com.fensarel.MiTaxi.presenter.interfaces.home.RouteInterface;
import com.fensarel.MiTaxi.presenter.interfaces.home.trips.AutoCompleteResult;
import com.fensarel.MiTaxi.presenter.interfaces.home.trips.TripContract;
import com.fensarel.MiTaxi.presenter.interfaces.login.CarsTypesWheelContract;
import com.fensarel.MiTaxi.presenter.presenters.home.trips.TripsPresenter;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.BaseFensarelFragment;
import com.fensarel.MiTaxi.view.Config;
import com.fensarel.MiTaxi.view.UIManager;
import com.fensarel.MiTaxi.view.components.CustomAutoCompleteTextView;
import com.fensarel.MiTaxi.view.components.Location.GMapV2Direction;
import com.fensarel.MiTaxi.view.components.Location.GPSTracker;
import com.fensarel.MiTaxi.view.components.Location.GPSTrackerInterface;
import com.fensarel.MiTaxi.view.components.Location.LocationHandler;
import com.fensarel.MiTaxi.view.components.dates.AFDate;
import com.fensarel.MiTaxi.view.components.dates.DateTime;
import com.fensarel.MiTaxi.view.components.dialogs.DateTimePicker;
import com.fensarel.MiTaxi.view.components.dialogs.SimpleDateTimePicker;
import com.fensarel.MiTaxi.view.components.storage.SharedPreferencesManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Implements several callback interfaces so the trip presenters, the location helpers, the
 * directions helper, the autocomplete task and the date picker can all report back to this one
 * fragment.
 */
public class RequestTripFragment extends BaseFensarelFragment implements RouteInterface, AutoCompleteResult, GPSTrackerInterface, DateTimePicker.OnDateTimeSetListener, LocationInterface, TripContract.view, TripContract.tripView {
    /**
     * Root view inflated in onCreateView; every findViewById in that method reads from it.
     */
    View view;

    /*pickup*/
    TextView pickup;
    /**
     * delete clears the pickup on the main screen. delete_icon belongs to the picker dialog and is
     * reassigned each time openFromLocationPicker builds a new dialog.
     */
    private ImageView delete,delete_icon, zoom, zoom_out;
    /**
     * pickup_auto_list is the container that addItems and addAirports empty and refill. It stays
     * null until the picker dialog has been opened once.
     */
    private LinearLayout pickup_auto_list,pickup_auto_complete_lay;
    /**
     * Search field of the current picker dialog; the text watcher and threshold are attached to it
     * on every opening.
     */
    private CustomAutoCompleteTextView pickupAutoComplete;
    /**
     * Picker dialog currently shown, if any; closeDialog and setLatLangSuccess dismiss it when it
     * is non-null.
     */
    private AlertDialog FromLocationD;
    /**
     * Presenter given the tripView contract; used to turn a typed or suggested address into
     * coordinates, answered by setLatLangSuccess or setLatLangFail.
     */
    private TripsPresenter mPresenterTrip;

    /**
     * Date label; shows the "now" hint until DateTimeSet or onResume writes text into it, and that
     * text is saved with the booking.
     */
    TextView time;
    SimpleAdapter adapter;
    LocationHandler locHandler;
    CarsTypesWheelContract.View wheelV;
    GoogleMap map;
    /**
     * Rebuilt from scratch by moveToPlace and setLocationOnMap, each time holding only the single
     * point being shown.
     */
    LatLngBounds.Builder boundscoordinates;
    MarkerOptions position1, position2;
    CameraUpdate camerauodate;
    /**
     * Formatted date and time strings copied into the booking. CreateBooking recomputes them from
     * mDateTime or the current clock before use.
     */
    String currentDate, currentTime;
    String dateString;
    SimpleDateFormat dateformat, timeformat, destFormat;
    TextView titleHeader;
    ImageView logoHeader;
    /**
     * Built by configureCameraIdle and handed to the map in onMapReady, so it must exist before
     * the map becomes ready.
     */
    GoogleMap.OnCameraIdleListener onCameraIdleListener;
    /**
     * When false, the next camera-idle event skips reverse geocoding and only resets this to true.
     * The zoom buttons clear it so that zooming does not replace the pickup.
     */
    boolean mapUpdateLocation = true;
    LinearLayout carlayout;
    /**
     * Country code read from preferences and passed to every autocomplete query; it is null when
     * the preference is absent.
     */
    String countryCode;
    /**
     * Index 0 is fine location, index 1 coarse. checkPermissions also uses the index 0 name as the
     * preference key recording that permission was already asked.
     */
    String[] permissionsRequired = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    String[] from = new String[]{"description"};
    int[] to = new int[]{android.R.id.text1};
    private Marker marker;
    /**
     * pickupCoordinate stays null until a pickup is chosen, and the next button refuses to
     * continue while it is null. original is the last known device location, or (0,0) before the
     * first fix, and is where the camera returns after the pickup is cleared.
     */
    LatLng pickupCoordinate = null, original;
    private GMapV2Direction mapDirections;
    public Car selectedCar = null;
    boolean isnew = false, isRouteDrawn = false;
    /**
     * Chosen pickup time; null means "now" until DateTimeSet or the restored draft booking sets
     * it.
     */
    DateTime mDateTime = null;
    private Button nextBtn;
    PlacesTask placesTask;
    TripsPresenter mPresenter;
    /**
     * type is sent with ETA requests and can be replaced through setData. fullAddress receives
     * address strings from the presenter callbacks.
     */
    String type = "new", fullAddress = "";
    String timeChoosed = null;
    /**
     * Date the picker opens on; DateTimeSet updates it so the picker reopens on the last choice.
     */
    Date defaultDate = new Date();
    /**
     * Read from the fragment arguments under "schedule"; defaults to false without arguments.
     */
    boolean isSchedule = false;
    Booking bookObject;
    /**
     * Request code for runtime location permission prompts issued by checkPermissions.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    /**
     * Request code used when sending the user to the app settings screen; checked in
     * onActivityResult.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;
    private boolean sentToSettings = false;
    /**
     * Private preferences file used by checkPermissions to remember that location permission has
     * already been requested once.
     */
    private SharedPreferences permissionStatus;
    /**
     * The camera-idle handler writes the geocoded label into the pickup field only while this is
     * true. Every programmatic camera move sets it to true first.
     */
    private boolean updateTxt = true;
    /**
     * Number of retries already made for the current address lookup in setLatLangFail; it goes
     * back to zero after the error toast.
     */
    private int failcount = 0;
    /**
     * When true, the next camera-idle event shows lastSelectedAddress instead of the geocoded
     * text, then clears the flag.
     */
    private boolean showCustomTitle = false;
    /**
     * lastSelectedAddress is the label picked from a list or restored from the draft.
     * lastSelectedSavedAddress is the string CreateBooking stores as the pickup address.
     */
    private String lastSelectedAddress, lastSelectedSavedAddress;
    private ScrollView scroll;
    private TextView no_saved_address_txt;
    /**
     * tripType is copied into the booking. List picks and geocoded labels set it to "3", airport
     * rows set "1", and airport_idd is stored only for "1".
     */
    private String tripType, airport_idd;
    /**
     * Set when "my location" is tapped before any fix exists, so that the next location callback
     * replaces the draft booking and recentres the map.
     */
    private boolean getMyLocation = false;
    /**
     * Full "street,city,country" string from the last reverse geocode; passed to the next screen
     * by CreateBooking.
     */
    private String fullAddresString;


    /**
     * Public no-argument constructor, which the Android framework needs to recreate the fragment.
     */
    public RequestTripFragment() {
    }


    /**
     * Inflates the layout, creates both presenters, sets formats and default date values, and
     * wires the click listeners. It then starts the saved-address fetch and the asynchronous map
     * load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Keeps the keyboard hidden when the screen opens; onViewCreated then switches the window
        // to ADJUST_NOTHING.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Bundle bundle = this.getArguments();
        // Registers this instance as the current fragment in the AppController singleton; onResume
        // repeats it when the fragment returns.
        AppController.getInstance().setFragmentName("RequestTripFragment");
        AppController.getInstance().setCurrentFragment(this);
        if (bundle != null) {
            isSchedule = bundle.getBoolean("schedule", false);
        }
        try {
            view = inflater.inflate(R.layout.view_request_trip_fragment, container, false);
        } catch (InflateException e) {
        }
        // Must be read before checkPermissions, which both reads and writes this preferences file.
        permissionStatus = getActivity().getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
        UIManager.openSettingScreen(getActivity());
        checkPermissions();
        AppController.getInstance().setShowLoading(true);
        // Falls back to (0,0) so the delete handlers always have a non-null target for moveCamera
        // before the first location fix.
        if (AppController.getInstance().getOriginalLatLANG() != null) {
            original = AppController.getInstance().getOriginalLatLANG();
        } else {
            original = new LatLng(0.0, 0.0);
        }
        if (getActivity() != null) {
            AppController.getInstance().setActivity(getActivity());
        }
        zoom = (ImageView) view.findViewById(R.id.zoom);
        zoom_out = (ImageView) view.findViewById(R.id.zoom_out);
        destFormat = new SimpleDateFormat(getResources().getString(R.string.fullDateFormatFensarel));
        // Both presenters are TripsPresenter instances. The casts choose which contract each one
        // is handed, because this fragment implements both.
        mPresenter = new TripsPresenter(getActivity(), (TripContract.view) this);
        // Country code for autocomplete; null when the preference was never stored.
        countryCode = SharedPreferencesManager.getInstance(getActivity()).getString(getResources().getString(R.string.country_pref), null);
        mPresenterTrip = new TripsPresenter(getActivity(), (TripContract.tripView) this);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        pickup = (TextView) view.findViewById(R.id.pickup_txt);
        AppController.getInstance().setRomanFont(pickup);
        delete = (ImageView) view.findViewById(R.id.delete);
        time = (TextView) view.findViewById(R.id.time);
        AppController.getInstance().setRomanFont(time);
        logoHeader = (ImageView) view.findViewById(R.id.logoHeader);

        // Clears the pickup, sends the camera back to the device location and reopens the picker.
        // Because pickupCoordinate becomes null, the next button is blocked until a new pick.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickup.setText("");
                pickupCoordinate = null;
                moveCamera(original);
                openFromLocationPicker();
            }
        });
        mapDirections = AppController.getInstance().getMapV2Direction();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);
        timeformat = new SimpleDateFormat(getResources().getString(R.string.hourMuinteFormat));
        dateformat = new SimpleDateFormat(getResources().getString(R.string.fullDateFormat));
        // Default date and time strings for "now", taken before any date has been chosen.
        currentDate = dateformat.format(new Date());
        currentTime = timeformat.format(new Date());
        time.setHint(getResources().getString(R.string.now));
        // Pickup time formatted with the full pattern; DateTimeSet replaces it when the user picks
        // a date.
        timeChoosed = destFormat.format(new Date());

        // Passes the touch to the view so the click listener below still fires, hides the
        // keyboard, and returns true to consume the event.
        time.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.onTouchEvent(event);
                InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm!=null)imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
        });
        nextBtn = (Button) view.findViewById(R.id.nextBtn);
        AppController.getInstance().setBlackFont(nextBtn);

        /*Listeners*/
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the date and time picker on defaultDate; the chosen value arrives in
                // DateTimeSet.
                SimpleDateTimePicker.make(getResources().getString(R.string.date_title), defaultDate, RequestTripFragment.this, getActivity().getSupportFragmentManager()).show(defaultDate);
            }
        });
        pickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFromLocationPicker();
            }
        });
        // Asks for saved addresses; they arrive in addressesControllerDidSucceedWithAddresses and
        // are cached in AppController.
        mPresenter.GetAddresses("Addresses");
        // Order matters: the idle listener must be built before resetMapView, because onMapReady
        // installs whatever this field holds at that moment.
        configureCameraIdle();
        resetMapView();
        requestListner();

        // Zoom buttons use map directly, which is null until onMapReady has run. Clearing
        // mapUpdateLocation makes the idle event that follows the zoom keep the current pickup.
        zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                map.animateCamera(CameraUpdateFactory.zoomIn());
                mapUpdateLocation = false;
            }
        });
        zoom_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                map.animateCamera(CameraUpdateFactory.zoomOut());
                mapUpdateLocation = false;
            }
        });
        return view;

    }

    /**
     * Uses ADJUST_NOTHING so the soft keyboard does not resize the map layout.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * Registers the fragment again and, when the draft booking has a non-empty pickup address,
     * restores its label, trip type, airport id, date text and date. showCustomTitle makes the
     * next camera-idle event display that stored label.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().setCurrentFragment(this);
        AppController.getInstance().setFragmentName("RequestTripFragment");
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (AppController.getInstance().getBetaBook() != null && AppController.getInstance().getBetaBook().fromlocation != null && AppController.getInstance().getBetaBook().fromlocation.address != null && AppController.getInstance().getBetaBook().fromlocation.address.length() > 0) {
            showCustomTitle = true;
            lastSelectedAddress = AppController.getInstance().getBetaBook().fromlocation.address;
            airport_idd = AppController.getInstance().getBetaBook().fromlocation.airport_id;
            tripType = AppController.getInstance().getBetaBook().trip_type;
            time.setText(AppController.getInstance().getBetaBook().getDateOnText());
            mDateTime = AppController.getInstance().getBetaBook().mDateTime;
        }
        // The same draft condition decides whether the clear button is shown.
        if (AppController.getInstance().getBetaBook() != null && AppController.getInstance().getBetaBook().fromlocation != null && AppController.getInstance().getBetaBook().fromlocation.address != null && AppController.getInstance().getBetaBook().fromlocation.address.length() > 0) {
            delete.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Wires the next button: it requires both a pickup label and a pickup coordinate before
     * building the booking.
     */
    public void requestListner(){

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the stored chronometer value to "00:00" on every tap, whether or not
                // validation passes.
                SharedPreferencesManager.getInstance(getActivity()).setString(getActivity().getResources().getString(R.string.chronometer_pref), "00:00");
                if (pickup.getText().length() == 0 || pickupCoordinate == null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.trip_pickup_missing_fields), Toast.LENGTH_SHORT).show();
                } else{
                    CreateBooking();
                }
            }
        });
    }

    /**
     * Fills the draft Booking with pickup, trip type, date and time strings and default counts,
     * marks whether the trip is scheduled, saves the draft in AppController, and opens the second
     * request screen.
     */
    private void CreateBooking() {
        // The local bookObject hides the field of the same name. A draft already in AppController
        // is reused, so values from earlier steps are kept.
        Booking bookObject;
        if (AppController.getInstance().getBetaBook() == null) {
            bookObject = new Booking();
        } else {
            bookObject = AppController.getInstance().getBetaBook();
        }
        // Either the full geocoded string or the label chosen from a list, depending on which
        // branch of the camera-idle handler ran last.
        bookObject.fromlocation.address=lastSelectedSavedAddress;
        bookObject.fromlocation.coordinate= pickupCoordinate;
        bookObject.trip_type=tripType;
        // tripType is dereferenced here, so it must already have been set by a list pick, a
        // geocoded label, the restored draft or the my-location button.
        if(tripType.equalsIgnoreCase("1")){
            bookObject.fromlocation.airport_id=airport_idd;
        }
        // A chosen time is formatted from mDateTime. Otherwise the current clock is used, and a
        // fresh DateTime is stored so later screens get a non-null value.
        if (mDateTime != null) {
            currentDate = AFDate.formateDateAndTime(getResources().getString(R.string.fullDateFormat), mDateTime);
            currentTime = AFDate.formateDateAndTime(getResources().getString(R.string.hourMuintesSecondFormat), mDateTime);
            bookObject.visualDate = AFDate.formateDateAndTimeCurrent(getResources().getString(R.string.fullDateFormat), mDateTime);
            bookObject.visualTime = AFDate.formateDateAndTimeCurrent(getResources().getString(R.string.hourMuintesSecondFormat), mDateTime);
            bookObject.mDateTime = mDateTime;
            AppController.getInstance().setDateTime(mDateTime);
        } else {
            currentDate = AFDate.formateCurrentDateAndTime(getResources().getString(R.string.fullDateFormat));
            currentTime = AFDate.formateCurrentDateAndTime(getResources().getString(R.string.hourMuintesSecondFormat));
            bookObject.visualDate = AFDate.formateCurrentDateAndTimeCurrent(getResources().getString(R.string.fullDateFormat));
            bookObject.visualTime = AFDate.formateCurrentDateAndTimeCurrent(getResources().getString(R.string.hourMuintesSecondFormat));
            mDateTime = new DateTime();
            AppController.getInstance().setDateTime(mDateTime);
        }
        bookObject.date = currentDate;
        bookObject.time = currentTime;
        Log.i("date==== ",bookObject.date+"/"+bookObject.time);
        // Defaults written on every call: zero bags and one passenger.
        bookObject.number_of_bags = "0";
        bookObject.number_of_passengers = "1";
        String currentDateNow = AFDate.formateCurrentDateAndTime(getResources().getString(R.string.fullDateFormat));
        String currentTimeNow = AFDate.formateCurrentDateAndTime(getResources().getString(R.string.hourMuinteFormat));
        // AppController compares the booking date and time with the current date and time and sets
        // the global scheduled-trip flag from the result.
        if (AppController.getInstance().checkIntervalGreaterThanTenMin(bookObject.date, bookObject.time, currentDateNow, currentTimeNow)) {
            AppController.getInstance().setScheduleTrip(true);
        } else {
            AppController.getInstance().setScheduleTrip(false);
        }

        // Saves the label text so that onResume can show the same date after coming back.
        bookObject.setDateOnText(time.getText().toString());
        AppController.getInstance().setBetaBook(bookObject);
        // Passes the full address string, coordinate and time to the second request screen,
        // registered under Config.secondRequesttag.
        UIManager.openSecondTripFragment(this, Config.secondRequesttag, fullAddresString, pickupCoordinate, mDateTime);
    }


    /**
     * Clears the map and animates to the pickup at zoom 17. pickup must be non-null, because
     * LatLngBounds.Builder.build throws IllegalStateException when no point was included.
     */
    public void moveToPlace(LatLng pickup, boolean isreset) {
        AppController.getInstance().hideDialog();
        Log.i("draw map1   ", "pick " + pickup);

        boundscoordinates = new LatLngBounds.Builder();
        if (pickup != null) {
            position1 = new MarkerOptions().position(pickup);
            boundscoordinates.include(pickup);
        }
        // Screen width less 20 pixels; the bounds update uses it as width, and 20 pixels less as
        // height, with 17 pixels of padding.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth() -20;

        camerauodate = CameraUpdateFactory.newLatLngBounds(boundscoordinates.build(), width, (width - 20), 17);

        if (map != null) {
            map.clear();
            if (pickup != null) {
                updateTxt = true;
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(pickup, 17));
            }
        }
    }

    /**
     * listen for text change and get auto complete locations
     */

    public void autocompeteListener() {
        // The threshold only controls the view's own dropdown. The watcher below starts a query on
        // every insertion, whatever the length.
        pickupAutoComplete.setThreshold(5);
        pickupAutoComplete.requestFocus();
        pickupAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // count > 0 means characters were inserted. Each insertion starts a new
                    // PlacesTask whose results reach setsucceedResult, while pure deletions only
                    // hide the clear icon.
                    if (count > 0 ) {
                        placesTask = new PlacesTask(RequestTripFragment.this,countryCode);
                        placesTask.execute(s.toString());
                        delete_icon.setVisibility(View.VISIBLE);
                    } else {
                        delete_icon.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the field is empty again, the list goes back to the saved addresses.
                if (s.toString().length() == 0) {
                    addItems(pickup_auto_list, AppController.getInstance().getAddresses(), true);
                }
            }
        });

    }

    /**
     * Drops any old map reference and loads the map asynchronously. When it is ready, onMapReady
     * turns off zoom controls, installs the idle listener, seeds the pickup, and asks for fine
     * location if it is missing.
     */
    private void resetMapView() {
        if (map != null) {
            map = null;
        }
        // The map fragment must be in the layout as a child of this fragment, or the cast result
        // is null.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.home_mapfragment);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                UiSettings mUiSettings = map.getUiSettings();
                mUiSettings.setZoomControlsEnabled(false);
                mUiSettings.setMyLocationButtonEnabled(true);
                map.setOnCameraIdleListener(onCameraIdleListener);

                setMyDefLocation();

                int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    // Uses request code 1, unlike the code used in checkPermissions.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                }
            }
        });
    }

    /**
     * Without a cached device location, it starts LocationHandler tracking, which answers through
     * locationDidUpdate or locationDidFail. Otherwise it starts a GPSTracker, which answers
     * through setLATLNG, and centres on the draft pickup coordinate or the cached location.
     */
    private void setMyDefLocation() {
                if (AppController.getInstance().getMyLocation() == null) {
                    locHandler = new LocationHandler(getActivity(), this);
                    locHandler.startTracking(true);
                } else {
                    try {
                        // Only constructed for its callbacks to this fragment; any exception while
                        // creating it is ignored.
                        new GPSTracker(getActivity(), this);
                    } catch (Exception e) {
                    }
                    // A draft with a non-empty pickup address takes priority. Its coordinate is
                    // used when present, otherwise the cached device location.
                    if (AppController.getInstance().getBetaBook() != null && AppController.getInstance().getBetaBook().fromlocation != null && AppController.getInstance().getBetaBook().fromlocation.address != null && AppController.getInstance().getBetaBook().fromlocation.address.toString().length() > 0) {

                        if (AppController.getInstance().getBetaBook().fromlocation.coordinate != null) {
                            setLocationOnMap(AppController.getInstance().getBetaBook().fromlocation.coordinate);
                        } else {
                            if(AppController.getInstance().getMyLocation() !=null){
                                setLocationOnMap(AppController.getInstance().getMyLocation());
                            }
                        }

                    } else {
                        if(AppController.getInstance().getMyLocation() !=null){
                            setLocationOnMap(AppController.getInstance().getMyLocation());
                        }                    }
                }
        // Shows the clear button whenever a pickup label is already present.
        if (pickup.getText() != null && pickup.getText().toString().length() > 0) {
            delete.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Receives coordinates from the trip presenter, and is also called directly by the
     * saved-address, airport and my-location taps. It shows "loading", closes the picker and
     * animates to zoom 17, and the following camera-idle event replaces the label.
     */
    @Override
    public void setLatLangSuccess(LatLng addressLatLng) {
        AppController.getInstance().hideDialog();
        closeDialog();
        // The "loading" placeholder is recognised by openFromLocationPicker, which does not copy
        // it into the search field.
        pickup.setText(getResources().getString(R.string.loading));
        if (FromLocationD != null) {
            FromLocationD.dismiss();
        }
        // Set before the camera moves; the camera-idle handler then sets it again to the camera
        // target once an address is found.
        pickupCoordinate = addressLatLng;
        updateTxt = true;
        moveCamera(addressLatLng);
        pickupCoordinate = addressLatLng;
        try {
            updateTxt = true;
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(addressLatLng, 17));

        } catch (Exception e) {
        }

    }

    /**
     * Retries the same lookup up to twice before giving up. With failcount 0 it retries and
     * becomes 1, with 1 it retries and becomes 2, and with 2 it shows the error and resets to 0,
     * so three attempts in all.
     */
    @Override
    public void setLatLangFail(String address) {
        AppController.getInstance().hideDialog();
        if (failcount < 2) {
            mPresenterTrip.getLatLngFromAddress(address);
            failcount++;
        } else {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_location_error), Toast.LENGTH_LONG).show();
            failcount = 0;
        }
    }

    /**
     * Keeps the scheduled bookings list on the AppController singleton.
     */
    @Override
    public void updateBooking(ArrayList<Booking> bookings) {
        AppController.getInstance().scheduled = bookings;

    }

    /**
     * Turns autocomplete results into Address items, reading the "description" and "id" keys. It
     * shows them as suggestion rows, which are capped at five by addItems.
     */
    @Override
    public void setsucceedResult(List<HashMap<String, String>> result) {
        if (result != null) {
            try {
                ArrayList<Address> addresslist = new ArrayList<Address>();
                for (int i = 0; i < result.size(); i++) {
                    HashMap<String, String> map = result.get(i);
                    Address addressItem = new Address();
                    addressItem.address = map.get("description");
                    addressItem.id = map.get("id");
                    addresslist.add(addressItem);
                }
                // false selects suggestion rows, whose taps geocode the text through the presenter
                // instead of using stored coordinates.
                addItems(pickup_auto_list, addresslist, false);

            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setfailedResult(String fresult) {
        Toast.makeText(getActivity(), getResources().getString(R.string.trip_location_erorr_message), Toast.LENGTH_SHORT).show();
    }

    /**
     * GPSTracker fix. With no draft, or after my-location was requested, it starts a new empty
     * draft booking, caches the fix and centres the pickup on it. original is updated on every
     * call.
     */
    @Override
    public void setLATLNG(double lat, double lng) {
        if (AppController.getInstance().getBetaBook() == null || getMyLocation) {
            // Replacing the draft drops any pickup restored from an earlier draft.
            AppController.getInstance().setBetaBook(new Booking());
            getMyLocation = false;
            AppController.getInstance().setMyLocation(new LatLng(lat, lng));
            try {
                original = new LatLng(lat, lng);
                if (original != null) {
                    setLocationOnMap(original);
                }
            } catch (Exception e) {
            }

        }
        original = new LatLng(lat, lng);
    }

    /**
     * Asks the presenter for the address of "lat,lng", for example "30.1,31.2". If no pickup
     * exists yet, it clears the map, takes this location as the pickup and requests an ETA for
     * type, then animates to zoom 17.
     */
    public void setLocationOnMap(LatLng location) {
        try {
            mPresenter.GetAddress(location.latitude + "," + location.longitude);
            if (pickupCoordinate == null) {
                // If map is still null this throws, and the outer catch silently ends the method.
                map.clear();
                pickupCoordinate = location;
                mPresenter.GetEtA(pickupCoordinate, "" + type);
                try {
                    updateTxt = true;

                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 17));
                    adapter = null;
                } catch (Exception e) {
                }
            }
            // Rebuilds the bounds around this one location.
            boundscoordinates = new LatLngBounds.Builder();
            boundscoordinates.include(location);
            updateTxt = true;
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 17));

        } catch (Exception e) {
        }
    }



    /**
     * Callback from the date and time picker. It stores the choice as mDateTime and defaultDate,
     * updates timeChoosed, and shows the formatted date in the label.
     */
    @Override
    public void DateTimeSet(Date date) {
        mDateTime = new DateTime(date);
        defaultDate = date;
        timeChoosed = destFormat.format(mDateTime.getDate());
        mDateTime.getDateString(getResources().getString(R.string.fullDateFormatFensarel));
        String date_Formated = AFDate.regularFormateDateAndTime(getResources().getString(R.string.fullDateFormatFensarel), mDateTime);
        time.setText(date_Formated);

        // Recomputes the "now" strings; CreateBooking overwrites them from mDateTime before they
        // are saved.
        timeformat = new SimpleDateFormat(getResources().getString(R.string.hourMuinteFormat));
        dateformat = new SimpleDateFormat(getResources().getString(R.string.fullDateFormat));
        currentDate = dateformat.format(new Date());
        currentTime = timeformat.format(new Date());
    }

    @Override
    public void addressesControllerDidFailWithError(String error) {
    }

    /**
     * Caches the saved addresses in AppController. The list is refreshed only if the picker has
     * been opened, since pickup_auto_list and no_saved_address_txt are null before that.
     */
    @Override
    public void addressesControllerDidSucceedWithAddresses(ArrayList<Address> addresses) {
        AppController.getInstance().setAddresses(addresses);
        if (pickup_auto_list != null && addresses != null) {
            addItems(pickup_auto_list, AppController.getInstance().getAddresses(), true);
        }
    }



    /**
     * Requests a driving route from the directions helper; the parsed response comes back through
     * gMapV2DRoute.
     */
    private void drawRoute(LatLng FromLocation, LatLng toLocation) {
        mapDirections.getDocument(FromLocation, toLocation, "driving", this);
    }

    /**
     * Extracts the route points from the directions document and draws them as one red polyline
     * seven pixels wide.
     */
    @Override
    public void gMapV2DRoute(Document doc) {
        ArrayList<LatLng> directionPoint = mapDirections.getDirection(doc);
        PolylineOptions rectLine = new PolylineOptions().width(7).color(Color.RED);
        for (int i = 0; i < directionPoint.size(); i++) {
            rectLine.add(directionPoint.get(i));
        }
        // Adding route on the map
        map.addPolyline(rectLine);
    }

    /**
     * Follows the reported destination point with the camera at zoom 17; lastLocation and bearing
     * are not used.
     */
    @Override
    public void currentLocation(LatLng lastLocation, LatLng toLocation, double bearing) {
        moveCamera(toLocation);
    }


    /**
     * Creates the car marker on first use, centred on its point by the 0.5 anchors, then moves and
     * rotates the same marker on later calls.
     */
    private void drawArrow(LatLng location, double rotation) {
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromResource(R.drawable.car)).rotation(0).anchor(0.5f, 0.5f));

        }
        marker.setPosition(location);
        marker.setRotation((float) rotation);
    }

    @Override
    public void serverMessage(JSONObject obj) {
    }


    /**
     * Animates to the point at zoom 17. It needs a non-null map and location, and unlike
     * setLocationOnMap it has no try/catch.
     */
    public void moveCamera(LatLng currentLocation) {
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 17));
    }


    /**
     * Replaces the value sent with ETA requests in setLocationOnMap.
     */
    public void setData(String type) {
        this.type = type;
    }



    /**
     * Linear, case-insensitive search of the cached saved addresses by text. It returns the first
     * match's parsed lat and lng, or null when nothing matches; non-numeric lat or lng strings
     * throw NumberFormatException.
     */
    public LatLng getCoordinates(String address) {
        LatLng data = null;
        for (int i = 0; i < AppController.getInstance().getAddresses().size(); i++) {
            if (AppController.getInstance().getAddresses().get(i).address.equalsIgnoreCase(address)) {
                return new LatLng(Double.valueOf(AppController.getInstance().getAddresses().get(i).lat), Double.valueOf(AppController.getInstance().getAddresses().get(i).lng));

            }
        }
        return data;
    }

    /**
     * LocationHandler fix, handled like setLATLNG: with no draft or after a my-location request,
     * it starts a new draft and centres the pickup on the fix. original is updated every time.
     */
    @Override
    public void locationDidUpdate(Location lastLocation) {
        if (AppController.getInstance().getBetaBook() == null || getMyLocation) {
            AppController.getInstance().setBetaBook(new Booking());
            getMyLocation = false;
            AppController.getInstance().setMyLocation(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
            try {
                original = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                if (lastLocation != null) {
                    setLocationOnMap(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
                }
            } catch (Exception e) {
            }

        }
        original = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
    }

    /**
     * Shown when LocationHandler cannot get a location; the pickup is left as it was.
     */
    @Override
    public void locationDidFail() {
        Toast.makeText(getActivity(), getResources().getString(R.string.location_error), Toast.LENGTH_LONG).show();
    }

    /**
     * Stores the address string returned for a reverse-lookup request.
     */
    @Override
    public void address_setresult_onsucceed(String address) {
        fullAddress = address;
    }

    @Override
    public void address_setresult_onfailed(String error) {
    }

    @Override
    public void setresult_onsucceed(LatLng result) {
    }

    @Override
    public void setresult_onfailed(String error) {
    }

    @Override
    public void updateOpenDilogState() {
    }

    @Override
    public void updateSuccessTrip(String s) {
    }

    /**
     * Also stores the returned text in fullAddress.
     */
    @Override
    public void updateSuccess(String result) {
        fullAddress = result;
    }

    /**
     * Hides the loading dialog and shows the server message only when it is non-null; it is logged
     * either way.
     */
    @Override
    public void updateError(String errorMessge) {
        AppController.getInstance().hideDialog();
        if (errorMessge != null)
            AppController.getInstance().ToastMsg(errorMessge);

        Log.i("confirmation error", "" + errorMessge);

    }

    /**
     * Each time the camera settles, it reverse-geocodes the target into a short "first,second"
     * label for the pickup field and takes the target as pickupCoordinate. Selection flags decide
     * whether the geocoded label or a list-picked label is shown. Any exception other than
     * IOException is swallowed.
     */
    private void configureCameraIdle() {
        onCameraIdleListener = new GoogleMap.OnCameraIdleListener() {

            @Override
            public void onCameraIdle() {
                // A false flag means the last move came from a zoom button; this event is skipped
                // and the flag rearmed.
                if (mapUpdateLocation) {
                    try {
                        LatLng latLng;
                        if (AppController.getInstance().getBetaBook() == null) {
                            latLng = map.getCameraPosition().target;
                        } else {

                            // Right after returning from the next screen (isBackRequest), the
                            // draft's stored coordinate is used once instead of the camera centre,
                            // and the flag is cleared.
                            if (AppController.getInstance().getBetaBook() != null && AppController.getInstance().isBackRequest) {

                                latLng = AppController.getInstance().getBetaBook().fromlocation.coordinate;
                                AppController.getInstance().isBackRequest = false;
                            } else {
                                latLng = map.getCameraPosition().target;
                            }
                        }

                        Geocoder geocoder = new Geocoder(getActivity());
                        try {
                            // Asks the platform Geocoder for at most one address at the target.
                            List<android.location.Address> addressList = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);

                            if (addressList != null && addressList.size() > 0) {
                                // Builds "street,city,country", leaving out parts that are null or
                                // the literal text "null". For example "12 Main St", "Springfield"
                                // and "Country" give "12 Main St,Springfield,Country".
                                String add = "";
                                String streetName = addressList.get(0).getAddressLine(0);
                                if (streetName != null && !streetName.toString().equalsIgnoreCase("null"))
                                    add = add + streetName;
                                String city = addressList.get(0).getLocality();
                                if (city != null && city.toString() != null)
                                    add = add + "," + city;
                                String country = addressList.get(0).getCountryName();
                                if (country != null && !country.toString().equalsIgnoreCase("null"))
                                    add = add + "," + country;
                                fullAddresString = add;
                                // cityname holds the country name and is only used to decide,
                                // below, whether the label is updated.
                                String cityname = addressList.get(0).getCountryName();
                                try {
                                    // Keeps only the first two comma-separated fields. "12 Main
                                    // St,Springfield,Country" becomes "12 Main St,Springfield",
                                    // and a street line that already has a comma keeps only its
                                    // own two parts.
                                    List<String > adressList = Arrays.asList(add.split(","));
                                    if(adressList.size()>1) {
                                        add="";
                                        add= adressList.get(0) + "," + adressList.get(1);
                                        
                                    }
                                } catch (Exception e) {
                                }
                                if (!add.isEmpty() && !cityname.isEmpty()) {
                                    // A list or draft pick is pending: show its label cut to two
                                    // fields, or whole if it has no comma, and store the full
                                    // picked label as the booking address. The flag is cleared so
                                    // later pans show geocoded text again.
                                    if (showCustomTitle) {
                                        showCustomTitle = false;
                                        List<String > adressList = Arrays.asList(lastSelectedAddress.split(","));

                                        if(adressList.size()>1) {
                                            add= adressList.get(0) + "," + adressList.get(1);
                                        }else if(adressList.size() == 1){
                                            add= ""+adressList.get(0);
                                        }
                                        pickup.setText(add);
                                        lastSelectedSavedAddress=lastSelectedAddress;

                                    } else {
                                        // A plain map pan: show the geocoded label, set tripType
                                        // "3" and store the full geocoded string.
                                        if (updateTxt) {
                                            updateTxt = true;
                                            pickup.setText(add);
                                            tripType = "3";
                                            delete.setVisibility(View.VISIBLE);
                                        } else {
                                            updateTxt = true;
                                        }
                                        lastSelectedSavedAddress=fullAddresString;
                                    }
                                    AppController.getInstance().hideKeyboardFrom(getActivity(), getView());
                                   // The camera target becomes the pickup, so panning the map
                                   // after a list pick moves the pickup with it.
                                   pickupCoordinate = latLng;

                                }
                            } else {
                                // No address found: the pickup coordinate is cleared, so the next
                                // button refuses to continue.
                                pickupCoordinate = null;
                            }
                        } catch (IOException ex) {

                            // A geocoder I/O failure clears the label and shows the exception
                            // message when one exists.
                            pickup.setText("");
                            if (ex.getMessage() != null)
                                Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
                            ex.printStackTrace();
                        }
                    } catch (Exception e) {
                    }
                } else {
                    mapUpdateLocation = true;
                }
            }

        };
    }



    /**
     * On API 23 and later, if either location permission is missing, it explains and requests,
     * sends the user to settings if they were asked before, or requests directly. It then records
     * in preferences that the request was made.
     */
    @TargetApi(23)
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionChecker.checkSelfPermission(getActivity(), permissionsRequired[0]) != PackageManager.PERMISSION_GRANTED
                    || PermissionChecker.checkSelfPermission(getActivity(), permissionsRequired[1]) != PackageManager.PERMISSION_GRANTED) {
                // The platform says a rationale should be shown: a dialog explains, and "Grant"
                // requests both permissions.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissionsRequired[0])
                        || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissionsRequired[1])) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                    builder.setTitle("Need  Permissions");
                    builder.setMessage("This app needs  Location permissions.");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            ActivityCompat.requestPermissions(getActivity(), permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } else if (permissionStatus.getBoolean(permissionsRequired[0], false)) {
                    //Previously Permission Request was cancelled with 'Dont Ask Again',
                    // Redirect to Settings after showing Information about why you need the permission
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                    builder.setTitle("Need  Permissions");
                    builder.setMessage("This app needs Location permissions.");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            sentToSettings = true;
                            // Opens this app's details page in system settings; the return is
                            // handled in onActivityResult.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                            Toast.makeText(getActivity(), "Go to Permissions to Grant  Camera and Location", Toast.LENGTH_LONG).show();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } else {
                    //just request the permission
                    ActivityCompat.requestPermissions(getActivity(), permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                }
                // Written after every branch, so later entries without a rationale lead to the
                // settings dialog.
                SharedPreferences.Editor editor = permissionStatus.edit();
                editor.putBoolean(permissionsRequired[0], true);
                editor.commit();
            }
        }
    }

    /**
     * After coming back from the settings screen, fine location permission is checked again; no
     * action follows when it is granted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            if (ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED) {
                //Got Permission
            }
        }
    }

    /*Pickup Location*/
    public void openFromLocationPicker() {
        // Builds a new picker dialog on every call. It reassigns pickupAutoComplete,
        // pickup_auto_list, no_saved_address_txt and delete_icon, which the list builders and the
        // text watcher read.
        AlertDialog.Builder FromLocationDialog = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
        FromLocationD = FromLocationDialog.create();
        FromLocationD.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        FromLocationD.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FromLocationD.setCanceledOnTouchOutside(false);
        View vieww = FromLocationD.getLayoutInflater().inflate(R.layout.location_from_dilaog_view, null, false);
        pickupAutoComplete = (CustomAutoCompleteTextView) vieww.findViewById(R.id.pickup);
        pickupAutoComplete.requestFocus();
        AppController.getInstance().showKeyBoardForm(getActivity(), getView());
        pickup_auto_list = (LinearLayout) vieww.findViewById(R.id.pickup_auto_list);

        no_saved_address_txt = (TextView) vieww.findViewById(R.id.no_saved_address_txt);
        final LinearLayout    my_location_lay = (LinearLayout) vieww.findViewById(R.id.my_location_lay);
        final LinearLayout    airportlocations = (LinearLayout) vieww.findViewById(R.id.airportlocations);
        final LinearLayout    savedLayout = (LinearLayout) vieww.findViewById(R.id.savedLayout);

        TextView txt = (TextView) vieww.findViewById(R.id.use_my_loctation_txt);
        TextView txt2 = (TextView) vieww.findViewById(R.id.saved_address);
        TextView txt3 = (TextView) vieww.findViewById(R.id.use_airport_location);
        AppController.getInstance().setRomanFont(pickupAutoComplete);
        AppController.getInstance().setRomanFont(txt);
        AppController.getInstance().setRomanFont(txt2);
        AppController.getInstance().setRomanFont(txt3);

        // Airports and saved addresses share one list, and these two buttons swap which one it
        // shows. The airports button starts hidden because the list opens on saved addresses.
        airportlocations.setVisibility(View.GONE);
        airportlocations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAirports(pickup_auto_list, AppController.getInstance().getAirports(), true);
                airportlocations.setVisibility(View.GONE);
                savedLayout.setVisibility(View.VISIBLE);
            }
        });
        savedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addItems(pickup_auto_list, AppController.getInstance().getAddresses(), true);
                airportlocations.setVisibility(View.VISIBLE);
                savedLayout.setVisibility(View.GONE);
            }
        });
        // With a cached location, it is used like a picked coordinate. Otherwise it opens
        // settings, marks getMyLocation so the next fix resets the pickup, restarts the location
        // lookup and closes the dialog.
        my_location_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppController.getInstance().getMyLocation() != null) {
                    setLatLangSuccess(AppController.getInstance().getMyLocation());
                    tripType = "3";
                } else {
                    tripType = "3";
                    UIManager.openSettingScreen(getActivity());
                    getMyLocation = true;
                    setMyDefLocation();
                    closeDialog();
                }
            }
        });
        delete_icon = (ImageView) vieww.findViewById(R.id.delete_icon);
        scroll = (ScrollView) vieww.findViewById(R.id.scc);
        // The dialog opens on the saved addresses, or on the "no saved address" text when there
        // are none.
        addItems(pickup_auto_list, AppController.getInstance().getAddresses(), true);
        // Copies the current pickup label into the search field unless it is the "loading"
        // placeholder.
        if (!pickup.getText().toString().equalsIgnoreCase(getResources().getString(R.string.loading))) {
            pickupAutoComplete.setText(pickup.getText());
        }
        if(pickupAutoComplete.getText().toString().length()>0) delete_icon.setVisibility(View.VISIBLE);
        // The watcher is attached after prefilling, so the prefilled text does not start an
        // autocomplete query.
        autocompeteListener();
        // Back or Enter on key-down closes the dialog. Returning false lets the key event continue
        // to normal handling.
        pickupAutoComplete.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                            || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        closeDialog();

                    }
                }
                return false;
            }
        });
        // Clears both the pickup and the search field and recentres on the device location.
        // Emptying the field also makes the watcher restore the saved-address list.
        delete_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickup.setText("");
                pickupCoordinate = null;
                moveCamera(original);
                delete.setVisibility(View.INVISIBLE);
                delete_icon.setVisibility(View.INVISIBLE);
                pickupAutoComplete.setText("");
                addItems(pickup_auto_list, AppController.getInstance().getAddresses(), true);
            }
        });
        FromLocationD.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        FromLocationD.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Sets the dialog content with spacing of 1, 0, 1 and 1 around the view.
        FromLocationD.setView(vieww, 1, 0, 1, 1);
        FromLocationD.show();
    }


    /**
     * With savedItems true it lists every saved address; a tap moves straight to the stored lat
     * and lng and marks the label for display. With false it lists up to five suggestions, and a
     * tap geocodes the text through the trip presenter.
     */
    private void addItems(LinearLayout container, final ArrayList<Address> data, boolean savedItems) {
        container.removeAllViews();
        if (savedItems) {
            // Empty or null data shows the "no saved address" text instead of rows.
            if (data != null && data.size() > 0) {
                no_saved_address_txt.setVisibility(View.GONE);
                for (int i = 0; i < data.size(); i++) {
                    View separator = LayoutInflater.from(getActivity()).inflate(R.layout.seperator_item, container, false);
                    View row = LayoutInflater.from(getActivity()).inflate(R.layout.autocomplete_item_list_to, container, false);

                    TextView address = (TextView) row.findViewById(R.id.text1);
                    LinearLayout item_lay = (LinearLayout) row.findViewById(R.id.item_lay);
                    try {
                        address.setText(data.get(i).address);
                        AppController.getInstance().setRomanFont(address);
                        // An effectively final copy of the index, so the click listener can
                        // capture it.
                        int f = i;
                        item_lay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppController.getInstance().showDialog(getActivity());
                                lastSelectedAddress = data.get(f).address;
                                setLatLangSuccess(new LatLng(Double.parseDouble(data.get(f).lat), Double.parseDouble(data.get(f).lng)));
                                tripType = "3";
                                // Set after setLatLangSuccess has started the camera animation.
                                // The idle event comes after this click handler returns, so it
                                // sees the flag.
                                showCustomTitle = true;
                            }
                        });
                        container.addView(row);
                        container.addView(separator);
                    } catch (Exception e) {
                    }
                }
            } else {
                no_saved_address_txt.setVisibility(View.VISIBLE);
            }

        } else {
            no_saved_address_txt.setVisibility(View.GONE);
            if (data != null && data.size() > 0) {
                // The loop always runs five times. With fewer results, data.get throws inside the
                // try, that row is skipped, and min(size, 5) rows appear.
                for (int i = 0; i < 5; i++) {
                    View separator = LayoutInflater.from(getActivity()).inflate(R.layout.seperator_item, container, false);
                    View row = LayoutInflater.from(getActivity()).inflate(R.layout.autocomplete_item_list, container, false);

                    TextView address = (TextView) row.findViewById(R.id.text1);
                    LinearLayout item_lay = (LinearLayout) row.findViewById(R.id.item_lay);
                    try {
                        address.setText(data.get(i).address);
                        AppController.getInstance().setRomanFont(address);
                        int f = i;
                        item_lay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppController.getInstance().showDialog(getActivity());
                                lastSelectedAddress = data.get(f).address;
                                showCustomTitle = true;
                                tripType = "3";
                                // Spaces are replaced with "%20" before the text is sent for
                                // geocoding.
                                mPresenterTrip.getLatLngFromAddress(data.get(f).address.replace(" ", "%20"));
                            }
                        });
                        container.addView(row);
                        container.addView(separator);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Lists airports by name; a tap stores the airport id, moves to its lat and lng, and sets
     * tripType "1". With savedItems false it only empties the container.
     */
    private void addAirports(LinearLayout container, final ArrayList<Address> data, boolean savedItems) {
        container.removeAllViews();
        if (savedItems) {
            if (data != null && data.size() > 0) {
                no_saved_address_txt.setVisibility(View.GONE);
                for (int i = 0; i < data.size(); i++) {
                    View separator = LayoutInflater.from(getActivity()).inflate(R.layout.seperator_item, container, false);
                    View row = LayoutInflater.from(getActivity()).inflate(R.layout.airport_item_list_to, container, false);

                    TextView address = (TextView) row.findViewById(R.id.text1);
                    LinearLayout item_lay = (LinearLayout) row.findViewById(R.id.item_lay);
                    try {
                        address.setText(data.get(i).name);
                        AppController.getInstance().setRomanFont(address);
                        int f = i;
                        item_lay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppController.getInstance().showDialog(getActivity());
                                lastSelectedAddress = data.get(f).name;
                                airport_idd = data.get(f).id;
                                setLatLangSuccess(new LatLng(Double.parseDouble(data.get(f).lat), Double.parseDouble(data.get(f).lng)));
                                showCustomTitle = true;
                                tripType = "1";

                            }
                        });
                        container.addView(row);
                        container.addView(separator);
                    } catch (Exception e) {
                    }
                }
            } else {
                no_saved_address_txt.setVisibility(View.VISIBLE);
            }

        }
    }



    /**
     * Hides the keyboard and dismisses the current picker dialog if one exists.
     */
    public void closeDialog() {
        AppController.getInstance().hideKeyboardFrom(getActivity(), getView());
        if (FromLocationD != null) {
            FromLocationD.dismiss();
        }
    }


    /**
     * Adds the child's left and top, then those of each ancestor, into accumulatedOffset until
     * mainParent is reached; mainParent's own offset is not added. For example, a child at top 40
     * inside a group at top 100 whose parent is mainParent gives y = 140.
     */
    private void getDeepChildOffset(final ViewGroup mainParent, final ViewParent parent, final View child, final Point accumulatedOffset) {
        ViewGroup parentGroup = (ViewGroup) parent;
        accumulatedOffset.x += child.getLeft();
        accumulatedOffset.y += child.getTop();
        if (!parentGroup.equals(mainParent)) {
            getDeepChildOffset(mainParent, parentGroup.getParent(), parentGroup, accumulatedOffset);
        }
    }


}

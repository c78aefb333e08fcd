/*
 * Lets a rider choose a trip destination and a car type on a map, then confirm a new booking or an
 * edited one. A destination comes from dragging the map, which is reverse geocoded when the camera
 * stops, or from saved addresses, airports or typed place suggestions. The chosen point is stored
 * in destinationCoordinate, a driving route is drawn, and a fare for the selected car is requested
 * after a short delay. Car types fill a looping card picker, and createBookItem merges pickup,
 * destination and car into a Booking stored in AppController. The type field is read during
 * onCreateView, so setData must be called before the view is built.
 */
package com.fensarel.MiTaxi.view.Home.trips.RequestTrip;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.fensarel.MiTaxi.model.Location;
import com.fensarel.MiTaxi.presenter.interfaces.home.RouteInterface;
import com.fensarel.MiTaxi.presenter.interfaces.home.trips.AutoCompleteResult;
import com.fensarel.MiTaxi.presenter.interfaces.home.trips.BookingContract;
import com.fensarel.MiTaxi.presenter.interfaces.home.trips.TripContract;
import com.fensarel.MiTaxi.presenter.interfaces.login.CarsTypesWheelContract;
import com.fensarel.MiTaxi.presenter.presenters.home.CarsTypesPresenter;
import com.fensarel.MiTaxi.presenter.presenters.home.trips.BookingPresenter;
import com.fensarel.MiTaxi.presenter.presenters.home.trips.TripsPresenter;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.BaseFensarelFragment;
import com.fensarel.MiTaxi.view.Config;
import com.fensarel.MiTaxi.view.DiscreteScrollViewOptions;
import com.fensarel.MiTaxi.view.UIManager;
import com.fensarel.MiTaxi.view.adapter.CircularCardsAdapter;
import com.fensarel.MiTaxi.view.components.CustomAutoCompleteTextView;
import com.fensarel.MiTaxi.view.components.Location.GMapV2Direction;
import com.fensarel.MiTaxi.view.components.customViews.RecyclerViewDisabler;
import com.fensarel.MiTaxi.view.components.dates.AFDate;
import com.fensarel.MiTaxi.view.components.dates.DateTime;
import com.fensarel.MiTaxi.view.components.discretescrollview.DiscreteScrollView;
import com.fensarel.MiTaxi.view.components.discretescrollview.InfiniteScrollAdapter;
import com.fensarel.MiTaxi.view.components.discretescrollview.Orientation;
import com.fensarel.MiTaxi.view.components.discretescrollview.transform.ScaleTransformer;
import com.fensarel.MiTaxi.view.components.storage.SharedPreferencesManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * The fragment is its own listener for routes, place suggestions, both trip contracts, booking
 * rates, car type loading and picker changes, so each presenter and helper calls back into the
 * methods below.
 */
public class SecondRequestTripFragment extends BaseFensarelFragment implements RouteInterface,AutoCompleteResult,TripContract.view, TripContract.tripView,DiscreteScrollView.OnItemChangedListener,CarsTypesWheelContract.View, BookingContract.bookingRateView {



    GoogleMap map;
    LatLng pickupCoordinate;
    ArrayList<Car> mCars;
    CarsTypesPresenter carPresnter ;
    CarsTypesWheelContract.View wheelV;
    TextView titleHeader;
    SimpleAdapter adapter;
    private AlertDialog ToLocationD;
    PlacesTask placesTask ;
    private CustomAutoCompleteTextView destinationAutoComplete;
    private ImageView zoom,zoom_out;
    private ImageView menueback;
    private float previousZoomLevel = -1.0f;
    private boolean isZooming = false;
    /**
     * When false, the next camera idle skips reverse geocoding and only redraws the route, then
     * sets this back to true. The zoom buttons and the zoom-out step in check clear it so that
     * their camera moves do not replace the destination.
     */
    boolean mapUpdateLocation=true;
    /**
     * Airport identifier of the destination; createBookItem copies it into tolocation only when
     * the trip type is "2".
     */
    private String airport_id = null;
    private DiscreteScrollView itemPicker;
    private LinearLayout destination_auto_list;
    /**
     * Car types in picker order. currentindex and destIndex are positions in this list, and the
     * rates shown on the cards are written into its elements.
     */
    private ArrayList<Car> data;
    private InfiniteScrollAdapter infiniteAdapter;
    LinearLayout carlayout;
    private LinearLayout rightlay,leftlay;
    private TextView no_saved_address_txt;
    ImageView carImage;
    LatLngBounds.Builder boundscoordinates;
    CameraUpdate camerauodate;
    BookingContract.bookingRateView rateView;
    private BookingPresenter mRatePresenter;
    private TextView t_title;

    private ImageView delete ;
    private ImageView b_map_marker ;
    public Car selectedCar = null;
    View view;
    ImageView logoHeader;
    DiscreteScrollView.OnItemChangedListener itemChangedListener;
    /**
     * Null means no destination has been chosen yet; the request button refuses to continue while
     * it is null, and no fare request is scheduled.
     */
    LatLng destinationCoordinate=null;
    private CoordinatorLayout coordinatorLayout;
    boolean isRouteDrawn = false;
    private String fullAddresString;
    /**
     * Text of the last entry picked in the dialog; the next camera idle shows it once in place of
     * the geocoded text.
     */
    private String lastSelectedAddress;
    /**
     * Destination address text that createBookItem and saveBetaBook write into the booking.
     */
    private String lastSelectedSavedAddress ;
    private String tripType;
    private String tripRate;
    /**
     * Date and time for a new booking. Null means "now", and createBookItem then stores a fresh
     * DateTime in AppController.
     */
    DateTime mDateTime = null;
    TripsPresenter mPresenter;
    String currentDate;
    String currentTime;
    /**
     * Either "new" or "edit", compared ignoring case. "edit" reads the trip from
     * AppController.getBook(); any other value reads it from the beta book.
     */
    String type = "new";
    String fullAddress = "";
    /**
     * currentindex is the position in data of the selected car, whose card receives the fare in
     * updateSuccess; destIndex is the position of the booked car type, which the picker scrolls
     * back to.
     */
    private int currentindex = 0, destIndex;
    /**
     * Lets onItemChanged skip exactly one fare request. updateSuccess and resetFare set it to
     * false, and the next car change then only sets it back to true instead of asking for a fare.
     */
    private boolean getFare = true;
    /**
     * Whether a camera idle may write the geocoded address into the destination field and move
     * destinationCoordinate to the map centre.
     */
    private boolean updateTxt = true;
    private CardView headerInclude;
    private GMapV2Direction mapDirections;
    String countryCode;
    /**
     * Geocoding retries already made for the current address; setLatLangFail allows two before it
     * shows an error.
     */
    private int failcount = 0;
    Marker pickupMark;
    private Marker marker;
    /**
     * Set once the destination dialog has been closed; after that, camera idles turn updateTxt
     * back on.
     */
    boolean dialogOpened = false;
    /**
     * Makes the next camera idle show lastSelectedAddress instead of the reverse geocoded text,
     * then clears itself.
     */
    private boolean showCustomTitle = false;
    private boolean retuen = false;
    private boolean returnFromZooming = false;
    private TripsPresenter mPresenterTrip;
    private CardView editLayout;
    /**
     * Booking being built. In edit mode it starts as AppController's booking, otherwise as the
     * beta book.
     */
    Booking bookObject;
    private TextView trip_number;
    Button requestBtn;
    private TextView edit_txt;
    private MarkerOptions pickupmarker;
    MarkerOptions position2;
    TextView destination;
    private RecyclerViewDisabler disabler;
    private ImageView delete_icon;
    private String pickupTxt;
    /**
     * Trip type code sent with the booking: "2" after an airport pick and "3" for other
     * destinations; createBookItem may turn it into "1".
     */
    private String tripType2;
    private LatLng original;
    GoogleMap.OnCameraIdleListener onCameraIdleListener;
    private boolean update = true;
    /**
     * Last geocoded text for which a camera idle requested a fare; a new request from an idle
     * needs a different text.
     */
    private String lastloaclity = null;
    /**
     * Toggled by the delayed step in check. A camera move made by check ends in an idle that calls
     * check again, and this flag keeps that second call from moving the camera again.
     */
    private boolean moved = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Keeps the keyboard hidden while the screen opens; the destination dialog later switches
        // its own window to resize mode.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getArguments();
        // Registers this screen with AppController as the current fragment; onResume repeats this
        // when the screen comes back.
        AppController.getInstance().setCurrentFragment(this);
        view = inflater.inflate(R.layout.view_second_request_trip_fragment, container, false);
        AppController.getInstance().setShowLoading(true);
        AppController.getInstance().setFragmentName("SecondRequestTripFragment");
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Presenters receive the fragment through these interface-typed references to this.
        itemChangedListener = this;
        rateView = this;
        wheelV = this;
        mRatePresenter = new BookingPresenter(getActivity(), rateView);
        zoom = (ImageView)view.findViewById(R.id.zoom);
        zoom_out = (ImageView)view.findViewById(R.id.zoom_out);
        if(getActivity() != null){
            AppController.getInstance().setActivity(getActivity());
        }
        disabler = new RecyclerViewDisabler();
        UIManager.openSettingScreen(getActivity());
        // Two TripsPresenter instances are created, each given the fragment through a different
        // contract. mPresenter loads saved addresses, and mPresenterTrip turns address text into
        // coordinates.
        mPresenter = new TripsPresenter(getActivity(), (TripContract.view) this);
        coordinatorLayout =(CoordinatorLayout)view.findViewById(R.id.coordinatorLayout);
        // Car types load only when the device is online. Otherwise a retry snackbar is shown, and
        // its "getCars" key still matches the "getcars" check in the retry because that comparison
        // ignores case.
        if (AppController.getInstance().isOnline()) {
            carPresnter = new CarsTypesPresenter(getContext(), wheelV);
        }else{
            showSnackBar("getCars",false);
        }
        // Stored country code, handed to each PlacesTask when suggestions are searched.
        countryCode = SharedPreferencesManager.getInstance(getActivity()).getString(getResources().getString(R.string.country_pref), null);
        mPresenterTrip = new TripsPresenter(getActivity(), (TripContract.tripView) this);
        AppController.getInstance().isBackRequest = true;
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        b_map_marker =(ImageView) view.findViewById(R.id.b_map_marker);
        destination =(TextView)view.findViewById(R.id.destinationTxt);
        AppController.getInstance().setRomanFont(destination);
        delete=(ImageView) view.findViewById(R.id.delete);
        // Clearing the destination does several things. It drops the coordinate and blanks all
        // fares and the route. It turns off text updates so the next idle does not refill the
        // field. It zooms to the pickup at the map's maximum zoom and reopens the destination
        // dialog.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                destination.setText("");
                destinationCoordinate=null;
                delete.setVisibility(View.INVISIBLE);
                updateTxt=false;
                resetFare();
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(pickupCoordinate,map.getMaxZoomLevel()));
                openToLocationPicker();
            }
        });
        trip_number=(TextView)view.findViewById(R.id.trip_number);
        t_title = (TextView)view.findViewById(R.id.tripTitle);
        AppController.getInstance().setBlackFont(t_title);
        AppController.getInstance().setHeavyFont(trip_number);
        editLayout=(CardView)view.findViewById(R.id.editLayout);
        headerInclude = (CardView)view.findViewById(R.id.headerInclude);
        logoHeader = (ImageView) view.findViewById(R.id.logoHeader);
        carImage = (ImageView)view.findViewById(R.id.carImage);
        carlayout = (LinearLayout)view.findViewById(R.id.carlayout);
        leftlay=(LinearLayout)view.findViewById(R.id.leftlay);
        rightlay=(LinearLayout)view.findViewById(R.id.rightlay);
        AppController.getInstance().setRomanFont(destination);
        mapDirections = AppController.getInstance().getMapV2Direction();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.add(Calendar.DAY_OF_YEAR, 1);
        requestBtn =(Button)view.findViewById(R.id.requestBtn);
        AppController.getInstance().setBlackFont(requestBtn);
        // In edit mode, pickup and destination come from the booking being edited. original keeps
        // the starting pickup, and the car fields are copied only when the booking has a car type.
        if (type.equalsIgnoreCase("edit")) {
            updateTxt=true;
            editLayout.setVisibility(View.VISIBLE);
            AppController.getInstance().type("edit");
            pickupCoordinate = AppController.getInstance().getBook().actualFromlocation.coordinate;
            destinationCoordinate = AppController.getInstance().getBook().actualTolocation.coordinate;
            original =pickupCoordinate;
            destination.setText(AppController.getInstance().getBook().actualTolocation.address);
            lastSelectedSavedAddress= AppController.getInstance().getBook().actualTolocation.address;
            airport_id = AppController.getInstance().getBook().actualTolocation.airport_id;
            tripType2 = AppController.getInstance().getBook().trip_type;
            delete.setVisibility(View.VISIBLE);
            selectedCar = new Car();
            if(AppController.getInstance().getBook().car_type!=null) {
                selectedCar.id = AppController.getInstance().getBook().car_type;
                selectedCar.id = AppController.getInstance().getBook().car_type_id;
                selectedCar.name = AppController.getInstance().getBook().car_type_name;
                selectedCar.photo = AppController.getInstance().getBook().carImage;
                selectedCar.passengers =AppController.getInstance().getBook().car_seat_charges ;
            }
            // bookObject ends up holding whatever getBook returns, so later writes through
            // bookObject go to that Booking.
            bookObject = new Booking();
            bookObject =AppController.getInstance().getBook();
        } else {
            // For a new trip the pickup comes from the beta book. A missing or blank destination
            // address means nothing is chosen yet: the field stays empty, no car is preselected
            // and text updates start off. Otherwise the stored destination and car are restored
            // and the clear button is shown.
            editLayout.setVisibility(View.GONE);
            AppController.getInstance().type("new");
            airport_id =AppController.getInstance().getBetaBook().tolocation.airport_id;
            tripType2=AppController.getInstance().getBetaBook().trip_type;
            pickupCoordinate = AppController.getInstance().getBetaBook().fromlocation.coordinate;
            if (AppController.getInstance().getBetaBook() != null&&(AppController.getInstance().getBetaBook().tolocation == null ||AppController.getInstance().getBetaBook().tolocation.address == null || AppController.getInstance().getBetaBook().tolocation.address.toString().trim().length() == 0)) {
                destination.setText("");
                selectedCar =null;
                updateTxt=false;
            } else {
                destination.setText(AppController.getInstance().getBetaBook().tolocation.address);
                destinationCoordinate = AppController.getInstance().getBetaBook().tolocation.coordinate;
                lastSelectedSavedAddress = AppController.getInstance().getBetaBook().tolocation.address;
                selectedCar = new Car();
                updateTxt = true;
                delete.setVisibility(View.VISIBLE);
                selectedCar.id = AppController.getInstance().getBetaBook().car_type;
                selectedCar.id = AppController.getInstance().getBetaBook().car_type_id;
                selectedCar.name = AppController.getInstance().getBetaBook().car_type_name;
                selectedCar.photo = AppController.getInstance().getBetaBook().carImage;
                selectedCar.passengers =AppController.getInstance().getBetaBook().car_seat_charges ;
            }
        }
        // The map loads asynchronously; its onMapReady uses the coordinates and car that were set
        // just above.
        resetMapView();
        destination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openToLocationPicker();
            }
        });
        // Saved addresses arrive in addressesControllerDidSucceedWithAddresses, which caches them
        // and fills the dialog list if the dialog has been built.
        mPresenter.GetAddresses("Addresses");
        // Builds the idle listener object; onMapReady installs whatever this field holds at the
        // moment the map becomes ready.
        configureCameraIdle();
        itemPicker = (DiscreteScrollView) view.findViewById(R.id.item_picker);
        itemPicker.setOrientation(Orientation.HORIZONTAL);
        itemPicker.addOnItemChangedListener(itemChangedListener);
        requestListner();
        // Edit mode shows the confirmation number and the alternate button text, then reselects
        // the booked car from the cached car list. A failure there is only logged.
        if (type.equalsIgnoreCase("edit")) {
            trip_number.setVisibility(View.VISIBLE);
            trip_number.setText(bookObject.confirmation_no);
            requestBtn.setText(getResources().getString(R.string.trip_next_button));
            try {
                adjustCarEditCase(AppController.getInstance().getBook().car_type_id);
            } catch (Exception ex) {
                Log.e("ss", ex.toString());
            }
        }else{
            // A new trip works directly on the beta book held by AppController.
            bookObject=AppController.getInstance().getBetaBook();
        }
        // The centre pin stays hidden until there is destination text.
        if(destination.getText().toString().length() ==0 )
        { b_map_marker.setVisibility(View.GONE); }
        // The zoom buttons clear mapUpdateLocation, so the idle after a zoom does not reverse
        // geocode and move the destination to the new map centre.
        zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                map.animateCamera(CameraUpdateFactory.zoomIn());
                mapUpdateLocation=false;
            }
        });
        zoom_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                map.animateCamera(CameraUpdateFactory.zoomOut());
                mapUpdateLocation=false;
            }
        });
        return view;

    }
    /**
     * Centres the map on the pickup at street-level zoom 17.
     */
    private void resetZoomLevel(){
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(pickupCoordinate,17));
    }
    /**
     * Builds and shows a new destination dialog on each call, replacing the previous ToLocationD.
     * The list starts with saved addresses. The airports and saved buttons switch the list and
     * swap which button is visible. Typing starts place suggestions, and "set location on map"
     * closes the dialog so the map centre becomes the destination. Each opening resets tripType2
     * to "3" until an airport is picked.
     */
    public void openToLocationPicker() {
        tripType2 = "3";
        AlertDialog.Builder ToLocationDialog = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
        ToLocationD = ToLocationDialog.create();
        ToLocationD.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ToLocationD.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the actions inside the dialog close it; touching outside does nothing.
        ToLocationD.setCanceledOnTouchOutside(false);
        View mainView = ToLocationD.getLayoutInflater().inflate(R.layout.location_to_dilaog_view, null, false);
        destinationAutoComplete = (CustomAutoCompleteTextView) mainView.findViewById(R.id.destination);
        AppController.getInstance().
        showKeyBoardForm(getActivity(),getView());
        AppController.getInstance().setRomanFont(destinationAutoComplete);
        destination_auto_list = (LinearLayout) mainView.findViewById(R.id.destination_auto_list);
        no_saved_address_txt = (TextView) mainView.findViewById(R.id.no_saved_address_txt);
        final LinearLayout airportlocations = (LinearLayout) mainView.findViewById(R.id.airportlocations);
        final LinearLayout savedLayout = (LinearLayout)mainView. findViewById(R.id.savedLayout);
        LinearLayout set_location_lay = (LinearLayout)mainView. findViewById(R.id.set_location_lay);
        airportlocations.setVisibility(View.GONE);
        // Showing airports hides the airports button and reveals the saved-addresses button, and
        // the saved button does the reverse, so the two buttons switch the list back and forth.
        airportlocations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAirports(destination_auto_list,AppController.getInstance().getAirports(),true);
                airportlocations.setVisibility(View.GONE);
                savedLayout.setVisibility(View.VISIBLE);
            }
        });
        savedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addItems(destination_auto_list, AppController.getInstance().getAddresses(), true);
                airportlocations.setVisibility(View.VISIBLE);
                savedLayout.setVisibility(View.GONE);
            }
        });
        // Choosing the map as the source marks the dialog as used, so later camera idles keep
        // writing the geocoded address into the field.
        set_location_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tripType2 = "3";
                dialogOpened = true;
                ToLocationD.dismiss();
                closeDialog();
            }
        }) ;
        delete_icon=(ImageView)mainView.findViewById(R.id.delete_icon);
        TextView txt = (TextView) mainView.findViewById(R.id.use_my_loctation_txt);
        TextView txt2 = (TextView) mainView.findViewById(R.id.saved_address);
        TextView txt3 = (TextView) mainView.findViewById(R.id.use_airport_location);
        AppController.getInstance().setRomanFont(txt);
        AppController.getInstance().setRomanFont(txt2);
        AppController.getInstance().setRomanFont(txt3);
        AppController.getInstance().setRomanFont(destinationAutoComplete);
        addItems(destination_auto_list, AppController.getInstance().getAddresses(), true);
        // The current destination is copied into the search box unless the field only holds the
        // loading text shown while a location is being resolved.
        if(!destination.getText().toString().equalsIgnoreCase(getResources().getString(R.string.loading))){
            destinationAutoComplete.setText(destination.getText());
        }
        if (destinationAutoComplete.getText().toString().length() > 0) {
            delete_icon.setVisibility(View.VISIBLE);
        }
        autocompeteListener();
        // Clearing the search box recentres the map on the pickup at zoom 17 and restores the
        // saved-address list.
        delete_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete_icon.setVisibility(View.INVISIBLE);
                destinationAutoComplete.setText("");
                resetMapZoom();
                resetZoomLevel();
                addItems(destination_auto_list, AppController.getInstance().getAddresses(), true);
            }
        });
        (destinationAutoComplete).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back or Enter closes the dialog. Returning false also leaves the key event to
                // the default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    closeDialog();
                }
                return false;
            }
        });
        ToLocationD.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ToLocationD.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Sets the dialog content with small spacing around it, then shows the dialog.
        ToLocationD.setView(mainView,1,0,1,1);
        ToLocationD.show();
    }
    /**
     * Rebuilds the container with one row and one separator per airport, or shows the empty text
     * when the list is null or empty; nothing is added when savedItems is false. Picking an
     * airport records its name and id, sets trip type "2" and writes the name into the beta book
     * destination. It then passes the parsed coordinates straight to setLatLangSuccess without
     * geocoding. A row whose text cannot be set is left out, because addView comes after setText
     * inside the try.
     */
    private void addAirports(LinearLayout container,  ArrayList<Address> data, boolean savedItems){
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
                        final int f = i;
                        item_lay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                lastSelectedSavedAddress = data.get(f).name;
                                AppController.getInstance().getBetaBook().tolocation.address = data.get(f).name;
                                AppController.getInstance().showDialog(getActivity());
                                lastSelectedAddress = data.get(f).name;
                                airport_id = data.get(f).id;
                                tripType2 = "2";
                                setLatLangSuccess(new LatLng(Double.parseDouble(data.get(f).lat), Double.parseDouble(data.get(f).lng)));
                                // The next camera idle shows the airport name instead of the
                                // reverse geocoded text.
                                showCustomTitle = true;
                                tripType2 = "2";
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
     * Fills the dialog list with saved addresses when savedItems is true, or with place
     * suggestions when it is false. Saved entries carry coordinates, so a click goes directly to
     * setLatLangSuccess. Suggestions carry only text, so a click geocodes the description through
     * mPresenterTrip, and the answer arrives in setLatLangSuccess or setLatLangFail.
     */
    private void addItems(LinearLayout container,  ArrayList<Address> data, boolean savedItems){
        container.removeAllViews();
        if (savedItems) {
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
                        final int f = i;
                        item_lay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppController.getInstance().showDialog(getActivity());
                                lastSelectedAddress = data.get(f).address;
                                showCustomTitle = true;
                                tripType2 = "3";
                                delete.setVisibility(View.VISIBLE);
                                setLatLangSuccess(new LatLng(Double.parseDouble(data.get(f).lat), Double.parseDouble(data.get(f).lng)));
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
                // The loop always runs five times. With fewer suggestions, the get call inside the
                // try throws and that row is skipped: 3 results show 3 rows, and 8 results show
                // only the first 5.
                for (int i = 0; i < 5; i++) {
                    View separator = LayoutInflater.from(getActivity()).inflate(R.layout.seperator_item, container, false);
                    View row = LayoutInflater.from(getActivity()).inflate(R.layout.autocomplete_item_list, container, false);
                    TextView address = (TextView) row.findViewById(R.id.text1);
                    LinearLayout item_lay = (LinearLayout) row.findViewById(R.id.item_lay);
                    try {
                        address.setText(data.get(i).address);
                        AppController.getInstance().setRomanFont(address);
                        final int f = i;
                        item_lay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppController.getInstance().showDialog(getActivity());
                                lastSelectedAddress = data.get(f).address;
                                tripType2 = "3";
                                // Spaces are replaced before the lookup; for example "Main St 5"
                                // is sent as "Main%20St%205".
                                mPresenterTrip.getLatLngFromAddress(data.get(f).address.replace(" ", "%20"));
                                showCustomTitle = true;
                                delete.setVisibility(View.VISIBLE);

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
     * After the view exists, the window neither resizes nor pans for the keyboard.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * Repeats the screen registration whenever the fragment returns; setData(type) writes the
     * current value back. When the beta book has a destination, the next camera idle shows that
     * stored address instead of a geocoded one, and airport_id is restored from it.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().setCurrentFragment(this);
        AppController.getInstance().setFragmentName("SecondRequestTripFragment");
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setData(type);
        if (AppController.getInstance().getBetaBook() != null&&(AppController.getInstance().getBetaBook().tolocation != null&&AppController.getInstance().getBetaBook().tolocation.address != null&& AppController.getInstance().getBetaBook().tolocation.address.length() > 0)) {
            showCustomTitle=true;
            lastSelectedAddress=AppController.getInstance().getBetaBook().tolocation.address;
            airport_id=AppController.getInstance().getBetaBook().tolocation.airport_id;
        }
    }

    /**
     * The two preference writes run on every tap, even when the trip is incomplete. A missing
     * destination shows a message, and a destination without a selected car does nothing.
     * Otherwise createBookItem(true) builds and stores the booking. Unless it returned null, the
     * confirmation screen opens in the same mode as this screen.
     */
    public void requestListner() {
        requestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesManager.getInstance(getActivity()).setBoolean(getActivity().getResources().getString(R.string.waiting_confirmation_ok_pref), true);
                SharedPreferencesManager.getInstance(getActivity()).setString(getActivity().getResources().getString(R.string.chronometer_pref), "00:00");
                if (destinationCoordinate == null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.trip_destination_missing_fields), Toast.LENGTH_SHORT).show();
                } else {
                    if (selectedCar != null && destinationCoordinate != null) {
                        if (type.equalsIgnoreCase("edit")) {
                            if (createBookItem(true) != null) {
                                UIManager.openConfirmationTripFragment(SecondRequestTripFragment.this, "edit", Config.confirmtag);
                            }
                        } else {
                            if (createBookItem(true) != null) {
                                UIManager.openConfirmationTripFragment(SecondRequestTripFragment.this, "new", Config.confirmtag);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Clears every marker and polyline, draws a route only when both points are given, then
     * animates to destinationLat at the current zoom. check passes null for the pickup, so that
     * call leaves the map without the pickup marker and route until a later redraw. The bounds and
     * the camera update built from screen size and 14dp padding are kept in fields.
     */
    public void moveToPlace(LatLng pickupLat, LatLng destinationLat, int zoomlevel) {
        AppController.getInstance().hideDialog();
        boundscoordinates = new LatLngBounds.Builder();
        if (pickupLat != null) {
            boundscoordinates.include(pickupLat);
        }
        if (destinationLat != null) {
            boundscoordinates.include(destinationLat);
        }
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        camerauodate = CameraUpdateFactory.newLatLngBounds(boundscoordinates.build(), width, height, padding);
        if (map != null) {
            map.clear();
            if (pickupLat != null && destinationLat != null) {
                drawRoute(pickupLat, destinationLat);
            }
        }
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(destinationLat, map.getCameraPosition().zoom));
    }


    public void autocompeteListener() {
        // Sets the text field's suggestion threshold to five characters.
        destinationAutoComplete.setThreshold(5);
        destinationAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted. Typing therefore starts a new
                // PlacesTask with the whole text, while a deletion (count 0) only hides the clear
                // icon. For example, typing "n" after "Mai" searches "Main", and a backspace
                // searches nothing. Results come back in setsucceedResult.
                try {
                    if (count > 0) {
                        placesTask = new PlacesTask(SecondRequestTripFragment.this, countryCode);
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
                // An emptied search box falls back to the saved addresses.
                if (s.toString().length() == 0) {
                    addItems(destination_auto_list, AppController.getInstance().getAddresses(), true);

                }
            }
        });
        destinationAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dropdown items are maps. An entry with "description" is geocoded and its text is
                // shown. If that read fails, for instance when description is null and replace
                // throws, the entry is read as a saved address with "address", "lat" and "lng" and
                // becomes the destination directly. A fare is then requested two seconds later
                // when a car is selected, and the camera moves to the destination.
                HashMap<String, String> place = (HashMap<String, String>) destinationAutoComplete.getAdapter().getItem(position);
                // The old destination is cleared first, so nothing uses it while the new address
                // is looked up.
                destinationCoordinate = null;
                bookObject.actualTolocation = null;
                try {
                    Log.i("dropdown1 ===", "====" + place.containsKey("id"));
                    String address = place.get("description");
                    mPresenterTrip.getLatLngFromAddress(address.replace(" ", "%20"));
                    destination.setText(address);

                } catch (Exception e) {
                    Log.i("dropdown2 ===", "====" + place.containsKey("id"));
                    try {
                        String address = place.get("address");
                        destinationCoordinate = new LatLng(Double.valueOf(place.get("lat")), Double.valueOf(place.get("lng")));
                        destination.setText(address);
                        mPresenterTrip.getLatLngFromAddress(address.replace(" ", "%20"));

                    } catch (Exception e1) {
                    }
                    if (pickupCoordinate != null && destinationCoordinate != null) {
                        getFare = true;
                        if (selectedCar != null && destinationCoordinate != null) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (AppController.getInstance().isOnline()) {
                                        mRatePresenter.GetBookingRate(createBookItem(false));
                                    }else{
                                        showSnackBar("geteta",false);
                                    }
                                }
                            }, 2000);
                        }
                        moveToPlace(pickupCoordinate, destinationCoordinate, 16);
                    }
                } AppController.getInstance().
                        hideKeyboardFrom(getActivity(), getView());
            }
        });
    }

    /**
     * Writes the current destination, the beta book pickup and the selected car into bookObject
     * and stores it as the beta book; with no destination it does nothing.
     */
    private void saveBetaBook() {
        if (destinationCoordinate != null) {
            bookObject.tolocation.coordinate = destinationCoordinate;
            bookObject.tolocation.address = lastSelectedSavedAddress;
            bookObject.fromlocation = AppController.getInstance().getBetaBook().fromlocation;
            updateCarInfo(selectedCar);
            AppController.getInstance().setBetaBook(bookObject);
        }
    }

    /**
     * Chooses which estimate wording is stored in preferences. The airport wording is used when
     * either address, lowercased, contains the airport string from resources; otherwise the
     * regular wording is used. For example, "Central Airport Road" becomes "central airport road"
     * and matches a resource string of "airport". A null address throws inside the try and leaves
     * the preference as it was.
     */
    private void checkAddress(String location, String destination) {
        try {
            if (location.toLowerCase().contains(getResources().getString(R.string.airport)) || destination.toLowerCase().contains(getResources().getString(R.string.airport))) {
                SharedPreferencesManager.getInstance(getActivity()).setString(getResources().getString(R.string.address_estimated_text_pref), getResources().getString(R.string.falt_address_text));
            } else {
                SharedPreferencesManager.getInstance(getActivity()).setString(getResources().getString(R.string.address_estimated_text_pref), getResources().getString(R.string.estimated_address_text));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Drops the old map reference and asks the map fragment for a map; map stays null until the
     * callback runs. onMapReady clears the map, adds the pickup marker and installs the idle
     * listener. In edit mode it then places the destination and requests a fare at once. In new
     * mode with a non-blank destination it moves there at the last saved zoom and requests a fare
     * two seconds later. With a blank destination it centres on the pickup.
     */
    private void resetMapView() {
        if (map != null) {
            map = null;
        }
        (((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.home_mapfragment))).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                map.clear();
                UiSettings mUiSettings = map.getUiSettings();
                mUiSettings.setZoomControlsEnabled(false);
                mUiSettings.setMyLocationButtonEnabled(true);
                if (pickupCoordinate != null) {
                    addPickup();
                }
                map.setOnCameraIdleListener(onCameraIdleListener);
                if (type.equalsIgnoreCase("edit")) {
                    setLocationOnMap(destinationCoordinate, false);
                    if (selectedCar != null && destinationCoordinate != null) {
                        if (AppController.getInstance().isOnline()) {
                            mRatePresenter.GetBookingRate(createBookItem(false));
                        }else{
                            showSnackBar("geteta",false);
                        }
                    }
                } else if(AppController.getInstance().getBetaBook() != null && AppController.getInstance().getBetaBook().tolocation != null&&AppController.getInstance().getBetaBook().tolocation.address != null){
                    if(AppController.getInstance().getBetaBook().tolocation.address.toString().trim().length() >0) {
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(destinationCoordinate, AppController.getInstance().getLastSavedZoom()));
                        if (selectedCar != null && destinationCoordinate != null) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (AppController.getInstance().isOnline()) {
                                        mRatePresenter.GetBookingRate(createBookItem(false));
                                    }else{
                                        showSnackBar("geteta",false);
                                    }

                                }
                            }, 2000);

                        }
                    }else{
                        setLocationOnMap(AppController.getInstance().getBetaBook().fromlocation.coordinate,true);
                    }
                }
            }
        });
    }

    /**
     * Shared end point for geocoded addresses and for direct airport or saved-address picks. It
     * shows the loading text, which the next camera idle replaces, blanks fares and closes the
     * dialog. It stores the coordinate with lastSelectedSavedAddress as the beta book's actual
     * destination, and requests a fare two seconds later when both points exist. Resetting moved
     * before check makes check move the camera to the new destination.
     */
    @Override
    public void setLatLangSuccess(LatLng addressLatLng) {
        AppController.getInstance().hideDialog();
        destination.setText(getResources().getString(R.string.loading));
        resetFare();
        if (ToLocationD != null) {
            ToLocationD.dismiss();
        }
        Location l = new Location();
        l.address = lastSelectedSavedAddress;
        l.coordinate = addressLatLng;
        // bookObject must already be set here; onCreateView assigns it in both modes.
        bookObject.actualTolocation = l;
        AppController.getInstance().setBetaBook(bookObject);
        destinationCoordinate = addressLatLng;
        updateTxt = true;
        if (pickupCoordinate != null && destinationCoordinate != null) {
            getFare = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppController.getInstance().isOnline()) {
                        mRatePresenter.GetBookingRate(createBookItem(false));
                    }else{
                        showSnackBar("geteta",false);
                    }
                }
            }, 2000);
        }
        closeDialog();
        moved = false;
        check();
    }

    /**
     * Repeats until the pickup and the destination are both on screen. If either lies outside the
     * visible region, it asks for the current zoom minus 3 (for example 17 becomes 14) and checks
     * again after 100 ms. Once both are visible, it posts a short step. The first time, that step
     * moves to the destination and saves the zoom in AppController; the next time, it only resets
     * moved.
     */
    public void check() {
        if (pickupCoordinate != null && destinationCoordinate != null) {
            LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
            if (bounds.contains(new LatLng(pickupCoordinate.latitude, pickupCoordinate.longitude)) && bounds.contains(new LatLng(destinationCoordinate.latitude, destinationCoordinate.longitude))) {
                mapUpdateLocation=true;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!moved) {
                            moveToPlace(null, destinationCoordinate, 22);
                            AppController.getInstance().setLastSavedZoom(map.getCameraPosition().zoom);
                            moved = true;
                        } else {
                            moved = false;
                        }
                    }
                }, 10);
            } else {
                float zooml = map.getCameraPosition().zoom - 3;
                try {
                    map.animateCamera(CameraUpdateFactory.zoomTo(zooml));
                    // Keeps the idle after this zoom-out from reverse geocoding, so zooming out
                    // does not move the destination.
                    mapUpdateLocation=false;
                } catch (Exception e) {
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        check();
                    }
                }, 100);
            }
        }
    }

    /**
     * Retries the same address up to two more times before giving up. With failcount 0 or 1
     * another lookup is made; at 2 the error toast is shown and the counter resets to 0 for the
     * next address. The address is passed back exactly as received.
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
     * Hides the loading dialog and keeps the returned bookings as AppController's scheduled list.
     */
    @Override
    public void updateBooking(ArrayList<Booking> bookings) {
        AppController.getInstance().hideDialog();
        AppController.getInstance().scheduled = bookings;
    }

    /**
     * Turns each suggestion map into an Address holding only text and id, so clicking one in
     * addItems needs a geocoding lookup. A null result leaves the list unchanged, and a failure
     * while building the list is ignored.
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
                addItems(destination_auto_list, addresslist, false);
            } catch (Exception e) {
            }

        }
    }

    /**
     * A failed suggestion search only shows a message; the list stays as it was.
     */
    @Override
    public void setfailedResult(String fresult) {
        Toast.makeText(getActivity(), getResources().getString(R.string.trip_location_erorr_message), Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses zoom 17 for a single point and 20 otherwise, and draws the route when both ends are
     * known. When the map is not ready yet or location is null, a map is requested again instead,
     * and onMapReady redoes the camera placement.
     */
    public void setLocationOnMap(LatLng location, boolean singlepoint) {
        if (map != null && location != null) {
            if (singlepoint) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 17));
            } else {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 20));
            }
            if (pickupCoordinate != null & destinationCoordinate != null) {
                drawRoute(pickupCoordinate, destinationCoordinate);
            }
        } else {
            resetMapView();
        }
    }

    @Override
    public void addressesControllerDidFailWithError(String message) {
    }

    /**
     * Caches the saved addresses in AppController. The dialog list exists only after the dialog
     * has been opened, hence the null check.
     */
    @Override
    public void addressesControllerDidSucceedWithAddresses(ArrayList<Address> addresses) {
        AppController.getInstance().setAddresses(addresses);
        if (destination_auto_list != null && addresses != null) {
            try {
                addItems(destination_auto_list, AppController.getInstance().getAddresses(), true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Asks GMapV2Direction for driving directions, and the result comes back through gMapV2DRoute.
     * An exception while starting the request is ignored, leaving the map without a route.
     */
    private void drawRoute(LatLng FromLocation, LatLng toLocation) {
        try {
            mapDirections.getDocument(FromLocation, toLocation, "driving", this);
        } catch (Exception e) {

        }
    }

    private void removeRoute() {
        addPickup();
        map.clear();

    }

    /**
     * Adds the route points in order as one red polyline 7 pixels wide. It only adds; removing an
     * earlier route relies on map.clear in resetFare, moveToPlace or updateSuccess.
     */
    @Override
    public void gMapV2DRoute(Document doc) {
        ArrayList<LatLng> directionPoint = mapDirections.getDirection(doc);
        PolylineOptions rectLine = new PolylineOptions().width(7).color(
                Color.RED);

        for (int i = 0; i < directionPoint.size(); i++) {
            rectLine.add(directionPoint.get(i));
        }
        map.addPolyline(rectLine);
    }

    /**
     * On the first location update it draws a route from that point to the booking's destination.
     * Each later update moves a car marker to the point, turns it to the bearing and follows it at
     * zoom 20.
     */
    @Override
    public void currentLocation(LatLng lastLocation, LatLng location, double bearing) {
        if (isRouteDrawn) {
            drawArrow(location, bearing);
            moveCamera(location, false);


        } else {
            LatLng toPosition = bookObject.tolocation.coordinate;
            drawRoute(location, toPosition);
            isRouteDrawn = true;
        }
    }

    /**
     * The car marker is created once, anchored at the centre of its image, and afterwards only
     * moved and rotated.
     */
    private void drawArrow(LatLng location, double mapRotation) {
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().position(location)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.car)).rotation(0f).anchor(0.5f, 0.5f));

        }
        marker.setPosition(location);
        marker.setRotation((float) mapRotation);
    }

    @Override
    public void serverMessage(JSONObject obj) {

    }

    /**
     * Same zoom rule as setLocationOnMap: 17 for a single point and 20 otherwise. A null location
     * is ignored.
     */
    public void moveCamera(LatLng currentLocation, boolean singlepoint) {
        if (currentLocation != null) {
            if (singlepoint) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 17));
            } else {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 20));
            }
        }

    }

    /**
     * Must be called before onCreateView for edit mode to take effect there; onResume writes the
     * value back unchanged.
     */
    public void setData(String type) {
        this.type = type;
    }

    public void setPickupAddress(String pickupAddress) {
        pickupTxt = pickupAddress;
    }

    /**
     * onCreateView assigns pickupCoordinate from the booking in both modes, so a value set here
     * before creation is replaced.
     */
    public void setPickupCoordinate(LatLng pickupLat) {
        pickupCoordinate = pickupLat;
    }

    @Override
    public void address_setresult_onsucceed(String fulladdress) {
        this.fullAddress = fulladdress;
    }

    @Override
    public void address_setresult_onfailed(String result) {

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

    @Override
    public void updateSuccess(String result) {
        fullAddress = result;
    }

    /**
     * Clears every car's rate so no stale fare is shown, caches the list and shows the side
     * layouts. When AppController holds a booking, it finds that booking's car type in the list
     * for later scrolling, then builds the picker.
     */
    @Override
    public void updateCarsList(ArrayList<Car> cars) {
        for (int i = 0; i < cars.size(); i++) {
            cars.get(i).rate = null;
        }
        AppController.getInstance().setCarsList(cars);
        data = cars;
        mCars = cars;
        leftlay.setVisibility(View.VISIBLE);
        rightlay.setVisibility(View.VISIBLE);
        if (AppController.getInstance().getBook() != null) {
            destIndex = getIndesxOfBook(AppController.getInstance().getBook().car_type_id);
        }
        showCarsView();
    }

    /**
     * Wraps the card adapter so the picker loops endlessly. When AppController holds no booking,
     * the first car is selected, which also requests a fare when a destination is already known.
     */
    private void showCarsView() {
        infiniteAdapter = InfiniteScrollAdapter.wrap(new CircularCardsAdapter(data, this));
        itemPicker.setAdapter(infiniteAdapter);
        itemPicker.setItemTransitionTimeMillis(DiscreteScrollViewOptions.getTransitionTime());
        itemPicker.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.8f)
                .build());
        if (AppController.getInstance().getBook() == null) {
            if (data.get(0).active.equalsIgnoreCase("true")) {
            }
            // onItemChanged sets selectedCar itself, so the assignment that follows repeats the
            // same value.
            onItemChanged(data.get(0));
            selectedCar = data.get(0);
        }

    }

    /**
     * Receives a fare for the current car. That car's card shows the result and every other card
     * shows "--". The route is redrawn and the adapter is refreshed or created. getFare is set to
     * false so the next car change skips one request, then loading is hidden and the fare is
     * stored in preferences.
     */
    @Override
    public void updateSuccess(String result, boolean isfalteRate) {
        try {
            tripRate = result;
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    // currentindex was set by onItemChanged when this car was chosen.
                    if (i == currentindex) {
                        data.get(i).rate = result;
                    } else {
                        data.get(i).rate = "--";

                    }
                }
            }
            if (pickupCoordinate != null && destinationCoordinate != null) {
                map.clear();
                addPickup();
                drawRoute(pickupCoordinate, destinationCoordinate);
            }
            if (infiniteAdapter != null) {
                infiniteAdapter.notifyDataSetChanged();
            } else if (itemPicker != null) {
                // When the picker exists but the adapter does not, the adapter is created and
                // attached; without a picker, it is only created.
                infiniteAdapter = InfiniteScrollAdapter.wrap(new CircularCardsAdapter(data, this));
                itemPicker.setAdapter(infiniteAdapter);
                infiniteAdapter.notifyDataSetChanged();
            } else {
                infiniteAdapter = InfiniteScrollAdapter.wrap(new CircularCardsAdapter(data, this));
                infiniteAdapter.notifyDataSetChanged();
            }
            getFare = false;
            AppController.getInstance().hideDialog();
            try {
                SharedPreferencesManager.getInstance(getActivity()).setString(getResources().getString(R.string.estimated_fare_pref), result);
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
    }

    /**
     * Works like updateSuccess, except that every card shows "--", the map is left alone and the
     * given text is stored as the estimated fare.
     */
    public void resetFare(String result, boolean isfalteRate) {
        try {
            tripRate = result;
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).rate = "--";
                }
            }
            if (infiniteAdapter != null) {
                infiniteAdapter.notifyDataSetChanged();
            } else if (itemPicker != null) {
                infiniteAdapter = InfiniteScrollAdapter.wrap(new CircularCardsAdapter(data, this));
                itemPicker.setAdapter(infiniteAdapter);
                infiniteAdapter.notifyDataSetChanged();
            } else {
                infiniteAdapter = InfiniteScrollAdapter.wrap(new CircularCardsAdapter(data, this));
                infiniteAdapter.notifyDataSetChanged();
            }
            getFare = false;
            SharedPreferencesManager.getInstance(getActivity()).setString(getResources().getString(R.string.estimated_fare_pref), result);
        } catch (Exception e) {
        }
    }

    /**
     * Hides loading, shows a non-null message as a toast, and logs the message either way.
     */
    @Override
    public void updateError(String errorMessge) {
        AppController.getInstance().hideDialog();
        if (errorMessge != null) {
            AppController.getInstance().ToastMsg(errorMessge);
        }
        Log.i("confirmation error", "" + errorMessge);
    }

    @Override
    public void updateBookingStateError(String s) {
        AppController.getInstance().hideDialog();
        if (s != null) {
            AppController.getInstance().ToastMsg(s);
        }

    }

    @Override
    public void updateBookingStateSuccefully(Booking b) {

    }

    @Override
    public void updateVoucherError(String s) {

    }

    @Override
    public void updateVoucherSuccefully(String code) {

    }


    /**
     * Selects the first cached car whose id matches ignoring case. If nothing matches or the list
     * is missing, selectedCar keeps its previous value.
     */
    public void adjustCarEditCase(String id) {
        try {
            mCars = AppController.getInstance().getAppCars();
            for (int i = 0; i < mCars.size(); i++) {
                if (mCars.get(i).id.equalsIgnoreCase(id)) {
                    selectedCar = mCars.get(i);
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Makes item the selected car and records its index in data, taking the last match if ids
     * repeat. A fare is requested two seconds later when both points and a car are known. If
     * getFare is false, this change instead only re-enables the next request.
     */
    private void onItemChanged(Car item) {
        selectedCar = item;
        for (int oo = 0; oo < data.size(); oo++) {
            if (data.get(oo).id.equalsIgnoreCase(item.id)) {
                currentindex = oo;
            }
        }
        if (getFare) {
            if (pickupCoordinate != null && destinationCoordinate != null) {
                if (selectedCar != null && destinationCoordinate != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (AppController.getInstance().isOnline()) {
                                mRatePresenter.GetBookingRate(createBookItem(false));
                            }else{
                                showSnackBar("geteta",false);
                            }


                        }
                    }, 2000);

                }
            }

        } else {
            getFare = true;
        }
    }

    /**
     * The picker position counts looped copies, so getRealPosition maps it back to an index in
     * data. In edit mode, every change attaches the disabler as an item touch listener and scrolls
     * back to the nearest copy of the booked car. In new mode the disabler is removed. Only when
     * AppController.isBack is set does the picker scroll back to destIndex once and clear that
     * flag.
     */
    @Override
    public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int position) {
        int positionInDataSet = infiniteAdapter.getRealPosition(position);
        if (type.equalsIgnoreCase("edit")) {
            itemPicker.addOnItemTouchListener(disabler);
            onItemChanged(data.get(positionInDataSet));
            int destination = destIndex;
            if (infiniteAdapter instanceof InfiniteScrollAdapter) destination = infiniteAdapter.getClosestPosition(destination);
            itemPicker.smoothScrollToPosition(destination);
        } else {
            itemPicker.removeOnItemTouchListener(disabler);
            if (AppController.getInstance().isBack) {
                onItemChanged(data.get(positionInDataSet));
                int destination = destIndex;
                if (infiniteAdapter instanceof InfiniteScrollAdapter) destination = infiniteAdapter.getClosestPosition(destination);
                itemPicker.smoothScrollToPosition(destination);
                AppController.getInstance().isBack = false;
            } else {
                onItemChanged(data.get(positionInDataSet));
            }
        }
    }

    /**
     * Returns the last index whose id matches ignoring case, or 0 if none does. For example, ids
     * a, b, c with "B" give 1, and with "x" give 0.
     */
    private int getIndesxOfBook(String car_type_id) {
        int result = 0;
        for (int f = 0; f < data.size(); f++) {
            if (data.get(f).id.equalsIgnoreCase(car_type_id)) {
                result = f;
            }
        }
        return result;
    }

    /**
     * Builds the booking from this screen's state, stores it as AppController's beta book and
     * returns it. Any exception returns null, which the request button treats as not ready. Both
     * branches fix bags at "0" and passengers at "1".
     */
    private Booking createBookItem(boolean showMessage) {
        try {
            // In the edit branch, pickup, date and time come from the booking being edited, while
            // destination and airport id come from this screen.
            if (type.equalsIgnoreCase("edit")) {
                bookObject.fromlocation.address = AppController.getInstance().getBook().actualFromlocation.address;
                bookObject.fromlocation.coordinate = AppController.getInstance().getBook().actualFromlocation.coordinate;
                bookObject.actualFromlocation.address = AppController.getInstance().getBook().actualFromlocation.address;
                bookObject.actualFromlocation.coordinate = AppController.getInstance().getBook().actualFromlocation.coordinate;
                bookObject.fromlocation.airport_id = AppController.getInstance().getBook().actualFromlocation.airport_id;
                pickupTxt = AppController.getInstance().getBook().actualFromlocation.address;
                pickupCoordinate = AppController.getInstance().getBook().actualFromlocation.coordinate;
                bookObject.tolocation.address = lastSelectedSavedAddress;
                bookObject.tolocation.coordinate = destinationCoordinate;
                bookObject.actualTolocation.address = lastSelectedSavedAddress;
                bookObject.actualTolocation.airport_id = airport_id;
                bookObject.actualTolocation.coordinate = destinationCoordinate;
                checkAddress(pickupTxt, lastSelectedSavedAddress);
                updateCarInfo(selectedCar);
                // Maps the booking's trip type label to its code: "Livery" gives 3, "From Airport"
                // gives 1 and "To Airport" gives 2. Any other label keeps the current tripType2.
                if (AppController.getInstance().getBook().trip_type.equalsIgnoreCase("Livery")) {
                    tripType2 = "3";
                }else if(AppController.getInstance().getBook().trip_type.equalsIgnoreCase("From Airport")){
                    tripType2 = "1";
                }else if(AppController.getInstance().getBook().trip_type.equalsIgnoreCase("To Airport")){
                    tripType2="2";
                }
                if(tripType2.equalsIgnoreCase("2")){
                    bookObject.tolocation.airport_id=airport_id;
                }else{
                    bookObject.tolocation.airport_id =AppController.getInstance().getBook().tolocation.airport_id;
                }
                bookObject.trip_type = tripType2;
                // Without a stored date and time, the booking uses the current moment formatted as
                // hours and minutes, and a fresh DateTime is stored.
                if (AppController.getInstance().getBook().time != null && AppController.getInstance().getBook().date != null) {
                    currentDate = AppController.getInstance().getBook().date;
                    currentTime = AppController.getInstance().getBook().time;
                    bookObject.visualDate = AppController.getInstance().getBook().visualDate;
                    bookObject.visualTime = AppController.getInstance().getBook().visualTime;

                } else {
                    currentDate = AFDate.formateCurrentDateAndTime(getResources().getString(R.string.fullDateFormat));
                    currentTime = AFDate.formateCurrentDateAndTime(getResources().getString(R.string.hourMuinteFormat));
                    bookObject.visualDate = AFDate.formateCurrentDateAndTimeCurrent(getResources().getString(R.string.fullDateFormat));
                    bookObject.visualTime = AFDate.formateCurrentDateAndTimeCurrent(getResources().getString(R.string.hourMuinteFormat));
                    mDateTime = new DateTime();
                    AppController.getInstance().setDateTime(mDateTime);
                }
                bookObject.date = currentDate;
                bookObject.time = currentTime;
                Log.i("date ", bookObject.date + "/" + bookObject.time);
                bookObject.number_of_bags = "0";
                bookObject.number_of_passengers = "1";

                AppController.getInstance().setBetaBook(bookObject);
                return bookObject;
            } else {
                // A non-blank beta-book destination starts a fresh Booking; otherwise the beta
                // book object itself is filled in.
                if (AppController.getInstance().getBetaBook().tolocation.address.toString().trim().length() > 0) {
                    bookObject = new Booking();
                } else {
                    bookObject = AppController.getInstance().getBetaBook();
                }

                bookObject.fromlocation.address = AppController.getInstance().getBetaBook().fromlocation.address;
                bookObject.fromlocation.airport_id = AppController.getInstance().getBetaBook().fromlocation.airport_id;
                // The pickup coordinate is this fragment's own copy, taken from the beta book in
                // onCreateView.
                bookObject.fromlocation.coordinate = pickupCoordinate;
                bookObject.tolocation.address = lastSelectedSavedAddress;
                bookObject.tolocation.coordinate = destinationCoordinate;
                checkAddress(pickupTxt, lastSelectedSavedAddress);
                if(selectedCar!=null) {
                    bookObject.car_type = selectedCar.id;
                    bookObject.car_type_id = selectedCar.id;
                    bookObject.car_type_name = selectedCar.name;
                    bookObject.carImage = selectedCar.photo;
                    bookObject.car_seat_charges = selectedCar.passengers;
                }
                // A trip that starts at an airport (type "1") keeps code "1" when a plain
                // destination (code "3") is chosen. For example, beta type "1" with tripType2 "3"
                // yields "1", while "2" stays "2".
                if(AppController.getInstance().getBetaBook().trip_type.equalsIgnoreCase("1") && tripType2.equalsIgnoreCase("3")){
                    tripType2="1";
                }else
                tripType=tripType2;
                tripType=tripType2;
                bookObject.trip_type = tripType;
                if(tripType.equalsIgnoreCase("2")){
                    bookObject.tolocation.airport_id=airport_id;
                }else{
                    bookObject.tolocation.airport_id =AppController.getInstance().getBetaBook().tolocation.airport_id;

                }
                // A date chosen through setDateTime is used when present. Otherwise the current
                // moment, including seconds, is used, and a new DateTime is stored in
                // AppController.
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
                Log.i("date==== ", bookObject.date + "/" + bookObject.time);
                bookObject.number_of_bags = "0";
                bookObject.number_of_passengers = "1";
                AppController.getInstance().setBetaBook(bookObject);
                return bookObject;
            }
        } catch (Exception e) {
            return null;
        }


    }

    /**
     * Copies the car's id into both car type fields. carImage ends up holding the photo, since
     * that assignment comes last. A null car leaves the booking unchanged.
     */
    private void updateCarInfo(Car selectedCar) {
        if (selectedCar != null) {
            bookObject.car_type = selectedCar.id;
            bookObject.car_type_id = selectedCar.id;
            bookObject.car_type_name = selectedCar.name;
            bookObject.carImage = selectedCar.icon;
            bookObject.car_seat_charges = selectedCar.passengers;
            bookObject.carImage = selectedCar.photo;
        }
    }

    /**
     * Acts only once cars are loaded: every card shows "--", the route and markers are cleared,
     * and the pickup marker is put back. Before cars are loaded, nothing on the map is cleared.
     */
    private void resetFare() {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).rate = "--";
            }
            map.clear();
            addPickup();
            infiniteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Date and time for a new booking, which createBookItem formats instead of the current moment.
     */
    public void setDateTime(DateTime mDatet) {
        this.mDateTime = mDatet;
    }

    /**
     * The listener runs each time the camera stops. Unless mapUpdateLocation was cleared, it
     * blanks fares and reverse geocodes the map centre to one address. Then, depending on
     * showCustomTitle and updateTxt, it writes the destination text and coordinate, saves the beta
     * book and redraws the route.
     */
    private void configureCameraIdle() {
        onCameraIdleListener = new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                if(mapUpdateLocation) {
                    resetFare();
                    if (dialogOpened) {
                        updateTxt = true;
                    }
                    try {
                        LatLng latLng = map.getCameraPosition().target;
                        Geocoder geocoder = new Geocoder(getActivity());

                        try {
                            List<android.location.Address> addressList = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                            if (addressList != null && addressList.size() > 0) {
                                if (updateTxt) {
                                    destination.setText(getResources().getString(R.string.loading));
                                }
                                // Builds "address line,locality,country" from the non-null parts,
                                // keeps the whole string in fullAddresString and displays only the
                                // first two comma parts. For example, "5 Main St, Springfield",
                                // "Springfield" and "Utopia" give "5 Main St,
                                // Springfield,Springfield,Utopia", which is displayed as "5 Main
                                // St, Springfield".
                                String locality = "";
                                String str = addressList.get(0).getAddressLine(0);
                                if (str != null && !str.toString().equalsIgnoreCase("null")) {
                                    locality += str;
                                }
                                String str1 = addressList.get(0).getLocality();
                                if (str1 != null && str1.toString() != null) {
                                    locality += "," + str1;
                                }
                                String str2 = addressList.get(0).getCountryName();
                                if (str2 != null && !str2.toString().equalsIgnoreCase("null")) {
                                    locality += "," + str2;
                                }
                                fullAddresString = locality;
                                String country = addressList.get(0).getCountryName();
                                try {
                                    List<String> adressList = Arrays.asList(locality.split(","));
                                    if (adressList.size() > 1) {
                                        locality = "";
                                        locality = adressList.get(0) + "," + adressList.get(1);
                                    }
                                } catch (Exception e) {
                                }
                                // A null country name throws here, and the outer catch then ends
                                // this idle without any update.
                                if (!locality.isEmpty() && !country.isEmpty()) {
                                    // After a list pick, the picked text is cut to its first two
                                    // comma parts and shown instead of the geocoded one, and it
                                    // becomes the saved destination address.
                                    if (showCustomTitle) {
                                        showCustomTitle = false;
                                        List<String> adressList = Arrays.asList(lastSelectedAddress.split(","));
                                        if (adressList.size() > 1) {
                                            locality = adressList.get(0) + "," + adressList.get(1);
                                        } else if (adressList.size() == 1) {
                                            locality = "" + adressList.get(0);
                                        }
                                        lastSelectedSavedAddress = lastSelectedAddress;
                                        destination.setText(locality);

                                    } else {
                                        // When text updates are allowed, the map centre becomes
                                        // the destination and check brings both points into view.
                                        // A fare is requested two seconds later only when
                                        // lastloaclity is set and differs from the new text; text
                                        // updates then stop until something turns them back on.
                                        if (updateTxt) {
                                            b_map_marker.setVisibility(View.VISIBLE);
                                            check();
                                            destination.setText(locality);
                                            delete.setVisibility(View.VISIBLE);
                                            AppController.getInstance().hideKeyboardFrom(getActivity(), getView());
                                            destinationCoordinate = latLng;
                                            if (pickupCoordinate != null && destinationCoordinate != null && selectedCar != null && lastloaclity != null) {
                                                if (!locality.equalsIgnoreCase(lastloaclity)) {
                                                    map.animateCamera(CameraUpdateFactory
                                                            .newLatLngZoom(destinationCoordinate, 17));
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (AppController.getInstance().isOnline()) {
                                                            mRatePresenter.GetBookingRate(createBookItem(false));
                                                            }else {
                                                                showSnackBar("geteta",false);
                                                            }
                                                        }
                                                    }, 2000);
                                                    updateTxt = false;
                                                    lastloaclity = locality;
                                                }
                                            }
                                        } else {
                                            if (dialogOpened) {
                                                updateTxt = true;
                                            }
                                        }

                                        // The full geocoded text is what createBookItem later
                                        // sends as the destination address.
                                        lastSelectedSavedAddress = fullAddresString;
                                    }
                                    saveBetaBook();
                                }
                                if (pickupCoordinate != null && destinationCoordinate != null) {
                                    drawRoute(pickupCoordinate, destinationCoordinate);
                                }
                            } else if (!type.equalsIgnoreCase("edit") && AppController.getInstance().getBetaBook().tolocation.address.toString().trim().length() != 0) {
                                // When geocoding finds nothing, a new trip falls back to the
                                // destination stored in the beta book, brings it into view and
                                // requests its fare.
                                destination.setText(AppController.getInstance().getBetaBook().tolocation.address);
                                destinationCoordinate = AppController.getInstance().getBetaBook().tolocation.coordinate;
                                check();
                                if (pickupCoordinate != null && destinationCoordinate != null && selectedCar != null) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (AppController.getInstance().isOnline()) {
                                                mRatePresenter.GetBookingRate(createBookItem(false));
                                            }else {
                                                showSnackBar("geteta",false);
                                            }

                                        }
                                    }, 2000);
                                }
                                saveBetaBook();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                    }
                }else{
                    // Camera moves made by the zoom buttons or by check only redraw the route,
                    // then re-enable geocoding for the next idle.
                    if (pickupCoordinate != null && destinationCoordinate != null) {
                        drawRoute(pickupCoordinate, destinationCoordinate);
                    }
                    mapUpdateLocation=true;
                }
            }
        };
    }


    /**
     * Adds the pickup marker, so pickupCoordinate must be set. Every map.clear removes the marker,
     * which is why clearing code calls this again.
     */
    private void addPickup() {
        pickupmarker = new MarkerOptions().position(pickupCoordinate).icon(BitmapDescriptorFactory.fromResource(R.drawable.a_map_marker));
        pickupMark = map.addMarker(pickupmarker);
    }

    /**
     * Hides the keyboard, dismisses the dialog if one exists and shows the centre pin. Setting
     * dialogOpened and updateTxt lets the following camera idles write the destination.
     */
    public void closeDialog() {
        AppController.getInstance().
        hideKeyboardFrom(getActivity(), getView());
        dialogOpened=true;
        if (ToLocationD!=null){
            ToLocationD.dismiss();}
        b_map_marker.setVisibility(View.VISIBLE);
        updateTxt=true;
    }
    public void resetMapZoom() {
    }
    /**
     * Shows an offline bar that stays until the user acts on it. With a connection, RETRY repeats
     * the action named by type, compared ignoring case: "getcars" reloads car types, and "geteta"
     * reloads them and asks for a fare. Still offline, it hides loading and shows a new bar with
     * the same arguments.
     */
    private void showSnackBar(final String type, final boolean etacheck) {
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                .setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AppController.getInstance().isOnline()) {
                            if (type.equalsIgnoreCase("getcars")) {
                                carPresnter = new CarsTypesPresenter(getContext(), wheelV);
                            }
                            if (type.equalsIgnoreCase("geteta")) {
                                carPresnter = new CarsTypesPresenter(getContext(), wheelV);
                                mRatePresenter.GetBookingRate(createBookItem(etacheck));
                            }
                        }else{
                            AppController.getInstance().hideDialog();
                            showSnackBar(type,etacheck);
                        }
                    }
                });
        snackbar.setActionTextColor(Color.WHITE);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
}

/*
 * Acts as the process-wide hub that screens reach through getInstance(). onCreate stores the
 * instance and the application context and loads three typefaces from assets; the request queue
 * and the direction helper are created on first use. Screens share the customer, token, booking,
 * driver and flag fields through plain getters and setters that store references as given, with no
 * copying or locking. Ride events come through StartSocketSession, which replaces any earlier
 * socket and reposts each event to the main thread. Ending a trip always goes through endTrip,
 * reached from updateSuccess, endTripWithMessage and setRate.
 */
package com.fensarel.MiTaxi.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.model.Address;
import com.fensarel.MiTaxi.model.Booking;
import com.fensarel.MiTaxi.model.Car;
import com.fensarel.MiTaxi.model.CarType;
import com.fensarel.MiTaxi.model.Card;
import com.fensarel.MiTaxi.model.CustomerPayment;
import com.fensarel.MiTaxi.model.Driver;
import com.fensarel.MiTaxi.model.FullCustomer;
import com.fensarel.MiTaxi.model.HistoryBooking;
import com.fensarel.MiTaxi.model.HistoryDriver;
import com.fensarel.MiTaxi.model.profileObject;
import com.fensarel.MiTaxi.model.socket.SocketCommunication;
import com.fensarel.MiTaxi.model.socket.SocketReciever;
import com.fensarel.MiTaxi.model.socket.newDriver;
import com.fensarel.MiTaxi.model.socketModel;
import com.fensarel.MiTaxi.presenter.interfaces.home.LocationInterface;
import com.fensarel.MiTaxi.presenter.interfaces.home.trips.BookingContract;
import com.fensarel.MiTaxi.view.Home.profile.ProfileFragment;
import com.fensarel.MiTaxi.view.Home.trips.confirmation.ConfirmationRequestTripFragment;
import com.fensarel.MiTaxi.view.components.Location.GMapV2Direction;
import com.fensarel.MiTaxi.view.components.Location.LocationHandler;
import com.fensarel.MiTaxi.view.components.SweetAlert.SweetAlertDialog;
import com.fensarel.MiTaxi.view.components.SweetAlert.SweetProgressDialog;
import com.fensarel.MiTaxi.view.components.dates.DateTime;
import com.fensarel.MiTaxi.view.components.storage.SharedPreferencesManager;
import com.fensarel.MiTaxi.view.login.LoginActivity;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The Application: the request queue, the fonts, the app-wide dialogs and the state the screens
 * share (customer, token, bookings, driver, flags). It also ends a trip for the whole app, as the
 * riding-complete view of the booking presenter.
 */
public class AppController extends Application implements BookingContract.ridingCompleteView,
        LocationInterface {

    /**
     * Set once in onCreate; until the Application has been created, getInstance returns null, so
     * static callers must run after that point.
     */
    private static AppController mInstance;
    /**
     * Application context set in onCreate, so the static ToastMsg and StartSocketSession can use
     * it without any Activity.
     */
    public static Context context;
    /**
     * Static, yet it is written through the instance method setTripCost, so it can be read without
     * getInstance.
     */
    public static String tripCost;
    /**
     * 10 * 60 * 1000 = 600000 ms, the gap that isTenMinutesAhead must strictly exceed.
     */
    private static final long TEN_MINUTES = 10 * 60 * 1000;

    /**
     * Bound to the main looper, so a Runnable posted here runs on the UI thread whatever thread
     * calls post.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RequestQueue mRequestQueue;
    private Typeface roman, medium, heavy;
    private Activity activity;
    /**
     * Never null: it starts empty, and setFragmentName turns null into an empty string.
     */
    private String fragmentName = "";
    /**
     * At most one progress dialog is referenced at a time: showDialog dismisses the previous one
     * first, and hideDialog clears the field, so calling it twice does nothing the second time.
     */
    private SweetProgressDialog progressDialog;
    /**
     * Shared by openDialog and openWaitingDialog; each one closes the current message dialog
     * before it shows a new one.
     */
    private AlertDialog messageDialog;
    private SocketCommunication socket;
    private GMapV2Direction mapV2Direction;
    private LatLng originalLatLANG, myLocation;
    /**
     * Starting map zoom until setLastSavedZoom stores another value.
     */
    private float lastSavedZoom = 15;

    private FullCustomer customer;
    private String token;
    /**
     * All four lists start out empty, not null. setPaymentCards, setAddresses, setAirports and
     * setCarsList replace null with a new empty list, while setPayment stores whatever it is
     * given.
     */
    private ArrayList<CustomerPayment> payment = new ArrayList<CustomerPayment>();
    private ArrayList<Card> paymentCards = new ArrayList<Card>();
    private profileObject paymentProfile;
    private ArrayList<Address> addresses = new ArrayList<Address>();
    private ArrayList<Address> airports = new ArrayList<Address>();
    private ArrayList<Car> cars = new ArrayList<Car>();
    private Booking betaBook;
    private HistoryBooking historyBook;
    private Driver driver;
    private HistoryDriver hdriver;
    private newDriver nDriver;
    private CarType car, historycar;
    private socketModel socketmodel;
    private DateTime dateTime;
    private boolean scheduleTrip, helpdesk, showLoading;
    private Fragment currentFragment;
    private ProfileFragment profileFragment;
    private ConfirmationRequestTripFragment confirmationFragment;

    /**
     * Reachable both directly and through getBook/setBook. endTrip treats a non-null value as an
     * active trip, and only then does it navigate.
     */
    public Booking book;
    /**
     * Points at this instance, so ridingCompleteView callbacks sent through it land in
     * updateSuccess and updateError here.
     */
    public BookingContract.ridingCompleteView mView = this;
    /**
     * endTrip resets intrip and WaitinForDriver to false and ishome to true.
     */
    public boolean ishome = true, intrip, isBack, isBackRequest, WaitinForDriver;
    /**
     * editValue starts as "new" and is replaced only through type().
     */
    public String editValue = "new", eta = "", historyeta = "", rate = "0";
    public String driver_car_id, driver_car_name, historydriver_car_id, historydriver_car_name;
    public int dimention;
    public ArrayList<Booking> scheduled = new ArrayList<Booking>();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        context = getApplicationContext();
        roman = Typeface.createFromAsset(getAssets(), "fonts/Roman.ttf");
        medium = Typeface.createFromAsset(getAssets(), "fonts/Medium.ttf");
        heavy = Typeface.createFromAsset(getAssets(), "fonts/Heavy.ttf");
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Lazily creates a single Volley queue on the application context, so the queue is not tied to
     * the lifetime of any Activity.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag becomes "AppController", so every request carries a tag that
        // Volley's cancelAll can match.
        req.setTag(TextUtils.isEmpty(tag) ? "AppController" : tag);
        getRequestQueue().add(req);
    }

    public boolean isOnline() {
        return isNetworkStatusAvialable(this);
    }

    /**
     * Returns true only when there is an active network and it reports connected. A missing
     * ConnectivityManager or no active network both give false.
     */
    public boolean isNetworkStatusAvialable(Context con) {
        ConnectivityManager manager = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // Fonts: Roman is the regular and book face, Heavy the black one.
    public Typeface getRegular() {
        return roman;
    }

    public void setRomanFont(TextView view) {
        setFont(view, roman);
    }

    public void setBookFont(TextView view) {
        setFont(view, roman);
    }

    public void setMediumFont(TextView view) {
        setFont(view, medium);
    }

    public void setHeavyFont(TextView view) {
        setFont(view, heavy);
    }

    public void setBlackFont(TextView view) {
        setFont(view, heavy);
    }

    /**
     * Ignores a null view, so callers can pass findViewById results without checking them first.
     */
    private void setFont(TextView view, Typeface typeface) {
        if (view != null) {
            view.setTypeface(typeface);
        }
    }

    /**
     * Static and backed by the application context, so it works without an Activity; a null
     * message is dropped.
     */
    public static void ToastMsg(String msg) {
        if (msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the view only for its window token; with a null view nothing happens.
     */
    public static void hideKeyboardFrom(Context con, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) con.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showKeyBoardForm(Activity a, View view) {
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** The one progress dialog of the app, shown over the given screen. */
    public void showDialog(Context con) {
        // Dismisses any earlier progress dialog first, so an older one is not left showing with no
        // reference to it.
        hideDialog();
        progressDialog = new SweetProgressDialog(con, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.AccentColor));
        progressDialog.setTitleText(getResources().getString(R.string.loding_progress_message));
        // Back cannot cancel it, so every showDialog must be paired with a hideDialog on both the
        // success and the failure path, as ProfileFragment's callbacks do.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showDialog starts fresh.
        progressDialog = null;
    }

    public void openDialog(String title, String msg, Activity a) {
        closeDialog();
        // A positive button with a null listener just dismisses the dialog when pressed.
        messageDialog = new AlertDialog.Builder(a).setTitle(title).setMessage(msg)
                .setPositiveButton(R.string.ok, null).show();
    }

    /** The driver-is-waiting notice; once confirmed it is not shown again for this trip. */
    public void openWaitingDialog(String title, String msg, final Activity a) {
        closeDialog();
        // Not cancelable, so pressing OK is the only way to close it, and OK is the only path that
        // writes the preference.
        messageDialog = new AlertDialog.Builder(a).setTitle(title).setMessage(msg).setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the Activity passed in as the preferences context and stores false
                        // under the waiting-confirmation key.
                        SharedPreferencesManager.getInstance(a).setBoolean(
                                getResources().getString(R.string.waiting_confirmation_ok_pref), false);
                    }
                }).show();
    }

    public void closeDialog() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        messageDialog = null;
    }

    /** Another login took this account: the saved login is cleared and the user goes to Login. */
    public void showAnotherUserLoggedIn(Context con, String msg) {
        // The progress dialog is hidden before leaving, so it is not left attached to the old
        // screen.
        hideDialog();
        ToastMsg(msg);
        SharedPreferencesManager prefs = SharedPreferencesManager.getInstance(con);
        prefs.setBoolean(getResources().getString(R.string.saveLogin_pref), false);
        prefs.setString(getResources().getString(R.string.username_pref), "");
        prefs.setString(getResources().getString(R.string.password_pref), "");
        // The booking is dropped and the ride-event socket closed before navigating, so no trip
        // state or event carries into the login screen.
        setBook(null);
        closeSocketSeesion();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is required because this starts an Activity from the Application context.
        // CLEAR_TASK removes every existing screen, so Back cannot return into the signed-out
        // session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void openMyLocation() {
        // Passes this Application as the LocationInterface, so fixes arrive in locationDidUpdate
        // and locationDidFail below.
        new LocationHandler(this, this).startTracking(true);
    }

    @Override
    public void locationDidUpdate(Location location) {
        // Each fix overwrites both points. setMyLocation can later move myLocation on its own,
        // while originalLatLANG keeps the last device fix.
        originalLatLANG = new LatLng(location.getLatitude(), location.getLongitude());
        myLocation = originalLatLANG;
    }

    @Override
    public void locationDidFail() {
    }

    /** Joins the ride events; the receiver gets them on the main thread, as it changes screens. */
    public void StartSocketSession(final SocketReciever receiver) {
        // Any earlier socket is closed first, so only one SocketCommunication is held at a time.
        closeSocketSeesion();
        socket = new SocketCommunication(context, new SocketReciever() {
            @Override
            public void GetSocketResponse(final String status, final JSONObject response) {
                // status and response are captured as finals and delivered later on the main
                // looper, so the receiver runs after this callback returns, not inside it.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        receiver.GetSocketResponse(status, response);
                    }
                });
            }
        });
    }

    /**
     * Does nothing when no socket is held; otherwise it disconnects and clears the field, so a
     * second call is a no-op.
     */
    public void closeSocketSeesion() {
        if (socket != null) {
            socket.socketDisconnect();
            socket = null;
        }
    }

    /** Booked more than ten minutes ahead counts as a scheduled trip. */
    public boolean checkIntervalGreaterThanTenMin(String date, String time, String currentDate, String currentTime) {
        // Joins date and time with a space and parses them with the full date pattern plus the
        // hours-minutes-seconds pattern.
        return isTenMinutesAhead(date + " " + time,
                getString(R.string.fullDateFormat) + " " + getString(R.string.hourMuintesSecondFormat),
                currentDate, currentTime);
    }

    public boolean checkIntervalGreaterThanTenMin(String dateTime, String currentDate, String currentTime) {
        // Variant for one combined string, parsed with a comma between the interval date and time
        // patterns.
        return isTenMinutesAhead(dateTime,
                getString(R.string.desiredDateFormatinterval) + "," + getString(R.string.desiredTimeFormatInterval),
                currentDate, currentTime);
    }

    /**
     * Parses the booking with the given pattern and the current moment with the full date plus
     * hour-minute pattern, then compares milliseconds. The gap must be strictly greater than
     * TEN_MINUTES: a booking 600000 ms after now gives false, and 600001 ms gives true. A booking
     * in the past gives a negative gap, so false.
     */
    private boolean isTenMinutesAhead(String dateTime, String pattern, String currentDate, String currentTime) {
        try {
            Date booked = new SimpleDateFormat(pattern).parse(dateTime);
            Date now = new SimpleDateFormat(getString(R.string.fullDateFormat) + " "
                    + getString(R.string.hourMuinteFormat)).parse(currentDate + " " + currentTime);
            return booked.getTime() - now.getTime() > TEN_MINUTES;
        } catch (ParseException e) {
            // Any unparseable input counts as not more than ten minutes ahead, so the booking is
            // not treated as scheduled.
            return false;
        }
    }

    /** Ends the current trip and shows the request screen again. */
    private void endTrip() {
        // Both dialogs and the socket are torn down before the flags change, so no dialog or ride
        // event outlives the trip.
        closeDialog();
        hideDialog();
        closeSocketSeesion();
        intrip = false;
        WaitinForDriver = false;
        ishome = true;
        // With book already null the flags are still reset, but no navigation happens.
        if (book != null) {
            setBook(null);
            // Navigation runs only from a live Activity registered through setActivity; with none,
            // or one that is finishing, the booking is still cleared.
            if (activity != null && !activity.isFinishing()) {
                UIManager.startMainActivity(activity);
            }
        }
    }

    @Override
    public void updateSuccess(String message) {
        // Success callback from the booking presenter; the message text is not shown, and the trip
        // simply ends.
        endTrip();
    }

    public void endTripWithMessage(String msg) {
        ToastMsg(msg);
        endTrip();
    }

    public void setRate(String rating, AlertDialog completeDialog) {
        // Dismisses the completion dialog only if it is still up, then ends the trip.
        if (completeDialog != null && completeDialog.isShowing()) {
            completeDialog.dismiss();
        }
        endTrip();
    }

    @Override
    public void updateError(String error) {
        // Errors only raise a toast; the trip state and flags stay as they were.
        ToastMsg(error);
    }

    @Override
    public void updateError(String errorMessage, String bookingId) {
        ToastMsg(errorMessage);
    }

    public GMapV2Direction getMapV2Direction() {
        // Created on first request and reused after that.
        if (mapV2Direction == null) {
            mapV2Direction = new GMapV2Direction();
        }
        return mapV2Direction;
    }

    public void type(String t) {
        // Replaces editValue, which starts as "new".
        editValue = t;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity a) {
        activity = a;
    }

    public String getFragmentName() {
        return fragmentName;
    }

    public void setFragmentName(String name) {
        fragmentName = name == null ? "" : name;
    }

    public void setCurrentFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    public FullCustomer getCustomer() {
        return customer;
    }

    public void setCustomer(FullCustomer c) {
        customer = c;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String t) {
        token = t;
    }

    public ArrayList<CustomerPayment> getPayment() {
        return payment;
    }

    public void setPayment(ArrayList<CustomerPayment> p) {
        payment = p;
    }

    public ArrayList<Card> getPaymentCards() {
        return paymentCards;
    }

    public void setPaymentCards(ArrayList<Card> cards) {
        paymentCards = cards == null ? new ArrayList<Card>() : cards;
    }

    public profileObject getPaymentProfile() {
        return paymentProfile;
    }

    public void setPaymentProfile(profileObject p) {
        paymentProfile = p;
    }

    public ArrayList<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(ArrayList<Address> a) {
        addresses = a == null ? new ArrayList<Address>() : a;
    }

    public ArrayList<Address> getAirports() {
        return airports;
    }

    public void setAirports(ArrayList<Address> a) {
        airports = a == null ? new ArrayList<Address>() : a;
    }

    public ArrayList<Car> getAppCars() {
        return cars;
    }

    public void setCarsList(ArrayList<Car> c) {
        cars = c == null ? new ArrayList<Car>() : c;
    }

    public void setCar(CarType c) {
        car = c;
    }

    public void setHistorycar(CarType c) {
        historycar = c;
    }

    public Booking getBook() {
        return book;
    }

    public void setBook(Booking b) {
        book = b;
    }

    public Booking getBetaBook() {
        return betaBook;
    }

    public void setBetaBook(Booking b) {
        betaBook = b;
    }

    public HistoryBooking getHistoryBook() {
        return historyBook;
    }

    public void setHistoryBook(HistoryBooking b) {
        historyBook = b;
    }

    public Driver getDriver() {
        return driver;
    }

    public void setDriver(Driver d) {
        driver = d;
    }

    public HistoryDriver getHdriver() {
        return hdriver;
    }

    public void setHdriver(HistoryDriver d) {
        hdriver = d;
    }

    public void setnDriver(newDriver d) {
        nDriver = d;
    }

    public socketModel getSocketmodel() {
        return socketmodel;
    }

    public void setSocketmodel(socketModel s) {
        socketmodel = s;
    }

    public void setDateTime(DateTime d) {
        dateTime = d;
    }

    /**
     * Writes the static tripCost shared across the app.
     */
    public void setTripCost(String cost) {
        tripCost = cost;
    }

    public boolean isScheduleTrip() {
        return scheduleTrip;
    }

    public void setScheduleTrip(boolean b) {
        scheduleTrip = b;
    }

    public boolean isHelpdesk() {
        return helpdesk;
    }

    public void setHelpdesk(boolean b) {
        helpdesk = b;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean b) {
        showLoading = b;
    }

    public LatLng getOriginalLatLANG() {
        return originalLatLANG;
    }

    public LatLng getMyLocation() {
        return myLocation;
    }

    public void setMyLocation(LatLng l) {
        myLocation = l;
    }

    public float getLastSavedZoom() {
        return lastSavedZoom;
    }

    public void setLastSavedZoom(float z) {
        lastSavedZoom = z;
    }

    public ProfileFragment getProfileFragment() {
        return profileFragment;
    }

    public void setProfileFragment(ProfileFragment p) {
        profileFragment = p;
    }

    public ConfirmationRequestTripFragment getConfirmationFragment() {
        return confirmationFragment;
    }

    public void setConfirmationFragment(ConfirmationRequestTripFragment c) {
        confirmationFragment = c;
    }
}

/*
 * Shows a customer's taxi trip while it runs: a map with pickup, destination and driver markers
 * plus a route line, a header with the confirmation number, and a child screen that switches
 * between waiting and en-route panels. Socket events come into GetSocketResponse. A "ridestatus"
 * event updates the stored booking status and calls openRouteScreen, which picks the title, panels
 * and child screen for that status. Driver-position events move or create the driver marker and
 * reframe the map through moveToPlace, which redraws every marker and requests a route that comes
 * back in gMapV2DRoute. A 20-second repeating timer arms a one-shot flag and starts location
 * tracking, and locationDidUpdate posts one customer fix per tick while sendLocation is on.
 * Booking, driver, ETA, rating and the intrip flag are shared through the AppController singleton,
 * and presenter results come back through the contract callbacks at the end of the class.
 */
package com.fensarel.MiTaxi.view.Home.trips.tripProcess;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.fensarel.MiTaxi.BuildConfig;
import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.model.Booking;
import com.fensarel.MiTaxi.model.Driver;
import com.fensarel.MiTaxi.model.socket.SocketReciever;
import com.fensarel.MiTaxi.model.socket.newDriver;
import com.fensarel.MiTaxi.model.socketModel;
import com.fensarel.MiTaxi.presenter.interfaces.home.LocationMainInterface;
import com.fensarel.MiTaxi.presenter.interfaces.home.RouteInterface;
import com.fensarel.MiTaxi.presenter.interfaces.home.trips.BookingContract;
import com.fensarel.MiTaxi.presenter.interfaces.home.trips.TripContract;
import com.fensarel.MiTaxi.presenter.presenters.home.trips.BookingPresenter;
import com.fensarel.MiTaxi.presenter.presenters.home.trips.TripsPresenter;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.BaseFensarelFragment;
import com.fensarel.MiTaxi.view.Config;
import com.fensarel.MiTaxi.view.Home.trips.TaxiRoute.TaxiEnRouteFragment;
import com.fensarel.MiTaxi.view.UIManager;
import com.fensarel.MiTaxi.view.components.Location.GMapV2Direction;
import com.fensarel.MiTaxi.view.components.Location.LocationUtil.LocationHandlerMain;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * One object receives click, socket, route, presenter and location callbacks, so every handler
 * below shares the same fields and map.
 */
public class TripFragment extends BaseFensarelFragment implements View.OnClickListener, SocketReciever, RouteInterface, TripContract.tripView, BookingContract.tripView, LocationMainInterface {
	/**
	 * Static, so it is shared across instances; openDialog replaces it each time the trip
	 * completes.
	 */
	public static BookingCompleteDilaog dialog;
	/**
	 * Static, but reassigned on every onCreateView; openRouteScreen and openNewDriver write to it
	 * through the class name from UI-thread runnables.
	 */
	static TextView tripTitle;
	Booking book;
	LatLngBounds.Builder boundscoordinates;
	CameraUpdate camerauodate;
	RelativeLayout cancelTrip;
	private RelativeLayout cancelTrip2;
	private TextView cancel_stat_2;
	private TextView cancel_tuype_txt;
	private RelativeLayout containerLayout;
	private CoordinatorLayout coordinatorLayout;
	MarkerOptions destinationmarker;
	MarkerOptions drivermarker;
	/**
	 * Holds the last position from a sendLocationToCustomer event in a field, because the
	 * UI-thread runnable that moves the marker reads it later.
	 */
	private LatLng dummyLocation;
	RelativeLayout editTrip;
	private TextView edit_tuype_txt;
	TaxiEnRouteFragment routeFragment;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	LinearLayout headerLayout;
	LocationMainInterface loc;
	private LocationHandlerMain locHandler;
	private Handler uploadHandler;
	private BookingPresenter mBookingPresnter;
	private TripsPresenter mPresnter;
	GoogleMap map;
	private GMapV2Direction mapDirections;
	/**
	 * Car arrow used by drawArrow; it is created on the first call and only moved afterwards.
	 */
	private Marker marker;
	ImageView menu;
	MarkerOptions pickupmarker;
	MarkerOptions position1;
	MarkerOptions position2;
	String status;
	TextView tripHeader;
	private TextView tripHeader_number;
	LinearLayout trip_update_state;
	private LinearLayout trip_update_state2;
	View view;
	/**
	 * Tags from Config name the child screens, so later lookups with findFragmentByTag find the
	 * same fragments that the transactions added.
	 */
	String waitTag = Config.waitingTag;
	String routeTag = Config.routeTag;
	String complete = Config.completeTag;
	String confirmed = Config.confirmedTag;
	/**
	 * The first currentLocation call draws the route, and later calls only move the arrow and the
	 * camera.
	 */
	boolean isRouteDrawn = false;
	/**
	 * Set by a "bookingcanceled" event so that a later "bookingdead" ends the trip through
	 * updateSuccess instead of the cancel message.
	 */
	boolean canceleed = false;
	/**
	 * True while the status is CallOut or WFP, and false for POB and Completed; it gates
	 * locationDidUpdate.
	 */
	private boolean sendLocation = false;
	int stepsCount = 0;
	/**
	 * Becomes true once a ride status is known; after that, driver events stop reopening the
	 * confirmed waiting screen through openNewDriver.
	 */
	boolean gotride = false;
	/**
	 * Handle of the driver marker on the map; while it is non-null, driver events only move it
	 * instead of adding a new one.
	 */
	Marker driverCar = null;
	boolean eventNotCome = true;
	boolean openDialogScreen = false;
	/**
	 * One-shot flag: the timer sets it and locationDidUpdate clears it after sending, so at most
	 * one fix is posted per tick.
	 */
	boolean tosend = false;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			this.view = inflater.inflate(R.layout.view_trip_process_fragment, container, false);
		} catch (InflateException e) {

		}

		// Views are looked up only after the layout is inflated; every findViewById below depends
		// on this.view being set.
		this.coordinatorLayout = (CoordinatorLayout) this.view.findViewById(R.id.coordinatorLayout);
		// Keeps the soft keyboard hidden while the trip screen is shown.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		AppController.getInstance().setFragmentName("TripFragment");
		this.mPresnter = new TripsPresenter(getActivity(), this);
		this.mBookingPresnter = new BookingPresenter(getActivity(), this);
		this.locHandler = new LocationHandlerMain(getActivity(), this);
		// Created on the thread running onCreateView, so the repeating runnable runs on that
		// thread's looper.
		this.uploadHandler = new Handler();
		// Repeats every 20 seconds, until the fragment is destroyed
		this.uploadHandler.postDelayed(new Runnable() {
			public void run() {
				// tosend is armed before tracking starts, so the next location fix that arrives is
				// the one that gets posted.
				TripFragment.this.tosend = true;
				TripFragment.this.sendCustomerLocation();
				// The runnable reposts itself; onDestroy removes every pending callback, which
				// ends the cycle.
				TripFragment.this.uploadHandler.postDelayed(this, 20000);
			}
		}, 20000);
		((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.trip_mapfragment)).getMapAsync(new OnMapReadyCallback() {
			public void onMapReady(GoogleMap googleMap) {
				TripFragment.this.map = googleMap;
				// When the map becomes ready, it frames pickup and destination only, with no
				// driver point; book is read here but assigned from AppController further down in
				// this method.
				if (TripFragment.this.book != null) {
					if (TripFragment.this.book.fromlocation != null && TripFragment.this.book.fromlocation.coordinate != null && TripFragment.this.book.tolocation != null && TripFragment.this.book.tolocation.coordinate != null) {
						TripFragment.this.moveToPlace(TripFragment.this.book.fromlocation.coordinate, TripFragment.this.book.tolocation.coordinate, null);
					}
				}
			}
		});
		// Marks the app as in a trip; openDialog, the edit button and onDestroy clear it again.
		AppController.getInstance().intrip = true;
		this.book = AppController.getInstance().getBook();
		this.mapDirections = AppController.getInstance().getMapV2Direction();
		this.headerLayout = (LinearLayout) this.view.findViewById(R.id.headerLayout);
		this.containerLayout = (RelativeLayout) this.view.findViewById(R.id.container_lay);
		tripTitle = (TextView) this.view.findViewById(R.id.tripTitle);
		this.tripHeader = (TextView) this.view.findViewById(R.id.tripHeader);
		this.cancel_tuype_txt = (TextView) this.view.findViewById(R.id.cancel_tuype_txt);
		this.edit_tuype_txt = (TextView) this.view.findViewById(R.id.edit_tuype_txt);
		this.cancel_stat_2 = (TextView) this.view.findViewById(R.id.cancel_stat_2);
		this.tripHeader_number = (TextView) this.view.findViewById(R.id.tripHeader_number);
		AppController.getInstance().setMediumFont(this.cancel_tuype_txt);
		AppController.getInstance().setMediumFont(this.cancel_stat_2);
		AppController.getInstance().setMediumFont(this.edit_tuype_txt);
		AppController.getInstance().setBlackFont(this.tripHeader);
		AppController.getInstance().setHeavyFont(this.tripHeader_number);
		this.menu = (ImageView) this.view.findViewById(R.id.menu);
		this.trip_update_state = (LinearLayout) this.view.findViewById(R.id.trip_update_state);
		this.trip_update_state2 = (LinearLayout) this.view.findViewById(R.id.trip_update_state2);
		this.cancelTrip = (RelativeLayout) this.view.findViewById(R.id.cancelTrip);
		this.cancelTrip2 = (RelativeLayout) this.view.findViewById(R.id.cancelTrip2);
		this.editTrip = (RelativeLayout) this.view.findViewById(R.id.editTrip);
		this.editTrip.setOnClickListener(this);
		this.cancelTrip.setOnClickListener(this);
		this.cancelTrip2.setOnClickListener(this);
		this.fragmentManager = getFragmentManager();
		Log.i("getActivity====", "" + getActivity());
		// Hands this fragment, as the SocketReciever, to the socket session, so events arrive in
		// GetSocketResponse.
		AppController.getInstance().StartSocketSession(this);
		AppController.getInstance().setMediumFont(tripTitle);
		// A booking that already carries CallOut, WFP, POB or Completed goes straight to its route
		// screen; anything else, including a missing booking, shows the requesting screen.
		if (!openSelectedScreen()) {
			openWaitingScreen(true);
		}

		return this.view;
	}

	/**
	 * Reloads the booking each time the fragment resumes and reapplies any non-empty status. A
	 * status outside the four known ones reaches the final else branch, which shows the header and
	 * menu but swaps no child screen.
	 */
	public void onResume() {
		super.onResume();
		AppController.getInstance().setFragmentName("TripFragment");
		this.book = AppController.getInstance().getBook();
		if (this.book != null && this.book.ride_status != null && !this.book.ride_status.equalsIgnoreCase("")) {
			openRouteScreen(this.book.ride_status);
		}
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		AppController.hideKeyboardFrom(getActivity(), getView());
	}

	/**
	 * Returns true only when it has opened a route screen for one of the four listed statuses. A
	 * null or empty status, or a null booking, returns false so the caller shows the waiting
	 * screen.
	 */
	public boolean openSelectedScreen() {
		if (this.book != null) {
			if (this.book.ride_status == null || this.book.ride_status.equalsIgnoreCase("")) {
				return false;
			}
			if (this.book.ride_status.equalsIgnoreCase("CallOut") || this.book.ride_status.equalsIgnoreCase("WFP") || this.book.ride_status.equalsIgnoreCase("POB") || this.book.ride_status.equalsIgnoreCase("Completed")) {
				this.gotride = true;
				openRouteScreen(this.book.ride_status);
				return true;
			}
		}
		return false;
	}

	/**
	 * noTConfirmed true shows the requesting screen (or the confirmed title for a scheduled trip),
	 * with the menu visible and a normal commit. false shows the confirmed screen with the menu
	 * hidden and uses commitAllowingStateLoss, since that path is reached from socket events. Any
	 * exception is only logged.
	 */
	public void openWaitingScreen(boolean noTConfirmed) {
		try {
			this.fragmentTransaction = this.fragmentManager.beginTransaction();
			WaitingForDriverFragment fragment = new WaitingForDriverFragment();
			// The waiting screen receives the inverse of the argument, which means "confirmed".
			WaitingForDriverFragment.setData(!noTConfirmed);
			if (noTConfirmed) {
				if (AppController.getInstance().isScheduleTrip()) {
					tripTitle.setText(getActivity().getResources().getString(R.string.trip_confirmed_title));
				} else {
					tripTitle.setText(getActivity().getResources().getString(R.string.requestng));
				}
				this.menu.setVisibility(View.VISIBLE);
				this.fragmentTransaction.replace(R.id.frag_layout, fragment, this.waitTag).addToBackStack(this.waitTag);
				// The requesting screen is tagged waitTag and the confirmed screen confirmedTag, so
				// both can be found later by tag.
				this.fragmentTransaction.commit();
			} else {
				tripTitle.setText(getActivity().getResources().getString(R.string.trip_confirmed_title));
				this.menu.setVisibility(View.INVISIBLE);
				this.fragmentTransaction.replace(R.id.frag_layout, fragment, this.confirmed).addToBackStack(this.confirmed);
				this.fragmentTransaction.commitAllowingStateLoss();
			}
			// The trip number is filled only when a stored booking with a confirmation number
			// exists; otherwise the header keeps its previous text.
			if (!(AppController.getInstance().getBook() == null || AppController.getInstance().getBook().confirmation_no == null)) {
				this.tripHeader.setText(getResources().getString(R.string.trip_number));
				this.tripHeader_number.setText(AppController.getInstance().getBook().confirmation_no);
				this.tripHeader_number.invalidate();
				this.tripHeader.invalidate();
			}
		} catch (Exception e) {
			Log.e("exception", e.toString());
		}
	}

	/**
	 * Selects the title, panels and child screen for a ride status. If the fragment is not
	 * attached yet, it retries every second on the main looper until getActivity is non-null, then
	 * runs all view work on the UI thread.
	 */
	public void openRouteScreen(final String status) {
		if (getActivity() == null) {
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				public void run() {
					TripFragment.this.openRouteScreen(status);
				}
			}, 1000);
			return;
		}

		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				TripFragment.this.tripHeader.setText(TripFragment.this.getResources().getString(R.string.trip_number));
				TripFragment.this.tripHeader_number.setText(AppController.getInstance().getBook().confirmation_no);
				TripFragment.this.tripHeader.invalidate();
				TripFragment.this.tripHeader_number.invalidate();
				// The rating is requested again on every status change; the result arrives in
				// getDriverRateSuccefully.
				TripFragment.this.mBookingPresnter.GetDriverRate();
				// CallOut shows the en-route title, the first action panel with cancel and edit,
				// and the en-route child screen; it does not reframe the map.
				if (status.equalsIgnoreCase("CallOut")) {
					TripFragment.this.sendLocation = true;
					TripFragment.this.stepsCount = TripFragment.this.stepsCount + 1;
					try {
						TripFragment.tripTitle.setText(TripFragment.this.getResources().getString(R.string.trip_enroute_message));
						TripFragment.tripTitle.invalidate();
					} catch (Exception e) {
						Log.i("title exception", e.getMessage().toString());
					}
					TripFragment.this.trip_update_state.setVisibility(View.VISIBLE);
					TripFragment.this.trip_update_state.invalidate();
					TripFragment.this.trip_update_state2.setVisibility(View.GONE);
					TripFragment.this.trip_update_state2.invalidate();
					TripFragment.this.updateContainerLayoutWeight(TripFragment.this.containerLayout, 10.0f);
					UIManager.openTaxiEnRouteFragment(TripFragment.this, TripFragment.this.routeTag);
				} else {
					TripFragment.this.sendLocation = true;
					TripFragment.this.stepsCount = TripFragment.this.stepsCount + 1;
					TripFragment.this.trip_update_state.setVisibility(View.VISIBLE);
					TripFragment.this.trip_update_state.invalidate();
					if (!status.equalsIgnoreCase("CallOut")) {
						TripFragment.this.menu.setVisibility(View.VISIBLE);
					}
					TripFragment.this.tripHeader.setText(TripFragment.this.getResources().getString(R.string.trip_number));
					TripFragment.this.tripHeader_number.setText(AppController.getInstance().getBook().confirmation_no);
					TripFragment.this.tripHeader.invalidate();
					TripFragment.this.tripHeader_number.invalidate();
					if (status.equalsIgnoreCase("WFP")) {
						TripFragment.this.sendLocation = true;
						try {
							TripFragment.tripTitle.setText(TripFragment.this.getResources().getString(R.string.trip_waiting_message));
							TripFragment.tripTitle.invalidate();
							TripFragment.this.trip_update_state.setVisibility(View.VISIBLE);
							TripFragment.this.trip_update_state.invalidate();
							TripFragment.this.trip_update_state2.setVisibility(View.GONE);
							TripFragment.this.trip_update_state2.invalidate();
							TripFragment.this.updateContainerLayoutWeight(TripFragment.this.containerLayout, 10.0f);
						} catch (Exception e) {
							Log.i("title exception", e.getMessage().toString());
						}
						UIManager.openTaxiEnRouteFragment(TripFragment.this, TripFragment.this.routeTag);
					} else if (status.equalsIgnoreCase("POB")) {
						TripFragment.this.sendLocation = false;
						TripFragment.this.stepsCount = TripFragment.this.stepsCount + 1;
						TripFragment.this.trip_update_state = (LinearLayout) TripFragment.this.view.findViewById(R.id.trip_update_state);
						TripFragment.this.trip_update_state2 = (LinearLayout) TripFragment.this.view.findViewById(R.id.trip_update_state2);
						TripFragment.this.trip_update_state.setVisibility(View.GONE);
						TripFragment.this.trip_update_state.invalidate();
						TripFragment.this.trip_update_state2.setVisibility(View.GONE);
						TripFragment.this.trip_update_state2.invalidate();
						TripFragment.this.updateContainerLayoutWeight(TripFragment.this.containerLayout, 9.0f);
						UIManager.openTaxiEnRouteFragment(TripFragment.this, TripFragment.this.routeTag);
						try {
							TripFragment.tripTitle.setText(TripFragment.this.getResources().getString(R.string.trip_ontrip_message));
							TripFragment.tripTitle.invalidate();
						} catch (Exception e) {
							Log.i("title exception", e.getMessage().toString());
						}
					} else if (status.equalsIgnoreCase("Completed")) {
						TripFragment.this.sendLocation = false;
						TripFragment.this.stepsCount = TripFragment.this.stepsCount + 1;
						TripFragment.tripTitle.setText(TripFragment.this.getResources().getString(R.string.trip_completeing_thanks_messgae));
						TripFragment.tripTitle.invalidate();
						TripFragment.this.trip_update_state.setVisibility(View.GONE);
						TripFragment.this.trip_update_state.invalidate();
						TripFragment.this.trip_update_state2.setVisibility(View.GONE);
						TripFragment.this.trip_update_state2.invalidate();
						TripFragment.this.updateContainerLayoutWeight(TripFragment.this.containerLayout, 9.0f);
						if (AppController.getInstance().isOnline()) {
							AppController.getInstance().showDialog(TripFragment.this.getActivity());
							TripFragment.this.mPresnter.GetSummary();
						} else {
							TripFragment.this.showSnackBar("GetSummary");
						}
					}
					// Reframes only when the stored driver has both coordinates and the booking
					// has both locations. An unparsable value, such as lat "12.5" with lng "x",
					// throws NumberFormatException, and the reframe is skipped without any
					// message.
					try {
						if (!(AppController.getInstance().getDriver() == null || AppController.getInstance().getDriver().lat == null || AppController.getInstance().getDriver().lng == null || TripFragment.this.book == null || TripFragment.this.book.fromlocation == null)) {
							if (!(TripFragment.this.book.fromlocation.coordinate == null || TripFragment.this.book.tolocation == null || TripFragment.this.book.tolocation.coordinate == null)) {
								TripFragment.this.moveToPlace(TripFragment.this.book.fromlocation.coordinate, TripFragment.this.book.tolocation.coordinate, new LatLng(Double.parseDouble(AppController.getInstance().getDriver().lat), Double.parseDouble(AppController.getInstance().getDriver().lng)));
							}
						}
					} catch (NumberFormatException e) {
					}
				}
			}
		});
	}

	/**
	 * Clears the in-trip flag before it shows the completion dialog. The activity is registered
	 * with AppController only when the fragment is still attached.
	 */
	public void openDialog() {
		if (getActivity() != null) {
			AppController.getInstance().setActivity(getActivity());
		}
		AppController.getInstance().intrip = false;
		dialog = new BookingCompleteDilaog(getActivity(), this);
		dialog.openDialog();
	}

	/**
	 * Edit leaves the trip screen for the second trip screen in "edit" mode. Either cancel button
	 * asks for confirmation before anything is sent.
	 */
	public void onClick(View v) {
		if (v == this.editTrip) {
			AppController.getInstance().WaitinForDriver = false;
			AppController.getInstance().closeDialog();
			AppController.getInstance().intrip = false;
			UIManager.openSecondTripFragment(this, "edit", Config.edittag, AppController.getInstance().isScheduleTrip());
			AppController.getInstance().type("edit");
			return;
		}
		if (v == this.cancelTrip || v == this.cancelTrip2) {
			AppController.getInstance().WaitinForDriver = false;
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert.setMessage(getResources().getString(R.string.trip_delete_trip_title));
			alert.setPositiveButton(getResources().getString(R.string.trip_delete_trip_confirm_button), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Online sends the cancellation and shows a progress dialog, and the result
					// arrives in cancelTripSuccefully or cancelTripError. Offline shows the retry
					// snackbar instead.
					if (AppController.getInstance().isOnline()) {
						TripFragment.this.mBookingPresnter.CancelBooking(AppController.getInstance().getBook().bookingID);
						AppController.getInstance().showDialog(TripFragment.this.getActivity());
						return;
					}
					TripFragment.this.showSnackBar("cancel");
				}
			});
			alert.setNegativeButton(getResources().getString(R.string.trip_delete_trip_cancel_button), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			alert.show();
		}
	}

	private void showSnackBar(final String type) {
		// The bar stays until RETRY is tapped. Only the types "cancel" and "GetSummary" do anything.
		Snackbar snackbar = Snackbar.make(this.coordinatorLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
			public void onClick(View view) {
				// A retry while still offline hides any progress dialog and shows a fresh snackbar
				// of the same type, so the prompt comes back until the connection returns.
				if (AppController.getInstance().isOnline()) {
					if (type.equalsIgnoreCase("cancel")) {
						TripFragment.this.mBookingPresnter.CancelBooking(AppController.getInstance().getBook().bookingID);
						AppController.getInstance().showDialog(TripFragment.this.getActivity());
					}
					if (type.equalsIgnoreCase("GetSummary")) {
						AppController.getInstance().showDialog(TripFragment.this.getActivity());
						TripFragment.this.mPresnter.GetSummary();
						return;
					}
					return;
				}
				AppController.getInstance().hideDialog();
				TripFragment.this.showSnackBar(type);
			}
		});
		// White is used for both the action text and the message text.
		snackbar.setActionTextColor(Color.WHITE);
		((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
		snackbar.show();
	}

	/**
	 * Hides the keyboard once more using the view's window token after the activity is created.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}

	/**
	 * Dispatches socket events by name, ignoring case: ridestatus, newdriver, NewDriverLocation,
	 * bookingcanceled, bookingdead and sendLocationToCustomer; any other name does nothing. A
	 * JSONException at any step ends the handling quietly, and view changes are posted to the UI
	 * thread.
	 */
	public void GetSocketResponse(String event, JSONObject responce) {
		// Any socket event at all clears the waiting-for-driver flag.
		AppController.getInstance().WaitinForDriver = false;
		try {
			this.eventNotCome = false;
			if (event.equalsIgnoreCase("ridestatus")) {
				this.gotride = true;
				// The parsed ride status is stored globally before the screen changes.
				socketModel socketmodel = new socketModel();
				socketmodel.populateRideStatus(responce);
				AppController.getInstance().setSocketmodel(socketmodel);
				Driver driver = new Driver();
				// A stored driver takes precedence. The driver object in this response is read
				// only when none is stored yet, and a missing or unreadable one is ignored.
				if (AppController.getInstance().getDriver() != null) {
					driver = AppController.getInstance().getDriver();
				} else {
					try {
						driver.populateDriver(responce.getJSONObject("driver"));
						AppController.getInstance().setDriver(driver);
					} catch (NullPointerException | JSONException e) {
					}
				}
				// The new status is written into the stored booking and applied through
				// openRouteScreen. Without a stored booking, it is kept only in this.status.
				this.status = responce.getString("status");
				if (AppController.getInstance().getBook() != null) {
					AppController.getInstance().getBook().ride_status = responce.getString("status");
					openRouteScreen(responce.getString("status"));
					return;
				}
				return;
			} else if (!event.equalsIgnoreCase("newdriver")) {
				// Builds a driver from driverDetails, overlays the coordinates from driver_cord,
				// and replaces the stored driver with it.
				if (event.equalsIgnoreCase("NewDriverLocation")) {
					final Driver driver = new Driver();
					driver.populateDriver(responce.getJSONObject("driverDetails"));
					driver.lat = responce.getJSONObject("driver_cord").getString("lat");
					driver.lng = responce.getJSONObject("driver_cord").getString("lng");
					this.mBookingPresnter.GetDriverRate();
					AppController.getInstance().setDriver(driver);
					this.routeFragment = (TaxiEnRouteFragment) getActivity().getSupportFragmentManager().findFragmentByTag(this.routeTag);
					final LatLng driverLocation = new LatLng(Double.parseDouble(responce.getJSONObject("driver_cord").getString("lat")), Double.parseDouble(responce.getJSONObject("driver_cord").getString("lng")));
					// ETA is optional; when present, it is stored globally and pushed to the
					// en-route screen if that screen exists.
					if (responce.has("eta")) {
						try {
							AppController.getInstance().eta = responce.getString("eta");
							this.routeFragment = (TaxiEnRouteFragment) getActivity().getSupportFragmentManager().findFragmentByTag(this.routeTag);
							if (this.routeFragment != null) {
								this.routeFragment.updatETA(AppController.getInstance().eta);
							}
						} catch (Exception e) {
							Log.e("", "" + e);
						}
					}
					// An existing marker is moved at once. A new one is added only while the
					// fragment tagged Config.triptag is visible; moveToPlace below then rebuilds
					// every marker anyway.
					if (this.driverCar != null) {
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								TripFragment.this.driverCar.setPosition(driverLocation);
							}
						});
					} else if (getFragmentManager().findFragmentByTag(Config.triptag).isVisible()) {
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								TripFragment.this.drivermarker = new MarkerOptions().position(driverLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.driver_marker));
								TripFragment.this.driverCar = TripFragment.this.map.addMarker(TripFragment.this.drivermarker);
							}
						});
					}
					Log.i("driver", responce.getJSONObject("driverDetails").toString());
					// The driver was stored just above, so this reframes with the new driver
					// coordinates.
					if (AppController.getInstance().getDriver() != null) {
						moveToPlace(this.book.fromlocation.coordinate, this.book.tolocation.coordinate, new LatLng(Double.parseDouble(AppController.getInstance().getDriver().lat), Double.parseDouble(AppController.getInstance().getDriver().lng)));
					} else {
						moveToPlace(this.book.fromlocation.coordinate, this.book.tolocation.coordinate, null);
					}
					// Until a ride status has been seen, a driver event switches to the confirmed
					// waiting screen through openNewDriver.
					if (!this.gotride) {
						openNewDriver(responce.getJSONObject("driverDetails"));
						return;
					}
					return;
				} else if (event.equalsIgnoreCase("bookingdead") || event.equalsIgnoreCase("bookingcanceled")) {
					if (event.equalsIgnoreCase("bookingcanceled")) {
						this.canceleed = true;
						AppController.getInstance().updateSuccess(null);
						return;
					} else if (event.equalsIgnoreCase("bookingdead")) {
						if (this.canceleed) {
							AppController.getInstance().updateSuccess(null);
							return;
						} else {
							AppController.getInstance().endTripWithMessage(getActivity().getResources().getString(R.string.cancel_trip_msg));
							return;
						}
					} else {
						return;
					}
				} else if (event.equalsIgnoreCase("sendLocationToCustomer")) {
					double mylang = 0.0d;
					double myLat = 0.0d;
					try {
						if (responce.has("lng")) {
							mylang = Double.parseDouble(responce.getString("lng"));
						}
						if (responce.has("lat")) {
							myLat = Double.parseDouble(responce.getString("lat"));
						}
					} catch (Exception e) {
					}
					this.dummyLocation = new LatLng(myLat, mylang);
					if (this.driverCar != null) {
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								TripFragment.this.driverCar.setPosition(TripFragment.this.dummyLocation);
							}
						});
						return;
					} else if (getFragmentManager().findFragmentByTag(Config.triptag).isVisible()) {
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								TripFragment.this.drivermarker = new MarkerOptions().position(TripFragment.this.dummyLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.driver_marker));
								TripFragment.this.driverCar = TripFragment.this.map.addMarker(TripFragment.this.drivermarker);
							}
						});
						return;
					} else {
						return;
					}
				} else {
					return;
				}
			} else {
				// The newdriver payload is parsed into its own model and is not stored as the
				// global driver, so the reframe below uses the coordinates of the previously
				// stored driver.
				final newDriver newdriver = new newDriver();
				newdriver.populatenewDriver(responce);
				this.routeFragment = (TaxiEnRouteFragment) getActivity().getSupportFragmentManager().findFragmentByTag(this.routeTag);
				final LatLng driverLocation = new LatLng(Double.parseDouble(newdriver.lat), Double.parseDouble(newdriver.lng));
				// ETA is updated only when it is non-empty, and on the UI thread, because the
				// en-route screen's views change.
				if (newdriver.eta != null && newdriver.eta.length() > 0) {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							AppController.getInstance().eta = newdriver.eta;
							if (TripFragment.this.routeFragment != null) {
								TripFragment.this.routeFragment.updatETA(AppController.getInstance().eta);
							}
						}
					});
				}
				// The en-route screen is looked up again and asked to refresh its images, if it
				// exists.
				this.routeFragment = (TaxiEnRouteFragment) getActivity().getSupportFragmentManager().findFragmentByTag(this.routeTag);
				try {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							if (TripFragment.this.routeFragment != null) {
								TripFragment.this.routeFragment.updateImages();
							}
						}
					});
				} catch (Exception e) {
					Log.e("", "" + e);
				}
				this.mBookingPresnter.GetDriverRate();
				if (this.driverCar != null) {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							TripFragment.this.driverCar.setPosition(driverLocation);
						}
					});
				} else if (getFragmentManager().findFragmentByTag(Config.triptag).isVisible()) {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							TripFragment.this.drivermarker = new MarkerOptions().position(driverLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.driver_marker));
							TripFragment.this.driverCar = TripFragment.this.map.addMarker(TripFragment.this.drivermarker);
						}
					});
				}
				// If driverDetails is missing, this throws JSONException, so the reframe and
				// openNewDriver are skipped.
				Log.i("driver", responce.getJSONObject("driverDetails").toString());
				if (AppController.getInstance().getDriver() != null) {
					moveToPlace(this.book.fromlocation.coordinate, this.book.tolocation.coordinate, new LatLng(Double.parseDouble(AppController.getInstance().getDriver().lat), Double.parseDouble(AppController.getInstance().getDriver().lng)));
				} else {
					moveToPlace(this.book.fromlocation.coordinate, this.book.tolocation.coordinate, null);
				}
				if (!this.gotride) {
					openNewDriver(responce.getJSONObject("driverDetails"));
					return;
				}
				return;
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Does nothing unless the fragment tagged Config.triptag is visible. The driver is parsed only
	 * for logging. The menu ends visible, although openWaitingScreen(false) hides it first.
	 */
	public void openNewDriver(final JSONObject obj) {
		if (!getFragmentManager().findFragmentByTag(Config.triptag).isVisible()) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				try {
					TripFragment.tripTitle.setText(Html.fromHtml("<html><body>" + TripFragment.this.getActivity().getResources().getString(R.string.trip_confirmed_title) + "<br></body></html>"));
					Driver driver = new Driver();
					Log.i("==dd==", obj.toString());
					driver.populateDriver(obj);
					Log.i("==dd==", driver.toString());
					TripFragment.this.openWaitingScreen(false);
					TripFragment.this.menu.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					Log.i("exception", e.getMessage().toString());
				}
			}
		});
	}

	/**
	 * Hides the progress dialog, then on the UI thread fits the camera to every non-null point.
	 * LatLngBounds.Builder.build() needs at least one point, so all three null throws. If the map
	 * is not ready yet, nothing is drawn.
	 */
	public void moveToPlace(final LatLng pickup, final LatLng destination, final LatLng driverLocation) {
		AppController.getInstance().hideDialog();
		Log.i("draw map1   ", "pick " + pickup + "/des " + destination);
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				TripFragment.this.boundscoordinates = new LatLngBounds.Builder();
				if (pickup != null) {
					TripFragment.this.position1 = new MarkerOptions().position(pickup);
					TripFragment.this.boundscoordinates.include(pickup);
				}
				if (destination != null) {
					TripFragment.this.position2 = new MarkerOptions().position(destination);
					TripFragment.this.boundscoordinates.include(destination);
				}
				if (driverLocation != null) {
					TripFragment.this.boundscoordinates.include(driverLocation);
				}
				// The screen width minus 20 serves as the map width, with 40 less for the height
				// and 11 px padding. For example, a 1080 px screen gives 1060 by 1020.
				int padding = TripFragment.this.getActivity().getWindowManager().getDefaultDisplay().getWidth() - 20;
				TripFragment.this.camerauodate = CameraUpdateFactory.newLatLngBounds(TripFragment.this.boundscoordinates.build(), padding, padding - 40, 11);
				if (TripFragment.this.map != null) {
					// Clearing removes old markers and route lines before everything is redrawn,
					// so repeated calls do not stack markers.
					TripFragment.this.map.clear();
					if (pickup != null) {
						TripFragment.this.pickupmarker = new MarkerOptions().position(pickup).icon(BitmapDescriptorFactory.fromResource(R.drawable.a_map_marker));
						TripFragment.this.map.addMarker(TripFragment.this.pickupmarker);
					}
					if (destination != null) {
						TripFragment.this.destinationmarker = new MarkerOptions().position(destination).icon(BitmapDescriptorFactory.fromResource(R.drawable.b_map_marker));
						TripFragment.this.map.addMarker(TripFragment.this.destinationmarker);
					}
					if (driverLocation != null) {
						TripFragment.this.drivermarker = new MarkerOptions().position(driverLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.driver_marker));
						TripFragment.this.driverCar = TripFragment.this.map.addMarker(TripFragment.this.drivermarker);
					}
					Log.i("draw map2   ", "pick " + String.valueOf(pickup) + "/des " + String.valueOf(destination));
					// A route is requested only when both ends are known; it is drawn later by
					// gMapV2DRoute.
					if (!(pickup == null || destination == null)) {
						TripFragment.this.drawRoute(pickup, destination);
					}
					TripFragment.this.map.animateCamera(TripFragment.this.camerauodate);
				}
			}
		});
	}

	/**
	 * Asynchronous: the directions helper calls back gMapV2DRoute on this fragment.
	 */
	private void drawRoute(LatLng FromLocation, LatLng toLocation) {
		this.mapDirections.getDocument(FromLocation, toLocation, "driving", this);
	}

	/**
	 * Turns the directions document into points and adds one polyline; older lines are removed
	 * only by the next map clear in moveToPlace.
	 */
	public void gMapV2DRoute(Document doc) {
		ArrayList<LatLng> directionPoint = this.mapDirections.getDirection(doc);
		// The route is drawn red, 7 px wide.
		PolylineOptions rectLine = new PolylineOptions().width(7.0f).color(Color.RED);
		for (int i = 0; i < directionPoint.size(); i++) {
			rectLine.add(directionPoint.get(i));
		}
		this.map.addPolyline(rectLine);
	}

	/**
	 * The first fix draws a route from the current position to the booking destination. Later
	 * fixes move the car arrow and center the camera on it.
	 */
	public void currentLocation(LatLng lastLocation, LatLng location, double bearing) {
		if (this.isRouteDrawn) {
			drawArrow(location, bearing);
			moveCamera(location);
			return;
		}
		drawRoute(location, this.book.tolocation.coordinate);
		this.isRouteDrawn = true;
	}

	/**
	 * The arrow is anchored at its center, so setRotation turns it around the position point.
	 */
	private void drawArrow(LatLng location, double rotation) {
		if (this.marker == null) {
			this.marker = this.map.addMarker(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromResource(R.drawable.car)).rotation(0.0f).anchor(0.5f, 0.5f));
		}
		this.marker.setPosition(location);
		this.marker.setRotation((float) rotation);
	}

	/**
	 * Centers on the point at a fixed street-level zoom of 17.
	 */
	public void moveCamera(LatLng currentLocation) {
		this.map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(currentLocation).zoom(17.0f).build()));
	}

	public void serverMessage(JSONObject obj) {
	}

	/**
	 * Removing every callback stops the 20-second upload timer. The in-trip flag is also cleared.
	 */
	public void onDestroy() {
		AppController.getInstance().intrip = false;
		if (this.uploadHandler != null) {
			this.uploadHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	public void updateSuccess(String result) {
	}

	public void setLatLangFail(String result) {
	}

	public void setLatLangSuccess(LatLng s) {
	}

	/**
	 * A null error shows no toast.
	 */
	public void updateError(String error) {
		if (error != null) {
			AppController.getInstance().ToastMsg(error);
		}
	}

	/**
	 * Updates the en-route screen if it exists, and stores the rating in AppController.rate for
	 * screens opened later.
	 */
	public void getDriverRateSuccefully(String result) {
		this.routeFragment = (TaxiEnRouteFragment) getActivity().getSupportFragmentManager().findFragmentByTag(this.routeTag);
		if (this.routeFragment != null) {
			this.routeFragment.updateRating(result);
		}
		AppController.getInstance().hideDialog();
		AppController.getInstance().rate = result;
	}

	/**
	 * Hides the progress dialog before it shows any error text.
	 */
	public void getDriverRateError(String error) {
		AppController.getInstance().hideDialog();
		if (error != null) {
			AppController.getInstance().ToastMsg(error);
		}
	}

	public void updateOpenDilogState() {
		this.openDialogScreen = true;
	}

	/**
	 * The presenter's success here opens the completion dialog.
	 */
	public void updateSuccessTrip(String s) {
		openDialog();
	}

	/**
	 * The trip ends with the message returned for the cancellation.
	 */
	public void cancelTripSuccefully(String result) {
		AppController.getInstance().endTripWithMessage(result);
	}

	/**
	 * A failure while hiding the dialog is ignored, so the error toast still shows.
	 */
	public void cancelTripError(String error) {
		try {
			AppController.getInstance().hideDialog();
		} catch (Exception e) {
		}
		if (error != null) {
			AppController.getInstance().ToastMsg(error);
		}
	}

	private void updateContainerLayoutWeight(RelativeLayout layout, float value) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Hides both action panels, the same state that POB sets.
	 */
	public void hideEdit() {
		this.trip_update_state = (LinearLayout) this.view.findViewById(R.id.trip_update_state);
		this.trip_update_state2 = (LinearLayout) this.view.findViewById(R.id.trip_update_state2);
		this.trip_update_state.setVisibility(View.GONE);
		this.trip_update_state.invalidate();
		this.trip_update_state2.setVisibility(View.GONE);
		this.trip_update_state2.invalidate();
		updateContainerLayoutWeight(this.containerLayout, 9.0f);
	}

	/**
	 * Sends only while the status allows it, and once per timer tick. With ticks at 20 s and 40 s,
	 * the first fix after each tick is posted and the fixes in between are dropped.
	 */
	public void locationDidUpdate(Location lastLocation) {
		if (this.sendLocation && this.tosend) {
			SendLocation(lastLocation);
			this.tosend = false;
		}
	}

	public void locationDidFail() {
	}

	/**
	 * Posts a JSON body of the form {"data":[{action, to, domain_id, data:{driver_id, lat,
	 * lng}}]}. driver_id is the stored driver's token. Any exception before queuing, such as
	 * having no stored driver, drops the send without a message.
	 */
	public void SendLocation(Location loc) {
		JSONArray arr = new JSONArray();
		try {
			JSONObject object = new JSONObject();
			object.put("action", "sendLocationToDriver");
			object.put("to", "driver");
			// companyId "5" or "6" gives domain_id "5", and "1" or "2" gives "2"; any other id
			// omits domain_id.
			if (BuildConfig.companyId.equalsIgnoreCase("6") || BuildConfig.companyId.equalsIgnoreCase("5")) {
				object.put("domain_id", "5");
			} else if (BuildConfig.companyId.equalsIgnoreCase("2") || BuildConfig.companyId.equalsIgnoreCase("1")) {
				object.put("domain_id", "2");
			}
			JSONObject data = new JSONObject();
			data.put("driver_id", AppController.getInstance().getDriver().token);
			data.put("lat", "" + loc.getLatitude());
			data.put("lng", "" + loc.getLongitude());
			object.put("data", data);
			arr.put(object);
			final String requestBody = "{\"data\":" + arr.toString() + "}";
			// The target is SERVER_URL followed by "emitActions".
			StringRequest checkStatusRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.SERVER_URL) + "emitActions", new Response.Listener<String>() {
				public void onResponse(String response) {
					Log.i("VOLLEY", response);
				}
			}, new Response.ErrorListener() {
				public void onErrorResponse(VolleyError error) {
					Log.e("VOLLEY", error.toString());
				}
			}) {
				public String getBodyContentType() {
					return "application/json; charset=utf-8";
				}

				public byte[] getBody() throws AuthFailureError {
					byte[] body = null;
					try {
						body = requestBody == null ? null : requestBody.getBytes("utf-8");
					} catch (UnsupportedEncodingException e) {
						VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
					}
					return body;
				}

				// The response body is replaced with the HTTP status code as text, so onResponse
				// logs a value such as "200".
				protected Response<String> parseNetworkResponse(NetworkResponse response) {
					String parsed = "";
					if (response != null) {
						parsed = String.valueOf(response.statusCode);
					}
					return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
				}
			};
			AppController.getInstance().addToRequestQueue(checkStatusRequest, "");
		} catch (Exception e) {
		}
	}

	/**
	 * Each timer tick opens the settings screen through UIManager and starts location tracking;
	 * fixes then reach locationDidUpdate.
	 */
	public void sendCustomerLocation() {
		UIManager.openSettingScreen(getActivity());
		this.locHandler.startTracking(true);
	}
}

/*
 * Displays one past trip. onCreate takes the booking held by the AppController singleton, and
 * initilizeViews binds every view, applies fonts and calls fillData, which fills in the addresses,
 * date, car, driver, fare breakdown and payment method. Dead or Cancelled trips use the booked
 * pickup and dropoff and hide the payment method; all other trips use the actual locations and
 * show payment and extra charge rows. Separately, the MapView hands a GoogleMap to onMapReady,
 * which places pickup and dropoff markers, fits the camera to both and asks GMapV2Direction for a
 * driving route that returns through gMapV2DRoute as a red polyline. The map field is set only in
 * onMapReady, so every drawing method relies on it having run first.
 */
package com.fensarel.MiTaxi.view.Home.History;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.pkmmte.view.CircularImageView;
import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.model.HistoryBooking;
import com.fensarel.MiTaxi.model.HistoryDriver;
import com.fensarel.MiTaxi.model.Location;
import com.fensarel.MiTaxi.presenter.interfaces.home.RouteInterface;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.components.Location.GMapV2Direction;
import com.fensarel.MiTaxi.view.components.dates.AFDate;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Implements RouteInterface so GMapV2Direction can hand back route documents and location updates,
 * and OnMapReadyCallback so the MapView can hand over its map.
 */
public class TripHistoryDetailsFragment extends Activity implements RouteInterface, OnMapReadyCallback {

	private RelativeLayout car_seats_layout, echarges_value_layout, discount_layout, trip_rate_layout, car_notes_layout, tollRoute_Layout, tips_Layout, waitingTime_Layout,
	gateMeet_Layout, others_Layout;
	private TextView car_code, cash_textV, waiting_pickup_textV2, waiting_destination_textV2, car_notes_textV, tollRoute_value_textV,
	tips_value_textV, gateMeet_value_textV, others_value_textV, waitingTime_value_textV, tripTitle, card_num_txt, statues, notes_title, tips_title, gate_title, others_title, waiting_time_title;
	TextView trip_time_textV, trip_rateValue_textV, trip_discountValue_textV, trip_echargesValue_textV, trip_carSeatsValue_textV, trip_rateValue2_textV,
	trip_driverName_textV, trip_carName_textV, trip_titleHeader_textV;
	private TextView total_title,rate_title, discount_title, encharge_title, car_seat_title;
	/**
	 * Label chosen from booking_payment_method in fillData and shown in cash_textV; it keeps its
	 * default null when the code is missing, is the text null, or matches none of 1 to 5.
	 */
	private String history_payment_type;

	/**
	 * Assigned only in onMapReady; zoomToStartEndLocations, gMapV2DRoute, drawArrow and moveCamera
	 * all dereference it.
	 */
	private GoogleMap map;
	/**
	 * Car marker for live updates, created on the first drawArrow call and afterwards only moved
	 * and rotated.
	 */
	private Marker marker;
	private LatLngBounds.Builder boundscoordinates;
	CircularImageView trip_driver_imageV;
	TextView trip_pickup_textV, trip_destination_textV;
	ImageView trip_car_imageV, payment_method_icon;
	private MapView 			mapView;
	WebView trip_map_webV;
	View view;
	/**
	 * Bounds update built in zoomToStartEndLocations and animated after the route request has been
	 * made.
	 */
	CameraUpdate camerauodate ;
	/**
	 * Shared direction helper taken from AppController; it both fetches the route document and
	 * parses it into points.
	 */
	private GMapV2Direction mapDirections;
	/**
	 * False until the first currentLocation call has requested a route; after that, updates move
	 * the car marker instead.
	 */
	boolean isRouteDrawn=false;

	HistoryDriver driver;
	/**
	 * Booking read from AppController in onCreate; every fill and map method reads it, so it must
	 * be stored there before this activity starts.
	 */
	HistoryBooking book;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_history_item_content);
		// Keeps the soft keyboard hidden whenever this screen gets focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		book = AppController.getInstance().getHistoryBook();
		mapDirections=AppController.getInstance().getMapV2Direction();
		// Clears the fragment name held in AppController; onResume clears it again each time the
		// screen returns.
		AppController.getInstance().setFragmentName(null);
		mapView 			=(MapView) findViewById(R.id.map);
		// MapView needs its lifecycle calls forwarded, and onCreate must reach it before
		// initilizeViews asks for the map; onResume, onPause and onDestroy below forward the rest.
		mapView.onCreate(savedInstanceState);

		// The driver comes from the booking itself, and fillData reads its fields in several
		// places.
		driver = book.driver;
		initilizeViews();

	}
	/**
	 * Requests the map first, then binds views, sets fonts and fills data; fillData must stay last
	 * because it writes to the fields bound here.
	 */
	private void initilizeViews() {
		if (mapView != null) 
		{
			// onMapReady receives the map later through this callback, independent of the text
			// filling below.
			mapView.getMapAsync(this);
		}
		trip_driver_imageV = (CircularImageView) findViewById(R.id.driverimage);
		trip_car_imageV = (ImageView) findViewById(R.id.carImage);
		ImageView back =(ImageView) findViewById(R.id.back);
		// The back arrow finishes this activity, returning to whatever started it.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TripHistoryDetailsFragment.this.finish();

			}
		});

		trip_pickup_textV = (TextView) findViewById(R.id.pickup);
		waiting_pickup_textV2 = (TextView) findViewById(R.id.waiting_pickup_textV2);
		tripTitle = (TextView) findViewById(R.id.tripTitle);
		cash_textV = (TextView) findViewById(R.id.payment_type_txt);
		// The view with id title holds the card number, made visible only for payment code 1.
		card_num_txt =(TextView) findViewById(R.id.title);
		trip_destination_textV = (TextView) findViewById(R.id.destination);
		trip_time_textV = (TextView) findViewById(R.id.time);
		car_notes_textV = (TextView) findViewById(R.id.car_notes);
		notes_title = (TextView) findViewById(R.id.notes_title);
		trip_rateValue2_textV = (TextView) findViewById(R.id.rate_value2);
		trip_rateValue_textV = (TextView) findViewById(R.id.rate_value);
		trip_echargesValue_textV = (TextView) findViewById(R.id.echarges_value);
		trip_carSeatsValue_textV = (TextView) findViewById(R.id.car_seats_value);
		trip_discountValue_textV = (TextView) findViewById(R.id.discount_value);
		trip_driverName_textV = (TextView) findViewById(R.id.driverName);
		trip_carName_textV = (TextView) findViewById(R.id.car_name);
		trip_titleHeader_textV = (TextView) findViewById(R.id.trip_number);


		tollRoute_Layout = (RelativeLayout) findViewById(R.id.TollRoutelayout);
		car_notes_layout = (RelativeLayout) findViewById(R.id.car_notes_lay);
		car_code = (TextView) findViewById(R.id.car_code);
		waiting_destination_textV2 = (TextView) findViewById(R.id.waiting_destination_textV2);
		tips_Layout = (RelativeLayout) findViewById(R.id.TipsLayout);
		discount_layout = (RelativeLayout) findViewById(R.id.discount_layout);
		trip_rate_layout = (RelativeLayout) findViewById(R.id.trip_rate_layout);
		echarges_value_layout = (RelativeLayout) findViewById(R.id.echarges_value_layout);
		car_seats_layout = (RelativeLayout) findViewById(R.id.car_seats_layout);
		gateMeet_Layout = (RelativeLayout) findViewById(R.id.GateMeetLayout);
		others_Layout = (RelativeLayout) findViewById(R.id.OthersLayout);
		waitingTime_Layout = (RelativeLayout) findViewById(R.id.WaitingTimeLayout);

		tollRoute_value_textV = (TextView) findViewById(R.id.TollRoute_value);
		tips_value_textV = (TextView) findViewById(R.id.Tips_value);
		gate_title =(TextView) findViewById(R.id.gate_title);
		tips_title =(TextView) findViewById(R.id.tips_title);
		gateMeet_value_textV = (TextView) findViewById(R.id.GateMeet_value);
		others_title =(TextView) findViewById(R.id.others_title);
		others_value_textV = (TextView) findViewById(R.id.Others_value);
		waiting_time_title =(TextView) findViewById(R.id.waiting_time_title);
		waitingTime_value_textV = (TextView) findViewById(R.id.WaitingTime_value);
		discount_title = (TextView) findViewById(R.id.discount_title);
		encharge_title = (TextView) findViewById(R.id.encharge_title);
		car_seat_title = (TextView) findViewById(R.id.car_seat_title);
		
		statues = (TextView) findViewById(R.id.statues);

		total_title = (TextView) findViewById(R.id.total_title);
		rate_title = (TextView) findViewById(R.id.rate_title);

		payment_method_icon = (ImageView) findViewById(R.id.payment_method_icon);

		// Fonts come from AppController: black for the trip title, heavy for the trip number and
		// medium for the rest.
		AppController.getInstance().setBlackFont(tripTitle);
		AppController.getInstance().setHeavyFont(trip_titleHeader_textV);
		AppController.getInstance().setMediumFont(trip_driverName_textV);
		AppController.getInstance().setMediumFont(trip_carName_textV);
		AppController.getInstance().setMediumFont(car_code);
		AppController.getInstance().setMediumFont(trip_time_textV);
		AppController.getInstance().setMediumFont(trip_pickup_textV);
		AppController.getInstance().setMediumFont(waiting_pickup_textV2);
		AppController.getInstance().setMediumFont(trip_destination_textV);
		AppController.getInstance().setMediumFont(waiting_destination_textV2);
		AppController.getInstance().setMediumFont(cash_textV);
		AppController.getInstance().setMediumFont(trip_rateValue2_textV);
		AppController.getInstance().setMediumFont(car_notes_textV);
		AppController.getInstance().setMediumFont(notes_title);
		AppController.getInstance().setMediumFont(tollRoute_value_textV);
		AppController.getInstance().setMediumFont(total_title);
		AppController.getInstance().setMediumFont(tips_value_textV);
		AppController.getInstance().setMediumFont(tips_title);
		AppController.getInstance().setMediumFont(gate_title);
		AppController.getInstance().setMediumFont(gateMeet_value_textV);
		AppController.getInstance().setMediumFont(others_title);
		AppController.getInstance().setMediumFont(others_value_textV);
		AppController.getInstance().setMediumFont(waiting_time_title);
		AppController.getInstance().setMediumFont(waitingTime_value_textV);
		AppController.getInstance().setMediumFont(discount_title);
		AppController.getInstance().setMediumFont(trip_discountValue_textV);
		AppController.getInstance().setMediumFont(car_seat_title);
		AppController.getInstance().setMediumFont(trip_carSeatsValue_textV);
		AppController.getInstance().setMediumFont(encharge_title);
		AppController.getInstance().setMediumFont(trip_echargesValue_textV);
		AppController.getInstance().setMediumFont(rate_title);
		AppController.getInstance().setMediumFont(trip_rateValue_textV);

		fillData();


	}
	/**
	 * Branches once on TripStatus: Dead or Cancelled in any letter case versus everything else,
	 * and each branch fills the same screen from different sources. For example, a status of
	 * cancelled takes the first branch, while a null status takes the second.
	 */
	public void fillData(){
		// The trip number comes straight from the booking stored in AppController, the same object
		// held in book.
		trip_titleHeader_textV.setText(AppController.getInstance().getHistoryBook().confirmation_no);

		if(book.TripStatus != null && (book.TripStatus.equalsIgnoreCase("Dead") || book.TripStatus.equalsIgnoreCase("Cancelled"))){
			statues.setVisibility(View.VISIBLE);
			car_notes_layout.setVisibility(View.GONE);
			// Status text is parsed as HTML, so markup in TripStatus is rendered rather than shown
			// literally.
			statues.setText(Html.fromHtml(book.TripStatus));
			if(book != null)
			{
				// This branch shows the booked tolocation and fromlocation, matching the markers
				// onMapReady places for the same statuses.
				fillData(book.tolocation, book.fromlocation, trip_pickup_textV , waiting_pickup_textV2, trip_destination_textV, waiting_destination_textV2);
				// The date converts from sourceDateFormat to desiredDateFormatinterval and the
				// time from HH:mm:ss to desiredTimeFormat_history, joined by one space.
				trip_time_textV.setText(AFDate.convertFormat(book.date, getResources().getString(R.string.sourceDateFormat), 
						getResources().getString(R.string.desiredDateFormatinterval)) +" "+ AFDate.convertFormat(book.time, "HH:mm:ss", 
								getResources().getString(R.string.desiredTimeFormat_history)));
				// Here the car name comes from the booked car type; the other branch uses
				// driver.cartype.
				if(book.carT.name!=null)
				{
					trip_carName_textV.setText(book.carT.name);
				}
				if(book.acutal_totals != null){
					trip_rateValue2_textV.setText(getResources().getString(R.string.dollar_sign)+book.acutal_totals);
				}

				if(book.rideCharges != null && book.rideCharges.actual_rate != null){
					trip_rateValue_textV.setText(getResources().getString(R.string.dollar_sign)+book.rideCharges.actual_rate);
					trip_rate_layout.setVisibility(View.VISIBLE);
				}
				// In this branch only the exact string 0 leaves the discount, extra and car seat
				// rows untouched; the other branch also treats 0.00 as zero.
				if(!book.discount.equalsIgnoreCase("0")){
					trip_discountValue_textV.setText(getResources().getString(R.string.dollar_sign)+book.discount);
					discount_layout.setVisibility(View.VISIBLE);
				}
				if(!book.extra_charges.equalsIgnoreCase("0")){
					trip_echargesValue_textV.setText(getResources().getString(R.string.dollar_sign)+book.extra_charges);
					echarges_value_layout.setVisibility(View.VISIBLE);
				}
				if(!book.car_seat_charges.equalsIgnoreCase("0")){
					trip_carSeatsValue_textV.setText(getResources().getString(R.string.dollar_sign)+book.car_seat_charges);
					car_seats_layout.setVisibility(View.VISIBLE);
				}
				// The car photo URL is base_photo_url followed by carT.photo; the icon placeholder
				// shows until Picasso finishes loading.
				Picasso.with (this)
				.load(getResources().getString(R.string.base_photo_url) + book.carT.photo)
				.placeholder(getResources().getDrawable(R.drawable.icon))
				// can also be a resource ID
				.into (trip_car_imageV);

				// car_code is hidden rather than left blank when the driver has no code.
				if(driver.code!= null)
				{
					car_code.setText(driver.code);
				}else{
					car_code.setVisibility(View.GONE);
				}
				// Only toll and waiting time rows are considered for cancelled or dead trips; gate
				// meet, others and tips appear only in the other branch.
				if(book.rideCharges != null){

					// A charge row appears when the value is non-empty and is neither 0 nor 0.00.
					// For example, 4.50 makes the row visible with the dollar_sign prefix, while
					// 0.00 leaves it as it was.
					if(book.rideCharges.TollRoute.length()>0 && !book.rideCharges.TollRoute.equalsIgnoreCase("0")&& !book.rideCharges.TollRoute.equalsIgnoreCase("0.00"))
					{
						tollRoute_Layout.setVisibility(View.VISIBLE);
						tollRoute_value_textV.setText(getResources().getString(R.string.dollar_sign)+book.rideCharges.TollRoute);

					}


					if(book.rideCharges.WaitingTime.length()>0 && !book.rideCharges.WaitingTime.equalsIgnoreCase("0")&& !book.rideCharges.WaitingTime.equalsIgnoreCase("0.00"))
					{
						waitingTime_Layout.setVisibility(View.VISIBLE);
						waitingTime_value_textV.setText(getResources().getString(R.string.dollar_sign)+book.rideCharges.WaitingTime);

					}
				}
			}
			if(driver == null)
			{
				Log.i("driver", "null");
			}
			else{
				// The name is set only when both first and last names are present; if either is
				// missing, the text view keeps its layout text.
				if((driver != null) &
						(driver.first_name != null))
				{
					if(driver.last_name != null)
						trip_driverName_textV.setText(driver.first_name+" "+driver.last_name);
				}
				// The photo field may hold the literal text null, so it is checked for that as
				// well as for Java null and empty before the URL is built from
				// base__driver_photo_url.
				if((driver != null) &&
						(driver.photo != null) &&
						(!driver.photo.equalsIgnoreCase("null")) &&
						(!driver.photo.equalsIgnoreCase("")))
				{
					Picasso.with (this)
					.load(getResources().getString(R.string.base__driver_photo_url) + driver.photo)
					.placeholder(getResources().getDrawable(R.drawable.avatar))
							// can also be a resource ID
					.into (trip_driver_imageV);
				}
			}
			// The payment method is not shown for cancelled or dead trips.
			payment_method_icon.setVisibility(View.GONE);
			cash_textV.setVisibility(View.GONE);
		}else{
			// Every other status shows the payment method and hides the status line.
			payment_method_icon.setVisibility(View.VISIBLE);
			cash_textV.setVisibility(View.VISIBLE);
			statues.setVisibility(View.GONE);
			if(driver == null)
			{
				Log.i("driver", "null");
			}
			else{
				if((driver != null) &
						(driver.first_name != null))
				{
					if(driver.last_name != null)
						trip_driverName_textV.setText(driver.first_name+" "+driver.last_name);
				}
				if((driver != null) &&
						(driver.photo != null) &&
						(!driver.photo.equalsIgnoreCase("null")) &&
						(!driver.photo.equalsIgnoreCase("")))
				{
					Picasso.with (this)
					.load(getResources().getString(R.string.base__driver_photo_url) + driver.photo)
					.placeholder(getResources().getDrawable(R.drawable.avatar))
							// can also be a resource ID
					.into (trip_driver_imageV);
				}
			}
			if(book != null)
			{
				// Other statuses show the actual pickup and dropoff, the same pair onMapReady uses
				// for them.
				fillData(book.actualTolocation, book.actualFromlocation, trip_pickup_textV , waiting_pickup_textV2, trip_destination_textV, waiting_destination_textV2);
				trip_time_textV.setText(AFDate.convertFormat(book.date, getResources().getString(R.string.sourceDateFormat), 
						getResources().getString(R.string.desiredDateFormatinterval)) +" "+ AFDate.convertFormat(book.time, "HH:mm:ss", 
								getResources().getString(R.string.desiredTimeFormat_history)));
				// The car name here is the driver's cartype, not the booking's car type.
				if(driver.cartype!=null)
				{
					trip_carName_textV.setText(driver.cartype);
				}
				if(book.acutal_totals != null){
					trip_rateValue2_textV.setText(getResources().getString(R.string.dollar_sign)+book.acutal_totals);
				}
				if(driver.code != null)
				{
					car_code.setText(driver.code);
				}else{
					car_code.setVisibility(View.GONE);
				}
				if(book.rideCharges != null && book.rideCharges.actual_rate != null){
					trip_rateValue_textV.setText(getResources().getString(R.string.dollar_sign)+book.rideCharges.actual_rate);
					trip_rate_layout.setVisibility(View.VISIBLE);
				}
				// The method code is compared as text; 5, 2, 3, 4 and 1 each pick an icon and a
				// label, and only 1 makes the card number view visible.
				if(book.booking_payment_method != null && !book.booking_payment_method.equalsIgnoreCase("null")){
					if(book.booking_payment_method.equalsIgnoreCase("5")){
						updatePaymentType(payment_method_icon, getResources().getDrawable(R.drawable.invoice_icon_big));
						history_payment_type = getResources().getString(R.string.vouchar_title_radio);
						card_num_txt.setVisibility(View.GONE);
					}else if(book.booking_payment_method.equalsIgnoreCase("2")){
						updatePaymentType(payment_method_icon, getResources().getDrawable(R.drawable.method_icon_big));
						history_payment_type = getResources().getString(R.string.cash_title_actual);
						card_num_txt.setVisibility(View.GONE);
					}else if(book.booking_payment_method.equalsIgnoreCase("3")){
						updatePaymentType(payment_method_icon, getResources().getDrawable(R.drawable.credit_bi));
						history_payment_type = getResources().getString(R.string.cash__debit_title_actual);
						card_num_txt.setVisibility(View.GONE);
						card_num_txt.setText(book.card_number);
					}else if(book.booking_payment_method.equalsIgnoreCase("4")){
						updatePaymentType(payment_method_icon, getResources().getDrawable(R.drawable.credit_bi));
						history_payment_type = getResources().getString(R.string.cash__credit_title_actual);
						card_num_txt.setVisibility(View.GONE);
						card_num_txt.setText(book.card_number);
					}else if(book.booking_payment_method.equalsIgnoreCase("1")){
						updatePaymentType(payment_method_icon, getResources().getDrawable(R.drawable.credit_bi));
						history_payment_type = getResources().getString(R.string.credit_title_radio);
						card_num_txt.setVisibility(View.VISIBLE);
						card_num_txt.setText(book.card_number);
					}
				}
				// This runs after the branch, so every code, matched or not, ends with cash_textV
				// showing history_payment_type.
				cash_textV.setText(history_payment_type);
			}
			car_notes_layout.setVisibility(View.GONE);
			// The discount, extra and car seat rows each need a value other than 0 and 0.00 to
			// appear.
			if(book.discount != null && !book.discount.equalsIgnoreCase("0") && !book.discount.equalsIgnoreCase("0.00")){
				trip_discountValue_textV.setText(getResources().getString(R.string.dollar_sign)+book.discount);
				discount_layout.setVisibility(View.VISIBLE);
			}
			if(!book.extra_charges.equalsIgnoreCase("0") && !book.extra_charges.equalsIgnoreCase("0.00")){
				trip_echargesValue_textV.setText(getResources().getString(R.string.dollar_sign)+book.extra_charges);
				echarges_value_layout.setVisibility(View.VISIBLE);
			}
			if(!book.car_seat_charges.equalsIgnoreCase("0") && !book.car_seat_charges.equalsIgnoreCase("0.00")){
				trip_carSeatsValue_textV.setText(getResources().getString(R.string.dollar_sign)+book.car_seat_charges);
				car_seats_layout.setVisibility(View.VISIBLE);
			}

			Picasso.with (this)
			.load(getResources().getString(R.string.base_photo_url) + book.carT.photo)
			.placeholder(getResources().getDrawable(R.drawable.icon))
					// can also be a resource ID
			.into (trip_car_imageV);
			// All five ride charge rows use the same test: non-empty, not 0 and not 0.00.
			if(book.rideCharges != null){

				if(book.rideCharges.GateMeet.length()>0 && !book.rideCharges.GateMeet.equalsIgnoreCase("0")&& !book.rideCharges.GateMeet.equalsIgnoreCase("0.00"))
				{
					gateMeet_Layout.setVisibility(View.VISIBLE);
					gateMeet_value_textV.setText(getResources().getString(R.string.dollar_sign)+book.rideCharges.GateMeet);

				}
				if(book.rideCharges.Others.length()>0 && !book.rideCharges.Others.equalsIgnoreCase("0")&& !book.rideCharges.Others.equalsIgnoreCase("0.00"))
				{
					others_Layout.setVisibility(View.VISIBLE);
					others_value_textV.setText(getResources().getString(R.string.dollar_sign)+book.rideCharges.Others);

				}
				if(book.rideCharges.Tips.length()>0 && !book.rideCharges.Tips.equalsIgnoreCase("0")&& !book.rideCharges.Tips.equalsIgnoreCase("0.00"))
				{
					tips_Layout.setVisibility(View.VISIBLE);
					tips_value_textV.setText(getResources().getString(R.string.dollar_sign)+book.rideCharges.Tips);

				}
				if(book.rideCharges.TollRoute.length()>0 && !book.rideCharges.TollRoute.equalsIgnoreCase("0")&& !book.rideCharges.TollRoute.equalsIgnoreCase("0.00"))
				{
					tollRoute_Layout.setVisibility(View.VISIBLE);
					tollRoute_value_textV.setText(getResources().getString(R.string.dollar_sign)+book.rideCharges.TollRoute);

				}


				if(book.rideCharges.WaitingTime.length()>0 && !book.rideCharges.WaitingTime.equalsIgnoreCase("0")&& !book.rideCharges.WaitingTime.equalsIgnoreCase("0.00"))
				{
					waitingTime_Layout.setVisibility(View.VISIBLE);
					waitingTime_value_textV.setText(getResources().getString(R.string.dollar_sign)+book.rideCharges.WaitingTime);

				}
			}
		}
	}
	/**
	 * Splits each address on commas and spreads the first four parts over two lines. Example:
	 * a,b,c,d,e puts a,b on line one and c,d on line two, and e is dropped. Three parts put the
	 * third part alone on line two, and two parts hide line two. One part sets neither line but
	 * still hides line two.
	 */
	public void fillData(Location toLoaction, Location fromLoaction, TextView fromView_1,TextView fromView_2, TextView toView_1,TextView toView_2)
	{
		// Any exception, such as a null location or address, is swallowed, so the pickup lines
		// stay as they were and the dropoff block below still runs.
		try {
			List<String> adressList = Arrays.asList(fromLoaction.address.split(","));
			if(adressList.size()>1)
			{
				String fromAddress=adressList.get(0)+","+adressList.get(1);
				fromView_1.setText(fromAddress);
			}

			if(adressList.size()>3)
			{
				String fromAddress2=adressList.get(2)+","+adressList.get(3);
				fromView_2.setText(fromAddress2);
			}else if(adressList.size() == 3){
				String fromAddress2=adressList.get(2);
				fromView_2.setText(fromAddress2);
			}
			else
			{
				fromView_2.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}

		// Applies the same rules to the dropoff address, writing into toView_1 and toView_2.
		try {
			List<String> adressList2 = Arrays.asList(toLoaction.address.split(","));
			if(adressList2.size()>1)
			{
				String toAddress=adressList2.get(0)+","+adressList2.get(1);
				toView_1.setText(toAddress);

			}
			if(adressList2.size()>3)
			{
				String toAddress2=adressList2.get(2)+","+adressList2.get(3);
				toView_2.setText(toAddress2);
			}else if(adressList2.size() == 3){
				String toAddress2=adressList2.get(2);
				toView_2.setText(toAddress2);
			}
			else
			{
				toView_2.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}

	}
	/**
	 * Places the b marker at the dropoff and the a marker at the pickup, builds bounds covering
	 * both, requests the driving route, then animates the camera to fit the bounds.
	 */
	private void zoomToStartEndLocations(LatLng fromloc,LatLng toLoc)
	{
		map.addMarker(new MarkerOptions().position(toLoc).title("Dropoff Location").icon(BitmapDescriptorFactory.fromResource(R.drawable.b_map_marker)));
		map.addMarker(new MarkerOptions().position(fromloc).title("Pickup Location").icon(BitmapDescriptorFactory.fromResource(R.drawable.a_map_marker)));			
		LatLngBounds.Builder bc = new LatLngBounds.Builder(); 
		bc.include(fromloc);
		bc.include(toLoc);
		// The target area is the screen width minus 20 pixels by 200 pixels, with 11 pixels of
		// padding; on a 1080-pixel-wide display that is 1060 by 200.
		int size=getWindowManager().getDefaultDisplay().getWidth()-20;
		camerauodate= CameraUpdateFactory.newLatLngBounds(bc.build(), size ,200, 11);
		drawRoute(fromloc,toLoc);
		map.animateCamera(camerauodate);

	}

	/**
	 * Passes this activity as the RouteInterface so the fetched route reaches gMapV2DRoute; the
	 * travel mode is fixed to driving.
	 */
	private void drawRoute(LatLng FromLocation, LatLng toLocation){
		mapDirections.getDocument(FromLocation, toLocation,"driving",this);


	}
	/**
	 * Turns the route document into points with the same GMapV2Direction and joins them in order
	 * into one red polyline 7 pixels wide; an empty point list adds a polyline with no points.
	 */
	@Override
	public void gMapV2DRoute(Document doc) 
	{
		ArrayList<LatLng> directionPoint = mapDirections.getDirection(doc);
		PolylineOptions rectLine = new PolylineOptions().width(7).color(Color.RED);
		for (int i = 0; i < directionPoint.size(); i++) 
		{
			rectLine.add(directionPoint.get(i));
		}
		map.addPolyline(rectLine);

	}
	/**
	 * The first call draws a route from the reported location to the booked destination and sets
	 * isRouteDrawn, without placing the car. Every later call moves and rotates the car marker to
	 * the new location and recenters the camera. lastLocation is not read.
	 */
	@Override
	public void currentLocation(LatLng lastLocation, LatLng location, double bearing)//this method will retrun the current moving update with the bearing to rotate the maker.
	{
		if(isRouteDrawn)
		{
			drawArrow(location,bearing);
			moveCamera(location);
		}
		else
		{
			LatLng toPosition=book.tolocation.coordinate;
			drawRoute(location, toPosition);	
			isRouteDrawn=true;

		}
	}

	/**
	 * Anchor 0.5, 0.5 centers the icon on the position, so rotation turns it about its middle; the
	 * rotation is set to the bearing on every call, including the first.
	 */
	private void drawArrow(LatLng location, double rotation)
	{
		if (marker == null)
		{
			marker = map.addMarker(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromResource(R.drawable.car)).rotation(0f).anchor(.5f, .5f));
		}
		marker.setPosition(location);
		marker.setRotation((float) rotation);		
	}

	public void moveCamera(LatLng currentLocation)
	{
		// Animates straight to the current location with zoom level 50, without keeping the
		// earlier bounds.
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 50));
	}
	/**
	 * Messages from the server are ignored on this screen.
	 */
	@Override
	public void serverMessage(JSONObject obj) {

	}
	/**
	 * Stores the map, then picks coordinates with the same status test as fillData: booked
	 * locations for Dead or Cancelled, actual ones otherwise. Markers, bounds and route are drawn
	 * only when both locations and their coordinates are non-null; otherwise the map stays empty.
	 * The map-loaded callback is registered but does nothing.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		map=googleMap;
		if(book.TripStatus != null && (book.TripStatus.equalsIgnoreCase("Dead") || book.TripStatus.equalsIgnoreCase("Cancelled"))){
			if(book.fromlocation!=null && book.fromlocation.coordinate != null) {
				if(book.tolocation!=null && book.tolocation.coordinate != null) {
					zoomToStartEndLocations(book.fromlocation.coordinate,book.tolocation.coordinate);
					map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

						@Override
						public void onMapLoaded() {


						}
					});
				}
			}
		}else{
			if(book.actualFromlocation!=null && book.actualFromlocation.coordinate != null) {
				if(book.actualTolocation!=null && book.actualTolocation.coordinate != null) {
					zoomToStartEndLocations(book.actualFromlocation.coordinate,book.actualTolocation.coordinate);
					map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

						@Override
						public void onMapLoaded() {


						}
					});
				}
			}
		}
	}

	/**
	 * Masks a number down to its last four characters: 1234567890 gives xxxx-7890, while a shorter
	 * input such as 42 is kept whole as xxxx-42.
	 */
	private String ReFormat(String number){
		String formatedNumber;
		if(number.length() >= 4){
			formatedNumber = "xxxx-"+number.substring(number.length() - 4, number.length());	
		}else{
			formatedNumber = "xxxx-"+number;
		}
		return formatedNumber;
	}


	@Override
	public void onResume() {
		// Resumes the MapView, and below clears the AppController fragment name each time the
		// screen comes back.
		mapView.onResume();              //place this method in onResume
		super.onResume();
		AppController.getInstance().setFragmentName(null);
	}

	@Override
	public void onPause() {
		// Forwards the pause to the MapView, which needs its host to pass lifecycle events on.
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Forwards destruction to the MapView so it can release its resources along with this
		// activity.
		mapView.onDestroy();
		super.onDestroy();
	}
	/**
	 * setBackground exists only from API 16 (Jelly Bean), so older devices use
	 * setBackgroundDrawable; either way the icon becomes the view's background, not its image
	 * source.
	 */
	private void updatePaymentType(ImageView imageView ,Drawable drawable){
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			imageView.setBackgroundDrawable(drawable);
		} else {
			imageView.setBackground(drawable);
		}

	}
}

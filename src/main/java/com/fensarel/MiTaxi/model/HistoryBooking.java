/*
 * Builds one trip-history record from server JSON. The constructor reads the driver, car type,
 * details, charges, locations, customer, ride-charge and ride sections either straight from obj
 * or, when type is "home", from under obj's "details" object. Each section is parsed in its own
 * try block, so a missing or malformed section leaves only its own fields at their defaults and
 * parsing carries on. Parsing also writes the driver, car, ETA and driver car id/name into the
 * shared AppController singleton, so each new booking overwrites those global values. Date and
 * time are converted when the booking's time zone differs from the device's.
 */
package com.fensarel.MiTaxi.model;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.components.dates.AFDate;
import com.fensarel.MiTaxi.view.components.dates.DateTime;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryBooking {
	public String TripStatus;
	/**
	 * Every object field below is created again in the parameterised constructor, so these
	 * initialisers only matter for the no-argument constructor.
	 */
	public Customer customer = new Customer();
	public String car_seat_charges;
	public String booking_type;
	public String car_type;
	public String confirmation_no;
	public String date;
	public String distance;
	public String duration;
	public String time;
	public String trip_type;
	public String number_of_bags;
	public String number_of_passengers;
	public String status;
	/**
	 * Defaults to "" but is replaced by the details "ridestatus" value, which is also "" when that
	 * key is absent.
	 */
	public String ridestatus = "";
	public String extra_charges;
	public String discount;
	public String rates;
	public String totals;
	public String acutal_totals;
	public String notes;
	public String car_type_id;
	public String car_type_name;
	public String car_name;
	public String car;
	public String carImage;
	public String discount_amount;
	public String ride_payment_method;
	public String ride_voucher;
	public String area = "";
	public String ride_start_time;
	public String ride_wfp_time;
	public String ride_pnb_time;
	public String ride_clear_time;
	public String timeZone;
	public String driver_car_id, driver_car_name;
	public String payment_type;
	public String booking_payment_method;
	/**
	 * Stays null unless the ride section exists and is non-empty; ridestatus above is a separate
	 * value read from details.
	 */
	public String ride_status = null;
	
	public DateTime mDateTime;

	public Location tolocation = new Location(), fromlocation = new Location();
	public Location actualTolocation = new Location(), actualFromlocation = new Location();
	public RideCharges rideCharges = new RideCharges();
	public String bookingID;
	public  String visualDate, visualTime;
	
	public HistoryDriver driver = new HistoryDriver();
	public CarType carT = new CarType();

	public String payment_method;
	public String card_number;
	public String name_on_card;
	public ArrayList<Carseat> carseats = new ArrayList<>();

	public boolean setByDriver = false;

	public HistoryBooking() {
	}

	/**
	 * obj carries the booking sections, Bookingobj supplies only an initial
	 * booking_payment_method, and type selects the layout ("home", compared ignoring case, means
	 * the sections are nested under "details"). Bookingobj and type must be non-null: a null
	 * Bookingobj throws at its has() call, which jumps to the outermost catch and skips every
	 * section except the ride section at the end.
	 */
	public HistoryBooking(JSONObject obj, JSONObject Bookingobj, String type) {
		try {
			// These replace the field-initialised objects, so each booking gets its own instances
			// before any section fills them.
			customer = new Customer();
			tolocation = new Location();
			fromlocation = new Location();
			actualTolocation = new Location();
			actualFromlocation = new Location();
			try {
				// Car seats are always read from the top-level "carseats" array, whatever the
				// type; if it is absent the exception is logged and carseats stays an empty list.
				JSONArray carseatarr = obj.getJSONArray("carseats");
				for (int i = 0; i < carseatarr.length(); i++) {
					JSONObject carseatobj = carseatarr.getJSONObject(i);
					Carseat carseat = new Carseat(carseatobj);
					carseats.add(carseat);
				}
			} catch (Exception e){
				Log.i("booking carseats", e.getMessage().toString());
			}
			// This first value can be overwritten below by a "booking_payment_method" key in the
			// details section, which is read later.
			if (Bookingobj.has("booking_payment_method")) {
				booking_payment_method = Bookingobj
						.getString("booking_payment_method");
			}

			try {
				// Card data comes from payment.details; if name_on_card is missing, card_number
				// has already been set and only name_on_card stays null.
				if (obj.has("payment")) {
					if (obj.getJSONObject("payment").has("details")) {
						JSONObject detailsObj = obj.getJSONObject("payment")
								.getJSONObject("details");
						card_number = detailsObj.getString("card_number");
						name_on_card = detailsObj.getString("name_on_card");
					}
				}
			} catch (Exception e) {

			}

			try {
				// timeZone must be read before the details block, because the date/time conversion
				// at its end tests this field.
				if (obj.has("timeZone")) {
					timeZone = obj.getString("timeZone");
				}
			} catch (Exception e) {

			}
			try {

				try {
					JSONObject driverObject;
					// For "home", the driver lives at obj.details.driver; otherwise at obj.driver.
					if (type.equalsIgnoreCase("home")) {
						driverObject = obj.getJSONObject("details")
								.getJSONObject("driver");
					}
					else
						driverObject = obj.getJSONObject("driver");
					if (driverObject != null) {
						// populateDriver runs before setHdriver, so its fallback for a missing car
						// photo reads the driver stored by the previous booking, not this one.
						driver.populateDriver(driverObject);
						AppController.getInstance().setHdriver(driver);
					}


				} catch (JSONException e) {
				}

				try {
					JSONObject carObject;
					if (type.equalsIgnoreCase("home")) {
						carObject = obj.getJSONObject("details").getJSONObject(
								"carType");
					}
					else
						carObject = obj.getJSONObject("carType");
					if (carObject != null) {
						carT.populateCarType(carObject);
						AppController.getInstance().setHistorycar(carT);
					}



				} catch (JSONException e) {
				}

				try {
					JSONObject detailsobj;
					// For "home", the booking fields sit in a second "details" object nested
					// inside the outer one, i.e. obj.details.details.
					if (type.equalsIgnoreCase("home")) {
						detailsobj = obj.getJSONObject("details")
								.getJSONObject("details");
					}
					else
						detailsobj = obj.getJSONObject("details");
					if (detailsobj.has("payment_method")) {
						payment_method = detailsobj.getString("payment_method");
					}
					if (detailsobj.has("payment_type")) {
						payment_type = detailsobj.getString("payment_type");
					}
					if (detailsobj.has("status")) {
						TripStatus = detailsobj.getString("status");
					}
					if (detailsobj.has("booking_payment_method")) {
						booking_payment_method = detailsobj
								.getString("booking_payment_method");
					}
					// Every field from here on becomes "" when its key is absent rather than
					// staying null.
					bookingID = detailsobj.has("id") ? detailsobj
							.getString("id") : "";
					area = detailsobj.has("area") ? detailsobj
							.getString("area") : "";
					booking_type = detailsobj.has("booking_type") ? detailsobj
							.getString("booking_type") : "";
					car = detailsobj.has("car") ? detailsobj.getString("car")
							: "";
					car_type = detailsobj.has("car_type") ? detailsobj
							.getString("car_type") : "";
					confirmation_no = detailsobj.has("confirmation_no") ? detailsobj
							.getString("confirmation_no") : "";

					date = detailsobj.has("date") ? detailsobj
							.getString("date") : "";
					distance = detailsobj.has("distance") ? detailsobj
							.getString("distance") : "";
					duration = detailsobj.has("duration") ? detailsobj
							.getString("duration") : "";

					// The shared ETA is overwritten with this booking's duration, including ""
					// when none is given.
					AppController.getInstance().historyeta = duration;
					time = detailsobj.has("time") ? detailsobj
							.getString("time") : "";
					trip_type = detailsobj.has("trip_type") ? detailsobj
							.getString("trip_type") : "";
					number_of_bags = detailsobj.has("number_of_bags") ? detailsobj
							.getString("number_of_bags") : "";
					number_of_passengers = detailsobj
							.has("number_of_passengers") ? detailsobj
							.getString("number_of_passengers") : "";
					status = detailsobj.has("status") ? detailsobj
							.getString("status") : "";
					ridestatus = detailsobj.has("ridestatus") ? detailsobj
							.getString("ridestatus") : "";
					notes = detailsobj.has("notes") ? detailsobj
							.getString("notes") : "";
					car_type_name = detailsobj.has("car_type_name") ? detailsobj
							.getString("car_type_name") : "";

					// driver_car is always looked up in obj's top-level "details", even for "home"
					// where the other fields come from the nested details object; without
					// driver_car.type, driver_car_id and driver_car_name stay null and the shared
					// values are left unchanged.
					if (obj.getJSONObject("details").has("driver_car")
							&& obj.getJSONObject("details")
									.getJSONObject("driver_car").has("type")) {
						driver_car_id = obj.getJSONObject("details")
								.getJSONObject("driver_car")
								.getJSONObject("type").has("id") ? obj
								.getJSONObject("details")
								.getJSONObject("driver_car")
								.getJSONObject("type").getString("id") : "";
						driver_car_name = obj.getJSONObject("details")
								.getJSONObject("driver_car")
								.getJSONObject("type").has("name") ? obj
								.getJSONObject("details")
								.getJSONObject("driver_car")
								.getJSONObject("type").getString("name") : "";
						AppController.getInstance().historydriver_car_id = driver_car_id;
						AppController.getInstance().historydriver_car_name = driver_car_name;
					}

					// Any exception earlier in this block skips the conversion, so date and time
					// then stay in the booking's own zone.
					if (timeZone != null) {
						if (!timeZone.equals(AFDate.getTimeZoneID())) {
							// date and time are joined with a space and parsed with the resource
							// date format plus " HH:mm:ss"; this call returns only the date part
							// in the resource format and the next returns only the time as
							// HH:mm:ss.
							String dateConverted = AFDate.convertFormatTimeZone(
									date + " " + time,
									AppController.context.getResources().getString(
									R.string.sourceDateFormat) + " " + "HH:mm:ss",
									AppController.context.getResources().getString(R.string.sourceDateFormat),
									timeZone);
							String timeConverted = AFDate.convertFormatTimeZone(
									date + " " + time,
									AppController.context.getResources().getString(
									R.string.sourceDateFormat) + " " + "HH:mm:ss",
									"HH:mm:ss", timeZone);
							date = dateConverted;
							time = timeConverted;
							// timeZone is set to the device zone so that the stored values and
							// their zone agree after conversion.
							timeZone = AFDate.getTimeZoneID();
							Log.d("Timeeee", time + "");
						}
					}

				} catch (Exception e) {
					Log.i("booking details", e.getMessage().toString());
				}

				try {
					JSONObject carTypeObject;
					// The booking section is always top-level, with no "home" variant; its
					// "car_type" value becomes car_type_id.
					carTypeObject = obj.getJSONObject("booking");
					car_type_id = carTypeObject.has("car_type") ? carTypeObject
							.getString("car_type") : "";
					car_name = carTypeObject.has("name") ? carTypeObject
							.getString("name") : "";
				} catch (JSONException e) {
				}

				try {
					JSONObject chargesobj;
					// Charges are kept as raw strings with "" for each missing key; no number
					// parsing happens here.
					if (type.equalsIgnoreCase("home")) {
						chargesobj = obj.getJSONObject("details")
								.getJSONObject("charges");
					} else
						chargesobj = obj.getJSONObject("charges");

					extra_charges = chargesobj.has("extra_charges") ? chargesobj
							.getString("extra_charges") : "";
					discount = chargesobj.has("discount") ? chargesobj
							.getString("discount") : "";
					rates = chargesobj.has("rates") ? chargesobj
							.getString("rates") : "";
					totals = chargesobj.has("totals") ? chargesobj
							.getString("totals") : "";
					acutal_totals = chargesobj.has("acutal_totals") ? chargesobj
							.getString("acutal_totals") : "";
					car_seat_charges = chargesobj.has("car_seat") ? chargesobj
							.getString("car_seat") : "";
					discount_amount = chargesobj.has("discount_amount") ? chargesobj
							.getString("discount_amount") : "";

				} catch (Exception e) {
					Log.i("booking charge", e.getMessage().toString());

				}
				try {
					JSONObject fromlocationobj;
					// Pickup location, at obj.details.fromLocation for "home" or obj.fromLocation
					// otherwise.
					if (type.equalsIgnoreCase("home")) {
						fromlocationobj = obj.getJSONObject("details")
								.getJSONObject("fromLocation");
					} else
						fromlocationobj = obj.getJSONObject("fromLocation");

					fromlocation.address = fromlocationobj.has("address") ? fromlocationobj
							.getString("address") : "";
					fromlocation.buzz_code = fromlocationobj.has("buzz_code") ? fromlocationobj
							.getString("buzz_code") : "";
					fromlocation.airport_id = fromlocationobj
							.has("airport_id") ? fromlocationobj
							.getString("airport_id") : "";
					fromlocation.apt = fromlocationobj.has("apt") ? fromlocationobj
							.getString("apt") : "";
					fromlocation.area_id = fromlocationobj.has("area_id") ? fromlocationobj
							.getString("area_id") : "";
					fromlocation.major_intersection = fromlocationobj
							.has("major_intersection") ? fromlocationobj
							.getString("major_intersection") : "";
					// lat and lng are required: a missing key throws JSONException and a
					// non-numeric value NumberFormatException, e.g. "43.7" parses but "" does not.
					// Either way terminal and flight_number below keep their Location defaults
					// while the fields above are already set.
					fromlocation.coordinate = new LatLng(Double.parseDouble(fromlocationobj
							.getString("lat")), Double.parseDouble(fromlocationobj
							.getString("lng")));
					fromlocation.terminal = fromlocationobj.has("terminal") ? fromlocationobj
							.getString("terminal") : "";
					fromlocation.flight_number = fromlocationobj
							.has("flight_number") ? fromlocationobj
							.getString("flight_number") : "";
				} catch (Exception e) {
					Log.i("booking from location", e.getMessage().toString());

				}

				try {
					JSONObject customerobj;
					if (type.equalsIgnoreCase("home")) {
						customerobj = obj.getJSONObject("details")
								.getJSONObject("customer");
					} else
						customerobj = obj.getJSONObject("customer");

					// Customer fields are copied under customer_-prefixed names, each "" when
					// absent.
					customer.customer_email = customerobj.has("email") ? customerobj
							.getString("email") : "";
					customer.customer_first_name = customerobj
							.has("first_name") ? customerobj
							.getString("first_name") : "";
					customer.customer_id = customerobj.has("id") ? customerobj
							.getString("id") : "";
					customer.customer_last_name = customerobj
							.has("last_name") ? customerobj
							.getString("last_name") : "";
					customer.customer_phone = customerobj.has("phone") ? customerobj
							.getString("phone") : "";

				} catch (Exception e) {
					Log.i("booking customer", e.getMessage().toString());

				}

				try {
					JSONObject tolocationobj;
					// Drop-off location; same parsing and lat/lng rule as the pickup block above.
					if (type.equalsIgnoreCase("home")) {
						tolocationobj = obj.getJSONObject("details")
								.getJSONObject("toLocation");
					} else
						tolocationobj = obj.getJSONObject("toLocation");

					tolocation.address = tolocationobj.has("address") ? tolocationobj
							.getString("address") : "";
					tolocation.airport_id = tolocationobj.has("airport_id") ? tolocationobj
							.getString("airport_id") : "";
					tolocation.buzz_code = tolocationobj.has("buzz_code") ? tolocationobj
							.getString("buzz_code") : "";
					tolocation.apt = tolocationobj.has("apt") ? tolocationobj
							.getString("apt") : "";
					tolocation.area_id = tolocationobj.has("area_id") ? tolocationobj
							.getString("area_id") : "";
					tolocation.major_intersection = tolocationobj
							.has("major_intersection") ? tolocationobj
							.getString("major_intersection") : "";
					tolocation.coordinate = new LatLng(Double.parseDouble(tolocationobj
							.getString("lat")), Double.parseDouble(tolocationobj
							.getString("lng")));
					tolocation.terminal = tolocationobj.has("terminal") ? tolocationobj
							.getString("terminal") : "";
					tolocation.flight_number = tolocationobj
							.has("flight_number") ? tolocationobj
							.getString("flight_number") : "";

				} catch (Exception e) {
					Log.i("booking tolocation", e.getMessage().toString());

				}

				try {
					JSONObject actualtolocationobj;
					// The destination actually reached, read from "actualDestination"; on a parse
					// failure it is logged under the same tag as the planned drop-off.
					if (type.equalsIgnoreCase("home")) {
						actualtolocationobj = obj.getJSONObject("details")
								.getJSONObject("actualDestination");
					} else
						actualtolocationobj = obj
								.getJSONObject("actualDestination");

					actualTolocation.address = actualtolocationobj
							.has("address") ? actualtolocationobj
							.getString("address") : "";
					actualTolocation.airport_id = actualtolocationobj
							.has("airport_id") ? actualtolocationobj
							.getString("airport_id") : "";
					actualTolocation.buzz_code = actualtolocationobj
							.has("buzz_code") ? actualtolocationobj
							.getString("buzz_code") : "";
					actualTolocation.apt = actualtolocationobj.has("apt") ? actualtolocationobj
							.getString("apt") : "";
					actualTolocation.area_id = actualtolocationobj
							.has("area_id") ? actualtolocationobj
							.getString("area_id") : "";
					actualTolocation.major_intersection = actualtolocationobj
							.has("major_intersection") ? actualtolocationobj
							.getString("major_intersection") : "";
					actualTolocation.coordinate = new LatLng(Double
							.parseDouble(actualtolocationobj.getString("lat")),
							Double.parseDouble(actualtolocationobj
									.getString("lng")));
					actualTolocation.terminal = actualtolocationobj
							.has("terminal") ? actualtolocationobj
							.getString("terminal") : "";
					actualTolocation.flight_number = actualtolocationobj
							.has("flight_number") ? actualtolocationobj
							.getString("flight_number") : "";

				} catch (Exception e) {
					Log.i("booking tolocation", e.getMessage().toString());

				}

				try {
					JSONObject actualfromlocationobj;
					// The pickup point actually used, read from "actualPickup"; a missing section
					// leaves actualFromlocation with the Location defaults.
					if (type.equalsIgnoreCase("home")) {
						actualfromlocationobj = obj.getJSONObject("details")
								.getJSONObject("actualPickup");
					} else
						actualfromlocationobj = obj
								.getJSONObject("actualPickup");
					actualFromlocation.address = actualfromlocationobj
							.has("address") ? actualfromlocationobj
							.getString("address") : "";
					actualFromlocation.airport_id = actualfromlocationobj
							.has("airport_id") ? actualfromlocationobj
							.getString("airport_id") : "";
					actualFromlocation.buzz_code = actualfromlocationobj
							.has("buzz_code") ? actualfromlocationobj
							.getString("buzz_code") : "";
					actualFromlocation.apt = actualfromlocationobj
							.has("apt") ? actualfromlocationobj
							.getString("apt") : "";
					actualFromlocation.area_id = actualfromlocationobj
							.has("area_id") ? actualfromlocationobj
							.getString("area_id") : "";
					actualFromlocation.major_intersection = actualfromlocationobj
							.has("major_intersection") ? actualfromlocationobj
							.getString("major_intersection") : "";
					actualFromlocation.coordinate = new LatLng(Double
							.parseDouble(actualfromlocationobj.getString("lat")),
							Double.parseDouble(actualfromlocationobj
									.getString("lng")));
					actualFromlocation.terminal = actualfromlocationobj
							.has("terminal") ? actualfromlocationobj
							.getString("terminal") : "";
					actualFromlocation.flight_number = actualfromlocationobj
							.has("flight_number") ? actualfromlocationobj
							.getString("flight_number") : "";

				} catch (Exception e) {
					Log.i("booking tolocation", e.getMessage().toString());


				}

				try {
					JSONObject ridechargesObj;
					if (type.equalsIgnoreCase("home")) {
						ridechargesObj = obj.getJSONObject("details")
								.getJSONObject("ridecharges");
					} else
						ridechargesObj = obj.getJSONObject("ridecharges");
					// An empty ridecharges object leaves rideCharges untouched. When present,
					// actual_rate and actual_destination default to null while the other charges
					// default to "".
					if (ridechargesObj.length() != 0) {

						rideCharges.actual_rate = ridechargesObj
								.has("actual_rate") ? ridechargesObj
								.getString("actual_rate") : null;
						rideCharges.actual_destination = ridechargesObj
								.has("actual_destination") ? ridechargesObj
								.getString("actual_destination") : null;
						rideCharges.GateMeet = ridechargesObj
								.has("GateMeet") ? ridechargesObj
								.getString("GateMeet") : "";
						rideCharges.actual_rate = ridechargesObj
								.has("actual_rate") ? ridechargesObj
								.getString("actual_rate") : null;
						rideCharges.Others = ridechargesObj.has("Others") ? ridechargesObj
								.getString("Others") : "";

						rideCharges.Tips = ridechargesObj.has("Tips") ? ridechargesObj
								.getString("Tips") : "";
						rideCharges.TollRoute = ridechargesObj
								.has("TollRoute") ? ridechargesObj
								.getString("TollRoute") : "";
						rideCharges.WaitingTime = ridechargesObj
								.has("WaitingTime") ? ridechargesObj
								.getString("WaitingTime") : "";

					}
				} catch (Exception e) {
					Log.i("booking ride", e.getMessage().toString());

				}
			} catch (Exception e) {
				// Catches anything the inner blocks let through, such as a non-JSON exception from
				// the driver, car or booking blocks, which catch only JSONException; the remaining
				// sections are then skipped.
				Log.i("booking", e.getMessage());

			}

		} catch (Exception e) {
			Log.i("booking", e.getMessage());

		}

		// The ride section sits outside the main try, so it is parsed even when earlier parsing
		// aborted.
		try {
			JSONObject ride;
			if (type.equalsIgnoreCase("home")) {
				ride = obj.getJSONObject("details").getJSONObject("ride");
			} else {
				ride = obj.getJSONObject("ride");
			}
			// An empty ride object leaves all ride_ fields unset, ride_status included.
			if (ride.length() != 0) {
				ride_payment_method = ride.has("payment_method") ? ride
						.getString("payment_method") : "";
				ride_voucher = ride.has("voucher") ? ride
						.getString("voucher") : "";
				ride_status = ride.has("status") ? ride.getString("status")
						: "";
				ride_start_time = ride.has("start_time") ? ride
						.getString("start_time") : "";
				ride_wfp_time = ride.has("wfp_time") ? ride
						.getString("wfp_time") : "";
				ride_pnb_time = ride.has("pnb_time") ? ride
						.getString("pnb_time") : "";
				ride_clear_time = ride.has("clear_time") ? ride
						.getString("clear_time") : "";
			}
		} catch (Exception e) {
			Log.i("booking ride", e.getMessage().toString());
		}

	}

}

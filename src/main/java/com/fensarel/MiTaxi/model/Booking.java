/*
 * Builds a booking model from a server JSON response, copying each section into public string
 * fields and into nested Driver, CarType, Customer, Location and RideCharges objects. When type is
 * "home", most sections are read under obj.details; otherwise they are read from obj itself, and
 * Bookingobj supplies only the payment method. Nearly every section is parsed in its own try
 * block, so a missing or malformed section leaves its fields at their defaults while the rest
 * still load. Parsing also pushes the driver, car type, ETA and driver car id and name into the
 * AppController singleton, and moves the booked date and time into the device time zone.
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

public class Booking {

    /**
     * area and ridestatus start as empty strings, so callers get "" rather than null when the
     * details section fails to parse.
     */
    public String area="";
    public String ridestatus="";
    /**
     * Read from the second constructor argument, not from obj, and stays null when that key is
     * absent.
     */
    public String booking_payment_method;
    public String card_number;
    public String bookingID;
    public String confirmation_no;
    public String driver_car_id;
    public String driver_car_name;
    public String car_type_id;
    /**
     * The JSON constructor never sets this; it is written only through setDateOnText.
     */
    private String dateOnText;

    public String getAirport_id() {
        return airport_id;
    }

    public void setAirport_id(String airport_id) {
        this.airport_id = airport_id;
    }

    /**
     * The JSON constructor does not fill this field (only the locations get an airport_id), so it
     * is set only through setAirport_id.
     */
    public String airport_id;


    /**
     * Stays null unless a non-empty ride section is parsed. When the section exists but lacks
     * "status" it becomes "", so null and "" mean different things here.
     */
    public String ride_status=null;
    public String ride_payment_method;
    public String ride_voucher;
    public String ride_start_time;
    public String ride_wfp_time;
    public String ride_pnb_time;
    public String ride_clear_time;

    /**
     * These nested objects are created up front so they are non-null after construction even when
     * their JSON sections are missing.
     */
    public Driver driver = new Driver();
    public CarType carT = new CarType();
    public Customer customer = new Customer();
    public Location tolocation = new Location();
    public Location fromlocation = new Location();
    /**
     * actualTolocation and actualFromlocation hold the actualDestination and actualPickup
     * sections, while tolocation and fromlocation hold the booked toLocation and fromLocation.
     */
    public Location actualTolocation = new Location();
    public Location actualFromlocation = new Location();
    public RideCharges rideCharges = new RideCharges();
    public ArrayList<Carseat> carseats = new ArrayList<Carseat>();
    /**
     * First set from charges.extra_charges, then overwritten by the extracharges block whenever
     * that block reaches its assignment.
     */
    public String extra_charges;
    public String discount;
    public String rates;
    public String totals;
    /**
     * Filled from the charges key spelled "acutal_totals", so the JSON key must keep that exact
     * spelling.
     */
    public String acutal_totals;
    /**
     * Comes from the charges key "car_seat", not "car_seat_charges".
     */
    public String car_seat_charges;
    public String discount_amount;
    public String payment_method;
    public String payment_type;
    public String booking_type;
    public String car;
    public String car_type;
    public String date;
    public String distance;
    /**
     * Set from obj.eta and copied to AppController.eta; this class has no accessor for it.
     */
    private String duration;
    public String time;
    public String trip_type;
    public String number_of_bags;
    public String number_of_passengers;
    public String status;
    public String notes;
    public String car_type_name;
    /**
     * After construction this holds the device zone id whenever a date and time conversion ran, so
     * it names the zone that date and time are now in.
     */
    public String timeZone;
    /**
     * mDateTime, setByDriver, visualDate, visualTime and carImage are not filled by the JSON
     * constructor.
     */
    public DateTime mDateTime;
    public boolean setByDriver = false;
    public String visualDate;
    public String visualTime;
    public String carImage;

    /**
     * Leaves every string null except area and ridestatus, for building a booking field by field.
     */
    public Booking() {}

    /**
     * type is compared case-insensitively with "home" in each section, so it must not be null.
     * With "home", nested sections come from obj.details, and the scalar booking fields come from
     * obj.details.details.
     */
    public Booking(JSONObject obj, JSONObject Bookingobj,String type){


        try {

            // Fresh instances replace the field initializers, so the values written below always
            // land in new objects.
            customer = new Customer();
            tolocation = new Location();
            fromlocation = new Location();
            actualTolocation = new Location();
            actualFromlocation = new Location();


            try{
                // A null Bookingobj or a missing key leaves booking_payment_method null, and the
                // empty catch hides both cases.
                if(Bookingobj.has("booking_payment_method"))
                    booking_payment_method = Bookingobj.getString("booking_payment_method");
            }catch (Exception e){}

            try{
                // Time zone precedence: obj.timeZone is read first, and for "home" a
                // details.timeZone read next overrides it. Any failure keeps the earlier value.
                if(obj.has("timeZone"))
                 this.timeZone = obj.getString("timeZone");
            }catch (Exception e){}

            try{
                if(type.equalsIgnoreCase("home"))
                 if(obj.getJSONObject("details").has("timeZone"))
                  this.timeZone = obj.getJSONObject("details").getString("timeZone");
            }catch (Exception e){}


            try {
                // The card number is read only when payment.details exists. A details object
                // without card_number throws, which leaves card_number null.
                if( obj.has("payment") && obj.getJSONObject("payment").has("details") ){
                    JSONObject detailsObj = obj.getJSONObject("payment").getJSONObject("details");
                    card_number = detailsObj.getString("card_number");

                }
            }catch(Exception e){}


            try{
                // A missing carseats array throws and is logged. Seats added before a bad element
                // stay in the list.
                JSONArray carseatarr = obj.getJSONArray("carseats");

                for (int i=0;i<carseatarr.length();i++){

                    JSONObject carseatobj = carseatarr.getJSONObject(i);

                    Carseat carseat = new Carseat(carseatobj);

                    carseats.add(carseat);
                }
            }catch(Exception e){
                Log.i("booking carseats",e.getMessage().toString());
            }


            try {

                JSONObject driverObject;
                // The driver is populated and shared with AppController only if the lookup
                // succeeds. A JSONException skips both steps and leaves the default Driver.
                if(type.equalsIgnoreCase("home")){
                    driverObject = obj.getJSONObject("details").getJSONObject("driver");
                }else{
                    driverObject = obj.getJSONObject("driver");
                }

                if (driverObject != null){
                    driver.populateDriver(driverObject);
                    AppController.getInstance().setDriver(driver);
                }

            } catch ( JSONException e ) {

            }
            try {
                JSONObject carObject;
                if(type.equalsIgnoreCase("home")){
                    // Same pattern as the driver: the car type is stored in AppController only
                    // when carType is found.
                    carObject = obj.getJSONObject("details").getJSONObject("carType");
                }else{
                    carObject = obj.getJSONObject("carType");

                }

                if (carObject != null) {
                    carT.populateCarType(carObject);
                    AppController.getInstance().setCar(carT);
                }
            } catch ( JSONException e ) {

            }

               // This lookup is not wrapped in its own try, so a failure here skips every section
               // below up to the ride block.
               if (obj.has("eta")){
                    duration =(obj.has("eta")) ? obj.getString("eta") : "";
                    AppController.getInstance().eta = duration;
                }

            try{
                JSONObject detailsobj ;
                // For "home" the scalar booking fields sit two levels deep, at details.details.
                if(type.equalsIgnoreCase("home")){
                    detailsobj = obj.getJSONObject("details").getJSONObject("details");
                }else{
                    detailsobj = obj.getJSONObject("details");
                }

                // payment_method and payment_type stay null when absent, unlike the fields below,
                // which default to "".
                if(detailsobj.has("payment_method"))
                    payment_method = detailsobj.getString("payment_method");
                if(detailsobj.has("payment_type"))
                    payment_type = detailsobj.getString("payment_type");
                bookingID = (detailsobj.has("id")) ? detailsobj.getString("id"):"";
                area = (detailsobj.has("area")) ? detailsobj.getString("area") : "";
                booking_type = (detailsobj.has("booking_type")) ? detailsobj.getString("booking_type") : "";
                car = (detailsobj.has("car")) ? detailsobj.getString("car") : "";
                car_type = (detailsobj.has("car_type")) ? detailsobj.getString("car_type") : "";
                confirmation_no = (detailsobj.has("confirmation_no")) ? detailsobj.getString("confirmation_no") : "";
                date = (detailsobj.has("date")) ? detailsobj.getString("date") : "";
                distance = (detailsobj.has("distance")) ? detailsobj.getString("distance") : "";
                time = (detailsobj.has("time")) ? detailsobj.getString("time") : "";
                trip_type = (detailsobj.has("trip_type")) ? detailsobj.getString("trip_type") : "";
                number_of_bags = (detailsobj.has("number_of_bags")) ? detailsobj.getString("number_of_bags") : "";
                number_of_passengers = (detailsobj.has("number_of_passengers")) ? detailsobj.getString("number_of_passengers") : "";
                status = (detailsobj.has("status")) ? detailsobj.getString("status") : "";
                ridestatus = detailsobj.has("ridestatus") ? detailsobj.getString("ridestatus") : "";
                notes = (detailsobj.has("notes")) ? detailsobj.getString("notes") : "";
                car_type_name = (detailsobj.has("car_type_name")) ? detailsobj.getString("car_type_name") : "";

                // driver_car is always looked up under obj.details, even for "home". For "home" it
                // therefore reads the outer details object, not the nested one used above.
                // AppController is updated only when driver_car has a type, and a missing id or
                // name is stored as "".
                if(obj.getJSONObject("details").has("driver_car") && obj.getJSONObject("details").getJSONObject("driver_car").has("type")){
                    driver_car_id = (obj.getJSONObject("details").getJSONObject("driver_car").getJSONObject("type").has("id")) ? obj.getJSONObject("details").getJSONObject("driver_car").getJSONObject("type").getString("id") : "";
                    driver_car_name = (obj.getJSONObject("details").getJSONObject("driver_car").getJSONObject("type").has("name")) ? obj.getJSONObject("details").getJSONObject("driver_car").getJSONObject("type").getString("name") : "";

                    AppController.getInstance().driver_car_id = driver_car_id;
                    AppController.getInstance().driver_car_name = driver_car_name;
                }

                // Converts only when a zone was supplied and it differs from the device zone. date
                // and time are joined with one space and parsed with the sourceDateFormat resource
                // pattern plus " HH:mm:ss". The first call outputs the date in sourceDateFormat,
                // the second outputs the time as HH:mm:ss, and both pass timeZone.
                if(timeZone != null && !timeZone.equals(AFDate.getTimeZoneID())){
                    String dateConverted = AFDate.convertFormatTimeZone(date + " " + time,AppController.context.getResources().getString(R.string.sourceDateFormat)+ " HH:mm:ss"
                            ,AppController.context.getResources().getString(R.string.sourceDateFormat),timeZone);
                    String timeConverted = AFDate.convertFormatTimeZone(date + " " + time,AppController.context.getResources().getString(R.string.sourceDateFormat)+ " HH:mm:ss"
                            ,"HH:mm:ss",timeZone);
                    // Both conversions read the original date and time, so neither field may be
                    // reassigned until both calls have run.
                    date = dateConverted;
                    time=timeConverted;
                    // Setting timeZone to the device zone records that date and time are now
                    // expressed in it.
                    timeZone = AFDate.getTimeZoneID();
                    Log.d("Timeeee", "" + time);

                }
            }catch(Exception e) {
                Log.i("booking details", e.getMessage().toString());
            }

            try{

                // car_type_id always comes from obj.booking, whatever type is. A missing booking
                // object leaves it null.
                JSONObject carTypeObject =   obj.getJSONObject("booking");

                car_type_id = (carTypeObject.has("car_type")) ? carTypeObject.getString("car_type") : "";

            } catch ( JSONException e ) {

            }

            try{

                JSONObject chargesobj ;
                // For "home" the charges live at details.charges. Each missing key becomes "", but
                // a missing charges object leaves all these fields null.
                if(type.equalsIgnoreCase("home")){
                    chargesobj = obj.getJSONObject("details").getJSONObject("charges");
                }else{
                    chargesobj = obj.getJSONObject("charges");
                }

                extra_charges = (chargesobj.has("extra_charges"))? chargesobj.getString("extra_charges") : "";
                discount = (chargesobj.has("discount")) ? chargesobj.getString("discount") : "";
                rates = (chargesobj.has("rates")) ? chargesobj.getString("rates") : "";
                totals = (chargesobj.has("totals")) ? chargesobj.getString("totals") : "";
                acutal_totals = (chargesobj.has("acutal_totals")) ? chargesobj.getString("acutal_totals") : "";
                car_seat_charges = (chargesobj.has("car_seat")) ? chargesobj.getString("car_seat") : "";
                discount_amount = (chargesobj.has("discount_amount")) ? chargesobj.getString("discount_amount") : "";




            }catch(Exception e) {
                Log.i("booking charge", e.getMessage().toString());
            }

            try{

                JSONObject extrachargesObj ;
                // For "home" this reads details.extracharges and its "extracharges" key; otherwise
                // it rereads the charges object. Either way, once the object is found,
                // extra_charges is replaced, with "" if the key is missing, and the value set just
                // above is discarded.
                if(type.equalsIgnoreCase("home")){
                    extrachargesObj = obj.getJSONObject("details").getJSONObject("extracharges");
                }else{
                    extrachargesObj = obj.getJSONObject("charges");
                }

                extra_charges = (extrachargesObj.has("extracharges"))? extrachargesObj.getString("extracharges") : "";

            }catch(Exception e) {
                Log.i("booking charge", e.getMessage().toString());
            }


            try{

                JSONObject fromlocationobj ;
                // Fields before the coordinate are assigned first. lat and lng are required, so a
                // missing or non-numeric value throws and leaves coordinate, terminal and
                // flight_number unset while the earlier fields keep their values. For example, lat
                // "43.7" parses, while lat "" throws NumberFormatException.
                if(type.equalsIgnoreCase("home")){
                    fromlocationobj = obj.getJSONObject("details").getJSONObject("fromLocation");
                }else{
                    fromlocationobj = obj.getJSONObject("fromLocation");
                }

                fromlocation.address = (fromlocationobj.has("address")) ? fromlocationobj.getString("address") : "";
                fromlocation.buzz_code = (fromlocationobj.has("buzz_code")) ? fromlocationobj.getString("buzz_code") : "";
                fromlocation.airport_id = (fromlocationobj.has("airport_id")) ? fromlocationobj.getString("airport_id") : "";
                fromlocation.apt = (fromlocationobj.has("apt")) ? fromlocationobj.getString("apt") : "";
                fromlocation.area_id = (fromlocationobj.has("area_id")) ? fromlocationobj.getString("area_id") : "";
                fromlocation.major_intersection = (fromlocationobj.has("major_intersection")) ? fromlocationobj.getString("major_intersection") : "";
                fromlocation.coordinate = new LatLng(Double.parseDouble(fromlocationobj.getString("lat")), Double.parseDouble(fromlocationobj.getString("lng")));
                fromlocation.terminal = (fromlocationobj.has("terminal")) ? fromlocationobj.getString("terminal") : "";
                fromlocation.flight_number = (fromlocationobj.has("flight_number")) ? fromlocationobj.getString("flight_number") : "";

            }catch(Exception e) {
                Log.i("booking from location",e.getMessage().toString());
            }

            try{

                JSONObject customerobj;
                // Each missing customer key becomes "". A missing customer section leaves the
                // fresh Customer untouched.
                if(type.equalsIgnoreCase("home")){
                    customerobj = obj.getJSONObject("details").getJSONObject("customer");
                }else{
                    customerobj = obj.getJSONObject("customer");
                }

                customer.customer_email = (customerobj.has("email")) ? customerobj.getString("email") : "";
                customer.customer_first_name = (customerobj.has("first_name")) ? customerobj.getString("first_name") : "";
                customer.customer_id = (customerobj.has("id")) ? customerobj.getString("id") : "";
                customer.customer_last_name = (customerobj.has("last_name")) ? customerobj.getString("last_name") : "";
                customer.customer_phone = (customerobj.has("phone")) ? customerobj.getString("phone") : "";

            }catch(Exception e) {
                Log.i("booking customer",e.getMessage().toString());
            }
            try{
                JSONObject tolocationobj;
                // The drop-off location follows the same rule as the pickup: fields after a bad
                // lat or lng are left unset.
                if(type.equalsIgnoreCase("home")){
                    tolocationobj = obj.getJSONObject("details").getJSONObject("toLocation");
                }else {
                    tolocationobj = obj.getJSONObject("toLocation");
                }
                tolocation.address = (tolocationobj.has("address")) ? tolocationobj.getString("address") : "";
                tolocation.airport_id = (tolocationobj.has("airport_id")) ? tolocationobj.getString("airport_id") : "";
                tolocation.buzz_code = (tolocationobj.has("buzz_code")) ? tolocationobj.getString("buzz_code") : "";
                tolocation.apt = (tolocationobj.has("apt")) ? tolocationobj.getString("apt") : "";
                tolocation.area_id = (tolocationobj.has("area_id")) ? tolocationobj.getString("area_id") : "";
                tolocation.major_intersection = (tolocationobj.has("major_intersection")) ? tolocationobj.getString("major_intersection") : "";
                tolocation.coordinate = new LatLng(Double.parseDouble(tolocationobj.getString("lat")), Double.parseDouble(tolocationobj.getString("lng")));
                tolocation.terminal = (tolocationobj.has("terminal")) ? tolocationobj.getString("terminal") : "";
                tolocation.flight_number = (tolocationobj.has("flight_number")) ? tolocationobj.getString("flight_number") : "";
            }catch(Exception e) {
                Log.i("booking tolocation",e.getMessage().toString());
            }

            try{

                JSONObject actualtolocationobj;
                // actualDestination has the same layout as toLocation and the same lat and lng
                // requirement.
                if(type.equalsIgnoreCase("home")){
                    actualtolocationobj = obj.getJSONObject("details").getJSONObject("actualDestination");
                }else {
                    actualtolocationobj = obj.getJSONObject("actualDestination");
                }
                actualTolocation.address = (actualtolocationobj.has("address")) ? actualtolocationobj.getString("address") : "";
                actualTolocation.airport_id = (actualtolocationobj.has("airport_id")) ? actualtolocationobj.getString("airport_id") : "";
                actualTolocation.buzz_code = (actualtolocationobj.has("buzz_code")) ? actualtolocationobj.getString("buzz_code") : "";
                actualTolocation.apt = (actualtolocationobj.has("apt")) ? actualtolocationobj.getString("apt") : "";
                actualTolocation.area_id = (actualtolocationobj.has("area_id")) ? actualtolocationobj.getString("area_id") : "";
                actualTolocation.major_intersection = (actualtolocationobj.has("major_intersection")) ? actualtolocationobj.getString("major_intersection") : "";
                actualTolocation.coordinate = new LatLng(Double.parseDouble(actualtolocationobj.getString("lat")), Double.parseDouble(actualtolocationobj.getString("lng")));
                actualTolocation.terminal = (actualtolocationobj.has("terminal")) ? actualtolocationobj.getString("terminal") : "";
                actualTolocation.flight_number = (actualtolocationobj.has("flight_number")) ? actualtolocationobj.getString("flight_number") : "";
            }catch(Exception e) {
                Log.i("booking tolocation",e.getMessage().toString());
            }

            try{

                JSONObject actualfromlocationobj;
                // actualPickup has the same layout and the same lat and lng requirement as the
                // other locations.
                if(type.equalsIgnoreCase("home")){
                    actualfromlocationobj = obj.getJSONObject("details").getJSONObject("actualPickup");
                }else {
                    actualfromlocationobj = obj.getJSONObject("actualPickup");
                }
                actualFromlocation.address = (actualfromlocationobj.has("address")) ? actualfromlocationobj.getString("address") : "";
                actualFromlocation.airport_id = (actualfromlocationobj.has("airport_id")) ? actualfromlocationobj.getString("airport_id") : "";
                actualFromlocation.buzz_code = (actualfromlocationobj.has("buzz_code")) ? actualfromlocationobj.getString("buzz_code") : "";
                actualFromlocation.apt = (actualfromlocationobj.has("apt")) ? actualfromlocationobj.getString("apt") : "";
                actualFromlocation.area_id = (actualfromlocationobj.has("area_id")) ? actualfromlocationobj.getString("area_id") : "";
                actualFromlocation.major_intersection = (actualfromlocationobj.has("major_intersection")) ? actualfromlocationobj.getString("major_intersection") : "";
                actualFromlocation.coordinate = new LatLng(Double.parseDouble(actualfromlocationobj.getString("lat")), Double.parseDouble(actualfromlocationobj.getString("lng")));
                actualFromlocation.terminal = (actualfromlocationobj.has("terminal")) ? actualfromlocationobj.getString("terminal") : "";
                actualFromlocation.flight_number = (actualfromlocationobj.has("flight_number")) ? actualfromlocationobj.getString("flight_number") : "";
            }catch(Exception e) {
                Log.i("booking tolocation",e.getMessage().toString());
            }

            JSONObject extracharges = new JSONObject();
            try{

                JSONObject ridechargesObj;

                // Ride charges come from details.ridecharges for "home", otherwise from
                // obj.ridecharges.
                if(type.equalsIgnoreCase("home")){
                    ridechargesObj = obj.getJSONObject("details").getJSONObject("ridecharges");
                    if(obj.getJSONObject("details").has("extracharges")){
                        extracharges = obj.getJSONObject("details").getJSONObject("extracharges");
                    }
                }else {
                    ridechargesObj = obj.getJSONObject("ridecharges");
                    if(obj.has("extracharges")){
                        extracharges = obj.getJSONObject("extracharges");
                    }
                }
                // An empty ridecharges object leaves rideCharges untouched. actual_rate and
                // actual_destination become null when absent, while the other charge keys are
                // assigned only when present, so RideCharges keeps its own values for them
                // otherwise.
                if(ridechargesObj.length() != 0){
                    rideCharges.actual_rate = ridechargesObj.has("actual_rate") ? ridechargesObj.getString("actual_rate") : null;
                    rideCharges.actual_destination = ridechargesObj.has("actual_destination") ? ridechargesObj.getString("actual_destination") : null;
                    if(ridechargesObj.has("GateMeet")){
                        rideCharges.GateMeet = ridechargesObj.has("GateMeet") ? ridechargesObj.getString("GateMeet") : "";
                    }
                    rideCharges.actual_rate = ridechargesObj.has("actual_rate") ? ridechargesObj.getString("actual_rate") : null;
                    if(ridechargesObj.has("Others")){
                        rideCharges.Others= ridechargesObj.has("Others") ? ridechargesObj.getString("Others"):"";
                    }
                    if(ridechargesObj.has("Tips")){
                        rideCharges.Tips = ridechargesObj.has("Tips") ? ridechargesObj.getString("Tips") : "";
                    }
                    if(ridechargesObj.has("TollRoute")){
                        rideCharges.TollRoute = ridechargesObj.has("TollRoute") ? ridechargesObj.getString("TollRoute") : "";
                    }
                    if(ridechargesObj.has("WaitingTime")){
                        rideCharges.WaitingTime = ridechargesObj.has("WaitingTime") ? ridechargesObj.getString("WaitingTime") : "";
                    }
                }
            }catch(Exception e) {
                Log.i("booking ride", e.getMessage().toString());
            }


        }catch (Exception e){

            Log.i("booking",e.getMessage());

        }



        // The ride section is parsed outside the outer try, so it still runs when earlier parsing
        // stopped early.
        try{

            JSONObject rideObj;

            if(type.equalsIgnoreCase("home")){
                rideObj = obj.getJSONObject("details").getJSONObject("ride");
            }else {
                rideObj = obj.getJSONObject("ride");
            }

            // An empty ride object is skipped, leaving every ride_ field null. Otherwise each
            // missing key becomes "".
            if(rideObj.length() != 0){
                ride_payment_method = (rideObj.has("payment_method")) ? rideObj.getString("payment_method") : "";
                ride_voucher = (rideObj.has("voucher")) ? rideObj.getString("voucher") : "";
                ride_status = (rideObj.has("status")) ? rideObj.getString("status") : "";
                ride_start_time = (rideObj.has("start_time")) ? rideObj.getString("start_time") : "";
                ride_wfp_time = (rideObj.has("wfp_time")) ? rideObj.getString("wfp_time") : "";
                ride_pnb_time = (rideObj.has("pnb_time")) ? rideObj.getString("pnb_time") : "";
                ride_clear_time = (rideObj.has("clear_time")) ? rideObj.getString("clear_time") : "";
            }

        }catch (Exception e){
            Log.i("booking ride",e.getMessage().toString());
        }



    }

    public void setDateOnText(String dateOnText) {
        this.dateOnText = dateOnText;
    }

    public String getDateOnText() {
        return dateOnText;
    }
}

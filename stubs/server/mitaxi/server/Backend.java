/*
 * Part of the MiTaxi backend stand-in (see StandInServer): the REST API with its in-memory state
 * (customers, tokens, codes, bookings, cards, addresses, prizes), the configuration call, the
 * prize service and the control calls that play the SMS inbox and the driver.
 */
package mitaxi.server;

import mitaxi.server.StandInServer.Call;
import mitaxi.server.StandInServer.Reply;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

class Backend {
    private static final String[] TRIP_TYPES = {"", "From Airport", "To Airport", "Livery"};
    private static final String[][] PAYMENT_METHODS = {{"1", "credit", "Credit card"}, {"2", "cash", "Cash"},
            {"3", "debit", "Cash / debit"}, {"4", "cash_credit", "Cash / credit"}};

    static class Customer {
        String id, firstName, lastName, email, phone, password, paymentMethod = "2", photo = "";
        String token, smsCode, resetCode;
        boolean verified;
        final List<JSONObject> cards = new ArrayList<>();
        final List<JSONObject> addresses = new ArrayList<>();
        JSONObject prize;
    }

    static class Booking {
        String id, customerId, tripType, carType, date, time, notes, paymentMethod, status = "Pending", rideStatus;
        JSONObject pickup, destination, driver;
        double fare;
        String tip;
    }

    private final Rides rides;
    private final Random random = new Random();
    private final Map<String, Customer> customers = new LinkedHashMap<>();
    private final Map<String, String> expiredTokens = new LinkedHashMap<>();
    private final Map<String, Booking> bookings = new LinkedHashMap<>();
    private final JSONArray cars, airports, drivers, prizes;
    private final JSONObject countries;
    private final Map<String, List<Integer>> driverRatings = new LinkedHashMap<>();
    /** The customers' uploaded photos by the path they are served at. */
    private final Map<String, byte[]> photos = new LinkedHashMap<>();
    private String appVersion = "21", updateNow = "false";
    private boolean campaign = true;
    private int nextId = 100;

    Backend(Rides rides) throws IOException, JSONException {
        this.rides = rides;
        cars = StandInServer.array(StandInServer.readData("cars.json"));
        airports = StandInServer.array(StandInServer.readData("airports.json"));
        drivers = StandInServer.array(StandInServer.readData("drivers.json"));
        prizes = StandInServer.array(StandInServer.readData("prizes.json"));
        countries = new JSONObject(StandInServer.readData("countries.json"));
        for (int i = 0; i < drivers.length(); i++) {
            JSONArray r = drivers.getJSONObject(i).getJSONArray("ratings");
            List<Integer> list = new ArrayList<>();
            for (int j = 0; j < r.length(); j++) {
                list.add(r.getInt(j));
            }
            driverRatings.put(drivers.getJSONObject(i).getString("id"), list);
        }
    }

    // ---- configuration -------------------------------------------------------------------------

    synchronized JSONObject config() throws JSONException {
        return new JSONObject().put("customer", new JSONObject().put("android", new JSONObject()
                .put("AppVersion", appVersion).put("ApiUrl", StandInServer.BASE).put("UpdateNow", updateNow)
                .put("NodeUrl", "http://127.0.0.1:" + StandInServer.SOCKET_PORT + "/").put("country", "CA")
                .put("campaign", campaign)));
    }

    // ---- REST API ------------------------------------------------------------------------------

    synchronized Object api(String name, Call c) throws Exception {
        switch (name) {
            case "login": return login(c);
            case "register": return register(c);
            case "validatePhone": return validatePhone(c);
            case "resendMobileActivation": return resend(c);
            case "resetPassword": return resetPassword(c);
            case "checkResetToken": return checkResetToken(c);
            case "getNewPassword": return newPassword(c);
            case "getCarsList": return new JSONObject().put("data", cars);
            case "airports": return new JSONObject().put("itemsList", airports);
            case "getCountries": return countries;
            case "voucher": return new JSONObject().put("code", "V" + (nextId++));
            default:
        }
        String token = c.p("token");
        if (token != null && expiredTokens.containsKey(token)) {
            JSONObject expired = new JSONObject().put("msg", "TOKENEXPIRED").put("responseCode", "ERROR")
                    .put("message", "There are another user logged in with the same account");
            // The password call reads "status" alone; the other calls read their own fields.
            return name.equals("updatePassword") ? expired.put("status", "false") : expired;
        }
        Customer me = byToken(token);
        if (me == null) {
            return new Reply(401, new JSONObject().put("message", "Unknown token"));
        }
        switch (name) {
            case "getHomeBooking": return homeBooking(me);
            case "getAddresses": return ok().put("addressesList", new JSONArray(me.addresses));
            case "getEta": return eta(me, c);
            case "getRate": return rate(c);
            case "createBooking": return createBooking(me, c);
            case "updateBooking": return updateBooking(me, c);
            case "cancelBooking": return cancelBooking(me, c);
            case "getRecentBookings": return recentBookings(me);
            case "getHistory": return history(me);
            case "getSummary": return summary(me, c);
            case "getDriverRate": return new JSONObject().put("rating", driverRating(c.p("driver_id")));
            case "addRate": return addRate(me, c);
            case "addRateTips": return addRateTips(me, c);
            case "updatePaymentType": return updatePaymentType(me, c);
            case "addCard": return addCard(me, c);
            case "deleteCard": return deleteCard(me, c);
            case "updateProfile": return updateProfile(me, c);
            case "updatePassword": return updatePassword(me, c);
            default: return new Reply(404, new JSONObject().put("message", "No such call: " + name));
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("responseCode", "SUCCESS");
    }

    private Customer byEmail(String email) {
        for (Customer c : customers.values()) {
            if (c.email.equalsIgnoreCase(String.valueOf(email).trim())) {
                return c;
            }
        }
        return null;
    }

    private Customer byToken(String token) {
        for (Customer c : customers.values()) {
            if (token != null && token.equals(c.token)) {
                return c;
            }
        }
        return null;
    }

    private String code() {
        return String.format("%04d", random.nextInt(10000));
    }

    private JSONObject customerJson(Customer c) throws JSONException {
        return new JSONObject().put("id", c.id).put("first_name", c.firstName).put("last_name", c.lastName)
                .put("email", c.email).put("phone", c.phone).put("photo", c.photo).put("company_id", "5")
                .put("remember_token", "").put("payment_method", c.paymentMethod).put("no_account", true);
    }

    private JSONObject login(Call c) throws JSONException {
        Customer me = byEmail(c.p("email"));
        if (me == null || !me.password.equals(c.p("password"))) {
            return new JSONObject().put("responseCode", "ERROR").put("msg", "WRONGCREDENTIALS")
                    .put("message", "Wrong e-mail or password");
        }
        if (!me.verified) {
            me.smsCode = code();
            return new JSONObject().put("responseCode", "ERROR").put("msg", "NOTACTIVEACCOUNT")
                    .put("message", "Please verify your phone number with the code sent to " + me.phone)
                    .put("customer", customerJson(me));
        }
        if (me.token != null) {
            expiredTokens.put(me.token, me.id);
        }
        me.token = "T" + me.id + "-" + Long.toHexString(random.nextLong());
        JSONArray methods = new JSONArray();
        for (String[] m : PAYMENT_METHODS) {
            methods.put(new JSONObject().put("id", m[0]).put("short_name", m[1]).put("name", m[2]));
        }
        return ok().put("token", me.token).put("customer", customerJson(me)).put("payment_methods", methods)
                .put("payment", new JSONObject().put("cards", new JSONArray(me.cards)).put("profile", profile(me)));
    }

    private JSONObject profile(Customer me) throws JSONException {
        if (me.cards.isEmpty()) {
            return new JSONObject();
        }
        JSONObject card = me.cards.get(me.cards.size() - 1);
        return new JSONObject().put("card_number", card.getString("number")).put("name_on_card", card.getString("name"))
                .put("expiry_month", card.getString("expiry_month")).put("expiry_year", card.getString("expiry_year"))
                .put("card_type", card.getString("card_type"));
    }

    private JSONObject register(Call c) throws JSONException {
        String id = c.p("id");
        Customer me = id != null ? customers.get(id) : new Customer();
        JSONObject errors = missingFields(c);
        Customer sameEmail = byEmail(c.p("email"));
        if (sameEmail != null && sameEmail != me) {
            errors.put("email", new JSONArray().put("The email has already been taken."));
        }
        for (Customer other : customers.values()) {
            if (other != me && other.phone.equals(c.p("phone"))) {
                errors.put("phone", new JSONArray().put("The phone has already been taken."));
            }
        }
        if (id == null && (c.p("password") == null || c.p("password").length() < 6)) {
            errors.put("password", new JSONArray().put("The password must be at least 6 characters."));
        } else if (id == null && !c.p("password").equals(c.p("password_confirmation"))) {
            errors.put("password", new JSONArray().put("The password confirmation does not match."));
        }
        if (me == null || errors.length() > 0) {
            return new JSONObject().put("responseCode", "error").put("msg", "CUSTOMERNOTREGISTERED")
                    .put("errors", me == null ? new JSONObject().put("message", "Unknown customer") : errors);
        }
        if (id == null) {
            me.id = String.valueOf(nextId++);
            me.password = c.p("password");
            customers.put(me.id, me);
        }
        me.firstName = c.p("first_name");
        me.lastName = c.p("last_name");
        me.email = c.p("email").trim();
        me.phone = c.p("phone");
        me.smsCode = code();
        return new JSONObject().put("responseCode", "success").put("msg", "CUSTOMERREGISTERED")
                .put("message", "A verification code was sent to " + me.phone);
    }

    private JSONObject validatePhone(Call c) throws JSONException {
        for (Customer me : customers.values()) {
            if (me.phone.equals(c.p("phone")) && me.smsCode != null && me.smsCode.equals(c.p("code"))) {
                me.verified = true;
                me.smsCode = null;
                return new JSONObject().put("status", "success").put("message", "Your phone number is verified");
            }
        }
        return new JSONObject().put("status", "error").put("message", "The code is not valid");
    }

    private JSONObject resend(Call c) throws JSONException {
        Customer me = byEmail(c.p("email"));
        if (me == null) {
            return new JSONObject().put("responseCode", "error").put("msg", "NOTFOUND").put("message", "No account with this e-mail");
        }
        me.smsCode = code();
        return new JSONObject().put("responseCode", "success").put("msg", "CODESENT").put("message", "A new code was sent to " + me.phone);
    }

    private JSONObject resetPassword(Call c) throws JSONException {
        Customer me = byEmail(c.p("email"));
        if (me == null) {
            return new JSONObject().put("responseCode", "error").put("msg", "NOTREGISTEREDEMAIL").put("message", "No account with this e-mail");
        }
        me.resetCode = code();
        return new JSONObject().put("responseCode", "success").put("msg", "RESETSENT").put("message", "A reset code was sent to " + me.email);
    }

    private Customer byResetCode(String code) {
        for (Customer me : customers.values()) {
            if (me.resetCode != null && me.resetCode.equals(code)) {
                return me;
            }
        }
        return null;
    }

    private JSONObject checkResetToken(Call c) throws JSONException {
        Customer me = byResetCode(c.p("token"));
        if (me == null) {
            return new JSONObject().put("msg", "Invalid Token").put("responseCode", "error").put("message", "The code is not valid");
        }
        return new JSONObject().put("msg", "Valid Token").put("responseCode", "success").put("message", "Valid code")
                .put("customer", customerJson(me));
    }

    private JSONObject newPassword(Call c) throws JSONException {
        Customer me = byResetCode(c.p("token"));
        String password = c.p("password");
        if (me == null) {
            return new JSONObject().put("status", "0").put("errors", new JSONObject().put("message", "The code is not valid"));
        }
        if (password == null || password.length() < 6 || !password.equals(c.p("password_confirmation"))) {
            return new JSONObject().put("status", "0").put("errors", new JSONObject().put("password",
                    new JSONArray().put("The password must be at least 6 characters and match its confirmation.")));
        }
        me.password = password;
        me.resetCode = null;
        return new JSONObject().put("status", "1");
    }

    private JSONObject homeBooking(Customer me) throws JSONException {
        JSONObject reply = ok().put("customer", customerJson(me));
        String[][] keys = {{"home", "home_address", "home_latitud", "home_longitude"},
                {"work", "work_address", "work_latitude", "work_longitude"}};
        for (String[] k : keys) {
            JSONObject a = null;
            for (JSONObject address : me.addresses) {
                if (address.optString("title").equalsIgnoreCase(k[0])) {
                    a = address;
                }
            }
            reply.put(k[1], a == null ? "" : a.getString("address")).put(k[2], a == null ? "" : a.getString("lat"))
                    .put(k[3], a == null ? "" : a.getString("lng"));
        }
        Booking last = null;
        for (Booking b : bookings.values()) {
            if (b.customerId.equals(me.id)) {
                last = b;
            }
        }
        reply.put("previous_address", last == null ? "" : last.pickup.getString("address"))
                .put("previous_latitude", last == null ? "" : last.pickup.get("lat").toString())
                .put("previous_longitude", last == null ? "" : last.pickup.get("lng").toString());
        return reply.put("task_code", "").put("task_title_code", "").put("task_description", "");
    }

    // ---- trips ---------------------------------------------------------------------------------

    private JSONObject car(String id) throws JSONException {
        for (int i = 0; i < cars.length(); i++) {
            if (cars.getJSONObject(i).getString("id").equals(id)) {
                return cars.getJSONObject(i);
            }
        }
        return null;
    }

    private static double distance(JSONObject from, JSONObject to) throws JSONException {
        return Geo.km(from.getDouble("lat"), from.getDouble("lng"), to.getDouble("lat"), to.getDouble("lng"));
    }

    /** The fare: the initial charge plus the rate per km, never under the minimum. */
    private static double fare(JSONObject car, double km) throws JSONException {
        return Math.max(car.getDouble("minimum"), car.getDouble("initial") + car.getDouble("rate") * km);
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private JSONObject eta(Customer me, Call c) throws JSONException {
        String[] at = String.valueOf(c.p("location")).split(",");
        JSONArray active = new JSONArray();
        for (Booking b : bookings.values()) {
            if (b.customerId.equals(me.id) && !finished(b)) {
                active.put(bookingJson(b));
            }
        }
        JSONObject reply = new JSONObject().put("bookings", active);
        if (at.length == 2) {
            double best = Double.MAX_VALUE;
            for (int i = 0; i < drivers.length(); i++) {
                JSONObject d = drivers.getJSONObject(i);
                best = Math.min(best, Geo.km(Double.parseDouble(at[0]), Double.parseDouble(at[1]), d.getDouble("lat"), d.getDouble("lng")));
            }
            reply.put("duration", Math.max(1, Math.round(best / 30 * 60)) + " mins");
        }
        return reply;
    }

    private JSONObject rate(Call c) throws JSONException {
        JSONObject car = car(c.p("car_type"));
        if (car == null || c.p("pickup") == null || c.p("destination") == null) {
            return new JSONObject().put("responseCode", "ERROR").put("message", "Choose a car type, a pickup and a destination");
        }
        double km = distance(new JSONObject(c.p("pickup")), new JSONObject(c.p("destination")));
        return ok().put("route", new JSONObject().put("distance", String.format(Locale.US, "%.1f km", km)))
                .put("rates", money(fare(car, km))).put("car_type", new JSONObject().put("flat_rate", car.getString("flat_rate")));
    }

    private static String serverDate(String date) {
        for (String pattern : new String[]{"MM/dd/yyyy", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new SimpleDateFormat(pattern, Locale.US).parse(date));
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
    }

    private Object fillBooking(Booking b, Customer me, Call c) throws JSONException {
        JSONObject car = car(c.p("car_type"));
        String payment = c.p("booking_payment_method");
        if (car == null || c.p("pickup") == null || c.p("destination") == null) {
            return new JSONObject().put("status", "false").put("message", "Choose a car type, a pickup and a destination");
        }
        if ("1".equals(payment) && me.cards.isEmpty()) {
            return new JSONObject().put("status", "false").put("message", "Please add a card to pay by card");
        }
        b.carType = car.getString("id");
        b.pickup = new JSONObject(c.p("pickup"));
        b.destination = new JSONObject(c.p("destination"));
        b.tripType = c.p("trip_type") == null ? "3" : c.p("trip_type");
        b.date = serverDate(String.valueOf(c.p("date")));
        b.time = c.p("time") != null && c.p("time").matches("\\d\\d:\\d\\d:\\d\\d") ? c.p("time") : "12:00:00";
        b.notes = c.p("notes") == null ? "" : c.p("notes");
        b.paymentMethod = payment == null ? me.paymentMethod : payment;
        b.fare = fare(car, distance(b.pickup, b.destination));
        return null;
    }

    /** Dispatch: the nearest driver of the booked car type takes the trip. */
    private JSONObject assignDriver(Booking b) throws JSONException {
        JSONObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (int i = 0; i < drivers.length(); i++) {
            JSONObject d = drivers.getJSONObject(i);
            double km = Geo.km(b.pickup.getDouble("lat"), b.pickup.getDouble("lng"), d.getDouble("lat"), d.getDouble("lng"));
            if (d.getString("car_type").equals(b.carType) && km < bestKm) {
                bestKm = km;
                best = d;
            }
        }
        return best != null ? best : drivers.getJSONObject(0);
    }

    private Object createBooking(Customer me, Call c) throws JSONException {
        Booking b = new Booking();
        b.customerId = me.id;
        Object error = fillBooking(b, me, c);
        if (error != null) {
            return error;
        }
        b.id = String.valueOf(nextId++);
        b.driver = assignDriver(b);
        bookings.put(b.id, b);
        return new JSONObject().put("status", true).put("responseCode", "SUCCESS").put("booking", bookingJson(b));
    }

    private Object updateBooking(Customer me, Call c) throws JSONException {
        Booking b = bookings.get(c.p("booking_id"));
        if (b == null || !b.customerId.equals(me.id) || finished(b)) {
            return new JSONObject().put("status", "false").put("message", "This trip can no longer be changed");
        }
        Object error = fillBooking(b, me, c);
        return error != null ? error : new JSONObject().put("status", true).put("responseCode", "SUCCESS").put("booking", bookingJson(b));
    }

    private static boolean finished(Booking b) {
        return b.status.equals("Completed") || b.status.equals("Cancelled") || b.status.equals("Dead");
    }

    private JSONObject cancelBooking(Customer me, Call c) throws JSONException {
        Booking b = bookings.get(c.p("booking_id"));
        if (b == null || !b.customerId.equals(me.id) || finished(b) || "POB".equals(b.rideStatus)) {
            return new JSONObject().put("responseCode", "ERROR").put("message", "This trip can no longer be cancelled");
        }
        b.status = "Cancelled";
        return ok().put("message", "Your trip was cancelled");
    }

    private JSONObject location(JSONObject l) throws JSONException {
        return new JSONObject().put("address", l.getString("address")).put("lat", l.get("lat").toString())
                .put("lng", l.get("lng").toString()).put("airport_id", l.optString("airport_id"));
    }

    JSONObject driverJson(JSONObject d) throws JSONException {
        JSONObject car = car(d.getString("car_type"));
        return new JSONObject().put("id", d.getString("id")).put("first_name", d.getString("first_name"))
                .put("last_name", d.getString("last_name")).put("email", d.getString("email")).put("phone", d.getString("phone"))
                .put("code", d.getString("code")).put("photo", d.getString("photo")).put("token", d.getString("token"))
                .put("driver_cord", new JSONObject().put("lat", d.get("lat").toString()).put("lng", d.get("lng").toString()))
                .put("rlat", d.get("lat").toString()).put("rlng", d.get("lng").toString())
                .put("car_type", new JSONObject().put("type", new JSONObject().put("id", car.getString("id"))
                        .put("name", car.getString("name")).put("photo", car.getString("photo")).put("code", car.getString("code"))));
    }

    /** A booking as the app's Booking and HistoryBooking parsers read it (the flat layout). */
    private JSONObject bookingJson(Booking b) throws JSONException {
        JSONObject car = car(b.carType);
        Customer owner = customers.get(b.customerId);
        JSONObject details = new JSONObject().put("id", b.id).put("confirmation_no", "MT" + b.id).put("date", b.date)
                .put("time", b.time).put("trip_type", TRIP_TYPES[Integer.parseInt(b.tripType)]).put("car_type", b.carType)
                .put("car_type_name", car.getString("name")).put("status", b.status).put("notes", b.notes)
                .put("number_of_bags", "0").put("number_of_passengers", "1").put("payment_method", b.paymentMethod)
                .put("booking_payment_method", b.paymentMethod)
                .put("distance", String.format(Locale.US, "%.1f", distance(b.pickup, b.destination)));
        double tip = b.tip == null ? 0 : b.fare * Double.parseDouble(b.tip) / 100;
        JSONObject json = new JSONObject().put("details", details)
                .put("booking", new JSONObject().put("car_type", b.carType).put("name", car.getString("name")))
                .put("booking_payment_method", b.paymentMethod)
                .put("customer", new JSONObject().put("id", owner.id).put("email", owner.email)
                        .put("first_name", owner.firstName).put("last_name", owner.lastName).put("phone", owner.phone))
                .put("carType", new JSONObject().put("id", car.getString("id")).put("name", car.getString("name")).put("photo", car.getString("photo")))
                .put("fromLocation", location(b.pickup)).put("toLocation", location(b.destination))
                .put("actualPickup", location(b.pickup)).put("actualDestination", location(b.destination))
                .put("charges", new JSONObject().put("rates", money(b.fare)).put("totals", money(b.fare + tip))
                        .put("acutal_totals", money(b.fare + tip)).put("discount", "0.00").put("extra_charges", "0.00")
                        .put("car_seat", "0.00").put("discount_amount", "0.00"));
        if (b.driver != null) {
            json.put("driver", driverJson(b.driver));
        }
        if (b.rideStatus != null) {
            json.put("ride", new JSONObject().put("status", b.rideStatus).put("payment_method", b.paymentMethod));
        }
        if (b.status.equals("Completed")) {
            json.put("ridecharges", new JSONObject().put("actual_rate", money(b.fare)).put("Tips", money(tip))
                    .put("GateMeet", "0.00").put("Others", "0.00").put("TollRoute", "0.00").put("WaitingTime", "0.00"));
        }
        Customer customer = customers.get(b.customerId);
        if ("1".equals(b.paymentMethod) && !customer.cards.isEmpty()) {
            json.put("payment", new JSONObject().put("details", new JSONObject()
                    .put("card_number", customer.cards.get(0).getString("number"))
                    .put("name_on_card", customer.cards.get(0).getString("name"))));
        }
        return json;
    }

    private JSONObject recentBookings(Customer me) throws JSONException {
        JSONArray list = new JSONArray();
        for (Booking b : bookings.values()) {
            if (b.customerId.equals(me.id) && !finished(b)) {
                list.put(bookingJson(b));
            }
        }
        return new JSONObject().put("msg", "SUCCESS").put("bookings", list);
    }

    private JSONObject history(Customer me) throws JSONException {
        JSONObject reply = new JSONObject();
        for (Booking b : bookings.values()) {
            if (b.customerId.equals(me.id) && finished(b)) {
                reply.put(b.id, new JSONObject().put("booking", new JSONObject().put("booking_payment_method", b.paymentMethod))
                        .put("details", bookingJson(b)));
            }
        }
        return reply;
    }

    private JSONObject summary(Customer me, Call c) throws JSONException {
        Booking b = bookings.get(c.p("booking_id"));
        if (b == null || !b.customerId.equals(me.id)) {
            return new JSONObject().put("msg", "NOTFOUND").put("message", "No such trip");
        }
        return new JSONObject().put("booking", new JSONObject().put("booking", bookingJson(b)));
    }

    private String driverRating(String driverId) {
        List<Integer> ratings = driverRatings.get(driverId);
        if (ratings == null || ratings.isEmpty()) {
            return "0";
        }
        double sum = 0;
        for (int r : ratings) {
            sum += r;
        }
        return String.format(Locale.US, "%.1f", sum / ratings.size());
    }

    private boolean rateDriver(Booking b, String rate) {
        if (b == null || b.driver == null || rate == null) {
            return false;
        }
        int stars = (int) Math.round(Double.parseDouble(rate));
        if (stars < 1 || stars > 5) {
            return false;
        }
        driverRatings.get(b.driver.optString("id")).add(stars);
        return true;
    }

    private JSONObject addRate(Customer me, Call c) throws JSONException {
        Booking b = bookings.get(c.p("booking_id"));
        return rateDriver(b, c.p("rate")) ? ok().put("message", "Thanks for rating your driver")
                : new JSONObject().put("responseCode", "ERROR").put("message", "The rating was not saved");
    }

    private JSONObject addRateTips(Customer me, Call c) throws JSONException {
        Booking b = bookings.get(c.p("booking_id"));
        JSONObject rating = c.json.optJSONObject("rating");
        JSONObject payment = c.json.optJSONObject("payment");
        JSONObject reply = new JSONObject().put("rating", new JSONObject().put("status",
                rating != null && rateDriver(b, rating.optString("rate")) ? "success" : "error"));
        if (payment != null) {
            if (me.cards.isEmpty() || b == null) {
                reply.put("payment", new JSONObject().put("status", "error").put("message", "No card to charge the tip to"));
            } else {
                b.tip = payment.getString("amount");
                reply.put("payment", new JSONObject().put("status", "success")
                        .put("message", "A tip of $" + money(b.fare * Double.parseDouble(b.tip) / 100) + " was charged"));
            }
        }
        return reply;
    }

    // ---- payments and profile ------------------------------------------------------------------

    private JSONObject updatePaymentType(Customer me, Call c) throws JSONException {
        String method = c.p("payment_method");
        boolean known = false;
        for (String[] m : PAYMENT_METHODS) {
            known |= m[0].equals(method);
        }
        if (!known || "1".equals(method) && me.cards.isEmpty()) {
            return new JSONObject().put("code", "error").put("message", "This payment method can't be used");
        }
        me.paymentMethod = method;
        return new JSONObject().put("code", "success").put("message", "Your payment method was updated");
    }

    /** The card brand from the number's prefix and length, or null when no brand matches. */
    static String brand(String number) {
        if (!number.matches("\\d{13,19}") || !luhn(number)) {
            return null;
        }
        int two = Integer.parseInt(number.substring(0, 2)), four = Integer.parseInt(number.substring(0, 4));
        if (number.startsWith("4") && (number.length() == 13 || number.length() == 16 || number.length() == 19)) {
            return "VI";
        }
        if (number.length() == 16 && (two >= 51 && two <= 55 || four >= 2221 && four <= 2720)) {
            return "MC";
        }
        if (number.length() == 15 && (two == 34 || two == 37)) {
            return "AX";
        }
        return null;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    private JSONObject addCard(Customer me, Call c) throws JSONException {
        JSONObject card = c.json.optJSONObject("card");
        String number = card == null ? "" : card.optString("number").replace(" ", "");
        String brand = brand(number);
        String error = null;
        if (brand == null) {
            error = "Invalid card number";
        } else if (!card.optString("expiry_month").matches("\\d\\d?") || !card.optString("expiry_year").matches("\\d\\d")) {
            error = "Invalid expiry date";
        } else {
            Calendar now = Calendar.getInstance();
            int year = 2000 + Integer.parseInt(card.getString("expiry_year")), month = Integer.parseInt(card.getString("expiry_month"));
            if (month < 1 || month > 12 || year < now.get(Calendar.YEAR) || year == now.get(Calendar.YEAR) && month < now.get(Calendar.MONTH) + 1) {
                error = "This card has expired";
            }
        }
        if (error != null) {
            return new JSONObject().put("responseCode", "ERROR").put("error", new JSONObject().put("message", error));
        }
        me.cards.add(new JSONObject().put("card_id", "c" + (nextId++)).put("function", "").put("name", card.optString("name"))
                .put("number", "xxxx-" + number.substring(number.length() - 4)).put("expiry_month", card.getString("expiry_month"))
                .put("expiry_year", card.getString("expiry_year")).put("card_type", brand));
        return ok().put("profile", profile(me)).put("payment", new JSONObject().put("credit",
                new JSONObject().put("cards", new JSONArray(me.cards))));
    }

    private JSONObject deleteCard(Customer me, Call c) throws JSONException {
        for (JSONObject card : me.cards) {
            if (card.getString("card_id").equals(c.p("card_id"))) {
                me.cards.remove(card);
                if (me.cards.isEmpty() && "1".equals(me.paymentMethod)) {
                    me.paymentMethod = "2";
                }
                return new JSONObject().put("status", "success").put("message", "The card was removed");
            }
        }
        return new JSONObject().put("status", "error").put("message", "No such card");
    }

    /** The customer's required fields that the call leaves empty, each with its message. */
    private static JSONObject missingFields(Call c) throws JSONException {
        JSONObject errors = new JSONObject();
        for (String field : new String[]{"first_name", "last_name", "email", "phone"}) {
            if (c.p(field) == null || c.p(field).trim().isEmpty()) {
                errors.put(field, new JSONArray().put("The " + field.replace('_', ' ') + " field is required."));
            }
        }
        return errors;
    }

    private JSONObject updateProfile(Customer me, Call c) throws JSONException {
        JSONObject missing = missingFields(c);
        if (missing.length() > 0) {
            return new JSONObject().put("responseCode", "ERROR").put("msg", missing.getJSONArray(missing.keys().next()).getString(0));
        }
        Customer sameEmail = byEmail(c.p("email"));
        if (sameEmail != null && sameEmail != me) {
            return new JSONObject().put("responseCode", "ERROR").put("msg", "The email has already been taken.");
        }
        me.firstName = c.p("first_name");
        me.lastName = c.p("last_name");
        me.email = c.p("email");
        me.phone = c.p("phone");
        if (c.files.containsKey("photo")) {
            String path = "photos/customer-" + me.id + "-" + (nextId++) + ".jpg";
            photos.put("/" + path, c.files.get("photo"));
            me.photo = StandInServer.BASE + path;
        }
        return ok().put("msg", "PROFILEUPDATED").put("customer", customerJson(me)).put("token", me.token);
    }

    private JSONObject updatePassword(Customer me, Call c) throws JSONException {
        String password = c.p("password");
        if (!me.password.equals(c.p("old_password"))) {
            return new JSONObject().put("status", "false").put("message", "The old password is not correct");
        }
        if (password == null || password.length() < 6 || !password.equals(c.p("password_confirmation"))) {
            return new JSONObject().put("status", "false").put("message", "The password was not changed")
                    .put("errors", new JSONObject().put("password",
                            new JSONArray().put("The password must be at least 6 characters and match its confirmation.")));
        }
        me.password = password;
        return new JSONObject().put("status", "true").put("msg", "PASSWORDCHANGED").put("message", "Your password was changed");
    }

    /** The uploaded photo served at this path, or null when none was uploaded there. */
    synchronized byte[] photo(String path) {
        return photos.get(path);
    }

    // ---- prize service -------------------------------------------------------------------------

    synchronized Object redemptions(Call c) throws JSONException {
        Customer me = byToken(c.p("token"));
        if (me == null) {
            return new Reply(401, new JSONObject().put("message", "Unauthenticated."));
        }
        if (c.method.equals("GET")) {
            return me.prize == null ? new JSONObject().put("status", false)
                    : new JSONObject().put("status", true).put("data", new JSONObject().put("prize", me.prize));
        }
        String code = c.p("code");
        if (code == null || code.trim().isEmpty()) {
            return new Reply(422, new JSONObject().put("message", "The given data was invalid."));
        }
        if (me.prize != null) {
            return new Reply(406, new JSONObject().put("message", "You have claimed a prize before."));
        }
        for (int i = 0; i < prizes.length(); i++) {
            JSONObject prize = prizes.getJSONObject(i);
            if (prize.getString("code").equalsIgnoreCase(code.trim()) && !prize.getBoolean("expired")) {
                me.prize = new JSONObject().put("title", prize.getString("title"))
                        .put("image", new JSONObject().put("original", StandInServer.BASE + "photos/" + prize.getString("image")));
                return new JSONObject().put("status", 200).put("data", me.prize);
            }
        }
        return new Reply(403, new JSONObject().put("message", "The code is invalid or expired."));
    }

    // ---- control calls: the SMS inbox, the configuration and the driver ------------------------

    synchronized Object control(String name, Call c) throws Exception {
        switch (name) {
            case "customer": {
                Customer me = byEmail(c.p("email"));
                if (me == null) {
                    me = new Customer();
                    me.id = String.valueOf(nextId++);
                    me.email = c.p("email");
                    customers.put(me.id, me);
                }
                me.firstName = c.p("first_name");
                me.lastName = c.p("last_name");
                me.phone = c.p("phone");
                me.password = c.p("password");
                me.verified = !"false".equals(c.p("verified"));
                if (c.p("payment_method") != null) {
                    me.paymentMethod = c.p("payment_method");
                }
                if (c.p("home") != null) {
                    JSONObject home = new JSONObject(c.p("home"));
                    me.addresses.add(home.put("id", "a" + (nextId++)).put("title", "Home"));
                }
                return customerJson(me);
            }
            case "trips": {
                Customer me = byEmail(c.p("email"));
                JSONArray list = new JSONArray();
                for (Booking b : bookings.values()) {
                    if (me != null && b.customerId.equals(me.id)) {
                        list.put(bookingJson(b));
                    }
                }
                return new JSONObject().put("bookings", list);
            }
            case "sms": {
                for (Customer me : customers.values()) {
                    if (me.phone.equals(c.p("phone"))) {
                        return new JSONObject().put("code", me.smsCode);
                    }
                }
                return new Reply(404, new JSONObject().put("message", "No such phone"));
            }
            case "mail": {
                Customer me = byEmail(c.p("email"));
                return me == null ? new Reply(404, new JSONObject()) : new JSONObject().put("code", me.resetCode);
            }
            case "config":
                if (c.p("AppVersion") != null) appVersion = c.p("AppVersion");
                if (c.p("UpdateNow") != null) updateNow = c.p("UpdateNow");
                if (c.p("campaign") != null) campaign = Boolean.parseBoolean(c.p("campaign"));
                return config();
            case "ride":
                return ride(bookings.get(c.p("booking_id")), c.p("step"));
            case "booking": {
                // A trip of the customer from 100 Queen St W to 290 Bremner Blvd in the given state.
                Booking b = new Booking();
                b.customerId = byEmail(c.p("email")).id;
                b.id = String.valueOf(nextId++);
                b.carType = "1";
                b.tripType = "3";
                b.pickup = new JSONObject().put("address", "100 Queen St W, Toronto, Canada").put("lat", 43.6534).put("lng", -79.3841);
                b.destination = new JSONObject().put("address", "290 Bremner Blvd, Toronto, Canada").put("lat", 43.6426).put("lng", -79.3871);
                b.date = serverDate(c.p("date") == null ? "" : c.p("date"));
                b.time = "18:30:00";
                b.notes = "";
                b.paymentMethod = "2";
                b.fare = fare(car("1"), distance(b.pickup, b.destination));
                b.driver = assignDriver(b);
                b.status = c.p("status") == null ? "Pending" : c.p("status");
                bookings.put(b.id, b);
                return bookingJson(b);
            }
            case "card":
                c.json = new JSONObject().put("card", new JSONObject().put("name", c.p("name")).put("number", c.p("number"))
                        .put("expiry_month", "12").put("expiry_year", "30"));
                return addCard(byEmail(c.p("email")), c);
            case "ratings":
                return new JSONObject().put("ratings", new JSONArray(driverRatings.get(c.p("driver_id"))));
            case "account": {
                Customer me = byEmail(c.p("email"));
                return customerJson(me).put("cards", new JSONArray(me.cards)).put("password", me.password);
            }
            case "joined":
                synchronized (rides.joined) {
                    return new JSONObject().put("customers", new JSONArray(rides.joined));
                }
            case "driverLocations":
                synchronized (rides.locationsForDrivers) {
                    return new JSONObject().put("data", new JSONArray(rides.locationsForDrivers));
                }
            default:
                return new Reply(404, new JSONObject().put("message", "No such control call"));
        }
    }

    /**
     * Plays the driver of a booking: "driver" sends its location and details, "CallOut", "WFP",
     * "POB" and "Completed" move the ride on, "cancel" and "dead" end the booking.
     */
    private Object ride(Booking b, String step) throws JSONException {
        if (b == null || step == null) {
            return new Reply(404, new JSONObject().put("message", "No such booking or step"));
        }
        JSONObject driver = driverJson(b.driver);
        switch (step) {
            case "driver":
                rides.emit(b.customerId, "NewDriverLocation", new JSONObject().put("booking_id", b.id).put("customer_id", b.customerId)
                        .put("eta", Math.max(1, Math.round(Geo.km(b.pickup.getDouble("lat"), b.pickup.getDouble("lng"),
                                b.driver.getDouble("lat"), b.driver.getDouble("lng")) / 30 * 60)) + " mins")
                        .put("driver_cord", driver.getJSONObject("driver_cord")).put("driverDetails", driver));
                break;
            case "CallOut":
            case "WFP":
            case "POB":
            case "Completed":
                b.rideStatus = step;
                if (step.equals("Completed")) {
                    b.status = "Completed";
                }
                rides.emit(b.customerId, "RideStatus", new JSONObject().put("booking_id", b.id).put("car_number", b.driver.getString("code"))
                        .put("customer_id", b.customerId).put("driver", driver).put("requestID", b.id).put("status", step));
                break;
            case "cancel":
                b.status = "Cancelled";
                rides.emit(b.customerId, "bookingcanceled", new JSONObject().put("booking_id", b.id).put("car_number", "")
                        .put("customer_id", b.customerId).put("driver", driver).put("status", "Cancelled"));
                break;
            case "dead":
                b.status = "Dead";
                rides.emit(b.customerId, "bookingdead", new JSONObject().put("booking_id", b.id).put("car_number", "")
                        .put("customer_id", b.customerId).put("driver", driver).put("status", "Dead"));
                break;
            default:
                return new Reply(404, new JSONObject().put("message", "No such step"));
        }
        return bookingJson(b);
    }
}

/*
 * Part of the MiTaxi backend stand-in (see StandInServer): what the app asks of Google's web
 * services, answered over the places of data/places.json. Geocoding both ways, place suggestions
 * filtered by country, and a driving route as the directions XML the app parses.
 */
package mitaxi.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves geocoding, place suggestions and directions from the place list parsed once at
 * construction; each lookup scans that list, while directions use only the two given points.
 */
class Geo {
    private final JSONArray places;

    Geo(String placesJson) throws JSONException {
        places = new JSONArray(placesJson);
    }

    /** Distance in km between two points (haversine). */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** latlng gives the nearest known place; address gives the places whose address matches it. */
    JSONObject geocode(String latlng, String address) throws JSONException {
        JSONArray results = new JSONArray();
        if (latlng != null) {
            String[] p = latlng.split(",");
            double lat = Double.parseDouble(p[0]), lng = Double.parseDouble(p[1]);
            JSONObject nearest = null;
            double best = Double.MAX_VALUE;
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                double d = km(lat, lng, place.getDouble("lat"), place.getDouble("lng"));
                if (d < best) {
                    best = d;
                    nearest = place;
                }
            }
            // Unlike Google's reverse geocoding, which can give several results, a point yields at
            // most the one nearest place, and none past 50 km.
            if (nearest != null && best < 50) {
                results.put(result(nearest));
            }
        } else if (address != null) {
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                if (place.getString("address").toLowerCase().contains(address.trim().toLowerCase())) {
                    results.put(result(place));
                }
            }
        }
        return new JSONObject().put("results", results).put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS");
    }

    private JSONObject result(JSONObject place) throws JSONException {
        return new JSONObject().put("formatted_address", place.getString("address"))
                .put("geometry", new JSONObject().put("location",
                        new JSONObject().put("lat", place.getDouble("lat")).put("lng", place.getDouble("lng"))));
    }

    /** Places whose address contains the input, in the country of "country:XX" when given. */
    JSONObject autocomplete(String input, String components) throws JSONException {
        // Google lets components name several countries joined by '|'; here only one is read, so
        // such a string matches no place.
        String country = components != null && components.startsWith("country:") ? components.substring(8) : null;
        JSONArray predictions = new JSONArray();
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            if (input != null && place.getString("address").toLowerCase().contains(input.trim().toLowerCase())
                    && (country == null || country.equalsIgnoreCase(place.getString("country")))) {
                predictions.put(new JSONObject().put("description", place.getString("address")).put("place_id", "place-" + i));
            }
        }
        return new JSONObject().put("predictions", predictions).put("status", predictions.length() > 0 ? "OK" : "ZERO_RESULTS");
    }

    /** A route from origin to destination in four steps, each with its encoded polyline. */
    String directions(String origin, String destination) {
        String[] o = origin.split(","), d = destination.split(",");
        double lat1 = Double.parseDouble(o[0]), lng1 = Double.parseDouble(o[1]);
        double lat2 = Double.parseDouble(d[0]), lng2 = Double.parseDouble(d[1]);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse><status>OK</status><route><leg>");
        // Unlike Google, the route is a straight line in four equal steps, always OK, with a
        // great-circle distance.
        int steps = 4;
        for (int s = 0; s < steps; s++) {
            double aLat = lat1 + (lat2 - lat1) * s / steps, aLng = lng1 + (lng2 - lng1) * s / steps;
            double bLat = lat1 + (lat2 - lat1) * (s + 1) / steps, bLng = lng1 + (lng2 - lng1) * (s + 1) / steps;
            xml.append("<step><start_location><lat>").append(aLat).append("</lat><lng>").append(aLng)
                    .append("</lng></start_location><polyline><points>")
                    .append(encode(new double[][]{{aLat, aLng}, {(aLat + bLat) / 2, (aLng + bLng) / 2}, {bLat, bLng}}))
                    .append("</points></polyline><end_location><lat>").append(bLat).append("</lat><lng>").append(bLng)
                    .append("</lng></end_location></step>");
        }
        xml.append("<distance><text>").append(String.format("%.1f km", km(lat1, lng1, lat2, lng2)))
                .append("</text></distance></leg></route></DirectionsResponse>");
        return xml.toString();
    }

    /** The encoded polyline format: deltas in 1e-5 degrees as zig-zag 5-bit chunks. */
    static String encode(double[][] points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            chunk(lat - lastLat, out);
            chunk(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void chunk(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}

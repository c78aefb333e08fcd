/*
 * Builds a directions-service URL from two coordinates and a travel mode, sends it through the
 * app's request queue, and parses the XML reply into a DOM Document that it hands to a
 * RouteInterface. getDirection then walks every step element of that document and emits, in order,
 * the step's start, the points decoded from its encoded polyline, and its end. A failed request or
 * an unparseable reply reaches the callback as null, and getDirection turns null into an empty
 * list.
 */
package com.fensarel.MiTaxi.view.components.Location;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.presenter.interfaces.home.RouteInterface;
import com.fensarel.MiTaxi.view.AppController;
import com.google.android.gms.maps.model.LatLng;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Asks the directions service for a route as XML and turns it into the points of a polyline.
 */
public class GMapV2Direction {

    /** Fetches the route; the callback's gMapV2DRoute gets the document, or null on failure. */
    public void getDocument(LatLng start, LatLng end, String mode, final RouteInterface callback) {
        // The query is appended straight after the directions_url resource with no separator, so
        // that string must end where the query begins. Coordinates go in as Java's default double
        // text.
        String url = AppController.context.getString(R.string.directions_url)
                + "origin=" + start.latitude + "," + start.longitude
                + "&destination=" + end.latitude + "," + end.longitude
                + "&sensor=false&units=metric&mode=" + mode
                + "&key=" + AppController.context.getString(R.string.com_google_android_geo_SERVER_KEY);
        AFVolleyStringRequest request = new AFVolleyStringRequest(url, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // parse yields null for a body that is not well-formed XML, so the callback gets
                // the same null for a bad reply as for a network error.
                callback.gMapV2DRoute(parse(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.gMapV2DRoute(null);
            }
        });
        AppController.getInstance().addToRequestQueue(request, "GMapV2Direction");
    }

    private Document parse(String xml) {
        try {
            // The whole reply is read from memory through a StringReader. Any parser or
            // configuration exception is swallowed into a null result.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            return null;
        }
    }

    /** The route's points: each step's start, its decoded polyline and its end. */
    public ArrayList<LatLng> getDirection(Document doc) {
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        // A null document gives an empty, non-null list rather than an exception.
        if (doc == null) {
            return points;
        }
        // getElementsByTagName searches the whole tree in document order, so the points follow the
        // order in which the steps appear.
        NodeList steps = doc.getElementsByTagName("step");
        for (int i = 0; i < steps.getLength(); i++) {
            Element step = (Element) steps.item(i);
            points.add(location(step, "start_location"));
            // Only the first polyline inside the step is used. A step without one adds just its
            // start and end points.
            Element polyline = (Element) step.getElementsByTagName("polyline").item(0);
            if (polyline != null) {
                points.addAll(decodePoly(text(polyline, "points")));
            }
            points.add(location(step, "end_location"));
        }
        return points;
    }

    private LatLng location(Element step, String tag) {
        Element location = (Element) step.getElementsByTagName(tag).item(0);
        // The step must hold this tag with lat and lng children whose text parses as a double;
        // otherwise a NullPointerException or NumberFormatException is thrown.
        return new LatLng(Double.parseDouble(text(location, "lat")), Double.parseDouble(text(location, "lng")));
    }

    private String text(Element parent, String tag) {
        // trim removes whitespace the XML may carry around the text, which Double.parseDouble and
        // decodePoly would otherwise have to deal with.
        return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    /** Decodes an encoded polyline: zig-zag varints of 5-bit chunks, in 1e-5 degrees. */
    private ArrayList<LatLng> decodePoly(String encoded) {
        ArrayList<LatLng> poly = new ArrayList<LatLng>();
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int b, shift = 0, result = 0;
                do {
                    // Each character minus 63 is a 6-bit value. The low 5 bits are payload, placed
                    // at shifts of 0, 5, 10 and so on, and bit 0x20 says another chunk follows.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The lowest bit marks a negative value. For 'A' (65), b = 2, result 2 and delta
                // +1; for '@' (64), result 1 and delta ~0 = -1.
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            // Values come in latitude and longitude pairs as deltas, so each point is relative to
            // the one before and the first to zero. A string that ends in the middle of a value
            // makes charAt throw.
            lat += delta[0];
            lng += delta[1];
            // Dividing by 1E5 turns the integer total into degrees, so a running total of 1 is
            // 0.00001.
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }
}

package com.fensarel.MiTaxi.presenter.interfaces.home;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Receives a route as an XML document, raw server JSON, or two positions with a bearing.
 */
public interface RouteInterface {

    void gMapV2DRoute( Document doc );

    void serverMessage(JSONObject response);

    void currentLocation( LatLng lastLocation, LatLng location, double bearing );
}

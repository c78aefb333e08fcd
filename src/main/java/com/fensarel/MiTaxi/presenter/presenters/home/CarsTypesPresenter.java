/*
 * Loads the list of car types for a picker wheel from the backend and hands the parsed list, or
 * the error text, to the view. The fetch starts inside the constructor: it posts an optional
 * domain_id with an Api-Key header to a URL assembled from a stored base URL and two string
 * resources. The reply is turned into cars by Car.getCarsList and passed to updateCarsList. Errors
 * go to updateError as the VolleyError's string form.
 */
package com.fensarel.MiTaxi.presenter.presenters.home;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.fensarel.MiTaxi.BuildConfig;
import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.model.Car;
import com.fensarel.MiTaxi.presenter.interfaces.login.CarsTypesWheelContract;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.components.networking.CustomRequest;
import com.fensarel.MiTaxi.view.components.storage.SharedPreferencesManager;

import java.util.HashMap;

import org.json.JSONObject;

public class CarsTypesPresenter {
    String TAG = "GET_CARTS_TYPES_LIST";
    private CarsTypesWheelContract.View mView;
    Context mContext;

    /**
     * Creating the presenter starts the request at once; the listeners read mView only later, when
     * the response arrives.
     */
    public CarsTypesPresenter(Context con, CarsTypesWheelContract.View wheelView) {
        mContext = con;
        GetCarList();
        mView = wheelView;
    }

    public void GetCarList() {
        // domain_id is left out only when companyId equals "0", compared ignoring case.
        HashMap<String, String> params = new HashMap<>();
        // The build's company id is not "0", so domain_id is always sent.
        if (!BuildConfig.companyId.equalsIgnoreCase("0")) {
            params.put("domain_id", BuildConfig.companyId);
        }
        HashMap<String,String> headers = new HashMap<>();
        headers.put("Api-Key",mContext.getResources().getString(R.string.header_api_key));


        // The URL is the base stored under the api_url_pref key, followed by second_base_url and
        // the getCarsList path, joined with no separators added.
        CustomRequest request = new CustomRequest(Request.Method.POST,
                SharedPreferencesManager.getInstance(mContext).getString(mContext.getResources().getString(R.string.api_url_pref))+mContext.getResources().getString(R.string.second_base_url)+mContext.getResources().getString(R.string.getCarsList)
                , params,headers,
                createRequestSuccessListener(),
                createRequestErrorListener());
        AppController.getInstance().addToRequestQueue(request, TAG);
    }

    private Response.ErrorListener createRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mView.updateError(error.toString());
            }
        };
    }

    private Response.Listener<JSONObject> createRequestSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                mView.updateCarsList(Car.getCarsList(response));
            }
        };
    }
}

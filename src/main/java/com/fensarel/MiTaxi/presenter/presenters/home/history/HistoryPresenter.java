/*
 * Fetches the signed-in customer's booking history and delivers it to the history view. getHistory
 * posts the AppController token with an Api-Key header. If the server reports an expired token,
 * the success listener shows a logged-in-elsewhere dialog. Otherwise it resets the view, builds a
 * HistoryBooking from each top-level entry of the reply and passes the list to updateSuccess.
 * Network and JSON errors go to updateError.
 */
package com.fensarel.MiTaxi.presenter.presenters.home.history;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.model.Customer;
import com.fensarel.MiTaxi.model.HistoryBooking;
import com.fensarel.MiTaxi.presenter.interfaces.home.history.HistoryContract;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.components.networking.CustomRequest;
import com.fensarel.MiTaxi.view.components.storage.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryPresenter implements HistoryContract.presnter {
    private final HistoryContract.view mView;
    /**
     * Created once in the constructor and appended to on each successful reply; it is not cleared
     * before parsing.
     */
    private ArrayList<HistoryBooking> bookingArrayList;
    String TAG = "History_Function";
    Context context;
    private Customer registeredCustomer;

    public HistoryPresenter(Context con, HistoryContract.view view) {
        context = con;
        mView = view;
        bookingArrayList = new ArrayList<>();
    }

    @Override
    public void getHistory() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", AppController.getInstance().getToken());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));


        // The URL is the stored base under api_url_pref plus second_base_url plus the getHistory
        // path.
        CustomRequest getHistoryRequest = new CustomRequest(Request.Method.POST,
                SharedPreferencesManager.getInstance(context).getString(context.getResources().getString(R.string.api_url_pref))+ context.getResources().getString(R.string.second_base_url) +
                        context.getResources().getString(R.string.getHistory),params, headers, getHistorySuccessListener()
                , getHistoryErrorListener());
        AppController.getInstance().addToRequestQueue(getHistoryRequest, TAG);
    }


    private Response.ErrorListener getHistoryErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Error: " + error.getMessage());
                mView.updateError(error.toString());
            }
        };
    }


    private Response.Listener<JSONObject> getHistorySuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("Historyyy", response.toString());
                    // A msg of TOKENEXPIRED, in any case, shows the takeover dialog and skips
                    // parsing; the server's message text is used when present.
                    if (response.has("msg") && response.getString("msg").equalsIgnoreCase("TOKENEXPIRED")) {
                        if (response.has("message")) {
                            AppController.getInstance().showAnotherUserLoggedIn(context,response.getString("message"));
                        } else {
                            AppController.getInstance().showAnotherUserLoggedIn(context,"There are another user logged in with the same account");
                        }
                    } else {
                        try {
                            // Hides the shared dialog before parsing.
                            AppController.getInstance().hideDialog();
                            JSONObject jObject = new JSONObject(response.toString());
                            // Every top-level key is treated as a booking, so each value must be
                            // an object holding details and booking objects. For example,
                            // {"a":{"details":{...},"booking":{...}}} yields one HistoryBooking. A
                            // string-valued key such as msg makes getJSONObject throw, which ends
                            // in updateError.
                            Iterator<String> keys = jObject.keys();
                            int index = 0;
                            // The view is reset before the loop, so a parse failure partway
                            // through leaves it reset and then calls updateError.
                            mView.reset();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                Log.v("**********", "**********");
                                Log.v("category key", key);
                                JSONObject innerJObject = jObject.getJSONObject(key);
                                HistoryBooking pc = new HistoryBooking(innerJObject.getJSONObject("details"),innerJObject.getJSONObject("booking"),"v");
                                bookingArrayList.add(pc);
                                index++;
                            }
                            Log.i("Historyyy", response.toString());
                            // Passes the whole field list, including entries added by earlier
                            // replies.
                            mView.updateSuccess(bookingArrayList);
                        } catch (JSONException e) {
                            mView.updateError(e.getMessage());
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    // Reached when msg or message cannot be read as a string.
                    mView.updateError(e.getMessage());
                }
            }
        };
    }
}

/*
 * Lists the rider's past bookings, loaded through HistoryPresenter. onCreateView binds an adapter
 * to an empty list, then either shows a progress dialog and asks the presenter for history, or,
 * when offline, shows a retry snackbar. The presenter answers through updateSuccess, which swaps
 * in the returned list and a new adapter, or through updateError, which only dismisses the dialog.
 * Tapping a row stores that booking in AppController and starts the detail screen. onDestroy
 * dismisses any dialog and clears the list.
 */
package com.fensarel.MiTaxi.view.Home.History;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.model.HistoryBooking;
import com.fensarel.MiTaxi.presenter.interfaces.home.history.HistoryContract;
import com.fensarel.MiTaxi.presenter.presenters.home.history.HistoryPresenter;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.BaseFensarelFragment;
import com.fensarel.MiTaxi.view.adapter.HistoryAdapter;

import java.util.ArrayList;

public class HistoryFragment extends BaseFensarelFragment implements HistoryContract.view  {
    ListView history_listV;
    HistoryAdapter mHistoryAdapter;
    View v;
    /**
     * Replaced wholesale by updateSuccess; row taps index into it, so it must stay the same list
     * the current adapter was built on.
     */
    private ArrayList<HistoryBooking> bookingArrayList = new ArrayList<HistoryBooking>();
    private HistoryPresenter mPresnter;
    private TextView emptyTextV;
    private CoordinatorLayout coordinatorLayout;
    @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.view_history_fragment,container,false);
        AppController.getInstance().setFragmentName("HistoryFragment");
        this.getActivity().getWindow()
                .setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        history_listV = (ListView) v.findViewById(R.id.listinfo);
        emptyTextV =(TextView) v.findViewById(R.id.empty_text);
        coordinatorLayout = (CoordinatorLayout)v.findViewById(R.id.coordinatorLayout);
        // Clears the WaitinForDriver flag in AppController each time this view is created.
        AppController.getInstance().WaitinForDriver=false ;
        // Binding an adapter over the empty list gives the list view an adapter before any data
        // arrives.
        mHistoryAdapter = new HistoryAdapter(getActivity(), bookingArrayList);
        history_listV.setAdapter(mHistoryAdapter);
        mPresnter = new HistoryPresenter(getActivity(),this );
        // The dialog is shown only when a request is actually sent; offline, the dialog is hidden
        // and the snackbar offers a retry.
        if(AppController.getInstance().isOnline()) {
            AppController.getInstance().showDialog(getActivity());
            mPresnter.getHistory();
        }else {
            AppController.getInstance().hideDialog();
            showSnackBar();
        }

        history_listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes bookingArrayList, which is valid because the adapter shown is
                // always built over that same list.
                AppController.getInstance().setHistoryBook(bookingArrayList.get(position));
                Intent intent=new Intent(getActivity(),TripHistoryDetailsFragment.class);
                startActivity(intent);

            }
        });
        return  v;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().setFragmentName("HistoryFragment");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
            history_listV.invalidate();
    }

    @Override
    public void reset() {
        // Clears the list in place, so the adapter holding it sees no rows on its next refresh.
        bookingArrayList.clear();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog in case a history request is still outstanding when the fragment
        // goes away.
        AppController.getInstance().hideDialog();
        reset();
    }

    /**
     * Refreshes the adapter, then toggles the empty message: zero bookings shows it, and one or
     * more hides it.
     */
    public void loadData() {
        mHistoryAdapter.notifyDataSetChanged();
        if (bookingArrayList.size() == 0) {
            emptyTextV.setVisibility(View.VISIBLE);
        } else {
            emptyTextV.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateSuccess(ArrayList<HistoryBooking> trips) {
        AppController.getInstance().hideDialog();
        // The presenter's list replaces the field, so a new adapter is built, because the old one
        // still holds the previous list.
        bookingArrayList = trips;
        mHistoryAdapter = new HistoryAdapter(getActivity(), bookingArrayList);
        history_listV.setAdapter(mHistoryAdapter);

        loadData();
    }

    @Override
    public void updateError(String errorMessge) {
        // Only the dialog is dismissed; the list and the empty message stay as they were and no
        // message is shown.
        AppController.getInstance().hideDialog();

    }

    /**
     * The snackbar is indefinite, so it stays until RETRY is tapped; if the device is still
     * offline, a fresh snackbar is shown, so the cycle repeats until a request can be sent.
     */
    private void showSnackBar(){
        // Create the Snackbar
        Snackbar snackbar = Snackbar.make(coordinatorLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE);
        // Set an action on it, and a handler
        snackbar.setAction("RETRY", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppController.getInstance().isOnline()){
                    AppController.getInstance().showDialog(getActivity());
                    mPresnter.getHistory();
                }else{
                    AppController.getInstance().hideDialog();
                    showSnackBar();
                }

            }
        });

        snackbar.setActionTextColor(Color.WHITE);
        // Looks up the snackbar's own message view by the design library's id so its text can be
        // coloured white to match the action.
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
}

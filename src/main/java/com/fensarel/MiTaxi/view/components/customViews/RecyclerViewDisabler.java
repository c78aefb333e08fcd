package com.fensarel.MiTaxi.view.components.customViews;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

/**
 * Swallows every touch, so the user cannot scroll the RecyclerView it is added to.
 */
public class RecyclerViewDisabler implements RecyclerView.OnItemTouchListener {

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}

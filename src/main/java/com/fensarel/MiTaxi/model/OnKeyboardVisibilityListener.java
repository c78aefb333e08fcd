package com.fensarel.MiTaxi.model;

/**
 * Handler for keyboard visibility changes.
 *
 */
public interface OnKeyboardVisibilityListener {

    /**
     * Notify when the keyboard has been shown or hidden.
     *
     * @param visible true if it is shown on the screen.
     */
    void onVisibilityChanged(boolean visible);
}

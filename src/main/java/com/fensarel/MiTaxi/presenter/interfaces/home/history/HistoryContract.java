/*
 * Pairs a parameterless history request with a view that gets the bookings list, an error text, or
 * a reset.
 */
package com.fensarel.MiTaxi.presenter.interfaces.home.history;

import com.fensarel.MiTaxi.model.HistoryBooking;

import java.util.ArrayList;

public interface HistoryContract {
    interface view{
        void updateSuccess(ArrayList<HistoryBooking> bookings );
        void updateError(String err);
        void reset();
    }

    interface presnter{
        void getHistory();
    }
}

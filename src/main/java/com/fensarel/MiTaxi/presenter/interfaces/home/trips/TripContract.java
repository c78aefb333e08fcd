/*
 * Declares trip presenter requests for address lookup by coordinates or by title and for an ETA by
 * position, plus three view callback sets. The view has separate success and failure pairs for an
 * address list, a single address string and a LatLng.
 */
package com.fensarel.MiTaxi.presenter.interfaces.home.trips;

import com.google.android.gms.maps.model.LatLng;
import com.fensarel.MiTaxi.model.Address;
import com.fensarel.MiTaxi.model.Booking;
import com.fensarel.MiTaxi.model.HistoryBooking;

import java.util.ArrayList;

public interface TripContract {

    interface presnter{
        void GetAddress(String latLng);
        void GetAddresses(String title );
        /**
         * Takes the position and the type that each booking of the reply is built with.
         */
        void GetEtA(LatLng loc, String type);
    }

    interface view {

        void updateBooking(ArrayList<Booking> bookings);
        void updateOpenDilogState();

        void addressesControllerDidSucceedWithAddresses(ArrayList<Address> addresses);
        void addressesControllerDidFailWithError(String error);

        void address_setresult_onsucceed(String address);
        void address_setresult_onfailed(String msg);

        void setresult_onsucceed(LatLng address);
        void setresult_onfailed(String msg);

    }


    /**
     * Covers a position result and plain trip outcomes, and updateSuccessTrip receives an id.
     */
    interface tripView {
        void setLatLangSuccess( LatLng latlng );
        void setLatLangFail(String error);
        void updateSuccess(String message );
        void updateError(String err );
        void updateOpenDilogState();
        void updateSuccessTrip(String id );
    }

    /**
     * Same signatures as HistoryContract.view.
     */
    interface scheduleView{
        void updateSuccess(ArrayList<HistoryBooking> bookings);
        void updateError(String err );
        void reset();
    }

}

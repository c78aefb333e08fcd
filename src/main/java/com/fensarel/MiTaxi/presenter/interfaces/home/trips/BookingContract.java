/*
 * Declares the booking presenter's eight requests and five view callback sets that receive their
 * results. The requests cover ratings, tips, vouchers, booking creation and update, driver rating
 * and cancellation. Each view pairs success and error methods, and bookingRateView keeps separate
 * pairs for rate, voucher and booking-state outcomes.
 */
package com.fensarel.MiTaxi.presenter.interfaces.home.trips;

import com.fensarel.MiTaxi.model.Booking;

public interface BookingContract {

    interface presnter{
        void AddRating(String rate);
        void AddRatingTips(String rate, String tips);
        void GetBookingRate(Booking book);
        void CreateBookingService(Booking book, String payment, String code);
        void GetDriverRate();
        void CancelBooking(String BookingID);
        void updateBooking(Booking book, String bookingID, String payment);
        void CreateVoucherService(Booking book, String rate);
    }

    interface ridingCompleteView{
        void updateSuccess( String message );
        void updateError( String error );
        /**
         * Overload that also carries the id of the booking the error concerns.
         */
        void updateError( String errorMessage, String bookingId);
    }

    interface bookingRateView{
        void updateSuccess( String message, boolean isSuccess );
        void updateError( String error );
        void updateVoucherSuccefully( String message );
        void updateVoucherError( String error );
        /**
         * Success hands back a Booking object rather than text.
         */
        void updateBookingStateSuccefully( Booking booking );
        void updateBookingStateError( String error );
    }

    interface editTripView {
        void setresult_onsucceed(String id);

        void setresult_onfailed(String msg);
    }

    interface tripView {
        void getDriverRateError(String errorMessage);

        void getDriverRateSuccefully(String driverInfoDisplay);

        void cancelTripError(String error);

        void cancelTripSuccefully(String message);
    }

    interface taxiOnRoadView {
        void updateSuccess(String message );
        void updateError(String err );
    }

}

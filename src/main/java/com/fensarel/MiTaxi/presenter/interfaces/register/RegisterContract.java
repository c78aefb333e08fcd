/*
 * Register request with an update-mode flag, and a view extending BaseResponseContract whose
 * updateSuccess(String) overloads the inherited no-argument one.
 */
package com.fensarel.MiTaxi.presenter.interfaces.register;

import com.fensarel.MiTaxi.model.Customer;
import com.fensarel.MiTaxi.presenter.interfaces.BaseResponseContract;

public interface RegisterContract {
    interface view extends BaseResponseContract{
        void successReset(String message);
        void failssReset(String err);
        void updateSuccess(String message);
    }

    interface presnter{
        void Register(Customer customer, boolean updateMode);
    }

}

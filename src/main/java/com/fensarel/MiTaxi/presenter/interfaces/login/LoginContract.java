/*
 * Declares the login presenter's single request and three view callback sets. All three views
 * extend BaseResponseContract, so implementers also handle updateError and the no-argument
 * updateSuccess. SubmitNewPasswordView adds nothing beyond those two.
 */
package com.fensarel.MiTaxi.presenter.interfaces.login;

import com.fensarel.MiTaxi.model.Address;
import com.fensarel.MiTaxi.model.Car;
import com.fensarel.MiTaxi.model.Customer;
import com.fensarel.MiTaxi.model.PickUp;
import com.fensarel.MiTaxi.presenter.interfaces.BaseResponseContract;

import java.util.ArrayList;

public interface LoginContract {

    /**
     * The main view also takes addresses, saved credentials, the car list, navigation and pickup
     * results, besides login outcomes.
     */
    interface view extends BaseResponseContract{
        void updateSuccessReset(String message );
        void getAddressFail();
        void getAddressSuccess(ArrayList<Address> addresses);
        /**
         * A login error also hands back the customer and the reply's msg code.
         */
        void updateLoginError( String err, Customer customer, String msgCode);
        void saveAutoLoign(boolean isChecked);
        void SaveAccount(boolean saveLogin, String userName, String userPass, boolean no_account);
        void saveUser(boolean no_account);
        void updateSuccessSocialLogin();
        void setCarsList(ArrayList<Car> cars);
        void hidProgrssDialog();
        void navigateToNextScreen();
        void onSuccess(String url, String title);
        void saveTask(String code, String description, String title);
        /**
         * Overloads the inherited no-argument updateSuccess with a PickUp list.
         */
        void updateSuccess(ArrayList<PickUp> addresses);
    }

    interface ResetView extends BaseResponseContract{
        void updateSuccessReset(String message );
    }

    interface SubmitNewPasswordView extends BaseResponseContract{}

    interface presnter{
        void login( String username, String password, String domainId );
    }
}

/*
 * View callback that receives either the car list or an error text.
 */
package com.fensarel.MiTaxi.presenter.interfaces.login;

import com.fensarel.MiTaxi.model.Car;

import java.util.ArrayList;

public interface CarsTypesWheelContract {
    interface View{
        void updateCarsList(ArrayList<Car> cars);
        void updateError(String error);
    }
}

/*
 * Callbacks a view implements to receive the results of submitting a card and of loading
 * countries.
 */
package com.fensarel.MiTaxi.presenter;

import java.util.ArrayList;

public interface AddCardView {


    void submitCardSuccess(String message);
    void submitCardFail(String message);
    void getCountriesSuccess(ArrayList<String> countries, ArrayList<String> codes);
    void getCountriesFail(String message);

}

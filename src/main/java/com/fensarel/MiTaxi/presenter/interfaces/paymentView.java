/*
 * Results of a payment-method update and of a card deletion.
 */
package com.fensarel.MiTaxi.presenter.interfaces;

public interface paymentView {
    void UpdateSuccess(String message);
    void UpdateFail(String error);
    void DeleteSuccess();
    void DeleteFail(String error);
}

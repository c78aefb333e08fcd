package com.fensarel.MiTaxi.presenter.interfaces;

/**
 * Receives a balance and its currency on success, or only an error text on failure.
 */
public interface PrizeView {
    void onSuccess(String balance, String currency);
    void onFail(String error);
}

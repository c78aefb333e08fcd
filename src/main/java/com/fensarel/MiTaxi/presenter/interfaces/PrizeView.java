package com.fensarel.MiTaxi.presenter.interfaces;

/**
 * Receives the prize's image url and name on success, or only an error text on failure.
 */
public interface PrizeView {
    void onSuccess(String url, String name);
    void onFail(String error);
}

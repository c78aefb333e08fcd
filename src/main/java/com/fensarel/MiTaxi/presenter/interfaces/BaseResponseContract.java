/*
 * Minimal result callback: an error text, or a bare success signal.
 */
package com.fensarel.MiTaxi.presenter.interfaces;

public interface BaseResponseContract {
    void updateError(String error);
    void updateSuccess();
}

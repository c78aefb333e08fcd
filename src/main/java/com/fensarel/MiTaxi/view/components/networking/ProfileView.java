package com.fensarel.MiTaxi.view.components.networking;

/**
 * Outcome callbacks of the profile update and the password change.
 */
public interface ProfileView {
    void onSuccess();

    void onSuccess(String message);

    void onFail(String error);
}

/*
 * Same two callbacks as LocationInterface, declared as a separate type.
 */
package com.fensarel.MiTaxi.presenter.interfaces.home;

import android.location.Location;

public interface LocationMainInterface {
    void locationDidUpdate(Location location);
    void locationDidFail();
}

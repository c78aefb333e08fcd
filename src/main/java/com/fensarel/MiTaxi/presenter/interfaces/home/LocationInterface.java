/*
 * Callback for a new Location fix, or for failure without detail.
 */
package com.fensarel.MiTaxi.presenter.interfaces.home;

import android.location.Location;

public interface LocationInterface {
    void locationDidUpdate(Location location);
    void locationDidFail();
}

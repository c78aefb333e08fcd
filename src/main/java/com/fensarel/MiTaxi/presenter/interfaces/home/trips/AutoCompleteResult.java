/*
 * Delivers suggestions as a list of string maps, or a failure message.
 */
package com.fensarel.MiTaxi.presenter.interfaces.home.trips;

import java.util.HashMap;
import java.util.List;

public interface AutoCompleteResult {
    void setsucceedResult(List<HashMap<String, String>> data);

    void setfailedResult(String msg);
}

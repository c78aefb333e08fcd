/*
 * Pairs a configuration request keyed by domain id with a view that receives either an error text
 * or the parsed settings.
 */
package com.fensarel.MiTaxi.presenter.interfaces;

public class AppContract {

    public interface view{
        void updateError(String error);
        void saveAppConfig(String appVersion, String apiUrl, String updateNow, String nodeUrl
                , String country, String locale , boolean haveCamp);
    }

    public interface presnter{
        void getConfiguration(String domainId);

    }
}

/*
 * Part of the VolleyPlus stand-in (see Request.java): the setting of a run that points the fixed
 * hosts named in the app's code at another address. The system property volley.hostmap holds
 * pairs such as "prizes.app.example=http://127.0.0.1:8787,maps.google.com=http://127.0.0.1:8787";
 * a URL whose host is listed keeps its path and query and goes to the given address instead.
 */
package com.android.volley;

import java.net.MalformedURLException;
import java.net.URL;

public class HostMap {

    public static URL resolve(URL url) throws MalformedURLException {
        String map = System.getProperty("volley.hostmap", "");
        for (String pair : map.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equalsIgnoreCase(url.getHost())) {
                return new URL(pair.substring(eq + 1).trim() + url.getFile());
            }
        }
        return url;
    }
}

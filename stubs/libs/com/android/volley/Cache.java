/*
 * Stand-in for VolleyPlus's Cache: only the entry that HttpHeaderParser.parseCacheHeaders
 * returns. The stand-in queue caches nothing.
 */
package com.android.volley;

import java.util.Map;

public interface Cache {

    class Entry {
        public byte[] data;
        public Map<String, String> responseHeaders;
    }
}

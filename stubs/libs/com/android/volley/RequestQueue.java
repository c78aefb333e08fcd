/*
 * Stand-in for VolleyPlus's RequestQueue (see Request.java). Runs each request on a worker thread
 * with HttpURLConnection and delivers the answer or the error on the main thread. A status outside
 * 200-299 becomes an error that keeps the network response: AuthFailureError for 401 and 403,
 * ServerError otherwise.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.ServerError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};

    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Sends at once on one of four threads; unlike Volley, no start() is needed and no cache is
     * consulted.
     */
    public <T> Request<T> add(final Request<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
        return request;
    }

    private <T> void perform(final Request<T> request) {
        Response<T> response;
        try {
            NetworkResponse networkResponse = execute(request);
            response = request.parseNetworkResponse(networkResponse);
        } catch (VolleyError e) {
            response = Response.error(request.parseNetworkError(e));
        }
        final Response<T> result = response;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cancellation is checked only here, so a canceled request is still sent; Volley
                // drops it before sending.
                if (request.isCanceled()) {
                    return;
                }
                if (result.isSuccess()) {
                    request.deliverResponse(result.result);
                } else {
                    request.deliverError(result.error);
                }
            }
        });
    }

    private NetworkResponse execute(Request<?> request) throws VolleyError {
        // The default policy gives two tries, repeated only after timeouts; Volley also retries
        // 401 and 403 and grows each timeout by the backoff multiplier.
        int attempts = request.getRetryPolicy().getCurrentRetryCount() + 1;
        while (true) {
            try {
                return open(request);
            } catch (SocketTimeoutException e) {
                if (--attempts <= 0) {
                    throw new TimeoutError();
                }
            } catch (IOException e) {
                throw new NoConnectionError(e);
            }
        }
    }

    private NetworkResponse open(Request<?> request) throws IOException, VolleyError {
        String url = request.getUrl();
        if (request.getMethod() == Request.Method.GET) {
            // Volley never sends getParams on a GET; here they become the query. For example,
            // /a?x=1 with y=2 gives /a?x=1&y=2& because each pair ends in '&'.
            String query = request.encodeParams(request.getParams());
            if (query != null) {
                url += (url.endsWith("?") ? "" : (url.contains("?") ? "&" : "?")) + query;
            }
        }
        HttpURLConnection connection = (HttpURLConnection) HostMap.resolve(new URL(url)).openConnection();
        connection.setConnectTimeout(request.getRetryPolicy().getCurrentTimeout());
        connection.setReadTimeout(request.getRetryPolicy().getCurrentTimeout());
        connection.setRequestMethod(METHODS[request.getMethod()]);
        Map<String, String> headers = request.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (request.getMethod() != Request.Method.GET) {
            byte[] body = request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                if (headers == null || !headers.containsKey("Content-Type")) {
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                }
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
        }
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                data.write(buffer, 0, n);
            }
            in.close();
        }
        Map<String, String> responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null && !header.getValue().isEmpty()) {
                responseHeaders.put(header.getKey(), header.getValue().get(0));
            }
        }
        NetworkResponse response = new NetworkResponse(status, data.toByteArray(), responseHeaders);
        if (status == 401 || status == 403) {
            throw new AuthFailureError(response);
        }
        if (status < 200 || status > 299) {
            throw new ServerError(response);
        }
        return response;
    }
}

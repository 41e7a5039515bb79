/*
 * Builds every API call in one place. postRequest wraps a JSON body in a Volley StringRequest,
 * sets its timeout, retries and caching, and hands it to InstaApplication's queue. The reply goes
 * to the caller's SuccessListner: the decoded text to onSuccess, or the text getErrorText derives
 * from a VolleyError to onError.
 */
package com.example.matrix.myapplication.utility;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.example.matrix.myapplication.Interface.SuccessListner;
import com.example.matrix.myapplication.Model.InstaApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Posts JSON bodies to the API through the application's Volley queue. Replies arrive on the main
 * thread.
 */
public class UtilsRetro {

    /**
     * The timeout applies per attempt; with no retries it is the whole wait before onError.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * POSTs body (JSON text) to url under the given request tag. A reply body goes to onSuccess; a
     * failure goes to onError with the "message" of the server's JSON error body when it has one
     * (e.g. "no data found"), else Volley's error text (e.g. "com.android.volley.NoConnectionError:
     * ..." when the server can't be reached).
     */
    public static void postRequest(String tag, Context context, String url, final String body, final SuccessListner listener) {
        StringRequest request = new StringRequest(StringRequest.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(getErrorText(error));
                    }
                }) {
            @Override
            public byte[] getBody() {
                // Encoded as UTF-8 to match the content type declared below, and a null body sends
                // no payload.
                return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // JSON is UTF-8 unless the server names another charset
                String parsed = new String(response.data,
                        Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
                // Cache headers are parsed, but setShouldCache(false) below keeps the reply out of
                // the cache anyway.
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // a POST (like, create) must not be sent twice by a retry
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each call reaches the server, so a repeated request never gets an old reply.
        request.setShouldCache(false);
        // An empty tag is filed under InstaApplication's default tag, where cancelPendingRequests
        // can find it.
        InstaApplication.getInstance().addToRequestQueue(request, tag);
    }

    private static String getErrorText(VolleyError error) {
        // A failed connection has no networkResponse; only an HTTP error status brings a body.
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                // Decoded as UTF-8, whatever the headers say.
                JSONObject object = new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8));
                // optString gives an empty string when the key is missing, which falls through to
                // the Volley text.
                String message = object.optString("message");
                if (!TextUtils.isEmpty(message)) {
                    return message;
                }
            } catch (JSONException e) {
                // not a JSON error body
            }
        }
        return error.toString();
    }
}

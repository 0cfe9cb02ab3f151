/*
 * Sends JSON requests through a Volley queue that each subclass supplies, and reports network
 * failures to one ResponseListener per service. onRequest resolves a relative path against the
 * stored base address and marks the tag pending. addRequest then tags the request, gives it a
 * 20-second single-attempt policy and hooks the finish callback that flips the tag to finished;
 * isFinishedRequest reads that flag. A successful reply goes to the listener passed with the
 * request, and a failed one becomes a VolleyError carrying a user-facing message.
 */
package com.dorrevex.dc.parent.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import app.config.AppConfig;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dorrevex.dc.parent.actions.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseService {
    /**
     * Static, so all services share it. Each constructor replaces it with the preferences of its
     * own context, and getBaseRequestUrl fills it from the application if no service has been
     * built yet.
     */
    private static SharedPreferences preferences;
    private final Context context;
    private ResponseListener responseListener;
    /**
     * Maps each tag to whether its request has finished: false when sent, true when the queue
     * reports it finished. Entries are never removed, and two in-flight requests sharing a tag
     * share one entry, so the first to finish marks the tag finished.
     */
    private final HashMap<Object, Boolean> pendingRequests = new HashMap<>();
    final RequestQueue.RequestFinishedListener requestFinishedListener = new RequestQueue.RequestFinishedListener() {
        @Override
        public void onRequestFinished(Request request) {
            Object tag = request.getTag();
            pendingRequests.put(tag, true);
        }
    };

    public BaseService(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private <T> void addRequest(final Request<T> request, Object tag) {
        request.setTag(tag);
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // The retry count is 0 and retry rethrows the error, so each request gets one
                // attempt; a slow server fails after 20000 ms with a TimeoutError instead of being
                // resent.
                return 20000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 0;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        RequestQueue requestQueue = getRequestQueue();
        // Without a queue the request is not sent and no callback runs, so its tag stays marked
        // unfinished.
        if (requestQueue != null) {
            // removed first, so one service adds its listener once however many requests it sends
            requestQueue.removeRequestFinishedListener(requestFinishedListener);
            requestQueue.addRequestFinishedListener(requestFinishedListener);
            requestQueue.add(request);
        }

    }

    /**
     * Returns the address saved under the preference key, or AppConfig.getBaseIpAddress() when
     * none is saved.
     */
    public static String getBaseRequestUrl() {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
        }
        return preferences.
                getString("com.common.library.config.ipaddress",
                        AppConfig.getBaseIpAddress());

    }

    protected ResponseListener getResponseListener() {
        return responseListener;
    }

    public void setOnResponseResultListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    protected void markRequestPending(Object tag) {
        pendingRequests.put(tag, false);
    }

    public void cancelRequest(Object tag) {
        RequestQueue requestQueue = getRequestQueue();
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }

    }

    public Context getRequestContext() {
        return context;
    }

    public abstract RequestQueue getRequestQueue();

    public String getRequestUrl(String url) {
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            return getBaseRequestUrl().concat(url);
        } else {
            return url;
        }
    }

    /**
     * A tag never sent through onRequest counts as finished.
     */
    public boolean isFinishedRequest(Object tag) {
        if (!pendingRequests.containsKey(tag)) {
            return true;
        }
        return pendingRequests.get(tag);
    }

    public void onRequest(int method, String url, final Object tag, JSONObject params, Response.Listener<JSONObject> listener) {
        url = getRequestUrl(url);
        if (params != null) {
            // params carry the user's validate code, so only the url is logged
            Log.i("----", url);
        }
        // Marked before queueing, so isFinishedRequest returns false from here until the finish
        // callback sets the entry to true.
        markRequestPending(tag);
        addRequest(new JsonObjectRequest(method, url, params, listener,
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // With no listener set, network failures are dropped silently.
                        if (responseListener != null) {
                            String msg = "发生网络错误，请稍后再重试！";
                            if (error instanceof TimeoutError) {
                                msg = "请求超时，请稍后再重试！";
                            }
                            if (error instanceof ServerError) {
                                msg = "服务器发生异常，请联系客服！";
                            }

                            if (error instanceof ParseError) {
                                msg = "解析数据发生异常，请联系客服！";
                            }
                            if (error instanceof NoConnectionError) {
                                msg = "服务器发生网络异常，请联系客服！";
                            }
                            // The checks run in order and a later match overwrites the message.
                            // Volley's NoConnectionError extends NetworkError, so such an error
                            // matches both this check and the previous one and ends with the same
                            // text.
                            if (error instanceof NetworkError) {
                                msg = "服务器发生网络异常，请联系客服！";
                            }

                            responseListener.onResponseError(tag, new VolleyError(msg));
                        }
                    }
                }), tag);
    }

    public void onRequestGet(String url, final Object tag, Response.Listener<JSONObject> listener) {
        onRequest(Request.Method.GET, url, tag, null, listener);
    }

    public void onRequestPost(String url, final Object tag, JSONObject params, Response.Listener<JSONObject> listener) {
        onRequest(Request.Method.POST, url, tag, params, listener);
    }


    /**
     * Every callback carries the tag given with the request, so one listener can tell apart
     * several requests from the same service.
     */
    public interface ResponseListener<T> {

        void onResponseResult(Object tag, T entity);

        void onResponseResultArray(Object tag, ArrayList<T> entity);

        void onResponseError(Object tag, VolleyError error);

        void onResponseComplete(Object tag, RequestMessage requestMessage);
    }

    /**
     * Empty defaults, so a caller overrides only the callbacks it needs.
     */
    public static class SimpleResponseListener<Result> implements ResponseListener<Result> {

        @Override
        public void onResponseResult(Object tag, Result entity) {

        }

        @Override
        public void onResponseResultArray(Object tag, ArrayList<Result> entity) {

        }

        @Override
        public void onResponseError(Object tag, VolleyError error) {

        }

        @Override
        public void onResponseComplete(Object tag, RequestMessage requestMessage) {

        }
    }

    /**
     * An inner class, so it is created through a service instance. addParam keeps the first value
     * for a key and ignores later values for the same key.
     */
    class ParamBuilder {

        private HashMap<String, Object> params = new HashMap<>();

        protected ParamBuilder() {

        }

        public ParamBuilder addParam(String key, Object value) {
            if (!params.containsKey(key)) {
                params.put(key, value);
            }
            return this;
        }

        /**
         * Values go through JSONObject.put. A null value leaves the key out, so a user with a null
         * schoolId sends no schoolId. A non-finite double throws; the trace is printed and the
         * remaining entries are skipped. Key order follows the HashMap, not insertion order.
         */
        public JSONObject build() {
            JSONObject jsonObject = new JSONObject();
            try {
                for (Map.Entry<String, Object> value : params.entrySet()) {
                    jsonObject.put(value.getKey(), value.getValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }
}

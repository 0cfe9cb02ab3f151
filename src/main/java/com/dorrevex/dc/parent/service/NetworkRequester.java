/*
 * Sends JSON requests through a Volley queue that subclasses supply, and records for each tag
 * whether its request has finished. onRequest resolves a relative URL against a base address kept
 * in default shared preferences, marks the tag unfinished and queues the request with no retries
 * and a 10-second timeout. One finished-listener per instance then flips the tag to finished.
 * Volley failures are turned into a user-facing message for the registered ResponseListener, while
 * successes go straight to the caller's Response.Listener, so that listener should be set before
 * any request can fail.
 */
package com.dorrevex.dc.parent.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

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

import app.config.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetworkRequester{
	/**
	 * Static, so all instances share it; each constructor replaces it with the preferences of its
	 * own context, and getBaseRequestUrl fills it from the application if no requester has been
	 * built yet.
	 */
	private static SharedPreferences sharedPreferences;
	private ResponseListener responseListener;
	private final Context context;
	/**
	 * Maps a tag to false when its request is sent and to true once Volley reports it finished;
	 * sending again with the same tag overwrites the entry.
	 */
	private final HashMap<Object, Boolean> finishedRequests = new HashMap<>();
	protected ResponseListener getResponseListener() {
		return this.responseListener;
	}
	
	public NetworkRequester(Context context) {
		this.context = context;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	protected void trackRequest(Object tag) {
		this.finishedRequests.put(tag, false);
	}
	
	private <T> void addRequest(Request<T> request, Object tag) {
		
		// The tag is both the key into finishedRequests and the handle cancelRequest uses with
		// cancelAll.
		request.setTag(tag);
		// No retries, 10 second timeout
		request.setRetryPolicy(new RetryPolicy() {
			
			@Override
			public void retry(VolleyError error) throws VolleyError {
				// Rethrowing at once makes Volley give up after the first failure, so the error
				// listener fires exactly once per request.
				throw error;
			}
			
			@Override
			public int getCurrentTimeout() {
				// Milliseconds, so 10000 gives the 10-second timeout.
				return 10000;
			}
			
			@Override
			public int getCurrentRetryCount() {
				return 0;
			}
		});
		
		RequestQueue requestQueue = getRequestQueue();
		// With no queue the request is never sent, and because onRequest has already called
		// trackRequest, its tag stays marked unfinished.
		if (requestQueue != null) {
			// removed first, so one requester adds its listener once however many requests it sends
			requestQueue.removeRequestFinishedListener(this.requestFinishedListener);
			requestQueue.addRequestFinishedListener(this.requestFinishedListener);
			requestQueue.add(request);
		}
		
	}
	
	public void cancelRequest(Object tag) {
		RequestQueue requestQueue = getRequestQueue();
		if (requestQueue != null)
			requestQueue.cancelAll(tag);
	}
	
	public static String getBaseRequestUrl() {
		if (sharedPreferences == null)
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
		// Falls back to AppConfig's default address when no address has been saved under this key.
		return  sharedPreferences.getString("com.common.library.config.ipaddress",AppConfig.getBaseIpAddress());
	}

	public Context getRequestContext() {
		return this.context;
	}
	
	public abstract RequestQueue getRequestQueue();
	
	public String getRequestUrl(String url) {
		// Anything else is appended directly to the base with no separator added, so a path such
		// as user/info needs the slash to come from either the base or the path.
		return  (url.startsWith("http://") || url.startsWith("https://")) ? url : getBaseRequestUrl().concat(url);
	}
	
	public boolean isFinishedRequest(Object tag) {
		// A tag that was never tracked counts as finished, so callers can check it before the
		// first request.
		return  (!this.finishedRequests.containsKey(tag)) ? true : this.finishedRequests.get(tag);
	}
	
	public void onRequest(int method, String url, final Object tag, JSONObject params, Response.Listener<JSONObject> listener){
		
		url = getRequestUrl(url);
		
		Log.i("myHttpUrl", url);
		
		// Marked before queuing so that isFinishedRequest reports false until the
		// finished-listener runs.
		trackRequest(tag);
		
		addRequest(new JsonObjectRequest(method, url, params, listener,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(final VolleyError error) {
						// With no listener registered, the error is dropped.
						if (NetworkRequester.this.responseListener != null) {
							String msg = "发生网络错误，请稍后再重试！";
							// The first matching error type sets the message; any other error
							// keeps the generic retry message.
							if (error instanceof NetworkError)
								msg = "服务器发生网络异常，请联系客服！";
							else if (error instanceof NoConnectionError)
								msg = "服务器发生网络异常，请联系客服！";
							else if (error instanceof ParseError)
								msg = "解析数据发生异常，请联系客服！";
							else if (error instanceof ServerError)
								msg = "服务器发生异常，请联系客服！";
							else if (error instanceof TimeoutError)
								msg = "请求超时，请稍后再重试！";

							// The caller receives a new VolleyError holding only the chosen
							// message, not the original error.
							NetworkRequester.this.responseListener.onResponseError(tag, 
									new VolleyError(msg));
						}
					}
				}), tag);

	}
	
	public void onRequestGet(final String url, final Object tag, final Response.Listener<JSONObject> listener) {
		onRequest(Request.Method.GET, url, tag, null, listener);
	}
	
	public void onRequestPost(final String url, final Object tag, final JSONObject params, final Response.Listener<JSONObject> listener) {
		onRequest(Request.Method.POST, url, tag, params, listener);
	}
	
	public void setOnResponseResultListener(ResponseListener responseListener) {
		this.responseListener = responseListener;
	}
	
	/**
	 * No-op adapter, so callers override only the callbacks they need.
	 */
	public static class DefaultResponseListener <Result> implements ResponseListener<Result> {

		@Override
		public void onResponseComplete(Object tag, RequestMessage requestMessage) {
		}

		@Override
		public void onResponseError(Object tag, VolleyError volleyError) {
		}

		@Override
		public void onResponseResult(Object tag, Result result) {
		}

		@Override
		public void onResponseResultArray(Object tag, ArrayList<Result> resultArray) {
		}
		
	}
	
	public interface ResponseListener<Result> extends BaseService.ResponseListener<Result> {
		
		void onResponseComplete(Object tag, RequestMessage requestMessage);
		
		void onResponseError(Object tag, VolleyError volleyError);
		
		void onResponseResult(Object tag, Result result);
		
		void onResponseResultArray(Object tag, ArrayList<Result> resultArray);
		
	}
	
	/**
	 * Collects request parameters in which the first value given for a key wins, then copies them
	 * into a JSONObject.
	 */
	class ParamsBuilder {
		
		private HashMap<String, Object> params = new HashMap<String, Object>();
		
		protected ParamsBuilder(){}
		
		public JSONObject build() {
			JSONObject jo = new JSONObject();
			try {
				Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
				Map.Entry<String, Object> entry;
				while (iterator.hasNext()) {
					entry = iterator.next();
					// If put throws, the loop stops and build returns the entries copied so far.
					jo.put(entry.getKey(), entry.getValue());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jo;
		}
		
		public ParamsBuilder addParam(String key, Object value) {
			// A duplicate key is ignored, so a later addParam cannot overwrite an earlier value.
			if (!params.containsKey(key))
				params.put(key, value);
			return this;
		}
	}
	
	/**
	 * A single instance per requester, which lets addRequest remove it and add it back without
	 * registering it twice.
	 */
	final RequestQueue.RequestFinishedListener requestFinishedListener = 
			new RequestQueue.RequestFinishedListener() {

		@SuppressWarnings("rawtypes")
		@Override
		public void onRequestFinished(Request request) {
			final Object tag = request.getTag();
			// Also fires for requests sent by others on the same queue, so their tags end up in
			// this map as finished.
			finishedRequests.put(tag, true);
		}
	};
}

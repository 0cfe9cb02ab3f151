/*
 * Adds user parameters and a check of the JSON reply envelope on top of NetworkRequester, using
 * the application's shared Volley queue. buildParams fills a ParamsBuilder with the user's
 * validation code and id when a user is given, plus clienttype 3. ResponseHandler reads the code
 * and message fields of each reply, passes code 1 to the subclass's handleSuccess, and reports
 * every other code, or JSON that cannot be read, through the listener's onResponseError.
 */
package com.dorrevex.dc.parent.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevex.dc.parent.actions.BaseApplication;
import com.dorrevex.dc.parent.entitys.UserEntity;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UserNetworkRequester extends NetworkRequester {
	
	private SharedPreferences defaultPreferences;

	public UserNetworkRequester(Context context) {
		super(context);
		if (defaultPreferences == null) 
			defaultPreferences = 
				PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	protected ParamsBuilder buildCurrentUserParams(){
		// If there is no current user, only clienttype is sent.
		return buildParams(UserEntity.getCurrentUserResult());
	}
	
	protected ParamsBuilder buildParams(final UserEntity userEntity){
		
		ParamsBuilder paramsBuilder = new ParamsBuilder();
		if (userEntity != null) {
			// Because addParam keeps the first value, callers cannot later replace code or userid.
			paramsBuilder.addParam("code", userEntity.validateCode);
			paramsBuilder.addParam("userid", userEntity.id);
		}
		paramsBuilder.addParam("clienttype", 3);
		
		return paramsBuilder;
	}
	
	public RequestQueue getRequestQueue() {
		return BaseApplication.getInstance().getRequestQueue();
	}
	
	abstract class ResponseHandler implements Response.Listener<JSONObject> {
		
		private final Object tag;
		
		ResponseHandler(Object tag) {
			this.tag = tag;
		}

		abstract void handleSuccess(ResponseListener responseListener, Object tag, 
				JSONObject jsonObject, String jsonMessage) throws JSONException;
		
		@Override
		public void onResponse(JSONObject response) {
			
			// The listener is looked up when the reply arrives, so one set after sending still
			// receives it; with none set, the reply is ignored.
			ResponseListener responseListener = getResponseListener();
			
			if(responseListener != null) {
				try {
					
					Log.i("myHttpResponse", String.valueOf(response));
					
					// A missing code or message field throws JSONException and is handled by the
					// catch block below.
					int jsonCode = response.getInt("code");
					String jsonMessage = response.getString("message");
					
					// Each server code maps to an error kind: 0 gives AUTH_FAILURE, 2 gives
					// ACTIVATE, -400 gives PARAMS_ERROR, and any other value except 1, such as 5,
					// gives OTHER_ERROR.
					switch(jsonCode) {
					
					case 0:
						
						responseListener.onResponseError(tag, new VolleyError(jsonMessage, 
								VolleyError.ErrorCode.AUTH_FAILURE));
						
						break;
					case 2:
						
						responseListener.onResponseError(tag, new VolleyError(jsonMessage, 
								VolleyError.ErrorCode.ACTIVATE));
						
						break;
					case -400:
						
						responseListener.onResponseError(tag, new VolleyError(
								jsonMessage, 
								VolleyError.ErrorCode.PARAMS_ERROR));
						
						break;
					case 1:
						// A JSONException thrown by handleSuccess is also reported as OTHER_ERROR.
						handleSuccess(responseListener, tag, response, jsonMessage);
						
						break;
					default :
						
						responseListener.onResponseError(tag, new VolleyError(
								jsonMessage, 
								VolleyError.ErrorCode.OTHER_ERROR));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					responseListener.onResponseError(tag, new VolleyError(
							"数据发生异常，请重试", 
							VolleyError.ErrorCode.OTHER_ERROR));
				}
			}
		}
	}
}

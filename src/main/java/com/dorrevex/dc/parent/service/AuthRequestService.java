/*
 * Adds the signed-in user's credentials to request parameters and decodes the server's reply
 * envelope. Subclasses start a ParamBuilder with buildParams or buildCurrentParams, post it
 * through BaseService.onRequestPost, and pass a ResultHandler. Its onResponse reads "code" and
 * "message", sends code 1 to the subclass's handleResult and turns every other code into
 * onResponseError with a matching ErrorCode. All requests go through the application's shared
 * RequestQueue.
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

public abstract class AuthRequestService extends BaseService {
    private SharedPreferences defaultPreferences;

    public AuthRequestService(Context context) {
        super(context);
        if (defaultPreferences == null) {
            defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }


    /**
     * With a null user only clienttype 3 is added. Because addParam keeps the first value for a
     * key, a caller cannot later replace code, userid, schoolId or clienttype; adding "userid"
     * again after this is ignored.
     */
    protected ParamBuilder buildParams(UserEntity user) {
        ParamBuilder builder = new ParamBuilder();
        if (user != null) {
            builder.addParam("code", user.validateCode);
            builder.addParam("userid", user.id);
            builder.addParam("schoolId", user.schoolId);
        }
        builder.addParam("clienttype", 3);
        return builder;
    }

    protected ParamBuilder buildCurrentParams() {
        return buildParams(UserEntity.getCurrentUserResult());
    }

    @Override
    public RequestQueue getRequestQueue() {
        // The queue belongs to the application, so cancelRequest(tag) cancels every queued request
        // with that tag, whichever service sent it.
        return BaseApplication.getInstance().getRequestQueue();
    }

    abstract class ResultHandler implements Response.Listener<JSONObject> {
        private final Object requestTag;

        ResultHandler(Object requestTag) {
            this.requestTag = requestTag;
        }

        abstract void handleResult(ResponseListener responseListener, Object requestTag, JSONObject response, String message) throws JSONException;

        @Override
        public void onResponse(JSONObject json) {
            // The listener is read when the reply arrives, not when the request was sent, so a
            // listener set in between receives the result; with none set, the reply is dropped.
            ResponseListener responseListener = getResponseListener();
            if (responseListener == null) {
                return;
            }
            try {
                Log.e("----", String.valueOf(json));
                int code = json.getInt("code");
                String message = json.getString("message");

                /*
                 * 0未授权  1已授权  2需要激活
                 * */
                switch (code) {
                    case 2://激活
                        responseListener.onResponseError(requestTag, new VolleyError(message, VolleyError.ErrorCode.ACTIVATE));
                        break;
                    case 1://成功
                        handleResult(responseListener, requestTag, json, message);
                        break;
                    case -400://参数错误
                        responseListener.onResponseError(requestTag, new VolleyError(message, VolleyError.ErrorCode.PARAMS_ERROR));
                        break;
                    case 0://未授权
                        responseListener.onResponseError(requestTag, new VolleyError(message, VolleyError.ErrorCode.AUTH_FAILURE));
                        break;
                    default:
                        responseListener.onResponseError(requestTag, new VolleyError(message, VolleyError.ErrorCode.OTHER_ERROR));
                        break;
                }

            } catch (JSONException e) {
                // A missing "code" or "message" key, or a JSONException thrown from handleResult,
                // ends here and reaches the listener as a generic OTHER_ERROR.
                e.printStackTrace();
                responseListener.onResponseError(requestTag, new VolleyError("数据发生异常，请重试", VolleyError.ErrorCode.OTHER_ERROR));
            }
        }
    }
}

/*
 * Builds an OkHttp request for PUT, DELETE, HEAD or PATCH. buildRequestBody works out the body
 * from the stored RequestBody or string. buildRequest then sets the method on the inherited
 * builder, using the body it is given.
 */
package com.zhy.http.okhttp.request;

import android.text.TextUtils;

import app.util.ArgumentChecks;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.http.HttpMethod;

public class OtherRequest extends OkHttpRequest {
    private static MediaType MEDIA_TYPE = MediaType
            .parse("text/plain;charset=utf-8");

    private RequestBody body;
    private String content;
    private String method;

    public OtherRequest(RequestBody body, String content, String method, String url,
                       Object tag, Map<String, String> params,
                       Map<String, String> headers, int id) {
        super(url, tag, params, headers, id);
        this.body = body;
        this.method = method;
        this.content = content;
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {

        // The comparison is case-sensitive. For "put", or for any method outside these four, no
        // method call is made here before builder.build().
        if (method.equals("PUT")) {
            builder.put(requestBody);
        } else if (method.equals("DELETE")) {
            // DELETE works with or without a body, so a null body is allowed here.
            if (requestBody == null) {
                builder.delete();
            } else {
                builder.delete(requestBody);
            }
        } else if (method.equals("HEAD")) {
            // HEAD sends no body, even when one was built.
            builder.head();
        } else if (method.equals("PATCH")) {
            builder.patch(requestBody);
        }

        return builder.build();
    }

    @Override
    protected RequestBody buildRequestBody() {
        // OkHttp's HttpMethod.requiresRequestBody is true for PUT and PATCH but not for DELETE or
        // HEAD. So PUT with neither a body nor non-empty content fails here, while DELETE with
        // neither continues with a null body.
        if (body == null && TextUtils.isEmpty(content) && HttpMethod.requiresRequestBody(method)) {
            ArgumentChecks.illegalArgument("requestBody and content can not be null in method:"
                    + method);
        }
        // For example, content "a=1" with no body becomes a 3-byte text/plain UTF-8 body. The
        // result is stored in body, so a later call returns that same object.
        if (body == null && !TextUtils.isEmpty(content)) {
            body = RequestBody.create(MEDIA_TYPE, content);
        }

        return body;
    }

}

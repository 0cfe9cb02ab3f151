/*
 * Collects an HTTP method and an optional body, given either as a ready RequestBody or as a
 * string. It adds these to the url, tag, params, headers and id held by the generic builder, then
 * hands everything to OtherRequest in build().
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.OtherRequest;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.RequestBody;

/**
 * 指定请求方法的请求构建类，请求内容可以是字符串或{@link RequestBody}
 */
public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {
    private String method;
    private RequestBody body;
    private String content;

    /**
     * The method string is compared case-sensitively in OtherRequest against "PUT", "DELETE",
     * "HEAD" and "PATCH".
     */
    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    @Override
    public RequestCall build() {
        return new OtherRequest(body, content, method, url, tag, params, headers, id).build();
    }

    public OtherRequestBuilder requestBody(String str) {
        content = str;
        return this;
    }

    /**
     * If both a RequestBody and a string are set, OtherRequest sends the RequestBody and ignores
     * the string.
     */
    public OtherRequestBuilder requestBody(RequestBody body) {
        this.body = body;
        return this;
    }
}

package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.PostRequest;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.RequestBody;

/**
 * 指定请求方法的请求构建类，请求内容可以是字符串或{@link RequestBody}
 */
public class PostRequestBuilder extends OkHttpRequestBuilder<PostRequestBuilder> {
    private String method;
    private RequestBody body;
    private String content;

    /**
     * The method string is compared case-sensitively in PostRequest against "PUT", "DELETE",
     * "HEAD" and "PATCH".
     */
    public PostRequestBuilder(String method) {
        this.method = method;
    }

    @Override
    public RequestCall build() {
        // A RequestBody set here takes precedence. The string content is turned into a body only
        // when no RequestBody was given.
        return new PostRequest(body, content, method, url, tag, params, headers, id).build();
    }

    public PostRequestBuilder requestBody(String str) {
        content = str;
        return this;
    }

    public PostRequestBuilder requestBody(RequestBody body) {
        this.body = body;
        return this;
    }
}

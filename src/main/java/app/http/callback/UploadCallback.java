package app.http.callback;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * Callback of the multipart uploads: hands on the server's reply as text, without the
 * code/message envelope check.
 */
public abstract class UploadCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}

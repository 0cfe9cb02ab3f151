/*
 * Wraps another RequestBody so an upload reports its progress. Length and type come from the
 * wrapped body. writeTo sends the bytes through a counting sink, which calls the listener each
 * time a chunk passes on to the real sink.
 */
package com.zhy.http.okhttp.request;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {
    protected RequestBody delegate;
    protected ProgressListener listener;
    protected CountingSink countingSink;

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        // -1 is OkHttp's marker for an unknown length and is used when the wrapped body throws.
        long contentLength = -1;
        try {
            contentLength = delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contentLength;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A fresh counter is made for each writeTo, so writing the body again restarts the count
        // at zero.
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        delegate.writeTo(bufferedSink);
        // Without this flush, bytes still held in the buffer would never pass through
        // CountingSink, so the last chunk would go unwritten and unreported.
        bufferedSink.flush();
    }

    protected final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;

        public CountingSink(Sink sink) {
            super(sink);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // Running total reported together with contentLength(), which is asked again for every
            // chunk, for example 8192 then 16384 of 20000. The listener runs on whichever thread
            // calls writeTo.
            bytesWritten += byteCount;
            listener.onRequestProgress(bytesWritten, contentLength());
        }

    }

    public interface ProgressListener {
        void onRequestProgress(long bytesWritten, long contentLength);
    }
}

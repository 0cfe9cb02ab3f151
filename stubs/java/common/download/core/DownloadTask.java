/*
 * Stand-in for the file downloader behind common.download.core.DownloadTask, which no registry
 * serves: one real HTTP download over the served okhttp into a target file, with the listener
 * told on the main thread.
 */
package common.download.core;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class DownloadTask {

    private static final OkHttpClient client = new OkHttpClient();
    private final String url;
    private final String targetFilePath;

    public DownloadTask(String url, String targetFilePath) {
        this.url = url;
        this.targetFilePath = targetFilePath;
    }

    public String getUrl() {
        return url;
    }

    public String getTargetFilePath() {
        return targetFilePath;
    }

    /** Downloads on a worker thread into a temporary file, then moves it to the target path. */
    public void start(final Listener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(targetFilePath);
                File temp = new File(targetFilePath + ".temp");
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    target.getParentFile().mkdirs();
                    try (BufferedSink sink = Okio.buffer(Okio.sink(temp))) {
                        sink.writeAll(response.body().source());
                    }
                    if (!temp.renameTo(target) && !(target.delete() && temp.renameTo(target))) {
                        throw new IOException("cannot write " + targetFilePath);
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.completed(DownloadTask.this);
                        }
                    });
                } catch (final Exception e) {
                    temp.delete();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.error(DownloadTask.this, e);
                        }
                    });
                }
            }
        }, "DownloadTask").start();
    }

    public abstract static class Listener {

        protected abstract void completed(DownloadTask task);

        protected void error(DownloadTask task, Throwable e) {
        }
    }
}

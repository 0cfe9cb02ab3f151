/*
 * A JobService that, each time its job runs, posts message 49 to a Handler; the Handler turns
 * GeTui push back on and reports the job finished without rescheduling.
 */
package com.dorrevex.dc.parent.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.igexin.sdk.PushManager;
import com.dorrevex.dc.parent.actions.BaseApplication;

/**
 * 个推保活：任务执行时重新开启推送
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class KeepLiveService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        Message message = Message.obtain(handler, 49, params);
        handler.sendMessage(message);
        // Returning true tells the scheduler the work goes on after this method returns;
        // jobFinished in the handler ends it.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Drops a still pending message so turnOnPush does not run after the stop; false means no
        // retry is asked for.
        handler.removeMessages(49);
        return false;
    }

    /**
     * With no Looper argument, the Handler uses the looper of the thread that creates the service.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            PushManager.getInstance().turnOnPush(BaseApplication.getInstance());
            jobFinished((JobParameters) msg.obj, false);

            return false;
        }
    });
}

/*
 * Schedules and cancels a periodic JobScheduler job that runs KeepLiveService, through one shared
 * instance. The first getInstance call fixes the context, and later calls return that instance and
 * ignore their argument. stopJobService cancels by the id that was passed to startJobService, and
 * both methods do nothing below Lollipop.
 */
package com.dorrevex.dc.parent.service;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.dorrevex.dc.parent.actions.BaseApplication;

public class JobServiceManager {
    private static volatile JobServiceManager instance;
    private final Context context;

    private JobServiceManager(Context context) {
        this.context = context;
    }


    public static JobServiceManager getInstance(Context context) {
        synchronized (JobServiceManager.class) {
            if (null == instance) {
                synchronized (JobServiceManager.class) {
                    if (null == instance) {
                        instance = new JobServiceManager(context);
                    }
                }
            }
        }
        return instance;
    }

    public void startJobService(int jobServiceId){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobInfo.Builder builder = new JobInfo.Builder(jobServiceId, new ComponentName(BaseApplication.getInstance(), KeepLiveService.class));
            // The interval is set to 5000 ms, but Android 7.0 and later raise any periodic
            // interval below 15 minutes to that minimum.
            builder.setPeriodic(5000);
            builder.setPersisted(true);
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Scheduling with an id already in use replaces the earlier job with that id.
            jobScheduler.schedule(builder.build());
        }
    }

    public void stopJobService(int jobServiceId){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler =  (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.cancel(jobServiceId);
        }
    }
}

// Stand-in for the keep-alive library's job service base (no keep-alive work is done).
package com.facebook.ads;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class JobSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}

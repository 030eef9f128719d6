/*
 * A scheduled job whose only work is to start ScheduleService through ServiceStarter, on job
 * start, job stop and task removal alike, with every failure swallowed.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import app.callscreen.util.ServiceStarter;

public class JobSchedulerService extends JobService {

    public void startScheduleService() {
        try {
            ServiceStarter.start(this, new Intent(this, ScheduleService.class));
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        try {
            startScheduleService();
        } catch (Throwable e) {
        }
        // false tells the scheduler the work is already finished, since the service start does not
        // wait for anything.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        try {
            startScheduleService();
        } catch (Throwable e) {
        }
        // false means the stopped job is not rescheduled.
        return false;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            startScheduleService();
        } catch (Throwable e) {
        }
    }

}

/*
 * Keeps the call-screen services running. On creation it schedules a wake-up every 40 minutes and
 * starts a loop that, every 10 minutes, sends a local broadcast and starts SuspensionService if it
 * is not running. SuspensionService in turn starts this service every 10 minutes, so either can
 * bring the other back. The initialized flag is shared by onCreate and onStartCommand under the
 * instance lock, and it limits scheduleJob to one run per instance.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.callscreen.util.PrefUtils;
import app.callscreen.util.ServiceStarter;

import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;

/**
 * 定时服务
 */
public class ScheduleService extends Service {
    private boolean initialized = false;
    /**
     * Read by the loop thread; once onDestroy sets it false, the loop ends after its current
     * sleep.
     */
    private boolean running = true;

    private void scheduleJob() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //5.0以上用JobScheduler
                JobInfo.Builder builder = new JobInfo.Builder(0, new ComponentName(getApplication(), JobSchedulerService.class));
                // 40 * 60 * 1000 = 2,400,000 ms, which is 40 minutes.
                builder.setPeriodic(40 * 60 * 1000);
                // A persisted job survives a reboot; any exception from building or scheduling is
                // swallowed by the outer catch.
                builder.setPersisted(true);
                JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
                //启动定时任务
                if (jobScheduler != null) {
                    jobScheduler.schedule(builder.build());
                }
            } else {
                //5.0以下用AlarmManager
                Intent serviceIntent = new Intent(this, ScheduleService.class);
                // FLAG_UPDATE_CURRENT reuses one PendingIntent for this service, and the cancel
                // below removes any earlier alarm for it, so repeated calls leave a single
                // repeating alarm.
                PendingIntent pendingIntent = PendingIntent.getService(this, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                long intervals = 40 * 60 * 1000;//间隔40分钟
                // The first alarm fires one interval from now and then every 40 minutes, waking
                // the device because it uses RTC_WAKEUP.
                long triggerAtTime = System.currentTimeMillis() + intervals;//开始时间
                if (alarmManager != null) {
                    alarmManager.cancel(pendingIntent);
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, intervals, pendingIntent);
                }
            }
        } catch (Exception ignored) {
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (this) {
            if (!initialized) {
                scheduleJob();
                initialized = true;
            }

            // A new loop thread is started on every onCreate, outside the initialized check.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    while (running) {
                        try {
                            Intent intent = new Intent("androld.net.conn.CONNECTIVTY_CHANGE");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            LocalBroadcastManager.getInstance(ScheduleService.this).sendBroadcast(intent);

                            /*
                             * 判断SuspensionService是否被开启
                             */
                            if (!ServiceStarter.isServiceRunning(SuspensionService.class)) {
                                // Each setting is copied from preferences and defaults to true
                                // when unset. SuspensionService.onStartCommand writes these extras
                                // back into preferences, and it stores its own defaults for any
                                // extra that is missing.
                                Intent startSuspension = new Intent(ScheduleService.this, SuspensionService.class);
                                boolean enableFlash = PrefUtils.getBoolean(BaseApplication.getAppContext(), "enableFlash", true);
                                boolean enableApply = PrefUtils.getBoolean(BaseApplication.getAppContext(), "enableApply", true);
                                boolean enableResult = PrefUtils.getBoolean(BaseApplication.getAppContext(), "enableResult", true);
                                startSuspension.putExtra("enableFlash", enableFlash);
                                startSuspension.putExtra("enableApply", enableApply);
                                startSuspension.putExtra("enableResult", enableResult);
                                ServiceStarter.start(ScheduleService.this, startSuspension);
                            }
                            // 10 * 60 * 1000L = 600,000 ms. Any exception in the body, an
                            // interrupt included, is swallowed, and the loop goes on while running
                            // is true.
                            Thread.sleep(10 * 60 * 1000L);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    public void onDestroy() {
        running = false;
        initialized = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceStarter.keepForeground(this, startId);
        synchronized (this) {
            if (!initialized) {
                scheduleJob();
                initialized = true;
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then runs again, possibly with a null intent.
        return START_STICKY;
    }


}

/*
 * Covers the app's background pieces: the boot receiver, the suspension service, the schedule
 * service and its periodic job, the one-pixel activity tied to screen on and off, and the
 * messaging service. startedServices drains Robolectric's queue of started-service intents and
 * keeps only those of one class, so each call also throws away every other intent in the queue.
 * The tests use that both to find starts and to clear the queue before looking for new ones.
 * Several checks poll with short sleeps because the suspension service starts the schedule from
 * its own thread.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;

import app.callscreen.util.PrefUtils;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The services started so far, by class name, oldest first. */
    private List<Intent> startedServices(Class<?> type) {
        List<Intent> found = new ArrayList<>();
        // getNextStartedService removes each intent as it returns it, so intents of other classes
        // are lost, not saved for a later call.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (type.getName().equals(started.getComponent().getClassName())) {
                found.add(started);
            }
        }
        return found;
    }

    @Test
    public void bootStartsTheSuspensionServiceWithTheSavedSettings() {
        PrefUtils.putBoolean("apply", true);
        PrefUtils.putBoolean("flash", true);
        // The saved flags are expected to come back as the enableApply, enableFlash and
        // enableResult extras.
        PrefUtils.putBoolean("result", false);
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        List<Intent> started = startedServices(SuspensionService.class);
        assertEquals(1, started.size());
        assertTrue(started.get(0).getBooleanExtra("enableApply", false));
        assertTrue(started.get(0).getBooleanExtra("enableFlash", false));
        // The default of true means a missing extra would fail this check.
        assertFalse(started.get(0).getBooleanExtra("enableResult", true));
    }

    @Test
    public void suspensionServiceMirrorsItsSettingsAndKeepsTheScheduleRunning() throws Exception {
        Intent settings = new Intent(app, SuspensionService.class).putExtra("enableApply", true)
                .putExtra("enableFlash", false).putExtra("enableResult", false);
        org.robolectric.android.controller.ServiceController<SuspensionService> running =
                Robolectric.buildService(SuspensionService.class, settings).create().startCommand(0, 1);
        SuspensionService suspension = running.get();
        // The service is expected to copy its extras into preferences.
        assertTrue(PrefUtils.getBoolean(app, "enableApply", false));
        assertFalse(PrefUtils.getBoolean(app, "enableResult", true));
        List<Intent> schedule = new ArrayList<>();
        // Polls up to 100 times at 10 ms for the first schedule start.
        for (int i = 0; i < 100 && schedule.isEmpty(); i++) {
            Thread.sleep(10);
            schedule.addAll(startedServices(ScheduleService.class));
        }
        // the test clock does not wait out the ten minutes between two starts; destroying the
        // service ends the loop
        running.destroy();
        // The first drain discards starts queued before destroy took effect; only starts in the
        // second 50 ms window count.
        Thread.sleep(50);
        startedServices(ScheduleService.class);
        Thread.sleep(50);
        boolean stillRunning = !startedServices(ScheduleService.class).isEmpty();
        // The field is cleared before the assertions, so this happens even when they fail.
        ReflectionHelpers.setField(suspension, "monitoring", false);
        assertFalse("the destroyed service's thread still starts the schedule", stillRunning);
        assertFalse(schedule.isEmpty());

        // The schedule service is started with the intent the suspension service sent.
        ScheduleService scheduler = Robolectric.buildService(ScheduleService.class, schedule.get(0)).create().startCommand(0, 2).get();
        // Job id 0 is expected to be periodic and to run JobSchedulerService.
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(0);
        assertEquals(JobSchedulerService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
        List<Intent> restarted = new ArrayList<>();
        for (int i = 0; i < 100 && restarted.isEmpty(); i++) {
            Thread.sleep(10);
            restarted.addAll(startedServices(SuspensionService.class));
        }
        // As above, the field is cleared before asserting.
        ReflectionHelpers.setField(scheduler, "running", false);
        assertFalse("the schedule restarts the suspension service the system does not run", restarted.isEmpty());

        Thread.sleep(50);
        // Clears leftover schedule starts so the next check sees only the one caused by the job.
        startedServices(ScheduleService.class);
        // onStartJob is called directly with null parameters; it is expected to start the schedule
        // service.
        Robolectric.buildService(JobSchedulerService.class).create().get().onStartJob(null);
        assertFalse(startedServices(ScheduleService.class).isEmpty());
    }

    @Test
    public void screenOffShowsTheOnePixelActivityAndScreenOnFinishesIt() {
        // Only create() is needed for the service to respond to the screen broadcasts.
        Robolectric.buildService(SuspensionService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent live = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, live).setup().get();
        // The one-pixel activity's window is 1 px wide.
        assertEquals(1, activity.getWindow().getAttributes().width);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewTokenReachesTheMessagingServiceAndIsLogged() {
        // The first start delivers a new token under the "token" extra, and the second delivers a
        // message event with a title.
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent(FirebaseMessagingService.NEW_TOKEN).putExtra("token", "t-1")).create().startCommand(0, 1);
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtra("title", "hi")).create().startCommand(0, 2);
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseMsgService").stream()
                .anyMatch(log -> log.msg.equals("Refreshed token received")));
    }
}

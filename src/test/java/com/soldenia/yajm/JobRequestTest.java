package com.soldenia.yajm;

import static org.junit.Assert.assertEquals;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class JobRequestTest {
    /** JobManager keeps its creators for the whole run, so one creator serves every test. */
    private static final List<String> ran = new ArrayList<>();
    private static final JobCreator creator = new JobCreator() {
        @Override
        public Job create(String tag) {
            return tag.startsWith("test.") ? new RecordingJob(tag) : null;
        }
    };
    private static boolean creatorAdded;
    private final List<String> results = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        JobRequest.initialize(app);
        if (!creatorAdded) {
            JobRequest.addCallback(creator);
            creatorAdded = true;
        }
        ran.clear();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getStringExtra("tag") + "=" + intent.getStringExtra("job_result"));
            }
        }, new IntentFilter("com.example.yajm.JOB_MANAGER"));
    }

    @After
    public void tearDown() {
        JobRequest.cancelAll(app);
    }

    /**
     * Does the host's part: hands each service start Robolectric recorded to AsyncWorkerService,
     * then runs the main looper until the results it broadcasts have come back.
     */
    private void runStartedServices(int expectedResults) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(AsyncWorkerService.class, intent).create().startCommand(0, 1);
        }
        for (int i = 0; i < 500 && results.size() < expectedResults; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void oneOffJobRunsThroughRegisteredCreatorAndReportsResult() throws Exception {
        new JobRequest.Builder(app, "test.upload")
                .setExtras(new JSONObject().put("file", "a.txt"))
                .build().schedule();

        runStartedServices(1);

        assertEquals(List.of("test.upload:a.txt"), ran);
        assertEquals(List.of("test.upload=SUCCESS"), results);
    }

    @Test
    public void cancelByTagStopsThatTagAndLeavesAnotherToRun() throws Exception {
        new JobRequest.Builder(app, "test.first").setStartMs(1000)
                .setExtras(new JSONObject().put("file", "1")).build().schedule();
        new JobRequest.Builder(app, "test.second").setStartMs(1000)
                .setExtras(new JSONObject().put("file", "2")).build().schedule();

        JobRequest.cancelByTagExact(app, "test.first");
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // The cancelled job does not even ask for the worker service.
        assertEquals("test.second", Shadows.shadowOf(app).peekNextStartedService().getStringExtra("tag"));
        runStartedServices(1);

        assertEquals(List.of("test.second:2"), ran);
        assertEquals(List.of("test.second=SUCCESS"), results);
    }

    @Test
    public void aJobWithoutExtrasRunsWithEmptyOnes() throws Exception {
        new JobRequest.Builder(app, "test.bare").build().schedule();

        runStartedServices(1);

        assertEquals(List.of("test.bare:"), ran);
        assertEquals(List.of("test.bare=SUCCESS"), results);
    }

    @Test
    public void aPeriodicAlarmFirstFiresItsStartDelayFromNow() {
        new AlarmJobScheduler(app, ExecutionType.PERIODIC, 5000, 60000, new Bundle(), "job-1").schedule();

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(SystemClock.elapsedRealtime() + 5000, alarm.getTriggerAtMs());
        assertEquals(60000, alarm.getIntervalMs());
    }

    private static class RecordingJob extends Job {
        private final String tag;

        RecordingJob(String tag) {
            this.tag = tag;
        }

        @Override
        public JobResult runJob() throws Exception {
            ran.add(tag + ":" + getExtras().optString("file"));
            return JobResult.SUCCESS;
        }

        @Override
        public void onPrepare() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onCleanup() {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure() {
        }

        @Override
        public void onReschedule() {
        }
    }
}

/*
 * Robolectric tests of the background TaskService. Each test resets app state, stores probe P1,
 * starts the service and feeds it fake advertisements. It then checks stored readings, alert
 * broadcasts, posted notifications and vibration. All tests but the first cancel the service's own
 * timer and call tick and scan themselves, so each scan happens at a known point in simulated
 * time. Alerts are read back from the broadcasts the service sent.
 */
package com.fenneto.out.meatprobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenneto.out.meatprobe.activity.v2.BaseActivity;
import com.fenneto.out.meatprobe.activity.v2.MainActivity;
import com.fenneto.out.meatprobe.activity.v2.TaskListActivity;
import com.fenneto.out.meatprobe.dao.ProbeDataDao;
import com.fenneto.out.meatprobe.dao.ProbeInfoDao;
import com.fenneto.out.meatprobe.dao.ProbeTaskDao;
import com.fenneto.out.meatprobe.model.ProbeData;
import com.fenneto.out.meatprobe.model.ProbeInfo;
import com.fenneto.out.meatprobe.model.ProbeTask;
import com.fenneto.out.meatprobe.service.TaskService;
import com.fenneto.out.meatprobe.utils.ACache;
import com.fenneto.out.meatprobe.utils.BaseUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/** Background monitoring, alerts and notifications, the foreground service, alert taps. */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

    private static final String MAC = "AA:BB:CC:DD:EE:01";

    private ProbeInfo probe;
    private TaskService service;

    @Before
    public void setUp() {
        TestApp.reset();
        // P1 starts with type 0, a fresh update time, battery 2350, meat 25.0 and grill 100.0, so
        // it is not stale when the service first sees it.
        probe = ProbesTest.store("P1", MAC, 0, System.currentTimeMillis());
    }

    private void startService(boolean ownTimer) {
        // startCommand(0, 1) passes no flags and start ID 1. Creating and starting the service
        // here sets up the timer and handler fields that the helpers below read.
        service = Robolectric.buildService(TaskService.class).create().startCommand(0, 1).get();
        if (!ownTimer) {
            // The tests below drive the 7 s ticks themselves.
            ((Timer) TestApp.getField(service, "timer")).cancel();
        }
    }

    /** One of the service's 7 s ticks. */
    private void tick() {
        ((Handler) TestApp.getField(service, "handler")).sendEmptyMessage(1);
        // The idle runs the handled message, plus any work it posts to the main looper, before the
        // test continues.
        TestApp.idle();
    }

    /** A whole scan of the service with one advertisement of the probe. */
    private void scan(int battery, int meatTenths, int grillTenths) {
        // The tick starts a scan, so the advertisement arrives while that scan runs. The 5 s idle
        // then ends the scan, as the timer test's last assertion shows, which leaves the service
        // ready for the next call.
        tick();
        // Readings are passed in tenths of a degree. For example, 250 and 1000 become 25.0 and
        // 100.0 °C.
        TestApp.advertise(MAC, TestApp.record(battery, meatTenths, grillTenths));
        TestApp.idleFor(5000);
    }

    private ProbeTask storeTask(long updateTime) {
        ProbeTask task = new ProbeTask();
        task.setName("P1 Task");
        task.setProbeId(probe.getId());
        task.setMeatId(104);
        // Targets are 200 °C for the grill and 70 °C for the meat, with a one-hour cook time
        // counted from updateTime. The alert tests cross these values.
        task.setGrillTargetTempC(200);
        task.setMeatTargetTempC(70);
        task.setHour(1);
        task.setUpdateTime(updateTime);
        new ProbeTaskDao(TestApp.app()).insert(task);
        return task;
    }

    private static List<String> alerts(int action) {
        List<String> contents = new ArrayList<>();
        for (Intent intent : shadowOf(TestApp.app()).getBroadcastIntents()) {
            // Action codes used below: 2 for target and cook-time alerts, 3 for low battery and 4
            // for weak signal. The content extra is the alert text.
            if (TaskService.ACTION_TASK_RECEIVER.equals(intent.getAction()) && intent.getIntExtra("action", 0) == action) {
                contents.add(intent.getStringExtra("content"));
            }
        }
        return contents;
    }

    private static Notification posted() {
        NotificationManager manager = (NotificationManager) TestApp.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Alerts are posted under notification ID 2, and ID 1 holds the service's ongoing
        // notification.
        return shadowOf(manager).getNotification(2);
    }

    @Test
    public void timerScansWhileATaskExistsAndReadingsAreStored() throws Exception {
        storeTask(System.currentTimeMillis());
        TestApp.bluetooth(true);
        startService(true);
        // With a task stored, the service's own timer must start a scan without help. The timer
        // runs on its own thread, so the loop sleeps in real time and then idles so that work
        // posted to the main looper runs. It gives up after 30 rounds of 100 ms.
        for (int i = 0; i < 30 && TestApp.scans() == 0; i++) {
            Thread.sleep(100);
            TestApp.idle();
        }
        assertEquals(1, TestApp.scans());
        ((Timer) TestApp.getField(service, "timer")).cancel();
        TestApp.advertise(MAC, TestApp.record(2600, 250, 1000));
        // An unknown MAC must be ignored, getting neither a ProbeInfo row nor a data row, as the
        // counts of 1 below confirm.
        TestApp.advertise("11:22:33:44:55:66", TestApp.record(2600, 300, 1100));

        ProbeInfo stored = new ProbeInfoDao(TestApp.app()).queryByMac(MAC);
        assertEquals(25.0f, stored.getMeatTemp(), 0.01);
        assertEquals(100.0f, stored.getGrillTemp(), 0.01);
        List<ProbeData> data = new ProbeDataDao(TestApp.app()).queryAll();
        assertEquals(1, data.size());
        // Data rows hold Fahrenheit. 100.0 °C × 9/5 + 32 = 212.0, and 25.0 °C gives 77.0.
        assertEquals(212.0f, data.get(0).getGrillTempF(), 0.01);
        assertEquals(77.0f, data.get(0).getMeatTempF(), 0.01);
        assertEquals(1, new ProbeInfoDao(TestApp.app()).queryAll().size());
        // With the timer cancelled, 5 s of idle time ends the scan and nothing starts another one.
        TestApp.idleFor(5000);
        assertEquals(0, TestApp.scans());
    }

    @Test
    public void noTaskAndNoScanToggleMeansNoScan() {
        // With no task stored, a tick scans only when BaseUtil.isScan is set, which is the flag
        // the main screen's scan button turns on.
        TestApp.bluetooth(true);
        startService(false);
        tick();
        assertEquals(0, TestApp.scans());
        BaseUtil.isScan = true;
        tick();
        assertEquals(1, TestApp.scans());
    }

    @Test
    public void eachTargetAlertsOnceWithItsOwnTextAndVibrates() {
        ProbeTask task = storeTask(System.currentTimeMillis());
        TestApp.bluetooth(true);
        startService(false);
        tick();
        // Grill 200.0 equals its 200 target and meat 50.0 is below 70, so only the grill alert is
        // expected.
        TestApp.advertise(MAC, TestApp.record(2600, 500, 2000));
        // The warn way follows 2 s after the notice, without holding the main thread.
        Vibrator vibrator = (Vibrator) TestApp.app().getSystemService(Context.VIBRATOR_SERVICE);
        assertNull(shadowOf(vibrator).getPattern());
        TestApp.idleFor(5000);
        assertEquals(1, alerts(2).size());
        assertEquals("P1 Task grill temperature reached", alerts(2).get(0));
        Notification notification = posted();
        assertEquals("P1 Task grill temperature reached", notification.extras.getString(Notification.EXTRA_TEXT));
        // The pattern is set only after the idle, and it has 40 entries.
        assertEquals(40, shadowOf(vibrator).getPattern().length);

        // Meat 70.0 reaches its target. The next scan, at 71.0, must not alert again, giving two
        // alerts in all: one per target.
        scan(2600, 700, 2100);
        scan(2600, 710, 2100);
        assertEquals(2, alerts(2).size());
        assertEquals("P1 Task meat temperature reached", alerts(2).get(1));
        // Each advertisement during the task stores one data row, so there are three here.
        assertEquals(3, new ProbeDataDao(TestApp.app()).queryByTask(task.getId()).size());
    }

    @Test
    public void cookTimeCountsWholeMinutes() {
        // The task began 59 min 59 s ago. Counted in whole minutes that is 59, which is under the
        // one-hour cook time, so no alert.
        storeTask(System.currentTimeMillis() - 59 * 60 * 1000 - 59 * 1000);
        TestApp.bluetooth(true);
        startService(false);
        scan(2600, 200, 500);
        assertTrue(alerts(2).isEmpty());

        ProbeTaskDao tasks = new ProbeTaskDao(TestApp.app());
        ProbeTask task = tasks.queryByProbeId(probe.getId());
        // Moved to exactly 60 minutes ago, the next scan reaches the hour and sends the cook-time
        // alert. Readings of 20.0 and 50.0 stay below both targets, so this is the only alert.
        task.setUpdateTime(System.currentTimeMillis() - 60 * 60 * 1000);
        tasks.update(task);
        scan(2600, 200, 500);
        assertEquals("P1 Task cook time is over", alerts(2).get(0));
    }

    @Test
    public void lowBatteryAlertsOncePer120Minutes() {
        TestApp.bluetooth(true);
        BaseUtil.isScan = true;
        startService(false);
        // A battery value of 2160 is not low, but 2150 is. Only the first of the two low readings
        // alerts, because the second falls within the 120-minute window.
        scan(2160, 200, 500);
        assertTrue(alerts(3).isEmpty());
        scan(2150, 200, 500);
        scan(2150, 200, 500);
        assertEquals(1, alerts(3).size());
        assertEquals("P1 low power alarm", posted().extras.getString(Notification.EXTRA_TEXT));

        // The last warning time is kept in ACache under battle-warn- plus the MAC, as a Long in
        // milliseconds. Backdating it 121 minutes, past the 120-minute window, lets the next low
        // reading alert again.
        ACache.get(TestApp.app()).put("battle-warn-" + MAC, System.currentTimeMillis() - 121 * 60 * 1000L);
        scan(2150, 200, 500);
        assertEquals(2, alerts(3).size());
    }

    @Test
    public void backgroundGoesForegroundAndAnAlertTapOpensItsTask() throws Exception {
        ProbeTask task = storeTask(System.currentTimeMillis());
        TestApp.bluetooth(true);
        startService(false);
        ActivityController<MainActivity> main = TestApp.startReady();

        // This faked process list is what ActivityUtil.isRunBackground reads. A process named
        // after the package with IMPORTANCE_CACHED counts as background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                TestApp.app().getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager am = (ActivityManager) TestApp.app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(java.util.Collections.singletonList(process));
        // Stopping the activity while the app is reported in the background is expected to move
        // the service into the foreground with its ongoing notification.
        main.pause().stop();
        TestApp.idle();
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertNotNull(foreground);
        // The notification uses RemoteViews, so its text is read by inflating contentView into a
        // throwaway parent.
        View view = foreground.contentView.apply(TestApp.app(), new FrameLayout(TestApp.app()));
        assertEquals("Meat Probe", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("The probe is working", ((TextView) view.findViewById(R.id.tv_artist)).getText().toString());

        // Cleared from the shade, the ongoing notification must be posted again with the alert.
        NotificationManager manager = (NotificationManager) TestApp.app().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(1);
        // Grill 200.0 meets the 200 target, so this scan raises the grill alert.
        scan(2600, 200, 2000);
        view = shadowOf(manager).getNotification(1).contentView.apply(TestApp.app(), new FrameLayout(TestApp.app()));
        assertEquals("P1 Task grill temperature reached", ((TextView) view.findViewById(R.id.tv_artist)).getText().toString());

        // The alert's tap intent carries the task ID. Its target activity is singleTask, so the
        // tap reaches the running MainActivity through newIntent, and MainActivity must forward it
        // to TaskListActivity with the same taskId.
        Intent tap = shadowOf(posted().contentIntent).getSavedIntent();
        assertEquals(task.getId(), tap.getIntExtra("taskId", -1));
        ActivityInfo info = TestApp.app().getPackageManager().getActivityInfo(tap.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        main.start().resume().newIntent(tap);
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(TaskListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(task.getId(), opened.getIntExtra("taskId", -1));
    }

    /**
     * Backdates P1's update time by 3 minutes, which is enough for the list to show it as stale.
     * It then broadcasts the scan-finish action and idles so the list reloads and lays out again.
     */
    private static void staleAndReload(MainActivity main) {
        ProbeInfoDao probes = new ProbeInfoDao(TestApp.app());
        ProbeInfo stored = probes.queryByMac(MAC);
        stored.setUpdateTime(System.currentTimeMillis() - 3 * 60 * 1000);
        probes.update(stored);
        main.sendBroadcast(new Intent(BaseActivity.ACTION_SCAN_FINISH));
        TestApp.idle();
        ProbesTest.rows(main);
    }

    @Test
    public void scanToggleReloadsTheListAndAStaleProbeNotifiesOnce() {
        TestApp.bluetooth(true);
        startService(false);
        MainActivity main = TestApp.startReady().get();
        TestApp.click(main.findViewById(R.id.bt_scan));
        scan(2600, 420, 1500);
        assertEquals("150.0℃", ((TextView) ProbesTest.rows(main).get(0).findViewById(R.id.tv_grillTemp)).getText().toString());

        // Seen fresh, then stale: one weak-signal notice per loss, again after the probe is back.
        staleAndReload(main);
        staleAndReload(main);
        // A second reload of a probe that is already stale must not notify again.
        assertEquals(1, alerts(4).size());
        scan(2600, 420, 1500);
        ProbesTest.rows(main);
        staleAndReload(main);
        assertEquals(2, alerts(4).size());
        assertEquals("P1 signal is weak", posted().extras.getString(Notification.EXTRA_TEXT));
        // A weak-signal notice must not vibrate.
        Vibrator vibrator = (Vibrator) TestApp.app().getSystemService(Context.VIBRATOR_SERVICE);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertNull(shadowOf(vibrator).getPattern());
    }
}

/*
 * Robolectric tests of the task screens: adding a task through the chain of picker activities, the
 * task pages with their chart, and editing or deleting a task. Pickers are started for a result.
 * The helpers open and finish build each picker from the intent its caller started and feed the
 * picker's result back with receiveResult, as Android would. Probes and tasks are written straight
 * to the DAOs, so each page test controls the stored data, and ProbeTaskDao reads back what a
 * screen saved.
 */
package com.fenneto.out.meatprobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenneto.out.meatprobe.activity.v2.MainActivity;
import com.fenneto.out.meatprobe.activity.v2.SelectModelViewActivity;
import com.fenneto.out.meatprobe.activity.v2.SelectPresetsActivity;
import com.fenneto.out.meatprobe.activity.v2.SelectTempViewActivity;
import com.fenneto.out.meatprobe.activity.v2.SelectTimeViewActivity;
import com.fenneto.out.meatprobe.activity.v2.TaskAddActivity;
import com.fenneto.out.meatprobe.activity.v2.TaskEditActivity;
import com.fenneto.out.meatprobe.activity.v2.TaskListActivity;
import com.fenneto.out.meatprobe.bean.v2.MeatBean;
import com.fenneto.out.meatprobe.dao.ProbeDataDao;
import com.fenneto.out.meatprobe.dao.ProbeTaskDao;
import com.fenneto.out.meatprobe.fragment.TaskFragment;
import com.fenneto.out.meatprobe.model.ProbeData;
import com.fenneto.out.meatprobe.model.ProbeInfo;
import com.fenneto.out.meatprobe.model.ProbeTask;
import com.fenneto.out.meatprobe.utils.BaseUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Adding a task through the pickers, the task pages with their chart, editing a task. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    /**
     * Created after reset for each test, on the application context; used to check what the
     * screens stored.
     */
    private ProbeTaskDao tasks;

    @Before
    public void setUp() {
        TestApp.reset();
        tasks = new ProbeTaskDao(TestApp.app());
    }

    /** Opens the activity that caller just started for a result. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity caller, Class<T> type) {
        // Takes the caller's next start-for-result and checks its target. It then builds the
        // picker from that same intent, so extras such as tempIndex are exactly what the caller
        // put.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Taps the picker's button and hands its result back to caller, as Android does. */
    private static void finish(Activity caller, Activity picker, int buttonId) {
        TestApp.click(picker.findViewById(buttonId));
        handBack(caller, picker);
    }

    /** Hands the result that picker finished with back to caller. */
    private static void handBack(Activity caller, Activity picker) {
        ShadowActivity shadow = shadowOf(picker);
        // Robolectric matches picker's start intent against the caller's pending requests to find
        // the request code, so picker must have been opened by this caller; idling then lets the
        // caller's result handling update its views.
        shadowOf(caller).receiveResult(picker.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        TestApp.idle();
    }

    /**
     * Simulates a swipe: down at y=400 and up 50 ms later, rows * 105 px higher. Positive rows
     * move up the list and negative rows move down; in the first test, two rows take the grill
     * wheel from its opening position to 172℃.
     */
    private static void drag(View wheel, int rows) {
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 400, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 400 - rows * 105, 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tapMeat(SelectPresetsActivity presets, int position) {
        RecyclerView list = presets.findViewById(R.id.rv_meat);
        // The wait lets the list lay out its rows; findViewHolderForAdapterPosition gives no
        // holder for a row that is not laid out.
        TestApp.idleFor(100);
        TestApp.click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private static TaskAddActivity openTaskAdd(MainActivity main) {
        // The task button on the first probe row of the main screen opens the add screen for that
        // probe.
        TestApp.click(ProbesTest.rows(main).get(0).findViewById(R.id.bt_task));
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(TaskAddActivity.class.getName(), add.getComponent().getClassName());
        return Robolectric.buildActivity(TaskAddActivity.class, add).setup().get();
    }

    @Test
    public void addTaskThroughThePickersWithEachSaveCheckInOrder() {
        ProbeInfo probe = ProbesTest.store("BBQ Probe 000001", "AA:BB:CC:DD:EE:01", 0, System.currentTimeMillis());
        MainActivity main = TestApp.startReady().get();
        TaskAddActivity add = openTaskAdd(main);
        View save = add.findViewById(R.id.bt_probe_add);

        // Saving with nothing picked reports the grill first, then the time and then the meat once
        // each earlier field is filled, so this test fills them in that order.
        TestApp.click(save);
        assertEquals(add.getString(R.string.msg_grill_temp_not_empty), ShadowToast.getTextOfLatestToast());
        TestApp.click(add.findViewById(R.id.layout_grill));
        SelectTempViewActivity grill = open(add, SelectTempViewActivity.class);
        // The add screen opens the grill picker at index 170.
        assertEquals(170, grill.getIntent().getIntExtra("tempIndex", 0));
        drag(grill.findViewById(R.id.wheelview), 2);
        finish(add, grill, R.id.bt_set_temp);
        assertEquals("172℃", text(add, R.id.tv_grill_target_temp));

        TestApp.click(save);
        assertEquals(add.getString(R.string.msg_time_not_empty), ShadowToast.getTextOfLatestToast());
        TestApp.click(add.findViewById(R.id.layout_time));
        SelectTimeViewActivity time = open(add, SelectTimeViewActivity.class);
        drag(time.findViewById(R.id.wheelview1), 1);
        // Hour wheel one row up and minute wheel 15 rows down give 01:15.
        drag(time.findViewById(R.id.wheelview2), -15);
        finish(add, time, R.id.bt_set);
        assertEquals("01:15", text(add, R.id.tv_time_target));

        TestApp.click(save);
        assertEquals(add.getString(R.string.msg_meat_temp_not_empty), ShadowToast.getTextOfLatestToast());
        TestApp.click(add.findViewById(R.id.layout_meat));
        SelectPresetsActivity presets = open(add, SelectPresetsActivity.class);
        // Row 1 leads to a model picker. Its result goes back to the presets screen first, and
        // only then does the presets result go to the add screen.
        tapMeat(presets, 1);
        SelectModelViewActivity model = open(presets, SelectModelViewActivity.class);
        drag(model.findViewById(R.id.wheelview), 1);
        finish(presets, model, R.id.bt_set);
        handBack(add, presets);
        assertEquals("68℃", text(add, R.id.tv_meat_target_temp));

        TestApp.click(save);
        ProbeTask task = tasks.queryByProbeId(probe.getId());
        // The name is the probe's name followed by " Task". The grill target is stored in both
        // units: 172 × 1.8 + 32 = 341.6.
        assertEquals("BBQ Probe 000001 Task", task.getName());
        assertEquals(172f, task.getGrillTargetTempC(), 0.01);
        assertEquals(341.6f, task.getGrillTargetTempF(), 0.01);
        assertEquals(1, task.getHour());
        assertEquals(15, task.getMinute());
        assertEquals(1022, task.getMeatId());
        assertEquals(154f, task.getMeatTargetTempF(), 0.01);
        assertEquals(TaskListActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

        // The same screen again: the probe has a task now; then a probe that is gone.
        add = Robolectric.buildActivity(TaskAddActivity.class, add.getIntent()).setup().get();
        pickAll(add);
        TestApp.click(add.findViewById(R.id.bt_probe_add));
        assertEquals(add.getString(R.string.msg_device_used), ShadowToast.getTextOfLatestToast());
        add = Robolectric.buildActivity(TaskAddActivity.class, new Intent(main, TaskAddActivity.class).putExtra("probeId", 99)).setup().get();
        pickAll(add);
        TestApp.click(add.findViewById(R.id.bt_probe_add));
        assertEquals(add.getString(R.string.msg_probe_not_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(1, tasks.queryAll().size());
    }

    /** Grill and time as the pickers open, pork as the meat. */
    private static void pickAll(TaskAddActivity add) {
        TestApp.click(add.findViewById(R.id.layout_grill));
        finish(add, open(add, SelectTempViewActivity.class), R.id.bt_set_temp);
        TestApp.click(add.findViewById(R.id.layout_time));
        finish(add, open(add, SelectTimeViewActivity.class), R.id.bt_set);
        TestApp.click(add.findViewById(R.id.layout_meat));
        SelectPresetsActivity presets = open(add, SelectPresetsActivity.class);
        tapMeat(presets, 3);
        handBack(add, presets);
    }

    @Test
    public void pickersIndexTheFahrenheitListsAndCustomReturnsItsOwnPreset() {
        // In Fahrenheit the grill picker opens at index 306, and its untouched value is 338℉,
        // which is 170 × 1.8 + 32.
        BaseUtil.tempUnit = BaseUtil.TEMP_F;
        ProbesTest.store("P", "AA:BB:CC:DD:EE:01", 0, System.currentTimeMillis());
        TaskAddActivity add = openTaskAdd(TestApp.startReady().get());
        TestApp.click(add.findViewById(R.id.layout_grill));
        SelectTempViewActivity grill = open(add, SelectTempViewActivity.class);
        assertEquals(306, grill.getIntent().getIntExtra("tempIndex", 0));
        finish(add, grill, R.id.bt_set_temp);
        assertEquals("338℉", text(add, R.id.tv_grill_target_temp));

        TestApp.click(add.findViewById(R.id.layout_meat));
        SelectPresetsActivity presets = open(add, SelectPresetsActivity.class);
        TestApp.click(presets.findViewById(R.id.layout_customize));
        SelectTempViewActivity custom = open(presets, SelectTempViewActivity.class);
        // The customize picker opens at index 126; ten rows down gives 148℉. The returned preset
        // has id 100 and both units: (148 - 32) / 1.8 = 64.4℃.
        assertEquals(126, custom.getIntent().getIntExtra("tempIndex", 0));
        drag(custom.findViewById(R.id.wheelview), -10);
        finish(presets, custom, R.id.bt_set_temp);
        MeatBean meat = (MeatBean) shadowOf(presets).getResultIntent().getSerializableExtra("meatTargetTemp");
        assertEquals(100, meat.getId());
        assertEquals(148f, meat.getTemp().getF(), 0.01);
        assertEquals(64.4f, meat.getTemp().getC(), 0.01);
    }

    /**
     * Stores a task with fixed targets (grill 200℃/392℉, meat 68℃/154℉) and the same time as both
     * add and update time.
     */
    private static ProbeTask storeTask(int probeId, int meatId, long updateTime, int hour, int minute) {
        ProbeTask task = new ProbeTask();
        task.setName("P" + probeId + " Task");
        task.setProbeId(probeId);
        task.setMeatId(meatId);
        task.setGrillTargetTempC(200);
        task.setGrillTargetTempF(392);
        task.setMeatTargetTempC(68);
        task.setMeatTargetTempF(154);
        task.setHour(hour);
        task.setMinute(minute);
        task.setAddTime(updateTime);
        task.setUpdateTime(updateTime);
        new ProbeTaskDao(TestApp.app()).insert(task);
        return task;
    }

    @SuppressWarnings("unchecked")
    private static TaskFragment page(TaskListActivity list, int index) {
        // The pages list is the private field fragmentList, read through TestApp.getField.
        return ((List<TaskFragment>) TestApp.getField(list, "fragmentList")).get(index);
    }

    private static String text(TaskFragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void taskPagesShowTargetsLiveReadingsMeatNameAndTheLastTenReadings() {
        long now = System.currentTimeMillis();
        ProbeInfo fresh = ProbesTest.store("P1", "AA:BB:CC:DD:EE:01", 0, now);
        // The second probe was last seen 5 minutes ago. Its task started 2 hours ago with a 1 hour
        // limit, so its page should show the reading as lost and the time as over.
        ProbeInfo stale = ProbesTest.store("P2", "AA:BB:CC:DD:EE:02", 0, now - 5 * 60 * 1000);
        storeTask(stale.getId(), 104, now - 2 * 60 * 60 * 1000, 1, 0);
        ProbeTask veal = storeTask(fresh.getId(), 1022, now, 1, 30);
        ProbeDataDao readings = new ProbeDataDao(TestApp.app());
        // Twelve readings one millisecond apart, with grill temperatures 100..111℃ and 212..223℉.
        for (int i = 0; i < 12; i++) {
            ProbeData data = new ProbeData();
            data.setTaskId(veal.getId());
            data.setAddTime(now + i);
            data.setGrillTempC(100 + i);
            data.setGrillTempF(212 + i);
            data.setMeatTempC(20 + i);
            readings.insert(data);
        }

        // startReady runs first so the main screen has started. The task id in the intent then
        // selects the veal task's page, index 1.
        TestApp.startReady();
        ActivityController<TaskListActivity> pages = Robolectric.buildActivity(TaskListActivity.class,
                new Intent(TestApp.app(), TaskListActivity.class).putExtra("taskId", veal.getId())).setup();
        TaskListActivity list = pages.get();
        TestApp.idleFor(1000);
        // With two tasks the third indicator is gone and the second is selected.
        assertEquals(View.GONE, list.findViewById(R.id.ib_c3).getVisibility());
        assertTrue(list.findViewById(R.id.ib_c2).isSelected());
        assertEquals(1, ((androidx.viewpager2.widget.ViewPager2) list.findViewById(R.id.pager2)).getCurrentItem());

        TaskFragment page = page(list, 1);
        assertEquals("P1 Task", text(page, R.id.tv_task_name));
        assertEquals("200℃", text(page, R.id.tv_grill_target_temp));
        assertEquals("68℃", text(page, R.id.tv_meat_target_temp));
        assertEquals("01:30", text(page, R.id.tv_time));
        assertEquals("Veal-Medium", text(page, R.id.tv_meat_remark));
        assertEquals("100.0℃", text(page, R.id.tv_grill_current_temp));
        // The progress maximum is the task time in seconds: 1 h 30 min = 90 × 60 = 5400.
        assertEquals(5400, ((ProgressBar) page.getView().findViewById(R.id.progress_bar_time)).getMax());
        assertTrue(text(page, R.id.tv_time_remark).startsWith("Done at "));

        LineChart chart = page.getView().findViewById(R.id.chart);
        List<Entry> grill = chart.getData().getDataSetByIndex(0).getValues();
        // Only the last ten of the twelve readings are charted: i = 2..11, which gives 102 to
        // 111℃.
        assertEquals(10, grill.size());
        assertEquals(102f, grill.get(0).getY(), 0.01);
        assertEquals(111f, grill.get(9).getY(), 0.01);
        YAxis axis = chart.getAxisLeft();
        assertEquals(0f, axis.getAxisMinimum(), 0.01);
        assertEquals(230f, axis.getAxisMaximum(), 0.01);
        // The two limit lines are the grill target (200) and the meat target (68), in that order.
        assertEquals(200f, axis.getLimitLines().get(0).getLimit(), 0.01);
        assertEquals(68f, axis.getLimitLines().get(1).getLimit(), 0.01);

        TaskFragment over = page(list, 0);
        over.refreshData(); // the 5 s refresh; the page beside the shown one is not resumed
        assertEquals("---", text(over, R.id.tv_grill_current_temp));
        assertEquals(list.getString(R.string.timeout), text(over, R.id.tv_time_remark));
        assertEquals(Color.RED, ((TextView) over.getView().findViewById(R.id.tv_time_remark)).getCurrentTextColor());
        assertEquals("Pork", text(over, R.id.tv_meat_remark));

        // Switching to Fahrenheit and refreshing redraws the targets, the axis and the entries.
        // Entry 7 is reading i = 9, and 212 + 9 = 221℉.
        BaseUtil.tempUnit = BaseUtil.TEMP_F;
        page.refreshData();
        assertEquals("154℉", text(page, R.id.tv_meat_target_temp));
        assertEquals(32f, axis.getAxisMinimum(), 0.01);
        assertEquals(472f, axis.getAxisMaximum(), 0.01);
        assertEquals(221f, chart.getData().getDataSetByIndex(0).getValues().get(7).getY(), 0.01);

        // Recreated, as on a rotation: the shown page is again the refreshed one of its task.
        pages.recreate();
        TestApp.idleFor(1000);
        assertTrue(page(pages.get(), 1).isResumed());
        assertEquals("P1 Task", text(page(pages.get(), 1), R.id.tv_task_name));
    }

    @Test
    public void editStartsOnTheTaskValuesSavesAndClearsWarningsAndDeleteRemovesReadings() {
        ProbeInfo probe = ProbesTest.store("P1", "AA:BB:CC:DD:EE:01", 0, System.currentTimeMillis());
        // A task of 0 h 45 min with all three warnings raised and one reading, so the test can
        // check that saving clears the warnings and deleting removes the reading.
        ProbeTask task = storeTask(probe.getId(), 1013, System.currentTimeMillis(), 0, 45);
        task.setGrillWarning((byte) 1);
        task.setMeatWarning((byte) 1);
        task.setTimeWarning((byte) 1);
        tasks.update(task);
        ProbeData data = new ProbeData();
        data.setTaskId(task.getId());
        new ProbeDataDao(TestApp.app()).insert(data);

        // Without a taskId the list opens on page 0, the only task.
        ActivityController<TaskListActivity> pages = Robolectric.buildActivity(TaskListActivity.class).setup();
        TaskListActivity list = pages.get();
        TestApp.idleFor(1000);
        TestApp.click(page(list, 0).getView().findViewById(R.id.bt_edit));
        Intent editIntent = shadowOf(list).getNextStartedActivity();
        TaskEditActivity edit = Robolectric.buildActivity(TaskEditActivity.class, editIntent).setup().get();
        assertEquals("200℃", text(edit, R.id.tv_grill_target_temp));
        assertEquals("00:45", text(edit, R.id.tv_time_target));

        TestApp.click(edit.findViewById(R.id.layout_grill));
        // The edit screen opens the grill picker at the task's 200℃.
        assertEquals(200, open(edit, SelectTempViewActivity.class).getIntent().getIntExtra("tempIndex", 0));
        TestApp.click(edit.findViewById(R.id.layout_time));
        SelectTimeViewActivity time = open(edit, SelectTimeViewActivity.class);
        // The time picker opens at minute 45; two rows up on the hour wheel make the hour 2.
        assertEquals(45, time.getIntent().getIntExtra("minuteIndex", 0));
        drag(time.findViewById(R.id.wheelview1), 2);
        finish(edit, time, R.id.bt_set);
        // Saving finishes the edit screen and resets all three warnings to 0.
        TestApp.click(edit.findViewById(R.id.bt_task_edit));
        assertTrue(edit.isFinishing());
        ProbeTask saved = tasks.queryById(task.getId());
        assertEquals(2, saved.getHour());
        assertEquals(0, saved.getGrillWarning() + saved.getMeatWarning() + saved.getTimeWarning());

        // A second edit screen built from the same intent deletes the task together with its
        // readings.
        edit = Robolectric.buildActivity(TaskEditActivity.class, editIntent).setup().get();
        TestApp.click(edit.findViewById(R.id.bt_task_delete));
        assertNull(tasks.queryById(task.getId()));
        assertTrue(new ProbeDataDao(TestApp.app()).queryByTask(task.getId()).isEmpty());

        // Back on the task pages, now without a task, and back there once more.
        pages.pause().stop().restart().resume();
        TestApp.idle();
        pages.pause().stop().restart().resume();
        TestApp.idle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_no_task).getVisibility());
    }
}

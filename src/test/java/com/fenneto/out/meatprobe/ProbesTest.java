/*
 * Robolectric tests of the main screen's probe list and of probe editing. Each test resets app
 * state, stores probes directly through ProbeInfoDao and starts MainActivity. It then drives the
 * screen with clicks, broadcasts and fake advertisements, and checks views, toasts and stored
 * rows. MonitorTest reuses the static store and rows helpers. The last test calls the
 * advertisement parser directly.
 */
package com.fenneto.out.meatprobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenneto.out.meatprobe.activity.v2.BaseActivity;
import com.fenneto.out.meatprobe.activity.v2.MainActivity;
import com.fenneto.out.meatprobe.activity.v2.ProbeEditActivity;
import com.fenneto.out.meatprobe.dao.ProbeDataDao;
import com.fenneto.out.meatprobe.dao.ProbeInfoDao;
import com.fenneto.out.meatprobe.dao.ProbeTaskDao;
import com.fenneto.out.meatprobe.model.ProbeData;
import com.fenneto.out.meatprobe.model.ProbeInfo;
import com.fenneto.out.meatprobe.model.ProbeTask;
import com.fenneto.out.meatprobe.utils.ACache;
import com.fenneto.out.meatprobe.utils.BaseUtil;
import com.fenneto.out.meatprobe.utils.BleParseUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The probe list, adding a probe by scan, the scan toggle, editing a probe. */
@RunWith(RobolectricTestRunner.class)
public class ProbesTest {

    private static final String MAC_1 = "AA:BB:CC:DD:EE:01";
    private static final String MAC_2 = "AA:BB:CC:DD:EE:02";

    private ProbeInfoDao probes;

    @Before
    public void setUp() {
        TestApp.reset();
        probes = new ProbeInfoDao(TestApp.app());
    }

    /**
     * Every stored probe gets battery 2350, meat 25.0 °C, grill 100.0 °C and equal add and update
     * times. Inserting gives the returned object its generated ID.
     */
    static ProbeInfo store(String name, String mac, int type, long updateTime) {
        ProbeInfo probe = new ProbeInfo();
        probe.setName(name);
        probe.setMac(mac);
        probe.setType((byte) type);
        probe.setBattle(2350);
        probe.setMeatTemp(25.0f);
        probe.setGrillTemp(100.0f);
        probe.setAddTime(updateTime);
        probe.setUpdateTime(updateTime);
        new ProbeInfoDao(TestApp.app()).insert(probe);
        return probe;
    }

    static List<View> rows(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.rv_device);
        // The 100 ms idle lets pending work and layout run first. Only laid-out children are
        // collected, so this returns the rows on screen, not the adapter's items.
        TestApp.idleFor(100);
        List<View> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static AlertDialog searchDialog(MainActivity main) {
        TestApp.click(main.findViewById(R.id.bt_probe_add));
        // Assumes the latest dialog is the search dialog opened by the add button. Any other
        // dialog type fails the cast.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void listShowsReadingsInTheUnitBatteryBorderAndStaleProbes() {
        // In Fahrenheit, 100.0 °C shows as 212.0℉ and 25.0 °C shows as 77.0℉.
        BaseUtil.tempUnit = BaseUtil.TEMP_F;
        store("Red one", MAC_1, 1, System.currentTimeMillis());
        // Type 3 with a 3-minute-old update time: expect a blue border, a "---" grill reading and
        // a red name marking the probe as stale.
        store("Old one", MAC_2, 3, System.currentTimeMillis() - 3 * 60 * 1000);
        MainActivity main = TestApp.startReady().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_probe).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_no_probe).getVisibility());

        List<View> rows = rows(main);
        assertEquals(2, rows.size());
        assertEquals("212.0℉", text(rows.get(0), R.id.tv_grillTemp));
        assertEquals("77.0℉", text(rows.get(0), R.id.tv_meatTemp));
        // The battery value 2350 from store shows as 50%.
        assertEquals("50%", text(rows.get(0), R.id.tv_battle));
        assertEquals(R.drawable.border_probe_red, shadowOf(rows.get(0).getBackground()).getCreatedFromResId());
        // With no task for the probe, its task button shows the add icon.
        assertEquals(R.mipmap.probe_operate_task_add, shadowOf(rows.get(0).findViewById(R.id.bt_task).getBackground()).getCreatedFromResId());
        assertEquals("---", text(rows.get(1), R.id.tv_grillTemp));
        assertEquals(Color.RED, ((TextView) rows.get(1).findViewById(R.id.tv_name)).getCurrentTextColor());
        assertEquals(R.drawable.border_probe_blue, shadowOf(rows.get(1).getBackground()).getCreatedFromResId());

        // A probe stored meanwhile shows when a scan finishes.
        store("Third", "AA:BB:CC:DD:EE:03", 0, System.currentTimeMillis());
        main.sendBroadcast(new Intent(BaseActivity.ACTION_SCAN_FINISH));
        TestApp.idle();
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.rv_device)).getAdapter().getItemCount());
    }

    @Test
    public void addByScanListsNewProbesAndStoresTheTappedOne() {
        store("Known", MAC_2, 0, System.currentTimeMillis());
        MainActivity main = TestApp.startReady().get();
        AlertDialog dialog = searchDialog(main);
        assertTrue(dialog.isShowing());
        // Opening the dialog starts exactly one scan.
        assertEquals(1, TestApp.scans());

        // The same new device advertised twice must be listed only once, and a stored MAC is left
        // out. Changing byte 9 or byte 5 of an otherwise valid record keeps those two devices out
        // as well.
        TestApp.advertise("AA:BB:CC:DD:EE:FF", TestApp.record(0x092E, 700, 2500));
        TestApp.advertise("AA:BB:CC:DD:EE:FF", TestApp.record(0x092E, 710, 2500));
        TestApp.advertise(MAC_2, TestApp.record(2600, 700, 2500));
        byte[] notProbe = TestApp.record(2600, 700, 2500);
        notProbe[9] = 0x11;
        TestApp.advertise("11:22:33:44:55:66", notProbe);
        byte[] otherService = TestApp.record(2600, 700, 2500);
        otherService[5] = 0x20;
        TestApp.advertise("11:22:33:44:55:77", otherService);

        ListView found = dialog.findViewById(R.id.lv_alert_dialog_addbook);
        assertEquals(1, found.getAdapter().getCount());
        ProbeInfo offered = (ProbeInfo) found.getAdapter().getItem(0);
        // The offered name is BBQ Probe plus the last three MAC bytes without colons, here DD, EE
        // and FF.
        assertEquals("BBQ Probe DDEEFF", offered.getName());

        found.performItemClick(null, 0, 0);
        TestApp.idle();
        ProbeInfo stored = probes.queryByMac("AA:BB:CC:DD:EE:FF");
        // The stored readings come from the first advertisement. Meat 700 tenths gives 70.0, not
        // the repeat's 71.0, and grill 2500 gives 250.0. The battery value is stored raw.
        assertEquals(0x092E, stored.getBattle());
        assertEquals(70.0f, stored.getMeatTemp(), 0.001);
        assertEquals(250.0f, stored.getGrillTemp(), 0.001);
        assertFalse(dialog.isShowing());
        assertEquals(2, rows(main).size());

        // The tap cancelled the scan, which ends like a timed-out one: the next add scans again.
        assertEquals(0, TestApp.scans());
        searchDialog(main);
        assertEquals(1, TestApp.scans());
    }

    @Test
    public void aFifthProbeIsRefusedAndAnEmptyScanShowsThePrompt() {
        // Four stored probes is the limit. Tapping a fifth shows the limit toast and stores
        // nothing.
        for (int i = 1; i <= 4; i++) {
            store("P" + i, "AA:BB:CC:DD:EE:0" + i, 0, System.currentTimeMillis());
        }
        MainActivity main = TestApp.startReady().get();
        AlertDialog dialog = searchDialog(main);
        TestApp.advertise("AA:BB:CC:DD:EE:05", TestApp.record(2600, 700, 2500));
        ListView found = dialog.findViewById(R.id.lv_alert_dialog_addbook);
        found.performItemClick(null, 0, 0);
        assertEquals(main.getString(R.string.msg_limit_probe_number), ShadowToast.getTextOfLatestToast());
        assertEquals(4, probes.queryAll().size());

        // 5 s of idle time ends the first scan. The reopened dialog then scans for 5 s with no
        // advertisement and must show the empty prompt in place of the list.
        TestApp.idleFor(5000);
        dialog = searchDialog(main);
        TestApp.idleFor(5000);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_search_prompt).getVisibility());
        assertEquals(View.GONE, found.getVisibility());
    }

    @Test
    public void cancellingTheSearchDropsThePendingAdd() {
        ActivityController<MainActivity> controller = TestApp.startReady();
        AlertDialog dialog = searchDialog(controller.get());
        // Cancelling, letting the scan time out, then pausing and resuming must not bring the
        // search dialog back.
        dialog.cancel();
        TestApp.idleFor(5000);
        controller.pause().resume();
        TestApp.idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void scanButtonTogglesAndResetsWithNoProbes() {
        MainActivity main = TestApp.startReady().get();
        Button scan = main.findViewById(R.id.bt_scan);
        // The toast names the action just taken, Start scan, while the button now offers Stop
        // scan.
        TestApp.click(scan);
        assertTrue(BaseUtil.isScan);
        assertEquals("Stop scan", scan.getText().toString());
        assertEquals("Start scan", ShadowToast.getTextOfLatestToast());
        // With no probes stored, a finished scan turns the toggle off and restores the button
        // text.
        main.sendBroadcast(new Intent(BaseActivity.ACTION_SCAN_FINISH));
        TestApp.idle();
        assertFalse(BaseUtil.isScan);
        assertEquals("Start scan", scan.getText().toString());
    }

    @Test
    public void editRenamesRefusesBlankAndDeletesEverythingOfTheProbe() {
        ProbeInfo probe = store("BBQ Probe 000001", MAC_1, 0, System.currentTimeMillis());
        MainActivity main = TestApp.startReady().get();
        // A tap while the list reloads, before its rows are laid out again, opens nothing.
        View row = rows(main).get(0);
        main.sendBroadcast(new Intent(BaseActivity.ACTION_SCAN_FINISH));
        // runOneTask delivers only the broadcast, so the list is reloading but not yet laid out
        // when the old row's buttons are tapped.
        shadowOf(Looper.getMainLooper()).runOneTask();
        row.findViewById(R.id.bt_edit).performClick();
        row.findViewById(R.id.bt_task).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // Once the list is laid out again, a fresh row's edit button starts the editor. Each
        // editor built below reuses this intent.
        TestApp.click(rows(main).get(0).findViewById(R.id.bt_edit));
        Intent edit = shadowOf(main).getNextStartedActivity();

        ProbeEditActivity editor = Robolectric.buildActivity(ProbeEditActivity.class, edit).setup().get();
        EditText name = editor.findViewById(R.id.et_name);
        assertEquals("BBQ Probe 000001", name.getText().toString());
        // A name of only spaces counts as blank: the toast shows and the stored name stays the
        // same.
        name.setText("   ");
        TestApp.click(editor.findViewById(R.id.bt_probe_rename));
        assertEquals(editor.getString(R.string.msg_name_not_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("BBQ Probe 000001", probes.queryById(probe.getId()).getName());

        editor = Robolectric.buildActivity(ProbeEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.et_name)).setText("  Brisket  ");
        TestApp.click(editor.findViewById(R.id.bt_probe_rename));
        assertTrue(editor.isFinishing());
        assertEquals("Brisket", probes.queryById(probe.getId()).getName());

        // Deleting must also remove the probe's task and data rows, its battle-warn cache entry
        // and its entry in probeWirelessOutStatusMap.
        ProbeTask task = new ProbeTask();
        task.setProbeId(probe.getId());
        new ProbeTaskDao(main).insert(task);
        ProbeData data = new ProbeData();
        data.setProbeId(probe.getId());
        data.setTaskId(task.getId());
        new ProbeDataDao(main).insert(data);
        ACache.get(main).put("battle-warn-" + MAC_1, 1L);
        BaseActivity.probeWirelessOutStatusMap.put(MAC_1, true);

        editor = Robolectric.buildActivity(ProbeEditActivity.class, edit).setup().get();
        TestApp.click(editor.findViewById(R.id.bt_probe_delete));
        assertNull(probes.queryById(probe.getId()));
        assertNull(new ProbeTaskDao(main).queryByProbeId(probe.getId()));
        assertTrue(new ProbeDataDao(main).queryAll().isEmpty());
        assertNull(ACache.get(main).getAsObject("battle-warn-" + MAC_1));
        assertFalse(BaseActivity.probeWirelessOutStatusMap.containsKey(MAC_1));
    }

    @Test
    public void parserKeepsRecordsBeforeAZeroLengthAndRefusesTruncatedOnes() {
        byte[] record = TestApp.record(2600, 700, 2500);
        // The built record parses into three structures keyed by flag, and the 0xFF one has length
        // 15.
        assertEquals(15, BleParseUtil.getSpecificData(record).get((byte) 0xFF).getLength());
        assertEquals(3, BleParseUtil.getSpecificData(record).size());

        // A structure of length 15 needs 16 bytes, so it cannot fit in a 15-byte prefix, and the
        // whole parse returns null. The same happens for the 2-byte input, whose length of 2
        // claims a byte after the flag that is not there.
        byte[] truncated = java.util.Arrays.copyOf(record, 15);
        assertNull(BleParseUtil.getSpecificData(truncated));
        assertNull(BleParseUtil.getSpecificData(new byte[]{0x02, 0x01}));
    }
}

package com.fenneto.out.meatprobe;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.fenneto.out.meatprobe.activity.v2.BaseActivity;
import com.fenneto.out.meatprobe.activity.v2.IndexActivity;
import com.fenneto.out.meatprobe.activity.v2.MainActivity;
import com.fenneto.out.meatprobe.utils.BaseUtil;
import com.fenneto.out.meatprobe.utils.ClickUtils;
import com.fenneto.out.meatprobe.utils.sql.DatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helpers: the app's start as a user meets it, probe advertisements fed through Robolectric's
 * Bluetooth shadow, and a reset of the static state that one process would not carry over.
 */
public final class TestApp {

    private TestApp() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void reset() {
        BaseUtil.isScan = false;
        BaseUtil.tempUnit = BaseUtil.TEMP_C;
        BaseUtil.warnWay = BaseUtil.WARN_WAY_SHOCK;
        BaseActivity.probeWirelessOutStatusMap.clear();
        setStatic(DatabaseHelper.class, "instance", null);
        setField(BleManager.getInstance(), "context", null);
        ((List<?>) getField(BleManager.getInstance(), "scans")).clear();
        // The phone's default ringtone, which Robolectric's media player knows nothing of.
        Uri ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), ringtone), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // and its ring volume, without which a Ringtone does not play.
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A tap, past ClickUtils' one-second guard against double taps. */
    public static void click(View view) {
        setStatic(ClickUtils.class, "lastClickTime", 0L);
        view.performClick();
        idle();
    }

    public static void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    /** From the manifest's launcher: the splash, then after its 3 s the main screen. */
    public static ActivityController<MainActivity> start() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<IndexActivity> index = Robolectric.buildActivity(IndexActivity.class, launcher).setup();
        idleFor(3000);
        Intent next = shadowOf(index.get()).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        return main;
    }

    /** The start with permissions granted and Bluetooth on, as a phone in use has them. */
    public static ActivityController<MainActivity> startReady() {
        grantPermissions();
        bluetooth(true);
        return start();
    }

    /** A probe advertisement: flags, service UUID 0x1010, then the 0xFF record of 15 bytes. */
    public static byte[] record(int battery, int meatTenths, int grillTenths) {
        return new byte[]{0x02, 0x01, 0x06, 0x03, 0x03, 0x10, 0x10,
                0x0F, (byte) 0xFF, 0x10, (byte) 0xFF, 0, 0, 0, 0, 0, 0,
                (byte) (battery >> 8), (byte) battery, (byte) (meatTenths >> 8), (byte) meatTenths,
                (byte) (grillTenths >> 8), (byte) grillTenths, 0, 0};
    }

    /** Hands an advertisement to every LE scan running now, as the Bluetooth stack would. */
    public static void advertise(String mac, byte[] record) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(adapter.getRemoteDevice(mac), -60, record);
        }
        idle();
    }

    public static int scans() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size();
    }

    /** The texts of the visible TextViews (buttons included) under view, in screen order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static Object getField(Object target, String name) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void setField(Object target, String name, Object value) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

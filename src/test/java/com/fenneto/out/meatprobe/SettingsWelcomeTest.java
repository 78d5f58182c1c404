/*
 * Robolectric tests that drive the settings screen and the welcome pages through their views. They
 * check what each tap writes to the shared BaseUtil fields and to the ACache store, which system
 * service it touches and which activity it starts next. The first test runs the application's
 * onCreate again to show that the cached unit and warn way are read back. The second changes the
 * bluetooth and notification state between a pause and a resume to show that the welcome page's
 * prompts follow it.
 */
package com.fenneto.out.meatprobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.fenneto.out.meatprobe.activity.v2.MainActivity;
import com.fenneto.out.meatprobe.activity.v2.SettingsActivity;
import com.fenneto.out.meatprobe.activity.v2.WelcomeActivity;
import com.fenneto.out.meatprobe.utils.ACache;
import com.fenneto.out.meatprobe.utils.BaseUtil;
import com.fenneto.out.meatprobe.utils.MediaUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/** Settings (unit, warn way, version, welcome) and the welcome pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsWelcomeTest {

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from the state TestApp.reset leaves, for
        // example with Celsius shown as the selected unit.
        TestApp.reset();
    }

    /**
     * Reaches the settings screen the way a user does: start the main screen, tap the settings
     * menu item, then build SettingsActivity from the exact intent main fired, so any extras main
     * adds also reach the screen here.
     */
    private static SettingsActivity openSettings() {
        MainActivity main = TestApp.startReady().get();
        shadowOf(main).clickMenuItem(R.id.action_setting);
        Intent settings = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
    }

    @Test
    public void settingsStoreUnitAndWarnWayAndARestartReadsThemBack() throws Exception {
        SettingsActivity settings = openSettings();
        TextView celsius = settings.findViewById(R.id.tv_t_c);
        TextView fahrenheit = settings.findViewById(R.id.tv_t_f);
        // White text marks the selected choice; before any tap that is Celsius.
        assertEquals(Color.WHITE, celsius.getCurrentTextColor());
        assertEquals("v1.0.6_20230106", ((TextView) settings.findViewById(R.id.text_version)).getText().toString());

        // One tap changes the in-memory unit and writes "℉" to the cache; the restart step further
        // down relies on that cache entry.
        TestApp.click(fahrenheit);
        assertEquals(BaseUtil.TEMP_F, BaseUtil.tempUnit);
        assertEquals(Color.WHITE, fahrenheit.getCurrentTextColor());
        // After the switch the colors swap: Fahrenheit turns white and Celsius takes the
        // unselected #333333.
        assertEquals(Color.parseColor("#333333"), celsius.getCurrentTextColor());
        assertEquals("℉", ACache.get(settings).getAsString(BaseUtil.CACHE_KEY_TEMP_UNIT));

        TestApp.click(settings.findViewById(R.id.layout_ring));
        // Choosing ring shows imv_info2 and hides imv_info1 with INVISIBLE, which keeps its place
        // in the layout.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.imv_info2).getVisibility());
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.imv_info1).getVisibility());
        assertEquals("ring", ACache.get(settings).getAsString(BaseUtil.CACHE_KEY_WARN_WAY));

        // Shock plays its preview once; choosing it again plays nothing.
        Vibrator vibrator = (Vibrator) settings.getSystemService(Context.VIBRATOR_SERVICE);
        // The first choice of shock starts a 3000 ms vibration as its preview.
        TestApp.click(settings.findViewById(R.id.layout_shock));
        assertEquals(3000, shadowOf(vibrator).getMilliseconds());
        // Idling past the 3 s lets that vibration end, so the later isVibrating check only sees a
        // vibration started by the second tap.
        TestApp.idleFor(3000);
        TestApp.click(settings.findViewById(R.id.layout_shock));
        assertFalse(shadowOf(vibrator).isVibrating());
        // Threads alive before the ring tap; after removeAll, preview holds only the threads the
        // ring preview started.
        Set<Thread> running = new HashSet<>(Thread.getAllStackTraces().keySet());
        TestApp.click(settings.findViewById(R.id.layout_ring));
        Set<Thread> preview = new HashSet<>(Thread.getAllStackTraces().keySet());
        preview.removeAll(running);

        // A full alarm within the ring preview's 10 s: the preview's end leaves the alarm ringing.
        MediaUtil.play(settings, BaseUtil.WARN_WAY_RING);
        // Idling lets any work that play posts to the main looper run before the ringtone is read.
        TestApp.idle();
        // settingRingtone is private and static, so reflection with get(null) reads the ringtone
        // the full alarm is playing.
        Field ringtone = MediaUtil.class.getDeclaredField("settingRingtone");
        ringtone.setAccessible(true);
        Ringtone alarm = (Ringtone) ringtone.get(null);
        for (Thread thread : preview) {
            // Only threads whose class name begins with MediaUtil's, meaning its own nested
            // classes, are woken; other new threads are left alone.
            if (thread.getClass().getName().startsWith(MediaUtil.class.getName())) {
                thread.interrupt(); // wakes it as if its time were up
                // Joining waits until the preview's closing code has run, so the isPlaying check
                // below sees its effect.
                thread.join();
            }
        }
        assertTrue(alarm.isPlaying());

        // A restart: a new process has the defaults until the app's start reads the cache.
        BaseUtil.tempUnit = BaseUtil.TEMP_C;
        // Setting the opposite of the chosen values proves that onCreate reloads them rather than
        // them just staying in the static fields.
        BaseUtil.warnWay = BaseUtil.WARN_WAY_SHOCK;
        // Calling onCreate on the same application object acts as the app's start in a new
        // process.
        TestApp.app().onCreate();
        assertEquals(BaseUtil.TEMP_F, BaseUtil.tempUnit);
        assertEquals(BaseUtil.WARN_WAY_RING, BaseUtil.warnWay);
        // A fresh settings screen must draw its selection from the restored fields: Fahrenheit
        // white and the ring mark shown.
        settings = openSettings();
        assertEquals(Color.WHITE, ((TextView) settings.findViewById(R.id.tv_t_f)).getCurrentTextColor());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.imv_info2).getVisibility());

        TestApp.click(settings.findViewById(R.id.layout_welcome));
        // Opening the welcome pages also finishes settings, so pressing back does not return to
        // it.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void welcomePagesFollowTheIndicatorAndTheLastShowsBluetoothAndNotifications() {
        // Bluetooth and notifications are turned off before the activity is built, so the last
        // page starts with both prompts shown.
        TestApp.bluetooth(false);
        NotificationManager notifications = (NotificationManager) TestApp.app().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(false);
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = controller.get();
        // Idling lets the pager lay out its pages and select the first indicator.
        TestApp.idle();
        assertTrue(welcome.findViewById(R.id.ib_c1).isSelected());
        ((ViewPager2) welcome.findViewById(R.id.pager2)).setCurrentItem(3, false);
        TestApp.idleFor(100);
        assertFalse(welcome.findViewById(R.id.ib_c1).isSelected());
        assertTrue(welcome.findViewById(R.id.ib_c4).isSelected());

        View bluetooth = welcome.findViewById(R.id.button_bluetooth_enable);
        View notify = welcome.findViewById(R.id.button_notify_enable);
        assertEquals(View.VISIBLE, bluetooth.getVisibility());
        assertEquals(R.mipmap.w_prompt_bluetooth_not_enable, shadowOf(((android.widget.ImageView)
                welcome.findViewById(R.id.img_prompt_bluetooth)).getDrawable()).getCreatedFromResId());
        float density = welcome.getResources().getDisplayMetrics().density;
        // Expected width is the screen width minus 85 dp in pixels; for example, a 1080 px screen
        // at density 2 gives 1080 - 170 = 910.
        int width = welcome.getResources().getDisplayMetrics().widthPixels - Math.round(85 * density);
        assertEquals(width, welcome.findViewById(R.id.img_prompt_notify).getLayoutParams().width);
        TestApp.click(bluetooth);
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(welcome).getNextStartedActivity().getAction());
        // The notify button opens this app's page of the system notification settings, named by
        // EXTRA_APP_PACKAGE.
        TestApp.click(notify);
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals(welcome.getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        TestApp.bluetooth(true);
        shadowOf(notifications).setNotificationsEnabled(true);
        // The prompts are checked again on resume, so pause and resume after enabling both hides
        // both buttons with GONE.
        controller.pause().resume();
        TestApp.idle();
        assertEquals(View.GONE, bluetooth.getVisibility());
        assertEquals(View.GONE, notify.getVisibility());

        // The final button goes on to the main screen and finishes the welcome pages.
        TestApp.click(welcome.findViewById(R.id.button_charge_ok));
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}

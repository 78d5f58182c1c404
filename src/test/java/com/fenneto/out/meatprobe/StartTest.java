/*
 * Robolectric tests of the start: the main screen loads the meat list, starts TaskService and asks
 * for permissions. The tests then check the dialog shown when a permission is denied and when
 * bluetooth is off. dialogMessage reads the latest dialog's text so each test can compare it with
 * a string resource.
 */
package com.fenneto.out.meatprobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenneto.out.meatprobe.activity.v2.MainActivity;
import com.fenneto.out.meatprobe.service.TaskService;
import com.fenneto.out.meatprobe.utils.BaseUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start, from the launcher to the main screen and its checks. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Each test starts from the state TestApp.reset leaves; the second test then grants
        // permissions and switches bluetooth off itself.
        TestApp.reset();
    }

    /**
     * Fails the test unless the latest dialog is on screen, so the checked message is one the user
     * would see.
     */
    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void launcherOpensMainStartsServiceAndAsksForPermissions() {
        // start is used without granting permissions, so main has to request them.
        MainActivity main = TestApp.start().get();
        assertEquals(8, BaseUtil.meatList.size());
        // The service start is recorded on the application's shadow, not on the activity.
        Intent service = shadowOf(TestApp.app()).getNextStartedService();
        assertEquals(TaskService.class.getName(), service.getComponent().getClassName());
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals("android.permission.BLUETOOTH_SCAN", asked[0]);

        // One denial -> the settings dialog.
        main.onRequestPermissionsResult(0x10, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(main.getString(R.string.msg_enable_bluetooth_positioning), dialogMessage());
    }

    @Test
    public void bluetoothOffAsksToEnableItAndTurningItOnAsksNoGpsFromS() {
        TestApp.grantPermissions();
        TestApp.bluetooth(false);
        MainActivity main = TestApp.start().get();
        assertEquals(main.getString(R.string.msg_enable_bluetooth), dialogMessage());
        // Tapping the positive button turns the shadow adapter on, which the next line checks.
        TestApp.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());

        LocationManager location = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // GPS is turned off first, so the bluetooth-on broadcast below would show the GPS dialog
        // if that check ran.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // Idling delivers the broadcast to main's receiver before the dialog is checked.
        TestApp.idle();
        // From Android S location is not needed: no blocking GPS dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

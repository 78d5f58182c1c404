// Stand-in for the FastBle library (com.clj.fastble), which no registry here serves: LE scanning
// over Android's own BluetoothAdapter, with the rule's service UUIDs and timeout. Each scan reports
// every device once in onScanning and ends with onScanFinished at its timeout or on cancelScan.
// Callbacks run on the main thread. Connecting is not part of it.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class BleManager {

    private static final BleManager INSTANCE = new BleManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Scan> scans = new ArrayList<>();
    private Context context;
    private BleScanRuleConfig rule = new BleScanRuleConfig.Builder().build();
    private boolean log;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only stores the application; FastBle's init also fetches the Bluetooth adapter, and its
     * isBlueEnable reports false until then, whereas adapter() here falls back to the default
     * adapter.
     */
    public void init(Application application) {
        context = application;
    }

    public BleManager enableLog(boolean enable) {
        log = enable;
        return this;
    }

    /**
     * Connection settings; kept for the callers, unused since this stand-in never connects.
     */
    public BleManager setReConnectCount(int count, long interval) {
        return this;
    }

    /**
     * Ignored, as FastBle applies the operate timeout only to operations on a connected device.
     */
    public BleManager setOperateTimeout(int timeout) {
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        rule = config;
    }

    private BluetoothAdapter adapter() {
        if (context != null) {
            return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        }
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    public void enableBluetooth() {
        BluetoothAdapter adapter = adapter();
        if (adapter != null) {
            adapter.enable();
        }
    }

    /**
     * Scans may overlap here, while FastBle refuses a scan while another runs and reports
     * onScanStarted(false); a null callback fails here with a NullPointerException instead of
     * FastBle's IllegalArgumentException.
     */
    public void scan(BleScanCallback callback) {
        BluetoothAdapter adapter = adapter();
        Scan scan = new Scan(callback, rule.getServiceUuids());
        boolean started = adapter != null && adapter.isEnabled()
                && adapter.startLeScan(rule.getServiceUuids(), scan);
        callback.onScanStarted(started);
        if (started) {
            scans.add(scan);
            mainHandler.postDelayed(scan.timeout, rule.getScanTimeOut());
        }
    }

    /**
     * Ends every running scan as its timeout would.
     */
    public void cancelScan() {
        for (Scan scan : new ArrayList<>(scans)) {
            scan.finish();
        }
    }

    private class Scan implements BluetoothAdapter.LeScanCallback {
        final BleScanCallback callback;
        final UUID[] uuids;
        final Set<String> seen = new HashSet<>();
        final List<BleDevice> found = new ArrayList<>();
        final Runnable timeout = this::finish;

        Scan(BleScanCallback callback, UUID[] uuids) {
            this.callback = callback;
            this.uuids = uuids;
        }

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            mainHandler.post(() -> {
                if (!scans.contains(this) || !advertisesAll(scanRecord, uuids)) {
                    return;
                }
                // The rssi is dropped here; FastBle's BleDevice also holds the rssi and a
                // timestamp.
                BleDevice bleDevice = new BleDevice(device, scanRecord);
                if (log) {
                    Log.i("BleManager", "onLeScan " + bleDevice);
                }
                callback.onLeScan(bleDevice);
                if (seen.add(device.getAddress())) {
                    found.add(bleDevice);
                    callback.onScanning(bleDevice);
                }
            });
        }

        void finish() {
            if (!scans.remove(this)) {
                return;
            }
            mainHandler.removeCallbacks(timeout);
            BluetoothAdapter adapter = adapter();
            if (adapter != null) {
                adapter.stopLeScan(this);
            }
            callback.onScanFinished(found);
        }
    }

    /**
     * True when the advertisement lists each wanted service UUID (16- or 128-bit records), as
     * Android's own filter of startLeScan(UUID[], ...) requires.
     */
    static boolean advertisesAll(byte[] record, UUID[] wanted) {
        if (wanted == null || wanted.length == 0) {
            return true;
        }
        Set<UUID> listed = new HashSet<>();
        int i = 0;
        while (record != null && i + 1 < record.length && record[i] != 0) {
            int length = record[i] & 0xFF;
            int type = record[i + 1] & 0xFF;
            int end = Math.min(i + 1 + length, record.length);
            if (type == 0x02 || type == 0x03) {
                for (int p = i + 2; p + 1 < end; p += 2) {
                    int uuid16 = (record[p] & 0xFF) | (record[p + 1] & 0xFF) << 8;
                    listed.add(UUID.fromString(String.format(Locale.ROOT, "0000%04x-0000-1000-8000-00805f9b34fb", uuid16)));
                }
            } else if (type == 0x06 || type == 0x07) {
                for (int p = i + 2; p + 15 < end; p += 16) {
                    long lsb = 0, msb = 0;
                    for (int k = 7; k >= 0; k--) {
                        lsb = lsb << 8 | (record[p + k] & 0xFF);
                        msb = msb << 8 | (record[p + 8 + k] & 0xFF);
                    }
                    listed.add(new UUID(msb, lsb));
                }
            }
            i += 1 + length;
        }
        for (UUID uuid : wanted) {
            if (!listed.contains(uuid)) {
                return false;
            }
        }
        return true;
    }
}

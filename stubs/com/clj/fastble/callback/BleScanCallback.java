// Stand-in for the FastBle library (com.clj.fastble), which no registry here serves: the scan
// callbacks, all called on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    /**
     * Every advertisement that passes the rule, repeats included.
     */
    public void onLeScan(BleDevice bleDevice) {
    }

    /**
     * The first advertisement of each device in this scan.
     */
    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}

/*
 * Main probe screen: lists the probes saved through ProbeInfoDao, adds new probes found by a BLE
 * scan, and keeps the list current. Each resume checks runtime permissions, Bluetooth and, below
 * Android S, GPS, prompting with a dialog at the first missing one. A scan runs only after the
 * user asks to add a probe, which sets isReadySearch before searchSend is called. Scan results
 * fill searchProbeList, which a dialog shows; tapping one stores it and reloads runningProbeList,
 * which the RecyclerView shows. A Timer, the broadcasts from TaskService and the scan-finished
 * path all reload the list through loadData on the main thread.
 */
package com.fenneto.out.meatprobe.activity.v2;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.fenneto.out.meatprobe.R;
import com.fenneto.out.meatprobe.adapter.ProbeArrayAdapter;
import com.fenneto.out.meatprobe.adapter.ProbeInfoAdapter;
import com.fenneto.out.meatprobe.bean.BleDataBean;
import com.fenneto.out.meatprobe.dao.ProbeInfoDao;
import com.fenneto.out.meatprobe.model.ProbeInfo;
import com.fenneto.out.meatprobe.service.TaskService;
import com.fenneto.out.meatprobe.utils.BaseUtil;
import com.fenneto.out.meatprobe.utils.BleParseUtil;
import com.fenneto.out.meatprobe.utils.ClickUtils;
import com.fenneto.out.meatprobe.utils.MediaUtil;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag shared by this activity's logging, apart from onScanning, which logs under
     * TaskService's tag.
     */
    private static final String TAG_MAIN = "TAG_MAIN";
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to pick
     * out this activity's permission request.
     */
    private static final int PERMISSIONS_REQUEST_ALL = 0X10;

    private AlertDialog dialog = null;
    private AlertDialog.Builder builder;
    private AVLoadingIndicatorView avi = null;
    private ListView bluetoothViewList = null;
    private RecyclerView probeListView = null;
    private LinearLayout dialogAviLayout, dialogPromptLayout;
    private ProbeInfoAdapter probeAdapter = null;
    private ProbeArrayAdapter adapter = null;
    /**
     * Probes found by the current scan that are not yet saved, shown in the dialog list through
     * ProbeArrayAdapter.
     */
    private List<ProbeInfo> searchProbeList = new ArrayList<>();
    /**
     * Saved probes shown in the RecyclerView; the adapter keeps this same list object, so loadData
     * refills it in place instead of replacing it.
     */
    private List<ProbeInfo> runningProbeList = new ArrayList<>();
    private List<ProbeInfo> checkProbeList = new ArrayList<>();
    private RelativeLayout noProbeLayout, probeLayout;
    private Button addButton, scanButton;
    /**
     * True from a successful scan start until onScanFinished, so searchSend and showList do not
     * start or reset a scan that is already running.
     */
    private boolean isScanning = false;
    /**
     * Set only when the user asks to add a probe; searchSend scans only while it is true, and scan
     * finish, item selection or dialog cancel clear it again.
     */
    private boolean isReadySearch = false;
    /**
     * Background timer whose task only posts to handler, so the database reload in loadData runs
     * on the main thread rather than the timer thread.
     */
    private Timer timer = new Timer();
    /**
     * Each tick sends a message with what = 1; handleMessage does not check what and reloads for
     * any message.
     */
    private TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
    private ProbeInfoDao probeDao;

    /**
     * Created while the activity is being built, so it is bound to that thread's Looper and runs
     * loadData there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG_MAIN, "handler...");

            loadData();
        }

    };

    //接收广播
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Reacts to app broadcasts: a permission-check action may start the add-probe search, and
        // a scan-finish action reloads the saved list.
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Log.i(TAG_MAIN, "BaseActivity onReceive action=" + action);
            // Goes through searchSend, so nothing happens unless the user has asked to add a
            // probe.
            if (action.equals(ACTION_CHECK_PERMISSIONS)) {
                searchSend(true);
            } else if (action.equals(ACTION_SCAN_FINISH)) {
                loadData();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so BaseActivity's onCreate runs with the
        // content view already in place.
        setContentView(R.layout.activity_v2_main);
        super.onCreate(savedInstanceState);


        // The DAO is created before initView and before the first loadData, which depends on it.
        probeDao = new ProbeInfoDao(this);
        this.initView();

        //启动service
        startService(new Intent(MainActivity.this, TaskService.class));


        // Registered for the whole activity lifetime and unregistered in onDestroy; an action with
        // no branch in onReceive is ignored.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CHECK_PERMISSIONS);
        filter.addAction(ACTION_SEARCH_FINISH);
        filter.addAction(ACTION_SCAN_FINISH);
        registerReceiver(receiver, filter);


        // Tracks Bluetooth being switched on so the GPS prompt can follow straight away.
        blereceiver = new BluetoothListenerReceiver();
        registerReceiver(blereceiver, makeFilter());

        // First reload after 1000 ms, then every 20000 ms until timer.cancel in onDestroy.
        timer.schedule(task, 1000, 20000);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the saved list each time the screen returns, before any permission or radio
        // checks.
        this.loadData();

        MediaUtil.stop(this);


        // All missing permissions are requested together in one dialog rather than one at a time.
        List<String> neededPermissions = new ArrayList<>();

        // From S onward the Bluetooth runtime permissions replace location, so location is neither
        // requested nor checked for GPS below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            neededPermissions.add(Manifest.permission.BLUETOOTH_SCAN);
            neededPermissions.add(Manifest.permission.BLUETOOTH_ADVERTISE);
            neededPermissions.add(Manifest.permission.BLUETOOTH_CONNECT);
        } else {
            neededPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            neededPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }


        // Stops at the first permission not granted; one is enough to request the whole set again.
        boolean request = false;
        for (String permission: neededPermissions) {
            int result = ContextCompat.checkSelfPermission(this, permission);
            System.out.println(permission + "==" + result);
            if (result != PackageManager.PERMISSION_GRANTED) {
                request = true;
                break;
            }
        }


        // While the request is pending no Bluetooth or GPS check runs; the outcome arrives in
        // onRequestPermissionsResult.
        if (request) {
            ActivityCompat.requestPermissions(this, neededPermissions.toArray(new String[0]), PERMISSIONS_REQUEST_ALL);
        } else {
            // Checks run in order, Bluetooth first and then GPS, and only the first failing one
            // shows a dialog on this resume.
            if (!BleManager.getInstance().isBlueEnable()) {
                showBleOpenDialog();
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && !checkGPSIsOpen()) {
                showGpsOpenDialog();
            } else {
                // Reached only when permissions, Bluetooth and any needed GPS are all in place,
                // and it still scans only if an add was requested.
                this.searchSend(true);
            }
        }


    }

    @Override
    protected void onDestroy() {
        // Both receivers registered in onCreate are removed here so the destroyed activity no
        // longer gets broadcasts.
        unregisterReceiver(receiver);
        unregisterReceiver(blereceiver);
        // Stops the periodic reload; a cancelled Timer cannot be scheduled again.
        timer.cancel();
        super.onDestroy();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A missing extra gives -1, so only a positive task id opens the task list; zero is
        // ignored too.
        int taskId = intent.getIntExtra("taskId", -1);
        if (taskId > 0) {
            Intent taskListIntent = new Intent(this, TaskListActivity.class);
            taskListIntent.putExtra("taskId", taskId);
            this.startActivity(taskListIntent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //home按钮
        if (item.getItemId() == android.R.id.home) {
            // The home button opens the task list rather than going back.
            this.startActivity(new Intent(this, TaskListActivity.class));
        } else if (item.getItemId() == R.id.action_add) {
            //添加
            this.isReadySearch = true;
            // Same path as the add button: mark the search as wanted, then open the dialog and
            // scan.
            this.searchSend(true);
        } else if (item.getItemId() == R.id.action_setting) {
            this.startActivity(new Intent(this, SettingsActivity.class));
        }
        // Returns the superclass result rather than true for the items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped, which stops double adds and quick scan toggles.
        if (ClickUtils.isFastClick()) return;

        if (view == addButton) {
            this.isReadySearch = true;
            this.searchSend(true);
        } else if (view == scanButton) {
            // BaseUtil.isScan is a shared flag, not this activity's isScanning; the button text
            // shows the next action and the toast names the one just taken.
            if (BaseUtil.isScan) {
                BaseUtil.isScan = false;
                scanButton.setText(R.string.start_scan);
                Toast.makeText(this, R.string.stop_scan, Toast.LENGTH_SHORT).show();
            } else {
                BaseUtil.isScan = true;
                scanButton.setText(R.string.stop_scan);
                Toast.makeText(this, R.string.start_scan, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only isAll == true does anything; with isReadySearch false the call is a no-op, which is why
     * onResume and the permission broadcast can call it freely.
     */
    private void searchSend(boolean isAll) {

        // With isReadySearch true it shows the dialog and starts a scan unless one is already
        // running.
        if (isAll) {
            if (this.isReadySearch) {
                this.showList();
                if (!this.isScanning) {
                    this.startScan();
                }
            }
        }
    }

    private void initView() {
        noProbeLayout = findViewById(R.id.layout_no_probe);
        probeLayout = findViewById(R.id.layout_probe);
        probeListView = findViewById(R.id.rv_device);
        addButton = findViewById(R.id.bt_probe_add);
        addButton.setOnClickListener(this);

        scanButton = findViewById(R.id.bt_scan);
        scanButton.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        probeListView.setLayoutManager(layoutManager);
        // The adapter gets the runningProbeList object itself, so later clear and addAll calls
        // plus notifyDataSetChanged are enough to refresh it.
        probeAdapter = new ProbeInfoAdapter(this, runningProbeList);
        probeListView.setAdapter(probeAdapter);
    }

    /**
     * Replaces the shown saved list with every probe in the database and switches between the
     * empty and list layouts.
     */
    private void loadData() {
        List<ProbeInfo> queryList = probeDao.queryAll();

        // A null query result leaves the list empty, which is treated like having no probes.
        runningProbeList.clear();
        if (queryList != null) {
            runningProbeList.addAll(queryList);
        }

        probeAdapter.notifyDataSetChanged();

        // With no saved probes the empty layout is shown, and the global scan flag and button text
        // are reset to off.
        if (runningProbeList.size() > 0) {
            noProbeLayout.setVisibility(View.GONE);
            probeLayout.setVisibility(View.VISIBLE);
        } else {
            noProbeLayout.setVisibility(View.VISIBLE);
            probeLayout.setVisibility(View.GONE);

            BaseUtil.isScan = false;
            scanButton.setText(R.string.start_scan);
        }
    }


    /**
     * Builds the search dialog on the first call and reuses it on later calls; a null builder
     * marks the first call.
     */
    private void showList() {


        // builder, dialog and the dialog's views are created only here, so refreshList and the
        // scan callbacks rely on this branch having run once.
        if (builder == null) {
            builder = new AlertDialog.Builder(this);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            // The dialog is shown before its size and content view are set; the content is then
            // set through its window further down.
            dialog = builder.create();
            dialog.show();


            // Sizes the dialog to 90% of the screen width and 60% of its height, e.g. 1080 x 2400
            // gives 972 x 1440.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            params.height = (int) (size.y * 0.6);
            params.width = (int) (size.x * 0.9);
            dialog.getWindow().setAttributes(params);


            View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout_bluetooth, null);
            TextView titleText = view.findViewById(R.id.tv_title_alert_dialog_addbook);
            bluetoothViewList = view.findViewById(R.id.lv_alert_dialog_addbook);
            avi = view.findViewById(R.id.avi);
            dialogAviLayout = view.findViewById(R.id.layout_avi);
            dialogPromptLayout = view.findViewById(R.id.layout_search_prompt);
            titleText.setText(R.string.search_probe_list);


            // Starts in the spinner state; refreshList or the first scan result switches it to the
            // prompt or the list.
            dialogAviLayout.setVisibility(View.VISIBLE);
            dialogPromptLayout.setVisibility(View.GONE);
            bluetoothViewList.setVisibility(View.GONE);

            // The adapter holds searchProbeList itself, so the scan callbacks add to that list and
            // only notify the adapter.
            adapter = new ProbeArrayAdapter(this, R.id.tv_name, searchProbeList);
            bluetoothViewList.setAdapter(adapter);
            // Tapping a result saves that probe unless the saved count is at the limit or its MAC
            // is already stored.
            bluetoothViewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {  //给listView注册监听器
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // The limit is checked against the database, not the shown list; e.g. with
                    // MAX_PROBE_COUNT saved probes any tap only shows the limit toast and the scan
                    // keeps running.
                    List<ProbeInfo> queryList = probeDao.queryAll();
                    if (queryList != null && queryList.size() >= BaseUtil.MAX_PROBE_COUNT) {
                        Toast.makeText(MainActivity.this, R.string.msg_limit_probe_number, Toast.LENGTH_LONG).show();
                    } else {
                        // The scan is cancelled and the search request cleared before the
                        // duplicate check, so even a duplicate tap ends the search.
                        isReadySearch = false;
                        BleManager.getInstance().cancelScan();

                        // Index i comes from the adapter backed by searchProbeList, so it picks
                        // the probe drawn at that row.
                        ProbeInfo probeInfo = searchProbeList.get(i);
                        // Saved probes are matched by MAC, so the same device cannot be stored
                        // twice.
                        ProbeInfo oldProbeInfo = probeDao.queryByMac(probeInfo.getMac());
                        if (oldProbeInfo != null) {
                            Toast.makeText(MainActivity.this, R.string.msg_probe_already_exists, Toast.LENGTH_LONG).show();
                        } else {

                            // Type comes from the upper-cased name, checked in order RED, GREEN,
                            // BLUE; the first match wins, and a name with none of them keeps its
                            // current type.
                            if (probeInfo.getName().toUpperCase().contains("RED")) {
                                probeInfo.setType((byte) 1);
                            } else if (probeInfo.getName().toUpperCase().contains("GREEN")) {
                                probeInfo.setType((byte) 2);
                            } else if (probeInfo.getName().toUpperCase().contains("BLUE")) {
                                probeInfo.setType((byte) 3);
                            }

                            // After the insert the list is reloaded from the database so the new
                            // probe appears, and the dialog closes.
                            probeDao.insert(probeInfo);
                            loadData();
                            dialog.dismiss();
                        }
                    }
                }
            });

            dialog.getWindow().setContentView(view);


            // Cancelling the dialog, e.g. with the back key, drops the search request so later
            // resumes or broadcasts do not start a scan.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    isReadySearch = false;
                }
            });

        } else {
            // Reshows the same dialog; if no scan is running its views go back to the spinner
            // state, ready for the scan that searchSend starts next.
            dialog.show();

            if (!this.isScanning) {
                //开始扫描
                dialogAviLayout.setVisibility(View.VISIBLE);
                avi.setVisibility(View.VISIBLE);
                dialogPromptLayout.setVisibility(View.GONE);
                bluetoothViewList.setVisibility(View.GONE);
                avi.show();
            }
        }
    }

    /**
     * Called when a scan finishes: hides the spinner and shows either the found probes or the
     * nothing-found prompt.
     */
    private void refreshList() {

        Log.i(TAG_MAIN, " BaseUtil.searchProbeList.size()=" + searchProbeList.size());
        // Views change only while the dialog is showing; a scan that ends after it closed leaves
        // it untouched.
        if (dialog != null && dialog.isShowing()) {
            dialogAviLayout.setVisibility(View.GONE);
            avi.hide();
            // An empty result shows the prompt layout instead of an empty list.
            if (searchProbeList.isEmpty()) {
                dialogPromptLayout.setVisibility(View.VISIBLE);
                bluetoothViewList.setVisibility(View.GONE);
            } else {
                dialogPromptLayout.setVisibility(View.GONE);
                bluetoothViewList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applied before every scan, so each scan uses the same filter and timeout.
     */
    private void setScanRule() {
        // Only devices advertising this one service UUID are reported by the scan.
        UUID[] serviceUuids = {UUID.fromString(BaseUtil.bleSearchServiceUuidString)};

        // The scan stops by itself after 5000 ms, which ends it through onScanFinished.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(serviceUuids)      // 只扫描指定的服务的设备，可选
                .setAutoConnect(false)      // 连接时的autoConnect参数，可选
                .setScanTimeOut(5000)              // 扫描超时时间，可选
                .build();

        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    /**
     * Starts one filtered BLE scan whose callbacks fill searchProbeList and update the dialog,
     * ending in a broadcast to TaskService.
     */
    private void startScan() {

        //设置扫描规则
        setScanRule();
        //开始扫描
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                Log.i(TAG_MAIN, "onScanStarted=" + success);
                // Old results are cleared at every scan start, even a failed one, so the dialog
                // lists only this scan's devices.
                searchProbeList.clear();
                if (success) {
                    // isScanning is set only when the start succeeds. After a failed start the next
                    // searchSend tries to scan again.
                    isScanning = true;
                }
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }

            // Called for each device the scan reports; only devices with the expected data block
            // that are not yet saved are added.
            @Override
            public void onScanning(BleDevice bleDevice) {
                //设备去重
                Log.i(TaskService.TAG_BG_SERVICE1, "onScanning=" + bleDevice);

                // The MAC is used both for the saved-probe check and for the default name.
                String mac = bleDevice.getMac();
                // Parses the advertisement record into blocks keyed by a byte; a null result means
                // no blocks, and the device is skipped.
                Map<Byte, BleDataBean> datas = BleParseUtil.getSpecificData(bleDevice.getScanRecord());
                if (datas != null) {
                    // Only the block stored under key -1 is read.
                    BleDataBean dataBean = datas.get((byte) -1);
                    // The block must have length 0x0F and start with bytes 0x10 and 0xFF; anything
                    // else is ignored, and the checks come before indexes up to 13 are read.
                    if (dataBean != null && dataBean.getLength() == 0x0F && dataBean.getDatas()[0] == 0x10 && dataBean.getDatas()[1] == (byte) 0xFF) {
                        // Each byte is widened as unsigned (a negative byte gets 256 added) and
                        // bytes 8 and 9 form a big-endian number, e.g. 0x01 and 0x2C give 256 * 1
                        // + 44 = 300.
                        int battery = (256 * (dataBean.getDatas()[8] < 0 ? 256 + dataBean.getDatas()[8] : dataBean.getDatas()[8])) + (dataBean.getDatas()[9] < 0 ? 256 + dataBean.getDatas()[9] : dataBean.getDatas()[9]);
                        // Same unsigned big-endian rule on bytes 10 and 11, divided by 10 to keep
                        // one decimal, e.g. 0x00 and 0xFA (byte -6, widened to 250) give 25.0.
                        float probeTemp = (float) ((256 * (dataBean.getDatas()[10] < 0 ? 256 + dataBean.getDatas()[10] : dataBean.getDatas()[10])) + (dataBean.getDatas()[11] < 0 ? 256 + dataBean.getDatas()[11] : dataBean.getDatas()[11])) / 10;
                        // Bytes 12 and 13 are decoded the same way and stored as the grill
                        // temperature.
                        float environmentTemp = (float) ((256 * (dataBean.getDatas()[12] < 0 ? 256 + dataBean.getDatas()[12] : dataBean.getDatas()[12])) + (dataBean.getDatas()[13] < 0 ? 256 + dataBean.getDatas()[13] : dataBean.getDatas()[13])) / 10;

                        // Probes already saved in the database are not offered again.
                        ProbeInfo oldProbeInfo = probeDao.queryByMac(mac);
                        if (oldProbeInfo == null) {
                            ProbeInfo probeInfo = new ProbeInfo();
                            // The default name uses the last six hex characters of the MAC without
                            // colons, e.g. AA:BB:CC:DD:EE:FF gives AABBCCDDEEFF and then DDEEFF.
                            probeInfo.setName("BBQ Probe " + mac.replace(":", "").substring(6, 12));
                            probeInfo.setMac(mac);
                            probeInfo.setBattle(battery);
                            probeInfo.setMeatTemp(probeTemp);
                            probeInfo.setGrillTemp(environmentTemp);

                            // Add and update times start equal, both in milliseconds since the
                            // epoch.
                            probeInfo.setAddTime((new Date()).getTime());
                            probeInfo.setUpdateTime(probeInfo.getAddTime());

                            // searchProbeList is the list the dialog adapter draws, so adding here
                            // and notifying below puts the probe on screen.
                            searchProbeList.add(probeInfo);

                            // The first result replaces the spinner with the list even before the
                            // scan ends.
                            MainActivity.this.avi.setVisibility(View.GONE);
                            MainActivity.this.bluetoothViewList.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }
                        Log.i(TAG_MAIN, " searchProbeList=" + searchProbeList.size());
                    }
                }
            }

            // Runs at the end of each scan, including the 5000 ms timeout.
            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                Log.i(TAG_MAIN, "onScanFinished=");
                // Both flags are cleared, so another scan happens only after the user asks to add
                // a probe again.
                isScanning = false;
                isReadySearch = false;
                // Refreshes the dialog for the final result count.
                MainActivity.this.refreshList();

                //发送
                Intent intent = new Intent();
                // Tells TaskService through its receiver action that the search has ended.
                intent.setAction(TaskService.ACTION_TASK_RECEIVER);
                intent.putExtra("action", TaskService.COMMAND_F_SEARCH_FINISH);   // 把数据放入Intent
                sendBroadcast(intent);  // 发送广播
            }
        });
    }


    /**
     * 检查GPS是否打开
     */
    private boolean checkGPSIsOpen() {
        // A missing LocationManager counts as GPS off, so the GPS dialog is shown.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return false;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Builder and dialog are kept so the Bluetooth prompt is built once and not stacked on
     * repeated resumes.
     */
    androidx.appcompat.app.AlertDialog.Builder bleDialogBuilder;
    androidx.appcompat.app.AlertDialog bleDialog;

    /**
     * 开启蓝牙提示框
     */
    private void showBleOpenDialog() {
        // The builder is created once and reused for every later prompt.
        if (bleDialogBuilder == null) {
            bleDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
            // Not cancellable: the user must either enable Bluetooth or leave the activity.
            bleDialogBuilder.setCancelable(false);
            bleDialogBuilder.setMessage(getResources().getString(R.string.msg_enable_bluetooth));
            bleDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Declining Bluetooth closes this activity, since it cannot scan without it.
                    finish();
                }
            });
            bleDialogBuilder.setPositiveButton(R.string.msg_enable_bluetooth, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Asks BleManager to turn Bluetooth on; BluetoothListenerReceiver then sees
                    // STATE_ON and runs the GPS check.
                    BleManager.getInstance().enableBluetooth();
                }
            });
        }
        // A new dialog is shown only if none is on screen, so repeated resumes do not stack
        // prompts.
        if (bleDialog == null || !bleDialog.isShowing()) {
            bleDialog = bleDialogBuilder.show();
        }
    }

    /**
     * 开启GPS定位框
     */
    androidx.appcompat.app.AlertDialog gpsDialog;
    androidx.appcompat.app.AlertDialog.Builder gpsDialogBuilder;

    /**
     * Prompts to turn on location services; only the checks for versions below S call it.
     */
    private void showGpsOpenDialog() {
        if (gpsDialogBuilder == null) {
            gpsDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
            gpsDialogBuilder.setCancelable(false);
            gpsDialogBuilder.setMessage(getResources().getString(R.string.msg_enable_location_permission));
            gpsDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            // Opens the system location settings with REQUEST_CODE_OPEN_GPS; the dialog cannot be
            // cancelled, so this or closing the activity are the only ways out.
            gpsDialogBuilder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The location-source settings screen is where the GPS provider is turned on.
                    Intent enableGPS = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(enableGPS, REQUEST_CODE_OPEN_GPS);
                }
            });
        }
        // As with the Bluetooth prompt, a showing GPS dialog is not shown a second time.
        if (gpsDialog == null || !gpsDialog.isShowing()) {
            gpsDialog = gpsDialogBuilder.show();
        }
    }


    /**
     * Created and registered in onCreate and unregistered in onDestroy.
     */
    private BluetoothListenerReceiver blereceiver;

    /**
     * Watches the Bluetooth adapter state so that once it turns on the GPS requirement is checked
     * without waiting for a resume.
     */
    class BluetoothListenerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter from makeFilter lets through only ACTION_STATE_CHANGED; other states just
            // log.
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing state extra gives 0, which matches none of the cases below.
                    int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (bluetoothState) {
                        case BluetoothAdapter.STATE_OFF:
                            System.out.println("onReceive---------蓝牙已经关闭");
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            System.out.println("onReceive---------蓝牙正在关闭中");
                            break;
                        // Only the fully-on state leads to further action.
                        case BluetoothAdapter.STATE_ON:
                            System.out.println("onReceive---------蓝牙已经打开");
                            // As in onResume, GPS is checked only before S.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && !checkGPSIsOpen()) {
                                showGpsOpenDialog();
                            }
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            System.out.println("onReceive---------蓝牙正在打开中");
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Filter holding only the adapter state-change action, for BluetoothListenerReceiver.
     */
    private IntentFilter makeFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return filter;
    }

    /***********************************************定位权限****************************************************************/
    private androidx.appcompat.app.AlertDialog settingDialog;
    /**
     * Flag checked by onRequestPermissionsResult; the follow-up after a grant runs only when it
     * equals 1.
     */
    private int pendingPermissionCheck = 0;

    /**
     * Shows a non-cancellable dialog explaining that Bluetooth and location access are needed; the
     * dialog is built once and reused.
     */
    private void onPermissionDenied() {
        if (null == settingDialog) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(R.string.tips);
            builder.setMessage(R.string.msg_enable_bluetooth_positioning);
            builder.setPositiveButton(R.string.setting,
                    (dialog, which) -> {
                        // Opens this app's system settings page so the user can grant the denied
                        // permissions by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    });
            // Declining closes this activity, since it cannot work without the permissions.
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                dialog.dismiss();
                finish();
            });
            settingDialog = builder.create();
        }
        settingDialog.show();
    }

    /**
     * Handles the result of the combined request made in onResume.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_ALL) {
            // Any single denial counts as failure; an empty result array leaves success true.
            boolean success = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    success = false;
                    break;
                }
            }
            if (success) {
                // Even when every permission is granted, the follow-up runs only if
                // pendingPermissionCheck is 1.
                if (pendingPermissionCheck == 1) {
                    onPermissionChecked();
                }
            } else {
                // Any denial shows the settings dialog, whose only choices are opening settings or
                // finishing.
                onPermissionDenied();
            }
        }
    }


    /**
     * Cancels any running scan; an exception from cancelScan is printed and ignored.
     */
    private void onPermissionChecked() {
        try {
            BleManager.getInstance().cancelScan();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}

/*
 * Runs in the background as the app's probe poller: a Timer fires every TASK_TIME seconds, hands a
 * message to a main-thread Handler, and that handler starts a filtered BLE scan whenever a task
 * exists or a UI scan has been requested. Each advertisement from a known probe updates its stored
 * battery and temperatures, appends a ProbeData row when the probe has a task, and raises one-shot
 * grill, meat and time alarms plus a throttled low-battery alarm. Alarms travel as
 * ACTION_TASK_RECEIVER broadcasts to the service's own CommandReceiver, which updates the
 * foreground notification, posts an alert and plays the warn sound. onCreate sets up the DAOs,
 * receiver and scan rule before scheduling the timer, since the first tick already uses them.
 */
package com.fenneto.out.meatprobe.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.fenneto.out.meatprobe.R;
import com.fenneto.out.meatprobe.activity.v2.BaseActivity;
import com.fenneto.out.meatprobe.activity.v2.MainActivity;
import com.fenneto.out.meatprobe.bean.BleDataBean;
import com.fenneto.out.meatprobe.dao.ProbeDataDao;
import com.fenneto.out.meatprobe.dao.ProbeInfoDao;
import com.fenneto.out.meatprobe.dao.ProbeTaskDao;
import com.fenneto.out.meatprobe.model.ProbeData;
import com.fenneto.out.meatprobe.model.ProbeInfo;
import com.fenneto.out.meatprobe.model.ProbeTask;
import com.fenneto.out.meatprobe.utils.ACache;
import com.fenneto.out.meatprobe.utils.BaseUtil;
import com.fenneto.out.meatprobe.utils.BattleUtil;
import com.fenneto.out.meatprobe.utils.BleParseUtil;
import com.fenneto.out.meatprobe.utils.MediaUtil;
import com.fenneto.out.meatprobe.utils.NotificationUtils;
import com.fenneto.out.meatprobe.utils.TempUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Application main service (scan bluetooth device io)
 */
public class TaskService extends Service {

    public static final String TAG_BG_SERVICE = "Tag_TaskService";

    public static final String TAG_BG_SERVICE1 = "Tag_TaskService1";

    /**
     * Receiver action that promotes the service to the foreground with the ongoing notification.
     */
    public static final int COMMAND_RUN_BACKGROUND = 100;

    public static final int COMMAND_CHECK_OK = 200;

    public static final int COMMAND_CHECK_OK_MASTER = 201;

    public static final int COMMAND_CHECK_FAIL = 202;

    public static final int COMMAND_F_SEARCH_FINISH = 203;

    /**
     * Carries every alarm from the scan callback to CommandReceiver; the int extra "action"
     * selects the branch there.
     */
    public static final String ACTION_TASK_RECEIVER = "android.intent.action.TaskService"
            + ".CommandReceiver";

    /**
     * Threshold for the value BattleUtil.getBattle derives from the raw battery reading; at or
     * below it a low-battery alarm is due.
     */
    public static final int LOW_BATTLE_POINT = 10;

    /**
     * Minimum gap before the same MAC raises another low-battery alarm; 120 minutes is 7,200,000
     * ms.
     */
    public static final int BATTLE_WARN_OUT_TIME = 120;

    /**
     * Seconds between timer ticks, each of which may start a scan; SCAN_TIME is shorter, so a scan
     * normally times out before the next tick.
     */
    public static final int TASK_TIME = 7;

    public static final int SCAN_TIME = 5;

    /**
     * The TimerTask runs on the Timer's own thread, so each tick only posts message 1 to the
     * handler, which runs on the main thread where the service was created.
     */
    private Timer timer = new Timer();

    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * && binds tighter than ||, so a scan starts when the task list is non-empty or when
     * BaseUtil.isScan is set, even with no tasks. The same handler also runs the delayed warn
     * sounds.
     */
    private Handler handler = new Handler() {
        //处理接收到的消息
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG_BG_SERVICE, "handler...");
            List<ProbeTask> tasks = probeTaskDao.queryAll();
            if (tasks != null && !tasks.isEmpty() ||BaseUtil.isScan) {
                startScan();
            }
        }
    };//end handler

    private ProbeInfoDao probeDao;

    private ProbeDataDao probeDataDao;

    private ProbeTaskDao probeTaskDao;

    private CommandReceiver receiver;

    /**
     * The foreground notification, kept so CommandReceiver can re-post it under id 1 after
     * changing its text; null until COMMAND_RUN_BACKGROUND arrives.
     */
    private Notification notification = null;

    private RemoteViews mainNotificationView;

    /**
     * Stores the last low-battery alarm time per probe under the key "battle-warn-" plus the MAC.
     */
    private ACache mCache;

    private NotificationManager mNotificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG_BG_SERVICE, "TaskService onCreate...");

        mCache = ACache.get(this);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        probeDao = new ProbeInfoDao(TaskService.this);
        probeDataDao = new ProbeDataDao(TaskService.this);
        probeTaskDao = new ProbeTaskDao(TaskService.this);

        receiver = new CommandReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_TASK_RECEIVER);
        // From Android 13 the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        // BleManager is initialised before it is configured and before setScanRule; one reconnect
        // attempt after 5000 ms, and 3000 ms allowed per operation.
        BleManager.getInstance().init(getApplication());
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(1, 5000)
                .setOperateTimeout(3000);

        setScanRule();

        // First tick 1000 ms after creation, then every 7000 ms.
        timer.schedule(task, 1000, 1000 * TASK_TIME);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG_BG_SERVICE, "TaskService onStartCommand()");
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate and stops the timer so no further scans are
        // scheduled; a scan already running is not stopped here.
        unregisterReceiver(receiver);
        timer.cancel();
        Log.i(TAG_BG_SERVICE, "TaskService onDestroy()");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG_BG_SERVICE, "TaskService onBind()");
        // Returning null means clients cannot bind; the service is driven only by starts and
        // broadcasts.
        return null;
    }

    /**
     * Limits scans to devices advertising the single service UUID in BaseUtil and ends each scan
     * after SCAN_TIME seconds, which triggers onScanFinished. UUID.fromString throws
     * IllegalArgumentException if that string is not a valid UUID, which would fail onCreate.
     */
    private void setScanRule() {
        String[] uuid_service = {BaseUtil.bleSearchServiceUuidString};
        UUID[] serviceUuids = null;
        if (uuid_service != null) {
            serviceUuids = new UUID[uuid_service.length];
            for (int i = 0; i < serviceUuids.length; i++) {
                serviceUuids[i] = UUID.fromString(uuid_service[i]);
            }
        }

        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(serviceUuids)// 只扫描指定的服务的Uuid
                .setAutoConnect(false)      // 连接时的autoConnect参数
                .setScanTimeOut(SCAN_TIME  * 1000)              // 扫描超时时间
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    private void startScan() {
        //扫描设备
        Log.i(TAG_BG_SERVICE, "startScan()");
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                Log.i(TAG_BG_SERVICE, "onScanStarted=" + success);
            }

            @Override
            public void onLeScan(BleDevice device) {
                super.onLeScan(device);
            }

            // Called for each device found during the scan; everything it learns is written to the
            // database before any alarm is broadcast.
            @Override
            public void onScanning(BleDevice device) {
                Log.i(TAG_BG_SERVICE, "onScanning=" + device);
                String name = device.getName();
                String mac = device.getMac();
                byte[] scanData = device.getScanRecord();
                // Hex dump for the log only. Integer.toHexString sign-extends negative bytes, so
                // (byte)0xA5 yields ffffffa5 and is cut to A5, while 0x05 yields 5 and is padded
                // to 05.
                if (name != null) {
                    String strData = "";
                    for (int i = 0; i < scanData.length; i++) {
                        String hex = Integer.toHexString(scanData[i]).toUpperCase();
                        if (hex.length() < 2) {
                            hex = "0" + hex;
                        } else if (hex.length() > 2) {
                            hex = hex.substring(hex.length() - 2, hex.length());
                        }
                        strData = strData + hex.toUpperCase() + " ";
                    }
                    Log.i(TAG_BG_SERVICE, "d=" + strData);
                }

                // The entry under 0xFF, the BLE advertising type for manufacturer-specific data,
                // carries the probe's readings.
                Map<Byte, BleDataBean> broadcastMap =
                        BleParseUtil.getSpecificData(scanData);
                if (broadcastMap != null) {
                    BleDataBean data = broadcastMap.get((byte) 0xff);
                    Log.i(TAG_BG_SERVICE, "" + data);
                    if (data != null) {
                        // A frame is accepted only with 15 bytes starting 0x10 0xFF. Bytes 8-9,
                        // 10-11 and 12-13 are big-endian unsigned pairs for battery, meat and
                        // grill, the temperatures in tenths of a degree Celsius; adding 256 to a
                        // negative byte restores its unsigned value. Example: 0x01 0x2C gives
                        // 1*256+44 = 300, so 30.0; a byte 0x8C reads as -116 and becomes 140.
                        if (data.getLength() == 15) {
                            if (data.getDatas()[0] == 0x10 && data.getDatas()[1] == (byte) 0xFF) {
                                int battle = (data.getDatas()[8] < 0 ? data.getDatas()[8] + 256 : data.getDatas()[8]) * 256 +
                                        (data.getDatas()[9] < 0 ? data.getDatas()[9] + 256 : data.getDatas()[9]);
                                float meatTemp = ((float) ((data.getDatas()[10] < 0 ? data.getDatas()[10] + 256 : data.getDatas()[10]) * 256 +
                                        (data.getDatas()[11] < 0 ? data.getDatas()[11] + 256 : data.getDatas()[11]))) / 10;
                                float grillTemp = ((float) ((data.getDatas()[12] < 0 ? data.getDatas()[12] + 256 : data.getDatas()[12]) * 256 +
                                        (data.getDatas()[13] < 0 ? data.getDatas()[13] + 256 : data.getDatas()[13]))) / 10;
                                Log.i(TAG_BG_SERVICE, "battle==" + battle);
                                Log.i(TAG_BG_SERVICE, "meatTemp==" + meatTemp);
                                Log.i(TAG_BG_SERVICE, "grillTemp==" + grillTemp);
                                // Only probes already stored are updated, matched by MAC;
                                // advertisements from unknown devices are parsed and then dropped.
                                ProbeInfo oldProbeInfo = probeDao.queryByMac(mac);
                                if (oldProbeInfo != null) {
                                    oldProbeInfo.setBattle(battle);
                                    oldProbeInfo.setMeatTemp(meatTemp);
                                    oldProbeInfo.setGrillTemp(grillTemp);
                                    oldProbeInfo.setUpdateTime(new Date().getTime());
                                    probeDao.update(oldProbeInfo);

                                    //电量报警
                                    if (BattleUtil.getBattle(oldProbeInfo.getBattle()) <= LOW_BATTLE_POINT) {
                                        Long cacheTime = (Long) mCache.getAsObject("battle-warn-" + oldProbeInfo.getMac());
                                        // BATTLE_WARN_OUT_TIME is in minutes
                                        if (cacheTime == null || System.currentTimeMillis() - cacheTime > BATTLE_WARN_OUT_TIME * 60 * 1000L) {
                                            mCache.put("battle-warn-" + oldProbeInfo.getMac(), System.currentTimeMillis());

                                            Intent intent = new Intent();
                                            intent.setAction(ACTION_TASK_RECEIVER);
                                            intent.putExtra("action", 3);
                                            intent.putExtra("content", oldProbeInfo.getName() + " low power alarm");
                                            sendBroadcast(intent);
                                        }
                                    }

                                    // A reading is stored only while the probe has a task, linked
                                    // to it through the probe record id.
                                    ProbeTask task = probeTaskDao.queryByProbeId(oldProbeInfo.getId());
                                    if (task != null) {
                                        ProbeData probeData = new ProbeData();
                                        probeData.setAddTime(new Date().getTime());
                                        probeData.setMeatTempC(meatTemp);
                                        probeData.setMeatTempF(TempUtil.cToF(meatTemp));
                                        probeData.setGrillTempC(grillTemp);
                                        probeData.setGrillTempF(TempUtil.cToF(grillTemp));
                                        probeData.setTaskId(task.getId());
                                        probeData.setProbeId(oldProbeInfo.getId());
                                        probeDataDao.insert(probeData);

                                        // Each temperature alarm compares a Celsius target with
                                        // the current Celsius reading and fires only while its
                                        // flag is 0; the flag is saved before broadcasting, so
                                        // later scans skip it even if the temperature drops and
                                        // rises again.
                                        if (task.getGrillTargetTempC() <= grillTemp && task.getGrillWarning() == 0) {
                                            task.setGrillWarning((byte) 1);
                                            probeTaskDao.update(task);

                                            Intent intent = new Intent();
                                            intent.setAction(TaskService.ACTION_TASK_RECEIVER);
                                            intent.putExtra("taskId", task.getId());
                                            intent.putExtra("action", 2);
                                            intent.putExtra("content", task.getName() + " " + getResources().getString(R.string.msg_grill_temp_warn));
                                            sendBroadcast(intent);
                                        }

                                        if (task.getMeatTargetTempC() <= meatTemp && task.getMeatWarning() == 0) {
                                            task.setMeatWarning((byte) 1);
                                            probeTaskDao.update(task);

                                            Intent intent = new Intent();
                                            intent.setAction(TaskService.ACTION_TASK_RECEIVER);
                                            intent.putExtra("taskId", task.getId());
                                            intent.putExtra("action", 2);
                                            intent.putExtra("content", task.getName() + " " + getResources().getString(R.string.msg_meat_temp_warn));
                                            sendBroadcast(intent);
                                        }

                                        long now = System.currentTimeMillis();
                                        // Whole minutes elapsed since updateTime, truncated,
                                        // against the run time. Example: updateTime 10:00 with
                                        // hour 0 and minute 45 gives 44 at 10:44:59, no alarm, and
                                        // 45 at 10:45:00, alarm. With both set to 0 the alarm
                                        // fires on the first reading.
                                        if ((now - task.getUpdateTime()) / (60 * 1000) >= task.getHour() * 60 + task.getMinute()
                                                && task.getTimeWarning() == 0) {
                                            task.setTimeWarning((byte) 1);
                                            probeTaskDao.update(task);

                                            Intent intent = new Intent();
                                            intent.setAction(TaskService.ACTION_TASK_RECEIVER);
                                            intent.putExtra("taskId", task.getId());
                                            intent.putExtra("action", 2);
                                            intent.putExtra("content", task.getName() + " " + getResources().getString(R.string.msg_task_timeout));
                                            sendBroadcast(intent);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Called when the scan times out; ACTION_SCAN_FINISH is sent only while
            // BaseUtil.isScan is set, so task polling alone stays silent.
            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                Log.i(TAG_BG_SERVICE, "onScanFinished=");
                if (BaseUtil.isScan) {
                    Intent intent = new Intent();
                    intent.setAction(BaseActivity.ACTION_SCAN_FINISH);
                    sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Builds the remote views once and reuses them; startForeground uses id 1, the same id
     * CommandReceiver re-posts under, so alarm text replaces the ongoing notification's text
     * instead of adding another.
     */
    private void sendMainNotification() {
        if (mainNotificationView == null) {
            mainNotificationView = getRemoteViews();
        }

        NotificationUtils utils = new NotificationUtils(TaskService.this);

        Notification notification = utils.setOngoing(true)
                .setTicker("")
                .setContent(mainNotificationView)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setFlags(Notification.FLAG_ONLY_ALERT_ONCE)
                .getNotification(9, "", "", R.mipmap.ic_launcher);
        startForeground(1, notification);

        this.notification = notification;
    }

    /**
     * Opens MainActivity with extras "what" and "taskId". Every alert shares request code 3 with
     * FLAG_UPDATE_CURRENT, so a newer alert's extras replace those of an older pending intent
     * still on screen.
     */
    private void sendCommonNotification(String title, String content, int action, int taskId) {
        //延迟意图
        Intent mainIntent = new Intent(TaskService.this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra("what", action);
        mainIntent.putExtra("taskId", taskId);
        PendingIntent mainPendingIntent = PendingIntent.getActivity(TaskService.this,
                3, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        //状态栏显示的通知
        NotificationUtils manager = new NotificationUtils(TaskService.this);
        manager.setContentIntent(mainPendingIntent)
                .sendNotificationCompat(
                        2,
                        title,
                        content,
                        R.mipmap.ic_launcher);
    }

    /**
     * The button opens MainActivity with what=13; its request code is 13, so it does not share a
     * pending intent with the alerts, which use 3.
     */
    private RemoteViews getRemoteViews() {
        RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.notification_mobile_play);
        remoteViews.setOnClickPendingIntent(R.id.btn_start, getActivityPendingIntent(13));
        remoteViews.setTextViewText(R.id.tv_title, getResources().getString(R.string.app_name));
        remoteViews.setTextViewText(R.id.tv_artist, getResources().getString(R.string
                .msg_probe_working));
        return remoteViews;
    }

    /**
     * The action doubles as request code, so each action gets its own pending intent and a repeat
     * call refreshes its extras.
     */
    private PendingIntent getActivityPendingIntent(int action) {
        //延迟意图
        Intent mainIntent = new Intent(TaskService.this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra("what", action);
        return PendingIntent.getActivity(TaskService.this, action,
                mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Dispatches on the int extra "action", defaulting to 0, which matches no branch. Actions 2
     * (task alarms) and 3 (low battery) update the notification text, post an alert and play
     * BaseUtil.warnWay; 4 does the same without sound. The text reaches the ongoing notification
     * only once the foreground notification exists.
     */
    class CommandReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int action = intent.getIntExtra("action", 0);
            Log.i(TAG_BG_SERVICE, "TaskService onReceive action=" + action);
            if (action == COMMAND_RUN_BACKGROUND) {
                //启动前台服务
                sendMainNotification();
            } else if (action == 2) {
                String content = intent.getStringExtra("content");
                if (mainNotificationView != null) {
                    mainNotificationView.setTextViewText(R.id.tv_artist, content);
                    mNotificationManager.notify(1, notification);
                }

                // Task alarms use the literal title "warn" and open MainActivity with what=3,
                // carrying the task id from the alarm.
                sendCommonNotification("warn", content, 3,
                        intent.getIntExtra("taskId", -1));
                // The warn way follows 2 s later, without holding the main thread.
                handler.postDelayed(() -> MediaUtil.play(context, BaseUtil.warnWay), 2000);
            }else if (action == 3) {
                String content = intent.getStringExtra("content");
                if (mainNotificationView != null) {
                    mainNotificationView.setTextViewText(R.id.tv_artist, content);
                    mNotificationManager.notify(1, notification);
                }
                // Low-battery broadcasts carry no taskId extra, so the alert gets -1; it opens
                // MainActivity with what=2.
                sendCommonNotification(getResources().getString(R.string.warn),
                        content, 2,
                        intent.getIntExtra("taskId",-1));
                // The warn way follows 2 s later, without holding the main thread.
                handler.postDelayed(() -> MediaUtil.play(context, BaseUtil.warnWay), 2000);
            }else if (action == 4) {
                String content = intent.getStringExtra("content");
                if (mainNotificationView != null) {
                    mainNotificationView.setTextViewText(R.id.tv_artist, content);
                    mNotificationManager.notify(1, notification);
                }
                sendCommonNotification(getResources().getString(R.string.warn),
                        content, 3,
                        intent.getIntExtra("taskId",-1));
            }
        }
    }


}

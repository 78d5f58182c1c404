/*
 * Lets the user set a grill target temperature, a cook duration and a meat target for one probe,
 * then stores them as a new ProbeTask. Each of the three rows opens a picker activity with
 * startActivityForResult under request codes 1 (grill), 2 (time) and 3 (meat). onActivityResult
 * writes the returned value into the matching field and calls updateUI to redraw the labels. The
 * add button reads those same fields and validates them. It then confirms the probe exists in
 * ProbeInfoDao and has no task in ProbeTaskDao, inserts the task and moves to the task list.
 */
package com.fenneto.out.meatprobe.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneto.out.meatprobe.R;
import com.fenneto.out.meatprobe.bean.v2.MeatBean;
import com.fenneto.out.meatprobe.bean.v2.TempBean;
import com.fenneto.out.meatprobe.dao.ProbeInfoDao;
import com.fenneto.out.meatprobe.dao.ProbeTaskDao;
import com.fenneto.out.meatprobe.model.ProbeInfo;
import com.fenneto.out.meatprobe.model.ProbeTask;
import com.fenneto.out.meatprobe.utils.BaseUtil;
import com.fenneto.out.meatprobe.utils.ClickUtils;

public class TaskAddActivity extends BaseActivity implements View.OnClickListener {

    private TextView grillTargetTemp;
    private TextView timeTarget;
    private TextView meatTargetTemp;
    private RelativeLayout grillLayout;
    private RelativeLayout timeLayout;
    private RelativeLayout meatLayout;
    private Button addButton;

    private ProbeInfoDao probeDao;
    private ProbeTaskDao probeTaskDao;
    /**
     * Together these hold the duration; 0 hours and 0 minutes means no time chosen, both in the
     * add check and in updateUI.
     */
    private int selectedHour = 0;
    private int selectedMinute = 0;

    /**
     * Both stay null until the matching picker returns a result, and the add button refuses to
     * save while either is null.
     */
    private MeatBean meatTargetBean = null;
    private MeatBean grillTargetBean = null;
    /**
     * Probe the new task belongs to, read from the "probeId" extra; it is 0 when the extra is
     * absent.
     */
    private int probeId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_v2_task_add);
        super.onCreate(savedInstanceState);
        probeId = getIntent().getIntExtra("probeId", 0);
        probeDao = new ProbeInfoDao(this);
        probeTaskDao = new ProbeTaskDao(this);

        grillTargetTemp = findViewById(R.id.tv_grill_target_temp);
        meatTargetTemp = findViewById(R.id.tv_meat_target_temp);
        timeTarget = findViewById(R.id.tv_time_target);
        grillLayout = findViewById(R.id.layout_grill);
        timeLayout = findViewById(R.id.layout_time);
        meatLayout = findViewById(R.id.layout_meat);
        addButton = findViewById(R.id.bt_probe_add);

        grillTargetTemp.setText("---");
        timeTarget.setText("---");
        meatTargetTemp.setText("---");

        grillLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        meatLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Returns early on taps that ClickUtils reports as fast clicks, so repeats of the same
        // action are dropped.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v == grillLayout) {
            // Picker position sent as "tempIndex". In Fahrenheit it is the target minus 32, so
            // 350°F gives 318; in Celsius it is the Celsius value itself. With no target yet it is
            // 306, or GRILL_WARN_TEMP_DEFAULT_C in Celsius. The returned "selectedIndex" is looked
            // up in grillTempFItems or grillTempCItems in onActivityResult.
            int tempIndex = 0;
            if (grillTargetBean == null) {
                tempIndex = 306;
                if (BaseUtil.tempUnit.equals(BaseUtil.TEMP_C)) {
                    tempIndex = (int) BaseUtil.GRILL_WARN_TEMP_DEFAULT_C;
                }
            } else {
                tempIndex = (int) grillTargetBean.getTemp().getF() - 32;
                if (BaseUtil.tempUnit.equals(BaseUtil.TEMP_C)) {
                    tempIndex = (int) grillTargetBean.getTemp().getC();
                }
            }
            Intent intent = new Intent(this, SelectTempViewActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("tempIndex", tempIndex);
            this.startActivityForResult(intent, 1);
        } else if (v == timeLayout) {
            Intent intent = new Intent(this, SelectTimeViewActivity.class);
            // Sends the current duration, or the BaseUtil defaults while none is chosen.
            if (selectedHour == 0 && selectedMinute == 0) {
                intent.putExtra("hourIndex", BaseUtil.TIME_DEFAULT_HOUR);
                intent.putExtra("minuteIndex", BaseUtil.TIME_DEFAULT_MINUTE);
            } else {
                intent.putExtra("hourIndex", selectedHour);
                intent.putExtra("minuteIndex", selectedMinute);
            }
            this.startActivityForResult(intent, 2);
        } else if (v == meatLayout) {
            Intent intent = new Intent(this, SelectPresetsActivity.class);
            // With a preset already chosen, its id and both temperatures go to the picker;
            // otherwise these extras are left out.
            if (meatTargetBean != null) {
                intent.putExtra("selectedId", meatTargetBean.getId());
                intent.putExtra("selectedTempC", meatTargetBean.getTemp().getC());
                intent.putExtra("selectedTempF", meatTargetBean.getTemp().getF());
            }
            this.startActivityForResult(intent, 3);
        } else if (v == addButton) {
            // Checks run in order: grill, time, meat, probe, existing task. The first failure
            // shows its message and returns before anything is written.
            if (grillTargetBean == null) {
                Toast.makeText(this, R.string.msg_grill_temp_not_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            if (selectedHour == 0 && selectedMinute == 0) {
                Toast.makeText(this, R.string.msg_time_not_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            if (meatTargetBean == null) {
                Toast.makeText(this, R.string.msg_meat_temp_not_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            ProbeInfo probe = probeDao.queryById(probeId);
            if (probe == null) {
                Toast.makeText(this, R.string.msg_probe_not_exists, Toast.LENGTH_SHORT).show();
                return;
            }
            // A probe holds at most one task through this screen: any existing task for probeId
            // blocks the insert.
            ProbeTask oldTask = probeTaskDao.queryByProbeId(probeId);
            if (oldTask != null) {
                Toast.makeText(this, R.string.msg_device_used, Toast.LENGTH_LONG).show();
                return;
            }
            long currentTime = System.currentTimeMillis();
            ProbeTask task = new ProbeTask();
            task.setAddTime(currentTime);
            task.setUpdateTime(currentTime);
            // Both Celsius and Fahrenheit values from each picked TempBean are stored on the task.
            task.setGrillTargetTempC(grillTargetBean.getTemp().getC());
            task.setGrillTargetTempF(grillTargetBean.getTemp().getF());
            task.setHour(selectedHour);
            task.setMinute(selectedMinute);
            task.setMeatTargetTempC(meatTargetBean.getTemp().getC());
            task.setMeatTargetTempF(meatTargetBean.getTemp().getF());
            task.setMeatId(meatTargetBean.getId());
            // The task name is the probe name, a space, then the localized "task" string.
            task.setName(probe.getName() + " " + getResources().getString(R.string.task));
            task.setProbeId(probeId);
            probeTaskDao.insert(task);
            Toast.makeText(this, R.string.msg_add_probe_suceess, Toast.LENGTH_SHORT).show();
            // After inserting, this opens TaskListActivity and finishes the form so it is not left
            // on the back stack.
            this.startActivity(new Intent(this, TaskListActivity.class));
            this.finish();
        }
    }

    /**
     * Rebuilds all three labels from the fields, with "---" for unset ones. Temperatures are
     * rounded in the unit held by BaseUtil.tempUnit and suffixed with it. Time is zero-padded, so
     * 1 h 5 min shows "01:05" and 12 h 30 min shows "12:30".
     */
    private void updateUI() {
        String grillTempStr="---";
        String timeTargetStr="---";
        String meatTargetTempStr="---";
        if (grillTargetBean != null) {
            int temp = Math.round(BaseUtil.tempUnit.equals(BaseUtil.TEMP_C) ? grillTargetBean.getTemp().getC() : grillTargetBean.getTemp().getF());
            grillTempStr = temp + BaseUtil.tempUnit;
        }
        if (null != meatTargetBean) {
            int temp = Math.round(BaseUtil.tempUnit.equals(BaseUtil.TEMP_C) ? meatTargetBean.getTemp().getC() : meatTargetBean.getTemp().getF());
            meatTargetTempStr = temp + BaseUtil.tempUnit;
        }

        if (!(selectedHour == 0 && selectedMinute == 0)) {
            timeTargetStr = (selectedHour < 10 ? "0" + selectedHour : selectedHour) + ":" + (selectedMinute < 10 ? "0" + selectedMinute : selectedMinute);
        }
        grillTargetTemp.setText(grillTempStr);
        timeTarget.setText(timeTargetStr);
        meatTargetTemp.setText(meatTargetTempStr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled picker leaves every field unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                int index = data.getIntExtra("selectedIndex", 0);
                // The first grill pick creates a custom-type MeatBean with id 100 to hold the
                // temperature; later picks only replace its TempBean.
                if (grillTargetBean == null) {
                    grillTargetBean = new MeatBean(100, MeatBean.TYPE_CUSTOM);
                }
                // The index is read from the list for the current unit, and the matching TempBean
                // factory builds the bean from that value.
                if (BaseUtil.tempUnit.equals(BaseUtil.TEMP_C)) {
                    grillTargetBean.setTemp(TempBean.getTempFromC(BaseUtil.grillTempCItems.get(index)));
                } else {
                    grillTargetBean.setTemp(TempBean.getTempFromF(BaseUtil.grillTempFItems.get(index)));
                }
                updateUI();
            } else if (requestCode == 2) {
                selectedHour = data.getIntExtra("hourIndex", 0);
                // A missing hour extra falls back to 0, and a missing minute extra falls back to
                // TIME_DEFAULT_MINUTE.
                selectedMinute = data.getIntExtra("minuteIndex", BaseUtil.TIME_DEFAULT_MINUTE);
                updateUI();
            } else if (requestCode == 3) {
                // The whole MeatBean returned by the preset picker replaces the previous choice.
                meatTargetBean = (MeatBean) data.getSerializableExtra("meatTargetTemp");
                updateUI();
            }
        }
    }
}

/*
 * Loads an existing ProbeTask by the "taskId" extra and lets the user change its grill target,
 * duration and meat target, save it, or delete it along with its recorded data. onCreate seeds the
 * selection fields from the stored task, then draws them. After that, the three rows open the same
 * pickers under request codes 1, 2 and 3, and onActivityResult writes the results back into those
 * fields. The edit button copies the fields onto the loaded task object and updates it through
 * ProbeTaskDao. The delete button removes the task row and then the ProbeDataDao rows that share
 * its id.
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
import com.fenneto.out.meatprobe.dao.ProbeDataDao;
import com.fenneto.out.meatprobe.dao.ProbeInfoDao;
import com.fenneto.out.meatprobe.dao.ProbeTaskDao;
import com.fenneto.out.meatprobe.model.ProbeInfo;
import com.fenneto.out.meatprobe.model.ProbeTask;
import com.fenneto.out.meatprobe.utils.BaseUtil;
import com.fenneto.out.meatprobe.utils.ClickUtils;

public class TaskEditActivity extends BaseActivity implements View.OnClickListener {

    private TextView grillTargetTemp;
    private TextView timeTarget;
    private TextView meatTargetTemp;
    private RelativeLayout grillLayout;
    private RelativeLayout timeLayout;
    private RelativeLayout meatLayout;
    private Button editButton;
    private Button deleteButton;

    private ProbeInfoDao probeDao;
    private ProbeTaskDao probeTaskDao;
    private ProbeDataDao probeDataDao;
    /**
     * Duration fields; 0 hours and 0 minutes reads as unset in both the save check and updateUI.
     */
    private int selectedHour = 0;
    private int selectedMinute = 0;

    private MeatBean meatTargetBean = null;
    private MeatBean grillTargetBean = null;
    private int taskId = 0;
    /**
     * The loaded row. Saving mutates and writes back this same object, so its id, probe id, name
     * and add time carry over, because none of those setters is called.
     */
    private ProbeTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_v2_task_edit);
        super.onCreate(savedInstanceState);
        taskId = getIntent().getIntExtra("taskId", 0);
        probeDao = new ProbeInfoDao(this);
        probeTaskDao = new ProbeTaskDao(this);
        probeDataDao = new ProbeDataDao(this);

        grillTargetTemp = findViewById(R.id.tv_grill_target_temp);
        meatTargetTemp = findViewById(R.id.tv_meat_target_temp);
        timeTarget = findViewById(R.id.tv_time_target);
        grillLayout = findViewById(R.id.layout_grill);
        timeLayout = findViewById(R.id.layout_time);
        meatLayout = findViewById(R.id.layout_meat);
        editButton = findViewById(R.id.bt_task_edit);
        deleteButton = findViewById(R.id.bt_task_delete);

        grillTargetTemp.setText("---");
        timeTarget.setText("---");
        meatTargetTemp.setText("---");

        grillLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        meatLayout.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // The fields must be seeded from the task before updateUI runs at the end of onCreate;
        // otherwise the labels would show "---".
        task = probeTaskDao.queryById(taskId);
        selectedHour = task.getHour();
        selectedMinute = task.getMinute();
        // The meat preset is found by the stored meat id in BaseUtil.meatMap.
        meatTargetBean = BaseUtil.meatMap.get(task.getMeatId());
        // For TYPE_CUSTOM presets, the temperature stored in the task is applied. Other types keep
        // the temperature that meatMap holds.
        if (meatTargetBean.getType() == MeatBean.TYPE_CUSTOM) {
            meatTargetBean.setTemp(TempBean.getTemp(task.getMeatTargetTempC(), task.getMeatTargetTempF()));
        }
        // The grill target is rebuilt as a custom MeatBean with id 100, the same shape the grill
        // picker result uses, holding both stored units.
        grillTargetBean = new MeatBean(100, MeatBean.TYPE_CUSTOM);
        grillTargetBean.setTemp(TempBean.getTemp(task.getGrillTargetTempC(), task.getGrillTargetTempF()));
        updateUI();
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
        // Taps that ClickUtils reports as fast clicks are ignored, which drops repeated saves,
        // deletes or picker launches.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v == grillLayout) {
            // Picker position: the Fahrenheit target minus 32 (a stored 225°F gives 193), or the
            // Celsius value itself in Celsius. The picker returns a position into grillTempFItems
            // or grillTempCItems.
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
            // Sends the stored duration, or the BaseUtil defaults when it is 0:00.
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
            // Sends the current preset id and both its temperatures so the picker can start on
            // them.
            if (meatTargetBean != null) {
                intent.putExtra("selectedId", meatTargetBean.getId());
                intent.putExtra("selectedTempC", meatTargetBean.getTemp().getC());
                intent.putExtra("selectedTempF", meatTargetBean.getTemp().getF());
            }
            this.startActivityForResult(intent, 3);
        } else if (v == editButton) {
            // Validation runs in order: grill, time, meat, then probe. Unlike the add screen,
            // there is no check for another task on the probe.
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
            // The probe id comes from the loaded task, not from an extra; if that probe no longer
            // exists, the save is refused.
            ProbeInfo probe = probeDao.queryById(task.getProbeId());
            if (probe == null) {
                Toast.makeText(this, R.string.msg_select_existing_probe, Toast.LENGTH_SHORT).show();
                return;
            }

            long currentTime = System.currentTimeMillis();
            // Only the update time is refreshed; the add time kept on the task stays as loaded.
            task.setUpdateTime(currentTime);
            task.setGrillTargetTempC(grillTargetBean.getTemp().getC());
            task.setGrillTargetTempF(grillTargetBean.getTemp().getF());
            task.setHour(selectedHour);
            task.setMinute(selectedMinute);
            task.setMeatTargetTempC(meatTargetBean.getTemp().getC());
            task.setMeatTargetTempF(meatTargetBean.getTemp().getF());
            // The grill, meat and time warning flags are all reset to 0 along with the new
            // targets.
            task.setGrillWarning((byte) 0);
            task.setMeatWarning((byte) 0);
            task.setTimeWarning((byte) 0);
            task.setMeatId(meatTargetBean.getId());
            probeTaskDao.update(task);
            Toast.makeText(this, R.string.msg_update_task_success, Toast.LENGTH_SHORT).show();
            // Finishing returns to whichever screen opened this one; no new activity is started.
            this.finish();
        } else if (v == deleteButton) {
            // Removes the task, then its data rows by the same id. No confirmation or field check
            // runs first.
            probeTaskDao.delete(task.getId());
            probeDataDao.deleteByTaskId(task.getId());
            Toast.makeText(this, R.string.msg_delete_task_success, Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    /**
     * Redraws the three labels from the fields, with "---" for anything unset. Temperatures are
     * rounded in BaseUtil.tempUnit and suffixed with it. Time is zero-padded, so 2 h 0 min shows
     * "02:00".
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
        // Results other than RESULT_OK leave the seeded or earlier-picked values untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                int index = data.getIntExtra("selectedIndex", 0);
                // The grill bean is only created here when it is still null; otherwise the picked
                // temperature replaces its TempBean in place.
                if (grillTargetBean == null) {
                    grillTargetBean = new MeatBean(100, MeatBean.TYPE_CUSTOM);
                }
                // The index is read from the list for the current unit, and the matching factory
                // builds the TempBean from that value.
                if (BaseUtil.tempUnit.equals(BaseUtil.TEMP_C)) {
                    grillTargetBean.setTemp(TempBean.getTempFromC(BaseUtil.grillTempCItems.get(index)));
                } else {
                    grillTargetBean.setTemp(TempBean.getTempFromF(BaseUtil.grillTempFItems.get(index)));
                }
                updateUI();
            } else if (requestCode == 2) {
                selectedHour = data.getIntExtra("hourIndex", 0);
                // A missing hour extra becomes 0, and a missing minute extra becomes
                // TIME_DEFAULT_MINUTE.
                selectedMinute = data.getIntExtra("minuteIndex", BaseUtil.TIME_DEFAULT_MINUTE);
                updateUI();
            } else if (requestCode == 3) {
                // The returned preset replaces the reference taken from meatMap in onCreate.
                meatTargetBean = (MeatBean) data.getSerializableExtra("meatTargetTemp");
                updateUI();
            }
        }
    }
}

/*
 * Shows a wheel of temperatures in the current unit and returns the chosen position as
 * "selectedIndex". The "type" extra picks the list: 1 selects the grill lists and any other value
 * the meat lists. Within each, Celsius or Fahrenheit follows BaseUtil.tempUnit. The "tempIndex"
 * extra sets the start position, and the wheel listener keeps it current until the set button
 * returns it.
 */
package com.fenneto.out.meatprobe.activity.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.fenneto.out.meatprobe.R;
import com.fenneto.out.meatprobe.utils.BaseUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectTempViewActivity extends BaseActivity implements View.OnClickListener {

    private Button setTempButton;
    private int tempIndex = 0;
    /**
     * 1 for grill temperatures; any other value, including the default 0, for meat temperatures.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_v2_select_temp);
        super.onCreate(savedInstanceState);
        setTempButton = findViewById(R.id.bt_set_temp);
        setTempButton.setOnClickListener(this);

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        tempIndex = intent.getIntExtra("tempIndex", 0);

        WheelView wheelView = findViewById(R.id.wheelview);

        //设置文字的大小
        wheelView.setTextSize(70);
        // 设置行间距倍数
        wheelView.setLineSpacingMultiplier(1.5f);
        //设置分割线宽度
        wheelView.setDividerWidth(1);
        //只显示三行
        wheelView.setItemsVisibleCount(3);
        //设置分割线类型
        wheelView.setDividerType(WheelView.DividerType.FILL);
        //设置文字相对于分割线的位置
        wheelView.setGravity(Gravity.CENTER);
        // Labels are built from the same list the caller uses to map the position back, so label i
        // matches item i of that list.
        List<String> listStr = new ArrayList<>();
        if (BaseUtil.tempUnit.equals(BaseUtil.TEMP_C)) {
            List<Float> cTempItems = BaseUtil.meatTempCItems;
            if (type == 1) {
                cTempItems = BaseUtil.grillTempCItems;
            }
            for (int i = 0; i < cTempItems.size(); i++) {
                // Each value is rounded and followed by the unit string; for example 63.6 becomes
                // "64" plus the unit.
                listStr.add(Math.round(cTempItems.get(i)) + BaseUtil.tempUnit);
            }
        } else if (BaseUtil.tempUnit.equals(BaseUtil.TEMP_F)) {
            List<Float> fTempItems = BaseUtil.meatTempFItems;
            if (type == 1) {
                fTempItems = BaseUtil.grillTempFItems;
            }
            for (int i = 0; i < fTempItems.size(); i++) {
                listStr.add(Math.round(fTempItems.get(i)) + BaseUtil.tempUnit);
            }
        }
        wheelView.setAdapter(new ArrayWheelAdapter<String>(listStr));

        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                tempIndex = index;
            }
        });

        // The start position must lie within the list built above. SelectPresetsActivity derives
        // it from a preset temperature.
        wheelView.setCurrentItem(tempIndex);
    }


    @Override
    public void onClick(View v) {
        if (v == setTempButton) {
            // The launching intent is reused, so its "tempIndex" and "type" extras travel back
            // beside "selectedIndex".
            Intent resultIntent = getIntent();
            resultIntent.putExtra("selectedIndex", tempIndex);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}

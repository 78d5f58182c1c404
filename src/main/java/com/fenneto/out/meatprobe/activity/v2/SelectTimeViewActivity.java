/*
 * Lets the user pick an hour and a minute on two wheels and returns the two positions as
 * "hourIndex" and "minuteIndex". Both wheels start from the matching intent extras. Each wheel's
 * listener keeps its own field current, and the set button puts both fields on the launching
 * intent as the result. Labels come from BaseUtil.hoursItems and BaseUtil.minuteItems, zero-padded
 * to two digits.
 */
package com.fenneto.out.meatprobe.activity.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.fenneto.out.meatprobe.R;
import com.fenneto.out.meatprobe.utils.BaseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Two wheels for hours and minutes. They return positions in BaseUtil.hoursItems and
 * BaseUtil.minuteItems, not hour or minute values.
 */
public class SelectTimeViewActivity extends BaseActivity implements View.OnClickListener {

    private Button setButton;
    private int hourIndex = 0;
    /**
     * This start value holds only until onCreate, which replaces it with the "minuteIndex" extra.
     * That extra defaults to 0, not to this constant.
     */
    private int minuteIndex = BaseUtil.TIME_DEFAULT_MINUTE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_v2_select_time);
        super.onCreate(savedInstanceState);
        setButton = findViewById(R.id.bt_set);
        setButton.setOnClickListener(this);

        Intent intent = getIntent();
        // Both are list positions, so a missing extra starts its wheel at the first item.
        hourIndex = intent.getIntExtra("hourIndex", 0);
        minuteIndex = intent.getIntExtra("minuteIndex", 0);

        WheelView hourWheelView = findViewById(R.id.wheelview1);

        //设置文字的大小
        hourWheelView.setTextSize(70);
        // 设置行间距倍数
        hourWheelView.setLineSpacingMultiplier(1.5f);
        //设置分割线宽度
        hourWheelView.setDividerWidth(1);
        //只显示三行
        hourWheelView.setItemsVisibleCount(3);
        //设置分割线类型
        hourWheelView.setDividerType(WheelView.DividerType.FILL);
        //设置文字相对于分割线的位置
        hourWheelView.setGravity(Gravity.RIGHT);


        WheelView minuteWheelView = findViewById(R.id.wheelview2);
        //设置文字的大小
        minuteWheelView.setTextSize(70);
        // 设置行间距倍数
        minuteWheelView.setLineSpacingMultiplier(1.5f);
        //设置分割线宽度
        minuteWheelView.setDividerWidth(1);
        //只显示三行
        minuteWheelView.setItemsVisibleCount(3);
        //设置分割线类型
        minuteWheelView.setDividerType(WheelView.DividerType.FILL);
        //设置文字相对于分割线的位置
        minuteWheelView.setGravity(Gravity.LEFT);


        // Values under 10 get a leading zero: 5 becomes "05", while 12 stays "12".
        List<String> hourLabels = new ArrayList<>();
        for (int i = 0; i < BaseUtil.hoursItems.size(); i++) {
            int hour = BaseUtil.hoursItems.get(i);
            hourLabels.add(hour < 10 ? "0" + hour : "" + hour);
        }
        List<String> minuteLabels = new ArrayList<>();
        for (int i = 0; i < BaseUtil.minuteItems.size(); i++) {
            int minute = BaseUtil.minuteItems.get(i);
            minuteLabels.add(minute < 10 ? "0" + minute : minute + "");
        }

        // Label i of each wheel comes from item i of its BaseUtil list, which keeps the returned
        // positions valid indexes into those lists.
        hourWheelView.setAdapter(new ArrayWheelAdapter<String>(hourLabels));

        hourWheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                hourIndex = index;
            }
        });

        // Shows a toast on each drag event it receives and returns false. Under Android's drag
        // contract, returning false on the start event means this view gets no further events for
        // that drag.
        hourWheelView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                Toast.makeText(SelectTimeViewActivity.this, "OnDragListener", Toast.LENGTH_SHORT)
                        .show();
                return false;
            }
        });

        minuteWheelView.setAdapter(new ArrayWheelAdapter<String>(minuteLabels));

        minuteWheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                minuteIndex = index;
            }
        });

        // Both positions must lie within their label lists, since they come straight from the
        // extras unchecked.
        hourWheelView.setCurrentItem(hourIndex);
        minuteWheelView.setCurrentItem(minuteIndex);
    }


    @Override
    public void onClick(View v) {
        if (v == setButton) {
            // The launching intent is reused, so its other extras return too. Its two index extras
            // are overwritten with the current positions.
            Intent resultIntent = getIntent();
            resultIntent.putExtra("hourIndex", hourIndex);
            resultIntent.putExtra("minuteIndex", minuteIndex);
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

/*
 * Shows the names of one group of MeatBean entries on a wheel and returns the id of the chosen
 * one. The group comes from BaseUtil.meatListMap, keyed by the "meatId" extra, and the
 * "modelIndex" extra sets the starting position. The wheel listener keeps modelIndex current, and
 * the set button reads it to look up the bean and return its id as "selectedModelId".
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
import com.fenneto.out.meatprobe.bean.v2.MeatBean;
import com.fenneto.out.meatprobe.utils.BaseUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectModelViewActivity extends BaseActivity implements View.OnClickListener {

    private Button setTempButton;
    /**
     * A position in meatList, not a bean id.
     */
    private int modelIndex = 0;
    private int meatId = 0;
    private List<MeatBean> meatList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_v2_select_model);
        super.onCreate(savedInstanceState);
        setTempButton = findViewById(R.id.bt_set);
        setTempButton.setOnClickListener(this);

        Intent intent = getIntent();
        modelIndex = intent.getIntExtra("modelIndex", 0);
        meatId = intent.getIntExtra("meatId", 0);
        // A list must exist for meatId, since the loop below and onClick read it without a check.
        meatList = BaseUtil.meatListMap.get(meatId);

        WheelView wheelView = findViewById(R.id.wheelview);

        //设置文字的大小
        wheelView.setTextSize(50);
        //设置行间距倍数
        wheelView.setLineSpacingMultiplier(1.5f);
        //设置分割线宽度
        wheelView.setDividerWidth(1);
        //只显示三行
        wheelView.setItemsVisibleCount(3);
        //设置分割线类型
        wheelView.setDividerType(WheelView.DividerType.FILL);
        //设置文字相对于分割线的位置
        wheelView.setGravity(Gravity.CENTER);

        // Wheel label i is the name of meatList entry i, so a wheel position maps straight back to
        // a list position.
        List<String> listStr = new ArrayList<>();
        for (MeatBean bean : meatList) {
            listStr.add(bean.getName());
        }
        wheelView.setAdapter(new ArrayWheelAdapter<String>(listStr));
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                modelIndex = index;
            }
        });

        wheelView.setCurrentItem(modelIndex);
    }


    @Override
    public void onClick(View v) {
        if (v == setTempButton) {
            // The launching intent is reused as the result, so its extras travel back with
            // "selectedModelId" added.
            Intent resultIntent = getIntent();
            // Returns the bean's id, not its position; for example position 2 returns
            // meatList.get(2).getId().
            resultIntent.putExtra("selectedModelId", meatList.get(modelIndex).getId());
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

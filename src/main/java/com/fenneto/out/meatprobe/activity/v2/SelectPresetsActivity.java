/*
 * Lets the user pick a target temperature preset and returns it as a MeatBean under
 * "meatTargetTemp". A copy of BaseUtil.meatList is shown through MeatAdapter, which also receives
 * this activity. Tapping the custom row opens SelectTempViewActivity at a position derived from
 * the current preset. Request code 1 turns the chosen position into a custom MeatBean. Request
 * code 2 looks up a bean by the "selectedModelId" id that SelectModelViewActivity returns. Both
 * results finish the screen.
 */
package com.fenneto.out.meatprobe.activity.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenneto.out.meatprobe.R;
import com.fenneto.out.meatprobe.adapter.MeatAdapter;
import com.fenneto.out.meatprobe.bean.v2.MeatBean;
import com.fenneto.out.meatprobe.bean.v2.TempBean;
import com.fenneto.out.meatprobe.utils.BaseUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectPresetsActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView meatListView = null;
    private List<MeatBean> meatList = new ArrayList<>();

    private ConstraintLayout customizeLayout;
    private TextView customizeTextView;


    /**
     * 0 means no preset chosen yet; any other value is a key into BaseUtil.meatMap.
     */
    private int selectedId = 0;
    private float selectedTempC = 0f;
    private float selectedTempF = 0f;
    /**
     * The launching intent, kept so the request-code-1 result can be returned on it. onClick
     * declares a local of the same name that hides this field.
     */
    private Intent intent;

    private MeatBean meatBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_v2_select_presets);
        super.onCreate(savedInstanceState);
        intent = getIntent();
        selectedId = intent.getIntExtra("selectedId", 0);
        selectedTempC = intent.getFloatExtra("selectedTempC", 0f);
        selectedTempF = intent.getFloatExtra("selectedTempF", 0f);

        customizeLayout = findViewById(R.id.layout_customize);
        customizeTextView = findViewById(R.id.tv_customize_temp);
        customizeLayout.setTag("Custom");
        customizeLayout.setOnClickListener(this);

        meatListView = findViewById(R.id.rv_meat);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        meatListView.setLayoutManager(layoutManager);

        // Copied into a separate list, so the adapter is given a new list object rather than
        // BaseUtil.meatList itself.
        meatList.addAll(BaseUtil.meatList);
        MeatAdapter meatAdapter = new MeatAdapter(meatList, this);
        meatListView.setAdapter(meatAdapter);
    }


    @Override
    public void onClick(View v) {
        if (v == customizeLayout) {
            // Start position for the temperature wheel, taken from the preset temperature in the
            // current unit. Fahrenheit subtracts 32, so 145.0°F gives 113. Celsius uses the value
            // itself, so 63.0°C gives 63. The cast truncates before the subtraction, so 145.9°F
            // also gives 113.
            int tempIndex = 0;
            // With no preset chosen, the default preset supplies the temperature.
            if (selectedId == 0) {
                if (!BaseUtil.tempUnit.equals(BaseUtil.TEMP_C)) {
                    float tempF = BaseUtil.defaultPresetsBean.getTemp().getF();
                    tempIndex = (int) tempF - 32;
                } else {
                    float tempC = BaseUtil.defaultPresetsBean.getTemp().getC();
                    tempIndex = (int) tempC;
                }
            } else {
                // The bean is read below without a null check, so selectedId must be a key in
                // meatMap here.
                MeatBean meatBean = BaseUtil.meatMap.get(selectedId);
                if (!BaseUtil.tempUnit.equals(BaseUtil.TEMP_C)) {
                    float tempF = meatBean.getTemp().getF();
                    tempIndex = (int) tempF - 32;
                } else {
                    float tempC = meatBean.getTemp().getC();
                    tempIndex = (int) tempC;
                }
            }

            Intent intent = new Intent(this, SelectTempViewActivity.class);
            intent.putExtra("tempIndex", tempIndex);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("requestCode=" + requestCode);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // A position in the Celsius or Fahrenheit item list chosen below by the current
                // unit. These are the same lists SelectTempViewActivity shows for its default
                // type.
                int selectedIndex = data.getIntExtra("selectedIndex", 0);
                // Custom results use id 100 and TYPE_CUSTOM. Only the temperature comes from the
                // wheel, converted by TempBean from the unit it was picked in.
                MeatBean meatBean = new MeatBean(100, MeatBean.TYPE_CUSTOM);

                if (BaseUtil.tempUnit.equals(BaseUtil.TEMP_C)) {
                    float tempC = BaseUtil.meatTempCItems.get(selectedIndex);
                    meatBean.setTemp(TempBean.getTempFromC(tempC));
                } else {
                    float tempF = BaseUtil.meatTempFItems.get(selectedIndex);
                    meatBean.setTemp(TempBean.getTempFromF(tempF));
                }

                intent.putExtra("meatTargetTemp", meatBean);
                setResult(RESULT_OK, intent);
                finish();
            } else if (requestCode == 2) {
                // Falls back to 0 when the extra is absent, which then looks up key 0 in meatMap.
                int selectedModelId = data.getIntExtra("selectedModelId", 0);
                MeatBean meatBean = BaseUtil.meatMap.get(selectedModelId);

                // Unlike request code 1, this path returns a fresh intent, so no extras of the
                // launching intent come back.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("meatTargetTemp", meatBean);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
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

/*
 * Shows one cooking task: its name, target temperatures, timer, progress, latest probe readings
 * and a line chart of recent stored samples. The host must build it with the Context constructor,
 * which creates the three DAOs, and give it a task through setTask. updateData reloads the task by
 * id, fills the views, reads the probe's current state and then calls refreshChartData, which
 * plots the last ten samples. onResume and refreshData both run updateData, and the chart's X
 * labels come from tempDataList, which refreshChartData refills on every draw.
 */
package com.fenneto.out.meatprobe.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.fenneto.out.meatprobe.R;
import com.fenneto.out.meatprobe.activity.v2.TaskEditActivity;
import com.fenneto.out.meatprobe.bean.v2.MeatBean;
import com.fenneto.out.meatprobe.dao.ProbeDataDao;
import com.fenneto.out.meatprobe.dao.ProbeInfoDao;
import com.fenneto.out.meatprobe.dao.ProbeTaskDao;
import com.fenneto.out.meatprobe.model.ProbeData;
import com.fenneto.out.meatprobe.model.ProbeInfo;
import com.fenneto.out.meatprobe.model.ProbeTask;
import com.fenneto.out.meatprobe.utils.BaseUtil;
import com.fenneto.out.meatprobe.utils.TempUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TaskFragment extends Fragment {
    /**
     * The task on screen; setTask supplies one with at least an id, and updateData replaces it
     * with the copy read from the database, or null when that id no longer exists.
     */
    private ProbeTask task;
    private boolean isGetData = false;
    private LineChart chart;
    /**
     * All stored samples of the task in time order, rebuilt on each chart refresh.
     */
    private final List<ProbeData> showDataList = new ArrayList<>();
    /**
     * Read by the X axis formatter; a point's x value is its index in this list, so it must be
     * refilled together with the points before the chart redraws.
     */
    private final List<ProbeData> tempDataList = new ArrayList<>();
    private ProbeTaskDao probeTaskDao;
    private ProbeInfoDao probeInfoDao;
    private ProbeDataDao probeDataDao;
    private TextView taskNameTextView;
    private ImageView grillImageView;
    private ImageView meatImageView;
    private LinearLayout grillLayout;
    private LinearLayout meatLayout;
    private ConstraintLayout countLayout;
    private RelativeLayout noProbeLayout;
    private Button editButton;
    private ProgressBar bar;
    private TextView grillCurrentTextView;
    private TextView grillTargetTextView;
    private TextView meatCurrentTextView;
    private TextView meatTargetTextView;
    private TextView meatRemarkTextView;
    private TextView timeTextView;
    private TextView timeRemarkTextView;
    /**
     * Shared by all instances; formats the target finish time with the default locale.
     */
    private static DateFormat timeDateFormat = new SimpleDateFormat("HH:mm");
    /**
     * Grill points for the chart's first data set and, below, meat points for the second; the same
     * lists are cleared and reused on each refresh.
     */
    private ArrayList<Entry> values1 = new ArrayList<>();
    private ArrayList<Entry> values2 = new ArrayList<>();
    private ImageView chartImageView;
    /**
     * Kept across view re-creation so views are inflated and bound only once per instance.
     */
    private View rootView;


    /**
     * For the FragmentManager, which recreates saved fragments with no arguments. Such a copy has
     * no task; the pager drops it and shows the instances TaskListActivity makes.
     */
    public TaskFragment() {
    }

    /**
     * The only place the DAOs are created; a fragment built with the no-argument constructor has
     * none, so updateData stops at its first query and only prints the exception.
     */
    public TaskFragment(Context context) {
        probeTaskDao = new ProbeTaskDao(context);
        probeInfoDao = new ProbeInfoDao(context);
        probeDataDao = new ProbeDataDao(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("----1---rootView=" + rootView + ",task==" + task);
        // Inflates on the first call only; later calls return the same view tree with its chart
        // settings intact.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.fragment_task, null);
            chartImageView = rootView.findViewById(R.id.iv_info);
            taskNameTextView = rootView.findViewById(R.id.tv_task_name);
            grillImageView = rootView.findViewById(R.id.imv_grill);
            meatImageView = rootView.findViewById(R.id.imv_meat);
            grillLayout = rootView.findViewById(R.id.layout_grill);
            meatLayout = rootView.findViewById(R.id.layout_meat);
            countLayout = rootView.findViewById(R.id.layout_count);
            noProbeLayout = rootView.findViewById(R.id.layout_no_probe);
            editButton = rootView.findViewById(R.id.bt_edit);
            bar = rootView.findViewById(R.id.progress_bar_time);
            chart = rootView.findViewById(R.id.chart);

            grillCurrentTextView = rootView.findViewById(R.id.tv_grill_current_temp);
            grillTargetTextView = rootView.findViewById(R.id.tv_grill_target_temp);
            meatCurrentTextView = rootView.findViewById(R.id.tv_meat_current_temp);
            meatTargetTextView = rootView.findViewById(R.id.tv_meat_target_temp);
            meatRemarkTextView = rootView.findViewById(R.id.tv_meat_remark);
            timeTextView = rootView.findViewById(R.id.tv_time);
            timeRemarkTextView = rootView.findViewById(R.id.tv_time_remark);

            // initChart needs the chart field bound, so it runs after the lookups.
            initChart();
        }

        // Attached again on every call. It reads task at click time, so it sends the id of
        // whichever task updateData loaded last; a deleted task opens nothing.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (task == null) {
                    return;
                }
                Intent intent = new Intent(rootView.getContext(), TaskEditActivity.class);
                intent.putExtra("taskId", task.getId());
                rootView.getContext().startActivity(intent);
            }
        });

        return rootView;
    }

    /**
     * Only stores the task; nothing is shown until updateData runs, which onResume does.
     */
    public void setTask(ProbeTask task) {
        this.task = task;
    }

    /**
     * Lets the host force a redraw outside onResume; it does the same as updateData.
     */
    public void refreshData() {
        System.out.println("--refreshData");
        updateData();
    }

    /**
     * Any exception here, such as a missing meat entry or an unbound view, is caught and printed,
     * and the views already set before it keep their new values.
     */
    public void updateData() {

        try {
            // Needs task to be non-null; with a null task this line throws and the catch below
            // swallows it.
            task = probeTaskDao.queryById(task.getId());
            if (task == null) {
                return;
            }
            taskNameTextView.setText(task.getName());

            // Targets are cast to int, dropping the fraction: a target of 63.8 shows as 63
            // followed by the unit string.
            grillTargetTextView.setText((BaseUtil.tempUnit.equals(BaseUtil.TEMP_C) ? (int) task.getGrillTargetTempC() : (int) task.getGrillTargetTempF()) + BaseUtil.tempUnit);
            meatTargetTextView.setText((BaseUtil.tempUnit.equals(BaseUtil.TEMP_C) ? (int) task.getMeatTargetTempC() : (int) task.getMeatTargetTempF()) + BaseUtil.tempUnit);
            // Pads hour and minute to two digits: hour 5 and minute 7 give 05:07, while values of
            // 10 and over are used as they are.
            timeTextView.setText((task.getHour() < 10 ? ("0" + task.getHour()) : task.getHour()) + ":" + (task.getMinute() < 10 ? ("0" + task.getMinute()) : task.getMinute()));
            String name = "";
            // If meatMap has no entry for this id, the call below throws and the rest of the
            // update is skipped.
            MeatBean meatBean = BaseUtil.meatMap.get(task.getMeatId());
            // A TYPE_VARIOUS_CHILD entry is shown with the name of the entry under its pid in
            // front, joined by "-".
            if (meatBean.getType() == MeatBean.TYPE_VARIOUS_CHILD) {
                name = BaseUtil.meatMap.get(meatBean.getPid()).getName() + "-" + meatBean.getName();
            } else {
                name = meatBean.getName();
            }
            meatRemarkTextView.setText(name);
            // A target time of zero or less shows the timeout text in red; any other value is
            // shown as HH:mm after the done_at text.
            long targetTime = task.getTargetTime();
            if (targetTime <= 0) {
                timeRemarkTextView.setTextColor(Color.RED);
                timeRemarkTextView.setText(R.string.timeout);
            } else {
                timeRemarkTextView.setTextColor(Color.parseColor("#999999"));
                Date date = new Date(targetTime);
                timeRemarkTextView.setText(getResources().getString(R.string.done_at) + " " + timeDateFormat.format(date));
            }

            // 进度条：总时长与已用时间（秒）
            long max = (task.getHour() * 60 + task.getMinute()) * 60;
            // For a task of 1 h 30 min, max is 5400; 45 minutes after the task's update time,
            // progress is 2700, half the bar. Later than 5400 s the bar stays full, as ProgressBar
            // clamps progress to its max.
            long start = (System.currentTimeMillis() - task.getUpdateTime()) / 1000;
            bar.setMax((int) max);
            bar.setProgress((int) start);

            String meatTempStr;
            String grillTempStr;
            // Without a probe record the current temperatures, their colours and the chart keep
            // whatever they showed before.
            ProbeInfo probeInfo = probeInfoDao.queryById(task.getProbeId());

            if (probeInfo == null) {
                return;
            }
            // Readings count as current only if the record was updated within DATA_EXPIRE_TIME
            // minutes; integer division truncates, so an age of 2 min 59 s counts as 2.
            if (probeInfo != null && (System.currentTimeMillis() - probeInfo.getUpdateTime()) / 60000 <= BaseUtil.DATA_EXPIRE_TIME) {
                // Probe readings are shown as they are in Celsius mode and passed through
                // TempUtil.cToF for Fahrenheit.
                if (BaseUtil.tempUnit.equals(BaseUtil.TEMP_C)) {
                    meatTempStr = probeInfo.getMeatTemp() + BaseUtil.tempUnit;
                    grillTempStr = probeInfo.getGrillTemp() + BaseUtil.tempUnit;
                } else {
                    meatTempStr = TempUtil.cToF(probeInfo.getMeatTemp()) + BaseUtil.tempUnit;
                    grillTempStr = TempUtil.cToF(probeInfo.getGrillTemp()) + BaseUtil.tempUnit;
                }
            } else {
                meatTempStr = "---";
                grillTempStr = "---";
            }

            grillCurrentTextView.setText(grillTempStr);
            meatCurrentTextView.setText(meatTempStr);

            // 中心肉温，达到目标温度时标红
            if (probeInfo.getMeatTemp() >= task.getMeatTargetTempC()) {
                meatCurrentTextView.setTextColor(Color.RED);
            } else {
                meatCurrentTextView.setTextColor(Color.parseColor("#333333"));
            }
            // 表面环境
            if (probeInfo.getGrillTemp() >= task.getGrillTargetTempC()) {
                grillCurrentTextView.setTextColor(Color.RED);
            } else {
                grillCurrentTextView.setTextColor(Color.parseColor("#333333"));
            }

            // Reached only when a probe record exists.
            refreshChartData();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Refreshes on every resume, so edits made in TaskEditActivity show on return. task is null
     * once its task was deleted; updateData then changes nothing.
     */
    @Override
    public void onResume() {
        System.out.println("fragment----1---task=" + (task == null ? null : task.getId()));
        super.onResume();
        updateData();

    }

    /**
     * Sets the fixed chart style once per inflated view: no touch, legend or right axis, time
     * labels along the bottom and integer temperature labels on the left; data, Y range and target
     * lines are set later by refreshChartData.
     */
    private void initChart() {
        // 基本样式
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(false); // 禁用触摸
        chart.setDragDecelerationFrictionCoef(0.9f);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setHighlightPerDragEnabled(true);
        chart.setPinchZoom(true);
        chart.setBackgroundColor(Color.WHITE); // 白色背景
        chart.getAxisRight().setEnabled(false);
        chart.getAxisRight().setTextColor(Color.BLACK);
        chart.getXAxis().setEnabled(true);
        chart.animateX(100);
        // 关闭图例（legend）
        Legend legend = chart.getLegend();
        legend.setEnabled(false);
        // 轴样式
        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(9f);// 文字的大小
        xAxis.setTextColor(Color.BLACK);// 文字的颜色
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // X 轴显示在底部
        xAxis.setDrawGridLines(true);// 显示网格
        xAxis.setDrawLabels(true);// 显示标签
        xAxis.setLabelCount(10, false);
        xAxis.setGranularity(1f);// 设置轴线和网格的间隔为 1
        // The formatter holds the tempDataList field itself, so its labels follow each refresh.
        xAxis.setValueFormatter(new DataValueFormatter(tempDataList)); // X 轴显示时间

        // y 轴
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextSize(9f);// 文字的大小
        leftAxis.setTextColor(Color.BLACK);// 文字的颜色
        leftAxis.setDrawGridLines(true);// 显示网格

        leftAxis.setGranularityEnabled(true);
        // Y 轴标签格式器
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                System.out.println("Y value==" + value);
                // Reads tempUnit at draw time, so a unit change appears on the next redraw.
                return (int) value + BaseUtil.tempUnit; // 整数温度加单位
            }
        });
    }

    /**
     * Loads all samples of the task, plots the latest ten, sets the Y range and the two dashed
     * target lines, then updates the existing data sets in place or builds them on the first call.
     */
    private void refreshChartData() {
        System.out.println("refreshChartData");
        values1.clear();
        values2.clear();
        chart.notifyDataSetChanged();
        showDataList.clear();
        List<ProbeData> dataList = probeDataDao.queryByTask(task.getId());
        System.out.println("dataList==" + dataList.size());
        if (dataList != null) {
            // 时间正序
            Collections.reverse(dataList);

            showDataList.addAll(dataList);
        }

        // Each point's x is its index in the full list: with 4 samples x runs 0 to 3; with 15,
        // only samples 5 to 14 are plotted, and the formatter finds those same indices in
        // tempDataList.
        int count = showDataList.size();
        System.out.println("count==" + count);
        // 最多显示最近 10 条数据
        if (count < 10) {
            for (int i = 0; i < count; ++i) {
                ProbeData probeData = showDataList.get(i);
                values1.add(new Entry(i, BaseUtil.tempUnit.equals(BaseUtil.TEMP_C) ? probeData.getGrillTempC() : probeData.getGrillTempF()));
                values2.add(new Entry(i, BaseUtil.tempUnit.equals(BaseUtil.TEMP_C) ? probeData.getMeatTempC() : probeData.getMeatTempF()));
            }
        }else{
            for (int i = count-10; i < count; ++i) {
                ProbeData probeData = showDataList.get(i);
                values1.add(new Entry(i, BaseUtil.tempUnit.equals(BaseUtil.TEMP_C) ? probeData.getGrillTempC() : probeData.getGrillTempF()));
                values2.add(new Entry(i, BaseUtil.tempUnit.equals(BaseUtil.TEMP_C) ? probeData.getMeatTempC() : probeData.getMeatTempF()));
            }
        }
        // The Y range starts at 0 in Celsius or 32 in Fahrenheit and reaches the grill target plus
        // 30 or plus 80: a 200 °C target gives 0 to 230.
        float min;
        if (BaseUtil.tempUnit.equals(BaseUtil.TEMP_C)) {
            min = 0;
        } else {
            min = 32;
        }
        float max;
        if (BaseUtil.tempUnit.equals(BaseUtil.TEMP_C)) {
            max = task.getGrillTargetTempC() + 30;
        } else {
            max = task.getGrillTargetTempF() + 80;
        }

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setAxisMinimum(min);// 设置Y轴的最小值
        leftAxis.setAxisMaximum(max);// 设置Y轴的最大值
        // Clearing first lets the lines added below carry the targets of the task as just loaded.
        leftAxis.removeAllLimitLines();
        List<LimitLine> limitLines = leftAxis.getLimitLines();
        float grillTargetTemp;
        if (BaseUtil.tempUnit.equals(BaseUtil.TEMP_C)) {
            grillTargetTemp = task.getGrillTargetTempC();
        } else {
            grillTargetTemp = task.getGrillTargetTempF();
        }
        float meatTargetTemp;
        if (BaseUtil.tempUnit.equals(BaseUtil.TEMP_C)) {
            meatTargetTemp = task.getMeatTargetTempC();
        } else {
            meatTargetTemp = task.getMeatTargetTempF();
        }
        if (limitLines == null || limitLines.isEmpty()) {
            // The grill line is added before the meat line, so it sits first in the axis's list of
            // limit lines.
            LimitLine grillLimitLine = new LimitLine(grillTargetTemp, "");
            grillLimitLine.setLineWidth(1f);                 // 限制线宽度
            grillLimitLine.setLineColor(Color.BLACK);        // 限制线颜色
            grillLimitLine.enableDashedLine(10f, 10f, 0f);   // 设置虚线样式（10px实线，10px间隔）
            grillLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
            grillLimitLine.setTextSize(9f);
            leftAxis.addLimitLine(grillLimitLine);

            LimitLine meatLimitLine = new LimitLine(meatTargetTemp, "");
            meatLimitLine.setLineWidth(1f);                  // 限制线宽度
            meatLimitLine.setLineColor(Color.BLACK);         // 限制线颜色
            meatLimitLine.enableDashedLine(10f, 10f, 0f);    // 设置虚线样式（10px实线，10px间隔）
            meatLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
            meatLimitLine.setTextSize(9f);
            leftAxis.addLimitLine(meatLimitLine);
        } else {
            LimitLine grillLimitLine = limitLines.get(0);
            LimitLine meatLimitLine = limitLines.get(1);
            if (Math.abs(grillLimitLine.getLimit() - grillTargetTemp) > 0.1
                    || Math.abs(meatLimitLine.getLimit() - meatTargetTemp) > 0.1) {
                leftAxis.addLimitLine(grillLimitLine);

                LimitLine newGrillLimitLine = new LimitLine(grillTargetTemp, "");
                newGrillLimitLine.setLineWidth(1f);                 // 限制线宽度
                newGrillLimitLine.setLineColor(Color.BLACK);        // 限制线颜色
                newGrillLimitLine.enableDashedLine(10f, 10f, 0f);   // 设置虚线样式（10px实线，10px间隔）
                newGrillLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
                newGrillLimitLine.setTextSize(9f);
                leftAxis.addLimitLine(newGrillLimitLine);

                LimitLine newMeatLimitLine = new LimitLine(meatTargetTemp, "");
                newMeatLimitLine.setLineWidth(1f);                 // 限制线宽度
                newMeatLimitLine.setLineColor(Color.BLACK);        // 限制线颜色
                newMeatLimitLine.enableDashedLine(10f, 10f, 0f);   // 设置虚线样式（10px实线，10px间隔）
                newMeatLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
                newMeatLimitLine.setTextSize(9f);
                leftAxis.addLimitLine(newMeatLimitLine);
            }
        }


        // Refilled before the chart is told its data changed, so the redraw labels the X axis from
        // the same samples the points came from.
        tempDataList.clear();
        tempDataList.addAll(showDataList);
        // Once a LineData with data sets exists, the same two sets, grill at index 0 and meat at
        // index 1, get the refilled point lists; only the first call builds them.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
            LineDataSet set2 = (LineDataSet) chart.getData().getDataSetByIndex(1);
            set1.setValues(values1);
            set2.setValues(values2);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
            chart.invalidate(); // 重绘图表
        } else {


            LineDataSet set1;

            // create a dataset and give it a type
            set1 = new LineDataSet(values1, "DataSet 1");
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setColor(Color.parseColor("#bc8471"));
            set1.setCircleColor(Color.BLACK);
            set1.setLineWidth(1f);
            set1.setFillColor(Color.parseColor("#bc8471"));
            set1.setHighLightColor(Color.rgb(244, 117, 117));
            set1.setDrawCircleHole(false);

            LineDataSet set2;

            // create a dataset and give it a type
            set2 = new LineDataSet(values2, "DataSet 2");
            set2.setAxisDependency(YAxis.AxisDependency.LEFT);
            set2.setColor(Color.parseColor("#d6a330"));
            set2.setCircleColor(Color.BLACK);
            set2.setLineWidth(1f);
            set2.setDrawCircleHole(false);

            // create a data object with the data sets
            LineData data = new LineData(set1, set2);
            data.setValueTextColor(Color.BLACK);//数据集上值的颜色
            data.setValueTextSize(9f); //数据集上值的大小
            // With circles and value text off, only the two coloured lines and the target lines
            // are drawn.
            set1.setDrawCircles(false);
            set2.setDrawCircles(false);
            set1.setDrawValues(false);
            set2.setDrawValues(false);

            // set data
            chart.setData(data);
            chart.getData().notifyDataChanged();

            chart.notifyDataSetChanged();
            chart.invalidate(); // 重绘图表
        }
    }

    /**
     * Turns an X axis value into the HH:mm add time of the sample at that index; a fractional
     * value is truncated, and an index outside the list gives an empty label.
     */
    class DataValueFormatter extends ValueFormatter {
        private List<ProbeData> showDataList;
        private final SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

        public DataValueFormatter(List<ProbeData> showDataList) {
            this.showDataList = showDataList;
        }

        @Override
        public String getFormattedValue(float value) {
            int index = (int) value;
            System.out.println("X value==" + value);
            if (index >= 0 && index < showDataList.size()) {
                ProbeData probeData = showDataList.get(index);
                return mFormat.format(new Date(probeData.getAddTime()));
            } else {
                return "";
            }
        }
    }

}

/*
 * Binds each probe to a card showing its name, grill and meat temperatures and battery level, in
 * the user's chosen unit. A reading older than the expiry time is shown as dashes, and the shared
 * wireless-out map decides whether to broadcast a weak-signal notice. The edit button opens the
 * probe editor. The task button opens the task pager at this probe's task, or the add-task screen
 * when the probe has none. The same DAO lookup sets the task button's icon.
 */
package com.fenneto.out.meatprobe.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenneto.out.meatprobe.R;
import com.fenneto.out.meatprobe.activity.v2.BaseActivity;
import com.fenneto.out.meatprobe.activity.v2.ProbeEditActivity;
import com.fenneto.out.meatprobe.activity.v2.TaskAddActivity;
import com.fenneto.out.meatprobe.activity.v2.TaskListActivity;
import com.fenneto.out.meatprobe.dao.ProbeTaskDao;
import com.fenneto.out.meatprobe.model.ProbeInfo;
import com.fenneto.out.meatprobe.model.ProbeTask;
import com.fenneto.out.meatprobe.service.TaskService;
import com.fenneto.out.meatprobe.utils.BaseUtil;
import com.fenneto.out.meatprobe.utils.BattleUtil;
import com.fenneto.out.meatprobe.utils.TempUtil;

import java.util.List;

public class ProbeInfoAdapter extends RecyclerView.Adapter<ProbeInfoAdapter.ViewHolder> {

    private List<ProbeInfo> probeList;
    private Context mContext;
    /**
     * Assigned in onCreateViewHolder; binding relies on it, because RecyclerView always creates a
     * holder before it binds one.
     */
    private ProbeTaskDao probeTaskDao;

    static class ViewHolder extends RecyclerView.ViewHolder {
        View probeView;
        TextView nameTextView;
        TextView grillTempTextView;
        TextView meatTempTextView;
        TextView battleTextView;
        Button editButton;
        Button taskButton;


        public ViewHolder(View probeView) {
            super(probeView);
            this.probeView = probeView;
            nameTextView = probeView.findViewById(R.id.tv_name);
            grillTempTextView = probeView.findViewById(R.id.tv_grillTemp);
            meatTempTextView = probeView.findViewById(R.id.tv_meatTemp);
            battleTextView = probeView.findViewById(R.id.tv_battle);
            editButton = probeView.findViewById(R.id.bt_edit);
            taskButton = probeView.findViewById(R.id.bt_task);
        }
    }

    public ProbeInfoAdapter(Context mContext, List<ProbeInfo> probeList) {
        this.mContext = mContext;
        this.probeList = probeList;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View probeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_probe, parent, false);
        final ViewHolder holder = new ViewHolder(probeView);
        probeTaskDao = new ProbeTaskDao(parent.getContext());
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION while the list is being refreshed: the tap is dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                ProbeInfo probeInfo = probeList.get(position);
                Intent intent = new Intent(v.getContext(), ProbeEditActivity.class);
                intent.putExtra("id", probeInfo.getId());
                intent.putExtra("name", probeInfo.getName());
                v.getContext().startActivity(intent);
            }
        });

        holder.taskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION while the list is being refreshed: the tap is dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                ProbeInfo probeInfo = probeList.get(position);
                // This single lookup picks the screen: an existing task opens the task pager at
                // that task, and no task opens the add screen for this probe.
                ProbeTask task = probeTaskDao.queryByProbeId(probeInfo.getId());
                if (task != null) {
                    Intent intent = new Intent(v.getContext(), TaskListActivity.class);
                    intent.putExtra("taskId", task.getId());
                    v.getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(v.getContext(), TaskAddActivity.class);
                    intent.putExtra("probeId", probeInfo.getId());
                    intent.putExtra("name", probeInfo.getName());
                    v.getContext().startActivity(intent);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProbeInfo probeInfo = probeList.get(position);
        holder.nameTextView.setText(probeInfo.getName());
        String grillTempStr, meatTempStr, battleStr;
        long currentTime = System.currentTimeMillis();
        long updateTime = probeInfo.getUpdateTime();
        System.out.println("-------1");
        // Whole minutes since the last reading, truncated: an age of 3 min 59 s gives 3.
        long minutes = (currentTime - updateTime) / (60 * 1000);

        // Readings at most DATA_EXPIRE_TIME minutes old count as live; older ones show "---" in
        // every field.
        if (minutes <= BaseUtil.DATA_EXPIRE_TIME) {
            System.out.println("-------2");
            // Stored values are shown as they are for TEMP_C, and any other unit goes through
            // TempUtil.cToF first.
            if (BaseUtil.tempUnit.equals(BaseUtil.TEMP_C)) {
                grillTempStr = probeInfo.getGrillTemp() + BaseUtil.tempUnit;
                meatTempStr = probeInfo.getMeatTemp() + BaseUtil.tempUnit;
            } else {
                grillTempStr = TempUtil.cToF(probeInfo.getGrillTemp()) + BaseUtil.tempUnit;
                meatTempStr = TempUtil.cToF(probeInfo.getMeatTemp()) + BaseUtil.tempUnit;
            }
            // The raw battery value is turned into a percentage, and a level of zero or below gets
            // a different text color.
            int battle = BattleUtil.getBattle(probeInfo.getBattle());
            battleStr = battle + "%";

            if (battle <= 0) {
                holder.battleTextView.setTextColor(Color.parseColor("#FFFF0000"));
            } else {
                holder.battleTextView.setTextColor(Color.parseColor("#999999"));
            }

            holder.nameTextView.setTextColor(Color.parseColor("#000000"));


            // The map holds, per MAC, whether the probe is currently counted as out of range. A
            // fresh reading sets it to false, also for a probe with no entry yet, so the next loss
            // raises a notice.
            Boolean isWirelessOut = BaseActivity.probeWirelessOutStatusMap.get(probeInfo.getMac());
            if (isWirelessOut == null || isWirelessOut) {
                BaseActivity.probeWirelessOutStatusMap.put(probeInfo.getMac(), false);
            }
        } else {
            holder.nameTextView.setTextColor(Color.parseColor("#ff0000"));
            holder.battleTextView.setTextColor(Color.parseColor("#999999"));
            grillTempStr = "---";
            meatTempStr = "---";
            battleStr = "---";
            // Only a change from live to stale sends the notice: false becomes true and
            // broadcasts, true does nothing, and a probe first seen stale is marked true with no
            // notice.
            Boolean isWirelessOut = BaseActivity.probeWirelessOutStatusMap.get(probeInfo.getMac());
            if (isWirelessOut != null) {
                if (!isWirelessOut) {
                    BaseActivity.probeWirelessOutStatusMap.put(probeInfo.getMac(), true);
                    Intent intent = new Intent();
                    // A broadcast under TaskService.ACTION_TASK_RECEIVER with action 4, carrying a
                    // weak-signal message that starts with the probe's name.
                    intent.setAction(TaskService.ACTION_TASK_RECEIVER);
                    intent.putExtra("action", 4);
                    intent.putExtra("content", probeInfo.getName() + " " + mContext.getResources().getString(R.string.msg_wireless_weak_signal));
                    mContext.sendBroadcast(intent);
                }
            } else {
                BaseActivity.probeWirelessOutStatusMap.put(probeInfo.getMac(), true);
            }
        }

        holder.grillTempTextView.setText(grillTempStr);
        holder.meatTempTextView.setText(meatTempStr);
        holder.battleTextView.setText(battleStr);

        // Types 1, 2 and 3 each get their own border drawable, and any other type falls back to
        // the black border.
        if (probeInfo.getType() == 1) {
            holder.probeView.setBackground(ContextCompat.getDrawable(holder.probeView.getContext(), R.drawable.border_probe_red));
        } else if (probeInfo.getType() == 2) {
            holder.probeView.setBackground(ContextCompat.getDrawable(holder.probeView.getContext(), R.drawable.border_probe_green));
        } else if (probeInfo.getType() == 3) {
            holder.probeView.setBackground(ContextCompat.getDrawable(holder.probeView.getContext(), R.drawable.border_probe_blue));
        } else {
            holder.probeView.setBackground(ContextCompat.getDrawable(holder.probeView.getContext(), R.drawable.border_probe_black));
        }

        // One DAO query per bind, so the icon tells whether a task exists, matching the choice the
        // task button's listener makes.
        ProbeTask task = probeTaskDao.queryByProbeId(probeInfo.getId());
        System.out.println("task==" + task);
        if (task != null) {
            holder.taskButton.setBackgroundResource(R.mipmap.probe_operate_task_info);
        } else {
            holder.taskButton.setBackgroundResource(R.mipmap.probe_operate_task_add);
        }
    }

    @Override
    public int getItemCount() {
        return probeList.size();
    }

}

/*
 * Lists meat presets, each row showing the preset's image and its name followed by the presets
 * label. A tap either opens a model-selection screen for presets of the various type or hands the
 * chosen MeatBean back to the hosting SelectPresetsActivity as its result.
 */
package com.fenneto.out.meatprobe.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenneto.out.meatprobe.R;
import com.fenneto.out.meatprobe.activity.v2.SelectModelViewActivity;
import com.fenneto.out.meatprobe.activity.v2.SelectPresetsActivity;
import com.fenneto.out.meatprobe.bean.v2.MeatBean;

import java.util.List;

public class MeatAdapter extends RecyclerView.Adapter<MeatAdapter.ViewHolder> {

    private List<MeatBean> meatList;
    /**
     * The concrete screen is needed because clicks start a child activity for a result, or set
     * this screen's result and finish it.
     */
    private SelectPresetsActivity activity;

    static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView meatImageView;
        TextView nameTextView;


        public ViewHolder(View view) {
            super(view);
            itemView = view;
            meatImageView = view.findViewById(R.id.iv_meat);
            nameTextView = view.findViewById(R.id.tv_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meat, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than stored at bind time, so it
                // follows later changes to the list.
                int position = holder.getAdapterPosition();
                MeatBean meatBean = meatList.get(position);
                // TYPE_VARIOUS opens SelectModelViewActivity with request code 2, which the
                // activity's result handling must match. Every other type is returned under
                // "meatTargetTemp" with RESULT_OK, and the screen closes.
                if (meatBean.getType() == MeatBean.TYPE_VARIOUS) {
                    Intent intent = new Intent(activity, SelectModelViewActivity.class);
                    intent.putExtra("meatId", meatBean.getId());
                    activity.startActivityForResult(intent, 2);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("meatTargetTemp", meatBean);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }

            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MeatBean meatBean = meatList.get(position);
        // getRid is used as a drawable resource id for the row image.
        holder.meatImageView.setImageResource(meatBean.getRid());
        // The localized presets string is appended to the meat name, giving the name followed by
        // the presets label.
        holder.nameTextView.setText(meatBean.getName() + activity.getResources().getString(R.string.presets));
    }

    @Override
    public int getItemCount() {
        return meatList.size();
    }

    public MeatAdapter(List<MeatBean> meatList, SelectPresetsActivity activity) {
        this.meatList = meatList;
        this.activity = activity;
    }

}

/*
 * Shows ProbeInfo entries in an AdapterView by name only, building each row from the
 * item_bluetooth layout.
 */
package com.fenneto.out.meatprobe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenneto.out.meatprobe.R;
import com.fenneto.out.meatprobe.model.ProbeInfo;

import java.util.List;

public class ProbeArrayAdapter extends ArrayAdapter<ProbeInfo> {
    public ProbeArrayAdapter(@NonNull Context context, int resource, @NonNull List<ProbeInfo> objects) {
        super(context, resource, objects);
    }
    /**
     * A new row is inflated on every call, so convertView is not reused and the layout id passed
     * to the constructor plays no part here.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(super.getContext());
        View view = inflater.inflate(R.layout.item_bluetooth, null, false);
        TextView nameText = view.findViewById(R.id.tv_name);
        nameText.setText(super.getItem(position).getName());
        return view;
    }
}

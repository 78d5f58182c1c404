/*
 * Shows a setup screen with three status images and buttons for Bluetooth, notifications and
 * charging. onCreateView inflates and binds the views once and sizes the images to the screen.
 * onResume reads the Bluetooth and notification state through PermissionUtil and shows a button
 * only for a setting that is off. The Bluetooth and notification buttons open the matching system
 * settings, so coming back runs onResume and refreshes the images; the charge button moves on to
 * MainActivity.
 */
package com.fenneto.out.meatprobe.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenneto.out.meatprobe.R;
import com.fenneto.out.meatprobe.activity.v2.MainActivity;
import com.fenneto.out.meatprobe.utils.DpTools;
import com.fenneto.out.meatprobe.utils.PermissionUtil;

public class FourthFragment extends Fragment implements View.OnClickListener{
    private ImageButton enableBluetoothButton;
    private ImageButton enableNotificationsButton;
    private ImageButton chargedButton;
    private ImageView bluetoothStatusImage;
    private ImageView notificationsStatusImage;
    private ImageView chargeStatusImage;
    /**
     * Cached so that a re-created view reuses the same tree and bindings instead of inflating
     * again.
     */
    private View rootView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null) {
            rootView = View.inflate(getContext(), R.layout.fragment_four, null);
            enableBluetoothButton = rootView.findViewById(R.id.button_bluetooth_enable);
            enableNotificationsButton = rootView.findViewById(R.id.button_notify_enable);
            chargedButton = rootView.findViewById(R.id.button_charge_ok);
            bluetoothStatusImage = rootView.findViewById(R.id.img_prompt_bluetooth);
            notificationsStatusImage = rootView.findViewById(R.id.img_prompt_notify);
            chargeStatusImage = rootView.findViewById(R.id.img_prompt_charge);
            // Each status image is as wide as the screen less 85 dp: if 85 dp comes to 255 px on a
            // 1080 px wide screen, the images get 825 px, truncated to int.
            Point point = DpTools.getDisplayPoint(getActivity());
            float width = point.x - DpTools.dp2px(getContext(), 85.0F);
            bluetoothStatusImage.getLayoutParams().width = (int) width;
            notificationsStatusImage.getLayoutParams().width = (int) width;
            chargeStatusImage.getLayoutParams().width = (int) width;

            // One listener serves all three buttons; onClick tells them apart by comparing the
            // clicked view with the stored button references.
            enableBluetoothButton.setOnClickListener(this);

            enableNotificationsButton.setOnClickListener(this);

            chargedButton.setOnClickListener(this);

        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        if(view == enableBluetoothButton){
            PermissionUtil.openBluetoothSetting(getContext());
        }else if(view == enableNotificationsButton) {
            PermissionUtil.openNotificationsSetting(getContext());
        }else if(view == chargedButton) {
            startActivity(new Intent(getActivity(), MainActivity.class));
            // Finishing the host activity removes it from the back stack, so Back from
            // MainActivity does not lead back to this screen.
            getActivity().finish();
        }
    }


    /**
     * The lifecycle callbacks below, apart from onResume, only call through to super and print a
     * trace line.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("FourthFragment onCreate");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        System.out.println("FourthFragment onViewCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        System.out.println("FourthFragment onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("FourthFragment onResume");
        // Runs on every resume, including the return from the system settings screens, so the
        // images follow the current state; it relies on the views bound in onCreateView, which the
        // lifecycle runs first.
        if (PermissionUtil.checkBluetooth()) {
            enableBluetoothButton.setVisibility(View.GONE);
            bluetoothStatusImage.setImageResource(R.mipmap.w_prompt_bluetooth_enable);
        } else {
            enableBluetoothButton.setVisibility(View.VISIBLE);
            bluetoothStatusImage.setImageResource(R.mipmap.w_prompt_bluetooth_not_enable);
        }
        if (PermissionUtil.checkNotifications(getContext())) {
            enableNotificationsButton.setVisibility(View.GONE);
            notificationsStatusImage.setImageResource(R.mipmap.w_prompt_notify_enable);
        } else {
            enableNotificationsButton.setVisibility(View.VISIBLE);
            notificationsStatusImage.setImageResource(R.mipmap.w_prompt_notify_not_enable);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("FourthFragment onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        System.out.println("FourthFragment onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("FourthFragment onDestroy");
    }

}

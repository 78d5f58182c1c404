/*
 * Splash screen that shows its layout with a fixed status bar color and hides any action bar once
 * the activity has started. It opens MainActivity after a delay posted on a Handler that onDestroy
 * clears.
 */
package com.fenneto.out.meatprobe.activity.v2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fenneto.out.meatprobe.R;

public class IndexActivity extends  AppCompatActivity{


    /**
     * The no-argument constructor binds the handler to the looper of the thread that creates the
     * activity, which is the main thread.
     */
    private Handler delayHandler=new Handler();
    private AlertDialog settingDialog;
    private static final int PERMISSIONS_REQUEST_ALL = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_v2_index);

        // This is the same color literal as BaseActivity.actionBackgroundColor but is not read
        // from it, so changing one leaves the other as it is.
        getWindow().setStatusBarColor(Color.parseColor("#e05431"));

        // After 3000 ms the splash opens MainActivity. Nothing here finishes this activity, so it
        // stays below in the back stack. Leaving the splash earlier cancels it (onDestroy).
        delayHandler.postDelayed(new Runnable() {
            public void run() {
                //execute the task
                System.out.println("start ...");
                Intent intent=new Intent(IndexActivity.this, MainActivity.class);
                startActivity(intent);
            }
        }, 3000);
    }

    /**
     * onPostCreate是在onStart之后调用
     * @param savedInstanceState
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        hide();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler, including the
        // delayed launch.
        delayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void hide() {
        //隐藏ActionBar
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar() returns null when the theme has no action bar, hence the check.
        if (actionBar != null) {
            actionBar.hide();
        }
    }




}

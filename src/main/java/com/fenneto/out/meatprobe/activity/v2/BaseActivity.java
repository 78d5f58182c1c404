/*
 * Base for the v2 screens. onCreate installs the layout's toolbar as the support action bar, shows
 * the title in the toolbar's own TextView, tints the status bar, and opens the ACache instance
 * that subclasses use through mCache. onStop sends a broadcast to TaskService when ActivityUtil
 * reports that the app is running in the background.
 */
package com.fenneto.out.meatprobe.activity.v2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fenneto.out.meatprobe.R;
import com.fenneto.out.meatprobe.service.TaskService;
import com.fenneto.out.meatprobe.utils.ACache;
import com.fenneto.out.meatprobe.utils.ActivityUtil;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends AppCompatActivity {

    public static final int REQUEST_CODE_OPEN_BLUETOOTH = 1;
    public static final int REQUEST_CODE_OPEN_GPS = 2;
    public static final int REQUEST_CODE_PERMISSION_LOCATION = 3;

    public static final String ACTION_CHECK_PERMISSIONS="com.fenneto.out.meatprobe.action.MainActivity.checkPermissions";

    public static final String ACTION_SCAN_FINISH="com.fenneto.out.meatprobe.MainActivity.scanFinish";

    public static final String ACTION_SEARCH_FINISH="com.fenneto.out.meatprobe.MainActivity.searchFinish";

    public static Map<String,Boolean> probeWirelessOutStatusMap=new HashMap<>();

    protected ACache mCache;


    /**
     * Static and read in every onCreate, so changing it affects the status bar of activities
     * created afterward.
     */
    public static int actionBackgroundColor= Color.parseColor("#e05431");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must already be set when this runs, so subclasses call setContentView before
        // super.onCreate; without a toolbar view, findViewById returns null and the next line
        // throws.
        Toolbar myToolbar = findViewById(R.id.toolbar);
        TextView tvTitle = myToolbar.findViewById(R.id.tv_title);
        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();

        // Copies the action bar's current title into the custom TextView, then the built-in title
        // is switched off so only the custom one shows.
        tvTitle.setText(actionBar.getTitle());

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        getWindow().setStatusBarColor(actionBackgroundColor);

        mCache = ACache.get(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        boolean isRunBackground = ActivityUtil.isRunBackground(this);
        System.out.println("isRunBackground=="+isRunBackground);
        if (isRunBackground){
            Intent intent=new Intent();
            intent.setAction(TaskService.ACTION_TASK_RECEIVER);
            intent.putExtra("action", TaskService.COMMAND_RUN_BACKGROUND);
            sendBroadcast(intent);
        }
    }
}

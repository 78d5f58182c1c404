/*
 * Shows and changes two app-wide settings, the temperature unit and the alert mode, plus a link to
 * the welcome screen and the version name. Current values live in static fields of BaseUtil, and
 * onCreate marks the active choice. onClick writes a new choice both to the BaseUtil field and to
 * the inherited mCache under its CACHE_KEY, so other screens reading BaseUtil see it at once and
 * the cache keeps it. A tap on the option already active does nothing. Each alert mode change
 * plays a preview through MediaUtil. setTempSettingStyle gives the two unit labels their selected
 * or plain look.
 */
package com.fenneto.out.meatprobe.activity.v2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneto.out.meatprobe.R;
import com.fenneto.out.meatprobe.utils.ActivityUtil;
import com.fenneto.out.meatprobe.utils.BaseUtil;
import com.fenneto.out.meatprobe.utils.MediaUtil;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private TextView versionText;
    private TextView tempCTextView;
    private TextView tempFTextView;
    private ImageView shockImageView;
    private ImageView ringImageView;
    private ImageView shockRingImageView;
    private RelativeLayout shockLayout;
    private RelativeLayout ringLayout;
    private RelativeLayout shockRingLayout;
    private RelativeLayout welcomeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_v2_setting);
        super.onCreate(savedInstanceState);

        tempCTextView = findViewById(R.id.tv_t_c);
        tempFTextView = findViewById(R.id.tv_t_f);
        shockImageView = findViewById(R.id.imv_info1);
        ringImageView = findViewById(R.id.imv_info2);
        shockRingImageView = findViewById(R.id.imv_info3);
        shockLayout = findViewById(R.id.layout_shock);
        ringLayout = findViewById(R.id.layout_ring);
        shockRingLayout = findViewById(R.id.layout_shock_ring);
        welcomeLayout = findViewById(R.id.layout_welcome);
        versionText = findViewById(R.id.text_version);

        // temp config
        if (BaseUtil.tempUnit.equals(BaseUtil.TEMP_C)) {
            setTempSettingStyle(tempCTextView, true);
            setTempSettingStyle(tempFTextView, false);
        } else if (BaseUtil.tempUnit.equals(BaseUtil.TEMP_F)) {
            setTempSettingStyle(tempCTextView, false);
            setTempSettingStyle(tempFTextView, true);
        }

        // warn way config
        if (BaseUtil.warnWay.equals(BaseUtil.WARN_WAY_SHOCK)) {
            shockImageView.setVisibility(View.VISIBLE);
            ringImageView.setVisibility(View.INVISIBLE);
            shockRingImageView.setVisibility(View.INVISIBLE);
        } else if (BaseUtil.warnWay.equals(BaseUtil.WARN_WAY_RING)) {
            shockImageView.setVisibility(View.INVISIBLE);
            ringImageView.setVisibility(View.VISIBLE);
            shockRingImageView.setVisibility(View.INVISIBLE);
        } else if (BaseUtil.warnWay.equals(BaseUtil.WARN_WAY_SHOCK_RING)) {
            shockImageView.setVisibility(View.INVISIBLE);
            ringImageView.setVisibility(View.INVISIBLE);
            shockRingImageView.setVisibility(View.VISIBLE);
        }

        tempCTextView.setOnClickListener(this);
        tempFTextView.setOnClickListener(this);
        shockLayout.setOnClickListener(this);
        ringLayout.setOnClickListener(this);
        shockRingLayout.setOnClickListener(this);
        welcomeLayout.setOnClickListener(this);

        // Version name from ActivityUtil, shown as returned.
        String versionName = ActivityUtil.getVerName(this);
        versionText.setText(versionName);
    }


    @Override
    public void onClick(View v) {
        System.out.println(v);
        if (v == tempCTextView) {
            // The guard skips the cache write and restyle when Celsius is already set. The
            // Fahrenheit branch mirrors it.
            if (!BaseUtil.tempUnit.equals(BaseUtil.TEMP_C)) {
                BaseUtil.tempUnit = BaseUtil.TEMP_C;
                mCache.put(BaseUtil.CACHE_KEY_TEMP_UNIT, BaseUtil.tempUnit);
                setTempSettingStyle(tempCTextView, true);
                setTempSettingStyle(tempFTextView, false);
            }
        } else if (v == tempFTextView) {
            if (!BaseUtil.tempUnit.equals(BaseUtil.TEMP_F)) {
                BaseUtil.tempUnit = BaseUtil.TEMP_F;
                mCache.put(BaseUtil.CACHE_KEY_TEMP_UNIT, BaseUtil.tempUnit);
                setTempSettingStyle(tempCTextView, false);
                setTempSettingStyle(tempFTextView, true);
            }
        } else if (v == shockLayout) {
            // Field, cache and check images change together, so the screen always matches what is
            // stored. settingPlay then previews the new mode. The ring and shock-ring branches
            // follow the same steps.
            if (!BaseUtil.warnWay.equals(BaseUtil.WARN_WAY_SHOCK)) {
                BaseUtil.warnWay = BaseUtil.WARN_WAY_SHOCK;
                mCache.put(BaseUtil.CACHE_KEY_WARN_WAY, BaseUtil.warnWay);
                shockImageView.setVisibility(View.VISIBLE);
                ringImageView.setVisibility(View.INVISIBLE);
                shockRingImageView.setVisibility(View.INVISIBLE);
                MediaUtil.settingPlay(this, BaseUtil.warnWay);
            }
        } else if (v == ringLayout) {
            if (!BaseUtil.warnWay.equals(BaseUtil.WARN_WAY_RING)) {
                BaseUtil.warnWay = BaseUtil.WARN_WAY_RING;
                mCache.put(BaseUtil.CACHE_KEY_WARN_WAY, BaseUtil.warnWay);
                shockImageView.setVisibility(View.INVISIBLE);
                ringImageView.setVisibility(View.VISIBLE);
                shockRingImageView.setVisibility(View.INVISIBLE);
                MediaUtil.settingPlay(this, BaseUtil.warnWay);
            }
        } else if (v == shockRingLayout) {
            if (!BaseUtil.warnWay.equals(BaseUtil.WARN_WAY_SHOCK_RING)) {
                BaseUtil.warnWay = BaseUtil.WARN_WAY_SHOCK_RING;
                mCache.put(BaseUtil.CACHE_KEY_WARN_WAY, BaseUtil.warnWay);
                shockImageView.setVisibility(View.INVISIBLE);
                ringImageView.setVisibility(View.INVISIBLE);
                shockRingImageView.setVisibility(View.VISIBLE);
                MediaUtil.settingPlay(this, BaseUtil.warnWay);
            }
        } else if (v == welcomeLayout) {
            // Opens the welcome screen and closes settings, so going back from there does not
            // return here.
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        }
    }

    /**
     * A selected label gets white text on "#e05431"; a plain label gets "#333333" text on
     * "#999999".
     */
    private void setTempSettingStyle(TextView tv, boolean isSelected) {
        if (isSelected) {
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundColor(Color.parseColor("#e05431"));
        } else {
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setBackgroundColor(Color.parseColor("#999999"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just closes the screen. Each tap has already saved its setting, so nothing
        // else needs writing.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

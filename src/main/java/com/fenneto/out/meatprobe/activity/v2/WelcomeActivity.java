/*
 * Shows four fixed intro pages in a ViewPager2 and highlights the indicator button that matches
 * the current page. It also sets the status bar color when the screen is created.
 */
package com.fenneto.out.meatprobe.activity.v2;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.fenneto.out.meatprobe.R;
import com.fenneto.out.meatprobe.adapter.MyFragmentAdapte;
import com.fenneto.out.meatprobe.fragment.FirstFragment;
import com.fenneto.out.meatprobe.fragment.FourthFragment;
import com.fenneto.out.meatprobe.fragment.SecondFragment;
import com.fenneto.out.meatprobe.fragment.ThirdFragment;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends AppCompatActivity {

    private MyFragmentAdapte myFragmentAdapter;
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private ImageButton c1Button;
    private ImageButton c2Button;
    private ImageButton c3Button;
    private ImageButton c4Button;

    /**
     * Indicator buttons in page order: index i mirrors pager position i.
     */
    private List<ImageButton> cList = new ArrayList<ImageButton>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_v2_welcome);
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.parseColor("#fa4a1d"));
        c1Button = findViewById(R.id.ib_c1);
        c2Button = findViewById(R.id.ib_c2);
        c3Button = findViewById(R.id.ib_c3);
        c4Button = findViewById(R.id.ib_c4);

        cList.add(c1Button);
        cList.add(c2Button);
        cList.add(c3Button);
        cList.add(c4Button);

        // The pager starts on page 0, so its button starts selected; the page callback keeps the
        // buttons in step from then on.
        c1Button.setSelected(true);

        ViewPager2 pager = findViewById(R.id.pager2);
        // The order added here is the order the user swipes through.
        fragments.add(new FirstFragment());
        fragments.add(new SecondFragment());
        fragments.add(new ThirdFragment());
        fragments.add(new FourthFragment());

        myFragmentAdapter = new MyFragmentAdapte(this, fragments);
        pager.setAdapter(myFragmentAdapter);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Only the button at the new position stays selected, and all the others are
                // cleared.
                for (int i = 0; i < cList.size(); i++) {
                    ImageButton cbt = cList.get(i);
                    if (i == position) {
                        cbt.setSelected(true);
                    } else {
                        cbt.setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("WelcomeActivity onDestroy");
    }
}

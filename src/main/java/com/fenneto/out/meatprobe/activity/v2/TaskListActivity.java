/*
 * Pages through the saved probe tasks, one TaskFragment per task, with a row of four indicator
 * buttons kept in step with the pager. Every resume reloads the tasks from ProbeTaskDao, hands
 * each task to a pre-built fragment and swaps to a "no task" layout when the list is empty. A
 * Timer ticks every five seconds and, through a main-thread Handler, asks each shown fragment to
 * refresh its data. On the first load that finds tasks, the pager jumps to the task whose id came
 * in the launching intent.
 */
package com.fenneto.out.meatprobe.activity.v2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.fenneto.out.meatprobe.R;
import com.fenneto.out.meatprobe.adapter.TaskFragmentAdapter;
import com.fenneto.out.meatprobe.dao.ProbeInfoDao;
import com.fenneto.out.meatprobe.dao.ProbeTaskDao;
import com.fenneto.out.meatprobe.fragment.TaskFragment;
import com.fenneto.out.meatprobe.model.ProbeTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TaskListActivity extends BaseActivity {

    /**
     * Four fragments built once in onCreate; updateFragment gives the i-th one the i-th task, so
     * fragments are reused across reloads rather than recreated.
     */
    private List<TaskFragment> fragmentAllList = new ArrayList<TaskFragment>();
    /**
     * The fragments currently paged; the adapter is given this same list object, so clearing and
     * refilling it here changes what the adapter reports.
     */
    private List<TaskFragment> fragmentList = new ArrayList<TaskFragment>();
    /**
     * Indicator buttons in page order: index i mirrors pager position i.
     */
    private List<ImageButton> cList = new ArrayList<ImageButton>();
    private List<ProbeTask> taskList = new ArrayList<ProbeTask>();

    private ViewPager2 viewPager2;
    private LinearLayout locLayout;
    private RelativeLayout noTaskLayout;
    private ImageButton c1Button;
    private ImageButton c2Button;
    private ImageButton c3Button;
    private ImageButton c4Button;
    private TaskFragmentAdapter fragmentAdapter;
    private ProbeTaskDao probeTaskDao;
    private ProbeInfoDao probeInfoDao;
    /**
     * Task to open first, taken from the launching intent; -1 means none was given.
     */
    private int taskId = -1;
    /**
     * Cleared after the first load that finds tasks, so the jump to taskId happens once and later
     * resumes keep the page the user was on.
     */
    private boolean isFirst = true;

    private Timer timer = new Timer();
    /**
     * Runs on the Timer's background thread, so it only posts a message; the fragment refreshes
     * run in the handler.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (taskList.size() > 0) {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }

        }
    };
    /**
     * Built on the main thread with the no-argument constructor, so it is bound to the main looper
     * and handleMessage runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            for (int i = 0; i < fragmentList.size(); i++) {
                // An exception ends this tick's loop, so the fragments after it wait for the next
                // tick five seconds later.
                try {
                    TaskFragment taskFragment = fragmentList.get(i);
                    taskFragment.refreshData();
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_v2_task_list);
        super.onCreate(savedInstanceState);
        taskId = getIntent().getIntExtra("taskId", -1);
        this.probeTaskDao = new ProbeTaskDao(this);
        this.probeInfoDao = new ProbeInfoDao(this);
        viewPager2 = findViewById(R.id.pager2);
        locLayout = findViewById(R.id.layout_loc);
        noTaskLayout = findViewById(R.id.layout_no_task);
        c1Button = findViewById(R.id.ib_c1);
        c2Button = findViewById(R.id.ib_c2);
        c3Button = findViewById(R.id.ib_c3);
        c4Button = findViewById(R.id.ib_c4);

        cList.add(c1Button);
        cList.add(c2Button);
        cList.add(c3Button);
        cList.add(c4Button);

        c1Button.setSelected(true);

        // Exactly four, one per indicator button.
        for (int i = 0; i < 4; i++) {
            TaskFragment taskFragment = new TaskFragment(this);
            fragmentAllList.add(taskFragment);
        }

        fragmentAdapter = new TaskFragmentAdapter(this, fragmentList);
        viewPager2.setAdapter(fragmentAdapter);

        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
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

        // First tick after one second, then every five seconds until onDestroy cancels the timer.
        timer.schedule(task, 1000, 5000);
    }

    /**
     * Rebuilds the paged list from the database; it runs from onResume, so tasks added or removed
     * on another screen show when the user comes back.
     */
    private void updateFragment() {
        taskList.clear();
        List<ProbeTask> tasks = probeTaskDao.queryAll();
        // A null result is handled as an empty list.
        if (tasks != null) {
            this.taskList.addAll(tasks);
        }

        fragmentList.clear();
        if (taskList.size() > 0) {
            for (int i = 0; i < taskList.size(); i++) {
                ProbeTask task = taskList.get(i);
                TaskFragment taskFragment = fragmentAllList.get(i);
                taskFragment.setTask(task);
                fragmentList.add(taskFragment);
            }

            viewPager2.setVisibility(View.VISIBLE);
            locLayout.setVisibility(View.VISIBLE);
            noTaskLayout.setVisibility(View.GONE);

            // Example: with two tasks, buttons 0 and 1 stay visible and buttons 2 and 3 are
            // hidden.
            for (int i = 0; i < cList.size(); i++) {
                ImageButton ib = cList.get(i);
                if (i >= taskList.size()) {
                    ib.setVisibility(View.GONE);
                } else {
                    ib.setVisibility(View.VISIBLE);
                }

            }

            if (isFirst) {
                isFirst = false;
                // Example: launched with taskId 7 and tasks with ids 3, 7 and 9, the loop stops at
                // index 1 and opens the second page.
                if (taskId > 0) {
                    for (int i = 0; i < taskList.size(); i++) {
                        if (taskList.get(i).getId() == taskId) {
                            viewPager2.setCurrentItem(i);
                            break;
                        }
                    }
                }
            }
        } else {
            viewPager2.setVisibility(View.GONE);
            locLayout.setVisibility(View.GONE);
            noTaskLayout.setVisibility(View.VISIBLE);
        }
        // Passes the list the adapter already holds; what this call adds is the adapter's
        // notifyDataSetChanged.
        fragmentAdapter.updateList(fragmentList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("----1---onResume()");
        updateFragment();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the periodic refresh, so the timer thread no longer posts to the handler of a
        // finished activity.
        timer.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

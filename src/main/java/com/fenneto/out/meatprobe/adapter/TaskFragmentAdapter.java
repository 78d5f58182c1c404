/*
 * Feeds a ViewPager2 with TaskFragment instances the caller supplies, and lets the caller swap the
 * list and redraw the pages.
 */
package com.fenneto.out.meatprobe.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.fenneto.out.meatprobe.fragment.TaskFragment;

import java.util.List;

public class TaskFragmentAdapter extends FragmentStateAdapter {

    private List<TaskFragment> fragments;

    public TaskFragmentAdapter(@NonNull FragmentActivity fragmentActivity, List<TaskFragment> fragments) {
        super(fragmentActivity);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the caller's own instance instead of building one, so the pager shows fragments
        // the activity also keeps and refreshes.
        return fragments.get(position);
    }

    /**
     * Replaces the list reference and asks the pager to rebind every page.
     */
    public void updateList(List<TaskFragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}

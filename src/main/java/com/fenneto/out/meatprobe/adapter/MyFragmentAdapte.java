/*
 * Feeds a ViewPager2 from a fragment list supplied by the caller. The page count is the list size,
 * and page i is the list element at index i.
 */
package com.fenneto.out.meatprobe.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * Pages of a ViewPager2 taken from a fixed list of fragments.
 */
public class MyFragmentAdapte extends FragmentStateAdapter {

    /**
     * The list is stored as passed in, not copied. createFragment indexes it directly, so a
     * position outside 0..size-1 throws IndexOutOfBoundsException.
     */
    private final List<Fragment> fragments;

    public MyFragmentAdapte(@NonNull FragmentActivity fragmentActivity, List<Fragment> fragments) {
        super(fragmentActivity);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}

/*
 * Inflates the fragment_third layout without a parent view and returns it; the fragment keeps no
 * state and attaches no listeners or data.
 */
package com.fenneto.out.meatprobe.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.fenneto.out.meatprobe.R;

public class ThirdFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fragment_third, null);
    }
}

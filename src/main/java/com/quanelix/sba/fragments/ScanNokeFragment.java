/*
 * First Noke screen: inflates the instructions layout and wires its scan button to the host
 * activity's onScanStart(true). The host is captured when the fragment attaches.
 */
package com.quanelix.sba.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quanelix.sba.controller.interfaces.IFragmentCallBacks;
import com.quanelix.sba.databinding.FragmentScanNokeBinding;

/**
 * The start of the Noke flow: instructions and a scan button, which asks the host (an
 * IFragmentCallBacks) to start scanning.
 */
public class ScanNokeFragment extends Fragment {
    private IFragmentCallBacks iFragmentCallBacks;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The attaching context is cast, so a host activity that does not implement
        // IFragmentCallBacks makes attaching throw ClassCastException.
        iFragmentCallBacks = (IFragmentCallBacks) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentScanNokeBinding binding = FragmentScanNokeBinding.inflate(inflater, container, false);
        // onAttach runs before onCreateView, so the host reference is set by the time the button
        // can be tapped.
        binding.scanNokeBtn.setOnClickListener(v -> iFragmentCallBacks.onScanStart(true));
        return binding.getRoot();
    }
}

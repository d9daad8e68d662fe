/*
 * Shows an access-denied layout. While creating it, the fragment reaches into the host activity's
 * own views to reveal a cross button that finishes the activity when tapped.
 */
package com.quanelix.sba.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quanelix.sba.R;
import com.quanelix.sba.controller.interfaces.IFragmentCallBacks;

import java.util.Objects;

public class AccessDeniedFragment extends Fragment {
    private IFragmentCallBacks iFragmentCallBacks;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement IFragmentCallBacks, or this cast throws
        // ClassCastException during attach.
        iFragmentCallBacks = (IFragmentCallBacks) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_access_denied, container, false);

        // The button is searched for in the activity's layout, not in the fragment's inflated
        // view; requireNonNull throws if the fragment has no activity.
        ImageView ivNokeCrossBtn = Objects.requireNonNull(getActivity()).findViewById(R.id.iv_noke_cross_btn);
        // If the activity has no such button, findViewById returns null and these calls throw. The
        // catch only prints the trace, so the fragment still returns its view.
        try {
            ivNokeCrossBtn.setOnClickListener(v -> getActivity().finish());
            ivNokeCrossBtn.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

}

package com.quanelix.sba.fragments;

import androidx.fragment.app.Fragment;

import com.quanelix.sba.R;

/**
 * Shown when the unlock reply carries no commands for the lock; the host's cross button closes
 * the screen.
 */
public class NokeFailureFragment extends Fragment {
    public NokeFailureFragment() {
        super(R.layout.fragment_noke_failure);
    }
}

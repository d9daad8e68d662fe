package com.quanelix.sba.fragments;

import androidx.fragment.app.Fragment;

import com.quanelix.sba.R;

/**
 * Shown once the lock reports it is unlocked; the host's cross button closes the screen.
 */
public class NokeSuccessFragment extends Fragment {
    public NokeSuccessFragment() {
        super(R.layout.fragment_noke_success);
    }
}

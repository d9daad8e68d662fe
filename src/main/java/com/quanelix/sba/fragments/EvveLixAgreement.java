package com.quanelix.sba.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.quanelix.sba.R;
import com.quanelix.sba.databinding.EvveLixAgreementBinding;

/**
 * First screen of the EvveLix unlock: the end-user licence agreement. "I agree" goes on to the scan
 * screen; back leaves the flow.
 */
public class EvveLixAgreement extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EvveLixAgreementBinding binding = EvveLixAgreementBinding.inflate(inflater, container, false);
        binding.header.title.setText(getString(R.string.bluetooth_lock_header_text));
        binding.header.backBtn.setOnClickListener(v -> requireActivity().finish());
        binding.eulaWebview.loadUrl("file:///android_asset/eula.html");
        binding.btIAgree.setOnClickListener(v ->
                Navigation.findNavController(v).navigate(R.id.action_eula_to_scan_screen));
        return binding.getRoot();
    }
}

/*
 * Shows progress while connecting to a lock, with a rotating loader, a status text, unshackle and
 * unlock buttons, and a battery-depleted panel. onAttach takes the host as two callback
 * interfaces, and onCreateView inflates the layout. initialization then caches the views and
 * starts the rotation. The host drives the screen through the public update and visibility
 * methods, which touch cached views and so work only after onCreateView has run. Button taps go
 * back to the host through the callbacks.
 */
package com.quanelix.sba.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quanelix.sba.R;
import com.quanelix.sba.controller.interfaces.IBatteryDepletedCallback;
import com.quanelix.sba.controller.interfaces.IFragmentCallBacks;
import com.quanelix.sba.utils.Utility;

public class ConnectingNokeFragment extends Fragment implements View.OnClickListener {

    private IFragmentCallBacks iFragmentCallBacks;
    private IBatteryDepletedCallback iBatteryDepletedCallback;
    private TextView tvNoke, tvBatteryDepletedMessage;
    private LinearLayout llBatteryDepleted;
    private Button btnUnshackle, btnUnlock;
    private ImageView ivBatteryDepleted;
    private Button startScan;
    private ImageView imageView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Both casts need the host to implement both interfaces; otherwise ClassCastException is
        // thrown during attach.
        iFragmentCallBacks = (IFragmentCallBacks) context;
        iBatteryDepletedCallback = (IBatteryDepletedCallback) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_connecting_noke, container, false);
        initialization(rootView);
        return rootView;
    }

    private void initialization(View rootView) {
        imageView = rootView.findViewById(R.id.iv_connecting_loader);
        // The loader rotates from the moment the view is built until updateUI gets the disconnect
        // text or the battery panel is shown.
        Utility.getInstance().rotateImage(imageView);
        tvNoke = rootView.findViewById(R.id.tv_connecting_noke);
        btnUnshackle = rootView.findViewById(R.id.btn_unshackle);
        // Only these two buttons get this fragment as their click listener.
        btnUnshackle.setOnClickListener(this);
        btnUnlock = rootView.findViewById(R.id.btn_unlock);
        btnUnlock.setOnClickListener(this);
        llBatteryDepleted = rootView.findViewById(R.id.ll_battery_depleted);
        tvBatteryDepletedMessage = rootView.findViewById(R.id.battery_depleted_message);
        ivBatteryDepleted = rootView.findViewById(R.id.battery_depleted_icon);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_unshackle:
                iBatteryDepletedCallback.tapUnshackle();
                break;
            case R.id.btn_unlock:
                iBatteryDepletedCallback.tapUnlock();
                break;
            // Any other view routed here asks the host to start a scan, passing true.
            default:
                iFragmentCallBacks.onScanStart(true);
                break;
        }
    }

    public void updateUI(String message) {
        // The match ignores case, so a lowercase disconnect message also stops the loader. The
        // text is set on the status view either way.
        if (message.equalsIgnoreCase("Noke Disconnected")) {
            Utility.getInstance().stopRotation(imageView);
        }
        tvNoke.setText(message);
    }

    public void connectingNokeMessageVisibility(boolean visibility) {
        if (visibility) {
            tvNoke.setVisibility(View.VISIBLE);
        } else {
            tvNoke.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) directly, unlike the boolean
     * toggles.
     */
    public void unShackleButtonVisibility(int visibility) {
        btnUnshackle.setVisibility(visibility);
    }

    public void unlockButtonVisibility(int visibility) {
        btnUnlock.setVisibility(visibility);
    }

    public void batteryDepletedVisibility(boolean visibility) {
        // Showing the panel stops and hides the loader. Hiding the panel neither brings the loader
        // back nor restarts its rotation.
        if (visibility) {
            Utility.getInstance().stopRotation(imageView);
            imageView.setVisibility(View.GONE);
            llBatteryDepleted.setVisibility(View.VISIBLE);
        } else {
            llBatteryDepleted.setVisibility(View.GONE);
        }
    }

    public void batteryDepletedMessageVisibility(boolean visibility) {
        if (visibility) {
            tvBatteryDepletedMessage.setVisibility(View.VISIBLE);
        } else {
            tvBatteryDepletedMessage.setVisibility(View.GONE);
        }
    }

    public void batteryDepletedIconVisibility(boolean visibility) {
        if (visibility) {
            ivBatteryDepleted.setVisibility(View.VISIBLE);
        } else {
            ivBatteryDepleted.setVisibility(View.GONE);
        }
    }

    public void showBatteryDepletedGuideMessage() {
        // Joins two string resources with a newline. requireContext throws IllegalStateException
        // if the fragment is not attached.
        tvBatteryDepletedMessage.setText(requireContext().getResources().getString(R.string.noke_battery_depleted) + "\n" + requireContext().getResources().getString(R.string.see_user_guide_for_options));
    }
}

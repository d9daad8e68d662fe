package com.quanelix.sba.activity.mater_lock;

import android.os.Bundle;

import com.quanelix.sba.activity.BaseActivity;
import com.quanelix.sba.databinding.EvveLixMainContainerBinding;

/**
 * The EvveLix unlock flow, opened by a check-in whose reply is ML_ACCESS_REQUIRED. It hosts the nav graph
 * (agreement, then scan) of master_lock_main_container.
 */
public class EvveLixMain extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(EvveLixMainContainerBinding.inflate(getLayoutInflater()).getRoot());
    }
}

/*
 * Shows a static about page: the header title comes from resources, and a WebView loads an HTML
 * file bundled in the app's assets, whose file name is itself read from a string resource. The
 * header's back button finishes the activity.
 */
package com.quanelix.sba.activity;

import android.os.Bundle;
import android.view.View;

import com.quanelix.sba.R;
import com.quanelix.sba.databinding.ActivityAboutSbaCommunicationsBinding;

public class AboutSBACommunicationsActivity extends BaseActivity implements View.OnClickListener {
    private ActivityAboutSbaCommunicationsBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAboutSbaCommunicationsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initialize();
    }

    private void initialize() {
        binding.header.title.setText(R.string.about_sba_title);
        binding.webview.loadUrl("file:///android_asset/"+getString(R.string.about_aba));

        // Handle the back button event
        binding.header.backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, so clicks on any other id are
        // ignored.
        if (view.getId() == R.id.back_btn)
            finish();
    }
}

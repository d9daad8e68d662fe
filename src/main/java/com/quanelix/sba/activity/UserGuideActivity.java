package com.quanelix.sba.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;

import com.quanelix.sba.R;
import com.quanelix.sba.databinding.ActivityUserGuideBinding;

/**
 * The app's user guide, a page on the app's own site (beside its privacy policy).
 */
public class UserGuideActivity extends BaseActivity implements View.OnClickListener {
    private ActivityUserGuideBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityUserGuideBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.header.title.setText(R.string.sba_user_guide);
        binding.header.backBtn.setOnClickListener(this);
        binding.webView.getSettings().setJavaScriptEnabled(true);
        // Links of the guide open here rather than in a browser.
        binding.webView.setWebViewClient(new WebViewClient());
        binding.webView.loadUrl("https://www.sba-connect.example/user-guide");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn)
            finish();
    }
}

package com.quanelix.sba.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;

import com.quanelix.sba.R;
import com.quanelix.sba.databinding.ActivitySafetyBinding;

/**
 * The safety document, the same page the check-in agreement links to, in the phone's language
 * where one exists (English, Spanish, Portuguese).
 */
public class SafetyActivity extends BaseActivity implements View.OnClickListener {
    private ActivitySafetyBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySafetyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.header.title.setText(R.string.view_sba_safety_document);
        binding.header.backBtn.setOnClickListener(this);
        binding.webView.getSettings().setJavaScriptEnabled(true);
        // Links of the document open here rather than in a browser.
        binding.webView.setWebViewClient(new WebViewClient());
        binding.webView.loadUrl(CheckInActivity.safetyDocumentUrl());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn)
            finish();
    }
}

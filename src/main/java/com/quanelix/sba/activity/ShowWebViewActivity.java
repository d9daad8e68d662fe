/*
 * Shows a fixed website in a WebView with JavaScript, DOM storage and built-in zoom turned on,
 * fitting wide pages to the screen. A progress dialog opened before the load is closed by the
 * page-finished callback, and load errors are shown as toasts. Links followed inside the page load
 * in the same WebView instead of being handed to another app.
 */
package com.quanelix.sba.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.quanelix.sba.R;
import com.quanelix.sba.databinding.ActivityShowwebviewBinding;

public class ShowWebViewActivity extends BaseActivity implements View.OnClickListener{
    private ActivityShowwebviewBinding binding;
    /**
     * This instance field hides the static progressDialog in BaseActivity, so this dialog is
     * separate from showProgress and dismissDialog.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityShowwebviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initialize();
        startWebView();
    }

    private void initialize() {
        binding.header.backBtn.setOnClickListener(this);

        binding.webView.setWebChromeClient(new WebChromeClient());
    }

    private void startWebView() {
        WebSettings webSettings = binding.webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        binding.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        progressDialog = new ProgressDialog(ShowWebViewActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.visit_website_loading));
        // Only outside touches are blocked; back can still cancel the dialog, and that does not
        // stop the page load.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can fire more than once, so the isShowing check makes repeat
                // calls harmless.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This callback reports failed subresources as well as the main page, so one page
                // can produce several toasts.
                super.onReceivedError(view, request, error);
                Toast.makeText(ShowWebViewActivity.this, error.getDescription(), Toast.LENGTH_SHORT).show();
            }
        });

        binding.webView.loadUrl("https://www.company-site.example");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn)
            finish();
    }
}

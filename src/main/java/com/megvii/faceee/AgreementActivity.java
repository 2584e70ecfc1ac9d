/*
 * Loads the page named by the "url" extra into a WebView. Its plain WebViewClient keeps followed
 * links inside the same view. The refresh control's listener is given this activity.
 */
package com.megvii.faceee;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.faceee.listener.ClearCacheClickListener;

/**
 * Shows the agreement page given by the "url" extra.
 */
public class AgreementActivity extends AppCompatActivity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        webView = findViewById(R.id.wv_faceee_webview);
        findViewById(R.id.tv_facee_refresh).setOnClickListener(new ClearCacheClickListener(this));
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}

/*
 * Opens a URL taken from an intent extra inside an AgentWeb view added to the container layout,
 * with the toolbar's back icon finishing the activity. When the extra is missing or empty, nothing
 * is created and the container stays empty. The WebViewClient cancels any page load that reports
 * an SSL error, and the remaining callbacks add nothing beyond the defaults.
 */
package com.calvenia.gifmake.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.base.BaseActivity;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

import app.strings.StringDecryptor;

public class urlactivity extends BaseActivity {
    private Context context;
    private Toolbar toolbar;
    /**
     * Stays null when no URL was supplied.
     */
    AgentWeb agentWeb;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_url);
        context  = this;
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(StringDecryptor.decrypt("",""));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_pressed_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FrameLayout layout=(FrameLayout)findViewById(R.id.container);
        String url=getIntent().getStringExtra(StringDecryptor.decrypt("",""));
        // A null or empty URL skips AgentWeb setup entirely, leaving agentWeb null.
        if(url==null||url.equals("")){

        }else {
            // The -1, -1 layout params make the web view fill the container. Both clients are
            // instance field initializers, so they already exist when this runs.
            agentWeb= AgentWeb.with(this).setAgentWebParent(layout, new FrameLayout.LayoutParams(-1, -1)).useDefaultIndicator().setWebChromeClient(webChromeClient).setWebViewClient(webViewClient).setMainFrameErrorView(R.layout.error_page,-1).createAgentWeb().ready().go(url);
        }
        }

    @Override
    protected void initData() {

    }
    private WebViewClient webViewClient=new WebViewClient(){
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load instead of continuing past the certificate error, and the
            // main-frame error handling then applies.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Defers to AgentWeb's own handling, so links open in the same view.
            return super.shouldOverrideUrlLoading(view, request);
        }

    };
    private WebChromeClient webChromeClient=new WebChromeClient(){

        @Override
        public void onProgressChanged(WebView view, int newProgress) {



        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }
    };
}

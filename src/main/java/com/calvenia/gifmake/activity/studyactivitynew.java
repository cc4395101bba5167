/*
 * A minimal in-app browser that opens a fixed home page from StringConstants in an
 * AgentWeb-managed WebView, under a titled toolbar whose navigation icon closes the screen. Back,
 * forward and reload buttons act on the web view, and a toast explains when no history exists in
 * the requested direction. The key handler lets AgentWeb consume keys first, and onDestroy clears
 * the web cache and ends the AgentWeb lifecycle.
 */
package com.calvenia.gifmake.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.lannetro.koutulibrary.R;
import com.calvenia.gifmake.base.BaseActivity;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebViewClient;

import app.util.Logger;
import app.util.StringConstants;

import app.strings.StringDecryptor;

public class studyactivitynew extends BaseActivity implements View.OnClickListener {
    /**
     * Never reassigned, so this constant is always the page loaded at start.
     */
    private String homeUrl = StringConstants.studyHomeUrl;
    private FrameLayout webContainer;
    private AgentWeb agentWeb;
    private TextView backButton;
    private TextView forwardButton;
    private TextView reloadButton;
    private Toolbar toolbar;

    @Override
    protected void initData() {
    }

    /**
     * setContentView must run before the findViewById calls. agentWeb is only assigned in
     * initAgentWeb at the end, and onClick depends on it.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_studyactivitynew);
        this.backButton = (TextView) findViewById(R.id.btn_back);
        this.forwardButton = (TextView) findViewById(R.id.btn_forward);
        this.reloadButton = (TextView) findViewById(R.id.btn_reload);
        initToolbar();
        this.backButton.setOnClickListener(this);
        this.forwardButton.setOnClickListener(this);
        this.reloadButton.setOnClickListener(this);
        initAgentWeb();
    }

    private void initToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setTitle(getString(R.string.string2_17));
        this.toolbar.setTitleTextColor(-1);
        setSupportActionBar(this.toolbar);
        // The back icon is set explicitly; tapping it just finishes the activity.
        this.toolbar.setNavigationIcon(R.drawable.ic_back);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                studyactivitynew.this.finish();
            }
        });
    }

    protected void initAgentWeb() {
        this.webContainer = (FrameLayout) findViewById(R.id.web_content);
        // The WebView fills the container (-1 is MATCH_PARENT) and uses the webViewClient field,
        // which is already initialized because field initializers run at construction.
        this.agentWeb = AgentWeb.with(this).setAgentWebParent(this.webContainer, new FrameLayout.LayoutParams(-1, -1)).useDefaultIndicator().setWebViewClient(this.webViewClient).setMainFrameErrorView(R.layout.error_layout, -1).setSecurityType(AgentWeb.SecurityType.DEFAULT_CHECK).setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK).createAgentWeb().ready().go(this.homeUrl);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }

        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Pages with certificate errors are not loaded, and the user is not prompted.
            sslErrorHandler.cancel();
        }

        public void onPageFinished(WebView webView, String str) {
            super.onPageFinished(webView, str);
        }

        public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            Logger.logDebug(StringDecryptor.decrypt("" , ""));
        }
    };

    /**
     * Ids other than back, forward and reload fall through all branches and do nothing.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.btn_back) {
            if (id != R.id.btn_forward) {
                if (id == R.id.btn_reload) {
                    this.agentWeb.getWebCreator().getWebView().reload();
                }
            } else if (this.agentWeb.getWebCreator().getWebView().canGoForward()) {
                this.agentWeb.getWebCreator().getWebView().goForward();
            } else {
                Toast.makeText(this, R.string.forward_invalid, Toast.LENGTH_SHORT).show();
            }
        } else if (this.agentWeb.getWebCreator().getWebView().canGoBack()) {
            // Back goes through AgentWeb while forward and reload call the WebView directly.
            this.agentWeb.back();
        } else {
            Toast.makeText(this, R.string.back_invalid, Toast.LENGTH_SHORT).show();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        clearAgentWeb();
    }

    private void clearAgentWeb() {
        if (this.agentWeb != null) {
            this.agentWeb.clearWebCache();
            this.agentWeb.getWebLifeCycle().onDestroy();
        }
    }

    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // When agentWeb is null or declines the key, the default activity handling runs, so Back
        // finishes the screen once web history is exhausted.
        if (this.agentWeb == null || !this.agentWeb.handleKeyEvent(i, keyEvent)) {
            return super.onKeyDown(i, keyEvent);
        }
        return true;
    }
}

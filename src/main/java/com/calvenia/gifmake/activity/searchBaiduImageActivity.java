package com.calvenia.gifmake.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lannetro.koutulibrary.R;
import com.calvenia.gifmake.base.BaseActivity;
import com.calvenia.gifmake.dialog.UrlDownImageFragment;
import com.calvenia.gifmake.dialog.goEditUrlFragment;
import com.calvenia.gifmake.wxapi.ConfigStore;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebViewClient;

import app.util.Logger;
import app.util.StringConstants;
import app.util.PrefsHelper;

import app.strings.StringDecryptor;

import app.config.PermissionUtils;

import ads.AdBanner;

public class searchBaiduImageActivity extends BaseActivity implements View.OnClickListener {
    private String homeUrl = StringConstants.searchHomeUrl;
    private FrameLayout webContainer;
    private AgentWeb agentWeb;
    private TextView backButton;
    private TextView forwardButton;
    private TextView reloadButton;
    private TextView titleButton;
    private FloatingActionButton floatingButton;
    private UrlDownImageFragment urlDownFragment;
    private goEditUrlFragment editUrlFragment;
    private Context appContext;
    AdBanner tipOverlay;

    private Toolbar toolbar;
    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        this.appContext = this;
        setContentView(R.layout.activity_search_baidu_image);
        backButton = (TextView) findViewById(R.id.btn_back);
        forwardButton = (TextView) findViewById(R.id.btn_forward);
        reloadButton = (TextView) findViewById(R.id.btn_reload);
        titleButton = (TextView) findViewById(R.id.btn_title);
        floatingButton = (FloatingActionButton) findViewById(R.id.fab_main);
        homeUrl = PermissionUtils.getSearchUrl(this.appContext);

        initToolbar();
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        titleButton.setOnClickListener(this);
        floatingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showEditUrlDialog();
            }
        });

        initAgentWeb();
        if (PrefsHelper.getBoolean(appContext, StringDecryptor.decrypt("" , ""), true)) {
            showTipDialog();
        }
        showTipOverlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearAgentWeb();
        if(tipOverlay != null){
            tipOverlay.destroy();
        }
    }


    private void clearAgentWeb() {
        if (agentWeb != null) {
            agentWeb.clearWebCache();
            agentWeb.getWebLifeCycle().onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (agentWeb != null && agentWeb.handleKeyEvent(keyCode, keyEvent)) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    private void initToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setTitleTextColor(-1);
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                searchBaiduImageActivity.this.finish();
            }
        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_forward:
                if (this.agentWeb.getWebCreator().getWebView().canGoForward()) {
                    this.agentWeb.getWebCreator().getWebView().goForward();
                    return;
                } else {
                    Toast.makeText(this, R.string.forward_invalid, Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.btn_reload:
                this.agentWeb.getWebCreator().getWebView().reload();
                return;
            case R.id.btn_back:
                if (this.agentWeb.getWebCreator().getWebView().canGoBack()) {
                    this.agentWeb.back();
                    return;
                } else {
                    Toast.makeText(this, R.string.back_invalid, Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.btn_title:
                showTipDialog();
                return;
            default:
                return;
        }
    }


    protected void initAgentWeb() {
        this.webContainer = (FrameLayout) findViewById(R.id.web_content);
        this.agentWeb = AgentWeb.with(this).setAgentWebParent(this.webContainer, new FrameLayout.LayoutParams(-1, -1)).useDefaultIndicator().setWebViewClient(this.webViewClient).setMainFrameErrorView(R.layout.error_layout, -1).setSecurityType(AgentWeb.SecurityType.DEFAULT_CHECK).setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK).createAgentWeb().ready().go(this.homeUrl);
        this.agentWeb.getWebCreator().getWebView().setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                WebView.HitTestResult hitTestResult = searchBaiduImageActivity.this.agentWeb.getWebCreator().getWebView().getHitTestResult();
                if (hitTestResult.getType() == 5 || hitTestResult.getType() == 8) {
                    String extra = hitTestResult.getExtra();
                    searchBaiduImageActivity.this.showUrlDownDialog(extra, extra.substring(extra.lastIndexOf(StringDecryptor.decrypt("" , "")) + 1));
                }
                return true;
            }
        });
        //是否开启广告
        if (PermissionUtils.isAdEnabled(this.appContext) && !ConfigStore.isMembershipActive(this.appContext)) {
            // 不显示提示
        } else {
            android.widget.TextView textView = new android.widget.TextView(this.appContext);
            textView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            textView.setGravity(17);
            textView.setText(getString(R.string.ads_free_hint_community));
            textView.setTextSize(11);
            textView.setPadding(5, 5, 5, 5);
            textView.setTextColor(androidx.core.content.ContextCompat.getColor(this.appContext, com.just.agentweb.R.color.white));
            textView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this.appContext, R.color.ads_tip_bg));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
            layoutParams.gravity = 80;
            this.webContainer.addView(textView, layoutParams);
        }
    }


    private WebViewClient webViewClient = new WebViewClient() {
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }

        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            sslErrorHandler.cancel();
        }

        public void onPageFinished(WebView webView, String str) {
            super.onPageFinished(webView, str);
        }

        public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            Logger.logDebug(StringDecryptor.decrypt("" , ""));
        }
    };


    private void showUrlDownDialog(String downloadUrl, String fileName) {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag(StringDecryptor.decrypt("" , ""));
        if (findFragmentByTag != null) {
            Logger.logDebug(StringDecryptor.decrypt("" , ""));
            beginTransaction.remove(findFragmentByTag);
        }
        beginTransaction.addToBackStack((String) null);
        this.urlDownFragment = UrlDownImageFragment.newInstance(downloadUrl, fileName);
        this.urlDownFragment.show(getSupportFragmentManager(), StringDecryptor.decrypt("" , ""));
    }

    private void showEditUrlDialog() {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag(StringDecryptor.decrypt("" , ""));
        if (findFragmentByTag != null) {
            Logger.logDebug(StringDecryptor.decrypt("" , ""));
            beginTransaction.remove(findFragmentByTag);
        }
        beginTransaction.addToBackStack((String) null);
        this.editUrlFragment = goEditUrlFragment.newInstance(true);
        this.editUrlFragment.setListener(new com.calvenia.gifmake.dialog.UrlSelectListener() {
            @Override
            public void onUrlSelected(String str) {
                searchBaiduImageActivity.this.agentWeb.getUrlLoader().loadUrl(str);
            }
        });
        this.editUrlFragment.show(getSupportFragmentManager(), StringDecryptor.decrypt("" , ""));

    }

    private void showTipDialog() {
        View inflate = LayoutInflater.from(this.appContext).inflate(R.layout.dialog_goweb_tips, (ViewGroup) null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.appContext);
        builder.setTitle(R.string.notice_title);
        builder.setView(inflate);
        final AlertDialog create = builder.create();
        inflate.findViewById(R.id.btn_tips_confirm).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PrefsHelper.putBoolean2(searchBaiduImageActivity.this.appContext, StringDecryptor.decrypt("" , ""), false);
                create.dismiss();
            }
        });
        create.show();
    }

    private void showTipOverlay() {
        if (!ConfigStore.isMembershipActive(this.appContext)) {
            this.tipOverlay = new AdBanner(this, (ViewGroup) findViewById(R.id.bannerAdContainer));
            this.tipOverlay.load(true);
        }
    }

}

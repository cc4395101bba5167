package com.calvenia.gifmake.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import ads.AdBanner;
import app.config.PermissionUtils;
import app.strings.StringDecryptor;
import app.util.FrameRenderer;
import app.util.Logger;

import com.calvenia.gifmake.App;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.wxapi.ConfigStore;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

public class NetworkImageFragment extends DialogFragment implements View.OnClickListener {

    public String tag = StringDecryptor.decrypt("", "");
    private View rootView;
    private AgentWeb agentWeb;
    private FrameLayout webContainer;
    private TextView backButton, forwardButton, reloadButton, titleButton;
    private FloatingActionButton editFab;
    private OnImageSelectedListener listener;
    private String homeUrl = FrameRenderer.defaultUrl;
    AdBanner tipBanner;
    private Activity activity;
    private NetWorkImageDownFragment downloadFragment;
    private goEditUrlFragment editUrlFragment;

    public interface OnImageSelectedListener {
        void onImageSelected(String imagePath);
    }

    private void destroyWeb() {
        agentWeb.clearWebCache();
        agentWeb.getWebLifeCycle().onDestroy();
    }

    public static NetworkImageFragment newInstance() {
        Bundle bundle = new Bundle();
        NetworkImageFragment fragment = new NetworkImageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(OnImageSelectedListener listener) {
        this.listener = listener;
    }

    protected void initWebView() {
        webContainer = (FrameLayout) rootView.findViewById(R.id.rl_web_layout);
        agentWeb = AgentWeb.with(activity)
                .setAgentWebParent(webContainer, new FrameLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setWebViewClient(webViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.DEFAULT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .createAgentWeb()
                .ready()
                .go(homeUrl);

        agentWeb.getWebCreator().getWebView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = agentWeb.getWebCreator().getWebView().getHitTestResult();
                
                // 5 = IMAGE_TYPE, 8 = SRC_IMAGE_ANCHOR_TYPE
                if (result.getType() == 5 || result.getType() == 8) {
                    String imageUrl = result.getExtra();
                    String fileName = imageUrl.substring(imageUrl.lastIndexOf(StringDecryptor.decrypt("", "")) + 1);
                    showDownloadDialog(imageUrl, fileName);
                }
                return true;
            }
        });

        if (!PermissionUtils.isWebTipFlagSet(activity) || ConfigStore.isMembershipActive(activity)) {
            TextView tipView = new TextView(activity);
            tipView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            tipView.setGravity(Gravity.CENTER);
            tipView.setText(this.getString(2131821416));
            tipView.setTextSize(11.0f);
            tipView.setPadding(5, 5, 5, 5);
            tipView.setTextColor(ContextCompat.getColor(activity, com.just.agentweb.R.color.white));
            tipView.setBackgroundColor(ContextCompat.getColor(activity, R.color.share_gray));
            FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(-1, -2);
            tipParams.gravity = Gravity.BOTTOM;
            webContainer.addView(tipView, tipParams);
        }
        
        showTipIfNeeded();
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            Logger.logDebug(StringDecryptor.decrypt("", "") + progress);
            if (progress == 100) {
                Logger.logDebug(StringDecryptor.decrypt("", "")+ view.getUrl());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_NoTitleBar);
        this.activity = getActivity();
        tag = getTag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().setCanceledOnTouchOutside(true);
        
        getDialog().getWindow().setLayout(
            (int)(App.getInstance().getScreenWidth() * 0.9),
            (int)(App.getInstance().getScreenHeight() * 0.9)
        );
        
        rootView = inflater.inflate(R.layout.dialog_web_layout, null);
        backButton = (TextView) rootView.findViewById(R.id.btn_left);
        forwardButton = (TextView) rootView.findViewById(R.id.btn_right);
        reloadButton = (TextView) rootView.findViewById(R.id.btn_bottom);
        titleButton = (TextView) rootView.findViewById(com.lannetro.koutulibrary.R.id.btn_title);
        editFab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        titleButton.setOnClickListener(this);
        editFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditUrlDialog();
            }
        });
        
        homeUrl = PermissionUtils.getHomeUrl(activity);
        initWebView();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                if (agentWeb.getWebCreator().getWebView().canGoBack()) {
                    agentWeb.back();
                } else {
                    Toast.makeText(activity, 2131821402, Toast.LENGTH_SHORT).show();
                }
                break;
                
            case R.id.btn_right:
                if (agentWeb.getWebCreator().getWebView().canGoForward()) {
                    agentWeb.getWebCreator().getWebView().goForward();
                } else {
                    Toast.makeText(activity, 2131821403, Toast.LENGTH_SHORT).show();
                }
                break;
                
            case R.id.btn_bottom:
                agentWeb.getWebCreator().getWebView().reload();
                break;
                
            case com.lannetro.koutulibrary.R.id.btn_title:
                showTitleDialog();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyWeb();
    }

    private void showDownloadDialog(String imageUrl, String title) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment existing = getFragmentManager().findFragmentByTag(StringDecryptor.decrypt("", ""));
        
        if (existing != null) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            transaction.remove(existing);
        }
        
        transaction.addToBackStack(null);
        downloadFragment = NetWorkImageDownFragment.newInstance(imageUrl, title);
        downloadFragment.setOnImageReadyListener(new NetWorkImageDownFragment.OnImageReadyListener() {
            @Override
            public void onImageReady(String imagePath) {
                if (listener != null) {
                    if (downloadFragment != null && downloadFragment.isAdded()) {
                        downloadFragment.dismiss();
                    } else {
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                    }
                    
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    listener.onImageSelected(imagePath);
                    dismiss();
                }
            }
        });
        downloadFragment.show(getFragmentManager(), StringDecryptor.decrypt("", ""));
    }

    private void showEditUrlDialog() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment existing = getFragmentManager().findFragmentByTag(StringDecryptor.decrypt("", ""));
        
        if (existing != null) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            transaction.remove(existing);
        }
        
        transaction.addToBackStack(null);
        editUrlFragment = goEditUrlFragment.newInstance(false);
        editUrlFragment.setListener(new com.calvenia.gifmake.dialog.UrlSelectListener() {
            @Override
            public void onUrlSelected(String url) {
                agentWeb.getUrlLoader().loadUrl(url);
            }
        });
        editUrlFragment.show(getFragmentManager(), StringDecryptor.decrypt("", ""));
    }

    private void showTitleDialog() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.url_info, null, false);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(R.string.abo_list);
        dialogBuilder.setView(contentView);
        AlertDialog dialog = dialogBuilder.create();
        
        contentView.findViewById(R.id.iknow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        dialog.show();
    }

    private void showTipIfNeeded() {
        if (!ConfigStore.isMembershipActive(activity)) {
            tipBanner = new AdBanner(activity, (ViewGroup) rootView.findViewById(R.id.direct_message_right_floor));
            tipBanner.load(false);
        }
    }
}

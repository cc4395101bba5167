/*
 * Shows a web page inside a dialog that takes 80% of the screen width and 70% of its height.
 * onCreate reads the URL from the arguments, and onCreateView inflates the layout, binds the
 * buttons and then builds an AgentWeb in the layout's container to load that URL. Back closes the
 * dialog and refresh reloads the original URL. The overridden dismiss clears the web cache and
 * destroys the web lifecycle. The WebViewClient cancels every SSL error, so a page with a
 * certificate problem does not load.
 */
package com.calvenia.gifmake.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.calvenia.gifmake.App;
import com.calvenia.gifmake.R;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebViewClient;

import app.strings.StringDecryptor;
import app.util.Logger;

public class pingtaisizedialog extends DialogFragment {
    private View    rootView;
    /**
     * Refresh loads this field again, not whatever page the user has since moved to.
     */
    public String url;


    private void bindButtons(){
        rootView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // agentWeb stays null until initAgentWeb has run.
                if(agentWeb != null){
                    agentWeb.getWebCreator().getWebView().loadUrl(url);
                }
            }
        });
    }

    private AppCompatActivity activity;

    /**
     * Bundle key shared by newInstance and onCreate.
     */
    public static String urlArgKey = StringDecryptor.decrypt("", "");
    public static pingtaisizedialog newInstance(String url){
        Bundle bundle = new Bundle();
        bundle.putString(urlArgKey,url);
        pingtaisizedialog fragment = new pingtaisizedialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    AgentWeb agentWeb;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL,android.R.style.Theme_Material);
        activity = (AppCompatActivity) getActivity();
        // This needs the arguments from newInstance; without them getArguments returns null and
        // this line throws.
        url = getArguments().getString(urlArgKey);
    }

    /**
     * Needs rootView already inflated and the activity from onCreate. The two -1 layout values are
     * MATCH_PARENT, so the web view fills the container.
     */
    protected void initAgentWeb() {
        webContainer = rootView.findViewById(R.id.ll_webcontaner);
        agentWeb = AgentWeb.with(activity)
                .setAgentWebParent(webContainer, new FrameLayout.LayoutParams(-1, -1))//传入AgentWeb的父控件。
                .useDefaultIndicator()
                .setWebViewClient(webViewClient)
                .setMainFrameErrorView(R.layout.error_frame_view,-1)//参数1是错误显示的布局，参数2点击刷新控件ID -1表示点击整个布局都刷新
                .setSecurityType(AgentWeb.SecurityType.DEFAULT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .createAgentWeb()//创建AgentWeb。
                .ready()
                .go(url);     //WebView载入该url地址的页面并显示。
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Logger.logDebug(StringDecryptor.decrypt("", ""));
        if(agentWeb != null){
            agentWeb.clearWebCache();
            agentWeb.getWebLifeCycle().onDestroy();
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load on any SSL error.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };



    FrameLayout webContainer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is requested before the view is returned and attached to the window.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(com.just.agentweb.R.color.white)));
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().setCanceledOnTouchOutside(true);
        // Example: a 1080 × 2340 screen gives a 864 × 1638 dialog.
        dialogWidth = (int) (App.getInstance().getScreenWidth()*0.8);
        dialogHeight = (int)(App.getInstance().getScreenHeight()*0.7);
        getDialog().getWindow().setLayout(dialogWidth,dialogHeight);
        rootView = inflater.inflate(R.layout.dialog_new_subject,null);

        // Both calls use rootView, so they must follow the inflate. The buttons are bound before
        // the web view starts loading.
        bindButtons();
        initAgentWeb();
        return rootView;
    }
    int dialogHeight;
    int dialogWidth;


}

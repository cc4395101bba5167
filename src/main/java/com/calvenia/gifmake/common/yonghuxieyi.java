/*
 * Full-screen popup that shows a web page in an AgentWeb view below a toolbar. onCreate sets up
 * the toolbar, whose navigation button dismisses the popup, and then builds AgentWeb inside the
 * container and loads url. url is read only when onCreate runs, so it has to hold the address
 * before the popup is first shown.
 */
package com.calvenia.gifmake.common;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.lxj.xpopup.impl.FullScreenPopupView;

public class yonghuxieyi extends FullScreenPopupView {

    /**
     * The activity is kept because AgentWeb.with is given it rather than the popup's own context.
     */
    protected yonghuxieyi(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    AgentWeb agentWeb;
    FrameLayout webContainer;

    Activity activity;
    String url;

    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;

    private void initToolbar(){
        Toolbar toolbar = (Toolbar)findViewById(2131297435);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    protected void initWebView(){

        webContainer = findViewById(2131296944);

        // The layout params -1, -1 are MATCH_PARENT in both directions, so the web view fills the
        // container, and ready().go(url) starts loading at once.
        agentWeb = AgentWeb.with(activity)
                .setAgentWebParent(webContainer, new FrameLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setWebChromeClient(webChromeClient)
                .setWebViewClient(webViewClient)
                .setMainFrameErrorView(2131493245, -1)
                .setSecurityType(AgentWeb.SecurityType.DEFAULT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .createAgentWeb()
                .ready()
                .go(url);
    }

    @Override
    protected int getImplLayoutId() {
        return 2131493243;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The toolbar and web view are looked up after super.onCreate, once the layout from
        // getImplLayoutId is in place.
        initToolbar();
        initWebView();
    }

    @Override
    protected void onShow() {
        super.onShow();
    }
}

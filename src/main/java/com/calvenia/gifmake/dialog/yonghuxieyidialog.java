/*
 * Shows a web page inside a near-full-screen dialog fragment. newInstance stores the address in
 * the argument bundle, onCreate reads it back, and onCreateView sizes the window, installs the
 * layout's toolbar as the host activity's action bar and hands the address to an AgentWeb instance
 * that loads it into the layout's web container. The toolbar's navigation button closes the dialog
 * and a second button reloads the same address. dismiss closes the window first, then clears the
 * web cache and tears down the web view's lifecycle.
 */
package com.calvenia.gifmake.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.calvenia.gifmake.App;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.R;
import com.just.agentweb.WebViewClient;
import app.strings.StringDecryptor;
import app.util.Logger;

/**
 * Dialog that displays the user agreement web page.
 */
public class yonghuxieyidialog extends DialogFragment {

    /**
     * Bundle key that both newInstance and onCreate read from this one field, so the writer and
     * the reader of the address always use the same key.
     */
    public static String ARG_URL = StringDecryptor.decrypt("", "");
    private AppCompatActivity mActivity;
    AgentWeb agentWeb;
    int dialogHeight;
    int dialogWidth;
    FrameLayout etuProgress;
    private View rootView;
    public String url;
    /**
     * Page callbacks for the web view: page starts are logged, while the finish and navigation
     * hooks keep the library's default behaviour.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String str) {
            super.onPageFinished(webView, str);
        }

        @Override
        public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Every certificate error cancels the request instead of proceeding, so the page is
            // not loaded over that connection.
            sslErrorHandler.cancel();
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Style 0 is DialogFragment.STYLE_NORMAL, so the dialog keeps a normal frame and takes the
        // Material theme.
        setStyle(0, android.R.style.Theme_Material);
        // The cast requires the host to be an AppCompatActivity; initToolbar relies on it to
        // install the toolbar as the support action bar.
        this.mActivity = (AppCompatActivity) getActivity();
        // getArguments() is null unless the fragment was given an arguments bundle, as newInstance
        // does, so creating it any other way fails here.
        this.url = getArguments().getString(ARG_URL);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Feature 1 is Window.FEATURE_NO_TITLE; it has to be requested before the dialog's content
        // is set, which is why it comes first.
        getDialog().requestWindowFeature(1);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        // Gravity 17 centres the window on the screen.
        getDialog().getWindow().setGravity(17);
        getDialog().setCanceledOnTouchOutside(true);
        // The window takes 90% of each screen dimension, truncated; for example, a 1080 x 2340
        // screen gives 972 x 2106.
        this.dialogWidth = (int) (App.getInstance().getScreenWidth() * 0.9d);
        this.dialogHeight = (int) (App.getInstance().getScreenHeight() * 0.9d);
        getDialog().getWindow().setLayout(this.dialogWidth, this.dialogHeight);
        this.rootView = layoutInflater.inflate(com.calvenia.gifmake.R.layout.dialogyonghuxieyi, null);
        // Both helpers look up views inside rootView, so they must run after it is inflated.
        initToolbar();
        initAgentWeb();
        return this.rootView;
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) this.rootView.findViewById(com.calvenia.gifmake.R.id.toolbarxieyi);
        // -1 is opaque white as an ARGB int.
        toolbar.setTitleTextColor(-1);
        this.mActivity.setSupportActionBar(toolbar);
        if (this.mActivity.getSupportActionBar() != null) {
            this.mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yonghuxieyidialog.this.dismiss();
            }
        });
        // Reload reuses the url read in onCreate; the null check covers a click before
        // initAgentWeb has built the web view.
        this.rootView.findViewById(com.calvenia.gifmake.R.id.chongxinjiazai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AgentWeb agentWeb = yonghuxieyidialog.this.agentWeb;
                if (agentWeb != null) {
                    agentWeb.getWebCreator().getWebView().loadUrl(yonghuxieyidialog.this.url);
                }
            }
        });
    }

    /**
     * The address goes into the arguments bundle, so it is restored with the fragment and read
     * back in onCreate.
     */
    public static yonghuxieyidialog newInstance(String str) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_URL, str);
        yonghuxieyidialog yonghuxieyidialogVar = new yonghuxieyidialog();
        yonghuxieyidialogVar.setArguments(bundle);
        return yonghuxieyidialogVar;
    }

    protected void initAgentWeb() {
        FrameLayout frameLayout = (FrameLayout) this.rootView.findViewById(com.calvenia.gifmake.R.id.webcontainer);
        this.etuProgress = frameLayout;
        // The web view fills the container (-1 is MATCH_PARENT for both sides), shows the
        // library's default progress indicator, routes page events through webViewClient, shows
        // the given layout when the main frame fails to load, asks before opening other pages, and
        // starts loading url at once.
        this.agentWeb = AgentWeb.with(this.mActivity).setAgentWebParent(frameLayout, new FrameLayout.LayoutParams(-1, -1)).useDefaultIndicator().setWebViewClient(this.webViewClient).setMainFrameErrorView(com.calvenia.gifmake.R.layout.dialogwangluoxid, -1).setSecurityType(AgentWeb.SecurityType.DEFAULT_CHECK).setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK).createAgentWeb().ready().go(this.url);
    }

    @Override
    public void dismiss() {
        // agentWeb is still null if the dialog is dismissed before onCreateView ran, hence the
        // check; otherwise the cache is cleared and the web view destroyed after the window
        // closes.
        super.dismiss();
        Logger.logDebug(StringDecryptor.decrypt("", ""));
        AgentWeb agentWeb = this.agentWeb;
        if (agentWeb != null) {
            agentWeb.clearWebCache();
            this.agentWeb.getWebLifeCycle().onDestroy();
        }
    }
}

// Stands in for com.just.agentweb.DefaultWebClient of the AgentWeb library (not served): the client
// AgentWeb installs on its WebView. It passes page events on to the app's WebViewClient, shows the
// main-frame error view when the page fails, and hands links that no web page can show (another app's
// scheme) to the system, asking the user first (OpenOtherPageWays.ASK) or not at all when no way is set.
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class DefaultWebClient extends android.webkit.WebViewClient {

    public enum OpenOtherPageWays {
        ASK
    }

    private final Activity activity;
    private final android.webkit.WebViewClient delegate;
    private final OpenOtherPageWays ways;
    private final AgentWeb agentWeb;

    DefaultWebClient(Activity activity, android.webkit.WebViewClient delegate, OpenOtherPageWays ways, AgentWeb agentWeb) {
        this.activity = activity;
        this.delegate = delegate != null ? delegate : new android.webkit.WebViewClient();
        this.ways = ways;
        this.agentWeb = agentWeb;
    }

    private static boolean isWebScheme(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null) return true;
        switch (scheme.toLowerCase()) {
            case "http":
            case "https":
            case "about":
            case "data":
            case "file":
            case "javascript":
            case "blob":
                return true;
            default:
                return false;
        }
    }

    /** True when the link leaves the WebView (opened by another app, or refused). */
    private boolean openOtherApp(final Uri uri) {
        if (isWebScheme(uri)) return false;
        if (ways == OpenOtherPageWays.ASK && !activity.isFinishing()) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            new AlertDialog.Builder(activity)
                    .setMessage(uri.toString())
                    .setPositiveButton(android.R.string.ok, (d, w) -> {
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException ignored) {
                            // no app takes this link
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (openOtherApp(request.getUrl())) return true;
        return delegate.shouldOverrideUrlLoading(view, request);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (openOtherApp(Uri.parse(url))) return true;
        return delegate.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        delegate.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        delegate.onPageFinished(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        delegate.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) agentWeb.showErrorView();
        delegate.onReceivedError(view, request, error);
    }
}

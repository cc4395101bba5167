/*
 * Shows a web page in a WebView, picking one of three addresses based on an intent extra and a
 * membership check. Links starting with one prefix are handed to an external activity started for
 * a result, and when any result for that request code comes back, this activity finishes. The page
 * loads only after a check that a certain package is installed. If that package is missing, a
 * dialog offers to close or to load the page anyway.
 */
package com.calvenia.gifmake.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.ThemeStyleHelper;

import app.strings.StringDecryptor;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.wxapi.ConfigStore;

public class tuxiaocaoactivity extends AppCompatActivity {

    String url;

    /**
     * Only compared in onActivityResult, to recognise the return from the activity launched for a
     * link.
     */
    int requestCode=4521;
    /**
     * getPackageInfo throws NameNotFoundException when the package is absent. That is the only
     * exception caught, and it maps to false.
     */
    public boolean isPackageInstalled(Context c) {
        PackageManager pm = c.getPackageManager();
        try {
            pm.getPackageInfo(StringDecryptor.decrypt("",""), PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the launched activity ends this screen as well.
        if(requestCode==this.requestCode){
            finish();
        }
    }
    /**
     * Public so that callers can set the flag in the intent that starts this activity.
     */
    public static final String extraKey=StringDecryptor.decrypt("","");
    /**
     * Stays false when there are no extras. Bundle.getBoolean also returns false when the key is
     * absent.
     */
    boolean loadLocal=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so that it applies to the inflated views.
        setTheme(ThemeStyleHelper.getThemeStyle(this));

        if(getIntent()!=null){
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                loadLocal = bundle.getBoolean(extraKey);
            }
        }

        setContentView(R.layout.activity_tuxiaocao);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.jiucaoheitucliper));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView=(WebView)findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The local address wins when the flag is set. Otherwise an active membership replaces the
        // default address.
        if(loadLocal) {
            url = StringDecryptor.decrypt("","");
        }else{
            url=StringDecryptor.decrypt("","");
            if(ConfigStore.isMembershipActive(this)){
                url=StringDecryptor.decrypt("","");
            }
        }
        // Null URLs go back to the WebView. URLs with the prefix become an intent with fixed
        // flags, started for result. If launching throws, false lets the WebView try the URL
        // itself. Every other URL loads in this same WebView.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                if(url==null){return false;}
                try {
                    if (url.startsWith(StringDecryptor.decrypt("",""))) {
                        Intent intent = new Intent(StringDecryptor.decrypt("",""), Uri.parse(url));
                        intent.addFlags(335544320);
                        startActivityForResult(intent,requestCode);
                        return true;
                    }
                } catch (Exception e) { return false; }

                view.loadUrl(url);
                return true;
            }
        });
        // Loading waits for the package check. The dialog's positive button finishes the screen,
        // while the negative one loads anyway. Cancelling the dialog with Back does neither, so
        // the page stays empty.
        if(isPackageInstalled(this)){
            webView.loadUrl(url);
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(StringDecryptor.decrypt("","")).setCancelable(true).setPositiveButton(StringDecryptor.decrypt("",""), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    finish();
                }
            }).setNegativeButton(StringDecryptor.decrypt("",""), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    webView.loadUrl(url);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

    }
}

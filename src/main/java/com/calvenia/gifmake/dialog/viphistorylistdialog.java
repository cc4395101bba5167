/*
 * Full-theme dialog fragment that fetches an HTML page over HTTP with OkGo and shows it in a
 * TextView, under a toolbar that closes the dialog. newInstance stores a content id in the
 * arguments under argKey; onCreate reads it back together with the host activity; onCreateView
 * sizes the window to 90 percent of the screen, inflates the layout, installs the toolbar and
 * starts loadHistory. In the request callbacks, convertResponse turns the raw response into a
 * String and onSuccess renders it as HTML or shows a fallback text. An empty content id skips the
 * request and leaves only the title text filled.
 */
package com.calvenia.gifmake.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.calvenia.gifmake.App;
import com.calvenia.gifmake.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import app.config.PermissionUtils;
import app.strings.StringDecryptor;
import app.util.Logger;

/**
 * Dialog displaying the user's VIP history rendered from remote HTML.
 */
public class viphistorylistdialog extends DialogFragment {
    /**
     * Cast from getActivity in onCreate, so the host must be an AppCompatActivity.
     */
    private AppCompatActivity activity;
    private View rootView;
    /**
     * Sent as one request parameter; an empty value stops loadHistory before any request.
     */
    public String contentId;
    /**
     * Bundle key shared by newInstance, which writes the id, and onCreate, which reads it.
     */
    public static String argKey = StringDecryptor.decrypt("", "");
    int dialogWidth;
    int dialogHeight;

    /**
     * Makes the dialog's toolbar the host activity's support action bar and lets its navigation
     * icon dismiss the dialog; rootView must already be inflated.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Passing the id through arguments lets it survive fragment recreation, which a field set from
     * outside would not.
     */
    public static viphistorylistdialog newInstance(String contentIdKey) {
        Bundle args = new Bundle();
        args.putString(argKey, contentIdKey);
        viphistorylistdialog fragment = new viphistorylistdialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NORMAL with the full Material theme gives the dialog a regular themed window
        // instead of a compact frame.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material);
        this.activity = (AppCompatActivity) getActivity();
        // Requires creation through newInstance, which is what sets the arguments bundle.
        this.contentId = getArguments().getString(argKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A window feature must be requested before content is set, which is why it comes before
        // inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(com.just.agentweb.R.color.white)));
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().setCanceledOnTouchOutside(true);
        // Both sides are 90 percent of the screen, for example 1080 x 2400 px becomes 972 x 2160
        // px.
        dialogWidth = (int) (App.getInstance().getScreenWidth() * 0.9);
        dialogHeight = (int) (App.getInstance().getScreenHeight() * 0.9);
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        // Inflated with no parent, so the size comes from the window layout set above rather than
        // the XML root.
        rootView = inflater.inflate(R.layout.dialog_viphistoryinfo, null);
        setupToolbar();
        // Runs after setupToolbar because both read views from the freshly inflated rootView.
        loadHistory();
        return rootView;
    }

    private void loadHistory() {
        TextView infoText = (TextView) rootView.findViewById(R.id.centerTextView);
        // The title is filled before the empty-id check, so it appears even when no request is
        // sent.
        infoText.setText(PermissionUtils.getTitleText(this.activity));

        final TextView contentTv = (TextView) rootView.findViewById(R.id.content);
        if (contentId.equals("")) {
            return;
        }
        String url = StringDecryptor.decrypt("", "");
        HttpParams saveConyjParams = new HttpParams();
        saveConyjParams.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), new boolean[0]);
        saveConyjParams.put(StringDecryptor.decrypt("", ""), contentId, new boolean[0]);
        saveConyjParams.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), new boolean[0]);
        // The tag lets OkGo cancel this request by tag; the parameters built above are attached to
        // the same GET.
        GetRequest request = (GetRequest) ((GetRequest) OkGo.get(url).tag(StringDecryptor.decrypt("", ""))).params(saveConyjParams);
        // With NO_CACHE every call goes to the network; onCacheSuccess only logs.
        request.cacheMode(CacheMode.NO_CACHE).execute(new AbsCallback<String>() {
            @Override
            public void onCacheSuccess(Response<String> response) {
                super.onCacheSuccess(response);
                Logger.logDebug(StringDecryptor.decrypt("", ""));
            }

            @Override
            public void onSuccess(Response<String> response) {
                // An empty body and one StringDecryptor sentinel value both lead to the fallback
                // text instead of HTML.
                if (!response.body().equals("") && !response.body().equals(StringDecryptor.decrypt("", ""))) {
                    // Html.fromHtml turns the markup into styled spans that the TextView can show.
                    Spanned decodeText = Html.fromHtml(response.body());
                    contentTv.setText(decodeText);
                } else {
                    contentTv.setText(StringDecryptor.decrypt("", ""));
                }
            }

            @Override
            public String convertResponse(okhttp3.Response response) throws Throwable {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                if (response.body() != null) {
                    return response.body().string();
                } else {
                    return StringDecryptor.decrypt("", "");
                }
            }
        });
    }
}

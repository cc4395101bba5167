/*
 * Shows agreement text in a near-full-screen dialog fragment that uses a text view instead of a
 * web view. onCreate reads a string from the argument bundle. onCreateView sizes and centres the
 * window, installs the layout's toolbar as the host activity's action bar, and looks up the text
 * view. The toolbar's navigation button closes the dialog.
 */
package com.calvenia.gifmake.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.calvenia.gifmake.App;
import com.just.agentweb.R;
import app.strings.StringDecryptor;

/**
 * Variant of {@link yonghuxieyidialog} that uses a text view instead of a web view.
 */
public class yonghuxieyidialogNew extends DialogFragment {

    /**
     * Argument bundle key read in onCreate; whoever creates this fragment must store the string
     * under this same key.
     */
    public static String ARG_URL = StringDecryptor.decrypt("", "");
    private AppCompatActivity mActivity;
    int dialogHeight;
    int dialogWidth;
    private View rootView;
    public String url;
    TextView titleView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(0, android.R.style.Theme_Material);
        // The host must be an AppCompatActivity, or this cast throws; initToolbar depends on it.
        this.mActivity = (AppCompatActivity) getActivity();
        // getArguments() must not be null here, so the fragment has to be given an arguments
        // bundle before it is shown.
        this.url = getArguments().getString(ARG_URL);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Same window setup as the web variant: no title (feature 1), white background, centred
        // (gravity 17), and closable by touching outside.
        getDialog().requestWindowFeature(1);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        getDialog().getWindow().setGravity(17);
        getDialog().setCanceledOnTouchOutside(true);
        // The window is slightly wider than the web variant's: 95% of the screen width and 90% of
        // its height, so 1080 x 2340 becomes 1026 x 2106.
        this.dialogWidth = (int) (App.getInstance().getScreenWidth() * 0.95d);
        this.dialogHeight = (int) (App.getInstance().getScreenHeight() * 0.9d);
        getDialog().getWindow().setLayout(this.dialogWidth, this.dialogHeight);
        this.rootView = layoutInflater.inflate(com.calvenia.gifmake.R.layout.dialogyonghuxieyinew, null);
        initToolbar();
        initViews();
        return this.rootView;
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) this.rootView.findViewById(com.calvenia.gifmake.R.id.toolbarxieyi);
        toolbar.setTitleTextColor(-1);
        this.mActivity.setSupportActionBar(toolbar);
        if (this.mActivity.getSupportActionBar() != null) {
            this.mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yonghuxieyidialogNew.this.dismiss();
            }
        });
    }

    protected void initViews() {
        // Only looks up the text view; nothing is set on it here, so its content is whatever the
        // inflated layout holds.
        this.titleView = (TextView) this.rootView.findViewById(com.calvenia.gifmake.R.id.text);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}

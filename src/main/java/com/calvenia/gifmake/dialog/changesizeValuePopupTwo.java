package com.calvenia.gifmake.dialog;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.config.PermissionUtils;
import app.strings.StringDecryptor;

public class changesizeValuePopupTwo extends com.lxj.xpopup.core.CenterPopupView {
    EditText widthEdit;
    EditText heightEdit;

    public interface SizeChangeCallback {
        void onSizeChanged(int width, int height);
        void onDismissed();
    }

    private Activity activity;
    private com.calvenia.gifmake.dialog.SizeChangeCallback listener;

    public changesizeValuePopupTwo(@androidx.annotation.NonNull Activity context, com.calvenia.gifmake.dialog.SizeChangeCallback listener) {
        super(context);
        this.activity = context;
        this.listener = listener;
    }

    private int[] getwidthheight() {
        int w, h;
        String widthStr = widthEdit.getText().toString().trim();
        String heightStr = heightEdit.getText().toString().trim();
        w = widthStr.equals("") ? 0 : Integer.parseInt(widthStr);
        h = heightStr.equals("") ? 0 : Integer.parseInt(heightStr);
        return new int[]{w, h};
    }

    protected void hideKeyboard() {
        InputMethodManager im = (InputMethodManager) activity.getSystemService(StringDecryptor.decrypt("", ""));
        android.view.View v = activity.getWindow().peekDecorView();
        if (v != null) {
            im.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return com.calvenia.gifmake.R.layout.changesize_value_pop_two;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        widthEdit = findViewById(com.calvenia.gifmake.R.id.edit_width);
        heightEdit = findViewById(com.calvenia.gifmake.R.id.edit_height);
        TextView cancelBtn = findViewById(com.calvenia.gifmake.R.id.cancel);
        TextView confirmBtn = findViewById(com.calvenia.gifmake.R.id.confirm);

        if (PermissionUtils.hasPermission(activity, PermissionUtils.PermissionType.STORAGE)) {
            widthEdit.setHint(PermissionUtils.isChineseLocale(activity) ? StringDecryptor.decrypt("", "") : StringDecryptor.decrypt("", ""));
            heightEdit.setHint(PermissionUtils.isChineseLocale(activity) ? StringDecryptor.decrypt("", "") : StringDecryptor.decrypt("", ""));
        } else {
            widthEdit.setHint(StringDecryptor.decrypt("", ""));
            heightEdit.setHint(StringDecryptor.decrypt("", ""));
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] wh = getwidthheight();
                if (wh[0] == 0 || wh[1] == 0) {
                    android.widget.Toast.makeText(activity,
                            StringDecryptor.decrypt("", ""), android.widget.Toast.LENGTH_SHORT).show();
                } else if ((wh[0] % 2 == 0 && wh[1] % 2 == 0) || !PermissionUtils.hasPermission(activity, PermissionUtils.PermissionType.STORAGE)) {
                    // Odd sizes are only accepted when the permission check fails
                    hideKeyboard();
                    if (listener != null) {
                        listener.onSizeChanged(wh[0], wh[1]);
                    }
                    dismiss();
                } else {
                    android.widget.Toast.makeText(activity,
                            new StringBuilder()
                            .append(StringDecryptor.decrypt("", ""))
                            .append(PermissionUtils.isChineseLocale(activity) ? StringDecryptor.decrypt("", "") : "")
                            .toString(), android.widget.Toast.LENGTH_LONG).show();
                }
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                dismiss();
            }
        });
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (listener != null) {
            listener.onDismissed();
        }
    }

    public void setBgColorOnclick(com.calvenia.gifmake.dialog.SizeChangeCallback listener) {
        this.listener = listener;
    }
}

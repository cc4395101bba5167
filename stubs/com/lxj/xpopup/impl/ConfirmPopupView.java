// Stand-in for XPopup's com.lxj.xpopup.impl.ConfirmPopupView: a centred popup with a title, a text and a
// cancel and a confirm button. A button calls its listener, then the popup dismisses itself.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
    private final TextView titleView;
    private final TextView contentView;
    private final TextView cancelView;
    private final TextView confirmView;
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;
    /** True leaves out the cancel button (a popup with one button). */
    public boolean isHideCancel = false;

    public ConfirmPopupView(@NonNull Context context) {
        super(context);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, pad / 2);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        contentView = new TextView(context);
        contentView.setPadding(0, pad / 2, 0, pad / 2);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        cancelView = new TextView(context);
        cancelView.setText(android.R.string.cancel);
        confirmView = new TextView(context);
        confirmView.setText(android.R.string.ok);
        for (TextView button : new TextView[]{cancelView, confirmView}) {
            button.setPadding(pad, pad / 2, pad, pad / 2);
            buttons.addView(button);
        }
        box.addView(titleView);
        box.addView(contentView);
        box.addView(buttons);
        popupContentView.addView(box);
        cancelView.setOnClickListener(v -> {
            if (cancelListener != null) cancelListener.onCancel();
            dismiss();
        });
        // The confirm button here always dismisses the popup, unlike XPopup, where it dismisses
        // only when the builder's autoDismiss setting is on (its default).
        confirmView.setOnClickListener(v -> {
            if (confirmListener != null) confirmListener.onConfirm();
            dismiss();
        });
    }

    public ConfirmPopupView setTitleContent(String title, String content) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentView.setText(content);
        return this;
    }

    public ConfirmPopupView setListener(OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        return this;
    }

    public ConfirmPopupView setCancelText(String text) {
        if (!TextUtils.isEmpty(text)) cancelView.setText(text);
        return this;
    }

    public ConfirmPopupView setConfirmText(String text) {
        if (!TextUtils.isEmpty(text)) confirmView.setText(text);
        return this;
    }

    public TextView getContentTextView() {
        return contentView;
    }

    public TextView getCancelTextView() {
        return cancelView;
    }

    public TextView getConfirmTextView() {
        return confirmView;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        if (isHideCancel) cancelView.setVisibility(View.GONE);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(popupInfo.borderRadius);
        popupContentView.setBackground(background);
    }
}

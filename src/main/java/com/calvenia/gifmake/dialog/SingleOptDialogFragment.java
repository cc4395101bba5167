/*
 * Shows a dialog with an optional title, a message and two buttons whose taps go to
 * caller-supplied listeners. onCreate reads the four strings from the arguments bundle, bindViews
 * finds the views and initData fills them, so initData relies on both having run. The left button
 * only notifies the SingleClickListener, while the right button either notifies the
 * SingleCancelListener or, when none is registered, dismisses the dialog.
 */
package com.calvenia.gifmake.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import app.strings.StringDecryptor;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.base.BaseDialogFragment;

public class SingleOptDialogFragment extends BaseDialogFragment {

    /**
     * Keys under which onCreate reads title, message and both button labels from the arguments
     * bundle.
     */
    public static final String TITLE_KEY = StringDecryptor.decrypt("", "");
    public static final String MESSAGE_KEY = StringDecryptor.decrypt("", "");
    public static final String LEFT_TEXT_KEY = StringDecryptor.decrypt("", "");
    public static final String RIGHT_TEXT_KEY = StringDecryptor.decrypt("", "");

    private TextView titleView, messageView;
    private TextView leftButton;
    private TextView rightButton;
    private String titleText, messageText, leftText, rightText;
    private SingleClickListener clickListener;
    private SingleCancelListener cancelListener;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_app_dialog_single_opt;
    }

    @Override
    protected void setListeners() {
        getDialog().setCancelable(true);//触摸外部是否关闭
        getDialog().setCanceledOnTouchOutside(true);//触摸外部是否关闭
        leftButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Without a click listener the left button does nothing and the dialog stays open;
                // a listener must call dismiss itself if the dialog should close.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        rightButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // A registered cancel listener replaces dismissal entirely, so the dialog stays
                // open unless that listener closes it; calling setOnCancelDialogListener(null)
                // brings back the plain dismiss.
                if (cancelListener == null) {
                    dismiss();
                } else {
                    cancelListener.onClick(v);
                }
            }
        });
    }

    @Override
    protected void bindViews(android.view.View view) {
        titleView = view.findViewById(R.id.tv_app_dialog_opt_title);
        messageView = view.findViewById(R.id.tv_app_dialog_opt_message);
        leftButton = view.findViewById(R.id.tv_dialog_opt_left);
        rightButton = view.findViewById(R.id.tv_dialog_opt_right);
    }

    /**
     * Empty override of the base class's back-press hook.
     */
    @Override
    protected void onBackPressed() {
        //  do nothing
    }

    @Override
    protected void initData() {
        // A null or empty title keeps the title view's visibility as the layout sets it; only a
        // real title is shown.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
            titleView.setVisibility(android.view.View.VISIBLE);
        }
        messageView.setText(messageText);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A key missing from the bundle gives null here, which initData passes to setText.
        titleText = arguments.getString(TITLE_KEY);
        messageText = arguments.getString(MESSAGE_KEY);
        leftText = arguments.getString(LEFT_TEXT_KEY);
        rightText = arguments.getString(RIGHT_TEXT_KEY);
    }

    /**
     * 取消点击时回调
     *
     * @param cancelListener
     */
    public void setOnCancelDialogListener(SingleCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Stores the listener for the left button, replacing any earlier one; null leaves that button
     * without an action.
     */
    public void setOnClickDialogListener(SingleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface SingleCancelListener {
        void onClick(android.view.View v);
    }

    public interface SingleClickListener {
        void onClick(android.view.View v);
    }
}

/*
 * Shows a two-button alert whose title and button labels come from the fragment's arguments
 * bundle. onCreate reads the three strings into fields, bindViews looks up the text views, and
 * initData copies the strings into them, so initData depends on both of those having run first.
 * setListeners lets a touch outside close the dialog, passes left-button taps to the registered
 * AlertClickListener and closes the dialog from the right button.
 */
package com.calvenia.gifmake.dialog;

import android.os.Bundle;
import android.widget.TextView;

import app.strings.StringDecryptor;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.base.BaseDialogFragment;

public class OutAlertDialogFragment extends BaseDialogFragment {

    /**
     * Bundle keys the caller uses when filling the arguments; onCreate reads the title and both
     * button labels under the last three.
     */
    public static final String CONTENT_KEY = StringDecryptor.decrypt("", "");
    public static final String TITLE_KEY = StringDecryptor.decrypt("", "");
    public static final String LEFT_TEXT_KEY = StringDecryptor.decrypt("", "");
    public static final String RIGHT_TEXT_KEY = StringDecryptor.decrypt("", "");

    private TextView titleView;
    private TextView leftButton;
    private TextView rightButton;

    private String titleText, leftText, rightText;
    private AlertClickListener clickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_app_dialog;
    }

    @Override
    protected void setListeners() {
        getDialog().setCancelable(true);//触摸外部是否关闭
        getDialog().setCanceledOnTouchOutside(true);//触摸外部是否关闭
        leftButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The left button does not close the dialog by itself: a listener that wants it
                // closed must call dismiss, and with no listener set the tap does nothing.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

        rightButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void bindViews(android.view.View view) {
        titleView = view.findViewById(R.id.tv_app_dialog_opt_message);
        leftButton = view.findViewById(R.id.tv_dialog_opt_left);
        rightButton = view.findViewById(R.id.tv_dialog_opt_right);
    }

    /**
     * Replaces the base class's back-press hook with an empty body, so no action is taken here
     * when back is pressed.
     */
    @Override
    protected void onBackPressed() {
        //  do nothing
    }

    @Override
    protected void initData() {
        titleView.setText(titleText);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // arguments comes from the base class; a key absent from it yields null, which initData
        // then hands straight to setText.
        titleText = arguments.getString(TITLE_KEY);
        leftText = arguments.getString(LEFT_TEXT_KEY);
        rightText = arguments.getString(RIGHT_TEXT_KEY);
    }

    /**
     * Stores the listener for the left button, replacing any earlier one; passing null makes that
     * button inert.
     */
    public void setOnClickDialogListener(AlertClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface AlertClickListener {
        void onClick(android.view.View v);
    }

    public interface AlertCancelListener {
    }

    public void setOnCancelDialogListener(AlertCancelListener cancelListener) {
    }

    public interface AlertDismissListener {
    }

    public void setDissMissListener(AlertDismissListener dismissListener) {
    }
}

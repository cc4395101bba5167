/*
 * Shows an option dialog with an optional title, a message and two buttons, all read as strings
 * from the arguments bundle in onCreate and copied into the views by initData once bindViews has
 * found them. onStart resizes the dialog window to three quarters of the screen width each time
 * the fragment starts. The right button closes the dialog and the left button's handler is empty,
 * so the right button or a touch outside is what ends it.
 */
package com.calvenia.gifmake.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.strings.StringDecryptor;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.base.BaseDialogFragment;

public class OutOptDialogFragment extends BaseDialogFragment {

    /**
     * Keys under which onCreate reads the title, the message and the two button labels from the
     * arguments bundle.
     */
    public static final String TITLE_KEY = StringDecryptor.decrypt("", "");
    public static final String MESSAGE_KEY = StringDecryptor.decrypt("", "");
    public static final String LEFT_TEXT_KEY = StringDecryptor.decrypt("", "");
    public static final String RIGHT_TEXT_KEY = StringDecryptor.decrypt("", "");
    private Context context;


    private TextView titleView, messageView;
    private TextView leftButton;
    private TextView rightButton;
    private String titleText, messageText, leftText, rightText;
    private FrameLayout container;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_app_dialog_opt;
    }

    @Override
    protected void setListeners() {
        getDialog().setCancelable(true);//触摸外部是否关闭
        getDialog().setCanceledOnTouchOutside(true);//触摸外部是否关闭
        leftButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // no confirm callback is wired to this dialog
            }
        });

        rightButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
            }
        });
        context = getContext();
    }

    @Override
    protected void bindViews(android.view.View view) {
        titleView = (TextView) view.findViewById(R.id.tv_app_dialog_opt_title);
        messageView = (TextView) view.findViewById(R.id.tv_app_dialog_opt_message);
        leftButton = (TextView) view.findViewById(R.id.tv_dialog_opt_left);
        rightButton = (TextView) view.findViewById(R.id.tv_dialog_opt_right);
        container = (FrameLayout) view.findViewById(R.id.container);
    }

    /**
     * Empty override of the base class's back-press hook, so nothing is done here on back.
     */
    @Override
    protected void onBackPressed() {
        //  do nothing
    }

    @Override
    protected void initData() {
        // Only a non-empty title is set and made visible; a null or empty title leaves the title
        // view's visibility as the layout defines it.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
            titleView.setVisibility(android.view.View.VISIBLE);
        }
        // Message and labels are set without a check, so an argument that was never supplied
        // arrives here as null.
        messageView.setText(messageText);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each getString returns null when its key is not in the bundle.
        titleText = arguments.getString(TITLE_KEY);
        messageText = arguments.getString(MESSAGE_KEY);
        leftText = arguments.getString(LEFT_TEXT_KEY);
        rightText = arguments.getString(RIGHT_TEXT_KEY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onStart() {
        super.onStart();

        // getDialog can return null when the fragment is not being shown as a dialog, so the
        // window is only touched when a dialog exists.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Width is 75% of the activity display's width, truncated to int: a 1080-pixel-wide
            // screen gives 810 pixels, while the height wraps the content. Doing it in onStart
            // means the dialog's window already exists when its layout is set.
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.75), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }


    public void setOnClickDialogListener(OptConfirmListener confirmListener) {

    }

    public interface OptConfirmListener {
    }

    public void setOnCancelDialogListener(OptCancelListener cancelListener) {

    }

    public interface OptCancelListener {
    }

    public void setDissMissListener(OptDismissListener dismissListener) {

    }

    public interface OptDismissListener {
    }
}

/*
 * A dialog fragment with an optional title, a required text input, a second contact input and two
 * buttons, configured from its arguments Bundle. onCreate copies the Bundle strings into fields,
 * and initData puts them into the views found by bindViews, so initData relies on both having run.
 * Confirm joins the two inputs into one string for the registered confirm listener and refuses
 * empty text with a toast. Cancel goes to its listener or closes the dialog, and both callbacks
 * are set from outside through the two setters.
 */
package com.calvenia.gifmake.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.strings.StringDecryptor;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.base.BaseDialogFragment;

public class fankuiOptDialogFragment extends BaseDialogFragment {
    // 标题、内容、确认文字、取消文字
    public static final String KEY_TITLE = StringDecryptor.decrypt("", "");
    /**
     * Keys for the arguments Bundle, which callers must use when filling it; a key absent from the
     * Bundle leaves its field null.
     */
    public static final String KEY_INPUT_TEXT = StringDecryptor.decrypt("", "");
    public static final String KEY_CONFIRM_TEXT = StringDecryptor.decrypt("", "");
    public static final String KEY_CANCEL_TEXT = StringDecryptor.decrypt("", "");

    // 控件
    private TextView titleView;
    private TextView confirmButton;
    private TextView cancelButton;
    /**
     * The contact field is only read on confirm; initData fills just the main input.
     */
    private EditText inputView, contactInputView;

    // 标题、确认文字、取消文字、内容
    private String title;
    private String confirmText;
    private String cancelText;
    private String inputText;

    // 确认、取消点击事件回调接口
    private OnConfirmDialogListener confirmListener;
    private OnCancelDialogListener cancelListener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fankuiopt;
    }

    @Override
    protected void bindViews(View view) {
        titleView = view.findViewById(R.id.title);
        inputView = view.findViewById(R.id.content);
        contactInputView = view.findViewById(R.id.contacts);
        confirmButton = view.findViewById(R.id.confirm);
        cancelButton = view.findViewById(R.id.cancel);
    }

    @Override
    protected void setListeners() {
        // Back and outside touches may close the dialog through the platform Dialog, without going
        // through either button listener.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing until a confirm listener is set, and the dialog is not
                // dismissed here, so closing it is up to the listener.
                if (confirmListener != null) {
                    // Whitespace-only text counts as empty and gets a toast instead of the
                    // callback; the contact field may be empty.
                    if(!inputView.getText().toString().trim().equals("")) {
                        // The untrimmed input and the contact text are joined with a separator
                        // into one string.
                        confirmListener.onConfirm(v, inputView.getText().toString() + StringDecryptor.decrypt("","") + contactInputView.getText().toString());
                    }else{
                        Toast.makeText(activity,activity.getResources().getString(R.string.international_019_activity_opinions_and_feedback_inputisempty),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set cancel listener replaces the default close, so it must dismiss the dialog
                // itself if that is wanted.
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                } else {
                    // 未设置取消监听器则直接关闭
                    dismiss();
                }
            }
        });
    }

    /**
     * Left empty, so this class adds no back-press handling of its own.
     */
    @Override
    protected void onBackPressed() {
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // An empty or null title leaves the title view's visibility as the layout sets it.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        // A null value from the Bundle shows as empty text in a TextView.
        inputView.setText(inputText);
        confirmButton.setText(confirmText);
        cancelButton.setText(cancelText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取 bundle 数据
        title = arguments.getString(KEY_TITLE);
        inputText = arguments.getString(KEY_INPUT_TEXT);
        confirmText = arguments.getString(KEY_CONFIRM_TEXT);
        cancelText = arguments.getString(KEY_CANCEL_TEXT);
    }

    /**
     * 外部监听
     **/
    public void setOnCancelDialogListener(OnCancelDialogListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Registers the confirm callback, which receives the joined text.
     */
    public void setOnClickDialogListener(OnConfirmDialogListener listener) {
        this.confirmListener = listener;
    }

    public interface OnConfirmDialogListener {
        void onConfirm(View v, String inputText);
    }

    public interface OnCancelDialogListener {
        void onClick(View v);
    }
}

/*
 * Loading dialog in the load_dialog style that the back key can cancel but an outside touch
 * cannot. onCreate sets the layout, keeps the message TextView and configures the window.
 */
package com.calvenia.gifmake.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvenia.gifmake.R;

public class VideoLoadingDialog extends Dialog {

    TextView messageView;

    public VideoLoadingDialog(Context context) {
        super(context, R.style.load_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    private void configureWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // -2 is WRAP_CONTENT for both sizes, and 17 is Gravity.CENTER, so the dialog is wrap-sized
        // and centered.
        params.width = -2;
        params.height = -2;
        params.gravity = 17;
        getWindow().setWindowAnimations(R.style.bottomDialogAnimStyle);
        getWindow().setAttributes(params);
    }

    /**
     * messageView is only assigned in onCreate, so the dialog must have been created before this
     * is called.
     */
    public void showMessage(String message) {
        // Only a GONE view is made visible; an INVISIBLE one keeps its state but still gets the
        // new text.
        if (this.messageView.getVisibility() == View.GONE) {
            this.messageView.setVisibility(View.VISIBLE);
        }
        this.messageView.setText(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.geli_loading_dialog);
        this.messageView = (TextView) findViewById(R.id.Geli_loading_textview);
        configureWindow();
    }
}

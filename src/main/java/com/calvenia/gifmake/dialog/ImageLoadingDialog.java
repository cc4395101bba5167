/*
 * A cancelable loading dialog that is centred, sized to its content, fades in and out, and has an
 * optional message. messageView is assigned only in onCreate, so setMessage works only after the
 * dialog has been created, for example after show().
 */
package com.calvenia.gifmake.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvenia.gifmake.R;

public class ImageLoadingDialog extends Dialog {
    TextView messageView;


    public ImageLoadingDialog(Context context) {
        super(context, R.style.TransactionDialog);

        this.setCancelable(true);
        // The back key can cancel the dialog, but a touch outside it cannot.
        this.setCanceledOnTouchOutside(false);
    }

    private void setupWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getWindow().setWindowAnimations(R.style.FadeAnimation);
        getWindow().setAttributes(params);
    }

    public void setMessage(String msg) {
        // A message view hidden by the layout is made visible the first time text is set.
        if (messageView.getVisibility() == View.GONE)
            messageView.setVisibility(View.VISIBLE);

        messageView.setText(msg);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_image_loading_layout);

        messageView = (TextView) findViewById(R.id.tv_message);

        setupWindow();
    }

}

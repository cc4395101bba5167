/*
 * A centered XPopup dialog that asks for a width and a height. The library inflates the layout
 * named by getImplLayoutId and then calls onCreate, where the fields are bound and the two buttons
 * wired. An accepted size reaches the caller through SizeChangeCallback.onSizeChanged, and every
 * dismissal reaches it through onDismissed.
 */
package com.calvenia.gifmake.dialog;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calvenia.gifmake.R;
import com.lxj.xpopup.core.CenterPopupView;

import app.strings.StringDecryptor;

public class changesizeValuePopup extends CenterPopupView {
    EditText widthEdit;
    EditText heightEdit;
    public interface SizeChangeCallback {
        void onSizeChanged(int width, int height);
        void onDismissed();
    }

    private Activity activity;
    private SizeChangeCallback listener;

    public changesizeValuePopup(@NonNull Activity context, SizeChangeCallback listener) {
        super(context);
        activity = context;
        this.listener = listener;
    }

    /**
     * Empty text counts as 0; for example, " 320 " yields 320 after trim. Text that is not a whole
     * number makes Integer.parseInt throw NumberFormatException.
     */
    private int[] getwidthheight() {
        int w, h;
        String widtha = widthEdit.getText().toString().trim();
        String heighta = heightEdit.getText().toString().trim();
        w = widtha.equals("") ? 0 : Integer.parseInt(widtha);
        h = heighta.equals("") ? 0 : Integer.parseInt(heighta);
        return new int[]{w, h};
    }


    /**
     * Hides the soft keyboard through the decor view's window token. Nothing happens if the decor
     * view has not been created.
     */
    protected void hideKeyboard() {
        InputMethodManager im = (InputMethodManager) activity.getSystemService(StringDecryptor.decrypt("", ""));
        View v = activity.getWindow().peekDecorView();
        if (v != null) {
            im.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected int getImplLayoutId(){
        return R.layout.changesize_value_pop;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        widthEdit = findViewById(R.id.edit_width);
        heightEdit = findViewById(R.id.edit_height);
        TextView btoncancel = findViewById(R.id.cancel);
        TextView btonconfirm = findViewById(R.id.confirm);

        btoncancel.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // The view with id cancel is the one that validates and submits: a zero width or
                // height shows a toast and keeps the popup open.
                int[] wh = getwidthheight();
                if (wh[0] == 0 || wh[1] == 0) {
                    android.widget.Toast.makeText(activity,
                            StringDecryptor.decrypt("", ""), android.widget.Toast.LENGTH_SHORT).show();
                } else {
                    hideKeyboard();
                    if (listener != null) {
                        // onSizeChanged runs before dismiss(), so the caller receives the size
                        // first and onDismissed afterwards.
                        listener.onSizeChanged(wh[0], wh[1]);
                    }
                    dismiss();
                }
            }
        });

        btonconfirm.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // This button closes the popup without reporting a size.
                hideKeyboard();
                dismiss();
            }
        });
    }
    @Override
    protected void onDismiss() {
        super.onDismiss();
        if(listener!=null){
            listener.onDismissed();
        }
    }

    /**
     * Replaces the callback passed to the constructor.
     */
    public void setBgColorOnclick(SizeChangeCallback listener){
        this.listener=listener;
    }
}

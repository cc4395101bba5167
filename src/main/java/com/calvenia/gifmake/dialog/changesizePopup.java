/*
 * Center popup that asks for a width and a height and reports them through SizeCallback. Confirm
 * parses both fields, rejects a blank or zero value with a toast, hides the keyboard, calls
 * onConfirm and dismisses; cancel only hides the keyboard and dismisses. onDismiss calls onCancel
 * on each dismissal that reaches it, so a confirm is followed by onCancel.
 */
package com.calvenia.gifmake.dialog;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.calvenia.gifmake.R;
import com.lxj.xpopup.core.CenterPopupView;

import app.strings.StringDecryptor;

public class changesizePopup extends CenterPopupView {
    private Activity activity;
    private SizeCallback callback;
    EditText widthEdit,heightEdit;
    public changesizePopup(@NonNull Activity activity,SizeCallback callback) {
        super(activity);
        this.activity=activity;
        this.callback=callback;
    }
    private int[] getwidthheight(){
        // A blank field counts as 0, which the confirm handler rejects. Spaces around the number
        // are trimmed before parsing.
        int width=widthEdit.getText().toString().trim().equals("")?0:Integer.parseInt(widthEdit.getText().toString().trim());
        int height=heightEdit.getText().toString().trim().equals("")?0:Integer.parseInt(heightEdit.getText().toString().trim());
        return new int[]{width,height};
    }
    protected void hideKeyboard() {
        //隐藏软键盘
        InputMethodManager imm=(InputMethodManager)activity.getSystemService(StringDecryptor.decrypt("", ""));
        View v=activity.getWindow().peekDecorView();
        // peekDecorView returns null when the window has no decor yet, and then nothing is hidden.
        if(null!=v){
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
    @Override
    protected int getImplLayoutId(){
        return R.layout.mysize;
    }
    @Override
    protected void onCreate(){
        super.onCreate();
        widthEdit=findViewById(R.id.size_width);
        heightEdit=findViewById(R.id.size_height);
        TextView cancel=(TextView)findViewById(R.id.cancel_tv);
        TextView sure=(TextView)findViewById(R.id.ok_tv);


        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] size=getwidthheight();
                // If either size is 0, the popup stays open after the toast.
                if(size[0]==0||size[1]==0){
                    Toast.makeText(activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
                    return;
                }
                hideKeyboard();
                if (callback!=null){
                    callback.onConfirm(size[0],size[1]);
                }
                dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                dismiss();
            }
        });
    }

    @Override
    protected void onDismiss(){
        super.onDismiss();
        if (callback!=null){
            callback.onCancel();
        }
    }
    /**
     * Replaces the callback given to the constructor, so later confirms and dismissals go to the
     * new one.
     */
    public void setBgColorOnclick(SizeCallback callback) {
        this.callback=callback;
    }
    public interface SizeCallback {
        void onConfirm(int width, int height);
        void onCancel();
    }
}

/*
 * Shows a dialog that reports how many uses are left and offers three ways out: close it, open a
 * chat-contact screen, or take a reward action. onCreateView reads the use count from
 * PermissionUtils, fills the tip text and wires the buttons through bindListeners. onStart then
 * sizes the window to 90% of the screen width. The reward path either resets the application's
 * counter or stores the current time in preferences, then shows a loading popup through
 * PopupHelper and closes this dialog. The activity field is captured in onCreateView and every
 * click handler uses it, so the listeners depend on that call having run first.
 */
package com.calvenia.gifmake.cls.advcsj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.calvenia.gifmake.App;
import com.calvenia.gifmake.wxapi.WechatActivity;
import com.lxj.xpopup.core.BasePopupView;

import app.util.PrefsHelper;

import listener.OnActionListener;

import app.strings.StringDecryptor;

import app.config.PermissionUtils;

import app.util.Logger;

import popup.DialogBuilder;

import app.config.PopupHelper;

public class useNumberDialogFragment extends DialogFragment {

    ImageView closeButton;
    TextView contactButton;
    TextView rewardButton;

    private Activity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, which is why
        // this comes before inflating and returning the view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(2131492918, container, false);

        activity = getActivity();

        TextView tipText = root.findViewById(2131297585);
        // A count above zero is embedded between two fixed strings in the formatted tip; zero or a
        // negative count uses the other text, with no number.
        int count = PermissionUtils.getUseNumber(activity);
        if(count>0){
            tipText.setText(String.format(activity.getResources().getString(2131821322),StringDecryptor.decrypt("", "")+count+StringDecryptor.decrypt("", "")));
        }else{
            tipText.setText(String.format(activity.getResources().getString(2131821322),StringDecryptor.decrypt("", "")));
        }
        // Touches outside the window no longer dismiss the dialog, so it closes through the
        // buttons or the back key.
        getDialog().setCanceledOnTouchOutside(false);
        bindListeners(root);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            // getActivity() is expected to be attached here, since onStart runs while the fragment
            // is shown.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // For example, a 1080 px wide screen gives a 972 px wide dialog, and the height
            // follows the content.
            int width = (int) (metrics.widthPixels * 0.9);
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(2131100021)));
        }
    }


    private void bindListeners(View root) {
        contactButton = root.findViewById(2131296879);
        rewardButton = root.findViewById(2131296878);
        closeButton = root.findViewById(2131296553);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The count is read again at click time rather than reusing the value shown, so it
                // reflects any change since the dialog opened.
                int count = PermissionUtils.getUseNumber(activity);
                if(count>0){
                    Logger.logDebug(StringDecryptor.decrypt("", "")+count);
                    ((App)activity.getApplication()).resetCount();
                }else{
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    // With no uses left, the current time in milliseconds is saved under a
                    // preference key instead of resetting the counter.
                    PrefsHelper.putLong2(activity,
                            StringDecryptor.decrypt("", ""),
                            System.currentTimeMillis());
                }

                BasePopupView popup = new DialogBuilder.PopupBuilder(activity)
                        .asLoading(activity.getString(2131820897));

                PopupHelper popupHelper = new PopupHelper(activity);
                // The callback sets the helper's callback to null first, so a later action on the
                // same helper no longer reaches this popup.
                popupHelper.setCallback(new OnActionListener() {
                    @Override
                    public void onAction() {
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        popupHelper.setCallback(null);
                        // The isShow check skips dismissing a popup that is already closed.
                        if (popup != null && popup.isShow()) {
                            popup.dismiss();
                        }
                    }
                });
                popupHelper.showPopup(popup);

                // The popup is built on the activity, not on this dialog's view, so it stays up
                // after the dialog closes.
                dismiss();

            }
        });

        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact screen is started from this fragment and the dialog is closed, so it
                // is not left open behind the new screen.
                Intent intent = new Intent(activity, WechatActivity.class);
                startActivity(intent);
                dismiss();

            }
        });

    }


}

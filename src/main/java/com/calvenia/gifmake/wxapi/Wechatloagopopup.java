/*
 * Shows a centered login popup with three choice buttons, reports the tapped one through
 * ChoiceListener and then dismisses itself. The constructor picks one of two layouts depending on
 * InstallerChecker. onCreate reads PermissionUtils flags that hide the third button and decide
 * whether an agreement checkbox must be ticked first. When the agreement is required, each button
 * shows a toast and refuses to proceed until the box is checked. The agreement row is then shown,
 * with links that open the user agreement and privacy text in yonghuxieyidialog.
 */
package com.calvenia.gifmake.wxapi;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.config.DeviceUtils;
import app.config.PermissionUtils;
import app.media.InstallerChecker;
import app.strings.StringDecryptor;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.dialog.yonghuxieyidialog;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

/**
 * Description: 微信支付登录弹窗（三个登录选项）
 */
public class Wechatloagopopup extends CenterPopupView {

    AppCompatActivity activity;
    private ChoiceListener listener;
    CheckBox agreeCheckBox;
    /**
     * Read in onCreate rather than the constructor, so it reflects the flag at the moment the
     * popup's views are built.
     */
    private boolean requiresAgreement = false;

    /**
     * Set in the constructor so the choice is ready whenever getImplLayoutId is called.
     */
    boolean useAltLayout = false;

    public Wechatloagopopup(@NonNull AppCompatActivity activity, ChoiceListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        useAltLayout = InstallerChecker.isFromExpectedInstaller(activity);
    }

    @Override
    protected int getImplLayoutId() {
        // Both layouts must contain every ID looked up in onCreate, agreeCheckBox and
        // agreementLayout included.
        return useAltLayout ? R.layout.pop_login_2 : R.layout.pop_login;
    }

    @Override
    protected int getMaxWidth() {
        return (int) (XPopupUtils.getAppWidth(getContext()) * .9f);
    }

    @Override
    protected int getPopupWidth() {
        return (int) (XPopupUtils.getAppWidth(getContext()) * .9f);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        requiresAgreement = PermissionUtils.isAgreementRequired(activity);
        // Looked up even when no agreement is required; it is read only when requiresAgreement is
        // true.
        agreeCheckBox = findViewById(R.id.agreeCheckBox);

        LinearLayout btnFirst = (LinearLayout) findViewById(R.id.btnFirstChoice);
        LinearLayout btnSecond = (LinearLayout) findViewById(R.id.btnSecondChoice);
        LinearLayout btnThird = (LinearLayout) findViewById(R.id.btnThirdChoice);
        // A hidden third button still gets its listener below but cannot be tapped.
        if(!PermissionUtils.isThirdOptionEnabled(activity))
        {
            btnThird.setVisibility(View.GONE);
        }


        btnFirst.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement check comes before the listener, so a refused tap neither notifies
                // nor dismisses.
                if (requiresAgreement && !agreeCheckBox.isChecked()) {
                    Toast.makeText(activity, activity.getString(R.string.agree_notice),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The listener may be null; the popup still dismisses.
                if (listener != null) {
                    listener.onFirstOption();
                }

                dismiss();
            }
        });

        btnSecond.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requiresAgreement && !agreeCheckBox.isChecked()) {
                    Toast.makeText(activity, activity.getString(R.string.agree_notice),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (listener != null) {
                    listener.onSecondOption();
                }
                dismiss();
            }
        });

        btnThird.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requiresAgreement && !agreeCheckBox.isChecked()) {
                    Toast.makeText(activity, activity.getString(R.string.agree_notice),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                if (listener != null) {
                    listener.onThirdOption();
                }
                dismiss();
            }
        });

        // The agreement row is made visible only here; otherwise it keeps the visibility set in
        // the layout.
        if (requiresAgreement) {
            LinearLayout agreementLayout = findViewById(R.id.agreementLayout);
            TextView tvUserAgreement = findViewById(R.id.linkUserAgreement);
            TextView tvPrivacy = findViewById(R.id.linkPrivacy);
            agreementLayout.setVisibility(View.VISIBLE);

            tvUserAgreement.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    yonghuxieyidialog newf = yonghuxieyidialog.newInstance(StringDecryptor.decrypt("", ""));
                    newf.show(activity.getSupportFragmentManager(), StringDecryptor.decrypt("", ""));
                }
            });

            tvPrivacy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Which document the dialog opens depends on whether DeviceUtils reports one
                    // particular ROM type.
                    yonghuxieyidialog newf = yonghuxieyidialog.newInstance(
                            DeviceUtils.getRomType(activity).equals(StringDecryptor.decrypt("", ""))
                                    ? StringDecryptor.decrypt("", "")
                                    : StringDecryptor.decrypt("", ""));
                    newf.show(activity.getSupportFragmentManager(), StringDecryptor.decrypt("", ""));
                }
            });
        }

    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    /**
     * Each accepted tap calls exactly one of these methods, matching the position of the button.
     */
    public interface ChoiceListener {

        void onFirstOption();

        void onSecondOption();

        void onThirdOption();
    }
}

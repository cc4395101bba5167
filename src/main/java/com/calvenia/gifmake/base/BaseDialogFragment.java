/*
 * Base for dialog fragments that read three boolean flags from their arguments and apply them to
 * the dialog. createFragment instantiates a subclass reflectively and attaches a Bundle, and
 * onCreate copies the intercept-back, cancelable and cancel-on-touch-outside flags from it.
 * onCreateView inflates getLayoutId(), then calls bindViews, initData, applyDialogSettings and
 * setListeners in that order, so initData can use bound views and listeners are attached last.
 * Arguments must be set before onCreate, since they are read directly.
 */
package com.calvenia.gifmake.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.calvenia.gifmake.R;

import app.strings.StringDecryptor;

/**
 * @description : 公用基础弹窗
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Argument keys read in onCreate; callers put booleans under them in the Bundle passed to
     * createFragment.
     */
    public static final String KEY_INTERCEPT_BACK = StringDecryptor.decrypt("", "");

    public static final String KEY_CANCELABLE = StringDecryptor.decrypt("", "");

    public static final String KEY_CANCEL_ON_TOUCH_OUTSIDE = StringDecryptor.decrypt("", "");

    /**
     * 日志输出标志
     **/
    protected String tag = getClass().getSimpleName();

    /**
     * Set in onAttach by casting the context, so the host must be an Activity.
     */
    protected Activity activity;

    protected Bundle arguments;
    /**
     * When true, a back key press is consumed and routed to onBackPressed instead of the dialog's
     * own handling.
     */
    protected boolean interceptBack;

    protected boolean cancelable;
    protected boolean canceledOnTouchOutside;

    /**
     * Uses the class's no-argument constructor, so each subclass needs one; the bundle becomes the
     * arguments that onCreate reads.
     */
    public static <T extends BaseDialogFragment> T createFragment(Class cls, Bundle bundle) {
        T baseDialogFragment = null;
        try {
            baseDialogFragment = (T) cls.newInstance();

        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        baseDialogFragment.setArguments(bundle);
        return baseDialogFragment;
    }

    /**
     * Runs from onCreateView, once the dialog exists, applying the transparent background and the
     * cancel flags read in onCreate.
     */
    private void applyDialogSettings() {
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.transparentDialog);
        // Color 0 is fully transparent, so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().setCancelable(cancelable);
        getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN of back is handled, so the hook fires once per press; returning
                // interceptBack consumes the event only when interception is on, otherwise normal
                // back handling runs.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (interceptBack) {
                        onBackPressed();
                    }
                    return interceptBack;
                }
                return false;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*
        * 获取Fragment中的Arguments(Activity传的值）
        * */
        arguments = getArguments();
        // Each flag defaults to false when its key is absent.
        interceptBack = arguments.getBoolean(KEY_INTERCEPT_BACK, false);
        cancelable = arguments.getBoolean(KEY_CANCELABLE, false);
        canceledOnTouchOutside = arguments.getBoolean(KEY_CANCEL_ON_TOUCH_OUTSIDE, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /*
        * 去除默认Fragment样式
        * */
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        bindViews(view);
        /*
        * 初始化Fragment访问数据
        * */
        initData();
        /*
        * 绑定Fragment特有属性
        * */
        applyDialogSettings();
        /*
        * 绑定Fragment事件
        * */
        setListeners();
        return view;
    }

    protected abstract void bindViews(View view);

    protected abstract void setListeners();

    protected abstract void initData();

    protected abstract int getLayoutId();

    protected abstract void onBackPressed();
}

/*
 * Builds a PopupWindow from a content view or layout and can dim the host activity's window behind
 * it. The Builder setters write straight into a private helper instance. Builder.create then runs
 * the helper's create, which inflates content if needed, picks the size, applies the stored
 * options and registers the helper itself as dismiss listener. showAtLocation has effect only
 * after create, because popupWindow is null until then. dismiss restores the window alpha to 1 and
 * closes the popup.
 */
package com.calvenia.gifmake.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupWindowHelper implements PopupWindow.OnDismissListener {
    private int width;
    private int height;
    private boolean focusable = true;
    private boolean outsideTouchable = true;
    private PopupWindow.OnDismissListener dismissListener;
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * -1 means unset, here and for animationStyle, inputMode and softInputMode.
     */
    private int layoutRes = -1;
    private int animationStyle = -1;
    private Context context;

    private boolean clippingEnabled = true;
    private boolean ignoreCheekPress = false;
    private int inputMode = -1;
    private int softInputMode = -1;
    private View.OnTouchListener touchListener;
    private boolean touchable = true;

    private boolean dimBackground = false;
    private Window window;
    /**
     * Used only when strictly between 0 and 1; otherwise dimming falls back to 0.7.
     */
    private float dimAmount = 0f;

    /**
     * Copies the optional settings onto the popup. A -1 sentinel or a null listener leaves the
     * platform default in place.
     */
    private void applyConfig(final PopupWindow popupWindow) {
        popupWindow.setClippingEnabled(clippingEnabled);
        if (ignoreCheekPress) {
            popupWindow.setIgnoreCheekPress();
        }
        if (inputMode != -1) {
            popupWindow.setInputMethodMode(inputMode);
        }
        if (softInputMode != -1) {
            popupWindow.setSoftInputMode(softInputMode);
        }
        if (dismissListener != null) {
            // A PopupWindow holds one dismiss listener, so create later replaces this with the
            // helper itself, and dismiss forwards to dismissListener.
            popupWindow.setOnDismissListener(dismissListener);
        }
        if (touchListener != null) {
            popupWindow.setTouchInterceptor(touchListener);
        }
        popupWindow.setTouchable(touchable);
    }

    private PopupWindow create() {
        // layoutRes is inflated only when no view was supplied. setContentView resets layoutRes to
        // -1, so one of the two must be set before create.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(this.layoutRes, null);
        }
        // The content view's context must be an Activity, or this cast throws ClassCastException.
        final Activity activity = (Activity) contentView.getContext();
        if (activity != null && dimBackground) {
            // 产生背景变暗效果
            float alpha = 0.7f;
            // For example, dimAmount 0.5 gives alpha 0.5, while 0 or 1.2 keep 0.7.
            if (dimAmount > 0.0f && dimAmount < 1.0f) {
                alpha = dimAmount;
            }
            // The window is kept so that dismiss can reset its alpha to 1.
            window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = alpha;
            window.setAttributes(params);
        }

        // Sizes: both 0 fills the parent, exactly one 0 wraps content, and otherwise the given
        // pixels are used. For example, setSize(300, 0) wraps.
        if (width == 0 && height == 0) {
            popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        } else if (width == 0 || height == 0) {
            popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow = new PopupWindow(contentView, width, height);
        }
        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        applyConfig(popupWindow);
        popupWindow.setFocusable(focusable);
        // The background is transparent, so only the content view shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(outsideTouchable);
        // When either size was 0, the content is measured unconstrained and the measured pixels
        // are written back into width and height.
        if (width == 0 || height == 0) {
            popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            //如果外面没有设置宽高的情况下,计算宽高并赋值
            width = popupWindow.getContentView().getMeasuredWidth();
            height = popupWindow.getContentView().getMeasuredHeight();
        }
        popupWindow.setOnDismissListener(this);
        popupWindow.update();
        return popupWindow;
    }

    public void dismiss() {
        // The user listener fires here only when the popup is absent or already hidden, as when
        // dismiss is reached through onDismiss after the popup has closed.
        if (dismissListener != null && (popupWindow == null || !popupWindow.isShowing())) {
            dismissListener.onDismiss();
        }
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = 1.0f;
            window.setAttributes(params);
        }
        // Closing a showing popup calls onDismiss, which calls dismiss again. On that pass
        // isShowing is false, so the user listener runs.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Does nothing until create has run. Returns this so calls can be chained.
     */
    public PopupWindowHelper showAtLocation(View parent, int gravity, int x, int y) {
        if (popupWindow != null) {
            popupWindow.showAtLocation(parent, gravity, x, y);
        }
        return this;
    }

    @Override
    public void onDismiss() {
        dismiss();
    }

    /**
     * Each setter writes one field of the helper. Options with no setter here keep their field
     * defaults.
     */
    public static class Builder {
        private PopupWindowHelper helper;
        public Builder(Context context) {
            this.helper = new PopupWindowHelper(context);
        }

        /**
         * Call this last, because the popup is built from the fields as they stand at this moment.
         */
        public PopupWindowHelper create() {
            helper.create();
            return helper;
        }

        public Builder setDimBackground(boolean dimBackground) {
            helper.dimBackground = dimBackground;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            helper.focusable = focusable;
            return this;
        }

        public Builder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            helper.dismissListener = listener;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            helper.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setTouchable(boolean touchable) {
            helper.touchable = touchable;
            return this;
        }

        public Builder setContentView(View contentView) {
            helper.contentView = contentView;
            helper.layoutRes = -1;
            return this;
        }

        public Builder setSize(int width, int height) {
            helper.width = width;
            helper.height = height;
            return this;
        }
    }

    private PopupWindowHelper(Context context) {
        this.context = context;
    }
}

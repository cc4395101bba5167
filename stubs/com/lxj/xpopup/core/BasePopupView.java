// Stand-in for XPopup's com.lxj.xpopup.core.BasePopupView (XPopup 2.x is not served). A popup is a view
// laid over the activity's decor view: it inflates getImplLayoutId() into its content container, calls
// onCreate() once, onShow() when shown and onDismiss() when dismissed. A tap outside the content and the
// back key dismiss it as its PopupInfo says; while it is shown the activity beneath gets no touches.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.enums.PopupAnimation;

public class BasePopupView extends FrameLayout {
    private static final int SHADOW_COLOR = 0x7F000000;

    public PopupInfo popupInfo = new PopupInfo();
    /** Holds the popup's own layout; placed by contentLayoutParams(). */
    protected final FrameLayout popupContentView;
    private boolean created;
    private boolean showing;
    private boolean touchDownOutside;

    public BasePopupView(@NonNull Context context) {
        super(context);
        popupContentView = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(clamp(widthMeasureSpec, BasePopupView.this.getMaxWidth()),
                        clamp(heightMeasureSpec, BasePopupView.this.getMaxHeight()));
            }
        };
        popupContentView.setClickable(true);
        addView(popupContentView);
        setFocusableInTouchMode(true);
    }

    private static int clamp(int measureSpec, int max) {
        if (max <= 0) return measureSpec;
        int size = MeasureSpec.getSize(measureSpec);
        int mode = MeasureSpec.getMode(measureSpec);
        if (mode == MeasureSpec.UNSPECIFIED) return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        return MeasureSpec.makeMeasureSpec(Math.min(size, max), mode);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /** Width of the content in pixels; 0 leaves it to the popup's kind. */
    protected int getPopupWidth() {
        return 0;
    }

    protected int getPopupHeight() {
        return 0;
    }

    /** Largest width of the content in pixels; 0 sets no bound. */
    protected int getMaxWidth() {
        return 0;
    }

    protected int getMaxHeight() {
        return 0;
    }

    /** Where the content sits in the full-screen popup: centred, sized by getPopupWidth/Height. */
    protected LayoutParams contentLayoutParams() {
        return new LayoutParams(sizeOr(getPopupWidth(), ViewGroup.LayoutParams.WRAP_CONTENT),
                sizeOr(getPopupHeight(), ViewGroup.LayoutParams.WRAP_CONTENT), Gravity.CENTER);
    }

    protected static int sizeOr(int size, int otherwise) {
        return size > 0 ? size : otherwise;
    }

    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public BasePopupView show() {
        if (showing) return this;
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) return this;
        if (getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        popupContentView.setLayoutParams(contentLayoutParams());
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), popupContentView, true);
            }
            onCreate();
        }
        showing = true;
        setBackgroundColor(popupInfo.hasShadowBg ? SHADOW_COLOR : Color.TRANSPARENT);
        requestFocus();
        doShowAnimation();
        doAfterShow();
        return this;
    }

    /**
     * Only ScaleAlphaFromCenter and TranslateFromTop move anything in this stub; any other
     * PopupAnimation, or none, shows the content at once. XPopup plays each animation and, when
     * none is set, picks one by the popup's kind.
     */
    public void doShowAnimation() {
        PopupAnimation animation = popupInfo.popupAnimation;
        if (animation == PopupAnimation.ScaleAlphaFromCenter) {
            popupContentView.setScaleX(0.85f);
            popupContentView.setScaleY(0.85f);
            popupContentView.setAlpha(0f);
            popupContentView.animate().scaleX(1f).scaleY(1f).alpha(1f).start();
        } else if (animation == PopupAnimation.TranslateFromTop) {
            popupContentView.setTranslationY(-getResources().getDisplayMetrics().heightPixels / 3f);
            popupContentView.animate().translationY(0f).start();
        }
    }

    protected void doAfterShow() {
        onShow();
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onShow(this);
    }

    /**
     * This stub removes the popup at once with no exit animation, unlike XPopup, which plays the
     * dismiss animation and fades the shadow before it removes the popup and calls onDismiss.
     */
    public void dismiss() {
        if (!showing) return;
        showing = false;
        popupContentView.animate().cancel();
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        onDismiss();
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onDismiss(this);
    }

    public boolean isShow() {
        return showing;
    }

    public boolean isDismiss() {
        return !showing;
    }

    private boolean outsideContent(MotionEvent event) {
        Rect rect = new Rect();
        popupContentView.getHitRect(rect);
        return !rect.contains((int) event.getX(), (int) event.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches the content's views did not take end here; none reach the activity beneath.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownOutside = outsideContent(event);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (touchDownOutside && outsideContent(event) && popupInfo.isDismissOnTouchOutside) dismiss();
            touchDownOutside = false;
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (showing && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.isDismissOnBackPressed) dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}

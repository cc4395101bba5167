/*
 * A horizontal row of selectable items. setItems turns each PickerItem into a child view by its
 * kind (a TextView, an ImageView or an inflated layout with mtext and mdrawable ids) and styles it
 * from attributes or defaults. The picker handles its own touches: a press or drag marks the child
 * under the finger as selected and reports its index to the listener. Style setters restyle the
 * existing children, but a change to the item list needs another setItems call. The selected index
 * counts child views, so it matches the item list only when no text item was skipped for null
 * text.
 */
package com.lannetro.fonttext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class HorizontalPicker extends LinearLayout implements View.OnTouchListener {

    /**
     * Field initializers run after the superclass constructor, so getContext() already returns the
     * Context here.
     */
    private final float DENSITY = this.getContext().getResources().getDisplayMetrics().density;

    @DrawableRes
    private int backgroundSelector = R.drawable.picker_background;

    @ColorRes
    private int colorSelector = R.color.picker_text_view;
    /**
     * This 11 and the margin 10 below are scaled by density in initAttributes; values from XML or
     * from setters are taken as pixels.
     */
    private int textSize = 11;

    Context mcontext;
    OnSelectionChangeListener changeListener;
    /**
     * -1 means nothing is selected.
     */
    private int selectedIndex = -1;

    private int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int itemMargin = 10;

    private List<PickerItem> items = new ArrayList<PickerItem>();


    /**
     * Tells initViews which kind of child view to build for an item.
     */
    public enum PickerAction {
        mTEXT, mDRAWABLE, mLAYOUT
    }

    /**
     * Tool identifiers carried by items for callers; the picker itself never reads them.
     */
    public static enum FOURTOOLINDEX {
        mCUTQQ,//QQ抠图
        mMANUAL_CLEAR,//手动清除
        mZOOM,//手动移动缩放
        cCircle, cRect, cAuto, cMask_fg_color, cMask_fg_bitmap, cMask, cQuxian, cLine, cArrow, cRectangle, cSxRectangle,
        cCircular, cSxCircular, tHengpai, tShupai, tLeftAlignment, tCenterAlignment, tRighttAlignment
    }

    public interface OnSelectionChangeListener {
        void onItemSelect(HorizontalPicker picker, int index);
    }

    /**
     * Each implementation returns null or 0 from the getters its kind does not use; only
     * LayoutItem supplies text, drawable and layout together.
     */
    public interface PickerItem {
        PickerAction mAction();

        @DrawableRes
        int getDrawable();

        FOURTOOLINDEX getToolindex();

        String getText();

        int getLayout();
    }

    public static class DrawableItem implements PickerItem {

        @DrawableRes
        private int drawable;

        public DrawableItem(@DrawableRes int resId) {
            drawable = resId;
        }

        @DrawableRes
        public int getDrawable() {
            return drawable;
        }

        public String getText() {
            return null;
        }

        public int getLayout() {
            return 0;
        }

        @Override
        public FOURTOOLINDEX getToolindex() {
            return null;
        }

        @Override
        public PickerAction mAction() {
            return PickerAction.mDRAWABLE;
        }

    }

    public static class TextItem implements PickerItem {

        private String text;
        private FOURTOOLINDEX toolindex;

        public TextItem(FOURTOOLINDEX toolindex, String text) {
            this.text = text;
            this.toolindex = toolindex;
        }

        public String getText() {
            return text;
        }

        @Override
        public FOURTOOLINDEX getToolindex() {
            return toolindex;
        }

        @Override
        public int getDrawable() {
            return 0;
        }

        public int getLayout() {
            return 0;
        }

        @Override
        public PickerAction mAction() {
            return PickerAction.mTEXT;
        }
    }

    /**
     * A drawable of -1 makes initViews leave the mdrawable image unset; the layout must contain
     * views with the ids mtext and mdrawable.
     */
    public static class LayoutItem implements PickerItem {

        @DrawableRes
        private int layout;

        private int drawable;
        private String text;
        private FOURTOOLINDEX toolindex;

        public LayoutItem(FOURTOOLINDEX toolindex, @DrawableRes int layout, String text, int drawable) {
            this.layout = layout;
            this.text = text;
            this.drawable = drawable;
            this.toolindex = toolindex;
        }

        @Override
        public FOURTOOLINDEX getToolindex() {
            return toolindex;
        }

        @Override
        @DrawableRes
        public int getDrawable() {
            return drawable;
        }


        public int getLayout() {
            return layout;
        }


        public String getText() {
            return text;
        }

        @Override
        public PickerAction mAction() {
            return PickerAction.mLAYOUT;
        }
    }

    public HorizontalPicker(Context context) {
        this(context, null);
    }

    public HorizontalPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalPicker(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        mcontext = c;
        initAttributes(c, attrs, defStyle);
        setGravity(Gravity.CENTER);
    }

    private void initAttributes(Context c, AttributeSet attrs, int defStyle) {

        // Compound assignment truncates to int: at density 2.75, 11 becomes 30 and a margin of 10
        // becomes 27.
        textSize *= DENSITY;
        itemMargin *= DENSITY;

        selectedIndex = -1;

        if (attrs != null) {
            // The density-scaled values act as defaults when an attribute is absent.
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.HorizontalPicker, defStyle, 0);
            backgroundSelector = a.getResourceId(R.styleable.HorizontalPicker_backgroundSelector, backgroundSelector);
            colorSelector = a.getResourceId(R.styleable.HorizontalPicker_textColorSelector, colorSelector);
            textSize = a.getDimensionPixelSize(R.styleable.HorizontalPicker_textSize, textSize);
            itemHeight = a.getDimensionPixelSize(R.styleable.HorizontalPicker_itemHeight, itemHeight);
            itemWidth = a.getDimensionPixelSize(R.styleable.HorizontalPicker_itemWidth, itemWidth);
            itemMargin = a.getDimensionPixelSize(R.styleable.HorizontalPicker_itemMargin, itemMargin);
            a.recycle();
        }

    }

    /**
     * The cast needs LinearLayout.LayoutParams, which a child has only after addView into this
     * layout, so callers add the view first. Margins are set on the left and right only. A
     * ViewGroup child must contain a TextView with the id mtext.
     */
    private void initStyle(View view) {

        LinearLayout.LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        params.setMargins(itemMargin, 0, itemMargin, 0);

        view.setLayoutParams(params);
        view.setBackgroundResource(backgroundSelector);

        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(ContextCompat.getColorStateList(getContext(), colorSelector));
        } else if (view instanceof ViewGroup) {
            TextView textView = (TextView) view.findViewById(R.id.mtext);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(ContextCompat.getColorStateList(getContext(), colorSelector));
        }
    }

    private void initStyles() {

        // Restyles every current child so that a setter takes effect without rebuilding the row.
        for (int i = 0; i < this.getChildCount(); i++) {

            initStyle(this.getChildAt(i));

        }

    }

    private void initViews() {

        // Old children are removed first, so each call replaces the row instead of adding to it.
        this.removeAllViews();
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setOnTouchListener(this);

        for (PickerItem pi : items) {
            switch (pi.mAction()) {
                case mTEXT:
                    // A text item with null text adds no view, which shifts the child indices of
                    // later items against the item list.
                    if (pi.getText() != null) {
                        TextView text = new TextView(getContext());
                        // Added before initStyle, which casts the layout params that addView
                        // supplies.
                        addView(text);
                        text.setGravity(Gravity.CENTER);
                        text.setText(pi.getText());
                        initStyle(text);
                    }
                    break;
                case mDRAWABLE:
                    ImageView iv = new ImageView(getContext());
                    addView(iv);
                    iv.setImageResource(pi.getDrawable());
                    iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    initStyle(iv);
                    break;
                case mLAYOUT:
                    // Inflating with a null root gives the view no params; addView then supplies
                    // LinearLayout ones.
                    View pickeritemview = View.inflate(mcontext, pi.getLayout(), null);
                    addView(pickeritemview);
                    TextView ptext = (TextView) pickeritemview.findViewById(R.id.mtext);
                    ImageView pdrawable = (ImageView) pickeritemview.findViewById(R.id.mdrawable);
                    ptext.setGravity(Gravity.CENTER);
                    ptext.setText(pi.getText());
                    if (pi.getDrawable() != -1) {
                        pdrawable.setImageResource(pi.getDrawable());
                        pdrawable.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }

                    initStyle(pickeritemview);
                    break;
            }

        }

    }

    private void selectChild(int index) {

        // A repeat of the current index returns early, so the listener fires only on a change.
        if (selectedIndex == index)
            return;

        // An index with no matching child, such as -1, or 5 with three children, deselects all and
        // reports -1.
        selectedIndex = -1;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == index);

            if (i == index)
                selectedIndex = index;
        }

        if (changeListener != null) {
            changeListener.onItemSelect(this, selectedIndex);
        }
    }

    @DrawableRes
    public int getBackgroundSelector() {
        return backgroundSelector;
    }

    public OnSelectionChangeListener getChangeListener() {
        return changeListener;
    }

    @ColorRes
    public int getColorSelector() {
        return colorSelector;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int getItemMargin() {
        return itemMargin;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public List<PickerItem> getItems() {
        return items;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Needs a selection: with selectedIndex at -1, the list lookup throws
     * IndexOutOfBoundsException.
     */
    public PickerItem getSelectedItem() {
        return items.get(selectedIndex);
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Returning true consumes every event. On down and move, each child's hit rect is in this
     * view's coordinates, the same as the event, so dragging along the row selects each child in
     * turn. A touch in a gap or margin leaves the selection as it was.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {

            int x = (int) event.getX();
            int y = (int) event.getY();


            Rect rect = new Rect();

            for (int i = 0; i < this.getChildCount(); i++) {
                getChildAt(i).getHitRect(rect);

                if (rect.contains(x, y)) {
                    selectChild(i);
                    return true;
                }
            }

            return true;

        }

        return true;
    }

    public void setBackgroundSelector(@DrawableRes int backgroundSelector) {
        this.backgroundSelector = backgroundSelector;
        initStyles();

    }

    public void setChangeListener(OnSelectionChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setColorSelector(@ColorRes int colorSelector) {
        this.colorSelector = colorSelector;
        initStyles();
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
        initStyles();
    }

    public void setItemMargin(int itemMa) {
        this.itemMargin = itemMa;
        initStyles();
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        initStyles();
    }

    /**
     * Keeps the caller's list itself, so later edits to it show up in getItems and getSelectedItem
     * but not in the views. selectChild(-1) clears a previous selection; if none was set, it
     * returns without notifying.
     */
    public void setItems(List<PickerItem> items) {
        this.items = items;
        initViews();
        selectChild(-1);
    }

    /**
     * The listener may fire twice here, once for the reset and once for the new index.
     */
    public void setItems(List<PickerItem> itemList, int index) {

        setItems(itemList);

        selectChild(index);
    }

    public void setSelectedIndex(int selectedIndex) {
        selectChild(selectedIndex);
    }

    /**
     * The size is applied as pixels with no density scaling, unlike the default.
     */
    public void setTextSize(int size) {

        this.textSize = size;
        initStyles();

    }
}

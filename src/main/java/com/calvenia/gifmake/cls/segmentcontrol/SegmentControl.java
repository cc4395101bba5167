/*
 * Draws a horizontal row of equally wide, framed segments, each with a centred label, filling the
 * selected one with the accent colour and drawing its label in white. A tap (onTouchEvent) or
 * setSelectedIndex changes the selection, redraws, and then calls the SegmentClickListener;
 * setText replaces the labels and asks for a new layout. Segment width is recomputed from the
 * current view width and label count each time it is needed, so drawing and hit testing always
 * agree.
 */
package com.calvenia.gifmake.cls.segmentcontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of equal segments with a label each, one of them selected. A tap selects the segment under it
 * and reports it; choosing a different segment from code reports it too.
 */
public class SegmentControl extends View {

    /**
     * Receives the index chosen by a tap or by setSelectedIndex.
     */
    public interface SegmentClickListener {
        void onSegmentClick(int index);
    }

    private static final int COLOR = 0xFF3F7CFF;
    private static final int SELECTED_TEXT = 0xFFFFFFFF;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float corner;
    /**
     * Never null: setText swaps null for an empty array and stores a clone, so later changes to
     * the caller's array do not show here.
     */
    private String[] texts = new String[0];
    private int selectedIndex;
    private SegmentClickListener listener;

    public SegmentControl(Context context) {
        this(context, null);
    }

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Used only as a spacing unit in onMeasure (no rounded corners are drawn): 4 dp, for
        // example 12 px at density 3.
        corner = 4 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        framePaint.setColor(COLOR);
        fillPaint.setColor(COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        setClickable(true);
    }

    public void setText(String[] texts) {
        this.texts = texts == null ? new String[0] : texts.clone();
        // The current selection survives if it still exists; with fewer labels it falls back to
        // the first segment without calling the listener.
        if (selectedIndex >= this.texts.length) {
            selectedIndex = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setSelectedIndex(int index) {
        // Out-of-range indexes and the index already selected are ignored, so a call from code
        // reports only a real change.
        if (index < 0 || index >= texts.length || index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        invalidate();
        if (listener != null) {
            listener.onSegmentClick(index);
        }
    }

    public void setOnSegmentControlClickListener(SegmentClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Text height plus 4 x corner (16 dp) plus vertical padding; at density 3 a 19 px text
        // line gives 19 + 48 = 67 px before padding.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent + 2 * corner * 2) + getPaddingTop() + getPaddingBottom();
        int width = getPaddingLeft() + getPaddingRight();
        for (String text : texts) {
            // Each label asks for its text width plus 4 x corner, so at density 3 a 60 px label
            // wants 108 px; the drawn segments are still equal, splitting whatever width the
            // parent grants.
            width += (int) Math.ceil(textPaint.measureText(text == null ? "" : text) + 4 * corner);
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (texts.length == 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float segment = segmentWidth();
        float bottom = getHeight() - getPaddingBottom();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so this puts the middle of the ascent-to-descent box on the middle
        // of top..bottom.
        float baseline = (top + bottom - metrics.ascent - metrics.descent) / 2;
        for (int i = 0; i < texts.length; i++) {
            float x = left + i * segment;
            rect.set(x, top, x + segment, bottom);
            // Fill first, then frame, so the outline stays visible on the selected segment.
            if (i == selectedIndex) {
                canvas.drawRect(rect, fillPaint);
            }
            canvas.drawRect(rect, framePaint);
            textPaint.setColor(i == selectedIndex ? SELECTED_TEXT : COLOR);
            canvas.drawText(texts[i] == null ? "" : texts[i], x + segment / 2, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || texts.length == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Divides by the shared segment width: with 300 px of content and 3 labels, x = 250
            // gives index 2. Touches far enough past either side give an index outside 0..length-1
            // and are skipped; unlike setSelectedIndex, tapping the already selected segment still
            // reports it.
            int index = (int) ((event.getX() - getPaddingLeft()) / segmentWidth());
            if (index >= 0 && index < texts.length) {
                selectedIndex = index;
                invalidate();
                performClick();
                if (listener != null) {
                    listener.onSegmentClick(index);
                }
            }
        }
        // Consuming every event from the down onward keeps the later ACTION_UP coming to this
        // view.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private float segmentWidth() {
        // Callers return early on an empty label array, so the count here is never zero.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) texts.length;
    }
}

// Stands in for com.lcl.bubbleseekbar.otherseekbar.VerticalSeekBar of the app's local seek-bar module
// (not served): the served h6ah4i VerticalSeekBar, a SeekBar turned upright, does the work.
package com.lcl.bubbleseekbar.otherseekbar;

import android.content.Context;
import android.util.AttributeSet;

public class VerticalSeekBar extends com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

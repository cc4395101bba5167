// Stands in for com.lcl.bubbleseekbar.otherseekbar.VerticalSeekBarWrapper of the app's local seek-bar
// module (not served): the served h6ah4i wrapper, which lays out the VerticalSeekBar it holds.
package com.lcl.bubbleseekbar.otherseekbar;

import android.content.Context;
import android.util.AttributeSet;

public class VerticalSeekBarWrapper extends com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper {

    public VerticalSeekBarWrapper(Context context) {
        super(context);
    }

    public VerticalSeekBarWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

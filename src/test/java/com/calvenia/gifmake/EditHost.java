package com.calvenia.gifmake;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.calvenia.gifmake.base.BaseEditActivity;

/** A bare editor screen for the tests: a frame the overlays go into, and a fixed selected range. */
public class EditHost extends BaseEditActivity {

    public FrameLayout frame;
    public long start = 1000;
    public long end = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frame = new FrameLayout(this);
        setContentView(frame, new FrameLayout.LayoutParams(320, 240));
    }

    @Override
    public long getStartTime() {
        return start;
    }

    @Override
    public long getEndTime() {
        return end;
    }

    @Override
    public long getDuration() {
        return end - start;
    }
}

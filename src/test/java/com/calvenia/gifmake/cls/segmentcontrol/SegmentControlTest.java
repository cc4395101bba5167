/*
 * Checks how SegmentControl reports selections. Taps sent as raw touch events and calls to
 * setSelectedIndex both feed one listener, which collects the values in order. The control is
 * measured and laid out by hand so that touch x positions map onto segments.
 */
package com.calvenia.gifmake.cls.segmentcontrol;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SegmentControlTest {

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void tapsAndCodeSelectionReportTheSegment() {
        SegmentControl control = new SegmentControl(RuntimeEnvironment.getApplication());
        control.setText(new String[]{"0.5x", "1x", "2x"});
        // The control is exactly 300 by 40 with three labels. If the segments split the width
        // evenly, x=250 lands in index 2 and x=20 in index 0, which matches the expected list.
        control.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        control.layout(0, 0, 300, 40);
        List<Integer> clicks = new ArrayList<>();
        control.setOnSegmentControlClickListener(clicks::add);

        tap(control, 250);
        tap(control, 250);
        tap(control, 20);
        control.setSelectedIndex(1);
        control.setSelectedIndex(1);
        control.setSelectedIndex(7);

        // every tap reports, code reports only a change to a segment that exists
        assertEquals(List.of(2, 2, 0, 1), clicks);
    }
}

// Stands in for com.jaygoo.widget.OnRangeChangedListener of the RangeSeekBar library (not served):
// the callbacks a RangeSeekBar sends while its values change.
package com.jaygoo.widget;

public interface OnRangeChangedListener {

    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}

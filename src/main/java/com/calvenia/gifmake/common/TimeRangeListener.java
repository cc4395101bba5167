/*
 * Callback that receives a selected start and end time as floats.
 */
package com.calvenia.gifmake.common;

public interface TimeRangeListener {
    void onTimeRangeChanged(float startTime, float endTime);
}

/*
 * Activity base requiring each editing screen to report its start time, end time and duration.
 */
package com.calvenia.gifmake.base;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseEditActivity extends AppCompatActivity {

    public abstract long getStartTime();

    public abstract long getEndTime();

    public abstract long getDuration();



}

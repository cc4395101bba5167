/*
 * Shows an AlertDialog with two rows of four number pickers (hour, minute, second, tenth) for
 * choosing a start and an end time inside a window bounded by currentDuration and endEndDuration,
 * both in milliseconds. showDialog splits each bound into picker units and passes them to
 * setupStartPickers and setupEndPickers, which give each row its bound's ranges and values. It may
 * then restore an earlier selection. Change listeners on the hour, minute and second pickers call
 * the limit methods, which narrow the next smaller unit's range from the current picker values. On
 * confirm the rows are turned into seconds and checked for start < end, then passed to the
 * listener both as totals and minus the lower bound.
 */
package com.calvenia.gifmake.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.calvenia.gifmake.R;
import com.shawnlin.numberpicker.NumberPicker;

import app.strings.StringDecryptor;
import app.util.AppUtils;
import app.util.Logger;

import java.math.BigDecimal;

/*
 * **
 * 选取播放时间段 dialog
 **/
public class TimeRangePickerDialog {

    /**
     * Receives the confirmed range; showDialog replaces it on each call, and the confirm handler
     * reads it at click time and skips the callback when it is null.
     */
    public OnRangeSelectedListener listener;
    /**
     * Picker fields are null until showDialog looks them up in the dialog window; the limit
     * methods and the confirm handler use these fields, so none of them may run before that
     * lookup.
     */
    NumberPicker startTenthPicker;
    NumberPicker startHourPicker;
    NumberPicker startMinutePicker;
    NumberPicker startSecondPicker;
    NumberPicker endTenthPicker;
    NumberPicker endHourPicker;
    NumberPicker endMinutePicker;
    NumberPicker endSecondPicker;

    /**
     * Sets the start-minute range for the given hour. When the bounds lie in different hours, an
     * hour strictly between them allows 0..59, the start hour allows startTime[2]..59 and the end
     * hour allows 0..endTime[2], while an hour matching none leaves the range unchanged. When both
     * bounds share an hour, the range is startTime[2]..endTime[2] whatever hour is passed.
     * Example: bounds 1:50 and 3:10 with hour 3 give 0..10.
     */
    private void limitStartMinutes(int[] startTime, int[] endTime, int hour) {
        if (startTime[1] != endTime[1]) {
            if (hour > startTime[1] && hour < endTime[1]) {
                startMinutePicker.setMinValue(0);
                startMinutePicker.setMaxValue(59);
            } else if (hour == startTime[1]) {
                Logger.logDebug(StringDecryptor.decrypt("", "") + hour + StringDecryptor.decrypt("", "") + startTime[1]);
                startMinutePicker.setMinValue(startTime[2]);
                startMinutePicker.setMaxValue(59);
            } else if (hour == endTime[1]) {
                startMinutePicker.setMinValue(0);
                startMinutePicker.setMaxValue(endTime[2]);
            }
        } else if (startTime[1] == endTime[1]) {
            startMinutePicker.setMinValue(startTime[2]);
            startMinutePicker.setMaxValue(endTime[2]);
        }
    }

    /**
     * Same rules as limitStartMinutes, applied to the end-minute picker so the end row is bounded
     * by the same window.
     */
    private void limitEndMinutes(int[] startTime, int[] endTime, int hour) {
        if (startTime[1] != endTime[1]) {
            if (hour > startTime[1] && hour < endTime[1]) {
                endMinutePicker.setMinValue(0);
                endMinutePicker.setMaxValue(59);
            } else if (hour == startTime[1]) {
                endMinutePicker.setMinValue(startTime[2]);
                endMinutePicker.setMaxValue(59);
            } else if (hour == endTime[1]) {
                endMinutePicker.setMinValue(0);
                endMinutePicker.setMaxValue(endTime[2]);
            }
        } else if (startTime[1] == endTime[1]) {
            endMinutePicker.setMinValue(startTime[2]);
            endMinutePicker.setMaxValue(endTime[2]);
        }
    }

    /**
     * Sets the start-tenth range for the given second. When both bounds share hour and minute, the
     * second alone decides, and a second outside both bounds leaves the range unchanged. The
     * start-second test comes before the end-second one, so bounds sharing the same second get
     * startTime[4]..9.
     */
    private void limitStartTenths(int[] startTime, int[] endTime, int seconds) {
        if (startTime[1] == endTime[1] && startTime[2] == endTime[2]) {
            if (seconds > startTime[3] && seconds < endTime[3]) {
                startTenthPicker.setMinValue(0);
                startTenthPicker.setMaxValue(9);
            } else if (seconds == startTime[3]) {
                startTenthPicker.setMinValue(startTime[4]);
                startTenthPicker.setMaxValue(9);
            } else if (seconds == endTime[3]) {
                startTenthPicker.setMinValue(0);
                startTenthPicker.setMaxValue(endTime[4]);
            }
        } else {
            // Otherwise the current hour and minute picker values decide. At the exact end second
            // the top is capped at endTime[4], at the exact start second the bottom is raised to
            // startTime[4], and any other second allows 0..9. Example: bounds 0:00:59.4 and
            // 0:01:00.8 with the pickers at 0:01 and second 0 give 0..8.
            if (startHourPicker.getValue() == endTime[1] && startMinutePicker.getValue() == endTime[2] && seconds == endTime[3]) {
                startTenthPicker.setMinValue(0);
                startTenthPicker.setMaxValue(endTime[4]);
            } else if (startHourPicker.getValue() == startTime[1] && startMinutePicker.getValue() == startTime[2] && seconds == startTime[3]) {
                startTenthPicker.setMinValue(startTime[4]);
                startTenthPicker.setMaxValue(9);
            } else {
                startTenthPicker.setMinValue(0);
                startTenthPicker.setMaxValue(9);
            }
        }
    }

    /**
     * Mirror of limitStartTenths for the end-tenth picker; its fallback branch reads the end hour
     * and minute pickers.
     */
    private void limitEndTenths(int[] startTime, int[] endTime, int seconds) {
        if (startTime[1] == endTime[1] && startTime[2] == endTime[2]) {
            if (seconds > startTime[3] && seconds < endTime[3]) {
                endTenthPicker.setMinValue(0);
                endTenthPicker.setMaxValue(9);
            } else if (seconds == startTime[3]) {
                endTenthPicker.setMinValue(startTime[4]);
                endTenthPicker.setMaxValue(9);
            } else if (seconds == endTime[3]) {
                endTenthPicker.setMinValue(0);
                endTenthPicker.setMaxValue(endTime[4]);
            }
        } else {
            if (endHourPicker.getValue() == endTime[1] && endMinutePicker.getValue() == endTime[2] && seconds == endTime[3]) {
                endTenthPicker.setMinValue(0);
                endTenthPicker.setMaxValue(endTime[4]);
            } else if (endHourPicker.getValue() == startTime[1] && endMinutePicker.getValue() == startTime[2] && seconds == startTime[3]) {
                endTenthPicker.setMinValue(startTime[4]);
                endTenthPicker.setMaxValue(9);
            } else {
                endTenthPicker.setMinValue(0);
                endTenthPicker.setMaxValue(9);
            }
        }
    }

    /**
     * Sets the start-second range for the given minute. When both bounds share an hour, the minute
     * alone decides; a minute equal to both bound minutes gives startTime[3]..endTime[3], and a
     * minute outside the bounds leaves the range unchanged.
     */
    private void limitStartSeconds(int[] startTime, int[] endTime, int minute) {

        if (startTime[1] == endTime[1]) {
            if (minute > startTime[2] && minute < endTime[2]) {
                startSecondPicker.setMinValue(0);
                startSecondPicker.setMaxValue(59);
            } else if (minute == startTime[2]) {
                if (startTime[2] != endTime[2]) {
                    startSecondPicker.setMinValue(startTime[3]);
                    startSecondPicker.setMaxValue(59);
                } else {
                    startSecondPicker.setMinValue(startTime[3]);
                    startSecondPicker.setMaxValue(endTime[3]);
                }
            } else if (minute == endTime[2]) {
                startSecondPicker.setMinValue(0);
                startSecondPicker.setMaxValue(endTime[3]);
            }
        } else {
            // For bounds in different hours, the start hour picker's current value and the minute
            // are matched against each bound, end bound first, and any other hour/minute pair
            // allows 0..59. Example: bounds 0:59:30 and 1:00:20 with the pickers at hour 1, minute
            // 0 give 0..20.
            if (startHourPicker.getValue() == endTime[1] && minute == endTime[2]) {
                startSecondPicker.setMinValue(0);
                startSecondPicker.setMaxValue(endTime[3]);
            } else if (startHourPicker.getValue() == startTime[1] && minute == startTime[2]) {
                startSecondPicker.setMinValue(startTime[3]);
                startSecondPicker.setMaxValue(59);
            } else {
                startSecondPicker.setMinValue(0);
                startSecondPicker.setMaxValue(59);
            }
        }


    }

    /**
     * Mirror of limitStartSeconds for the end-second picker; its different-hour branch reads the
     * end hour picker.
     */
    private void limitEndSeconds(int[] startTime, int[] endTime, int minute) {
        if (startTime[1] == endTime[1]) {
            if (minute > startTime[2] && minute < endTime[2]) {
                endSecondPicker.setMinValue(0);
                endSecondPicker.setMaxValue(59);
            } else if (minute == startTime[2]) {
                if (startTime[2] != endTime[2]) {
                    endSecondPicker.setMinValue(startTime[3]);
                    endSecondPicker.setMaxValue(59);
                } else {
                    endSecondPicker.setMinValue(startTime[3]);
                    endSecondPicker.setMaxValue(endTime[3]);
                }
            } else if (minute == endTime[2]) {
                endSecondPicker.setMinValue(0);
                endSecondPicker.setMaxValue(endTime[3]);
            }
        } else {
            if (endHourPicker.getValue() == endTime[1] && minute == endTime[2]) {
                endSecondPicker.setMinValue(0);
                endSecondPicker.setMaxValue(endTime[3]);
            } else if (endHourPicker.getValue() == startTime[1] && minute == startTime[2]) {
                endSecondPicker.setMinValue(startTime[3]);
                endSecondPicker.setMaxValue(59);
            } else {
                endSecondPicker.setMinValue(0);
                endSecondPicker.setMaxValue(59);
            }
        }
    }

    /**
     * duration, currentDuration and endEndDuration are milliseconds, and currentDuration and
     * endEndDuration are the lowest and highest selectable times. startRange and endRange are a
     * previous selection in seconds. duration is a position used to preselect only the start row
     * when no range is restored.
     */
    public void showDialog(final Activity activity, long duration, long currentDuration, long endEndDuration, float startRange, float endRange, OnRangeSelectedListener listener) {
        this.listener = listener;
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        // The layout is installed after show(), since AlertDialog builds its own content when
        // first shown and would replace a view set earlier; the view lookups below depend on this
        // order.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.time_range_picker_dialog);

        // 确认按钮点击事件
        window.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            /****
             * Start time segment
             * */
            int startHour = startHourPicker.getValue() * 60 * 60;
            int startMinute = startMinutePicker.getValue() * 60;
            int startSeconds = startSecondPicker.getValue();
            int starTenths = startTenthPicker.getValue();
            // Adds the row's units as seconds, with tenths as a fraction; e.g. 1 h 2 min 3 s 4
            // tenths gives 3600 + 120 + 3 + 0.4 = 3723.4.
            float startSeekTime = startHour + startMinute + startSeconds + starTenths / 10f;

            /*
             * End time segment
             * */
            int endHour = endHourPicker.getValue() * 60 * 60;
            int endMinute = endMinutePicker.getValue() * 60;
            int endSeconds = endSecondPicker.getValue();
            int endTenths = endTenthPicker.getValue();
            float endSeekTime = endHour + endMinute + endSeconds + endTenths / 10f;

            // Equal or reversed times are refused with a toast, and the dialog stays open because
            // the return skips both the callback and dismiss.
            if (startSeekTime >= endSeekTime) {
                Toast.makeText(activity, R.string.text_start_less_than_end_toast, Toast.LENGTH_LONG).show();
                return;
            }

            Logger.logDebug(StringDecryptor.decrypt("", "") + startHour + StringDecryptor.decrypt("", "") + startMinute
                    + StringDecryptor.decrypt("", "") + startSeconds + StringDecryptor.decrypt("", "") + starTenths);
            Logger.logDebug(StringDecryptor.decrypt("", "") + endHour + StringDecryptor.decrypt("", "") + endMinute
                    + StringDecryptor.decrypt("", "") + endSeconds + StringDecryptor.decrypt("", "") + endTenths);
            // Lower bound in seconds, truncated to one decimal by ROUND_DOWN on its decimal
            // string; e.g. currentDuration 12345 gives 12.345 and then 12.3.
            float timeRange = new BigDecimal("" + (currentDuration / 1000f)).setScale(1, BigDecimal.ROUND_DOWN).floatValue();

            // start and end are offsets from that truncated lower bound; with the 12.3 above, a
            // startSeekTime of 15.0 yields about 2.7 in float arithmetic.
            float start = startSeekTime - timeRange;
            float end = endSeekTime - timeRange;
            Logger.logDebug(StringDecryptor.decrypt("", "") + timeRange);
            Logger.logDebug(StringDecryptor.decrypt("", "") + startSeekTime);
            Logger.logDebug(StringDecryptor.decrypt("", "") + endSeekTime);
            Logger.logDebug(StringDecryptor.decrypt("", "") + start);
            Logger.logDebug(StringDecryptor.decrypt("", "") + end);
            OnRangeSelectedListener rangeListener = this.listener;
            if (rangeListener != null) {
                // The third and fourth arguments receive the totals in seconds, not the offsets.
                rangeListener.onRangeSelected(start, end, startSeekTime, endSeekTime);
            }
            dialog.dismiss();
        });

        // 取消按钮点击事件
        window.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            // Cancel only closes the dialog; the listener is not called.
            dialog.dismiss();
        });

        // Pickers are looked up only after the click handlers are attached, which works because
        // the handlers read the fields when clicked, not when created.
        startHourPicker = window.findViewById(R.id.pickerStartHour);
        startMinutePicker = window.findViewById(R.id.pickerStartMinute);
        startSecondPicker = window.findViewById(R.id.pickerStartSecond);
        startTenthPicker = window.findViewById(R.id.pickerStartTenth);

        endHourPicker = window.findViewById(R.id.pickerEndHour);
        endMinutePicker = window.findViewById(R.id.pickerEndMinute);
        endSecondPicker = window.findViewById(R.id.pickerEndSecond);
        endTenthPicker = window.findViewById(R.id.pickerEndTenth);

        // The result of splitDuration is used here by index: 1 is hours, 2 minutes, 3 seconds, and
        // 4 is divided by 100 to give tenths, so 750 becomes 7. Index 0 is not read in this class.
        long[] lens = AppUtils.splitDuration(currentDuration);
        int[] startTime = new int[lens.length];
        for (int i = 0; i < lens.length; i++) {
            startTime[i] = (int) lens[i];
        }
        // 第 4 位换算为十分之一秒
        startTime[4] = startTime[4] / 100;

        // The upper bound is split the same way; both arrays are captured by the limit calls and
        // listeners for as long as the dialog lives.
        long[] lens2 = AppUtils.splitDuration(endEndDuration);
        int[] endTime = new int[lens2.length];
        for (int i = 0; i < lens2.length; i++) {
            endTime[i] = (int) lens2[i];
        }
        endTime[4] = endTime[4] / 100;
        // 根据起止时间划分时间选择区间

        setupStartPickers(startTime, endTime, startHourPicker, startMinutePicker, startSecondPicker, startTenthPicker);
        // setupEndPickers is given the end row; its parameters are named like the start fields and
        // shadow them, so inside it they are the end pickers.
        setupEndPickers(startTime, endTime, endHourPicker, endMinutePicker, endSecondPicker, endTenthPicker);

        Logger.logDebug(StringDecryptor.decrypt("", "") + currentDuration + StringDecryptor.decrypt("", "") + (currentDuration / 100)
                + StringDecryptor.decrypt("", "") + (startRange * 10));

        Logger.logDebug(StringDecryptor.decrypt("", "") + endEndDuration + StringDecryptor.decrypt("", "") + (endEndDuration / 100)
                + StringDecryptor.decrypt("", "") + (endRange * 10));
        if (startRange * 10 == (currentDuration / 100)) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
        }

        // Restores a saved range when endRange is nonzero and both ends lie inside the bounds,
        // compared in whole tenths. For example, startRange 12.5 gives 125 and currentDuration
        // 12345 gives 123 by integer division, so 125 >= 123 passes. The ranges are rescaled to
        // milliseconds for splitDuration.
        if (endRange != 0 && (startRange * 10) >= (currentDuration / 100) && (endRange * 10) <= (endEndDuration / 100)) {
            long[] startDuration = AppUtils.splitDuration((long) (startRange * 1000));
            startDuration[4] = startDuration[4] / 100;
            long[] endDuration = AppUtils.splitDuration((long) (endRange * 1000));
            endDuration[4] = endDuration[4] / 100;
            // Each unit's limit call runs with the larger unit just set, before that unit's own
            // value is placed: hour, then minute range and minute, then second range and second,
            // then tenth range and tenth.
            startHourPicker.setValue((int) startDuration[1]);
            limitStartMinutes(startTime, endTime, startHourPicker.getValue());
            startMinutePicker.setValue((int) startDuration[2]);
            limitStartSeconds(startTime, endTime, startMinutePicker.getValue());
            startSecondPicker.setValue((int) startDuration[3]);
            limitStartTenths(startTime, endTime, startSecondPicker.getValue());
            startTenthPicker.setValue((int) startDuration[4]);
            // The end row is restored in the same hour-to-tenth order through the end limit
            // methods.
            endHourPicker.setValue((int) endDuration[1]);
            limitEndMinutes(startTime, endTime, endHourPicker.getValue());
            endMinutePicker.setValue((int) endDuration[2]);
            limitEndSeconds(startTime, endTime, endMinutePicker.getValue());
            endSecondPicker.setValue((int) endDuration[3]);
            limitEndTenths(startTime, endTime, endSecondPicker.getValue());
            endTenthPicker.setValue((int) endDuration[4]);
        } else if (startRange == 0 && endRange == 0 && duration != 0) {
            // With no saved range, a nonzero duration moves only the start row to that position,
            // using the same cascade.
            Logger.logDebug(duration + StringDecryptor.decrypt("", ""));
            long[] current = AppUtils.splitDuration(duration);
            current[4] = current[4] / 100;
            startHourPicker.setValue((int) current[1]);
            limitStartMinutes(startTime, endTime, startHourPicker.getValue());
            startMinutePicker.setValue((int) current[2]);
            limitStartSeconds(startTime, endTime, startMinutePicker.getValue());
            startSecondPicker.setValue((int) current[3]);
            limitStartTenths(startTime, endTime, startSecondPicker.getValue());
            startTenthPicker.setValue((int) current[4]);

        } else if (duration != 0 && duration >= currentDuration && duration <= endEndDuration) {
            // Reached when startRange or endRange is nonzero but the range was not restored above.
            // A nonzero duration inside [currentDuration, endEndDuration] then moves only the
            // start row there; otherwise both rows keep the bound values from setup.
            Logger.logDebug(duration + StringDecryptor.decrypt("", ""));
            long[] current = AppUtils.splitDuration(duration);
            current[4] = current[4] / 100;
            startHourPicker.setValue((int) current[1]);
            limitStartMinutes(startTime, endTime, startHourPicker.getValue());
            startMinutePicker.setValue((int) current[2]);
            limitStartSeconds(startTime, endTime, startMinutePicker.getValue());
            startSecondPicker.setValue((int) current[3]);
            limitStartTenths(startTime, endTime, startSecondPicker.getValue());
            startTenthPicker.setValue((int) current[4]);
        }

    }

    /**
     * showDialog passes start and end as seconds relative to the truncated lower bound, then the
     * same two times as totals in seconds.
     */
    public interface OnRangeSelectedListener {
        void onRangeSelected(float start, float end, float handleLeftPx, float handRightPx);
    }

    /**
     * 结束时间段设置
     **/
    public void setupEndPickers(int[] startTime, int[] endTime, NumberPicker startHourPicker, NumberPicker startMinutePicker,
                                NumberPicker startSecondPicker, NumberPicker startTenthPicker) {
        // Gives the passed row the upper bound's ranges and sets it to that bound; the hour range
        // spans both bound hours, smaller first.
        startHourPicker.setMinValue(startTime[1] < endTime[1] ? startTime[1] : endTime[1]);
        startHourPicker.setMaxValue(endTime[1] > startTime[1] ? endTime[1] : startTime[1]);

        // With different hours the row opens at the end hour, so minutes run 0..endTime[2]; with
        // one shared hour they run between the two bound minutes.
        if (startTime[1] != endTime[1]) {
            startMinutePicker.setMinValue(0);
            startMinutePicker.setMaxValue(endTime[2]);
        } else {
            startMinutePicker.setMinValue(startTime[2]);
            startMinutePicker.setMaxValue(endTime[2]);
        }

        // Seconds and tenths follow the same pattern: the range opens down to 0 as soon as a
        // larger unit differs between the bounds, and the lower limit comes from startTime only
        // when every larger unit matches.
        if (startTime[1] != endTime[1]) {
            startSecondPicker.setMinValue(0);
            startSecondPicker.setMaxValue(endTime[3]);
        } else {
            if (startTime[2] != endTime[2]) {
                startSecondPicker.setMinValue(0);
                startSecondPicker.setMaxValue(endTime[3]);
            } else {
                startSecondPicker.setMinValue(startTime[3]);
                startSecondPicker.setMaxValue(endTime[3]);
            }
        }

        if (startTime[1] != endTime[1]) {
            startTenthPicker.setMinValue(0);
            startTenthPicker.setMaxValue(endTime[4]);
        } else {
            if (startTime[2] != endTime[2]) {
                startTenthPicker.setMinValue(0);
                startTenthPicker.setMaxValue(endTime[4]);
            } else {
                if (startTime[3] != endTime[3]) {
                    startTenthPicker.setMinValue(0);
                    startTenthPicker.setMaxValue(endTime[4]);
                } else {
                    startTenthPicker.setMinValue(startTime[4]);
                    startTenthPicker.setMaxValue(endTime[4]);
                }
            }
        }



        // Values are set after the ranges, which by construction contain them. The row opens on
        // the upper bound; e.g. bounds 0:00:10.0 and 0:02:30.5 show 0, 2, 30 and 5.
        startHourPicker.setValue(endTime[1]);
        startMinutePicker.setValue(endTime[2]);
        startSecondPicker.setValue(endTime[3]);
        startTenthPicker.setValue(endTime[4]);


        // Changing the hour re-limits minutes, then seconds from the minute picker's value at that
        // moment, then tenths. These calls go to the limitEnd methods, which act on the end fields
        // whichever pickers are passed in.
        startHourPicker.setOnValueChangedListener((numberPicker, oldValue, newValue) -> {
            Logger.logDebug(StringDecryptor.decrypt("", "") + oldValue + StringDecryptor.decrypt("", "") + newValue);

            limitEndMinutes(startTime, endTime, newValue);

            limitEndSeconds(startTime, endTime, endMinutePicker.getValue());

            limitEndTenths(startTime, endTime, endSecondPicker.getValue());
        });

        // A minute change re-limits seconds and then tenths, and a second change re-limits only
        // tenths; tenths, the smallest unit, have no listener.
        startMinutePicker.setOnValueChangedListener((numberPicker, oldValue, newValue) -> {
            Logger.logDebug(StringDecryptor.decrypt("", "") + oldValue + StringDecryptor.decrypt("", "") + newValue);
            limitEndSeconds(startTime, endTime, newValue);

            limitEndTenths(startTime, endTime, endSecondPicker.getValue());
        });

        startSecondPicker.setOnValueChangedListener((numberPicker, oldValue, newValue) -> {
            Logger.logDebug(StringDecryptor.decrypt("", "") + oldValue + StringDecryptor.decrypt("", "") + newValue);
            limitEndTenths(startTime, endTime, newValue);
        });
    }

    /***
     * 开始时间段设置
     * */
    public void setupStartPickers(int[] startTime, int[] endTime, NumberPicker startHourPicker, NumberPicker startMinutePicker,
                                  NumberPicker startSecondPicker, NumberPicker startTenthPicker) {
        // Gives the passed row the lower bound's ranges and opens it on that bound; with different
        // hours the row starts in the start hour, so minutes run startTime[2]..59.
        startHourPicker.setMinValue(startTime[1] < endTime[1] ? startTime[1] : endTime[1]);
        startHourPicker.setMaxValue(endTime[1] > startTime[1] ? endTime[1] : startTime[1]);

        if (startTime[1] != endTime[1]) {
            startMinutePicker.setMinValue(startTime[2]);
            startMinutePicker.setMaxValue(59);
        } else {
            startMinutePicker.setMinValue(startTime[2]);
            startMinutePicker.setMaxValue(endTime[2]);
        }

        if (startTime[1] != endTime[1]) {
            startSecondPicker.setMinValue(startTime[3]);
            startSecondPicker.setMaxValue(59);
        } else {
            if (startTime[2] != endTime[2]) {
                startSecondPicker.setMinValue(startTime[3]);
                startSecondPicker.setMaxValue(59);
            } else {
                startSecondPicker.setMinValue(startTime[3]);
                startSecondPicker.setMaxValue(endTime[3]);
            }
        }

        // Tenths are capped by endTime[4] only when hour, minute and second all match between the
        // bounds; otherwise they run startTime[4]..9.
        if (startTime[1] != endTime[1]) {
            startTenthPicker.setMinValue(startTime[4]);
            startTenthPicker.setMaxValue(9);
        } else {
            if (startTime[2] != endTime[2]) {
                startTenthPicker.setMinValue(startTime[4]);
                startTenthPicker.setMaxValue(9);
            } else {
                if (startTime[3] != endTime[3]) {
                    startTenthPicker.setMinValue(startTime[4]);
                    startTenthPicker.setMaxValue(9);
                } else {
                    startTenthPicker.setMinValue(startTime[4]);
                    startTenthPicker.setMaxValue(endTime[4]);
                }
            }
        }


        // For example, bounds 0:00:10.0 and 0:02:30.5 give minutes 0..2, seconds 10..59 and tenths
        // 0..9, and the row shows 0, 0, 10 and 0.
        startHourPicker.setValue(startTime[1]);
        startMinutePicker.setValue(startTime[2]);
        startSecondPicker.setValue(startTime[3]);
        startTenthPicker.setValue(startTime[4]);



        // Same cascade as in setupEndPickers, but through the limitStart methods, which act on the
        // start fields.
        startHourPicker.setOnValueChangedListener((numberPicker, oldValue, newValue) -> {
            Logger.logDebug(StringDecryptor.decrypt("", "") + oldValue + StringDecryptor.decrypt("", "") + newValue);
            limitStartMinutes(startTime, endTime, newValue);

            limitStartSeconds(startTime, endTime, startMinutePicker.getValue());

            limitStartTenths(startTime, endTime, startSecondPicker.getValue());
        });

        startMinutePicker.setOnValueChangedListener((numberPicker, oldValue, newValue) -> {
            Logger.logDebug(StringDecryptor.decrypt("", "") + oldValue + StringDecryptor.decrypt("", "") + newValue);
            limitStartSeconds(startTime, endTime, newValue);

            limitStartTenths(startTime, endTime, startSecondPicker.getValue());
        });

        startSecondPicker.setOnValueChangedListener((numberPicker, oldValue, newValue) -> {
            Logger.logDebug(StringDecryptor.decrypt("", "") + oldValue + StringDecryptor.decrypt("", "") + newValue);
            limitStartTenths(startTime, endTime, newValue);
        });

    }
}

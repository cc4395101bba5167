/*
 * Lets the user pick a sub-range of a clip as a start and an end time, each set on hour, minute,
 * second and tenth-of-second pickers inside an AlertDialog. show2 splits the allowed bounds into
 * parts and passes them to bindStartPickers and bindEndPickers, which set the first ranges and
 * values. show2 then may pre-fill the pickers from a saved range or from the current time. When a
 * higher picker changes, the limit methods narrow the ranges of the pickers below it so neither
 * time can leave the bounds. On confirm the picks are summed into seconds, checked for start <
 * end, and sent to the listener both as absolute seconds and as offsets from the lower bound.
 */
package com.calvenia.gifmake.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.calvenia.gifmake.R;
import com.shawnlin.numberpicker.NumberPicker;

import app.util.AppUtils;
import app.strings.StringDecryptor;
import app.util.Logger;

import java.math.BigDecimal;

public class TimeRangeDialog {
    /**
     * The pickers are kept in fields because the confirm handler and the limit methods read their
     * current values after show2 returns. They are assigned in show2, so the limit methods must
     * not run before it.
     */
    NumberPicker hourStart,minuteStart,secondStart;
    NumberPicker hourEnd,minuteEnd,secondEnd;
    NumberPicker tenthStart,tenthEnd;
    /**
     * Overwritten on each show2 call. The confirm handler reads this field, not the parameter, and
     * skips the callback when it is null.
     */
    public RangeSelectListener listener;

    /**
     * Sets the start-minute picker's range for a chosen start hour; the parts arrays are read as
     * index 1 hour, 2 minute, 3 second, 4 tenth. When the bounds span several hours, an hour
     * strictly between them opens 0..59, the first hour opens startPart[2]..59 and the last opens
     * 0..endPart[2]; any other hour leaves the range untouched. Example: for bounds 1:10 to 3:20,
     * hour 1 gives 10..59, hour 2 gives 0..59 and hour 3 gives 0..20. When both bounds share an
     * hour, the range is startPart[2]..endPart[2] whatever hour is passed.
     */
    private void limitStartMinute(int[] startPart,int[] endPart,int hour){
        if (startPart[1] !=endPart[1]){
            if(hour>startPart[1]&& hour<endPart[1]){
                minuteStart.setMinValue(0);
                minuteStart.setMaxValue(59);
            }else if(hour==startPart[1]){
                Logger.logDebug(StringDecryptor.decrypt("", "")+hour+StringDecryptor.decrypt("", "")+startPart[1]);
                minuteStart.setMinValue(startPart[2]);
                minuteStart.setMaxValue(59);
            }else if(hour==endPart[1]){
                minuteStart.setMinValue(0);
                minuteStart.setMaxValue(endPart[2]);
            }
        }else {
            if (startPart[1] == endPart[1]) {//当开始和结束在一个小时里面
                minuteStart.setMinValue(startPart[2]);
                minuteStart.setMaxValue(endPart[2]);
            }
        }
    }



    /**
     * Mirrors limitStartMinute for the end-minute picker, using the end hour passed in. The same
     * bounds give the same ranges, e.g. 1:10 to 3:20 with end hour 3 allows minutes 0..20.
     */
    private void limitEndMinute(int[] startPart,int[] endPart,int hour){
        if (startPart[1] !=endPart[1]){
            if(hour>startPart[1]&& hour<endPart[1]){
                minuteEnd.setMinValue(0);
                minuteEnd.setMaxValue(59);
            }else if(hour==startPart[1]){
                minuteEnd.setMinValue(startPart[2]);
                minuteEnd.setMaxValue(59);
            }else if(hour==endPart[1]){
                minuteEnd.setMinValue(0);
                minuteEnd.setMaxValue(endPart[2]);
            }
        }else {
            if (startPart[1] == endPart[1]) {//当开始和结束在一个小时里面
                minuteEnd.setMinValue(startPart[2]);
                minuteEnd.setMaxValue(endPart[2]);
            }
        }
    }



    /**
     * Sets the start-tenth picker's range for a chosen start second. When the bounds share hour
     * and minute, only the passed second decides: strictly inside opens 0..9, otherwise equal to
     * the start second opens startPart[4]..9, otherwise equal to the end second opens
     * 0..endPart[4]. Otherwise the current hour and minute pickers are compared with the end bound
     * first, then the start bound, and any other position opens 0..9. Example: for bounds
     * 0:01:05.3 to 0:02:10.7, a pick of 0:02:10 gives 0..7.
     */
    private void limitStartTenth(int[] startPart,int[] endPart,int second){
                if(startPart[1]==endPart[1]&&startPart[2]==endPart[2]){//小时，分钟都相等的情况下
                    if(second>startPart[3]&&second<endPart[3]){
                        tenthStart.setMinValue(0);
                        tenthStart.setMaxValue(9);
                    }else if(second==startPart[3]){
                        tenthStart.setMinValue(startPart[4]);
                        tenthStart.setMaxValue(9);
                    }else if(second==endPart[3]){
                        tenthStart.setMinValue(0);
                        tenthStart.setMaxValue(endPart[4]);
                    }
                }else {
                    // Reads the start pickers' current hour and minute, so those must be set
                    // before this is called.
                    if(hourStart.getValue()==endPart[1]&&minuteStart.getValue()==endPart[2]&&second==endPart[3]) {
                        // 小时、分、秒都等于结束时间的情况下
                        tenthStart.setMinValue(0);
                        tenthStart.setMaxValue(endPart[4]);
                    }else if(hourStart.getValue()==startPart[1]&&minuteStart.getValue()==startPart[2]&&second==startPart[3]){
                        tenthStart.setMinValue(startPart[4]);
                        tenthStart.setMaxValue(9);
                    }else{
                        tenthStart.setMinValue(0);
                        tenthStart.setMaxValue(9);
                    }
                }
    }




    /**
     * Applies the limitStartTenth rules to the end-tenth picker, comparing the current end hour
     * and minute with the bounds. For example, bounds 0:01:05.3 to 0:02:10.7 with the end at
     * 0:01:05 give 3..9.
     */
    private void limitEndTenth(int[] startPart, int[] endPart, int second){

            if (startPart[1] == endPart[1] && startPart[2] == endPart[2]) {
                // 小时分钟相等的情况下
                if (second > startPart[3] && second < endPart[3]) {
                    tenthEnd.setMinValue(0);
                    tenthEnd.setMaxValue(9);
                } else if (second == startPart[3]) {
                    tenthEnd.setMinValue(startPart[4]);
                    tenthEnd.setMaxValue(9);
                } else if (second == endPart[3]) {
                    tenthEnd.setMinValue(0);
                    tenthEnd.setMaxValue(endPart[4]);
                }
            } else {
                // 如果开始和结束的小时或分钟不同
                if (hourEnd.getValue() == endPart[1] && minuteEnd.getValue() == endPart[2] && second == endPart[3]) {
                    // 当当前小时、分钟及第3位秒等于结束时间的情况时
                    tenthEnd.setMinValue(0);
                    tenthEnd.setMaxValue(endPart[4]);
                } else if (hourEnd.getValue() == startPart[1] && minuteEnd.getValue() == startPart[2] && second == startPart[3]) {
                    // 当当前小时、分钟及第3位秒等于开始时间的情况时
                    tenthEnd.setMinValue(startPart[4]);
                    tenthEnd.setMaxValue(9);
                } else {
                    // 否则第4位的最小值为0，最大值为9
                    tenthEnd.setMinValue(0);
                    tenthEnd.setMaxValue(9);
                }
            }

    }



    /**
     * Sets the start-second picker's range for a chosen start minute. Within one hour, a minute
     * strictly between the bounds opens 0..59, the start minute opens startPart[3]..59 (or
     * startPart[3]..endPart[3] if it is also the end minute), and the end minute opens
     * 0..endPart[3]. Across hours, the current start hour is checked against the end hour first,
     * then the start hour, and only a matching minute narrows the range. Example: for bounds
     * 1:10:30 to 3:20:45, a start at 3:20 gives 0..45, 1:10 gives 30..59 and 2:05 gives 0..59.
     */
    private void limitStartSecond(int[] startPart,int[] endPart,int minute){
                if(startPart[1]==endPart[1]){//当开始和结束在一个小时里面
                if(minute>startPart[2]&&minute<endPart[2]){
                    //中间
                    secondStart.setMinValue(0);
                    secondStart.setMaxValue(59);
                }else if(minute==startPart[2]){
                    //            开始值
                    if(minute!=endPart[2]){
                        secondStart.setMinValue(startPart[3]);
                        secondStart.setMaxValue(59);
                    }else {
                        secondStart.setMinValue(startPart[3]);
                        secondStart.setMaxValue(endPart[3]);
                    }
                }else if(minute==endPart[2]){
                    //            结束值
                    secondStart.setMinValue(0);
                    secondStart.setMaxValue(endPart[3]);
                }
            }else {//不在一个小时
                    if(hourStart.getValue()==endPart[1]){//当前小时等于结束小时
                        if(minute==endPart[2]){
                            //分钟等于结束分钟
                            secondStart.setMinValue(0);
                            secondStart.setMaxValue(endPart[3]);
                        }else {
                            secondStart.setMinValue(0);
                            secondStart.setMaxValue(59);
                        }
                    }else if(hourStart.getValue()==startPart[1]){
                        if(minute==startPart[2]){
                            //                分钟等于开始分钟
                            secondStart.setMinValue(startPart[3]);
                            secondStart.setMaxValue(59);
                        }else {
                            secondStart.setMinValue(0);
                            secondStart.setMaxValue(59);
                        }
                    }else {
                        secondStart.setMinValue(0);
                        secondStart.setMaxValue(59);
                    }
            }
    }



    /**
     * Mirrors limitStartSecond for the end-second picker, reading the current end hour. With
     * bounds 1:10:30 to 3:20:45, an end at 1:10 allows seconds 30..59.
     */
    private void limitEndSecond(int[] startPart,int[] endPart,int minute){
                if(startPart[1]==endPart[1]){//当开始和结束在一个小时里面
                if(minute>startPart[2]&&minute<endPart[2]){
                    //中间
                    secondEnd.setMinValue(0);
                    secondEnd.setMaxValue(59);
                }else if(minute==startPart[2]){
                    //            开始值
                    if(minute!=endPart[2]){
                        secondEnd.setMinValue(startPart[3]);
                        secondEnd.setMaxValue(59);
                    }else {
                        secondEnd.setMinValue(startPart[3]);
                        secondEnd.setMaxValue(endPart[3]);
                    }
                }else if(minute==endPart[2]){
                    //            结束值
                    secondEnd.setMinValue(0);
                    secondEnd.setMaxValue(endPart[3]);
                }
            }else {//不在一个小时
                    if(hourEnd.getValue()==endPart[1]){//当前小时等于结束小时
                        if(minute==endPart[2]){
                            //分钟等于结束分钟
                            secondEnd.setMinValue(0);
                            secondEnd.setMaxValue(endPart[3]);
                        }else {
                            secondEnd.setMinValue(0);
                            secondEnd.setMaxValue(59);
                        }
                    }else if(hourEnd.getValue()==startPart[1]){
                        if(minute==startPart[2]){
                            //                分钟等于开始分钟
                            secondEnd.setMinValue(startPart[3]);
                            secondEnd.setMaxValue(59);
                        }else {
                            secondEnd.setMinValue(0);
                            secondEnd.setMaxValue(59);
                        }
                    }else {
                        secondEnd.setMinValue(0);
                        secondEnd.setMaxValue(59);
                    }
            }
    }



    /**
     * startTime and endTime are the allowed bounds in milliseconds (divided by 1000 for seconds
     * and by 100 for tenths), and time shares that unit since it is compared with them directly.
     * startTime2 and enTime2 are a saved range in seconds and are multiplied by 1000 before
     * splitting.
     */
    public void show2(Activity context,long time, long startTime, long endTime, float startTime2, float enTime2, final RangeSelectListener listener){
                this.listener = listener;
                final AlertDialog dialog = new AlertDialog.Builder(context).create();
                // The layout is set on the window after show(), since AlertDialog installs its own
                // content when first shown. Every view lookup below reads from this window.
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(R.layout.diylog_period_time);

                window.findViewById(R.id.customPeriodCancel_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel closes the dialog without notifying the listener.
                        dialog.dismiss();
                    }
                });

                    window.findViewById(R.id.customPeriodConfirmSelect_tv).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each side becomes seconds, with tenths as a fraction: 1 h 2
                                    // min 3 s 4 tenths gives 3600 + 120 + 3 + 0.4 = 3723.4.
                                    int hour0=hourStart.getValue()*3600;
                                    int minute0=minuteStart.getValue()*60;
                                    int second0=secondStart.getValue();
                                    int tenths0=tenthStart.getValue();
                                    float startSecond=hour0+minute0+second0+tenths0/10.0f;

                                    int hour1=hourEnd.getValue()*3600;
                                    int minute1=minuteEnd.getValue()*60;
                                    int second1=secondEnd.getValue();
                                    int tenths1=tenthEnd.getValue();
                                    float endSecond=hour1+minute1+second1+tenths1/10.0f;
                                    // An empty or reversed range shows a toast and returns early,
                                    // which leaves the dialog open for another try.
                                    if(startSecond>=endSecond){
                                        Toast.makeText(context, R.string.starth_end, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                        //时分秒
                                        Logger.logDebug(StringDecryptor.decrypt("", "")+hour0+StringDecryptor.decrypt("", "")+minute0+StringDecryptor.decrypt("", "")+second0+StringDecryptor.decrypt("", "")+tenths0);
                                        Logger.logDebug(StringDecryptor.decrypt("", "")+hour1+StringDecryptor.decrypt("", "")+minute1+StringDecryptor.decrypt("", "")+second1+StringDecryptor.decrypt("", "")+tenths1);
                                        // 参考起点（秒），保留一位小数并舍去其余位
                                        float oneSecond=new BigDecimal(startTime/1000.0f+"").setScale(1,BigDecimal.ROUND_DOWN).floatValue();
                                        // Gives offsets from the lower bound: with the bound at
                                        // 12.3 s and a picked start of 15.0 s, startSecond2 is
                                        // about 2.7 after float arithmetic.
                                        float startSecond2=startSecond-oneSecond;
                                        float endSecond2=endSecond-oneSecond;
                                        Logger.logDebug(StringDecryptor.decrypt("", "")+oneSecond);
                                        Logger.logDebug(StringDecryptor.decrypt("", "")+startSecond);
                                        Logger.logDebug(StringDecryptor.decrypt("", "")+endSecond);
                                        Logger.logDebug(StringDecryptor.decrypt("", "")+startSecond2);
                                        Logger.logDebug(StringDecryptor.decrypt("", "")+endSecond2);

                                    if(TimeRangeDialog.this.listener!=null){
                                        // Receivers get the offsets first, then the absolute
                                        // seconds.
                                        TimeRangeDialog.this.listener.onRangeSelected(startSecond2,endSecond2, startSecond, endSecond);
                                    }
                                        // The dialog closes only after the listener has run.
                                        dialog.dismiss();
                                }
                            });


                //限制开始  小时，分，秒
                hourStart = window.findViewById(R.id.customPeriodHour_np_start);
                // These fields are assigned after the confirm handler is registered. That handler
                // reads them only on click, when they are already set.
                minuteStart = window.findViewById(R.id.customPeriodMinute_np_start);
                secondStart = window.findViewById(R.id.customPeriodSecond_np_start);
                tenthStart = window.findViewById(R.id.customPeriodTenth_np_start);

                //结束
                hourEnd = window.findViewById(R.id.customPeriodHour_np_end);
                minuteEnd = window.findViewById(R.id.customPeriodMinute_np_end);
                secondEnd = window.findViewById(R.id.customPeriodSecond_np_end);
                tenthEnd = window.findViewById(R.id.customPeriodTenth_np_end);

                //起始
                long[] splitInput=AppUtils.splitDuration(startTime);

                // The split parts are narrowed to int for the pickers. As used here, index 1 is
                // the hour, 2 the minute, 3 the second and 4 the millisecond part.
                int[] startPart = new int[splitInput.length];
                for (int i2 = 0; i2 < splitInput.length; i2++) {
                    startPart[i2] = (int) splitInput[i2];
                }
                // Milliseconds become tenths by integer division, so 345 becomes 3 and the
                // remainder is dropped.
                startPart[4]=startPart[4]/100;

                //结束
                long[] splitInput2=AppUtils.splitDuration(endTime);
                int[] endPart = new int[splitInput2.length];
                // The end bound is converted the same way, and its last part is cut to tenths
                // below.
                for (int i2 = 0; i2 < splitInput2.length; i2++) {
                    endPart[i2] = (int) splitInput2[i2];
                }
                //毫秒
                endPart[4]=endPart[4]/100;


                    // Binding sets each picker's first range and value from the bounds and
                    // installs the change listeners. The pre-fill code below relies on these
                    // ranges already existing.
                    bindStartPickers(startPart,endPart,hourStart,minuteStart,secondStart,tenthStart);

                    bindEndPickers(startPart,endPart,hourEnd,minuteEnd,secondEnd,tenthEnd);


                //判断处理  默认时间。
                Logger.logDebug(StringDecryptor.decrypt("", "")+startTime+StringDecryptor.decrypt("", "")+startTime/100+StringDecryptor.decrypt("", "")+startTime2*10);

                Logger.logDebug(StringDecryptor.decrypt("", "")+endTime+StringDecryptor.decrypt("", "")+endTime/100+StringDecryptor.decrypt("", "")+enTime2*10);

                // This check only logs and does not affect which branch runs below.
                if (startTime2*10 == startTime/100) {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                }
                //结束时间不为0且起止时间都在范围内时，按已设置的起止时间回显
                if (enTime2 != 0 && startTime2*10 >= startTime/100 && enTime2*10 <= endTime/100) {
                    //起始点：
                    long[] smallInput = AppUtils.splitDuration((long) (startTime2 * 1000));
                    // The saved range is scaled from seconds to milliseconds before splitting: 3.5
                    // s becomes 3500 ms, whose millisecond part 500 becomes tenth 5.
                    smallInput[4] = smallInput[4] / 100;

                    long[] smallInput2 = AppUtils.splitDuration((long) (enTime2 * 1000));
                    smallInput2[4] = smallInput2[4] / 100;

                    //开始点处理
                    hourStart.setValue((int) smallInput[1]);
                    // Each value is set before the range of the next lower picker is recomputed
                    // from it, because that range depends on it. A different order would narrow a
                    // picker against an old value.
                    limitStartMinute(startPart,endPart,hourStart.getValue());

                    minuteStart.setValue((int) smallInput[2]);
                    limitStartSecond(startPart,endPart,minuteStart.getValue());

                    secondStart.setValue((int) smallInput[3]);
                    limitStartTenth(startPart,endPart,secondStart.getValue());

                    tenthStart.setValue((int) smallInput[4]);

                    //结束点处理
                    hourEnd.setValue((int) smallInput2[1]);
                    // The end pickers are filled in the same hour-to-tenth order.
                    limitEndMinute(startPart,endPart,hourEnd.getValue());
                    minuteEnd.setValue((int) smallInput2[2]);
                    limitEndSecond(startPart,endPart,minuteEnd.getValue());
                    secondEnd.setValue((int) smallInput2[3]);
                    limitEndTenth(startPart,endPart,secondEnd.getValue());
                    tenthEnd.setValue((int) smallInput2[4]);

                } else if (startTime2 == 0 && enTime2 == 0) {
                    //没有设置起止时间时，以当前时间作为起始点
                    if (time != 0) {
                        Logger.logDebug(time + StringDecryptor.decrypt("", ""));
                        // With no saved range, a non-zero time pre-fills only the start pickers,
                        // and the end pickers keep the end bound from bindEndPickers. Here time is
                        // not checked against the bounds, unlike in the last branch.
                        long[] smallInput = AppUtils.splitDuration(time);
                        smallInput[4] = smallInput[4] / 100;

                        hourStart.setValue((int) smallInput[1]);
                        limitStartMinute(startPart,endPart,hourStart.getValue());

                        minuteStart.setValue((int) smallInput[2]);
                        limitStartSecond(startPart,endPart,minuteStart.getValue());

                        secondStart.setValue((int) smallInput[3]);
                        limitStartTenth(startPart,endPart,secondStart.getValue());

                        tenthStart.setValue((int) smallInput[4]);
                    }
                } else {
                    // Reached when a saved range has an end of 0 with a non-zero start, or lies
                    // outside the bounds. After the toast, time seeds the start pickers only if it
                    // lies within startTime..endTime inclusive.
                    Toast.makeText(context, 2131821001, Toast.LENGTH_SHORT).show();
                    //当前时间在范围内时，以当前时间作为起始点
                    if (time != 0 && time >= startTime && time <= endTime) {
                        Logger.logDebug(time + StringDecryptor.decrypt("", ""));
                        long[] smallInput = AppUtils.splitDuration(time);
                        smallInput[4] = smallInput[4] / 100;

                        hourStart.setValue((int) smallInput[1]);
                        limitStartMinute(startPart,endPart,hourStart.getValue());

                        minuteStart.setValue((int) smallInput[2]);
                        limitStartSecond(startPart,endPart,minuteStart.getValue());

                        secondStart.setValue((int) smallInput[3]);
                        limitStartTenth(startPart,endPart,secondStart.getValue());

                        tenthStart.setValue((int) smallInput[4]);
                    }
                }


    }

    /**
     * Because each end picker starts on the end bound, the lower pickers are first limited toward
     * endPart instead of opened fully. Later changes go through limitEndMinute, limitEndSecond and
     * limitEndTenth.
     */
    public void bindEndPickers(int[] startPart,int[] endPart,NumberPicker hourEnd,NumberPicker minuteEnd,
                               NumberPicker secondEnd,NumberPicker tenthEnd){


        //小时最小取决于最小小时，下限是最开始小时  而最大则取决于最大小时数，上限最大取决于结束时间的小时
        int minOne=startPart[1];
        int minTwo=endPart[1];
        // Takes the smaller of the two bound hours, e.g. hours 2 and 0 give 0.
        int setMin=minOne>=minTwo?minTwo:minOne;
        hourEnd.setMinValue(setMin);
        int maxOne=endPart[1];
        int maxTwo=startPart[1];
        // Takes the larger of the two bound hours, so bounds in hours 0 and 2 let the hour picker
        // offer 0..2.
        int setMax=maxOne<=maxTwo?maxTwo:maxOne;
        hourEnd.setMaxValue(setMax);

            // 小时不相等
            if (startPart[1] != endPart[1]) {
                // 分钟最小为0，最大到结束分钟
                minuteEnd.setMinValue(0);
                minuteEnd.setMaxValue(endPart[2]);
            } else {
                // 如果小时相等，分钟从开始分钟到结束分钟
                minuteEnd.setMinValue(startPart[2]);
                minuteEnd.setMaxValue(endPart[2]);
            }

            //第3位秒
            // 检查开始和结束的小时是否相同
            if (startPart[1] != endPart[1]) {
                // 如果小时不相同，设置秒的最小值为0，最大值为endPart的第3位
                secondEnd.setMinValue(0);
                secondEnd.setMaxValue(endPart[3]);
            } else {
                // 如果小时相同但分钟不同，秒从0到endPart的第3位
                if (startPart[2] != endPart[2]) {
                    secondEnd.setMinValue(0);
                    secondEnd.setMaxValue(endPart[3]);
                } else {
                    // 小时相等，且分钟也相等。第3位秒数从开始秒数到结束秒数，即startPart[3]到endPart[3]之间
                    secondEnd.setMinValue(startPart[3]);
                    secondEnd.setMaxValue(endPart[3]);
                }
            }

            //第4位
            // 检查开始和结束的小时、分钟和秒
            if (startPart[1] != endPart[1]) {
                // 如果小时不同，第4位从0到endPart的第4位
                tenthEnd.setMinValue(0);
                tenthEnd.setMaxValue(endPart[4]);
            } else if (startPart[2] != endPart[2]) {
                // 如果小时相同，分钟不同
                tenthEnd.setMinValue(0);
                tenthEnd.setMaxValue(endPart[4]);
            } else if (startPart[3] != endPart[3]) {
                // 如果小时分钟相同，第3位秒不同
                tenthEnd.setMinValue(0);
                tenthEnd.setMaxValue(endPart[4]);
            } else {
                // 如果小时分钟第3位秒都相同，则在startPart和endPart的第4部分之间设置第4位秒的最小和最大值
                tenthEnd.setMinValue(startPart[4]);
                tenthEnd.setMaxValue(endPart[4]);
            }



            // 刷新
            hourEnd.setValue(endPart[1]);
            minuteEnd.setValue(endPart[2]);
            secondEnd.setValue(endPart[3]);
            tenthEnd.setValue(endPart[4]);

            // 当小时选择器的值改变时触发
            hourEnd.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                // An hour change recomputes the minute range from the new hour, then the second
                // and tenth ranges. Those two read the minute and second pickers' values after the
                // earlier ranges are set.
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    Logger.logDebug(StringDecryptor.decrypt("", "")+oldVal+StringDecryptor.decrypt("", "")+newVal);
                    // 依据newVal更新结束分钟的范围
                    limitEndMinute(startPart, endPart, newVal);
                    // 依据minuteEnd值更新结束秒的范围
                    limitEndSecond(startPart, endPart, TimeRangeDialog.this.minuteEnd.getValue());
                    // 依据secondEnd值更新结束第4位的范围
                    limitEndTenth(startPart, endPart, TimeRangeDialog.this.secondEnd.getValue());
            }});
            // 当分钟选择器的值改变时触发
            minuteEnd.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                // A minute change keeps the minute range and recomputes the second range for the
                // new minute, then the tenth range for the current second.
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    Logger.logDebug(StringDecryptor.decrypt("", "")+oldVal+StringDecryptor.decrypt("", "")+newVal);
                    // 依据newVal更新结束秒的范围
                    limitEndSecond(startPart, endPart, newVal);
                    // 依据secondEnd值更新结束第4位的范围
                    limitEndTenth(startPart, endPart, TimeRangeDialog.this.secondEnd.getValue());
             }});
            // 当秒钟选择器的值改变时触发
            secondEnd.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                // A second change recomputes only the tenth range.
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    Logger.logDebug(StringDecryptor.decrypt("", "")+oldVal+StringDecryptor.decrypt("", "")+newVal);
                    // 依据newVal更新结束第4位的范围
                    limitEndTenth(startPart, endPart, newVal);
            }})   ;



    }


    /**
     * Works like bindEndPickers for the start pickers, but ranges and values start on the start
     * bound, so lower pickers open from startPart upward: to 59 or 9, or to endPart when the
     * higher parts of both bounds match. Example: bounds 1:10:30.2 to 3:20:45.7 give minutes
     * 10..59, seconds 30..59 and tenths 2..9, with values 1:10:30.2. Later changes go through
     * limitStartMinute, limitStartSecond and limitStartTenth.
     */
    public void bindStartPickers(int[] startPart,int[] endPart,NumberPicker hourStart,NumberPicker minuteStart,
    NumberPicker secondStart,NumberPicker tenthStart){


        //小时最小取决于最小小时，下限是最开始小时  而最大则取决于最大小时数，上限最大取决于结束时间的小时
        int minOne=startPart[1];
        int minTwo=endPart[1];
        // Uses the same min/max hour rule as bindEndPickers, so both hour pickers share one range.
        int setMin=minOne>=minTwo?minTwo:minOne;
        hourStart.setMinValue(setMin);
        int maxOne=endPart[1];
        int maxTwo=startPart[1];
        int setMax=maxOne<=maxTwo?maxTwo:maxOne;
        hourStart.setMaxValue(setMax);

            if (startPart[1] != endPart[1]) {
                //开始和结束的小时不相等
                 minuteStart.setMinValue(startPart[2]);
                 minuteStart.setMaxValue(59);
            } else {
                //小时相等
                minuteStart.setMinValue(startPart[2]);
                minuteStart.setMaxValue(endPart[2]);
            }


        //第3位秒
        // 检查开始和结束的小时是否相同
            if (startPart[1] != endPart[1]) {
                // 若小时不同，设置秒的取值范围从起始秒到59
                secondStart.setMinValue(startPart[3]);
                secondStart.setMaxValue(59);
            } else {
                // 若小时相同，检查分钟是否相同
                if (startPart[2] != endPart[2]) {
                    // 若分钟不同，设置秒的取值范围从起始秒到59
                    secondStart.setMinValue(startPart[3]);
                    secondStart.setMaxValue(59);
                } else {
                    // 若分钟相同，设置秒的取值范围从起始秒到结束秒
                    secondStart.setMinValue(startPart[3]);
                    secondStart.setMaxValue(endPart[3]);
                }
            }

        //第4位
        // 检查开始和结束的小时、分钟和秒
            if (startPart[1] != endPart[1]) {
                // 如果小时不同，第4位从起始第4位到9
                tenthStart.setMinValue(startPart[4]);
                tenthStart.setMaxValue(9);
            } else if (startPart[2] != endPart[2]) {
                // 如果小时相同，分钟不同
                tenthStart.setMinValue(startPart[4]);
                tenthStart.setMaxValue(9);
            } else if (startPart[3] != endPart[3]) {
                // 如果小时分钟相同，第3位秒不同
                tenthStart.setMinValue(startPart[4]);
                tenthStart.setMaxValue(9);
            } else {
                // 如果小时分钟第3位秒都相同，则在startPart和endPart的第4部分之间设置第4位秒的最小和最大值
                tenthStart.setMinValue(startPart[4]);
                tenthStart.setMaxValue(endPart[4]);
            }


            //刷新
            hourStart.setValue(startPart[1]);
            minuteStart.setValue(startPart[2]);
            secondStart.setValue(startPart[3]);
            tenthStart.setValue(startPart[4]);
            hourStart.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                // An hour change recomputes minute, second and tenth ranges in that order. The
                // second and tenth steps read the parameters minuteStart and secondStart, which
                // show2 passes as the same pickers held in the fields.
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    Logger.logDebug(StringDecryptor.decrypt("", "")+oldVal+StringDecryptor.decrypt("", "")+newVal);
                    // 依据newVal更新开始分钟的范围
                    limitStartMinute(startPart, endPart, newVal);
                    // 依据minuteStart值更新开始秒的范围
                    limitStartSecond(startPart, endPart, minuteStart.getValue());
                    // 依据secondStart值更新开始第4位的范围
                    limitStartTenth(startPart, endPart, secondStart.getValue());
            }});
                          // 当分钟选择器的值改变时触发
            minuteStart.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                // A minute change recomputes the second range for the new minute, then the tenth
                // range.
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    Logger.logDebug(StringDecryptor.decrypt("", "")+oldVal+StringDecryptor.decrypt("", "")+newVal);
                    // 依据newVal更新开始秒的范围
                    limitStartSecond(startPart, endPart, newVal);
                    // 依据secondStart值更新开始第4位的范围
                    limitStartTenth(startPart, endPart, secondStart.getValue());
                }}) ;

            // 当秒钟选择器的值改变时触发
            secondStart.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                // A second change recomputes only the tenth range.
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    Logger.logDebug(StringDecryptor.decrypt("", "")+oldVal+StringDecryptor.decrypt("", "")+newVal);
                    // 依据newVal更新开始第4位的范围
                    limitStartTenth(startPart, endPart, newVal);
            }}) ;



    }




    /**
     * Receives the start and end as offsets in seconds from the lower bound, then the same times
     * as absolute seconds from the pickers.
     */
    public interface RangeSelectListener {
        void onRangeSelected(float startTime, float endTime, float startTime2, float endTime2);
    }

}

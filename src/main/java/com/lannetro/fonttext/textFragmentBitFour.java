/*
 * Builds a shadow editor from four controls: a 0 to 100 bar (mbanjingSeekBar), two -50 to 50
 * offset bars and a ColorSeekBar_Baohe color bar. A change on any control calls resultCallBack. It
 * reads all four controls again and sends their current values together through shadow(), so each
 * call carries the full set, not just the value that moved. The clear button sends shadow(0, 0, 0,
 * 0) without moving any control. onViewCreated assigns every control field before the user can
 * touch one, because resultCallBack dereferences all four.
 */
package com.lannetro.fonttext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lannetro.colorselect.ColorSeekBar_Baohe;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

@SuppressLint("ValidFragment")
public class textFragmentBitFour extends textbaseFragment {
    Context context;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.text_fragment_text_four, container, false);
        return rootView;
    }
    String Index;
    /**
     * The framework uses this empty constructor when it re-creates the fragment. Index is kept
     * only in a field, so a re-created instance has Index null.
     */
    public textFragmentBitFour() {
    }
    public textFragmentBitFour(String index) {
        this.Index = index;
    }
    View rootView;
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        //清除阴影
        init_one();
        //初始化左右偏移
        init_two();
        //初始化上下偏移
        init_three();
        //初始化半径
        init_four();
        // init_five runs last, and by then every field that resultCallBack reads has been
        // assigned.
        init_five();
    }
    /**
     * These are fields, not locals, because resultCallBack reads them from every listener.
     */
    RangeSeekBar mLeftRightSeekBar, mTopBottomSeekBar, mbanjingSeekBar;
    ColorSeekBar_Baohe mColorSeekBar;


    private void init_five() {
        //色相条形进度条
        mColorSeekBar = (ColorSeekBar_Baohe) rootView.findViewById(R.id.mcolorpickerSeekBar);
        ImageButton colorpickerRecovery = rootView.findViewById(R.id.colorpickerRecovery);
        mColorSeekBar.setShowBaoheBar(true);
        mColorSeekBar.setShowThumb(true);
        mColorSeekBar.setShowColorBar(true);
        mColorSeekBar.setThumbHeight(30);
        //初始化色相、饱和度、亮度、透明度
        mColorSeekBar.initBarPositions(100, 4, 255, false);
        //监听颜色
        mColorSeekBar.setOnColorChangeListener(new ColorSeekBar_Baohe.TextStyleListener() {
            @Override
            public void onColorChangeListener(int baohe, int liangdu, int touming) {
                // The three arguments are ignored; resultCallBack reads the color back from the
                // bar with getColor().
                resultCallBack();
            }

        });
        colorpickerRecovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mColorSeekBar.resetBarPositions(100, 4, 255);
            }
        });
    }

    private void init_four() {
        TextView mbanjin_number = rootView.findViewById(R.id.banjin_number);
        ImageButton colorpickerRecovery = rootView.findViewById(R.id.banjinRecovery);
        mbanjingSeekBar = (RangeSeekBar) rootView.findViewById(R.id.mbanjinSeekBar);
        // A step of 1 over 0 to 100 gives whole-number positions, starting at 0.
        mbanjingSeekBar.setRange(0, 100, 1f);
        // The progress is set before the listener is attached, so this initial value cannot reach
        // resultCallBack through that listener.
        mbanjingSeekBar.setProgress(0);
        mbanjingSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // The label shows the rounded value, so 12.6 shows as 13. resultCallBack sends the
                // bar's own progress from getLeftSeekBar().getProgress() instead.
                int leftValue1 = Math.round(leftValue);
                mbanjin_number.setText(leftValue1 + "");
                resultCallBack();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
        });
        colorpickerRecovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is reset here directly, not left to the bar's listener.
                mbanjin_number.setText("0");
                mbanjingSeekBar.setProgress(0f);
            }
        });
        mbanjin_number.setText("0");
    }

    //    阴影上下偏移
    private void init_three() {
        TextView mtbpadd_number = rootView.findViewById(R.id.tbpadd_number);
        ImageButton colorpickerRecovery = rootView.findViewById(R.id.tbpaddRecovery);
        mTopBottomSeekBar = (RangeSeekBar) rootView.findViewById(R.id.mtbpaddSeekBar);
        // The range is symmetric around 0, so the offset can go either way; dragging to -20 shows
        // -20 and sends -20.
        mTopBottomSeekBar.setRange(-50, 50, 1f);
        mTopBottomSeekBar.setProgress(0);
        mTopBottomSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                int leftValue1 = Math.round(leftValue);
                mtbpadd_number.setText(leftValue1 + "");
                resultCallBack();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
        });
        colorpickerRecovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mtbpadd_number.setText("0");
                mTopBottomSeekBar.setProgress(0f);
            }
        });
        mtbpadd_number.setText("0");
    }

    //    阴影左右偏移
    private void init_two() {
        TextView mlrpadd_number = rootView.findViewById(R.id.lrpadd_number);
        ImageButton colorpickerRecovery = rootView.findViewById(R.id.lrpaddRecovery);
        mLeftRightSeekBar = (RangeSeekBar) rootView.findViewById(R.id.mlrpaddSeekBar);
        // Uses the same -50 to 50 range as the vertical offset, also starting at 0.
        mLeftRightSeekBar.setRange(-50, 50, 1f);
        mLeftRightSeekBar.setProgress(0);
        mLeftRightSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                int leftValue1 = Math.round(leftValue);
                mlrpadd_number.setText(leftValue1 + "");
                resultCallBack();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
        });
        colorpickerRecovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mlrpadd_number.setText("0");
                mLeftRightSeekBar.setProgress(0f);
            }
        });
        mlrpadd_number.setText("0");
    }

    //    阴影清除
    private void init_one() {
        // Clearing leaves every bar where it is. The next move of any control sends all four
        // current values again. For example, with the offsets at 10 and 5, moving mbanjingSeekBar
        // sends 10 and 5 again.
        rootView.findViewById(R.id.clearRecovery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getTextCallBackInterface() != null) {
                    getTextCallBackInterface().shadow(0, 0, 0, 0);
                }
            }
        });
    }

    /**
     * The argument order is mbanjingSeekBar, left-right offset, top-bottom offset, then color, and
     * only the left thumb of each RangeSeekBar is read. Nothing is sent when no callback is set.
     * The values are not stored anywhere, so a callback set later receives them only on the next
     * change.
     */
    private void resultCallBack() {
        if (getTextCallBackInterface() != null) {
            getTextCallBackInterface().shadow(
                    mbanjingSeekBar.getLeftSeekBar().getProgress()
                    , mLeftRightSeekBar.getLeftSeekBar().getProgress()
                    , mTopBottomSeekBar.getLeftSeekBar().getProgress(),
                    mColorSeekBar.getColor()
            );
        }
    }
}

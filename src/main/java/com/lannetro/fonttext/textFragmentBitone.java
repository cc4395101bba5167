/*
 * Builds the text-style panel from two HorizontalPicker rows, four check boxes and three sliders.
 * Each control sends the user's choice to the callback from getTextCallBackInterface(), skipping
 * the call when that callback is null. onCreateView inflates text_fragment_text_one into rootView.
 * onViewCreated sets context and then runs the six init methods, each of which finds its views in
 * rootView. The pickers dispatch on the selected item's tool index, and the check boxes share one
 * listener that dispatches on view id. Each slider writes its rounded or formatted value to a
 * number label before calling back, and its reset button returns both slider and label to the
 * starting value.
 */
package com.lannetro.fonttext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import popup.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.ConfirmListener;

/**
 * 字体-样式
 */
@SuppressLint("ValidFragment")
public class textFragmentBitone extends textbaseFragment {

    Context context;
    View rootView;
    String Index;

    public textFragmentBitone() {
    }

    public textFragmentBitone(String index) {

        Index = index;
    }

    //行间距
    private void init_five_rowspacing() {
        TextView mrow_number = (TextView) rootView.findViewById(R.id.rowspacing_number);
        ImageButton mrowspacingRecovery = (ImageButton) rootView.findViewById(R.id.rowspacingRecovery);
        RangeSeekBar mrowspacingSeekBar = (RangeSeekBar) rootView.findViewById(R.id.mrowspacingSeekBar);

        // The range runs from -100 to 100 and starts at 0, so row spacing can be negative. For
        // example, a leftValue of -12.4 rounds to -12, which is both shown and sent to rowspacing.
        mrowspacingSeekBar.setRange(-100, 100, 1);
        mrowspacingSeekBar.setProgress(0);

        mrowspacingSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {

                int k = Math.round(leftValue);
                mrow_number.setText(k + "");
                if (getTextCallBackInterface() != null) {
                    getTextCallBackInterface().rowspacing(k);
                }

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        mrowspacingRecovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mrow_number.setText(0 + "");
                // The label and the slider both return to 0, the value chosen at setup.
                mrowspacingSeekBar.setProgress(0);
            }
        });
        // Starting label text, matching setProgress(0) above.
        mrow_number.setText(0 + "");

    }

    //字体尺寸
    private void init_four_fontsize() {
        TextView mfontsize_number = (TextView) rootView.findViewById(R.id.fontsize_number);
        ImageButton mfontsizeRecovery = (ImageButton) rootView.findViewById(R.id.fontsizeRecovery);
        RangeSeekBar mfontsizeSeekBar = (RangeSeekBar) rootView.findViewById(R.id.mfontsizeSeekBar);

        mfontsizeSeekBar.setRange(1, 100, 1);
        // The default size is 15 within a range of 1 to 100. The reset button and the starting
        // label below repeat 15, so all three must change together.
        mfontsizeSeekBar.setProgress(15);

        mfontsizeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {

                // Math.round rounds halves up, so 14.5 becomes 15. The same integer is displayed
                // and sent to fontsize.
                int k = Math.round(leftValue);
                mfontsize_number.setText(k + "");
                if (getTextCallBackInterface() != null) {
                    getTextCallBackInterface().fontsize(k);
                }

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        mfontsizeRecovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mfontsize_number.setText(15 + "");
                mfontsizeSeekBar.setProgress(15);
            }
        });
        mfontsize_number.setText(15 + "");

    }

    private void init_one_horizontal() {
        final TextView mim_question = rootView.findViewById(R.id.tv_question);
        // The question view starts hidden because tHengpai, at index 0, is selected below. The
        // listener shows the view only while tShupai is selected.
        mim_question.setVisibility(View.GONE);
        final HorizontalPicker mpicker = (HorizontalPicker) rootView.findViewById(R.id.horizontal_one_pailie);
        List<HorizontalPicker.PickerItem> items = new ArrayList<HorizontalPicker.PickerItem>();
        // The order items are added in fixes their indexes: tHengpai is 0 and tShupai is 1.
        // setSelectedIndex(0) relies on this.
        items.add(new HorizontalPicker.TextItem(HorizontalPicker.FOURTOOLINDEX.tHengpai, context.getString(R.string.text_hengpai)));
        items.add(new HorizontalPicker.TextItem(HorizontalPicker.FOURTOOLINDEX.tShupai, context.getString(R.string.text_shupai)));
        mpicker.setItems(items);
        mpicker.setSelectedIndex(0);

        mpicker.setChangeListener(new HorizontalPicker.OnSelectionChangeListener() {
            @Override
            public void onItemSelect(HorizontalPicker picker, int index) {
                HorizontalPicker.PickerItem item = picker.getSelectedItem();
                // Dispatches on the item's tool index rather than on the int index argument. A
                // tool index with no case here has no effect.
                switch (item.getToolindex()) {
                    case tHengpai:

                        if (getTextCallBackInterface() != null) {

                            getTextCallBackInterface().hengpai();
                        }
                        mim_question.setVisibility(View.GONE);
                        break;
                    case tShupai:

                        if (getTextCallBackInterface() != null) {
                            getTextCallBackInterface().shupaipai();
                        }
                        // Only the tShupai choice reveals the question view, and choosing tHengpai
                        // again hides it.
                        mim_question.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        mim_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a confirm popup with text_question_content as its message and
                // text_question_ok as its button label. The onConfirm body is empty, so confirming
                // triggers nothing further here.
                new DialogBuilder.PopupBuilder(getContext())
                        .asConfirm("", context.getString(R.string.text_question_content), "", context.getString(R.string.text_question_ok), new ConfirmListener() {
                            @Override
                            public void onConfirm() {

                            }
                        }, null, true).show();


            }
        });


    }

    private void init_two_horizontal() {
        final HorizontalPicker mpicker2 = (HorizontalPicker) rootView.findViewById(R.id.horizontal_two_duiqi);
        List<HorizontalPicker.PickerItem> items = new ArrayList<HorizontalPicker.PickerItem>();
        // The three items go in the order left, center, right, and index 0 (tLeftAlignment) is
        // selected first.
        items.add(new HorizontalPicker.TextItem(HorizontalPicker.FOURTOOLINDEX.tLeftAlignment, context.getString(R.string.text_leftalignment)));
        items.add(new HorizontalPicker.TextItem(HorizontalPicker.FOURTOOLINDEX.tCenterAlignment, context.getString(R.string.text_centeralignment)));
        items.add(new HorizontalPicker.TextItem(HorizontalPicker.FOURTOOLINDEX.tRighttAlignment, context.getString(R.string.text_rightalignment)));
        mpicker2.setItems(items);
        mpicker2.setSelectedIndex(0);

        mpicker2.setChangeListener(new HorizontalPicker.OnSelectionChangeListener() {
            @Override
            public void onItemSelect(HorizontalPicker picker, int index) {
                HorizontalPicker.PickerItem item = picker.getSelectedItem();
                // Each case calls one of duiqileft, duiqicenter or duiqiright. Any other tool
                // index is ignored.
                switch (item.getToolindex()) {
                    case tLeftAlignment:

                        if (getTextCallBackInterface() != null) {

                            getTextCallBackInterface().duiqileft();
                        }
                        break;

                    case tCenterAlignment:

                        if (getTextCallBackInterface() != null) {

                            getTextCallBackInterface().duiqicenter();
                        }
                        break;

                    case tRighttAlignment:

                        if (getTextCallBackInterface() != null) {

                            getTextCallBackInterface().duiqiright();
                        }
                        break;
                }
            }
        });

    }

    private void init_three_cxxs() {
        CheckBox check_jiacun = rootView.findViewById(R.id.check_jiacun);
        CheckBox check_xieti = (CheckBox) rootView.findViewById(R.id.check_xieti);
        CheckBox im_xiahuaxian = (CheckBox) rootView.findViewById(R.id.im_xiahuaxian);
        CheckBox check_shanchuxian = (CheckBox) rootView.findViewById(R.id.check_shanchuxian);
        // One listener serves all four boxes and tells them apart by view id. A box attached here
        // must have one of the four ids tested below, or its change is dropped.
        CompoundButton.OnCheckedChangeListener checklistener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int id = buttonView.getId();
                if (id == R.id.check_jiacun) {

                    if (getTextCallBackInterface() != null) {
                        // Each box passes its new checked state, so unchecking a box sends false
                        // to the same method.
                        getTextCallBackInterface().FakeBold(isChecked);

                    }
                } else if (id == R.id.check_xieti) {
                    if (getTextCallBackInterface() != null) {
                        getTextCallBackInterface().TextSkewX(isChecked);

                    }
                } else if (id == R.id.im_xiahuaxian) {
                    if (getTextCallBackInterface() != null) {
                        getTextCallBackInterface().Underline(isChecked);

                    }
                } else if (id == R.id.check_shanchuxian) {
                    if (getTextCallBackInterface() != null) {
                        getTextCallBackInterface().StrikeThru(isChecked);

                    }
                }

            }
        };
        check_jiacun.setOnCheckedChangeListener(checklistener);
        check_xieti.setOnCheckedChangeListener(checklistener);
        im_xiahuaxian.setOnCheckedChangeListener(checklistener);
        check_shanchuxian.setOnCheckedChangeListener(checklistener);

    }


    //字间距
    private void init_six_colspacing() {
        TextView mcol_number = (TextView) rootView.findViewById(R.id.colspacing_number);
        ImageButton mcolspacingRecovery = (ImageButton) rootView.findViewById(R.id.colspacingRecovery);
        RangeSeekBar mcolspacingSeekBar = (RangeSeekBar) rootView.findViewById(R.id.mcolspacingSeekBar);

        // The range runs from -1 to 1, and the float goes to colspacing unrounded. The label shows
        // two decimals, so 0.256 reads 0.26.
        mcolspacingSeekBar.setRange(-1, 1, 0.01f);
        mcolspacingSeekBar.setProgress(0);

        mcolspacingSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                mcol_number.setText(String.format("%.2f", leftValue));
                if (getTextCallBackInterface() != null) {

                    getTextCallBackInterface().colspacing(leftValue);
                }

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        mcolspacingRecovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcol_number.setText("0.0");
                mcolspacingSeekBar.setProgress(0);
            }
        });
        // Starting label text, set directly to match setProgress(0) above.
        mcol_number.setText("0.0");

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.text_fragment_text_one, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // context must be assigned before the init calls, because init_one_horizontal and
        // init_two_horizontal call context.getString for their item labels and would throw on a
        // null context.
        context = getActivity();
        // The six calls share no fields, and each one wires only its own views.
        init_one_horizontal();
        init_two_horizontal();
        init_three_cxxs();
        init_four_fontsize();
        init_five_rowspacing();
        init_six_colspacing();
    }


}

/*
 * Provides text-styling controls for the draw controller: an alignment picker, four style check
 * boxes, and seek bars for font size, row spacing and column spacing. Each control's listener
 * passes its new value straight to the matching getDrawController() method and skips the call when
 * that returns null. Beyond the widgets themselves, the fragment keeps no styling state.
 * onViewCreated sets context before the init methods run, because the alignment picker reads its
 * labels through context. Tapping the font size title opens NotificationMsgPopup, a full-width
 * popup that closes from a view inside it.
 */
package com.calvenia.gifmake.drawgif;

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

import com.lannetro.fonttext.HorizontalPicker;
import com.lannetro.fonttext.R;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.lxj.xpopup.core.PositionPopupView;

import popup.DialogBuilder;
import com.lxj.xpopup.enums.PopupAnimation;
import app.strings.StringDecryptor;
import util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class drawFragmentBitone extends drawbaseFragment {
    View rootView;
    Context context;
    String arg;
    public drawFragmentBitone() { }
    /**
     * arg is set only by this constructor; the system recreates the fragment through the empty
     * one.
     */
    public drawFragmentBitone(String arg) {this.arg=arg; }



    private void init_five_rowspacing() {
        TextView textView=( TextView)rootView.findViewById(2131297215);
        View button=(ImageButton) rootView.findViewById(2131297214);
        RangeSeekBar  seekBar=(RangeSeekBar) rootView.findViewById(2131297008);
        // Whole steps from -100 to 100, centered on 0; the reset button also returns the bar to 0.
        seekBar.setRange(-100,100,1F);
        // The start value is set before the listener is attached, so it is not sent to the
        // controller.
        seekBar.setProgress(0);
        seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Math.round is used instead of a cast so the float reading lands on the nearest
                // step, e.g. -4.9999 gives -5 where (int) would give -4.
                int  seekProgress=Math.round(leftValue);
                textView.setText(""+seekProgress);
                if(getDrawController()!=null){
                    getDrawController().rowspacing(seekProgress);
                }

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText(StringDecryptor.decrypt("", ""));
                seekBar.setProgress(0);
            }
        });
        textView.setText(StringDecryptor.decrypt("", ""));
    }

    private void init_four_fontsize() {
        TextView textView=( TextView)rootView.findViewById(2131296730);
        View button=(ImageButton) rootView.findViewById(2131296729);
        RangeSeekBar  seekBar=(RangeSeekBar) rootView.findViewById(2131296984);
        // A lower bound of 1 keeps zero out of the font size range; 30 is both the start and the
        // reset value.
        seekBar.setRange(1,100,1);
        seekBar.setProgress(30);
        seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                int  seekProgress=Math.round(leftValue);
                textView.setText(""+seekProgress);
                if(getDrawController()!=null){
                    // fontsize receives the rounded value, from 1 to 100.
                    getDrawController().fontsize(seekProgress);
                }

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText(StringDecryptor.decrypt("", ""));
                seekBar.setProgress(30);
            }
        });
        textView.setText(StringDecryptor.decrypt("", ""));
    }

    private void init_six_colspacing() {
        TextView textView=( TextView)rootView.findViewById(2131296565);
        View button=(ImageButton) rootView.findViewById(2131296564);
        RangeSeekBar  seekBar=(RangeSeekBar) rootView.findViewById(2131296978);
        // Range -1 to 1 in steps of 0.01, which gives 201 positions. The float is passed on
        // unrounded, unlike the values from the two integer bars.
        seekBar.setRange(-1,1,0.01F);
        seekBar.setProgress(0);
        seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // The label formats the float with a pattern string, rather than the integer text
                // the other bars use.
                textView.setText(String.format(StringDecryptor.decrypt("", ""),leftValue));
                if(getDrawController()!=null){
                    getDrawController().colspacing(leftValue);
                }

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText(StringDecryptor.decrypt("", ""));
                seekBar.setProgress(0);
            }
        });
        textView.setText(StringDecryptor.decrypt("", ""));
    }

    private void init_three_cxxs() {

        // The ids looked up here are the same constants the shared listener switches on, so a view
        // id and its case must change together.
        CheckBox checkBox1=(CheckBox) rootView.findViewById(2131296516);
        CheckBox checkBox=(CheckBox) rootView.findViewById(2131296527);
        CheckBox checkBox2=(CheckBox) rootView.findViewById(2131296812);
        CheckBox checkBox3=(CheckBox) rootView.findViewById(2131296520);
       // one listener for bold, skew, underline and strike-through, told apart by view id
       CompoundButton.OnCheckedChangeListener onCheckedChangeListener= new CompoundButton.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               // A view id with no matching case is ignored. isChecked is passed through, so the
               // controller receives both checking and unchecking.
               switch (buttonView.getId()){
                   case 2131296516:
                       if(getDrawController()!=null){
                           getDrawController().FakeBold(isChecked);
                       }
                       break;
                   case 2131296527:
                       if(getDrawController()!=null){
                           getDrawController().TextSkewX(isChecked);
                       }
                       break;
                   case 2131296812:
                       if(getDrawController()!=null){
                           getDrawController().Underline(isChecked);
                       }
                       break;
                   case 2131296520:
                       if(getDrawController()!=null){
                           getDrawController().StrikeThru(isChecked);
                       }
                       break;

               }
           }
       };
       checkBox1.setOnCheckedChangeListener(onCheckedChangeListener);
       checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
       checkBox2.setOnCheckedChangeListener(onCheckedChangeListener);
       checkBox3.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    private void init_two_horizontal() {
        // The order of the items fixes the indexes: 0 is left, 1 is center, 2 is right.
        HorizontalPicker picker=(HorizontalPicker) rootView.findViewById(2131296793);
        List<HorizontalPicker.PickerItem> items = new ArrayList<>();
        // context must already be set here; onViewCreated assigns it before calling this method.
        items.add(new HorizontalPicker.TextItem(HorizontalPicker.FOURTOOLINDEX.tLeftAlignment,context.getString(2131821226)));
        items.add(new HorizontalPicker.TextItem(HorizontalPicker.FOURTOOLINDEX.tCenterAlignment,context.getString(2131821201)));
        items.add(new HorizontalPicker.TextItem(HorizontalPicker.FOURTOOLINDEX.tRighttAlignment,context.getString(2131821235)));
        picker.setItems(items);
        // Index 1 makes center the first choice. The listener is attached afterwards, so this
        // choice is not sent to the controller.
        picker.setSelectedIndex(1);
        picker.setChangeListener(new HorizontalPicker.OnSelectionChangeListener() {
            @Override
            public void onItemSelect(HorizontalPicker hp, int index) {
                // The action is chosen from the selected item's tool index rather than its
                // position, so reordering the list does not change which alignment each item
                // applies.
                HorizontalPicker.PickerItem pi=  ((HorizontalPicker)hp).getSelectedItem();

                switch (pi.getToolindex()){
                    case tLeftAlignment:
                        if(getDrawController()!=null){
                            getDrawController().duiqileft();
                        }
                        break;
                    case tCenterAlignment:
                        if(getDrawController()!=null){
                            getDrawController().duiqicenter();
                        }
                        break;
                    case tRighttAlignment:
                        if(getDrawController()!=null){
                            getDrawController().duiqiright();
                        }
                        break;
                }



            }
        });
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(2131492976 , container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must come before the init calls, because init_two_horizontal and the popup both
        // read context.
        context = getActivity();
        init_two_horizontal();
        init_three_cxxs();
        init_four_fontsize();
        init_five_rowspacing();
        init_six_colspacing();
        // tapping the font size title shows a notice popup sliding in from the top
        rootView.findViewById(R.id.tv_fontsize_title).setOnClickListener(view1 -> {
            // A new popup instance is built on every tap.
            new DialogBuilder.PopupBuilder(context).isViewMode(true).popupAnimation(PopupAnimation.TranslateFromTop).asCustom(new NotificationMsgPopup(context)).show();
        });
    }


    /**
     * This is an inner, non-static class so getPopupWidth can reach the fragment's context through
     * drawFragmentBitone.this.
     */
    public class NotificationMsgPopup extends PositionPopupView {

        public NotificationMsgPopup(@NonNull Context context) {
            super(context);

        }

        @Override
        protected int getImplLayoutId() {
            return 2131492989 ;
        }
        @Override
        protected int getPopupWidth() {

            // The width equals the full screen width, taken from the fragment's context rather
            // than the popup's own.
            return DensityUtils.getScreenWidth(drawFragmentBitone.this.context);
        }
        @Override
        protected void onCreate() {
            super.onCreate();
            // Tapping this view inside the popup's layout closes the popup.
            findViewById(2131297558).setOnClickListener(view -> {
                dismiss();
            });

        }


    }
}

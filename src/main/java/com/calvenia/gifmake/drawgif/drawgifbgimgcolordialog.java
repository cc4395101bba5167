package com.calvenia.gifmake.drawgif;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.strings.StringDecryptor;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.toolapi34.PathsCallback;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jaredrummler.android.colorpicker.ColorPickerInActivityDrawgif;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import com.lxj.xpopup.XPopup;

public class drawgifbgimgcolordialog extends BottomPopupView {

    Activity activity;

    ImageView previewImage;
    Button pickButton;
    ColorPickerInActivityDrawgif colorPicker;
    int selectedColor = 0;
    String imagePath = null;

    final int baseValue = 0;
    ImageItem config;
    int width;
    int height;
    View panelView;
    RangeSeekBar rangeSeekBar;
    TextView valueText;
    TextView closeView;
    public interface BgColorCallback {
        void requestImage(PathsCallback pathsCallback);
        void applyChange(int color, int value, String path, boolean isPreview);
        void cancel();
    }

    public void setdrawCallBackInterface(BgColorCallback bgColorCallback) {
        callback = bgColorCallback;
    }

    BgColorCallback callback;

    public drawgifbgimgcolordialog(ImageItem config,int width,int height,@NonNull Context context,BgColorCallback bgColorCallback) {
        super(context);
        callback = bgColorCallback;
        this.config = config;
        this.width = width;
        this.height = height;
    }

    private void initColorPicker(){
        //颜色选择
        boolean hasSelected = config != null;
        selectedColor = hasSelected ? config.getIndex():0;
        colorPicker  = new ColorPickerInActivityDrawgif(
                hasSelected,
                getContext(),
                this, new ColorPickerInActivityDrawgif.ColorSelectclick() {
            @Override
            public void ColorOnclick(int selected) {
                selectedColor = selected;
                if(callback != null){
                    callback.applyChange(selected, (int) rangeSeekBar.getLeftSeekBar().getProgress(), imagePath,true);
                }
                setImageState(true);
                refreshPanelVisibility();
            }

        }, selectedColor);


        findViewById(R.id.btn_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog dialog = ColorPickerDialog.newBuilder()
                        .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                        .setAllowPresets(false)
                        .setDialogId(0)
                        .setColor(selectedColor == 0 ? Color.BLACK:selectedColor)
                        .setShowAlphaSlider(false)
                        .create();
                dialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
                    @Override
                    public void onColorSelected(int dialogId, int color) {
                        colorPicker.setFirstSelectColor(color);
                        if(callback != null){
                            selectedColor = color;
                            callback.applyChange(color, (int) rangeSeekBar.getLeftSeekBar().getProgress(), imagePath,true);
                        }
                        setImageState(true);
                        refreshPanelVisibility();
                    }

                    @Override
                    public void onDialogDismissed(int dialogId) {

                    }
                });
                dialog.show(getActivity().getFragmentManager(), StringDecryptor.decrypt("", ""));

            }
        });
    }

    private void initImageControls() {
        previewImage = findViewById(R.id.colorbg_img);
        pickButton = findViewById(R.id.select_image);


        if (config != null && config.getPath() != null && !config.getPath().equals("")){

            ((RequestBuilder) Glide.with(activity).asBitmap().load(config.getPath()).placeholder(R.mipmap.shibai)).into(previewImage);
            previewImage.setVisibility(VISIBLE);
            pickButton.setText(activity.getString(R.string.alter));

            imagePath = config.getPath();

            setImageState(config.selected);

            if (!config.selected){
                selectedColor = 0;
            }
        }


        pickButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(callback != null) {
                    callback.requestImage(new PathsCallback() {
                        @Override
                        public void onPathsSelected(ArrayList<String> files) {

                            new XPopup.Builder(activity)
                                    .dismissOnTouchOutside(false)
                                    .hasShadowBg(false)
                                    .hasNavigationBar(false)
                                    .hasBlurBg(false)
                                    .moveUpToKeyboard(false)
                                    .popupAnimation(null)
                                    .setPopupCallback(null)
                                    .dismissOnBackPressed(false)
                                    .asCustom(new cutImageDialog(activity, files.get(0), width, height,

                                            new com.calvenia.gifmake.drawgif.CropCallback() {
                                                @Override
                                                public void onCropFailed() {

                                                }

                                                @Override
                                                public void onCropSuccess(String newPath) {
                                                    if (newPath != null && !newPath.equals("")) {
                                                        imagePath = newPath;

                                                        if (callback != null) {
                                                            //应用图片背景变化
                                                            callback.applyChange(0, (int) rangeSeekBar.getLeftSeekBar().getProgress(), imagePath, false);
                                                        }
                                                        //显示
                                                        setImageState(false);
                                                        refreshPanelVisibility();
                                                        ((RequestBuilder) Glide.with(activity).asBitmap().load(imagePath).placeholder(R.mipmap.shibai)).into(previewImage);
                                                    }
                                                }
                                            }
                                    )).show();


                        }
                    });
                }
            }
        });
        previewImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int state = v.getBackground().getLevel();
                if (state == 0){
                    setImageState(false);

                    if(callback != null && imagePath != null){
                        //应用图片背景变化
                        callback.applyChange(0, (int) rangeSeekBar.getLeftSeekBar().getProgress(), imagePath,false);
                    }
                    refreshPanelVisibility();
                }
            }
        });


        findViewById(R.id.btn_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                previewImage.setVisibility(GONE);
                pickButton.setText(activity.getString(R.string.select_img));
                imagePath = null;

                colorPicker.setFirstSelectColor(selectedColor);
                if(callback != null){
                    callback.applyChange(selectedColor, (int) rangeSeekBar.getLeftSeekBar().getProgress(), imagePath, true);
                }
                refreshPanelVisibility();
            }
        });
    }

    private void initRangeSlider() {
        int initValue = baseValue;
        if (config!=null && config.getDelay() > 0){
            initValue = config.getDelay();
        }

        valueText = findViewById(R.id.tv_value);
        ImageButton minus = findViewById(R.id.btn_minus);
        rangeSeekBar = findViewById(R.id.range_speed);
        rangeSeekBar.setRange(baseValue,720, 1);
        rangeSeekBar.setProgress(initValue);
        rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

                if (colorPicker.getAdapterselected() == -1){
                    colorPicker.setFirstSelectColor(selectedColor);
                }

                valueText.setText(""+(int) view.getLeftSeekBar().getProgress());
                if (callback != null) {
                    callback.applyChange(selectedColor, (int) view.getLeftSeekBar().getProgress(), imagePath,true);
                }

                setImageState(true);
                refreshPanelVisibility();
            }
        });

        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                valueText.setText(StringDecryptor.decrypt("", ""));
                rangeSeekBar.setProgress(0);

                if (callback != null){
                    callback.applyChange(selectedColor, 0, imagePath,true);
                }

            }
        });
        valueText.setText(""+initValue);

    }

    private void setImageState(boolean isColor){
        if (isColor){
            previewImage.getBackground().setLevel(0);
        }else {
            previewImage.getBackground().setLevel(1);
            colorPicker.setAdapterNoselected();
            pickButton.setText(activity.getString(R.string.alter));

            previewImage.setVisibility(VISIBLE);
        }
    }
    @Override
    public void dismiss() {
        super.dismiss();

    }
    public void resetState(){
        imagePath = null;
        previewImage.getBackground().setLevel(0);
        previewImage.setVisibility(GONE);

        selectedColor = 0;
        colorPicker.setAdapterNoselected();

        rangeSeekBar.setProgress(0);
        valueText.setText(StringDecryptor.decrypt("", ""));
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_set_bgcolor;
    }

    @Override
    protected int getMaxHeight() {
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .3f);
    }
    @Override
    protected int getPopupHeight() {
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .3f);
    }

    public void refreshPanelVisibility(){
        boolean visible = false;

        if (rangeSeekBar.getLeftSeekBar().getProgress() != 0){
            visible = true;
        }
        if (selectedColor != 0){
            visible = true;
        }
        if (imagePath != null && !imagePath.equals("")){
            visible = true;
        }
        if (visible){
            panelView.setVisibility(View.VISIBLE);
        }else {
            panelView.setVisibility(View.GONE);
        }

    }
    @Override
    protected void onCreate() {
        activity = getActivity();
        panelView = findViewById(R.id.panel);

        if (config != null){
            panelView.setVisibility(View.VISIBLE);
        }else {
            panelView.setVisibility(View.GONE);
        }
        initColorPicker();
        initRangeSlider();
        initImageControls();

        closeView = findViewById(R.id.cancle);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetState();
                if (callback != null){
                    callback.cancel();
                }
                panelView.setVisibility(View.GONE);
            }
        });

    }


}

/*
 * Dialog fragment for cutting out part of an image file. newInstance stores a file path and a
 * flag. onCreate turns them into a file Uri and installs an internal result listener.
 * onViewCreated first calls initcontroll, which posts the creation of the cutview until the
 * drawing layout has been measured, and then calls initLast, which loads the bitmap synchronously.
 * Once the posted task runs, koutuview draws through the cutview, and a picker chooses lasso,
 * eraser or zoom while a seek bar tunes the active tool. OK passes the cut bitmap through the
 * internal listener, then BitmapUtility.cutStickerBitmap, to the outer listener.
 */
package com.lannetro.koutulibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.lannetro.fonttext.HorizontalPicker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class koutuPopup extends DialogFragment {
    private View mContextView;
    private Context context;
    private KoutuPopupListener mKoutuPopupListener;
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    static String rotateimageurl = "rotateimageurlkey";
    static String ispnglefttop = "ispnglefttop";
     /**
      * mcutview stays null until the runnable posted in initcontroll runs, so code that runs
      * before then must check it.
      */
     koutuview bgimage;
    private GestureFrameLayout gestureView;
    private FrameLayout mdrawViewLayout;
    cutview mcutview;
    Uri resultUri;
    Bitmap mbitmap;
    /**
     * Replaced in onCreate by the value passed to newInstance and forwarded to cutStickerBitmap
     * when a result is produced.
     */
    boolean pnglefttop = true;

    /**
     * The drawing layout's measured size, captured once inside the posted runnable and used to
     * size the cutview.
     */
    int drawviewlayoutWidth;
    int drawviewlayoutHeight;
    /**
     * If this listener is never set, the finished bitmap is computed and then discarded.
     */
    private outKoutuPopupSetBitmapListener mKoutuPopupSetBitmapListener;
    /**
     * Same settings as ActivateGestureView_Move except that panning is off; it is used for the
     * lasso and eraser tools, while the zoom tool turns panning on.
     */
    private void ActivateGestureView() {
        gestureView.getController().getSettings()
                .setMaxZoom(6f)
                .setDoubleTapZoom(-1f) // Falls back to max zoom level
                .setPanEnabled(false)
                .setZoomEnabled(true)
                .setDoubleTapEnabled(true)
                .setOverscrollDistance(0f, 0f)
                .setOverzoomFactor(2f);


    }

    private void ActivateGestureView_Move() {
        gestureView.getController().getSettings()
                .setMaxZoom(6f)
                .setDoubleTapZoom(-1f) // Falls back to max zoom level
                .setPanEnabled(true)
                .setZoomEnabled(true)
                .setDoubleTapEnabled(true)
                .setOverscrollDistance(0f, 0f)
                .setOverzoomFactor(2f);

    }

    @SuppressLint("ResourceType")
    private void initToolsView( View view) {
        final TextView textTitle = view.findViewById(R.id.rangeseekbartitle);
        final RangeSeekBar mRangeSeekBar = (RangeSeekBar) view.findViewById(R.id.mtoolRangeSeekBar);
        final HorizontalPicker hpselectMenuHor = (HorizontalPicker) view.findViewById(R.id.selectMenuHor);
        hpselectMenuHor.setBackgroundSelector(R.drawable.picker_background_rect);
        HorizontalPicker.OnSelectionChangeListener mOnSelectionChangeListener = new HorizontalPicker.OnSelectionChangeListener() {
            @Override public void onItemSelect(HorizontalPicker picker, int index) {
                HorizontalPicker.PickerItem selectItem = picker.getSelectedItem();
                // Every selection shows the title and the seek bar first, and only the zoom case
                // hides them again.
                textTitle.setVisibility(View.VISIBLE);
                mRangeSeekBar.setVisibility(View.VISIBLE);
                switch (selectItem.getToolindex()) {
                    case mZOOM:
                        textTitle.setVisibility(View.INVISIBLE);
                        mRangeSeekBar.setVisibility(View.INVISIBLE);
                        mcutview.setAction(cutview.DrawViewAction.ZOOM);
                        ActivateGestureView_Move();
                        break;
                    case mMANUAL_CLEAR:
                        // Entering the eraser shows the current stroke width; after initcontroll
                        // sets it to 50, the title reads the paintwidth string followed by ":50".
                        // clearTS is called only on this path.
                        textTitle.setText(context.getResources().getString(R.string.paintwidth)+":"+(int) mcutview.getStrokeWidthPaint().getStrokeWidth());
                        mRangeSeekBar.setProgress((int) mcutview.getStrokeWidthPaint().getStrokeWidth());
                        mRangeSeekBar.invalidate();
                        mcutview.clearTS();
                        mcutview.setAction(cutview.DrawViewAction.MANUAL_CLEAR);
                        ActivateGestureView();
                        break;
                    case mCUTQQ:
                        // Entering the lasso shows and loads the blur radius instead, so the same
                        // seek bar edits a different value for each tool.
                        textTitle.setText(context.getResources().getString(R.string.xuhua)+":"+(int) mcutview.getBlMaskFilRadius());
                        mRangeSeekBar.setProgress((int) mcutview.getBlMaskFilRadius());
                        mRangeSeekBar.invalidate();
                        mcutview.setAction(cutview.DrawViewAction.CUTQQ);
                        ActivateGestureView();
                        break;

                }

            }
        };

        List<HorizontalPicker.PickerItem> list = new ArrayList<>();
        list.add(new HorizontalPicker.LayoutItem(HorizontalPicker.FOURTOOLINDEX.mCUTQQ,R.layout.horpicker_item, context.getString(R.string.cut_taosou), R.drawable.koutu_taosuo_selector));
        list.add(new HorizontalPicker.LayoutItem(HorizontalPicker.FOURTOOLINDEX.mMANUAL_CLEAR,R.layout.horpicker_item, context.getString(R.string.cut_xpc), R.drawable.koutu_xpc_selector));
        list.add(new HorizontalPicker.LayoutItem(HorizontalPicker.FOURTOOLINDEX.mZOOM,R.layout.horpicker_item, context.getString(R.string.cut_fdj), R.drawable.koutu_fangdajing_selector));
        // Each item takes a fifth of the first value from getScreenSize; for example, 1080 gives
        // 216.
        hpselectMenuHor.setItemWidth(BitmapUtility.getScreenSize()[0]/5);
        hpselectMenuHor.setItems(list);
        hpselectMenuHor.setSelectedIndex(0);
        hpselectMenuHor.setChangeListener(mOnSelectionChangeListener);

        // One 0 to 100 range with step 1 serves both tools, so stroke width and blur radius can
        // only be set within that range.
        mRangeSeekBar.setRange(0, 100, 1.0f);
        textTitle.setText(context.getResources().getString(R.string.xuhua)+":"+mcutview.getBlMaskFilRadius());
        mRangeSeekBar.setProgress((int) mcutview.getBlMaskFilRadius());
        mRangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float leftValue, float rightValue, boolean isFromUser) {
                // Each change looks up the currently selected tool; zoom has no case, so changes
                // made while zoom is active are ignored.
                switch (hpselectMenuHor.getSelectedItem().getToolindex()) {
                    case mMANUAL_CLEAR:
                        textTitle.setText(context.getResources().getString(R.string.paintwidth)+":"+(int) leftValue);

                        mcutview.setStrokeWidth(leftValue);
                        break;
                    case mCUTQQ:
                        textTitle.setText(context.getResources().getString(R.string.xuhua)+":"+(int) leftValue);

                        mcutview.setBlMaskFilRadius(leftValue);
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {

            }

        });

        ImageView btOk = (ImageView) view.findViewById(R.id.btok);
        ImageView ibCancel = (ImageView) view.findViewById(R.id.ibCancel);
        ibCancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                koutuPopup.this.dismiss();
            }
        });

        btOk.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
               // The rectangle and bitmap from the bean go together into getRectCutBitmap. The
               // result goes to the listener set in setListerer, and the dialog closes either way.
               cutview.bitmapRectBean tempmbitmapRectBean = mcutview.getRealBItmap(resultUri, false);
                if (null != mKoutuPopupListener)
                    mKoutuPopupListener.addStickerTieZhi(mcutview.getRectCutBitmap(tempmbitmapRectBean.mrect,tempmbitmapRectBean.mbitmap));
                koutuPopup.this.dismiss();
            }
        });
    }

    /**
     * Arguments are stored in the fragment's bundle, so onCreate can read them again when the
     * fragment is recreated. The path must be a plain file path, because onCreate wraps it with
     * Uri.fromFile.
     */
    public static koutuPopup newInstance(String str_rotateimageurl, boolean isPngLeftTop) {
        Bundle bundle = new Bundle();
        bundle.putString(rotateimageurl, str_rotateimageurl);
        bundle.putBoolean(ispnglefttop, isPngLeftTop);
        koutuPopup mPopup = new koutuPopup();
        mPopup.setArguments(bundle);

        return mPopup;
    }
    private void setListerer() {
        // Because onCreate calls this, any KoutuPopupListener set before onCreate is replaced by
        // this internal one.
        seKoutuPopupListener(new KoutuPopupListener() {
            @Override
            public void addStickerTieZhi(Bitmap bitmap) {
                // The cut bitmap is post-processed with the pnglefttop flag before the outer
                // listener receives it.
                Bitmap mcutstickerBitmap = BitmapUtility.cutStickerBitmap(bitmap, pnglefttop);
                if (null != mKoutuPopupSetBitmapListener)
                    mKoutuPopupSetBitmapListener.setBitmapWinWh(mcutstickerBitmap);
            }
            @Override
            public void ondismiss() {

            }
        });
    }

    /**
     * Cancel, close, OK and a failed load all end here, so the listener's ondismiss runs on every
     * one of these paths.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (null != mKoutuPopupListener)
            mKoutuPopupListener.ondismiss();
    }

    /**
     * When onViewCreated calls this, the posted runnable has not run yet, so mcutview is null and
     * the branch is skipped; the runnable later hands mbitmap to bgimage. A later call reloads the
     * file and resets the existing cutview. IOException is passed on to the caller.
     */
    public void initLast( ) throws IOException {
        mbitmap = MediaStore.Images.Media.getBitmap(this.context.getContentResolver(),resultUri);
        if (null != mcutview && null != bgimage) {
            bgimage.setBitmap(mbitmap);
            mcutview.ClearAllInit();
            mcutview.setBitmap(bgimage.getmBitmap());
        }
    }
    protected void initcontroll(final View rootview) {
        bgimage = (koutuview) rootview.findViewById(R.id.bg_image);
        gestureView = (GestureFrameLayout) rootview.findViewById(R.id.gestureView);
        mdrawViewLayout = (FrameLayout) rootview.findViewById(R.id.drawViewLayout);
        mdrawViewLayout.setBackground(CheckerboardDrawable.create());
        // Posting delays the work until after layout, so getWidth and getHeight return measured
        // sizes instead of 0.
        mdrawViewLayout.post(new Runnable() {
            @Override
            public void run() {
                drawviewlayoutWidth = mdrawViewLayout.getWidth();
                drawviewlayoutHeight = mdrawViewLayout.getHeight();
                bgimage.setBitmap(mbitmap);
                // The cutview gets the layout size, a stroke width of 50 and the CUTQQ action,
                // which matches the picker's default lasso item.
                mcutview = new cutview(context, drawviewlayoutWidth, drawviewlayoutHeight);
                mcutview.setStrokeWidth(50);
                mcutview.setEnalgesizewidth(3);
                mcutview.setBitmap(bgimage.getmBitmap());
                mcutview.setAction(cutview.DrawViewAction.CUTQQ);
                // Undo and redo come from the root layout; setButtonsAndSetOnClick wires them to
                // the cutview and disables them.
                mcutview.setButtonsAndSetOnClick(rootview.findViewById(R.id.undo), rootview.findViewById(R.id.redo));
                // Redraw requests from the cutview are turned into redraws of bgimage, whose
                // onDraw draws through this cutview.
                mcutview.setViewinvalidateListener(new InterView.ViewinvalidateListener() {
                    @Override
                    public void onInvalidateListener() {
                        bgimage.invalidate();
                    }
                    @Override
                    public void onPostInvalidateListener() {
                        bgimage.postInvalidate();
                    }
                });
                // From here on, bgimage's onDraw and onTouchEvent delegate to mcutview, so this
                // must run before the user can draw.
                bgimage.setCutview(mcutview);

                initToolsView(rootview);
            }
        });
        rootview.findViewById(R.id.imageButtonClose).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                koutuPopup.this.dismiss();
            }
        });
        // Panning is off from the start, matching the default lasso tool.
        ActivateGestureView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NORMAL with the platform Material theme; the window is resized afterwards in
        // onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material);

        this.context = getActivity();

        // Both keys are required: a missing path makes toString throw, and a missing flag fails
        // when it is unboxed to boolean. newInstance always writes both.
        resultUri = Uri.fromFile(new File(getArguments().get(rotateimageurl).toString()));
        pnglefttop = (boolean) getArguments().get(ispnglefttop);
        setListerer();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //要实现无标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        //点外不取消
        getDialog().setCanceledOnTouchOutside(false);
        // The window takes 90% of each screen dimension; for example, 1080 by 1920 becomes 972 by
        // 1728, truncated to int.
        getDialog().getWindow().setLayout((int) (BitmapUtility.getScreenSize()[0]*0.9),(int) (BitmapUtility.getScreenSize()[1]*0.9));

        // Inflated without a parent, so the window size comes from the setLayout call above.
        mContextView = inflater.inflate(R.layout.koutupopup, null);
        return mContextView;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mContextView is the view returned from onCreateView, so it is the same view as the
        // parameter.
        initcontroll(mContextView);
        try {
            // If loading fails, there is no image to cut, so the dialog is closed.
            initLast();
        } catch (IOException e) {
            koutuPopup.this.dismiss();
        }
    }

    public void seKoutuPopupListener(KoutuPopupListener KoutuPopupListener) {
        mKoutuPopupListener = KoutuPopupListener;
    }
    public void setOutKoutuPopupSetBitmapListener(outKoutuPopupSetBitmapListener KoutuPopupSetBitmapListener) {
        mKoutuPopupSetBitmapListener = KoutuPopupSetBitmapListener;
    }

    /**
     * Receives the final bitmap after cutStickerBitmap has processed it.
     */
    public interface outKoutuPopupSetBitmapListener {
        void setBitmapWinWh(Bitmap Bitmap);
    }
    /**
     * The internal implementation in setListerer uses addStickerTieZhi to forward the cut result;
     * dismiss calls ondismiss.
     */
    public interface KoutuPopupListener {
        void addStickerTieZhi(Bitmap bitmap);
        void ondismiss();
    }

}

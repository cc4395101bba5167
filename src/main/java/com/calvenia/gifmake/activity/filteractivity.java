/*
 * Lets the user pick a GIF, change its colours with brightness, contrast and saturation sliders or
 * with preset filters, add an optional coloured border, and export the result through FFmpeg. The
 * shared colorMatrix field is the one matrix that both the on-screen preview and the export read:
 * slider changes rebuild it, and tapping a preset replaces it. Export runs on a worker thread and
 * reports to MessageHandler on the UI thread with codes 0 (open progress), 1 (progress) and 2
 * (finished); code 666 installs the preset list once its thumbnails are built. initView must wire
 * the controls before a GIF is loaded, because loadVideo resets the sliders and the border bar.
 */
package com.calvenia.gifmake.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import codepig.ffmpegcldemo.FFmpegKit;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.lannetro.fonttext.R;
import com.calvenia.gifmake.base.BaseActivity;
import com.calvenia.gifmake.common.DownloadProgressPopup;
import com.calvenia.gifmake.common.WatermarkDrawer;
import com.calvenia.gifmake.cls.decoration.GridSpacingItemDecoration;
import com.calvenia.gifmake.cls.segmentcontrol.SegmentControl;
import com.calvenia.gifmake.dialog.ExitDialogHelper;
import com.calvenia.gifmake.dialog.showGifimagePopupwin;
import com.calvenia.gifmake.toolapi34.IntentUriHelper;
import com.calvenia.gifmake.toolapi34.MediaFileUtils;
import com.calvenia.gifmake.toolapi34.MediaPicker;
import com.calvenia.gifmake.toolapi34.MediaSaver;
import com.calvenia.gifmake.wxapi.ConfigStore;
import com.calvenia.gifmake.zzfree.FreeQuotaChecker;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jaredrummler.android.colorpicker.ColorPickerInActivitySmall_noselected;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;

import com.lxj.xpopup.enums.PopupAnimation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.callbacks.ConfirmListener;
import util.DensityUtils;
import app.export.StoragePaths;
import filters.FilterPresetLoader;
import popup.DialogBuilder;
import app.strings.StringDecryptor;
import app.util.AppStorage;
import app.util.Logger;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Screen state lives in plain fields shared by the UI callbacks, the thumbnail thread and the
 * export thread; only the export thread's results go back through the handler.
 */
public class filteractivity extends BaseActivity {
    Toolbar toolbar;
    /**
     * Set to this in initView; the anonymous listeners and worker threads use it as their Context,
     * so it is null until initView runs.
     */
    filteractivity activity;
    BasePopupView popupView;
    DownloadProgressPopup progressPopup;
    /**
     * Set to true by the back-key confirm dialog and reset to false at the start of each export;
     * the export thread reads it to delete the partial output instead of saving it, and handler
     * code 2 reads it to pick the toast.
     */
    protected boolean cancelRequested = false;
    /**
     * Non-null only while an export is running or has just finished; handler code 2 sets it back
     * to null, and the back-key dialog calls outffmpeg on it to stop the job.
     */
    FFmpegKit ffmpegKit;
    ImageView previewImage;
    /**
     * One-shot flags set by resetSliders just before it moves a bar, so that bar's next
     * onRangeChanged returns early instead of rebuilding colorMatrix (which would wipe a preset
     * just applied and clear its selection).
     */
    boolean brightnessSkip = false;
    boolean contrastSkip = false;
    boolean saturationSkip = false;

    /**
     * Brightness runs from -255 to 255; contrast and saturation run from 0 to 20 in tenths, so 10
     * means an unchanged image.
     */
    RangeSeekBar brightnessBar;
    RangeSeekBar contrastBar;
    RangeSeekBar saturationBar;

    ConfirmPopupView confirmPopup;
    private MediaPicker mediaPicker;
    private final String permissionTag=StringDecryptor.decrypt("", "");;
    /**
     * Last picked ARGB colour; 0 means no border colour and leaves colorHex null.
     */
    int colorValue = 0;
    /**
     * Border colour as a string for the FFmpeg command; null means no border colour, and then the
     * slider and preset paths apply the matrix without a border layer and the export adds no
     * border.
     */
    String colorHex;
    RangeSeekBar strokeWidthBar;
    /**
     * Border width in pixels taken from strokeWidthBar; 0 means no border in the preview or the
     * export.
     */
    int strokeWidth = 0;
    private int segmentIndex=0;
    LinearLayout filterPanel, textPanel;
    RecyclerView filterList;
    FilterCssAdapter filterAdapter;
    SegmentControl segmentControl;
    GifDrawable gifDrawable;
    Uri sourceUri;
    /**
     * The single 4x5 colour matrix used by both preview and export; the presets, applyFilterValues
     * and loadVideo all change this same instance.
     */
    ColorMatrix colorMatrix = new ColorMatrix();
    ArrayList<FilterItem> filterItems = new ArrayList<>();
    /**
     * Adapter position of the highlighted preset, or -1 when none is selected; slider edits and a
     * new GIF put it back to -1 through clearSelection.
     */
    public int selectedFilter = -1;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage and any
     * posted Runnable run on the UI thread even when the export or thumbnail threads send to it.
     */
    public final MessageHandler handler = new MessageHandler();

    // 若矩阵元素超出 [-2, 2]，按比例缩放回该范围
    public static float[] normalizeMatrix(float[] data) {
        // The format uses US symbols so the text it produces always has '.' as decimal separator;
        // Float.parseFloat would reject a comma from other locales.
        NumberFormat format = new DecimalFormat(StringDecryptor.decrypt("", ""), DecimalFormatSymbols.getInstance(Locale.US));
        // min and max start at the range limits, so they only move when a value lies outside [-2,
        // 2]; an in-range array leaves both at ±2 and skips scaling.
        float minValue = -2.0F, maxValue = 2.0F;
        for (float value : data) {
            if (value < minValue) minValue = value;
            if (value> maxValue) maxValue = value;
        }
        // When the maximum exceeds 2 the scale comes from it alone; otherwise from the minimum.
        // Example: largest entry 3 gives scale 2/3, so 3 becomes 2 and 1.5 becomes 1. Each scaled
        // value is formatted and parsed back, which rounds it to the format's pattern.
        if (maxValue > 2 || minValue < -2) {
            float scale = 1.0F;
            if (maxValue > 2) scale = 2.0F / maxValue;
            else if (minValue < -2) scale = -2.0F / minValue;
            float[] normalized = new float[data.length];
            for (int i = 0; i < data.length; i++) {
                normalized[i] = Float.parseFloat(format.format(data[i] * scale));
            }
            return normalized;
        } else {
            // In range: the caller gets the same array instance back, not a copy.
            return data;
        }
    }

    /**
     * Dispatches the export and thumbnail messages on the UI thread: 0 opens the progress popup, 1
     * updates it, 2 closes it and shows the result, 666 installs the preset adapter.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A popup left from an earlier export is dismissed first, so only one progress
                    // popup is ever shown.
                    if (progressPopup != null) progressPopup.dismiss();
                    // exportGif sends the GIF's frame count in both arg1 and arg2; the constructor
                    // takes them in the order arg2, arg1.
                    progressPopup = new DownloadProgressPopup(activity, msg.arg2, msg.arg1);
                    progressPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    // The window is dimmed to 90% alpha while the popup is up; the dismiss
                    // listener below puts it back to fully opaque however the popup is closed.
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 0.9f;
                    activity.getWindow().setAttributes(lp);
                    progressPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                            lp.alpha = 1f;
                            activity.getWindow().setAttributes(lp);
                        }
                    });
                    break;
                case 1:
                    if (progressPopup != null) {
                        // With arg1 equal to 1 and arg2 below the popup's maximum, arg2 is taken
                        // as live progress; any other combination passes arg1 to the retry display
                        // instead.
                        if (msg.arg1 == 1 && msg.arg2 < progressPopup.getMaxProgress()) {
                            progressPopup.setProgress(msg.arg2);
                        }//实时进度
                        else {
                            progressPopup.setRetryProgress(msg.arg1);
                        }
                    }
                    break;
                case 2:
                    if (progressPopup != null) {
                        progressPopup.reset();
                        progressPopup.dismiss();
                    }
                    // A cancelled job only gets the short toast; the saved-image popup is shown
                    // only for a finished run that produced a Uri.
                    if (ffmpegKit != null && cancelRequested) {
                        Toast.makeText(activity,activity.getString(R.string.filterImage), Toast.LENGTH_SHORT).show();
                    } else {
                        Uri imageUri;

                        // The Uri is null when the export was cancelled, because the worker then
                        // sends a null collection; in that case the error toast is shown and no
                        // preview popup opens.
                        imageUri = IntentUriHelper.getUriFromMessage(msg, imagelookactivity.defaultSuffix);
                        Toast.makeText(activity, imageUri != null ? String.format(getResources().getString(R.string.filterImageCompleted), msg.arg1) : activity.getString(R.string.outerror), Toast.LENGTH_SHORT).show();

                        if (imageUri!=null) {
                            // The result popup is anchored to the more-action button and ignores
                            // outside touches; it is kept in popupView so the back key can close
                            // it.
                            showGifimagePopupwin gifimagePopupwin= new showGifimagePopupwin(activity, imageUri, activity.findViewById(R.id.moreActionButton));
                            popupView = new DialogBuilder.PopupBuilder(activity)
                                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                    .dismissOnTouchOutside(false)
                                    .asCustom(gifimagePopupwin).show();

                        }


                    }
                    // Clearing the job here lets the next export start fresh and stops the cancel
                    // branch from matching a job that has already ended.
                    ffmpegKit = null;
                    break;
                // Sent by loadFilterThumbnails once filterAdapter is built; the adapter is
                // attached here because views may only be touched on the UI thread.
                case 666:
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    if (filterList != null) {
                        filterList.setAdapter(filterAdapter);
                    }
                    break;
            }
        }
    }

    /**
     * One preset: a ready-drawn thumbnail, the 20-value colour matrix applied on tap, and the
     * label shown under it.
     */
    public class FilterItem {
        public Bitmap thumbnail;
        public float[] colorMatrix;
        public String name;

        public FilterItem(Bitmap bmp, float[] m, String n) {
            thumbnail = bmp;
            colorMatrix = m;
            name = n;
        }
    }

    /**
     * Builds every preset's thumbnail off the UI thread by drawing one shared mask image through
     * that preset's matrix, then hands the finished adapter to the UI thread with message 666.
     */
    private void loadFilterThumbnails() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Clearing first keeps a second call from adding every preset twice.
                filterItems.clear();
                ArrayList<FilterPresetLoader.FilterPreset> presets = new FilterPresetLoader().loadPresets();
                float thumbPx = activity.getResources().getDimension(R.dimen.app_filter_size);
                Bitmap subBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.mask);
                // Scaled to a square of the app_filter_size dimension, cut down to whole pixels,
                // without bilinear filtering.
                subBitmap = Bitmap.createScaledBitmap(subBitmap, (int)(thumbPx), (int)(thumbPx), false);
                Log.i(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "") + thumbPx);


                for (FilterPresetLoader.FilterPreset preset : presets) {
                    filterItems.add(new FilterItem(
                            filterBitmap(subBitmap, preset.matrix),
                            preset.matrix,
                            preset.name
                    ));
                }
                filterAdapter = new FilterCssAdapter(activity, filterItems);
                Message msg = Message.obtain();
                msg.what=666;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Shows the current matrix on the preview and, when strokeWidth is above zero, stacks a
     * rectangle outline in colorValue over the GIF inside a LayerDrawable. Does nothing when no
     * usable GIF is loaded.
     */
    private void applyColorFilter() {
        if (isSourceMissing()) return;

        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
        gifDrawable.setColorFilter(colorFilter);
        if (strokeWidth > 0) {
            ShapeDrawable shape = new ShapeDrawable(new RectShape());
            shape.getPaint().setColor(colorValue);
            shape.getPaint().setStyle(Paint.Style.STROKE);
            shape.getPaint().setStrokeWidth(strokeWidth);
            shape.setBounds(gifDrawable.getBounds());
            Drawable[] layers = {
                    gifDrawable,
                    shape
            };
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            // The stroke is drawn centred on the rectangle's edge, so pulling the shape in by half
            // the width keeps the whole stroke inside the image: width 10 gives an inset of 5, and
            // the line covers pixels 0 to 10 from each edge.
            int offset = strokeWidth / 2;
            layerDrawable.setLayerInset(1, offset, offset, offset, offset);
            previewImage.setImageDrawable(layerDrawable);
        } else {
            previewImage.setImageDrawable(gifDrawable);
        }
    }


    /**
     * Returns a new bitmap of the same size and config holding the source drawn through the given
     * matrix; the source bitmap is only read.
     */
    public static Bitmap filterBitmap(Bitmap sourceBitmap, float[] matrixValues) {
        Bitmap result = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrixValues));
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        return result;
    }

    /**
     * Asks for confirmation, then on a worker thread builds an FFmpeg argument list from
     * colorMatrix, the border settings and an optional watermark, runs it, and saves or deletes
     * the output. Results reach the UI only through handler messages or posted Runnables.
     */
    private void exportGif() {
        if (isSourceMissing()) {
            Toast.makeText(activity, getString(R.string.videoeditingerr1), Toast.LENGTH_SHORT).show();
            return;
        }
        // Any earlier confirm popup that is still open is closed, so repeated taps never stack
        // dialogs.
        if (confirmPopup != null) {
            if (!confirmPopup.isDismiss() || confirmPopup.isShow()) {
                confirmPopup.dismiss();
            }
        }
        confirmPopup = new DialogBuilder.PopupBuilder(activity)
                .asConfirm("", StringDecryptor.decrypt("", ""),
                        new ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // runthree blocks until FFmpeg ends, so the whole export runs on
                                // its own thread to keep the UI responsive.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String watermarkPng = null;
                                        ParcelFileDescriptor pfd = null;
                                        boolean deleteTempFile = false;
                                        String tempFilePath = null;
                                        try {
                                            cancelRequested = false;
                                            long timebegin = System.currentTimeMillis() / 1000;

                                            // Message 0 opens the progress popup sized to the
                                            // GIF's frame count, before any slow work starts.
                                            Message msg = new Message();
                                            msg.what = 0;
                                            msg.arg1 = gifDrawable.getNumberOfFrames();
                                            msg.arg2 = gifDrawable.getNumberOfFrames();
                                            handler.sendMessage(msg);

                                            // The current time in milliseconds plus one forms the
                                            // start of the output name, so exports made at
                                            // different moments get different files.
                                            String output = StoragePaths.resolveGifFile(System.currentTimeMillis()+1+StoragePaths.outputName);
                                            AppStorage.createParentDirs(output);
                                            int width = gifDrawable.getIntrinsicWidth();
                                            int height = gifDrawable.getIntrinsicHeight();
                                            boolean watermarkAvailable = false;
                                            // The watermark is drawn at the GIF's own size; a null
                                            // bitmap or a failed save leaves watermarkAvailable
                                            // false, and the command then has no overlay input.
                                            Bitmap wmBitmap = WatermarkDrawer.createWatermark(activity, width, height);
                                            if (wmBitmap != null) {
                                                watermarkPng = StoragePaths.resolveRootFile(System.currentTimeMillis() + StringDecryptor.decrypt("", "")+ StoragePaths.gifTempName);
                                                if (AppStorage.saveBitmap(wmBitmap, watermarkPng)) {
                                                    watermarkAvailable = true;
                                                }
                                            }

                                            {


                                                // 构建 FFmpeg 命令
                                                StringBuffer command = new StringBuffer();

                                                command.append(StringDecryptor.decrypt("", ""));

                                                // 颜色矩阵滤镜
                                                float[] m = colorMatrix.getArray();
                                                Logger.logDebug(StringDecryptor.decrypt("", "")+Arrays.toString(m));
                                                float m00 = m[0], m01 = m[1], m02 = m[2], m03 = m[3], m04 = m[4] / 255f;
                                                float m10 = m[5], m11 = m[6], m12 = m[7], m13 = m[8];
                                                float m20 = m[10], m21 = m[11], m22 = m[12], m23 = m[13];
                                                float m30 = m[15], m31 = m[16], m32 = m[17], m33 = m[18];

                                                // Locale.US keeps '.' as decimal point in the
                                                // numbers written into the filter text.
                                                String filterExpr = String.format(Locale.US,
                                                        StringDecryptor.decrypt("", ""),
                                                        m00, m01, m02, m03,
                                                        m10, m11, m12, m13,
                                                        m20, m21, m22, m23,
                                                        m30, m31, m32, m33,
                                                        m04
                                                );


                                                // 描边设置
                                                if (colorHex != null && strokeWidth > 0) {

                                                    filterExpr += StringDecryptor.decrypt("", "") + colorHex + StringDecryptor.decrypt("", "") + strokeWidth;
                                                }
                                                command.append(filterExpr + StringDecryptor.decrypt("", ""));
                                                // When a watermark file exists, the GIF's width and
                                                // height are written into the command next to it.
                                                if (watermarkPng != null && watermarkAvailable) {
                                                    command.append(StringDecryptor.decrypt("", "")).append(width).append(StringDecryptor.decrypt("", "")).append(height).append(StringDecryptor.decrypt("", ""));
                                                } else {
                                                    command.append(StringDecryptor.decrypt("", ""));
                                                }
                                                command.append(StringDecryptor.decrypt("", "")).append(StringDecryptor.decrypt("", ""));

                                                // The source is opened from its content Uri;
                                                // resolveCopyablePath turns the descriptor into a
                                                // file path FFmpeg can read and, in its second
                                                // entry, says whether that path is a temporary copy.
                                                pfd = activity.getContentResolver().openFileDescriptor(sourceUri, StringDecryptor.decrypt("", ""));
                                                int fd = pfd.getFd();
                                                String[] copyResult = MediaFileUtils.resolveCopyablePath(fd, activity, sourceUri);
                                                tempFilePath = copyResult[0];
                                                deleteTempFile = copyResult[1].equals(StringDecryptor.decrypt("", ""));

                                                // Order of arguments: two leading tokens, the source
                                                // path, the optional watermark input tokens and
                                                // path, the command tokens, and the output path
                                                // last. The command is split on single spaces, so no
                                                // single argument inside it may contain a space.
                                                ArrayList<String> list = new ArrayList<>();
                                                list.add(StringDecryptor.decrypt("", ""));
                                                list.add(StringDecryptor.decrypt("", ""));
                                                list.add(tempFilePath);
                                                // 输入文件
                                                if (watermarkPng != null && watermarkAvailable) {
                                                    list.addAll(Arrays.asList(StringDecryptor.decrypt("", "").split(" ")));
                                                    list.add(watermarkPng);
                                                }
                                                list.addAll(Arrays.asList(command.toString().split(" ")));
                                                list.add(output);

                                                // FFmpegKit gets the handler and code 1, so it can
                                                // post to the same MessageHandler; ffmpegKit is set
                                                // before the blocking call so the back-key dialog
                                                // can stop it.
                                                ffmpegKit = new FFmpegKit(handler, 1);
                                                int[] data = ffmpegKit.runthree(list.toArray(new String[0]));

                                                int status = -1;
                                                int processId = -1;
                                                // Only a two-element result is unpacked; any other
                                                // length leaves both status and processId at -1, and
                                                // they are used only for the log line below.
                                                if (data.length == 2) {
                                                    status = data[0];
                                                    processId = data[1];
                                                }
                                                Logger.logDebug(StringDecryptor.decrypt("", "")+ (System.currentTimeMillis() / 1000 - timebegin) + StringDecryptor.decrypt("", "")+ status+ StringDecryptor.decrypt("", "")+ processId);


                                                Uri collection = null;
                                                // After a cancel, the partial output file is deleted
                                                // and collection stays null; otherwise the file is
                                                // copied into the pictures collection and its Uri is
                                                // what message 2 carries.
                                                if (cancelRequested) {
                                                    File deleteFile = new File(output);
                                                    if (deleteFile.exists()) {
                                                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                                                        AppStorage.getInstance().deleteRecursively(deleteFile);
                                                    } else {
                                                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                                                    }
                                                } else {
                                                    collection = MediaSaver.saveImageToPictures(activity,output);
                                                }

                                                // Message 2 carries the saved Uri (or null) and the
                                                // elapsed time in whole seconds.
                                                handler.sendMessage(IntentUriHelper.createMessage(activity, 2, imagelookactivity.defaultSuffix, collection,(int) ((System.currentTimeMillis() / 1000) - timebegin)));
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (progressPopup != null) {
                                                        progressPopup.dismiss();
                                                    }
                                                    Toast.makeText(activity, activity.getString(R.string.outerror), Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        } finally {
                                            // Cleanup runs on success, cancel and failure alike:
                                            // the descriptor is closed, the temporary copy is
                                            // deleted only when resolveCopyablePath marked it as
                                            // one.
                                            if (pfd != null) {
                                                try {
                                                    pfd.close();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if (deleteTempFile && tempFilePath != null) {
                                                Logger.logDebug(StringDecryptor.decrypt("", ""));
                                                AppStorage.getInstance().deleteRecursively(new File(tempFilePath));
                                            }

                                            // The watermark PNG's whole parent directory is
                                            // deleted recursively, so anything else stored in that
                                            // directory is removed with it.
                                            if (watermarkPng != null) {
                                                File tempDir = new File(watermarkPng);
                                                AppStorage.getInstance().deleteRecursively(tempDir.getParentFile());
                                            }
                                        }
                                    }
                                }).start();

                            }
                        });
        // The worker thread only starts when the user confirms in this popup.
        confirmPopup.show();

    }

    /**
     * Tapping the preview opens the media picker for one item; the choice comes back through the
     * PickCallback set up in initView.
     */
    private void onPreviewClicked(int viewId) {
        if (viewId == R.id.previewImage) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            mediaPicker.showPicker(activity,StringDecryptor.decrypt("", ""), 1,permissionTag);

        }
    }

    /**
     * Wires two ways to pick the border colour, an inline palette and a full dialog, plus the
     * border-width bar and its clear button. Each one updates colorValue, colorHex or strokeWidth
     * and then redraws the preview.
     */
    private void initColorPickers() {
        new ColorPickerInActivitySmall_noselected(activity, findViewById(R.id.constraintlayout_othercolor),
                new ColorPickerInActivitySmall_noselected.ColorSelectclick() {
                    @Override
                    public void ColorOnclick(int color) {
                        Logger.logDebug(StringDecryptor.decrypt("", "")+color);
                        colorValue = color;
                        // A colour of 0 (fully transparent black) counts as no colour, which turns
                        // the border off in the slider and preset paths and in the export.
                        if (colorValue == 0) {
                            colorHex = null;
                        } else {
                            String hexStr = Long.toHexString(colorValue & 0xffffffffL);
                            // Masking with 0xFFFFFF keeps only the lower 24 bits, so alpha is
                            // dropped: 0x80FF0000 gives 0xFF0000.
                            colorHex = String.format(StringDecryptor.decrypt("", ""), (0xFFFFFF & colorValue));//获取颜色，不带透明度
                            Logger.logDebug(StringDecryptor.decrypt("", "") + colorValue + StringDecryptor.decrypt("", "") + hexStr + StringDecryptor.decrypt("", "")+ colorHex);
                        }
                        applyColorFilter();

                    }
                }, ColorPickerInActivitySmall_noselected.MATERIAL_COLORS[0]);


        findViewById(R.id.setColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorPickerDialog dialog = ColorPickerDialog.newBuilder()
                        .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                        .setAllowPresets(false)
                        .setDialogId(0)
                        .setColor(ColorPickerInActivitySmall_noselected.MATERIAL_COLORS[1])
                        .setShowAlphaSlider(ConfigStore.isMembershipActive(activity))
                        .create();

                dialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
                    @Override
                    public void onColorSelected(int dialogId, int color) {
                        colorValue = color;
                        if (colorValue == 0) {
                            colorHex = null;
                        } else {
                            // Integer.toHexString drops leading zeros, so 0x0000FF00 gives "FF00";
                            // the loop below pads it back to eight digits before the
                            // fixed-position substrings are taken.
                            String hexStr = Integer.toHexString(colorValue).toUpperCase();// 示例：hex = "FFC0203C"
                            // 不足 8 位时在前面补位
                            while (hexStr.length() < 8) {
                                hexStr = StringDecryptor.decrypt("", "") + hexStr;
                            }
                            Logger.logDebug(StringDecryptor.decrypt("", "")+ hexStr);
                            // 提取各部分

                            String alphaHex = hexStr.substring(0, 2);  // Alpha
                            String   redHex = hexStr.substring(2, 4);  // Red
                            String greenHex = hexStr.substring(4, 6);  // Green
                            String  blueHex = hexStr.substring(6, 8);  // Blue

                            // 转换为 RRGGBBAA 顺序
                            colorHex = StringDecryptor.decrypt("", "") + redHex + greenHex + blueHex + alphaHex;
                        }


                        Logger.logDebug(StringDecryptor.decrypt("", "")+colorHex + StringDecryptor.decrypt("", "")+ color);
                        applyColorFilter();
                    }

                    @Override
                    public void onDialogDismissed(int dialogId) {

                    }
                });
                dialog.show(getFragmentManager(), StringDecryptor.decrypt("", ""));
            }
        });
        // The listener is removed while the range, start value and label are set, so this setup
        // cannot trigger a redraw; the real listener is attached afterwards.
        strokeWidthBar = findViewById(R.id.strokeWidth);
        strokeWidthBar.setOnRangeChangedListener(null);
        // 0–255 is only a starting range; updateStrokeRange replaces it with one based on the size
        // of each loaded GIF.
        strokeWidthBar.setRange(0, 255, 1);
        strokeWidthBar.setProgress(0);
        strokeWidthBar.setIndicatorText(StringDecryptor.decrypt("", ""));

        strokeWidthBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar bubbleSeekBar, float leftValue, float rightValue, boolean isFromUser) {

                strokeWidthBar.setIndicatorText("" + leftValue);
                //设置指示器背景色
                if (leftValue == 0) {
                    strokeWidthBar.getLeftSeekBar().setIndicatorBackgroundColor(getResources().getColor(R.color.yes_no_green));
                } else {
                    strokeWidthBar.getLeftSeekBar().setIndicatorBackgroundColor(getResources().getColor(com.lcl.bubbleseekbar.R.color.orangeColor));
                }
                // The float value is cut down to whole pixels, and applyColorFilter redraws the
                // preview with the new width.
                strokeWidth = (int) leftValue;
                applyColorFilter();

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar bubbleSeekBar, boolean isFromUser) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar bubbleSeekBar, boolean isFromUser) {

            }
        });
        // Setting the bar to 0 fires its listener, which sets strokeWidth to 0 and redraws the
        // preview without a border.
        findViewById(R.id.removeBorder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strokeWidthBar.setProgress(0);
            }
        });
    }

    /**
     * Wires the preview tap, the export button and the three adjustment bars. Each bar has +1, −1
     * and reset buttons that only move the bar; the bar's listener then calls applyFilterValues
     * with all three current values.
     */
    private void initSliders() {
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPreviewClicked(v.getId());
            }
        };
        previewImage = findViewById(R.id.previewImage);
        previewImage.setOnClickListener(itemClickListener);

        findViewById(R.id.bt_cutedit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Export only starts once FreeQuotaChecker reports that it has finished.
                FreeQuotaChecker.checkFreeAccess(activity, new FreeQuotaChecker.OnFreeCheckCallback() {
                    @Override
                    public void onFinished() {
                        exportGif();
                    }
                });

            }
        });
        // US symbols ensure that Float.parseFloat can read the formatted label text in every
        // locale.
        @SuppressLint("DefaultLocale") NumberFormat percentFormat = new DecimalFormat(StringDecryptor.decrypt("", ""), DecimalFormatSymbols.getInstance(Locale.US));

        brightnessBar = findViewById(R.id.brightness);
        brightnessBar.setOnRangeChangedListener(null);
        findViewById(R.id.brightnessadd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The +1 and −1 buttons stay inside the bar's -255..255 range, so a press at
                // either end does nothing.
                if (brightnessBar.getLeftSeekBar().getProgress()+1 <=255) {
                    brightnessBar.setProgress(brightnessBar.getLeftSeekBar().getProgress() + 1);
                }
            }
        });
        findViewById(R.id.brightnesslose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (brightnessBar.getLeftSeekBar().getProgress() - 1 >= -255) {
                    brightnessBar.setProgress(brightnessBar.getLeftSeekBar().getProgress() - 1);
                }
            }
        });
        findViewById(R.id.brightnessreset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                brightnessBar.setProgress(0);
            }
        });
        // Range and start value are set before the listener is attached, so setting up the bar
        // does not apply a filter.
        brightnessBar.setRange(-255, 255, 1);
        brightnessBar.setProgress(0);
        brightnessBar.setIndicatorText(StringDecryptor.decrypt("", ""));

        brightnessBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar bubbleSeekBar, float leftValue, float rightValue, boolean isFromUser) {
                //设置指示标签文本
                brightnessBar.setIndicatorText("" + Float.parseFloat(percentFormat.format(leftValue)));
                //设置指示器背景色
                if (leftValue == 0) {
                    brightnessBar.getLeftSeekBar().setIndicatorBackgroundColor(getResources().getColor(R.color.yes_no_green));
                } else {
                    brightnessBar.getLeftSeekBar().setIndicatorBackgroundColor(getResources().getColor(com.lcl.bubbleseekbar.R.color.orangeColor));

                }
                //跳过监听回调
                if (brightnessSkip) {
                    brightnessSkip = false;
                    return;
                }
                // Brightness goes in as a fraction of 255 and applyFilterValues multiplies it
                // back, so progress 51 becomes an offset of 51; the other bars are read in tenths.
                // This listener reads contrastBar and saturationBar, which are only assigned
                // further down this method, but it runs only after setup.
                applyFilterValues(gifDrawable, leftValue/255f,
                        contrastBar.getLeftSeekBar().getProgress() / 10f,
                        saturationBar.getLeftSeekBar().getProgress() / 10f);

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar bubbleSeekBar, boolean isFromUser) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar bubbleSeekBar, boolean isFromUser) {

            }
        });

        contrastBar = findViewById(R.id.contrast);
        contrastBar.setOnRangeChangedListener(null);

        findViewById(R.id.contrastadd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The contrast and saturation buttons stay inside the 0–20 range of those bars.
                if (contrastBar.getLeftSeekBar().getProgress()+1 <=20) {
                    contrastBar.setProgress(contrastBar.getLeftSeekBar().getProgress() + 1);
                }
            }
        });
        findViewById(R.id.contrastlose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contrastBar.getLeftSeekBar().getProgress() - 1 >= 0) {
                    contrastBar.setProgress(contrastBar.getLeftSeekBar().getProgress() - 1);
                }
            }
        });
        findViewById(R.id.contrastreset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 10 is neutral for contrast and saturation (a factor of 1.0), just as 0 is
                // neutral for brightness.
                contrastBar.setProgress(10);
            }
        });
        contrastBar.setRange(0, 20, 1);
        contrastBar.setProgress(10);
        contrastBar.setIndicatorText(StringDecryptor.decrypt("", ""));
        contrastBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar bubbleSeekBar, float leftValue, float rightValue, boolean isFromUser) {

                contrastBar.setIndicatorText("" + Float.parseFloat(percentFormat.format(leftValue / 10)));
                // The indicator turns green at the neutral value 10 and orange anywhere else.
                if (leftValue == 10) {
                    contrastBar.getLeftSeekBar().setIndicatorBackgroundColor(getResources().getColor(R.color.yes_no_green));
                } else {
                    contrastBar.getLeftSeekBar().setIndicatorBackgroundColor(getResources().getColor(com.lcl.bubbleseekbar.R.color.orangeColor));
                }
                if (contrastSkip) {
                    contrastSkip = false;
                    return;
                }
                float res1=(int) brightnessBar.getLeftSeekBar().getProgress();
                // Contrast progress 15 becomes a factor of 1.5; brightness is read from its bar as
                // a whole number and passed as a fraction of 255.
                applyFilterValues(gifDrawable, res1/255f, leftValue / 10, saturationBar.getLeftSeekBar().getProgress() / 10f);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar bubbleSeekBar, boolean isFromUser) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar bubbleSeekBar, boolean isFromUser) {

            }
        });

        saturationBar = findViewById(R.id.saturation);
        saturationBar.setOnRangeChangedListener(null);

        findViewById(R.id.saturationadd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (saturationBar.getLeftSeekBar().getProgress() + 1 <= 20) {
                    saturationBar.setProgress(saturationBar.getLeftSeekBar().getProgress() + 1);
                }
            }
        });
        findViewById(R.id.saturationlose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (saturationBar.getLeftSeekBar().getProgress() - 1 >= 0) {
                    saturationBar.setProgress(saturationBar.getLeftSeekBar().getProgress() - 1);
                }
            }
        });
        findViewById(R.id.saturationreset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saturationBar.setProgress(10);
            }
        });
        saturationBar.setRange(0, 20, 1);
        saturationBar.setProgress(10);
        saturationBar.setIndicatorText(StringDecryptor.decrypt("", ""));
        saturationBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar bubbleSeekBar, float leftValue, float rightValue, boolean isFromUser) {

                saturationBar.setIndicatorText("" + Float.parseFloat(percentFormat.format(leftValue / 10)));
                if (leftValue == 10) {
                    saturationBar.getLeftSeekBar().setIndicatorBackgroundColor(getResources().getColor(R.color.yes_no_green));
                } else {
                    saturationBar.getLeftSeekBar().setIndicatorBackgroundColor(getResources().getColor(com.lcl.bubbleseekbar.R.color.orangeColor));
                }
                if (saturationSkip) {
                    saturationSkip = false;
                    return;
                }
                float res1=(int) brightnessBar.getLeftSeekBar().getProgress();
                // Saturation progress 0 gives a factor of 0 (greyscale) and 20 gives a factor of
                // 2.
                applyFilterValues(gifDrawable, res1 / 255f, contrastBar.getLeftSeekBar().getProgress() / 10f, leftValue / 10);

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar bubbleSeekBar, boolean isFromUser) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar bubbleSeekBar, boolean isFromUser) {

            }
        });

    }

    /**
     * Sets up the four-column preset grid and the three-way switch that shows one panel at a time:
     * 0 the adjustment bars, 1 the preset grid, 2 the border panel. Thumbnail loading starts here.
     */
    private void initSegmentAndList() {
        filterPanel = findViewById(R.id.filterPanel);
        filterList = findViewById(R.id.filterList);
        textPanel = findViewById(R.id.textPanel);
        filterList.setHasFixedSize(true);
        // 添加 12dp 间距
        filterList.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtils.dpToPx(this, 12), true));
        filterList.setLayoutManager(new GridLayoutManager(activity, 4));

        final String[] actionsList = {StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "")};
        segmentControl = findViewById(R.id.sc_at_middle);
        segmentControl.setText(actionsList);
        segmentControl.setOnSegmentControlClickListener(new SegmentControl.SegmentClickListener() {
            @Override
            public void onSegmentClick(int position) {
                segmentIndex = position;
                if (segmentIndex == 0) {
                    filterPanel.setVisibility(View.VISIBLE);
                    filterList.setVisibility(View.GONE);
                    textPanel.setVisibility(View.GONE);
                } else if (segmentIndex == 1) {
                    filterPanel.setVisibility(View.GONE);
                    filterList.setVisibility(View.VISIBLE);
                    textPanel.setVisibility(View.GONE);
                } else if (segmentIndex == 2) {
                    filterPanel.setVisibility(View.GONE);
                    filterList.setVisibility(View.GONE);
                    textPanel.setVisibility(View.VISIBLE);
                }

            }
        });

        loadFilterThumbnails();
    }

    /**
     * The check used before any code touches gifDrawable: true when no GIF has been decoded, it
     * has been recycled, or no source Uri is set.
     */
    private boolean isSourceMissing() {
        return gifDrawable == null || gifDrawable.isRecycled() || sourceUri == null || sourceUri.equals("");
    }

    /**
     * Shows the picked GIF straight away through Glide, then decodes it a second time as a
     * GifDrawable that the filters and the export work on, fills in the file info and resets all
     * edits.
     */
    private void loadVideo(Uri uri) {
        sourceUri = uri;
        if (uri != null) {
            findViewById(R.id.video2gifrlt_tips).setVisibility(View.GONE);

            Glide.with(activity)
                    .asDrawable()
                    .load(sourceUri)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .priority(Priority.HIGH) // 设置优先级
                    .placeholder(R.drawable.load)
                    .error(R.drawable.exit)
                    .into(previewImage);
            try {
                // The old drawable is recycled before the new one is decoded, to free its memory.
                // If the decode then throws, gifDrawable is null or recycled, so isSourceMissing
                // blocks filters and export.
                if (gifDrawable != null && !gifDrawable.isRecycled()) {
                    gifDrawable.recycle();
                    gifDrawable = null;

                }

                TextView inputFileInfo = findViewById(R.id.inputFileInfo);
                gifDrawable = new GifDrawable(activity.getContentResolver(), sourceUri);
                String size = MediaFileUtils.getFormattedUriSize(activity, sourceUri);

                // The frame rate is frames divided by duration in seconds, rounded: 20 frames over
                // 2000 ms gives 10. A zero duration makes that division infinite, and Math.round
                // then returns Integer.MAX_VALUE.
                inputFileInfo.setText(String.format(activity.getResources().getString(R.string.fileinfotemp2),
                        gifDrawable.getNumberOfFrames() + "",
                        Math.round(gifDrawable.getNumberOfFrames() / (gifDrawable.getDuration() / 1000f)) + "",
                        size,
                        gifDrawable.getIntrinsicWidth() + StringDecryptor.decrypt("", "") + gifDrawable.getIntrinsicHeight(),
                        gifDrawable.getDuration() / 1000f+ StringDecryptor.decrypt("", "")));
                // A new GIF starts unfiltered: matrix reset, bars back to neutral, preset
                // highlight removed, border width set to 0 and its range rebuilt for this GIF's
                // size.
                colorMatrix.reset();
                resetSliders();
                clearSelection();
                updateStrokeRange();


            } catch (IOException e) {
                Logger.logDebug(StringDecryptor.decrypt("", "") + e);
            }

        }

    }

    /**
     * Limits the border to half of the shorter side, using integer division: a 300x200 GIF allows
     * 0–100 pixels. It needs gifDrawable to be decoded already.
     */
    private void updateStrokeRange() {
        if (strokeWidthBar != null) {
            strokeWidthBar.setRange(
                    0,
                    Math.min(gifDrawable.getIntrinsicWidth(), gifDrawable.getIntrinsicHeight()) / 2,
                    1
            );
            strokeWidthBar.setProgress(0);
            strokeWidthBar.setIndicatorText(StringDecryptor.decrypt("", ""));
            strokeWidth = 0;
        }
    }

    /**
     * Redraws the grid only when a preset was highlighted. selectedFilter can only leave -1
     * through a tap in the adapter, so filterAdapter always exists when notifyDataSetChanged runs.
     */
    private void clearSelection() {
        if (selectedFilter != -1) {
            selectedFilter = -1;
            filterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the shared filterItems list as tappable thumbnails. Tapping a preset replaces
     * colorMatrix with its matrix and highlights it in the grid.
     */
    public class FilterCssAdapter extends RecyclerView.Adapter<FilterCssAdapter.ViewHolder> {
        private ArrayList<FilterItem> items;
        private Context context;
        private LayoutInflater inflater;

        public FilterCssAdapter(Context context, ArrayList<FilterItem> names) {
            this.context = context;
            this.items = names;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public FilterCssAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.adapter_filter_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FilterCssAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // binds the data to the views in each item
            holder.thumbnail.setImageBitmap(items.get(position).thumbnail);
            holder.nameText.setText(items.get(position).name);

            // The frame's background is a level-based drawable: level 1 draws the selected state
            // and level 0 the normal one. Both are set explicitly because recycled views keep
            // their old level.
            if (selectedFilter == position) {
                holder.selectedFrame.getBackground().setLevel(1);
            } else {
                holder.selectedFrame.getBackground().setLevel(0);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a preset with no GIF loaded only shows a toast, and the selection
                    // stays unchanged.
                    if (isSourceMissing()) {
                        Toast.makeText(context, getString(R.string.videoeditingerr1), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedFilter = position;
                    colorMatrix.reset();
                    // set copies all 20 values of the preset over the shared matrix, so the reset
                    // just above leaves nothing of the old matrix behind.
                    getOuterActivity().colorMatrix.set(items.get(position).colorMatrix);

                    Logger.logDebug(StringDecryptor.decrypt("", "")+Arrays.toString(colorMatrix.getArray()));

                    // With no border colour chosen, only the colour filter is applied and the
                    // plain drawable is shown; otherwise applyColorFilter adds the border layer as
                    // well.
                    if (colorHex == null) {
                        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
                        gifDrawable.setColorFilter(colorFilter);
                        previewImage.setImageDrawable(gifDrawable);
                    } else {
                        applyColorFilter();
                    }
                    // resetSliders sets the skip flags, so moving the bars back to neutral does
                    // not rebuild the matrix and undo the preset.
                    resetSliders();

                    // The whole list is redrawn so the old highlight goes off and the new one
                    // comes on.
                    notifyDataSetChanged();
                }
            });
        }

        // total number of items
        @Override
        public int getItemCount() {
            return items.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            TextView nameText;
            LinearLayout selectedFrame;
            TextView subtitleText;

            public ViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.thumbnail);
                nameText = itemView.findViewById(R.id.name);
                selectedFrame = itemView.findViewById(R.id.selectedFrame);
                subtitleText = itemView.findViewById(R.id.subtitle);
            }
        }

        /**
         * Gives the click listener a direct reference to the enclosing activity; it is the same
         * activity whose colorMatrix field the listener also uses directly.
         */
        private filteractivity getOuterActivity() {
            return filteractivity.this;
        }
    }

    /**
     * Puts all three bars back to neutral (0, 10, 10). Each skip flag is set just before its
     * setProgress, which relies on one onRangeChanged callback per call to clear the flag again.
     */
    private void resetSliders() {
        brightnessSkip = true;
        brightnessBar.setProgress(0);
        brightnessBar.setIndicatorText(StringDecryptor.decrypt("", ""));
        contrastSkip = true;
        contrastBar.setProgress(10);
        contrastBar.setIndicatorText(StringDecryptor.decrypt("", ""));
        saturationSkip = true;
        saturationBar.setProgress(10);
        saturationBar.setIndicatorText(StringDecryptor.decrypt("", ""));
    }

    @Override
    protected void initData() {
    }

    /**
     * The order matters: initSliders assigns previewImage and the three bars, which the later
     * steps and loadVideo rely on; the picker is created last and only loads the first GIF found
     * among the picked Uris.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_filter);
        activity=this;
        toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle(getString(R.string.editing_video));
        toolbar.setTitleTextColor(ContextCompat.getColor(activity, com.just.agentweb.R.color.white));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.x);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initSliders();
        initSegmentAndList();
        initColorPickers();
        mediaPicker =new MediaPicker(this,this,new MediaPicker.PickCallback() {
            @Override
            public void onPicked(ArrayList<Uri> uris, String callerTag, boolean fromIntent) {
                // Results are handled only for the matching caller tag; anything that is not a GIF
                // is filtered out, and an empty result leaves the current GIF as it is.
                if (callerTag.equals(StringDecryptor.decrypt("", ""))) {
                    ArrayList<Uri> filteredGifUris = MediaFileUtils.filterGifUris(activity, uris);
                    if (filteredGifUris.size() > 0) {
                        loadVideo(filteredGifUris.get(0));
                    }
                }
            }

            @Override
            public void onCancelled(String callerTag) {


            }
        },true);

    }

    /**
     * Rebuilds colorMatrix from the three bar values: contrast scales R, G and B, saturation mixes
     * the channels, the product of the two is scaled back into [-2, 2], and the brightness offset
     * is added last so it is never scaled down.
     */
    public void applyFilterValues(GifDrawable gifDrawable, float brightness, float contrast, float saturation) {
        // Any slider edit removes the preset highlight first, even if no GIF is loaded.
        clearSelection();
        if (isSourceMissing()) {
            return;
        }
        Logger.logDebug(StringDecryptor.decrypt("", "")+ brightness + StringDecryptor.decrypt("", "")+ contrast + StringDecryptor.decrypt("", "")+ saturation);
        colorMatrix.reset();
        Logger.logDebug(StringDecryptor.decrypt("", "")+Arrays.toString(colorMatrix.getArray()));
        //对比度
        float scale = contrast;
        float translate = 0f;
        ColorMatrix contrastMatrix = new ColorMatrix();
        contrastMatrix.set(new float[]{
                scale, 0f, 0f, 0f, translate,
                0f, scale, 0f, 0f, translate,
                0f, 0f, scale, 0f, translate,
                0f, 0f, 0f, 1f, 0f
        });

        //饱和度
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(saturation);

        //亮度
        ColorMatrix brightnessMatrix = new ColorMatrix();
        float offset = brightness * 255f;


        brightnessMatrix.set(new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0
        });

        // 先合并对比度与饱和度
        ColorMatrix combinedCMatrix=new ColorMatrix();

        // postConcat applies contrast first and saturation after it. With contrast 2 and
        // saturation 2, Android's saturation matrix gives a red diagonal of 1.787, doubled to
        // 3.574; normalizeMatrix then scales everything by 2/3.574, about 0.56, so that entry
        // becomes 2.
        combinedCMatrix.postConcat(contrastMatrix);
        combinedCMatrix.postConcat(saturationMatrix);
        float[] normalized = normalizeMatrix(combinedCMatrix.getArray());
        Logger.logDebug(StringDecryptor.decrypt("", "") + Arrays.toString(combinedCMatrix.getArray()));

        colorMatrix.set(normalized);
        //最后应用亮度
        colorMatrix.postConcat(brightnessMatrix);
        Logger.logDebug(StringDecryptor.decrypt("", "")+Arrays.toString(colorMatrix.getArray()));

        // Same choice as the preset tap: with no border colour the filter is applied directly and
        // no border is drawn, even when strokeWidth is above zero.
        if (colorHex == null) {
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            gifDrawable.setColorFilter(colorFilter);
            previewImage.setImageDrawable(gifDrawable);
        } else {
            applyColorFilter();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A progress popup still showing is closed so its window does not stay attached to the
        // destroyed activity.
        if (progressPopup != null && progressPopup.isShowing()) {
            progressPopup.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // Back is always consumed: during an export it asks before cancelling, with the result
        // popup open it closes that popup, and otherwise it shows the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (progressPopup != null && progressPopup.isShowing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(activity.getString(R.string.circlegifcrop));
                builder.setNegativeButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.setPositiveButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //停止转换
                        if (ffmpegKit!=null){
                            cancelRequested=true;
                            ffmpegKit.outffmpeg();
                        }
                        if (progressPopup != null) {
                            progressPopup.dismiss();
                        }
                    }
                });
                builder.create().show();
                return true;
            } else if (popupView != null && popupView.isShow()) {
                popupView.dismiss();
                return true;
            } else {
                ExitDialogHelper.showExitDialog(this);
                return true;
            }
        } else {

            return super.onKeyDown(keyCode, event);
        }

    }

}

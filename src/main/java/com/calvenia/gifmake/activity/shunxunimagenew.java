/*
 * An Android screen that turns an ordered list of image files into an animated GIF. The user
 * reorders the images in a draggable three-column grid and can add more through a picker; a
 * settings popup then collects output size, aspect ratio, frame speed, colour mode and background
 * colour. generateFrames runs on a worker thread: it draws each image onto a fixed-size canvas,
 * saves it into a per-run work directory and records the path in processedFrames, then posts
 * message 18 to uiHandler. That handler picks encodeWithGifEncoder or encodeWithFfmpeg. Each
 * encoder runs on its own thread, reports progress as message 7 and ends with message 8, which
 * shows a preview popup. The cancelled flag, ffmpegKit, processedFrames, progressPopup and the
 * settings fields are shared between the UI thread and these worker threads.
 */
package com.calvenia.gifmake.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import codepig.ffmpegcldemo.FFmpegKit;

import com.lannetro.fonttext.BarPopWindow;
import com.calvenia.gifmake.base.BaseActivity;
import com.calvenia.gifmake.common.ProgressPopupWindow;
import com.calvenia.gifmake.common.WatermarkDrawer;
import com.calvenia.gifmake.cls.recydrag.ChannelAdapter;
import com.calvenia.gifmake.cls.recydrag.ItemDragCallback;
import com.calvenia.gifmake.cls.recydrag.adapterbackpathInter;
import com.calvenia.gifmake.cls.segmentcontrol.SegmentControl;
import com.calvenia.gifmake.dialog.ExitDialogHelper;
import com.calvenia.gifmake.dialog.changesizePopup;
import com.calvenia.gifmake.dialog.showGifimagePopupwin;
import com.calvenia.gifmake.toolapi34.MediaPicker;
import com.calvenia.gifmake.toolapi34.MediaSaver;
import com.calvenia.gifmake.zzfree.FreeQuotaChecker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jaredrummler.android.colorpicker.ColorPickerInActivityImg;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.lcl.bubbleseekbar.R;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;

import app.util.AppStorage;
import app.util.AppUtils;
import app.util.ImageScaler;
import app.util.Logger;
import app.strings.StringDecryptor;
import app.config.PermissionUtils;
import app.export.GifConverter;
import app.export.StoragePaths;
import app.imagecompress.ImageCompressor;
import app.imagecompress.ResultCallback;

import popup.DialogBuilder;

import com.lxj.xpopup.enums.PopupAnimation;

import gifencoder.GifEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class shunxunimagenew extends BaseActivity {
    /**
     * Intent extra key. Its string-list value becomes imagePaths in initView.
     */
    public static final String extraPaths = StringDecryptor.decrypt("", "");
    private static final String logTag = StringDecryptor.decrypt("", "");
    public static final String extraSource = StringDecryptor.decrypt("", "");
    public static final String extraResult = StringDecryptor.decrypt("", "");
    Toolbar toolbar;
    /**
     * Set to this in initView. Anonymous and inner classes use it as their Context and host
     * activity.
     */
    shunxunimagenew activity;
    /**
     * The list the grid adapter is built on. It comes from the launching intent, so it is null
     * when that extra is absent. Picker results are appended to it, and editpath replaces entries
     * in place.
     */
    ArrayList<String> imagePaths;
    RecyclerView recyclerView;
    FloatingActionButton fab;
    private MediaPicker mediaPicker;
    private ChannelAdapter channelAdapter;
    BasePopupView popupView;
    /**
     * Per-run folder for frame files, stamped with the time in generateFrames. The FFmpeg input
     * pattern is built from the same prefix, so it must not change while a run is in progress.
     */
    String workDir;
    /**
     * Created lazily by message 10 and nulled at the start of each generateFrames run and after
     * message 8. Handler branches test for null before using it.
     */
    ProgressPopupWindow progressPopup;
    /**
     * Colour mode chosen in the settings popup, which resets it to DEFAULT. It changes how frames
     * are inset and which encoder message 18 selects, and it is passed to FFmpeg as an argument.
     */
    private GifConverter.ColorMode resizeOption;
    private int requestCode = 99;
    /**
     * Bounds and starting value, in pixels, of the output-width slider. The +/- buttons check
     * against the same bounds.
     */
    final int minSize = 160;
    final int maxSize = 2000;
    final int defaultSize = 720;
    /**
     * Index into the popup's ratio array. Index 0 is the first image's own height/width ratio, and
     * the other indexes are preset ratios.
     */
    int selectedIndex = 0;
    /**
     * Delay per frame in milliseconds. GifEncoder gets it directly; FFmpeg gets the rate
     * 1000/delay (1000 ms gives 1.0 frames per second).
     */
    int frameDelayMs = 1000;
    /**
     * Output width and height, filled in by the settings popup and passed by reference to
     * generateFrames when the user confirms.
     */
    final Integer[] outputSize = new Integer[2];
    /**
     * Opaque light grey as an ARGB int (0xFFE9E9E9), used to fill each frame. The value 0, fully
     * transparent, changes both frame inset and encoder choice.
     */
    int backgroundColor = -1447447;
    /**
     * Passed to GifEncoder.setQuality. showSettingsPopup resets it to 10 each time it opens.
     */
    int quality = 10;
    /**
     * The FFmpeg runner of the current encode. generateFrames stops it before starting a new run,
     * and the back-key confirm stops it to cancel.
     */
    FFmpegKit ffmpegKit = null;
    /**
     * Paths of the frame files saved in the current run, in grid order. The frame worker appends
     * to it; the handler and GifEncoder read it to size progress and feed frames.
     */
    final ArrayList<String> processedFrames = new ArrayList<>();
    /**
     * Built while the activity is constructed, so it runs on the main thread. Worker threads post
     * to it to touch the UI.
     */
    public final MessageHandler uiHandler = new MessageHandler();
    /**
     * Set by the back-key confirmation and cleared at the start of each run. Worker threads poll
     * it between frames and after FFmpeg returns.
     */
    protected boolean cancelled = false;

    /**
     * Dispatches worker messages by their what code. 10 and 11 are frame-generation progress, 18
     * means frames are ready and 19 means no frames were produced. 7 is encoder progress and 8 is
     * the final result.
     */
    private class MessageHandler extends Handler {
        private MessageHandler() {
        }

        @Override
        public void handleMessage(Message message) {
            int size;
            int i = message.what;
            // Encoder progress. The total is the number of processed frames, or 15 if none are
            // recorded. GifEncoder sends arg1 as a 1-based frame number with arg2 left at 0.
            if (i == 7) {
                if (shunxunimagenew.this.progressPopup != null) {
                    if (shunxunimagenew.this.processedFrames.size() > 0) {
                        size = shunxunimagenew.this.processedFrames.size();
                    } else {
                        size = 15;
                    }
                    int i2 = message.arg1;
                    // For GifEncoder progress, frame 1 of 5 (arg1 1, arg2 0) takes the second
                    // branch and shows 0/5 with the second label. Frame 3 takes the first branch
                    // and shows 3/5.
                    if (i2 != 1 || message.arg2 >= size) {
                        shunxunimagenew.this.progressPopup.setProgressClamped(i2, size, shunxunimagenew.this.activity.getResources().getString(2131820855));
                        return;
                    } else {
                        shunxunimagenew.this.progressPopup.setProgressClamped(message.arg2, size, shunxunimagenew.this.activity.getResources().getString(2131820856));
                        return;
                    }
                }
                return;
            } else if (i == 8) {
                // Final result from either encoder. The progress popup is closed first, so the
                // preview or toast appears without it.
                if (shunxunimagenew.this.progressPopup != null) {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    shunxunimagenew.this.progressPopup.dismiss();
                    shunxunimagenew.this.progressPopup = null;
                }
                // obj carries the saved image's URI as a string, or a fixed marker string. Every
                // sender sets obj, so equals is never called on null here.
                String str2 = (String) message.obj;
                if (str2.equals(StringDecryptor.decrypt("", ""))) {
                    // This result shows nothing.
                    return;
                }
                // A second fixed result value shows a short toast instead of the preview.
                if (str2.equals(StringDecryptor.decrypt("", ""))) {
                    Toast.makeText(shunxunimagenew.this.activity, shunxunimagenew.this.activity.getString(2131820629), Toast.LENGTH_SHORT).show();
                    return;
                }
                Uri parse = Uri.parse(str2);
                // Only one BasePopupView is kept in popupView, so any open popup is closed before
                // the preview replaces it.
                if (shunxunimagenew.this.popupView != null && shunxunimagenew.this.popupView.isShow()) {
                    shunxunimagenew.this.popupView.dismiss();
                }
                showGifimagePopupwin popupwin = new showGifimagePopupwin(shunxunimagenew.this.activity, parse, shunxunimagenew.this.activity.findViewById(2131296909));
                shunxunimagenew.this.popupView = new DialogBuilder.PopupBuilder(shunxunimagenew.this.activity).popupAnimation(PopupAnimation.ScaleAlphaFromCenter).dismissOnTouchOutside(Boolean.FALSE).asCustom(popupwin).show();
                return;
            } else if (i == 10) {
                // Start of frame generation. The first message creates the popup with arg2 as the
                // total. Later messages only update it.
                ProgressPopupWindow progressPopupWindow = shunxunimagenew.this.progressPopup;
                if (progressPopupWindow != null) {
                    progressPopupWindow.setProgressClamped(message.arg1, message.arg2, shunxunimagenew.this.activity.getResources().getString(2131821408));
                    return;
                }
                shunxunimagenew.this.progressPopup = new ProgressPopupWindow(shunxunimagenew.this.activity, message.arg2, shunxunimagenew.this.activity.getResources().getString(2131821408));
                // Centred on the decor view (gravity 17 is Gravity.CENTER). The window is dimmed
                // to 0.9 alpha, and the dismiss listener restores full opacity.
                shunxunimagenew.this.progressPopup.showAtLocation(shunxunimagenew.this.activity.getWindow().getDecorView(), 17, 0, 0);
                WindowManager.LayoutParams attributes = shunxunimagenew.this.activity.getWindow().getAttributes();
                attributes.alpha = 0.9f;
                shunxunimagenew.this.activity.getWindow().setAttributes(attributes);
                shunxunimagenew.this.progressPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams attributes = shunxunimagenew.this.activity.getWindow().getAttributes();
                        attributes.alpha = 1.0f;
                        shunxunimagenew.this.activity.getWindow().setAttributes(attributes);
                    }
                });
            } else if (i != 11) {
                // Codes other than 7, 8, 10, 11, 18 and 19 are ignored.
                if (i != 18) {
                    if (i != 19) {
                        return;
                    } else {
                        // No frame was produced, so only the progress popup is closed and no
                        // encoder starts.
                        if (shunxunimagenew.this.progressPopup != null && shunxunimagenew.this.progressPopup.isShowing()) {
                            shunxunimagenew.this.progressPopup.dismiss();
                            return;
                        }
                        return;
                    }
                }
                // Frames are ready: arg1 is 1 and arg2 is the frame count, shown with the encoding
                // label.
                if (shunxunimagenew.this.progressPopup != null) {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    shunxunimagenew.this.progressPopup.updateProgress(message.arg1, message.arg2, shunxunimagenew.this.activity.getResources().getString(2131820856));
                }
                // A cancel that arrived during frame generation stops the chain here, before any
                // encoder thread starts.
                if (shunxunimagenew.this.cancelled) {
                    ProgressPopupWindow progressPopupWindow2 = shunxunimagenew.this.progressPopup;
                    if (progressPopupWindow2 != null && progressPopupWindow2.isShowing()) {
                        shunxunimagenew.this.progressPopup.dismiss();
                        return;
                    }
                    return;
                }
                // A transparent background (0) with any mode but PERFORMANCE goes to GifEncoder.
                // Every other combination goes to FFmpeg.
                if (shunxunimagenew.this.backgroundColor == 0 && shunxunimagenew.this.resizeOption != GifConverter.ColorMode.PERFORMANCE) {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    shunxunimagenew.this.encodeWithGifEncoder();
                } else {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    shunxunimagenew.this.encodeWithFfmpeg();
                }
            } else if (shunxunimagenew.this.progressPopup != null) {
                shunxunimagenew.this.progressPopup.setProgressClamped(message.arg1, message.arg2, shunxunimagenew.this.activity.getResources().getString(2131821408));
            }
        }
    }

    /**
     * Deletes the downloads and root storage folders recursively. Called when an encoder finishes,
     * fails or is cancelled, and when frame generation is cancelled.
     */
    private void cleanTempFiles() {
        Logger.logDebug(StringDecryptor.decrypt("", ""));
        File file = new File(StoragePaths.downloadsDir);
        AppStorage.getInstance().deleteRecursively(file);
        File file2 = new File(StoragePaths.rootDir);
        AppStorage.getInstance().deleteRecursively(file2);
    }

    /**
     * The floating button opens the media picker with requestCode. The other view runs the
     * free-access check and opens the settings popup only once that check reports it has finished.
     */
    private void bindClickListeners() {
        FloatingActionButton floatingActionButton = findViewById(2131296723);
        this.fab = floatingActionButton;
        floatingActionButton.setOnClickListener(new View.OnClickListener() { 
            @Override 
            public void onClick(View view) {
                shunxunimagenew.this.mediaPicker.showPicker(shunxunimagenew.this.activity, StringDecryptor.decrypt("", ""), shunxunimagenew.this.requestCode, StringDecryptor.decrypt("", ""));
            }
        });
        findViewById(2131297418).setOnClickListener(new View.OnClickListener() { 
            @Override 
            public void onClick(View view) {
                FreeQuotaChecker.checkFreeAccess(shunxunimagenew.this.activity, new FreeQuotaChecker.OnFreeCheckCallback() { 
                    @Override
                    public void onFinished() {
                        shunxunimagenew.this.showSettingsPopup();
                    }
                });
            }
        });
    }

    /**
     * A three-column grid over imagePaths. The remove animation is set to 0 ms so deleted items
     * vanish at once while moves still animate over 200 ms.
     */
    private void setupRecyclerView() {
        RecyclerView recyclerView = findViewById(2131297192);
        this.recyclerView = recyclerView;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        defaultItemAnimator.setMoveDuration(200L);
        defaultItemAnimator.setRemoveDuration(0L);
        this.recyclerView.setItemAnimator(defaultItemAnimator);
        ChannelAdapter channelAdapter = new ChannelAdapter(this, this.imagePaths);
        this.channelAdapter = channelAdapter;
        // Receives (new path, old path). It replaces the first entry equal to the old path. If
        // nothing matches, the list is unchanged but the grid is still refreshed.
        channelAdapter.seteditPathListener(new adapterbackpathInter() { 
            @Override
            public void editpath(String str, String str2) {
                for (int i = 0; i < shunxunimagenew.this.imagePaths.size(); i++) {
                    if (shunxunimagenew.this.imagePaths.get(i).equals(str2)) {
                        shunxunimagenew.this.imagePaths.set(i, str);
                        break;
                    }
                }
                shunxunimagenew.this.channelAdapter.notifyDataSetChanged();
            }
        });
        this.recyclerView.setAdapter(this.channelAdapter);
        // Touch handling comes from ItemDragCallback, which is bound to the same adapter that
        // draws the grid.
        new ItemTouchHelper(new ItemDragCallback(this.channelAdapter)).attachToRecyclerView(this.recyclerView);
    }

    /**
     * Runs FFmpeg on a worker thread over the saved frame files to build the GIF, then saves it to
     * the gallery and posts message 8.
     */
    private void encodeWithFfmpeg() {
        Logger.logDebug(StringDecryptor.decrypt("", ""));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The output name is stamped with the current time, so each run writes a new file.
                String resolveGifFile = StoragePaths.resolveGifFile(System.currentTimeMillis() + StringDecryptor.decrypt("", ""));
                AppStorage.createParentDirs(resolveGifFile);
                // Input pattern built from workDir and the shared temp name. It must match the
                // names generateFrames gave the frame files.
                String str = shunxunimagenew.this.workDir + StringDecryptor.decrypt("", "") + StoragePaths.gifTempName;
                // Frame rate as text. A delay of 500 ms gives 1/0.5 = "2.0". The slider's smallest
                // delay, 47 ms, gives about 21.3.
                String str2 = "" + (1.0f / (shunxunimagenew.this.frameDelayMs / 1000.0f));
                long currentTimeMillis = System.currentTimeMillis() / 1000;
                // The runner gets uiHandler and code 7, the code the handler treats as encoder
                // progress.
                shunxunimagenew.this.ffmpegKit = new FFmpegKit(shunxunimagenew.this.uiHandler, 7);
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(StringDecryptor.decrypt("", ""));
                arrayList.add(StringDecryptor.decrypt("", ""));
                arrayList.add(StringDecryptor.decrypt("", ""));
                arrayList.add(StringDecryptor.decrypt("", ""));
                arrayList.add(str2);
                arrayList.add(StringDecryptor.decrypt("", ""));
                arrayList.add(str);
                arrayList.add(StringDecryptor.decrypt("", ""));
                arrayList.add(GifConverter.toArgument(shunxunimagenew.this.resizeOption));
                arrayList.add(StringDecryptor.decrypt("", ""));
                arrayList.add(resolveGifFile);
                // The list is copied into an array because runthree takes String[].
                String[] strArr = new String[arrayList.size()];
                for (int i = 0; i < arrayList.size(); i++) {
                    strArr[i] = arrayList.get(i);
                }
                Logger.logDebug(StringDecryptor.decrypt("", "") + arrayList.toString());
                shunxunimagenew.this.ffmpegKit.setMsg_return(7);
                int[] runthree = shunxunimagenew.this.ffmpegKit.runthree(strArr);
                // runthree returns an int array. Only a two-element result is split into the two
                // logged values; any other length logs -1 for both.
                int i3 = runthree.length == 2 ? runthree[0] : -1;
                int i4 = runthree.length == 2 ? runthree[1] : -1;
                Logger.logDebug(StringDecryptor.decrypt("", "") + ((System.currentTimeMillis() / 1000) - currentTimeMillis) + StringDecryptor.decrypt("", "") + i3 + StringDecryptor.decrypt("", "") + i4);
                Message message = new Message();
                message.what = 8;
                // On cancel the partly written output is deleted and a fixed marker is sent
                // instead of a saved URI, so the handler shows no preview.
                if (shunxunimagenew.this.cancelled) {
                    File file = new File(resolveGifFile);
                    if (file.exists()) {
                        file.delete();
                    }
                    message.obj = StringDecryptor.decrypt("", "");
                } else {
                    message.obj = String.valueOf(MediaSaver.saveImageToPictures(shunxunimagenew.this.activity, resolveGifFile));
                }
                // Temp folders are removed before the result is posted, on both the cancel and
                // success paths.
                shunxunimagenew.this.cleanTempFiles();
                shunxunimagenew.this.uiHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Encodes the saved frames into memory with GifEncoder on a worker thread. It writes the bytes
     * to a time-stamped file, saves that to the gallery and posts message 8.
     */
    private void encodeWithGifEncoder() {
        Logger.logDebug(StringDecryptor.decrypt("", ""));
        new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                GifEncoder gifEncoder = new GifEncoder();
                // Frames build up in the ByteArrayOutputStream, so the whole GIF is held in memory
                // until it is written out after finish.
                gifEncoder.start(byteArrayOutputStream);
                // Repeat 0 makes the GIF loop forever. Dispose 2 clears each frame's area to the
                // background before the next frame, which keeps transparent frames from stacking.
                gifEncoder.setRepeat(0);
                gifEncoder.setDelay(shunxunimagenew.this.frameDelayMs);
                gifEncoder.setQuality(shunxunimagenew.this.quality);
                gifEncoder.setDispose(2);
                if (shunxunimagenew.this.processedFrames.size() > 0) {
                    for (int i = 0; i < shunxunimagenew.this.processedFrames.size(); i++) {
                        // Frames are decoded one at a time from disk, in the order generateFrames
                        // recorded them.
                        gifEncoder.addFrame(BitmapFactory.decodeFile(shunxunimagenew.this.processedFrames.get(i)));
                        Logger.logDebug(StringDecryptor.decrypt("", "") + i);
                        // Cancellation is checked after each frame is added. The stream is closed
                        // with finish and a fixed marker is posted, so no file is written and no
                        // preview appears.
                        if (shunxunimagenew.this.cancelled) {
                            shunxunimagenew.this.cleanTempFiles();
                            gifEncoder.finish();
                            Message message = new Message();
                            message.what = 8;
                            message.obj = StringDecryptor.decrypt("", "");
                            shunxunimagenew.this.uiHandler.sendMessage(message);
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                            return;
                        }
                        Message message2 = new Message();
                        message2.what = 7;
                        // 1-based frame number. arg2 is left at 0, which the message-7 branch
                        // relies on.
                        message2.arg1 = i + 1;
                        shunxunimagenew.this.uiHandler.sendMessage(message2);
                    }
                }
                gifEncoder.finish();
                String resolveGifFile = StoragePaths.resolveGifFile(System.currentTimeMillis() + StringDecryptor.decrypt("", ""));
                AppStorage.createParentDirs(resolveGifFile);
                try {
                    try {
                        // Written only after finish has completed the GIF data in memory.
                        FileOutputStream fileOutputStream = new FileOutputStream(resolveGifFile);
                        byteArrayOutputStream.writeTo(fileOutputStream);
                        byteArrayOutputStream.flush();
                        fileOutputStream.flush();
                        byteArrayOutputStream.close();
                        fileOutputStream.close();
                        Object saved = MediaSaver.saveImageToPictures(shunxunimagenew.this.activity, resolveGifFile);
                        shunxunimagenew.this.cleanTempFiles();
                        Message message3 = new Message();
                        message3.what = 8;
                        message3.obj = String.valueOf(saved);
                        shunxunimagenew.this.uiHandler.sendMessage(message3);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        shunxunimagenew.this.cleanTempFiles();
                        Message message4 = new Message();
                        message4.what = 8;
                        message4.obj = "";
                        shunxunimagenew.this.uiHandler.sendMessage(message4);
                    } catch (IOException e2) {
                        e2.printStackTrace();
                        shunxunimagenew.this.cleanTempFiles();
                        Message message5 = new Message();
                        message5.what = 8;
                        message5.obj = "";
                        shunxunimagenew.this.uiHandler.sendMessage(message5);
                    }
                } catch (Throwable th) {
                    shunxunimagenew.this.cleanTempFiles();
                    Message message6 = new Message();
                    message6.what = 8;
                    message6.obj = "";
                    shunxunimagenew.this.uiHandler.sendMessage(message6);
                    throw th;
                }
            }
        }).start();
    }

    /**
     * Resets background and quality to their defaults, replaces any open popup, and shows a
     * centred settings popup at 95% of the app width. Its confirm button starts generateFrames.
     */
    private void showSettingsPopup() {
        this.backgroundColor = -1447447;
        this.quality = 10;
        BasePopupView basePopupView = this.popupView;
        if (basePopupView != null && basePopupView.isShow()) {
            this.popupView.dismiss();
        }
        // The popup is destroyed on dismiss, so each call builds its views and listeners anew in
        // onCreate.
        this.popupView = new DialogBuilder.PopupBuilder(this.activity).moveUpToKeyboard(true).dismissOnBackPressed(Boolean.TRUE).dismissOnTouchOutside(Boolean.FALSE).isDestroyOnDismiss(true).asCustom(new CenterPopupView(this.activity) { 
            @Override
            protected int getImplLayoutId() {
                return 2131493222;
            }

            @Override
            protected int getMaxWidth() {
                return (int) (com.lxj.xpopup.util.XPopupUtils.getAppWidth(getContext()) * 0.95f);
            }

            @Override
            protected int getPopupWidth() {
                return (int) (com.lxj.xpopup.util.XPopupUtils.getAppWidth(getContext()) * 0.95f);
            }

            @Override
            protected void onCreate() {
                findViewById(2131297472).setOnClickListener(new View.OnClickListener() { 
                    @Override
                    public void onClick(View view) {
                        new AlertDialog.Builder(shunxunimagenew.this.activity).setMessage(shunxunimagenew.this.activity.getString(2131821272)).setPositiveButton(shunxunimagenew.this.activity.getString(2131821234), null).show();
                    }
                });
                final SegmentControl segmentControl = findViewById(2131297264);
                final RangeSeekBar rangeSeekBar = findViewById(2131297224);
                final RangeSeekBar rangeSeekBar2 = findViewById(2131297227);
                findViewById(2131296430).setOnClickListener(new View.OnClickListener() { 
                    @Override
                    public void onClick(View view) {
                        // The + and − buttons step the width by 1 px only while the result stays
                        // within minSize..maxSize.
                        if (rangeSeekBar.getLeftSeekBar().getProgress() + 1.0f <= shunxunimagenew.this.maxSize) {
                            RangeSeekBar rangeSeekBar3 = rangeSeekBar;
                            rangeSeekBar3.setProgress(rangeSeekBar3.getLeftSeekBar().getProgress() + 1.0f);
                        }
                    }
                });
                findViewById(2131296480).setOnClickListener(new View.OnClickListener() { 
                    @Override
                    public void onClick(View view) {
                        if (rangeSeekBar.getLeftSeekBar().getProgress() - 1.0f >= shunxunimagenew.this.minSize) {
                            RangeSeekBar rangeSeekBar3 = rangeSeekBar;
                            rangeSeekBar3.setProgress(rangeSeekBar3.getLeftSeekBar().getProgress() - 1.0f);
                        }
                    }
                });
                findViewById(2131297562).setOnClickListener(new View.OnClickListener() { 
                    @Override
                    public void onClick(View view) {
                        // Custom size entry. The slider is reset to defaultSize first, then the
                        // typed width and height overwrite outputSize, so any update the slider
                        // itself triggers is replaced by the typed values.
                        changesizePopup changesizepopup = new changesizePopup(shunxunimagenew.this.activity, new com.calvenia.gifmake.dialog.changesizePopup.SizeCallback() { 
                            @Override
                            public void onConfirm(int i, int i2) {
                                rangeSeekBar.setProgress(shunxunimagenew.this.defaultSize);
                                shunxunimagenew.this.outputSize[0] = Integer.valueOf(i);
                                shunxunimagenew.this.outputSize[1] = Integer.valueOf(i2);
                                rangeSeekBar.setIndicatorText(shunxunimagenew.this.outputSize[0] + StringDecryptor.decrypt("", "") + shunxunimagenew.this.outputSize[1]);
                                // Changes the indicator colour to mark the size as custom. Moving
                                // the slider afterwards switches it back to orange.
                                rangeSeekBar.getLeftSeekBar().setIndicatorBackgroundColor(getResources().getColor(2131099994));
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        BarPopWindow.getXPopupWindow(shunxunimagenew.this.activity, changesizepopup, true);
                    }
                });
                // Label and ratio arrays each get one extra leading slot for the first image's own
                // ratio. Every ratio string must parse as a float, or Float.valueOf throws.
                String[] stringArray = shunxunimagenew.this.activity.getResources().getStringArray(2130903046);
                String[] stringArray2 = shunxunimagenew.this.activity.getResources().getStringArray(2130903047);
                final String[] strArr = new String[stringArray.length + 1];
                final float[] fArr = new float[stringArray2.length + 1];
                int i = 400;
                int i2 = 400;
                // Only the bounds of the first image are read, not its pixels. With an empty list
                // the ratio falls back to 400/400 = 1.
                if (shunxunimagenew.this.imagePaths.size() > 0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(shunxunimagenew.this.imagePaths.get(0), options);
                    i2 = options.outWidth;
                    i = options.outHeight;
                }
                // Ratio is height over width. A 1080×1920 first image gives 1.777…, so the default
                // size becomes 720×1280.
                fArr[0] = (float) i / i2;
                for (int i3 = 0; i3 < stringArray2.length; i3++) {
                    fArr[i3 + 1] = Float.valueOf(stringArray2[i3]).floatValue();
                }
                strArr[0] = getResources().getString(2131820797);
                for (int i4 = 0; i4 < stringArray.length; i4++) {
                    strArr[i4 + 1] = stringArray[i4];
                }
                segmentControl.setText(strArr);
                segmentControl.setSelectedIndex(0);
                // Opening the popup always starts from index 0, width 720 and a 1000 ms delay.
                shunxunimagenew.this.outputSize[0] = Integer.valueOf(shunxunimagenew.this.defaultSize);
                shunxunimagenew.this.outputSize[1] = Integer.valueOf((int) (shunxunimagenew.this.defaultSize * fArr[0]));
                shunxunimagenew.this.selectedIndex = 0;
                shunxunimagenew.this.frameDelayMs = 1000;
                rangeSeekBar.setRange(shunxunimagenew.this.minSize, shunxunimagenew.this.maxSize, 1.0f);
                rangeSeekBar.setProgress(shunxunimagenew.this.defaultSize);
                rangeSeekBar.setIndicatorText(shunxunimagenew.this.outputSize[0] + StringDecryptor.decrypt("", "") + shunxunimagenew.this.outputSize[1]);
                rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() { 
                    @Override
                    public void onRangeChanged(RangeSeekBar rangeSeekBar3, float f, float f2, boolean z) {
                        Logger.logDebug(StringDecryptor.decrypt("", "") + f);
                        // Width is the slider value. Height is width times the selected ratio,
                        // truncated: 1000 × 0.5625 gives 562.
                        shunxunimagenew.this.outputSize[0] = Integer.valueOf((int) f);
                        shunxunimagenew.this.outputSize[1] = Integer.valueOf((int) (f * fArr[shunxunimagenew.this.selectedIndex]));
                        rangeSeekBar.setIndicatorText(shunxunimagenew.this.outputSize[0] + StringDecryptor.decrypt("", "") + shunxunimagenew.this.outputSize[1]);
                        if (rangeSeekBar.getLeftSeekBar().getIndicatorBackgroundColor() != getResources().getColor(R.color.orangeColor)) {
                            rangeSeekBar.getLeftSeekBar().setIndicatorBackgroundColor(getResources().getColor(R.color.orangeColor));
                        }
                    }

                    @Override // com.jaygoo.widget.OnRangeChangedListener
                    public void onStartTrackingTouch(RangeSeekBar rangeSeekBar3, boolean z) {
                    }

                    @Override // com.jaygoo.widget.OnRangeChangedListener
                    public void onStopTrackingTouch(RangeSeekBar rangeSeekBar3, boolean z) {
                    }
                });
                segmentControl.setOnSegmentControlClickListener(new SegmentControl.SegmentClickListener() { 
                    @Override
                    public void onSegmentClick(int i5) {
                        // Out-of-range indexes are only logged. A valid choice resets the width to
                        // defaultSize and recomputes the height from the new ratio.
                        if (i5 >= 0 && i5 < fArr.length) {
                            shunxunimagenew.this.selectedIndex = i5;
                            rangeSeekBar.setProgress(shunxunimagenew.this.defaultSize);
                            shunxunimagenew.this.outputSize[0] = Integer.valueOf(shunxunimagenew.this.defaultSize);
                            shunxunimagenew.this.outputSize[1] = Integer.valueOf((int) (shunxunimagenew.this.defaultSize * fArr[shunxunimagenew.this.selectedIndex]));
                            rangeSeekBar.setIndicatorText(shunxunimagenew.this.outputSize[0] + StringDecryptor.decrypt("", "") + shunxunimagenew.this.outputSize[1]);
                            return;
                        }
                        Logger.logDebug(StringDecryptor.decrypt("", "") + i5);
                    }
                });
                // The speed slider runs from 1 to 400, and its midpoint 200 means 1× speed with a
                // 1000 ms delay.
                rangeSeekBar2.setRange(1.0f, 400.0f, 1.0f);
                rangeSeekBar2.setProgress(200.0f);
                // The starting label shows factor 1, matching position 200.
                rangeSeekBar2.setIndicatorText(String.format(StringDecryptor.decrypt("", ""), 1));
                rangeSeekBar2.setOnRangeChangedListener(new OnRangeChangedListener() { 
                    @Override
                    public void onRangeChanged(RangeSeekBar rangeSeekBar3, float f, float f2, boolean z) {
                        float f3;
                        float f4;
                        // Below or at 200, lower values speed up: f = 100 gives factor 11 and a
                        // delay of 1000/11 = 90 ms. Above 200 the factor is the delay multiplier:
                        // f = 300 gives factor 11 and 11000 ms.
                        if (f <= 200.0f) {
                            f3 = ((200.0f - f) / 10.0f) + 1.0f;
                            f4 = 1.0f / f3;
                        } else {
                            float f5 = ((f - 200.0f) / 10.0f) + 1.0f;
                            f3 = f5;
                            f4 = f5;
                        }
                        if (f <= 200.0f) {
                            rangeSeekBar2.setIndicatorText(String.format(StringDecryptor.decrypt("", ""), Float.valueOf(f3)));
                        } else {
                            rangeSeekBar2.setIndicatorText(String.format(StringDecryptor.decrypt("", ""), Float.valueOf(f3)));
                        }
                        // The slider's extremes give delays from 47 ms (f = 1) to 21000 ms (f =
                        // 400), so the delay never reaches 0.
                        shunxunimagenew.this.frameDelayMs = (int) (f4 * 1000.0f);
                    }

                    @Override // com.jaygoo.widget.OnRangeChangedListener
                    public void onStartTrackingTouch(RangeSeekBar rangeSeekBar3, boolean z) {
                    }

                    @Override // com.jaygoo.widget.OnRangeChangedListener
                    public void onStopTrackingTouch(RangeSeekBar rangeSeekBar3, boolean z) {
                    }
                });
                findViewById(2131297679).setOnClickListener(new View.OnClickListener() { 
                    @Override
                    public void onClick(View view) {
                        Logger.logDebug(StringDecryptor.decrypt("", "") + 400.0f + StringDecryptor.decrypt("", "") + rangeSeekBar2.getLeftSeekBar().getProgress());
                        // Steps the speed slider by 1, but only while it stays within 1..400.
                        if (rangeSeekBar2.getLeftSeekBar().getProgress() + 1.0f <= 400.0f) {
                            RangeSeekBar rangeSeekBar3 = rangeSeekBar2;
                            rangeSeekBar3.setProgress(rangeSeekBar3.getLeftSeekBar().getProgress() + 1.0f);
                        }
                    }
                });
                findViewById(2131297680).setOnClickListener(new View.OnClickListener() { 
                    @Override
                    public void onClick(View view) {
                        Logger.logDebug(StringDecryptor.decrypt("", "") + 1.0f + StringDecryptor.decrypt("", "") + rangeSeekBar2.getLeftSeekBar().getProgress());
                        if (rangeSeekBar2.getLeftSeekBar().getProgress() - 1.0f >= 1.0f) {
                            RangeSeekBar rangeSeekBar3 = rangeSeekBar2;
                            rangeSeekBar3.setProgress(rangeSeekBar3.getLeftSeekBar().getProgress() - 1.0f);
                        }
                    }
                });
                ((RadioButton) findViewById(2131297660)).setChecked(true);
                // Matches the radio button checked just above. Ids not in the switch below leave
                // the mode unchanged.
                shunxunimagenew.this.resizeOption = GifConverter.ColorMode.DEFAULT;
                ((RadioGroup) findViewById(2131296286)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { 
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i5) {
                        switch (i5) {
                            case 2131297659:
                                shunxunimagenew.this.resizeOption = GifConverter.ColorMode.PERFORMANCE;
                                return;
                            case 2131297660:
                                shunxunimagenew.this.resizeOption = GifConverter.ColorMode.DEFAULT;
                                return;
                            case 2131297661:
                                shunxunimagenew.this.resizeOption = GifConverter.ColorMode.QUALITY;
                                return;
                            case 2131297662:
                                shunxunimagenew.this.resizeOption = GifConverter.ColorMode.CUSTOM;
                                return;
                            default:
                                return;
                        }
                    }
                });
                // Colour picker bound to this popup. Picked colours go straight into
                // backgroundColor; without a pick, the value reset at the top of showSettingsPopup
                // stays.
                new ColorPickerInActivityImg(true, shunxunimagenew.this.activity, this, new ColorPickerInActivityImg.ColorSelectclick() { 
                    @Override
                    public void ColorOnclick(int i5) {
                        shunxunimagenew.this.backgroundColor = i5;
                    }
                }, Integer.valueOf(ColorPickerInActivityImg.MATERIAL_COLORS_YESTRAN[1]));
                findViewById(2131296492).setOnClickListener(new View.OnClickListener() { 
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
                findViewById(2131297085).setOnClickListener(new View.OnClickListener() { 
                    @Override
                    public void onClick(View view) {
                        // The popup closes before generation starts. The shared outputSize array
                        // is passed, holding the last size shown in the indicator.
                        dismiss();
                        shunxunimagenew.this.generateFrames(shunxunimagenew.this.outputSize);
                    }
                });
            }

            @Override
            protected void onShow() {
                super.onShow();
            }
        }).show();
    }

    /**
     * Starts a new frame-generation run. It resets the cancel flag, stops any FFmpeg still
     * running, copies the path list and clears results. A worker then renders each image to a
     * width×height frame file and hands the count to the handler.
     */
    private void generateFrames(Integer[] sizes) {
        this.cancelled = false;
        FFmpegKit runningKit = this.ffmpegKit;
        if (runningKit != null) {
            runningKit.outffmpeg();
            this.ffmpegKit = null;
        }
        final int width = sizes[0];
        final int height = sizes[1];
        // A shallow copy, so reordering or editing the grid during the run does not change which
        // files are processed.
        final ArrayList<String> paths = (ArrayList<String>) this.imagePaths.clone();
        this.processedFrames.clear();
        // Nulled so the first message 10 of this run builds a fresh progress popup.
        this.progressPopup = null;
        AppStorage.getInstance();
        String dir = AppStorage.getExternalFilesPath() + StringDecryptor.decrypt("", "") + File.separator;
        String name = StringDecryptor.decrypt("", "") + System.currentTimeMillis() + StringDecryptor.decrypt("", "");
        // A time-stamped prefix, so frame files from different runs never share names.
        this.workDir = dir + name;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppStorage.createParentDirs(shunxunimagenew.this.workDir);
                new Paint().setStyle(Paint.Style.STROKE);
                long currentTimeMillis = System.currentTimeMillis();
                Message message = new Message();
                message.what = 10;
                message.arg1 = 0;
                // arg2 is the total number of source images, used as the progress maximum.
                message.arg2 = paths.size();
                shunxunimagenew.this.uiHandler.sendMessage(message);
                boolean watermarkEnabled = PermissionUtils.isEnabled(shunxunimagenew.this.activity, PermissionUtils.Key.WATERMARK);
                Bitmap watermark;
                // A watermark is loaded only when the watermark setting is on and the free-use
                // check fails. Unrecognised styles fall back to the first watermark image.
                if (watermarkEnabled && !FreeQuotaChecker.canUseFree(shunxunimagenew.this.activity)) {
                    String style = PermissionUtils.getWatermarkStyle(shunxunimagenew.this.activity);
                    if (style.equals(StringDecryptor.decrypt("", ""))) {
                        watermark = BitmapFactory.decodeResource(shunxunimagenew.this.activity.getResources(), 2131623963);
                    } else if (style.equals(StringDecryptor.decrypt("", ""))) {
                        watermark = BitmapFactory.decodeResource(shunxunimagenew.this.activity.getResources(), 2131623964);
                    } else if (style.equals(StringDecryptor.decrypt("", ""))) {
                        watermark = BitmapFactory.decodeResource(shunxunimagenew.this.activity.getResources(), 2131623965);
                    } else if (style.equals(StringDecryptor.decrypt("", ""))) {
                        watermark = BitmapFactory.decodeResource(shunxunimagenew.this.activity.getResources(), 2131623966);
                    } else if (!style.equals(StringDecryptor.decrypt("", ""))
                            && !style.equals(StringDecryptor.decrypt("", ""))) {
                        watermark = BitmapFactory.decodeResource(shunxunimagenew.this.activity.getResources(), 2131623963);
                    } else {
                        watermark = BitmapFactory.decodeResource(shunxunimagenew.this.activity.getResources(), 2131623963);
                    }
                } else {
                    watermark = null;
                }
                Paint paint = new Paint();
                paint.setFilterBitmap(true);
                Bitmap source = null;
                Bitmap frame = null;
                for (int i = 0; i < paths.size(); i++) {
                    Message progress = new Message();
                    progress.what = 11;
                    progress.arg1 = i + 1;
                    progress.arg2 = paths.size();
                    shunxunimagenew.this.uiHandler.sendMessage(progress);
                    // Frame name from workDir plus the 1-based index formatted with a fixed
                    // pattern, ending in the same temp name that encodeWithFfmpeg uses to find its
                    // input.
                    String framePath = shunxunimagenew.this.workDir
                            + String.format(StringDecryptor.decrypt("", ""), Integer.valueOf(i + 1)) + StoragePaths.gifTempName;
                    FileInputStream stream = null;
                    try {
                        stream = new FileInputStream(paths.get(i));
                        source = BitmapFactory.decodeStream(stream);
                        // An image that cannot be decoded is skipped. continue still runs the
                        // finally block, and the frame is then missing from processedFrames.
                        if (source == null) {
                            continue;
                        }
                        float srcWidth = source.getWidth();
                        float srcHeight = source.getHeight();
                        // The fitted size is the image size scaled to fit inside the output, as
                        // computed by ImageScaler. It is then centred on the canvas.
                        int[] fitted = ImageScaler.computeFitSize((int) srcWidth, (int) srcHeight, width, height);
                        // Every frame is exactly width×height in ARGB_4444 whatever the source
                        // size, so all frames match the output size.
                        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                        Canvas canvas = new Canvas(frame);
                        // Flags 3 add Paint.ANTI_ALIAS_FLAG and Paint.FILTER_BITMAP_FLAG for
                        // smoother scaling.
                        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
                        canvas.drawColor(shunxunimagenew.this.backgroundColor);
                        // This inset applies to the same transparent-plus-PERFORMANCE case that
                        // message 18 sends to FFmpeg. A 720×405 fit on a 720×1280 frame is drawn
                        // as 716×401 at (2, 439.5).
                        if (shunxunimagenew.this.backgroundColor == 0 && shunxunimagenew.this.resizeOption == GifConverter.ColorMode.PERFORMANCE) {
                            // Transparent background in this mode: draw the image 4px smaller, centred.
                            int fittedWidth = fitted[0];
                            int fittedHeight = fitted[1];
                            float left = (width - (fittedWidth - 4)) / 2.0f;
                            float top = (height - (fittedHeight - 4)) / 2.0f;
                            Matrix matrix = new Matrix();
                            matrix.postTranslate(left, top);
                            // preScale after postTranslate makes the matrix scale the source first
                            // and then move it to (left, top).
                            matrix.preScale((fittedWidth - 4) / srcWidth, (fittedHeight - 4) / srcHeight);
                            canvas.drawBitmap(source, matrix, paint);
                        } else {
                            int fittedWidth = fitted[0];
                            int fittedHeight = fitted[1];
                            // Centring: a 720×405 fit on a 720×1280 frame gives left 0 and top
                            // 437.5.
                            float left = (width - fittedWidth) / 2.0f;
                            float top = (height - fittedHeight) / 2.0f;
                            Matrix matrix = new Matrix();
                            matrix.postTranslate(left, top);
                            matrix.preScale(fittedWidth / srcWidth, fittedHeight / srcHeight);
                            canvas.drawBitmap(source, matrix, paint);
                        }
                        if (watermark != null) {
                            WatermarkDrawer.drawWatermarkOnCanvas(shunxunimagenew.this.activity, canvas, watermark, width, height);
                        }
                        AppStorage.saveBitmap(frame, framePath);
                        shunxunimagenew.this.processedFrames.add(framePath);
                        // Cancellation is checked only after a frame is saved. The temp folders
                        // are cleared and the loop stops, and the partial count still goes through
                        // the check below.
                        if (shunxunimagenew.this.cancelled) {
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                            shunxunimagenew.this.cleanTempFiles();
                            break;
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        // Both bitmaps are recycled every iteration, so only one source and one
                        // frame are held at a time.
                        if (source != null && !source.isRecycled()) {
                            source.recycle();
                        }
                        if (frame != null && !frame.isRecycled()) {
                            frame.recycle();
                        }
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                Logger.logDebug(StringDecryptor.decrypt("", "")
                        + (System.currentTimeMillis() - currentTimeMillis) / 1000L);
                // Logs how many images were skipped when fewer frames were saved than paths given.
                if (shunxunimagenew.this.processedFrames.size() != paths.size()) {
                    Logger.logDebug(paths.size() + StringDecryptor.decrypt("", "")
                            + (paths.size() - shunxunimagenew.this.processedFrames.size()));
                }
                // Message 18 carries arg1 = 1 and the saved count. With nothing saved, message 19
                // only closes the progress popup.
                if (shunxunimagenew.this.processedFrames.size() > 0) {
                    Message done = new Message();
                    done.what = 18;
                    done.arg1 = 1;
                    done.arg2 = shunxunimagenew.this.processedFrames.size();
                    shunxunimagenew.this.uiHandler.sendMessage(done);
                } else {
                    shunxunimagenew.this.uiHandler.sendEmptyMessage(19);
                }
            }
        }).start();
    }

    @Override // com.calvenia.gifmake.base.BaseActivity
    protected void initData() {
    }

    /**
     * Builds the toolbar, the picker callback, the grid and the buttons. imagePaths is read from
     * the intent before setupRecyclerView, because the adapter is built on that list.
     */
    @Override // com.calvenia.gifmake.base.BaseActivity
    protected void initView() {
        setContentView(2131493165);
        this.activity = this;
        this.toolbar = findViewById(2131297435);
        this.toolbar.setTitle(getString(2131821198));
        this.toolbar.setTitleTextColor(ContextCompat.getColor(this.activity, com.just.agentweb.R.color.white));
        setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationIcon(2131231252);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() { 
            @Override 
            public void onClick(View view) {
                shunxunimagenew.this.finish();
            }
        });
        this.mediaPicker = new MediaPicker(this, this, new MediaPicker.PickCallback() { 
            @Override
            public void onPicked(ArrayList<Uri> arrayList, String str, boolean z) {
                // Only results with the matching fixed type are used. The picked URIs are
                // compressed, and the paths returned are appended to the grid's list.
                if (str.equals(StringDecryptor.decrypt("", ""))) {
                    ImageCompressor compress_Engine = new ImageCompressor();
                    AppCompatActivity appCompatActivity = shunxunimagenew.this.activity;
                    compress_Engine.compress(appCompatActivity, arrayList, new ResultCallback() { 
                        @Override
                        public void onSuccess(ArrayList<String> arrayList2) {
                            // Guards against a launch without the path extra, where there is no
                            // list to append to.
                            if (shunxunimagenew.this.imagePaths == null) {
                                return;
                            }
                            shunxunimagenew.this.imagePaths.addAll(arrayList2);
                            shunxunimagenew.this.channelAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Exception exc) {
                        }
                    });
                }
            }

            @Override
            public void onCancelled(String str) {
            }
        }, true);
        this.imagePaths = getIntent().getStringArrayListExtra(extraPaths);
        setupRecyclerView();
        bindClickListeners();
    }

    /**
     * Handles the result of an image edit started from the grid. On RESULT_OK (-1) with the
     * adapter's request code, it reads the new image URI and the old path and calls the adapter's
     * edit listener to swap them.
     */
    @Override // androidx.fragment.app.FragmentActivity, androidx.activity.ComponentActivity, android.app.Activity
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i2 == -1 && i == ChannelAdapter.ChannelAdapterRequestCode && this.channelAdapter != null && this.channelAdapter.getMeditpathlistener() != null) {
            if (intent != null && intent.getExtras() != null) {
                Bundle extras = intent.getExtras();
                Uri uri = (Uri) extras.get(StringDecryptor.decrypt("", ""));
                String string = extras.getString(StringDecryptor.decrypt("", ""));
                if (this.channelAdapter.getMeditpathlistener() != null) {
                    // Only the bounds are decoded, to log the size and reduced ratio: 1920×1080
                    // has gcd 120, giving 16:9.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    InputStream inputStream = null;
                    try {
                        try {
                            inputStream = this.activity.getContentResolver().openInputStream(uri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(inputStream, null, options);
                        options.inJustDecodeBounds = false;
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                    int gcd = AppUtils.gcd(options.outWidth, options.outHeight);
                    Logger.logDebug(StringDecryptor.decrypt("", "") + options.outWidth + StringDecryptor.decrypt("", "") + options.outHeight + StringDecryptor.decrypt("", "") + (options.outWidth / gcd) + StringDecryptor.decrypt("", "") + (options.outHeight / gcd));
                    // Replaces the old path with the new file's path and refreshes the grid.
                    this.channelAdapter.getMeditpathlistener().editpath(uri.getPath(), string);
                }
                Logger.logDebug(StringDecryptor.decrypt("", "") + uri.getPath());
                Logger.logDebug(StringDecryptor.decrypt("", "") + string);
            }
            return;
        }
        Logger.logDebug(StringDecryptor.decrypt("", ""));
    }

    /**
     * Closes a still-showing progress popup so it does not outlive the activity's window.
     */
    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        ProgressPopupWindow progressPopupWindow = this.progressPopup;
        if (progressPopupWindow != null && progressPopupWindow.isShowing()) {
            this.progressPopup.dismiss();
        }
    }

    /**
     * Back key (keycode 4) is always consumed. During processing it asks to cancel; otherwise it
     * closes the open popup or shows the exit dialog.
     */
    @Override // android.app.Activity, android.view.KeyEvent.Callback
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        BasePopupView basePopupView;
        switch (i) {
            case 4:
                ProgressPopupWindow progressPopupWindow = this.progressPopup;
                if (progressPopupWindow != null && progressPopupWindow.isShowing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                    builder.setMessage(this.activity.getString(2131820655));
                    builder.setNegativeButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() { 
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i2) {
                        }
                    });
                    builder.setPositiveButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() { 
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i2) {
                            // Sets the flag the worker threads poll and stops FFmpeg at once.
                            // GifEncoder and frame generation stop at their next per-frame check.
                            shunxunimagenew.this.cancelled = true;
                            if (shunxunimagenew.this.ffmpegKit != null) {
                                shunxunimagenew.this.ffmpegKit.outffmpeg();
                            }
                            if (shunxunimagenew.this.progressPopup != null) {
                                shunxunimagenew.this.progressPopup.dismiss();
                            }
                        }
                    });
                    builder.create().show();
                    return true;
                }
                // Without a running job, the first back press closes an open popup and only a
                // later one offers to exit.
                if ((basePopupView = this.popupView) != null && basePopupView.isShow()) {
                    this.popupView.dismiss();
                } else {
                    ExitDialogHelper.showExitDialog(this);
                }
                return true;
            default:
                return super.onKeyDown(i, keyEvent);
        }
    }
}

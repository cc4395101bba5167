/*
 * Manages image stickers layered over an edit screen. addImages loads each path with Glide into a
 * new StickerViewNoEidt, draws a centred watermark on a mutable copy, adds the sticker to the
 * container and the list, and selects it. setBackgroundImage instead reloads the bitmap of the
 * current sticker. Only one sticker is selected at a time: setCurrentSticker clears edit mode on
 * the previous one and reports the new one's saved time range to the TimeRangeListener. Each
 * sticker's callbacks handle removal, time editing through TimeRangeDialog, selection, and image
 * replacement through the ImagePickerLauncher.
 */
package com.calvenia.gifmake.common;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.calvenia.gifmake.base.BaseEditActivity;
import com.calvenia.gifmake.dialog.ImageSelectFragment;
import com.calvenia.gifmake.dialog.TimeRangeDialog;
import com.calvenia.gifmake.toolapi34.PathsCallback;
import com.syderia.stickerview.StickerViewNoEidt;
import com.syderia.stickerview.imagebitmapbean;

import app.strings.StringDecryptor;

import java.util.ArrayList;

public class StickerManager {
    /**
     * Stickers are appended as each Glide load completes, so their order follows completion, not
     * the order of the paths.
     */
    private ArrayList<StickerViewNoEidt> stickers;
    /**
     * The sticker in edit mode. It is null until the first sticker is selected.
     */
    public StickerViewNoEidt currentSticker;
    BaseEditActivity activity;
    FrameLayout container;
    private TimeRangeListener timeListener;
    ImagePickerLauncher pickerLauncher;

    /**
     * Bounds given to each new sticker. setWidth and setHeight affect only stickers created
     * afterwards.
     */
    int width;
    int height;

    public StickerManager(BaseEditActivity context, FrameLayout container, int maxWidth, int maxHeight) {
        activity = context;
        this.container = container;
        stickers = new ArrayList<>();
        width = maxWidth;
        height = maxHeight;
    }

    @SuppressLint("CheckResult")
    private void loadImage(String key, String path) {
        app.util.Logger.logDebug( StringDecryptor.decrypt("", "")+ path);
        // The key picks the branch. tagKey creates a new sticker; any other key, such as the
        // nameKey that setBackgroundImage passes, replaces the current sticker's bitmap.
        if (key.equals(ImageSelectFragment.tagKey)) {
            Glide.with(activity)
                    .asBitmap()
                    .load(path)
                    .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            app.util.Logger.logDebug(StringDecryptor.decrypt("", ""));

                            // The sticker is built inside the Glide callback, so nothing appears
                            // until the bitmap has loaded.
                            StickerViewNoEidt sticker = new StickerViewNoEidt(activity, width, height);


                            imagebitmapbean bean = new imagebitmapbean();

                            // The bean records type 1 and the source path with the sticker.
                            bean.type = 1;
                            bean.path = path;
                            sticker.setimageBitmapBean(bean);

                            // 创建可绘制的Bitmap
                            Bitmap mutableBitmap = resource.copy(Bitmap.Config.ARGB_8888, true);
                            Canvas canvas = new Canvas(mutableBitmap);

                            // 加载水印
                            Bitmap watermark = BitmapFactory.decodeResource(activity.getResources(), 2131623962);
                            // Scales the watermark to a third of the image width. For example, a
                            // 900 px image and a 150 px watermark give scale 2, so the mark is
                            // drawn 300 px wide.
                            float scale = (mutableBitmap.getWidth() / 3f) / watermark.getWidth();
                            Matrix matrix = new Matrix();
                            matrix.setScale(scale, scale);
                            // The offsets use integer halves. With the numbers above, x = 450 - 75
                            // * 2 = 300, which centres the 300 px mark horizontally.
                            matrix.postTranslate(
                                    mutableBitmap.getWidth() / 2 - (watermark.getWidth() / 2) * scale,
                                    mutableBitmap.getHeight() / 2 - (watermark.getWidth() / 2) * scale
                            );

                            canvas.drawBitmap(watermark, matrix, null);
                            sticker.setBitmap(mutableBitmap);
                            app.util.Logger.logDebug(StringDecryptor.decrypt("", ""));

                            sticker.setOperationListener(new StickerViewNoEidt.StickerOperationListener() {
                                @Override
                                public void onRemove() {
                                    // Removes the sticker from both the view tree and the list, so
                                    // getStickers matches what is shown.
                                    container.removeView(sticker);
                                    stickers.remove(sticker);
                                }

                                @Override
                                public void onEditTime(StickerViewNoEidt view) {
                                    TimeRangeDialog timeRangeDialog = new TimeRangeDialog();
                                    // Passes the clip's end time before its start time, then the
                                    // duration and the sticker's saved range, in the order show2
                                    // takes them.
                                    timeRangeDialog.show2(
                                            activity,
                                            activity.getEndTime(),
                                            activity.getStartTime(),
                                            activity.getDuration(),
                                            view.getSavestarttime_baoliu(),
                                            view.getSaveendtime_baoliu(),
                                            new TimeRangeDialog.RangeSelectListener() {
                                                @Override
                                                public void onRangeSelected(float startshow, float endshow, float start, float end) {
                                                    // Display times and saved times are stored
                                                    // separately. Only the saved pair is reported to the
                                                    // listener.
                                                    view.setStarttimeshow(startshow);
                                                    view.setEndtimeshow(endshow);

                                                    view.setSavestarttime_baoliu(start);
                                                    view.setSaveendtime_baoliu(end);
                                                    notifyTimeChanged(view.getSavestarttime_baoliu(), view.getSaveendtime_baoliu());
                                                }
                                            });
                                }


                                @Override
                                public void onSelect(StickerViewNoEidt view) {
                                    setCurrentSticker(view);
                                }

                                @Override
                                public void onReplaceImage(StickerViewNoEidt view) {
                                    // Without a launcher no picker opens, but the sticker still
                                    // becomes current.
                                    if (pickerLauncher != null) {
                                        PathsCallback pathsCallback = new PathsCallback() {
                                            @Override
                                            public void onPathsSelected(ArrayList<String> paths) {
                                                // The first chosen path goes to setBackgroundImage,
                                                // which swaps the bitmap of whichever sticker is
                                                // current when the result arrives.
                                                setBackgroundImage((paths.get(0)));
                                            }
                                        };
                                        pickerLauncher.launch(pathsCallback);
                                    }
                                    setCurrentSticker(view);
                                }

                                @Override
                                public void onMove(StickerViewNoEidt view) {
                                }
                            });

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            // MATCH_PARENT params make each sticker span the whole container.
                            container.addView(sticker, params);
                            stickers.add(sticker);

                            // A newly loaded sticker always becomes the selected one.
                            setCurrentSticker(sticker);
                        }
                    });
        } else {
            Glide.with(activity)
                    .asBitmap()
                    .load(path)
                    .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {

                            app.util.Logger.logDebug(StringDecryptor.decrypt("", ""));
                            // currentSticker must be non-null when this load finishes. Its stored
                            // path is updated before the new bitmap is set.
                            currentSticker.getimageBitmapBean().path = path;
                            // 创建可绘制的Bitmap
                            Bitmap mutableBitmap = resource.copy(Bitmap.Config.ARGB_8888, true);
                            Canvas canvas = new Canvas(mutableBitmap);

                            // 加载水印
                            Bitmap watermark = BitmapFactory.decodeResource(activity.getResources(), 2131623962);
                            float scale = (mutableBitmap.getWidth() / 3f) / watermark.getWidth();
                            Matrix matrix = new Matrix();
                            matrix.setScale(scale, scale);
                            matrix.postTranslate(
                                    mutableBitmap.getWidth() / 2 - (watermark.getWidth() / 2) * scale,
                                    mutableBitmap.getHeight() / 2 - (watermark.getWidth() / 2) * scale
                            );

                            canvas.drawBitmap(watermark, matrix, null);
                            currentSticker.setBitmap(mutableBitmap);
                        }
                    });
        }

    }


    /**
     * Keeps exactly one sticker in edit mode and pushes the new sticker's saved start and end to
     * the listener.
     */
    private void setCurrentSticker(StickerViewNoEidt sticker) {
        if (currentSticker != null) currentSticker.setInEdit(false);
        currentSticker = sticker;
        sticker.setInEdit(true);
        notifyTimeChanged(sticker.getSavestarttime_baoliu(), sticker.getSaveendtime_baoliu());
    }

    /**
     * Does nothing when no listener is set.
     */
    private void notifyTimeChanged(float start, float end) {
        if (timeListener != null) {
            timeListener.onTimeRangeChanged(start, end);
        }
    }


    public void addImages(ArrayList<String> paths) {
        // Each path starts its own asynchronous load. An empty list does nothing.
        if (paths.size() > 0) {
            for (String path : paths) {
                loadImage(ImageSelectFragment.tagKey, path);
            }
        }
    }

    /**
     * Replaces the current sticker's bitmap with the image at path, through the non-tagKey branch
     * of loadImage.
     */
    public void setBackgroundImage(String path) {
        app.util.Logger.logDebug( StringDecryptor.decrypt("", "") + path);
        loadImage(ImageSelectFragment.nameKey, path);

    }


    /**
     * Returns the live list, so callers see later additions and removals.
     */
    public ArrayList<StickerViewNoEidt> getStickers() {
        return stickers;
    }

    public void setTimeListener(TimeRangeListener listener) {
        this.timeListener = listener;
    }

    public void setHeight(int h) {
        height = h;
    }

    public void setWidth(int w) {
        width = w;
    }

    /**
     * Supplied by the host to open an image picker. Results come back through the PathsCallback.
     */
    public interface ImagePickerLauncher {
        void launch(PathsCallback callback);
    }

    public void setPickerLauncher(ImagePickerLauncher launcher) {
        this.pickerLauncher = launcher;
    }

}

/*
 * Keeps the edit state for items laid over a frame container: image stickers, font text stickers,
 * bubble text made through TextAddCallback, and freehand drawings turned into image stickers. Each
 * added item goes into both the container and the layers list, delete removes it from both, and
 * bring-to-top moves it to the end of layers. Selection is shared through three current fields,
 * and every select or touch path clears the in-edit flag on all three before marking the new item.
 * Ranges picked in TimeRangeDialog are stored on the item and forwarded through notifyTimeRange to
 * an optional listener.
 */
package com.calvenia.gifmake.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.lannetro.fonttext.BarPopWindow;
import com.lannetro.fonttext.TextStickerView;
import com.lannetro.fonttext.baseView;
import com.lannetro.fonttext.myTextEdit;
import com.lannetro.fonttext.textPopup;
import com.lannetro.fonttext.vipmainInterface;
import com.lannetro.koutulibrary.koutuPopup;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.base.BaseEditActivity;
import com.calvenia.gifmake.bean.imagebean;
import com.calvenia.gifmake.cls.guide.simpletuyaView;
import com.calvenia.gifmake.dialog.ImageSelectFragment;
import com.calvenia.gifmake.dialog.NetworkImageFragment;
import com.calvenia.gifmake.dialog.TimeRangeDialog;
import com.calvenia.gifmake.toolapi34.PathsCallback;
import com.calvenia.gifmake.wxapi.ConfigStore;
import com.calvenia.gifmake.wxapi.WechatActivity;
import com.jaredrummler.android.colorpicker.ColorPickerInActivitySmall;
import com.lcl.bubbleseekbar.BubbleSeekBar;
import com.lcl.bubbleseekbar.otherseekbar.VerticalSeekBar;
import com.lcl.bubbleseekbar.otherseekbar.VerticalSeekBarWrapper;
import com.lxj.xpopup.core.BasePopupView;
import com.syderia.stickerview.BubbleTextView;
import com.syderia.stickerview.StickerView;

import app.config.PermissionUtils;
import app.config.PopupHelper;
import app.strings.StringDecryptor;
import app.util.AppStorage;
import app.util.BitmapSaver;
import app.util.Logger;
import listener.OnActionListener;
import popup.DialogBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 贴纸编辑器：管理图贴/文字贴纸/涂鸦的增删改查
 */
public class StickerEditor {

    /**
     * Host activity; supplies the fragment manager, layout inflater and the start, end and
     * duration values passed to every TimeRangeDialog.
     */
    final BaseEditActivity activity;
    /**
     * Parent of every sticker view, and of the temporary drawing view while the draw popup is
     * open.
     */
    FrameLayout container;

    /**
     * Delete and clearSelection leave these three references in place; only a new selection
     * replaces one, so a non-null field does not by itself mean that item is in edit.
     */
    public StickerView currentSticker;
    public BubbleTextView currentBubble;
    public TextStickerView currentTextSticker;

    /**
     * Must be non-null when the constructor runs, because initSeekBar looks the alpha slider up
     * inside it; touch handlers show it when an item is touched.
     */
    VerticalSeekBarWrapper seekBarWrapper;
    private VerticalSeekBar alphaSeekBar;

    /**
     * Updated by the draw popup's colour picker, but only while a drawing view exists.
     */
    int brushColor = -54125;
    /**
     * Kept in step with the draw popup's width slider, which runs 1 to 60 and starts at 8, the
     * same as this starting value.
     */
    int brushWidth = 8;
    /**
     * Non-null only while a drawing session is open: created in showDrawPopup and set back to null
     * by the popup's dismiss listener.
     */
    public simpletuyaView drawView;
    public PopupWindowHelper drawPopup;

    /**
     * Mixed list of StickerView, TextStickerView and BubbleTextView items; the bring-to-top
     * handlers treat the last element as the top one.
     */
    ArrayList<Object> layers;
    /**
     * Created once by showImageSelectDialog and reused; replace handlers of stickers from
     * addStickerFromBitmap and loadImageFromUrl reopen it only after it exists.
     */
    private ImageSelectFragment imageSelectFragment;
    /**
     * Replaced by a new instance on every showNetworkImageDialog call.
     */
    private NetworkImageFragment networkImageFragment;

    /**
     * Passed by value to each new sticker view, so the setters below only affect items created
     * afterwards.
     */
    int canvasWidth, canvasHeight;

    /**
     * Receives every notifyTimeRange call; while null, range changes are not reported anywhere.
     */
    private TimeRangeListener timeChangeListener;
    /**
     * Used by the replace action of stickers made in loadImage; while null that action does
     * nothing.
     */
    PickerLauncher pickerLauncher;

    public void setTimeChangeListener(TimeRangeListener listener){
        this.timeChangeListener = listener;
    }

    public StickerEditor(BaseEditActivity activity, FrameLayout container,
                         VerticalSeekBarWrapper seekBarWrapper, int canvasWidth, int canvasHeight) {
        this.activity = activity;
        this.container = container;
        this.seekBarWrapper = seekBarWrapper;
        this.layers = new ArrayList<>();
        this.canvasWidth=canvasWidth;
        this.canvasHeight=canvasHeight;
        // Runs last because it needs seekBarWrapper already assigned.
        initSeekBar();
    }

    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public void setPickerLauncher(PickerLauncher pickerLauncher) {
        this.pickerLauncher = pickerLauncher;
    }

    /**
     * Only the first path is used and an empty list does nothing; the tagKey flag makes the image
     * from the koutuPopup step end as a new sticker through loadImage.
     */
    public void onLocalImagesChosen(ArrayList<String> stringArrayList){
        if(stringArrayList.size()>0) {
            showCutoutPopup(stringArrayList.get(0), ImageSelectFragment.tagKey);
        }
    }

    /**
     * Same route as onLocalImagesChosen but with nameKey, so loadImage replaces the bitmap of
     * currentSticker instead of adding a sticker.
     */
    public void onAltImagesChosen(ArrayList<String> stringArrayList){
        if(stringArrayList.size()>0) {
            showCutoutPopup(stringArrayList.get(0), ImageSelectFragment.nameKey);
        }
    }

    private void initSeekBar() {
        // If the wrapper's layout has no view with this id, no listener is attached and alpha can
        // never change.
        alphaSeekBar = (VerticalSeekBar) seekBarWrapper.findViewById(R.id.alpha_seek_bar);

        if (alphaSeekBar != null) {
            alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress goes straight into Paint alpha, which uses 0 to 255; only an image
                    // sticker or bubble that is in edit changes, and text stickers are not touched
                    // here.
                    if (currentSticker != null && currentSticker.isInEdit()) {
                        currentSticker.getBitmappaint().setAlpha(progress);
                        currentSticker.invalidate();
                    }
                    if (currentBubble != null && currentBubble.isInEdit()) {
                        currentBubble.getBitmappaint().setAlpha(progress);
                        currentBubble.invalidate();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }

    /**
     * Unmarks all three without changing which objects the current fields point to.
     */
    public void clearSelection() {
        if (currentSticker != null) currentSticker.setInEdit(false);
        if (currentBubble != null) currentBubble.setInEdit(false);
        if (currentTextSticker != null) currentTextSticker.setInEdit(false);
    }

    /**
     * Package-private so TextAddCallback can select a bubble it just created; unlike selectSticker
     * it reports no time range.
     */
    final void selectBubble(BubbleTextView bubble) {
        if (currentSticker != null) currentSticker.setInEdit(false);
        if (currentBubble != null) currentBubble.setInEdit(false);
        if (currentTextSticker != null) currentTextSticker.setInEdit(false);
        currentBubble = bubble;
        bubble.setInEdit(true);
    }

    /**
     * Also reports the sticker's saved range, so the listener sees the new item's range as soon as
     * it is added.
     */
    private void selectSticker(StickerView sticker) {
        if (currentSticker != null) currentSticker.setInEdit(false);
        if (currentBubble != null) currentBubble.setInEdit(false);
        if (currentTextSticker != null) currentTextSticker.setInEdit(false);
        currentSticker = sticker;
        sticker.setInEdit(true);
        notifyTimeRange(sticker.getSavestarttime_baoliu(), sticker.getSaveendtime_baoliu());
    }

    /**
     * Single exit for range reports, used by the selection, touch and range-dialog paths here and
     * in BubbleTextListener and TimeRangeCallback.
     */
    final void notifyTimeRange(float saveStart, float saveEnd){
        if (timeChangeListener != null){
            timeChangeListener.onTimeRangeChanged(saveStart, saveEnd);
        }
    }

    /**
     * Makes an image sticker from a bitmap already in memory, registers its gesture listener, adds
     * it to container and layers, and selects it.
     */
    private void addStickerFromBitmap(Bitmap bitmap) {
        StickerView sv = new StickerView(activity,  canvasWidth,  canvasHeight);
        sv.setBitmap(bitmap);
        sv.setImagepath("");
        sv.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClicked() {
                layers.remove(sv);
                container.removeView(sv);
            }

            @Override
            public void onReplace(StickerView stickerView) {
                // Reopens the shared image fragment with nameKey, so the chosen image goes through
                // applyBitmap or loadImageFromUrl into currentSticker instead of becoming a new
                // sticker.
                if (imageSelectFragment!=null)
                    imageSelectFragment.show(activity.getSupportFragmentManager(), ImageSelectFragment.nameKey);
            }

            @Override
            public void onTouched(StickerView stickerView) {
                if (currentBubble != null) currentBubble.setInEdit(false);
                if (currentTextSticker != null) currentTextSticker.setInEdit(false);
                // Used without a null check; selectSticker ran when this sticker was added, so
                // currentSticker is set by the time any sticker can be touched.
                currentSticker.setInEdit(false);
                currentSticker = stickerView;
                stickerView.setInEdit(true);
                // Touch shows the wrapper, while selecting a sticker on add does not.
                if (seekBarWrapper != null)
                    seekBarWrapper.setVisibility(View.VISIBLE);
                notifyTimeRange(stickerView.getSavestarttime_baoliu(), stickerView.getSaveendtime_baoliu());
            }

            @Override
            public void onTime(StickerView stickerView) {
                // The result stores both the shown range and the saved range on the sticker, then
                // reports the saved one.
                new TimeRangeDialog().show2(
                        activity,
                        activity.getEndTime(),
                        activity.getStartTime(),
                        activity.getDuration(),
                        stickerView.getSavestarttime_baoliu(),
                        stickerView.getSaveendtime_baoliu(),
                        new TimeRangeDialog.RangeSelectListener() {
                            @Override
                            public void onRangeSelected(float startTime, float endTime, float savestart, float savesend) {
                                stickerView.setStarttimeshow(startTime);
                                stickerView.setEndtimeshow(endTime);
                                stickerView.setSavestarttime_baoliu(savestart);
                                stickerView.setSaveendtime_baoliu(savesend);
                                notifyTimeRange(stickerView.getSavestarttime_baoliu(), stickerView.getSaveendtime_baoliu());
                            }
                        }
                );
            }

            @Override
            public void onTop(StickerView stickerView) {
                // No move when already last; otherwise remove then append, so [a, sv, b] becomes
                // [a, b, sv]; the container's child order is not changed here.
                int index=layers.indexOf(stickerView);
                if(index==layers.size()-1)
                    return;
                StickerView tmp=(StickerView)layers.remove(index);
                layers.add(layers.size(),tmp);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        // The view goes into the container before layers and before selection, so it is on screen
        // when it is marked in edit.
        container.addView(sv, params);
        layers.add(sv);
        selectSticker(sv);
    }

    /**
     * Removes any fragment under the tag, then adds a koutuPopup for the image in one transaction.
     * The bitmap it hands back is saved under the app cache path and that file path goes to
     * loadImage with the caller's flag, which decides between adding and replacing. If saving
     * throws IOException the trace is printed and nothing is loaded.
     */
    private void showCutoutPopup(String imagePath, String flag) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        Fragment prev = fm.findFragmentByTag(StringDecryptor.decrypt("",""));
        if (prev != null) {
            transaction.remove(prev);
        }

        // Lets the back button reverse this transaction.
        transaction.addToBackStack(null);

        koutuPopup koutu = koutuPopup.newInstance(imagePath, PermissionUtils.getCutoutOption(activity));
        koutu.setOutKoutuPopupSetBitmapListener(new koutuPopup.outKoutuPopupSetBitmapListener() {
            @Override
            public void setBitmapWinWh(Bitmap bitmap) {
                try {
                    // Folder and name parts come from decrypt calls; the current time in
                    // milliseconds makes each saved file name differ by when it was written.
                    String parent = AppStorage.getInstance().getCachePath()+StringDecryptor.decrypt("","")+ File.separator;
                    String fileName = StringDecryptor.decrypt("","")+System.currentTimeMillis()+StringDecryptor.decrypt("","");
                    String filePath = parent+fileName;
                    BitmapSaver.saveBitmapToPath(filePath,bitmap);
                    loadImage(flag,filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        transaction.add(koutu, StringDecryptor.decrypt("",""));
        // Allows the commit even after the activity has saved its state, at the cost of the change
        // not being kept if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Supplied by the host; launch receives a PathsCallback when a sticker made by loadImage asks
     * to replace its image.
     */
    public interface PickerLauncher {
        void launch(PathsCallback callback);
    }

    /**
     * 显示文字编辑对话框，支持编辑模式和新建模式
     */
    final void showTextEditDialog(myTextEdit existingTextBean, TextStickerView stickerToEdit) {
        // 创建等待框
        AlertDialog waitDialog = new AlertDialog.Builder(activity)
                .setMessage(StringDecryptor.decrypt("",""))
                .create();
        // Shown before the popup is built and closed only from isLoadingOver, so it stays up until
        // the popup reports that loading is done.
        waitDialog.show();
        boolean permissionEnabled = PermissionUtils.isPaidFeatureEnabled(activity);
        // Holds true when paid features are enabled and membership is not active; it goes to
        // textPopup unchanged.
        boolean isVip = permissionEnabled &&
                !ConfigStore.isMembershipActive(activity);
        //获取字体权限
        boolean isFont = PermissionUtils.hasPermission(activity, PermissionUtils.PermissionType.FONT);

        // isFont is read once here, while this callback rechecks the font permission each time
        // textPopup asks.
        vipmainInterface fontvi=new vipmainInterface() {
            @Override
            public boolean getfontvip() {
                return PermissionUtils.hasPermission(activity, PermissionUtils.PermissionType.FONT);
            }
        };

        // 创建文本编辑弹窗
        textPopup textEditPopup = new textPopup(
                activity,
                existingTextBean,
                isVip,
                isFont,
                fontvi,
                new textPopup.TextPopupDissListener() {
                    // 添加文字贴纸
                    @Override
                    public void onAddSticker(textPopup popup) {
                        myTextEdit newTextBean = popup.getMmyTextEdit();

                        // 创建新的文字贴纸
                        TextStickerView newSticker = new TextStickerView(
                                activity,
                                baseView.ViewType.view_text,
                                canvasWidth,
                                canvasHeight
                        );
                        // In edit mode the old sticker is not changed in place: when both
                        // getAgainTextEdit and stickerToEdit are non-null, the new sticker copies
                        // all four time values and the old one is removed from layers and
                        // container; otherwise the text is added as a new sticker.
                        newSticker.setBitmap(newTextBean);

                        // 编辑模式处理：移除旧贴纸，复用时间范围
                        if (popup.getAgainTextEdit() != null && stickerToEdit != null) {
                            // 通知时间变化
                            notifyTimeRange(
                                    stickerToEdit.getSavestarttime_baoliu(),
                                    stickerToEdit.getSaveendtime_baoliu()
                            );
                            // 复用原时间范围
                            newSticker.setStarttimeshow(stickerToEdit.getStarttimeshow());
                            newSticker.setEndtimeshow(stickerToEdit.getEndtimeshow());
                            newSticker.setSavestarttime_baoliu(stickerToEdit.getSavestarttime_baoliu());
                            newSticker.setSaveendtime_baoliu(stickerToEdit.getSaveendtime_baoliu());
                            // 移除旧贴纸
                            layers.remove(stickerToEdit);
                            container.removeView(stickerToEdit);
                        }

                        // 设置贴纸编辑监听
                        newSticker.setTextEditListener(new TextStickerView.TextEditListener() {
                            @Override
                            public void onDelete(TextStickerView textSticker) {
                                layers.remove(textSticker);
                                container.removeView(textSticker);
                            }

                            @Override
                            public void onEditText(TextStickerView textSticker) {
                                // Reopens this same dialog in edit mode for the sticker, which
                                // ends with that sticker replaced by a new one.
                                showTextEditDialog(textSticker.getMytextedit(), textSticker);
                            }

                            @Override
                            public void onTime(TextStickerView textSticker) {
                                // Same pattern as image stickers: shown and saved ranges are both
                                // stored, then the saved one is reported.
                                new TimeRangeDialog().show2(
                                        activity,
                                        activity.getEndTime(),
                                        activity.getStartTime(),
                                        activity.getDuration(),
                                        textSticker.getSavestarttime_baoliu(),
                                        textSticker.getSaveendtime_baoliu(),
                                        new TimeRangeDialog.RangeSelectListener() {
                                            @Override
                                            public void onRangeSelected(float startTime, float endTime, float savestart, float saveend) {
                                                textSticker.setStarttimeshow(startTime);
                                                textSticker.setEndtimeshow(endTime);
                                                textSticker.setSavestarttime_baoliu(savestart);
                                                textSticker.setSaveendtime_baoliu(saveend);
                                                notifyTimeRange(
                                                        textSticker.getSavestarttime_baoliu(),
                                                        textSticker.getSaveendtime_baoliu()
                                                );
                                            }
                                        }
                                );
                            }

                            @Override
                            public void onTop(TextStickerView textSticker) {
                                int currentIndex = layers.indexOf(textSticker);
                                // Already last means nothing to move; otherwise the sticker is
                                // taken out and appended at the end.
                                if (currentIndex == layers.size() - 1) return;

                                TextStickerView top = (TextStickerView) layers.remove(currentIndex);
                                layers.add(layers.size(), top);
                            }

                            @Override
                            public void onTouch(TextStickerView textSticker) {
                                if (currentSticker != null) currentSticker.setInEdit(false);
                                if (currentBubble != null) currentBubble.setInEdit(false);
                                // Used without a null check; selectTextSticker set
                                // currentTextSticker when this sticker was added.
                                currentTextSticker.setInEdit(false);

                                currentTextSticker = textSticker;
                                textSticker.setInEdit(true);

                                if (seekBarWrapper != null)
                                    seekBarWrapper.setVisibility(View.VISIBLE);
                                notifyTimeRange(
                                        textSticker.getSavestarttime_baoliu(),
                                        textSticker.getSaveendtime_baoliu()
                                );
                            }
                        });

                        // 添加到画布
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        // The new sticker is appended, so a replacement moves to the end of layers
                        // rather than keeping the old sticker's place.
                        container.addView(newSticker, params);
                        layers.add(newSticker);
                        selectTextSticker(newSticker);
                    }

                    @Override
                    public void onRemoveLayout(textPopup popup) {
                    }

                    @Override
                    public void isLoadingOver() {
                        // 隐藏等待框
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }

                    @Override
                    public void showadv() {
                        // 展示广告
                        Logger.logDebug(StringDecryptor.decrypt("",""));
                        // The loading popup cannot be closed by an outside touch; PopupHelper's
                        // callback unregisters itself first, then dismisses the popup if it is
                        // still showing.
                        BasePopupView pop = new DialogBuilder.PopupBuilder(activity)
                                .asLoading(activity.getString(R.string.rewarded_ad_failed));
                        pop.popupInfo.isDismissOnTouchOutside = false;
                        PopupHelper popupHelper = new PopupHelper(activity);
                        popupHelper.setCallback(new OnActionListener() {
                            @Override
                            public void onAction() {
                                popupHelper.setCallback(null);
                                if (pop != null && pop.isShow()) {
                                    pop.dismiss();
                                }
                            }
                        });
                        popupHelper.showPopup(pop);
                    }

                    @Override
                    public void showvip() {
                        // 展示大会员弹窗
                        final androidx.appcompat.app.AlertDialog vipDialog = new androidx.appcompat.app.AlertDialog.Builder(activity).create();
                        // setContentView comes after show() because AlertDialog installs its own
                        // layout when first shown, which would replace content set earlier; the
                        // buttons are looked up after that.
                        vipDialog.show();
                        vipDialog.setCancelable(true);
                        vipDialog.setContentView(R.layout.popup_vip_member);
                        TextView cancel = vipDialog.findViewById(R.id.cancel);
                        TextView open = vipDialog.findViewById(R.id.open);

                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vipDialog.dismiss();
                            }
                        });

                        open.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, WechatActivity.class);
                                activity.startActivity(intent);
                                vipDialog.dismiss();
                            }
                        });
                    }
                }
        );

        // 显示弹窗
        BarPopWindow.getXPopupWindow(
                activity,
                textEditPopup,
                true
        );
    }

    /**
     * tagKey equal to ImageSelectFragment.tagKey adds a new sticker; any other key, such as
     * nameKey, replaces the bitmap of currentSticker, which must already be set.
     */
    private void applyBitmap(String tagKey,Bitmap bitmap) {
        if (tagKey.equals(ImageSelectFragment.tagKey)){
            addStickerFromBitmap(bitmap);
        }
        else{
            currentSticker.setBitmap(bitmap);
        }
    }
    /**
     * Same split as applyBitmap, but Glide loads the bitmap asynchronously and the work happens in
     * onResourceReady, so a failed load adds or changes nothing. The new-sticker branch sets up
     * the same listener as addStickerFromBitmap but leaves the image path unset.
     */
    private void loadImageFromUrl(String tagKey,String url) {
        if (tagKey.equals(ImageSelectFragment.tagKey)){
            // CustomTarget with no size arguments asks Glide for the image at its original size.
            Glide.with(activity).asBitmap().load(url).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(Drawable drawable) {
                }

                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    StickerView sv = new StickerView(activity,  canvasWidth,  canvasHeight);
                    sv.setBitmap(bitmap);
                    sv.setOperationListener(new StickerView.OperationListener() {
                        @Override
                        public void onDeleteClicked() {
                            layers.remove(sv);
                            container.removeView(sv);
                        }

                        @Override
                        public void onReplace(StickerView stickerView) {
                            if (imageSelectFragment!=null)
                                imageSelectFragment.show(activity.getSupportFragmentManager(), ImageSelectFragment.nameKey);
                        }

                        @Override
                        public void onTouched(StickerView stickerView) {
                            if (currentBubble != null) currentBubble.setInEdit(false);
                            if (currentTextSticker != null) currentTextSticker.setInEdit(false);
                            currentSticker.setInEdit(false);
                            currentSticker = stickerView;
                            stickerView.setInEdit(true);
                            if (seekBarWrapper != null)
                                seekBarWrapper.setVisibility(View.VISIBLE);
                            notifyTimeRange(stickerView.getSavestarttime_baoliu(), stickerView.getSaveendtime_baoliu());
                        }

                        @Override
                        public void onTime(StickerView stickerView) {
                            Logger.logDebug(StringDecryptor.decrypt("",""));
                            new TimeRangeDialog().show2(
                                    activity,
                                    activity.getEndTime(),
                                    activity.getStartTime(),
                                    activity.getDuration(),
                                    stickerView.getSavestarttime_baoliu(),
                                    stickerView.getSaveendtime_baoliu(),
                                    new TimeRangeDialog.RangeSelectListener() {
                                        @Override
                                        public void onRangeSelected(float startTime, float endTime, float savestart, float savesend) {
                                            stickerView.setStarttimeshow(startTime);
                                            stickerView.setEndtimeshow(endTime);
                                            stickerView.setSavestarttime_baoliu(savestart);
                                            stickerView.setSaveendtime_baoliu(savesend);
                                            notifyTimeRange(stickerView.getSavestarttime_baoliu(), stickerView.getSaveendtime_baoliu());
                                        }
                                    }
                            );
                        }

                        @Override
                        public void onTop(StickerView stickerView) {
                            int index=layers.indexOf(stickerView);
                            if(index==layers.size()-1)
                                return;
                            StickerView tmp=(StickerView)layers.remove(index);
                            layers.add(layers.size(),tmp);
                        }
                    });
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT
                    );
                    container.addView(sv, params);
                    layers.add(sv);
                    selectSticker(sv);
                }
            });
        }else{
            Glide.with(activity).asBitmap().load(url).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(Drawable drawable) {
                }

                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    // The bitmap goes into whichever sticker is current when loading finishes, not
                    // when the request started.
                    currentSticker.setBitmap(bitmap);
                }
            });
        }
    }


    /**
     * Unlike selectSticker it reports no time range and leaves the seek bar wrapper as it is.
     */
    private void selectTextSticker(TextStickerView textSticker) {
        if (currentSticker != null) currentSticker.setInEdit(false);
        if (currentBubble != null) currentBubble.setInEdit(false);
        if (currentTextSticker != null) currentTextSticker.setInEdit(false);
        currentTextSticker = textSticker;
        textSticker.setInEdit(true);
    }

    /**
     * Shows a new NetworkImageFragment whose chosen URL goes to loadImage with a decrypted key;
     * whether that adds a sticker or replaces the current bitmap depends on whether the key equals
     * ImageSelectFragment.tagKey.
     */
    public void showNetworkImageDialog() {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // Any fragment under this tag is removed in the transaction built here.
        Fragment prev = fm.findFragmentByTag(StringDecryptor.decrypt("",""));
        if (prev != null) {
            Logger.logDebug(StringDecryptor.decrypt("",""));
            transaction.remove(prev);
        }

        transaction.addToBackStack(null);

        networkImageFragment = NetworkImageFragment.newInstance();
        networkImageFragment.setListener(new NetworkImageFragment.OnImageSelectedListener() {
            @Override
            public void onImageSelected(String url) {
                // Dismisses only while the fragment is still attached, then loads whatever URL was
                // chosen.
                if (networkImageFragment != null && networkImageFragment.isAdded()) {
                    networkImageFragment.dismiss();
                }
                loadImage(StringDecryptor.decrypt("",""), url);
            }
        });
        networkImageFragment.show(activity.getSupportFragmentManager(), StringDecryptor.decrypt("",""));
    }

    /**
     * Builds the fragment and its listener once; later calls show the same instance. Each listener
     * method dismisses the fragment first, then routes by the tagKey it reports: bitmaps go to
     * applyBitmap and image beans load their url through loadImageFromUrl.
     */
    public void showImageSelectDialog() {
        if (imageSelectFragment == null) {
            imageSelectFragment = ImageSelectFragment.newInstance();
            imageSelectFragment.setListener(new ImageSelectFragment.ImageSelectListener() {
                @Override
                public void onImageSelected(Bitmap bitmap,String tagKey) {
                    imageSelectFragment.dismiss();
                    applyBitmap(tagKey,bitmap);

                }
                @Override
                public void onImageBeanSelected(imagebean imageBean,String tagKey) {
                    imageSelectFragment.dismiss();
                    loadImageFromUrl(tagKey,imageBean.url);
                }
            });
            imageSelectFragment.show(activity.getSupportFragmentManager(), ImageSelectFragment.tagKey);
        } else {
            imageSelectFragment.show(activity.getSupportFragmentManager(), ImageSelectFragment.tagKey);
        }
    }

    /**
     * Loads a file path from the koutuPopup step or a network URL. Stickers added here differ from
     * the other image stickers in their replace action: it calls pickerLauncher, whose paths go
     * through onAltImagesChosen and the koutuPopup step back into loadImage with nameKey, which
     * swaps currentSticker's bitmap.
     */
    @SuppressLint("CheckResult")
    public void loadImage(String tagKey, String path) {
        if (tagKey.equals(ImageSelectFragment.tagKey)){
            Glide.with(activity).asBitmap().load(path).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(Drawable drawable) {
                }

                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    Logger.logDebug(StringDecryptor.decrypt("",""));
                    StickerView sv = new StickerView(activity,  canvasWidth,  canvasHeight);
                    sv.setBitmap(bitmap);
                    sv.setOperationListener(new StickerView.OperationListener() {
                        @Override
                        public void onDeleteClicked() {
                            layers.remove(sv);
                            container.removeView(sv);
                        }

                        @Override
                        public void onReplace(StickerView stickerView) {
                            // With no pickerLauncher set, replace does nothing for these stickers.
                            if (pickerLauncher != null) {
                                PathsCallback pathsCallback = new PathsCallback() {
                                    @Override
                                    public void onPathsSelected(ArrayList<String> paths) {
                                        StickerEditor.this.onAltImagesChosen(paths);
                                    }
                                };
                                pickerLauncher.launch(pathsCallback);
                            }
                        }

                        @Override
                        public void onTouched(StickerView stickerView) {
                            if (currentBubble != null) currentBubble.setInEdit(false);
                            if (currentTextSticker != null) currentTextSticker.setInEdit(false);
                            currentSticker.setInEdit(false);
                            currentSticker = stickerView;
                            stickerView.setInEdit(true);
                            if (seekBarWrapper != null)
                                seekBarWrapper.setVisibility(View.VISIBLE);
                            notifyTimeRange(stickerView.getSavestarttime_baoliu(), stickerView.getSaveendtime_baoliu());
                        }

                        @Override
                        public void onTime(StickerView stickerView) {
                            new TimeRangeDialog().show2(
                                    activity,
                                    activity.getEndTime(),
                                    activity.getStartTime(),
                                    activity.getDuration(),
                                    stickerView.getSavestarttime_baoliu(),
                                    stickerView.getSaveendtime_baoliu(),
                                    new TimeRangeDialog.RangeSelectListener() {
                                        @Override
                                        public void onRangeSelected(float startTime, float endTime, float savestart, float savesend) {
                                            stickerView.setStarttimeshow(startTime);
                                            stickerView.setEndtimeshow(endTime);
                                            stickerView.setSavestarttime_baoliu(savestart);
                                            stickerView.setSaveendtime_baoliu(savesend);
                                            notifyTimeRange(stickerView.getSavestarttime_baoliu(), stickerView.getSaveendtime_baoliu());
                                        }
                                    }
                            );
                        }

                        @Override
                        public void onTop(StickerView stickerView) {
                            int index=layers.indexOf(stickerView);
                            if(index==layers.size()-1)
                                return;
                            StickerView tmp=(StickerView)layers.remove(index);
                            layers.add(layers.size(),tmp);
                        }
                    });
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT
                    );
                    container.addView(sv, params);
                    layers.add(sv);
                    selectSticker(sv);
                }
            });
        }else{
            Glide.with(activity).asBitmap().load(path).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(Drawable drawable) {
                }

                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    Logger.logDebug(StringDecryptor.decrypt("",""));
                    // Like loadImageFromUrl, the bitmap lands on whichever sticker is current when
                    // loading completes.
                    currentSticker.setBitmap(bitmap);
                }
            });
        }
    }

    /**
     * Opens a freehand drawing session: a new simpletuyaView over the whole container and a bottom
     * popup with confirm, undo, redo, close, colour and width controls. Confirm turns a non-null
     * drawing bitmap into an image sticker placed with the drawn area's rect. Any dismiss clears
     * both stroke stacks, removes the drawing view and sets drawView to null.
     */
    public void showDrawPopup(int screenWidth) {
        // Dismissing a popup left open runs its dismiss listener, which removes the previous
        // drawing view before a new one takes its place.
        if (drawPopup!=null&&drawPopup.getPopupWindow().isShowing()){
            drawPopup.getPopupWindow().dismiss();
        }
        final View popupView = activity.getLayoutInflater().inflate(R.layout.pop_window, null);

        drawView = new simpletuyaView(activity,null);
        drawView.enableDrawing();

        // With focusable and outside-touchable off, touches outside the popup reach the container
        // and the drawing view in it.
        drawPopup = new PopupWindowHelper.Builder(activity)
                .setContentView(popupView)
                .setSize(screenWidth, 0)
                .setTouchable(true)
                .setOutsideTouchable(false)
                .setFocusable(false)
                .setDimBackground(false)
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // The guard keeps a repeated dismiss from touching a drawing view that has
                        // already been removed and set to null.
                        if (drawView != null) {
                            drawView.disableDrawing();
                            drawView.strokes.clear();
                            drawView.redoStack.clear();
                            if (container!=null) {
                                container.removeView(drawView);
                            }
                            drawView = null;
                        }
                    }
                })
                .create();

        // The view with id revoke serves as the confirm button.
        View confirmButton = popupView.findViewById(R.id.revoke);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawPopup!=null){
                    Bitmap btp=null;
                    if (drawView!=null){
                        // If no bitmap comes back, the else branch just closes the popup and no
                        // sticker is added.
                        btp=drawView.getViewBitmap2();
                    }
                    if (drawView!=null&&btp!=null){
                        StickerView sv = new StickerView(activity,  canvasWidth,  canvasHeight);
                        sv.setBitmapWithRect(btp,drawView.getViewBitmapRectF());
                        sv.setImagepath("");
                        sv.setOperationListener(new StickerView.OperationListener() {
                            @Override
                            public void onDeleteClicked() {
                                layers.remove(sv);
                                container.removeView(sv);
                            }

                            // Drawn stickers have no replace action.
                            @Override
                            public void onReplace(StickerView stickerView) {

                            }

                            @Override
                            public void onTouched(StickerView stickerView) {
                                if (currentBubble != null) currentBubble.setInEdit(false);
                                if (currentTextSticker != null) currentTextSticker.setInEdit(false);
                                currentSticker.setInEdit(false);
                                currentSticker = stickerView;
                                stickerView.setInEdit(true);
                                if (seekBarWrapper != null)
                                    seekBarWrapper.setVisibility(View.VISIBLE);
                                notifyTimeRange(stickerView.getSavestarttime_baoliu(), stickerView.getSaveendtime_baoliu());
                            }

                            @Override
                            public void onTime(StickerView stickerView) {
                                new TimeRangeDialog().show2(activity,
                                        activity.getEndTime(),
                                        activity.getStartTime(),
                                        activity.getDuration(),
                                        stickerView.getSavestarttime_baoliu(),
                                        stickerView.getSaveendtime_baoliu(),
                                        new TimeRangeDialog.RangeSelectListener() {
                                            @Override
                                            public void onRangeSelected(float startTime, float endTime, float savestart, float saveend) {
                                                stickerView.setStarttimeshow(startTime);
                                                stickerView.setEndtimeshow(endTime);
                                                stickerView.setSavestarttime_baoliu(savestart);
                                                stickerView.setSaveendtime_baoliu(saveend);
                                                notifyTimeRange(stickerView.getSavestarttime_baoliu(), stickerView.getSaveendtime_baoliu());
                                            }
                                        });
                            }

                            @Override
                            public void onTop(StickerView stickerView) {
                                int index=layers.indexOf(stickerView);
                                if(index==layers.size()-1)
                                    return;
                                StickerView tmp=(StickerView)layers.remove(index);
                                layers.add(layers.size(),tmp);
                            }
                        });
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        container.addView(sv, params);
                        layers.add(sv);
                        selectSticker(sv);
                        // Dismiss runs the listener above, which discards the drawing view now
                        // that its content lives in the new sticker.
                        drawPopup.dismiss();
                    }else{
                        if (drawPopup.getPopupWindow().isShowing()){
                            drawPopup.dismiss();
                        }
                    }

                }
            }
        });
        View undoButton = popupView.findViewById(R.id.undo);
        View redoButton = popupView.findViewById(R.id.redo);
        // Initial button state follows the new view's stack sizes.
        if (drawView.strokes.size()>0){
            undoButton.setEnabled(true);
        }else{
            undoButton.setEnabled(false);
        }
        if (drawView.redoStack.size()>0){
            redoButton.setEnabled(true);
        }else{
            redoButton.setEnabled(false);
        }
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo moves the newest stroke onto redoStack and redraws; for example strokes
                // [s1, s2] with an empty redoStack become [s1] and [s2], redo turns on, and undo
                // turns off once strokes is empty.
                if (drawView.strokes.size()>0){
                    com.calvenia.gifmake.cls.guide.simpletuyaView.PathStroke stroke = drawView.strokes.pop();
                    if (stroke!=null){
                        drawView.redoStack.push(stroke);
                    }
                    if (drawView.strokes.isEmpty()){
                        undoButton.setEnabled(false);
                    }
                    redoButton.setEnabled(true);
                    drawView.invalidate();
                }
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of undo: the newest redo stroke goes back onto strokes, redo turns off
                // when its stack empties, and undo turns on.
                if (drawView.redoStack.size()>0){
                    com.calvenia.gifmake.cls.guide.simpletuyaView.PathStroke stroke = drawView.redoStack.pop();
                    if (stroke!=null){
                        drawView.strokes.push(stroke);
                    }
                    if (drawView.redoStack.isEmpty()){
                        redoButton.setEnabled(false);
                    }
                    undoButton.setEnabled(true);
                    drawView.invalidate();
                }
            }
        });
        drawView.setUndoRedoListener(new com.calvenia.gifmake.cls.guide.simpletuyaView.UndoRedoListener(){
            @Override
            public void onPathsChanged() {
                // When the view reports its paths changed, the old redo history is dropped, so
                // redo is turned off and undo on.
                drawView.redoStack.clear();
                redoButton.setEnabled(false);
                undoButton.setEnabled(true);
            }
        });
        View cancel = popupView.findViewById(R.id.close);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭弹窗
                drawPopup.dismiss();
            }
        });

        // Starts with the first material colour; a picked colour changes both the brush and
        // brushColor only while drawView exists.
        new ColorPickerInActivitySmall(activity, popupView, new ColorPickerInActivitySmall.ColorSelectclick() {
            @Override
            public void ColorOnclick(int color) {
                if (drawView!=null){
                    drawView.setBrush(color,null);
                    brushColor=color;
                }
            }
        }, ColorPickerInActivitySmall.MATERIAL_COLORS[0]);
        BubbleSeekBar bubbleSeekBar = popupView.findViewById(R.id.drawBarWidth);
        // Range 1 to 60 in 60 sections, so each step is one width unit; progress starts at 8.
        bubbleSeekBar.getConfigBuilder()
                .min(1)
                .max(60)
                .sectionCount(60)
                .trackColor(ContextCompat.getColor(activity, com.just.agentweb.R.color.white))
                .secondTrackColor(ContextCompat.getColor(activity, com.lcl.bubbleseekbar.R.color.orangeColor))
                .showSectionText()
                .showThumbText()
                .build();
        bubbleSeekBar.setProgress(8);
        bubbleSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                if (drawView!=null){
                    drawView.setBrush(null,progress);
                }
                // Set even when no drawing view exists, unlike brushColor.
                brushWidth=progress;
            }
        });

        // The drawing view is added after every sticker, so as the container's last child it is
        // drawn above all of them.
        drawPopup.showAtLocation(container, Gravity.BOTTOM, 0, 0);
        container.addView(drawView,new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));

    }

    /**
     * Returns the live list itself, so callers see and can change the editor's layer order
     * directly.
     */
    public ArrayList<Object> getLayers() {return layers;}

    /**
     * Lists text modes from a string array; TextOptionClickListener opens the font text popup for
     * item 0 and the bubble text popup for any other item.
     */
    public void showColorTextDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(com.lannetro.fonttext.R.string.textselect));
        builder.setIcon(R.mipmap.ic_launcher);
        String[] GROUP_ITEM_TEXT = activity.getResources().getStringArray(com.lannetro.fonttext.R.array.colortextselect);
        builder.setItems(GROUP_ITEM_TEXT, new TextOptionClickListener(this));
        builder.create().show();
    }
}

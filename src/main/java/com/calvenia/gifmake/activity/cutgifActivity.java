/*
 * Lets the user frame a crop rectangle on a GIF in a uCrop view, then crops every frame with
 * FFmpeg and saves the result to Pictures. onCreate builds the toolbar, initViews wires the crop
 * view, tabs, ratio list and scale wheel, and loadSource puts the intent's Uri into the crop view.
 * The save button first passes a free-quota check, then cropAndSaveImage asks for confirmation and
 * runs the job on a background thread. That thread talks to the UI only through messageHandler:
 * what 0 opens the progress popup, 1 updates it, and 2 closes it and shows the result. The
 * cancelled flag and the ffmpegKit field are shared by the worker thread, the handler and the
 * back-key dialog that can stop FFmpeg.
 */
package com.calvenia.gifmake.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import codepig.ffmpegcldemo.FFmpegKit;

import com.lannetro.fonttext.BarPopWindow;
import com.calvenia.gifmake.common.BannerHelper;
import com.calvenia.gifmake.common.DownloadProgressPopup;
import com.calvenia.gifmake.dialog.ExitDialogHelper;
import com.calvenia.gifmake.dialog.changesizeValuePopup;
import com.calvenia.gifmake.dialog.showGifimagePopupwin;
import com.calvenia.gifmake.toolapi34.IntentUriHelper;
import com.calvenia.gifmake.toolapi34.MediaFileUtils;
import com.calvenia.gifmake.toolapi34.MediaSaver;
import com.calvenia.gifmake.zzfree.FreeQuotaChecker;
import com.just.agentweb.R;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.yalantis.ucrop.UCropDevelopConfig;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

import app.util.AppStorage;
import app.util.Logger;
import app.util.PrefsHelper;

import app.export.StoragePaths;

import app.strings.StringDecryptor;

import app.callbacks.ConfirmListener;

import popup.DialogBuilder;

import com.lxj.xpopup.enums.PopupAnimation;

import pl.droidsonroids.gif.GifDrawable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * GIF 裁剪活动。
 * <p>
 * 该页面提供裁剪比例选择与缩放，支持自定义比例持久化，
 * 并通过 FFmpeg 裁剪生成 GIF，同时显示处理进度。
 */
public class cutgifActivity extends AppCompatActivity {
    /**
     * Indexed by setAllowedGestures: slot 0 is used for the scale tab and slot 1 for the crop tab.
     * A value of 1 or 3 turns scaling on, so with these values both tabs allow scaling.
     */
    private int[] gestureModes = {1, 3};
    private UCropView cropView;
    private GestureCropImageView cropImageView;
    private OverlayView overlayView;
    /**
     * Set to this in onCreate and used as the Context inside the anonymous listeners and the
     * handler.
     */
    cutgifActivity hostActivity;
    private ViewGroup cropTab, scaleTab, cropPanel, scalePanel;
    RecyclerView ratioList;
    danducutbiliAdapter ratioAdapter;
    /**
     * ratioLabels and ratioValues are parallel lists: index i holds a label and its width/height
     * ratio. Entries below customRatioStart are presets, and at most one user-defined entry
     * follows them.
     */
    ArrayList<String> ratioLabels = new ArrayList<>();
    ArrayList<Float> ratioValues = new ArrayList<>();
    Uri sourceUri;
    String currentRatio;
    /**
     * Size of the lists once the presets are added, which is the index of the single custom entry.
     */
    int customRatioStart = 0;
    ViewGroup toolContainer;
    private TextView scaleText;
    ConfirmPopupView confirmPopup;
    FFmpegKit ffmpegKit;
    /**
     * Set to false when each job starts and to true by the back-key dialog. The worker reads it
     * after FFmpeg returns, and the handler reads it when the job ends.
     */
    protected boolean cancelled = false;
    BasePopupView resultPopup;
    private Transition tabTransition;

    /**
     * 视图初始化，配置裁剪组件、比例列表及相关 Tab。
     */
    private void initViews() {
        // cropImageView and overlayView must be fetched before setupRatioList runs, because
        // applyCropRatio uses both of them.
        cropView = findViewById(R.id.ucrop);
        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();
        overlayView.setFreestyleCropEnabled(false);
        overlayView.setCanFreeAspectratio(true);
        cropImageView.setTransformImageListener(cropListener);
        findViewById(R.id.ucrop_frame).setBackgroundColor(ContextCompat.getColor(this, R.color.ucrop_color_crop_background));
        // container1 is only a step on the way: the field ends up holding the nested
        // bottom_of_linlay view, and the tab layout is inflated into it. The tab and panel lookups
        // below only work after this inflate.
        toolContainer = findViewById(R.id.container1);
        toolContainer = toolContainer.findViewById(R.id.bottom_of_linlay);
        toolContainer.setVisibility(View.VISIBLE);
        LayoutInflater.from(this).inflate(R.layout.activity_danducut_tabbilayout, toolContainer, true);
        tabTransition = new AutoTransition();
        // The short 50 ms transition is used by changeSelectedTab when tab labels appear or
        // disappear.
        tabTransition.setDuration(50);
        cropTab = findViewById(R.id.state_aspect_ratio);
        cropTab.setOnClickListener(tabClickListener);
        scaleTab = findViewById(R.id.state_scale);
        scaleTab.setOnClickListener(tabClickListener);
        cropPanel = findViewById(R.id.layout_aspect_ratio);
        scalePanel = findViewById(R.id.layout_scale_wheel);
        // setupRatioList ends with applyCropRatio, so the crop views must already be set.
        setupRatioList();
        setupScaleWidget();
    }

    /**
     * 根据 Tab 配置允许的手势操作类型。
     *
     * @param tabIndex 0 表示缩放 Tab，其他值表示裁剪 Tab。
     */
    private void setAllowedGestures(int tabIndex) {
        // Rotation is always off here. An index other than 0 or 1 would throw
        // ArrayIndexOutOfBoundsException.
        cropImageView.setScaleEnabled(gestureModes[tabIndex] == 3
                || gestureModes[tabIndex] == 1);
        cropImageView.setRotateEnabled(false);
        cropImageView.setGestureEnabled(true);
    }

    /**
     * Tab 点击事件处理，仅在未选中时切换当前模式。
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the tab that is already selected does nothing, so the transition and gesture
            // setup do not run again.
            if (!v.isSelected()) {
                setWidgetState(v.getId());
            }
        }
    };

    /**
     * 初始化视图与数据，读取来源图片并设置默认状态。
     *
     * @param savedInstanceState 保留的页面状态
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = this;
        setContentView(R.layout.activity_danducutbili);
        // Starts on the free-ratio label so the first list item is highlighted and the overlay
        // starts in free mode.
        currentRatio = hostActivity.getString(R.string.ratio_free_ratio_scale);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.main_toolset));
        toolbar.setTitleTextColor(ContextCompat.getColor(hostActivity, R.color.white));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.imageshareactivity_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cropAndSaveImage runs only from onFinished, so the crop starts only after the
                // quota checker calls back.
                FreeQuotaChecker.checkFreeAccess(hostActivity, new FreeQuotaChecker.OnFreeCheckCallback() {
                    @Override
                    public void onFinished() {
                        cropAndSaveImage();
                    }
                });
            }
        });
        // initViews must run before loadSource, because loadSource ends in setInitialState, which
        // reads cropTab and the panels.
        initViews();
        loadSource(IntentUriHelper.getIntentUri(this));

    }

    /**
     * 裁剪比例列表适配器，点击比例项时更新裁剪比例并刷新列表。
     */
    public class danducutbiliAdapter extends RecyclerView.Adapter<danducutbiliAdapter.ViewHolder> {

        private LayoutInflater inflater;

        public danducutbiliAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // A row is highlighted by comparing its label with currentRatio, so the highlight
            // follows the label text rather than the position. Background level 1 marks the
            // selected row and level 0 the others.
            holder.titleText.setText(ratioLabels.get(position));
            if (currentRatio.equals(ratioLabels.get(position))) {
                holder.indicatorView.getBackground().setLevel(1);
            } else {
                holder.indicatorView.getBackground().setLevel(0);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After the ratio is applied, every row is rebound so the old highlight is
                    // cleared and the new one is drawn.
                    applyCropRatio(ratioLabels.get(position), ratioValues.get(position));
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.ratio_item_view, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return ratioLabels.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView titleText;
            LinearLayout indicatorView;

            public ViewHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.aspect_ratio_title);
                indicatorView = itemView.findViewById(R.id.container);
            }
        }
    }


    /**
     * 初始化裁剪比例列表，整合预设比例与用户自定义比例。
     */
    @SuppressLint("NotifyDataSetChanged")
    private void setupRatioList() {
        ratioList = findViewById(R.id.ratio_list);
        ratioList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        ratioList.setLayoutManager(layoutManager);
        // The label list is the free-ratio label plus two pieces from StringDecryptor, split on
        // another decrypted separator. Element 0 is therefore always the free label.
        String ratiostr = hostActivity.getString(R.string.ratio_free_ratio_scale);
        ratiostr = ratiostr + StringDecryptor.decrypt("", "")
                + StringDecryptor.decrypt("", "");
        String[] settings = ratiostr.split(StringDecryptor.decrypt("", ""));
        Float[] ratios = new Float[settings.length];
        // The first two entries get ratio 0. Every later entry is split into two numbers and
        // stored as first/second; for example, a pair 4 and 3 gives 1.3333. A token that is not a
        // number throws NumberFormatException out of onCreate.
        ratios[0] = (float) 0;
        ratios[1] = (float) 0;
        for (int i = 2; i < settings.length; i++) {
            String[] tokens = settings[i].split(StringDecryptor.decrypt("", ""));
            ratios[i] = Float.parseFloat(tokens[0]) / Float.parseFloat(tokens[1]);
        }
        Collections.addAll(ratioLabels, settings);
        Collections.addAll(ratioValues, ratios);
        // Recorded before any saved custom ratio is appended, so it marks where the custom slot
        // begins.
        customRatioStart = ratioLabels.size();
        try {
            // A saved custom ratio is restored only if its label is non-empty and its value is
            // above 0. Any exception while reading preferences is swallowed, and the list keeps
            // only the presets.
            String userRaidoStr = PrefsHelper.getString(hostActivity, StringDecryptor.decrypt("", ""), "");
            float userRatioValue = PrefsHelper.getFloat(hostActivity, StringDecryptor.decrypt("", ""), 0);
            if (!userRaidoStr.equals("") && userRatioValue > 0) {
                ratioLabels.add(userRaidoStr);
                ratioValues.add(userRatioValue);
            }
        } catch (Exception e) {

        }
        ratioAdapter = new danducutbiliAdapter(hostActivity);
        ratioList.setAdapter(ratioAdapter);
        // Opens in free mode with target ratio 0 and paints the initial highlight.
        applyCropRatio(currentRatio, 0);

        findViewById(R.id.imageshareactivity_ratio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changesizeValuePopup mPopwin = new changesizeValuePopup(hostActivity, new com.calvenia.gifmake.dialog.changesizeValuePopup.SizeChangeCallback() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onSizeChanged(int width, int height) {
                        // The label is width, a decrypted separator, then height. The ratio is
                        // float division, so 1200 and 800 give 1.5, and a zero height gives
                        // Infinity instead of throwing.
                        String strin = width + StringDecryptor.decrypt("", "") + height;
                        float value = (float) width / (float) height;
                        // If there is no custom entry yet, one is appended. Otherwise the last
                        // slot is overwritten, so the list never holds more than one custom ratio.
                        if (ratioLabels.size() == customRatioStart) {
                            ratioLabels.add(strin);
                            ratioValues.add(value);
                        } else if (ratioLabels.size() > 0) {
                            if (ratioLabels.size() > customRatioStart) {
                                ratioLabels.set(ratioLabels.size() - 1, strin);
                                ratioValues.set(ratioValues.size() - 1, value);
                            }
                        }
                        currentRatio = strin;
                        // Saving the label and the value lets setupRatioList restore the same
                        // custom entry on the next launch.
                        PrefsHelper.putString2(hostActivity, StringDecryptor.decrypt("", ""), strin);
                        PrefsHelper.putFloat2(hostActivity, StringDecryptor.decrypt("", ""), value);
                        applyCropRatio(strin, value);
                        ratioAdapter.notifyDataSetChanged();
                        // Scrolls to the last item, which is the custom entry just added or
                        // replaced.
                        ratioList.smoothScrollToPosition(ratioAdapter.getItemCount() - 1);
                    }

                    @Override
                    public void onDismissed() {

                    }

                });
                BarPopWindow.getXPopupWindow(hostActivity, mPopwin, true);

            }
        });
    }

    /**
     * 将指定比例应用到裁剪框，并同步 UI 状态。
     *
     * @param ratioKey  比例文案
     * @param ratioValue 计算得到的宽高比
     */
    private void applyCropRatio(String ratioKey, float ratioValue) {
        // currentRatio is set first so that the adapter rebind in the caller highlights the right
        // row.
        currentRatio = ratioKey;
        // Only the free-ratio label puts the overlay into free-aspect mode. Every other label,
        // custom ones included, locks the overlay to a fixed ratio.
        if (ratioKey.equals(hostActivity.getString(R.string.ratio_free_ratio_scale))) {
            Logger.logDebug(StringDecryptor.decrypt("", "") + currentRatio);
            overlayView.changeCanFreeAspectratio(true);
        } else {
            Logger.logDebug(StringDecryptor.decrypt("", "") + currentRatio);
            overlayView.changeCanFreeAspectratio(false);
        }

        // After the target ratio changes, setImageToWrapCropBounds moves and scales the image so
        // it covers the new crop frame again.
        cropImageView.setTargetAspectRatio(ratioValue);
        cropImageView.setImageToWrapCropBounds();
    }

    /**
     * 根据裁剪 Tab 选中状态更新指示器。
     *
     * @param tabId 被点击的 Tab 视图 ID
     */
    private void changeSelectedTab(int tabId) {
        // Starts a delayed transition on container1 so the label visibility changes below animate
        // over 50 ms.
        TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.container1),
                tabTransition);
        scaleTab.findViewById(R.id.text_view_scale).setVisibility(tabId == R.id.state_scale ? View.VISIBLE : View.GONE);
        cropTab.findViewById(R.id.text_view_crop).setVisibility(tabId == R.id.state_aspect_ratio ? View.VISIBLE : View.GONE);
    }

    /**
     * 当前是否已选择来源图片。
     *
     * @return true 表示用户尚未提供图片
     */
    private boolean isSourceEmpty() {
        return sourceUri == null || sourceUri.equals("");
    }

    /**
     * 加载裁剪来源图片；若为空则给出提示。
     *
     * @param uri 来源图片地址
     */
    private void loadSource(Uri uri) {
        // The Uri is stored even when it is null; cropAndSaveImage later checks it and refuses to
        // run. A load that throws only shows a toast.
        this.sourceUri = uri;
        if (sourceUri != null) {
            try {
                cropImageView.setImageUri(uri, null, false);
            } catch (Exception e) {
                Toast.makeText(hostActivity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(hostActivity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
        }
        // Runs whatever happened above, so the tabs and gestures are always set up.
        setInitialState();
    }

    /**
     * 根据当前显示的 Tab，同步各项状态。
     */
    private void setInitialState() {
        // The scale tab is chosen only when the crop tab is not visible.
        if (cropTab.getVisibility() == View.VISIBLE) {
            setWidgetState(R.id.state_aspect_ratio);
        } else {
            setWidgetState(R.id.state_scale);
        }
    }

    /**
     * 底部滑块控件，处理缩放手势及提示文案。
     */
    private void setupScaleWidget() {
        scaleText = findViewById(R.id.text_view_scale);
        ((HorizontalProgressWheelView) findViewById(R.id.scale_scroll_wheel)).setScrollingListener(new HorizontalProgressWheelView.ScrollingListener() {
            @Override
            public void onScroll(float delta, float totalDistance) {
                if (delta > 0) {
                    // Each scroll step changes the scale by delta × (max − min) / 15000. For
                    // example, with max 10, min 1 and delta 100, the target is the current scale
                    // plus 0.06. Positive deltas zoom in, and other deltas go through
                    // zoomOutImage.
                    cropImageView.zoomInImage(cropImageView.getCurrentScale() + delta * ((cropImageView.getMaxScale() - cropImageView.getMinScale()) / 15000));
                } else {
                    cropImageView.zoomOutImage(cropImageView.getCurrentScale() + delta * ((cropImageView.getMaxScale() - cropImageView.getMinScale()) / 15000));
                }
            }

            @Override
            public void onScrollEnd() {
                // When the wheel stops, the image is fitted back inside the crop bounds in case
                // the zoom left gaps.
                cropImageView.setImageToWrapCropBounds();
            }

            @Override
            public void onScrollStart() {
                // Running crop-view animations are stopped so they do not fight the wheel's zoom.
                cropImageView.cancelAllAnimations();
            }
        });
        ((HorizontalProgressWheelView) findViewById(R.id.scale_scroll_wheel)).setMiddleLineColor(ContextCompat.getColor(this, R.color.colorAccent));
        setScaleTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    /**
     * 裁剪监听器，加载完成后淡入裁剪层，并监听缩放变化。
     */
    private TransformImageView.TransformImageListener cropListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onRotate(float currentAngle) {
        }

        @Override
        public void onScale(float currentScale) {
            setScaleText(currentScale);
        }

        @Override
        public void onLoadComplete() {
            // Fades the crop view to full opacity over 300 ms once the image has loaded.
            cropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
        }

        @Override
        public void onLoadFailure(@NonNull Exception e) {
            Toast.makeText(hostActivity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 设置缩放提示文本的颜色。
     *
     * @param color 文本颜色
     */
    private void setScaleTextColor(int color) {
        if (scaleText != null) {
            scaleText.setTextColor(color);
        }
    }

    /**
     * 更新缩放滑块提示文本。
     *
     * @param scale 当前图片缩放比例
     */
    private void setScaleText(float scale) {
        if (scaleText != null) {
            // The scale is shown as a whole percentage, so 1.25 becomes 125, filled into a
            // decrypted format string.
            scaleText.setText(String.format(Locale.getDefault(), StringDecryptor.decrypt("", ""), (int) (scale * 100)));
        }
    }

    /**
     * 根据选中的 Tab 更新控件显示状态。
     *
     * @param tabId 当前选中的 Tab 视图 ID
     */
    private void setWidgetState(@IdRes int tabId) {
        // One tab id drives the selection, panel visibility, label animation and gestures
        // together. Any id other than state_scale is treated as the crop tab when gestures are
        // set.
        cropTab.setSelected(tabId == R.id.state_aspect_ratio);
        scaleTab.setSelected(tabId == R.id.state_scale);
        cropPanel.setVisibility(tabId == R.id.state_aspect_ratio ? View.VISIBLE : View.GONE);
        scalePanel.setVisibility(tabId == R.id.state_scale ? View.VISIBLE : View.GONE);
        changeSelectedTab(tabId);
        if (tabId == R.id.state_scale) {
            setAllowedGestures(0);
        } else {
            setAllowedGestures(1);
        }
    }

    /**
     * 按当前设置执行 GIF 裁剪并保存到用户图片目录。
     */
    protected void cropAndSaveImage() {
        if (isSourceEmpty()) {
            Toast.makeText(hostActivity, getString(R.string.elect_picture), Toast.LENGTH_SHORT).show();
            return;
        }
        // Any earlier confirm popup still on screen is dismissed before a new one replaces the
        // field.
        if (confirmPopup != null) {
            if (!confirmPopup.isDismiss() || confirmPopup.isShow()) {
                confirmPopup.dismiss();
            }
        }
        confirmPopup = new DialogBuilder.PopupBuilder(hostActivity).asConfirm("", StringDecryptor.decrypt("", ""),
                new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // All decoding, FFmpeg work and saving happen off the main thread. The UI
                        // is touched only through messageHandler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                long recordtime;
                                String outgifpath = null;
                                boolean addwater = false;
                                ParcelFileDescriptor pfd = null;

                                String sdgifpath = null;
                                String forFfailuredelete = null;
                                boolean fordelete = false;
                                try {
                                    // Clears any cancel left over from the previous job before
                                    // this one starts.
                                    cancelled = false;
                                    recordtime = System.currentTimeMillis() / 1000;
                                    // The GifDrawable is opened only to read the size and frame
                                    // count, then recycled before the long FFmpeg run.
                                    GifDrawable gifdraw = new GifDrawable(getContentResolver(), sourceUri);

                                    // Maps the overlay's frame onto the GIF's pixel size. Elements
                                    // 2 and 3 are used as the output width and height, and 0 and 1
                                    // follow them in the crop arguments.
                                    int[] cropinformation = cropImageView.getCropRect(gifdraw.getIntrinsicWidth(), gifdraw.getIntrinsicHeight());
                                    Logger.logDebug(StringDecryptor.decrypt("", "") + gifdraw.getIntrinsicWidth() + StringDecryptor.decrypt("", "") + gifdraw.getIntrinsicHeight() + StringDecryptor.decrypt("", "") +
                                            cropinformation[0] + StringDecryptor.decrypt("", "") + cropinformation[1] + StringDecryptor.decrypt("", "") + cropinformation[2] + StringDecryptor.decrypt("", "") + cropinformation[3]);
                                    // A what 0 message with the frame count in both args makes the
                                    // handler open the progress popup sized to that count.
                                    Message msg = new Message();
                                    msg.what = 0;
                                    msg.arg1 = gifdraw.getNumberOfFrames();
                                    msg.arg2 = gifdraw.getNumberOfFrames();
                                    gifdraw.recycle();
                                    messageHandler.sendMessage(msg);
                                    int mgifWidth = cropinformation[2];
                                    int mgifHeight = cropinformation[3];
                                    // The + 1 is added to the long before string concatenation, so
                                    // at time 1000 the name starts with 1001.
                                    outgifpath = StoragePaths.resolveGifFile(System.currentTimeMillis() + 1 + StoragePaths.outputName);
                                    AppStorage.createParentDirs(outgifpath);

                                    // A banner bitmap is made at the crop size. addwater becomes
                                    // true only if that bitmap exists and was saved to its
                                    // temporary file.
                                    Bitmap bitmap = BannerHelper.createBanner(hostActivity, mgifWidth, mgifHeight);
                                    if (bitmap != null) {
                                        sdgifpath = StoragePaths.resolveRootFile(System.currentTimeMillis() + StringDecryptor.decrypt("", "")
                                                + StoragePaths.gifTempName);
                                        boolean result = AppStorage.saveBitmap(bitmap, sdgifpath);
                                        addwater = result;


                                    } else {
                                        addwater = false;
                                    }
                                    String watername = BannerHelper.getSettingLabel(hostActivity);

                                    // Builds the filter part of the command. The watermark
                                    // fragment with the label is included only when the banner
                                    // file was saved.
                                    StringBuffer sb = new StringBuffer();
                                    sb.append(StringDecryptor.decrypt("", ""));
                                    sb.append(StringDecryptor.decrypt("", "") + cropinformation[2] + StringDecryptor.decrypt("", "") + cropinformation[3] + StringDecryptor.decrypt("", "") + cropinformation[0] + StringDecryptor.decrypt("", "") + cropinformation[1] + StringDecryptor.decrypt("", ""));
                                    if (sdgifpath != null && addwater) {

                                        sb.append(StringDecryptor.decrypt("", "") + watername + StringDecryptor.decrypt("", ""));
                                    } else {
                                        sb.append(StringDecryptor.decrypt("", ""));
                                    }

                                    sb.append(StringDecryptor.decrypt("", ""))
                                            .append(StringDecryptor.decrypt("", ""));
                                    String runcommand = sb.toString();

                                    pfd = hostActivity.getContentResolver().
                                            openFileDescriptor(sourceUri, StringDecryptor.decrypt("", ""));
                                    // 返回可供 FFmpeg 读取的输入路径，以及该路径是否为需要删除的临时副本
                                    final String inputName[] = MediaFileUtils.resolveCopyablePath(pfd.getFd(), hostActivity, sourceUri);

                                    // Element 0 is the path given to FFmpeg. Element 1, compared
                                    // with a decrypted marker, decides whether that path is a
                                    // temporary copy to delete in finally.
                                    forFfailuredelete = inputName[0];
                                    fordelete = inputName[1].equals(StringDecryptor.decrypt("", ""));


                                    int firstResult = -1;
                                    int secondResult = -1;
                                    // Argument order: two fixed options, the input path, the
                                    // banner input when it exists, the space-split filter tokens,
                                    // and finally the output path.
                                    String[] commands = new String[3];
                                    commands[0] = StringDecryptor.decrypt("", "");
                                    commands[1] = StringDecryptor.decrypt("", "");
                                    commands[2] = forFfailuredelete;
                                    String[] temp = runcommand.split(" ");
                                    List list = new ArrayList();
                                    list.addAll(Arrays.asList(commands));
                                    if (sdgifpath != null && addwater) {
                                        list.addAll(Arrays.asList(StringDecryptor.decrypt("", "").split(" ")));
                                        list.add(sdgifpath);
                                    }
                                    list.addAll(Arrays.asList(temp));
                                    list.add(outgifpath);
                                    String[] runstr = (String[]) list.toArray(new String[0]);
                                    // FFmpegKit receives messageHandler. The worker itself sends
                                    // only what 0 and 2, so what 1 progress can come only through
                                    // that object.
                                    ffmpegKit = new FFmpegKit(messageHandler, 1);
                                    int[] threearray = ffmpegKit.runthree(runstr);


                                    // The two result codes are read only when runthree returns
                                    // exactly two values. Otherwise they stay -1 and are only
                                    // logged.
                                    if (threearray.length == 2) {
                                        firstResult = threearray[0];
                                        secondResult = threearray[1];
                                    }
                                    Logger.logDebug(StringDecryptor.decrypt("", "") + (System.currentTimeMillis() / 1000 - recordtime) + StringDecryptor.decrypt("", "") + firstResult + StringDecryptor.decrypt("", "") + secondResult);

                                    Uri sddi = null;
                                    // After a cancel, the partial output is deleted and sddi stays
                                    // null. Otherwise the GIF is copied into Pictures and its Uri
                                    // kept.
                                    if (cancelled) {
                                        File gd = new File(outgifpath);
                                        if (gd.exists()) {
                                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                                            AppStorage.getInstance().deleteRecursively(gd);
                                        } else {
                                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                                        }
                                    } else {
                                        sddi = MediaSaver.saveImageToPictures(hostActivity, outgifpath);
                                    }
                                    // Sends what 2 with the saved Uri and the elapsed seconds. The
                                    // handler reads the Uri back using the same defaultSuffix key.
                                    messageHandler.sendMessage(IntentUriHelper.createMessage(hostActivity, 2,
                                            imagelookactivity.defaultSuffix, sddi, (int) (System.currentTimeMillis() / 1000 - recordtime)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                                    // Runs on the main thread through post: it closes the progress
                                    // popup and shows the error toast. No what 2 message is sent
                                    // on this path.
                                    messageHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressPopup != null) {
                                                progressPopup.dismiss();
                                            }
                                            Toast.makeText(hostActivity, hostActivity.getString(R.string.outerror), Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                } finally {
                                    // The cleanup runs on success, failure and cancel alike: the
                                    // descriptor is closed, a temporary input copy is deleted, and
                                    // the banner file is removed.
                                    if (pfd != null) {
                                        try {
                                            pfd.close();
                                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                                        } catch (IOException iOEx) {
                                            iOEx.printStackTrace();
                                        }
                                    }
                                    if (fordelete && forFfailuredelete != null) {
                                        Logger.logDebug(StringDecryptor.decrypt("", ""));

                                        AppStorage.getInstance().deleteRecursively(new File(forFfailuredelete));
                                    }
                                    if (sdgifpath != null) {
                                        File gd = new File(sdgifpath);
                                        File gp = gd.getParentFile();
                                        // Deletes the banner file's whole parent directory, not
                                        // just the file.
                                        AppStorage.getInstance().deleteRecursively(gp);
                                    }
                                }


                            }
                        }).start();
                    }
                });
        confirmPopup.show();
    }

    /**
     * 处理异步裁剪任务的消息，更新进度与结果弹窗。
     */
    @SuppressLint("HandlerLeak")
    public final CropMessageHandler messageHandler = new CropMessageHandler();

    /**
     * Created as a field during construction on the main thread, so its messages are handled on
     * the main thread.
     */
    private class CropMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (progressPopup != null) {
                        progressPopup.dismiss();
                    }
                    // Any existing popup is replaced. The window is dimmed to alpha 0.9 while it
                    // shows, and its dismiss listener puts the alpha back to 1.
                    progressPopup = new DownloadProgressPopup(hostActivity, msg.arg2, msg.arg1);
                    progressPopup.showAtLocation(
                            hostActivity.getWindow().getDecorView(),
                            Gravity.CENTER,
                            0, 0
                    );
                    WindowManager.LayoutParams lp = hostActivity.getWindow().getAttributes();
                    lp.alpha = 0.9f;
                    hostActivity.getWindow().setAttributes(lp);
                    // 设置弹窗关闭回调以恢复透明度
                    progressPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = hostActivity.getWindow().getAttributes();
                            lp.alpha = 1f;
                            hostActivity.getWindow().setAttributes(lp);
                        }
                    });
                    break;
                case 1:

                    if (progressPopup != null) {
                        // When arg1 is 1 and arg2 is below the popup's maximum, arg2 becomes the
                        // progress. Every other case goes to setRetryProgress with arg1.
                        if (msg.arg1 == 1 && msg.arg2 < progressPopup.getMaxProgress()) {
                            progressPopup.setProgress(msg.arg2);

                        } else {
                            progressPopup.setRetryProgress(msg.arg1);
                        }
                    }
                    break;
                case 2:
                    if (progressPopup != null) {
                        progressPopup.reset();
                        progressPopup.dismiss();
                    }
                    // The result is shown when no FFmpeg job is recorded or the job was not
                    // cancelled. A cancelled job that is still recorded gets the cancel toast
                    // instead.
                    if (ffmpegKit == null || !cancelled) {
                        Uri uri1 = null;
                        uri1 = IntentUriHelper.getUriFromMessage(msg, imagelookactivity.defaultSuffix);
                        Toast.makeText(hostActivity, uri1 != null ? String.format(getResources().getString(R.string.on_generate_picture), msg.arg1)
                                : hostActivity.getString(R.string.outerror), Toast.LENGTH_SHORT).show();
                        // 检查处理结果图片的 uri 是否为 null，然后才能对结果图片进行查看
                        if (uri1 != null) {
                            // Kept in resultPopup so that the back key can close the preview
                            // before it asks to exit.
                            showGifimagePopupwin mPopwin = new showGifimagePopupwin(hostActivity, uri1, findViewById(R.id.layout_picture));
                            resultPopup = new DialogBuilder.PopupBuilder(hostActivity)
                                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                    .dismissOnTouchOutside(false)
                                    .asCustom(mPopwin).show();
                        }
                    } else {

                        Toast.makeText(hostActivity, hostActivity.getString(R.string.generate_picture_cancel), Toast.LENGTH_SHORT).show();

                    }
                    // Cleared so a later back press no longer offers to cancel a finished job.
                    ffmpegKit = null;
                    break;
            }
        }
    }

    /**
     * 当前生成图片的处理进度弹窗。
     */
    DownloadProgressPopup progressPopup;

    /**
     * 页面销毁时释放 UCrop 配置。
     */
    @Override
    protected void onDestroy() {
        UCropDevelopConfig.destroy();
        super.onDestroy();
    }


    /**
     * 拦截返回键，提供取消提示或退出确认。
     *
     * @param keyCode 被触发的按键
     * @param event   触发事件详情
     * @return true 表示事件已处理，不再传递给系统
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in priority order: a visible progress popup asks whether to cancel, then
        // a visible result popup is closed, otherwise the exit dialog appears. In each case the
        // event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (progressPopup != null && progressPopup.isShowing()) {
                new AlertDialog.Builder(hostActivity)
                        .setMessage(hostActivity.getString(R.string.tryask))
                        .setNegativeButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // cancelled is set before outffmpeg is called, so when runthree
                                // returns the worker sees the flag, deletes the output and skips
                                // saving.
                                if (ffmpegKit != null) {
                                    cancelled = true;
                                    ffmpegKit.outffmpeg();
                                }
                                if (progressPopup != null) {
                                    progressPopup.dismiss();
                                }
                            }
                        })
                        .create().show();
            } else if (resultPopup != null && resultPopup.isShow()) {
                resultPopup.dismiss();
            } else {
                ExitDialogHelper.showExitDialog(cutgifActivity.this);
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}

/*
 * Shows a full-screen cropping screen built on uCrop views, where the user rotates, zooms and
 * picks an aspect ratio for one image file, then saves the crop. The constructor records the path,
 * the source pixel size and the callback. onCreate chooses the starting ratio label, wires the
 * back and save buttons, builds the tabs, ratio list and wheels through initViews, and loads the
 * image. All tabs share one switch, setWidgetState, which shows one panel and sets the gestures
 * the crop view accepts. Saving decodes, rotates and crops the file on a single background thread,
 * then reports to the callback on the main thread and closes the popup.
 */
package com.calvenia.gifmake.drawgif;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.calvenia.gifmake.R;
import com.lxj.xpopup.impl.FullScreenPopupView;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

import app.strings.StringDecryptor;
import app.util.Logger;
import app.util.PrefsHelper;
import app.util.UCropConfig;
import hashing.FileNameHasher;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class cutImageDialog extends FullScreenPopupView {
    private GestureCropImageView cropImageView;
    private OverlayView overlayView;
    private UCropView cropView;

    private int accentColor;

    private Transition transition;
    private ViewGroup bottomContainer;

    /**
     * Success receives the saved file's absolute path, and onCropFailed follows any exception
     * during saving. Both are invoked on the main thread just before the popup dismisses.
     */
    public interface CropCallback {
        void onCropSuccess(String path);
        void onCropFailed();
    }

    private CropCallback callback;


    private ViewGroup rotateTab;
    private ViewGroup ratioTab;
    private ViewGroup scaleTab;

    private ViewGroup rotatePanel;
    private ViewGroup ratioPanel;
    private ViewGroup scalePanel;

    private TextView angleText;
    RecyclerView ratioList;
    danducutbiliAdapter ratioAdapter;
    /**
     * Parallel lists: the label at each position pairs with the value at the same position. The
     * adapter reads both by position, so they must grow together.
     */
    ArrayList<String> ratioLabels = new ArrayList<>();
    ArrayList<Float> ratioValues = new ArrayList<>();
    /**
     * Holds the label of the ratio chosen last; the adapter compares labels against it to
     * highlight one entry.
     */
    String selectedRatio = "";
    private TextView scaleText;
    String imagePath;
    // 1 仅缩放，2 仅旋转，3 缩放和旋转
    private int[] gestureModes = {1, 1, 3};


    /**
     * Created at the end of onCreate; saveCroppedImage relies on both this executor and
     * mainHandler.
     */
    private ExecutorService executor;
    private Handler mainHandler;
    private Context appContext;

    /**
     * The field initializers for imageWidth and imageHeight run before this body, so the sizes
     * stored here are kept. Passing 0 for both makes onCreate start in free-ratio mode.
     */
    public cutImageDialog(@NonNull Context context, String imagePath, int width, int height, CropCallback callback) {
        super(context);
       this.imagePath = imagePath;
       imageWidth = width;
       imageHeight = height;
       this.callback = callback;
    }

    /**
     * Starts a delayed transition on the controls wrapper, so the visibility changes that follow
     * animate over the 50ms set in initViews. Each tab's indicator shows only when that tab is the
     * chosen one.
     */
    private void updateTabVisibility(int resId) {
        // 创建过渡动画
        TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.controls_wrapper), transition);

        // 设置各个tab的可见性
        ratioTab.findViewById(R.id.ivState).setVisibility(resId == R.id.state_aspect_ratio ? View.VISIBLE : View.GONE);
        rotateTab.findViewById(R.id.rivState).setVisibility(resId == R.id.state_rotate ? View.VISIBLE : View.GONE);
        scaleTab.findViewById(R.id.svState).setVisibility(resId == R.id.state_scale ? View.VISIBLE : View.GONE);
    }

    /**
     * An exception from setImageUri becomes a short toast instead of reaching the caller, and the
     * default tab is selected either way so the controls still appear.
     */
    private void loadImage() {
        Uri imageUri = Uri.fromFile(new File(imagePath));
        if (imageUri != null) {
            try {
                cropImageView.setImageUri(imageUri, null, false);
            } catch (Exception e) {
                Toast.makeText(appContext, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(appContext, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
        }
        selectDefaultWidget();
    }

    /**
     * Resets the rotation rather than stepping it: at a current angle of 37°, it rotates by -37°
     * to reach 0°, then re-fits the image to the crop bounds.
     */
    private void rotateLeft() {
        // 获取当前角度并取反
        float currentAngle = cropImageView.getCurrentAngle();
        cropImageView.postRotate(-currentAngle);
        cropImageView.setImageToWrapCropBounds();
    }

    /**
     * Adds to the current rotation, so 30° plus a 90 step gives 120°, then re-fits the image to
     * the crop bounds.
     */
    private void rotateBy(int angle) {
        // 在当前角度基础上增加指定角度
        // 执行旋转
        cropImageView.postRotate(angle);
        cropImageView.setImageToWrapCropBounds();
    }

    private void selectDefaultWidget() {
        int resId;
        if (rotateTab.getVisibility() == View.VISIBLE) {
            resId = R.id.state_rotate;
        } else {
            resId = R.id.state_aspect_ratio;
        }
        setWidgetState(resId);
    }

    /**
     * The tab index picks a mode from gestureModes: 0 is the aspect-ratio tab, 1 the scale tab and
     * 2 the rotate tab. With the stored values {1, 1, 3}, the first two tabs allow only zooming,
     * and the rotate tab allows zooming and rotation. Gestures as a whole stay enabled on every
     * tab.
     */
    private void setAllowedGestures(int tab) {
        cropImageView.setScaleEnabled(gestureModes[tab] == 3 || gestureModes[tab] == 1);
        cropImageView.setRotateEnabled(gestureModes[tab] == 3 || gestureModes[tab] == 2);
        cropImageView.setGestureEnabled(true);
    }

    private void setAngleText(float angle) {
        if (angleText != null) {
            angleText.setText(String.format(Locale.getDefault(), StringDecryptor.decrypt("", ""), angle));
        }
    }

    private void setAngleTextColor(int color) {
        if (angleText != null) {
            angleText.setTextColor(color);
        }
    }

    /**
     * The scale factor becomes a whole percentage by truncation, so 1.257 shows as 125. The null
     * check skips the update when the label view is absent.
     */
    private void setScaleText(float scale) {
        if (scaleText != null) {
            scaleText.setText(String.format(Locale.getDefault(), StringDecryptor.decrypt("", ""),
                    (int) (scale * 100)));
        }
    }

    private void setScaleTextColor(int color) {
        if (scaleText != null) {
            scaleText.setTextColor(color);
        }
    }
    /**
     * Drives every tab switch: it marks the chosen tab and shows only its panel and indicator. It
     * then maps the id to a gesture index, treating any id other than ratio or scale as the rotate
     * tab (index 2).
     */
    private void setWidgetState(@IdRes int resId) {
        // 更新选中状态
        rotateTab.setSelected(resId == R.id.state_rotate);
        scaleTab.setSelected(resId == R.id.state_scale);
        ratioTab.setSelected(resId == R.id.state_aspect_ratio);

        // 更新面板可见性
        rotatePanel.setVisibility(resId == R.id.state_rotate ? View.VISIBLE : View.GONE);
        scalePanel.setVisibility(resId == R.id.state_scale ? View.VISIBLE : View.GONE);
        ratioPanel.setVisibility(resId == R.id.state_aspect_ratio ? View.VISIBLE : View.GONE);

        // 更新指示器可见性
        updateTabVisibility(resId);

        // 设置手势限制
        int tabIndex;
        if (resId == R.id.state_aspect_ratio) {
            tabIndex = 0;
        } else {
            if (resId == R.id.state_scale) {
                tabIndex = 1;
            } else {
                tabIndex = 2;
            }
        }
        setAllowedGestures(tabIndex);
    }
    /**
     * Comparing the label with the free-ratio string decides whether the overlay allows free
     * aspect resizing. The value is passed to the crop view unchanged, and the image is re-fitted
     * to the new crop bounds.
     */
    private void applyAspectRatio(String ratioText, float ratioValue) {
        selectedRatio = ratioText;

        if (ratioText.equals(appContext.getString(R.string.str_free_ratio))) {
            Logger.logDebug(StringDecryptor.decrypt("", "") + selectedRatio);
            overlayView.changeCanFreeAspectratio(true);
        } else {
            Logger.logDebug(StringDecryptor.decrypt("", "") + selectedRatio);
            overlayView.changeCanFreeAspectratio(false);
        }

        cropImageView.setTargetAspectRatio(ratioValue);
        cropImageView.setImageToWrapCropBounds();
    }
    /**
     * Hold the source image's pixel size given at construction; both zero means no original ratio
     * is offered.
     */
    int imageWidth = 0;
    int imageHeight = 0;
    /**
     * Fills the ratio lists in one of two layouts, chosen by onCreate through selectedRatio, then
     * attaches the adapter and applies the starting ratio.
     */
    private void initRatioList() {
        ratioList = findViewById(R.id.ivAspectRatioList);
        ratioList.setHasFixedSize(true);
        LinearLayoutManager listManager = new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false);
        ratioList.setLayoutManager(listManager);

        // Free mode: the first two labels get value 0. Every later label must split into two
        // numbers whose quotient is its ratio, so parts parsing as 4 and 3 give about 1.333.
        if (selectedRatio.equals(appContext.getString(R.string.str_free_ratio))) {
            String allRatios = appContext.getString(R.string.str_free_ratio) +
                    StringDecryptor.decrypt("", "") +
                    StringDecryptor.decrypt("", "");
            String[] ratioStrings = allRatios.split(StringDecryptor.decrypt("", ""));
            Float[] ratioFloats = new Float[ratioStrings.length];
            ratioFloats[0] = 0.0f;
            ratioFloats[1] = 0.0f;

            // 解析比例字符串
            for (int i = 2; i < ratioStrings.length; i++) {
                String[] parts = ratioStrings[i].split(StringDecryptor.decrypt("", ""));
                ratioFloats[i] = Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]);
            }

            Collections.addAll(ratioLabels, ratioStrings);
            Collections.addAll(ratioValues, ratioFloats);
            // A saved custom ratio is appended only when its label is non-empty and its value is
            // positive. Any error while reading it is ignored, so the built-in entries still
            // appear.
            try {
                String customRatio = PrefsHelper.getString(appContext, StringDecryptor.decrypt("", ""), "");
                float customValue = PrefsHelper.getFloat(appContext, StringDecryptor.decrypt("", ""), 0.0F);
                if (!customRatio.equals("") && customValue > 0.0F) {
                    ratioLabels.add(customRatio);
                    ratioValues.add(customValue);
                }
            } catch (Exception e) {
            }
            ratioAdapter = new danducutbiliAdapter(appContext);
            ratioList.setAdapter(ratioAdapter);
            // Starts on the free label with value 0.
            applyAspectRatio(selectedRatio, 0.0f);
        } else {
            // Original mode expects the split to yield at least four labels. Index 0 takes the
            // image's own ratio by float division (1920 by 1080 gives about 1.778), indices 1 and
            // 2 get 0, and index 3 gets 1 for a square. If only the height is zero, the float
            // division yields Infinity rather than throwing.
            String customRatios = appContext.getString(R.string.str_original_ratio) +
                    StringDecryptor.decrypt("", "") +
                    appContext.getString(R.string.str_free_ratio) +
                    StringDecryptor.decrypt("", "");
            String[] ratios = customRatios.split(StringDecryptor.decrypt("", ""));
            // This local array shadows the field of the same name, which is why the field is
            // reached through this.ratioValues below.
            Float[] ratioValues = new Float[ratios.length];
            ratioValues[0] = (float) imageWidth / imageHeight;
            ratioValues[1] = 0.0f;
            ratioValues[2] = 0.0f;
            ratioValues[3] = 1.0f;

            Collections.addAll(ratioLabels, ratios);
            Collections.addAll(this.ratioValues, ratioValues);
            ratioAdapter = new danducutbiliAdapter(appContext);
            ratioList.setAdapter(ratioAdapter);
            applyAspectRatio(ratioLabels.get(0), this.ratioValues.get(0));
        }
    }
    /**
     * Wheel movement maps to degrees at 42 units per degree, so a scroll delta of 84 turns the
     * image by 2°. Animations are cancelled when scrolling starts, and the image is re-fitted when
     * it ends.
     */
    private void initRotateControls() {
        angleText = findViewById(R.id.svState);

        HorizontalProgressWheelView wheelView = findViewById(R.id.rotate_scroll_wheel);
        wheelView.setScrollingListener(new HorizontalProgressWheelView.ScrollingListener() {
            @Override
            public void onScroll(float delta, float total) {
                float rotationAngle = delta / 42f;
                cropImageView.postRotate(rotationAngle);
            }

            @Override
            public void onScrollEnd() {
                cropImageView.setImageToWrapCropBounds();
            }

            @Override
            public void onScrollStart() {
                cropImageView.cancelAllAnimations();
            }
        });

        wheelView.setMiddleLineColor(accentColor);

        // The left button resets the angle to 0 through rotateLeft, and the right button adds 90°.
        findViewById(R.id.rotate_left_74).setOnClickListener(v -> rotateLeft());
        findViewById(R.id.rotate_right_74).setOnClickListener(v -> rotateBy(90));
        setAngleTextColor(accentColor);
    }

    /**
     * Each wheel step moves the scale by delta times one 15000th of the allowed scale range: with
     * minimum 1, maximum 10 and delta 150, the target is the current scale plus 0.09. Positive
     * deltas zoom in; zero or negative deltas go through zoomOutImage with the lowered target.
     */
    private void initScaleControls() {

        scaleText = findViewById(R.id.ivState);

        HorizontalProgressWheelView wheelView = findViewById(R.id.scale_scroll_wheel);
        wheelView.setScrollingListener(new HorizontalProgressWheelView.ScrollingListener() {
            @Override
            public void onScroll(float delta, float total) {
                if (delta > 0) {
                    float zoom = cropImageView.getCurrentScale() + delta * ((cropImageView.getMaxScale() - cropImageView.getMinScale()) / 15000f);
                    cropImageView.zoomInImage(zoom);
                } else {
                    float zoom = cropImageView.getCurrentScale() + delta * ((cropImageView.getMaxScale() - cropImageView.getMinScale()) / 15000f);
                    cropImageView.zoomOutImage(zoom);
                }
            }

            @Override
            public void onScrollEnd() {
                cropImageView.setImageToWrapCropBounds();
            }

            @Override
            public void onScrollStart() {
                cropImageView.cancelAllAnimations();
            }
        });

        wheelView.setMiddleLineColor(ContextCompat.getColor(appContext, R.color.ucrop_color_widget_active));
        setScaleTextColor(ContextCompat.getColor(appContext, R.color.ucrop_color_widget_active));
    }

    /**
     * Clicks on the already selected tab are ignored. Otherwise the clicked view's id goes to
     * setWidgetState, so each tab's id must be one of the three state ids it checks.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!v.isSelected()) {
                setWidgetState(v.getId());
            }
        }
    };

    /**
     * Fades the crop view in to full opacity over 300ms once the image loads, and shows a toast if
     * loading fails. It also keeps the angle and scale labels in step with each rotation and zoom.
     */
    private TransformImageView.TransformImageListener transformListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onLoadComplete() {
            cropView.animate()
                    .alpha(1.0f)
                    .setDuration(300)
                    .setInterpolator(new AccelerateInterpolator());
        }

        @Override
        public void onLoadFailure(@NonNull Exception e) {
            Toast.makeText(appContext, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRotate(float angle) {
            setAngleText(angle);
        }

        @Override
        public void onScale(float scale) {
            setScaleText(scale);
        }
    };

    private boolean isPathEmpty() {
        return imagePath == null || imagePath.equals("");
    }

    /**
     * The crop image and overlay views are fetched first because initRatioList applies a ratio to
     * both. The bottom controls layout is inflated before the tab and panel lookups, so views it
     * supplies can be found. The overlay starts with freestyle cropping off and free aspect
     * allowed until a ratio is applied.
     */
    private void initViews() {
        cropView = findViewById(R.id.ucrop);
        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();
        overlayView.setFreestyleCropEnabled(false);
        overlayView.setCanFreeAspectratio(true);
        accentColor = ContextCompat.getColor(appContext, R.color.ucrop_color_widget_active);
        cropImageView.setTransformImageListener(transformListener);
        findViewById(R.id.ucrop_photobox).setBackgroundColor(ContextCompat.getColor(appContext, R.color.ucrop_color_crop_background));
        ViewGroup controlsWrapper = findViewById(R.id.controls_wrapper);
        bottomContainer = controlsWrapper.findViewById(R.id.ll_bottom_container_79);
        bottomContainer.setVisibility(View.VISIBLE);
        LayoutInflater.from(appContext).inflate(R.layout.widget_bottom_container_79,
                bottomContainer, true);
        transition = new AutoTransition();
        transition.setDuration(50);
        rotateTab = findViewById(R.id.state_rotate);
        rotateTab.setOnClickListener(tabClickListener);
        ratioTab = findViewById(R.id.state_aspect_ratio);
        ratioTab.setOnClickListener(tabClickListener);
        scaleTab = findViewById(R.id.state_scale);
        scaleTab.setOnClickListener(tabClickListener);
        rotatePanel = findViewById(R.id.layout_rotate_wheel);
        ratioPanel = findViewById(R.id.layout_aspect_ratio);
        scalePanel = findViewById(R.id.layout_scale_wheel);
        initRatioList();
        initRotateControls();
        initScaleControls();
    }
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.activity_photobox;
    }
    /**
     * Needs a non-empty path, plus the executor and handler from onCreate. The crop is taken from
     * the full-size decoded bitmap, not the on-screen preview, and all of this work runs off the
     * main thread.
     */
    protected void saveCroppedImage() {
        if (isPathEmpty()) {
            Toast.makeText(appContext, appContext.getString(R.string.toast_wait_for_image_loading), Toast.LENGTH_SHORT).show();
            return;
        }

        executor.execute(() -> {
            try {
                // 加载原始图片
                Uri sourceUri = Uri.fromFile(new File(imagePath));
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(appContext.getContentResolver(), sourceUri);
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                // Output stays PNG unless the file exists and has a dot after the first character
                // of its name. In that case it is PNG only when the lowercased extension matches
                // one fixed value, and JPEG otherwise; a name like ".cache" with no other dot
                // keeps PNG.
                Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
                File imageFile = new File(imagePath);
                if (imageFile.exists()) {
                    String fileName = imageFile.getName();
                    int dotPosition = fileName.lastIndexOf('.');
                    if (dotPosition > 0) {
                        String extension = fileName.substring(dotPosition).toLowerCase();
                        if (extension.equals(StringDecryptor.decrypt("", ""))) {
                            format = Bitmap.CompressFormat.PNG;
                        } else {
                             format = Bitmap.CompressFormat.JPEG;
                        }
                    }
                }
                String hashedFileName = FileNameHasher.hash(StringDecryptor.decrypt("", ""))
                        + (format == Bitmap.CompressFormat.PNG ? StringDecryptor.decrypt("", "")
                        : StringDecryptor.decrypt("", ""));
                String outputPath = UCropConfig.getCropOutputDir() + File.separator + hashedFileName;

                // The crop view turns its crop area into a rectangle in bitmap pixels, used below
                // as x, y, width and height for createBitmap.
                int[] cropRect = cropImageView.getCropRect(bitmapWidth, bitmapHeight);

                // A non-zero angle produces a filtered copy rotated around the bitmap's centre.
                // The source is recycled only when createBitmap returned a new object, because
                // recycling a shared instance would break the crop that follows.
                Bitmap rotatedBitmap = bitmap;
                float rotationAngle = cropImageView.getTargetRotate();
                if (rotationAngle != 0) {
                    Matrix rotationMatrix = new Matrix();
                    rotationMatrix.setRotate(rotationAngle, bitmapWidth / 2f, bitmapHeight / 2f);
                    rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, rotationMatrix, true);
                    if (bitmap != rotatedBitmap) {
                        bitmap.recycle();
                    }
                } else {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                }

                // Taking a sub-bitmap throws if the rectangle reaches outside the rotated bitmap;
                // like any other failure here, that ends in onCropFailed.
                Bitmap croppedBitmap = Bitmap.createBitmap(rotatedBitmap, cropRect[0], cropRect[1], cropRect[2], cropRect[3]);

                File outputFile = new File(outputPath);
                FileOutputStream outputStream = new FileOutputStream(outputFile);
                // Quality 95 affects only JPEG output, because Android's PNG compression is
                // lossless and ignores the quality value.
                croppedBitmap.compress(format, 95, outputStream);
                outputStream.flush();
                outputStream.close();
                croppedBitmap.recycle();
                String resultPath = outputFile.getAbsolutePath();
                // Results are posted to the main looper because the callback and dismiss touch the
                // UI; the popup closes after either outcome.
                mainHandler.post(() -> {
                    if (callback != null) {
                        callback.onCropSuccess(resultPath);
                    }
                    dismiss();
                });

            } catch (Exception e) {
                e.printStackTrace();
                mainHandler.post(() -> {
                    if (callback != null) {
                        callback.onCropFailed();
                    }
                    dismiss();
                });
            }
        });
    }
    /**
     * appContext must be set first because every later step reads it. Both sizes zero start in
     * free-ratio mode, and any other size starts in original-ratio mode. The executor and handler
     * are created last, after the image load has begun.
     */
    @Override
    protected void onCreate() {
        appContext = getActivity();
        if (imageWidth == 0 && imageHeight == 0) {
            selectedRatio = appContext.getString(R.string.str_free_ratio);
        }else{
            selectedRatio = appContext.getString(R.string.str_original_ratio);
        }
        findViewById(R.id.backBtn).setOnClickListener(v -> {
            dismiss();
        });
        findViewById(R.id.saveBtn).setOnClickListener(v -> {
            saveCroppedImage();
        });
        initViews();
        loadImage();
        executor = Executors.newSingleThreadExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Replaces the callback given to the constructor. With a null callback, results are dropped
     * but the popup still closes.
     */
    public void setCropImgCallBackInterface(CropCallback cropImgCallBackInterface) {
        this.callback = cropImgCallBackInterface;
    }

    /**
     * Shows ratioLabels as a horizontal list, marking the entry equal to selectedRatio with
     * background drawable level 1 instead of 0.
     */
    public class danducutbiliAdapter extends RecyclerView.Adapter<danducutbiliAdapter.ViewHolder> {
        private LayoutInflater inflater;

        public danducutbiliAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            holder.titleView.setText(ratioLabels.get(position));
            if (selectedRatio.equals(ratioLabels.get(position))) {
                holder.itemBackground.getBackground().setLevel(1);
            } else {
                holder.itemBackground.getBackground().setLevel(0);
            }
            // The click uses the position captured at bind time to apply the matching label and
            // value, then rebinds all rows so the highlight moves to the new choice.
            holder.itemView.setOnClickListener(v -> {
                applyAspectRatio(ratioLabels.get(position), ratioValues.get(position));
                this.notifyDataSetChanged();
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = this.inflater.inflate(R.layout.item_aspect_ratio, parent, false);
            return new ViewHolder(itemView);
        }

        /**
         * Counts labels only, so ratioValues must hold at least as many entries.
         */
        @Override
        public int getItemCount() {
            return ratioLabels.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            LinearLayout itemBackground;

            public ViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.text_view_crop_aspect_ratio_68);
                itemBackground = itemView.findViewById(R.id.text_view_crop_aspect_ratio_background);
            }
        }
    }
}

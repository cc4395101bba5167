package com.calvenia.gifmake.drawgif;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.bean.imagebean;
import com.calvenia.gifmake.dialog.ImageSelectFragment;
import com.calvenia.gifmake.dialog.NetworkImageFragment;
import com.calvenia.gifmake.toolapi34.PathsCallback;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.util.XPopupUtils;

import app.config.PermissionUtils;
import hash.FileNameHasher;
import app.strings.StringDecryptor;
import app.util.Logger;
import app.util.UCropConfig;

import java.io.File;
import java.util.ArrayList;

public class drawgif_image_selectdialog extends BottomPopupView {
    ImageView previewImage;
    RangeSeekBar sizeSeekBar;
    TextView sizeLabel;
    Button selectButton;
    private NetworkImageFragment networkFragment;
    AppCompatActivity hostActivity;

    DrawCallback callback;

    String imagePath=null;
    String initialPath;
    float initialScale;

    final int maxProgress = 100;
    int cropWidth;
    int cropHeight;

    public drawgif_image_selectdialog(String initialPath, float initialScale, int cropWidth, int cropHeight, @NonNull AppCompatActivity context, DrawCallback callback) {
        super(context);
        hostActivity = context;
        this.callback = callback;
        this.initialPath = initialPath;
        this.initialScale = initialScale;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
    }

    private void setupViews() {
        int currentProgress = maxProgress;

        if (initialScale != 1.0f) {
            currentProgress = (int) (initialScale * maxProgress);
        }

        sizeLabel = findViewById(R.id.size_text_view);
        ImageButton resetSizeButton = findViewById(R.id.reset_size_button);

        sizeSeekBar = findViewById(R.id.size_seekbar);
        sizeSeekBar.setRange(10, 100, 1);
        sizeSeekBar.setProgress(currentProgress);

        sizeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                sizeLabel.setText("" + (int) (view.getLeftSeekBar().getProgress()));
                if (callback != null) {
                    callback.onSizeChanged(view.getLeftSeekBar().getProgress(), imagePath);
                }
            }
        });

        resetSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sizeLabel.setText(StringDecryptor.decrypt("",""));
                sizeSeekBar.setProgress(100);
                if (callback != null) {
                    callback.onSizeChanged(100, imagePath);
                }
            }
        });

        sizeLabel.setText(currentProgress + "");
    }

    private void saveBitmap(final Bitmap bitmap, final String path, final Bitmap.CompressFormat format) {
        Thread saveThread = new Thread(new SaveBitmapTask(this,path, bitmap, format));
        saveThread.start();
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }



    @Override
    protected int getImplLayoutId() {
        return R.layout.material_selectimage_dialog;
    }


    @Override
    protected int getPopupHeight() {
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .3f);
    }

    @Override
    protected int getMaxHeight() {
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .3f);

    }

    public  interface DrawCallback{
        void onSizeChanged(float scale,String imagePath);
        void requestImages(PathsCallback callback);
    }

        @Override
        protected void onCreate () {

            previewImage = findViewById(R.id.main_image);
            selectButton = findViewById(R.id.image_select_button_1);

            if(!initialPath.equals("")&& new File(initialPath).exists()){
                imagePath = initialPath;
                selectButton.setText(hostActivity.getString(R.string.ok));
                RequestBuilder<Bitmap> builder =  Glide.with(hostActivity).asBitmap().load(initialPath).placeholder(R.mipmap.background_transparent);
                builder.into(previewImage);
                previewImage.setVisibility(VISIBLE);
            }

            selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String[] dialogItems = null;
                    // the third entry opens the network image picker
                    if (PermissionUtils.hasNetworkSource(hostActivity)) {
                        dialogItems = new String[]{StringDecryptor.decrypt("",""), StringDecryptor.decrypt("",""), StringDecryptor.decrypt("","")};
                    } else {
                        dialogItems = new String[]{StringDecryptor.decrypt("",""), StringDecryptor.decrypt("","")};
                    }
                    new XPopup.Builder(hostActivity)
                            .asCenterList(StringDecryptor.decrypt("",""), dialogItems, new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {

                            if (position == 0) {

                                if (callback != null) {
                                    callback.requestImages(new PathsCallback() {
                                        @Override
                                        public void onPathsSelected(ArrayList<String> paths) {
                                            new XPopup.Builder(hostActivity).dismissOnTouchOutside(false).hasShadowBg(false)
                                                    .hasNavigationBar(false)
                                                    .hasBlurBg(false)
                                                    .moveUpToKeyboard(false)
                                                    .popupAnimation(null)
                                                    .setPopupCallback(null)
                                                    .dismissOnBackPressed(false)
                                                    .asCustom(new cutImageDialog(hostActivity, paths.get(0), cropWidth, cropHeight, new com.calvenia.gifmake.drawgif.CropCallback() {
                                                        @Override
                                                        public void onCropSuccess(String path) {
                                                            if (path != null && !path.equals("")) {
                                                                imagePath = path;
                                                                if (callback != null) {
                                                                    callback.onSizeChanged(sizeSeekBar.getLeftSeekBar().getProgress(), path);
                                                                }
                                                                RequestBuilder<Bitmap> builder =  Glide.with(hostActivity).asBitmap().load(imagePath).placeholder(R.mipmap.background_transparent);
                                                                builder.into(previewImage);
                                                                previewImage.setVisibility(VISIBLE);
                                                                selectButton.setText(hostActivity.getString(R.string.ok));
                                                            }
                                                        }

                                                        @Override
                                                        public void onCropFailed() {
                                                        }
                                                    })).show();
                                        }
                                    });
                                }
                            } else if (position == 1) {
                                ImageSelectFragment dialog = ImageSelectFragment.newInstance();
                                dialog.setListener(new ImageSelectFragment.ImageSelectListener() {
                                    @Override
                                    public void onImageSelected(Bitmap bitmap, String url) {

                                        dialog.dismiss();
                                        if (bitmap != null) {
                                            String fileName = FileNameHasher.hash(StringDecryptor.decrypt("",""))+ StringDecryptor.decrypt("","");
                                            String resultPath = UCropConfig.getCropOutputDir() + File.separator + fileName;
                                            saveBitmap(bitmap, resultPath, Bitmap.CompressFormat.PNG);
                                        }

                                    }

                                    @Override
                                    public void onImageBeanSelected(imagebean bean, String imagePath) {
                                        dialog.dismiss();

                                        if(bean.url!=null&&!bean.url.equals("")){
                                            Glide.with(hostActivity).asBitmap().load(bean.url).into(new CustomTarget<Bitmap>() {
                                                @Override
                                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                                }

                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {

                                                    Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
                                                    int i = bean.url.lastIndexOf('.');
                                                    if (i > 0) {
                                                        if (bean.url.substring(i).toLowerCase().equals(StringDecryptor.decrypt("",""))) {
                                                            compressFormat = Bitmap.CompressFormat.PNG;
                                                        }else{
                                                            compressFormat = Bitmap.CompressFormat.JPEG;
                                                        }
                                                    }

                                                    String mSaveName = FileNameHasher.hash(StringDecryptor.decrypt("",""))+ (compressFormat== Bitmap.CompressFormat.PNG? StringDecryptor.decrypt("",""):StringDecryptor.decrypt("",""));

                                                    String resultPath = UCropConfig.getCropOutputDir() + File.separator + mSaveName;
                                                    saveBitmap(resource, resultPath, compressFormat);
                                                }

                                                @Override
                                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                    super.onLoadFailed(errorDrawable);
                                                    Toast.makeText(hostActivity, StringDecryptor.decrypt("",""), Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }
                                });
                                dialog.show(hostActivity.getSupportFragmentManager(), ImageSelectFragment.tagKey);
                            } else if (position == 2) {

                                showNetworkImageDialog();

                            }
                        }
                    }).show();

                }
            });
            setupViews();

        }

    public void showNetworkImageDialog() {

        FragmentTransaction ft = hostActivity.getSupportFragmentManager().beginTransaction();
        Fragment prev = hostActivity.getSupportFragmentManager().findFragmentByTag(StringDecryptor.decrypt("",""));
        if (prev != null) {
            Logger.logDebug(StringDecryptor.decrypt("",""));
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        networkFragment = NetworkImageFragment.newInstance();
        networkFragment.setListener(new NetworkImageFragment.OnImageSelectedListener() {


            @Override
            public void onImageSelected(String path) {
                if (networkFragment != null && networkFragment.isAdded()) {
                    networkFragment.dismiss();
                }
                if (path != null && !path.equals("")) {
                    imagePath = path;
                    if (callback != null) {
                        callback.onSizeChanged(sizeSeekBar.getLeftSeekBar().getProgress(), path);
                    }
                    RequestBuilder<Bitmap> builder =  Glide.with(hostActivity).asBitmap().load(imagePath).placeholder(R.mipmap.background_transparent);
                    builder.into(previewImage);
                    previewImage.setVisibility(VISIBLE);
                    selectButton.setText(hostActivity.getString(R.string.ok));

                }
            }
        });
        networkFragment.show(hostActivity.getSupportFragmentManager(), StringDecryptor.decrypt("",""));
    }

        public void setdrawCallBackInterface(DrawCallback callback){
            this.callback = callback;
        }

}

package com.calvenia.gifmake;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.MediaFileCopier;

import app.config.PermissionUtils;

import app.strings.StringDecryptor;

import app.export.StoragePaths;

import app.imagecompress.ImageCompressor;

import app.imagecompress.ResultCallback;

import app.callbacks.ItemSelectListener;

import app.util.AppUtils;

import app.util.AppStorage;

import app.util.ActivityManager;

import app.util.Logger;

import popup.DialogBuilder;

import store.CoinStore;

import com.calvenia.gifmake.activity.changeSizeActivity;
import com.calvenia.gifmake.activity.chouzhengactivity;
import com.calvenia.gifmake.activity.cutgifActivity;
import com.calvenia.gifmake.activity.drawgif_image_activity;
import com.calvenia.gifmake.activity.drawgifactivity;
import com.calvenia.gifmake.activity.filteractivity;
import com.calvenia.gifmake.activity.giftovideoActivity;
import com.calvenia.gifmake.activity.rotateScaleActivity;
import com.calvenia.gifmake.activity.screengifactivity;
import com.calvenia.gifmake.activity.searchBaiduImageActivity;
import com.calvenia.gifmake.activity.setactivity;
import com.calvenia.gifmake.activity.shunxunimagenew;
import com.calvenia.gifmake.activity.studyactivitynew;
import com.calvenia.gifmake.activity.suffixChangeActivity;
import com.calvenia.gifmake.activity.tuxiaocaoactivity;
import com.calvenia.gifmake.activity.videochouzhengactivity;
import com.calvenia.gifmake.base.BaseActivity;
import com.calvenia.gifmake.base.BaseDialogFragment;
import com.calvenia.gifmake.bean.beanMain;
import com.calvenia.gifmake.common.MainRecyclerViewAdapter;
import com.calvenia.gifmake.cls.apkdownutil.apkurlsbean;
import com.calvenia.gifmake.dialog.SingleOptDialogFragment;
import com.calvenia.gifmake.dialog.haopingPopup;
import com.calvenia.gifmake.drawgif.cutImageDialog;
import com.calvenia.gifmake.gifaddgif.addmushgifactivity;
import com.calvenia.gifmake.gifsicle.gifclearbgActicityNew;
import com.calvenia.gifmake.gifsicle.giflymsicleActivity;
import com.calvenia.gifmake.livephoto.livephotoVideoActivity;
import com.calvenia.gifmake.motionleap.motionactivity;
import com.calvenia.gifmake.myphoto.myphotoactivity;
import com.calvenia.gifmake.newgifedit.neweidtgifactivity;
import com.calvenia.gifmake.revergif.fanzhuangifactivity;
import com.calvenia.gifmake.toolapi34.IntentUriHelper;
import com.calvenia.gifmake.toolapi34.MediaFileUtils;
import com.calvenia.gifmake.toolapi34.MediaPicker;
import com.calvenia.gifmake.videoedit.newVideoEditActivity;
import com.calvenia.gifmake.wxapi.ConfigStore;
import com.calvenia.gifmake.wxapi.RemoteConfigSync;
import com.calvenia.gifmake.wxapi.WechatActivity;
import com.calvenia.gifmake.zzfree.FreeMainDialogFragment;
import com.calvenia.gifmake.zzfree.FreeQuotaChecker;
import com.google.gson.Gson;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.lxj.xpopup.core.BasePopupView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class mainactivity extends BaseActivity {
    private mainactivity activity;
    TextView tuxiaocaoView;

    ImageView freeView;
    private MediaPicker mMediaPicker;


    //为了集中在这里管理，加一个属性变量
    private int mCurMediaType = 1;
    //视频图片支持传递的最多文件数量
    private int mMaxCount = 99;
    BasePopupView popupView=null;



    private final String firstPresetText = StringDecryptor.decrypt("", "");



    private final String secondPresetText = StringDecryptor.decrypt("", "");



    private final String thirdPresetText = StringDecryptor.decrypt("", "");



    private final String fourthPresetText = StringDecryptor.decrypt("", "");



    private final String fifthPresetText = StringDecryptor.decrypt("", "");



    private final String sixthPresetText = StringDecryptor.decrypt("", "");



    private final String seventhPresetText = StringDecryptor.decrypt("", "");
    private Handler mHandler= new Handler(Looper.getMainLooper());
    
    // 微信主按钮（根据配置切换显示）
    TextView wechatTextView;
    // 微信横栏
    ConstraintLayout wechatLayout;
    TextView wechatTitleView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        ActivityManager.getInstance().addActivity(this);
        activity =this;


        mMediaPicker = new MediaPicker(this, this, new MediaPicker.PickCallback() {

            @Override
            public void onPicked(ArrayList<Uri> uris, String type, boolean needCopy) {

                if (type.equals(StringDecryptor.decrypt("", ""))) {
                    //选择图片
                    new ImageCompressor()
                            .compress(activity, uris, new ResultCallback() {
                                @Override
                                public void onSuccess(ArrayList<String> pictures) {
                                    if(pictures.size()<2){
                                        Toast.makeText(activity, StringDecryptor.decrypt("", ""),Toast.LENGTH_SHORT).show();
                                    }
                                    Intent intents = new Intent(activity, shunxunimagenew.class);
                                    intents.putStringArrayListExtra(StringDecryptor.decrypt("", ""), pictures);
                                    startActivity(intents);
                                }
                                @Override
                                public void onError(Exception e) {
                                }
                            });
                } else if (type.equals(StringDecryptor.decrypt("", ""))) {
                    //选单张视频
                    new MediaFileCopier()
                            .saveVideo(activity, uris.get(0), needCopy,
                                    new MediaFileCopier.ResultListener() {

                                        @Override
                                        public void onCopied(Uri videoPath) {
                                            IntentUriHelper
                                                    .startActivityWithFlag(activity, newVideoEditActivity.class, videoPath, true);

                                        }
                                        @Override
                                        public void onUseOriginal(Uri videoPath) {
                                            IntentUriHelper
                                                    .startActivityWithUri(activity, newVideoEditActivity.class, videoPath);
                                        }
                                    });
                } else if (type.equals(StringDecryptor.decrypt("", ""))) {
                    //选gif动图实况动图编辑
                    ArrayList<Uri> filtedList = MediaFileUtils.filterGifUris(activity, uris);
                    if (filtedList.size() > 0) {
                        IntentUriHelper.startActivityWithUri(activity, neweidtgifactivity.class, filtedList.get(0));
                    }
                } else if (type.equals(StringDecryptor.decrypt("", ""))) {
                    //选单张视频进行gif集合
                    new MediaFileCopier()
                            .saveVideo(activity, uris.get(0), needCopy,
                                    new MediaFileCopier.ResultListener() {

                                        @Override
                                        public void onCopied(Uri videoPath) {
                                            IntentUriHelper.startActivityWithFlag(activity, livephotoVideoActivity.class, videoPath, true);
                                        }
                                        @Override
                                        public void onUseOriginal(Uri videoPath) {
                                            IntentUriHelper
                                                    .startActivityWithUri(activity, livephotoVideoActivity.class, videoPath);
                                        }
                                    });
                } else if (type.equals(StringDecryptor.decrypt("", ""))) {
                    //选gif动图实况动图清除背景
                    ArrayList<Uri> filtedList = MediaFileUtils.filterGifUris(activity, uris);
                    if (filtedList.size() > 0) {
                        IntentUriHelper.startActivityWithUri(activity, gifclearbgActicityNew.class, filtedList.get(0));
                    }
                } else if (type.equals(StringDecryptor.decrypt("", ""))) {
                    //选gif动图进行gif裁剪
                    ArrayList<Uri> filtedList = MediaFileUtils.filterGifUris(activity, uris);
                    if (filtedList.size() > 0) {
                        IntentUriHelper.startActivityWithUri(activity, cutgifActivity.class, filtedList.get(0));
                    }
                } else if (type.equals(StringDecryptor.decrypt("", ""))) {
                    //选单张图片进行动态闪玩
                    new ImageCompressor()
                            .compress(activity, uris, new ResultCallback() {
                                @Override
                                public void onSuccess(ArrayList<String> pictures) {
                                    View dialogView = LayoutInflater.from(activity)
                                            .inflate(R.layout.dialog_gif_type, null);//自定义layout
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setView(dialogView);
                                    builder.setCancelable(true);
                                    AlertDialog dialog = builder.create();
                                    dialog.setCanceledOnTouchOutside(false);

                                    TextView chuanti =  dialogView.findViewById(R.id.chuanti);
                                    TextView dongtai =  dialogView.findViewById(R.id.dongtai);
                                    chuanti.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            if (popupView != null && popupView.isShow()) {
                                                popupView.dismiss();
                                                popupView = null;
                                            }
                                            //不加载原动画
                                            popupView = new DialogBuilder.PopupBuilder(activity)
                                                    .dismissOnTouchOutside(false) // 设置点击空白不隐藏
                                                    .hasShadowBg(false) // 禁用阴影
                                                    .hasNavigationBar(false)
                                                    .hasBlurBg(false)
                                                    .moveUpToKeyboard(false) // 禁用键盘避让
                                                    .popupAnimation(null)
                                                    .setPopupCallback(null)
                                                    .dismissOnBackPressed(false)
                                                    .asCustom(new cutImageDialog(activity, pictures.get(0), 0, 0,new com.calvenia.gifmake.drawgif.CropCallback() {
                                                                            @Override
                                                                            public void onCropFailed() {
                                                                                Toast.makeText(activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
                                                                            }

                                                                            @Override
                                                                            public void onCropSuccess(String croppedFilePath) {
                                                                                if (croppedFilePath != null && !croppedFilePath.equals("")) {
                                                                                    Logger.logDebug(StringDecryptor.decrypt("", "") + croppedFilePath);
                                                                                    IntentUriHelper.startActivityWithUri(activity, motionactivity.class, Uri.fromFile(new File(croppedFilePath)));
                                                                                }
                                                                            }
                                                                        })).show();
                                            dialog.dismiss();
                                        }
                                    });
                                    dongtai.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            IntentUriHelper.startActivityWithUri(activity, motionactivity.class, Uri.fromFile(new File(pictures.get(0))));
                                            dialog.dismiss();
                                        }
                                    });

                                    //防止弹框圆角本身是透明的
                                    if (dialog.getWindow() != null) {
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    }

                                    dialog.show();
                                    //弹框居中适配屏幕宽-左右有缝隙
                                    if (dialog.getWindow() != null) {
                                        android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                                        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f); // 宽为屏幕 80%
                                        params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应
                                        dialog.getWindow().setAttributes(params);
                                    }

                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });
                }
            }

            @Override
            public void onCancelled(String type) {
            }

        }, true);


        //显示功能列表的文本
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        boolean isCompactLayout = PermissionUtils.isCompactLayout(activity);

        ArrayList<beanMain> allItems = new ArrayList<>();

        // 重点功能（默认 9 宫格）
        allItems.add(new beanMain(getResources().getString(R.string.title_shunxugif),R.mipmap.img_shunxugif,0));
        allItems.add(new beanMain(getResources().getString(R.string.title_makegif),R.mipmap.img_makegif,1));
        allItems.add(new beanMain(getResources().getString(R.string.title_makevideogif),R.mipmap.img_makevideogif,2));
        allItems.add(new beanMain(getResources().getString(R.string.draw_what),R.mipmap.draw_what,21, false, PermissionUtils.isBadgeVisible(activity)));
        if (!isCompactLayout) {
            allItems.add(new beanMain(getResources().getString(R.string.ditu_what),R.mipmap.ditu_what,20, false, PermissionUtils.isBadgeVisible(activity)));
        }
        allItems.add(new beanMain(getResources().getString(R.string.main_zzhand_title),R.mipmap.gif_zzhan,18));
        allItems.add(new beanMain(getResources().getString(R.string.main_zzhand_title_photo),R.mipmap.gif_zzhan_photo,19));
        if (isCompactLayout) {
            allItems.add(new beanMain(getResources().getString(R.string.ditu_what),R.mipmap.ditu_what,20, false, PermissionUtils.isBadgeVisible(activity)));
        }
        allItems.add(new beanMain(getResources().getString(R.string.title_maketuxiaogif),2131624016,15));
        allItems.add(new beanMain(getResources().getString(R.string.title_maketuxiaocaogif),2131624017,16));
        allItems.add(new beanMain(getResources().getString(R.string.title_make_upgif),R.mipmap.img_gif_makeup,17));
        allItems.add(new beanMain(getResources().getString(R.string.title_add_text),2131624028,3));
        allItems.add(new beanMain(getResources().getString(R.string.title_shunxunimage),R.mipmap.img_shunxu,9));
        allItems.add(new beanMain(getResources().getString(R.string.title_shunxunvideo),R.mipmap.img_shunxuvideo,10));
        allItems.add(new beanMain(getResources().getString(R.string.title_revergif_size),R.mipmap.img_size,11));
        allItems.add(new beanMain(getResources().getString(R.string.title_revergif_scale),R.mipmap.img_scale,12));
        allItems.add(new beanMain(getResources().getString(R.string.title_maketuxiaogif_face_offerentiate),2131624014,13));
        allItems.add(new beanMain(getResources().getString(R.string.title_maketuxiaogif_nomal),2131624029,4));



        allItems.add(new beanMain(getResources().getString(R.string.title_view_picture),R.mipmap.img_pictureteacher, 14));

        
        // 根据配置添加搜图标签
        if (PermissionUtils.isMotionEntryOpen(activity)) {
            allItems.add(new beanMain(getResources().getString(R.string.title_search_pictures),R.mipmap.img_searchpictures,5));
        }

        allItems.add(new beanMain(getResources().getString(R.string.title_study_and_play),R.mipmap.img_studyplay, 7));
        allItems.add(new beanMain(getResources().getString(R.string.title_myphoto),R.mipmap.img_myphoto, 6));


        // 构造列表数据：1 为九宫格项，2 为折叠切换标题，3 为折叠区项
        List<MainRecyclerViewAdapter.AdapterItem> displayList = new ArrayList<>();


        int visibleCount = Math.min(9, allItems.size());
        for (int i = 0; i < visibleCount; i++) {
            displayList.add(new MainRecyclerViewAdapter.AdapterItem(1, allItems.get(i)));
        }

        // 加入折叠切换标题
        if (allItems.size() > visibleCount) {
            displayList.add(new MainRecyclerViewAdapter.AdapterItem(2, StringDecryptor.decrypt("", "")));
        }

        for (int i = visibleCount; i < allItems.size(); i++) {
            displayList.add(new MainRecyclerViewAdapter.AdapterItem(3, allItems.get(i)));
        }

        GridLayoutManager layoutManager = new GridLayoutManager(activity, 12);
        layoutManager.setSpanSizeLookup(new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = displayList.get(position).type;
                return (type == 1) ? 4
                        : (type == 3) ? 3
                        : 12;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new MainRecyclerViewAdapter(activity, displayList, new MainRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                    {
                        mMediaPicker.showPicker(activity, StringDecryptor.decrypt("", ""), mMaxCount, StringDecryptor.decrypt("", ""));
                        break;
                    }
                    case 3:
                    {
                        new DialogBuilder.PopupBuilder(activity)
                                .asCenterList(StringDecryptor.decrypt("", ""), new String[]{StringDecryptor.decrypt("", ""),StringDecryptor.decrypt("", ""),StringDecryptor.decrypt("", "")}, new ItemSelectListener() {
                                    @Override
                                    public void onSelect(int which, String text) {
                                        switch (which) {
                                            case 0:
                                            {
                                                Intent intent = new Intent(activity, addmushgifactivity.class);
                                                startActivity(intent);
                                                break;
                                            }

                                            case 1:
                                            {
                                                Intent intent = new Intent(activity, screengifactivity.class);
                                                intent.putExtra(screengifactivity.modeExtraKey, true);
                                                startActivity(intent);
                                                break;
                                            }
                                            case 2:
                                            {
                                                Intent intent = new Intent(activity, screengifactivity.class);
                                                intent.putExtra(screengifactivity.modeExtraKey, false);
                                                startActivity(intent);
                                                break;
                                            }

                                        }
                                    }
                                })
                                .show();

                        break;
                    }
                    case 1:{

                        mMediaPicker.showPicker(activity, StringDecryptor.decrypt("", ""), mCurMediaType, StringDecryptor.decrypt("", ""));
                        break;
                    }
                    case 2:{
                        mMediaPicker.showPicker(activity, StringDecryptor.decrypt("", ""), 1,StringDecryptor.decrypt("", ""));
                        break;
                    }
                    case 4: {

                        Intent intent = new Intent(activity, fanzhuangifactivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 5:{
                        startActivity(new Intent(activity, searchBaiduImageActivity.class));
                        break;
                    }
                    case 6:{

                        Intent intent = new Intent(activity, myphotoactivity.class);
                        startActivity(intent);
                        break;
                    }case 7:{
                        if(PermissionUtils.isStudyOpen(activity)){
                            startActivity(new Intent(activity, studyactivitynew.class));
                        }else {
                            startActivity(new Intent(activity, studyactivitynew.class));
                        }

                        break;
                    }case 9:{


                        startActivity(new Intent(activity, chouzhengactivity.class));


                        break;
                    }case 10:{

                        startActivity(new Intent(activity, videochouzhengactivity.class));
                        break;
                    }case 11:{

                        startActivity(new Intent(activity, rotateScaleActivity.class));
                        break;
                    }case 12:{

                        startActivity(new Intent(activity, changeSizeActivity.class));
                        break;
                    }
                    case 13: {

                        startActivity(new Intent(activity, filteractivity.class));
                        break;
                    }

                    case 14: {
                        new DialogBuilder.PopupBuilder(activity)
                                .asCenterList(StringDecryptor.decrypt("", ""), new String[]{StringDecryptor.decrypt("", ""),StringDecryptor.decrypt("", "")}, new ItemSelectListener() {
                                    @Override
                                    public void onSelect(int which, String text) {
                                        switch (which) {
                                            case 0:

                                                startActivity(new Intent(activity, giftovideoActivity.class));
                                                break;

                                            case 1:
                                                Intent intent = new Intent(activity, suffixChangeActivity.class);
                                                startActivity(intent);
                                                break;

                                        }
                                    }
                                }).show();

                        break;
                    }

                    case 15: {
                        startActivity(new Intent(activity, giflymsicleActivity.class));
                        break;
                    }
                    case 16: {
                        mMediaPicker.showPicker(activity, StringDecryptor.decrypt("", ""), 1, StringDecryptor.decrypt("", ""));
                        break;
                    }
                    case 17: {
                        mMediaPicker.showPicker(activity, StringDecryptor.decrypt("", ""), 1, StringDecryptor.decrypt("", ""));
                        break;
                    }
                    case 18: {

                        Intent intent = new Intent(activity, drawgifactivity.class);
                        startActivity(intent);
                        break;

                    }
                    case 19: {
                        startActivity(new Intent(activity, drawgif_image_activity.class));
                        break;
                    }
                    case 20: {
                        mMediaPicker.showPicker(activity, StringDecryptor.decrypt("", ""), 1, StringDecryptor.decrypt("", ""));
                        break;
                    }
                    case 21: {
                        mMediaPicker.showPicker(activity, StringDecryptor.decrypt("", ""), 1, StringDecryptor.decrypt("", ""));
                        break;
                    }
                }
            }
        }));





        freeView=findViewById(R.id.freeimg);


        tuxiaocaoView=findViewById(R.id.tuxiaocao);
        tuxiaocaoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(StringDecryptor.decrypt("",
                        ""));
                builder.setCancelable(true);
                builder.setPositiveButton(StringDecryptor.decrypt("", ""),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Bundle mbundle = new Bundle();
                                mbundle.putBoolean(StringDecryptor.decrypt("", ""), false);
                                Intent intent = new Intent(activity, tuxiaocaoactivity.class);
                                intent.putExtras(mbundle);
                                activity.startActivity(intent);
                            }
                        });
                builder.setNegativeButton(StringDecryptor.decrypt("", ""),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.create().show();
            }
        });

        //设置界面
        ImageView setImageview=findViewById(R.id.setImageview);
        setImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activity, setactivity.class);
                startActivity(intent);
            }
        });

        //版本更新弹框
        boolean hasUpdate = PermissionUtils.hasUpdate(activity);
        String UpdateInfo = PermissionUtils.getUpdateInfo(activity);
        if (hasUpdate && UpdateInfo != null&&!UpdateInfo.equals("")) {
            apkurlsbean update = new Gson().fromJson(UpdateInfo, apkurlsbean.class);
            int jsonVersionCode = update.getVersionCode();
            int currentVersionCode = AppUtils.getVersionCode(activity);
            if (jsonVersionCode > currentVersionCode) {
                Bundle bundle = new Bundle();
                bundle.putBoolean(StringDecryptor.decrypt("", ""), true);
                bundle.putString(StringDecryptor.decrypt("", ""), getResources().getString(R.string.dialog_newversion));
                bundle.putString(StringDecryptor.decrypt("", ""), getResources()
                        .getString(R.string.app_ok));
                bundle.putString(StringDecryptor.decrypt("", ""), getResources()
                        .getString(R.string.dialog_cancel));
                SingleOptDialogFragment singleOptDialogFragment = (SingleOptDialogFragment) BaseDialogFragment
                        .createFragment(SingleOptDialogFragment.class, bundle);
                singleOptDialogFragment.setOnClickDialogListener(new SingleOptDialogFragment.SingleClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = PermissionUtils.getSettingsUrl(activity);
                        if (!url.equals("") && !url.equals(StringDecryptor.decrypt("", ""))) {
                            Intent intent = new Intent();
                            intent.setAction(StringDecryptor.decrypt("", ""));
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }
                    }
                });

                singleOptDialogFragment.setOnCancelDialogListener(new SingleOptDialogFragment.SingleCancelListener() {
                    @Override
                    public void onClick(View v) {
                        singleOptDialogFragment.dismiss();
                    }
                });

                singleOptDialogFragment.show(getSupportFragmentManager(), "");
            } else {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
            }
        } else {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
        }


        //按配置显示beta标记
        if(PermissionUtils.isDebugBadgeVisible(activity)){
            TextView textView2 =findViewById(R.id.textview2);
            textView2.setVisibility(View.VISIBLE);
        }


        //首页自由模式按钮-点击弹出自由模式弹框
        freeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FreeMainDialogFragment.show3(
                        activity.getSupportFragmentManager(),
                        new FreeMainDialogFragment.DismissCallback() {
                            @Override
                            public void onDismissed() {

                                // 弹框关闭后做的事
                                CoinStore.markPrompted(activity);
                            }
                        },true
                );



            }
        });
    }






    /**
     * 清理缓存文件
     */
    private void clearCaches() {
        try {
            // 清理Glide缓存
            com.bumptech.glide.Glide.get(activity).clearMemory();

            // 在后台线程清理文件
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger.logDebug(StringDecryptor.decrypt("", ""));

                        // 清理图片选择器缓存
                        PictureCacheManager.deleteAllCacheDirFile(activity);

                        // 清理应用缓存目录
                        String cacheDir = AppStorage.getInstance().getAppCacheDir();
                        File cacheFile = new File(cacheDir);
                        AppStorage.getInstance().deleteRecursively(cacheFile);

                        // 清理图片目录
                        String appDir = StoragePaths.picturesDir;
                        File appFile = new File(appDir);
                        AppStorage.getInstance().deleteRecursively(appFile);

                        // 清理视频目录
                        String externalDir = StoragePaths.moviesDir;
                        File externalFile = new File(externalDir);
                        AppStorage.getInstance().deleteRecursively(externalFile);

                        // 清理Download目录
                        String downloadDir = StoragePaths.downloadsDir;
                        File downloadFile = new File(downloadDir);
                        AppStorage.getInstance().deleteRecursively(downloadFile);

                        // 清理Cache目录
                        String cacheDirPath = StoragePaths.cacheDir;
                        File cacheDirFile = new File(cacheDirPath);
                        AppStorage.getInstance().deleteRecursively(cacheDirFile);

                        // 清理Files目录
                        String filesDirPath = StoragePaths.filesDir;
                        File filesDirFile = new File(filesDirPath);
                        AppStorage.getInstance().deleteRecursively(filesDirFile);

                        // 清理外部文件目录
                        String externalFilesDir = StoragePaths.externalDir;
                        File externalFilesFile = new File(externalFilesDir);
                        AppStorage.getInstance().deleteRecursively(externalFilesFile);

                        // 清理临时文件目录
                        String tempDir = StoragePaths.tempDir;
                        File tempFile = new File(tempDir);
                        AppStorage.getInstance().deleteRecursively(tempFile);

                        // 清理GIF文件目录
                        String gifDir = StoragePaths.gifDir;
                        File gifFile = new File(gifDir);
                        AppStorage.getInstance().deleteRecursively(gifFile);

                        // 清理特定的缓存目录
                        String subCacheDir = AppStorage.getInstance().getCachePath() + StringDecryptor.decrypt("", "");
                        File subCacheFile = new File(subCacheDir);
                        AppStorage.getInstance().deleteRecursively(subCacheFile);

                        String dataDir = AppStorage.getInstance().getExternalFilesPath() + StringDecryptor.decrypt("", "");
                        File dataFile = new File(dataDir);
                        AppStorage.getInstance().deleteRecursively(dataFile);

                        // 清理Glide缓存
                        com.bumptech.glide.Glide.get(activity).clearDiskCache();

                        // 清理UIL内存缓存
                        ImageLoader.getInstance().clearMemoryCache();       
                    } catch (Exception e) {
                        // 忽略异常
                    }
                }
            }).start();

        } catch (Exception e) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
        }
    }
    
    /**
     * 初始化微信按钮
     */
    private void initWechatViews() {
        wechatTextView = findViewById(R.id.wechatTextView);
        wechatLayout = findViewById(R.id.wechatLayout);

        if (PermissionUtils.isWechatPrimary(activity)) {
            wechatTextView.setVisibility(View.GONE);
            showWechatLayout();
        } else {


            wechatLayout.setVisibility(View.GONE);
            showWechatButton();
        }

    }


    @Override
    protected void initData() {


        initWechatViews();


        // 满足条件时延迟 2.5 秒同步额度
        if (FreeQuotaChecker.isQuotaReady(activity)
                && FreeQuotaChecker.hasCachedKey(activity)
                && !ConfigStore.isMembershipActive(activity)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FreeQuotaChecker.syncQuota(activity, false);
                }
            }, 2500L);
        }
    }
    
    /**
     * 根据开关状态显示或隐藏微信按钮
     */
    private void showWechatButton() {
        boolean isWechatEnabled = PermissionUtils.isWechatEnabled(activity);
        boolean isFeatureOpen = PermissionUtils.isFeatureOpen(activity);


        if (isWechatEnabled && isFeatureOpen) {
            if (ConfigStore.isMembershipActive(activity)) {
                wechatTextView.setVisibility(View.GONE);
            } else {
                wechatTextView.setVisibility(View.VISIBLE);
                wechatTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(activity, WechatActivity.class));
                    }
                });
            }
        } else {
            wechatTextView.setVisibility(View.GONE);
        }
        RemoteConfigSync.refreshMembership(activity, false);
    }


    private void showWechatLayout() {
        if (PermissionUtils.isWechatEnabled(activity) && PermissionUtils.isFeatureOpen(activity)) {
            // 展示微信布局
            if (ConfigStore.isMembershipActive(activity)) {
                wechatLayout.setVisibility(View.GONE);
            } else {
                wechatLayout.setVisibility(View.VISIBLE);

                // 设置点击事件
                wechatLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, WechatActivity.class);
                        startActivity(intent);
                    }
                });

                //判断是否显示右上角关闭按钮
                wechatTitleView = findViewById(R.id.titleTextView);
                wechatTitleView.setText(PermissionUtils.getWechatTitle(activity));

                ImageView close = findViewById(R.id.closeImageView);
                boolean show = PermissionUtils.isWechatHintShown(activity);

                if (show) {
                    close.setVisibility(View.VISIBLE);
                } else {
                    close.setVisibility(View.GONE);
                }

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wechatLayout.setVisibility(View.GONE);
                    }
                });
            }



        } else {
            wechatLayout.setVisibility(View.GONE);
        }
        RemoteConfigSync.refreshMembership(activity, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logDebug(StringDecryptor.decrypt("", ""));
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }





    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            // 先检查弹窗是否正在显示
            if (popupView != null && popupView.isShow()) {
                popupView.dismiss();
                popupView = null;
            } else if (haopingPopup.shouldShowRating(activity)){
                new DialogBuilder.PopupBuilder(activity)
                        .dismissOnBackPressed(true)
                        .hasShadowBg(false) // 禁用阴影
                        .asCustom(new haopingPopup(activity))
                        .show();
            }
            else {
                //清理缓存数据
                clearCaches();
                ActivityManager.getInstance().finishAll();
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ConfigStore.isMembershipActive(activity)) {
            wechatTextView.setVisibility(View.GONE);
            wechatLayout.setVisibility(View.GONE);
        }

        if (tuxiaocaoView != null) {
            boolean showEntry = PermissionUtils.isEditEntryVisible(activity);
            if (showEntry) {
                tuxiaocaoView.setVisibility(View.VISIBLE);
            } else {
                tuxiaocaoView.setVisibility(View.GONE);
            }
        }
        // 首页自由按钮
        if (freeView != null) {
            boolean showFreeEntry = PermissionUtils.isFreeEntryVisible(activity);
            if (showFreeEntry) {
                freeView.setVisibility(View.VISIBLE);
            } else {
                freeView.setVisibility(View.GONE);
            }
        }
    }


}

/*
 * Shows the images of one category in a three-column grid, with swipe refresh, a loading view and
 * an error view. loadData builds a PagedImageList that binds each image, flags items at fixed
 * positions in the parsed response as VIP, and loads with the category id in both the request and
 * a per-category key. loadData uses views from createContentView and the category from initData,
 * so it must run after both. When the VIP_IMAGE permission check returns true, tapping a VIP item
 * opens a payment dialog that leads to WechatActivity. Every other tap goes to the registered
 * ItemClickListener.
 */
package com.calvenia.gifmake.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvenia.gifmake.App;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.base.baseFragment;
import com.calvenia.gifmake.bean.imagebean;
import com.calvenia.gifmake.common.PagedImageList;
import com.calvenia.gifmake.common.mhttpbase_mnBean_Image;
import com.calvenia.gifmake.wxapi.WechatActivity;
import com.google.gson.Gson;
import com.lannetro.fonttext.RoundedFadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ppcczz.mrecycleview.DividerGridItemDecoration;
import com.ppcczz.mrecycleview.adapter.ViewHolder;

import app.config.PermissionUtils;
import app.strings.StringDecryptor;

import java.util.HashMap;
import java.util.Map;

public class horitemsfragment extends baseFragment {

    private RecyclerView     recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private View             loadingView;
    private View             errorView;
    private static final String argKey = StringDecryptor.decrypt("", "");
    private                 String categoryId;
    private ItemClickListener listener ;
    ImageLoader       imageLoader;
    DisplayImageOptions displayOptions;
    /**
     * The category id travels in the arguments under argKey, and initData reads it back.
     */
    public static horitemsfragment newInstance(String categoryId){
        Bundle bundle = new Bundle();
        bundle.putString(argKey,categoryId);
        horitemsfragment fragment = new horitemsfragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Refreshed at the start of each loadData and read by convertItem for the badge.
     */
    boolean vipUnlocked = false;

    @Override
    public void loadData(final int p) {
        vipUnlocked = PermissionUtils.hasPermission(context, PermissionUtils.PermissionType.VIP_IMAGE);
        PagedImageList newsList = new PagedImageList(context,((App)getActivity().getApplication()).getChannel(), R.layout.item_list_imgs,recyclerView,swipeRefresh,null,errorView,loadingView) {
            @Override
            protected void convertItem(ViewHolder holder, imagebean item) {
                ImageView iv = ((ImageView)holder.getConvertView().findViewById(R.id.thumb_img));
                TextView vipTips = ((TextView)holder.getConvertView().findViewById(R.id.vipTips));
                // The badge shows only when the permission check returned true and the item is
                // flagged VIP.
                if(vipUnlocked && item.isvip){
                    vipTips.setVisibility(View.VISIBLE);
                }else{
                    vipTips.setVisibility(View.GONE);
                }
                imageLoader.displayImage(item.url,iv, displayOptions);
                // Each bind creates a new listener around its own item, so a recycled row always
                // opens the item it currently shows.
                iv.setOnClickListener(new ImageClickListener(item));
            }

            @Override
            protected mhttpbase_mnBean_Image parseResponse(String response) {
                // A null result is returned as is, with no flags set.
                mhttpbase_mnBean_Image result = new Gson().fromJson(response,mhttpbase_mnBean_Image.class);
                if(result != null){
                    for (int i = 0;i<result.mainNews.size();i++){
                        // All bounds are exclusive, so the flagged positions are 12 to 19, 48 to
                        // 65, 84 to 94, 112 to 127, 152 to 155, 280 to 291, and 596 onward. For
                        // example, i = 12 is flagged, but 11 and 20 are not. The positions count
                        // within this response's list.
                        if((i>11 && i<20) || (i>47 && i<66) || (i>83 && i<95) || (i>111 && i<128) || (i>151 && i<156) || (i>279 && i<292) || i>595){
                            result.mainNews.get(i).isvip = true;
                        }
                    }
                }
                return result;
            }

        };
        HashMap<String, String> params = new HashMap<>();

        params.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
        params.put(StringDecryptor.decrypt("", ""),categoryId);
        // The last argument joins a decrypted prefix with the category id, so each category gets
        // its own value.
        newsList.reload(params,20,true, StringDecryptor.decrypt("", "")+categoryId);
    }

    @Override
    public void lazyLoad() {

    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(context).inflate(R.layout.frag_images, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerGridItemDecoration(context));
        // Three columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 150 dp turned into pixels, for example 450 px at density 3.
        swipeRefresh.setDistanceToTriggerSync((int)(dm.density * 150)); // 设置下拉多远进行刷新
        loadingView = rootView.findViewById(R.id.loadingview);
        errorView = rootView.findViewById(R.id.errorview);
        imageLoader = ImageLoader.getInstance();
        // RGB_565 stores two bytes per pixel instead of four and drops alpha, which halves memory
        // for the cached thumbnails.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.error_image_load)// 正在加载默认图片
                .showImageForEmptyUri(R.mipmap.image_load)// uri为空默认图片
                .showImageOnFail(R.mipmap.image_load)//加载失败
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)//是否考虑JPEG图像EXIF参数（旋转，翻转）
                .displayer(new RoundedFadeInBitmapDisplayer(20, 100))//是否图片加载好后渐入的动画时间
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .build();// 创建配置过得DisplayOption对象
        return rootView;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Falls back to an empty category id when the argument is missing.
        categoryId = getArguments().getString(argKey,"");
        setCacheView(Boolean.FALSE);
    }

    public void setListener(ItemClickListener listener){
        this.listener = listener;
    }

    private class ImageClickListener implements View.OnClickListener {
        int index = 0;
        imagebean item;

        public ImageClickListener(imagebean item) {
            this.item = item;
        }

        @Override
        public void onClick(
                View v) {
            // The permission is checked again at tap time rather than relying on vipUnlocked from
            // the last load.
            if (PermissionUtils.hasPermission(context, PermissionUtils.PermissionType.VIP_IMAGE)) {
                if (item.isvip) {
                    final AlertDialog dialog = new AlertDialog.Builder(context).create();
                    // The content is set after show() because AlertDialog installs its own layout
                    // when first shown; the findViewById calls below depend on this order.
                    dialog.show();
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.dialog_layout_payment);
                    TextView cancel = dialog.findViewById(R.id.cancel);
                    TextView conform = dialog.findViewById(R.id.ok);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    conform.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), WechatActivity.class);
                            context.startActivity(intent);
                            dialog.dismiss();

                        }
                    });
                    // Returning here keeps the VIP item from reaching the listener.
                    return;
                }



            }
            // With no listener set, a tap does nothing.
            if(listener != null){
                listener.onItemClick(item);
            }
        }
    }

    public interface ItemClickListener{
        public void onItemClick(imagebean item);
    }

}

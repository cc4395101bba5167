package com.calvenia.gifmake.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.activity.chouzhengactivity;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.photoview.PhotoView;
import com.lxj.xpopup.util.XPopupUtils;

import app.strings.StringDecryptor;

import java.util.ArrayList;
import java.util.List;
import com.lxj.xpopup.photoview.OnViewTapListener;

public class chouzhengMoreImagePopup extends CenterPopupView {
    ViewPagerFixed viewPager;
    Activity activity;
    SimpleFragmentAdapter adapter;
    TextView counterText;
    List<com.calvenia.gifmake.activity.ImageItem> items;
    private List<com.calvenia.gifmake.activity.ImageItem> selectedItems = new ArrayList<>();
    private int startIndex;
    private OnPopupDismissListener dismissListener;

    public chouzhengMoreImagePopup(@NonNull Activity ac, List<com.calvenia.gifmake.activity.ImageItem> imageItems) {
        super(ac);
        activity = ac;
        items = imageItems;
        // 过滤选中的图片
        for (com.calvenia.gifmake.activity.ImageItem item : imageItems) {
            if (item.selected) {
                selectedItems.add(item);
            }
        }
    }

    public chouzhengMoreImagePopup(@NonNull Activity ac, List<com.calvenia.gifmake.activity.ImageItem> imageItems, int index) {
        super(ac);
        activity = ac;
        items = imageItems;
        startIndex = index;
        selectedItems.addAll(imageItems);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_chouzheng_act_more_image;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        viewPager = findViewById(R.id.imgPager);
        setupPager();

        counterText = findViewById(R.id.tv_count);
        counterText.setText((startIndex + 1) + StringDecryptor.decrypt("", "") + selectedItems.size());

        findViewById(R.id.ivback).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    private void setupPager() {
        adapter = new SimpleFragmentAdapter();
        viewPager.setAdapter(adapter);

        if (startIndex < selectedItems.size()) {
            viewPager.setCurrentItem(startIndex);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                counterText.setText((position + 1) + StringDecryptor.decrypt("", "") + selectedItems.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    @Override
    protected int getPopupWidth() {
        return XPopupUtils.getAppWidth(activity) - 20;
    }

    @Override
    protected int getMaxWidth() {
        return XPopupUtils.getAppWidth(activity) - 20;
    }

    @Override
    protected int getPopupHeight() {
        return XPopupUtils.getAppHeight(activity) - XPopupUtils.getStatusBarHeight(activity.getWindow()) - XPopupUtils.getNavBarHeight(activity.getWindow());
    }

    @Override
    protected int getMaxHeight() {
        return XPopupUtils.getAppHeight(activity) - XPopupUtils.getStatusBarHeight(activity.getWindow()) - XPopupUtils.getNavBarHeight(activity.getWindow());
    }



    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        app.util.Logger.logDebug( StringDecryptor.decrypt("", ""));
        if (dismissListener != null)
        {
            dismissListener.ondismiss();
        }
    }
    @Override
    public void doShowAnimation() {
        super.doShowAnimation();
        app.util.Logger.logDebug( StringDecryptor.decrypt("", ""));
    }

    public class SimpleFragmentAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return selectedItems.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(activity, R.layout.img_item_layout, null);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
            TextView selectView = (TextView) view.findViewById(R.id.ibSelect);
            photoView.setMaximumScale(8);
            photoView.setMinimumScale(0.2f);
            photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            photoView.setScale(1.0f);

            com.calvenia.gifmake.activity.ImageItem imageItem = selectedItems.get(position);
            if (imageItem != null) {
                Glide.with(activity).load(imageItem.path).into(photoView);
                photoView.setOnViewTapListener(new OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        dismiss();
                    }
                });
                selectView.setTag(imageItem);
                selectView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.calvenia.gifmake.activity.ImageItem item = (com.calvenia.gifmake.activity.ImageItem) v.getTag();
                        item.selected = !v.isSelected();
                        v.setSelected(!v.isSelected());
                    }
                });
                selectView.setSelected(imageItem.selected);
            }
            view.setTag(position);
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
    public void setMyOnPopupListener(OnPopupDismissListener listener) {
        this.dismissListener = listener;
    }

    public interface OnPopupDismissListener {
        void ondismiss();
    }
}

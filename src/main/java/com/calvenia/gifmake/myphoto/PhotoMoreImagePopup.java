/*
 * Shows a list of media items in a swipeable bottom popup. Each page decodes its item as a GIF
 * that can be zoomed, and a toolbar offers share, edit, save-to-gallery and delete for the page in
 * view. The constructor stores the list and start index. onCreate binds the views and buttons and
 * then builds the pager. Every page change goes through setNowPath, which keeps currentIndex,
 * currentUri and the size line in step. removeCurrentMedia and updateMediaList change the shared
 * list, then refresh the adapter and indicator.
 */
package com.calvenia.gifmake.myphoto;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.interfaces.GestureView;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.common.ViewPagerFixed;
import com.calvenia.gifmake.newgifedit.neweidtgifactivity;
import com.calvenia.gifmake.toolapi34.IntentUriHelper;
import com.calvenia.gifmake.toolapi34.MediaSaver;
import com.calvenia.gifmake.toolapi34.ShareHelper;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import ads.AdBanner;
import app.strings.StringDecryptor;
import app.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 图片预览弹窗
 */
public class PhotoMoreImagePopup extends BottomPopupView {

    // --- 控件 ---
    ViewPagerFixed viewPager;
    /**
     * Shows the one-based page number against the list size; written by setupViewPager,
     * updateIndicator and the page change listener.
     */
    TextView pageIndicator;
    /**
     * Shows the current item's width, height and formatted size; written by setNowPath and by
     * instantiateItem for the page in view.
     */
    TextView sizeText;
    TextView shareButton;
    TextView editButton;
    TextView deleteButton;

    // --- 核心状态 ---
    AdBanner dismissCallback;
    /**
     * Host activity, used to inflate pages, open the content resolver, read strings, show toasts
     * and start the editor.
     */
    Activity activity;
    SimpleFragmentAdapter adapter;
    /**
     * Holds the caller's list by reference, so removals in removeCurrentMedia and the sizes
     * written in instantiateItem also change the caller's list.
     */
    private List<LocalMedia> mediaList;
    /**
     * Index of the page in view; set by setNowPath and clamped in removeCurrentMedia, and also the
     * threshold getItemPosition uses to pick which pages to rebuild.
     */
    private int currentIndex;
    private int popupHeight;
    /**
     * Uri parsed from the current item's path; it stays null until setNowPath first runs on a
     * non-empty list, and all four action buttons check it before acting.
     */
    private Uri currentUri;

    // --- 回调 ---
    private OnPopupDismissListener dismissListener;

    public PhotoMoreImagePopup(@NonNull Activity activity, int startIndex, List<LocalMedia> list) {
        super(activity);
        this.mediaList = new ArrayList<>();
        this.activity = activity;
        this.mediaList = list;
        this.currentIndex = startIndex;
        // Caps the popup at 92 percent of the app height, e.g. 2000 px gives 1840 px; getMaxHeight
        // and getPopupHeight both return this value.
        this.popupHeight = (int) (XPopupUtils.getAppHeight(getContext()) * 0.92f);
        Logger.logDebug(StringDecryptor.decrypt("", "") + popupHeight);
    }

    /**
     * 刷新页码并同步当前路径
     */
    private void updateIndicator() {
        // Builds the same label as the page listener, then calls setNowPath so currentUri matches
        // the index after a removal.
        pageIndicator.setText((currentIndex + 1) + StringDecryptor.decrypt("", "") + mediaList.size());
        setNowPath(currentIndex);
    }

    /**
     * A null item gives the formatted zero size, and a MyPhotoLocalMedia with non-null extra info
     * returns that text unchanged. Any other item formats its getSize value.
     */
    private String formatSize(LocalMedia item) {
        if (item == null) {
            return MediaFileUtils.formatFileSize(activity, 0);
        }
        if (item instanceof MyPhotoLocalMedia) {
            String save_size = ((MyPhotoLocalMedia) item).getExtraInfo();
            if (save_size != null) {
                return save_size;
            }
        }
        return MediaFileUtils.formatFileSize(activity, item.getSize());
    }

    /**
     * 设置ViewPager适配器
     */
    private void setupViewPager() {
        // Indicator and size line are set before the adapter exists, so they show the starting
        // item even before its page is decoded.
        pageIndicator.setText((currentIndex + 1) + StringDecryptor.decrypt("", "") + mediaList.size());
        setNowPath(currentIndex);
        adapter = new SimpleFragmentAdapter();
        viewPager.setAdapter(adapter);

        // With an empty list setNowPath returns early and this check skips setCurrentItem, e.g.
        // index 0 against size 0.
        if (currentIndex < mediaList.size()) {
            viewPager.setCurrentItem(currentIndex);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Logger.logDebug(StringDecryptor.decrypt("", "") + position);
                pageIndicator.setText((position + 1) + StringDecryptor.decrypt("", "") + mediaList.size());
                setNowPath(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    // 记录当前位置并显示尺寸信息
    private void setNowPath(int position) {
        if (mediaList.size() > 0) {
            LocalMedia localMedia = mediaList.get(position);
            // The path string is parsed as a Uri, and removeCurrentMedia later finds the item by
            // comparing each path with this Uri's toString.
            currentUri = Uri.parse(localMedia.getPath());
            currentIndex = position;
            if (position < mediaList.size()) {
                LocalMedia localMedia2 = mediaList.get(currentIndex);
                // Width and height come from the LocalMedia, which instantiateItem overwrites with
                // the decoded GIF size once that page has been built.
                sizeText.setText(localMedia2.getWidth() + StringDecryptor.decrypt("", "") + localMedia2.getHeight() + "  " + formatSize(localMedia2));
            }
        }
        Log.i(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "") + currentUri + StringDecryptor.decrypt("", "") + currentIndex);
    }

    @Override
    public void dismiss() {
        // The base dismissal runs first, then the external listener, then the banner is destroyed
        // if one was set.
        super.dismiss();
        Logger.logDebug(StringDecryptor.decrypt("", ""));
        if (dismissListener != null) {
            dismissListener.ondismiss();
        }
        AdBanner adBanner = dismissCallback;
        if (adBanner != null) {
            adBanner.destroy();
        }
    }

    @Override
    public void doShowAnimation() {
        super.doShowAnimation();
        Logger.logDebug(StringDecryptor.decrypt("", ""));
    }

    @Override
    protected int getImplLayoutId() {
        // Layout the base popup inflates; onCreate finds the toolbar, pager, labels and buttons in
        // it.
        return R.layout.activity_viewpager_preview;
    }

    @Override
    protected int getMaxHeight() {
        return popupHeight;
    }

    @Override
    protected int getPopupHeight() {
        return popupHeight;
    }

    /**
     * 更新MediaList数据和适配器
     */
    public void updateMediaList(int index, List<LocalMedia> list) {
        // Replaces the list reference and index. Before onCreate the adapter is null, so the new
        // values are only used when onCreate calls setupViewPager.
        this.mediaList = list;
        this.currentIndex = index;
        if (adapter != null) {
            // A fresh adapter makes the pager recreate its page views for the new list.
            setupViewPager();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 从列表中移除当前预览的媒体并刷新。
     */
    public void removeCurrentMedia() {
        // Does nothing before onCreate has created the adapter, or when there is no list.
        if (adapter == null || mediaList == null) {
            return;
        }

        // 按当前 URI 从 mediaList 中移除对应项
        Iterator<LocalMedia> iterator = mediaList.iterator();
        while (iterator.hasNext()) {
            LocalMedia localMedia = iterator.next();
            // Matches by path string against currentUri and removes only the first match; a null
            // currentUri removes nothing.
            if (currentUri != null && localMedia.getPath().equals(currentUri.toString())) {
                iterator.remove();
                break;
            }
        }

        // 如果没有媒体了，关闭预览
        if (mediaList.isEmpty()) {
            dismiss();
            return;
        }

        // 如果当前索引超出范围，调整到最后一个
        if (currentIndex >= mediaList.size()) {
            // Clamps to the new last item, e.g. removing the third of three items at index 2
            // leaves size 2 and index 1.
            currentIndex = mediaList.size() - 1;
        }

        // notifyDataSetChanged makes getItemPosition drop pages tagged at or after currentIndex,
        // so they are rebuilt from the shorter list. updateIndicator then refreshes the label and
        // currentUri for the item now at that index.
        adapter.notifyDataSetChanged();
        updateIndicator();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Logger.logDebug(StringDecryptor.decrypt("", ""));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.preview_image_title);
        toolbar.setNavigationIcon(R.drawable.ic_vd_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Views must be bound before setupViewPager runs at the end of onCreate, because it writes
        // to the pager and both labels.
        viewPager = findViewById(R.id.preview_pager);
        pageIndicator = findViewById(R.id.image_indicator);
        sizeText = findViewById(R.id.txt_pixel);
        shareButton = findViewById(R.id.tx_shared_data);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isUriExisting checks that the content can still be reached before the Uri goes
                // to the share sheet; otherwise a toast is shown.
                if (currentUri != null && MediaFileUtils.isUriExisting(activity, currentUri)) {
                    ShareHelper.shareUri(activity, currentUri);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.img_can_not), Toast.LENGTH_SHORT).show();
                }
            }
        });

        editButton = findViewById(R.id.tx_edit_data);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentUri != null && MediaFileUtils.isUriExisting(activity, currentUri)) {
                    // Starts the editor activity with the current Uri under the same existence
                    // check.
                    IntentUriHelper.startActivityWithUri(activity, neweidtgifactivity.class, currentUri);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.img_can_not), Toast.LENGTH_SHORT).show();
                }
            }
        });

        View downloadButton = findViewById(R.id.tx_down_data);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentUri != null && MediaFileUtils.isUriExisting(activity, currentUri)) {
                    // Copying and saving read and write the whole file, so they run on a new
                    // thread; only the toast is posted back to the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean isSave = false;
                            File tempFile = null;
                            try {
                                // 创建临时文件
                                tempFile = new File(activity.getCacheDir(),
                                        StringDecryptor.decrypt("", "") + System.currentTimeMillis() +
                                                StringDecryptor.decrypt("", ""));

                                // 使用try-with-resources自动关闭流
                                try (InputStream is = activity.getContentResolver().openInputStream(currentUri);
                                     OutputStream os = new FileOutputStream(tempFile)) {

                                    // A null stream from the content resolver becomes an
                                    // IOException, so it ends in the catch and is reported as a
                                    // failed save.
                                    if (is == null) {
                                        throw new IOException(StringDecryptor.decrypt("", ""));
                                    }

                                    byte[] buffer = new byte[16384]; // 16KB缓冲区
                                    int bytesRead;
                                    while ((bytesRead = is.read(buffer)) != -1) {
                                        os.write(buffer, 0, bytesRead);
                                    }
                                    os.flush(); // 确保缓冲区被刷新
                                }

                                // 验证文件是否有效
                                if (tempFile.exists() && tempFile.length() > 0) {
                                    // 生成唯一文件名
                                    String fileName = StringDecryptor.decrypt("", "") + System.currentTimeMillis() +
                                            StringDecryptor.decrypt("", "");

                                    // Saving happens only if the copy produced a non-empty file;
                                    // an empty copy skips this and counts as failure. Success
                                    // means saveImageToDcim returned a non-null Uri.
                                    Uri savedPath = MediaSaver.saveImageToDcim(activity,
                                            tempFile.getAbsolutePath(), // 显式获取绝对路径
                                            fileName,
                                            StringDecryptor.decrypt("", ""),
                                            true);

                                    isSave = (savedPath != null);
                                }
                            } catch (Exception e) {
                                // Any failure during copy or save is logged and leaves isSave
                                // false.
                                Logger.logDebug(StringDecryptor.decrypt("", "") + e.getMessage());
                            } finally {
                                // 删除临时文件
                                if (tempFile != null && tempFile.exists()) {
                                    // The cache copy is deleted whether or not the save worked.
                                    tempFile.delete();
                                }
                            }

                            // 反馈结果到UI线程
                            boolean finalIsSave = isSave;
                            // Toasts must be shown on the UI thread, hence runOnUiThread;
                            // finalIsSave is the effectively final copy the inner Runnable
                            // captures.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity,
                                            finalIsSave ? activity.getString(R.string.ava_down_can) : StringDecryptor.decrypt("", ""),
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }).start();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.img_can_not), Toast.LENGTH_SHORT).show();
                }
            }
        });

        deleteButton = findViewById(R.id.tx_del_data);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete only asks for confirmation when a current Uri exists; otherwise the tap
                // does nothing and shows no toast.
                if (currentUri != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(activity.getString(R.string.del_unin_gif));
                    builder.setNegativeButton(activity.getString(R.string.all_del_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton(activity.getString(R.string.all_del_ys), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ArrayList<Uri> deleteUris = new ArrayList<>();
                            deleteUris.add(currentUri);

                            try {
                                // Deletes a one-item list. A false result removes the item from
                                // the popup's list at once; a true result leaves the list
                                // unchanged in this handler.
                                boolean deleted = MediaFileUtils.deleteMedia(activity, deleteUris, 1002);
                                if (!deleted) {
                                    removeCurrentMedia();
                                }
                            } catch (Exception e) {
                                Logger.logDebug(StringDecryptor.decrypt("", "") + e.getMessage());
                                // Exceptions from deleteMedia are logged and shown in a toast, and
                                // the list is not touched.
                                Toast.makeText(activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    builder.show();
                }
            }
        });

        // Runs last, once every view it writes to has been bound.
        setupViewPager();
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    /**
     * Stores a single listener, replacing any earlier one; dismiss calls it after the base
     * dismissal.
     */
    public void setOnPopupDismissListener(OnPopupDismissListener listener) {
        this.dismissListener = listener;
    }

    public interface OnPopupDismissListener {
        void ondismiss();
    }

    /**
     * Pages are plain inflated views tagged with their position. The adapter reads the popup's
     * mediaList and currentIndex directly, so it always reflects the latest list and index.
     */
    public class SimpleFragmentAdapter extends PagerAdapter {
        @Override
        public int getItemPosition(@NonNull Object object) {
            // An empty list marks every page for removal.
            if (mediaList != null && mediaList.size() == 0) {
                return POSITION_NONE;
            }
            View view = (View) object;
            int tag = (int) view.getTag();
            // Pages at or after currentIndex are reported as gone, so notifyDataSetChanged
            // rebuilds them. For example, after removing index 1 of 4, any loaded pages tagged 1
            // or above are recreated while page 0 is kept.
            if (tag >= currentIndex) {
                return POSITION_NONE;
            }
            // Earlier pages keep their view; the PagerAdapter default reports them as unchanged.
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The object is the page view itself, as returned by instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Reads the live list, so a size change after a removal shows up on the next
            // notifyDataSetChanged.
            return mediaList.size();
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View item = View.inflate(activity, R.layout.item_image_view, null);
            GestureView gestureView = item.findViewById(R.id.image_view);

            // 设置 GestureView 的 Settings
            GestureController controller = gestureView.getController();
            Settings settings = controller.getSettings();
            // Zoom runs from 0.5x to 8x with panning and double tap on, no overscroll, and an
            // overzoom factor of 2.
            settings.setMaxZoom(8.0f) // 最大缩放倍数
                    .setMinZoom(0.5f) // 最小缩放倍数
                    .setDoubleTapZoom(-1f) // 双击缩放倍数
                    .setPanEnabled(true)
                    .setZoomEnabled(true) // 启用缩放
                    .setDoubleTapEnabled(true) // 启用双击缩放
                    .setOverscrollDistance(0f, 0f) // 过度滚动距离
                    .setOverzoomFactor(2f) // 过度缩放因子
                    .setFitMethod(Settings.Fit.NONE); // 缩放时填充方式

            GifImageView galleryImage = item.findViewById(R.id.image_content);
            LocalMedia localMedia = mediaList.get(position);
            if (localMedia != null) {
                // 解码 GIF 并显示
                try {
                    // Decodes through the content resolver, so the item's path must parse to a Uri
                    // the resolver can open.
                    GifDrawable gf = new GifDrawable(activity.getContentResolver(), Uri.parse(localMedia.getPath()));
                    galleryImage.setImageDrawable(gf);
                    // Writes the decoded size back into the list item so setNowPath shows it on
                    // later page changes.
                    mediaList.get(position).setWidth(gf.getIntrinsicWidth());
                    mediaList.get(position).setHeight(gf.getIntrinsicHeight());
                    // Only the page in view updates the size line directly, because setNowPath may
                    // have run before this page was decoded and shown the old dimensions.
                    if (position == currentIndex) {
                        sizeText.setText(gf.getIntrinsicWidth() + StringDecryptor.decrypt("", "") + gf.getIntrinsicHeight() + "  " + formatSize(localMedia));
                    }

                    Logger.logDebug(StringDecryptor.decrypt("", "") + gf.getIntrinsicWidth() + StringDecryptor.decrypt("", "") + gf.getIntrinsicHeight() + StringDecryptor.decrypt("", "") + currentIndex);
                } catch (IOException e) {
                    // On a decode failure the page is still added without an image, and the item's
                    // stored size stays as it was.
                    e.printStackTrace();
                }
            }
            // The tag is the position that getItemPosition compares against currentIndex.
            item.setTag(position);
            container.addView(item, 0);
            return item;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // An identity check is enough because instantiateItem returns the page view as its key
            // object.
            return view == object;
        }
    }
}

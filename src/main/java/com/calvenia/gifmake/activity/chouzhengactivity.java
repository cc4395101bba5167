/*
 * Extracts every frame of a chosen GIF into image files in the cache directory, then lets the user
 * select, share, save, reorder, inspect or delete those frames in a grid. The picker callback
 * hands the first GIF URI to showImage, which previews it and opens a GifDrawable kept in
 * gifDrawable. The go button then starts a background thread that decodes each frame, writes it to
 * a file and posts progress to ResultHandler. Message 0 opens the progress popup, 1 moves it
 * forward, 2 swaps the pick layout for the result grid and fills items, and 3 reports save
 * progress. The items list is state shared by the adapter, the bottom buttons and the popups, and
 * the selected flag on each entry decides what every batch action works on.
 */
package com.calvenia.gifmake.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.calvenia.gifmake.base.BaseActivity;
import com.calvenia.gifmake.common.DownloadProgressPopup;
import com.calvenia.gifmake.common.chouzhengMoreImagePopup;
import com.calvenia.gifmake.cls.decoration.GridSpacingItemDecoration;
import com.calvenia.gifmake.dialog.ExitDialogHelper;
import com.calvenia.gifmake.toolapi34.MediaFileUtils;
import com.calvenia.gifmake.toolapi34.MediaPicker;
import com.calvenia.gifmake.toolapi34.MediaSaver;
import com.calvenia.gifmake.toolapi34.ShareHelper;
import com.just.agentweb.R;
import com.lxj.xpopup.core.BasePopupView;
import com.ppcczz.mrecycleview.adapter.CommonAdapter;
import com.ppcczz.mrecycleview.adapter.ViewHolder;

import app.util.AppStorage;
import app.util.BitmapSaver;
import app.util.Logger;
import app.export.StoragePaths;
import app.strings.DecryptTool;
import util.DensityUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class chouzhengactivity extends BaseActivity {
    /**
     * Shows the selected count against the total; it also shares the select-all click handler, so
     * tapping it toggles selection like tv_extract_select_all.
     */
    TextView selectedCountText;
    TextView infoText;
    RecyclerView recyclerView;
    RelativeLayout pickLayout;
    Activity activity;
    LinearLayout resultLayout;
    LinearLayout infoLayout;
    private MediaPicker imagePicker;
    BasePopupView popup;
    BasePopupView dialog;
    TextView moreText;
    TextView selectAllText;
    TextView shareText;
    TextView progressText;
    TextView deleteText;
    TextView orderText;
    TextView addText;
    /**
     * Decoder for the currently picked GIF; it is replaced in showImage and read by the extraction
     * thread, so it must be live (non-null, not recycled) before extraction starts.
     */
    GifDrawable gifDrawable;
    private CommonAdapter<ImageItem> adapter;
    /**
     * Frame list that backs the grid adapter; it is refilled by handler message 2, pruned by
     * delete, and its selected flags are changed in place by grid taps, select-all and the popups.
     */
    ArrayList<ImageItem> items = new ArrayList<>();
    /**
     * Last picked GIF URI; it stays null until showImage receives one, and the go button refuses
     * to run while it is null.
     */
    private Uri imageUri;
    ImageView imageView=null;

    /**
     * Tag passed as the last argument of every showPicker call from pickImage.
     */
    private final String pickTag = DecryptTool.decrypt("", "");

    @Override
    protected void initData() {

    }

    /**
     * One extracted frame: the file path it was written to and whether the user has it selected;
     * instances are shared by reference between the list, the adapter and the popups.
     */
    public static class ImageItem implements Serializable {
        public String path;
        public boolean selected;
    }

    /**
     * Hands the whole cache directory to AppStorage for recursive deletion; it runs before each
     * extraction and again when the activity is destroyed.
     */
    private void clearTempFiles() {
        File cacheDir = new File(StoragePaths.cacheDir);
        AppStorage.getInstance().deleteRecursively(cacheDir);
    }

    /**
     * Asks MediaPicker for a single file (count 1); the choice comes back through the onPicked
     * callback set up in initView, not through a return value.
     */
    private void pickImage() {
        imagePicker.showPicker(activity, DecryptTool.decrypt("", ""), 1, pickTag);
    }

    /**
     * Previews the picked GIF, then reopens it as a GifDrawable so the info panel can show frame
     * count, size, dimensions and duration.
     */
    private void showImage(Uri uri) {
        pickLayout.setVisibility(View.VISIBLE);
        imageUri = uri;

        // Hides bt_add_2 once a preview is being shown.
        findViewById(R.id.bt_add_2).setVisibility(View.INVISIBLE);
        if (imageUri != null) {

            // Glide loads the URI into the preview ImageView, caching the source data on disk and
            // showing the placeholder or error drawable while loading or on failure.
            Glide.with(activity)
                    .asDrawable()
                    .load(imageUri)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                    .priority(Priority.HIGH)
                    .placeholder(2131624033)
                    .error(2131624001)
                    .into(imageView);
            try {
                // The previous decoder is recycled before a new one is opened, so only one
                // GifDrawable holds native frame memory at a time.
                if (gifDrawable != null && !gifDrawable.isRecycled()) {
                    gifDrawable.recycle();
                    gifDrawable = null;
                }
                // If this constructor throws, gifDrawable is left null or already recycled, so the
                // go button later refuses to start extraction.
                gifDrawable = new GifDrawable(activity.getContentResolver(), imageUri);
                int  total = (int) gifDrawable.getNumberOfFrames();
                String size = MediaFileUtils.getFormattedUriSize(activity, imageUri);

                infoLayout.setVisibility(View.VISIBLE);
                // Fills the info template with the frame count, formatted file size, width and
                // height joined by a separator, and the duration in whole seconds; integer
                // division means a 2500 ms GIF shows as 2.
                infoText.setText(String.format(activity.getResources().getString(R.string.shunxunimage_tip), total + "", size, gifDrawable.getIntrinsicWidth() + DecryptTool.decrypt("", "") + gifDrawable.getIntrinsicHeight(), gifDrawable.getDuration() / 1000 + DecryptTool.decrypt("", "")));
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Builds a fresh adapter over items and attaches it to the grid; it is called each time a new
     * set of frames arrives through handler message 2.
     */
    private void setupAdapter() {
        adapter = new CommonAdapter<ImageItem>(activity, R.layout.item_chouzheng, items) {
            @Override
            protected void convert(ViewHolder holder, final ImageItem item, final int position) {
                if (item != null) {
                    ImageView imageView = holder.getConvertView().findViewById(R.id.item_image);
                    final TextView checkView = (TextView) holder.getConvertView().findViewById(R.id.item_collection_check);
                    ImageView more = (ImageView) holder.getConvertView().findViewById(R.id.item_image_more);
                    // Each cell loads its frame file from the path as a bitmap, with the same
                    // placeholder and error drawables as the preview.
                    Glide.with(chouzhengactivity.this).asBitmap()
                            .load(item.path)
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                            .placeholder(2131624033)
                            .error(2131624001)
                            .into(imageView);

                    // The item is stored as the cell's tag so the click handler works on the item
                    // bound to that view when the click happens.
                    holder.getConvertView().setTag(item);
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageItem item = (ImageItem) v.getTag();
                            // The model flag is set to the opposite of the check view's current
                            // state, then the view is flipped, so the two stay in step after each
                            // tap.
                            item.selected = !checkView.isSelected();
                            checkView.setSelected(!checkView.isSelected());
                            // Recounts the selected items across the whole list for the counter;
                            // with 3 of 10 selected it shows 3, a separator, then 10.
                            int p = 0;
                            for (ImageItem item1 : items) {
                                if (item1.selected == true) {
                                    p = p + 1;
                                }
                            }
                            selectedCountText.setText(p + DecryptTool.decrypt("", "") + items.size());

                        }
                    });
                    // The per-cell more button opens a popup for this position over the full list;
                    // the popup may change selection, so its dismiss callback recounts and redraws
                    // the grid.
                    more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            chouzhengMoreImagePopup imagePopup = new chouzhengMoreImagePopup(activity, items, position);
                            imagePopup.setMyOnPopupListener(new com.calvenia.gifmake.common.chouzhengMoreImagePopup.OnPopupDismissListener() {
                                @Override
                                public void ondismiss() {
                                    // popup销毁时的回调
                                    int p = 0;
                                    for (ImageItem item : items) {
                                        if (item.selected == true) {
                                            p = p + 1;
                                        }
                                    }
                                    selectedCountText.setText(p + DecryptTool.decrypt("", "") + items.size());
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            // The popup is stored in dialog so the back key can dismiss it instead
                            // of showing the exit dialog.
                            dialog =
                                    new XPopup.Builder(activity)
                                            .isDestroyOnDismiss(true)
                                            .hasShadowBg(false)
                                            .asCustom(
                                                    imagePopup
                                            )
                                            .show();

                        }
                    });

                    // Check state is set from the model on every bind, so a recycled cell does not
                    // keep the previous item's checkmark.
                    checkView.setSelected(item.selected);
                }
            }

        };

        recyclerView.setAdapter(adapter);

    }
    /**
     * Cancel flag for extraction: set true by the back-key confirm, reset at the start of each run
     * and read by the worker after each frame.
     */
    protected boolean cancelled=false;
    /**
     * Built with the no-argument Handler constructor while the activity is being constructed, so
     * its messages run on that thread's looper, the main thread, which lets the worker threads
     * update views through it.
     */
    public final ResultHandler handler = new ResultHandler();

    /**
     * Turns worker-thread messages into UI changes; the message codes are listed in the comment
     * below.
     */
    private class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // 0: 开始提取 1: 提取进度 2: 提取完成 3: 保存进度/完成
            switch (msg.what) {
                case 0:
                    // Any earlier progress popup is dismissed first, so at most one is showing;
                    // arg1 and arg2 both carry the frame count from the sender.
                    if (progressPopup!=null){
                        progressPopup.dismiss();
                    }
                    progressPopup = new DownloadProgressPopup(activity, msg.arg2, msg.arg1);
                    progressPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    // The window is dimmed to 0.9 alpha while the popup shows, and the dismiss
                    // listener below restores it to 1.
                    lp.alpha = 0.9f;
                    activity.getWindow().setAttributes(lp);
                    progressPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams l = activity.getWindow().getAttributes();
                            l.alpha = (float)1;
                            activity.getWindow().setAttributes(l);
                        }
                    });
                    break;
                case 1:
                    // arg1 is the zero-based index of the frame just written; a 5-frame GIF
                    // reports 0 to 4.
                    Logger.logDebug(DecryptTool.decrypt("", "") + msg.arg1);
                    if (progressPopup != null) {

                        progressPopup.setRetryProgress(msg.arg1);
                    }
                    break;
                case 2:
                    // msg.obj carries the ArrayList of new frames; the list is replaced, the grid
                    // rebuilt, and the add button shown so another GIF can be picked.
                    progressPopup.reset();
                    progressPopup.dismiss();
                    pickLayout.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                    items.clear();
                    items.addAll((ArrayList<ImageItem>) msg.obj);
                    // Every new frame starts unselected, so the counter shows zero selected out of
                    // the new total and select-all is cleared to match.
                    selectedCountText.setText(DecryptTool.decrypt("", "") + items.size());
                    selectAllText.setSelected(false);
                    setupAdapter();
                    addText.setVisibility(View.VISIBLE);
                    break;
                case 3:

                    // arg1 1 means one file was saved and the progress text arrives in the data
                    // bundle; any other value, which the saver sends as 2, means the batch
                    // finished.
                    if (msg.arg1 == 1) {
                        Bundle data = msg.getData();
                        String currentProgress = data.getString(DecryptTool.decrypt("","")); // 获取进度信息
                        progressText.setText(currentProgress);
                    }else {
                        progressText.setText(getString(R.string.tv_complete));
                        Toast.makeText(activity,activity.getString(R.string.save_success_dcim),Toast.LENGTH_LONG).show();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Progress popup created in handler case 0, advanced in case 1 and closed in case 2 or by the
     * back-key cancel.
     */
    DownloadProgressPopup progressPopup;

    /**
     * Wires the toolbar, the picker, all views and their listeners; setContentView must come first
     * because every findViewById below depends on it.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_chouzheng);
        activity = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.chouzhengimage_name));
        toolbar.setTitleTextColor(ContextCompat.getColor(activity, R.color.white));


        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.nav_back_arrow_48px);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // The picker callback only acts on results of one file category, keeps only GIF URIs, and
        // previews the first; an empty filtered list changes nothing.
        imagePicker = new MediaPicker(this, this, new MediaPicker.PickCallback() {
            @Override
            public void onPicked(ArrayList<Uri> uris, String fileCategory, boolean isFromCamera) {
                if (fileCategory.equals(DecryptTool.decrypt("",""))) {
                    ArrayList<Uri> filtered = MediaFileUtils.filterGifUris(activity,uris);
                    if (filtered.size() > 0) {
                        showImage(filtered.get(0));
                    }
                }
            }

            // A cancelled pick leaves the current preview and frames as they are.
            @Override
            public void onCancelled(String fileCategory) {

            }
        }, true);



        infoText = findViewById(R.id.tv_extract_info);
        imageView=findViewById(R.id.image_view);
        infoLayout = (LinearLayout) findViewById(R.id.extract_drawer_info);
        // The info panel, result drawer and add button stay hidden until a GIF is previewed or
        // frames are extracted.
        infoLayout.setVisibility(View.GONE);
        resultLayout = (LinearLayout) findViewById(R.id.extract_scrolling_drawer);
        resultLayout.setVisibility(View.GONE);
        selectedCountText = (TextView) findViewById(R.id.tv_item_counter);
        selectAllText = (TextView) findViewById(R.id.tv_extract_select_all);
        moreText = (TextView) findViewById(R.id.tv_select_more_images);
        shareText = (TextView) findViewById(R.id.tv_extract_share);
        progressText = (TextView) findViewById(R.id.tv_select_image_progress);
        orderText = (TextView) findViewById(R.id.tv_extract_order);
        deleteText = (TextView) findViewById(R.id.tv_extract_delete);
        addText = (TextView) findViewById(R.id.tv_extract_add);
        addText.setVisibility(View.GONE);
        orderText = (TextView) findViewById(R.id.tv_extract_order);
        progressText = (TextView) findViewById(R.id.tv_select_image_progress);
        // One listener serves all bottom buttons and dispatches on the clicked view's id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_select_more_images:
                        // Scans for at least one selected frame, stopping at the first found.
                        Boolean p1 = false;
                        if (items.size() > 0) {
                            for (final ImageItem item : items) {
                                if (item.selected) {
                                    p1 = true;
                                    break;
                                }
                            }
                        }
                        // With nothing selected the user gets a toast and no popup is opened.
                        if (p1 == false) {
                            Toast.makeText(activity, DecryptTool.decrypt("",""), Toast.LENGTH_SHORT).show();

                            return;
                        }
                        // This popup gets the whole list without a position; on dismiss the
                        // counter is recomputed and the grid redrawn, since the popup may change
                        // selections.
                        chouzhengMoreImagePopup imagePopup1 = new chouzhengMoreImagePopup(activity, items);
                        imagePopup1.setMyOnPopupListener(new com.calvenia.gifmake.common.chouzhengMoreImagePopup.OnPopupDismissListener() {
                            @Override
                            public void ondismiss() {
                                // popup销毁时的回调
                                int p = 0;
                                for (ImageItem item : items) {
                                    if (item.selected == true) {
                                        p = p + 1;
                                    }
                                }
                                selectedCountText.setText(p + DecryptTool.decrypt("", "") + items.size());
                                adapter.notifyDataSetChanged();
                            }
                        });
                        dialog =
                                new XPopup.Builder(activity)
                                        .isDestroyOnDismiss(true)
                                        .hasShadowBg(false)
                                        .asCustom(
                                                imagePopup1
                                        )
                                        .show();

                        break;
                    // 点击全选时触发
                    case R.id.tv_extract_select_all:
                    case R.id.tv_item_counter:

                        // Toggles the select-all state, then sets every item's flag to match, so a
                        // partial selection is overwritten either way.
                        selectAllText.setSelected(!selectAllText.isSelected());
                        if (selectAllText.isSelected()) {
                            for (final ImageItem item : items) {
                                item.selected = true;
                            }
                            adapter.notifyDataSetChanged();//更新图片重画
                            // All items are selected now, so the counter shows the total on both
                            // sides, for example 12, a separator, 12.
                            selectedCountText.setText(items.size() + DecryptTool.decrypt("", "") + items.size());


                        } else {
                            for (final ImageItem item : items) {
                                item.selected = false;
                            }
                            adapter.notifyDataSetChanged();//更新图片重画
                            selectedCountText.setText(DecryptTool.decrypt("", "") + items.size());

                        }

                        break;
                    // 分享图片
                    case R.id.tv_extract_share:
                        // Share asks for confirmation first, then gathers the selected paths:
                        // exactly one goes to shareFile, two or more to shareFiles, and none gives
                        // a toast.
                        dialog=
                                new XPopup.Builder(activity).asConfirm(DecryptTool.decrypt("", ""), "", new OnConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                ArrayList<String> paths = new ArrayList<>();
                                                for (final ImageItem item : items) {
                                                    if (item.selected) {
                                                        paths.add(item.path);

                                                    }
                                                }
                                                if (paths.size() > 0) {
                                                    if (paths.size() > 1) {
                                                        ShareHelper.shareFiles(activity,paths);
                                                    }
                                                    if (paths.size() == 1) {
                                                        ShareHelper.shareFile(activity,new File(paths.get(0)),DecryptTool.decrypt("", ""));

                                                    }

                                                } else {
                                                    Toast.makeText(activity, getResources().getString(R.string.select_image_before), Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        }

                                ).show();


                        break;


                    // 点击添加图片时触发
                    case R.id.tv_extract_add:
                        // Adding returns to the picker; a new pick previews a new GIF, while the
                        // current frames stay in the grid until the next extraction replaces them.
                        pickImage();//添加图片按钮

                        break;
                    // 保存选中的图片
                    case R.id.tv_select_image_progress:
                        // A one-element array is used so the anonymous listener and thread below
                        // can read the selected count, since Java captures only effectively final
                        // locals.
                        final Integer[] p = {0};
                        for (final ImageItem item : items) {
                            if (item.selected) {
                                p[0]= p[0] + 1;
                            }
                        }
                        // Saving needs at least one selected frame; otherwise a toast is shown and
                        // no confirm dialog opens.
                        if (p[0] <=0) {
                            Toast.makeText(activity, DecryptTool.decrypt("", ""), Toast.LENGTH_SHORT).show();

                            return;
                        } else {

                            dialog=
                                    new XPopup.Builder(activity).asConfirm(DecryptTool.decrypt("", ""),
                                            "", new OnConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    // Saving runs on a worker thread; each selected file
                                                    // is copied to DCIM by MediaSaver and a progress
                                                    // message is posted after each one.
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            int index = 0;
                                                            for (ImageItem item : items) {
                                                                if (item.selected) {
                                                                    Logger.logDebug(DecryptTool.decrypt("", "") + index);
                                                                    index = index + 1;


                                                                    // The name joins the current millisecond time with
                                                                    // the running index, so files saved in the same
                                                                    // millisecond still get different names.
                                                                    String filename = DecryptTool.decrypt("", "") + System.currentTimeMillis() + index + DecryptTool.decrypt("", "");


                                                                    MediaSaver.saveImageToDcim(activity, item.path, filename, DecryptTool.decrypt("", ""), false);
                                                                    Message msg = new Message();
                                                                    msg.what = 3;
                                                                    msg.arg1 = 1;
                                                                    Bundle bundle = new Bundle();
                                                                    // Progress text is the saved count and the selected
                                                                    // total, for example 2, a separator, 5 for the
                                                                    // second of five.
                                                                    bundle.putString(DecryptTool.decrypt("", ""), index + DecryptTool.decrypt("", "") + String.valueOf(p[0]));
                                                                    msg.setData(bundle);
                                                                    handler.sendMessage(msg);

                                                                }
                                                            }

                                                            // After the loop a completion message with arg1 2 is
                                                            // posted, which shows the complete label and a
                                                            // success toast.
                                                            Message msg = new Message();
                                                            msg.what = 3;
                                                            msg.arg1 = 2;
                                                            handler.sendMessage(msg);

                                                        }
                                                    }).start();
                                                }}


                                    ).show();


                        }
                        break;
                    // 编号排序
                    case R.id.tv_extract_order:

                        // Reordering needs at least two selected frames; their paths are passed in
                        // list order as a string-list extra to shunxunimagenew.
                        dialog=new XPopup.Builder(activity).asConfirm(DecryptTool.decrypt("", ""),
                                "", new OnConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                ArrayList<String> paths = new ArrayList<>();
                                                for (final ImageItem item : items) {
                                                    if (item.selected) {
                                                        paths.add(item.path);

                                                    }
                                                }
                                                if (paths.size() > 1) {

                                                    Intent intent = new Intent(activity, shunxunimagenew.class);
                                                    intent.putStringArrayListExtra(DecryptTool.decrypt("", ""), paths);
                                                    startActivity(intent);

                                                } else {
                                                    Toast.makeText(activity, DecryptTool.decrypt("", ""), Toast.LENGTH_SHORT).show();

                                                    return;
                                                }


                                            }
                                        }

                        ).show();
                        break;
                    // 删除图片
                    case R.id.tv_extract_delete:
                        // Delete asks for confirmation, removes each selected file from storage
                        // and collects the items so they can be dropped from the list after the
                        // loop.
                        dialog=
                                new XPopup.Builder(activity).asConfirm(DecryptTool.decrypt("", ""), "", new OnConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                ArrayList<ImageItem> deleteitems = new ArrayList<>();
                                                // Items are collected during the loop and removed
                                                // afterwards because removing from items while
                                                // iterating it would throw
                                                // ConcurrentModificationException.
                                                for (final ImageItem item : items) {
                                                    if (item.selected) {
                                                        File file = new File(item.path);
                                                        AppStorage.getInstance().deleteRecursively(file);
                                                        deleteitems.add(item);


                                                    }
                                                }
                                                if (deleteitems.size() > 0) {
                                                    // ImageItem does not override equals, so removeAll
                                                    // drops exactly the collected objects by identity.
                                                    items.removeAll(deleteitems);
                                                    // Only unselected frames remain, so the counter
                                                    // resets to zero selected against the new total and
                                                    // select-all is cleared.
                                                    selectedCountText.setText(DecryptTool.decrypt("", "") + items.size());
                                                    selectAllText.setSelected(false);
                                                    adapter.notifyDataSetChanged();//更新图片重画
                                                    Toast.makeText(activity, getResources().getString(R.string.delete_image_success), Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(activity, getResources().getString(R.string.select_image_before2), Toast.LENGTH_SHORT).show();

                                                }


                                            }
                                        }

                                ).show();


                        break;
                }
            }
        };
        // Every bottom button and the counter share the dispatching listener above.
        selectAllText.setOnClickListener(listener);
        selectedCountText.setOnClickListener(listener);
        moreText.setOnClickListener(listener);
        addText.setOnClickListener(listener);
        orderText.setOnClickListener(listener);
        progressText.setOnClickListener(listener);
        deleteText.setOnClickListener(listener);
        shareText.setOnClickListener(listener);
        // 图片选择布局触发添加图片
        pickLayout = (RelativeLayout) findViewById(R.id.rl_pick_image);
        // Tapping the empty pick area opens the picker, just like the add button.
        pickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pickImage();
            }
        });



        recyclerView = (RecyclerView) findViewById(R.id.rv_image);

        recyclerView.setHasFixedSize(true);
        // Four-column grid with 2 dp spacing, edges included, converted to pixels for the current
        // screen density.
        int spanCount = 4;
        int spacing = DensityUtils.dpToPx(this, 2.0F);
        boolean includeEdge = true;
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));

        // Starts extraction only when a URI was picked and its GifDrawable is still live;
        // otherwise it logs and shows a toast.
        findViewById(R.id.bt_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(imageUri==null||imageUri.equals("")||gifDrawable==null||gifDrawable.isRecycled()) {
                    Logger.logDebug(DecryptTool.decrypt("",""));
                    Toast.makeText(activity, DecryptTool.decrypt("",""), Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    // Frame extraction runs off the main thread and reports to handler with codes
                    // 0, 1 and 2 in that order.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The flag is reset for each run, so a cancel from an earlier run
                                // does not stop this one.
                                cancelled = false;

                                int frameCount = (int) gifDrawable.getNumberOfFrames();

                                // The frame count goes in both arguments; handler case 0 passes
                                // them to the progress popup.
                                handler.sendMessage(handler.obtainMessage(0, frameCount,frameCount, null));
                                // The cache is emptied before new frames are written, so files
                                // from the previous extraction are removed.
                                clearTempFiles();
                                ArrayList<ImageItem> frameItems = new ArrayList<>();
                                // One timestamp string is shared by all frame names in this run,
                                // and the frame index keeps each name distinct.
                                String randomInt = System.currentTimeMillis()+"";

                                    String dicpath=StoragePaths.cacheDir+ File.separator;


                                    for (int i = 0; i < frameCount; i++)
                                    {
                                        // GifDrawable seeks to frame i and returns it as a Bitmap,
                                        // which BitmapSaver writes to the cache path; the returned
                                        // path is stored in the item.
                                        Bitmap frameBitmap = gifDrawable.seekToFrameAndGet(i);
                                        String fileName =DecryptTool.decrypt("","")+randomInt+DecryptTool.decrypt("","")+i+DecryptTool.decrypt("","");
                                        String filePath = BitmapSaver.saveBitmapToPath(dicpath+fileName,frameBitmap);
                                        ImageItem imageItem = new ImageItem();
                                        imageItem.selected = false;
                                        imageItem.path = filePath;
                                        frameItems.add(imageItem);
                                        handler.sendMessage(handler.obtainMessage(1, i, 0, null));
                                        // Cancellation is checked only after a frame is saved, so
                                        // the frame in progress is kept; cancelling during frame 4
                                        // delivers frames 0 to 4, five items.
                                        if (cancelled) {
                                            break;
                                        }
                                    }



                                // Frames are sent only if at least one was written; with none, the
                                // grid and item list stay as they were.
                                if (frameItems.size() > 0) {

                                    Message msg = new Message();
                                    msg.what = 2;
                                    msg.obj = frameItems;
                                    Bundle bundle = new Bundle();
                                    msg.setData(bundle);
                                    handler.sendMessage(msg);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Cached frame files are removed on a background thread when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 结束时清空缓存图片
        new Thread(new Runnable() {
            @Override
            public void run() {
                clearTempFiles();
            }
        }).start();
    }


    /**
     * Back is always consumed here: during extraction it asks whether to cancel, otherwise it
     * closes an open popup or dialog, or shows the exit dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (progressPopup != null && progressPopup.isShowing()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(activity.getString(R.string.cancel_fetch_fame));
                // The negative button does nothing, so extraction keeps running.
                builder.setNegativeButton(DecryptTool.decrypt("",""), new DialogInterface.OnClickListener() {

                    @Override

                    public void onClick(DialogInterface dialog, int which) {

                    }

                });
                builder.setPositiveButton(DecryptTool.decrypt("",""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming sets the cancel flag for the worker and closes the progress
                        // popup; the worker stops after its current frame.
                        cancelled = true;
                        if (progressPopup!=null){
                            progressPopup.dismiss();
                        }

                    }
                });
                builder.create().show();
            } else {
                if (popup!=null && popup.isShow()) {
                    popup.dismiss();
                }
                // The exit dialog is shown only when no tracked XPopup dialog was open, so the
                // first back press just closes that dialog.
                if (dialog!=null && dialog.isShow()) {
                    dialog.dismiss();
                }else {
                    ExitDialogHelper.showExitDialog(this);

                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}

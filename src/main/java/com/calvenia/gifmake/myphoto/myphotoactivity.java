/*
 * Shows the device's local images in a three-column grid and lets the user select, share, delete
 * or view them. Media loads only after a media-permission check, which runs once, on the first
 * onResume. That check goes through the Permission_1314 helper from API 33 and through
 * MediaFileUtils checks below it. Selection state is kept on each LocalMedia's checked flag in the
 * shared mediaList, which the adapter, the toolbar buttons, the item listeners and the back key
 * all read and change. After each change, updateSelectionUi and a full adapter refresh keep the
 * grid and the buttons in step.
 */
package com.calvenia.gifmake.myphoto;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvenia.gifmake.base.BaseActivity;
import com.calvenia.gifmake.base.BaseDialogFragment;
import com.calvenia.gifmake.dialog.SingleOptDialogFragment;
import com.calvenia.gifmake.toolapi34.Permission_1314;
import com.just.agentweb.R;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.ppcczz.mrecycleview.adapter.CommonAdapter;
import com.ppcczz.mrecycleview.adapter.ViewHolder;

import app.util.Logger;
import app.strings.StringDecryptor;
import util.DensityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class myphotoactivity extends BaseActivity {
    /**
     * Holds this activity so the anonymous adapter and listeners can pass it as a Context; set at
     * the start of initView.
     */
    myphotoactivity context;

    private ActivityResultLauncher<String[]> permissionLauncher;

    private RecyclerView recyclerView;
    private Toolbar toolbar;
    TextView selectAllText, moreText, shareText, uploadText;
    /**
     * One animation instance is shared by every grid image in select mode and by the more and
     * share buttons while anything is checked.
     */
    TranslateAnimation shakeAnimation;

    /**
     * Backing list for the grid; loadMedia clears and refills this same instance instead of
     * replacing it.
     */
    ArrayList<LocalMedia> mediaList;
    BasePopupView popupView;
    /**
     * Kept so a later showMoreImagePopup can reuse it, and so onActivityResult can remove that
     * popup's current media after a 1002 result.
     */
    PhotoMoreImagePopup moreImagePopup;

    /**
     * True while taps toggle checks instead of opening the viewer; adapter binds read it to start
     * or stop the shake on each image.
     */
    private boolean selectMode = false;
    /**
     * Makes checkPermissions run only on the first onResume of this instance, so returning from
     * settings or a permission screen does not re-prompt.
     */
    private boolean permissionChecked = false;

    private CommonAdapter<LocalMedia> adapter;
    private Permission_1314 permissionHelper;
    /**
     * Tips bar built in code by addPartialPermissionTips; it stays null if the expected parent
     * layout is not found, and updatePartialTipsVisibility then does nothing.
     */
    private View partialTipsLayout;
    /**
     * Changed only by ItemClickListener toggles; select-all, clearSelection and deleteSelected
     * change the checked flags without touching it.
     */
    ArrayList<LocalMedia> selectedList = new ArrayList<>();

    @Override
    protected void initData() {

    }

    /**
     * Builds the whole screen; the order matters, because later steps look up views from the
     * layout set here and addPartialPermissionTips walks up from recyclerView.
     */
    @Override
    protected void initView() {
        context=this;

        // registerForActivityResult has to be called before the activity reaches STARTED, so the
        // launcher is registered before anything else.
        initPermissionLauncher();

        setContentView(R.layout.activity_main);

        recyclerView = findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        // Spacing of 2 dp is converted to pixels and applied between and around the three columns,
        // with edges included.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtils.dpToPx(this, 2), true));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.return_ic);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        // Moves from 0 to 4 px on X and from 4 to 0 px on Y; CycleInterpolator(7) swings it seven
        // times in each 3000 ms run.
        shakeAnimation = new TranslateAnimation(0, 4, 4, 0);
        shakeAnimation.setDuration(3000);
        shakeAnimation.setInterpolator(new CycleInterpolator(7));
        // A repeat count of -1 is Animation.INFINITE, so the shake runs until clearAnimation is
        // called on each view.
        shakeAnimation.setRepeatCount(-1);
        shakeAnimation.setRepeatMode(Animation.RESTART);

        bindActionViews();
        addPartialPermissionTips();

        // The list must exist before the adapter is built, because the adapter is handed this
        // instance.
        mediaList = new ArrayList<>();
        adapter = new CommonAdapter<LocalMedia>(context, R.layout.activity_main_item, mediaList) {
            @Override
            protected void convert(ViewHolder holder, LocalMedia item, int position) {
                if (item != null) {
                    ImageView imageView = holder.getConvertView().findViewById(R.id.image_view);
                    Glide.with(myphotoactivity.this)
                            .asBitmap()
                            .load(Uri.parse(item.getPath()))
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                            .placeholder(R.drawable.ic_image_ph)
                            .error(R.drawable.ic_image_load_failed)
                            .into(imageView);

                    View imageCheckedView = holder.getConvertView().findViewById(R.id.image_checked_view);
                    // Reads the checked flag from mediaList at the bound position, so the overlay
                    // follows whatever the list holds now.
                    if (mediaList.get(position).isChecked()) {
                        imageCheckedView.setVisibility(View.VISIBLE);
                    } else {
                        imageCheckedView.setVisibility(View.GONE);
                    }

                    TextView sizeText = holder.getConvertView().findViewById(R.id.size_text_view);
                    // The formatted byte size is shown unless the item is a MyPhotoLocalMedia with
                    // non-null extra info, which replaces it.
                    String sizeTextValue = MediaFileUtils.formatFileSize(context, item.getSize());
                    if (item instanceof MyPhotoLocalMedia) {
                        String customSize = ((MyPhotoLocalMedia) item).getExtraInfo();
                        if (customSize != null) {
                            sizeTextValue = customSize;
                        }
                    }
                    sizeText.setText(sizeTextValue);

                    if (selectMode) {
                        imageView.startAnimation(shakeAnimation);
                    } else {
                        imageView.clearAnimation();
                    }

                    // Listeners capture the position at bind time, so each notifyDataSetChanged
                    // rebinds them with indices that match the current list.
                    imageView.setOnClickListener(new ItemClickListener(position, imageCheckedView));
                    imageView.setOnLongClickListener(new ItemLongClickListener(position, imageCheckedView));
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * Handles the three request codes used here: the settings screen opened from the permission
     * dialogs, the delete request and the viewer popup's request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the user returns from the settings screen opened with this code, either full or
        // partial access is enough to reload the grid and refresh the tips bar.
        if (requestCode == 20230825) {
            if (MediaFileUtils.hasFullMediaAccess(this) || MediaFileUtils.hasPartialMediaAccess(this)) {
                loadMedia();
                updatePartialTipsVisibility();
            } else {
                Toast.makeText(context, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                deleteSelected();
            }
        } else if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                if (moreImagePopup != null && moreImagePopup.isShow()) {
                    moreImagePopup.removeCurrentMedia();
                }
            }
        }
    }

    /**
     * Each permission result comes back as a permission-to-granted map and is passed to
     * onPermissionResult.
     */
    private void initPermissionLauncher() {
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> onPermissionResult(result)
        );
    }

    /**
     * One shared ButtonClickListener handles all four bottom buttons and tells them apart by view
     * id.
     */
    private void bindActionViews() {
        ButtonClickListener listener = new ButtonClickListener();
        selectAllText = findViewById(R.id.select_all_textview);
        moreText = findViewById(R.id.more_text);
        shareText = findViewById(R.id.share_text);
        uploadText = findViewById(R.id.upload_text);
        selectAllText.setOnClickListener(listener);
        moreText.setOnClickListener(listener);
        shareText.setOnClickListener(listener);
        uploadText.setOnClickListener(listener);
    }

    /**
     * Handles the system permission response from any launch of permissionLauncher.
     */
    private void onPermissionResult(Map<String, Boolean> result) {
        // From API 33 the helper decides what to do and its Callback loads media, so only the tips
        // bar is refreshed here.
        if (Build.VERSION.SDK_INT >= 33) {
            if (permissionHelper != null) {
                permissionHelper.onPermissionResult(result);
            }
            updatePartialTipsVisibility();
            return;
        }

        // Below API 33, full or partial access both load media, but only partial access refreshes
        // the tips; with neither, the settings rationale is shown.
        if (MediaFileUtils.hasFullMediaAccess(this)) {
            loadMedia();
        } else if (MediaFileUtils.hasPartialMediaAccess(this)) {
            loadMedia();
            updatePartialTipsVisibility();
        } else {
            showPermissionRationale();
        }
    }

    /**
     * Used as the rationale dialog's positive-button handler; it dismisses the dialog, then opens
     * settings with code 20230825 so onActivityResult rechecks access on return.
     */
    private void openAppSettings(android.content.DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            Intent intent = new Intent(StringDecryptor.decrypt("", ""));
            intent.setData(Uri.fromParts(StringDecryptor.decrypt("", ""), getPackageName(), null));
            startActivityForResult(intent, 20230825);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries local images, refills mediaList, refreshes the adapter, then updates the selection
     * bar.
     */
    private void loadMedia() {
        ArrayList<LocalMedia> media = MediaFileUtils.queryLocalImages(this);
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }
        // Replacing the contents with a fresh query drops every checked flag, so updateSelectionUi
        // afterwards shows the unselected state.
        mediaList.clear();
        mediaList.addAll(media);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateSelectionUi();
    }

    /**
     * Opened by the tips bar's go-setting text; it offers a choice between the settings screen and
     * another runtime request. Fast repeat taps and a finishing activity are ignored.
     */
    private void showPermissionDialog() {
        if (DoubleUtils.isFastDoubleClick() || isFinishing()) {
            return;
        }

        // Read before the buttons are wired, so the request button launches this same array.
        String[] permissions = MediaFileUtils.getRequiredPermissions();
        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.view_permission_text_dialog, null);
        dialog.setView(dialogView);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        //打开设置
        dialogView.findViewById(R.id.open_permission_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    Intent intent = new Intent(StringDecryptor.decrypt("", ""));
                    intent.setData(Uri.fromParts(StringDecryptor.decrypt("", ""), getPackageName(), null));
                    startActivityForResult(intent, 20230825);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //重新获取权限
        dialogView.findViewById(R.id.request_permission_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (permissionLauncher != null){
                    permissionLauncher.launch(permissions);
                }

            }
        });

        dialog.show();

        if (dialog.getWindow() != null) {
            android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Sets the window width to 80% of the screen width, e.g. 1080 px gives 864 px.
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8F);
            dialog.getWindow().setAttributes(params);
        }
    }

    /**
     * The bar shows only from API 34 and only while MediaFileUtils reports partial media access;
     * otherwise it is GONE.
     */
    private void updatePartialTipsVisibility() {
        if (partialTipsLayout == null) {
            return;
        }

        boolean showTips = Build.VERSION.SDK_INT >= 34 && MediaFileUtils.hasPartialMediaAccess(this);
        partialTipsLayout.setVisibility(showTips ? View.VISIBLE : View.GONE);
    }

    /**
     * Counts the checked items and redraws the select-all label and the button shake from that
     * count.
     */
    private void updateSelectionUi() {
        int count = 0;
        if (mediaList != null) {
            for (LocalMedia media : mediaList) {
                if (media.isChecked()) {
                    count++;
                }
            }
        }

        // With 5 checked, the label reads the selected string followed by 5, and the more and
        // share buttons shake; with 0 it reverts to select-all in white.
        if (count > 0) {
            selectAllText.setText(getResources().getString(R.string.selected) + count);
            selectAllText.setTextColor(getResources().getColor(R.color.color_009bff));

            moreText.startAnimation(shakeAnimation);
            shareText.startAnimation(shakeAnimation);
        } else {
            selectAllText.setText(getResources().getString(R.string.select_all));
            selectAllText.setTextColor(getResources().getColor(R.color.white));
            moreText.clearAnimation();
            shareText.clearAnimation();
        }
    }

    /**
     * Bound to the upload button; it asks to delete the checked images after a confirmation
     * dialog, and shows a toast if none are checked.
     */
    private void showSelectionOptions() {
        if (mediaList == null) {
            return;
        }

        boolean hasSelected = false;
        for (LocalMedia media : mediaList) {
            if (media.isChecked()) {
                hasSelected = true;
                break;
            }
        }

        if (!hasSelected) {
            Toast.makeText(context, getResources().getString(R.string.please_select_data), Toast.LENGTH_SHORT).show();
            return;
        }

        // Five arguments set up the SingleOptDialogFragment, including the delete, cancel and
        // delete_album resource strings.
        Bundle args = new Bundle();
        args.putBoolean(StringDecryptor.decrypt("", ""), false);
        args.putString(StringDecryptor.decrypt("", ""), "");
        args.putString(StringDecryptor.decrypt("", ""), getResources().getString(R.string.delete));
        args.putString(StringDecryptor.decrypt("", ""), getResources().getString(R.string.cancel));
        args.putString(StringDecryptor.decrypt("", ""), getResources().getString(R.string.delete_album));

        SingleOptDialogFragment dialog = (SingleOptDialogFragment) BaseDialogFragment.createFragment(SingleOptDialogFragment.class, args);
        dialog.setOnClickDialogListener(new SingleOptDialogFragment.SingleClickListener() {
            @Override
            public void onClick(View v) {
                // The checked paths are collected again when the button is clicked, so the URIs
                // match the selection at that moment.
                ArrayList<Uri> mediaUris = new ArrayList<>();
                for (LocalMedia item : mediaList) {
                    if (item.isChecked()) {
                        mediaUris.add(Uri.parse(item.getPath()));
                    }
                }

                if (!mediaUris.isEmpty()) {
                    try {
                        // When deleteMedia returns false, the checked items are removed from the
                        // list at once; when it returns true, that removal waits for the 1001
                        // result in onActivityResult.
                        boolean used = MediaFileUtils.deleteMedia(context, mediaUris, 1001);
                        if (!used) {
                            deleteSelected();
                        }
                    } catch (Exception e) {
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        Toast.makeText(context, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
                    }
                }

                // The dialog is dismissed whether the deletion starts, fails or has no URIs.
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Shown below API 33 when neither full nor partial access is granted; the negative button has
     * no listener and only closes the dialog.
     */
    private void showPermissionRationale() {
        if (isFinishing()) {
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle(StringDecryptor.decrypt("", ""))
                .setMessage(StringDecryptor.decrypt("", ""))
                .setPositiveButton(StringDecryptor.decrypt("", ""), this::openAppSettings)
                .setNegativeButton(StringDecryptor.decrypt("", ""), null)
                .show();
    }

    /**
     * Used below API 33 when full access is missing at startup; the positive button starts the
     * runtime request and the negative one does nothing.
     */
    private void showLegacyPermissionDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        // The title and message text each depend on whether the device runs API 29 or later.
        builder.setTitle(StringDecryptor.decrypt(
                Build.VERSION.SDK_INT >= 29 ? "" : "",
                Build.VERSION.SDK_INT >= 29 ? "" : ""));

        builder.setMessage(StringDecryptor.decrypt(
                Build.VERSION.SDK_INT >= 29 ? "" : "",
                Build.VERSION.SDK_INT >= 29 ? "" : ""));

        // Cannot be cancelled by back or outside touch, so one of the two buttons must be chosen.
        builder.setCancelable(false);

        builder.setPositiveButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionLauncher.launch(MediaFileUtils.getRequiredPermissions());
            }
        });

        builder.setNegativeButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 什么都不做
            }
        });

        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Runs once from onResume and picks the permission path by API level.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            if (permissionHelper == null) {
                initPermissionHelper();
            }

            // Full access or a partial-access state both load the grid; only when neither holds
            // does the helper show its tip popup, whose flow ends in Callback.onFinished.
            if (permissionHelper.hasAllPermissions()) {
                loadMedia();
                updatePartialTipsVisibility();
            } else if (permissionHelper.canRequestPartialAccess()) {
                loadMedia();
                updatePartialTipsVisibility();
            }
            else {
                permissionHelper.showTipPopup(this);
            }
            return;
        }

        // Below API 33, media loads only with full access; partial access is not checked on this
        // path.
        if (MediaFileUtils.hasFullMediaAccess(this)) {
            loadMedia();
        } else {
            showLegacyPermissionDialog();
        }
    }

    /**
     * Leaves select mode and unchecks everything; callers must refresh the adapter themselves, as
     * deleteSelected and onKeyDown do.
     */
    private void clearSelection() {
        selectMode = false;
        if (mediaList != null) {
            for (LocalMedia media : mediaList) {
                if (media.isChecked()) {
                    media.setChecked(false);
                }
            }
        }
        updateSelectionUi();
    }

    /**
     * Drops every checked item from mediaList, resets selection, refreshes the grid and shows a
     * success toast.
     */
    private void deleteSelected() {
        if (mediaList != null) {
            // Removing through the iterator avoids the ConcurrentModificationException a for-each
            // removal would throw.
            Iterator<LocalMedia> iterator = mediaList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isChecked()) {
                    iterator.remove();
                }
            }
        }
        // By this point no checked items remain, so this mostly turns off select mode and resets
        // the label and button shake.
        clearSelection();
        adapter.notifyDataSetChanged();
        Toast.makeText(context, getResources().getString(R.string.delete_album_successful), Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the viewer popup at the given index over the given list, which is either all media or
     * only the checked items.
     */
    private void showMoreImagePopup(int position, List<LocalMedia> mediaList) {
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }

        // When a popup was built before, it is reused: given the new list and index, then shown
        // again.
        if (popupView != null && moreImagePopup != null) {
            if (moreImagePopup != null) {
                moreImagePopup.updateMediaList(position, mediaList);
            }
            popupView.show();
            return;
        }
        // On first use the popup is created with a dismiss listener that reloads media, so the
        // grid reflects changes made inside the popup.
        moreImagePopup = new PhotoMoreImagePopup(context, position, mediaList);
        moreImagePopup.setOnPopupDismissListener(new PhotoMoreImagePopup.OnPopupDismissListener() {
            @Override
            public void ondismiss() {
                loadMedia();
            }
        });
        // The popup is built so touches outside it do not dismiss it.
        popupView = new popup.DialogBuilder.PopupBuilder(context)
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .asCustom(moreImagePopup)
                .show();
    }

    /**
     * The tips bar is refreshed on every resume, since access can change in settings while the app
     * is in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updatePartialTipsVisibility();
        if (!permissionChecked) {
            permissionChecked = true;
            checkPermissions();
        }
    }

    /**
     * Handles the four bottom buttons; the more and share buttons enter select mode when nothing
     * is checked, instead of acting.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.select_all_textview:
                    if (mediaList == null) {
                        return;
                    }
                    // Choosing select-all or deselect-all depends on whether the label text
                    // contains the list size: with 12 items, a label ending in 12 means all are
                    // selected, so the tap clears them.
                    if (!selectAllText.getText().toString().contains("" + mediaList.size())) {
                        for (LocalMedia media : mediaList) {
                            if (!media.isChecked()) {
                                media.setChecked(true);
                            }
                        }
                        selectMode = true;
                    } else {
                        for (LocalMedia media : mediaList) {
                            if (media.isChecked()) {
                                media.setChecked(false);
                            }
                        }
                        selectMode = false;
                    }
                    adapter.notifyDataSetChanged();
                    updateSelectionUi();
                    break;
                case R.id.more_text:
                    if (mediaList == null) {
                        return;
                    }
                    // Only checked items are passed, and the popup opens at index 0 of that
                    // sub-list.
                    ArrayList<LocalMedia> ls = new ArrayList<>();
                    for (LocalMedia item : mediaList) {
                        if (item.isChecked()) {
                            ls.add(item);
                        }
                    }
                    if (ls.size() > 0) {
                        showMoreImagePopup(0, ls);
                    } else {
                        // With nothing checked, select mode is switched on so the user can start
                        // picking, and a toast asks for at least one item.
                        selectMode = true;
                        adapter.notifyDataSetChanged();
                        updateSelectionUi();
                        Toast.makeText(context, getResources().getString(R.string.please_select_at_least_one_more), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.share_text:
                    if (mediaList == null) {
                        return;
                    }
                    // Each checked path is parsed into a Uri and passed to
                    // MediaFileUtils.shareMediaUris.
                    ArrayList<Uri> mediaUris = new ArrayList<>();
                    for (LocalMedia item : mediaList) {
                        if (item.isChecked()) {
                            mediaUris.add(Uri.parse(item.getPath()));
                        }
                    }
                    if (mediaUris.size() > 0) {
                        MediaFileUtils.shareMediaUris(context, mediaUris);
                    } else {
                        selectMode = true;
                        adapter.notifyDataSetChanged();
                        updateSelectionUi();
                        Toast.makeText(context, getResources().getString(R.string.please_select_at_least_one_sharing), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Despite the id, this button opens the delete confirmation in
                // showSelectionOptions.
                case R.id.upload_text:
                    showSelectionOptions();
                    break;
            }
        }
    }

    //点击内容
    public class ItemClickListener implements View.OnClickListener {
        /**
         * Index into mediaList captured when the cell was bound.
         */
        int position;
        /**
         * The cell's checked overlay, shown or hidden at once without waiting for a rebind.
         */
        View view;

        public ItemClickListener(int position, View view) {
            this.position = position;
            this.view = view;
        }

        @Override
        public void onClick(View view) {
            // In select mode a tap toggles the item's check; otherwise it opens the viewer at this
            // position over the full list.
            if (selectMode) {
                if (mediaList != null) {
                    mediaList.get(position).setChecked(!mediaList.get(position).isChecked());
                    if (mediaList.get(position).isChecked()) {
                        this.view.setVisibility(View.VISIBLE);
                        // Checked items are added to selectedList and unchecked ones removed,
                        // matched by object identity through LocalMedia's equals.
                        selectedList.add(mediaList.get(position));
                    } else {
                        this.view.setVisibility(View.GONE);
                        selectedList.remove(mediaList.get(position));
                    }

                    int checkCount = 0;
                    for (LocalMedia media : mediaList) {
                        if (media.isChecked()) {
                            checkCount++;
                        }
                    }

                    // Unchecking the last item leaves select mode, which stops the shake on the
                    // next rebind.
                    if (checkCount == 0) {
                        selectMode = false;
                    }

                    updateSelectionUi();
                    adapter.notifyDataSetChanged();
                }
            } else {
                showMoreImagePopup(position, mediaList);
            }
        }
    }

    //长按切换选择模式
    public class ItemLongClickListener implements View.OnLongClickListener {
        /**
         * Position and overlay view captured at bind time, as in ItemClickListener.
         */
        int position;
        View view;

        public ItemLongClickListener(int position, View view) {
            this.position = position;
            this.view = view;
        }

        @Override
        public boolean onLongClick(View view) {
            // Each long press flips select mode: entering it toggles the pressed item, and leaving
            // it unchecks every item.
            selectMode = !selectMode;

            if (selectMode) {
                mediaList.get(position).setChecked(!mediaList.get(position).isChecked());
            } else {
                for (LocalMedia media : mediaList) {
                    if (media.isChecked()) {
                        media.setChecked(false);
                    }
                }
            }

            updateSelectionUi();
            adapter.notifyDataSetChanged();
            return false;
        }
    }

    /**
     * Back in select mode clears the selection and consumes the key; otherwise the default back
     * handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (selectMode) {
                clearSelection();
                adapter.notifyDataSetChanged();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Inserts a hidden tips bar with a go-setting action as the second child of recyclerView's
     * grandparent, but only when that grandparent is a LinearLayout.
     */
    private void addPartialPermissionTips() {
        if (!(recyclerView.getParent() instanceof ViewGroup)) {
            return;
        }

        // The check above is on the parent, but the bar is added to the grandparent, so both
        // levels must exist.
        ViewGroup parent = recyclerView.getParent().getParent() instanceof LinearLayout
                ? (LinearLayout) recyclerView.getParent().getParent()
                : null;
        if (parent == null) {
            return;
        }

        LinearLayout tipsLayout = new LinearLayout(this);
        tipsLayout.setOrientation(LinearLayout.HORIZONTAL);
        tipsLayout.setGravity(android.view.Gravity.CENTER_VERTICAL);
        tipsLayout.setBackgroundColor(ContextCompat.getColor(this, com.luck.picture.lib.R.color.ps_color_partial_tips_bg));
        int horizontalPadding = DensityUtils.dpToPx(this, 6);
        int verticalPadding = DensityUtils.dpToPx(this, 10);
        tipsLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        // Starts hidden; updatePartialTipsVisibility decides later whether to show it.
        tipsLayout.setVisibility(View.GONE);

        TextView tipsText = new TextView(this);
        tipsText.setText(com.luck.picture.lib.R.string.ps_partial_permission_tips);
        tipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tipsText.setTextColor(ContextCompat.getColor(this, com.luck.picture.lib.R.color.ps_color_4d4d4d));
        tipsText.setLineSpacing(DensityUtils.dpToPx(this, 2), 1.0f);
        tipsText.setGravity(android.view.Gravity.CENTER_VERTICAL);
        // A width of 0 with weight 1 lets the text fill the space beside the go-setting text.
        tipsText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        tipsLayout.addView(tipsText);

        TextView goSettingText = new TextView(this);
        goSettingText.setText(com.luck.picture.lib.R.string.ps_go_setting);
        goSettingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        goSettingText.setTextColor(ContextCompat.getColor(this, R.color.color_00bee4));
        goSettingText.setBackgroundResource(com.luck.picture.lib.R.drawable.ps_bg_go_settings);
        goSettingText.setPadding(
                DensityUtils.dpToPx(this, 10),
                DensityUtils.dpToPx(this, 5),
                DensityUtils.dpToPx(this, 10),
                DensityUtils.dpToPx(this, 5));
        goSettingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPermissionDialog();
            }
        });
        tipsLayout.addView(goSettingText);

        partialTipsLayout = tipsLayout;
        // Index 1 places the bar right after the grandparent's first child.
        parent.addView(partialTipsLayout, 1);
    }

    /**
     * Only from API 33; the helper's Callback drives both loading and the follow-up system
     * request.
     */
    private void initPermissionHelper() {
        if (Build.VERSION.SDK_INT < 33) {
            return;
        }

        permissionHelper = new Permission_1314(this, new Permission_1314.Callback() {
            @Override
            public void onResult(boolean allGranted) {
                loadMedia();
                updatePartialTipsVisibility();
            }

            @Override
            public void onFinished() {
                // When the helper's own flow ends, the system request starts with the helper's
                // permission list, and its result returns through onPermissionResult.
                if (permissionLauncher != null) {
                    permissionLauncher.launch(permissionHelper.getRequiredPermissions());
                }
            }
        });
    }

}

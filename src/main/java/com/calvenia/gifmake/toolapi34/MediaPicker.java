/*
 * Lets an activity pick media through either a system picker intent or the PictureSelector
 * gallery, after a chooser dialog and a permission step that depends on the Android version. The
 * constructor registers every result launcher up front. showPicker stores the media type,
 * selection limit, output path and activity in fields, because the permission result handlers run
 * later and read those fields instead of receiving them as arguments. Each route ends in
 * PickCallback: onPicked with the chosen URIs, or onCancelled when the gallery is dismissed. The
 * cameraRequested flag, set by the dialog buttons, steers the legacy permission result and travels
 * to onPicked as autoProcess.
 */
package com.calvenia.gifmake.toolapi34;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.RequiresApi;

import com.calvenia.gifmake.R;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;

import app.config.PermissionUtils;
import image.ImageEngineFactory;
import permission.PermissionRationale;
import app.strings.StringDecryptor;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class MediaPicker {
    /**
     * Launches every intent built by PickerIntents; its results arrive in onGalleryResult.
     */
    private final ActivityResultLauncher<Intent> galleryLauncher;
    /**
     * At most one of these two launchers is registered, chosen by SDK level and the constructor
     * flag; the other stays null, so every launch site checks for null first.
     */
    private ActivityResultLauncher<String[]> mediaPermissionLauncher;
    private ActivityResultLauncher<String[]> permissionLauncher33;
    private final PickCallback callback;
    private final Context appContext;
    private PermissionRationale rationale;
    /**
     * Picking never reads this; it is only handed back through both callback methods so the caller
     * knows where the result should go.
     */
    private String outputPath = "";

    private String mediaType = "";
    private int maxSelect = 1;
    /**
     * Held from showPicker until the gallery reports a result or cancel, when it is set back to
     * null; onPermissionResult opens nothing while it is null.
     */
    private Activity activity;
    private Intent intent;
    Permission_1314 permission;
    /**
     * True only after the camera button is pressed; onGalleryResult resets it to false.
     */
    private boolean cameraRequested = false;
    /**
     * Receives either the picked URIs or a cancel, each with the outputPath given to showPicker.
     */
    public interface PickCallback {
        void onPicked(ArrayList<Uri> uris,String outputPath, boolean autoProcess);
        void onCancelled(String outputPath);
    }

    /**
     * registerForActivityResult must run before the caller reaches the STARTED state, so
     * MediaPicker has to be built during the caller's initialisation, not when a button is
     * pressed.
     */
    public MediaPicker(
            ActivityResultCaller caller,
            Context appContext,
            PickCallback callback,
            boolean enableMediaPermissionLauncher
    ) {
        // Keeps the application context rather than the passed one, so this object holds no
        // reference to the calling screen through this field.
        this.appContext = appContext.getApplicationContext();
        this.callback = callback;

        // ✅ Correct lambda — method called only after launch via ActivityResult
        galleryLauncher = caller.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onGalleryResult
        );

        // Below API 33 the legacy launcher feeds onPermissionResult; if the flag is false neither
        // launcher exists and the rationale's request button launches nothing.
        if (enableMediaPermissionLauncher && Build.VERSION.SDK_INT < 33) {
            mediaPermissionLauncher = caller.registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    this::onPermissionResult
            );
        }
        // From API 33 the result goes to onPartialPermissionResult and on to the Permission_1314
        // instance.
        if (enableMediaPermissionLauncher && Build.VERSION.SDK_INT >= 33) {
            permissionLauncher33 = caller.registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    this::onPartialPermissionResult
            );
        }
    }

    /**
     * Only RESULT_OK with a data intent reaches the callback; cameraRequested becomes autoProcess,
     * so the camera route reports true and the other intent routes report false.
     */
    private void onGalleryResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            ArrayList<Uri> uris = extractUris(result.getData());
            if (uris.isEmpty()) return;
            if (callback != null) callback.onPicked(uris, outputPath, cameraRequested);
        }
        // Cleared so the next pick does not inherit the camera route.
        cameraRequested = false;
    }

    /**
     * From Q on a single permission entry decides the grant; below Q two entries must both be
     * true. A key absent from the map reads as null and counts as denied.
     */
    private void onPermissionResult(Map<String, Boolean> result) {
        boolean granted;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            Boolean v = result.get(StringDecryptor.decrypt("", ""));
            granted = v != null && v;
        }else {
            Boolean rv = result.get(StringDecryptor.decrypt("", ""));
            Boolean wv = result.get(StringDecryptor.decrypt("", ""));
            granted = (rv != null && rv) && (wv != null && wv);
        }
        if (granted) {
            if(activity!=null) {
                // After a grant the camera route relaunches the filtered system picker, and every
                // other route opens the PictureSelector gallery with the stored fields.
                if(cameraRequested){
                    intent = PickerIntents.createFilteredPickerIntent(mediaType, maxSelect);
                    galleryLauncher.launch(intent);

                }else {
                    openPicker(activity, mediaType, maxSelect, outputPath);
                }
            }
        } else {
            // A denial is reported only to the rationale most recently shown; PickCallback is not
            // told.
            if(rationale!=null) {rationale.onPermissionDenied();}
        }
    }

    /**
     * Forwards the API 33 permission result to the Permission_1314 object created in
     * requestGalleryApi33; if none exists the result is dropped.
     */
    private void onPartialPermissionResult(Map<String, Boolean> result) {
        if (permission != null) {
            permission.onPermissionResult(result);
        }
    }

    /**
     * The trailing Boolean varargs let callers omit the partial-access flag.
     */
    private void openPicker(Activity activity,String mediaType,int maxSelect,String outputPath,Boolean... isPartialEnabled) {
        // Defaults to all media; two type values narrow it to images, one to video, and any other
        // value keeps all.
        int chooseMode = SelectMimeType.ofAll();

        if (mediaType.equals(StringDecryptor.decrypt("", ""))
                || mediaType.equals(StringDecryptor.decrypt("", ""))) {
            chooseMode = SelectMimeType.ofImage();
        } else if (mediaType.equals(StringDecryptor.decrypt("", ""))) {
            chooseMode = SelectMimeType.ofVideo();
        }
        // Uses the first vararg when present and non-null, else false: openPicker(a, t, 3, p,
        // true) gives true, openPicker(a, t, 3, p) gives false.
        boolean isPartial;
        if (isPartialEnabled != null && isPartialEnabled.length > 0
                && isPartialEnabled[0] != null) {
            isPartial = isPartialEnabled[0];
        } else {
            isPartial = false;
        }
        // maxSelect of 1 or less, including 0 or negatives, picks SINGLE mode; 5 gives MULTIPLE
        // with at most 5 items, and at least one item is always required.
        PictureSelectionModel model = PictureSelector.create(activity)
                .openGallery(chooseMode)
                .setImageEngine(ImageEngineFactory.getEngine())
                .setSelectionMode(maxSelect <= 1 ? SelectModeConfig.SINGLE : SelectModeConfig.MULTIPLE)
                .setMaxSelectNum(maxSelect)
                .setMinSelectNum(1)
                .setImageSpanCount(4)
                .isDisplayCamera(false)
                .isPreviewImage(false)
                .isPreviewVideo(false)
                .isPageSyncAlbumCount(true)
                .isDisplayTimeAxis(true)
                .isVideoPauseResumePlay(true);
        // PictureSelector 3.11.1 has no partial-access tip bar (setShowPartialPermissionTips(isPartial))

        if(mediaType.equals(StringDecryptor.decrypt("", ""))){
            // For this one media type the gallery lists only GIF files.
            model.setQueryOnlyMimeType(PictureMimeType.ofGIF());
        }
        PictureSelectorStyle style = new PictureSelectorStyle();
// Configure Title Bar
        TitleBarStyle titleBarStyle = new TitleBarStyle();
        titleBarStyle.setHideCancelButton(true); // Hides the cancel button

// Configure Selector Main Style
        if (maxSelect > 1) {
            // Numbered selection badges are applied only when more than one item may be chosen.
            SelectMainStyle selectMainStyle = new SelectMainStyle();
            selectMainStyle.setSelectNumberStyle(true); // Shows 1, 2, 3... instead of check icon
            style.setSelectMainStyle(selectMainStyle);
        }
        style.setTitleBarStyle(titleBarStyle);
        model.setSelectorUIStyle(style);

        // The listener is an inner class, so it reads outputPath and callback from this
        // MediaPicker and clears its activity field when done.
        model.forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                ArrayList<Uri> uris = new ArrayList<>();

                // Entries with a blank or null path are skipped; paths with either of two prefixes
                // are parsed directly as URI strings, and anything else is treated as a file path.
                for (LocalMedia media : result) {
                    String path = media.getPath();

                    app.util.Logger.logDebug(StringDecryptor.decrypt("", "") + path);

                    if (path == null || path.trim().isEmpty()) continue;

                    Uri uri = null;

                    if (path.startsWith(StringDecryptor.decrypt("", ""))||path.startsWith(StringDecryptor.decrypt("", ""))) {
                        uri = Uri.parse(path);
                    } else {
                        // Report file paths as URIs

                        File file = new File(path);
                        // A file path is kept only if the file exists; a missing file is logged
                        // and left out, so the list can end up shorter than the selection.
                        if (file.exists()) {
                            uri = Uri.fromFile(file);
                        } else {
                            app.util.Logger.logDebugTagged(StringDecryptor.decrypt("", ""),StringDecryptor.decrypt("", "") + path);
                        }
                    }
                    if (uri != null) uris.add(uri);
                }

                // This route always reports autoProcess as false; if no usable URI remains,
                // neither onPicked nor onCancelled is called.
                if (!uris.isEmpty() && callback != null) callback.onPicked(uris,outputPath, false);
                MediaPicker.this.activity = null;
            }

            @Override
            public void onCancel() {
                if (callback != null) callback.onCancelled(outputPath);
                MediaPicker.this.activity = null;
            }
        });
    }


    /**
     * Fields are stored before the dialog appears because the permission callbacks later read them
     * rather than these parameters.
     */
    public void showPicker(Activity activity, String mediaType, int maxSelect,String outputPath) {
        this.outputPath=outputPath;
        this.mediaType=mediaType;
        this.maxSelect=maxSelect;
        this.activity=activity;

        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.cus_dialog, null);
        dialog.setView(dialogView);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        Button btnConfirm = dialogView.findViewById(R.id.btnConfirm);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);
        View btnCamera = dialogView.findViewById(R.id.btnCamera);


        // Starts from a default title, which one of three media type values may replace.
        String message = StringDecryptor.decrypt("", "");

        if (mediaType.equals(StringDecryptor.decrypt("", ""))) {
            message = StringDecryptor.decrypt("", "");
        } else if (mediaType.equals(StringDecryptor.decrypt("", ""))) {
            message = StringDecryptor.decrypt("", "");
        } else if (mediaType.equals(StringDecryptor.decrypt("", ""))) {
            message = StringDecryptor.decrypt("", "");
        }
        tvTitle.setText(message);

        // On API 33 and later the confirm button is shown and cancel is restyled as a second
        // choice, visible only when PermissionUtils.shouldShowAllAccessButton returns true; below
        // 33 confirm is hidden, leaving cancel and camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            btnConfirm.setVisibility(View.VISIBLE);
            btnCancel.setText(StringDecryptor.decrypt("", ""));
            btnCancel.setTextColor(Color.parseColor(StringDecryptor.decrypt("", "")));
            btnCancel.setBackgroundResource(R.drawable.xml_bg_trans_stroke);

            if(PermissionUtils.shouldShowAllAccessButton(activity)){
                btnCancel.setVisibility(View.VISIBLE);
            }else {
                btnCancel.setVisibility(View.GONE);
            }
        }else {
            btnConfirm.setVisibility(View.GONE);
        }

        // Confirm takes the partial-access permission route on API 33 and later, and the legacy
        // route otherwise.
        btnConfirm.setOnClickListener(v -> {
            dialog.dismiss();
            cameraRequested = false;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestGalleryApi33(activity, mediaType, maxSelect, outputPath);
            } else {
                requestGallery(activity, mediaType, maxSelect, outputPath);
            }
        });
        // Cancel always goes to requestGallery, which on API 33 and later launches the photo
        // picker intent directly with no permission request.
        btnCancel.setOnClickListener(v -> {
            dialog.dismiss();
            cameraRequested = false;
            requestGallery(activity, mediaType, maxSelect, outputPath);
        });

        // The camera button sets the flag that onPermissionResult and onGalleryResult read
        // afterwards.
        btnCamera.setOnClickListener(v -> {
            dialog.dismiss();
            cameraRequested = true;
            requestCamera(activity, mediaType, maxSelect);
        });


        dialog.show();

        // The window is resized after show() so that these attributes apply to the shown window: a
        // 1080-pixel-wide screen gives a dialog 864 pixels wide, with height wrapping its content.
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            layoutParams.width=(int) (screenWidth * 0.8f); // 80% of screen width
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT; // Ensure it adjusts
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * From Q on the filtered picker intent launches at once; below Q a rationale comes first. Its
     * request path asks for two permissions, and a grant returns through onPermissionResult to the
     * same intent because cameraRequested is true.
     */
    private void requestCamera(Activity activity,String mediaType,int maxSelect){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent = PickerIntents.createFilteredPickerIntent(mediaType, maxSelect);
            galleryLauncher.launch(intent);
        } else {
            rationale=new PermissionRationale(activity);
            rationale.show(new PermissionRationale.RationaleCallback() {
                @Override
                public void onRequestPermission() {
                    if(mediaPermissionLauncher!=null){
                        mediaPermissionLauncher.launch(new String[]{
                                StringDecryptor.decrypt("", ""),
                                StringDecryptor.decrypt("", "")
                        });
                    }
                }

                @Override
                public void onProceed() {
                    intent = PickerIntents.createFilteredPickerIntent(mediaType, maxSelect);
                    galleryLauncher.launch(intent);
                }
            });
        }
    }
    /**
     * From API 33 the photo picker intent needs no permission; below it a rationale comes first. Q
     * to 32 requests one permission and older versions two, matching the entries
     * onPermissionResult checks.
     */
    private void requestGallery(Activity activity,String mediaType,int maxSelect,String outputPath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent = PickerIntents.createPhotoPickerIntent(mediaType, maxSelect);
            galleryLauncher.launch(intent);
        }
        else{
            rationale=new PermissionRationale(activity);
            rationale.show(new PermissionRationale.RationaleCallback() {
                @Override
                public void onRequestPermission() {
                    if(mediaPermissionLauncher!=null){
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                            mediaPermissionLauncher.launch(new String[]{
                                    StringDecryptor.decrypt("", "")
                            });
                        }else {
                            mediaPermissionLauncher.launch(new String[]{
                                    StringDecryptor.decrypt("", ""),
                                    StringDecryptor.decrypt("", "")
                            });
                        }
                    }
                }

                @Override
                public void onProceed() {
                    // Proceeding without a request opens the gallery directly with the arguments
                    // given here.
                    openPicker(activity, mediaType, maxSelect, outputPath);
                }
            });
        }
    }

    /**
     * There are three outcomes: full access opens the gallery, partial access opens it with the
     * flag set to true, and otherwise a tip popup is shown, but only when the API 33 launcher
     * exists.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private void requestGalleryApi33(Activity activity,String mediaType,int maxSelect,String outputPath) {
        // The instance is kept in a field so onPartialPermissionResult can forward to it; its
        // onFinished starts the system request, and onResult opens the gallery, passing the
        // granted flag as isPartialEnabled.
        permission=new Permission_1314(activity, new Permission_1314.Callback() {
            @Override
            public void onFinished() {
                if(permissionLauncher33!=null){permissionLauncher33.launch(permission.getRequiredPermissions());}
            }
            @Override
            public void onResult(boolean isGranted) {
                openPicker(activity, mediaType, maxSelect, outputPath,isGranted);
            }
        });

        if (permission.hasAllPermissions()) {
            openPicker(activity, mediaType, maxSelect, outputPath);
        } else {
            if (permission.canRequestPartialAccess()) {
                openPicker(activity, mediaType, maxSelect, outputPath,true);
            }else{
                if(permissionLauncher33!=null){
                    permission.showTipPopup(activity);}
            }
        }
    }

    /**
     * ClipData wins over getData, so a multi-item result with three entries gives three URIs in
     * order; if both are null the list is empty and onGalleryResult returns without calling back.
     */
    private ArrayList<Uri> extractUris(Intent data) {
        ArrayList<Uri> list = new ArrayList<>();
        if (data.getClipData() != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; i < clip.getItemCount(); i++) {
                list.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            list.add(data.getData());
        }
        return list;
    }
}

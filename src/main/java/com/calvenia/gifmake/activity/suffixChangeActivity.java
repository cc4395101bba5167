/*
 * Lets the user pick one GIF, choose a target file extension from a list and write a byte-for-byte
 * copy of the picked file under that extension, then register the copy in DCIM. Tapping the image
 * area opens the MediaPicker, whose callback keeps only GIF URIs and passes the first one to
 * showSelectedImage, which stores it in selectedUri. The save button checks that an image and an
 * extension are set and that the extension matches a pattern, then asks for confirmation. On
 * confirm, a background thread streams the bytes to a local path, works out a MIME type and calls
 * MediaSaver, and it reports back on the UI thread. The suffix button's label holds the chosen
 * extension, so no other field stores that choice.
 */
package com.calvenia.gifmake.activity;

import android.app.Activity;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.base.BaseActivity;
import com.calvenia.gifmake.dialog.ExitDialogHelper;
import com.calvenia.gifmake.toolapi34.MediaFileUtils;
import com.calvenia.gifmake.toolapi34.MediaPicker;
import com.calvenia.gifmake.toolapi34.MediaSaver;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.strings.StringDecryptor;
import app.callbacks.ConfirmListener;
import app.callbacks.ItemSelectListener;
import hashing.FileNameHasher;
import helpers.ToastHelper;
import app.export.StoragePaths;
import app.util.AppStorage;
import popup.DialogBuilder;

public class suffixChangeActivity extends BaseActivity {

    /**
     * Passed as the last argument every time the picker opens.
     */
    private final String saveDir= StringDecryptor.decrypt("","");
    ImageView imageView ;
    FrameLayout  imageContainer;
    Activity activity;

    Button suffixButton;

    TextView placeholderText;
    private Uri selectedUri;
    TextView statusText;
    TextView resultText;
    /**
     * Read only by onKeyDown, to decide whether Back dismisses a popup or opens the exit dialog.
     */
    BasePopupView popup;
    /**
     * Kept so that a new save confirmation can first dismiss one that is still on screen.
     */
    ConfirmPopupView confirmPopup;
    /**
     * Kept so that showConfirmDialog can dismiss an earlier result dialog before showing a new
     * one.
     */
    ConfirmPopupView resultPopup;
    /**
     * Created at the end of initView, so pickImage only works after initView has run.
     */
    private MediaPicker picker;
    /**
     * Opens the picker for a single item (count argument 1), using saveDir.
     */
    private void pickImage() {
        picker.showPicker(activity, StringDecryptor.decrypt("",""), 1, saveDir);
    }

    /**
     * Both the save handler and the picker callback depend on this method. It records the URI that
     * the save handler will read and clears any earlier result text. A non-null URI hides the
     * placeholder and loads a preview. A null URI resets the status text, shows the placeholder
     * again, clears the preview and shows a toast.
     */
    private void showSelectedImage(Uri uri) {
        selectedUri=uri;
        resultText.setText("");
        if (uri != null) {
            placeholderText.setVisibility(View.INVISIBLE);
            // The image is loaded as a bitmap with high priority, and DiskCacheStrategy.DATA
            // caches the source data rather than resized results. The placeholder and error images
            // are given as raw resource ids.
            Glide.with(activity).asBitmap().load(uri).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA).priority(Priority.HIGH).placeholder(2131624033).error(2131624001).into(imageView);
        } else {
            selectedUri = null;
            statusText.setText("");
            placeholderText.setVisibility(View.VISIBLE);
            Glide.with(activity).clear(imageView);

            ToastHelper.show(activity, StringDecryptor.decrypt("","")); }
    }

    /**
     * Shows a confirm-only dialog whose confirm action does nothing, so it serves as an
     * acknowledgement.
     */
    private void showConfirmDialog(String title, String content) {
        // The earlier dialog is dismissed if it is either not yet dismissed or still showing, so
        // two result dialogs never stack.
        if (resultPopup != null && (!resultPopup.isDismiss() || resultPopup.isShow())) {
            resultPopup.dismiss();
        }
        ConfirmPopupView view = new DialogBuilder.PopupBuilder(activity).asConfirm(title, content, new ConfirmListener() {
            @Override
            public void onConfirm() {}
        });
        resultPopup = view;
        // Hiding cancel leaves a single button.
        view.isHideCancel = true;
        view.show();
    }
    @Override
    protected void initView() {
        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.activity_suffixchange);
        // The activity is stored here so that anonymous listeners and the worker thread can reach
        // it.
        activity=this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.gif_change_suffix));
        toolbar.setTitleTextColor(ContextCompat.getColor(activity, com.just.agentweb.R.color.white));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_pressed_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageContainer=(FrameLayout)findViewById(R.id.imageContainer);
        imageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
         imageView=(ImageView)findViewById(R.id.imageView);
        placeholderText=(TextView)findViewById(R.id.placeholderText);
         statusText=(TextView)findViewById(R.id.statusText);
         resultText=(TextView)findViewById(R.id.resultText);
        suffixButton=(Button)findViewById(R.id.suffixButton);
        // The label set here is later read back as the chosen suffix, so the save handler's empty
        // check depends on it.
        suffixButton.setText(StringDecryptor.decrypt("",""));
        suffixButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a list of four choices. The selected text is written into the button
                // label, which is where the choice is kept.
                new DialogBuilder.PopupBuilder(activity).asCenterList(StringDecryptor.decrypt("",""), new String[]{StringDecryptor.decrypt("",""), StringDecryptor.decrypt("",""), StringDecryptor.decrypt("",""), StringDecryptor.decrypt("","")}, new ItemSelectListener() { @Override public void onSelect(int i, String text) { suffixButton.setText(text); } }).show();

            }
        });
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Validation runs in order: an image must be selected, then the suffix must be
                // non-empty, then it must match the pattern. Each failure shows a toast and stops.
                if(selectedUri==null){
                    ToastHelper.show(activity,StringDecryptor.decrypt("",""));
                    return;
                }else if(suffixButton.getText().toString().equals("")){
                    ToastHelper.show(activity,StringDecryptor.decrypt("",""));
                    return;
                }else{
                    // The suffix is lower-cased and trimmed before matching, so an entry such as "
                    // JPG " is checked as "jpg".
                    final String suffix=suffixButton.getText().toString().toLowerCase().trim();
                    Pattern pattern = Pattern.compile(StringDecryptor.decrypt("",""));
                    Matcher matcher = pattern.matcher(suffix);
                    if (matcher.matches()) {
                        final String content=StringDecryptor.decrypt("","")+suffix+StringDecryptor.decrypt("","");


                        if (confirmPopup != null && (!confirmPopup.isDismiss() || confirmPopup.isShow())) {
                            confirmPopup.dismiss();
                        }

                        // No work happens until the user confirms. Cancelling the dialog leaves
                        // all state as it was.
                        confirmPopup = new DialogBuilder.PopupBuilder(activity).asConfirm("",content, new ConfirmListener() {
                            @Override
                            public void onConfirm() {

                                resultText.setText("");

                                // The file copy and the save run off the main thread. Every UI
                                // update inside goes through runOnUiThread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The file name key ends with the chosen suffix, so
                                            // only the name changes and the content does not.
                                            String key = FileNameHasher.hash(StringDecryptor.decrypt("","")) + StringDecryptor.decrypt("", "") + suffix;
                                            String path = StoragePaths.resolveGifFile(key);
                                        // The parent directories must exist before
                                        // FileOutputStream opens the file, or the open fails.
                                        AppStorage.createParentDirs(path);
                                        File file  = new File(path);
                                        // Try-with-resources closes both streams even when the
                                        // copy throws.
                                        try (InputStream in = activity.getContentResolver().openInputStream(selectedUri); FileOutputStream out = new FileOutputStream(file)) {

                                            // openInputStream can return null, and that case is
                                            // treated as a failure like any other exception.
                                            if (in != null) {
                                                // Copies in 4096-byte chunks until read returns -1,
                                                // so the output is identical to the input.
                                                byte[] buffer = new byte[4096];
                                                int read;
                                                while((read = in.read(buffer)) != -1) {
                                                    out.write(buffer, 0, read);
                                                }
                                                out.flush();
                                            } else {
                                                throw new Exception(StringDecryptor.decrypt("",""));
                                            }
                                        }catch (Exception e){
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastHelper.show(activity,StringDecryptor.decrypt("",""));
                                                }
                                            });
                                            return;
                                        }


                                        // MimeTypeMap looks up a bare extension, so part of the
                                        // suffix is stripped before the lookup.
                                        String realSuffix=suffix.replace(StringDecryptor.decrypt("",""),"").toLowerCase().trim();

                                            String mime= MimeTypeMap.getSingleton().getMimeTypeFromExtension(realSuffix);

                                            // When the platform map has no entry, a few specific
                                            // extensions are mapped by hand and every other
                                            // extension gets a default type.
                                            if(mime==null){
                                                if (realSuffix.equals(StringDecryptor.decrypt("","")) || realSuffix.equals(StringDecryptor.decrypt("",""))) {
                                                    mime=StringDecryptor.decrypt("","");
                                                } else if (realSuffix.equals(StringDecryptor.decrypt("",""))) {
                                                    mime=StringDecryptor.decrypt("","");
                                                } else if (realSuffix.equals(StringDecryptor.decrypt("",""))) {
                                                    mime=StringDecryptor.decrypt("","");
                                                } else {
                                                    mime=StringDecryptor.decrypt("","");
                                                }

                                            }
                                            //save dcim
                                            String name=StringDecryptor.decrypt("","")+System.currentTimeMillis()+ StringDecryptor.decrypt("","")+suffix;
                                            // The current time in milliseconds makes each saved
                                            // name differ from the one before. A null return
                                            // counts as a failure and is turned into an exception
                                            // for the outer catch.
                                            if (MediaSaver.saveImageToDcim(activity, path, name, mime,true) == null) {
                                                throw new Exception();
                                            }
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Success is shown in two ways: green result text
                                                    // and an acknowledgement dialog.
                                                    resultText.setTextColor(activity.getResources().getColor(com.lannetro.fonttext.R.color.yes_no_green));
                                                    resultText.setText(StringDecryptor.decrypt("",""));
                                                    showConfirmDialog("",StringDecryptor.decrypt("",""));

                                                }
                                            });
                                        } catch (Exception e) {
                                            // Catches failures in hashing, path resolution or the
                                            // DCIM save, and shows a generic error toast.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastHelper.show(activity,getString(R.string.outerror));
                                                }
                                            });
                                        }

                                    }
                                }).start();
                                //Thread
                            }
                            //onComfirm
                        });
                        confirmPopup.show();

                    } else{
                        ToastHelper.show(activity,StringDecryptor.decrypt("",""));
                    }
                }

            }
        });
        // The callback acts only when the reported MIME type equals one specific value. Within
        // that type it keeps the first URI that passes the GIF filter, and an empty filtered list
        // leaves the current selection unchanged.
        picker = new MediaPicker(this, this, new MediaPicker.PickCallback() {
            @Override
            public void onPicked(ArrayList<Uri> uris, String mimeType, boolean moveAsCover) {
                if (mimeType.equals(StringDecryptor.decrypt("",""))) {
                    ArrayList<Uri> valid=MediaFileUtils.filterGifUris(activity,uris);
                    if(valid.size()>0){
                        showSelectedImage(valid.get(0));
                    }
                }
            }

            @Override
            public void onCancelled(String r) {}
        },true);
    }



    @Override
    protected void initData() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here. It dismisses the popup if one is showing and otherwise
        // opens the exit dialog. Returning true stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (popup != null && popup.isShow()) {
                popup.dismiss();
            } else {
                ExitDialogHelper.showExitDialog(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}

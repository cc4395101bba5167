/*
 * Dialog fragment that lists downloadable fonts, lets the user download or pick one, and lets the
 * user import a font file from the device. onCreate records the host activity, the VIP permission
 * and the thumbnail options. onCreateView sizes the dialog and prepares the RecyclerView. onStart
 * requests the font list through OkGo, which may answer from a 12-hour cache. setupFontList then
 * filters the list, puts imported fonts first, and wraps the adapter with a system-font header and
 * an import footer. Row listeners read this fragment's package-private fields directly, so
 * download and item clicks do nothing until setCallback is called, and fontDir stays null until
 * setupFontList runs.
 */
package com.calvenia.gifmake.dialog;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.PermissionUtils;
import hashing.FileNameHasher;
import app.strings.StringDecryptor;
import app.util.AppStorage;
import app.util.AppUtils;
import app.util.Logger;

import com.lannetro.fonttext.DataSharedPrefer;
import com.calvenia.gifmake.App;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.bean.fontbean;
import com.calvenia.gifmake.toolapi34.MediaFileUtils;
import com.google.gson.Gson;
import com.lannetro.fonttext.RoundedFadeInBitmapDisplayer;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.GetRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ppcczz.mrecycleview.DividerListItemDecoration;
import com.ppcczz.mrecycleview.adapter.CommonAdapter;
import com.ppcczz.mrecycleview.adapter.HeaderAndFooterWrapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Response;

public class FontSelectFragment extends DialogFragment {

    /**
     * The host activity, assigned in onCreate, which runs before onCreateView and every listener
     * that uses it.
     */
    Context context;

    private View rootView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CommonAdapter<fontbean.fontttf> fontAdapter;
    private ArrayList<fontbean> fonts;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The title feature is requested here, before this fragment's view becomes the dialog's
        // content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
        getDialog().getWindow().setGravity(Gravity.CENTER);

        getDialog().setCanceledOnTouchOutside(true);

        // The dialog takes 80% of the screen width and 70% of its height, so a 1080 x 1920 screen
        // gives 864 x 1344.
        getDialog().getWindow().setLayout((int) (App.getInstance().getScreenWidth() * 0.8), (int) (App.getInstance().getScreenHeight() * 0.7));

        // The view is inflated without a parent because the DialogFragment itself places the
        // returned view into the dialog.
        rootView = inflater.inflate(R.layout.dialog_font_select, null);

        recyclerView = rootView.findViewById(R.id.list);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerListItemDecoration(context, 1));

        fonts = new ArrayList<>();
        
        View cancelButton = rootView.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return rootView;
    }

    /**
     * Creates the fragment with an empty argument bundle, and the caller still has to call
     * setCallback.
     */
    public static FontSelectFragment newInstance() {
        FontSelectFragment fragmentFirst = new FontSelectFragment();
        Bundle args = new Bundle();
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_NoTitleBar);

        // Every later use of context depends on this assignment, which happens before any view
        // exists.
        context = getActivity();

        Logger.logDebug(StringDecryptor.decrypt("", ""));

        // The VIP state is read once per creation, so a permission change appears only after the
        // fragment is recreated.
        isVipUser = PermissionUtils.hasPermission(context, PermissionUtils.PermissionType.FONT);

        imageLoader = ImageLoader.getInstance();

        // These display options are shared by every row's thumbnail: images are cached in memory
        // and on disk and decoded as RGB_565, which uses 2 bytes per pixel instead of 4.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedFadeInBitmapDisplayer(20, 100))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list is requested on each start, and the cache mode below avoids network traffic
        // while a cached copy exists.
        okHttpFromCacheData();
    }

    /**
     * Builds but does not start a FileDownloader task that writes the font to fontDir plus
     * loadpath, the same path convert checks for existence. Callers call start() and keep the
     * returned id for pausing.
     */
    final BaseDownloadTask startDownload(final fontbean.fontttf fontitem, final ProgressBar progressBar, final Button button, final TextView nameView) {
 
        String url = fontitem.path;

        Logger.logDebug(StringDecryptor.decrypt("", "") + url);

        // The reporter gets only the row's progress bar, with null size and speed views, so its
        // text updates are skipped and only the bar moves.
        DownloadProgressReporter reporter = new DownloadProgressReporter(new WeakReference<>(this), progressBar, null, null, 1);
        String path = fontDir + fontitem.loadpath;
        // With setPath(path, false) the path is treated as the target file rather than a
        // directory. The progress callback is limited to 300 calls per download and speed updates
        // to one every 400 ms.
        return FileDownloader.getImpl().create(url)
                .setPath(path, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setTag(reporter)
                .setListener(new FileDownloadSampleListener() {

                    // Each callback fetches the reporter back from the task tag rather than
                    // capturing it, so the listener depends only on the task it is given.
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.pending(task, soFarBytes, totalBytes);
                        ((DownloadProgressReporter) task.getTag()).onPending(task);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        ((DownloadProgressReporter) task.getTag()).onProgress(soFarBytes, totalBytes, task.getSpeed());
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        ((DownloadProgressReporter) task.getTag()).onCompleted(task);
                        Logger.logDebug(StringDecryptor.decrypt("", "") + task.getPath());
                        // The button and bar are hidden even if the fragment has been detached,
                        // since they belong to the row views.
                        button.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);

                        // After detachment there is no activity for the toast, so the method stops
                        // here.
                        if (context == null || getActivity() == null) {
                            return;
                        }

                        Toast.makeText(context, context.getResources().getString(R.string.font_download_success), Toast.LENGTH_SHORT).show();

                        try {
                            // The downloaded file is applied to the row name right away, and a
                            // file that is not a usable font is only logged.
                            Typeface tf = Typeface.createFromFile(task.getPath());
                            nameView.setTypeface(tf);
                        } catch (Exception e) {
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                        }
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                        ((DownloadProgressReporter) task.getTag()).onConnected(etag, task.getFilename());
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                        ((DownloadProgressReporter) task.getTag()).onPaused(task.getSpeed());
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        ((DownloadProgressReporter) task.getTag()).onError(e, task.getSpeed());
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        super.warn(task);
                        ((DownloadProgressReporter) task.getTag()).onWarn();
                    }
                });
    }

    /**
     * Mirrors a single download's state onto the row's progress bar and onto optional size, speed
     * and filename views. Each optional view is null-checked before use. A WeakReference to the
     * fragment is held rather than a strong one.
     */
    final static private class DownloadProgressReporter {
        private WeakReference<FontSelectFragment> fragmentRef;
        private TextView speedView;
        private TextView fileNameView;
        private TextView sizeView;
        private ProgressBar progressBar;

        private int downloadIndex;

        public DownloadProgressReporter(WeakReference<FontSelectFragment> fragmentRef,
                                        ProgressBar progressBar,
                                        TextView sizeView,
                                        TextView speedView,
                                        int downloadIndex) {
            this.fragmentRef = fragmentRef;
            this.progressBar = progressBar;
            this.sizeView = sizeView;
            this.downloadIndex = downloadIndex;
            this.speedView = speedView;
        }

        private void checkFragment(String format) {
            if (fragmentRef != null) {
                fragmentRef.get();
            }
        }

        private void setSpeedText(int speed) {
            if (speedView != null) {
                speedView.setText(String.format(StringDecryptor.decrypt("", ""), speed));
            }
        }

        public void onPending(BaseDownloadTask task) {
            if (fileNameView != null) {
                fileNameView.setText(task.getFilename());
            }
        }

        /**
         * A total of 512 out of 2048 bytes sets max 2048 and progress 512, so a quarter of the bar
         * is filled.
         */
        public void onProgress(int soFarBytes, int totalBytes, int speed) {
            // a total of -1 means the size is not known yet
            if (totalBytes == -1) {
                progressBar.setIndeterminate(true);
            } else {
                progressBar.setMax(totalBytes);
                progressBar.setProgress(soFarBytes);
            }
            setSpeedText(speed);

            if (sizeView != null) {
                sizeView.setText(String.format(StringDecryptor.decrypt("", ""), soFarBytes, totalBytes));
            }
        }

        /**
         * On completion the bar is forced back to determinate mode and set from the final byte
         * counters, so an unknown-size download still ends with a full bar.
         */
        public void onCompleted(BaseDownloadTask task) {
            checkFragment(String.format(StringDecryptor.decrypt("", ""), downloadIndex, task.getTargetFilePath()));
            if (sizeView != null) {
                sizeView.setText(String.format(StringDecryptor.decrypt("", ""), task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes()));
            }

            setSpeedText(task.getSpeed());

            progressBar.setIndeterminate(false);
            progressBar.setMax(task.getSmallFileTotalBytes());
            progressBar.setProgress(task.getSmallFileSoFarBytes());
        }

        /**
         * Errors only stop the indeterminate animation and print the trace. The row button keeps
         * its current label.
         */
        public void onError(Throwable e, int speed) {
            checkFragment(String.format(StringDecryptor.decrypt("", ""), downloadIndex, e));
            setSpeedText(speed);

            progressBar.setIndeterminate(false);
            e.printStackTrace();
        }

        public void onWarn() {
            checkFragment(String.format(StringDecryptor.decrypt("", ""), downloadIndex));
            progressBar.setIndeterminate(false);
        }

        public void onPaused(int speed) {
            checkFragment(String.format(StringDecryptor.decrypt("", ""), downloadIndex));
            setSpeedText(speed);
            progressBar.setIndeterminate(false);
        }

        public void onConnected(String etag, String filename) {
            if (fileNameView != null) {
                fileNameView.setText(filename);
            }
        }
    }

    /**
     * Builds the visible list from a fetched or cached font bean. A null bean or a null fontlist
     * leaves the RecyclerView without an adapter.
     */
    private void setupFontList(fontbean bean) {
        if (bean == null || bean.fontlist == null) {
            return;
        }

        AppStorage.getInstance();
        // fontDir is set only here, so startDownload, convert and isInsideFontDir need this method
        // to have run first.
        fontDir = AppStorage.getExternalFilesPath() + StringDecryptor.decrypt("", "") + File.separator;
        Logger.logDebug(StringDecryptor.decrypt("", "") + fontDir);

        // only keep fonts whose file stays inside the font folder
        for (int i = bean.fontlist.size() - 1; i >= 0; i--) {
            if (!isInsideFontDir(bean.fontlist.get(i).loadpath)) {
                bean.fontlist.remove(i);
            }
        }

        // The stored value is split into file names of previously imported fonts, and
        // onActivityResult appends to the same value.
        String[] fontNames = DataSharedPrefer.getString(context, StringDecryptor.decrypt("", ""), "").split(StringDecryptor.decrypt("", ""));

        // fonts the user imported earlier go to the top of the list
        if (fontNames != null && fontNames.length > 0) {
            int index = 1;
            for (String fontName : fontNames) {

                if (fontName.equals("")) {
                    continue;
                }

                String fontpath = fontDir + fontName;
                if (!AppUtils.fileExists(fontpath)) {
                    continue;
                }

                fontbean.fontttf stub = new fontbean.fontttf();
                stub.loadpath = fontName;
                stub.name = fontNamePrefix + index;
                stub.size = "";
                stub.path = "";
                bean.fontlist.add(0, stub);

                index++;
            }
        }

        // The adapter works on bean.fontlist directly, so the removals and insertions above are
        // what the list shows.
        fontAdapter = new FontListAdapter(this, context, R.layout.item_font_item, bean.fontlist);
        // The header-and-footer wrapper is the adapter set on the RecyclerView and the one that
        // listeners refresh.
        headerAdapter = new HeaderAndFooterWrapper(fontAdapter);

        View header = LayoutInflater.from(context).inflate(R.layout.font_select_header, null, false);

        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView textView = header.findViewById(R.id.name);
        // The label doubles as the value that the header click passes to onFontSelected.
        textView.setText(selectedFontName = context.getResources().getString(R.string.font_system));

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onFontSelected(selectedFontName);
                if (null != headerAdapter) {
                    headerAdapter.notifyDataSetChanged();
                }
            }
        });

        // The hint image is kept in a field so each row's convert can hide or show it against the
        // stored font.
        hintImage = header.findViewById(R.id.font_hint);

        if (DataSharedPrefer.getString(context, StringDecryptor.decrypt("", ""), "").equals("") && hintImage != null) {
            hintImage.setVisibility(View.VISIBLE);
        } else {
            hintImage.setVisibility(View.GONE);
        }

        headerAdapter.addHeaderView(header);

        // The footer row opens the system file picker for importing a font.
        TextView tailer = new TextView(context);
        tailer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tailer.setBackgroundColor(context.getResources().getColor(R.color.white));

        String text = StringDecryptor.decrypt("", "");

        tailer.setText(text);
        tailer.setTextSize(18);
        tailer.setTextColor(Color.BLACK);
        tailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                try {
                    intent = new Intent(StringDecryptor.decrypt("", ""));
                    intent.addCategory(StringDecryptor.decrypt("", ""));
                    intent.setType(StringDecryptor.decrypt("", ""));
                    String[] mimetypes =
                            {StringDecryptor.decrypt("", ""),
                                    StringDecryptor.decrypt("", ""),
                                    StringDecryptor.decrypt("", "")};
                    intent.putExtra(StringDecryptor.decrypt("", ""), mimetypes);
                    intent.putExtra(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));

                    // The request code must match the one checked in onActivityResult. If no
                    // picker activity exists, the exception is swallowed and the click does
                    // nothing.
                    startActivityForResult(Intent.createChooser(intent, StringDecryptor.decrypt("", "")), 20230910);

                } catch (ActivityNotFoundException e) {
                }
            }
        });

        headerAdapter.addFootView(tailer);

        recyclerView.setAdapter(headerAdapter);
    }

    /**
     * Implemented by the host. onFontSelected receives the header's system-font label, and
     * onFontAdded receives a display name and a local file path.
     */
    public static interface FontSelectCallback {
        void onFontSelected(String path);
        void onFontAdded(String name, String path);
    }

    FontSelectCallback callback;

    public void setCallback(FontSelectCallback callback) {
        this.callback = callback;
    }

    String selectedFontName;
    private static final String fontNamePrefix = StringDecryptor.decrypt("", "");
    String fontDir;

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. With base /data/fonts,
     * "a.ttf" gives /data/fonts/a.ttf and passes, while "../a.ttf" gives /data/a.ttf and fails.
     * Adding the separator stops /data/fonts2 from counting as inside. An IOException counts as
     * outside, so that entry is removed.
     */
    private boolean isInsideFontDir(String name) {
        try {
            String base = new File(fontDir).getCanonicalPath();
            String target = new File(fontDir + name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * URIs with the matching scheme are resolved through the ContentResolver. Any other URI gets a
     * MIME type guessed from its lower-cased file extension, which can be null when the extension
     * is unknown.
     */
    private String getMimeType(Uri uri) {
        String mimeType;
        if (StringDecryptor.decrypt("", "").equals(uri.getScheme())) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        return mimeType;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode -1 is Activity.RESULT_OK, so a cancelled picker or a different request is
        // ignored.
        if (requestCode == 20230910 && resultCode == -1 && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                try {
                    String mimetype = getMimeType(uri);
                    if (StringDecryptor.decrypt("", "").equals(mimetype)) {
                        InputStream inputStream = context.getContentResolver().openInputStream(uri);
                        if (inputStream != null) {
                            // copy the picked font into the font folder and remember its file name
                            AppStorage.getInstance();
                            // This local fontDir shadows the field and is built the same way as in
                            // setupFontList, so the copy lands where the list looks for imported
                            // fonts.
                            String fontDir = AppStorage.getExternalFilesPath() + StringDecryptor.decrypt("", "") + File.separator;
                            // The stored file name is the hash output plus a suffix, and only that
                            // name, not the full path, is saved.
                            String md5 = FileNameHasher.hash(StringDecryptor.decrypt("", ""));
                            String filename = md5 + StringDecryptor.decrypt("", "");
                            String dstPath = fontDir + filename;
                            AppStorage.createParentDirs(dstPath);
                            Uri dstUri = Uri.fromFile(new File(dstPath));
                            OutputStream outputStream = context.getContentResolver().openOutputStream(dstUri);
                            // The name is recorded only after copyStream reports success, so a
                            // failed copy never appears in the imported list.
                            boolean b = MediaFileUtils.copyStream(inputStream, outputStream);
                            if (b) {
                                {
                                    // Names are joined with the same separator that setupFontList
                                    // splits on, and the first name is stored alone.
                                    String str = DataSharedPrefer.getString(context, StringDecryptor.decrypt("", ""), "");
                                    if (!str.equals("")) {
                                        str += StringDecryptor.decrypt("", "") + filename;
                                    } else {
                                        str = filename;
                                    }
                                    DataSharedPrefer.saveString(context, StringDecryptor.decrypt("", ""), str);
                                }
                                if (callback != null) {
                                    // The host receives the generic prefix as the name, while the
                                    // list later labels imported fonts with the prefix plus an
                                    // index.
                                    callback.onFontAdded(fontNamePrefix, dstPath);
                                }
                            }
                        }
                    } else {
                        // A picked file whose MIME type does not match is rejected with a toast
                        // and never copied.
                        Toast.makeText(context, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Set in setupFontList from the header layout, and read by FontListAdapter.convert for each
     * row.
     */
    ImageView hintImage;

    /**
     * The FONT permission state, captured in onCreate and used by the adapter to decide whether to
     * show VIP flags.
     */
    boolean isVipUser;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    private String cacheKey = StringDecryptor.decrypt("", "");
    /**
     * 12 hours in milliseconds: 12 x 60 x 60 x 1000 = 43,200,000.
     */
    private long cacheTime = 12 * 60 * 60 * 1000;

    /**
     * The RecyclerView's real adapter, null until setupFontList runs, which is why the listeners
     * null-check it.
     */
    HeaderAndFooterWrapper headerAdapter;

    private void okHttpFromCacheData() {

        // The request URL comes from the application's channel value, and the request is tagged
        // with this fragment so it can be cancelled.
        final GetRequest<fontbean> getRequest = OkGo.<fontbean>get(((App) getActivity().getApplication()).getChannel())
                .tag(this)
                .cacheKey(cacheKey)
                .cacheTime(cacheTime)
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .params(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));

        // Cancelling by tag first means a repeated onStart does not leave two requests competing
        // to fill the list.
        OkGo.getInstance().cancelTag(this);
        getRequest.execute(new AbsCallback<fontbean>() {
            @Override
            public fontbean convertResponse(Response response) throws Throwable {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                String data = response.body().string();
                fontbean values = new Gson().fromJson(data, fontbean.class);

                if (values != null && values.fontlist != null) {
                    List<Integer> vipIndex = Arrays.asList(1, 3, 6, 7, 8, 11, 12, 13, 14, 15, 18, 20, 21);
                    for (int i = 0; i < values.fontlist.size(); i++) {
                        values.fontlist.get(i).isvip = vipIndex.contains(i);
                    }
                }

                return values;
            }

            @Override
            public void onCacheSuccess(com.lzy.okgo.model.Response<fontbean> response) {
                fontbean body = response.body();
                setupFontList(body);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<fontbean> response) {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                fontbean body = response.body();
                setupFontList(body);
            }
        });
    }
}

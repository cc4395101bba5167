/*
 * Shows a selectable list of fonts for the drawing screen, fetched from a server and merged with
 * fonts the user has imported. onViewCreated sets the context, prepares the RecyclerView and image
 * options, then starts a cached OkGo request whose result goes to AnalysisData. AnalysisData
 * prepends imported fonts, builds FontListAdapter inside a header/footer wrapper, and installs it
 * on the list. Each row can download its font file through FileDownloader, and tapping a row whose
 * file exists applies it through the draw controller. The footer opens a file picker, and
 * onActivityResult copies the chosen file into the font folder, records its name in shared
 * preferences and adds it to the list.
 */
package com.calvenia.gifmake.drawgif;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannetro.fonttext.DataSharedPrefer;
import com.lannetro.fonttext.FontStringUtils;
import com.lannetro.fonttext.RoundedFadeInBitmapDisplayer;
import com.lannetro.fonttext.fontnowbean;
import com.lannetro.fonttext.fonttools;
import com.lannetro.fonttext.textTools;
import com.calvenia.gifmake.R;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ppcczz.mrecycleview.DividerListItemDecoration;
import com.ppcczz.mrecycleview.adapter.CommonAdapter;
import com.ppcczz.mrecycleview.adapter.HeaderAndFooterWrapper;
import com.ppcczz.mrecycleview.adapter.ViewHolder;

import app.strings.StringDecryptor;
import app.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class drawFragmentBitFour extends drawbaseFragment {
    /**
     * Label prefix for imported fonts; each entry gets this prefix plus fontindex, and the bare
     * prefix is the name passed when a newly imported font is applied.
     */
    private final static String fontNamePrefix = StringDecryptor.decrypt("", "");
    Context context;
    RecyclerView recyclerView;
    private CommonAdapter<fontnowbean.fontttf> adapter;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    ImageView default_font_icon;
    String fontdir,defaultfontname;
    HeaderAndFooterWrapper headerAndFooterWrapper;
    /**
     * The last list handed to AnalysisData; addzyfontOne inserts into this same list, which the
     * current adapter displays, so a refresh shows the new entry.
     */
    fontnowbean yiftbean;

    /**
     * Cache key for the font-list request, so cached and fresh responses share one slot in OkGo's
     * cache.
     */
    private String key = StringDecryptor.decrypt("", "");
    /**
     * Cache lifetime in milliseconds: 1000 * 60 * 60 * 12 = 43,200,000, which is 12 hours.
     */
    private long time = 1000 * 60 * 60 * 12;


    String title;
    /**
     * Only controls whether the VIP label is shown on rows not yet downloaded, and only together
     * with the entry's own isvip flag.
     */
    boolean isvipcome;

    public drawFragmentBitFour() {
    }

    /**
     * Takes a title and a flag for whether the fragment was opened in a VIP context; both are kept
     * in fields, and isvipcome is read by the adapter.
     */
    public drawFragmentBitFour(String title, boolean isvipcome) {
        this.title = title;
        this.isvipcome = isvipcome;
    }

    /**
     * Called from both onCacheSuccess and onSuccess; each call builds a new adapter and wrapper
     * and replaces the list's adapter, so a later call discards the earlier one. A null body or
     * null fontlist leaves the list as it was.
     */
    private void AnalysisData(fontnowbean data) {
        if (data == null || data.fontlist == null) {
            return;
        }
        yiftbean = data;
        // fontdir must be set before addzyfont, because that method and every row bind build file
        // paths as fontdir + loadpath.
        FontStringUtils.getInst(context);
        fontdir = FontStringUtils.getFontPath();
        addzyfont(data);
        adapter = new FontListAdapter(context, R.layout.item_listfont, data.fontlist);
        headerAndFooterWrapper = new HeaderAndFooterWrapper(adapter);

        // The header row is the "default font" entry; its select icon is kept in default_font_icon
        // so each row bind can show or hide it.
        View headerMain = LayoutInflater.from(context).inflate(R.layout.item_fontheader, null, false);
        headerMain.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView local = headerMain.findViewById(R.id.tv_fontname);
        defaultfontname=getResources().getString(R.string.font_defaultname);
        local.setText(defaultfontname);
        local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applying the default font and then refreshing lets every bind re-read the saved
                // selection and move the check marks.
                if (getDrawController() != null) {
                    getDrawController().zitiDefaultfont(defaultfontname);
                }
                if (headerAndFooterWrapper != null) {
                    headerAndFooterWrapper.notifyDataSetChanged();
                }

            }
        });
        default_font_icon = headerMain.findViewById(R.id.default_select_icon);
        headerAndFooterWrapper.addHeaderView(headerMain);

        // The footer is built in code rather than inflated; tapping it opens the system chooser to
        // pick a font file to import.
        TextView local_font = new TextView(context);
        local_font.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        local_font.setBackgroundColor(getResources().getColor(R.color.Linen));
        local_font.setText(StringDecryptor.decrypt("", ""));
        local_font.setTextSize(18);
        local_font.setTextColor(Color.BLACK);
        local_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(StringDecryptor.decrypt("", ""));
                    intent.addCategory(StringDecryptor.decrypt("", ""));
                    intent.setType(StringDecryptor.decrypt("", ""));
                    String[] minetype = {StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "")};
                    intent.putExtra(StringDecryptor.decrypt("", ""), minetype);
                    intent.putExtra(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
                    // Request code 20230910 is the one onActivityResult checks; if no app can
                    // handle the intent, the ActivityNotFoundException is swallowed and nothing
                    // happens.
                    startActivityForResult(Intent.createChooser(intent, StringDecryptor.decrypt("", "")), 20230910);
                } catch (ActivityNotFoundException ex) {

                }
            }
        });
        headerAndFooterWrapper.addFootView(local_font);
        // The adapter is set only after the header and footer are added, so the first layout
        // already includes them.
        recyclerView.setAdapter(headerAndFooterWrapper);
    }

    /**
     * Reads the saved list of imported file names, splits it on a fixed separator, and for each
     * non-empty name whose file still exists in fontdir, inserts an entry at index 0. Because each
     * goes to the front, the last saved name ends up on top: saved "a" then "b" gives b (prefix2)
     * above a (prefix1) above the server fonts. Names whose files were deleted are skipped but
     * stay in preferences.
     */
    private void addzyfont(fontnowbean data) {

        // With nothing saved the default "" splits into one empty element, which the empty check
        // below skips, so no entry is added.
        String zyfont = DataSharedPrefer.getString(context, StringDecryptor.decrypt("", ""), "");

        String[] zyfontliststr = zyfont.split(StringDecryptor.decrypt("", ""));

        if (zyfontliststr != null && zyfontliststr.length > 0) {
            for (String str : zyfontliststr) {
                if (!str.equals("")) {
                    File ff = new File(fontdir + str);
                    if (ff.exists()) {
                        fontnowbean.fontttf tt = new fontnowbean.fontttf();
                        tt.loadpath = str;
                        tt.name = this.fontNamePrefix + this.fontindex;
                        // Imported entries have empty size and path: no size suffix is shown, and
                        // the preview URL is just the fixed suffix, so its image usually fails and
                        // is hidden.
                        tt.size = "";
                        tt.path = "";
                        data.fontlist.add(0, tt);
                        fontindex++;
                    }

                }
            }

        }

    }

    /**
     * Adds one just-imported file to the front of the current list; it does nothing before the
     * list has loaded (yiftbean null), for an empty name, or when the file is missing.
     */
    private void addzyfontOne(String tt) {

        if (!tt.equals("")&&yiftbean!=null) {
            File ff = new File(fontdir + tt);
            if (ff.exists()) {
                fontnowbean.fontttf tts = new fontnowbean.fontttf();
                tts.loadpath = tt;
                // Uses the same fontindex counter as addzyfont, so numbering carries on from the
                // entries already added.
                tts.name = this.fontNamePrefix + this.fontindex;
                tts.size = "";
                tts.path = "";
                yiftbean.fontlist.add(0, tts);
                fontindex++;
            }


        }


    }

    /**
     * Counter for imported-font labels, starting at 1 and incremented once per entry added; it is
     * never reset, so a second AnalysisData run keeps counting upward.
     */
    int fontindex = 1;

    /**
     * Builds a download task for one entry but does not start it; callers call start() and keep
     * the returned id in the clicked view's tag so a later click can pause it. The target is
     * fontdir + loadpath, the same path the adapter checks to decide whether a font is downloaded,
     * and false tells FileDownloader the path is a file, not a folder.
     */
    final BaseDownloadTask createDownloadTask(final fontnowbean.fontttf fontttf, final ProgressBar progressBar, final Button btnfont, final TextView tvfont) {
        String url = fontttf.path;
        Logger.logDebug(StringDecryptor.decrypt("", "") + url);

        // The holder gets only the progress bar; size and speed views are null, so its text
        // updates are skipped and only the bar moves.
        DownloadProgressHolder downloadProgressHolder = new DownloadProgressHolder(new WeakReference<>(this), progressBar, null, null, 1);

        String savePath = fontdir + fontttf.loadpath;

        return FileDownloader.getImpl().create(url)
                .setPath(savePath, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setTag(downloadProgressHolder)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        ((DownloadProgressHolder) task.getTag()).onCompleted(task);
                        Logger.logDebug(StringDecryptor.decrypt("", "") + task.getPath());

                        // On completion the download button and progress bar are hidden, and the
                        // row's name is redrawn in the new typeface.
                        btnfont.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);

                        // The toast and getResources need the fragment attached; the check stops a
                        // download that finishes after the user leaves from throwing.
                        if (context != null && getActivity() != null) {
                            Toast.makeText(context, getResources().getString(R.string.fonthavade), Toast.LENGTH_SHORT).show();

                            try {
                                // Set the TextView custom typeface
                                tvfont.setTypeface(Typeface.createFromFile(task.getPath()));
                            } catch (Exception ee) {
                                // A file that downloads but cannot be parsed as a typeface leaves
                                // the name in the default face; only a debug line is logged.
                                Logger.logDebug(StringDecryptor.decrypt("", ""));
                            }
                        }
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                        ((DownloadProgressHolder) task.getTag()).setFileName(etag, task.getFilename());
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        ((DownloadProgressHolder) task.getTag()).onError(e, task.getSpeed());
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                        ((DownloadProgressHolder) task.getTag()).onPaused(task.getSpeed());
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.pending(task, soFarBytes, totalBytes);
                        ((DownloadProgressHolder) task.getTag()).onPending(task);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        ((DownloadProgressHolder) task.getTag()).onProgress(soFarBytes, totalBytes, task.getSpeed());
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        super.warn(task);
                        ((DownloadProgressHolder) task.getTag()).onWarn();
                    }
                });
    }

    /**
     * Mirrors FileDownloader callbacks onto row widgets. It is static and holds the fragment only
     * through a WeakReference, so a running download does not keep a closed fragment in memory.
     */
    private static class DownloadProgressHolder {

        private WeakReference<drawFragmentBitFour> activityWeakReference;
        private ProgressBar progressBar;
        private TextView tvName;
        private TextView tvSize;
        private TextView tvSpeed;
        private int id;

        public DownloadProgressHolder(WeakReference<drawFragmentBitFour> activityWeakReference, ProgressBar progressBar, TextView tvSize, TextView tvSpeed, int id) {
            this.activityWeakReference = activityWeakReference;
            this.progressBar = progressBar;
            this.tvSize = tvSize;
            this.id = id;
            this.tvSpeed = tvSpeed;
        }

        /**
         * Formats the speed with a fixed pattern, and does nothing when tvSpeed is null, as it is
         * for holders made by createDownloadTask.
         */
        private void setSpeedText(int speed) {
            if (tvSpeed != null) {
                String tempString = StringDecryptor.decrypt("", "");
                tvSpeed.setText(String.format(tempString, speed));
            }
        }

        /**
         * Sets the bar to the final byte counts and turns off indeterminate mode, which onProgress
         * may have turned on for a download of unknown length.
         */
        public void onCompleted(BaseDownloadTask task) {
            String display = StringDecryptor.decrypt("", "");
            notifyActivity(String.format(display, id, task.getTargetFilePath()));
            if (tvSize != null) {
                String tempString = StringDecryptor.decrypt("", "");
                tvSize.setText(String.format(tempString, task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes()));
            }
            setSpeedText(task.getSpeed());
            progressBar.setIndeterminate(false);
            progressBar.setMax(task.getSmallFileTotalBytes());
            progressBar.setProgress(task.getSmallFileSoFarBytes());
        }

        public void setFileName(String etag, String filename) {
            if (tvName != null) {
                tvName.setText(filename);
            }
        }

        /**
         * Stops the indeterminate spinner so the bar no longer looks active after a failure; the
         * cause is printed to the log.
         */
        public void onError(Throwable e, int speed) {
            String tempString = StringDecryptor.decrypt("", "");
            notifyActivity(String.format(tempString, id, e));
            setSpeedText(speed);
            progressBar.setIndeterminate(false);
            e.printStackTrace();
        }

        /**
         * Turns off indeterminate mode so a paused download shows a still bar at its last
         * position.
         */
        public void onPaused(int speed) {
            String tempString = StringDecryptor.decrypt("", "");
            notifyActivity(String.format(tempString, id));
            setSpeedText(speed);
            progressBar.setIndeterminate(false);
        }

        public void onPending(BaseDownloadTask task) {
            if (tvName != null) {
                tvName.setText(task.getFilename());
            }
        }

        /**
         * Progress is set in raw bytes, with the total as the maximum: 512 of 2048 bytes fills a
         * quarter of the bar.
         */
        public void onProgress(int soFarBytes, int totalBytes, int speed) {
            // A total of -1 means the server gave no length, so the bar spins instead of filling.
            if (totalBytes == -1) {
                // chunked transfer encoding data
                progressBar.setIndeterminate(true);
            } else {
                progressBar.setMax(totalBytes);
                progressBar.setProgress(soFarBytes);
            }
            setSpeedText(speed);
            if (tvSize != null) {
                String tempString = StringDecryptor.decrypt("", "");
                tvSize.setText(String.format(tempString, soFarBytes, totalBytes));
            }
        }

        /**
         * Like pause, a warning ends the spinner; FileDownloader warns when the same task is
         * already running.
         */
        public void onWarn() {
            String tempString = StringDecryptor.decrypt("", "");
            notifyActivity(String.format(tempString, id));
            progressBar.setIndeterminate(false);
        }

        private void notifyActivity(String string) {
            if (activityWeakReference != null) {
                activityWeakReference.get();
            }
        }

    }

    /**
     * Binds one entry to a row of item_listfont. As an inner class it reads the fragment's
     * fontdir, imageLoader, options, default_font_icon and isvipcome, so those must be set before
     * the list is shown.
     */
    class FontListAdapter extends CommonAdapter<fontnowbean.fontttf> {

        FontListAdapter(Context context, int layoutId, List<fontnowbean.fontttf> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, final fontnowbean.fontttf fontttf, int position) {


            if (fontttf != null) {
                // Rows alternate backgrounds by position: even rows Linen, odd rows g_h3.
                if (position % 2 == 0) {
                    holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.Linen));
                } else {
                    holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.g_h3));
                }


                final TextView tv_fontname = (TextView) holder.getConvertView().findViewById(R.id.tv_fontname);
                final Button btnfont = (Button) holder.getConvertView().findViewById(R.id.btn_font);
                final ProgressBar progressFont = (ProgressBar) holder.getConvertView().findViewById(R.id.progress_font);
                final ImageView iv_font = (ImageView) holder.getConvertView().findViewById(R.id.iv_font);
                final ImageView select_icon = (ImageView) holder.getConvertView().findViewById(R.id.select_icon);
                final TextView tv_vip = (TextView) holder.getConvertView().findViewById(R.id.tv_vip);
                String size;
                // A size suffix is added only when the entry has a size; imported fonts have ""
                // and show the bare name.
                if (fontttf.size.equals("")) {
                    size = "";
                } else {
                    size = StringDecryptor.decrypt("", "") + fontttf.size + StringDecryptor.decrypt("", "");
                }
                tv_fontname.setText(fontttf.name + size);
                // The tag holds the full font path, which the row click listener reads to apply
                // the font; the visible text, including any size suffix, becomes the font name.
                tv_fontname.setTag(fontdir + fontttf.loadpath);
                // The preview image URL is the entry's path plus a fixed suffix; the image view is
                // shown only when loading completes and hidden on failure or cancel, so rows
                // without a preview show no broken image.
                imageLoader.displayImage(fontttf.path + StringDecryptor.decrypt("", ""), iv_font, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        iv_font.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        iv_font.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        iv_font.setVisibility(View.INVISIBLE);
                    }
                });
                // The saved value is the full path of the selected font; a row shows its check
                // mark only when that path equals fontdir + loadpath.
                String keystring = DataSharedPrefer.getString(context, StringDecryptor.decrypt("", ""), "");
                if (!keystring.equals("") && keystring.equals(fontdir + fontttf.loadpath)) {
                    select_icon.setVisibility(View.VISIBLE);
                } else {
                    select_icon.setVisibility(View.GONE);
                }
                // Every row bind also sets the header's default icon: shown when no font is saved,
                // hidden otherwise, so it follows the saved value after each notifyDataSetChanged.
                if (keystring.equals("")&& default_font_icon != null) {
                    default_font_icon.setVisibility(View.VISIBLE);
                    select_icon.setVisibility(View.GONE);
                } else {
                    default_font_icon.setVisibility(View.GONE);
                }


                // An existing file counts as downloaded: the VIP label and download button are
                // hidden and the name is drawn in that font.
                if (fonttools.decideFileExists(fontdir + fontttf.loadpath)) {
                    tv_vip.setVisibility(View.GONE);
                    btnfont.setVisibility(View.GONE);
                    try {
                        // Set the TextView custom typeface
                        tv_fontname.setTypeface(Typeface.createFromFile(fontdir + fontttf.loadpath));


                    } catch (Exception e) {
                        Logger.logDebug(StringDecryptor.decrypt("", ""));


                        // If the file exists but cannot be loaded as a typeface, the download
                        // button comes back so the user can fetch it again.
                        tv_vip.setVisibility(View.GONE);
                        btnfont.setVisibility(View.VISIBLE);
                        btnfont.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(getString(R.string.font_msg));
                                builder.setPositiveButton(getString(R.string.font_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (getDrawController() != null) {
                                            progressFont.setVisibility(View.VISIBLE);
                                            // The button label records the state: font_down starts
                                            // a download and switches the label to font_stop, and
                                            // font_stop pauses the task and switches it back. The
                                            // task id is stored on the clicked button v, so the
                                            // next click on the same button finds it.
                                            if (btnfont.getText().toString().equals(getResources().getString(R.string.font_down))) {
                                                BaseDownloadTask task = createDownloadTask(fontttf, progressFont, btnfont, tv_fontname);
                                                v.setTag(task.start());
                                                btnfont.setText(getResources().getString(R.string.font_stop));
                                            } else if (btnfont.getText().toString().equals(getResources().getString(R.string.font_stop))) {
                                                // This cast relies on the tag having been set by
                                                // task.start() on an earlier click of this same
                                                // button.
                                                int taskId = (int) v.getTag();
                                                FileDownloader.getImpl().pause(taskId);
                                                btnfont.setText(getResources().getString(R.string.font_down));
                                            }
                                        }
                                    }
                                });
                                builder.setNegativeButton(getString(R.string.font_cancle), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                builder.create().show();

                            }
                        });


                    }
                } else {

                    // For rows not downloaded, the VIP label shows only when both the entry is VIP
                    // and the fragment was created with isvipcome true.
                    boolean isvip = fontttf.isvip;

                    if (isvip == true && isvipcome == true) {
                        tv_vip.setVisibility(View.VISIBLE);
                    } else {
                        tv_vip.setVisibility(View.GONE);
                    }

                    btnfont.setVisibility(View.VISIBLE);
                    btnfont.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            boolean isbvipbyother = false;
                            boolean isvipbyother = false;
                            // The confirm dialog picks one of three paths. If the controller
                            // reports isfontvip and the entry is VIP, confirming opens the VIP
                            // screen and downloads nothing. Otherwise, if ishaveadv is true,
                            // confirming shows an ad and starts the download. Otherwise it just
                            // downloads. With isfontvip, ishaveadv and entry.isvip all true, the
                            // VIP path wins.
                            if (getDrawController() != null && (getDrawController().ishaveadv() == true || (getDrawController().isfontvip() == true && fontttf.isvip == true))) {
                                if (getDrawController().isfontvip() == true && fontttf.isvip == true) {
                                    isbvipbyother = true;
                                    builder.setTitle(getString(R.string.font_msg));
                                } else if (getDrawController().ishaveadv() == true) {
                                    builder.setTitle(getString(R.string.font_msgAndADV));
                                    isvipbyother = true;
                                }

                            } else {
                                builder.setTitle(getString(R.string.font_msg));
                            }
                            // Copied into final locals so the dialog's listener can read the
                            // choice made when the dialog was built.
                            final boolean isbvipbyother_fresh = isbvipbyother;
                            final boolean isvipbyother_fresh = isvipbyother;
                            builder.setPositiveButton(getString(R.string.font_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (getDrawController() != null) {
                                        if (isbvipbyother_fresh == true || isvipbyother_fresh == true) {
                                            if (isbvipbyother_fresh == true) {
                                                getDrawController().showvip();
                                            } else if (isvipbyother_fresh == true) {
                                                getDrawController().showadv();
                                                progressFont.setVisibility(View.VISIBLE);
                                                if (btnfont.getText().toString().equals(getResources().getString(R.string.font_down))) {
                                                    BaseDownloadTask task = createDownloadTask(fontttf, progressFont, btnfont, tv_fontname);
                                                    v.setTag(task.start());
                                                    btnfont.setText(getResources().getString(R.string.font_stop));
                                                } else if (btnfont.getText().toString().equals(getResources().getString(R.string.font_stop))) {
                                                    int taskId = (int) v.getTag();
                                                    FileDownloader.getImpl().pause(taskId);
                                                    btnfont.setText(getResources().getString(R.string.font_down));
                                                }
                                            }
                                        } else {
                                            // Plain path with no VIP or ad step; it uses the same
                                            // label-driven start and pause toggle as the other
                                            // download buttons.
                                            progressFont.setVisibility(View.VISIBLE);
                                            if (btnfont.getText().toString().equals(getResources().getString(R.string.font_down))) {
                                                BaseDownloadTask task = createDownloadTask(fontttf, progressFont, btnfont, tv_fontname);
                                                v.setTag(task.start());
                                                btnfont.setText(getResources().getString(R.string.font_stop));
                                            } else if (btnfont.getText().toString().equals(getResources().getString(R.string.font_stop))) {
                                                int taskId = (int) v.getTag();
                                                FileDownloader.getImpl().pause(taskId);
                                                btnfont.setText(getResources().getString(R.string.font_down));
                                            }
                                        }
                                    }
                                }
                            });
                            builder.setNegativeButton(getString(R.string.font_cancle), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.create().show();
                        }
                    });

                }

                // Tapping a row reads its name and path back from tv_fontname and applies the font
                // only when the file exists, so tapping a font that is not downloaded does
                // nothing. A refresh then moves the check marks.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView tv = v.findViewById(R.id.tv_fontname);
                        String keyvalue = tv.getText().toString();
                        String tagkey = tv.getTag().toString();

                        if (getDrawController() != null && fonttools.decideFileExists(tagkey)) {
                            getDrawController().zitifont(keyvalue, tagkey);
                            if (headerAndFooterWrapper != null) {
                                headerAndFooterWrapper.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * Set in onCreateView and read by init_one to find the list and the default-font view.
     */
    View rootView;

    /**
     * Prepares the vertical list with dividers before any data arrives, so AnalysisData only has
     * to set the adapter. The layout's own default_font view also applies the default font, but
     * unlike the header entry it does not refresh the list.
     */
    private void init_one() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(context);
        linearLayoutManager2.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager2);

        recyclerView.addItemDecoration(new DividerListItemDecoration(context, LinearLayoutManager.VERTICAL));
        rootView.findViewById(R.id.default_font).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDrawController() != null) {
                    getDrawController().zitiDefaultfont(getString(R.string.font_defaultname));
                }
            }
        });
    }

    /**
     * Preview images are cached in memory and on disk, and decoded as RGB_565, which uses 2 bytes
     * per pixel instead of 4 for ARGB_8888.
     */
    private void init_two() {
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedFadeInBitmapDisplayer(20, 100))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    /**
     * Requests the font list with a 12-hour cache under key, using IF_NONE_CACHE_REQUEST. Both
     * onCacheSuccess and onSuccess pass the result to AnalysisData.
     */
    private void okHttpFromCacheData() {
        String baseurl = FontStringUtils.BASE_IP + FontStringUtils.BASE_URL + FontStringUtils.SearchTagListServlet;
        String value = StringDecryptor.decrypt("", "");
        GetRequest<fontnowbean> request = OkGo.<fontnowbean>get(baseurl)
                .tag(this)
                .cacheKey(key)
                .cacheTime(time)
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .params(StringDecryptor.decrypt("", ""), value, new boolean[0]);
        // Cancels any earlier request tagged with this fragment; the new request has not been
        // executed yet, so it is not affected.
        OkGo.getInstance().cancelTag(this);
        request.execute(
                new AbsCallback<fontnowbean>() {
                    @Override
                    public fontnowbean convertResponse(okhttp3.Response response) throws Throwable {
                        // Parses the body with Gson, then sets each entry's isvip by its position,
                        // overwriting any value from the JSON. For a list of 10 fonts, indices 1,
                        // 3, 6, 7 and 8 become VIP and the rest do not.
                        String s = response.body().string();
                        fontnowbean baseM = new Gson().fromJson(s, fontnowbean.class);

                        if (baseM != null) {
                            if (baseM.fontlist != null) {
                                // fonts at these list positions are marked as VIP
                                Integer[] vipIndexArray = new Integer[]{1, 3, 6, 7, 8, 11, 12, 13, 14, 15, 18, 20, 21};
                                List<Integer> vipIndexes = Arrays.asList(vipIndexArray);
                                for (int j = 0; j < baseM.fontlist.size(); j++) {
                                    if (vipIndexes.contains(j)) {
                                        baseM.fontlist.get(j).isvip = true;
                                    } else {
                                        baseM.fontlist.get(j).isvip = false;
                                    }
                                }
                            }

                        }
                        // May return null when the body parses to nothing; AnalysisData then
                        // returns early and the list stays empty.
                        return baseM;
                    }

                    @Override
                    public void onCacheSuccess(Response<fontnowbean> response) {
                        fontnowbean data = response.body();
                        AnalysisData(data);
                    }

                    @Override
                    public void onSuccess(Response<fontnowbean> response) {

                        Logger.logDebug(StringDecryptor.decrypt("", ""));


                        fontnowbean data = response.body();
                        AnalysisData(data);

                    }

                }
        );

    }

    /**
     * For a Uri whose scheme matches a fixed string, the type comes from the content resolver;
     * otherwise it is guessed from the lower-cased file extension in the Uri text. Either path can
     * return null, which the caller treats as an unsupported file.
     */
    private String getMimeType(Uri uri) {
        String mimeType =null;
        if (StringDecryptor.decrypt("", "").equals(uri.getScheme())) {
            mimeType = context.getContentResolver().getType(uri);
        } else {
            String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl.toLowerCase());
        }
        return mimeType;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the picker started from the footer (code 20230910) and only when the user
        // confirmed a file; resultCode -1 is Activity.RESULT_OK.
        if (requestCode == 20230910 && resultCode == -1) {
            if (data != null) {
                Uri uri = data.getData();

                if (uri != null) {
                    try {
                        String mime = getMimeType(uri);
                        // Only a file whose type equals one fixed MIME string is imported; any
                        // other type, including null, shows a toast.
                        if (StringDecryptor.decrypt("", "").equals(mime)) {
                            InputStream fis = context.getContentResolver().openInputStream(uri);
                            if (fis != null) {
                                FontStringUtils.getInst(context);
                                String fontdir = FontStringUtils.getFontPath();

                                // The stored name is a fixed prefix, the current time in a fixed
                                // pattern, and a fixed suffix, so imports made at different
                                // formatted times get different names.
                                String text = StringDecryptor.decrypt("", "") + new SimpleDateFormat(StringDecryptor.decrypt("", "")).format(System.currentTimeMillis()) + StringDecryptor.decrypt("", "");
                                String savedir = fontdir + text;
                                textTools.createmkdirs(savedir);
                                Uri smuri = Uri.fromFile(new File(savedir));

                                // The copy is written through the content resolver to a file Uri
                                // inside the font folder, the same folder addzyfont searches.
                                OutputStream fo = context.getContentResolver().openOutputStream(smuri);
                                boolean iscopyok = textTools.writeFileFromIS(fis, fo);
                                if (iscopyok == true) {
                                    String zyfont = DataSharedPrefer.getString(context, StringDecryptor.decrypt("", ""), "");
                                    // Appends the new name to the saved list: with nothing saved
                                    // it becomes just the new name; with "a" saved and "b"
                                    // imported it becomes a, separator, b. Later, addzyfont shows
                                    // b above a.
                                    String[] zyfontliststr = {};
                                    if (zyfont.equals("")) {
                                        zyfontliststr = new String[]{text};
                                    } else {
                                        zyfontliststr = new String[]{zyfont, text};
                                    }
                                    String temp = "";
                                    for (String str : zyfontliststr) {
                                        if (temp.equals("")) {
                                            temp = str;
                                        } else {
                                            temp = temp + StringDecryptor.decrypt("", "") + str;
                                        }
                                    }
                                    // The preference is written before the list is updated, so the
                                    // font reappears after a reload even if the steps below are
                                    // skipped.
                                    DataSharedPrefer.saveString(context, StringDecryptor.decrypt("", ""), temp);
                                    if (getDrawController() != null) {
                                        // The new font is applied at once with the bare prefix as
                                        // its name and its full path, then put at the top of the
                                        // list and redrawn. This only happens when a draw
                                        // controller is available.
                                        getDrawController().zitifont(fontNamePrefix, savedir);
                                        addzyfontOne(text);
                                        headerAndFooterWrapper.notifyDataSetChanged();
                                    }

                                }
                            }

                        } else {
                            Toast.makeText(context, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger.logDebug(StringDecryptor.decrypt("", "") + e.getMessage());
                    }
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept in rootView because init_one looks up its children after onViewCreated.
        rootView = inflater.inflate(R.layout.drawfragement_bitfour, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity is the context; it must be set before init_one, init_two and the
        // request, which all use it.
        context = getActivity();

        // This order matters: the list and the image options must exist before the request can
        // finish and AnalysisData installs an adapter that uses them.
        init_one();
        init_two();
        okHttpFromCacheData();
    }
}

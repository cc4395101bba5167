/*
 * A dialog that downloads an image from the URL passed as its title argument and opens it in the
 * GIF editor if it is a GIF. newInstance stores title and message in the arguments; onCreate reads
 * them back, and onCreateView sizes the window to 70% of the screen and sets up the buttons. The
 * confirm button starts a FileDownloader task that writes to a timestamped file, and each listener
 * callback forwards its state to a DownloadProgressReporter stored as the task's tag, which drives
 * the progress bar. On completion a GIF is saved to Downloads with MediaSaver and opened in
 * neweidtgifactivity; any other file shows the error text and is deleted.
 */
package com.calvenia.gifmake.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.calvenia.gifmake.App;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.newgifedit.neweidtgifactivity;
import com.calvenia.gifmake.toolapi34.IntentUriHelper;
import com.calvenia.gifmake.toolapi34.MediaFileUtils;
import com.calvenia.gifmake.toolapi34.MediaSaver;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import app.export.StoragePaths;
import app.strings.StringDecryptor;
import app.util.AppStorage;
import app.util.Logger;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 从网址下载图片并在编辑器中打开的dialog
 */
public class UrlDownImageFragment extends DialogFragment {
    private View rootView;
    /**
     * Replaced in onCreate by the tag the fragment was shown with.
     */
    public   String dialogTag= StringDecryptor.decrypt("", "");
    private Activity activity;
    private TextView titleView;
    private TextView messageView;
    private TextView errorView;
    private Button downloadButton;
    /**
     * Set to the task's output path when the download completes.
     */
    private String downloadedPath ="";
    private  ProgressBar  progressBar;
    public String title,message ;
    public static String ARG_TITLE_KEY= StringDecryptor.decrypt("", "");
    public static String ARG_MESSAGE_KEY= StringDecryptor.decrypt("", "");
    /**
     * 创建一个UrlDownImageFragment对象
     *
     * @param title 下载地址
     * @param message
     * @return
     */
    public static UrlDownImageFragment newInstance(String title, String message) {
        // The title argument doubles as the download URL: it is shown as the heading and later
        // passed to startDownload.
        Bundle args = new Bundle();
        args.putString(ARG_TITLE_KEY, title);
        args.putString(ARG_MESSAGE_KEY, message);
        UrlDownImageFragment unLandDialog = new UrlDownImageFragment();
        unLandDialog.setArguments(args);

        return unLandDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material );
        activity =getActivity();
        dialogTag=getTag();
        Logger.logDebug(StringDecryptor.decrypt("", "")+this.dialogTag);
        // Arguments are read without a null check, so the fragment must be created through
        // newInstance.
        title =getArguments().getString(ARG_TITLE_KEY);
        message =getArguments().getString(ARG_MESSAGE_KEY);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black_f7)));
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().setCanceledOnTouchOutside(true);
        // The dialog takes 70% of each screen dimension, e.g. a 1080 by 2400 screen gives a 756 by
        // 1680 window.
        getDialog().getWindow().setLayout(   (int) (App.getInstance().getScreenWidth() * 0.7),  (int) (App.getInstance().getScreenHeight() * 0.7));


        rootView = inflater.inflate(R.layout.view_loading_layout2, null);
        titleView = (TextView) rootView.findViewById(R.id.message_title);
        messageView = (TextView) rootView.findViewById(R.id.message_message);
        titleView.setText(title);
        messageView.setText(message );
        downloadButton = (Button) rootView.findViewById(R.id.confirm);
        downloadButton.setClickable(true);
        errorView = (TextView) rootView.findViewById(R.id.error);
        errorView.setVisibility(View.GONE);


        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new file name from the current time in milliseconds, and the
                // parent folders are created before the download writes there.
                String targetFilePath =   StoragePaths.logDir  + File.separator  + StringDecryptor.decrypt("", "") + System.currentTimeMillis() +  StoragePaths.outputName;
                AppStorage.createParentDirs(targetFilePath);
                progressBar.setVisibility(View.VISIBLE);
                startDownload(progressBar, title, targetFilePath).start();
            }
        });

        // The progress bar is found after the click listener is set, but before any click can run,
        // so the listener sees it assigned.
        progressBar = (ProgressBar)rootView. findViewById(R.id.pb_loading) ;

        rootView.findViewById(R.id.canel). setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }


    /**
     * Builds the task but does not start it; the caller calls start().
     */
    private BaseDownloadTask startDownload(final ProgressBar progressBar, String url, String path)
    {  // 创建任务


        // Only the progress bar is passed; the byte-count and speed views are null, so the
        // reporter skips those updates.
        DownloadProgressReporter progressReporter = new DownloadProgressReporter(new WeakReference<>(this), progressBar, null, null, 1);
        // setPath with false treats path as a file rather than a folder; progress is reported at
        // most 300 times and speed is recalculated no more often than every 400 ms.
        BaseDownloadTask downloadTask = FileDownloader.getImpl().create(url).setPath(path, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setTag(progressReporter)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        // Each callback gets the reporter back from the task tag, so all of them
                        // update the same views.
                        DownloadProgressReporter progressReporter = (DownloadProgressReporter) task.getTag();
                        progressReporter.onCompleted(task);
                        Logger.logDebug (StringDecryptor.decrypt("", "")+task.getPath());
                        downloadedPath=task.getPath();
                        progressBar.setVisibility(View.GONE);
                        // Both the saved activity and getActivity() are checked, so the result is
                        // handled only while the fragment is still attached.
                        if (activity != null) {
                            if (getActivity() != null) {

                                if (    null!=downloadedPath&& !downloadedPath.equals("")) {

                                    File downloadedFile = new File(downloadedPath);

                                    // Only an existing file that MediaFileUtils identifies as a
                                    // GIF is opened; anything else shows the error, disables the
                                    // download button and deletes the file.
                                    if (downloadedFile.exists()
                                            && MediaFileUtils.isGifUri(activity, Uri.fromFile(downloadedFile))
                                    ) {
                                        String targetFileName = StringDecryptor.decrypt("", "") +
                                                System.currentTimeMillis() +
                                                StoragePaths.outputName;

                                        // When saving to Downloads returns a Uri, the temporary
                                        // file is deleted and the editor opens the saved copy; on
                                        // a null result the editor opens the temporary file
                                        // directly.
                                        Uri savedUri = MediaSaver.saveFileToDownloads(
                                                activity,
                                                downloadedPath,
                                                targetFileName,
                                                StringDecryptor.decrypt("", ""),
                                                false);
                                        if (savedUri != null) {
                                            downloadedFile.delete();
                                            IntentUriHelper.startActivityWithUri(activity, neweidtgifactivity.class, savedUri);

                                        } else {
                                            IntentUriHelper.startActivityWithUri(activity, neweidtgifactivity.class, Uri.fromFile(downloadedFile));
                                         }
                                    } else {
                                        errorView.setVisibility(View.VISIBLE);
                                        downloadButton.setClickable(false);
                                        AppStorage.getInstance().deleteRecursively(new File(downloadedPath));

                                    }

                                }
                            }
                        }
                    }
                    @Override
                    protected void connected (BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                        DownloadProgressReporter progressReporter = (DownloadProgressReporter) task.getTag();
                        progressReporter.onConnected(etag, task.getFilename());
                    }
                    @Override
                    protected void error (BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        DownloadProgressReporter progressReporter = (DownloadProgressReporter) task.getTag();
                        // After a failed download the progress bar is hidden and the error shown,
                        // but the button stays clickable, so another attempt can be started.
                        progressReporter.onError(e, task.getSpeed());
                        progressBar.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void paused (BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                        DownloadProgressReporter progressReporter = (DownloadProgressReporter) task.getTag();
                        progressReporter.onPaused(task.getSpeed());
                    }
                    @Override
                    protected void pending (BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.pending(task, soFarBytes, totalBytes);
                        DownloadProgressReporter progressReporter = (DownloadProgressReporter) task.getTag();
                        progressReporter.onPending(task);
                    }

                    @Override
                    protected void progress (BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        DownloadProgressReporter progressReporter = (DownloadProgressReporter) task.getTag();
                        progressReporter.onProgress(soFarBytes, totalBytes, task.getSpeed());
                    }

                    @Override
                    protected void warn (BaseDownloadTask task) {
                        super.warn(task);
                        DownloadProgressReporter progressReporter = (DownloadProgressReporter) task.getTag();
                        progressReporter.onWarn();
                    }

                });

        return downloadTask;
    }


/**
 * Turns download callbacks into view updates: every view except the progress bar is null-checked,
 * so a reporter given only a progress bar still works.
 */
private static class DownloadProgressReporter {
    private TextView byteCountView;
    private TextView fileNameView;
    private TextView speedView;
    private ProgressBar progressBar;
    private WeakReference<UrlDownImageFragment> fragmentRef;
    private int taskId;

    public DownloadProgressReporter(WeakReference<UrlDownImageFragment> fragmentRef, ProgressBar progressBar, TextView byteCountView, TextView speedView, int taskId) {
        this.fragmentRef = fragmentRef;
        this.progressBar = progressBar;
        this.byteCountView = byteCountView;
        this.taskId = taskId;
        this.speedView = speedView;
    }

    private void logMessage(String message) {

    }
    private void showSpeed( int speed) {
        if ( speedView != null) {
            String speed_string = String.format(StringDecryptor.decrypt("", ""), speed);
            speedView.setText(speed_string);
        }
    }
    /**
     * On completion the bar switches back to determinate mode and is filled to the final byte
     * count, using the int-sized small-file counters.
     */
    public void onCompleted(BaseDownloadTask task) {
        logMessage(String.format(StringDecryptor.decrypt("", ""), taskId, task.getTargetFilePath()));
        if (byteCountView != null) {

            String byteCount = String.format(StringDecryptor.decrypt("", ""), task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes());

            byteCountView.setText(byteCount);
        }
        showSpeed( task.getSpeed());
        progressBar.setIndeterminate(false);
        progressBar.setMax(task.getSmallFileTotalBytes());
        progressBar.setProgress(task.getSmallFileSoFarBytes());
    }

    public void onConnected( String etag,String filename) {

        if (fileNameView != null) {
            fileNameView.setText( filename );
        }
    }

    /**
     * An error stops any indeterminate animation, shows the last speed if a speed view exists, and
     * prints the stack trace.
     */
    public void onError(Throwable e, int speed) {
        logMessage(String.format(StringDecryptor.decrypt("", ""), taskId, e));
        showSpeed( speed);
        progressBar.setIndeterminate(false);
        e.printStackTrace();
    }

    public void onPaused( int speed) {
        logMessage(String.format(StringDecryptor.decrypt("", ""), taskId));
        showSpeed( speed);
        progressBar.setIndeterminate(false);
    }

    public void onPending(BaseDownloadTask task ) {
        if (fileNameView != null) {
            fileNameView.setText(task.getFilename());
        }
    }

    /**
     * A total of -1 means the size is unknown, so the bar spins in indeterminate mode; otherwise,
     * e.g. 512000 of 1024000 bytes, it shows half.
     */
    public void onProgress(int soFarBytes, int totalBytes, int speed) {
        if (totalBytes == -1) {
            progressBar.setIndeterminate(true);
        } else {
            progressBar.setMax(totalBytes);
            progressBar.setProgress(soFarBytes);
        }
        showSpeed( speed);
        if (byteCountView != null) {

            String byteCount =  String.format(StringDecryptor.decrypt("", ""), soFarBytes, totalBytes);

            byteCountView.setText(byteCount);
        }
    }

    /**
     * A warning only stops the indeterminate animation on the progress bar.
     */
    public void onWarn() {
        logMessage(String.format(StringDecryptor.decrypt("", ""), taskId));
        progressBar.setIndeterminate(false);
    }
}


}

package com.calvenia.gifmake.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.config.PermissionUtils;
import app.export.StoragePaths;
import app.strings.StringDecryptor;
import app.util.AppStorage;
import app.util.BitmapSaver;
import app.util.Logger;

import com.lannetro.koutulibrary.koutuPopup;
import com.calvenia.gifmake.App;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.toolapi34.MediaFileUtils;
import com.calvenia.gifmake.toolapi34.MediaSaver;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class NetWorkImageDownFragment extends DialogFragment {

    public static String urlArgKey = StringDecryptor.decrypt("", "");
    public static String titleArgKey = StringDecryptor.decrypt("", "");
    public String tag = StringDecryptor.decrypt("", "");
    private View rootView;
    private ProgressBar progressBar;
    private Button actionButton;
    private OnImageReadyListener listener;
    private Activity activity;

    public static NetWorkImageDownFragment newInstance(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(urlArgKey, url);
        bundle.putString(titleArgKey, title);
        
        NetWorkImageDownFragment fragment = new NetWorkImageDownFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public interface OnImageReadyListener {
        void onImageReady(String imagePath);
    }

    public void setOnImageReadyListener(OnImageReadyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material);
        activity = getActivity();
        
        tag = getTag();
        Logger.logDebug(StringDecryptor.decrypt("", "") + tag);
        
        url = getArguments().getString(urlArgKey);
        title = getArguments().getString(titleArgKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(
            new ColorDrawable(getResources().getColor(R.color.textgg))
        );
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().setCanceledOnTouchOutside(true);
        
        getDialog().getWindow().setLayout(
            (int)(App.getInstance().getScreenWidth() * 0.6),
            (int)(App.getInstance().getScreenHeight() * 0.4)
        );
        
        rootView = inflater.inflate(R.layout.bottom_network_download, null);
        actionButton = (Button) rootView.findViewById(R.id.tbn_ok);
        actionButton.getBackground().setLevel(3);
        actionButton.setClickable(true);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownloadTask();
            }
        });
        
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        return rootView;
    }

    private void startDownloadTask() {
        final String fileName = MediaFileUtils.extractLastSegment(url);
        final String outputPath = StoragePaths.compactHere + File.separator + 
                (MediaFileUtils.endsWithKnownSuffix(fileName)
                    ? StringDecryptor.decrypt("", "") + System.currentTimeMillis() + fileName
                    : StringDecryptor.decrypt("", "") + System.currentTimeMillis() + StoragePaths.outputName);
        
        AppStorage.createParentDirs(outputPath);
        progressBar.setVisibility(View.VISIBLE);
        
        final BaseDownloadTask task = createDownloadTask(progressBar, url, outputPath);
        task.start();
    }

    public String url;
    public String title;
    private String downloadedPath = "";
    
    private BaseDownloadTask createDownloadTask(ProgressBar progressBarRef, String url, String outputPath) {
        final DownloadViewUpdater viewUpdater = new DownloadViewUpdater(
            new WeakReference<>(this), 
            progressBarRef, 
            null, 
            null, 
            1
        );

        return FileDownloader.getImpl()
                .create(url)
                .setPath(outputPath, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setTag(viewUpdater)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.pending(task, soFarBytes, totalBytes);
                        DownloadViewUpdater updater = (DownloadViewUpdater) task.getTag();
                        updater.onPending(task);
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, 
                                           int soFarBytes, int totalBytes) {
                        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                        DownloadViewUpdater updater = (DownloadViewUpdater) task.getTag();
                        updater.onConnected(etag, task.getFilename());
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        DownloadViewUpdater updater = (DownloadViewUpdater) task.getTag();
                        updater.onProgress(soFarBytes, totalBytes, task.getSpeed());
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        DownloadViewUpdater updater = (DownloadViewUpdater) task.getTag();
                        updater.onError(e, task.getSpeed());
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                        DownloadViewUpdater updater = (DownloadViewUpdater) task.getTag();
                        updater.onPaused(task.getSpeed());
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        DownloadViewUpdater updater = (DownloadViewUpdater) task.getTag();
                        updater.onCompleted(task);

                        Logger.logDebug(StringDecryptor.decrypt("", "") + task.getPath());
                        downloadedPath = task.getPath();
                        
                        progressBarRef.setVisibility(8);
                        
                        if (activity != null && getActivity() != null && 
                            downloadedPath != null && !downloadedPath.equals("")) {
                            
                            String saveFileName = StringDecryptor.decrypt("", "") 
                                    + System.currentTimeMillis() + StoragePaths.savedFileSuffix;
                            
                            MediaSaver.saveFileToDownloads(
                                activity, 
                                downloadedPath, 
                                saveFileName, 
                                StringDecryptor.decrypt("", ""), 
                                false
                            );
                            
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            Fragment existing = getFragmentManager().findFragmentByTag(StringDecryptor.decrypt("", ""));
                            if (existing != null) {
                                transaction.remove(existing);
                            }
                            transaction.addToBackStack(null);
                            
                            koutuPopup popup = koutuPopup.newInstance(downloadedPath, PermissionUtils.getCutoutOption(activity));
                            popup.setOutKoutuPopupSetBitmapListener(new koutuPopup.outKoutuPopupSetBitmapListener() {
                                @Override
                                public void setBitmapWinWh(Bitmap bitmap) {
                                    try {
                                        String outputDir = StoragePaths.compactHere + File.separator;
                                        String fileName = StringDecryptor.decrypt("", "") 
                                                + System.currentTimeMillis() + StringDecryptor.decrypt("", "");
                                        String filePath = outputDir + fileName;
                                        BitmapSaver.saveBitmapToPath(filePath, bitmap);
                                        
                                        if (listener != null) {
                                            listener.onImageReady(filePath);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    dismiss();
                                }
                            });
                            popup.show(getFragmentManager(), StringDecryptor.decrypt("", ""));
                            dismiss();
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        super.warn(task);
                        DownloadViewUpdater updater = (DownloadViewUpdater) task.getTag();
                        updater.onWarn();
                    }
                });
    }

    private static class DownloadViewUpdater {
        private WeakReference<NetWorkImageDownFragment> fragmentRef;
        private ProgressBar progressBar;
        private int taskId;
        private TextView fileNameView;
        private TextView speedView;
        private TextView sizeView;

        public DownloadViewUpdater(WeakReference<NetWorkImageDownFragment> fragmentRef, 
                                  final ProgressBar progressBar, 
                                  final TextView sizeView, 
                                  final TextView speedView, 
                                  final int taskId) {
            this.fragmentRef = fragmentRef;
            this.progressBar = progressBar;
            this.sizeView = sizeView;
            this.taskId = taskId;
            this.speedView = speedView;
        }

        public void onPending(BaseDownloadTask task) {
            if (fileNameView != null) {
                fileNameView.setText(task.getFilename());
            }
        }

        public void onConnected(String etag, String filename) {
            if (fileNameView != null) {
                fileNameView.setText(filename);
            }
        }

        public void onProgress(int currentBytes, int totalBytes, int speed) {
            if (totalBytes == -1) {
                progressBar.setIndeterminate(true);
            } else {
                progressBar.setMax(totalBytes);
                progressBar.setProgress(currentBytes);
            }
            setSpeedText(speed);
            if (sizeView != null) {
                sizeView.setText(String.format(StringDecryptor.decrypt("", ""), currentBytes, totalBytes));
            }
        }

        public void onError(Throwable error, int speed) {
            log(String.format(StringDecryptor.decrypt("", ""), taskId, error));
            setSpeedText(speed);
            progressBar.setIndeterminate(false);
            error.printStackTrace();
        }

        public void onPaused(int speed) {
            log(String.format(StringDecryptor.decrypt("", ""), taskId));
            setSpeedText(speed);
            progressBar.setIndeterminate(false);
        }

        public void onCompleted(BaseDownloadTask task) {
            log(String.format(StringDecryptor.decrypt("", ""), taskId, task.getTargetFilePath()));
            if (sizeView != null) {
                sizeView.setText(String.format(StringDecryptor.decrypt("", ""), task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes()));
            }
            setSpeedText(task.getSpeed());
            progressBar.setIndeterminate(false);
            progressBar.setMax(task.getSmallFileTotalBytes());
            progressBar.setProgress(task.getSmallFileSoFarBytes());
        }

        public void onWarn() {
            log(String.format(StringDecryptor.decrypt("", ""), taskId));
            progressBar.setIndeterminate(false);
        }

        private void log(String message) {
            // no-op
        }

        private void setSpeedText(int speedBytes) {
            if (speedView != null) {
                speedView.setText(String.format(StringDecryptor.decrypt("", ""), speedBytes));
            }
        }
    }
}

/*
 * Lets the user pick a video, plays it muted and looping in a TextureView, narrows a time range
 * with a RangeSeekBar, then runs an FFmpegKit command on a worker thread over that range and lists
 * the numbered image files it writes in a four-column grid. The user can then select, preview,
 * delete, share, save or reorder those images. Control runs from the picker callback to loadVideo,
 * to the surface listener that builds the player, to onPrepared and setupPlaybackUi, which wires
 * the indicator animator, range bar and play toggle. Worker threads report back through
 * PlaybackHandler: message 0 opens the progress popup, 6 updates it, 2 delivers results and 3
 * reports saving, while 2226 drives a 200 ms range check. The items list, mediaPlayer,
 * rangeSeekBar, ffmpegTask and the cancelled flag are shared by the UI callbacks, the handler and
 * the worker threads.
 */
package com.calvenia.gifmake.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.MediaFileCopier;

import app.export.StoragePaths;

import app.util.AppStorage;
import app.util.Logger;

import util.VideoInfoReader;

import util.DensityUtils;

import popup.DialogBuilder;

import app.strings.StringDecryptor;

import app.callbacks.ConfirmListener;

import codepig.ffmpegcldemo.FFmpegKit;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.common.chouzhengMoreImagePopup;
import com.calvenia.gifmake.cls.decoration.GridSpacingItemDecoration;
import com.calvenia.gifmake.common.FlaggedMediaPlayer;
import com.calvenia.gifmake.common.DownloadProgressPopup;
import com.calvenia.gifmake.dialog.ExitDialogHelper;
import com.calvenia.gifmake.toolapi34.MediaFileUtils;
import com.calvenia.gifmake.toolapi34.MediaPicker;
import com.calvenia.gifmake.toolapi34.MediaSaver;
import com.calvenia.gifmake.toolapi34.ShareHelper;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.lxj.xpopup.core.BasePopupView;
import com.ppcczz.mrecycleview.adapter.CommonAdapter;
import com.ppcczz.mrecycleview.adapter.ViewHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The activity holds the player, range and result state in fields, because one video and one
 * result set are active at a time and loading a new video replaces them.
 */
public class videochouzhengactivity extends AppCompatActivity {
    Activity activity;
    FrameLayout previewContainer;
    /**
     * Set from getFrameCountText in loadVideo, and 0 when that text is empty. estimateFrameCount
     * and the confirm task divide it by the duration in seconds to get a per-second rate, and they
     * fall back to 30 per second when it is 0.
     */
    int frameRate;
    RecyclerView recyclerView;
    BasePopupView dialogView;
    BasePopupView popupView;
    /**
     * Stays null until the first result message reaches bindAdapter, which builds a new adapter
     * over the shared items list each time. The else branch of handler case 2 checks for null
     * before refreshing it.
     */
    private CommonAdapter<com.calvenia.gifmake.activity.chouzhengactivity.ImageItem> adapter;
    private Uri videoUri;
    TextView exportButton;
    TextView deleteButton;
    TextView startTimeText;
    TextView shareButton;
    TextView sortButton;
    TextView selectedCountText;
    TextView previewButton;
    TextView selectAllButton;
    ImageView playToggle;
    TextView progressText;
    TextureView textureView;
    DownloadProgressPopup progressPopup;
    FFmpegKit ffmpegTask;
    VideoInfoReader metadataHelper;
    LinearLayout editLayout;
    LinearLayout resultLayout;
    FlaggedMediaPlayer mediaPlayer;
    /**
     * Passed to MediaPicker.showPicker along with pickerTag each time the picker opens.
     */
    private final int mode = 1;
    /**
     * Result images shared by the grid adapter, the toolbar buttons and the popups. Handler case 2
     * clears and refills it on the main thread, and the save thread started from tv_all_option
     * iterates over it.
     */
    ArrayList<com.calvenia.gifmake.activity.chouzhengactivity.ImageItem> items = new ArrayList<>();
    TextView infoText;
    RangeSeekBar rangeSeekBar;
    ViewGroup seekPanel;
    TextView endTimeText;
    ViewGroup bottomPanel;
    /**
     * Set to false by the extraction thread when it starts and to true by the back-key cancel
     * dialog before it calls outffmpeg. After runthree returns, the thread reads it to choose
     * between deleting the temp output and listing the images, and handler case 2 reads it to
     * choose the UI.
     */
    protected boolean cancelled = false;
    /**
     * Sent with every picker request. The PickCallback only copies and loads a video when the tag
     * it gets back matches the string it compares against.
     */
    private final String pickerTag = StringDecryptor.decrypt("", "");
    /**
     * True when MediaFileCopier reports a copied file. The extraction thread then passes
     * videoUri.getPath() straight to FFmpeg. When it is false, the thread opens a descriptor
     * through the ContentResolver and resolves a path from it.
     */
    boolean usePathDirectly = false;
    private MediaPicker mediaPicker;
    /**
     * Comes from the metadata in loadVideo. onPrepared replaces it with the player's duration only
     * when it is zero or negative. It sets the range bar bounds and the length of one cycle of the
     * indicator animation.
     */
    private long durationMs;
    /**
     * Installed by setupPlaybackUi and called by handler case 2226 with the current playback
     * position.
     */
    PositionListener frameListener;
    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, which is
     * the main thread for an activity, so worker threads can post UI work through this instance.
     */
    public final com.calvenia.gifmake.activity.videochouzhengactivity.PlaybackHandler handler = new com.calvenia.gifmake.activity.videochouzhengactivity.PlaybackHandler();
    /**
     * Counts consecutive polls that found playback outside the selected range. checkPosition seeks
     * back only while this is below 3. Returning into range, moving the range, or pressing the
     * toggle resets it to 0.
     */
    int outOfRangeCount = 0;
    ValueAnimator progressAnimator;
    final int step = 1;
    /**
     * Divides every animator duration, so at 1.0 each millisecond of video takes one millisecond
     * of indicator movement.
     */
    float playbackSpeed = 1.0f;
    long lastPosition = 0;

    /**
     * Converts millisecond values to seconds cut down to one decimal: setScale(1, 1) uses rounding
     * mode 1, ROUND_DOWN. For example, 12399 ms gives 12.399 and is shown as 12.3.
     */
    private void updateTimeText(float startTime, float endTime) {
        float startSeconds = new BigDecimal(startTime / 1000).setScale(1, 1).floatValue();
        float endSeconds = new BigDecimal(endTime / 1000).setScale(1, 1).floatValue();
        startTimeText.setText("" + startSeconds);
        endTimeText.setText("" + endSeconds);
    }

    /**
     * Called from handler case 0 when extraction starts. Background level 1 is the paused state in
     * the toggle's click handler, and level 0 is playing.
     */
    private void pausePlayback() {
        playToggle.getBackground().setLevel(1);
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        Logger.logDebug(StringDecryptor.decrypt("", ""));
        pauseAnimationIfNotPlaying();
    }

    /**
     * A fresh or cancelled animator is neither paused nor running, so start() is needed there,
     * because resume() only affects an animator that is currently paused.
     */
    private void resumeProgressAnimation() {
        if (progressAnimator == null) {
            return;
        }
        if (!progressAnimator.isPaused() && !progressAnimator.isRunning()) {
            progressAnimator.start();
        } else {
            progressAnimator.resume();
        }
    }

    /**
     * Builds the TextureView once, in onCreate. Its listener builds a new player each time the
     * surface becomes available, which happens after loadVideo adds the view to the container.
     */
    private void initTextureView() {
        textureView = new TextureView(activity);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // The Surface wraps the TextureView's SurfaceTexture so the player renders its
                // frames into the preview.
                Surface surface = new Surface(surfaceTexture);
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                try {
                    if (mediaPlayer != null) {
                        // Releasing any earlier player first means that reattaching the view for a
                        // new video does not leave the old decoder alive.
                        mediaPlayer.release();
                    }
                    mediaPlayer = new FlaggedMediaPlayer();
                    mediaPlayer.setDataSource(activity, videoUri);
                    mediaPlayer.setSurface(surface);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                            // Preview is muted and looped. Looping covers the whole file, and the
                            // 2226 poll pulls playback back into the selected range.
                            mp.setVolume(0.0f, 0.0f);
                            mediaPlayer.setLooping(true);
                            Logger.logDebug(StringDecryptor.decrypt("", "") + mediaPlayer.getDuration());
                            // Keeps the metadata duration when it is valid and falls back to the
                            // player's own value only when the metadata gave 0 or less.
                            if (durationMs <= 0) {
                                durationMs = mediaPlayer.getDuration();
                            }
                            int duration = 0;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // On API 26 and later, SEEK_CLOSEST lands on the exact position
                                // rather than the nearest sync frame. Older versions only have the
                                // plain seekTo.
                                mediaPlayer.seekTo(duration, MediaPlayer.SEEK_CLOSEST);
                            } else {
                                mediaPlayer.seekTo(duration);
                            }
                            mediaPlayer.start();
                            mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                                @Override
                                public void onSeekComplete(MediaPlayer mp) {
                                }
                            });
                            setupPlaybackUi();
                        }
                    });
                } catch (Exception exception) {
                    // Any failure while setting the source, surface or async prepare ends here
                    // with a toast. No player callbacks follow, so setupPlaybackUi never runs for
                    // that video.
                    exception.printStackTrace();
                    Toast.makeText(activity, getResources().getString(R.string.db4), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true tells TextureView that it may release the SurfaceTexture itself.
                // The player is stopped first so that it stops rendering into the texture.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    /**
     * Pauses the indicator when it is running or when the player is not playing. It returns early
     * if setupPlaybackUi has not yet built the animator. mediaPlayer must be non-null once the
     * animator exists.
     */
    private void pauseAnimationIfNotPlaying() {
        if (progressAnimator == null) {
            return;
        }
        boolean animating = progressAnimator.isRunning();
        boolean playing = mediaPlayer.isPlaying();
        if (animating || !playing) {
            progressAnimator.pause();
        }
    }

    /**
     * Runs from onPrepared for each new player. It maps milliseconds of video to pixels of
     * indicator travel across the play bar, starts playback, the animator and the 2226 poll, then
     * configures the range bar, its tick labels and listener, and the play toggle.
     */
    private void setupPlaybackUi() {
        long duration = durationMs;
        long start = 0;
        final ImageView progressView = findViewById(R.id.lineview);
        FrameLayout playbar = findViewById(R.id.playbar_container);
        ViewGroup.LayoutParams params = playbar.getLayoutParams();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
        int leftMargin = layoutParams.leftMargin;
        int rightMargin = layoutParams.rightMargin;
        Logger.logDebug(StringDecryptor.decrypt("", "") + leftMargin + StringDecryptor.decrypt("", "") + rightMargin);
        Logger.logDebug(StringDecryptor.decrypt("", "") + DensityUtils.dpToPx(this, 20) + StringDecryptor.decrypt("", "") + DensityUtils.dpToPx(this, 20));
        Logger.logDebug(StringDecryptor.decrypt("", "") + "" + StringDecryptor.decrypt("", "") + duration);
        // The track width is the screen width minus the play bar's side margins. For example, a
        // 1080 px screen with 40 px margins on each side gives 1000 px. For a 10000 ms video,
        // moveSpeed is then 0.1 px per ms.
        float containerWidth = DensityUtils.getScreenWidth(this) - (leftMargin + rightMargin);
        float moveLength = containerWidth * 1.0f;
        float durationWindow = duration - start;
        // pixels of indicator travel per millisecond of video
        float moveSpeed = moveLength / durationWindow;
        Logger.logDebug(StringDecryptor.decrypt("", "") + moveSpeed);
        final FrameLayout.LayoutParams indicatorParams = (FrameLayout.LayoutParams) progressView.getLayoutParams();
        int startMargin = (int) (start * moveSpeed);
        int endMargin = (int) (duration * moveSpeed);
        Logger.logDebug(StringDecryptor.decrypt("", "") + startMargin + StringDecryptor.decrypt("", "") + endMargin);
        // Animates the left margin from 0 to the full track width, once per video length, scaled
        // by playbackSpeed. The animation is linear and restarts forever to match the looping
        // player.
        progressAnimator = ValueAnimator.ofInt(startMargin, endMargin).setDuration((long) (durationWindow / playbackSpeed));
        progressAnimator.cancel();
        progressAnimator.setRepeatMode(ValueAnimator.RESTART);
        progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (int) animation.getAnimatedValue();
                // A value of 0 is not applied, so at the start of each cycle the indicator keeps
                // its last margin until the animated value becomes positive.
                if (animatedValue > 0) {
                    indicatorParams.leftMargin = (int) animation.getAnimatedValue();
                    progressView.setLayoutParams(indicatorParams);
                }
            }
        });
        mediaPlayer.start();
        progressAnimator.start();
        // Removing pending 2226 messages before sending one keeps a single polling chain alive,
        // whichever path started it.
        handler.removeMessages(2226);
        handler.sendEmptyMessage(2226);
        rangeSeekBar = findViewById(R.id.range_seek_bar);
        int duration1 = (int) (durationMs / 1);
        Logger.logDebug(StringDecryptor.decrypt("", "") + duration1);
        // The range bar works in milliseconds. Six tick labels are placed at fifths of the length.
        // For example, 10000 ms gives steps of 2000 and the values 0, 2, 4, 6, 8 and 10 seconds
        // are passed to the format.
        float avaliable_duration = duration1 - start;
        float duration_stripMarks = avaliable_duration / 5;
        String[] mark = new String[6];
        for (int i = 0; i < 6; i++) {
            mark[i] = String.format(StringDecryptor.decrypt("", ""), 1.0f * (i * duration_stripMarks) / 1000);
        }
        setFrameListener(new PositionListener() {
            @Override
            public boolean checkPosition(int position) {
                // The seek bar progress values are milliseconds, the same unit as
                // MediaPlayer.getCurrentPosition, so they are compared directly.
                int left = (int) (1.0f * rangeSeekBar.getLeftSeekBar().getProgress());
                int right = (int) (1.0f * rangeSeekBar.getRightSeekBar().getProgress());
                if (position >= left && position <= right) {
                    outOfRangeCount = 0;
                    return true;
                }
                // out of the selected range: seek back to the start, giving up after a few tries
                outOfRangeCount++;
                // Worked case: with a range of 2000 to 5000 and a position of 5100, the first and
                // second misses seek to 2000 and restart the indicator. A third consecutive miss
                // returns false without seeking. A range outside the player's duration, or one
                // with left not below right, counts as in range.
                if (outOfRangeCount < 3) {
                    boolean inRange = left >= 0 && right <= mediaPlayer.getDuration() && left < right;
                    if (!inRange) return true;
                    // Pending polls are removed before the seek. The handler reschedules one 200
                    // ms poll after this returns, as long as the player is playing.
                    handler.removeMessages(2226);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mediaPlayer.seekTo(left, MediaPlayer.SEEK_CLOSEST);
                    } else {
                        mediaPlayer.seekTo(left);
                    }
                    progressAnimator.cancel();
                    progressAnimator.start();
                    return false;
                }
                return false;
            }
        });
        // The third argument is the smallest gap allowed between the thumbs: 500 ms when the video
        // is longer than 500 ms, otherwise half its length. For example, 300 ms gives 150.
        if (duration1 - start > 500) {
            rangeSeekBar.setRange(start, avaliable_duration, 500);
        } else {
            int i2 = ((int) avaliable_duration) / 2;
            rangeSeekBar.setRange(0, avaliable_duration, i2);
        }
        // Both thumbs are placed before the change listener is registered below, so this initial
        // placement does not trigger a seek.
        rangeSeekBar.setProgress(0, avaliable_duration);
        rangeSeekBar.setTickMarkTextArray(mark);
        rangeSeekBar.setTickMarkMode(1);
        updateTimeText(0, mediaPlayer.getDuration());
        // The listener ignores isFromUser, so programmatic changes seek too. Each change seeks to
        // the left thumb and rebuilds the animator over the new span. For example, a range of 2000
        // to 5000 ms at 0.1 px/ms animates from 200 to 500 px over 3000 ms.
        rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                int left = (int) (1.0f * min);
                int right = (int) (1.0f * max);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mediaPlayer.seekTo(left, MediaPlayer.SEEK_CLOSEST);
                } else {
                    mediaPlayer.seekTo(left);
                }
                outOfRangeCount = 0;
                if (progressAnimator != null) {
                    progressAnimator.cancel();
                    
                    progressAnimator.setIntValues((int) (left * moveSpeed), (int) (right * moveSpeed));
                    progressAnimator.setDuration((long) ((right - left) / playbackSpeed));
                    if (mediaPlayer.isPlaying()) {
                        progressAnimator.start();
                    } else {
                        // When paused, setCurrentPlayTime(0) moves the rebuilt animation to its
                        // first value without starting it, so the indicator marks the new start.
                        progressAnimator.setCurrentPlayTime(0);
                    }
                }
                updateTimeText(left, right);
                rangeSeekBar.getLeftSeekBar().setIndicatorText(String.format(StringDecryptor.decrypt("", ""), min / 1000));
                rangeSeekBar.getRightSeekBar().setIndicatorText(String.format(StringDecryptor.decrypt("", ""), max / 1000));
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
        });
        playToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logDebug(StringDecryptor.decrypt("", "") + v.getBackground().getLevel());
                // The background drawable level is the only play or pause state. Level 0 pauses
                // the player and the indicator. Level 1 resumes both and restarts the 2226 poll,
                // because the handler stops rescheduling while the player is not playing.
                if (v.getBackground().getLevel() == 0) {
                    v.getBackground().setLevel(1);
                    mediaPlayer.pause();
                    outOfRangeCount = 0;
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    pauseAnimationIfNotPlaying();
                } else if (v.getBackground().getLevel() == 1) {
                    v.getBackground().setLevel(0);
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    mediaPlayer.start();
                    outOfRangeCount = 0;
                    handler.removeMessages(2226);
                    handler.sendEmptyMessage(2226);
                    resumeProgressAnimation();
                }
            }
        });
    }

    /**
     * Stops the indicator and the 2226 poll before the player is released, so that no queued poll
     * runs on the old player. Called when a new video is loaded and in onDestroy.
     */
    private void releasePlayer() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (handler != null) {
            handler.removeMessages(2226);
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            mediaPlayer = null;
        } catch (Exception e) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
        }
    }

    /**
     * Deletes the whole StoragePaths.cacheDir tree. This runs before each extraction, after a
     * cancelled one, and on a background thread in onDestroy.
     */
    private void clearTempDir() {
        File root = new File(StoragePaths.cacheDir);
        AppStorage.getInstance().deleteRecursively(root);
    }

    /**
     * The parameter shadows the step field and receives the dialog's seek bar value. Example: a
     * frameRate of 300 over 10000 ms gives 30 per second, and a 4000 ms selection with step 6
     * gives ceil(30 × 4 / 6) = 20. When the left thumb is negative or the span exceeds the
     * duration, the whole duration is used instead.
     */
    private int estimateFrameCount(int step) {
        float leftTimeMs = rangeSeekBar.getLeftSeekBar().getProgress() * 1.0f;
        float rightTimeMs = (rangeSeekBar.getRightSeekBar().getProgress() - rangeSeekBar.getLeftSeekBar().getProgress()) * 1.0f;
        if (leftTimeMs < 0 || rightTimeMs > mediaPlayer.getDuration()) {
            rightTimeMs = mediaPlayer.getDuration();
        }
        float fpsPerSecond = frameRate == 0 ? 30.0F : frameRate / (mediaPlayer.getDuration() / 1000f);
        float rightTimeSecond = rightTimeMs / 1000.0F;
        int totalFrames = (int) Math.ceil(fpsPerSecond * rightTimeSecond / step);
        Logger.logDebug(StringDecryptor.decrypt("", "") + totalFrames);
        return totalFrames;
    }

    /**
     * Reached from a tap on the preview container and from the iv_add button once results are
     * shown.
     */
    private void openFilePicker() {
        mediaPicker.showPicker(activity, StringDecryptor.decrypt("", ""), mode, pickerTag);
    }

    /**
     * The panels are made visible before the null check, so a null Uri still reveals them, but
     * nothing is loaded. Removing the old TextureView and adding it back below makes its surface
     * become available again, which builds a fresh player for the new Uri.
     */
    private void loadVideo(Uri videoUri) {
        previewContainer.setVisibility(View.VISIBLE);
        seekPanel.setVisibility(View.VISIBLE);
        bottomPanel.setVisibility(View.VISIBLE);
        this.videoUri = videoUri;
        findViewById(2131296838).setVisibility(View.INVISIBLE);
        if (videoUri == null) {
            return;
        }
        if (textureView != null) {
            releasePlayer();
            previewContainer.removeView(textureView);
        }
        try {
            // A RuntimeException from reading the metadata aborts loading with a toast. The
            // TextureView has already been removed, so no preview is shown.
            metadataHelper = new VideoInfoReader(activity, this.videoUri);
        } catch (RuntimeException exception) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            Toast.makeText(activity, activity.getString(R.string.cxj), Toast.LENGTH_LONG).show();
            return;
        }
        durationMs = Long.valueOf(metadataHelper.getDuration());
        String frameRateString = metadataHelper.getFrameCountText();
        if (frameRateString != null && !frameRateString.equals("")) {
            // Integer.valueOf throws NumberFormatException for text that is not a plain integer,
            // and this line does not catch it.
            frameRate = Integer.valueOf(frameRateString);
        } else {
            frameRate = 0;
        }
        WindowManager windowManager = (WindowManager) activity.getSystemService(StringDecryptor.decrypt("", ""));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        // The preview may use the full screen width and half the screen height. One side is then
        // recomputed from the video's aspect ratio.
        int screenHeight = displayMetrics.heightPixels / 2;
        int rotation = metadataHelper.getRotation();
        boolean isRotated90or270 = (rotation == 90) || (rotation == 270);
        int videoWidth;
        int videoHeight;
        // For 90 or 270 degree rotation, the stored width and height are swapped so that the box
        // matches the picture as displayed.
        if (isRotated90or270) {
            videoWidth = metadataHelper.getHeight();
            videoHeight = metadataHelper.getWidth();
        } else {
            videoWidth = metadataHelper.getWidth();
            videoHeight = metadataHelper.getHeight();
        }
        double videoRatio = (double) videoWidth / (double) videoHeight;
        // Example: a 1920×1080 video on a 1080 px wide screen gets a height of 1080 / 1.777 = 607.
        // A 1080×1920 video with a half-height of 1200 gets a width of 1200 × 0.5625 = 675.
        if (videoWidth > videoHeight) {
            screenHeight = (int) (screenWidth / videoRatio);
        } else {
            screenWidth = (int) (screenHeight * videoRatio);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        layoutParams.gravity = Gravity.CENTER;
        textureView.setLayoutParams(layoutParams);
        previewContainer.addView(textureView);
        textureView.invalidate();
        editLayout.setVisibility(View.VISIBLE);
        // The resolution shown is the stored width and height, before any rotation swap.
        infoText.setText(String.format(activity.getResources().getString(R.string.ime), "" + frameRate, "" + metadataHelper.getWidth() + StringDecryptor.decrypt("", "") + metadataHelper.getHeight(), durationMs / 1000 + StringDecryptor.decrypt("", "")));
    }

    /**
     * Builds a new adapter over the shared items list each time new results arrive. Selection
     * lives in each item's selected flag, so recounting after every change keeps the count label
     * in step with the list.
     */
    private void bindAdapter() {
        adapter = new CommonAdapter<com.calvenia.gifmake.activity.chouzhengactivity.ImageItem>(activity, R.layout.gi, items) {
            @Override
            protected void convert(ViewHolder holder, final com.calvenia.gifmake.activity.chouzhengactivity.ImageItem item, final int position) {
                if (item == null) {
                    return;
                }
                ImageView imageView = holder.getConvertView().findViewById(R.id.iv_cover);
                final TextView checkView = holder.getConvertView().findViewById(R.id.iv_check);
                ImageView moreButton = holder.getConvertView().findViewById(R.id.iv_more);
                // DiskCacheStrategy.DATA caches the source data as it was loaded. The placeholder
                // and error drawables cover images that are loading or unreadable.
                Glide.with(videochouzhengactivity.this).asBitmap().load(item.path).diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(R.drawable.gallery_default_image).error(R.drawable.gallery_brokenimage).into(imageView);

                // The item is stored as the row's tag, so the click handler reads the item bound
                // to the row at click time rather than the one that was bound when the listener
                // was created.
                holder.getConvertView().setTag(item);
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        com.calvenia.gifmake.activity.chouzhengactivity.ImageItem imageItem = (com.calvenia.gifmake.activity.chouzhengactivity.ImageItem) view.getTag();
                        // The check view's state is read before it is flipped, so the item and the
                        // view get the same new value.
                        imageItem.selected = !checkView.isSelected();
                        checkView.setSelected(!checkView.isSelected());
                        int count = 0;
                        for (com.calvenia.gifmake.activity.chouzhengactivity.ImageItem item : items) {
                            if (item.selected) {
                                count++;
                            }
                        }
                        selectedCountText.setText(count + StringDecryptor.decrypt("", "") + items.size());
                    }
                });
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the popup on the full list at this row's position. When it closes,
                        // the count is recomputed and the whole grid is refreshed, because the
                        // popup gets the list itself and the grid is refreshed from it afterwards.
                        chouzhengMoreImagePopup chouzhengMoreImagePopup = new chouzhengMoreImagePopup(activity, items, position);
                        chouzhengMoreImagePopup.setMyOnPopupListener(new com.calvenia.gifmake.common.chouzhengMoreImagePopup.OnPopupDismissListener() {
                            @Override
                            public void ondismiss() {
                                int count = 0;
                                for (com.calvenia.gifmake.activity.chouzhengactivity.ImageItem item : items) {
                                    if (item.selected) {
                                        count++;
                                    }
                                }
                                selectedCountText.setText(count + StringDecryptor.decrypt("", "") + items.size());
                                adapter.notifyDataSetChanged();
                            }
                        });
                        dialogView = (new DialogBuilder.PopupBuilder(activity)).dismissOnBackPressed(true).hasShadowBg(Boolean.FALSE).asCustom(chouzhengMoreImagePopup).show();
                    }
                });
                // Restores the check state from the item, so a recycled row does not keep the
                // previous item's selection.
                checkView.setSelected(item.selected);
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.r4);
        activity = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.cxq));
        toolbar.setTitleTextColor(ContextCompat.getColor(activity, com.just.agentweb.R.color.white));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.pulsh_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The final true argument and the two activity references are handed to MediaPicker as
        // they stand. onPicked receives the chosen Uris, the tag and a flag that is passed on to
        // MediaFileCopier.
        mediaPicker = new MediaPicker(this, this, new MediaPicker.PickCallback() {
            @Override
            public void onPicked(ArrayList<Uri> uris, String tag, boolean fromCamera) {
                // This is the usual hashCode-then-equals dispatch on a string. c stays 65535
                // unless the tag matches, and in that case the pick is ignored.
                char c = 65535;
                if (tag.hashCode() == -816678122) {
                    if (tag.equals(StringDecryptor.decrypt("", ""))) {
                        c = 0;
                    }
                }
                if (c == 0) {
                    MediaFileCopier copier = new MediaFileCopier();
                    // Only the first Uri is used. onUseOriginal keeps the Uri for descriptor
                    // access during extraction. onCopied marks the Uri as a direct file path.
                    copier.saveVideo(activity, uris.get(0), fromCamera, new MediaFileCopier.ResultListener() {
                        @Override
                        public void onUseOriginal(Uri uri) {
                            usePathDirectly = false;
                            loadVideo(uri);
                        }

                        @Override
                        public void onCopied(Uri copiedUri) {
                            usePathDirectly = true;
                            loadVideo(copiedUri);
                        }
                    });
                }
            }

            @Override
            public void onCancelled(String tag) {
            }
        }, true);
        playToggle = findViewById(R.id.toggle);
        startTimeText = findViewById(R.id.tv_start_time);
        endTimeText = findViewById(R.id.tv_end_time);
        infoText = findViewById(R.id.tv_info);
        editLayout = findViewById(R.id.rv_edit);
        editLayout.setVisibility(View.GONE);
        resultLayout = findViewById(R.id.ll_rv_drawing);
        resultLayout.setVisibility(View.GONE);
        selectedCountText = findViewById(R.id.tv_image_count);
        selectAllButton = this.findViewById(R.id.iv_select_all);
        previewButton = this.findViewById(R.id.tv_preview);
        exportButton = this.findViewById(R.id.btn_export_confirm);
        progressText = this.findViewById(R.id.tv_all_option);
        sortButton = this.findViewById(R.id.tv_sort);
        deleteButton = this.findViewById(R.id.tv_delete);
        shareButton = this.findViewById(R.id.iv_add);
        // Hidden until handler case 2 shows a result set.
        shareButton.setVisibility(View.GONE);
        sortButton = this.findViewById(R.id.tv_sort);
        progressText = this.findViewById(R.id.tv_all_option);
        // One listener serves all the result-panel buttons and dispatches on the view id. Every
        // branch acts on the selected flags in items.
        View.OnClickListener proxyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_select_all:
                    case R.id.tv_image_count:
                        // Tapping the button or the count label flips the select-all state and
                        // applies it to every item. The count label shows either all items or none
                        // as selected.
                        selectAllButton.setSelected(!selectAllButton.isSelected());
                        if (selectAllButton.isSelected()) {
                            for (com.calvenia.gifmake.activity.chouzhengactivity.ImageItem item : items) {
                                item.selected = true;
                            }
                            adapter.notifyDataSetChanged();
                            selectedCountText.setText(items.size() + StringDecryptor.decrypt("", "") + items.size());
                        } else {
                            for (com.calvenia.gifmake.activity.chouzhengactivity.ImageItem item : items) {
                                item.selected = false;
                            }
                            adapter.notifyDataSetChanged();
                            selectedCountText.setText(StringDecryptor.decrypt("", "") + items.size());
                        }
                        break;
                    case R.id.tv_preview:
                        // Preview requires at least one selected item. The popup is opened on the
                        // whole list without a position, and selection counts are rebuilt when it
                        // closes.
                        boolean isSelected = false;
                        if (items.size() > 0) {
                            for (com.calvenia.gifmake.activity.chouzhengactivity.ImageItem item : items) {
                                if (item.selected) {
                                    isSelected = true;
                                    break;
                                }
                            }
                        }
                        if (!isSelected) {
                            Toast.makeText(videochouzhengactivity.this.activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        chouzhengMoreImagePopup chouzhengMoreImagePopup = new chouzhengMoreImagePopup(activity, items);
                        chouzhengMoreImagePopup.setMyOnPopupListener(new com.calvenia.gifmake.common.chouzhengMoreImagePopup.OnPopupDismissListener() {
                            @Override
                            public void ondismiss() {
                                int count = 0;
                                for (com.calvenia.gifmake.activity.chouzhengactivity.ImageItem item : items) {
                                    if (item.selected) {
                                        count++;
                                    }
                                }
                                selectedCountText.setText(count + StringDecryptor.decrypt("", "") + items.size());
                                adapter.notifyDataSetChanged();
                            }
                        });
                        dialogView = (new DialogBuilder.PopupBuilder(activity)).dismissOnBackPressed(true).hasShadowBg(Boolean.FALSE).asCustom(chouzhengMoreImagePopup).show();
                        break;
                    case R.id.iv_add:
                        openFilePicker();
                        break;
                    case R.id.tv_delete:
                        dialogView = (new DialogBuilder.PopupBuilder(activity)).asConfirm(StringDecryptor.decrypt("", ""), "", new ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Selected files are deleted first and gathered into a separate
                                // list. They are then removed with removeAll, because removing
                                // items during the for-each over items would throw
                                // ConcurrentModificationException.
                                ArrayList<com.calvenia.gifmake.activity.chouzhengactivity.ImageItem> allDeleteItem = new ArrayList();
                                for (com.calvenia.gifmake.activity.chouzhengactivity.ImageItem item : items) {
                                    if (item.selected) {
                                        AppStorage.getInstance().deleteRecursively(new File(item.path));
                                        allDeleteItem.add(item);
                                    }
                                }
                                if (allDeleteItem.size() > 0) {
                                    items.removeAll(allDeleteItem);
                                    selectedCountText.setText(StringDecryptor.decrypt("", "") + items.size());
                                    selectAllButton.setSelected(false);
                                    adapter.notifyDataSetChanged();
                                    Toast.makeText(videochouzhengactivity.this.activity, getResources().getString(R.string.djx), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(activity, getResources().getString(R.string.dja), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).show();
                        break;
                    case R.id.btn_export_confirm:
                        dialogView = (new DialogBuilder.PopupBuilder(activity)).asConfirm(StringDecryptor.decrypt("", ""), "", new ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                ArrayList<String> selectedPaths = new ArrayList<>();
                                for (com.calvenia.gifmake.activity.chouzhengactivity.ImageItem item : items) {
                                    if (item.selected) {
                                        selectedPaths.add(item.path);
                                    }
                                }
                                // Two or more selected paths are shared together, and exactly one
                                // is shared as a single file. An empty selection only shows a
                                // toast.
                                if (selectedPaths.size() > 0) {
                                    if (selectedPaths.size() > 1) {
                                        ShareHelper.shareFiles(activity, selectedPaths);
                                    }
                                    if (selectedPaths.size() == 1) {
                                        ShareHelper.shareFile(activity, new File(selectedPaths.get(0)), StringDecryptor.decrypt("", ""));
                                    }
                                } else {
                                    Toast.makeText(activity, getResources().getString(2131820977), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).show();
                        break;
                    case R.id.tv_all_option:
                        // A one-element array holds the count because the anonymous listener and
                        // Runnable can only capture effectively final locals, and the array
                        // reference stays final.
                        final Integer[] selectedCount = {0};
                        for (com.calvenia.gifmake.activity.chouzhengactivity.ImageItem item : items) {
                            if (item.selected) {
                                selectedCount[0]++;
                            }
                        }
                        if (selectedCount[0] <= 0) {
                            Toast.makeText(videochouzhengactivity.this.activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        dialogView = (new DialogBuilder.PopupBuilder(activity)).asConfirm(StringDecryptor.decrypt("", ""), "", new ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Saving runs off the main thread. After each file, a what=3,
                                // arg1=1 message carries the running "done of total" text to
                                // progressText, and a final what=3, arg1=2 message reports
                                // completion.
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        int i = 0;
                                        for (com.calvenia.gifmake.activity.chouzhengactivity.ImageItem item : items) {
                                            if (item.selected) {
                                                Logger.logDebug(StringDecryptor.decrypt("", "") + i);
                                                i++;
                                                // The index is appended as digits after the
                                                // millisecond time, so files saved within the same
                                                // millisecond still get different names.
                                                String tempFileName = StringDecryptor.decrypt("", "") + System.currentTimeMillis() + i + StringDecryptor.decrypt("", "");
                                                MediaSaver.saveImageToDcim(activity, item.path, tempFileName, StringDecryptor.decrypt("", ""), false);
                                                Message msg = new Message();
                                                msg.what = 3;
                                                msg.arg1 = 1;
                                                Bundle bundle = new Bundle();
                                                bundle.putString(StringDecryptor.decrypt("", ""), i + StringDecryptor.decrypt("", "") + String.valueOf(selectedCount[0]));
                                                msg.setData(bundle);
                                                handler.sendMessage(msg);
                                            }
                                        }
                                        Message msg = new Message();
                                        msg.what = 3;
                                        msg.arg1 = 2;
                                        handler.sendMessage(msg);
                                    }
                                });
                                thread.start();
                            }
                        }).show();
                        break;
                    case R.id.tv_sort:
                        dialogView = (new DialogBuilder.PopupBuilder(activity)).asConfirm(StringDecryptor.decrypt("", ""), "", new ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                ArrayList<String> selectedItems = new ArrayList();
                                for (com.calvenia.gifmake.activity.chouzhengactivity.ImageItem item : items) {
                                    if (item.selected) {
                                        selectedItems.add(item.path);
                                    }
                                }
                                // Reordering needs at least two selected paths. They are sent to
                                // shunxunimagenew as a string list extra.
                                if (selectedItems.size() > 1) {
                                    Intent intent = new Intent(videochouzhengactivity.this.activity, shunxunimagenew.class);
                                    intent.putStringArrayListExtra(StringDecryptor.decrypt("", ""), selectedItems);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(videochouzhengactivity.this.activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).show();
                        break;
                }
            }
        };
        selectAllButton.setOnClickListener(proxyClickListener);
        selectedCountText.setOnClickListener(proxyClickListener);
        previewButton.setOnClickListener(proxyClickListener);
        shareButton.setOnClickListener(proxyClickListener);
        sortButton.setOnClickListener(proxyClickListener);
        progressText.setOnClickListener(proxyClickListener);
        deleteButton.setOnClickListener(proxyClickListener);
        exportButton.setOnClickListener(proxyClickListener);
        previewContainer = findViewById(R.id.fl_video_preview_container);
        previewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFilePicker();
            }
        });
        seekPanel = findViewById(R.id.playbar_container);
        // The play bar and the bottom panel stay hidden until loadVideo shows them for a picked
        // video.
        seekPanel.setVisibility(View.GONE);
        bottomPanel = findViewById(2131297425);
        bottomPanel.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.rv_drawing);
        recyclerView.setHasFixedSize(true);
        // A four-column grid with 2 dp spacing. The true argument is passed to
        // GridSpacingItemDecoration as given.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtils.dpToPx(this, 2.0F), true));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // The view is created now but only attached in loadVideo, so no player exists before a
        // video is picked.
        initTextureView();
        findViewById(R.id.btn_video_preview_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extraction needs a loaded video with metadata and a player, because the range
                // values and duration below come from them.
                if (videoUri == null || metadataHelper == null || mediaPlayer == null) {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    Toast.makeText(videochouzhengactivity.this.activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
                    return;
                }
                final AlertDialog alertDialog = new AlertDialog.Builder(videochouzhengactivity.this.activity).create();
                alertDialog.show();
                Window alertWindow = alertDialog.getWindow();
                alertWindow.setContentView(R.layout.a06);
                final TextView progressView = alertWindow.findViewById(R.id.tv_frame_num);
                final SeekBar seekBar = alertWindow.findViewById(R.id.sb_params);
                final TextView fpsView = alertWindow.findViewById(R.id.tv_frames);
                // The first bar chooses the step passed to FFmpeg and to estimateFrameCount. It
                // ranges from 0 to 30, starts at 6, and the chosen value is kept in fpsView's tag
                // for the worker thread.
                seekBar.setMax(30);
                seekBar.setProgress(6);
                fpsView.setText(String.format(videochouzhengactivity.this.activity.getString(R.string.dl2), 6));
                fpsView.setTag(6);
                progressView.setText(String.format(StringDecryptor.decrypt("", ""), estimateFrameCount(6)));
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // A progress of 0 is lifted to 1, so the step used as a divisor in
                        // estimateFrameCount is never zero.
                        if (progress == 0) {
                            progress = 1;
                        }
                        fpsView.setText(String.format(videochouzhengactivity.this.activity.getString(R.string.dl2), progress));
                        fpsView.setTag(progress);
                        progressView.setText(String.format(StringDecryptor.decrypt("", ""), estimateFrameCount(progress)));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                final TextView sizeView = alertWindow.findViewById(R.id.tv_size);
                final SeekBar sizeSeekBar = alertWindow.findViewById(R.id.sb_params2);
                // The aspect ratio uses the rotation-corrected width and height, the same swap
                // used by loadVideo, so the height shown matches the displayed picture.
                boolean isRotated90or270 = (metadataHelper.getRotation() == 90) || (metadataHelper.getRotation() == 270);
                int videoWidth = isRotated90or270 ? metadataHelper.getHeight() : metadataHelper.getWidth();
                final float aspectRatio = videoWidth / (float) (isRotated90or270 ? metadataHelper.getWidth() : metadataHelper.getHeight());
                sizeSeekBar.setMax(100);
                // The width defaults to 1000 when the metadata width is not positive. The
                // one-element array lets the anonymous listener read it.
                final int[] targetWidth = {1000};
                if (videoWidth > 0) {
                    targetWidth[0] = videoWidth;
                }
                sizeSeekBar.setProgress(100);
                sizeView.setText(targetWidth[0] + StringDecryptor.decrypt("", "") + (int) (targetWidth[0] / aspectRatio));
                sizeView.setTag(targetWidth[0]);
                sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (progress < 5) {
                            progress = 5;
                        }
                        // The size bar is a percentage of the source width, with a floor of 5. For
                        // example, a width of 1920 with an aspect of 1.777 at 50 gives 960 × 540.
                        // Only the width is stored in the tag for the command.
                        float resizeWidth = progress * (targetWidth[0] / 100.0f);
                        int resizePy = (int) (resizeWidth / aspectRatio);
                        int resizePx = (int) resizeWidth;
                        sizeView.setText(resizePx + StringDecryptor.decrypt("", "") + resizePy);
                        sizeView.setTag(resizePx);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                alertWindow.findViewById(R.id.iv_increase).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // SeekBar clamps the stepped value to 0 to 100, and the change listener
                        // raises anything below 5 to 5.
                        sizeSeekBar.setProgress(sizeSeekBar.getProgress() + 1);
                    }
                });
                alertWindow.findViewById(R.id.iv_decrease).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sizeSeekBar.setProgress(sizeSeekBar.getProgress() - 1);
                    }
                });
                alertWindow.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertWindow.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Thread task = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The worker resets the cancel state and clears the cache
                                // directory before writing new output, so the earlier result
                                // images are deleted before the new ones are listed.
                                cancelled = false;
                                ffmpegTask = null;
                                clearTempDir();
                                // The tags were set when the dialog opened and on every bar
                                // change, so they always hold the last shown step and width.
                                int frames = Integer.valueOf(fpsView.getTag().toString());
                                int sizeWidth = Integer.valueOf(sizeView.getTag().toString());
                                ArrayList<com.calvenia.gifmake.activity.chouzhengactivity.ImageItem> frameItems = new ArrayList<>();
                                // path is a unique prefix under the cache directory, and baseName,
                                // built from it, is the output argument. Listed image paths are
                                // built later by formatting path with each index.
                                String path = StoragePaths.cacheDir + File.separator + System.currentTimeMillis() + StringDecryptor.decrypt("", "");
                                String baseName = path + StringDecryptor.decrypt("", "");
                                File tempDir = new File(baseName);
                                AppStorage.getInstance().mkdirsRecursively(tempDir.getParentFile());
                                float startTime = rangeSeekBar.getLeftSeekBar().getProgress() * 1.0f;
                                float wholeTime = (rangeSeekBar.getRightSeekBar().getProgress() - rangeSeekBar.getLeftSeekBar().getProgress()) * 1.0f;
                                // Unlike estimateFrameCount, an out-of-bounds selection here
                                // resets the start to 0 as well as using the whole duration.
                                if (startTime < 0 || wholeTime > mediaPlayer.getDuration()) {
                                    startTime = 0;
                                    wholeTime = mediaPlayer.getDuration();
                                }
                                float fpsPerSecond = frameRate == 0 ? 30.0F : frameRate / (mediaPlayer.getDuration() / 1000F);
                                float rightTimeSecond = wholeTime / 1000.0F;
                                int frameCount = (int) Math.ceil(fpsPerSecond * rightTimeSecond / frames);
                                Logger.logDebug(StringDecryptor.decrypt("", "") + frameCount);
                                // Message 0 carries the expected count in arg1 and frameRate in
                                // arg2. The handler uses them to build the progress popup and
                                // pause the preview.
                                Message msg = new Message();
                                msg.what = 0;
                                msg.arg1 = frameCount;
                                msg.arg2 = frameRate;
                                handler.sendMessage(msg);
                                ParcelFileDescriptor pfd = null;
                                boolean shouldDeleteTemp = false;
                                String tempVideoPath = null;
                                try {
                                    // A copied video is read from its own path. Otherwise the
                                    // descriptor is resolved to a path, and the second result
                                    // decides whether that path is a temporary copy to delete in
                                    // finally.
                                    if (usePathDirectly) {
                                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                                        tempVideoPath = videoUri.getPath();
                                    } else {
                                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                                        pfd = activity.getContentResolver().openFileDescriptor(videoUri, StringDecryptor.decrypt("", ""));
                                        String[] result = MediaFileUtils.resolveFilePathQuick(pfd.getFd(), videochouzhengactivity.this.activity, videoUri);
                                        tempVideoPath = result[0];
                                        shouldDeleteTemp = result[1].equals(StringDecryptor.decrypt("", ""));
                                    }
                                    // Arguments are added in this order: the start in seconds, the
                                    // length in seconds, the input path, one argument built from
                                    // the chosen step and width, and baseName as the output.
                                    ArrayList<String> commandList = new ArrayList<String>();
                                    commandList.add(StringDecryptor.decrypt("", ""));
                                    commandList.add(StringDecryptor.decrypt("", ""));
                                    commandList.add(startTime / 1000 + "");
                                    commandList.add(StringDecryptor.decrypt("", ""));
                                    commandList.add(rightTimeSecond + "");
                                    commandList.add(StringDecryptor.decrypt("", ""));
                                    commandList.add(tempVideoPath);
                                    commandList.add(StringDecryptor.decrypt("", ""));
                                    commandList.add(StringDecryptor.decrypt("", "") + frames + StringDecryptor.decrypt("", "") + sizeWidth + StringDecryptor.decrypt("", ""));
                                    commandList.add(StringDecryptor.decrypt("", ""));
                                    commandList.add(StringDecryptor.decrypt("", ""));
                                    commandList.add(baseName);
                                    String[] commands = new String[commandList.size()];
                                    for (int i = 0; i < commandList.size(); i++) {
                                        commands[i] = commandList.get(i);
                                    }
                                    Logger.logDebug(StringDecryptor.decrypt("", "") + commandList.toString());
                                    // The handler and the code 6 are passed to FFmpegKit, and
                                    // progress messages arrive as what=6. runthree returns its
                                    // result array to this thread before the code below runs.
                                    ffmpegTask = new FFmpegKit(handler, 6);
                                    ffmpegTask.setMsg_return(6);
                                    int[] sizeResult = ffmpegTask.runthree(commands);
                                    int exportCount = -1;
                                    int exportSize = -1;
                                    // Only a two-element result gives a count and a size.
                                    // Otherwise the count stays at -1 and the loop below adds no
                                    // items.
                                    if (sizeResult.length == 2) {
                                        exportCount = sizeResult[0];
                                        exportSize = sizeResult[1];
                                    }
                                    // A cancelled run deletes whatever was written. A completed
                                    // run lists files numbered from 1 up to the returned count.
                                    if (cancelled) {
                                        clearTempDir();
                                    } else {
                                        for (int i = 1; i <= exportCount; i++) {
                                            com.calvenia.gifmake.activity.chouzhengactivity.ImageItem item = new com.calvenia.gifmake.activity.chouzhengactivity.ImageItem();
                                            item.selected = false;
                                            item.path = String.format(path + StringDecryptor.decrypt("", ""), i);
                                            Logger.logDebug(item.path);
                                            frameItems.add(item);
                                        }
                                    }
                                    Logger.logDebug(StringDecryptor.decrypt("", "") + exportCount + StringDecryptor.decrypt("", "") + exportSize);
                                    // The list is sent even when it is empty, so handler case 2
                                    // always dismisses the progress popup after a run that reaches
                                    // this point.
                                    Message msg2 = new Message();
                                    msg2.what = 2;
                                    msg2.obj = frameItems;
                                    handler.sendMessage(msg2);
                                } catch (FileNotFoundException e2) {
                                    e2.printStackTrace();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressPopup != null) {
                                                progressPopup.dismiss();
                                            }
                                            Toast.makeText(activity, activity.getString(R.string.outerror), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } finally {
                                    // finally closes the descriptor and deletes the temporary
                                    // input copy, whether the run succeeded, was cancelled, or
                                    // failed to open the file.
                                    if (pfd != null) {
                                        try {
                                            pfd.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (shouldDeleteTemp && tempVideoPath != null) {
                                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                                        File tempVideo = new File(tempVideoPath);
                                        AppStorage.getInstance().deleteRecursively(tempVideo);
                                    }
                                }
                            }
                        });
                        task.start();
                        // The dialog closes as soon as the worker starts. Progress is then shown
                        // by the popup from message 0.
                        alertDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released on the main thread. The cache directory is deleted on a new
        // thread, so that the recursive delete does not block onDestroy.
        releasePlayer();
        Thread cleaner = new Thread(new Runnable() {
            @Override
            public void run() {
                clearTempDir();
            }
        });
        cleaner.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are always consumed. During extraction they ask whether to cancel.
        // Otherwise they close any open popup or dialog, and they show the exit dialog only when
        // no dialogView was showing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (progressPopup != null && progressPopup.isShowing()) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                builder.setMessage(activity.getString(R.string.dac));
                builder.setNegativeButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setPositiveButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ffmpegTask != null) {
                            // cancelled is set before outffmpeg, so the worker sees it once
                            // runthree returns and deletes the partial output instead of listing
                            // it.
                            cancelled = true;
                            ffmpegTask.outffmpeg();
                        }
                        if (progressPopup != null) {
                            progressPopup.dismiss();
                        }
                    }
                });
                androidx.appcompat.app.AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                if (popupView != null && popupView.isShow()) {
                    popupView.dismiss();
                }
                if (dialogView != null && dialogView.isShow()) {
                    dialogView.dismiss();
                } else {
                    ExitDialogHelper.showExitDialog(this);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setFrameListener(PositionListener frameListener) {
        this.frameListener = frameListener;
    }

    /**
     * Runs on the main thread and handles both the 2226 range poll and the results that worker
     * threads and FFmpegKit send as messages.
     */
    private class PlaybackHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 2226:
                    // periodic check that playback stays inside the selected range
                    int position = mediaPlayer.getCurrentPosition();
                    boolean inRange = true;
                    // The listener is consulted only when the player reports a positive duration.
                    // Until then the position counts as in range.
                    if (mediaPlayer.getDuration() > 0 && frameListener != null) {
                        inRange = frameListener.checkPosition(position);
                    }
                    // The poll reschedules itself every 200 ms while the player is playing,
                    // whatever the check returned, and stops once playback pauses. The toggle and
                    // setupPlaybackUi restart it.
                    if (inRange && mediaPlayer.isPlaying()) {
                        sendEmptyMessageDelayed(2226, 200);
                    } else if (!inRange && mediaPlayer.isPlaying()) {
                        if (playbackSpeed < 1.0f) {
                            handler.sendEmptyMessageDelayed(2226, 200);
                        } else {
                            handler.sendEmptyMessageDelayed(2226, 200);
                        }
                    }
                    break;
                case 0:
                    if (progressPopup != null) {
                        progressPopup.dismiss();
                    }
                    // The popup gets frameRate and the expected count. The window alpha drops to
                    // 0.9 while it shows and is restored to 1 when it is dismissed.
                    progressPopup = new DownloadProgressPopup(activity, message.arg2, message.arg1);
                    progressPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    WindowManager.LayoutParams windowParams = activity.getWindow().getAttributes();
                    windowParams.alpha = 0.9f;
                    activity.getWindow().setAttributes(windowParams);
                    progressPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                            params.alpha = 1f;
                            activity.getWindow().setAttributes(params);
                        }
                    });
                    pausePlayback();
                    break;
                case 6:
                    if (progressPopup != null) {
                        // With arg1 equal to 1 and arg2 below the popup maximum, arg2 becomes the
                        // progress. Any other message passes arg1 to setRetryProgress.
                        if (message.arg1 == 1 && message.arg2 < progressPopup.getMaxProgress()) {
                            progressPopup.setProgress(message.arg2);
                        } else {
                            progressPopup.setRetryProgress(message.arg1);
                        }
                    }
                    break;
                case 2:
                    // Message 0 is sent by the same worker before message 2, and a Handler
                    // processes one thread's messages in send order, so progressPopup already
                    // exists here.
                    progressPopup.reset();
                    progressPopup.dismiss();
                    items.clear();
                    items.addAll((ArrayList<com.calvenia.gifmake.activity.chouzhengactivity.ImageItem>) message.obj);
                    // When the run was not cancelled, the preview is replaced by the result grid
                    // with nothing selected and the adapter is rebuilt. Otherwise the emptied list
                    // is refreshed and a toast is shown.
                    if (ffmpegTask == null || !cancelled) {
                        previewContainer.setVisibility(View.GONE);
                        resultLayout.setVisibility(View.VISIBLE);
                        selectedCountText.setText(StringDecryptor.decrypt("", "") + items.size());
                        selectAllButton.setSelected(false);
                        bindAdapter();
                        shareButton.setVisibility(View.VISIBLE);
                    } else {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        Toast.makeText(activity, activity.getString(R.string.ddk), Toast.LENGTH_SHORT).show();
                    }
                    // Clearing the task means a later back press no longer offers to cancel a
                    // finished run.
                    ffmpegTask = null;
                    break;
                case 3:
                    // arg1 of 1 carries a running "done of total" text in the bundle. Any other
                    // value marks the end of saving.
                    if (message.arg1 == 1) {
                        Bundle bundle = message.getData();
                        String string = bundle.getString(StringDecryptor.decrypt("", ""));
                        progressText.setText(string);
                    } else {
                        progressText.setText(getString(R.string.dda));
                        Toast.makeText(activity, activity.getString(R.string.db6), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    /**
     * Receives the playback position in milliseconds from the 2226 poll. The implementation in
     * setupPlaybackUi returns whether the position lies within the range bar thumbs and seeks back
     * when it does not.
     */
    public interface PositionListener {
        boolean checkPosition(int position);
    }
}

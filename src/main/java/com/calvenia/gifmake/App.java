/*
 * Application subclass that sets itself up on creation. It builds a channel string from three
 * constant parts. It initializes the network, image-loading and download libraries only if a
 * stored consent flag is already true. It also registers activity lifecycle callbacks. Those
 * callbacks count started activities, and when the first activity starts again after the app has
 * spent longer than a configured interval in the background, they show a popup or open
 * kaipingactivity. SplashActivity calls initAll once the user agrees to the privacy terms. The
 * class also keeps a counter, an enabled flag and lazily cached display metrics for other code.
 */
package com.calvenia.gifmake;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.lannetro.adsnonono.adsApplication;
import com.calvenia.gifmake.activity.kaipingactivity;
import com.calvenia.gifmake.newgifedit.fx_neweidtgifactivity;
import com.calvenia.gifmake.videoedit.fx_newVideoEditActivity;
import com.calvenia.gifmake.wxapi.WechatActivity;
import com.calvenia.gifmake.wxapi.RemoteConfigSync;
import com.liulishuo.filedownloader.FileDownloader;
import com.lzy.okgo.OkGo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import app.util.StringConstants;
import app.util.PrefsHelper;
import app.util.Logger;

import app.strings.StringDecryptor;

import app.core.AppInstance;

import app.config.PermissionPopup;
import app.config.PermissionUtils;

import app.network.NetworkInit;
import app.download.DownloadInit;

public class App extends adsApplication {

    /**
     * 单例对象
     */
    protected static AppInstance instance;

    /** 应用级别的单例对象 */
    public App() {
        // Android creates the Application object through this constructor, so the static reference
        // is set before onCreate runs.
        instance = this;
    }

    /**
     * @return 返回 应用程序/进程的单例对象
     */
    public static App getInstance() {
        // A new App is built and initialized only when nothing usable is stored. Its initialize
        // runs onCreate, which reads preferences and registers callbacks.
        if (instance == null || !(instance instanceof AppInstance)) {
            instance = new App();
            instance.initialize();
        }
        return (App) instance;
    }

    /**
     * Number of activities currently between onStart and onStop; zero means no activity of the app
     * is visible.
     */
    private int startedCount = 0;
    /**
     * Wall-clock milliseconds of the latest first-start that passed the checks in
     * onActivityStarted.
     */
    private long lastStartTime = 0;
    /**
     * Wall-clock milliseconds when the started count last dropped to zero; it stays 0 until the
     * first time that happens.
     */
    private long lastStopTime = 0;

    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle bundle) {}
            @Override public void onActivityDestroyed(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

            @Override
            public void onActivityStarted(Activity activity) {
                // While the pending flag is set, the next WechatActivity to start clears it and
                // refreshes membership, so each setWechatPending(true) leads to at most one
                // refresh.
                if (isWechatPending()) {
                    if (activity instanceof WechatActivity) {
                        setWechatPending(false);
                        RemoteConfigSync.refreshMembership(activity, false);
                    }
                }

                // 应用从后台回到前台且超过间隔时间时，展示开屏页
                if (PermissionUtils.isResumeCheckEnabled(getApplicationContext()) && startedCount == 0
                        && !(activity instanceof SplashActivity) && !(activity instanceof fx_neweidtgifactivity)
                        && !(activity instanceof fx_newVideoEditActivity)) {
                    // The check runs only when startedCount is 0, that is, for the first activity
                    // started after all were stopped. The splash and the two editor activities are
                    // excluded.
                    lastStartTime = System.currentTimeMillis();
                    int interval = PermissionUtils.getResumeInterval(activity);
                    Logger.logDebug(StringDecryptor.decrypt("", "") + interval);
                    // The interval is in seconds and the gap in milliseconds. With interval 30, a
                    // gap of 45000 ms shows the resume screen and 20000 ms does not. Before any
                    // stop, lastStopTime is 0, so the gap equals the current time and the test
                    // passes.
                    if (lastStartTime - lastStopTime > interval * 1000) {
                        if (PermissionUtils.isResumeAdEnabled(activity)) {
                            if (PermissionUtils.isPopupMode(activity)) {
                                Logger.logDebug(StringDecryptor.decrypt("", ""));
                                new PermissionPopup(activity).show();
                            } else {
                                Logger.logDebug(StringDecryptor.decrypt("", ""));
                                Intent intent = new Intent();
                                intent.setClass(activity, kaipingactivity.class);
                                // NEW_TASK is needed because this startActivity runs on the
                                // Application context, not on the activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        } else {
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                        }
                    }
                }
                // Incremented after the check so the test above sees the count as it was before
                // this start.
                startedCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The stop that brings the count to zero marks the move to the background and
                // stamps the time the interval test uses.
                startedCount--;
                if (startedCount == 0) {
                    lastStopTime = System.currentTimeMillis();
                }
            }
        });
    }

    /**
     * Plain counter with no synchronization; resetCount zeroes it and also sets sessionReset.
     */
    public int count = 0;

    public void incrementCount() {
        count++;
    }

    private String channel = "";
    public String getChannel() {
        return channel;
    }
    boolean enabled = true;

    public void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void resetCount() {
        count = 0;
        sessionReset = true;
    }

    public int getCount() {
        return count;
    }

    private DisplayMetrics metrics = null;
    /**
     * Metrics are read from resources on the first call and cached; after that they change only
     * through setDisplayMetrics.
     */
    public int getScreenWidth() {
        if (metrics == null) {
            setDisplayMetrics(getResources().getDisplayMetrics());
        }
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        if (metrics == null) {
            setDisplayMetrics(getResources().getDisplayMetrics());
        }
        return metrics.heightPixels;
    }

    public void setDisplayMetrics(DisplayMetrics metrics) {
        this.metrics = metrics;
    }

    public boolean sessionReset = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stores this object as the singleton again before setup, so getInstance returns it from
        // now on.
        instance=this;
        setUpApp();

    }

    @Override
    public void initialize() {
        // Runs the full onCreate, so each call registers another set of lifecycle callbacks.
        onCreate();
    }


    public void initLibraries() {
        // initModules is called on the static instance, which is normally this object after
        // onCreate.
        instance.initModules();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        FileDownloader.init(getApplicationContext());
        DownloadInit.getInstance(getApplicationContext()).start();
    }

    /**
     * Does the same work as initOkGoAndDownloads plus a debug log; SplashActivity calls it when
     * the user accepts the privacy dialog.
     */
    public void initAll() {
        Logger.logDebug(StringDecryptor.decrypt("", "") );
        OkGo.getInstance().init(this);

        NetworkInit.getInstance().init(getApplicationContext());

        initLibraries();
    }

    public void initOkGoAndDownloads() {
        OkGo.getInstance().init(this);

        NetworkInit.getInstance().init(getApplicationContext());

        initLibraries();
    }

    public void setUpApp() {
        // The channel is the three constant parts joined in this order.
        channel = StringConstants.partStart + StringConstants.partMiddle + StringConstants.partEnd;
        boolean isReqNetworkPermission = PrefsHelper.getBoolean(getApplicationContext(), StringDecryptor.decrypt("", "") , false);
        // Until the flag is true, OkGo, the image loader and the downloaders stay uninitialized,
        // and initAll does that work later.
        if (isReqNetworkPermission) {
            initOkGoAndDownloads();
        }

        // Callbacks are registered whether or not the libraries were initialized.
        registerActivityCallbacks();
    }


    public boolean isWechatPending() {
        return wechatPending;
    }
    public void setWechatPending(boolean wechatPending) {
        this.wechatPending = wechatPending;
    }
    /**
     * Read and cleared only in onActivityStarted; setWechatPending is the only other writer.
     */
    boolean wechatPending = false;
}

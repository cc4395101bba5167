package com.calvenia.gifmake;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;

/**
 * The app as tests start it: Robolectric hands a bound service no binder of its own, so the download
 * service that {@code App} binds at start is created here and its binder handed to that bind.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        FileDownloadService service = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        Intent intent = new Intent(this, FileDownloadService.SeparateProcessService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, FileDownloadService.SeparateProcessService.class), service.onBind(intent));
        super.onCreate();
    }
}

package com.calvenia.gifmake.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.calvenia.gifmake.App;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.activity.searchBaiduImageActivity;
import com.calvenia.gifmake.myphoto.MediaStoreStandIn;
import com.calvenia.gifmake.newgifedit.neweidtgifactivity;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import app.export.StoragePaths;
import gifencoder.GifEncoder;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** The download dialog the image search hands a long-pressed image's address to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class UrlDownImageFragmentTest {
    private MockWebServer server;
    private searchBaiduImageActivity screen;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // the system grants the manifest's internet permission at install
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.INTERNET);
        // the tests share one JVM, where the app side and the service side (two processes on a phone) share the
        // downloader's state: an earlier test's connection is gone with its app, and the service's messages go to
        // the app side, as they arrive there on a phone
        if (FileDownloader.getImpl().isServiceConnected()) {
            ((ServiceConnection) ReflectionHelpers.getField(FileDownloadServiceProxy.getImpl(), "handler")).onServiceDisconnected(null);
        }
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // the user agreed to the terms at the first start, which starts the downloader
        App.getInstance().initAll();
        screen = Robolectric.buildActivity(searchBaiduImageActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // the downloader hands its messages to the main thread in batches, a few milliseconds apart
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static Set<String> downloadDirFiles() {
        String[] names = new File(StoragePaths.logDir).list();
        return names == null ? new HashSet<>() : new HashSet<>(Arrays.asList(names));
    }

    /**
     * Shows the dialog for the served file as the search screen does and taps its download button. Its two
     * arguments are kept under one key (hidden, ""), so it shows and downloads the second: the address goes in both.
     */
    private UrlDownImageFragment download(byte[] body) {
        // the site answers every request for the file (the downloader asks twice: a trial and the download)
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(new Buffer().write(body));
            }
        });
        String address = server.url("/img/cat").toString();
        UrlDownImageFragment dialog = UrlDownImageFragment.newInstance(address, address);
        dialog.show(screen.getSupportFragmentManager(), "");
        idle();
        dialog.getView().findViewById(R.id.confirm).performClick();
        return dialog;
    }

    private static byte[] gif() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder();
        encoder.start(out);
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            Bitmap frame = Bitmap.createBitmap(20, 12, Bitmap.Config.ARGB_8888);
            frame.eraseColor(color);
            encoder.addFrame(frame);
        }
        encoder.finish();
        return out.toByteArray();
    }

    @Test
    public void aDownloadedGifGoesToDownloadsAndOpensInTheGifEditor() throws Exception {
        byte[] gif = gif();
        Set<String> before = downloadDirFiles();
        download(gif);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);

        assertEquals(neweidtgifactivity.class.getName(), started[0].getComponent().getClassName());
        File saved = MediaStoreStandIn.items.get(ContentUris.parseId(started[0].getData()));
        assertTrue(started[0].getData().toString().startsWith(MediaStore.Downloads.EXTERNAL_CONTENT_URI.toString()));
        assertArrayEquals(gif, Files.readAllBytes(saved.toPath()));
        // the downloaded copy is removed once Downloads holds it
        assertEquals(before, downloadDirFiles());
        assertEquals("/img/cat", server.takeRequest().getPath());
    }

    @Test
    public void aDownloadThatIsNoGifShowsTheErrorAndIsDeleted() throws Exception {
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        Set<String> before = downloadDirFiles();
        UrlDownImageFragment dialog = download(png.toByteArray());
        View error = dialog.getView().findViewById(R.id.error);
        assertEquals(View.GONE, error.getVisibility());
        waitFor(() -> error.getVisibility() == View.VISIBLE);

        assertFalse(dialog.getView().findViewById(R.id.confirm).isClickable());
        assertEquals(before, downloadDirFiles());
        assertTrue(MediaStoreStandIn.items.isEmpty());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aDownloadThatCannotConnectHidesTheProgressAndShowsTheError() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String address = "http://127.0.0.1:" + closedPort + "/img/cat";
        UrlDownImageFragment dialog = UrlDownImageFragment.newInstance(address, address);
        dialog.show(screen.getSupportFragmentManager(), "");
        idle();
        View progress = dialog.getView().findViewById(R.id.pb_loading);
        View error = dialog.getView().findViewById(R.id.error);
        dialog.getView().findViewById(R.id.confirm).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> error.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(MediaStoreStandIn.items.isEmpty());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}

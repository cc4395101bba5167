package com.calvenia.gifmake.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvenia.gifmake.EditHost;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.bean.imagebean;
import com.google.gson.Gson;
import com.ppcczz.mrecycleview.adapter.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The paged image list: its first page, and the pages its end asks for. */
@RunWith(RobolectricTestRunner.class)
public class PagedImageListTest {

    @Test
    public void theNextPageIsAddedBelowTheFirst() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // the offset is the query's one value: its name is a hidden string
                String offset = request.getRequestUrl().queryParameter("");
                return new MockResponse().setBody("{\"retcode\":200,\"more\":" + offset.equals("0")
                        + ",\"mainNews\":[{\"url\":\"" + offset + "a\"},{\"url\":\"" + offset + "b\"}]}");
            }
        });
        server.start();
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        host.frame.addView(list, new FrameLayout.LayoutParams(-1, -1));

        new PagedImageList(host, server.url("/images").toString(), R.layout.item_list_imgs, list, null, null, null, null) {
            @Override
            protected mhttpbase_mnBean_Image parseResponse(String jsonStr) {
                return new Gson().fromJson(jsonStr, mhttpbase_mnBean_Image.class);
            }

            @Override
            protected void convertItem(ViewHolder holder, imagebean item) {
            }
        }.reload(new HashMap<>(), 2, false, "");
        // the first page's loading row comes into view and asks for the second page, the last one
        long end = System.currentTimeMillis() + 10000;
        while (server.getRequestCount() < 2 || list.getAdapter().getItemCount() == 3) {
            if (System.currentTimeMillis() > end) break;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        server.shutdown();

        assertEquals(4, list.getAdapter().getItemCount());
    }
}

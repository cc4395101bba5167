package com.calvenia.gifmake.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvenia.gifmake.EditHost;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.bean.imagebean;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ppcczz.mrecycleview.adapter.ViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The paged image list: its first page, the pages its end asks for, and a pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class PagedImageListTest {

    private final MockWebServer server = new MockWebServer();
    /** The offsets asked for, in order. */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    /** Offsets whose next request fails. */
    private final Set<String> failing = ConcurrentHashMap.newKeySet();
    private RecyclerView list;
    private SwipeRefreshLayout refresh;
    private PagedImageList images;

    @Before
    public void setUp() throws Exception {
        OkGo.getInstance().init(RuntimeEnvironment.getApplication());   // the first page is cached
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // two images a page, three pages; the offset is the query's one value (its name is a hidden string)
                String offset = request.getRequestUrl().queryParameter("");
                asked.add(offset);
                if (failing.remove(offset)) return new MockResponse().setResponseCode(500);
                return new MockResponse().setBody("{\"retcode\":200,\"more\":" + !offset.equals("4")
                        + ",\"mainNews\":[{\"url\":\"" + offset + "a\"},{\"url\":\"" + offset + "b\"}]}");
            }
        });
        server.start();
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        refresh = new SwipeRefreshLayout(host);
        list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        refresh.addView(list);
        // room for one image: the list's end shows when it is scrolled there
        host.frame.addView(refresh, new FrameLayout.LayoutParams(-1, 100));
        images = new PagedImageList(host, server.url("/images").toString(), R.layout.item_list_imgs, list, refresh, null, null, null) {
            @Override
            protected mhttpbase_mnBean_Image parseResponse(String jsonStr) {
                return new Gson().fromJson(jsonStr, mhttpbase_mnBean_Image.class);
            }

            @Override
            protected void convertItem(ViewHolder holder, imagebean item) {
            }
        };
        images.reload(new HashMap<>(), 2, true, "images");
        settle(1);
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /** Waits until the server has had this many requests and their answers have reached the list. */
    private void settle(int requests) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while ((asked.size() < requests || OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void scrollToEnd() throws InterruptedException {
        int before = asked.size();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(before + 1);
    }

    @Test
    public void theNextPageIsAddedBelowTheFirst() throws Exception {
        scrollToEnd();
        // four images and the loading row
        assertEquals(5, list.getAdapter().getItemCount());
    }

    /** After a pull to refresh (the cached first page, then the network's), the end asks for the second page. */
    @Test
    public void afterARefreshTheEndAsksForTheSecondPage() throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        settle(2);

        scrollToEnd();
        assertEquals("2", asked.get(asked.size() - 1));
    }

    @Test
    public void aPageThatFailedIsAskedForAgain() throws Exception {
        failing.add("2");
        scrollToEnd();
        // the loading row is shown again
        list.getAdapter().notifyDataSetChanged();
        settle(3);

        assertEquals(Arrays.asList("0", "2", "2"), asked);
        assertEquals(5, list.getAdapter().getItemCount());
    }

    /** Reloading empties the list at once, so scrolling before the answer comes finds no rows that are gone. */
    @Test
    public void scrollingBeforeAReloadIsAnsweredKeepsTheListWhole() throws Exception {
        images.reload(new HashMap<>(), 2, false, "others");
        list.scrollBy(0, 1000);
        settle(2);

        assertEquals(Arrays.asList("0", "0"), asked);
        // two images and the loading row
        assertEquals(3, list.getAdapter().getItemCount());
    }
}

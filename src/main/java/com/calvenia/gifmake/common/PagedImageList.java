/*
 * Drives a paged, pull-to-refresh image list in a RecyclerView from an HTTP endpoint, with
 * subclasses turning response text into a page object and binding each row. reload,
 * pull-to-refresh, load-more and error retry each build a GET request carrying page size and
 * offset and pass it to execute, which first cancels any request tagged with this object. A
 * success at offset zero replaces the list, later offsets append, and pageOffset advances only on
 * success. savedOffset holds the position from before a refresh so that a failed refresh can
 * restore it.
 */
package com.calvenia.gifmake.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.bean.imagebean;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.GetRequest;
import com.ppcczz.mrecycleview.adapter.CommonAdapter;
import com.ppcczz.mrecycleview.adapter.EmptyWrapper;
import com.ppcczz.mrecycleview.adapter.LoadMoreWrapper;
import com.ppcczz.mrecycleview.adapter.ViewHolder;

import app.strings.StringDecryptor;
import app.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

//分页加载图片列表，支持下拉刷新与上拉加载更多，子类负责解析数据和绑定条目
public abstract class PagedImageList {
    private Context context;
    private final String url;
    private int layoutId;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private FloatingActionButton fab;
    /**
     * Cleared and refilled in place, never reassigned, so the list handed to the adapter at
     * creation is the one later updated.
     */
    private ArrayList<imagebean> items = new ArrayList<>();
    private HashMap<String, String> params;

    /**
     * Null until the first page is bound; onError uses that to choose between the full-screen
     * error view and a quiet offset rollback.
     */
    private CommonAdapter<imagebean> adapter;
    /**
     * Copied from each response's more flag; load-more requests pages only while it is true, and
     * onLoadFinished passes it to the footer.
     */
    boolean hasMore = true;

    private String cacheKey = StringDecryptor.decrypt("", "");
    /**
     * 3600 × 1000 × 12 = 43,200,000 ms, twelve hours, which fits in an int.
     */
    private long cacheTime = 3600 * 1000 * 12;
    private boolean useCache = false;

    public int pageSize = 20; //一页请求多少个
    public int pageOffset = 0; //从0开始
    public int savedOffset = 0; //暂存当前pageOffset,在下拉刷新值为0，请求失败之后，恢复其值

    protected View errorView;
    protected View loadingView;
    private LoadMoreWrapper loadMoreWrapper;
    private EmptyWrapper emptyWrapper;

    /**
     * refreshLayout, fab, errorView and loadingView may be null and are checked before use; no
     * request is sent until reload or a pull-to-refresh.
     */
    public PagedImageList(Context context, String url, int layoutId, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout,
                     FloatingActionButton fab, View errorView, View loadingView) {
        super();
        this.context = context;
        this.url = url;
        this.layoutId = layoutId;
        this.recyclerView = recyclerView;
        this.errorView = errorView;
        this.loadingView = loadingView;
        this.refreshLayout = refreshLayout;
        this.fab = fab;

        initRefresh();

        setupFabClick();
    }

    /**
     * Reload all data
     */
    public void reload(HashMap<String, String> params,int size, boolean useCache, String cacheKey) {

        this.cacheKey = cacheKey;
        this.useCache = useCache;
        this.params = params;

        items.clear();
        if (loadMoreWrapper != null)
            loadMoreWrapper.notifyDataSetChanged();

        pageSize = size;
        // Zeroing both offsets makes the next success take the bindData path and stops a later
        // failure from restoring an old refresh position.
        pageOffset = 0;
        savedOffset = 0; //清除搁置数据
        hasMore = true;

        showLoading();
        OkGo.getInstance().cancelTag(this);

        // With caching, a page stored under cacheKey is used and the network is hit only when none
        // exists.
        if (useCache) {
            loadWithCache();
        } else {
            requestPage();
        }
    }

    private void setupFabClick() {
        if (fab != null)
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recyclerView.getLayoutManager().scrollToPosition(0);
                    hideFabDelayed();
                }
            });
    }

    /**
     * Must return a page whose mainNews holds the rows and whose more flag says if another page
     * exists; a null result leads to the toast path, not a bind.
     */
    protected abstract mhttpbase_mnBean_Image parseResponse(String jsonStr);

    private void setupLoadMore() {
        //用装饰者模式装饰Adapter, 传入itemview的resId
        loadMoreWrapper = new LoadMoreWrapper<>(emptyWrapper);
        loadMoreWrapper.setLoadMoreView(R.layout.default_loading);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                Logger.logDebug(StringDecryptor.decrypt("", "") + items.size() + StringDecryptor.decrypt("", ""));
                // An empty list or a false hasMore leaves the request unsent.
                if (items.size() > 0 && hasMore)
                {
                    Logger.logDebug(StringDecryptor.decrypt("", "") + items.size());
                    requestPage();
                }
            }
        });
    }

    private void setupEmptyWrapper() {
        emptyWrapper = new EmptyWrapper<>(adapter);
        emptyWrapper.setEmptyView(LayoutInflater.from(context).inflate(R.layout.default_nodata, recyclerView, false));
    }

    /**
     * Init SwipeRefreshLayout
     */
    private void initRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeColors(context.getResources().getColor(android.R.color.holo_blue_bright),
                    context.getResources().getColor(android.R.color.holo_green_light),
                    context.getResources().getColor(android.R.color.holo_orange_light),
                    context.getResources().getColor(android.R.color.holo_red_light));
            refreshLayout.setSize(SwipeRefreshLayout.LARGE);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    //保存当前pageOffset值
                    savedOffset = pageOffset;
                    //重新从第一页加载数据
                    pageOffset = 0;
                    refreshWithCache();
                }
            });
        }
    }

    private void showRefreshing() {
        if (refreshLayout != null) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            // post queues the change on the layout's UI thread instead of applying it at once.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    refreshLayout.setRefreshing(true);
                }
            });
        }
    }

    private void hideRefreshing() {
        if (refreshLayout != null) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    refreshLayout.setRefreshing(false);

                }
            });
        }
    }

    protected abstract void convertItem(ViewHolder holder, imagebean item);

    private void bindData(mhttpbase_mnBean_Image image) {

        // Replacing rather than adding means a cached page followed by its network copy never
        // duplicates rows.
        items.clear();
        items.addAll(image.mainNews);


        if (this.adapter == null) {
            //只有第一页才需要 new adapter, adapter对象不变更，在绑定数据前设置对象
            //实例化adapter

            Logger.logDebug(StringDecryptor.decrypt("", ""));
            this.adapter = new CommonAdapter<imagebean>(context, layoutId, items) {
                @Override
                protected void convert(ViewHolder holder, imagebean item, int position) {
                    if (item != null  )
                    {
                        convertItem(holder, item);
                    }
                }
            };
            setupEmptyWrapper();

            setupLoadMore();
            recyclerView.setAdapter(loadMoreWrapper);
        } else {
            //notify data set changed
            Logger.logDebug(StringDecryptor.decrypt("", "") );
            loadMoreWrapper.notifyDataSetChanged();
        }


    }

    private void appendData(mhttpbase_mnBean_Image image) {
        Logger.logDebug(StringDecryptor.decrypt("", ""));
        // Relies on loadMoreWrapper existing; within this class pageOffset becomes nonzero only
        // after bindData has created it.
        items.addAll(image.mainNews);
        loadMoreWrapper.notifyDataSetChanged();

    }

    /**
     * The error view stays up until clicked; with a non-null retry, a click runs it and switches
     * back to the loading view.
     */
    public void showError(final RetryAction retry, String... msg) {

        Logger.logDebug(StringDecryptor.decrypt("", ""));
        showErrorView();
        hideLoading();

        //设置重新加载的行为
        if (errorView != null) {
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (retry != null) {
                        retry.onRetry();
                        showLoading();
                        hideErrorView();
                    }
                }
            });
        }
    }

    public void showLoading() {
        if (loadingView != null)
            loadingView.setVisibility(View.VISIBLE);
    }

    public void showErrorView() {
        if (errorView != null)
            errorView.setVisibility(View.VISIBLE);
    }

    public void hideErrorView() {
        if (errorView != null)
            errorView.setVisibility(View.GONE);
    }

    public void hideLoading() {
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
    }

    /**
     * Runs on every outcome, success, null body or error, so all indicators are cleared before
     * onError shows a new error view.
     */
    private void onLoadFinished() {
        Logger.logDebug(StringDecryptor.decrypt("", "") );
        hideLoading();
        hideErrorView();
        hideRefreshing();
        if (loadMoreWrapper != null)
            loadMoreWrapper.setHasMoreData(hasMore);
    }

    private void hideFabDelayed() {
        // After 300 ms the button is animated through TextStyleListener and set to GONE when that
        // animation ends.
        fab.postDelayed(new Runnable() {
            @Override
            public void run() {
                TextStyleListener.animateWithListener(fab, new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                    }

                    @SuppressLint("RestrictedApi")
                    @Override
                    public void onAnimationEnd(View view) {
                        fab.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                });
            }
        }, 300);
    }


    private void loadWithCache() {

        GetRequest request = OkGo.<String>get(url)
                .tag(this)
                .cacheKey(cacheKey)
                .cacheTime(cacheTime)
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .params(StringDecryptor.decrypt("", ""), pageSize + "").//一页的限制
                        params(StringDecryptor.decrypt("", ""), pageOffset + ""); //相对起始位置,从0开始

        // The caller's params are added after the paging pair with replacement on, so a caller key
        // of the same name overrides the paging value.
        request.params(params, true);
        execute(request);
    }

    private void requestPage() {
        // Network only: used by reload without caching and by every load-more page.
        GetRequest request = OkGo.<String>get(url)
                .tag(this)
                .params(StringDecryptor.decrypt("", ""), pageSize + "").//一页的限制
                        params(StringDecryptor.decrypt("", ""), pageOffset + ""); //相对起始位置,从0开始

        request.params(params, true);
        execute(request);
    }

    private void refreshWithCache() {
        // Delivers any copy cached under cacheKey to onCacheSuccess first, then still requests the
        // network; pull-to-refresh and error retry use it even when reload set useCache false.
        GetRequest request = OkGo.<String>get(url)
                .tag(this)
                .cacheKey(cacheKey)
                .cacheTime(cacheTime)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .params(StringDecryptor.decrypt("", ""), pageSize + "").//一页的限制
                        params(StringDecryptor.decrypt("", ""), pageOffset + ""); //相对起始位置,从0开始

        request.params(params, true);
        execute(request);
    }

    private void execute(GetRequest request) {
        OkGo.getInstance().cancelTag(this); //加载之前应该取消之前的请求
        // Captured at send time, because onCacheSuccess can move pageOffset before the network
        // answer arrives.
        final int requestOffset = pageOffset;
        request.execute(new AbsCallback<mhttpbase_mnBean_Image>() {
            @Override
            public mhttpbase_mnBean_Image convertResponse(Response response) throws Throwable {
                //将数据转换成实体类
                String jsonStr = response.body().string();
                return parseResponse(jsonStr);
            }

            @Override
            public void onCacheSuccess(com.lzy.okgo.model.Response<mhttpbase_mnBean_Image> response) {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                if (response.body() == null) {
                    onLoadFinished();
                    Toast.makeText(context, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
                } else {
                    // A cached response is always treated as a first page: it replaces the list
                    // and advances pageOffset from its current value.
                    hasMore = response.body().more;
                    //初始化加载，初始化adapter并绑定adapter
                    bindData(response.body());
                    pageOffset += pageSize;
                    onLoadFinished();
                }
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<mhttpbase_mnBean_Image> response) {

                if (response.body() == null) {
                    onLoadFinished();
                    Toast.makeText(context, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
                } else {
                    hasMore = response.body().more;

                    if (requestOffset == 0) {

                        //初始化加载，初始化adapter并绑定adapter
                        bindData(response.body());

                    } else {
                        //追加数据到列表末尾
                        appendData(response.body());
                    }

                    // Setting from requestOffset instead of adding stops a cached-then-network
                    // pair from advancing twice: with pageSize 20 the cache hit moves 0 to 20, and
                    // this sets 0 + 20 = 20 again, not 40.
                    pageOffset = requestOffset + pageSize;


                    onLoadFinished();
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<mhttpbase_mnBean_Image> response) {

                onLoadFinished();

                // Without an adapter nothing has been shown yet, so the full-screen error view
                // with a retry appears; once an adapter exists, a failure only rolls the offset
                // back.
                if (adapter == null) {

                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    showError(new RetryAction() {
                        @Override
                        public void onRetry(String... params) {
                            //从头开始刷新数据
                            savedOffset = pageOffset;
                            pageOffset = 0;
                            showRefreshing();
                            refreshWithCache();
                        }
                    });
                } else {
                    //请求失败，恢复pageOffset到savedOffset，以使下次上拉继续请求上次请求失败的页面
                    //或者savedOffset>0，说明执行了刷新操作，如果刷新是失败的，恢复pageOffset到刷新之前的状态

                    Logger.logDebug(StringDecryptor.decrypt("", "") );
                    // With pageSize 20: a refresh from 60 fails with pageOffset 0 and savedOffset
                    // 60, so it returns to 60 and the next load-more asks for 60 again; a failed
                    // load-more at 40 keeps 40; an offset a cached page moved on goes back to
                    // requestOffset.
                    if (pageOffset == 0) {
                        if (savedOffset > 0)
                            pageOffset = savedOffset;
                    } else if (pageOffset >= pageSize) {
                        pageOffset = requestOffset;
                    }

                }
            }
        });
    }

    public interface RetryAction {
        void onRetry(String... params);
    }
}

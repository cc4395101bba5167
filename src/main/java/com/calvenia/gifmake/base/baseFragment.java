/*
 * Base fragment that defers data loading until three conditions hold: a load was requested, the
 * fragment is visible to the user, and it has not loaded yet. createRootView builds the content
 * and requests a load, while setUserVisibleHint updates visibility and retries, so loadData runs
 * once, whichever of the two happens last. When cacheView is on and rootView is set, onCreateView
 * returns the kept view, and onDestroyView detaches it from its parent so it can be added again.
 */
package com.calvenia.gifmake.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.util.Logger;

import app.strings.StringDecryptor;

public abstract class baseFragment extends Fragment {


    public Context context;

    public boolean loadRequested = false;
    protected boolean loaded = false;
    protected boolean userVisible;
    public View rootView = null;


    private Boolean cacheView = true;

    /*
     * 延遲加載
     * */
    public void requestLoad() {
        // Sets the flag before trying, so a fragment that is already visible loads now and
        // otherwise the later visibility hint triggers it; the number is handed to loadData
        // unchanged.
        loadRequested = true;
        tryLoad(999);

    }

    public void markLoaded() {
        loaded = true;
    }

    /**
     * True if any gate blocks loading: not requested, not visible, or already loaded.
     */
    public boolean shouldSkipLoad() {
        return (!loadRequested || !userVisible || loaded);
    }

    /**
     * Runs when the fragment becomes invisible and delegates to the subclass's lazyLoad.
     */
    protected void onUserInvisible() {
        lazyLoad();
    }


    protected void loadWhenVisible(int isVisibleToUser) {
        tryLoad(isVisibleToUser);
    }

    public void tryLoad(int isVisibleToUser) {

        if (shouldSkipLoad()) return;

        loadData(isVisibleToUser); //调用这里就执行了数据加载

        // Marked after loadData, so later tryLoad calls skip until onCreateView resets loaded.
        markLoaded();
    }

    public abstract void loadData(int isVisibleToUser);

    public View createRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = createContentView(inflater, container, savedInstanceState);
        requestLoad();
        return view;
    }

    public abstract View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public abstract void lazyLoad();


    /**
     * 传递参数初始化数据
     *
     * @param savedInstanceState
     */
    public abstract void initData(Bundle savedInstanceState);


    public void setCacheView(Boolean cacheView) {
        this.cacheView = cacheView;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is taken before initData so subclasses can use it there.
        context = getActivity();
        initData(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A cached view is returned without resetting loaded or requesting a load, so its data is
        // not loaded again.
        if (rootView != null && cacheView) {
            Logger.logDebug(StringDecryptor.decrypt("",
                    ""));
            return rootView;
        }
        Logger.logDebug(StringDecryptor.decrypt("",
                ""));
        // Resetting loaded lets the new view load its data once more when visible.
        loaded = false;
        return createRootView(inflater, container, savedInstanceState);
    }

    /**
     * 释放资源
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.logDebug(StringDecryptor.decrypt("",
                ""));
        // The cached view is removed from its parent because a view that still has a parent cannot
        // be added to another one.
        if (rootView != null && cacheView) {

            Logger.logDebug(StringDecryptor.decrypt("",
                    ""));
            ((ViewGroup) rootView.getParent()).removeView(rootView);

        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Visibility is read back after the super call; becoming visible retries the load with 888
        // passed to loadData, and becoming invisible calls onUserInvisible.
        if (getUserVisibleHint()) {
            userVisible = true;
            loadWhenVisible(888);
        } else {
            userVisible = false;
            onUserInvisible();
        }
    }

}

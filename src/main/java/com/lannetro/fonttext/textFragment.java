/*
 * Shows a scrollable tab strip over a ViewPager whose pages come from mTextFragmentPagerAdapter,
 * built with the child fragment manager, the host activity and the isvip flag. The flag goes from
 * newInstance into the arguments bundle, is read back in onAttach, and is handed to the adapter in
 * onViewCreated. This works because onAttach runs before onViewCreated. A callback listener can be
 * stored and read back through the getter and setter.
 */
package com.lannetro.fonttext;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class textFragment extends Fragment {
    Context context;
    boolean isvip;
    public static final String textFragmentTagName = "textfragmentag";
    /**
     * Stores isvip in the arguments bundle, not in a field, so the value is still there when the
     * framework re-creates the fragment with its empty constructor.
     */
    public static textFragment newInstance(boolean isvip) {
        textFragment instance = new textFragment();
        Bundle args = new Bundle();
        args.putBoolean("isvip", isvip);
        instance.setArguments(args);
        return instance;
    }
    public textCallBackInterface mtextCallBackCallback;
    public textCallBackInterface getTextCallBackListener() {
        return mtextCallBackCallback;
    }
    public void setextCallBackListener(textCallBackInterface mMainCallback) {
        this.mtextCallBackCallback = mMainCallback;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // With no arguments, as when the fragment is built directly instead of through
        // newInstance, isvip stays false.
        if (getArguments() != null) {
            isvip = getArguments().getBoolean("isvip");
        }
    }
    View rootView;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.text_fragment, container, false);
        return rootView;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        ViewPager mUViewPager = rootView.findViewById(R.id.uViewPager);
        // The child fragment manager makes this fragment the owner of the page fragments, not the
        // activity.
        mTextFragmentPagerAdapter mTextFragmentPagerAdapter = new mTextFragmentPagerAdapter(getChildFragmentManager(), context,isvip);
        mUViewPager.setAdapter(mTextFragmentPagerAdapter);
        TabLayout mTabLayout = rootView.findViewById(R.id.uTabLayout);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Tab titles are taken from the pager's adapter.
        mTabLayout.setupWithViewPager(mUViewPager);
        // Up to six pages on each side of the current one are kept alive, so switching tabs within
        // that distance does not rebuild their views.
        mUViewPager.setOffscreenPageLimit(6);
        mUViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Only logs the selected position; page selection changes nothing else here.
                Logger.i("onPageSelected......" + position );
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}

/*
 * Hosts a tabbed ViewPager. onAttach reads an edit-mode flag from the fragment arguments, and
 * onCreateView inflates the layout into rootView. onViewCreated then finds the pager and tabs in
 * rootView, gives the pager an adapter built with that flag, and links the tabs to it. The
 * lifecycle order keeps this working: the flag is read before the adapter is created, and rootView
 * is set before the views are looked up.
 */
package com.calvenia.gifmake.drawgif;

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

import app.util.Logger;
import app.strings.StringDecryptor;

public class drawFragment extends Fragment {
    View rootView;
    Context context;
    public static final String ARG_KEY = StringDecryptor.decrypt("", "");
    /**
     * Stays false unless the arguments carry true for the key read in onAttach; it is handed to
     * the pager adapter in onViewCreated.
     */
    boolean isEditMode;
    public TextStyleCallback listener;


    public TextStyleCallback getListener() {
        return listener;
    }
    public void setListener(TextStyleCallback listener) {
        this.listener = listener;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Arguments are null when none were set, which leaves isEditMode false.
        if (getArguments() != null) {
            isEditMode = getArguments().getBoolean(StringDecryptor.decrypt("", ""));
        }
    }
private static final String PREF_KEY = StringDecryptor.decrypt("", "");
private static final String STATE_KEY = StringDecryptor.decrypt("", "");
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(2131492973  , container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        ViewPager content = rootView.findViewById(2131297569);
        // The pages are nested fragments, so the child fragment manager ties them to this
        // fragment's lifecycle.
        content.setAdapter(new mdrawFragmentPagerAdapter(getChildFragmentManager(),context, isEditMode));
        TabLayout tabs = rootView.findViewById(2131297568);
        tabs.setTabMode(TabLayout.MODE_FIXED);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        tabs.setupWithViewPager(content);
        // Keeps up to five pages on each side of the current one alive, so their views and
        // settings survive swiping between tabs.
        content.setOffscreenPageLimit(5);
        content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                Logger.logDebug(StringDecryptor.decrypt("", "")+i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }



}

/*
 * Supplies the pages of a tabbed pager from a list of titles: page 0 is an EnjoyhoritemsFragment
 * and every other page is a horitemsfragment, each built with its own title. Selections made in
 * either kind of page go to one ImageSelectListener, together with the key given at construction,
 * so the host can tell which request a picked bitmap or imagebean answers. Each created fragment
 * is also recorded in a SparseArray indexed by position.
 */
package com.calvenia.gifmake.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calvenia.gifmake.bean.imagebean;
import com.calvenia.gifmake.dialog.EnjoyhoritemsFragment;
import com.calvenia.gifmake.dialog.ImageSelectFragment;
import com.calvenia.gifmake.dialog.horitemsfragment;

import app.util.Logger;

import java.util.ArrayList;

import app.strings.StringDecryptor;

public class mHorPagerAdapter extends FragmentPagerAdapter {

    /**
     * Holds the latest fragment created for each position; getItem writes here and reads the same
     * entry back, so one position holds one fragment at a time.
     */
    private final SparseArray<Object> fragments;
    private Context context;
    /**
     * Passed back unchanged with every selection so the listener can match a result to its caller.
     */
    private String key;
    private ImageSelectFragment.ImageSelectListener listener;

    /**
     * Overwritten by the constructor with titles.size(), so the initial 4 only holds until then.
     */
    int pageCount = 4;
    private ArrayList<String> titles;

    public mHorPagerAdapter(String key, FragmentManager fm, Context context, ArrayList<String> titles, ImageSelectFragment.ImageSelectListener listener) {
        super(fm);
        this.context = context;
        this.key = key;
        this.titles = titles;
        // The page count follows the title list, so an empty list gives a pager with no pages.
        this.pageCount = titles.size();
        // Created after pageCount is set, so getCount() supplies the title count as the initial
        // capacity.
        this.fragments = new SparseArray<>(getCount());
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.logDebug(StringDecryptor.decrypt("", ""));
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {

        // Position 0 alone is built from EnjoyhoritemsFragment, and its bitmap callback reports
        // through onImageSelected.
        if (position == 0) {//表情包
            EnjoyhoritemsFragment fragment =  EnjoyhoritemsFragment.newInstance(titles.get(position));
            fragment.setCallback(new EnjoyhoritemsFragment.EmojiCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    // With no listener, selections are dropped instead of failing.
                    if (listener != null) {
                        listener.onImageSelected(bitmap, key);
                    }
                }
            });
            fragments.put(position, fragment);

        } else {
            // Any position other than 0 gets a horitemsfragment whose clicks report the imagebean
            // through onImageBeanSelected.
            horitemsfragment fragment = horitemsfragment.newInstance(titles.get(position));
            fragment.setListener(new com.calvenia.gifmake.dialog.horitemsfragment.ItemClickListener() {
                @Override
                public void onItemClick(imagebean item) {
                    if (listener != null) {
                        listener.onImageBeanSelected(item, key);
                    }
                }
            });

            fragments.put(position, fragment);
        }


        // Both branches store before this read, so the cast returns the fragment just created.
        return (Fragment) fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {

                // Titles double as tab labels, so position must lie within the title list.
                return titles.get(position);

    }


}

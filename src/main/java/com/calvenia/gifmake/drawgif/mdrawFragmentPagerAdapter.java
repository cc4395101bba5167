/*
 * Supplies a fixed set of five fragments to a ViewPager, taking page titles from a string array
 * resource. All five fragments are created once in the constructor and reused for every getItem
 * call. Only the last fragment receives the flag passed to the constructor.
 */
package com.calvenia.gifmake.drawgif;

import android.content.Context;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calvenia.gifmake.R;

import app.strings.StringDecryptor;

public class mdrawFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * The keys are fixed at 0 to 4; SparseArray.get returns null for any other position.
     */
    private final SparseArray<drawbaseFragment> fragments;
    private Context context;
    int pageCount = 5;
    String[] pageTitles;
    boolean bitFourFlag;
    public mdrawFragmentPagerAdapter(FragmentManager fm,Context context,boolean bitFourFlag) {
        super(fm);
        this.context = context;
        this.bitFourFlag=bitFourFlag;
        pageTitles = context.getResources().getStringArray(R.array.mdrawpage_titles);
        // The initial value of 5 is overwritten, so the page count follows the title array length.
        pageCount = pageTitles.length;
        fragments = new SparseArray<>(getCount());
        drawFragmentBitone bitone = new drawFragmentBitone(StringDecryptor.decrypt("", ""));
        drawFragmentBitThree bittree = new drawFragmentBitThree(StringDecryptor.decrypt("", ""));
        drawFragmentBittwo bittwo = new drawFragmentBittwo(StringDecryptor.decrypt("", ""));
        drawFragmentBitFive bitfive = new drawFragmentBitFive(StringDecryptor.decrypt("", ""));
        drawFragmentBitFour bitfour = new drawFragmentBitFour(StringDecryptor.decrypt("", ""),bitFourFlag);
        // The keys follow page order, not class-name order: key 1 holds the Three fragment and key
        // 3 holds the Five fragment.
        fragments.put(0, bitone);
        fragments.put(1, bittree);
        fragments.put(2, bittwo);
        fragments.put(3, bitfive);
        fragments.put(4, bitfour);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles[position];
    }
}

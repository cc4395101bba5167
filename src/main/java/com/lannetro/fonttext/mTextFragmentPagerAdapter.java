/*
 * Pager adapter for the text styling tabs. The page count and titles come from the texttitle
 * string array. The fragments are created once in the constructor and kept in a SparseArray keyed
 * by position, so getItem returns the same instance each time.
 */
package com.lannetro.fonttext;

import android.content.Context;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class mTextFragmentPagerAdapter extends FragmentPagerAdapter{

	private final SparseArray<textbaseFragment> fragments;
	String[] tabTitles;
	/**
	 * The default of 5 is replaced in the constructor by the number of titles.
	 */
	int PAGE_COUNT = 5;
    private Context context ;
	boolean isvip;
    public mTextFragmentPagerAdapter(FragmentManager fragmentManager,Context context,boolean isvip) {
		super(fragmentManager);
		this.context = context;
		this.isvip=isvip;
		tabTitles = context.getResources().getStringArray(R.array.texttitle);
		PAGE_COUNT =tabTitles.length;
		// Seven fragments are stored under keys 0 to 6; getItem looks the position up here, and
		// getPageTitle indexes the title array with the same position.
		fragments = new SparseArray<textbaseFragment>(getCount());
		fragments.put(0, new textFragmentBitone("1"));
		fragments.put(1, new textFragmentBitTwo("2"));
		fragments.put(2, new textFragmentBitThree("3"));
		fragments.put(3, new textFragmentBitfive("4"));
		fragments.put(4, new textFragmentBitFour("5"));
		fragments.put(5, new textFragmentBitSix("6"));
		// Only the last fragment receives the VIP flag.
		fragments.put(6, new textFragmentBitSevent("7",isvip));

	}
	public SparseArray<textbaseFragment> getFragments(){
		return this.fragments;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	@Override
	public  Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabTitles[position];
	}

}

/*
 * Backs a view pager with a caller-supplied list of AbstractFragments. The page count, the page
 * content and the tab titles all come from that list by index.
 */
package com.norviro.android.apps.sfe.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norviro.android.apps.sfe.fragment.AbstractFragment;

import java.util.List;

/**
 * Pages over a fixed list of fragments. Each page's title is its fragment's title.
 */
public class PagerAdapter extends FragmentPagerAdapter {

	private List<AbstractFragment> fragments;

	public PagerAdapter(FragmentManager fm, List<AbstractFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the fragment held in the list, so the list order is the page order.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// The page count follows the list size.
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return fragments.get(position).getTitle();
	}
}

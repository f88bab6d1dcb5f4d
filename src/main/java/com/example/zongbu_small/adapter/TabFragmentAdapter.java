/*
 * Supplies a tabbed pager with fragments and tab titles from two parallel lists that share
 * indexes. The count follows the fragments list, and a null list gives zero tabs. titles must have
 * at least as many entries, since getPageTitle reads it without any check.
 */
package com.example.zongbu_small.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class TabFragmentAdapter extends android.support.v4.app.FragmentPagerAdapter {
	private List<Fragment> fragments;
	private List<String> titles;

	public TabFragmentAdapter(FragmentManager fm,
			List<Fragment> fragments, List<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments != null && fragments.size() != 0 ? fragments
				.get(position) : null;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

}

/*
 * Merges several adapters into one list, with a title row in front of each adapter's items. After
 * init() or a data-set change, resetTitlePosition() records where each title falls in the flat
 * list and the total row count. getAdapterIndex() and getAdapterPosition() map a flat position
 * back to its section and to the row inside that section's adapter. getView() inflates title rows
 * itself and hands every other row to the section's own adapter. The titles and adapters lists are
 * held by reference and paired by index.
 */
package com.dalritra.android.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import junit.framework.Assert;

/**
 * 将多个adapter合并，其中每个adapter都有标题栏。
 *
 */
public class TwoTypeAdapter extends BaseAdapter {
	private List<Object> mTitles;
	private List<Adapter> mAdapters;
	private int[] titlePosition;
	/**
	 * Rows in the merged list: each section's item count plus one title row per section.
	 */
	private int totleCount = 0;
	private Context mContext;
	private LayoutInflater mInflater;
	private int mTitleLayoutId;
	private int mTitleId;
	/**
	 * Starts at Integer.MAX_VALUE, so every section type passes the check in getItemViewType()
	 * until getViewTypeCount() has recorded the real count.
	 */
	private int mViewTypeCount = Integer.MAX_VALUE;

	public Context getContext() {
		return mContext;
	}

	public TwoTypeAdapter(Context context, int titleLayoutId, int titleId) {
		mContext = context;
		mTitleId = titleId;
		mInflater = LayoutInflater.from(context);
		mTitleLayoutId = titleLayoutId;
	}

	/**
	 * @param titles 标题栏
	 * @param adapters 标题栏对应adapter
	 */
	public TwoTypeAdapter(Context context, List titles, List<Adapter> adapters,
			int titleLayoutId, int titleId) {
		this(context, titleLayoutId, titleId);
		init(titles, adapters);
	}

	public void init(List titles, List<Adapter> adapters) {
		// Titles and adapters pair up by index, so a size mismatch fails here with an
		// AssertionFailedError.
		Assert.assertEquals(titles.size(), adapters.size());
		mTitles = titles;
		mAdapters = adapters;
		resetTitlePosition();
		// The observer is registered on this adapter itself, so notifyDataSetChanged() here
		// recomputes the title positions through dso.
		registerDataSetObserver(dso);
	}

	/**
	 * Example: two sections holding 2 and 0 items give titlePosition {0, 3} and totleCount 4,
	 * because each section adds its count plus one title row.
	 */
	public void resetTitlePosition() {
		titlePosition = new int[mTitles.size()];
		totleCount = 0;
		for (int i = 0; i < mTitles.size(); i++) {
			titlePosition[i] = totleCount;
			totleCount += mAdapters.get(i).getCount();
			totleCount++;
		}
	}

	/**
	 * Only extends the lists; titlePosition and totleCount stay stale until resetTitlePosition()
	 * runs, either directly or through a data-set change.
	 */
	public void append(Object o, Adapter adapter) {
		mTitles.add(o);
		mAdapters.add(adapter);

	}

	public void clear() {
		mTitles.clear();
		mAdapters.clear();
	}

	DataSetObserver dso = new DataSetObserver() {

		@Override
		public void onChanged() {
			super.onChanged();
			resetTitlePosition();
		}

	};

	@Override
	public int getCount() {
		return totleCount;
	}

	@Override
	public Object getItem(int position) {
		if (mAdapters == null) {
			return null;
		}
		if (isTitle(position)) {
			return mTitles.get(getAdapterIndex(position));
		} else {
			return mAdapters.get(getAdapterIndex(position)).getItem(
					getAdapterPosition(position));
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		if (getItemViewType(position) == 0) {
			// A new title view is inflated on every call, and convertView is not reused for
			// titles.
			v = mInflater.inflate(mTitleLayoutId, null);
			initTitleView(v, position);
		} else {
			v = mAdapters.get(getAdapterIndex(position)).getView(
					getAdapterPosition(position), convertView, parent);
		}
		return v;
	}

	@Override
	public int getItemViewType(int position) {
		if (isTitle(position)) {
			return 0;
		} else {
			// Type 0 is reserved for titles, and section i uses type i + 1. That is why
			// getViewTypeCount() returns the title count plus one. Sections appended after
			// the count was last reported are not recycled.
			int type = getAdapterIndex(position) + 1;
			return type < mViewTypeCount ? type : IGNORE_ITEM_VIEW_TYPE;
		}
	}

	@Override
	public int getViewTypeCount() {
		mViewTypeCount = mTitles.size() + 1;
		return mViewTypeCount;
	}

	public boolean isTitle(int position) {
		boolean result = false;
		if (titlePosition != null) {
			for (int i = 0; i < titlePosition.length; i++) {
				if (position == titlePosition[i]) {
					result = true;
					break;
				}

			}
		}
		return result;
	}

	/**
	 * Scans for the section whose range contains the position, and the last section takes
	 * everything from its title onward. With titlePosition {0, 3}, position 2 gives 0 and position
	 * 3 gives 1. The result is -1 only for a position before the first title or when there are no
	 * sections.
	 */
	public int getAdapterIndex(int position) {
		for (int i = 0; i < titlePosition.length; i++) {
			if (i == titlePosition.length - 1) {
				if (position >= titlePosition[i]) {
					return i;
				}
			} else {
				if (position >= titlePosition[i]
						&& position < titlePosition[i + 1]) {
					return i;
				}
			}
		}
		return -1;
	}

	public int getAdapterPosition(int position) {
		// Subtracts the title's position and the title row itself: with titlePosition {0, 3},
		// position 2 maps to row 1 of section 0.
		return position - (titlePosition[getAdapterIndex(position)] + 1);
	}

	public void initTitleView(View v, int position) {
		TextView tv = (TextView) ((ViewGroup) v).findViewById(mTitleId);
		int index = getAdapterIndex(position);
		tv.setText(mTitles.get(index).toString());
		// A section with no items keeps its title row, but the text inside it is hidden.
		if (mAdapters.get(index).getCount() == 0) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
		}
	}
}

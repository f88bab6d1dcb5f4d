/*
 * Shows a tree of ExtendItem as a flat list in which folders can expand and collapse. init walks
 * the tree depth-first into tempItems, which holds only visible rows, and collects every
 * non-folder leaf into childItems whatever is expanded. A click on a folder row flips its extend
 * flag and rebuilds both lists through notifyDataSetChanged. Any other click goes to the optional
 * OnItemClickListener. Subclasses supply the folder and item views.
 */
package com.dalritra.android.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public abstract class ExtendableTwoTypeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	protected Context mContext;
	protected ListView mListView;
	protected List<ExtendItem> items;
	/**
	 * The visible rows in display order. getCount, getItem and getView all index into this list.
	 */
	protected List<ExtendItem> tempItems = new ArrayList<ExtendItem>();
	/**
	 * All leaf items of the tree, including those under collapsed folders.
	 */
	protected List<ExtendItem> childItems = new ArrayList<ExtendItem>();
	protected OnItemClickListener mOnItemClickListener;

	public ExtendableTwoTypeAdapter(Context context, ListView listView, List<ExtendItem> items) {
		this.mContext = context;
		this.mListView = listView;
		this.items = items;
		// init runs before the click listener is attached, so the flat list is ready first. A null
		// items list just gives an empty adapter.
		init();
		this.mListView.setOnItemClickListener(this);
	}

	public OnItemClickListener getOnItemClickListener() {
		return mOnItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	public ListView getListView() {
		return mListView;
	}

	@Override
	public int getCount() {
		return tempItems.size();
	}

	@Override
	public Object getItem(int position) {
		return tempItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExtendItem item = tempItems.get(position);
		View view = item.isFolder() ? getFolderView(position, convertView, parent, item) : getItemView(position,
				convertView, parent, item);
		return view;
	}

	private void init() {
		tempItems.clear();
		// The starting level of 0 gives top-level items folderLevel 0.
		insertItems(items, 0);
		childItems.clear();
		insertChildItems(items);
	}

	public void notifyDataSetChanged() {
		// The lists are rebuilt before the ListView is notified, so getCount and getView see the
		// new rows when it redraws.
		init();
		super.notifyDataSetChanged();
	}

	/**
	 * A hook for subclasses. Returning false makes folder clicks go to the listener instead of
	 * toggling.
	 */
	public boolean checkTrigger() {
		return true;
	}

	public abstract View getFolderView(int position, View convertView, ViewGroup parent, ExtendItem item);

	public abstract View getItemView(int position, View convertView, ViewGroup parent, ExtendItem item);

	private void insertItems(List<ExtendItem> items, int folderLevel) {
		if (items != null) {
			int size = items.size();
			// The level is raised first, and the item then gets level - 1. Top-level items get 0,
			// and their children get 1 when the recursion passes the raised value.
			folderLevel = folderLevel + 1;
			for (int i = 0; i < size; i++) {
				ExtendItem item = items.get(i);

				// These are flags for position within a sibling group. With 3 siblings, the first
				// is top only, the last is bottom only, and the middle is neither. A single
				// sibling is both top and bottom.
				if (i == 0 && size != 1) {
					item.isFolderTop = true;
					item.isFolderBottom = false;
				} else if (i == size - 1 && size != 1) {
					item.isFolderTop = false;
					item.isFolderBottom = true;
				} else if (1 == size) {
					item.isFolderTop = true;
					item.isFolderBottom = true;
				} else {
					item.isFolderTop = false;
					item.isFolderBottom = false;
				}

				tempItems.add(item);
				item.folderLevel = folderLevel - 1;
				// Children are added right after their folder, and only while it is expanded. A
				// collapsed folder hides its whole subtree.
				if (item.isFolder() && item.extend) {
					insertItems(item.items, folderLevel);
				}
			}
		}
	}

	private void insertChildItems(List<ExtendItem> items) {
		if (items != null) {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				ExtendItem item = items.get(i);
				if (item.isFolder()) {
					// Folders are not added themselves. Only their leaves are, at any depth.
					insertChildItems(item.items);
				} else {
					childItems.add(item);
				}
			}
		}
	}

	public int getViewTypeCount() {
		// This must cover every value from getItemViewType: 0 for folders and 1 for items.
		return 2;
	}

	public int getItemViewType(int position) {
		ExtendItem item = tempItems.get(position);
		return item.isFolder() ? 0 : 1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView positions count header views, so they are subtracted to get a tempItems index.
		// Headers and footers fall outside the range and are forwarded.
		int index = position - getListView().getHeaderViewsCount();
		if (index >= 0 && index < tempItems.size() && isFolder(index) && checkTrigger()) {
			trigger(index);
		} else {
			if (mOnItemClickListener != null)
				mOnItemClickListener.onItemClick(parent, view, position, id);
		}
	}

	public boolean isFolder(int position) {
		Object o = tempItems.get(position);
		if (o instanceof ExtendItem) {
			return ((ExtendItem) o).isFolder();
		}
		return false;
	}

	public void trigger(int position) {
		Object o = tempItems.get(position);
		if (o instanceof ExtendItem) {
			ExtendItem item = (ExtendItem) o;
			if (item.isFolder()) {
				// Only this folder's flag changes. Nested folders keep their own flags, so
				// reopening a folder restores its earlier layout.
				item.extend = !item.extend;
				this.notifyDataSetChanged();
			}
		}
	}

	public List<ExtendItem> getAllChild() {
		// This returns the adapter's own list, which is cleared and refilled on every rebuild.
		return childItems;
	}

	public Context getContext() {
		return mContext;
	}

	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}
}

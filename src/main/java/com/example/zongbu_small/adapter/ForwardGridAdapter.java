/*
 * Feeds a grid with one cell per name string, each cell showing the name and a delete icon.
 * getView reuses recycled cells through a holder kept in the view tag, so inflating and looking up
 * child views happen only for new cells. Tapping the delete icon passes the cell's position to the
 * supplied listener's onItemLongClick, leaving the removal itself to the caller.
 */
package com.example.zongbu_small.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zongbu_small.R;
import com.example.zongbu_small.listener.ItemLongClickListener;

import java.util.List;

// 转发 gridview 适配器
public class ForwardGridAdapter extends BaseAdapter {
	private List<String> names;
	private ItemLongClickListener listener;
	private Context context;

	public ForwardGridAdapter(List<String> names,
			ItemLongClickListener listener, Context context) {
		this.names = names;
		this.listener = listener;
		this.context = context;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ForwardGridHolder holder;
		if (convertView == null) {
			holder = new ForwardGridHolder();
			convertView = View.inflate(context, R.layout.gridview_item_forward,
					null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.deleteButton = (ImageView) convertView
					.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ForwardGridHolder) convertView.getTag();
		}
		// Recycled cells are rebound here, so the name and click handler always reflect the
		// current position rather than the cell's earlier one.
		holder.nameView.setText(names.get(position));
		if (listener != null) {
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position is the one captured at this bind; rebinding the cell installs a
					// new handler with the new position.
					listener.onItemLongClick(v, position);
				}
			});
		}
		return convertView;
	}

	class ForwardGridHolder {
		private TextView nameView;
		private ImageView deleteButton;
	}
}

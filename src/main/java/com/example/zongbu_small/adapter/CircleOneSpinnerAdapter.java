/*
 * Feeds the names of circle-category records to a spinner, one text row per item. Rows are
 * inflated once and reused through a holder kept in the view tag. Each call sets the label from
 * the item's getName.
 */
package com.example.zongbu_small.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zongbu_small.R;
import com.example.zongbu_small.bean.AllCircleListOneBean;

import java.util.List;

public class CircleOneSpinnerAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<AllCircleListOneBean> items;
	public CircleOneSpinnerAdapter(Context context, LayoutInflater inflater, List<AllCircleListOneBean> items) {
		super();
		this.context = context;
		this.inflater = inflater;
		this.items = items;
	}
	@Override
	public int getCount() {
		// There is no null check here, so items must be set before the spinner asks for its count.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CircleOneViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.spinner_item, null);
			holder = new CircleOneViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.tv_item);
			convertView.setTag(holder);
		}else{
			holder = (CircleOneViewHolder) convertView.getTag();
		}
		String name = items.get(position).getName();
		// Set on every call because a recycled view still holds the previous item's name.
		holder.label.setText(name);
		return convertView;
	}
	class CircleOneViewHolder{
		TextView label;
	}
}

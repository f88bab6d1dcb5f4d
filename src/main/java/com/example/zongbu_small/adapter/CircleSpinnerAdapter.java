/*
 * Supplies a spinner with one text row per circle-category record, showing the record's name. The
 * row's TextView is looked up once and cached in a SpinnerViewHolder set as the view tag, so
 * recycled rows only have their text replaced.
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

public class CircleSpinnerAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<AllCircleListOneBean> items;
	public CircleSpinnerAdapter(Context context, LayoutInflater inflater, List<AllCircleListOneBean> items) {
		super();
		this.context = context;
		this.inflater = inflater;
		this.items = items;
	}
	@Override
	public int getCount() {
		// items must not be null, since its size is read directly.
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
		SpinnerViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.spinner_item, null);
			holder = new SpinnerViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.tv_item);
			convertView.setTag(holder);
		}else{
			holder = (SpinnerViewHolder) convertView.getTag();
		}
		// position indexes items directly, so it must be below getCount.
		String name = items.get(position).getName();
		holder.label.setText(name);
		return convertView;
	}
	class SpinnerViewHolder{
		TextView label;
	}
}

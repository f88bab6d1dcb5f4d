/*
 * Fills a fixed grid with an icon and a caption taken from two parallel arrays, using the same
 * index for both. The count comes from images, so labels must keep at least as many entries. Cells
 * are reused through a holder stored in the view tag.
 */
package com.example.zongbu_small.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zongbu_small.R;

// gridview2 适配器
public class FunctionGridAdapter extends BaseAdapter {
	// 要显示的图标
	private Integer[] images = { R.drawable.image, R.drawable.photo,
			R.drawable.wen_jian };
	// 显示的文字
	private String[] labels = { "图片", "相机", "文件" };
	// 上下文对象
	private Context context;

	public FunctionGridAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the label or icon at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FunctionGridHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grid_view2, null);
			holder = new FunctionGridHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv);
			holder.label = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (FunctionGridHolder) convertView.getTag();
		}
		// The same position indexes both arrays, e.g. position 1 pairs R.drawable.photo with "相机".
		holder.icon.setImageResource(images[position]);
		holder.label.setText(labels[position]);
		return convertView;
	}

	class FunctionGridHolder {
		TextView label;
		ImageView icon;
	}
}

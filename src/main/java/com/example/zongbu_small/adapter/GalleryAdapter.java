/*
 * Shows one grid cell per file path. A path ending in .jpg, .jpeg, .gif or .png shows the file
 * itself as an image, and any other path shows only its file name. Both branches set the
 * visibility of both views, so a recycled cell from either branch displays correctly. Holders are
 * kept in the view tag so child lookups happen once per cell.
 */
package com.example.zongbu_small.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zongbu_small.R;

import java.io.File;
import java.util.List;

// 画廊 gridview 适配器
public class GalleryAdapter extends BaseAdapter {
	List<String> paths;// 存储路径集合
	LayoutInflater inflater;

	// 构造函数
	public GalleryAdapter(List<String> paths, LayoutInflater inflater) {
		this.paths = paths;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GalleryItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.galley_item_adapter, null);
			holder = new GalleryItemHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.gallery_image);
			holder.label = (TextView) convertView.findViewById(R.id.gallery_tv);
			convertView.setTag(holder);
		} else {
			holder = (GalleryItemHolder) convertView.getTag();
		}

		// 获取该项的 path
		String path = paths.get(position);
		// 如果是图片结尾，则显示图片，否则只显示文件名
		if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".gif") || path.endsWith(".png")) {

			// 显示图片,隐藏文件名
			holder.label.setVisibility(View.GONE);
			// The extension check is case-sensitive, so "photo.JPG" takes the file-name branch
			// instead.
			holder.image.setVisibility(View.VISIBLE);
			holder.image.setImageURI(Uri.fromFile(new File(path)));
		} else {
			// 显示文件名
			holder.label.setVisibility(View.VISIBLE);
			holder.image.setVisibility(View.GONE);
			// 名称获取完毕
			String name = path.substring(path.lastIndexOf("/") + 1);
			// The name is the text after the last "/", e.g. "/sdcard/docs/a.txt" gives "a.txt";
			// with no slash lastIndexOf returns -1 and the whole path is used.
			holder.label.setText(name);
		}
		return convertView;
	}

	class GalleryItemHolder {
		ImageView image;
		TextView label;
	}

}

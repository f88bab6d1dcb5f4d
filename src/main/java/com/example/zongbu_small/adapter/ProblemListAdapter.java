/*
 * Renders a list of problem or suggestion entries: a type icon, the title, the process path joined
 * with ">", the poster's nick, a resolved icon and the creation time. getView reuses holders from
 * the view tag and sets every shown field on each bind, so recycled rows carry nothing over. The
 * time appears as relative text for entries under a day old and as a formatted date beyond that.
 */
package com.example.zongbu_small.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zongbu_small.R;
import com.example.zongbu_small.bean.ListContentBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

// 问题/建议列表 listview 适配器
public class ProblemListAdapter extends BaseAdapter {
	private ArrayList<ListContentBean> items;
	private LayoutInflater inflater;

	public ProblemListAdapter(ArrayList<ListContentBean> items,
			LayoutInflater inflater) {
		this.items = items;
		this.inflater = inflater;
	}

	public int getCount() {
		// A null list counts as zero rows; getItem and getView still assume a non-null list.
		return items != null ? items.size() : 0;
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ProblemItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hot_list_content, null);
			holder = new ProblemItemHolder();
			holder.styleImage = (ImageView) convertView
					.findViewById(R.id.style_item_image);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.title_item_text);
			holder.processView = (TextView) convertView
					.findViewById(R.id.guocheng_item_text);
			holder.personView = (TextView) convertView
					.findViewById(R.id.person_item_text);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.time_item_text);
			holder.stateImage = (ImageView) convertView
					.findViewById(R.id.state_item_image);
			holder.rootLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl);
			convertView.setTag(holder);
		} else {
			holder = (ProblemItemHolder) convertView.getTag();
		}
		ListContentBean listContentBean = items.get(position);

		// 根据类型显示问题或建议的图标
		int type = listContentBean.getType();
		// Type 1 gets the problem icon; any other value gets the suggestion icon.
		if (type == 1) {
			holder.styleImage.setBackgroundResource(R.drawable.problem);
		} else {
			holder.styleImage.setBackgroundResource(R.drawable.jian_yi);
		}

		// 获取问题或建议的内容
		String title = listContentBean.getTitle();
		holder.titleView.setText(title);

		// 所在流程的名称
		String system1 = listContentBean.getSystemTypeName1();
		String system2 = listContentBean.getSystemTypeName2();
		String system3 = listContentBean.getSystemTypeName3();

		// The path stops at the first null level, so "A", null, "C" shows just "A" and "A", "B",
		// null shows "A>B"; a null system1 alongside later levels is concatenated as the text
		// "null".
		if (system2 == null) {
			holder.processView.setText(system1);
		} else if (system3 == null) {
			holder.processView.setText(system1 + ">" + system2);
		} else {
			holder.processView.setText(system1 + ">" + system2 + ">" + system3);
		}

		// 获取发布者的昵称
		String userNick = listContentBean.getUserNick();
		holder.personView.setText(userNick);

		// 获取该条信息所属的状态
		int resolved = listContentBean.getResolved();
		// Resolved 0 shows the unresolved icon; any other value shows the resolved one.
		if (resolved == 0) {
			holder.stateImage.setBackgroundResource(R.drawable.no_jie_jue);
		} else {
			holder.stateImage.setBackgroundResource(R.drawable.yi_jie_jue);
		}

		// 创建日期和当前时间的毫秒差值
		String createDateString = listContentBean.getCreateDate();
		// The create date is a decimal string of milliseconds since the epoch; a null value shows
		// the literal text "null", and a non-numeric one makes Long.parseLong throw
		// NumberFormatException out of getView.
		if (createDateString == null) {
			holder.timeView.setText("null");
		} else {
			// 获取 当前 系统的毫秒数
			long currentDate = System.currentTimeMillis();
			// 获取 创建时间的毫秒数
			long createDate = Long.parseLong(createDateString);
			// 获取两个的差值
			long tempDate = currentDate - createDate;
			// 超过一天显示具体日期，否则显示相对时间
			if (tempDate > (24 * 60 * 60 * 1000)) {
				// Reached when the entry is more than 86,400,000 ms (one day) old; the format uses
				// the device's default time zone.
				Date date = new Date(createDate);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String dateString = format.format(date);
				holder.timeView.setText(dateString);
			}
			else if (tempDate < 1000) {
				// Also covers negative differences, i.e. a create date later than the device
				// clock.
				holder.timeView.setText("刚刚");
			} else if (tempDate >= 1000 && tempDate < 60000) {
				// From one second up to a minute the text is fixed at one minute.
				holder.timeView.setText("1" + "分钟前");
			} else if (tempDate >= 60000 && tempDate < 60 * 60 * 1000) {
				// Whole minutes, truncated: 150,000 ms is 150 s, 2.5 minutes, shown as 2.
				holder.timeView.setText((int) ((tempDate * 0.001) / 60)
						+ "分钟前");
			} else if (tempDate >= 60 * 60 * 1000
					&& tempDate < 24 * 60 * 60 * 1000) {
				// Whole hours, truncated: 9,000,000 ms is 2.5 hours, shown as 2.
				holder.timeView.setText((int) ((tempDate * 0.001) / 60 / 60)
						+ "小时前");
			} 
		}
		return convertView;
	}

	class ProblemItemHolder {

		ImageView styleImage;// 左侧图片
		RelativeLayout rootLayout;// 布局
		TextView titleView; // 标题
		TextView processView; // 所在系统
		TextView personView; // 发布者
		ImageView stateImage;// 问题是否已解决图片
		TextView timeView;// 时间
	}
}

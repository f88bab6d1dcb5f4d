/*
 * Binds a list of HuaTiBean.DataEntity items to ListView rows, each showing a title, publisher,
 * remaining-time text, content, solution count and creation time. getView inflates a row layout
 * only when no recycled row is given, caches its six TextViews in a TopicViewHolder stored as the
 * view tag, and then fills them from the entity at that position. The expected solution time is
 * first cut to a yyyy-MM-dd string and handed to formatRemainingTime, which compares it field by
 * field with the current date and hour. The creation time is formatted by formatTime.
 */
package com.example.zongbu_small.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zongbu_small.R;
import com.example.zongbu_small.bean.HuaTiBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 挂牌列表Adapter
 * 
 */

public class TopicAdapter extends BaseAdapter {

	private Context context;
	private List<HuaTiBean.DataEntity> dataList;

	public TopicAdapter(Context context, List<HuaTiBean.DataEntity> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// dataList must not be null here, because there is no null check; its size is the row
		// count.
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//1.确定View和holder对象
		TopicViewHolder holder;
		// Only a fresh row is inflated and searched with findViewById; a recycled row reuses the
		// holder saved in its tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.gongdanpager_adapter_item,null);
			holder = new TopicViewHolder();
			//2.创建对象
			holder.titleView=(TextView) convertView.findViewById(R.id.tv_title);
			holder.publisherView=(TextView) convertView.findViewById(R.id.tv_publish_name);
			holder.publishTimeView=(TextView) convertView.findViewById(R.id.tv_publish_time);
			holder.contentView=(TextView) convertView.findViewById(R.id.tv_content);
			holder.thinkingView=(TextView) convertView.findViewById(R.id.thinking);
			holder.timeView=(TextView) convertView.findViewById(R.id.tv_time);

			convertView.setTag(holder);
		}else{
			holder = (TopicViewHolder) convertView.getTag();
		}

		HuaTiBean.DataEntity dataEntity = dataList.get(position);

		holder.titleView.setText(dataEntity.getTitle());

		// When user info is missing, the label prefix is still shown, with an empty name.
		if(dataEntity.getUserInfo()!=null){
			holder.publisherView.setText("发布人:"+dataEntity.getUserInfo().getUserNick());
		}else{
			holder.publisherView.setText("发布人:");
		}

		// expectTime holds epoch milliseconds.
		long expectTime = dataEntity.getExpectedSolutionTime();

		// The deadline is cut to day precision, so formatRemainingTime sees only its year, month
		// and day, and any hour it shows comes from the current clock.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String dateFormat = sdf.format(Long.valueOf(expectTime));

		// publishTimeView shows the countdown text, not the publish time.
		holder.publishTimeView.setText(formatRemainingTime(dateFormat));
		holder.contentView.setText(dataEntity.getContentPureText());
		holder.thinkingView.setText("思路("+dataEntity.getSolutionNum()+")");

		holder.timeView.setText("挂牌时间:"+formatTime(dataEntity.getCreateTime()));
		return convertView;
	}

	class TopicViewHolder{
		TextView titleView;
		TextView publisherView;
		TextView publishTimeView;
		TextView contentView;
		TextView thinkingView;
		TextView timeView;
	}

	/**
	 * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the device's default time zone.
	 */
	public String formatTime(long time){
		SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date1=new Date(time);
		return myFmt2.format(date1);
	}
	
	/**
	 * 根据"yyyy-MM-dd"格式的结束日期，计算距挂牌结束的剩余时间（按每月30天粗略计算）
	 */
	public String formatRemainingTime(String time) {
		String result = null;
		// The current hour is added as a fourth dash-separated field, so currentSplit[3] is the
		// hour from 00 to 23.
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd-HH");
		String currentTime =  myFmt.format(new Date());
		// time must have at least three dash-separated integer fields; otherwise the indexing or
		// parseInt calls below throw.
		String[] timeSplit = time.split("-");
		String[] currentSplit = currentTime.split("-");
		// Each difference is taken per field with no borrowing, so any of them can be negative;
		// the branches below pick a borrowing rule from the sign of each one.
		int remainingYear = Integer.parseInt(timeSplit[0])-Integer.parseInt(currentSplit[0]);
		int remainingMonth = Integer.parseInt(timeSplit[1])-Integer.parseInt(currentSplit[1]);
		int remainingDay = Integer.parseInt(timeSplit[2])-Integer.parseInt(currentSplit[2]);
		int currentHour = Integer.parseInt(currentSplit[3]);
		String remainingPrefix = "距挂牌结束";
		String endedText = "挂牌已结束";
		
		// For example, differences of 1 year, 2 months and 10 days at hour 9 take this branch: the
		// day drops to 9 and the result is 距挂牌结束1年2月9天15小时.
		if (remainingYear>0 && remainingMonth>0 && remainingDay>0 ) {
			remainingDay--;
			result = remainingPrefix+remainingYear+"年"+remainingMonth+"月"+remainingDay+"天"+(24-currentHour)+"小时";
		} else if(remainingYear>0 && remainingMonth>0 && remainingDay==0) {
			result = remainingPrefix+remainingYear+"年"+remainingMonth+"月";
		} else if (remainingYear>0 && remainingMonth>0 && remainingDay<0) {
			// A month is borrowed as 30 days. For example, a month difference of 3 and a day
			// difference of -5 at hour 20 give 2月24天4小时.
			remainingMonth--;
			remainingDay--;
			result = remainingPrefix+remainingYear+"年"+remainingMonth+"月"+(remainingDay+30)+"天"+(24-currentHour)+"小时";
		} else if (remainingYear>0 && remainingMonth<0 && remainingDay>0) {
			// With a year difference of exactly 1, that year is folded into the negative month.
			// For example, a month difference of -2 becomes 10 and no year part is shown.
			if (remainingYear == 1) {
				remainingMonth=remainingMonth+12;
				remainingDay--;
				result = remainingPrefix+remainingMonth+"月"+remainingDay+"天"+(24-currentHour)+"小时";
			} else {
				remainingYear--;
				remainingMonth=remainingMonth+12;
				remainingDay--;
				result = remainingPrefix+remainingYear+"年"+remainingMonth+"月"+remainingDay+"天"+(24-currentHour)+"小时";
			}
		} else if (remainingYear>0 && remainingMonth<0 && remainingDay==0) {
			if (remainingYear == 1) {
				result = remainingPrefix+(remainingMonth+12-1)+"月"+(29)+"天"+(24-currentHour)+"小时";
			} else {
				remainingYear--;
				result = remainingPrefix+remainingYear+"年"+(remainingMonth+12-1)+"月"+(29)+"天"+(24-currentHour)+"小时";
			}
		} else if (remainingYear>0 && remainingMonth<0 && remainingDay<0) {
			if (remainingYear == 1) {
				remainingMonth=remainingMonth+12;
				remainingDay=remainingDay+30;
				result = remainingPrefix+(remainingMonth-1)+"月"+(remainingDay-1)+"天"+(24-currentHour)+"小时";
			} else {
				remainingYear--;
				remainingMonth=remainingMonth+12;
				remainingDay=remainingDay+30;
				result = remainingPrefix+remainingYear+"年"+(remainingMonth-1)+"月"+(remainingDay-1)+"天"+(24-currentHour)+"小时";
			}
		} else if (remainingYear==0 && remainingMonth>0 && remainingDay>0) {
			remainingDay--;
			result = remainingPrefix+remainingMonth+"月"+remainingDay+"天"+(24-currentHour)+"小时";
		} else if (remainingYear==0 && remainingMonth>0 && remainingDay==0) {
			remainingMonth--;
			remainingDay--;
			result = remainingPrefix+remainingMonth+"月"+(remainingDay+30)+"天"+(24-currentHour)+"小时";
		} else if (remainingYear==0 && remainingMonth>0 && remainingDay<0) {
			remainingMonth--;
			remainingDay--;
			result = remainingPrefix+remainingMonth+"月"+(remainingDay+30)+"天"+(24-currentHour)+"小时";
		} else if (remainingYear>0 && remainingMonth==0 && remainingDay>0) {
			remainingDay--;
			result = remainingPrefix+remainingYear+"年"+remainingDay+"天"+(24-currentHour)+"小时";
		} else if (remainingYear>0 && remainingMonth==0 && remainingDay==0) {
			if (remainingYear == 1) {
				result = remainingPrefix+11+"月"+29+"天"+(24-currentHour)+"小时";
			} else {
				remainingYear--;
				result = remainingPrefix+remainingYear+"年"+11+"月"+29+"天"+(24-currentHour)+"小时";
			}
		} else if (remainingYear>0 && remainingMonth==0 && remainingDay<0) {
			if (remainingYear == 1) {
				remainingDay=remainingDay+30;
				result = remainingPrefix+11+"月"+(remainingDay-1)+"天"+(24-currentHour)+"小时";
			} else {
				remainingYear--;
				remainingDay=remainingDay+30;
				result = remainingPrefix+remainingYear+"年"+11+"月"+(remainingDay-1)+"天"+(24-currentHour)+"小时";
			}
		} else if (remainingYear==0 && remainingMonth==0 && remainingDay>0) {
			// When the deadline is in the same month and is one day ahead, only hours are shown.
			// For example, at hour 18 the text is 距挂牌结束6小时.
			if (remainingDay-1 == 0) {
				result = remainingPrefix+(24-currentHour)+"小时";
			} else {
				remainingDay--;
				result = remainingPrefix+remainingDay+"天"+(24-currentHour)+"小时";
			}
		} else {
			// This covers every case not matched above. That includes a negative year difference,
			// the same day, and a zero year difference with a negative month difference.
			result = endedText;
		}
		return result;
	}

}

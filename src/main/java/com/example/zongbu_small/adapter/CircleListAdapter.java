/*
 * Binds circle records to ListView rows. getView inflates a row only when there is none to recycle
 * and caches its child views in a CircleViewHolder stored as the view tag. On every call it
 * rewrites all fields from the record at that position, so a reused row never shows values left
 * from another record.
 */
package com.example.zongbu_small.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zongbu_small.R;
import com.example.zongbu_small.bean.CircleListBean;

import java.util.ArrayList;

/**
 * 功能描述：圈子列表
 */
public class CircleListAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<CircleListBean> circles;
	private int placeholderImage;
	public CircleListAdapter(ArrayList<CircleListBean> circles, LayoutInflater inflater, Context context, int placeholderImage) {
		super();
		this.circles = circles;
		this.inflater = inflater;
		this.context = context;
		this.placeholderImage = placeholderImage;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows; getItem and getView assume a non-null list and a position
		// in range.
		return circles!=null?circles.size():0;
	}

	@Override
	public Object getItem(int position) {
		return circles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CircleViewHolder viewHolder = null;

		// Once a row exists, the holder saved in its tag gives the child views without repeating
		// the lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.all_quanzi_list_item, null);
			viewHolder = new CircleViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image_left);
			viewHolder.circleName = (TextView) convertView.findViewById(R.id.circle_company_name);
			viewHolder.systemType = (TextView) convertView.findViewById(R.id.circle_company);
			viewHolder.circleOwner = (TextView) convertView.findViewById(R.id.circle_name);
			viewHolder.demandCount = (TextView) convertView.findViewById(R.id.suqiu);
			viewHolder.expertCount = (TextView) convertView.findViewById(R.id.zj);
			viewHolder.privilegeCount = (TextView) convertView.findViewById(R.id.dr);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CircleViewHolder) convertView.getTag();
		}
		
		CircleListBean circleListBean = circles.get(position);
		// The icon is always reset to the placeholder because a recycled row may still carry an
		// earlier image.
		viewHolder.image.setImageResource(placeholderImage);
		viewHolder.circleName.setText(circleListBean.getCircleName());
		  // Each count clears its label when empty, so text from the row's earlier record does not
		  // remain.
		  if(!TextUtils.isEmpty(circleListBean.getCircleDemandCount())){
			   viewHolder.demandCount.setText(circleListBean.getCircleDemandCount());
		   }else{
			   viewHolder.demandCount.setText("");
		   }
		   if(!TextUtils.isEmpty(circleListBean.getCircleExpertCount())){
			   viewHolder.expertCount.setText(circleListBean.getCircleExpertCount());
		   }else{
			   viewHolder.expertCount.setText("");
		   }
		   if(!TextUtils.isEmpty(circleListBean.getCirclePrivilegeCount())){
			   viewHolder.privilegeCount.setText(circleListBean.getCirclePrivilegeCount());
		   }else{
			   viewHolder.privilegeCount.setText("");
		   }
		   String systype1 = circleListBean.getCircleSystypeName1();
		   String systype2 = circleListBean.getCircleSystypeName2();
		   String systype3 = circleListBean.getCircleSystypeName3();
		   // The literal text "null" is handled like a missing value, as are null and empty
		   // strings.
		   if("null".equals(systype1)||TextUtils.isEmpty(systype1)){
			   systype1 = "";
		   }
		   if("null".equals(systype2)||TextUtils.isEmpty(systype2)){
			   systype2 = "";
		   }
		   if("null".equals(systype3)||TextUtils.isEmpty(systype3)){
			   systype3 = "";
		   }
		   // An empty first level leaves the label blank whatever the other two hold. Otherwise
		   // the levels join with "> ": "A", "B", "" gives "A> B", and "A", "B", "C" gives "A> B>
		   // C".
		   if("".equals(systype1)){
			   viewHolder.systemType.setText(systype1);
		   }else{
			 //判断systype3为空跟不为空时拼接的不同
			   if("".equals(systype3)){
				   viewHolder.systemType.setText(systype1+"> "+systype2); 
			   }else{
				   viewHolder.systemType.setText(systype1+"> "+systype2+"> "+systype3);
			   }
		   }
		   String circleUserNick = circleListBean.getCircleUserNick();
		   // A missing owner nickname, including the text "null", still shows the bare "圈主："
		   // prefix.
		   if("null".equals(circleUserNick)||TextUtils.isEmpty(circleUserNick)){
			   viewHolder.circleOwner.setText("圈主："); 
		   }else{
			   viewHolder.circleOwner.setText("圈主："+circleUserNick); 
		   }
		
		return convertView;
	}

	class CircleViewHolder{
		ImageView image;
		TextView circleName;
		TextView systemType;
		TextView circleOwner;
		TextView demandCount;
		TextView expertCount;
		TextView privilegeCount;
		
	}
}

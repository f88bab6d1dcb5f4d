/*
 * Binds expert records to item views that show a fixed icon, name, organisation, adoption rate,
 * answer count and level. Views are inflated once and reused through a holder in the view tag, and
 * each getView call rewrites all six child views from the record at that position.
 */
package com.example.zongbu_small.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zongbu_small.R;
import com.example.zongbu_small.bean.Expertbean;

import java.util.ArrayList;

/**
 * 功能描述：专家图标展示
 */
public class ExpertIconAdapter extends BaseAdapter{
	private ArrayList<Expertbean> experts;
	private int iconResId;
	private LayoutInflater inflater;
	public ExpertIconAdapter(ArrayList<Expertbean> experts,
			LayoutInflater inflater,int iconResId) {
		super();
		this.experts = experts;
		this.inflater = inflater;
		this.iconResId = iconResId;
	}

	@Override
	public int getCount() {
		// A null list yields no items; getItem and getView need a non-null list.
		return experts!=null?experts.size():0;
	}

	@Override
	public Object getItem(int position) {
		return experts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExpertIconViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.expert_item, null);
			holder = new ExpertIconViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.adoptionRate = (TextView) convertView
					.findViewById(R.id.tv_beg1);
			holder.level = (TextView) convertView.findViewById(R.id.tv_lv);
			holder.info = (TextView) convertView.findViewById(R.id.xt);
			holder.answerCount = (TextView) convertView
					.findViewById(R.id.tv_answer1);
			convertView.setTag(holder);
		}else{
			holder = (ExpertIconViewHolder) convertView.getTag();
		}
		Expertbean eb = experts.get(position);
		// Two-character names get four trailing spaces, others are used as is.
		String expertName = eb.getUserNick();
		if (expertName == null) {
			// A null nickname is treated as empty so the length check below cannot fail.
			expertName = "";
		}
		  if (expertName.length() == 2) {
			  holder.name.setText(expertName + "    ");
		  } else {
			  holder.name.setText(expertName);
		  }
		  String info = eb.getFullorgname();
		  holder.info.setText(info);
		  String adoption = eb.getAdoption();
		  int answerCount = eb.getAnswerCount();
		  int level = eb.getUserLevel();
		  // Every item shows the same resource icon passed to the constructor, not a per-expert
		  // image.
		  holder.icon.setImageResource(iconResId);
		  // A null rate clears the label. Otherwise the text before the first dot is kept, so
		  // "87.5" becomes "87%" and "90" becomes "90%".
		  if(adoption!=null){
			   //采纳率含小数点时只显示整数部分
				if(adoption.contains(".")){
					int index = adoption.indexOf(".");
					holder.adoptionRate.setText(adoption.substring(0, index)+"%");
				}else{
					holder.adoptionRate.setText(adoption+"%");
				}
				
			   }else{
				holder.adoptionRate.setText("");
			   }
		  // Prefixing "" turns the int into text, so setText does not take it as a resource id.
		  holder.answerCount.setText(""+answerCount);
		  holder.level.setText("LV"+level);
		return convertView;
	}

	
	class ExpertIconViewHolder{
		ImageView icon;
		TextView name;
		TextView adoptionRate;
		TextView level;
		TextView info;
		TextView answerCount;
	}
}

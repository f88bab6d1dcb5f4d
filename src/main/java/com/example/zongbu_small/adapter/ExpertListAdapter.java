/*
 * Fills expert rows for a list view. Each row is inflated once and its child views cached in an
 * ExpertViewHolder stored in the view tag. getView then writes the name, level, position,
 * organisation, answer count and adoption rate from the record at that position.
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
import com.example.zongbu_small.bean.Expertbean;

import java.util.ArrayList;

public class ExpertListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Expertbean> experts;
	public ExpertListAdapter(ArrayList<Expertbean> experts,
			LayoutInflater inflater, Context context) {
		this.experts = experts;
		this.inflater = inflater;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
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
		ExpertViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cbss_item, null);
			viewHolder = new ExpertViewHolder();
			viewHolder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_expert);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_eName);
			viewHolder.level = (TextView) convertView.findViewById(R.id.tv_lv);
			viewHolder.position = (TextView) convertView
					.findViewById(R.id.tv_eCenter);
			viewHolder.info = (TextView) convertView.findViewById(R.id.tv_einfo);
			viewHolder.adoptionRate = (TextView) convertView
					.findViewById(R.id.tv_caina);
			viewHolder.answerCount = (TextView) convertView
					.findViewById(R.id.tv_answer);
			viewHolder.divider = (TextView) convertView
					.findViewById(R.id.xian);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ExpertViewHolder) convertView.getTag();
		}

		// getItem returns Object, so the cast relies on the list holding Expertbean records.
		Expertbean expertbean = (Expertbean) getItem(position);
		String expertName = expertbean.getUserNick();
		// A null nickname becomes empty so the length test below does not throw.
		if (expertName == null) {
			expertName = "";
		}
		// Two-character names get four trailing spaces; others are written as is.
		if (expertName.length() == 2) {
			viewHolder.name.setText(expertName + "    ");
		} else {
			viewHolder.name.setText(expertName);
		}
		// Concatenation turns the int level into text, so level 5 shows as "LV5".
		viewHolder.level.setText("LV" + expertbean.getUserLevel());
		viewHolder.position.setText(expertbean.getUserPositionName());
		String fullorgname = expertbean.getFullorgname();
		viewHolder.info.setText(fullorgname);
		// The answer count follows a label, so 12 shows as "回答：12".
		viewHolder.answerCount.setText("回答：" + expertbean.getAnswerCount());
		// The rate is shown as given, with no trimming of decimals: "87.5" shows as "采纳率：87.5%".
		viewHolder.adoptionRate.setText("采纳率：" + expertbean.getAdoption()
				+ "%");
		return convertView;
	}

	class ExpertViewHolder {
		ImageView avatar;
		TextView name;
		TextView level;
		TextView info;
		TextView position;
		TextView adoptionRate;
		TextView answerCount;
		TextView divider;
	}
}

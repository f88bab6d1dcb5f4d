/*
 * Lists the processes offered when a problem is published, one row per bean showing its title.
 * Tapping a row's clickable layout parses the process id to an int, stores it in the static
 * BaseApplication.demandId, and then starts ProblemDetailActivity. Nothing is put in the intent,
 * so the id reaches the next screen only through that static field, and each tap overwrites it.
 * Rows are reused through a holder kept in the view tag.
 */
package com.example.zongbu_small.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zongbu_small.R;
import com.example.zongbu_small.activity.ProblemDetailActivity;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.PopWindowForPublishProblemBean;

import java.util.List;

// 发布问题时 显示的 流程列表 
public class ProcessListAdapter extends BaseAdapter {
	// 用于表示 流程名 和 流程id的bean类
	private List<PopWindowForPublishProblemBean> processes;
	private Context context;

	public ProcessListAdapter(List<PopWindowForPublishProblemBean> processes,
			Context context) {
		this.processes = processes;
		this.context = context;
	}

	public int getCount() {
		return processes.size();
	}

	public Object getItem(int position) {
		return processes.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	// 流程的条目
	public View getView(int position, View convertView, ViewGroup parent) {
		ProcessItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.popwindow_item_adapter, null);
			holder = new ProcessItemHolder();
			holder.goLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_go);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.gallery_name);
			convertView.setTag(holder);
		} else {
			holder = (ProcessItemHolder) convertView.getTag();
		}

		// 获取当前 流程的 流程名和流程id
		PopWindowForPublishProblemBean popWindowForPublishProblemBean = processes
				.get(position);
		// Captured as final for the click handler; it is parsed only on tap, so a non-numeric id
		// throws NumberFormatException at that moment rather than during binding.
		final String processId = popWindowForPublishProblemBean.getProcessId();
		holder.nameView.setText(popWindowForPublishProblemBean.getTitle());
		// 当点击当前 流程，进入 问题详情界面
		holder.goLayout.setOnClickListener(new View.OnClickListener() {

			// Each bind installs a fresh handler, so a recycled row always opens the process it
			// currently shows.
			public void onClick(View v) {
				// 将获取的流程Id 送入 baseapplication中，该数据将在 详情页面得到
				BaseApplication.demandId = Integer.parseInt(processId);
				Intent intent = new Intent();
				intent.setClass(context, ProblemDetailActivity.class);
				// This flag lets startActivity work when the context passed in is not an Activity,
				// which would otherwise throw.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	// 条目存储器
	class ProcessItemHolder {
		TextView nameView;// 流程名
		RelativeLayout goLayout;// 接收点击的relativelayout
	}

}

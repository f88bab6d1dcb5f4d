/*
 * Binds a RecyclerView of recommended members, each row showing an avatar, a user name and a nick.
 * onCreateViewHolder delegates to createHolder, which inflates the row and finds its three views
 * once inside MemberItemHolder; onBindViewHolder then fills them from the bean at that position.
 * Avatars load through Glide from an address built from BaseApplication.SERVER_15, a fixed path
 * and the bean's image name, passed through AvatarTransform, with a fallback drawable when the
 * name is empty. Only the avatar reports clicks, through ItemClickListener.
 */
package com.example.zongbu_small.adapter;

import com.example.zongbu_small.base.BaseApplication;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zongbu_small.R;
import com.example.zongbu_small.bean.RecommendMemberListBean;
import com.example.zongbu_small.listener.ItemClickListener;
import com.example.zongbu_small.utils.AvatarTransform;

import java.util.List;

public class MemberRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<RecommendMemberListBean> members;// 推荐的成员
	private ItemClickListener listener;// 条目监听器
	private Context context;

	public MemberRecyclerAdapter(List<RecommendMemberListBean> members,
			ItemClickListener listener, Context context) {
		this.members = members;
		this.listener = listener;
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	// 构建条目
	public MemberItemHolder createHolder(ViewGroup parent, int viewType) {
		// Inflating against the parent with attachToRoot false applies the row root's layout
		// params while leaving it to RecyclerView to attach the view.
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.galley_item_adapter3, parent, false);
		MemberItemHolder memberItemHolder = new MemberItemHolder(view);
		return memberItemHolder;
	}

	// 加载数据
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		MemberItemHolder itemHolder = (MemberItemHolder) holder;
		RecommendMemberListBean recommendMemberListBean = members
				.get(position);
		// A null entry skips all binding, so the row keeps whatever the recycled holder last
		// displayed.
		if (recommendMemberListBean != null) {
			String userSmallHeaderImage = recommendMemberListBean
					.getUserSmallHeaderImage();// 用户头像 地址
			if (TextUtils.isEmpty(userSmallHeaderImage)) {
				// Clearing first cancels any Glide load still pending for this recycled view;
				// otherwise an earlier row's avatar could arrive later and replace the fallback
				// image.
				com.bumptech.glide.Glide.clear(itemHolder.avatar);
				itemHolder.avatar.setImageResource(R.mipmap.problem_send_city);
			} else {
				// 如果 图片头像 存在，则利用glide框架加载用户头像
				com.bumptech.glide.Glide.with(context)
						.load(BaseApplication.SERVER_15 + "/kfs/res/img/temp/" + userSmallHeaderImage)
						.bitmapTransform(new com.bumptech.glide.load.Transformation[] { new AvatarTransform(context) }).crossFade(1000)
						.into(itemHolder.avatar);
			}
			String userN = recommendMemberListBean.getUserName();
			String userNick = recommendMemberListBean.getUserNick();
			// Empty name or nick values clear the view's text.
			if (!TextUtils.isEmpty(userN)) {
				itemHolder.nameView.setText(userN);
			} else {
				itemHolder.nameView.setText("");
			}
			if (!TextUtils.isEmpty(userNick)) {
				itemHolder.nickView.setText(userNick);
			} else {
				itemHolder.nickView.setText("");
			}
			// Only the avatar is clickable. The captured position is the one from bind time, so it
			// is passed to onItemClick.
			if (listener != null) {
				itemHolder.avatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onItemClick(v, position);
					}
				});
			}
		}

	}

	@Override
	public int getItemCount() {
		// Both branches evaluate to members.size(); the list must not be null.
		return members.size() == 0 ? 0 : members.size();
	}

	class MemberItemHolder extends RecyclerView.ViewHolder {
		private ImageView avatar;
		private TextView nameView;
		private TextView nickView;

		public MemberItemHolder(View itemView) {
			super(itemView);
			avatar = (ImageView) itemView.findViewById(R.id.gallery_image);
			nameView = (TextView) itemView.findViewById(R.id.tv_userName);
			nickView = (TextView) itemView.findViewById(R.id.tv_userNick);
		}

	}

}

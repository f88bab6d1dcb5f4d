/*
 * A ListView BaseAdapter for choosing members. Each row shows a member's nick, an avatar loaded
 * from the server, a check box and a divider. The check box only mirrors each bean's
 * isFlag_selector value, and the adapter never changes that flag. A checked state therefore
 * changes only after the bean is updated and the list is drawn again. Taps on the row container go
 * to the listener with the row position, except for the member whose nick equals
 * BaseApplication.userNick. That member's check box is also hidden.
 */
package com.example.zongbu_small.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.ProblemSendPeopleForSearchListBean;
import com.example.zongbu_small.listener.ItemClickListener;
import com.example.zongbu_small.utils.AvatarTransform;

import java.util.List;

/**
 * 成员列表
 */

public class MemberListAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference. The count, the items and the last-row test all read
     * it directly.
     */
    private List<ProblemSendPeopleForSearchListBean> members;
    private Context context;
    /**
     * The listener may be null, in which case row taps do nothing.
     */
    private ItemClickListener listener;

    public MemberListAdapter(List<ProblemSendPeopleForSearchListBean> members,
                             Context context, ItemClickListener listener) {
        this.members = members;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // This is the usual view-holder reuse. A new row is inflated and its views are cached in
        // the tag, while a recycled row gets its cached holder back from getTag.
        MemberViewHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent means the root layout params from the XML are not
            // applied to the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.check_member_from_list_item1, null);
            holder = new MemberViewHolder();
            holder.container = (LinearLayout) convertView.findViewById(R.id.ll_check);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon_user);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.divider = convertView.findViewById(R.id.view);

            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }
        holder.nameText.setText(members.get(position).getUserNick());
        // The avatar URL is built from BaseApplication.SERVER_10, the fixed "/kfs/res/img/temp/"
        // path and the bean's small header image name. AvatarTransform is applied to the image,
        // with a 1000 ms cross-fade.
        Glide.with(context).load(
                BaseApplication.SERVER_10 + "/kfs/res/img/temp/" + members.get(position).getUserSmallHeaderImage()).bitmapTransform
                (new com.bumptech.glide.load.Transformation[]{new AvatarTransform(context)}).crossFade(1000).into(holder.iconView);

        // 与 BaseApplication.userNick 相同的成员不可勾选
        if (members.get(position).getUserNick().equals(BaseApplication.userNick)) {
            // INVISIBLE rather than GONE keeps the box's space, so this row's name stays aligned
            // with the other rows.
            holder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            // Visibility has to be set back in this branch as well, because a recycled view may
            // come from the hidden row.
            holder.checkBox.setVisibility(View.VISIBLE);
        }

        // The tag is rewritten on every getView call. The click handler can then read the position
        // of whatever row the recycled view shows now.
        holder.container.setTag(position);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds a boxed Integer, which this line unboxes back to the row index.
                int pos = (int) v.getTag();
                // This repeats the check box rule: a member whose nick equals userNick is
                // never passed to the listener. Nicks must not be null.
                if (null != listener && !members.get(pos).getUserNick().equals(BaseApplication.userNick)) {
                    listener.onItemClick(v, pos);
                }
            }
        });

        // The checked state is set on every bind, because a recycled view would otherwise keep the
        // previous row's state.
        holder.checkBox.setChecked(members.get(position).isFlag_selector());

        // Example: with 5 members, position 4 gives 4 + 1 == 5, so the last row has no divider.
        // Every other row shows it.
        if (position + 1 == members.size()) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * The holder caches the row's views and is stored in the convertView tag.
     */
    class MemberViewHolder {
        LinearLayout container;
        CheckBox checkBox;
        ImageView iconView;
        TextView nameText;
        View divider;
    }
}

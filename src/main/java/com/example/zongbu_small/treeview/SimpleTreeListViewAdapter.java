/*
 * Renders tree nodes as ListView rows and keeps the user's checkbox selections in a static list
 * shared by every instance. The parent TreeListViewAdapter supplies mInflater, mVisibleNodes and
 * mAllnodes. getConverView picks an icon, an arrow and a checkbox for each node from isLeaf and
 * getFlag, and each checkbox toggles its node in list. With isdbss set, only one node stays
 * selected. With count equal to 1, the first pick is returned to SearchPeopleActivity.
 * addExtraNode2 grafts fetched OrgBean2 children under a visible node.
 */
package com.example.zongbu_small.treeview;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zongbu_small.R;
import com.example.zongbu_small.activity.SearchPeopleActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SimpleTreeListViewAdapter<T> extends TreeListViewAdapter<T> {

    private boolean isdbss;
    /**
     * Static, so selections survive across adapter instances until cleared; getConverView reads it
     * to set each checkbox, and the click handler edits it.
     */
    public static List<Node> list = new ArrayList<Node>();

    /**
     * Count mode: isdbss stays false, and a count of 1 makes the first selection finish the
     * activity.
     */
    public SimpleTreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel, int count)
            throws IllegalArgumentException, IllegalAccessException {
        super(tree, context, datas, defaultExpandLevel);
        mContext = context;
        this.count = count;
    }
    private int count;

    /**
     * Single-select mode when isdbss is true; count stays 0, so picks never finish the activity.
     */
    public SimpleTreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel, boolean isdbss)
            throws IllegalArgumentException, IllegalAccessException {
        super(tree, context, datas, defaultExpandLevel);
        mContext = context;
        this.isdbss = isdbss;


    }

    private Context mContext;

    /**
     * Reassigned on every getConverView call, so only the current row's holder is valid.
     */
    ViewHolder holder = null;

    @Override
    public View getConverView(final Node node, int position, View convertView, ViewGroup parent) {

        // Looks up the child views once per row view; recycled rows reuse the cached holder
        // through the view tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.treeview_item, parent, false);
            holder = new ViewHolder();
            holder.departmentName = (TextView) convertView.findViewById(R.id.tv_tvy);
            holder.treeViewDownLoadIcon = (ImageView) convertView.findViewById(R.id.iv);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
            holder.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
            holder.convertView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.departmentName.setText(node.getName() == null ? "" : node.getName());

        // Leaves with flag 3 or 5 are selectable and get distinct icons, a leaf with flag 2 is
        // bare, and any other node, leaf or not, shows an arrow for its expand state.
        if (node.isLeaf() && node.getFlag() == 3) { // 部门人员
            holder.treeViewDownLoadIcon.setImageResource(R.drawable.team);
            holder.treeViewDownLoadIcon.setVisibility(View.VISIBLE);
            holder.iv2.setVisibility(View.GONE);
            holder.cb.setVisibility(View.VISIBLE);

        } else if (node.isLeaf() && node.getFlag() == 5) { // 个人
            holder.treeViewDownLoadIcon.setImageResource(R.drawable.danren);
            holder.treeViewDownLoadIcon.setVisibility(View.VISIBLE);
            holder.iv2.setVisibility(View.GONE);
            holder.cb.setVisibility(View.VISIBLE);
        } else if (node.isLeaf() && node.getFlag() == 2) {
            holder.treeViewDownLoadIcon.setVisibility(View.GONE);
            holder.iv2.setVisibility(View.GONE);
            holder.cb.setVisibility(View.GONE);
        } else {
            holder.treeViewDownLoadIcon.setVisibility(View.GONE);
            if (node.isExpand()) {
                holder.iv2.setImageResource(R.drawable.down);

            } else {
                holder.iv2.setImageResource(R.drawable.toright);

            }
            holder.iv2.setVisibility(View.VISIBLE);
            holder.cb.setVisibility(View.GONE);
        }
        // Set on every bind, because a recycled row would otherwise keep the previous node's
        // checked state.
        if (list.contains(node)) {
            holder.cb.setChecked(true);
        } else {
            holder.cb.setChecked(false);
        }


        // A node whose isClick is true is drawn in orange; all others use black3.
        if (node.isClick()) {
            holder.departmentName.setTextColor(mContext.getResources().getColor(R.color.orange));
        } else {
            holder.departmentName.setTextColor(mContext.getResources().getColor(R.color.black3));
        }



        // Replaced on every bind, so a recycled checkbox acts on the node it now shows.
        holder.cb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {




                if (!list.contains(node)) {
                    if(isdbss){
                        // Clearing and refreshing unchecks the other rows before the new node is
                        // added, leaving one selection.
                        list.clear();
                        notifyDataSetChanged();
                    }
                    list.add(node);

                    // Requires mContext to be a SearchPeopleActivity; the selection goes back
                    // under "tdLists" with result code 211.
                    if(count==1){
                        Intent i = new Intent();
                        i.putExtra("tdLists", (Serializable) list);
                        ((SearchPeopleActivity) mContext).setResult(211, i);
                        ((SearchPeopleActivity) mContext).finish();
                    }

                } else {
                    // Clicking an already selected node removes it.
                    list.remove(node);
                }

            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView departmentName;
        TextView departmentCount;
        ImageView treeViewDownLoadIcon;
        ImageView treeViewExtendIcon;
        ImageView iv2;
        CheckBox cb;
        View convertView;
    }

    /**
     * position indexes mVisibleNodes. The fetched beans are converted to nodes, attached as
     * children of that node, and inserted into mAllnodes right after it; the visible list is then
     * rebuilt and the view refreshed.
     */
    public void addExtraNode2(int position, List<OrgBean2> orgLists) {
        List<Node> children = null;
        try {
            children = TreeHelper.convertDat2Nodes(orgLists);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        Node node = mVisibleNodes.get(position);
        node.setExpand(true);
        // Flag 0 moves the node off flags 2, 3 and 5, which getConverView treats as special leaf
        // rows.
        node.setFlag(0);

        int i = 0;
        // Finds the node's index in mAllnodes by matching id.
        for (i = 0; i < mAllnodes.size(); i++) {
            if (mAllnodes.get(i).getId() == node.getId()) {
                break;
            }
        }
        // 未找到时从头部插入
        if (i >= mAllnodes.size()) {
            i = 0;
        }
        Log.e("TAG", "--" + i);
        // Inserting at i + 1 + j keeps the children in fetched order right after the parent: a
        // parent at index 4 with two children puts them at 5 and 6.
        for (int j = 0; j < children.size(); j++) {
            children.get(j).setParent(node);
            node.getChildren().add(children.get(j));
            mAllnodes.add(i + 1 + j, children.get(j));
        }

        mVisibleNodes = TreeHelper.filterVisibleNode(mAllnodes);
        notifyDataSetChanged();
    }

}

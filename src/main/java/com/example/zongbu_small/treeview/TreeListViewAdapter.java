/*
 * Backs a ListView with the tree. It builds the ordered node list once, keeps a second list of the
 * rows now visible, and answers count, item and view requests from that visible list. A row click
 * goes through onNodeClick, which does one of three things: it hands a not-loaded node to the
 * host, flips expansion and rebuilds the visible list, or toggles selection on a leaf. Subclasses
 * supply the row view, and getView sets its left padding from the node's level.
 */
package com.example.zongbu_small.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 树形列表适配器：把数据转换成节点（TreeHelper），只显示可见节点，下级按级缩进。
 * <p>
 * 点击一行：下级尚未加载的节点（flag 1）回调 OnTreeNodeClickLister2.OnClick2，由宿主加载下级；
 * 有下级的节点展开或收起；叶子节点切换选中状态并回调 OnTreeNodeClickLister.OnClick。
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

    /** 下级尚未加载的节点标记。 */
    private static final int FLAG_NOT_LOADED = 1;
    private static final int INDENT_DP = 15;

    protected ListView mTree;
    protected LayoutInflater mInflater;
    /** 全部节点（按树的顺序）。 */
    protected List<Node> mAllnodes;
    /** 当前可见的节点。 */
    protected List<Node> mVisibleNodes;

    private final int indent;
    private OnTreeNodeClickLister onTreeNodeClickLister;
    private OnTreeNodeClickLister2 onTreeNodeClickLister2;

    public interface OnTreeNodeClickLister {
        void OnClick(Node node, int position);
    }

    public interface OnTreeNodeClickLister2 {
        void OnClick2(Node node, int position);
    }

    public TreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        mTree = tree;
        mInflater = LayoutInflater.from(context);
        // Converts 15dp to pixels, rounded to nearest; at density 2 that is 30px, so a level-2 row
        // gets 60px of left padding.
        indent = (int) (INDENT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        // getSortedNodes also sets the initial expand flags, so the visible list must be filtered
        // after this call.
        mAllnodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);
        mVisibleNodes = TreeHelper.filterVisibleNode(mAllnodes);
        // The adapter installs itself as the ListView's item click listener, so setting another
        // listener on that ListView replaces this tree behaviour.
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onNodeClick(position);
            }
        });
    }

    public void setOnTreeNodeClickLister(OnTreeNodeClickLister listener) {
        this.onTreeNodeClickLister = listener;
    }

    public void setOnTreeNodeClickLister2(OnTreeNodeClickLister2 listener) {
        this.onTreeNodeClickLister2 = listener;
    }

    private void onNodeClick(int position) {
        Node node = mVisibleNodes.get(position);
        // This branch is tested first, so a flag-1 node never expands or toggles selection, even
        // if it already has children. With no second listener set, the click does nothing.
        if (node.getFlag() == FLAG_NOT_LOADED) {
            if (onTreeNodeClickLister2 != null) {
                onTreeNodeClickLister2.OnClick2(node, position);
            }
        } else if (!node.isLeaf()) {
            node.setExpand(!node.isExpand());
            // The list is rebuilt from the full ordered list because collapsing hides all
            // descendants at once, not only the direct children.
            mVisibleNodes = TreeHelper.filterVisibleNode(mAllnodes);
            notifyDataSetChanged();
        } else {
            node.setSelected(!node.isSelected());
            // The row is redrawn before the listener runs, and the listener sees the new selection
            // state.
            notifyDataSetChanged();
            if (onTreeNodeClickLister != null) {
                onTreeNodeClickLister.OnClick(node, position);
            }
        }
    }

    @Override
    public int getCount() {
        return mVisibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mVisibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever rows are expanded or collapsed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mVisibleNodes.get(position);
        convertView = getConverView(node, position, convertView, parent);
        // Any left padding set by the subclass is overwritten; its top, right and bottom padding
        // are kept.
        convertView.setPadding(node.getLevel() * indent, convertView.getPaddingTop(),
                convertView.getPaddingRight(), convertView.getPaddingBottom());
        return convertView;
    }

    public abstract View getConverView(Node node, int position, View convertView, ViewGroup parent);
}

/*
 * Sets Chinese pull, refreshing and release labels on a pull-to-refresh list, once for its top
 * loading layout and once for its bottom one.
 */
package com.example.zongbu_small.utils;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 下拉刷新列表的通用设置：头部（下拉刷新）和尾部（上拉加载）的提示文字。
 */
public class ListViewHelper {

    public static void initListView(PullToRefreshListView listView) {
        // (true, false) selects only the start (pull-down) layout; (false, true) below selects
        // only the end.
        ILoadingLayout header = listView.getLoadingLayoutProxy(true, false);
        header.setPullLabel("下拉刷新");
        header.setRefreshingLabel("正在刷新...");
        header.setReleaseLabel("放开刷新");

        ILoadingLayout footer = listView.getLoadingLayoutProxy(false, true);
        footer.setPullLabel("上拉加载");
        footer.setRefreshingLabel("正在加载...");
        footer.setReleaseLabel("放开加载");
    }
}

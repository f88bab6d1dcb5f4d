/*
 * Grid adapter over category beans. It hands the list to FilterGridAdapter's protected constructor
 * for the cell count and the red highlight, and overrides getLabel so that each cell shows the
 * bean's name instead of String.valueOf of the bean.
 */
package com.example.zongbu_small.adapter;

import android.content.Context;

import com.example.zongbu_small.bean.AllCircleListOneBean;

import java.util.List;

/**
 * 团队分类筛选网格：同 FilterGridAdapter，每格显示分类的名称。
 */
public class CategoryAdapter extends FilterGridAdapter {

    private final List<AllCircleListOneBean> categories;

    public CategoryAdapter(Context context, List<AllCircleListOneBean> categories, int selectedIndex) {
        super(context, selectedIndex, categories);
        this.categories = categories;
    }

    @Override
    protected String getLabel(int position) {
        return categories.get(position).getName();
    }
}

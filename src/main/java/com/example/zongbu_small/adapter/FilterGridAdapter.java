/*
 * Adapter for a grid of labels in which one position, fixed at construction, is drawn red and all
 * others black. getView reuses convertView when one is given and otherwise inflates spinner_item,
 * then writes getLabel(position) into tv_item. Subclasses change the text by overriding getLabel.
 * selectedIndex is final, so moving the highlight takes a new adapter. An index outside
 * 0..count-1, such as -1, highlights no cell.
 */
package com.example.zongbu_small.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zongbu_small.R;

import java.util.List;

/**
 * 筛选弹窗中的分类网格：每格显示一个名称，构造时传入的已选位置标红。
 */
public class FilterGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<?> items;
    private final int selectedIndex;

    public FilterGridAdapter(Context context, List<String> names, int selectedIndex) {
        this(context, selectedIndex, names);
    }

    /**
     * Accepts a list of any element type so that subclasses can pass beans. The public constructor
     * above limits callers to strings.
     */
    protected FilterGridAdapter(Context context, int selectedIndex, List<?> items) {
        this.context = context;
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    /** 第 position 格显示的名称。 */
    protected String getLabel(int position) {
        // Default label for plain string lists; a null entry shows as "null".
        return String.valueOf(items.get(position));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are stable only while the list is not
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false);
        }
        TextView label = (TextView) convertView.findViewById(R.id.tv_item);
        label.setText(getLabel(position));
        // Colour is chosen on every bind, not only on inflation, because a recycled cell may have
        // been the red one.
        label.setTextColor(context.getResources().getColor(
                position == selectedIndex ? R.color.red : R.color.black));
        return convertView;
    }
}

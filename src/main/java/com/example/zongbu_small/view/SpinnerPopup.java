/*
 * Focusable popup whose content is a plain ListView of the given names. Tapping a row first
 * dismisses the popup and then passes the row position to the current IndexListener. The listener
 * is read at click time, so it can be set or replaced after construction, and with a null listener
 * a tap only closes the popup.
 */
package com.example.zongbu_small.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.zongbu_small.listener.IndexListener;

import java.util.ArrayList;

/**
 * 下拉选择框：在锚点下方弹出名称列表，点中一项后回调 IndexListener.onIndexSelected(位置) 并收起。
 * setListener 与 setItemClickListener 是同一设置。
 */
public class SpinnerPopup extends PopupWindow {

    private IndexListener listener;

    public SpinnerPopup(Context context, ArrayList<String> names) {
        super(context);
        ListView listView = new ListView(context);
        // The adapter keeps the list order, so the position handed to the listener is the index
        // into names.
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (listener != null) {
                    listener.onIndexSelected(position);
                }
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Outside touches together with focusability let a tap elsewhere or the back key close the
        // popup without a choice being made.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setListener(IndexListener listener) {
        this.listener = listener;
    }

    public void setItemClickListener(IndexListener listener) {
        setListener(listener);
    }
}

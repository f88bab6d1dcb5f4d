/*
 * RecyclerView decoration that reserves space to the right of and below every item in
 * getItemOffsets, then paints the theme's list divider into that space in onDraw. Both methods
 * size the gap with dividerSize, so the painted strips match the reserved gap. When the theme
 * supplies no divider, no space is reserved and nothing is drawn.
 */
package com.example.zongbu_small.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格/列表分割线：在每个条目的右边和下边画系统主题的分割线（android:listDivider）。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public DividerItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int size = dividerSize();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin;
            int top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            // The bottom strip runs to right + size, so it also fills the corner square where the
            // right strip ends.
            divider.setBounds(left, bottom, right + size, bottom + size);
            divider.draw(canvas);
            divider.setBounds(right, top, right + size, bottom);
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int size = divider == null ? 0 : dividerSize();
        outRect.set(0, 0, size, size);
    }

    private int dividerSize() {
        int size = Math.max(divider.getIntrinsicHeight(), divider.getIntrinsicWidth());
        // A drawable that reports no positive size, for example -1 for both width and height,
        // still gets a 1-pixel line.
        return size > 0 ? size : 1;
    }
}

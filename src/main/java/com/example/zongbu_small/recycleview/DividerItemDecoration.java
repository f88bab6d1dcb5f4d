/*
 * Draws a light grey line above each visible RecyclerView item and reserves matching space at the
 * top of each item, so the line sits in that gap rather than over the item's content.
 */
package com.example.zongbu_small.recycleview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap in pixels reserved above every item; onDraw places the line at the child's top minus
     * this value, so both methods must use the same number.
     */
    private int offset=2;
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent,
            RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        // getChildCount counts only the attached children, so lines are drawn for laid-out rows
        // and not for the whole adapter.
        int count=parent.getChildCount();
        int left,right,top;
        Paint paint;
        for(int i=0;i<count;i++){
            View child = parent.getChildAt(i);//获取当前View
            paint=new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.parseColor("#eeeeee"));
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(2.0f);
            left=child.getLeft();
            right=child.getRight();
            top=child.getTop();
            canvas.drawLine(left, top-offset, right, top-offset, paint); // 在条目上方画分割线
        }
    }
    @Override
    public void getItemOffsets(Rect outRect,
            View view, RecyclerView parent, RecyclerView.State state) {
     outRect.set(0 ,offset, 0, 0);// 每个条目顶部留出分割线的高度
    }
}

/*
 * ViewPager that, unless its height is given as EXACTLY, measures each attached page with an
 * unspecified height and fixes its own height to the tallest one. Only pages that are currently
 * attached count, so the height can change as offscreen pages come and go.
 */
package com.example.zongbu_small.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度可以 wrap_content 的 ViewPager（放在滚动页面中）：高度不定时取已加载页面中最高的一页。
 */
public class ViewpagerM extends ViewPager {

    public ViewpagerM(Context context) {
        super(context);
    }

    public ViewpagerM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            // With no pages, or only pages of zero height, the original spec is passed on
            // unchanged.
            if (height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

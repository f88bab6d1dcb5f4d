/*
 * ViewGroup that flows its children from left to right and starts a new row when the next child
 * would pass the right edge, with a density-scaled 8dp gap between children and between rows.
 * onMeasure and onLayout apply the same wrapping rule, so the measured height matches the
 * positions that are laid out. GONE children are skipped by both.
 */
package com.example.zongbu_small.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的标签容器：子视图（如搜索历史词）从左到右排列，一行放不下时换到下一行，
 * 标签之间留 8dp 间距。
 */
public class WrapTextView extends ViewGroup {

    private final int spacing;

    public WrapTextView(Context context) {
        this(context, null);
    }

    public WrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rounds to the nearest pixel: at density 2.75, 8 * 2.75 + 0.5 = 22.5, which truncates to
        // 22.
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unspecified width nothing ever wraps, so all children stay on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The x > 0 test puts a child wider than the row alone on its own line, instead of
            // wrapping before it and leaving an empty row. Example: with maxWidth 100 and two
            // children 60 wide, the second sees x = 68, and 128 > 100, so it wraps.
            if (x > 0 && x + w > maxWidth) {
                totalHeight += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            x += w + spacing;
            // x carries a trailing gap after each child; subtracting it here makes the reported
            // width end at the last child's right edge.
            usedWidth = Math.max(usedWidth, x - spacing);
            lineHeight = Math.max(lineHeight, h);
        }
        totalHeight += lineHeight;
        // EXACTLY takes the given width; otherwise the width is the widest row plus padding,
        // capped at the limit under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
        }
        setMeasuredDimension(width, resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same wrap test as in onMeasure, shifted by the left padding, so rows break before
            // the same children.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}

/*
 * TextView that folds its text to three ellipsized lines, and each tap toggles between that and
 * unlimited lines. setContent resets the view to folded and installs the toggle listener, so taps
 * do nothing until it has been called.
 */
package com.example.zongbu_small.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可折叠的文本：内容超过 3 行时先折叠显示（末尾省略号），点击展开全文，再点击收起。
 */
public class FoldingTextView extends TextView {

    private static final int FOLDED_LINES = 3;

    private boolean expanded;

    public FoldingTextView(Context context) {
        super(context);
    }

    public FoldingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FoldingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 显示新内容，回到折叠状态。 */
    public void setContent(String content, Context context) {
        // Reset so that new content always starts folded, even if the previous text was expanded.
        expanded = false;
        setText(content);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(FOLDED_LINES);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
            }
        });
    }
}

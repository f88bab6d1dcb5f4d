/*
 * Layout manager that reports it cannot scroll vertically, so an enclosing scroll view does the
 * scrolling; everything else comes from LinearLayoutManager.
 */
package com.example.zongbu_small.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 放在 NestedScrollView 里的纵向列表：RecyclerView 按内容全部展开（高度 wrap_content 时测量所有条目），
 * 自身不再纵向滚动，由外层滚动视图统一滚动。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}

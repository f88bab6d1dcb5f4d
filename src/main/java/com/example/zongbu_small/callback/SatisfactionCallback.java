package com.example.zongbu_small.callback;

import com.example.zongbu_small.listener.PageListener;

/**
 * 对机器人答案的评价回调。CreamRecommendAdapter 以 PageListener 回报两个按钮：
 * 确认（onPageSelected）即满意，取消（onPageLoaded）即不满意。
 */
public interface SatisfactionCallback extends PageListener {

    void onSatisfied(int position);

    void onUnsatisfied(int position);

    @Override
    default void onPageSelected(int position) {
        onSatisfied(position);
    }

    @Override
    default void onPageLoaded(int position) {
        onUnsatisfied(position);
    }
}

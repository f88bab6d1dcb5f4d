package com.example.zongbu_small.listener;

/**
 * 对机器人答案的评价回调（YG 版）。CreamRecommendAdapter 以 PageListener 回报两个按钮：
 * 确认（onPageSelected）即满意，取消（onPageLoaded）即不满意。
 */
public interface SatisfyListener extends PageListener {

    void onSatisfied(int position);

    void onDissatisfied(int position);

    @Override
    default void onPageSelected(int position) {
        onSatisfied(position);
    }

    @Override
    default void onPageLoaded(int position) {
        onDissatisfied(position);
    }
}

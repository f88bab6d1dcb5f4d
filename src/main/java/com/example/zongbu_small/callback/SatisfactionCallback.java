package com.example.zongbu_small.callback;

import com.example.zongbu_small.listener.PageListener;

/**
 * 对机器人答案的评价回调：CreamRecommendAdapter 以 PageListener 回报“满意/不满意”两个按钮。
 */
public interface SatisfactionCallback extends PageListener {
}

/*
 * Chat list adapter that adds nothing to CreamRecommendAdapter. It only forwards the activity, the
 * item list and the satisfaction callback to the parent constructor.
 */
package com.example.zongbu_small.adapter;

import android.app.Activity;

import com.example.zongbu_small.bean.CreamRecommendListBean;
import com.example.zongbu_small.callback.SatisfactionCallback;

import java.util.ArrayList;

/**
 * 机器人小沃对话列表：显示与 CreamRecommendAdapter 相同；答案下的“满意/不满意”按钮
 * 回调 SatisfactionCallback.onSatisfied / onUnsatisfied。
 */
public class SmallRobotAdapter extends CreamRecommendAdapter {

    public SmallRobotAdapter(Activity activity, ArrayList<CreamRecommendListBean> items,
            SatisfactionCallback callback) {
        super(activity, items, callback);
    }
}

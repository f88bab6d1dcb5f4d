package com.example.zongbu_small.recycleview;

/**
 * 刷新或者加载更多完成回调
 */

public interface CompleteCallback {
  void onComplete();
}

/*
 * State callbacks for refresh and load-more views; LoadMoreLayout and RefreshHeaderLayout
 * implement every method as a no-op.
 */
package com.example.zongbu_small.recycleview;

/**
 * 刷新UI状态变化
 */
public interface RefreshStateView {

  void onStateChanged(int status, boolean canRefresh, boolean needFilterIfCanNotReturnToStart);

  void onPrepare();

  void onStart();

  /**
   * 刷新结束
   */
  void onFinish();

  /**
   * 刷新UI恢复
   */
  void onReset();
}

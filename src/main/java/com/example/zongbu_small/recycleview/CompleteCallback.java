/*
 * Declares one callback, onRefresh, with no arguments or result.
 */
package com.example.zongbu_small.recycleview;

/**
 * 下拉刷新回调
 */

public interface CompleteCallback {
  void onRefresh();
}

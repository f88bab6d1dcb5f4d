/*
 * One no-argument callback, onPull; RefreshHeaderLayout implements it with an empty body.
 */
package com.example.zongbu_small.recycleview;

/**
 * 下拉开始刷新
 */
public interface PullHeader {
  void onPull();
}

/*
 * Declares a single no-argument method, onLoadMore, matching LoadMoreTrigger's.
 */
package com.example.zongbu_small.recycleview;

/**
 * Load-more trigger
 */
public interface RefreshTrigger {
  void onLoadMore();
}

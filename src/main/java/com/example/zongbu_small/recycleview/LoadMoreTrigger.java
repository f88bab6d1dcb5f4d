/*
 * One no-argument callback, onLoadMore; LoadMoreLayout implements it with an empty body.
 */
package com.example.zongbu_small.recycleview;

public interface LoadMoreTrigger {
  void onLoadMore();
}

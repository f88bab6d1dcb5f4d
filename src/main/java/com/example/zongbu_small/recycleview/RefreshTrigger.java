package com.example.zongbu_small.recycleview;

/**
 * Refresh trigger
 */
public interface RefreshTrigger {
  void onRefresh();
}

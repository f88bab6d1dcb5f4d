/*
 * A FrameLayout that accepts both load-more triggers and refresh-state callbacks. Every override
 * has an empty body, so it only hosts child views and reacts to no state change. The shorter
 * constructors chain to the three-argument one with null attributes and default style 0.
 */
package com.example.zongbu_small.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LoadMoreLayout extends FrameLayout implements LoadMoreTrigger, RefreshStateView {
  public LoadMoreLayout(Context context) {
    this(context, null);
  }

  public LoadMoreLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LoadMoreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void onLoadMore() {

  }

  @Override
  public void onStateChanged(int status, boolean canLoadMore, boolean needFilterIfCanNotLoadMore) {

  }

  @Override
  public void onPrepare() {

  }

  @Override
  public void onStart() {

  }

  @Override
  public void onFinish() {

  }

  @Override
  public void onReset() {

  }
}

/*
 * A FrameLayout that takes pull and refresh-state callbacks. Every override has an empty body, so
 * it only hosts child views and does nothing on pull or on a state change. The shorter
 * constructors chain to the three-argument one with null attributes and default style 0.
 */
package com.example.zongbu_small.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RefreshHeaderLayout extends FrameLayout implements RefreshStateView, PullHeader {
  public RefreshHeaderLayout(Context context) {
    this(context, null);
  }

  public RefreshHeaderLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override public void onPull() {

  }

  @Override  public void onPrepare() {

  }

  @Override public void onStateChanged(int status, boolean canRefresh, boolean needFilterIfCanNotReturnToStart) {

  }

  @Override public void onStart() {

  }

  @Override public void onFinish() {

  }

  @Override public void onReset() {

  }
}

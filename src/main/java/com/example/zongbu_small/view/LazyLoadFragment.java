/*
 * Base fragment that holds back loadData until its view exists and it is visible. onViewCreated
 * and setUserVisibleHint both call tryLoad, because either condition may become true last.
 * isLoaded limits loading to once per view, and onDestroyView clears both flags, so a recreated
 * view loads again.
 */
package com.example.zongbu_small.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载 Fragment：用 getLayoutId 的布局建立视图；视图已建立且对用户可见（ViewPager 当前页，
 * 或不在 ViewPager 中）时调用一次 loadData。视图销毁后重建时会再加载一次。
 */
public abstract class LazyLoadFragment extends Fragment {

    /** 视图是否已建立（getRootView 可用）。 */
    protected boolean isViewCreated;

    private boolean isLoaded;
    private View rootView;

    protected abstract int getLayoutId();

    protected abstract void loadData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        isViewCreated = true;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tryLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        isLoaded = false;
    }

    public View getRootView() {
        return rootView;
    }

    private void tryLoad() {
        // getUserVisibleHint defaults to true, so a fragment outside a ViewPager loads on its
        // first onViewCreated.
        if (isViewCreated && !isLoaded && getUserVisibleHint()) {
            // Set before loadData, so a visibility callback fired from inside loadData cannot
            // start a second load.
            isLoaded = true;
            loadData();
        }
    }
}

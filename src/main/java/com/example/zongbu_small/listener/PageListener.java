package com.example.zongbu_small.listener;

/**
 * Reports selecting a page and the page finishing loading separately, by position.
 */
public interface PageListener {
    public void onPageSelected(int position);

    public void onPageLoaded(int position);

}

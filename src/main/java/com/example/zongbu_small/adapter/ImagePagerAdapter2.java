/*
 * Pager adapter that shows one page per ImageView in the given list, with no looping.
 * instantiateItem returns the ImageView itself as the page key, which is why isViewFromObject can
 * compare by identity and destroyItem can remove the key directly.
 */
package com.example.zongbu_small.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页图片的 viewpager 适配器：页数就是图片数（不循环），滑过的页面移除后可再次加入。
 */
public class ImagePagerAdapter2 extends PagerAdapter {

    private final List<ImageView> pages;

    public ImagePagerAdapter2(ArrayList<ImageView> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = pages.get(position);
        // A page may still be attached to a parent when the pager asks for it again. Adding a view
        // that already has a parent throws IllegalStateException, so it is detached first.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

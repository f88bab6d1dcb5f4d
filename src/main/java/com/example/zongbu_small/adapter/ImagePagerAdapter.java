package com.example.zongbu_small.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

// 循环显示图片的 viewpager 适配器
public class ImagePagerAdapter extends PagerAdapter {
	// 要显示的图片集合
	private List<ImageView> pages;

	/**
	 * Every page is taken from this list; an empty list gives a pager with no pages.
	 */
	public ImagePagerAdapter(ArrayList<ImageView> pages) {
		this.pages = pages;
	}

	// 设置viewpage的count数
	public int getCount() {
		// A very large count lets the pager scroll almost without end; positions wrap onto the
		// real pages. With fewer than three pages, neighbouring positions would need the same
		// view, so those pages are shown once each without wrapping.
		return pages.size() < 3 ? pages.size() : Integer.MAX_VALUE / 2;
	}

	// 判断当前视图和生成的视图是否相同
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	// 不销毁 view，图片循环复用
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	// 实例化 item 条目
	public Object instantiateItem(ViewGroup container, int position) {
		// Pages are never destroyed, so a view may still be attached. addView would throw
		// IllegalStateException for a child that already has a parent. With 3 pages, position 7
		// maps to page 1.
		if (pages.get(position % pages.size()).getParent() != null) {
			// 已有父容器时先移除，再重新添加
			container.removeView(pages.get(position % pages.size()));
		}
		container.addView(pages.get(position % pages.size()));
		return pages.get(position % pages.size());
	}

}

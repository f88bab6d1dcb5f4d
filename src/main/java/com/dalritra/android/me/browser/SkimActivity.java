/*
 * Full-screen image viewer. onCreate reads urls and currentUrl from its intent, sets up the shared
 * ImageLoader and fills an ExtendedViewPager through TouchImageAdapter, starting on the page whose
 * URL equals currentUrl. Each page is a TouchImageView whose bitmap arrives asynchronously. One
 * EmptyView shows progress while a page loads, and a decoded placeholder is shown when a load
 * fails.
 */
package com.dalritra.android.me.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalritra.android.me.core.R;

import java.util.ArrayList;

public class SkimActivity extends Activity{
	private EmptyView emptyView;
	/**
	 * Static, so every instance shares it, and each run of onCreate replaces it.
	 */
	private static Bitmap failBitmap;
	private ArrayList<String> images;
	private String currentUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skim);
		Intent intent = getIntent();
		images = intent.getStringArrayListExtra("urls");
		currentUrl = intent.getStringExtra("currentUrl");
		initImageLoader(SkimActivity.this);
		ExtendedViewPager mViewPager = (ExtendedViewPager)findViewById(R.id.view_pager);
		emptyView = (EmptyView) findViewById(R.id.empty_view);
		mViewPager.setAdapter(new TouchImageAdapter(images));
		failBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.picture_fail);
		// If currentUrl appears more than once, the last matching index wins; with no match the
		// pager stays on page 0.
		for(int j = 0;j < images.size();j++){
			if(images.get(j).equals(currentUrl)){
				mViewPager.setCurrentItem(j);
			}
		}
	}
	
	private void initImageLoader(Context context) {
		// Shared loader with memory and disk caching and a gray placeholder
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnLoading(R.drawable.gray_drawable)
				.showImageForEmptyUri(R.drawable.gray_drawable)
				.showImageOnFail(R.drawable.gray_drawable)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		// 16777216 bytes is 16 MiB of memory cache, and the disk cache holds at most 100 files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(options).memoryCacheSize(16777216)
				.diskCacheFileCount(100).build();
		ImageLoader.getInstance().init(config);
	}

	class TouchImageAdapter extends PagerAdapter{
		private ArrayList<String> mImages;
		private ImageLoader imageLoader;
		public TouchImageAdapter(ArrayList<String> m_images){
			this.mImages = m_images;
		}
		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			final TouchImageView img = new TouchImageView(container.getContext());
			// getInstance is static, so Java resolves this call through the ImageLoader type and
			// never reads the imageLoader field, which nothing assigns.
			imageLoader.getInstance().loadImage(mImages.get(position),
				new ImageLoadingListener() {
					
					// All pages share emptyView, so any page's start shows progress and any page's
					// finish hides it, even while a neighbouring page is still loading.
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						emptyView.showProgress();
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// A failed load hides progress and shows the bitmap decoded in onCreate.
						emptyView.hide();
						img.setImageBitmap(failBitmap);
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						emptyView.hide();
						img.setImageBitmap(loadedImage);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {}
				});
			// The returned view doubles as the page key, which is why isViewFromObject compares by
			// identity and destroyItem removes the object directly.
			container.addView(img, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

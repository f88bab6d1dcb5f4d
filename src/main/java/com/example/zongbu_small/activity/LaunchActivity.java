/*
 * Runs a three-page image intro with a sliding indicator and automatic paging, then opens
 * HomePageActivity. onCreate builds one ImageView and one indicator dot per drawable and measures
 * the dot spacing after the first layout. It also starts a Handler that advances the pager every
 * autoScrollDelay ms. Page changes slide redPoint by that spacing and swap the two enter buttons.
 * Either button starts HomePageActivity and finishes, and onDestroy drops pending auto-scroll
 * messages.
 */
package com.example.zongbu_small.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.zongbu_small.ActivityStack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.adapter.ImagePagerAdapter2;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.utils.DensityUtils;

import java.util.ArrayList;

//引导页，自动轮播图片
public class LaunchActivity extends Activity implements View.OnClickListener {

	private ViewPager viewPager;
	/**
	 * 存放图片的数据的集合
	 */
	private ArrayList<ImageView> pageImages;

	/**
	 * 存放页面指示点的容器
	 */
	private LinearLayout indicatorContainer;
	/**
	 * 移动的红色的指示点
	 */
	private ImageView redPoint;
	/**
	 * 两个相邻页面指示点之间的距离
	 */
	private int pointSpacing;
	/**
	 * 放置图片id的数组
	 */
	private final int[] pageDrawables = { R.drawable.a_bj,R.drawable.b_bj,R.drawable.c_bj };
	//自动轮播条目时间间隔(单位：毫秒)
	public int autoScrollDelay = 3000;
	private Handler autoScrollHandler; // 自动轮播条目
	private SharedPreferences preferences;
	private int enterFlag;
	private ImageView enterButton;
	private ImageView enterButton2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!BaseApplication.allowScreenshot){
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.activity_launch);
		ActivityStack.getInstance().push(this);
		enterFlag=getIntent().getIntExtra("flag_enter", 0);
		preferences = getSharedPreferences("preferenced_test", MODE_PRIVATE);
		viewPager = (ViewPager) findViewById(R.id.vp);
		indicatorContainer = (LinearLayout) findViewById(R.id.ll_container);
		enterButton= (ImageView) findViewById(R.id.iv_enter);
		enterButton2=(ImageView) findViewById(R.id.iv_enter2);
		redPoint= (ImageView) findViewById(R.id.iv_red_point);
		pageImages = new ArrayList<ImageView>();
		for (int i = 0; i < pageDrawables.length; i++) {
			ImageView im = new ImageView(this);
			im.setBackgroundResource(pageDrawables[i]);
			pageImages.add(im);
			ImageView point = new ImageView(this);
			point.setBackgroundResource(R.drawable.point2);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Only dots after the first get a 10 dp left margin, so the distance between dot left
			// edges is the dot width plus 10 dp.
			if(i>0){
				params.leftMargin=DensityUtils.dip2px(10, this);
			}
			point.setLayoutParams(params);
			indicatorContainer.addView(point);
		}
		ImagePagerAdapter2 pa = new ImagePagerAdapter2(pageImages);
		viewPager.setAdapter(pa);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// On the last page only enterButton shows and the dots are hidden; every earlier
				// page shows enterButton2 and the dots.
				if(arg0==pageImages.size()-1){
					enterButton.setVisibility(View.VISIBLE);
					enterButton2.setVisibility(View.GONE);
					indicatorContainer.setVisibility(View.GONE);
					redPoint.setVisibility(View.GONE);
				}else{
					enterButton.setVisibility(View.GONE);
					enterButton2.setVisibility(View.VISIBLE);
					indicatorContainer.setVisibility(View.VISIBLE);
					redPoint.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// With pointSpacing 40, page 1 and offset 0.5, the red dot's left margin is 40 +
				// 20 = 60, so it follows the swipe. Until the layout listener has measured the
				// spacing, pointSpacing is 0 and the dot stays at the left.
				int leftOffset= (int) (pointSpacing*arg1);
				int leftMargin =arg0*pointSpacing+leftOffset;
				// The cast requires redPoint's parent to be a RelativeLayout.
				RelativeLayout.LayoutParams params= (android.widget.RelativeLayout.LayoutParams) redPoint.getLayoutParams();
				params.leftMargin=leftMargin;
				redPoint.setLayoutParams(params);
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		redPoint.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself on its first call, so the spacing is measured once;
				// it reads children 0 and 1, so at least two dots must exist.
				redPoint.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				pointSpacing = indicatorContainer.getChildAt(1).getLeft()-indicatorContainer.getChildAt(0).getLeft();
				System.out.println("圆点距离:"+pointSpacing);
			}
		});

		if (autoScrollHandler == null) {
			// Each message moves one page forward and posts the next message, so a single pending
			// message keeps the loop running. The loop keeps posting even after the last page is
			// reached.
			autoScrollHandler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					int currentItem = viewPager.getCurrentItem();
					int nextItem = currentItem + 1;
					viewPager.setCurrentItem(nextItem);
					// 继续发延时消息, 形成循环
					autoScrollHandler.sendEmptyMessageDelayed(0, autoScrollDelay);
				};
			};
			// 延时发消息
			autoScrollHandler.sendEmptyMessageDelayed(0, autoScrollDelay);
		}
		enterButton.setOnClickListener(this);
		enterButton2.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_enter:
			Intent intent=new Intent();
			intent.setClass(this, HomePageActivity.class);
			startActivity(intent);
			finish();
			break;
			case R.id.iv_enter2:
				Intent intent2=new Intent();
				intent2.setClass(this, HomePageActivity.class);
				startActivity(intent2);
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing every callback and message stops the self-posting loop, so no later tick
		// touches viewPager after the activity is destroyed.
		if (autoScrollHandler != null) {
			autoScrollHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}


}

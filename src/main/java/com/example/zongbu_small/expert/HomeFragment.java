/*
 * Builds a home page that shows a banner carousel, a rotating notice line, four hot words, one
 * team name, one expert name, a list of unresolved demands and a horizontal category strip, and
 * routes taps on these to other activities. createView inflates the layout, then initViews binds
 * the widgets and initContent wires the adapters and starts a background thread that fires the
 * HTTP loads. The category load only starts after the demand list loads successfully. Each loader
 * retries once on its first failure and then shows a full-screen retry popup, whose tap clears the
 * lists and reruns the same load sequence. Responses arrive in callbacks and are moved to the UI
 * thread before widgets are touched.
 */
package com.example.zongbu_small.expert;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher.ViewFactory;

import com.bumptech.glide.Glide;
import com.example.zongbu_small.R;
import com.example.zongbu_small.adapter.ImagePagerAdapter;
import com.example.zongbu_small.adapter.ProblemListAdapter;
import com.example.zongbu_small.adapter.SystemListAdapter;
import com.example.zongbu_small.activity.AllAppealActivity;
import com.example.zongbu_small.activity.ExpertActivity;
import com.example.zongbu_small.activity.HomePageActivity;
import com.example.zongbu_small.activity.MyAppealActivity;
import com.example.zongbu_small.activity.MyAttentionActivity;
import com.example.zongbu_small.activity.NewActivityActivity;
import com.example.zongbu_small.activity.NoticeDetailActivity;
import com.example.zongbu_small.activity.ProblemDetailActivity;
import com.example.zongbu_small.activity.SearchListActivity;
import com.example.zongbu_small.activity.TeamOfMajorActivity;
import com.example.zongbu_small.activity.WaitForDealWithActivity;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.BitMapBean;
import com.example.zongbu_small.bean.HotWordBean;
import com.example.zongbu_small.bean.ListContentBean;
import com.example.zongbu_small.bean.ReExpertBean;
import com.example.zongbu_small.bean.ReTeambean;
import com.example.zongbu_small.bean.ZhuanYebean;
import com.example.zongbu_small.listener.ItemClickListener;
import com.example.zongbu_small.utils.DensityUtils;
import com.example.zongbu_small.view.ListViewForScrollView;
import com.example.zongbu_small.view.ViewpagerM;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the fixed tiles, the hot words and the refresh and more controls,
 * and as the ItemClickListener that the category adapter calls back.
 */
public class HomeFragment extends BasePage implements OnClickListener,ItemClickListener{
	private TextSwitcher mainTextSwitcher;
	private ViewpagerM bannerPager;
	/**
	 * Becomes true after the first showBanner call, so only one auto-advance thread is started
	 * however often the banner is rebuilt.
	 */
	private boolean bannerRunning;
	private RecyclerView recyclerView;
    private SystemListAdapter categoryAdapter;
    /**
     * Backing list shared with listAdapter. loadDemands only appends to it, so the callers that
     * want a fresh list clear it first.
     */
    private ArrayList<ListContentBean> contentList;
    /**
     * Shared with categoryAdapter and later published as BaseApplication.categoryNames. After a
     * successful response its first entry is always the fixed "感兴趣的" label.
     */
    private ArrayList<String> categoryNames;
    private ProblemListAdapter listAdapter;
    private ListViewForScrollView listView;

    private TextView supportText,joinedText,expertText,hotWordView1,hotWordView2,hotWordView3, hotWordView4,
    circleNameText,expertNameText;
    private ImageView redPointImage,supportImage,joinedImage,expertImage;
    private LinearLayout dotContainer,parentLayout,sortLayout,popLayout;

    private LinearLayout waitDealLayout,unpublishedLayout,joinedLayout,followedLayout;
    private LinearLayout teamLayout,personLayout;

    private com.lidroid.xutils.HttpUtils httpClient;

    private ProgressBar progressBar;
    private Gson gson;
    View pop;
    private PopupWindow popupWindow;
    private View rootView3;
	/**
	 * Each per-loader failure flag moves from 0 to 1 on the first failure and is not reset
	 * anywhere here. After that, every later failure of that loader goes straight to the retry
	 * popup.
	 */
	int initFlag=0,demandLoadFailed=0,categoryLoadFailed=0,hotcircleLoadFailed=0,expertLoadFailed=0,hotwordLoadFailed=0;
	private static int pageIndex=1;
	private Intent sharedIntent;
	private RelativeLayout retryLayout;
	int retryFlag=0,unusedflag=0;
	private static boolean isfirstshow=true;
	/**
	 * Index of the next notice to show. showNextNotice wraps it back to 0 once it reaches the list
	 * size.
	 */
	private int currentNoticeIndex=0;
	/**
	 * Drives RefreshTask. It is kept in a field so that initTextSwitcher and RefreshTask can
	 * cancel it.
	 */
	private Timer timer;

	public HomeFragment(Activity activity,String id,String message) {
		super(activity,id,message);
	}

	@Override
	public View createView() {
		// Sets the global push switch on every time this page's view is created.
		BaseApplication.enablePush =true;
		rootView3 = View.inflate(activity, R.layout.pager_tj, null);
		// initViews must run first, because initContent uses listView, the hot word views and the
		// tile layouts that it looks up.
		initViews();
		initContent();
		return rootView3;
	}

	private void initViews() {
		httpClient =new com.lidroid.xutils.HttpUtils();
		gson=new Gson();
		// A popup is created up front so that the failure handlers' checks for a non-null window
		// that is not showing pass on the first failure. showRetryPopup later replaces this
		// window.
		pop = activity.getLayoutInflater().inflate(R.layout.pop_failnetwork, null, false);
		popupWindow = new PopupWindow(pop);
		progressBar = (ProgressBar) rootView3.findViewById(R.id.progressbar);
		sortLayout= (LinearLayout) rootView3.findViewById(R.id.ll_sx);
		parentLayout= (LinearLayout) rootView3.findViewById(R.id.parent);
		supportText= (TextView) rootView3.findViewById(R.id.quna_zi_font);
		expertText= (TextView) rootView3.findViewById(R.id.ti_wen_font);
		popLayout= (LinearLayout) rootView3.findViewById(R.id.ll_pop);
		joinedText=(TextView) rootView3.findViewById(R.id.she_qu_font);
		supportImage = (ImageView) rootView3.findViewById(R.id.quna_zi_image);
		expertImage = (ImageView) rootView3.findViewById(R.id.ti_wen_image);
		joinedImage = (ImageView) rootView3.findViewById(R.id.she_qu_image);
		waitDealLayout= (LinearLayout) rootView3.findViewById(R.id.ll_waitdeal);
		unpublishedLayout= (LinearLayout) rootView3.findViewById(R.id.ll_wfbd);
		joinedLayout= (LinearLayout) rootView3.findViewById(R.id.ll_wcyd);
		followedLayout= (LinearLayout) rootView3.findViewById(R.id.ll_wgzd);
		circleNameText= (TextView) rootView3.findViewById(R.id.province);
		bannerPager=(ViewpagerM) rootView3.findViewById(R.id.vpm);
		dotContainer=(LinearLayout) rootView3.findViewById(R.id.ll_container);
		redPointImage=(ImageView) rootView3.findViewById(R.id.iv_red_point);
		hotWordView1= (TextView) rootView3.findViewById(R.id.rc1);
		hotWordView2= (TextView) rootView3.findViewById(R.id.rc2);
		hotWordView3= (TextView) rootView3.findViewById(R.id.rc3);
		hotWordView4= (TextView) rootView3.findViewById(R.id.rc4);
		expertNameText= (TextView) rootView3.findViewById(R.id.name);
		listView = (ListViewForScrollView) rootView3.findViewById(R.id.lvfs);
		// The "more" row opens the full appeal list through the rl_more case in onClick.
		View moreLayout = rootView3.findViewById(R.id.rl_more);
		moreLayout.setOnClickListener(this);
		// userType "2" relabels and re-icons three entries. Any other value keeps the layout's own
		// texts and images.
		if ("2".equals(BaseApplication.userType)) {
			supportText.setText("支撑团队");
			supportImage.setImageResource(R.drawable.zctd);
			expertText.setText("专业互助");
			expertImage.setImageResource(R.drawable.zyhz);
			joinedText.setText("我参与的");
			joinedImage.setImageResource(R.drawable.wcyd);

		}
	}

	private void loadBannerImages(){
		// The shared path cache is emptied before the request, so the banner reflects only this
		// response. If the response code is not 200, the list stays empty.
		BaseApplication.bannerImagePaths.clear();
		//从服务器请求图片数据
		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/wapSysTypeSpecialController/getImgPathForAppIndex.do?type=1", new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
			}
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
				try {
					String rejson = response.result;
					JSONObject root = new JSONObject(rejson);
					final BitMapBean bean= gson.fromJson(root.toString(), BitMapBean.class);
					// Paths are only added for code 200. showBanner still runs on any other code
					// and then builds an empty pager with no dots.
					if(200==bean.getCode()){
						for (String url : bean.getData()) {
							BaseApplication.bannerImagePaths.add(url);
						}
					}
					// The HTTP callback posts to the UI thread, because showBanner creates views
					// and sets the pager adapter.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showBanner();
						}
					});
				}  catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void initContent() {
		categoryNames = new ArrayList<String>();
		contentList=new ArrayList<ListContentBean>();
		// The adapter holds the same contentList instance, so appending to the list plus
		// notifyDataSetChanged is enough to refresh the view.
		listAdapter=new ProblemListAdapter(contentList,activity.getLayoutInflater());
		listView.setAdapter(listAdapter);

		recyclerView=(RecyclerView) rootView3.findViewById(R.id.recycle_view);
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager=new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// Passing this makes category taps arrive at onItemClick with the tapped position.
		categoryAdapter = new SystemListAdapter(this, activity, categoryNames);
		recyclerView.setAdapter(categoryAdapter);

		teamLayout= (LinearLayout) rootView3.findViewById(R.id.team);
		personLayout=(LinearLayout) rootView3.findViewById(R.id.person);
		teamLayout.setOnClickListener(this);
		personLayout.setOnClickListener(this);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The chosen demand id is handed to ProblemDetailActivity through the global
				// BaseApplication.demandId, not as an intent extra.
				BaseApplication.demandId = contentList.get(position).getId();
				Intent intent = new Intent(activity, ProblemDetailActivity.class);
				activity.startActivity(intent);
			}
		});

		mainTextSwitcher = (TextSwitcher) rootView3.findViewById(R.id.main_ts);
		initTextSwitcher();

		// Starts the loads off the UI thread. The banner reuses cached paths when there are any
		// and requests them otherwise. The team, expert and hot word requests run alongside the
		// demand request.
		new Thread(new Runnable(){
			@Override
			public void run() {
				if(BaseApplication.bannerImagePaths.size()==0){
					loadBannerImages();
				}else{
					activity.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							showBanner();
						}
					});
				}
				// Loads page 1 of demands for subtitle. Its success callback is what triggers
				// loadCategories.
				loadDemands(1,subtitle);
				// pageSize=1 matches the callback, which only reads the first team entry. The same
				// holds for the expert request below.
				loadTeamInfo(BaseApplication.SERVER_15 + "/helpyourself/wapDemandController/getHotCircleBySysType1s.do?pageIndex=1&pageSize=1&sysType1s="+title);
				loadExpertInfo(BaseApplication.SERVER_15 + "/helpyourself/wapDemandController/getUserInfoForExpert.do?pageIndex=1&pageSize=1&sysType1s="+title);
				loadHotWords(BaseApplication.SERVER_15 + "/helpyourself/wapSysTypeSpecialController/getAllHotWordsBySysTypeSpecial.do?sysTypeSpecial="+subtitle);
			}
		}).start();

		waitDealLayout.setOnClickListener(this);
		unpublishedLayout.setOnClickListener(this);
		joinedLayout.setOnClickListener(this);
		followedLayout.setOnClickListener(this);
		sortLayout.setOnClickListener(this);

		hotWordView1.setOnClickListener(this);
		hotWordView2.setOnClickListener(this);
		hotWordView3.setOnClickListener(this);
		hotWordView4.setOnClickListener(this);
	}

	/**
	 * 轮播图显示
	 */
	private void showBanner(){
		// Builds one ImageView and one 10 dp indicator dot per cached path, in the same order, so
		// page i matches dot i.
		final ArrayList<ImageView> images=new ArrayList<ImageView>();
		images.clear();
		dotContainer.removeAllViews();
		for(int i=0;i < BaseApplication.bannerImagePaths.size(); i++){
			ImageView imageView=new ImageView(activity);
			// Cached paths are relative. Each one is loaded from SERVER_15 + "/helpyourself/" +
			// path.
			Glide.with(activity).load(BaseApplication.SERVER_15 + "/helpyourself/" + BaseApplication.bannerImagePaths.get(i)).into(imageView);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			images.add(imageView);
			// Only the first banner image is clickable, and it opens NewActivityActivity.
			if(i==0){
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, NewActivityActivity.class);
						activity.startActivity(intent);
					}
				});
			}
			View view = new View(activity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(10, activity), DensityUtils.dpToPx(10, activity));
			// The margin is a raw 10 pixels, while the dot size is converted from 10 dp.
			params.leftMargin = 10;
			view.setLayoutParams(params);
			view.setBackgroundResource(R.mipmap.point_nor);
			dotContainer.addView(view);
		}
		// no dot exists when the banner list is empty
		View currentDot = dotContainer.getChildAt(currentBannerIndex);
		if (currentDot != null) {
			currentDot.setBackgroundResource(R.mipmap.point_pre);
		}
		ImagePagerAdapter pagerAdapter=new ImagePagerAdapter(images);
		bannerPager.setAdapter(pagerAdapter);
		bannerPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Resets the previously highlighted dot and highlights position mod image count.
				// For example, position 4 with 3 images highlights dot 1 and stores 1.
				dotContainer.getChildAt(currentBannerIndex).setBackgroundResource(R.mipmap.point_nor);
				dotContainer.getChildAt(position%images.size()).setBackgroundResource(R.mipmap.point_pre);
				currentBannerIndex=position%images.size();
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		// Advances the banner one page every 3000 ms from a background loop, posting each step to
		// the UI thread. The loop is started once; later calls of showBanner keep it.
		if (!bannerRunning) new Thread(new Runnable(){
			@Override
			public void run() {
				// The loop stops once the host activity is finishing or destroyed, or when the
				// sleep is interrupted.
				while (!activity.isFinishing() && !activity.isDestroyed()) {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
					activity.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							// Steps to the next page and wraps at the adapter count. For example,
							// with a count of 3 and current page 2, (2+1)%3 gives 0. Math.max(1,
							// …) keeps the modulus non-zero when the adapter has no pages.
							bannerPager.setCurrentItem((bannerPager.getCurrentItem()+1) % Math.max(1, bannerPager.getAdapter().getCount()));
						}
					});
				}
			}
		}).start();
		bannerRunning = true;
	}

	private void loadHotWords(String url) {
		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				// A toast with the failure message appears on every hot word failure, whether it
				// is retried or not.
				Toast.makeText(activity, "HotWordError=" + msg, Toast.LENGTH_SHORT).show();
				// The first failure retries the same request once through the UI thread. Later
				// failures show the retry popup unless it is already visible.
				if(hotwordLoadFailed==0){
					hotwordLoadFailed=1;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadHotWords(BaseApplication.SERVER_15 + "/helpyourself/wapSysTypeSpecialController/getAllHotWordsBySysTypeSpecial.do?sysTypeSpecial="+subtitle);
						}
					});
				}else{
					if(popupWindow!=null&&!popupWindow.isShowing()){
						showRetryPopup();
					}
				}
			}
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
				try {
					String rejson = response.result;
					JSONObject root = new JSONObject(rejson);
					final HotWordBean hotWordBean = gson.fromJson(root.toString(), HotWordBean.class);
					if(200==hotWordBean.getCode()){
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The four views are filled only when more than three words
								// arrive. With fewer, they keep their previous text. The "n."
								// prefix added here is what onClick strips with substring(2).
								if(hotWordBean.getData().size()>3){
									hotWordView1.setText("1."+hotWordBean.getData().get(0));
									hotWordView2.setText("2."+hotWordBean.getData().get(1));
									hotWordView3.setText("3."+hotWordBean.getData().get(2));
									hotWordView4.setText("4."+hotWordBean.getData().get(3));
								}
							}
						});
					}
				}  catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void loadExpertInfo(String url) {
		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				if(expertLoadFailed==0){
					expertLoadFailed=1;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadExpertInfo(BaseApplication.SERVER_15 + "/helpyourself/wapDemandController/getUserInfoForExpert.do?pageIndex=1&pageSize=1&sysType1s="+title);
						}
					});
				}else{
					if(popupWindow!=null&&!popupWindow.isShowing()){
						showRetryPopup();
					}
				}
			}
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
				try {
					String rejson = response.result;
					JSONObject root = new JSONObject(rejson);
					final ReExpertBean expertBean = gson.fromJson(root.toString(), ReExpertBean.class);
					if(200==expertBean.getCode()){
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Shows the first expert's nickname, or "暂无" when the data list is
								// empty. Codes other than 200 leave the text unchanged.
								if(expertBean.getData().size()>0){
									expertNameText.setText(expertBean.getData().get(0).getUserNick());
								}else{
									expertNameText.setText("暂无");
								}
							}
						});
					}
				}  catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void loadTeamInfo(String url){
		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				if(hotcircleLoadFailed==0){
					hotcircleLoadFailed=1;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadTeamInfo(BaseApplication.SERVER_15 + "/helpyourself/wapDemandController/getHotCircleBySysType1s.do?pageIndex=1&pageSize=1&sysType1s="+title);
						}
					});
				}else{
					if(popupWindow!=null&&!popupWindow.isShowing()){
						showRetryPopup();
					}
				}
			}
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
				try {
					String rejson = response.result;
					JSONObject root = new JSONObject(rejson);
					final ReTeambean teamBean = gson.fromJson(root.toString(), ReTeambean.class);
					if(200==teamBean.getCode()){
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Shows the first circle's name, or "暂无" when the list is empty.
								// Codes other than 200 leave the text unchanged.
								if(teamBean.getData().size()>0){
									circleNameText.setText(teamBean.getData().get(0).getCircleName());
								}else{
									circleNameText.setText("暂无");
								}
							}
						});

					}
				}  catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void loadCategories(final String url) {
		// Cleared before sending, so the strip is rebuilt from scratch on each load, including the
		// retry load.
		categoryNames.clear();
		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
				// The fixed label is added on every successful response before the code is
				// checked, so it always takes position 0 ahead of the server names.
				categoryNames.add("感兴趣的");
				String rejson = response.result;
				try {
					JSONObject root = new JSONObject(rejson);
					// Only a 200 response adds names, publishes the list, refreshes the adapter
					// and hides the progress bar that loadDemands showed.
					if (root.getInt("code") == 200) {
						JSONArray jsonArray = root.getJSONArray("data");
						ZhuanYebean.DataEntity zhuanyebean;
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							zhuanyebean = gson.fromJson(object.toString(), ZhuanYebean.DataEntity.class);
							categoryNames.add(zhuanyebean.getName());
						}
						// This assignment shares the same list object rather than a copy, so a
						// later clear() of categoryNames also empties BaseApplication.categoryNames.
						BaseApplication.categoryNames = categoryNames;
						// refresh the category list
						categoryAdapter.notifyDataSetChanged();
						progressBar.setVisibility(View.GONE);
					}
				}  catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				// The first failure retries once with the URL rebuilt from title. Any later
				// failure shows the retry popup.
				if(categoryLoadFailed==0){
					categoryLoadFailed=1;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadCategories(BaseApplication.SERVER_15 + "/helpyourself/wapSysTypeSpecialController/getAllSystypeBySysTypeIds.do?sysType1="+title);
						}
					});

				}else{
					if(popupWindow!=null&&!popupWindow.isShowing()){
						showRetryPopup();
					}
				}
				// The progress bar is hidden on every category failure, including the first
				// failure that is retried.
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 初始化textswitch
	 */
	private void initTextSwitcher() {
		mainTextSwitcher.setFactory(new ViewFactory() {
			@Override
			public View makeView() {
				// Each of the switcher's two alternating children is inflated from the
				// textswitcher layout.
				View tsView = View
						.inflate(activity, R.layout.textswitcher, null);
				return tsView;
			}
		});
		Animation in = AnimationUtils.loadAnimation(activity, R.anim.move_left_in1_activity);
		Animation out = AnimationUtils.loadAnimation(activity, R.anim.move_left_out1_activity);
		mainTextSwitcher.setInAnimation(in);
		mainTextSwitcher.setOutAnimation(out);
		// Any earlier timer is cancelled first, so repeated calls do not stack notice tasks.
		if (timer != null) timer.cancel();
		timer = new Timer();
		final RefreshTask refreshTask = new RefreshTask();
		// The first notice appears after 1 ms, and the next ones every 3000 ms, run on the Timer's
		// own thread.
		timer.scheduleAtFixedRate(refreshTask, 1, 3000);
	}

	/**
	 * 从系统点击进所有诉求
	 */
	@Override
	public void onItemClick(View view, int position) {
		Intent intent = new Intent();
		// The category position goes to AllAppealActivity as "zy". The more row sends 1000 in the
		// same extra.
		intent.putExtra("zy", position);
		intent.setClass(activity,AllAppealActivity.class);
		activity.startActivity(intent);
	}
	/**
	 * 显示下一条公告
	 */
	public void showNextNotice() {
		// This runs on the Timer thread. An empty notice list leaves the current text as it is.
		if(BaseApplication.noticeList.size()==0){
			return;
		}
		// Wraps the index. For example, with 3 notices an index of 3 becomes 0, so the fourth tick
		// shows the first notice again.
		if(currentNoticeIndex>=BaseApplication.noticeList.size()){
			currentNoticeIndex=0;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The size is checked again on the UI thread, since the list can change between
				// the Timer thread and this runnable.
				if (BaseApplication.noticeList.size()>currentNoticeIndex) {
					String title = BaseApplication.noticeList.get(currentNoticeIndex).getAnnouncementTitle();
					final int id = BaseApplication.noticeList.get(currentNoticeIndex).getAnnouncementId();
					mainTextSwitcher.setText(title);
					currentNoticeIndex++;
					// The listener is replaced on every switch, so a tap opens the notice
					// currently shown. Its id is passed as a string along with flag_enter=true.
					mainTextSwitcher.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.putExtra("id",id+"");
							intent.putExtra("flag_enter",true);
							intent.setClass(activity, NoticeDetailActivity.class);
							activity.startActivity(intent);
						}
					});
				}
			}
		});
	}
	/**
	 *获取问题列表
	 */
	private void loadDemands(int pageNum,String specailId) {
		// The progress bar is shown through the UI thread, because this method is also called from
		// the background loader thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressBar.setVisibility(View.VISIBLE);
			}
		});
		com.lidroid.xutils.http.RequestParams params =new com.lidroid.xutils.http.RequestParams();
		// Requests 10 unresolved demands (isResolved 0, typeLevel 0) of the given page for
		// specailId.
		params.addBodyParameter("specailId", specailId);
		params.addBodyParameter("typeLevel", "0");
		params.addBodyParameter("pageNum", ""+pageNum);
		params.addBodyParameter("isResolved", "0");
		params.addBodyParameter("pageSize", "10");
		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/wapDemandController/getDemandBySystypeSpecail.do",params,
		new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				// The retry always asks for page 1 with subtitle, whatever page was requested.
				if(demandLoadFailed==0){
					demandLoadFailed=1;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadDemands(1,subtitle);
						}
					});
				}else{
					if(popupWindow!=null&&!popupWindow.isShowing()){
						showRetryPopup();
					}
					progressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
				String rejson = response.result;
				try {
					JSONObject root = new JSONObject(rejson);
					// The "data" array is parsed item by item and appended, not swapped in. The
					// server code is not checked here.
					JSONArray jsonArray=root.getJSONArray("data");
					for(int i=0;i<jsonArray.length();i++){
						JSONObject object= jsonArray.getJSONObject(i);
						ListContentBean listContentbean=gson.fromJson(object.toString(),ListContentBean.class);
						contentList.add(listContentbean);
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listAdapter.notifyDataSetChanged();
							// Categories are only requested after the demand list has loaded and
							// been shown. loadCategories is also where the progress bar is hidden
							// on success.
							loadCategories(BaseApplication.SERVER_15 + "/helpyourself/wapSysTypeSpecialController/getAllSystypeBySysTypeIds.do?sysType1="+title);
						}
					});
				}catch (JSONException e) {
					// An unparsable demand response hides the progress bar and may show the retry
					// popup.
					e.printStackTrace();
					if(popupWindow==null||!popupWindow.isShowing()){
						showRetryPopup();
					}
					progressBar.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_waitdeal:
			//等待处理
			activity.startActivity(new Intent(activity,WaitForDealWithActivity.class));
			break;
		case R.id.ll_wfbd:
			// userType "1" opens MyAppealActivity with flag 0; other values open
			// TeamOfMajorActivity with the same flag.
			if ("1".equals(BaseApplication.userType)){
				sharedIntent = new Intent(activity,MyAppealActivity.class);
				sharedIntent.putExtra("flag", 0);
				activity.startActivity(sharedIntent);
			}else {
				sharedIntent =new Intent();
				sharedIntent.setClass(activity, TeamOfMajorActivity.class);
				sharedIntent.putExtra("flag", 0);
				activity.startActivity(sharedIntent);
			}

			break;
		case R.id.ll_wcyd:
			// Same user-type split as ll_wfbd, but with flag 1.
			if ("1".equals(BaseApplication.userType)){
				sharedIntent = new Intent(activity,MyAppealActivity.class);
				sharedIntent.putExtra("flag", 1);
				activity.startActivity(sharedIntent);
			}else {
				Intent intent =new Intent();
				intent.setClass(activity, TeamOfMajorActivity.class);
				intent.putExtra("flag", 1);
				activity.startActivity(intent);
			}
			break;
		case R.id.ll_wgzd:
			// Here userType "1" opens MyAttentionActivity, while other values open
			// MyAppealActivity with flag 1.
			if ("1".equals(BaseApplication.userType)){
				activity.startActivity(new Intent(activity,MyAttentionActivity.class));
			}else {
				sharedIntent = new Intent(activity,MyAppealActivity.class);
				sharedIntent.putExtra("flag", 1);
				activity.startActivity(sharedIntent);
			}
			break;
		case R.id.team:
			// This cast requires the host activity to be a HomePageActivity.
			HomePageActivity hpActivity = (HomePageActivity) activity;
			hpActivity.switchTab(8);
			break;
		case R.id.person:
			Intent intent = new Intent();
			// ExpertActivity is opened with the boolean extra wstz set to true.
			intent.putExtra("wstz",true);
			intent.setClass(activity,ExpertActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.rc1:
			Intent intent2 = new Intent();
			// Drops the two-character "n." prefix added by loadHotWords. For example, "1.abc"
			// sends "abc" as the rc search term.
			intent2.putExtra("rc", hotWordView1.getText().toString().substring(2));
			intent2.setClass(activity,SearchListActivity.class);
			activity.startActivity(intent2);
			break;
		case R.id.rc2:
			Intent intent3 = new Intent();
			intent3.putExtra("rc", hotWordView2.getText().toString().substring( 2));
			intent3.setClass(activity,SearchListActivity.class);
			activity.startActivity(intent3);
			break;
		case R.id.rc3:
			Intent intent4 = new Intent();
			intent4.putExtra("rc", hotWordView3.getText().toString().substring(2));
			intent4.setClass(activity, SearchListActivity.class);
			activity.startActivity(intent4);
			break;
		case R.id.rc4:
			Intent intent5 = new Intent();
			intent5.putExtra("rc", hotWordView4.getText().toString().substring(2));
			intent5.setClass(activity,SearchListActivity.class);
			activity.startActivity(intent5);
			break;
		case R.id.ll_sx:
			// Refresh clears the list and reloads page 1. Notifying right away shows the emptied
			// list until the response refills it.
			contentList.clear();
			loadDemands(1,subtitle);
			listAdapter.notifyDataSetChanged();
			break;
		case R.id.rl_more:
			Intent intentzcd = new Intent();
			// 1000 is sent as the "zy" value, unlike category taps, which send the tapped
			// position.
			intentzcd.putExtra("zy", 1000);
			intentzcd.setClass(activity,AllAppealActivity.class);
			activity.startActivity(intentzcd);
			break;
		default:
			break;
		}
	}

	/**
	 * Index of the highlighted banner dot. It is kept across showBanner calls and decides which
	 * dot is highlighted first after a rebuild.
	 */
	private int currentBannerIndex=0;
	private Handler handler=new Handler(){
	};
	/**
	 * 定时进行auto scroll text view 的滚动显示
	 * 
	 * */
	class RefreshTask extends TimerTask {
		/**
		 * Runs on the Timer thread every 3000 ms after a 1 ms start. It cancels the timer once the
		 * activity is finishing or destroyed and otherwise advances the notice line.
		 */
		@Override
		public void run() {
			if (activity.isFinishing() || activity.isDestroyed()) {
				timer.cancel();
				return;
			}
			showNextNotice();
		}
	}

	/**
	 * 显示警告框
	 */
	public void showRetryPopup(){
		// A visible popup is dismissed and dropped before a new one is inflated, so only one retry
		// window exists at a time.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		pop = activity.getLayoutInflater().inflate(R.layout.pop_failnetwork, null, false);
		popupWindow = new PopupWindow(pop);
		// The window fills the screen and is centred over parentLayout.
		popupWindow.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
		popupWindow.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
		retryLayout=(RelativeLayout) pop.findViewById(R.id.tv_topAndDown);
		retryLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				retryFlag=1;
				if (popupWindow!= null&&popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow=null;
				}
				// Both lists are emptied before the same load sequence as initContent runs again.
				// The failure flags stay at 1, so any failure during this pass goes straight back
				// to this popup.
				contentList.clear();
				categoryNames.clear();
				new Thread(new Runnable(){
					@Override
					public void run() {
						if(BaseApplication.bannerImagePaths.size()==0){
							loadBannerImages();
						}else{
							activity.runOnUiThread(new Runnable(){
								@Override
								public void run() {
									showBanner();
								}
							});
						}
						loadDemands(1,subtitle);
						loadTeamInfo(BaseApplication.SERVER_15 + "/helpyourself/wapDemandController/getHotCircleBySysType1s.do?pageIndex=1&pageSize=1&sysType1s="+title);
						loadExpertInfo(BaseApplication.SERVER_15 + "/helpyourself/wapDemandController/getUserInfoForExpert.do?pageIndex=1&pageSize=1&sysType1s="+title);
						loadHotWords(BaseApplication.SERVER_15 + "/helpyourself/wapSysTypeSpecialController/getAllHotWordsBySysTypeSpecial.do?sysTypeSpecial="+subtitle);
					}
				}).start();
				// Notifies right away so the emptied demand list is shown while the reloads are in
				// flight.
				listAdapter.notifyDataSetChanged();

			}
		});
	}
}

/*
 * Home screen with a robot chat button, four category tiles and a paged hot list inside a
 * NestedScrollView. onCreateView starts loadHotList and loadCategories at once. loadCategories
 * fills the five category id fields by name, and onClick sends the matching id to
 * SmallRobotConversationYGActivity, so a tap before that reply sends null. loadHotList is guarded
 * by hotLoading, and scrolling to the bottom asks for the next page. onAttach casts the host to
 * YGHomeActivity.
 */
package com.example.zongbu_small.fragments.yg;

import com.example.zongbu_small.base.BaseApplication;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.activity.SmallRobotConversationYGActivity;
import com.example.zongbu_small.activity.YGHomeActivity;
import com.example.zongbu_small.activity.YGHotDetailActivity;
import com.example.zongbu_small.adapter.HotAdapter;
import com.example.zongbu_small.bean.YGCateBean;
import com.example.zongbu_small.bean.YGHotBean;
import com.example.zongbu_small.listener.ItemClickListener;
import com.example.zongbu_small.view.FullyLinearLayoutManager;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YgHomeFragment extends Fragment implements View.OnClickListener,
		ItemClickListener {
	private TextView talkButton;
	private LinearLayout experienceLayout;
	private LinearLayout cloudLayout;
	private LinearLayout productLayout;
	private LinearLayout cooperationLayout;

	private RecyclerView recyclerView;
	private ArrayList<YGHotBean> hotList;
	private HotAdapter hotAdapter;

	private Gson gson;
	private HttpUtils httpClient;

	/**
	 * pageNum is the next page to request and advances only after a non-empty page; hotLoading is
	 * true while a hot-list request awaits its reply.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	private boolean hotLoading;

	/**
	 * All five ids are null until loadCategories gets a code 200 reply.
	 */
	private String robotCategoryId;
	private String experienceCategoryId;
	private String cloudCategoryId;
	private String productCategoryId;
	private String cooperationCategoryId;

	YGHomeActivity activity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host that is not a YGHomeActivity makes this cast throw ClassCastException.
		activity = (YGHomeActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with the activity saved in onAttach and no parent.
		View view = View.inflate(activity, R.layout.fragment_yg_home_layout,
				null);
		gson = new Gson();
		httpClient = new HttpUtils();
		bindViews(view);
		loadHotList();
		loadCategories();
		return view;
	}

	private void bindViews(View contentView) {
		talkButton = (TextView) contentView.findViewById(R.id.tv_talkWithRobot);
		experienceLayout = (LinearLayout) contentView.findViewById(R.id.ll_jy);
		cloudLayout = (LinearLayout) contentView.findViewById(R.id.ll_dy);
		productLayout = (LinearLayout) contentView.findViewById(R.id.ll_cp);
		cooperationLayout = (LinearLayout) contentView.findViewById(R.id.ll_hz);

		talkButton.setOnClickListener(this);
		experienceLayout.setOnClickListener(this);
		cloudLayout.setOnClickListener(this);
		productLayout.setOnClickListener(this);
		cooperationLayout.setOnClickListener(this);

		hotList = new ArrayList<YGHotBean>();
		// The adapter holds hotList itself; loadHotList clears and fills that same list and then
		// notifies.
		hotAdapter = new HotAdapter(getActivity(), this, hotList);
		recyclerView = (RecyclerView) contentView
				.findViewById(R.id.swipe_target2);
		FullyLinearLayoutManager mLayoutManager = new FullyLinearLayoutManager(
				getActivity());
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setAdapter(hotAdapter);

		final NestedScrollView scrollView = (NestedScrollView) contentView
				.findViewById(R.id.scrollId);
		// This fires on every move event while the view is at the bottom. A page is requested
		// only when no earlier hot list request is still waiting for its reply.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// At the bottom when content height is at most scrollY plus viewport height.
					// Example: content 2000, viewport 800, scrollY 1200 gives 2000 <= 2000, so it
					// loads.
					if (scrollView.getChildAt(0).getMeasuredHeight() <= scrollView
							.getScrollY() + scrollView.getHeight()) {
						System.out.println("已经滑动到底部");
						loadHotList();
					}
					break;
				default:
					break;
				}
				// Returning false lets the scroll view still handle the touch.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// One intent serves every view; an id not matched by a case starts the activity with no
		// categoryId extra.
		Intent intent = new Intent();
		intent.setClass(getActivity(), SmallRobotConversationYGActivity.class);
		switch (id) {
		case R.id.tv_talkWithRobot:// 聊天咨询
			intent.putExtra("categoryId", robotCategoryId);
			break;
		case R.id.ll_jy:// 经验方案
			intent.putExtra("categoryId", experienceCategoryId);
			break;
		case R.id.ll_dy:// 多云平台
			intent.putExtra("categoryId", cloudCategoryId);
			break;
		case R.id.ll_cp:// 产品政策
			intent.putExtra("categoryId", productCategoryId);
			break;
		case R.id.ll_hz:// 合作应用
			intent.putExtra("categoryId", cooperationCategoryId);
			break;

		default:
			break;
		}
		startActivity(intent);
	}

	@Override
	public void onItemClick(View v, int position) {
		// Null entries are skipped, so tapping them opens nothing.
		if (hotList.get(position) != null) {
			Intent intent = new Intent(getActivity(), YGHotDetailActivity.class);
			intent.putExtra("hotId", hotList.get(position).getId());
			startActivity(intent);
		}
	}

	private void loadHotList() {
		// Blocks a second request while one is waiting, since every bottom move event calls here.
		if (hotLoading) {
			return;
		}
		hotLoading = true;
		String url = BaseApplication.SERVER_1 + "/helpyourself/cloudCompany/getCloudCompanyList.do";
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageNum", "" + pageNum);
		params.addBodyParameter("pageSize", "" + pageSize);
		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
						// Cleared first, so a reply that fails to parse still allows the next
						// scroll to request again.
						hotLoading = false;
						String json = response.result;
						// Only the first page clears the list; later pages append.
						if (pageNum == 1) {
							hotList.clear();
						}
						try {
							JSONObject jsonObject = new JSONObject(json);
							// A missing code or msg throws JSONException, caught below, and the
							// list is left as it is.
							int cod = jsonObject.getInt("code");
							String msg = jsonObject.getString("msg");
							if (cod == 200) {
								JSONArray array = jsonObject
										.optJSONArray("data");
								if (array != null && array.length() > 0) {
									// Advances only on a non-empty page, so an empty or failed
									// page is asked for again on the next scroll.
									pageNum++;
									for (int i = 0; i < array.length(); i++) {
										JSONObject object = array
												.optJSONObject(i);
										YGHotBean hotBean = gson.fromJson(
												object.toString(),
												YGHotBean.class);
										if (hotBean != null) {
											hotList.add(hotBean);
										}
									}
									hotAdapter.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						// Resets the guard so the same page can be retried.
						hotLoading = false;
					}
				});
	}

	private void loadCategories() {
		String url = BaseApplication.SERVER_1 + "/helpyourself/knowledgeCategory/findKnowledgeCategoryAllProvinceCitySysTypeList.do";
		RequestParams params = new RequestParams();
		// The query values are fixed, so every call asks for the same category set.
		params.addBodyParameter("provinceId", "10010");
		params.addBodyParameter("cityId", "0");
		params.addBodyParameter("systemType1", "611");
		params.addBodyParameter("systemType2", "0");
		params.addBodyParameter("systemType3", "0");
		params.addBodyParameter("categoryColumnId", "11");
		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
						String json = response.result;

						try {
							JSONObject jsonObject = new JSONObject(json);
							int cod = jsonObject.getInt("code");
							String msg = jsonObject.getString("msg");
							if (cod == 200) {
								JSONArray array = jsonObject
										.optJSONArray("data");
								if (array != null && array.length() > 0) {
									// Only the first data entry is read; its children array holds
									// the categories.
									JSONObject dingYueObject = array
											.optJSONObject(0);
									JSONArray dymcArray = dingYueObject
											.optJSONArray("children");
									for (int i = 0; i < dymcArray.length(); i++) {
										JSONObject object = dymcArray
												.optJSONObject(i);
										YGCateBean cateBean = gson.fromJson(
												object.toString(),
												YGCateBean.class);
										if (cateBean != null) {
											// Four names map to the tile fields, and any other
											// name goes to robotCategoryId, so with several such
											// names the last one wins.
											if ("经验方案"
													.equals(cateBean.getCategoryName())) {
												experienceCategoryId = cateBean
														.getCategoryId();
											} else if ("多云平台".equals(cateBean
													.getCategoryName())) {
												cloudCategoryId = cateBean
														.getCategoryId();
											} else if ("产品政策"
													.equals(cateBean
															.getCategoryName())) {
												productCategoryId = cateBean
														.getCategoryId();
											} else if ("合作应用"
													.equals(cateBean
															.getCategoryName())) {
												cooperationCategoryId = cateBean
														.getCategoryId();
											} else {
												robotCategoryId = cateBean
														.getCategoryId();
											}
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
					}
				});
	}
}

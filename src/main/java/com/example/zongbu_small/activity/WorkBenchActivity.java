/*
 * Shows a paged list of the user's team demands, fetched by POST from SERVER_15 ten rows at a time
 * into a pull-to-refresh list. onCreate builds the views in initViews and then the filter popups
 * in setListeners. Choosing "所属团队的" in the team popup runs loadBelongCircles, which joins the
 * user's circle ids into allCircleIds and asks requestData for page 1. buildTeamParams and
 * buildAllTeamParams read the shared fields circleIds, allCircleIds and resolvedFilter, so those
 * must be set before a builder runs. Successful responses are appended to resultList, which backs
 * listAdapter; pull-down and filter changes clear it first, and pull-up appends the next page.
 */
package com.example.zongbu_small.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.RequestParams;
import com.example.zongbu_small.ActivityStack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.adapter.WorkBenchAdapter;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.BelongQuanziBean;
import com.example.zongbu_small.bean.WorkBenchResultListBean.WorkBenchResultBean;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkBenchActivity extends Activity implements View.OnClickListener {

    private PullToRefreshListView pullToRefreshListView;//刷新组件
    /**
     * Backing list handed to listAdapter itself, so every clear or append here shows on screen
     * after notifyDataSetChanged or setAdapter. Filters and pull-down clear it; requestData's
     * success handler appends each parsed row.
     */
    private List<WorkBenchResultBean> resultList = new ArrayList<>();

    /**
     * "No more data" footer; its text view is shown only when a page comes back with 1 to 9 rows.
     */
    View footerView;
    /**
     * Inflated once in initViews and added as the header of the circle popup's list, where its
     * text view acts as the "全部团队" choice.
     */
    View headerView;

    /**
     * Created in initViews but attached to the list only in requestData's success handler when
     * pageNum is 1.
     */
    private WorkBenchAdapter listAdapter;

    /**
     * Single client shared by requestData and loadBelongCircles.
     */
    private HttpUtils httpClient;


    /**
     * Shared by all three filter popups: each opening overwrites it, and the touch handlers set it
     * to null after dismissing.
     */
    private PopupWindow popupWindow;

    private LinearLayout filterLayout;
    private FrameLayout tabContainer;
    private RadioGroup tabGroup;

    private RadioButton tab2Button;
    private RadioButton tab3Button;
    private RadioButton tab4Button;

    private TextView emptyTextView;

    private ListView circleListView;
    private ProgressBar progressBar;

    TextView headerTextView;
    TextView footerTextView;

    /**
     * Read by buildTeamParams; requestData overwrites it with allCircleIds whenever the circle
     * button reads "全部团队", and loadBelongCircles sets it too.
     */
    public String circleIds; //圈子id集合
    /**
     * Stays null until loadBelongCircles parses at least one circle; requestData treats null as
     * "no data" and sends nothing.
     */
    public String allCircleIds; //全部团队时使用的圈子ids
    private ArrayList<BelongQuanziBean> belongCircleList = new ArrayList<>();


    /**
     * The default of 2 is replaced by 6 in setListeners before any tab can be clicked; the tab
     * buttons then set 6, 4 or 2.
     */
    public int tabType = 2;
    /**
     * Sent as isResolved by both parameter builders; stays 6 until an option in the status popup
     * is picked.
     */
    public int resolvedFilter = 6;//问题的解决状态，0未解决，1已解决，2全部，6为默认参数

    /**
     * One-based page of the newest request: reset to 1 for a new query, raised by pull-up, lowered
     * again when a request fails. requestData uses it to pick setAdapter (page 1) or
     * notifyDataSetChanged (later pages).
     */
    private int pageNum = 1;

    private ArrayList<BelongQuanziBean> circleList = new ArrayList<>();

    private LinearLayout homePageLayout;
    private LinearLayout circleLayout;
    private LinearLayout questionLayout;
    private LinearLayout communityLayout;
    private LinearLayout moreLayout;
    private RelativeLayout backLayout;
    private RelativeLayout searchLayout;

    private Button filterStatusButton;
    private Button teamFilterButton;
    private Button filterCircleButton;

    private TextView homePageTextView;
    private TextView questionTextView;
    private ImageView homePageImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initViews because initViews looks up every view;
        // initViews must run before setListeners because the listeners use listAdapter and those
        // views.
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings; it is applied
        // only when allowScreenshot is off.
        if (!BaseApplication.allowScreenshot)
          getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_workbench);
        ActivityStack.getInstance().push(this);
        initViews();
        setListeners();

    }

    /**
     * Formats the current time with abbreviated date and time fields and shows it as the "last
     * updated" label of the pull header.
     */
    protected void setLastUpdatedTime(PullToRefreshBase<ListView> pullToRefreshListView) {
        String pubDate = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
        pullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(pubDate);
    }

    /**
     * Posting defers onRefreshComplete to the next pass of the message queue, so it runs after the
     * refresh callback that called it has returned; used in the branches that start no request, so
     * the spinner does not stay up.
     */
    private void completeRefresh() {
        pullToRefreshListView.post(new Runnable() {
            @Override
            public void run() {
                pullToRefreshListView.onRefreshComplete();
            }
        });
    }

    private void initViews() {


        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        httpClient = new HttpUtils();

        //PullToRefreshListView的用法
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.expert_lv);

        // Added with isSelectable false, so the footer row does not react to clicks; it is added
        // before any adapter is set.
        footerView = View.inflate(getBaseContext(), R.layout.list_foot1, null);
        footerTextView = (TextView) footerView.findViewById(R.id.tv_all);
        pullToRefreshListView.getRefreshableView().addFooterView(footerView, null, false);
        // BOTH turns on pull-down (reload page 1) and pull-up (load next page).
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        resultList.clear();
        //监听PullToRefreshListView上下拉刷新事件
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshListView) {

                setLastUpdatedTime(pullToRefreshListView); //显示刷新时间

                // Clearing the list and resetting the page makes the reply count as page 1, so
                // requestData sets the adapter anew instead of appending.
                resultList.clear();
                pageNum = 1;

                // Example: team button "所属团队的" with circle button "全部团队" asks for page 1 of all
                // circles; with a single circle's name it asks for page 1 of circleIds instead.
                if (!"待办诉求".equals(teamFilterButton.getText())) {

                    if ("所属团队的".equals(teamFilterButton.getText()) && "全部团队".equals(filterCircleButton.getText())) {

                        requestData(buildAllTeamParams(1));
                    } else if ("所属团队的".equals(teamFilterButton.getText()) && !"全部团队".equals(filterCircleButton.getText())) {

                        requestData(buildTeamParams(1));
                    } else {
                        completeRefresh();
                    }
                } else {
                    completeRefresh();
                }
                // Runs right after the request starts, so the cleared list empties on screen while
                // the reply is pending.
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshListView) {

                setLastUpdatedTime(pullToRefreshListView); //显示刷新时间

                // Raised before the builders run so the body carries the next page: after page 2
                // is shown, a pull-up asks for 3. requestData rolls it back if the request fails.
                pageNum++;

                if (!"待办诉求".equals(teamFilterButton.getText())) {

                    if ("所属团队的".equals(teamFilterButton.getText()) && "全部团队".equals(filterCircleButton.getText())) {

                        requestData(buildAllTeamParams(pageNum));
                    } else if ("所属团队的".equals(teamFilterButton.getText()) && !"全部团队".equals(filterCircleButton.getText())) {

                        requestData(buildTeamParams(pageNum));
                    } else {
                        completeRefresh();
                    }

                } else {
                    completeRefresh();
                }
            }
        });


        // Inflated with the application context; headerTextView becomes the "全部团队" entry of the
        // circle popup.
        headerView = View.inflate(getApplicationContext(), R.layout.test, null);
        headerTextView = (TextView) headerView.findViewById(R.id.tv_51);
        tabContainer = (FrameLayout) findViewById(R.id.fl_rg);
        emptyTextView = (TextView) findViewById(R.id.none);
        tabGroup = (RadioGroup) findViewById(R.id.tab);
        teamFilterButton = (Button) findViewById(R.id.rb_tab1);
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        searchLayout = (RelativeLayout) findViewById(R.id.iv_search);
        homePageLayout = (LinearLayout) findViewById(R.id.home_page);
        circleLayout = (LinearLayout) findViewById(R.id.quna_zi);
        questionLayout = (LinearLayout) findViewById(R.id.ti_wen);
        communityLayout = (LinearLayout) findViewById(R.id.she_qu);
        moreLayout = (LinearLayout) findViewById(R.id.geng_duo);
        homePageTextView = (TextView) findViewById(R.id.home_page_font);
        questionTextView = (TextView) findViewById(R.id.ti_wen_font);
        homePageImage = (ImageView) findViewById(R.id.home_page_image);
        tab2Button = (RadioButton) findViewById(R.id.rb_tab2);
        tab3Button = (RadioButton) findViewById(R.id.rb_tab3);
        tab4Button = (RadioButton) findViewById(R.id.rb_tab4);
        filterLayout = (LinearLayout) findViewById(R.id.ll_filter);
        filterCircleButton = (Button) findViewById(R.id.bt_circle);
        filterStatusButton = (Button) findViewById(R.id.bt_status);

        backLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        // This listener is replaced in setListeners by the popup listener, and onClick below has
        // no case for this id.
        teamFilterButton.setOnClickListener(this);


        // Given resultList itself, not a copy, so later changes to the list show after
        // notifyDataSetChanged.
        listAdapter = new WorkBenchAdapter(resultList, WorkBenchActivity.this,pullToRefreshListView);


    }

    //主线程不能做耗时操作使用线程
    public void requestData(final RequestParams params) {

        // Shows the spinner, syncs circleIds, then either reports no data or sends params. The
        // params were already built by the caller, so the circleIds change here affects only later
        // buildTeamParams calls.
        progressBar.setVisibility(View.VISIBLE);


        //注意 判断在什么情况下可以查询
        if ("全部团队".equals(filterCircleButton.getText())) {
            //全部团队时使用全部圈子ids查询
            circleIds = allCircleIds;
        }
        // Null means no circle ids have been loaded: a background thread waits one second, then on
        // the UI thread hides the spinner, shows "无数据" and ends the refresh without sending
        // anything.
        if (allCircleIds == null) {
            new Thread() {
                @Override
                public void run() {
                    SystemClock.sleep(1000);
                    WorkBenchActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(WorkBenchActivity.this, "无数据", Toast.LENGTH_SHORT).show();
                            pullToRefreshListView.onRefreshComplete();
                        }
                    });
                }
            }.start();

        } else {
            new Thread() {
                @Override
                public void run() {
                    // Posts params to getAtCircleDemandByCircleIds.do; the callbacks below update
                    // the list, footer, spinner and page counter.
                    httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/demand/getAtCircleDemandByCircleIds.do?", params, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(getBaseContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
                            // Rolls back the pull-up increment so the next pull asks for the same
                            // page again: a failed page 3 leaves pageNum at 2, and the next
                            // pull-up requests 3. Page 1 is never lowered.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                            pullToRefreshListView.onRefreshComplete();
                        }

                        @Override
                        public void onSuccess(final com.lidroid.xutils.http.ResponseInfo<String> response) {
                            try {
                                String json = response.result;

                                JSONObject jsonObject = new JSONObject(json);
                                // Throws JSONException when "data" is missing or is not an array,
                                // which lands in the catch below with nothing appended.
                                final JSONArray jsonArray = jsonObject.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    WorkBenchResultBean workBenchResultBean;
                                    JSONObject personObject = jsonArray.getJSONObject(i);

                                    // Each element is turned back into text and mapped by Gson
                                    // into a WorkBenchResultBean, then appended to resultList
                                    // before the UI update runs.
                                    workBenchResultBean = new Gson().fromJson(personObject.toString(), WorkBenchResultBean.class);
                                    resultList.add(workBenchResultBean);

                                }

                                WorkBenchActivity.this.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Page 1 attaches the adapter (the first time, or again
                                        // after a reset); later pages only notify, so appended
                                        // rows show up under the existing ones.
                                        if (pageNum == 1) {
                                            pullToRefreshListView.setAdapter(listAdapter);  //导入适配器
                                            progressBar.setVisibility(View.GONE);
                                        } else {
                                            listAdapter.notifyDataSetChanged();
                                            progressBar.setVisibility(View.GONE);

                                        }
                                        // With a page size of 10, a short page means the end: 7
                                        // rows shows the footer, 10 rows hides it, and 0 rows also
                                        // hides it.
                                        if (jsonArray.length() < 10 && jsonArray.length() > 0) {
                                            footerTextView.setVisibility(View.VISIBLE);//没有更多数据时显示
                                        } else {
                                            footerTextView.setVisibility(View.GONE);
                                        }
                                        pullToRefreshListView.onRefreshComplete();
                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Rows appended before the parse failed stay in resultList; only
                                // the spinner and refresh state are reset here.
                                progressBar.setVisibility(View.GONE);
                                pullToRefreshListView.onRefreshComplete();
                            }
                        }
                    });
                }
            }.start();
        }
    }

    /** The teams the user is in: their ids for "全部团队", then the first page of their work orders. */
    private void loadBelongCircles() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("circleUserId", BaseApplication.userId);
        params.addBodyParameter("pageIndex", "1");
        // Only the first 50 circles are fetched, so allCircleIds holds at most 50 ids.
        params.addBodyParameter("pageSize", "50");
        httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/CircleController/joinCircleList.do", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                // On failure allCircleIds keeps its earlier value, null if no load has succeeded
                // yet.
                Toast.makeText(getBaseContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                try {
                    JSONArray circles = new JSONObject(response.result).getJSONArray("data");
                    belongCircleList.clear();
                    for (int i = 0; i < circles.length(); i++) {
                        belongCircleList.add(new Gson().fromJson(circles.getJSONObject(i).toString(), BelongQuanziBean.class));
                        // Joins the ids with commas: the first element starts a new string, so old
                        // ids are dropped. Circles with ids 7, 9 and 12 give "7,9,12".
                        allCircleIds = (i == 0 ? "" : allCircleIds + ",") + belongCircleList.get(i).getCircleId();
                    }
                    // If the array is empty the loop never runs, so allCircleIds keeps its earlier
                    // value; if that is null, requestData below shows "无数据".
                    circleIds = allCircleIds;
                    resultList.clear();
                    pageNum = 1;
                    // The list and page are reset before asking for page 1 of all the user's
                    // circles, so the reply replaces any old rows.
                    requestData(buildAllTeamParams(1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //圈子参数设置
    private RequestParams buildTeamParams(int pageNum) {

        // The pageNum parameter hides the field of the same name. Example body: circleIds "7,9",
        // pageNum "1", pageSize "10", isResolved "0".
        RequestParams params = new RequestParams();
        params.addBodyParameter("circleIds", circleIds);
        params.addBodyParameter("pageNum", pageNum + "");
        params.addBodyParameter("pageSize", "10");

        //0 为未解决，1为已解决
        params.addBodyParameter("isResolved", resolvedFilter + "");
        return params;

    }

    //所有圈子参数设置
    private RequestParams buildAllTeamParams(int pageNum) {

        RequestParams params = new RequestParams();
        // Always sends allCircleIds, whatever circleIds holds, so a single-circle selection has no
        // effect on this request.
        params.addBodyParameter("circleIds", allCircleIds);
        params.addBodyParameter("pageNum", pageNum + "");
        params.addBodyParameter("pageSize", "10");

        //0 为未解决，1为已解决
        params.addBodyParameter("isResolved", resolvedFilter + "");
        return params;

    }


    private void setListeners() {


        // Sets the starting tab value before any tab is clicked, replacing the field's default of
        // 2.
        tabType = 6;


        tab2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tabs clear the rows and store a tabType value; they start no request
                // themselves.
                resultList.clear();
                listAdapter.notifyDataSetChanged();
                tabType = 6;
            }
        });
        tab3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultList.clear();
                listAdapter.notifyDataSetChanged();
                tabType = 4;
            }
        });
        tab4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultList.clear();
                listAdapter.notifyDataSetChanged();
                tabType = 2;
            }
        });


        teamFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A new popup and view are built on each click, and popupWindow is overwritten
                // with it.
                final View popupView = getLayoutInflater().inflate(R.layout.personal_work, null, false);
                popupWindow = new PopupWindow(popupView);
                popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(true);
                // 设置透明背景
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                //显示PopupWindow的位置
                popupWindow.showAsDropDown(v, 0, 0);
                // PopupWindow applies a focusability change made while it is showing only at the
                // next show or update() call.
                popupWindow.setFocusable(false);

                // A touch that reaches the popup's root view dismisses it and clears the field;
                // returning false leaves the event unconsumed.
                popupView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                        return false;
                    }
                });
                // "其他团队" swaps the tab bar for the filter bar without loading anything; a refresh
                // under this label only ends the spinner.
                popupView.findViewById(R.id.tv3).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        tabGroup.clearCheck();
                        teamFilterButton.setText("其他团队");
                        filterLayout.setVisibility(View.VISIBLE);
                        tabContainer.setVisibility(View.GONE);
                        popupWindow.dismiss();
                    }
                });
                // "所属团队的" is the only label the refresh handlers request data for;
                // loadBelongCircles then fills allCircleIds and loads page 1.
                popupView.findViewById(R.id.tv2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        teamFilterButton.setText("所属团队的");
                        filterLayout.setVisibility(View.VISIBLE);
                        tabContainer.setVisibility(View.GONE);
                        popupWindow.dismiss();
                        loadBelongCircles();


                    }
                });
                popupView.findViewById(R.id.tv1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "所在团队" brings the tab bar back, hides the filter bar and sets tabType to
                        // 6; no request is made.
                        teamFilterButton.setText("所在团队");
                        filterLayout.setVisibility(View.GONE);
                        tabContainer.setVisibility(View.VISIBLE);
                        tabType = 6;
                        popupWindow.dismiss();


                    }
                });
            }
        });

        filterCircleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final View popupView = getLayoutInflater().inflate(R.layout.popup_workbench5, null, false);
                // A full-screen focusable popup, so touches do not reach the list behind it until
                // it is dismissed.
                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);

                popupView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                        return false;
                    }
                });


                circleListView = (ListView) popupView.findViewById(R.id.lv_circle);

                // Picking "全部团队" resets to page 1 of all circles; the label must be set first,
                // because requestData and the refresh handlers compare against it.
                headerTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        filterCircleButton.setText("全部团队");
                        pageNum = 1;

                        resultList.clear();
                        listAdapter.notifyDataSetChanged();

                        requestData(buildAllTeamParams(1));
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }

                    }
                });
                // Each click inflates a new circle list, and the shared headerView is added to
                // that new list.
                circleListView.addHeaderView(headerView); //添加header

            }

        });


        filterStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final View popupView = getLayoutInflater().inflate(R.layout.popup_workbench2, null, false);
                // Same full-screen popup as the circle filter; each option below updates
                // resolvedFilter and reloads page 1 of circleIds.
                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);

                popupView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                        return false;
                    }
                });

                popupView.findViewById(R.id.tv_21).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        filterStatusButton.setText("全部状态");
                        // resolvedFilter is set before buildTeamParams runs, because the builder
                        // reads the field when it is called; the other two options keep the same
                        // order.
                        resolvedFilter = 2; //全部状态
                        pageNum = 1;

                        resultList.clear();
                        listAdapter.notifyDataSetChanged();

                        // 二次请求
                        requestData(buildTeamParams(1));
                        popupWindow.dismiss();

                    }
                });

                popupView.findViewById(R.id.tv_22).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        filterStatusButton.setText("未解决");
                        resultList.clear();
                        listAdapter.notifyDataSetChanged();
                        resolvedFilter = 0; //参数为0
                        pageNum = 1;
                        // 二次请求
                        requestData(buildTeamParams(1));
                        popupWindow.dismiss();

                    }
                });

                popupView.findViewById(R.id.tv_23).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        filterStatusButton.setText("已解决");

                        resultList.clear();
                        listAdapter.notifyDataSetChanged();

                        resolvedFilter = 1; //参数为1
                        pageNum = 1;
                        // 二次请求
                        requestData(buildTeamParams(1));
                        popupWindow.dismiss();

                    }
                });

            }

        });


        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions are treated as one ahead of resultList indexes, so result i is at
                // position i + 1. The id must be a decimal integer string or parseInt throws
                // NumberFormatException. The parsed value reaches the detail screen through
                // BaseApplication.demandId, not through the Intent.
                BaseApplication.demandId =  Integer.parseInt(resultList.get(position - 1).id);
                Intent intent = new Intent(getBaseContext(), ProblemDetailActivity.class);
                startActivity(intent);
            }
        });


    }



    @Override
    public void onClick(View v) {
        // Only the back and search views use this listener; any other id does nothing.
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_search:
                startActivity(new Intent(getBaseContext(), SearchListActivity.class));
                break;
        }
    }
}

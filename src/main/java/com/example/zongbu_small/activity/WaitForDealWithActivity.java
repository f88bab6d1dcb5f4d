/*
 * Shows a paged list of pending items for the current user, fetched by form POST from one of
 * several server endpoints and shown through WorkBenchAdapter in a pull-to-refresh list. Two
 * things decide the endpoint and a numeric list type: a category chosen from a drop-down popup,
 * whose label is held in tabTextView, and, for the 待回复 category, one of three radio sub-tabs.
 * Every selection clears resultList, resets pageNumber to 1, records the endpoint and type in the
 * static BaseApplication.waitListUrl and waitListType, and calls loadList. Pull-down reloads page
 * 1 of the current choice, pull-up appends the next page, and a sequence counter makes loadList
 * drop replies from superseded requests. Tapping a row stores its id in BaseApplication.demandId
 * and then opens ProblemDetailActivity.
 */
package com.example.zongbu_small.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.example.zongbu_small.ActivityStack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.adapter.WorkBenchAdapter;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.WorkBenchResultListBean;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待我处理界面
 */
public class WaitForDealWithActivity extends Activity implements OnClickListener {
    private RelativeLayout backLayout;// 返回键对应的布局
    /**
     * Clickable header area whose click opens the category popup, which is anchored directly below
     * it.
     */
    private RelativeLayout tabLayout;
    /**
     * Row inside the popup that holds the 外部系统 option; it is hidden for users whose type is not
     * "2".
     */
    private RelativeLayout popupLayout;
    /**
     * Shows the active category label. The pull handlers choose their endpoint by comparing this
     * text with literal labels, so the strings set in initViews and showPopupWindow must match
     * those comparisons exactly.
     */
    private TextView tabTextView;
    private ImageView selectIconView;
    private PullToRefreshListView dealWithListView;
    private HttpUtils requestClient;
    /**
     * Backing list shared by reference with resultAdapter. Callers clear it before a first-page
     * load and onSuccess appends each page to it, so the adapter must be notified or reattached
     * after every change.
     */
    private List<WorkBenchResultListBean.WorkBenchResultBean> resultList = new ArrayList<WorkBenchResultListBean.WorkBenchResultBean>();
    private ProgressBar progressBar;
    private RadioGroup tabGroup;
    private RadioButton tab2Button, tab3Button, tab4Button;
    private WorkBenchAdapter resultAdapter;
    private TextView externalSystemTextView, allTextView;// 外部系统tab
    /**
     * Rows requested per page. It is also the threshold for the "all loaded" footer, which appears
     * only when a page returns fewer rows than this.
     */
    private static int pageSize = 10;
    /**
     * One-based page to request next. Pull-up increments it before loading, and a failed load of a
     * later page rolls it back.
     */
    private int pageNumber = 1;
    /**
     * Incremented by each loadList call; a callback whose captured value no longer equals this
     * field belongs to a superseded request and is ignored. Example: page 2 is loading as seq 3
     * when the user picks 待采纳, which starts seq 4, so the late page-2 reply is dropped instead of
     * being appended to the new list.
     */
    private int requestSeq;
    /**
     * Recreated on every showPopupWindow call and set to null when it is dismissed by a touch on
     * the popup's own background.
     */
    private PopupWindow popupWindow;
    /**
     * View made visible for the categories other than 待回复, together with disabling the three radio
     * sub-tabs, which only apply to 待回复.
     */
    private View coverView;
    private RelativeLayout searchLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!BaseApplication.allowScreenshot) {
            // 禁止截屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_wait_deal_with);
        ActivityStack.getInstance().push(this);
        initViews();
    }

    /** 初始化控件 */
    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        searchLayout = (RelativeLayout) findViewById(R.id.iv_search);
        tabLayout = (RelativeLayout) findViewById(R.id.rl_tab);
        tabTextView = (TextView) findViewById(R.id.tv_tab);
        selectIconView = (ImageView) findViewById(R.id.iv_select_icon);
        tabGroup = (RadioGroup) findViewById(R.id.tab);
        tab2Button = (RadioButton) findViewById(R.id.rb_tab2);
        tab3Button = (RadioButton) findViewById(R.id.rb_tab3);
        tab4Button = (RadioButton) findViewById(R.id.rb_tab4);
        coverView = findViewById(R.id.view_cover);
        // Starts hidden because the initial category is 待回复, whose radio sub-tabs must stay
        // usable.
        coverView.setVisibility(View.GONE);
        dealWithListView = (PullToRefreshListView) findViewById(R.id.deal_with_lv);
        View footerView = View.inflate(this, R.layout.list_foot1, null);
        allTextView = (TextView) footerView.findViewById(R.id.tv_all);
        // The footer is added as a non-selectable row holding the "all loaded" hint, which starts
        // hidden and is toggled by onSuccess.
        dealWithListView.getRefreshableView().addFooterView(footerView, null, false);
        allTextView.setVisibility(View.GONE);
        // Mode.BOTH enables both gestures: pulling down calls onPullDownToRefresh and pulling up
        // calls onPullUpToRefresh.
        dealWithListView.setMode(Mode.BOTH);
        dealWithListView.getLoadingLayoutProxy(true, false)
                .setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        dealWithListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");// 刷新时
        dealWithListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");// 下拉达到一定距离时，显示的提示
        dealWithListView.getLoadingLayoutProxy(false, true)
                .setPullLabel("上拉加载");// 刚上拉时，显示的提示
        dealWithListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 加载时
        dealWithListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");// 上拉达到一定距离时，显示的提示
        // Only users whose type is "2" get the claim sub-tab (getMyClaim); the popup hides its
        // 外部系统 row under the same check.
        if (!"2".equals(BaseApplication.userType)) {
            tab3Button.setVisibility(View.GONE);
        }
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        requestClient = new HttpUtils();
        // 请求数据
        resultList.clear();
        // The first load uses the default 待回复 sub-tab endpoint with type 6 and page 1. It is
        // issued before resultAdapter is created, and the adapter is only touched in the response
        // callback.
        loadList(BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetMyWaitHandle.do", pageNumber, 6);
        backLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        tabLayout.setOnClickListener(this);
        // Must match the "待回复" literal that the pull handlers compare against; otherwise neither
        // pull gesture would issue a request.
        tabTextView.setText("待回复");
        // Maps each radio sub-tab to its endpoint and list type: rb_tab2 to demandGetMyWaitHandle
        // with 6, rb_tab3 to getMyClaim with 1, and rb_tab4 to demandGetUserAnswered with 5.
        // RadioGroup.clearCheck reports checkedId -1, which matches no branch, so clearing the
        // check loads nothing.
        tabGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_tab2) {
                    resultList.clear();
                    pageNumber = 1;
                    BaseApplication.waitListUrl = BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetMyWaitHandle.do";
                    BaseApplication.waitListType = 6;
                    loadList(BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetMyWaitHandle.do", pageNumber, 6);
                } else if (checkedId == R.id.rb_tab3) {
                    resultList.clear();
                    pageNumber = 1;
                    BaseApplication.waitListUrl = BaseApplication.SERVER_15 + "/helpyourself/demand/getMyClaim.do";
                    BaseApplication.waitListType = 1;
                    loadList(BaseApplication.SERVER_15 + "/helpyourself/demand/getMyClaim.do", pageNumber, 1);
                } else if (checkedId == R.id.rb_tab4) {
                    resultList.clear();
                    pageNumber = 1;
                    BaseApplication.waitListUrl = BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetUserAnswered.do";
                    BaseApplication.waitListType = 5;
                    loadList(BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetUserAnswered.do", pageNumber, 5);
                }
            }
        });
        // The adapter is given the same list instance, so clearing or appending to resultList
        // changes what it shows once it is notified.
        resultAdapter = new WorkBenchAdapter(resultList, this, dealWithListView);
        dealWithListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down discards the current rows and restarts at page 1 of whatever the label
                // and the checked sub-tab select.
                updateLastUpdatedLabel(refreshView);
                allTextView.setVisibility(View.GONE);
                resultList.clear();
                pageNumber = 1;
                if ("待回复".equals(tabTextView.getText())) {
                    if (tab2Button.isChecked()) {
                        resultList.clear();
                        pageNumber = 1;
                        BaseApplication.waitListUrl = BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetMyWaitHandle.do";
                        BaseApplication.waitListType = 6;
                        loadList(BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetMyWaitHandle.do", pageNumber, 6);
                    } else if (tab3Button.isChecked()) {
                        resultList.clear();
                        pageNumber = 1;
                        BaseApplication.waitListUrl = BaseApplication.SERVER_15 + "/helpyourself/demand/getMyClaim.do";
                        BaseApplication.waitListType = 1;
                        loadList(BaseApplication.SERVER_15 + "/helpyourself/demand/getMyClaim.do", pageNumber, 1);
                    } else if (tab4Button.isChecked()) {
                        resultList.clear();
                        pageNumber = 1;
                        BaseApplication.waitListUrl = BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetUserAnswered.do";
                        BaseApplication.waitListType = 5;
                        loadList(BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetUserAnswered.do", pageNumber, 5);
                    } else {
                        // No sub-tab is checked when the popup has cleared the check and was
                        // closed without a choice. Checking rb_tab2 here fires the group listener,
                        // which performs the page-1 load instead of this branch.
                        tab2Button.setChecked(true);
                    }
                } else if ("待采纳".equals(tabTextView.getText())) {
                    resultList.clear();
                    pageNumber = 1;
                    BaseApplication.waitListUrl = BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetMyWaitHandle.do";
                    BaseApplication.waitListType = 4;
                    loadList(BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetMyWaitHandle.do", pageNumber, 4);
                } else if ("待评价".equals(tabTextView.getText())) {
                    resultList.clear();
                    pageNumber = 1;
                    BaseApplication.waitListUrl = BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetMyWaitHandle.do";
                    BaseApplication.waitListType = 2;
                    loadList(BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetMyWaitHandle.do", pageNumber, 2);
                } else if ("外部系统".equals(tabTextView.getText())) {
                    resultList.clear();
                    pageNumber = 1;
                    BaseApplication.waitListUrl = BaseApplication.SERVER_15 + "/helpyourself/demand/getExternalSystem.do";
                    BaseApplication.waitListType = 1;
                    loadList(BaseApplication.SERVER_15 + "/helpyourself/demand/getExternalSystem.do", pageNumber, 1);
                }
                // Notifying right after clearing empties the visible list while the new page is
                // requested.
                resultAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                updateLastUpdatedLabel(refreshView);
                // Pull-up requests the next page with the same endpoint and type as the current
                // selection, and its rows are appended, not cleared. Example: with pages 1 and 2
                // shown, pageNumber becomes 3 and the reply is added after the 20 existing rows.
                pageNumber++;
                if ("待回复".equals(tabTextView.getText())) {
                    if (tab2Button.isChecked()) {
                        BaseApplication.waitListUrl = BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetMyWaitHandle.do";
                        BaseApplication.waitListType = 6;
                        loadList(BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetMyWaitHandle.do", pageNumber, 6);
                    } else if (tab3Button.isChecked()) {
                        BaseApplication.waitListUrl = BaseApplication.SERVER_15 + "/helpyourself/demand/getMyClaim.do";
                        BaseApplication.waitListType = 1;
                        loadList(BaseApplication.SERVER_15 + "/helpyourself/demand/getMyClaim.do", pageNumber, 1);
                    } else if (tab4Button.isChecked()) {
                        BaseApplication.waitListUrl = BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetUserAnswered.do";
                        BaseApplication.waitListType = 5;
                        loadList(BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetUserAnswered.do", pageNumber, 5);
                    } else {
                        // Same fallback as pull-down: checking rb_tab2 triggers the listener,
                        // which resets pageNumber to 1, so the increment above is discarded.
                        tab2Button.setChecked(true);
                    }
                } else if ("待采纳".equals(tabTextView.getText())) {
                    BaseApplication.waitListUrl = BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetMyWaitHandle.do";
                    BaseApplication.waitListType = 4;
                    loadList(BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetMyWaitHandle.do", pageNumber, 4);
                } else if ("待评价".equals(tabTextView.getText())) {
                    BaseApplication.waitListUrl = BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetMyWaitHandle.do";
                    BaseApplication.waitListType = 2;
                    loadList(BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetMyWaitHandle.do", pageNumber, 2);
                } else if ("外部系统".equals(tabTextView.getText())) {
                    BaseApplication.waitListUrl = BaseApplication.SERVER_15 + "/helpyourself/demand/getExternalSystem.do";
                    BaseApplication.waitListType = 1;
                    loadList(BaseApplication.SERVER_15 + "/helpyourself/demand/getExternalSystem.do", pageNumber, 1);
                }
            }
        });
        dealWithListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one because the pull-to-refresh list places a header row ahead of the
                // data rows, so a tapped position of 1 is resultList index 0. Integer.parseInt
                // throws NumberFormatException if the id is not a decimal integer. The id reaches
                // ProblemDetailActivity only through BaseApplication.demandId, since the intent
                // carries no extras.
                BaseApplication.demandId = Integer
                        .parseInt(resultList.get(position - 1).id);
                Intent intent = new Intent(WaitForDealWithActivity.this, ProblemDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 根据类型加载列表
     *
     * @param url       请求路径
     * @param page      页数
     * @param listType  加载数据类型
     */
    private void loadList(String url, final int page, final int listType) {
        // Captured per call so each callback can check whether a newer loadList has started since
        // it was sent.
        final int seq = ++requestSeq;
        RequestParams params = new RequestParams();
        // Every list sends userId, pageNum and pageSize as form body fields; the other fields
        // depend on listType.
        params.addBodyParameter("userId", BaseApplication.userId);
        params.addBodyParameter("pageNum", "" + page);
        params.addBodyParameter("pageSize", "" + pageSize);
        // Types 6, 4 and 2 use the demandGetMyWaitHandle endpoint at every call site and are told
        // apart only by this type field.
        if (listType == 6 || listType == 4 || listType == 2) {
            params.addBodyParameter("type", "" + listType);
        } else if (listType == 5) {
            params.addBodyParameter("resolved", "0");
            params.addBodyParameter("isComments", "1");
            params.addBodyParameter("adopted", "2");
            params.addBodyParameter("isSatisfieded", "2");
            params.addBodyParameter("systemType1", "-1");
            params.addBodyParameter("systemType2", "-1");
            params.addBodyParameter("systemType3", "-1");
            params.addBodyParameter("provinceId", "0");
            params.addBodyParameter("cityId", "0");
        }
        // Shown for every request and hidden again by whichever callback passes the sequence
        // check.
        progressBar.setVisibility(View.VISIBLE);
        requestClient.send(HttpRequest.HttpMethod.POST, url,
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        // A stale failure is ignored entirely, including the page rollback, so it
                        // cannot change pageNumber while a newer request is running.
                        if (seq != requestSeq) {
                            return;
                        }
                        // Undoes the pull-up increment so the next pull-up asks for the same page
                        // again; for example, a failed page 3 sets pageNumber back to 2. Page 1
                        // has nothing to roll back.
                        if (page > 1) {
                            pageNumber = page - 1;
                        }
                        Toast.makeText(WaitForDealWithActivity.this, "获取列表失败...", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                        // Ends the pull-to-refresh animation on failure as well; otherwise the
                        // list would stay in its refreshing state.
                        dealWithListView.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        // Stale replies are dropped before parsing, so they add no rows to a list
                        // that has since been cleared for another selection.
                        if (seq != requestSeq) {
                            return;
                        }
                        String msg = result.result;
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(msg);
                            // The reply must be a JSON object with a "data" array. If the array is
                            // missing or the body is not JSON, JSONException leads to the failure
                            // toast in the catch block.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject eachobject = jsonArray.getJSONObject(i);
                                // Each element is serialized back to text and mapped by Gson onto
                                // WorkBenchResultBean, then appended after any rows from earlier
                                // pages.
                                WorkBenchResultListBean.WorkBenchResultBean bean = new Gson().fromJson(eachobject.toString(), WorkBenchResultListBean.WorkBenchResultBean.class);
                                resultList.add(bean);
                            }
                            // A first page attaches the adapter anew, which resets the list view
                            // to the refreshed rows. Later pages only notify, so the rows already
                            // shown stay in place.
                            if (page == 1) {
                                dealWithListView.setAdapter(resultAdapter);
                                progressBar.setVisibility(View.GONE);
                            } else {
                                resultAdapter.notifyDataSetChanged();
                                progressBar.setVisibility(View.GONE);
                            }
                            // 设置已全部加载提示
                            if (jsonArray.length() < pageSize && jsonArray.length() > 0) {
                                // Reached when a page returns between 1 and 9 rows; for example, 7
                                // rows mean the server has no more. A full page of 10, or an empty
                                // page, hides the hint instead.
                                allTextView.setVisibility(View.VISIBLE);
                            } else {
                                allTextView.setVisibility(View.GONE);
                            }
                            // Completes the refresh only after the rows are in place, which also
                            // ends the pull gesture that triggered this load.
                            dealWithListView.onRefreshComplete();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply is reported with the same toast as a network
                            // failure, and the spinner and refresh state are cleared in the same
                            // way.
                            Toast.makeText(WaitForDealWithActivity.this, "获取列表失败...", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                            dealWithListView.onRefreshComplete();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Routes the three clicks registered in initViews: back closes this screen, search opens
        // SearchListActivity, and the category header opens the popup.
        switch (v.getId()) {
            case R.id.rl_back:// 返回键
                finish();
                break;
            case R.id.iv_search:// 查询
                startActivity(new Intent(getBaseContext(), SearchListActivity.class));
                break;
            case R.id.rl_tab:// 分类选项
                showPopupWindow();
                break;
            default:
                break;
        }
    }

    /**
     * 显示弹出框
     */
    private void showPopupWindow() {
        // 取到填充布局的视图
        View popwindowView = getLayoutInflater().inflate(R.layout.popwindow_for_dealwith, null, false);
        // 得到 popupWindow
        popupWindow = new PopupWindow(popwindowView);
        // A new PopupWindow is built on each call, sized to wrap its content and shown directly
        // below the category header.
        popupWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Outside touches dismiss the popup; PopupWindow needs a background drawable for that,
        // hence the transparent one.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 弹出显示
        popupWindow.showAsDropDown(tabLayout, 0, 0);
        popupLayout = (RelativeLayout) popwindowView.findViewById(R.id.rl4);
        // 点击弹出框布局时关闭
        popwindowView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Touches on the popup's background that its option views do not consume dismiss
                // the popup. Returning false leaves the event unconsumed.
                if ((popupWindow != null) && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        // Opening the popup already resets the screen: the radio check is cleared, so the group
        // listener sees -1 and loads nothing, and the list is emptied. If the popup is closed
        // without a choice, the list stays empty until a pull-down. This clear also guarantees
        // that the setChecked(true) in the 待回复 option below changes the check and so fires the
        // listener.
        tabGroup.clearCheck();
        resultList.clear();
        resultAdapter.notifyDataSetChanged();
        popwindowView.findViewById(R.id.tv1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 待回复 option: restores the sub-tabs, then checks rb_tab2, which makes the current
                // group listener load page 1 of type 6.
                resultList.clear();
                coverView.setVisibility(View.GONE);
                tab2Button.setClickable(true);
                tab3Button.setClickable(true);
                tab4Button.setClickable(true);
                pageNumber = 1;
                tabTextView.setText("待回复");
                tab2Button.setChecked(true);
                popupWindow.dismiss();
                // Installs a listener with the same mapping as the one in initViews. It replaces
                // that one but only affects later sub-tab changes, because the load for rb_tab2
                // above has already been triggered.
                tabGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.rb_tab2) {
                            resultList.clear();
                            pageNumber = 1;
                            BaseApplication.waitListUrl = BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetMyWaitHandle.do";
                            BaseApplication.waitListType = 6;
                            loadList(BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetMyWaitHandle.do", pageNumber, 6);
                        } else if (checkedId == R.id.rb_tab3) {
                            resultList.clear();
                            pageNumber = 1;
                            BaseApplication.waitListUrl = BaseApplication.SERVER_15 + "/helpyourself/demand/getMyClaim.do";
                            BaseApplication.waitListType = 1;
                            loadList(BaseApplication.SERVER_15 + "/helpyourself/demand/getMyClaim.do", pageNumber, 1);
                        } else if (checkedId == R.id.rb_tab4) {
                            resultList.clear();
                            pageNumber = 1;
                            BaseApplication.waitListUrl = BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetUserAnswered.do";
                            BaseApplication.waitListType = 5;
                            loadList(BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetUserAnswered.do", pageNumber, 5);
                        }
                    }
                });
            }
        });
        popwindowView.findViewById(R.id.tv2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 待采纳 option: covers and disables the sub-tabs, records the choice in the shared
                // BaseApplication fields, then loads type 4 from demandGetMyWaitHandle directly.
                tabTextView.setText("待采纳");
                tabGroup.clearCheck();
                coverView.setVisibility(View.VISIBLE);
                tab2Button.setClickable(false);
                tab3Button.setClickable(false);
                tab4Button.setClickable(false);
                resultList.clear();
                pageNumber = 1;
                BaseApplication.waitListUrl = BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetMyWaitHandle.do";
                BaseApplication.waitListType = 4;
                loadList(BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetMyWaitHandle.do", pageNumber, 4);
                popupWindow.dismiss();
            }
        });
        popwindowView.findViewById(R.id.tv3).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 待评价 option: same steps as 待采纳 but with type 2.
                tabTextView.setText("待评价");
                tabGroup.clearCheck();
                coverView.setVisibility(View.VISIBLE);
                tab2Button.setClickable(false);
                tab3Button.setClickable(false);
                tab4Button.setClickable(false);
                resultList.clear();
                pageNumber = 1;
                BaseApplication.waitListUrl = BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetMyWaitHandle.do";
                BaseApplication.waitListType = 2;
                loadList(BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetMyWaitHandle.do", pageNumber, 2);
                popupWindow.dismiss();
            }
        });
        externalSystemTextView = (TextView) popwindowView.findViewById(R.id.tv4);
        // The 外部系统 row is hidden for users whose type is not "2", matching the hidden claim
        // sub-tab in initViews.
        if (!"2".equals(BaseApplication.userType)) {
            popupLayout.setVisibility(View.GONE);
        }
        popwindowView.findViewById(R.id.tv4).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 外部系统 option: loads getExternalSystem with type 1, which sends only the paging
                // fields.
                tabTextView.setText("外部系统");
                tabGroup.clearCheck();
                coverView.setVisibility(View.VISIBLE);
                tab2Button.setClickable(false);
                tab3Button.setClickable(false);
                tab4Button.setClickable(false);
                resultList.clear();
                pageNumber = 1;
                BaseApplication.waitListUrl = BaseApplication.SERVER_15 + "/helpyourself/demand/getExternalSystem.do";
                BaseApplication.waitListType = 1;
                loadList(BaseApplication.SERVER_15 + "/helpyourself/demand/getExternalSystem.do", pageNumber, 1);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 更新时间
     *
     * @param refreshView
     */
    protected void updateLastUpdatedLabel(PullToRefreshBase<ListView> refreshView) {
        // Formats the current moment as an abbreviated date and time for the refreshing view's
        // last-updated text. Both pull handlers call this before they load.
        String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }
}

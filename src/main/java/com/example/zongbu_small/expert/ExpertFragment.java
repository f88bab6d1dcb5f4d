/*
 * Shows a paged, pull-to-refresh list of experts for the category in title, fetched from the
 * server by POST. It also acts as a bottom navigation bar whose items open HomePageActivity with
 * different "fragment" extras, or a popup whose rows open ProblemActivity. initData binds the
 * views, starts the page-1 request and wires pull-down (back to page 1) and pull-up (next page) to
 * loadExperts. loadExperts appends parsed Expertbean items to the shared experts list, then posts
 * the adapter, empty view, progress bar and nav highlight updates through handler. pageIndex is
 * shared by the refresh listener and the callbacks, which step it back when a request fails.
 */
package com.example.zongbu_small.expert;

import com.example.zongbu_small.base.BaseApplication;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zongbu_small.R;
import com.example.zongbu_small.activity.HomePageActivity;
import com.example.zongbu_small.activity.ProblemActivity;
import com.example.zongbu_small.adapter.ExpertListAdapter;
import com.example.zongbu_small.bean.Expertbean;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertFragment extends BasePage implements View.OnClickListener{

    /**
     * Shared backing list for expertAdapter; successful responses append to it and only pull-down
     * refresh clears it.
     */
    private ArrayList<Expertbean> experts;
    private ExpertListAdapter expertAdapter;
    private LinearLayout homePageLayout;
    private PullToRefreshListView expertListView;
    private LayoutInflater layoutInflater;
    /**
     * Page most recently requested, starting at 1. Pull-up raises it before sending and a failed
     * request lowers it again, never below 1.
     */
    private int pageIndex = 1;
    private com.lidroid.xutils.HttpUtils requestClient;
    private LinearLayout quNaZiLayout;
    private LinearLayout tiWenLayout;
    private LinearLayout sheQuLayout;
    private LinearLayout gengDuoLayout;
    private ProgressBar progressBar;
    private ImageView sheQuImage;
    private TextView sheQuFont;
    private TextView tiWenFont;
    private PopupWindow askPopup;
    private RelativeLayout popupRl1;
    private RelativeLayout popupRl2;
    private RelativeLayout popupRl0;
    /**
     * Bound to the looper of the thread that constructs the fragment; the HTTP callbacks post
     * their view updates through it.
     */
    private Handler handler = new Handler();
    private View contentView;
    private TextView emptyView;

    public ExpertFragment(Activity activity, String title) {
        super(activity, title);
    }

    @Override
    public View createView() {
        // Kept in a field because initData finds every child view in it, so createView must run
        // before initData.
        contentView = View.inflate(activity, R.layout.cbss_list, null);
        return contentView;
    }

    @Override
    public void initData() {
        requestClient = new com.lidroid.xutils.HttpUtils();
        homePageLayout = (LinearLayout) contentView.findViewById(R.id.home_page);
        quNaZiLayout = (LinearLayout) contentView.findViewById(R.id.quna_zi);
        emptyView = (TextView) contentView.findViewById(R.id.none);
        tiWenLayout = (LinearLayout) contentView.findViewById(R.id.ti_wen);
        sheQuLayout = (LinearLayout) contentView.findViewById(R.id.she_qu);
        gengDuoLayout = (LinearLayout) contentView.findViewById(R.id.geng_duo);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progressbar);
        // Stays visible until the first response, success or failure, hides it.
        progressBar.setVisibility(View.VISIBLE);
        sheQuImage = (ImageView) contentView.findViewById(R.id.she_qu_image);
        sheQuFont = (TextView) contentView.findViewById(R.id.she_qu_font);
        tiWenFont = (TextView) contentView.findViewById(R.id.ti_wen_font);
        homePageLayout.setOnClickListener(this);
        quNaZiLayout.setOnClickListener(this);
        tiWenLayout.setOnClickListener(this);
        sheQuLayout.setOnClickListener(this);
        gengDuoLayout.setOnClickListener(this);
        experts = new ArrayList<Expertbean>();
        expertListView = (PullToRefreshListView) contentView.findViewById(R.id.expert_lv);
        // BOTH enables pulling from the top and from the bottom, which map to the two listener
        // methods below.
        expertListView.setMode(Mode.BOTH);
        // The first load always asks for page 1, matching pageIndex's starting value.
        com.lidroid.xutils.http.RequestParams params = buildRequestParams(1);
        loadExperts(params);
        expertListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing and notifying before the request empties the list while page 1 reloads,
                // so page 1 replaces the old pages instead of being appended to them.
                experts.clear();
                expertAdapter.notifyDataSetChanged();
                pageIndex = 1;
                com.lidroid.xutils.http.RequestParams params = buildRequestParams(pageIndex);
                loadExperts(params);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the params are built, so after pages 1 and 2 the request sends
                // pageIndex 3; onFailure undoes this.
                pageIndex++;
                com.lidroid.xutils.http.RequestParams params = buildRequestParams(pageIndex);
                loadExperts(params);

            }
        });
        layoutInflater = activity.getLayoutInflater();
        // The adapter wraps the same experts list the callbacks fill, so notifyDataSetChanged is
        // enough to show appended items. It is created after the first loadExperts call, and both
        // the success runnable and the pull-down handler call it.
        expertAdapter = new ExpertListAdapter(experts, layoutInflater,activity);
    }

    private void loadExperts(final com.lidroid.xutils.http.RequestParams params) {
        // The request is sent from a new thread; the list, progress bar and nav views are changed
        // only inside handler.post runnables.
        new Thread() {
            @Override
            public void run() {
                // POSTs the form body from buildRequestParams to the expert-list endpoint under
                // BaseApplication.SERVER_15.
                requestClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/userInfoController/UserInfoGetForExpert.do?", params, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException httpError, String msg) {
                        Toast.makeText(activity, "获取cbss专家列表数据失败...", Toast.LENGTH_SHORT).show();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Undoes the pull-up increment so the next pull-up retries the
                                // same page: a failed request for page 3 leaves pageIndex at 2,
                                // while page 1 stays 1.
                                if (pageIndex > 1) {
                                    pageIndex--;
                                }
                                progressBar.setVisibility(View.GONE);
                                // Even after a failure this screen's nav item is drawn
                                // highlighted, as on the success path.
                                sheQuImage.setImageResource(R.drawable.expert2);
                                sheQuFont.setTextColor(activity.getResources().getColor(R.color.red));
                                expertListView.onRefreshComplete();
                            }
                        });

                    }

                    @Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> httpResponse) {
                        String response = httpResponse.result;
                        try {
                            // Expects an object with a "data" array, and each element is mapped to
                            // Expertbean with Gson and appended. If "data" is missing or not an
                            // array, the JSONException is logged and the progress bar and refresh
                            // indicator are finished with a failure notice.
                            JSONObject expertObject = new JSONObject(response);
                            JSONArray expertsArray = expertObject.getJSONArray("data");
                            for (int i = 0; i < expertsArray.length(); i++) {
                                JSONObject childObject = expertsArray.getJSONObject(i);
                                Gson gson = new Gson();
                                // Each element is turned back into a string and parsed by Gson, so
                                // Expertbean's field names decide which JSON keys are read.
                                Expertbean expert = gson.fromJson(childObject.toString(), Expertbean.class);
                                experts.add(expert);
                            }
                            for (int i = 0; i < experts.size(); i++) {
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked on the whole accumulated list rather than this page,
                                    // so the empty view shows only while no request has returned
                                    // any expert.
                                    if (experts.size() == 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        emptyView.setVisibility(View.GONE);
                                    }
                                    // For page 1 the adapter is attached to the list view; later
                                    // pages only notify it about the appended items.
                                    if (pageIndex == 1) {
                                        expertListView.setAdapter(expertAdapter);
                                        progressBar.setVisibility(View.GONE);
                                        sheQuImage.setImageResource(R.drawable.expert2);
                                        sheQuFont.setTextColor(activity.getResources().getColor(R.color.red));
                                    } else {
                                        expertAdapter.notifyDataSetChanged();
                                        progressBar.setVisibility(View.GONE);
                                        sheQuImage.setImageResource(R.drawable.expert2);
                                        sheQuFont.setTextColor(activity.getResources().getColor(R.color.red));
                                    }

                                    // Ends the pull animation in either direction; without it the
                                    // header or footer stays in its refreshing state.
                                    expertListView.onRefreshComplete();
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "获取cbss专家列表数据失败...", Toast.LENGTH_SHORT).show();
                                    progressBar.setVisibility(View.GONE);
                                    expertListView.onRefreshComplete();
                                }
                            });
                        }
                    }
                });
            }
        }.start();
    }

    //构建请求参数

    private com.lidroid.xutils.http.RequestParams buildRequestParams(int pageIndex) {
        // Form body for page 3 with title T: pageIndex=3, pageSize=10, sysType1=T. It uses its
        // argument, not the pageIndex field.
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addBodyParameter("pageIndex", pageIndex + "");
        // 指定页面大小
        params.addBodyParameter("pageSize", "10");
        params.addBodyParameter("sysType1", title);
        return params;
    }

    @Override
    public void onClick(View v) {
        // home_page, quna_zi and geng_duo open HomePageActivity with the "fragment" extra set to
        // 0, 1 and 4. she_qu only re-highlights this screen's item, and ti_wen opens the ask
        // popup.
        switch (v.getId()){
            case R.id.home_page:
                Intent intent1 = new Intent(activity,HomePageActivity.class);
                intent1.putExtra("fragment", 0);
                activity.startActivity(intent1);
                break;
            case R.id.quna_zi:
                Intent intent2 = new Intent(activity,HomePageActivity.class);
                intent2.putExtra("fragment", 1);
                activity.startActivity(intent2);
                break;
            case R.id.she_qu:
                // Restores the highlight that showAskPopup moved to the ask item.
                tiWenFont.setTextColor(activity.getResources().getColor(R.color.black));
                sheQuImage.setImageResource(R.drawable.expert2);
                sheQuFont.setTextColor(activity.getResources().getColor(R.color.red));
                break;
            case R.id.ti_wen:
                showAskPopup();
                break;
            case R.id.geng_duo:
                Intent intent5 = new Intent(activity,HomePageActivity.class);
                intent5.putExtra("fragment", 4);
                activity.startActivity(intent5);
                break;
        }
    }

    //弹出咨询popupwindow
    private void showAskPopup() {

        // The highlight moves from this screen's item to the ask item while the popup is shown.
        sheQuImage.setImageResource(R.drawable.expert1);
        sheQuFont.setTextColor(activity.getResources().getColor(R.color.black));
        tiWenFont.setTextColor(activity.getResources().getColor(R.color.red));
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View popupView = layoutInflater.inflate(R.layout.ask_question, null, false);
        int width = ActionBar.LayoutParams.MATCH_PARENT;
        int height = ActionBar.LayoutParams.MATCH_PARENT;
        // Full-screen and focusable, so the popup takes touches. Each call builds a new window and
        // replaces the reference in askPopup.
        askPopup = new PopupWindow(popupView, width, height, true);
        askPopup.showAtLocation(tiWenLayout, Gravity.BOTTOM, 0, 0);
        // A touch handled by the popup's root view dismisses it and clears askPopup; returning
        // false leaves the event unconsumed.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (askPopup != null && askPopup.isShowing()) {
                    askPopup.dismiss();
                    askPopup = null;
                }
                return false;
            }
        });
        //popup内的点击事件
        popupRl1 = (RelativeLayout) popupView.findViewById(R.id.rl_1);
        // The three rows each open ProblemActivity the same way, with no extras, and their click
        // handlers do not dismiss the popup.
        popupRl2 = (RelativeLayout) popupView.findViewById(R.id.rl_2);
        popupRl0 = (RelativeLayout) popupView.findViewById(R.id.rl_0);
        popupRl0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(activity, ProblemActivity.class);
                activity.startActivity(intent);
            }
        });
        popupRl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(activity, ProblemActivity.class);
                activity.startActivity(intent);
            }
        });
        popupRl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(activity, ProblemActivity.class);
                activity.startActivity(intent);
            }
        });

    }
}

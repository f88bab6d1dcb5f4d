/*
 * Shows a paged, pull-to-refresh list of expert entries fetched by POST from the server, together
 * with a bottom navigation bar and a popup of question choices. initData binds the views and sends
 * the page-1 request. Pulling down clears the list and starts again at page 1, while pulling up
 * asks for page+1. loadExperts sends each request from a new thread, and its callbacks post their
 * view updates through handler. The shared page counter is compared with the page each request
 * captured when it started, which decides whether a response is dropped, attaches the adapter or
 * only notifies it, and whether a failure steps the counter back.
 */
package com.example.zongbu_small.expert;

import com.example.zongbu_small.base.BaseApplication;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertListFragment2 extends BasePage implements View.OnClickListener {
    /**
     * The bottom bar's five tabs; initData wires each one to onClick.
     */
    private LinearLayout homePageLayout,communityLayout,askLayout, expertLayout,moreLayout;
    private ImageView expertIcon;
    private TextView expertText,askText;
    /**
     * Root view returned by createView; initData finds every widget through it, so it depends on
     * createView having run first.
     */
    private View rootView4;
    /**
     * Current ask popup; showAskPopup sets it and it is set back to null when a touch dismisses
     * it.
     */
    private PopupWindow popupWindow;
    private RelativeLayout popupItem1, popupItem2, popupItem0;

    /**
     * Backing list shared with expertAdapter; successful responses append to it and a pull-down
     * clears it.
     */
    private ArrayList<Expertbean> expertList;
    private ExpertListAdapter expertAdapter;
    private PullToRefreshListView listView;
    private com.lidroid.xutils.HttpUtils httpClient;
    /**
     * 1-based index of the last requested page. Its value when a request starts decides whether
     * that response attaches the adapter or only notifies it.
     */
    private int page = 1;
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs
     * this object; the request callbacks use it to run their view updates there.
     */
    private Handler handler = new Handler();
    private ProgressBar progressBar;
    private LayoutInflater inflater;
    private TextView emptyText;

    public ExpertListFragment2(Activity activity, String title) {
        super(activity, title);

    }

    @Override
    public View createView() {
        rootView4 = View.inflate(activity, R.layout.cbss_list, null);
        return rootView4;
    }

    /**
     * 初始化布局控件
     */
    @Override
    public void initData() {
        httpClient=new com.lidroid.xutils.HttpUtils();
        homePageLayout = (LinearLayout) rootView4.findViewById(R.id.home_page);
        communityLayout = (LinearLayout) rootView4.findViewById(R.id.quna_zi);
        emptyText=(TextView)rootView4.findViewById(R.id.none);
        askLayout = (LinearLayout) rootView4.findViewById(R.id.ti_wen);
        expertLayout = (LinearLayout) rootView4.findViewById(R.id.she_qu);
        moreLayout = (LinearLayout) rootView4.findViewById(R.id.geng_duo);
        progressBar = (ProgressBar) rootView4.findViewById(R.id.progressbar);
        // Stays visible until the first response, parse failure or request failure hides it.
        progressBar.setVisibility(View.VISIBLE);
        expertIcon = (ImageView) rootView4.findViewById(R.id.she_qu_image);
        expertText = (TextView) rootView4.findViewById(R.id.she_qu_font);
        askText = (TextView) rootView4.findViewById(R.id.ti_wen_font);
        homePageLayout.setOnClickListener(this);
        communityLayout.setOnClickListener(this);
        askLayout.setOnClickListener(this);
        expertLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);

        expertList = new ArrayList<Expertbean>();
        listView = (PullToRefreshListView) rootView4.findViewById(R.id.expert_lv);
        // BOTH enables pulling from either end. In the listener below, onPullDownToRefresh
        // starts over from page 1 and onPullUpToRefresh fetches the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter is created further down, after this request has started; it is set on the
        // list only when a page-1 response is processed.
        com.lidroid.xutils.http.RequestParams params=buildParams(1);
        loadExperts(params);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Clearing and notifying before the request empties the visible list at once; page
                // goes back to 1, so any still-pending response for a higher page is discarded in
                // onSuccess.
                expertList.clear();
                expertAdapter.notifyDataSetChanged();
                page = 1;
                com.lidroid.xutils.http.RequestParams params=buildParams(1);
                loadExperts(params);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request so the callbacks can compare their captured page
                // with it; onFailure steps it back if this was the newest request.
                page++;
                com.lidroid.xutils.http.RequestParams params=buildParams(page);
                loadExperts(params);
            }

        });

        inflater = activity.getLayoutInflater();
        // Wraps the same expertList instance, so entries appended in loadExperts appear once the
        // adapter is attached or notified.
        expertAdapter = new ExpertListAdapter(expertList, inflater, activity);
    }

    private void loadExperts(final com.lidroid.xutils.http.RequestParams params) {
        // Snapshot of page at send time. Example: two pull-ups send pages 2 and 3; if a pull-down
        // then resets page to 1, both responses have requestPage > page and are discarded.
        final int requestPage = page;
        new Thread() {
            public void run() {
                // The URL is SERVER_15 followed by a fixed path; params carry the page, size and
                // title filter from buildParams.
                httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,BaseApplication.SERVER_15 + "/helpyourself/userInfoController/UserInfoGetForExpert.do?",params,new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                        // The toast is shown directly in the callback, while the view changes
                        // below are posted through handler.
                        Toast.makeText(activity, "获取cbss专家列表数据失败...", Toast.LENGTH_SHORT).show();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Step back only when this was the newest request beyond page 1.
                                // Example: page 3 fails while page is still 3, so page becomes 2
                                // and the next pull-up asks for 3 again; if a pull-down had
                                // already set page to 1, nothing changes.
                                if (requestPage > 1 && requestPage == page) {
                                    page--;
                                }
                                // Ends the refresh indicator and restores the expert tab's
                                // highlighted icon and red text even on failure.
                                listView.onRefreshComplete();
                                progressBar.setVisibility(View.GONE);
                                expertIcon.setImageResource(R.drawable.expert2);
                                expertText.setTextColor(activity.getResources().getColor(R.color.red));
                            }
                        });
                    }

                    @Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                        String responseText=response.result;
                        // Drops a response whose page is ahead of the current counter, which
                        // happens after a pull-down has reset it; responses for an equal or lower
                        // page are kept.
                        if (requestPage > page) {
                            return;
                        }
                        try {
                            JSONObject jsonObject=new JSONObject(responseText);
                            // getJSONArray throws JSONException if "data" is absent or not an
                            // array, and the catch then ends the refresh with a toast; entries
                            // added before a later element fails stay in expertList.
                            JSONArray jsonArray=jsonObject.getJSONArray("data");
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject2=jsonArray.getJSONObject(i);
                                // Each element is re-serialised and mapped by Gson onto
                                // Expertbean, then appended after the entries of earlier pages.
                                Expertbean expertbean=new Gson().fromJson(jsonObject2.toString(),Expertbean.class);
                                expertList.add(expertbean);
                            }
                            for (int i = 0; i < expertList.size(); i++) {
                            }
                            handler.post(new Runnable() {
                                public void run() {
                                    // The check covers the whole list, so the empty notice shows
                                    // only when no page so far has produced any entry.
                                    if(expertList.size()==0){
                                        emptyText.setVisibility(View.VISIBLE);
                                    } else {
                                        emptyText.setVisibility(View.GONE);
                                    }
                                    // A page-1 response attaches the adapter, which also covers
                                    // the first load before any adapter was set; later pages only
                                    // notify the adapter that is already attached.
                                    if (requestPage == 1) {
                                        listView.setAdapter(expertAdapter);
                                        progressBar.setVisibility(View.GONE);
                                        expertIcon.setImageResource(R.drawable.expert2);
                                        expertText.setTextColor(activity.getResources().getColor(R.color.red));

                                    } else {
                                        expertAdapter.notifyDataSetChanged();
                                        progressBar.setVisibility(View.GONE);
                                        expertIcon.setImageResource(R.drawable.expert2);
                                        expertText.setTextColor(activity.getResources().getColor(R.color.red));

                                    }
                                    listView.onRefreshComplete();
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.post(new Runnable() {
                                public void run() {
                                    Toast.makeText(activity, "获取cbss专家列表数据失败...", Toast.LENGTH_SHORT).show();
                                    progressBar.setVisibility(View.GONE);
                                    listView.onRefreshComplete();
                                }
                            });
                        }

                    }});
            }
        }.start();

    }

    /**
     * Builds the POST body: pageIndex is the 1-based page, pageSize is fixed at 10, and sysType1
     * is the inherited title, so each instance lists experts for its own title. Example: page 3
     * sends pageIndex=3 and pageSize=10.
     */
    private com.lidroid.xutils.http.RequestParams buildParams(int pageNumber){
        com.lidroid.xutils.http.RequestParams params=new com.lidroid.xutils.http.RequestParams();
        params.addBodyParameter("pageIndex", pageNumber + "");
        params.addBodyParameter("pageSize","10");
        params.addBodyParameter("sysType1", title);
        return params;
    }

    @Override
    public void onClick(View v) {
        // Home, community and more open HomePageActivity with a "fragment" extra of 0, 1 and 4
        // respectively.
        switch (v.getId()) {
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


                // The expert tab only restores its own highlight and resets the ask label; it
                // sends no request.
                askText.setTextColor(activity.getResources().getColor(R.color.black));
                expertIcon.setImageResource(R.drawable.expert2);
                expertText.setTextColor(activity.getResources().getColor(R.color.red));

                break;
            case R.id.ti_wen:
                showAskPopup();
                break;
            case R.id.geng_duo:

                Intent intent4 = new Intent(activity, HomePageActivity.class);
                intent4.putExtra("fragment", 4);
                activity.startActivity(intent4);
                break;

        }

    }
    /**
     * 弹出问题选择框
     */

    private void showAskPopup() {
        // Moves the highlight from the expert tab to the ask tab before the popup appears.
        expertIcon.setImageResource(R.drawable.expert1);
        expertText.setTextColor(activity.getResources().getColor(R.color.black));
        askText.setTextColor(activity.getResources().getColor(R.color.red));
        View v = activity.getLayoutInflater().inflate(R.layout.ask_question, null,false);

        // Full-size and focusable; askLayout only supplies the window that it is shown in, at the
        // bottom.
        popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.showAtLocation(askLayout, Gravity.BOTTOM, 0, 0);
        // A touch that reaches the popup's root view dismisses it and clears popupWindow;
        // returning false leaves the event unconsumed.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        popupItem1 = (RelativeLayout) v.findViewById(R.id.rl_1);
        popupItem2 = (RelativeLayout) v.findViewById(R.id.rl_2);
        popupItem0 = (RelativeLayout) v.findViewById(R.id.rl_0);
        // All three choices open ProblemActivity with no extras.
        popupItem0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, ProblemActivity.class);
                activity.startActivity(intent);

            }
        });
        popupItem1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, ProblemActivity.class);
                activity.startActivity(intent);

            }
        });
        popupItem2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, ProblemActivity.class);
                activity.startActivity(intent);

            }
        });

    }
}

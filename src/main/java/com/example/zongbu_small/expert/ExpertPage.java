/*
 * Expert list page: createView inflates the layout, and initData then wires the bottom tabs, sets
 * up a pull-to-refresh list and requests page 1 of experts filtered by this page's title. Pulling
 * down clears the list and reloads page 1, and pulling up asks for the next page. loadExperts
 * sends a POST from a new thread, parses the "data" array into the shared experts list and posts
 * the view updates to a Handler, rolling pageIndex back when a request fails. The ask tab opens a
 * full-screen popup whose three entries all open ProblemActivity.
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

public class ExpertPage extends BasePage implements View.OnClickListener {
    private View view;
    private LinearLayout homePageLayout,quNaLayout,askLayout,sheQuLayout,moreLayout;
    private PullToRefreshListView listView;
    private ExpertListAdapter adapter;
    private ProgressBar progressBar;
    /**
     * 1-based number of the page most recently requested. It is shared by the refresh listener and
     * the response callbacks, and the success handler reads it to choose between setAdapter and
     * notifyDataSetChanged.
     */
    private int pageIndex = 1;
    private TextView emptyView,sheQuFont,tiWenFont;
    /**
     * Accumulates experts across pages; only a pull-down clears it.
     */
    private ArrayList<Expertbean> experts;
    private ImageView sheQuImage;
    private com.lidroid.xutils.HttpUtils client;
    /**
     * Bound to the looper of the thread that constructs the page, which must have one.
     */
    private Handler handler = new Handler();
    private LayoutInflater inflater;//填充器
    private PopupWindow popup;//弹出
    private RelativeLayout problemItem1, problemItem2,problemItem0;//三个提问入口
    public ExpertPage(Activity activity,String title) {
        super(activity,title);
    }

    @Override
    public View createView() {
        // This runs during the BasePage constructor. view has no initializer, so the value stored
        // here survives; adding "= null" to its declaration would erase it once this class's
        // initializers run.
        view = View.inflate(activity, R.layout.cbss_list, null);
        return view;
    }

    @Override
    public void initData() {
        // initData must be called after construction, because client, views, listeners and adapter
        // are all created here.
        client = new com.lidroid.xutils.HttpUtils();
        //1.初始化底部按钮
        homePageLayout = (LinearLayout) view.findViewById(R.id.home_page);
        quNaLayout = (LinearLayout) view.findViewById(R.id.quna_zi);
        emptyView = (TextView) view.findViewById(R.id.none);
        askLayout = (LinearLayout) view.findViewById(R.id.ti_wen);
        sheQuLayout = (LinearLayout) view.findViewById(R.id.she_qu);
        moreLayout = (LinearLayout) view.findViewById(R.id.geng_duo);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        // The progress bar stays visible until the first response, success or failure, hides it.
        progressBar.setVisibility(View.VISIBLE);
        sheQuImage = (ImageView) view.findViewById(R.id.she_qu_image);
        sheQuFont = (TextView) view.findViewById(R.id.she_qu_font);
        tiWenFont = (TextView) view.findViewById(R.id.ti_wen_font);
        //2.按钮的点击监听
        homePageLayout.setOnClickListener(this);
        quNaLayout.setOnClickListener(this);
        askLayout.setOnClickListener(this);
        sheQuLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        //3.设置listview的数据
        experts = new ArrayList<>();
        listView = (PullToRefreshListView) view.findViewById(R.id.expert_lv);
        // BOTH enables pull-down and pull-up refresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        com.lidroid.xutils.http.RequestParams requestParams = buildRequest(1);
        // The adapter is only created at the end of this method, but the response handling runs
        // through the Handler, so when initData runs on the Handler's thread the adapter is set
        // before it is used.
        loadExperts(requestParams);
        // 刷新监听
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing and notifying empties the list at once, and resetting to page 1 makes
                // the success handler attach the adapter again.
                experts.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                com.lidroid.xutils.http.RequestParams requestParams = buildRequest(1);
                loadExperts(requestParams);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The index advances before the request, so each pull asks for the page after the
                // last one loaded.
                pageIndex = pageIndex+1;
                com.lidroid.xutils.http.RequestParams requestParams = buildRequest(pageIndex);

                loadExperts(requestParams);
            }
        });

        //填充器
        inflater = activity.getLayoutInflater();

        //创建专家列表适配器
        adapter = new ExpertListAdapter(experts,inflater,activity);

    }

    private void loadExperts(final com.lidroid.xutils.http.RequestParams requestParams) {
        // The request is issued from a fresh thread, and every view change in the callbacks goes
        // through handler.post.
        new Thread() {
            @Override
            public void run() {


                client.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
                        BaseApplication.SERVER_15 + "/helpyourself/userInfoController/UserInfoGetForExpert.do?",
                        requestParams, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

                            //失败
                            @Override
                            public void onFailure(com.lidroid.xutils.exception.HttpException error, String message) {
                                Toast.makeText(activity, "获取cbss专家列表数据失败...",
                                        Toast.LENGTH_SHORT).show();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Undoes the increment made by pull-up. For example, if
                                        // page 3 fails the index returns to 2, so the next pull
                                        // asks for page 3 again; page 1 is never lowered.
                                        if (pageIndex > 1) {
                                            pageIndex = pageIndex - 1;
                                        }
                                        progressBar.setVisibility(View.GONE);
                                        sheQuImage.setImageResource(R.drawable.expert2);
                                        sheQuFont.setTextColor(activity.getResources().getColor(R.color.red));
                                        listView.onRefreshComplete();
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> result) {
                                String loadedString = result.result;
                                JSONArray jsonArray;
                                try {
                                    // The response must be an object holding a "data" array, and
                                    // each element is mapped to Expertbean with Gson. A parse
                                    // error is handled the same way as a failed request.
                                    jsonArray = new JSONObject(loadedString).getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // Each array element is converted back to a string and
                                        // mapped with a new Gson instance.
                                        Expertbean expert = new Gson().fromJson(jsonObject.toString(),Expertbean.class);
                                        experts.add(expert);

                                    }

                                    for (int i=0;i<experts.size();i++){
                                    }

                                    // 设Adapter
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            //如果没有，则要设定一个none的样式
                                            if(experts.size() == 0){
                                                emptyView.setVisibility(View.VISIBLE);
                                            } else {
                                                emptyView.setVisibility(View.GONE);
                                            }

                                            // pageIndex is read when this runnable runs, not when
                                            // the request was sent. Page 1, whether the first load
                                            // or after a pull-down, attaches the adapter; later
                                            // pages only notify it.
                                            if (pageIndex == 1) {
                                                listView.setAdapter(adapter);
                                                progressBar.setVisibility(View.GONE);
                                                // Both branches end with the community tab
                                                // highlighted, the same state the she_qu tab sets.
                                                sheQuImage.setImageResource(R.drawable.expert2);
                                                sheQuFont.setTextColor(activity.getResources().getColor(R.color.red));
                                            } else {
                                                adapter.notifyDataSetChanged();
                                                progressBar.setVisibility(View.GONE);
                                                sheQuImage.setImageResource(R.drawable.expert2);
                                                sheQuFont.setTextColor(activity.getResources().getColor(R.color.red));
                                            }
                                            // 刷新完成
                                            listView.onRefreshComplete();
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Routes parse errors through the failure path, so the page
                                    // rollback and UI reset are shared; the exception object
                                    // passed is null.
                                    onFailure(null, e.getMessage());
                                }
                            }

                        });
            }
        }.start();
    }

    /**
     * Builds the POST body: for example, page 2 gives pageIndex "2", pageSize is fixed at "10",
     * and sysType1 is this page's title. The parameter shadows the pageIndex field.
     */
    private com.lidroid.xutils.http.RequestParams buildRequest(int pageIndex) {
        com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
        requestParams.addBodyParameter("pageIndex", pageIndex + "");
        requestParams.addBodyParameter("pageSize", 10 + "");
        requestParams.addBodyParameter("sysType1", title);
        return requestParams;
    }

    @Override
    public void onClick(View v) {
        // home_page, quna_zi and geng_duo open HomePageActivity with fragment 0, 1 and 4. she_qu
        // only restyles the tabs, and ti_wen opens the ask popup.
        switch (v.getId()) {
            case R.id.home_page:
                Intent intent = new Intent(activity, HomePageActivity.class);
                intent.putExtra("fragment",0);
                activity.startActivity(intent);
                break;
            case R.id.quna_zi:
                Intent intent1 = new Intent(activity, HomePageActivity.class);
                intent1.putExtra("fragment",1);
                activity.startActivity(intent1);
                break;

            // Reverses the highlight set by showAskPopup.
            case R.id.she_qu:
                tiWenFont.setTextColor(activity.getResources().getColor(R.color.black));
                sheQuImage.setImageResource(R.drawable.expert2);
                sheQuFont.setTextColor(activity.getResources().getColor(R.color.red));
                break;

            case R.id.ti_wen:
                showAskPopup();
                break;
            case R.id.geng_duo:
                Intent intent4 = new Intent(activity, HomePageActivity.class);
                intent4.putExtra("fragment",4);
                activity.startActivity(intent4);
                break;

        }
    }
    //弹出提问框
    private void showAskPopup() {
        // Highlights the ask tab and un-highlights the community tab while the popup is shown.
        sheQuImage.setImageResource(R.drawable.expert1);
        sheQuFont.setTextColor(activity.getResources().getColor(R.color.black));
        tiWenFont.setTextColor(activity.getResources().getColor(R.color.red));
        //添加内容
        View contentView = activity.getLayoutInflater().inflate(R.layout.ask_question, null,false);
        // Focusable and full-screen, so it covers the page until dismissed.
        popup = new PopupWindow(
                contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.showAtLocation(askLayout, Gravity.BOTTOM, 0, 0);

        // A touch that reaches the content view dismisses the popup and clears the field.
        // Returning false leaves the event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(popup!=null&&popup.isShowing()){
                    popup.dismiss();
                    popup = null;
                }
                return false;
            }
        });


        problemItem1 = (RelativeLayout) contentView.findViewById(R.id.rl_1);
        problemItem2 = (RelativeLayout) contentView.findViewById(R.id.rl_2);
        problemItem0 = (RelativeLayout) contentView.findViewById(R.id.rl_0);

        // All three entries start ProblemActivity with no extras, so that activity cannot tell
        // them apart, and the popup stays open.
        problemItem0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(activity,ProblemActivity.class);
                activity.startActivity(i);
            }
        });

        problemItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(activity,ProblemActivity.class);
                activity.startActivity(i);
            }
        });
        problemItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(activity,ProblemActivity.class);
                activity.startActivity(i);
            }
        });
    }

}

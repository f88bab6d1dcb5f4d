/*
 * Shows a paged, pull-to-refresh list of topics under six category tabs, loaded by POST requests
 * whose URL carries the page number and the tab index. createView inflates the layout; initViews
 * binds the tabs and the list, starts loading page 1 of tab 0 and creates the adapter over the
 * shared themeList. A tab click resets to page 1 of that tab, pull-down reloads page 1 and pull-up
 * asks for the next page. loadThemes appends each successful page to themeList and drops responses
 * for a tab the user has already left. pageNumber and categoryIndex are shared between the
 * handlers and the callbacks, and tapping an item opens DetailOfThemeActivity with its id.
 */
package com.example.zongbu_small.expert;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zongbu_small.R;
import com.example.zongbu_small.adapter.TopicAdapter;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.HuaTiBean;
import com.example.zongbu_small.fragments.DetailOfThemeActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeFragment extends BasePage implements View.OnClickListener {

    private RelativeLayout  tabLayout1;
    private RelativeLayout  tabLayout0;
    private RelativeLayout  tabLayout2;
    private RelativeLayout  tabLayout3;
    private RelativeLayout  tabLayout4;
    private RelativeLayout  tabLayout5;
    private TextView tabText0,tabText1,tabText2,tabText3,tabText4,tabText5;
    private TextView emptyFooterText; //footer的显示文字

    private PullToRefreshListView themeListView;//主题列表
    private TopicAdapter themeAdapter; //主题列表适配器
    /**
     * Backing list for themeAdapter. Pull-down and tab changes clear it, and each successful
     * response appends to it.
     */
    List<HuaTiBean.DataEntity> themeList;

    private ProgressBar progressBar;
    private View rootView2; //主题View
    /**
     * Page last requested. Pull-up raises it, a failure lowers it again but not below 1, and tab
     * changes and pull-down reset it to 1.
     */
    int pageNumber = 1;
    public String currentUrl;
    Gson gson = new Gson();
    /**
     * Selected tab, 0 to 5. It is appended to the URL as the type value and compared in onSuccess
     * to drop stale responses.
     */
    public int categoryIndex=0;

    public ThemeFragment(Activity activity, String title) {
        super(activity, title);
    }

    @Override
    public View createView() {
        // initViews runs here, so every view field is set by the time the page view is returned.
        rootView2 = View.inflate(activity, R.layout.pager, null);
        initViews();
        return rootView2;
    }
    public void initViews(){
        tabLayout1 = (RelativeLayout) rootView2.findViewById(R.id.rl_1);
        tabLayout0 = (RelativeLayout) rootView2.findViewById(R.id.rl_0);
        tabLayout2 = (RelativeLayout) rootView2.findViewById(R.id.rl_2);
        tabLayout3 = (RelativeLayout) rootView2.findViewById(R.id.rl_3);
        tabLayout4 = (RelativeLayout) rootView2.findViewById(R.id.rl_4);
        tabLayout5 = (RelativeLayout) rootView2.findViewById(R.id.rl_5);
        //TextView显示设置
        tabText1 = (TextView) rootView2.findViewById(R.id.tv_1);
        tabText0 = (TextView) rootView2.findViewById(R.id.tv_0);
        tabText2 = (TextView) rootView2.findViewById(R.id.tv_2);
        tabText3 = (TextView) rootView2.findViewById(R.id.tv_3);
        tabText4 = (TextView) rootView2.findViewById(R.id.tv_4);
        tabText5 = (TextView) rootView2.findViewById(R.id.tv_5);
        themeList = new ArrayList<HuaTiBean.DataEntity>();
        themeListView = (PullToRefreshListView) rootView2.findViewById(R.id.pt_listView);
        View footView = View.inflate(activity, R.layout.list_foot1, null);
        emptyFooterText = (TextView) footView.findViewById(R.id.tv_all);
        // Added as not selectable, so tapping it never triggers the item click; its text shows
        // only when a page comes back short.
        themeListView.getRefreshableView().addFooterView(footView, null, false);
        themeListView.setMode(Mode.BOTH);
        // Proxy (true, false) sets the labels of the top pull-down layout, and (false, true) the
        // labels of the bottom pull-up layout.
        themeListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        themeListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
        themeListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");
        themeListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
        themeListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        themeListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
        themeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                updateLastRefreshTime(refreshView);
                // Clearing first makes page 1 replace the current list instead of being appended
                // to it.
                themeList.clear();
                themeAdapter.notifyDataSetChanged();
                pageNumber = 1;
                // buildThemeUrl ends with "&type=", so appending categoryIndex completes the
                // query: page 1 of tab 2 gives ...&pageNumber=1&type=2.
                currentUrl = buildThemeUrl(pageNumber)+categoryIndex;
                loadThemes(currentUrl);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                updateLastRefreshTime(refreshView);
                // After pages 1 and 2 of tab 3, the next URL ends with &pageNumber=3&type=3.
                pageNumber += 1;
                currentUrl = buildThemeUrl(pageNumber)+categoryIndex;
                loadThemes(currentUrl);
            }
        });
        //将可刷新的listView设置事件监听器
        themeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list view's positions run one ahead of themeList indexes, so tapping
                // position 1 opens themeList entry 0.
                String wsid = themeList.get(position-1).getId();

                Intent intent = new Intent();
                intent.putExtra("wsid", wsid);
                intent.setClass(activity, DetailOfThemeActivity.class);
                activity.startActivity(intent);
            }
        });
        progressBar= (ProgressBar) rootView2.findViewById(R.id.pb);
        // Initial state has tab 0 selected, matching categoryIndex's starting value 0.
        resetTabColors();
        tabLayout0.setBackgroundResource(R.drawable.nav_bj);
        tabText0.setTextColor(activity.getResources().getColor(R.color.red));
        // Same URL as buildThemeUrl(1)+0: page 1 of tab 0.
        loadThemes(
                BaseApplication.SERVER_15 + "/helpyourself/zcItem/selectItemListByCategoryId.do?categoryId=0&pagesize=10&userId="+BaseApplication.userId+"&pageNumber=1&type=0"
        );
        tabLayout1.setOnClickListener(this);
        tabLayout0.setOnClickListener(this);
        tabLayout1.setOnClickListener(this);
        tabLayout2.setOnClickListener(this);
        tabLayout3.setOnClickListener(this);
        tabLayout4.setOnClickListener(this);
        tabLayout5.setOnClickListener(this);
        // Created after the first loadThemes call; the success callback, the pull-down handler and
        // onClick all call notifyDataSetChanged on it.
        themeAdapter = new TopicAdapter(activity, themeList);
        themeListView.setAdapter(themeAdapter);
    }
    /**
     * Gives all six tabs the unselected background nav_bj1 and gr9 text; callers then mark one tab
     * with nav_bj and red.
     */
    private  void  resetTabColors(){
        tabLayout1.setBackgroundResource(R.drawable.nav_bj1);
        tabLayout0.setBackgroundResource(R.drawable.nav_bj1);
        tabLayout2.setBackgroundResource(R.drawable.nav_bj1);
        tabLayout3.setBackgroundResource(R.drawable.nav_bj1);
        tabLayout4.setBackgroundResource(R.drawable.nav_bj1);
        tabLayout5.setBackgroundResource(R.drawable.nav_bj1);
        tabText1.setTextColor(activity.getResources().getColor(R.color.gr9));
        tabText0.setTextColor(activity.getResources().getColor(R.color.gr9));
        tabText2.setTextColor(activity.getResources().getColor(R.color.gr9));
        tabText3.setTextColor(activity.getResources().getColor(R.color.gr9));
        tabText4.setTextColor(activity.getResources().getColor(R.color.gr9));
        tabText5.setTextColor(activity.getResources().getColor(R.color.gr9));
    }

    protected void updateLastRefreshTime(PullToRefreshBase<ListView> refreshView) {
        // Current date and time in abbreviated form, shown as the last-updated label of the layout
        // being pulled.
        String label = DateUtils.formatDateTime(activity,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }
    @Override
    public void onClick(View v) {
        // Page-1 URL without a type value; each case below appends its tab index.
        currentUrl = buildThemeUrl(1);
        resetTabColors();
        progressBar.setVisibility(View.VISIBLE);

        switch (v.getId()) {
            case R.id.rl_0:
                // Each case resets to page 1 and sets categoryIndex before loadThemes so the
                // request captures the new tab, then clears the list and highlights the tab;
                // tapping rl_3 requests ...&pageNumber=1&type=3.
                pageNumber = 1;
                categoryIndex=0;
                themeList.clear();
                loadThemes(currentUrl+categoryIndex);
                tabLayout0.setBackgroundResource(R.drawable.nav_bj);
                tabText0.setTextColor(activity.getResources().getColor(R.color.red));
                break;
            case R.id.rl_1:
                pageNumber = 1;
                categoryIndex=1;
                themeList.clear();
                loadThemes(currentUrl+categoryIndex);
                tabLayout1.setBackgroundResource(R.drawable.nav_bj);
                tabText1.setTextColor(activity.getResources().getColor(R.color.red));
                break;
            case R.id.rl_2:
                pageNumber = 1;
                categoryIndex=2;
                themeList.clear();
                loadThemes(currentUrl+categoryIndex);
                tabLayout2.setBackgroundResource(R.drawable.nav_bj);
                tabText2.setTextColor(activity.getResources().getColor(R.color.red));
                break;
            case R.id.rl_3:
                pageNumber = 1;
                categoryIndex=3;
                themeList.clear();
                loadThemes(currentUrl+categoryIndex);
                tabLayout3.setBackgroundResource(R.drawable.nav_bj);
                tabText3.setTextColor(activity.getResources().getColor(R.color.red));
                break;
            case R.id.rl_4:
                pageNumber = 1;
                categoryIndex=4;
                themeList.clear();
                loadThemes(currentUrl+categoryIndex);
                tabLayout4.setBackgroundResource(R.drawable.nav_bj);
                tabText4.setTextColor(activity.getResources().getColor(R.color.red));
                break;
            case R.id.rl_5:
                pageNumber = 1;
                categoryIndex=5;
                themeList.clear();
                loadThemes(currentUrl+categoryIndex);
                tabLayout5.setBackgroundResource(R.drawable.nav_bj);
                tabText5.setTextColor(activity.getResources().getColor(R.color.red));
                break;
        }
        // Shows the cleared list right away while the new tab's first page loads.
        themeAdapter.notifyDataSetChanged();
    }
    /**
     * Shows the progress bar, then makes the request on a new thread. Both callbacks hide the bar
     * and end the refresh, also on a JSON parse error, which is logged as well.
     */
    public void loadThemes(final String url){

        progressBar.setVisibility(View.VISIBLE);
        // Captured at call time: if the user switches tabs before the response arrives, onSuccess
        // finds categoryIndex changed and discards the page, so it is not added to the new tab's
        // list.
        final int requestCategory = categoryIndex;
        // A new client is created for each call.
        final com.lidroid.xutils.HttpUtils client=new com.lidroid.xutils.HttpUtils();
        new Thread(){
            @Override
            public void run() {
                client.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException httpError, String msg) {
                        // Steps back the pull-up increment so the next pull-up asks for the same
                        // page again; page 1 stays 1.
                        if(pageNumber>1){
                            pageNumber -= 1;
                        }
                        progressBar.setVisibility(View.GONE);
                        themeListView.onRefreshComplete();
                        Toast.makeText(activity,"数据加载失败",Toast.LENGTH_LONG).show();

                    }
                    @Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> httpResponse) {
                        if(requestCategory != categoryIndex){
                            return;
                        }
                        try {
                            String response = httpResponse.result;
                            JSONObject jsonObject = new JSONObject(response);
                            Gson gson = new Gson();
                            // Only a code equal to the string "200" adds items; any other code
                            // just ends the loading state, and a missing code throws JSONException
                            // into the catch below.
                            if("200".equals(jsonObject.get("code").toString())){
                                HuaTiBean huaTiBean = gson.fromJson(jsonObject.toString().trim(), HuaTiBean.class);
                                List<HuaTiBean.DataEntity> data = huaTiBean.getData();
                                // Fewer than 10 items, the page size sent in the URL, means no
                                // further page, so the footer text shows: 7 items show it, 10 hide
                                // it.
                                if(data.size()<10){
                                    emptyFooterText.setVisibility(View.VISIBLE);
                                }else{
                                    emptyFooterText.setVisibility(View.GONE);
                                }
                                for (HuaTiBean.DataEntity entity:data){
                                    themeList.add(entity);
                                }
                                if(pageNumber==1){
                                    progressBar.setVisibility(View.GONE);
                                }else{
                                    progressBar.setVisibility(View.GONE);
                                }
                                themeAdapter.notifyDataSetChanged();
                                // Checked on the whole accumulated list, so the toast appears only
                                // when nothing at all has loaded for this tab.
                                if(themeList.size()==0){
                                    Toast.makeText(activity,"已经加载全部数据...",Toast.LENGTH_SHORT).show();
                                }
                                themeListView.onRefreshComplete();
                            }else{
                                progressBar.setVisibility(View.GONE);
                                themeListView.onRefreshComplete();
                            }
                        }  catch (JSONException e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            themeListView.onRefreshComplete();

                        }

                    }
                });
            }
        }.start();
    }
    /**
     * categoryId stays 0 and pagesize 10 here, and the tab goes into type: callers append
     * categoryIndex, so buildThemeUrl(2)+4 ends with ...&pageNumber=2&type=4. It uses its
     * argument, not the pageNumber field.
     */
    public String buildThemeUrl(int pageNumber) {
        return BaseApplication.SERVER_15 + "/helpyourself/zcItem/selectItemListByCategoryId.do?categoryId=0&pagesize=10&userId="+BaseApplication.userId+"&pageNumber="+pageNumber+"&type=";
    }

}

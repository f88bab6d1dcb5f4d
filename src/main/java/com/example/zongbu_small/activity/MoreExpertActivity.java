/*
 * Shows expert categories as swipeable tabs loaded from the server. onCreate sets the window flags
 * and layout, binds the views and calls initData, which requests the level-1 system types. The
 * response fills tabTitles and tabIds in parallel. Then, on the UI thread, one
 * ExpertListCheckedFragment is created per id, ExpertPagerAdapter is attached and the
 * TabPageIndicator is bound. The adapter takes titles from tabTitles and views from pages at the
 * same index, so the two lists must stay in step.
 */
package com.example.zongbu_small.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.example.zongbu_small.ActivityStack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.Indicatorbean;
import com.example.zongbu_small.expert.BasePage;
import com.example.zongbu_small.expert.ExpertListCheckedFragment;
import com.example.zongbu_small.expert.ExpertListFragment;
import com.example.zongbu_small.expert.ExpertListFragment2;
import com.example.zongbu_small.expert.ExpertFragment;
import com.example.zongbu_small.expert.ExpertPage;
import com.google.gson.Gson;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家类别显示页,有TabPageIndicator
 */

public class MoreExpertActivity extends Activity implements View.OnClickListener {

    private RelativeLayout backButton;//返回按钮
    private ImageView searchButton;

    private TabPageIndicator tabIndicator;//指示器
    private ViewPager viewPager;//页面内容
    private HttpUtils httpClient;

    /**
     * Parallel lists: index i holds the name and the id of the same system type, in server order.
     */
    private ArrayList<String> tabTitles;
    private ArrayList<String> tabIds;

    /**
     * Built from tabIds after a successful load; the adapter's count comes from this list.
     */
    private ArrayList<BasePage> pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //不允许截屏时禁止截屏
        if (!BaseApplication.allowScreenshot) {
            // FLAG_SECURE blocks screenshots and screen recording of this window when the
            // application flag forbids them.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        // requestWindowFeature has to come before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityStack.getInstance().push(this);
        setContentView(R.layout.allexpert_more);
        initViews();
        // ViewPager treats any limit below 1 as 1, so the pages next to the current one are still
        // created.
        viewPager.setOffscreenPageLimit(0);
        initData();

    }

    private void initData() {
        tabTitles = new ArrayList<>();
        tabIds = new ArrayList<>();
        httpClient = new HttpUtils();
        pages = new ArrayList<BasePage>();
        // The indicator stays hidden until the tabs have loaded.
        tabIndicator.setVisibility(View.GONE);

        //访问网络请求，获取板块数据
        RequestParams params = buildTabParams();
        loadExpertTabs(params);

        viewPager.setOffscreenPageLimit(0);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    /**
     * 访问网络请求
     *
     * @param params 封装请求参数
     */
    private void loadExpertTabs(final RequestParams params) {

        // The request is started from a new thread. Page creation and adapter wiring are posted
        // with runOnUiThread because they touch views.
        new Thread(){
            @Override
            public void run() {
                httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/sysType/sysTypeGetByLevel.do?", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        String json = response.result;

                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject item = dataArray.getJSONObject(i);
                                // Gson maps each item to Indicatorbean; the numeric id is turned
                                // into a string for the page constructor.
                                Indicatorbean indicatorbean = new Gson().fromJson(item.toString(), Indicatorbean.class);
                                tabTitles.add(indicatorbean.getName());
                                tabIds.add(indicatorbean.getId() + "");

                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // one page per system type
                                    for (String tabId : tabIds) {
                                        // Pages follow the order of tabIds, so page i lines up
                                        // with title i from tabTitles.
                                        pages.add(new ExpertListCheckedFragment(MoreExpertActivity.this, tabId));
                                    }
                                    viewPager.setOffscreenPageLimit(0);
                                    viewPager.setAdapter(new ExpertPagerAdapter());
                                    //指示器绑定ViewPager
                                    tabIndicator.setViewPager(viewPager);
                                }
                            });
                            tabIndicator.setVisibility(View.VISIBLE);


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getBaseContext(), "数据解析失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(getBaseContext(), "请求网络失败", Toast.LENGTH_SHORT).show();

                        // On failure, only the title list gets four fixed names; pages stay empty
                        // and no adapter is set, so the pager has no pages.
                        tabTitles.add("CBSS");
                        tabTitles.add("大ERP平台");
                        tabTitles.add("云门户");
                        tabTitles.add("需求管理");


                    }
                });
            }
        }.start();

    }

    /**
     * 初始化views
     */
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_more);
        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        backButton = (RelativeLayout) findViewById(R.id.rl_back);
    }

    /**
     * 封装请求数据
     *
     * @return 板块查询参数
     */
    private RequestParams buildTabParams() {
        RequestParams params = new RequestParams();
        // The same start and end level asks for a single level of types.
        params.addBodyParameter("startLevel", "1");
        params.addBodyParameter("endLevel", "1");
        return params;
    }

    /**
     * 点击事件
     *
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        // Back closes this screen; the search icon opens SearchListActivity.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();//关闭掉当前页面
                break;
            case R.id.iv_search:
                Intent searchIntent = new Intent(getBaseContext(), SearchListActivity.class);

                startActivity(searchIntent);
                break;
        }
    }

    /**
     * viewPage适配器
     */
    class ExpertPagerAdapter extends PagerAdapter {

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads tabTitles by position, so it needs at least as many titles as there are pages.
            return tabTitles.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page's root view as the key object, so an identity
            // comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each time a position is created, the stored page's root view is added and initData
            // runs again. Because pages stay in the list, destroyItem only detaches the view, and
            // the same view is reattached later.
            BasePage page = pages.get(position);
            View rootView = page.rootView;
            container.addView(rootView);
            page.initData();
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

    }
}

/*
 * Shows a three-column grid of videos loaded page by page from the server and filtered by one of
 * four category tabs. createView builds the views, registers this object for refresh, load-more,
 * item clicks and tab clicks, and requests the refreshing state. onRefresh resets pageNum to 1 and
 * onLoadMore advances it, and both then call loadVideoList. On success loadVideoList replaces the
 * list for page 1 or appends to it for later pages, then notifies the adapter. A tab click records
 * its classifyId and requests refreshing again, and onItemClick opens a detail screen or a web
 * view depending on the item's video type.
 */
package com.example.zongbu_small.expert;

import com.example.zongbu_small.base.BaseApplication;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zongbu_small.R;
import com.example.zongbu_small.adapter.WeiClassVideoRecyclerAdapter;
import com.example.zongbu_small.activity.WeiClassVideoDetailActivity;
import com.example.zongbu_small.activity.WorkWebViewActivity;
import com.example.zongbu_small.bean.WeiClassVideoListBean;
import com.example.zongbu_small.listener.ItemClickListener;
import com.example.zongbu_small.recycleview.CompleteCallback;
import com.example.zongbu_small.recycleview.RefreshTrigger;
import com.example.zongbu_small.recycleview.SwipeToLoadLayout;
import com.example.zongbu_small.view.DividerItemDecoration;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiClassVideoFragment extends BasePage implements View.OnClickListener,ItemClickListener,RefreshTrigger,CompleteCallback{
    private LinearLayout allTabLayout,ywTabLayout,czTabLayout,tsTabLayout;
    private ImageView allIcon,ywIcon,czIcon,tsIcon;
    private TextView allText,ywText,czText,tsText;
    /**
     * Category sent as viedoClassifyId: 0 for the first tab and 1 to 3 for the others, set in
     * onClick.
     */
    private int classifyId=0;

    private WeiClassVideoRecyclerAdapter adapter;

    /**
     * 1-based page for the next request; the success handler reads it when the response arrives to
     * decide whether to clear the list.
     */
    private int pageNum=1;
    /**
     * Nine items fill three rows of the three-column grid.
     */
    private int pageSize=9;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private Gson gson;

    private com.lidroid.xutils.HttpUtils httpClient;
    /**
     * Shared with the adapter, so changes show after notifyDataSetChanged.
     */
    private ArrayList<WeiClassVideoListBean> videoList;
    public WeiClassVideoFragment(Activity activity, String title) {
        super(activity, title);
    }

    @Override
    public View createView() {
        View rootView=View.inflate(activity, R.layout.wei_class_video_activity,null);
        allTabLayout= (LinearLayout) rootView.findViewById(R.id.ll_1);
        allText= (TextView) rootView.findViewById(R.id.tv_1);
        allIcon= (ImageView) rootView.findViewById(R.id.icon_1);
        ywText= (TextView) rootView.findViewById(R.id.tv_2);
        ywIcon= (ImageView) rootView.findViewById(R.id.icon_2);
        czText= (TextView) rootView.findViewById(R.id.tv_3);
        czIcon= (ImageView) rootView.findViewById(R.id.icon_3);
        tsText= (TextView) rootView.findViewById(R.id.tv_4);
        tsIcon= (ImageView) rootView.findViewById(R.id.icon_4);

        ywTabLayout= (LinearLayout) rootView.findViewById(R.id.ll_2);
        czTabLayout= (LinearLayout) rootView.findViewById(R.id.ll_3);
        tsTabLayout= (LinearLayout) rootView.findViewById(R.id.ll_4);

        gson=new Gson();
        httpClient=new com.lidroid.xutils.HttpUtils();
        videoList=new ArrayList<>();
        adapter=new WeiClassVideoRecyclerAdapter(activity,this,videoList);
        swipeLayout=(SwipeToLoadLayout)rootView.findViewById(R.id.swipeToLoadLayout);
        recyclerView=(RecyclerView)rootView.findViewById(R.id.swipe_target);
        GridLayoutManager gridLayoutManager=new GridLayoutManager(activity,3);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        // Posted to the view's message queue. createView sends no request itself, so the first
        // load comes only through onRefresh or onLoadMore.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
        // when scrolling stops at the bottom of the list, start loading the next page
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Direction 1 asks whether the list can still scroll down; false means the bottom
                // has been reached.
                boolean canScrollVertically=ViewCompat.canScrollVertically(recyclerView,1);
                if (newState==RecyclerView.SCROLL_STATE_IDLE&&!canScrollVertically){
                    swipeLayout.setLoadingMore(true);
                }
            }
        });
        allTabLayout.setOnClickListener(this);
        ywTabLayout.setOnClickListener(this);
        czTabLayout.setOnClickListener(this);
        tsTabLayout.setOnClickListener(this);
        return rootView;

    }

    @Override
    public void onClick(View v) {
        // Every tab is first returned to white text and its unselected icon, so only the tapped
        // tab ends up highlighted.
        resetTabs();
        switch (v.getId()){
            case R.id.ll_1:
                classifyId=0;
                allText.setTextColor(activity.getResources().getColor(R.color.orange3));
                allIcon.setImageResource(R.mipmap.home_icon_all_pre);
                break ;
            case R.id.ll_2:
                classifyId=1;
                ywText.setTextColor(activity.getResources().getColor(R.color.orange3));
                ywIcon.setImageResource(R.mipmap.home_icon_yw_pre);
                break;
            case R.id.ll_3:
                classifyId=2;
                czText.setTextColor(activity.getResources().getColor(R.color.orange3));
                czIcon.setImageResource(R.mipmap.home_icon_cz_pre);

                break;
            case R.id.ll_4:
                classifyId=3;
                tsText.setTextColor(activity.getResources().getColor(R.color.orange3));
                tsIcon.setImageResource(R.mipmap.home_icon_ts_pre);
                break;
        }
        // Requests refreshing again instead of loading directly; pageNum goes back to 1 only in
        // onRefresh, so that is where the new category starts from its first page.
        activity.runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       swipeLayout.post(new Runnable() {
                           @Override
                           public void run() {
                               swipeLayout.setRefreshing(true);
                           }
                       });
                   }
               });


    }

    /**
     * Touches every tab view, so it depends on createView having bound them.
     */
    public void resetTabs() {
        allText.setTextColor(activity.getResources().getColor(R.color.white));
        allIcon.setImageResource(com.example.zongbu_small.R.mipmap.home_icon_all_nor);
        ywText.setTextColor(activity.getResources().getColor(R.color.white));
        ywIcon.setImageResource(com.example.zongbu_small.R.mipmap.home_icon_yw_nor);
        czText.setTextColor(activity.getResources().getColor(R.color.white));
        czIcon.setImageResource(com.example.zongbu_small.R.mipmap.home_icon_cz_nor);
        tsText.setTextColor(activity.getResources().getColor(R.color.white));
        tsIcon.setImageResource(com.example.zongbu_small.R.mipmap.home_icon_ts_nor);
    }

    @Override
    public void onRefresh() {
        // Setting page 1 makes the success handler clear the list; the refreshing state is turned
        // off right after the request is sent, not when it answers.
        pageNum=1;
        loadVideoList();
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        // Advanced before sending, and onFailure steps it back. Example: pageNum 2 becomes 3, and
        // if page 3 fails it returns to 2, so the next load-more asks for 3 again.
        pageNum++;
        loadVideoList();
        swipeLayout.setLoadingMore(false);
    }

    public void loadVideoList(){
        com.lidroid.xutils.http.RequestParams params=new com.lidroid.xutils.http.RequestParams();
        params.addBodyParameter("viedoClassifyId",""+classifyId);
        params.addBodyParameter("pageNum",""+pageNum);
        params.addBodyParameter("pageSize",""+pageSize);
        httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,BaseApplication.SERVER_15 + "/helpyourself/ViedoDetial/getViedoDetialList.do", params, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                String reponseText=response.result;
                // pageNum is read when the response arrives: page 1 replaces the list and any
                // later page appends to it.
                if(pageNum==1){
                    videoList.clear();
                }
                try {
                    // getInt, getString and getJSONArray throw JSONException when the key is
                    // missing, which skips the rest of this block; the catch still notifies the
                    // adapter.
                    JSONObject jsonObject1=new JSONObject(reponseText);
                    int code=jsonObject1.getInt("code");
                    String msg=jsonObject1.getString("msg");
                    JSONArray dataArray=jsonObject1.getJSONArray("data");
                    for(int i=0;i<dataArray.length();i++){
                        JSONObject jsonObject=dataArray.getJSONObject(i);
                        // Each data element is re-serialised and mapped with the single shared
                        // gson instance.
                        WeiClassVideoListBean bean=gson.fromJson(jsonObject.toString(),WeiClassVideoListBean.class);
                        videoList.add(bean);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                // Step back so the same page is requested again on the next load-more.
                if(pageNum>1){
                    pageNum--;
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int postion) {
        // A viedoType of 0 opens the in-app detail screen with the item's fields as extras; any
        // other type opens a web view with only the title and URL.
        if(videoList.get(postion).getViedoType()==0) {
            Intent intent=new Intent(activity,WeiClassVideoDetailActivity.class);
            intent.putExtra("title", videoList.get(postion).getViedoTitle());
            intent.putExtra("videoClassId",videoList.get(postion).getViedoClassifyId());
            // The detail screen gets an absolute URL built as SERVER_15 + "/itHelpService" + the
            // item's viedoUrl, while the web-view branch passes viedoUrl unchanged.
            intent.putExtra("url",BaseApplication.SERVER_15 + "/itHelpService"+ videoList.get(postion).getViedoUrl());
            intent.putExtra("CreateTime",videoList.get(postion).getCreateTime());
            intent.putExtra("UserNick",videoList.get(postion).getUserNick());
            intent.putExtra("UserImg",videoList.get(postion).getUserImg());
            intent.putExtra("UserName",videoList.get(postion).getUserName());
            intent.putExtra("ViedoLength",videoList.get(postion).getViedoLength());
            intent.putExtra("ViedoDescription",videoList.get(postion).getViedoDescription());
            intent.putExtra("viedoClassifyName",videoList.get(postion).getViedoClassifyName());
            activity.startActivity(intent);
        }else
                {
                    Intent intent=new Intent(activity,WorkWebViewActivity.class);
                    intent.putExtra("title", videoList.get(postion).getViedoTitle());
                    intent.putExtra("url",videoList.get(postion).getViedoUrl());
                    activity.startActivity(intent);

                }
    }
}

/*
 * Plays a course video and lists related videos below it. onCreate reads the video's details from
 * intent extras and fills a header view added to the pull-to-refresh list. It then opens the
 * player fullscreen and requests the first page of related items. Pull-down and pull-up both go
 * through loadDetailList, whose callback appends parsed beans to detailList, the list the adapter
 * shows. Tapping an item calls loadVideoDetail, which overwrites the detail fields from the server
 * and then, on the UI thread, redraws the header, restarts the player and reloads the related list
 * from page 1.
 */
package com.example.zongbu_small.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.RequestParams;
import com.example.zongbu_small.R;
import com.example.zongbu_small.ActivityStack;
import com.example.zongbu_small.adapter.WeiClassVideoAdapter;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.WeiClassDetailListBean;
import com.example.zongbu_small.utils.AvatarTransform;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiClassVideoDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private PullToRefreshListView listView;
    private ImageView userIconView;
    private TextView nickView;
    private TextView timeView;
    private TextView lengthView;
    private TextView typeView;
    private TextView classView;
    private TextView descView;
    private TextView backView;
    private TextView titleBarView;
    private JCVideoPlayerStandard playerView;
    private HttpUtils httpClient;
    private Gson gson;
    /**
     * Shared with the adapter: cleared on pull-down and on switching video, and appended to by the
     * loadDetailList callback.
     */
    private ArrayList<WeiClassDetailListBean> detailList;
    private WeiClassVideoAdapter adapter;
    private String title;
    private String videoUrl;
    private int videoClassId;
    /**
     * 1-based page sent as "pageNum"; raised before a pull-up request and lowered again on failure
     * when above 1.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private TextView topTitleView;
    /**
     * These detail fields start from intent extras and are replaced by loadVideoDetail;
     * updateHeader reads them.
     */
    private String createTime;
    private String userNick;
    private String userImg;
    private String userName;
    private String videoLength;
    private String classifyName;
    private String videoDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        {
            if(!BaseApplication.allowScreenshot){
                //设置禁止截屏
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        }

        setContentView(R.layout.wei_class_video_detail_activity);
        // Registered in ActivityStack so a finishAll call closes this screen too.
        ActivityStack.getInstance().push(this);
        httpClient = new HttpUtils();
        gson = new Gson();
        backView = (TextView) findViewById(R.id.tv_back);
        titleBarView = (TextView) findViewById(R.id.tv_title);
        listView = (PullToRefreshListView) findViewById(R.id.pl_lv);
        // BOTH enables pull-down and pull-up, which the OnRefreshListener2 below handles
        // separately.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        final Intent intent = getIntent();
        title = intent.getStringExtra("title");
        videoUrl = intent.getStringExtra("url");
        // Defaults to 0 when the extra is missing; it is sent as "viedoClassifId" on every list
        // request.
        videoClassId = intent.getIntExtra("videoClassId",0);
        createTime = intent.getStringExtra("CreateTime");
        userNick = intent.getStringExtra("UserNick");
        userImg = intent.getStringExtra("UserImg");
        userNick = intent.getStringExtra("UserNick");
        userName = intent.getStringExtra("UserName");
        videoLength = intent.getStringExtra("ViedoLength");
        videoDescription = intent.getStringExtra("ViedoDescription");
        classifyName = intent.getStringExtra("viedoClassifyName");
        View view = View.inflate(this, R.layout.wei_class_detail_top_view, null);
        // The header holding the player is added as a non-selectable list header, so it scrolls
        // with the list and counts in item click positions.
        listView.getRefreshableView().addHeaderView(view, null, false);
         playerView = (JCVideoPlayerStandard) view.findViewById(R.id.jc_player);
        topTitleView = (TextView) view.findViewById(R.id.tv_title_top);
        userIconView = (ImageView) view.findViewById(R.id.icon_user_top);
        userIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeiClassVideoDetailActivity.this, GroupMemberUserInforActivity.class);
                intent.putExtra("name", userName);
                startActivity(intent);
            }
        });
        nickView = (TextView) view.findViewById(R.id.tv_name_top);
        timeView = (TextView) view.findViewById(R.id.tv_time_top);
        lengthView = (TextView) view.findViewById(R.id.tv_time_length);
        typeView = (TextView) view.findViewById(R.id.tv_type);
        classView = (TextView) view.findViewById(R.id.tv_class);
        descView = (TextView) view.findViewById(R.id.tv_describe);
        updateHeader();
        // The inline player gets the address, a fullscreen player is opened for the same address,
        // and a tap on the start button is simulated.
        playerView.setUp(videoUrl, 1, "");
        JCVideoPlayerStandard.startFullscreen(this, JCVideoPlayerStandard.class, videoUrl, new Object[]{""});
        playerView.startButton.performClick();
        detailList = new ArrayList<>();
        adapter = new WeiClassVideoAdapter(WeiClassVideoDetailActivity.this,detailList);
        listView.setAdapter(adapter);
        loadDetailList();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Resetting the page and clearing the list before the request lets the callback
                // rebuild the list from scratch; the notify call redraws the empty list at once,
                // since results arrive later.
                pageNum = 1;
                detailList.clear();
                loadDetailList();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // The page is raised before the request, and onFailure lowers it so a retry asks
                // for the same page.
                pageNum++;
                loadDetailList();
                adapter.notifyDataSetChanged();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored. A tap within 1000 ms of the previous tap is ignored, and
                // every tap past position 0 resets the timer: taps at 0, 800 and 1600 ms load only
                // once, because each gap is 800 ms.
                if(position > 0){
                    if(System.currentTimeMillis() - lastClickTime > 1000){
                        // Maps list position to list index by subtracting 2, so position 2 reads
                        // detailList item 0.
                        String viedoId = detailList.get(position-2).getViedoId();
                        loadVideoDetail(viedoId);
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        titleBarView.setText(title);
        backView.setOnClickListener(this);
    }

    /**
     * Fills the header from the detail fields and shows createTime as a relative age.
     */
    private void updateHeader(){
        titleBarView.setText(title);
        topTitleView.setText(title);
        // The avatar address is the server base, a fixed path and userImg; AvatarTransform crops
        // it, with a 1000 ms cross-fade.
        Glide.with(WeiClassVideoDetailActivity.this).load(BaseApplication.SERVER_15 + "/kfs/res/img/temp/"+userImg).bitmapTransform(new Transformation[]{new AvatarTransform(this)}).crossFade(1000).into(userIconView);
        nickView.setText(userNick);
        lengthView.setText(videoLength);
        typeView.setText("视频课程");
        classView.setText(classifyName);
        descView.setText(videoDescription);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        String time;
        try {
            // createTime must match "yyyy-MM-dd HH:mm:ss"; on a ParseException timeView keeps its
            // previous text.
            long then =Long.parseLong(""+ sdf.parse(createTime).getTime());
            long diff = now - then;

            // A diff over 86,400,000 ms shows only the date. Under 60,000 ms, including a future
            // createTime, shows the just-now text. A diff of exactly 86,400,000 matches no branch
            // and leaves the text unchanged.
            if(diff > 24*60*60*1000){//大于一天

                Date date=new Date(then);//时间戳转date
                SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd");
                time = sdf1.format(date);//date转成string
                timeView.setText(time);

            }else if (diff<60*1000){//小于一分钟
                time = "刚刚" ;
                timeView.setText(time);

            }else if (diff>=60*1000&&diff<(60*60*1000)){//大于等于一分钟小于一小时
                // Truncated to whole minutes: 90,000 ms gives 90 / 60 = 1.5, shown as 1.
                int min = (int)((diff*0.001)/60);
                time = min+"分钟前";
                timeView.setText(time);

            }else if (diff>=60*60*1000&&diff<(24*60*60*1000)){//大于等于一小时小于一天
                // Truncated to whole hours: 9,000,000 ms gives 2.5 hours, shown as 2.
                int h = (int)(diff*0.001/60/60);
                time = h+"小时前";
                timeView.setText(time);

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Time of the last counted tap; it starts at 0, so the first tap always passes the 1000 ms
     * check.
     */
    private long lastClickTime = 0;

    /**
     * Posts the video id; on code 200 it reads the fields from "data". Any other code, a JSON
     * error or a failed request shows the network toast. getString throws on a missing key, so
     * fields assigned before that key keep their new values while the header is not redrawn.
     */
    private void loadVideoDetail(String id) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id);
        httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/ViedoDetial/getViedoDetial.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                String res = response.result;
                try {
                    JSONObject jo = new JSONObject(res);
                    int code = jo.getInt("code");
                    if(code==200){
                        JSONObject jo2 = jo.getJSONObject("data");
                        title = jo2.getString("viedoTitle");
                        userImg = jo2.getString("userImg");
                        userNick = jo2.getString("userNick");
                        videoLength = jo2.getString("viedoLength");
                        classifyName = jo2.getString("viedoClassifyName");
                        videoDescription = jo2.getString("viedoDescription");
                        createTime =jo2.getString("createTime");
                        // The playable address is the server base plus "/itHelpService" plus the
                        // returned path.
                        videoUrl = BaseApplication.SERVER_15 + "/itHelpService" + jo2.getString("viedoUrl");
                        // UI work runs on the main thread. The old player is released before the
                        // new address is set up. The related list restarts at page 1 with the new
                        // title as keyword.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateHeader();
                                if (playerView != null) {
                                    playerView.release();
                                }
                                playerView.setUp(videoUrl, 1, "");
                                JCVideoPlayerStandard.startFullscreen(WeiClassVideoDetailActivity.this, JCVideoPlayerStandard.class, videoUrl, new Object[]{""});
                                playerView.startButton.performClick();
                            pageNum =1;
                                detailList.clear();
                                loadDetailList();
                                adapter.notifyDataSetChanged();
                            }
                        });


                    }else{
                        showNetworkError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showNetworkError();
                }
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                showNetworkError();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player handled back itself, such as leaving fullscreen;
        // only otherwise does the activity handle it.
        if (!JCVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing releases every player so playback stops when the screen is left.
        JCVideoPlayer.releaseAllVideos();
    }


    /**
     * Posts the class id, the title as keyword, the page and the page size, then appends each
     * element of "data", parsed by Gson, to detailList.
     */
    private void loadDetailList() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("viedoClassifId",videoClassId+"");
        params.addBodyParameter("KeyWord",title);
        params.addBodyParameter("pageNum",pageNum+"");
        params.addBodyParameter("pageSize",pageSize+"");
        httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/ViedoDetial/searchViedoDetial.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                String res = response.result;
                try {
                    JSONObject jo = new JSONObject(res);
                    int code = jo.getInt("code");
                    if(code==200){
                        JSONArray objs = jo.getJSONArray("data");
                        int count = jo.getInt("count");
                        for(int i=0;i<objs.length();i++){
                            JSONObject jo2 = objs.getJSONObject(i);
                            WeiClassDetailListBean detailBean = gson.fromJson(jo2.toString(), WeiClassDetailListBean.class);
                            detailList.add(detailBean);
                        }
                        // count 0 shows "no data". Fewer than 10 items on this page shows "all
                        // loaded": with count 23, page 3 returns 3 items and triggers it.
                        if(count == 0){
                            Toast.makeText(WeiClassVideoDetailActivity.this, "当前无相似推荐数据", Toast.LENGTH_SHORT).show();
                        }else if(objs.length()<10){
                            Toast.makeText(WeiClassVideoDetailActivity.this, "已经加载全部相似推荐数据", Toast.LENGTH_SHORT).show();
                        }
                        adapter.notifyDataSetChanged();
                        // onRefreshComplete runs on every path so the pull indicator always stops,
                        // including the JSON error path, which only prints the trace.
                        listView.onRefreshComplete();
                    }else{
                        showNetworkError();
                        listView.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                // A failed page 1 stays 1; any later page steps back one so the next pull-up asks
                // for it again.
                if (pageNum > 1) pageNum--;
                showNetworkError();
                listView.onRefreshComplete();
            }
        });
    }

    private void showNetworkError() {
        Toast.makeText(WeiClassVideoDetailActivity.this, "当前网络状况不佳,请稍后重试.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }

    }
}

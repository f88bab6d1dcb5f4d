/*
 * Shows the detail screen for one item whose id arrives in the "wsid" intent extra. onCreate may
 * block screenshots, inflates the layout and calls bindViews, which looks up every view and then
 * calls loadData. loadData starts four requests (item detail, answers, solutions, top reward
 * scores), each on its own thread through the one shared HttpUtils client. Each success callback
 * parses the JSON, checks for code 200 and posts its view updates with runOnUiThread; no request
 * depends on another, and each fills its own views. formatRemainingTime turns a deadline string
 * into the countdown text shown for the two deadlines.
 */
package com.example.zongbu_small.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.Topic1;
import com.example.zongbu_small.bean.Topic2;
import com.example.zongbu_small.bean.Topic3;
import com.example.zongbu_small.bean.Topic4;
import com.example.zongbu_small.view.FoldingTextView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专排的详情页
 */
public class DetailOfThemeActivity extends Activity{
    /**
     * Taken from the "wsid" extra in bindViews and concatenated into all four request URLs; if the
     * extra is missing, string concatenation puts the text "null" into the URLs.
     */
    String itemId;
    FoldingTextView answerContentView;//标签为自定义内容、类别答案内容
    TextView titleView;//标题
    TextView rewardPointsView;//标签为金额
    TextView instructView;//标签为检索说明
    TextView resourceView;//标签为已拥有资源
    TextView solveView;//标签为已尝试解决方法
    TextView describeView;//标签为详细描述
    TextView categoryView;//标签为****上的主题
    TextView expectedSolutionView;//标签为x天后挂牌截止
    TextView expectedVoteView;//标签为x天后投票截止
    TextView authorView;//标签为自定义内容、类别答案作者
    TextView createTimeView;//标签为自定义内容、类别答案时间
    FoldingTextView contentView;//详细描述的内容
    TextView rewardView1;//第一打赏
    TextView rewardView2;//第二打赏
    TextView rewardView3;//第三打赏
    TextView backButton;
    /**
     * Created in bindViews before loadData runs and shared by all four request threads.
     */
    private com.lidroid.xutils.HttpUtils apiClient;//网络连接
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE is set before setContentView, so the window's contents are kept out of
        // screenshots whenever BaseApplication.allowScreenshot is false.
        if(!BaseApplication.allowScreenshot){
            //禁止截屏（FLAG_SECURE）
            final Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.theme_detail_fragment);
        // Must come after setContentView because findViewById needs the inflated layout; bindViews
        // also starts all data loading.
        bindViews();

    }

    private void bindViews() {
        // Read before loadData builds the URLs, since every URL embeds this id.
        itemId = getIntent().getStringExtra("wsid");
        // The client must exist before loadData, because the request threads call send on it.
        apiClient = new com.lidroid.xutils.HttpUtils();
        backButton = (TextView)findViewById(R.id.iv_back);
        rewardView1 = (TextView)findViewById(R.id.tv_theme_dashang1);
        rewardView2 = (TextView)findViewById(R.id.tv_theme_dashang2);
        rewardView3 = (TextView)findViewById(R.id.tv_theme_dashang3);
        titleView = (TextView)findViewById(R.id.title);
        rewardPointsView = (TextView)findViewById(R.id.tv_money_number);
        instructView = (TextView)findViewById(R.id.tv_zhaipai_instruct);
        resourceView = (TextView)findViewById(R.id.tv_zhaipai_resource);
        solveView = (TextView)findViewById(R.id.tv_zhaipai_solve);
        describeView = (TextView)findViewById(R.id.tv_zhaipai_describe);
        categoryView = (TextView)findViewById(R.id.tv_theme_system);
        expectedSolutionView = (TextView)findViewById(R.id.tv_theme_time_1);
        expectedVoteView = (TextView)findViewById(R.id.tv_theme_time_2);
        authorView = (TextView)findViewById(R.id.tv_theme_zhongchou_name);
        createTimeView = (TextView)findViewById(R.id.tv_theme_zhongchou_time);
        // Both folding views get their text through setContent, with this activity as the second
        // argument, rather than through setText.
        contentView = (FoldingTextView) findViewById(R.id.st);
        answerContentView = (FoldingTextView) findViewById(R.id.st2);
        //获取主题详情
        loadData();
    }

    /**
     * 网络加载数据
     */
    private void loadData() {
        //获取itemId主题相关信息
        String url = BaseApplication.SERVER_15 + "/helpyourself/zcItem/getZcItemDetail.do?id="+itemId+"&userId="+ BaseApplication.userId;
        // The four loads are started back to back without waiting, so their responses can arrive
        // in any order; since each fills different views, the order does not matter.
        loadThemeDetail(url);
        //获取回答
        String url1 = BaseApplication.SERVER_15 + "/helpyourself/zcAnswerController/getAnswerByItemId.do?pageNum=1&pageSize=10&itemId="+itemId;
        // Only the first page of up to 10 answers is requested, and loadAnswers shows only the
        // first entry.
        loadAnswers(url1);
        //获取解决方案：详细描述、已尝试解决方法、已拥有资源、检索说明
        String url2 = BaseApplication.SERVER_15 + "/helpyourself/zcSolutionController/getSolutionListByItemId.do?pageNum=1&pageSize=10&itemId="+itemId+"&userId="+BaseApplication.userId;
        loadSolutions(url2);
        //获取打赏榜上的前三名
        String url4 = BaseApplication.SERVER_15 + "/helpyourself/zcUserJoinController/getUserRewardScore.do?itemId="+itemId;
        loadRewardScores(url4);
        // The back button simply finishes the activity; it is wired here after the requests are
        // started, not in bindViews.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取打赏榜上的前三名
     * @param url4
     */
    private void loadRewardScores(final String url4) {
        // Each load wraps its send call in a fresh Thread, so a second call starts another
        // independent request.
        new Thread(){
            @Override
            public void run() {
                apiClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url4, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException error, String message) {
                        Toast.makeText(getBaseContext(), "获取数据失败", Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                        String str= response.result;
                        try {
                            JSONObject jo= new JSONObject(str);
                            Gson gson= new Gson();
                            // Gson parses jo.toString() rather than str, so malformed JSON is
                            // caught first by the JSONObject constructor as a JSONException, which
                            // the catch below turns into a toast.
                            Topic4 topic = gson.fromJson(jo.toString(),Topic4.class);
                            if (200 == topic.getCode()){
                                // An empty ranking leaves all three views unchanged and shows no
                                // toast.
                                if((topic.getData().size()) != 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Each line joins the name and score, e.g. userName
                                            // "A" with score 5 gives "A: 提供好思路获得5积分".
                                            rewardView1.setText(topic.getData().get(0).getUserName() +": 提供好思路获得"+topic.getData().get(0).getScore()+"积分");
                                            // The second and third rows are made visible only when
                                            // those entries exist; otherwise their visibility
                                            // stays as the layout defines it.
                                            if(topic.getData().size()>1) {
                                                rewardView2.setVisibility(View.VISIBLE);
                                                rewardView2.setText(topic.getData().get(1).getUserName() +": 提供好思路获得"+topic.getData().get(1).getScore()+"积分");
                                            }
                                            if(topic.getData().size()>2) {
                                                rewardView3.setVisibility(View.VISIBLE);
                                                rewardView3.setText(topic.getData().get(2).getUserName() +": 提供好思路获得"+topic.getData().get(2).getScore()+"积分");
                                            }

                                        }
                                    });
                                }
                            }else {
                                Toast.makeText(getBaseContext(), "服务器错误", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getBaseContext(), "获取数据失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }.start();

    }

    /**
     *  获取解决方案：详细描述、已尝试解决方法、已拥有资源、检索说明
     * @param url2
     */
    private void loadSolutions(final String url2) {
        new Thread(){
            @Override
            public void run() {
                apiClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url2, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException error, String message) {
                        Toast.makeText(getBaseContext(), "获取数据失败", Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                        String str= response.result;
                        try {
                            JSONObject jo= new JSONObject(str);
                            Gson gson= new Gson();
                            Topic3 topic = gson.fromJson(jo.toString(),Topic3.class);
                            if (200 == topic.getCode()){
                                // Only the first solution entry is used; an empty list leaves the
                                // four text views untouched.
                                if((topic.getData().size()) != 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Fills the description, tried-solutions, resources
                                            // and search-notes views from that single entry's
                                            // simple fields.
                                            describeView.setText(topic.getData().get(0).getSimpleDesc());
                                            solveView.setText(topic.getData().get(0).getSimpleExtraSupport());
                                            resourceView.setText(topic.getData().get(0).getSimpleResource());
                                            instructView.setText(topic.getData().get(0).getSimpleExplains());

                                        }
                                    });
                                }
                            }else {
                                Toast.makeText(getBaseContext(), "服务器错误", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getBaseContext(), "获取数据失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }.start();

    }

    /**
     * 获取自定义内容和类别答案
     * @param url1
     */
    private void loadAnswers(final String url1) {
        new Thread(){
            @Override
            public void run() {
                apiClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url1, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException error, String message) {
                        Toast.makeText(getBaseContext(), "获取数据失败", Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                        String str= response.result;
                        try {
                            JSONObject jo= new JSONObject(str);
                            Gson gson= new Gson();
                            Topic2 topic = gson.fromJson(jo.toString(),Topic2.class);
                            if (200 == topic.getCode()){
                                // An empty answer list changes nothing on screen and shows no
                                // toast.
                                if((topic.getData().size()) != 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A null answer body is shown as "无" so the folding
                                            // view always receives a string.
                                            if( topic.getData().get(0).getContentPureText() == null) {
                                                answerContentView.setContent("无", DetailOfThemeActivity.this);//答案内容
                                            } else {
                                                answerContentView.setContent(topic.getData().get(0).getContentPureText(), DetailOfThemeActivity.this);//答案内容
                                            }
                                            authorView.setText(topic.getData().get(0).getUserInfoCacheBean().getUserNick());
                                            // Date(long) treats the value as milliseconds since
                                            // the epoch, and SimpleDateFormat prints it in the
                                            // device's default time zone, e.g. 0 under UTC becomes
                                            // "1970-01-01 00:00:00".
                                            long createTime = topic.getData().get(0).getCreateTime();
                                            // long 转换成日期
                                            Date date = new Date(createTime);
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            createTimeView.setText(sdf.format(date));

                                        }
                                    });
                                }
                            }else {
                                Toast.makeText(getBaseContext(), "服务器错误", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getBaseContext(), "获取数据失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 获取主题详细内容
     * @param url
     */
    private void loadThemeDetail(final String url) {
        new Thread() {
            @Override
            public void run() {
                apiClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException error, String message) {
                        Toast.makeText(getBaseContext(), "获取数据失败", Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                        String str= response.result;
                        try {
                            JSONObject jo= new JSONObject(str);
                            Gson gson= new Gson();
                            // Unlike the other loads, the code is read from the raw JSONObject
                            // before Gson runs; a missing or non-numeric "code" makes getInt throw
                            // JSONException, which ends in the failure toast.
                            if (200 == jo.getInt("code")){
                                final Topic1 topic = gson.fromJson(jo.toString(),Topic1.class);
                                // A null data object leaves every detail view unchanged.
                                if(topic.getData()!=null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            titleView.setText(topic.getData().getTitle());
                                            // Concatenating with an empty string turns the points
                                            // value into text for setText.
                                            rewardPointsView.setText(""+ topic.getData().getRewardPoints());
                                            categoryView.setText(topic.getData().getCategoryName());
                                            // Null deadlines leave those views with whatever text
                                            // the layout gives them; flag 0 selects the listing
                                            // wording and flag 1 the voting wording.
                                            if( topic.getData().getExpectedSolutionTime() != null) {
                                                expectedSolutionView.setText(formatRemainingTime(topic.getData().getExpectedSolutionTime(), 0));//0是挂牌
                                            }
                                            if( topic.getData().getExpectedVoteTime() != null) {
                                                expectedVoteView.setText(formatRemainingTime(topic.getData().getExpectedVoteTime(), 1));//1是投票
                                            }
                                            if( topic.getData().getContentPureText() == null) {
                                                contentView.setContent("无", DetailOfThemeActivity.this);//详细描述的详细内容
                                            } else {
                                                contentView.setContent(topic.getData().getContentPureText(), DetailOfThemeActivity.this);//详细描述的详细内容
                                            }
                                        }
                                    });
                                }
                            }else {
                                Toast.makeText(getBaseContext(), "服务器错误", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getBaseContext(), "获取数据失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 返回 几天 几小时
     * @param time 截止日期，格式为 年-月-日
     * @param flag 0是挂牌，1是投票
     * @return result
     */
    public  String formatRemainingTime(String time, int flag) {
        // Subtracts the current year, month and day from the deadline's fields one at a time, then
        // picks a branch from the sign of each difference. A negative or zero field borrows 12
        // months or 30 days from the next larger unit, so every month counts as 30 days. The
        // deadline is treated as the start of its day: one day is dropped and 24 minus the current
        // hour is added as hours.
        String datesting ;
        String result;
        //定义一个日期对象 然后 对当前的时间进行格式化输出
        Date da = new Date(); //输出的日期格式为 年-月-日-时
        // The hyphen before HH makes the split below yield four parts, with the current hour at
        // index 3.
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd-HH");
         datesting = df1.format(da); //得到存放在string

        // The deadline must start with numeric year, month and day separated by "-"; fewer parts
        // throw ArrayIndexOutOfBoundsException, a non-numeric part throws NumberFormatException,
        // and any parts after the third are ignored.
        String [] dates = time.split("-");//保存截止的日期
        String [] dates1 = datesting.split("-");//保存当前的日期
        //将格式转化为int类型 并计算相差的 时间
        int year = Integer.parseInt(dates[0])-Integer.parseInt(dates1[0]);//年时间
        int month = Integer.parseInt(dates[1])-Integer.parseInt(dates1[1]);//月时间
        int day =  Integer.parseInt(dates[2])-Integer.parseInt(dates1[2]);//日时间
        // Only the current hour matters; the deadline's own time of day is never read, so 24-hour
        // counts the hours left until midnight, e.g. hour 15 gives 9.
        int hour = Integer.parseInt(dates1[3]);
        String day_sentence;
        if(flag == 0) {
            day_sentence="距挂牌结束";
        }else {
            day_sentence="距投票结束";
        }

        // With all three differences positive the text is used as is; e.g. year 1, month 2, day 3
        // at hour 15 gives year 1, month 2, 2 days and 9 hours.
        if (year>0 && month>0 && day>0)
        {
            result =day_sentence+year+"年"+month+"月"+(day-1)+"天"+(24-hour)+"小时"; //如果年  月 日都大于0，就返回多少多少年、月、日
        } else if (year>0 && month>0 && day==0)
        {
            // This branch ends at months and adds no day or hour part, unlike every other branch.
            result=day_sentence+year+"年"+month+"月";
        }
        else if (year>0 && month>0 && day<0)
        {
            // A negative day difference borrows one month as 30 days; e.g. month 2, day -5 at hour
            // 10 gives 1 month, 24 days and 14 hours.
            result=day_sentence+year+"年"+(month-1)+"月"+(day+30-1)+"天"+(24-hour)+"小时";
        }
        else if (year>0 && month<0 && day>0)
        {
            // A negative month difference borrows 12 months from the year, so when the year
            // difference is 1 the year part is dropped; e.g. year 1, month -3, day 4 at hour 20
            // gives 9 months, 3 days and 4 hours.
            if (year == 1) {
                result=day_sentence+(month+12)+"月"+(day-1)+"天"+(24-hour)+"小时";
            } else {
                result = day_sentence + (year-1) + "年" + (month+12) + "月" + (day-1) + "天" + (24 - hour) + "小时";
            }
        }
        else if (year>0 && month<0 && day==0)
        {
            if(year == 1) {
                // A zero day difference borrows a whole month, leaving a fixed 29 days plus the
                // hours to midnight.
                result=day_sentence+(month+12-1)+"月29天"+(24-hour)+"小时";
            } else {
                result = day_sentence + (year - 1) + "年" + (month + 12 - 1) + "月29天" + (24 - hour) + "小时";
            }
        }
        else if (year>0 && month<0 && day<0)
        {
            if(year == 1) {
                // Both month and day are negative here, so it borrows twice: 12 months from the
                // year and 30 days from the month.
                result=day_sentence+(month+12-1)+"月"+(day+30-1)+"天"+(24-hour)+"小时";
            } else {
                result = day_sentence + (year-1) + "年" + (month+12-1) + "月" + (day+30-1) + "天" + (24 - hour) + "小时";
            }
        }
        else if (year==0  && month>0 && day>0)
        {
            // Same year with positive month and day differences needs no borrowing.
            result=day_sentence+month+"月"+(day-1)+"天"+(24-hour)+"小时";
        }
        else if (year==0 && month>0 && day==0)
        {
            // A zero day difference borrows one month, so the day part always comes out as 29.
            result=day_sentence+(month-1)+"月"+(day+30-1)+"天"+(24-hour)+"小时";
        }
        else if (year==0  && month>0 && day<0)
        {
            result=day_sentence+(month-1)+"月"+(day+30-1)+"天"+(24-hour)+"小时";
        }
        else if (year>0 && month==0  && day>0)
        {
            // With an equal month only years, days and hours appear.
            result=day_sentence+year+"年"+(day-1)+"天"+(24-hour)+"小时";
        }
        else if (year>0 && month==0  && day==0)
        {
            if(year == 1) {
                // Equal month and day one year ahead borrows all the way down, giving 11 months,
                // 29 days and the hours to midnight.
                result=day_sentence+"11月29天"+(24-hour)+"小时";
            } else {
                result = day_sentence + (year-1) + "年11月29天" + (24 - hour) + "小时";
            }
        }
        else if (year>0 && month==0  && day<0)
        {
            if(year == 1) {
                // The negative day borrows from a year-borrowed month, giving 11 months and day+29
                // days.
                result=day_sentence+"11月"+(day+30-1)+"天"+(24-hour)+"小时";
            } else {
                result = day_sentence + (year-1) + "年11月"+ (day+30-1) + "天" + (24 - hour) + "小时";
            }
        }
        else if (year==0 && month==0  && day>0)
        {
            // A deadline exactly one day ahead shows only hours, e.g. day 1 at hour 22 gives
            // "距挂牌结束2小时".
            if(day-1 == 0) {
                result=day_sentence+(24-hour)+"小时";
            } else {
                result = day_sentence + (day - 1) + "天" + (24 - hour) + "小时";
            }
        }
        else
        {
            // Reached when the year difference is negative, when the year is equal and the month
            // difference is negative, or when year and month are equal and the day difference is
            // zero or less, so a deadline falling today already reads as ended.
            result = flag == 0 ? "挂牌已结束" : "投票已结束";
        }

        return result;
    }
}

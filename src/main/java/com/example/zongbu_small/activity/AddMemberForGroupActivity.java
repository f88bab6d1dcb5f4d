/*
 * Lets the user add people to the chat group whose id and name arrive in the launching intent,
 * either by picking one person from a recommended expert list or a name search, or by turning on
 * one of three scope filters that submit a different request instead. On creation it fetches the
 * group's detail record and stores its province, city and three type values. Only after that,
 * through the handler's message 0, does it request the expert list with those values. Row taps in
 * either list keep at most one person flagged across both lists, recount checkCount and
 * checkCount1, and post message 1 so the handler rebuilds selectList, the confirm label and the
 * horizontal strip. Confirm posts to one of two endpoints depending on the filter state; a
 * response with non-null data posts a grey notice to the group, returns result 200 and finishes,
 * while cancel and Back return 201.
 */
package com.example.zongbu_small.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.example.zongbu_small.ActivityStack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.adapter.MemberRecyclerAdapter;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.RecommendMemberListBean;
import com.example.zongbu_small.listener.ItemClickListener;
import com.example.zongbu_small.utils.AvatarTransform;
import com.example.zongbu_small.view.ListViewForScrollView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *添加专家到聊天群组
 */
public class AddMemberForGroupActivity extends Activity implements View.OnClickListener,ItemClickListener{

    /**
     * The handler's message 1 rewrites confirm's label, which shows the number of selected people
     * in parentheses once anything is picked.
     */
    private TextView cancel,confirm;  //取消，完成
    private EditText titleEd;
    private ImageView close;
    private RecyclerView recycleViewPeople;  //人员栏
    private LinearLayout city,province,base;  //同城，同省，基地
    private CheckBox city_check,province_check,base_check;  //同城，同省，基地的选择框
    private ListViewForScrollView listViewExpert;  //专家列表(ScrollView里listview)
    private ScrollView scrollView;
    private ListView listView;  //搜索列表
    /**
     * Message 1 rebuilds this list from scratch out of the flagged rows, experts first and then
     * search results, and the horizontal strip adapter shows it.
     */
    private ArrayList<RecommendMemberListBean> selectList;  //选择的人员列表
    /**
     * Each bean carries its own checkBox_flag. The flags across both lists are the one record of
     * selection that the counters, the strip, submitMember and the notice text all read.
     */
    private ArrayList<RecommendMemberListBean> listExpert,listSearchResult; //专家列表，搜索结果列表
    private ExpertListAdapter adapterExpert;
    private SearchResultAdapter adapter;
    private MemberRecyclerAdapter adapter2;  //人员展示列表适配器
    private ProgressBar progressBar;

    private com.lidroid.xutils.HttpUtils httpClient;
    private Gson gson;

    /**
     * These are assigned only by a successful getDataFromService and stay null until then. Both
     * the expert list request and the filter-mode submit send them.
     */
    private String provinceId, cityId, systemType1, systemType2, systemType3;//课题相关信息

    private String groupName;   //聊天群组的名称
    private String groupId;  //聊天群组的id
    /**
     * Used only in filter mode, where the names are joined with commas for userNameStr and for the
     * notice text.
     */
    private ArrayList<String> userNames;  //群组成员的username
    /**
     * Both counters are recounted from the flags after every change rather than incremented, and
     * their sum drives the confirm label.
     */
    private int checkCount = 0;   //专家列表的选择人数
    private int checkCount1 = 0;   //搜索结果的选择人数
    private boolean isCheckCity, isCheckProvince, isCheckBase;  //同城，同省，基地，是否被选中

    /**
     * Reset at the start of each expert-mode submit and set when any flagged row is found; if it
     * stays false, the submit stops with a prompt.
     */
    private boolean hasSelectedExpert = false;  //是否选择过专家

    //Handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    getExpertListFromService();   //发送请求，获取专家列表
                    break;

                case 1:
                    //当选定更新时，更新完成按钮右侧选择的人数,RecycleViewPeople里展示的选择人员
                    if(checkCount == 0 && checkCount1 == 0) {
                        confirm.setText("完成");
                    } else {
                        confirm.setText("完成" + "(" + (checkCount+checkCount1) + ")");
                    }

                    // Clearing first and re-adding in list order keeps the strip an exact mirror
                    // of the flags, even after onItemClick has removed an entry by hand.
                    selectList.clear();
                    //check选中状态改动时，更新RecycleViewPeople里展示的选择人员
                    for(int i = 0; i < listExpert.size(); i++) {
                        if (listExpert.get(i).isCheckBox_flag()) {
                            selectList.add(listExpert.get(i));
                        }
                    }
                    for(int i = 0; i < listSearchResult.size(); i++) {
                        if (listSearchResult.get(i).isCheckBox_flag()) {
                            selectList.add(listSearchResult.get(i));
                        }
                    }
                    if(selectList.size() == 0) {
                        recycleViewPeople.setVisibility(View.GONE);
                    } else {
                        recycleViewPeople.setVisibility(View.VISIBLE);
                    }
                    // Callers notify the search adapter themselves before posting; here the expert
                    // rows and the strip are refreshed so their checkboxes agree.
                    adapterExpert.notifyDataSetChanged();
                    adapter2.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app-wide switch disallows screenshots, FLAG_SECURE blocks screenshots and
        // screen capture of this window.
        if(!BaseApplication.allowScreenshot) {
            //禁止截屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.add_member_for_group_activity);

        //activity堆栈管理
        ActivityStack.getInstance().push(AddMemberForGroupActivity.this);

        httpClient = new com.lidroid.xutils.HttpUtils();
        gson = new Gson();
        cancel = (TextView) findViewById(R.id.tv_cancel);
        confirm = (TextView) findViewById(R.id.tv_confirm);
        titleEd = (EditText) findViewById(R.id.ed_title);
        close = (ImageView) findViewById(R.id.icon_close);
        recycleViewPeople = (RecyclerView) findViewById(R.id.recycle_view_people);
        recycleViewPeople.setHasFixedSize(true);
        //设置列表展示方式为水平展示
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleViewPeople.setLayoutManager(layoutManager);
        recycleViewPeople.setItemAnimator(new DefaultItemAnimator());
        selectList = new ArrayList<>();
        // The activity is passed as the ItemClickListener, so onItemClick below is the callback
        // handed to the strip adapter.
        adapter2 = new MemberRecyclerAdapter(selectList, this, this);
        recycleViewPeople.setAdapter(adapter2);

        city = (LinearLayout) findViewById(R.id.ll_city);
        city_check = (CheckBox) findViewById(R.id.check_city);
        province = (LinearLayout) findViewById(R.id.ll_province);
        province_check = (CheckBox) findViewById(R.id.check_province);
        base = (LinearLayout) findViewById(R.id.ll_base);
        base_check = (CheckBox) findViewById(R.id.check_base);
        listViewExpert = (ListViewForScrollView) findViewById(R.id.lv_sc);
        //接受传递过来的数据
        Intent intent = getIntent();
        // This one id serves as dId in the detail request and as groupId in both the join request
        // and the notice.
        groupId = intent.getStringExtra("id");
        groupName = intent.getStringExtra("name");
        userNames = intent.getStringArrayListExtra("userNames");

        scrollView = (ScrollView) findViewById(R.id.sv_lv);
        listView = (ListView) findViewById(R.id.lv_search);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        listExpert = new ArrayList<>();
        listSearchResult = new ArrayList<>();
        adapterExpert = new ExpertListAdapter();
        listViewExpert.setAdapter(adapterExpert);
        //根据课题id获取课题的相关信息
        getDataFromService();

        //设置监听
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        close.setOnClickListener(this);
        city.setOnClickListener(this);
        province.setOnClickListener(this);
        base.setOnClickListener(this);
        // A tap on the search box switches from the scroll view of experts to the search result
        // list (see onClick).
        titleEd.setOnClickListener(this);
        //隐藏键盘
        hideKeyboard(titleEd);

        adapter = new SearchResultAdapter();
        listView.setAdapter(adapter);

        titleEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String s1 = titleEd.getText().toString().trim();
                if(TextUtils.isEmpty(s1)) {
                    Toast.makeText(AddMemberForGroupActivity.this, "请先输入搜索内容.", Toast.LENGTH_SHORT).show();
                } else {
                    searchMember(s1);
                }
            }
        });

        titleEd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String s = titleEd.getText().toString().trim();
                // Only the IME search action starts a search, but returning true consumes every
                // editor action.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {

                    //隐藏键盘
                    hideKeyboard(titleEd);
                    if(TextUtils.isEmpty(s)) {
                        Toast.makeText(AddMemberForGroupActivity.this, "请先输入搜索内容.", Toast.LENGTH_SHORT).show();
                    } else {
                        searchMember(s);
                    }
                }
                return true;
            }
        });
    }

    /**
     * 搜索用户
     * @param s   搜索条件
     */
    private void searchMember(String s) {
        // Cleared before the request so old rows go away, and cleared again in onSuccess so that
        // only this response's rows remain.
        listSearchResult.clear();
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addBodyParameter("userName", s);
        params.addBodyParameter("pageSize", "10");

        //显示ProgressBar
        progressBar.setVisibility(View.VISIBLE);
        httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/userInfoController/getUserByNickOrName.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> httpResponse) {
                String s = httpResponse.result;
                RecommendMemberListBean bean;
                try {
                    JSONObject json = new JSONObject(s);
                    // A missing or non-array "data" throws JSONException, and the catch only hides
                    // the progress bar.
                    JSONArray anArray = json.getJSONArray("data");
                    listSearchResult.clear();
                    for (int i = 0; i < anArray.length(); i++) {
                        JSONObject json2 = anArray.getJSONObject(i);
                        bean = gson.fromJson(json2.toString(), RecommendMemberListBean.class);
                        // Every result starts unchecked whatever the server sends, so freshly
                        // loaded rows never carry a selection.
                        bean.setCheckBox_flag(false);
                        listSearchResult.add(bean);
                    }
                    adapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException httpError, String s) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard(EditText editText) {
        //得到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏软键盘
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 获课题的详情，从中获取专家列表获取时的参数
     */
    private void getDataFromService() {
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addBodyParameter("userId", BaseApplication.userId);
        // dId carries the same id the screen received as the group id, and attentionNum is always
        // sent as "3".
        params.addBodyParameter("dId", groupId);
        params.addBodyParameter("attentionNum", "3");
        httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/demandcore/demandDetail.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> httpResponse) {
                        String result = httpResponse.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // If any of the five keys is missing, getString throws, message 0 is
                            // never sent, and the expert list is never requested; onFailure does
                            // nothing either.
                            JSONObject j = jsonObject.getJSONObject("data");
                            systemType1 = j.getString("systemType1");
                            systemType2 = j.getString("systemType2");
                            systemType3 = j.getString("systemType3");
                            provinceId = j.getString("provinceId");
                            cityId = j.getString("cityId");
                            // Posted rather than called directly, so the expert request starts
                            // from the handler after this callback returns, with all five fields
                            // assigned.
                            handler.sendEmptyMessage(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException httpError, String s) {

                    }
                });
    }

    /**
     * 获取专家列表
     */
    private void getExpertListFromService() {
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        // Sends the values stored by getDataFromService, under the systype keys rather than the
        // detail record's systemType keys.
        params.addBodyParameter("provinceId", provinceId);
        params.addBodyParameter("cityId", cityId);
        params.addBodyParameter("systype1", systemType1);
        params.addBodyParameter("systype2", systemType2);
        params.addBodyParameter("systype3", systemType3);

        httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/imUserConfig/getExpertAllPeople.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> httpResponse) {
                String s = httpResponse.result;
                RecommendMemberListBean bean;
                try {
                    JSONObject json = new JSONObject(s);
                    JSONArray anArray = json.getJSONArray("data");
                    for (int i = 0; i < anArray.length(); i++) {
                        JSONObject json2 = anArray.getJSONObject(i);
                        bean = gson.fromJson(json2.toString(), RecommendMemberListBean.class);
                        bean.setCheckBox_flag(false);
                        // Rows are appended without clearing the list first; this request is made
                        // once per screen, through message 0.
                        listExpert.add(bean);
                    }
                    adapterExpert.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException httpError, String s) {

            }
        });
    }

    /**
     * 控件监听
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_cancel:  //取消
                Intent intent = new Intent();
                // Cancel and Back both return 201; 200 is returned only after a successful submit.
                setResult(201, intent);
                finish();
                break;

            case R.id.tv_confirm:  //确认，提交添加的专家到群组
                //提交添加的成员（专家）到群组
                submitMember();
                break;

            case R.id.ed_title://显示搜索栏，隐藏下边列表，显示搜索结果
                //隐藏scrollView
                scrollView.setVisibility(View.GONE);
                //显示搜索列表
                listView.setVisibility(View.VISIBLE);

                break;

            case R.id.icon_close: //恢复搜索之前的状态
                //隐藏键盘
                hideKeyboard(titleEd);
                // setText("") triggers afterTextChanged, so closing the search also shows the
                // empty-input prompt.
                titleEd.setText("");
                //显示scrollView
                scrollView.setVisibility(View.VISIBLE);
                //隐藏搜索列表
                listView.setVisibility(View.GONE);

                // The search rows, including any flagged one, are discarded and the result list is
                // emptied.
                listSearchResult.clear();
                //刷新适配器
                adapter.notifyDataSetChanged();
                break;

            case R.id.ll_city:
                // The filter rows act like a radio group that can also be emptied: the current
                // state is read, all three boxes are cleared, then this one is set to the inverse.
                // Example: city is on and the user taps province, so province reads false,
                // everything is cleared, and province is set true. Tapping province again reads
                // true, clears everything, and leaves it false.
                isCheckCity = city_check.isChecked();
                clearAll();
                if(isCheckCity) {  //已经勾选
                    isCheckCity = false;
                } else {
                    isCheckCity = true;
                }
                city_check.setChecked(isCheckCity);

                // Applies the new filter state to both lists and to the current selection.
                updateSelectStatus();
                break;

            case R.id.ll_province:
                isCheckProvince = province_check.isChecked();
                clearAll();
                if(isCheckProvince) {
                    isCheckProvince = false;
                } else {
                    isCheckProvince = true;
                }
                province_check.setChecked(isCheckProvince);
                updateSelectStatus();
                break;

            case R.id.ll_base:
                isCheckBase = base_check.isChecked();
                clearAll();
                if(isCheckBase) {
                    isCheckBase = false;
                } else {
                    isCheckBase = true;
                }
                base_check.setChecked(isCheckBase);
                updateSelectStatus();
                break;
        }
    }

    /**
     * 清除三个按钮选中状态
     */
    private void clearAll() {
        city_check.setChecked(false);
        province_check.setChecked(false);
        base_check.setChecked(false);
    }

    /**
     * 三个按钮状态改变时，listViewExpert的状态也要改变
     */
    public  void updateSelectStatus() {
        // With no filter on, both lists are enabled again; the flags were already cleared when a
        // filter was turned on.
        if(!city_check.isChecked() && !base_check.isChecked() && !province_check.isChecked()) {
            listViewExpert.setEnabled(true);
            listView.setEnabled(true);
        } else {
            // Disables both list views; each row's click listener also returns early while any
            // filter is checked.
            listViewExpert.setEnabled(false);
            listView.setEnabled(false);
            //更改专家列表选择状态
            for(int i = 0; i < listExpert.size(); i++) {
                listExpert.get(i).setCheckBox_flag(false);
            }
            adapterExpert.notifyDataSetChanged();
            // Recounting right after the reset always yields 0.
            checkCount = 0;
            for(int i = 0; i < listExpert.size(); i++) {
                if (listExpert.get(i).isCheckBox_flag()) {
                    checkCount++;
                }
            }

            //更改搜索结果列表选择状态
            for(int i = 0; i < listSearchResult.size(); i++) {
                listSearchResult.get(i).setCheckBox_flag(false);
            }
            checkCount1 = 0;
            for(int i = 0; i < listSearchResult.size(); i++) {
                if (listSearchResult.get(i).isCheckBox_flag()) {
                    checkCount1++;
                }
            }
            adapter.notifyDataSetChanged();
            // Refreshes the confirm label and empties the strip.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 提交添加的成员（专家）到群组
     */
    private void submitMember() {
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        String url = null;
        //CheckBox被勾选，说明是邀请用户
        if(province_check.isChecked() || city_check.isChecked() || base_check.isChecked()) {
            // Province is tested first, then city, then base, though clearAll leaves only one box
            // checked anyway.
            if (province_check.isChecked()) {   //同省用户
                params.addBodyParameter("cityId", cityId);
                params.addBodyParameter("provinceId", provinceId);
            } else if (city_check.isChecked()) {   //同城用户
                params.addBodyParameter("provinceId", provinceId);
                params.addBodyParameter("cityId",  cityId + "1");
            } else {    //基地用户
                // The base branch sends fixed province and city values instead of the group's own.
                params.addBodyParameter("provinceId", "10010");
                params.addBodyParameter("cityId", "0");
            }

            params.addBodyParameter("systype1", systemType1);
            params.addBodyParameter("systype2", systemType2);
            params.addBodyParameter("systype3", systemType3);

            String users = "";

            //拼接群组成员的UserName
            for (int i = 0; i < userNames.size(); i++) {
                // Each name is joined with a trailing comma, then the last character is cut:
                // ["a","b"] gives "a,b," and then "a,b".
                users = users + userNames.get(i) + ",";
            }
            users = users.substring(0, users.length() - 1);
            params.addBodyParameter("userNameStr", users);

            //邀请用户的URL
            url = BaseApplication.SERVER_15 + "/helpyourself/imUserConfig/getExpertInfo.do";
        }else {
            //邀请专家的几种情况（专家列表和搜索结果列表）
            hasSelectedExpert = false;
            //专家
            for (int i = 0; i < listExpert.size(); i++) {
                if (listExpert.get(i).isCheckBox_flag()) {
                    hasSelectedExpert = true;
                    params.addBodyParameter("userName", listExpert.get(i).getUserName());
                }
            }

            //搜索结果列表
            for(int i = 0; i < listSearchResult.size(); i++) {
                if (listSearchResult.get(i).isCheckBox_flag()) {
                    hasSelectedExpert = true;
                    params.addBodyParameter("userName", listSearchResult.get(i).getUserName());
                }
            }

            if(!hasSelectedExpert) {
                Toast.makeText(this, "请选择要添加的专家!", Toast.LENGTH_SHORT).show();
                return;
            }

            // groupId and groupName are the values taken from the intent in onCreate.
            params.addBodyParameter("groupId", groupId);
            params.addBodyParameter("groupName", groupName);
            //邀请专家的URL
            url = BaseApplication.SERVER_15 + "/helpyourself/imGroup/problemGroupJoinUser.do";
        }

        httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> httpResponse) {
                String s = httpResponse.result;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // isNull is true for an absent key and for JSON null, and either case means no
                    // expert is available: only a toast is shown and the screen stays open.
                    if (jsonObject.isNull("data")) {
                        Toast.makeText(AddMemberForGroupActivity.this, "您好，当前无坐席专家，无法进行“在线支撑”，请等待工单回复!", Toast.LENGTH_SHORT).show();
                    } else {
                        // The notice is sent before finish and reads the checkboxes and flags,
                        // which have not changed since the request was built.
                        sendGroupGreyPromptMsg();   // 发送群灰色提示信息
                        Intent intent = new Intent();
                        // 200 tells the caller that members were added.
                        setResult(200, intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException httpError, String s) {

            }
        });
    }

    /**
     *发送群灰色提示信息
     */
    private void sendGroupGreyPromptMsg() {
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        // The notice is sent as the "system" sender to the group, with the JSON text of map in the
        // content field.
        params.addBodyParameter("fromUserId", "system");
        params.addBodyParameter("toGroupId", groupId);
        Map<String, Object> map = new HashMap<>();
        map.put("operatorUserId", BaseApplication.userName);
        map.put("operation", "Notice");
        Map<String, String> map2 = new HashMap<>();
        map2.put("conversationTitle", groupName);
        map2.put("problemId", groupId);
        map2.put("handle", "");
        // The nested map is serialised as an object inside content, like
        // {"operation":"Notice","data":{"conversationTitle":...,"problemId":...,"handle":""},...};
        // HashMap does not fix the key order.
        map.put("data", map2);
        //判断邀请方式
        if(province_check.isChecked() || city_check.isChecked() || base_check.isChecked()) {  //邀请用户（三个复选框选中状态下的）
            String users = "";

            //拼接群组成员的UserName
            for (int i = 0; i < userNames.size(); i++) {
                users = users + userNames.get(i) + ",";
            }
            users = users.substring(0, users.length() - 1);
            // Example: userNick A and members ["b","c"] give the message "A"邀请了"b,c"进入该群.
            map.put("message", "\"" + BaseApplication.userNick + "\"邀请了\"" + users + "\"进入该群.");
        } else {
            //专家列表
            for(int i = 0; i < listExpert.size(); i++) {
                if(listExpert.get(i).isCheckBox_flag()) {
                    map.put("message", "\"" + BaseApplication.userNick + "\"邀请了\"" + listExpert.get(i).getUserNick() + "\"进入该群.");
                }
            }
            //搜索结果列表
            for(int i = 0; i < listSearchResult.size(); i++) {
                if(listSearchResult.get(i).isCheckBox_flag()) {
                    map.put("message", "\"" + BaseApplication.userNick + "\"邀请了\"" + listSearchResult.get(i).getUserNick() + "\"进入该群.");
                }
            }
        }
        params.addBodyParameter("content", com.alibaba.fastjson.JSON.toJSONString(map));
        // Both callbacks are empty, so the notice result is ignored.
        httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/imGroup/sendGroupGreyNotice.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> httpResponse) {}

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException httpError, String s) { }
                });
    }

    /**
     * 搜索结果适配器
     */
    class SearchResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count mirrors listSearchResult, so the adapter has to be notified after every
            // change to that list.
            return listSearchResult.size();
        }

        @Override
        public Object getItem(int position) {
            return listSearchResult.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; its view lookups are
            // cached in a ViewHolder stored as the tag.
            if(convertView == null) {
                convertView = LayoutInflater.from(AddMemberForGroupActivity.this).inflate(R.layout.check_member_from_list_item, null);
                holder = new ViewHolder();
                holder.check = (LinearLayout) convertView.findViewById(R.id.ll_check);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
                holder.img_header = (ImageView) convertView.findViewById(R.id.icon_user);
                holder.tv_UserNick = (TextView) convertView.findViewById(R.id.tv_username);
                holder.tv_UserEmail = (TextView) convertView.findViewById(R.id.tv_userEMail);
                holder.tv_userDepartmentName = (TextView) convertView.findViewById(R.id.tv_userDepartment);
                holder.view = convertView.findViewById(R.id.view);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_UserNick.setText(listSearchResult.get(position).getUserNick());
            String email = listSearchResult.get(position).getUserEmail();
            String department = listSearchResult.get(position).getUserInfoDepartmentName();
            // Empty fields are set to "" explicitly so that a recycled row does not keep a
            // previous person's text.
            if(!TextUtils.isEmpty(email)) {
                holder.tv_UserEmail.setText(email);
            } else {
                holder.tv_UserEmail.setText("");
            }
            if(!TextUtils.isEmpty(department)) {
                holder.tv_userDepartmentName.setText(department);
            } else {
                holder.tv_userDepartmentName.setText("");
            }
            if(TextUtils.isEmpty(listSearchResult.get(position).getUserMidHeaderImage())) {  //用户默认头像
                // Glide.clear cancels any load still bound to a recycled view before the default
                // image is set, so an older request cannot overwrite it.
                Glide.clear(holder.img_header);
                holder.img_header.setImageResource(R.mipmap.problem_send_city);
            } else {
                // The avatar URL is the server base, then a fixed path, then the stored image
                // name, loaded through AvatarTransform with a 1000 ms cross-fade.
                Glide.with(AddMemberForGroupActivity.this).load(BaseApplication.SERVER_15 + "/kfs/res/img/temp/" + listSearchResult.get(position).getUserMidHeaderImage()).
                        bitmapTransform(new Transformation[]{new AvatarTransform(AddMemberForGroupActivity.this)}).crossFade(1000).into(holder.img_header);
            }

            holder.checkBox.setChecked(listSearchResult.get(position).isCheckBox_flag());
            holder.check.setTag(position);

            // The listener is reattached on every bind, so it always captures the position this
            // view currently shows.
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows ignore taps while any filter box is checked.
                    if(city_check.isChecked() || base_check.isChecked() || province_check.isChecked() ||
                            city_check.isChecked() || base_check.isChecked() || province_check.isChecked()) {
                        return;
                    }
                    // Tapping a checked row unchecks it. Tapping an unchecked row first clears
                    // every flag in both lists, so at most one person is selected across both.
                    if(listSearchResult.get(position).isCheckBox_flag()) {
                        listSearchResult.get(position).setCheckBox_flag(false);
                    } else {
                        /*清除选中状态*/
                        for(int i = 0; i < listSearchResult.size(); i++) {
                            listSearchResult.get(i).setCheckBox_flag(false);
                        }
                        for(int i = 0 ; i < listExpert.size(); i++) {
                            listExpert.get(i).setCheckBox_flag(false);
                        }
                        listSearchResult.get(position).setCheckBox_flag(true);
                    }
                    adapter.notifyDataSetChanged();
                    // Both counts are recomputed from the flags, because the tap may have cleared
                    // a flag in the other list.
                    checkCount1 = 0;
                    for(int i = 0; i < listSearchResult.size(); i++) {
                        if (listSearchResult.get(i).isCheckBox_flag()) {
                            checkCount1++;
                        }
                    }

                    adapterExpert.notifyDataSetChanged();
                    checkCount = 0;
                    for(int i = 0; i < listExpert.size(); i++) {
                        if (listExpert.get(i).isCheckBox_flag()) {
                            checkCount++;
                        }
                    }

                    // The handler then rebuilds the strip and the confirm label from the new
                    // flags.
                    handler.sendEmptyMessage(1);
                }
            });

            // The divider view is hidden on the last row and shown on all others.
            if(position + 1 == listSearchResult.size()) {
                holder.view.setVisibility(View.GONE);
            } else {
                holder.view.setVisibility(View.VISIBLE);
            }


            return convertView;
        }

        class ViewHolder {
            LinearLayout check;
            CheckBox checkBox;
            ImageView img_header;
            TextView tv_UserNick;
            TextView tv_UserEmail;
            TextView tv_userDepartmentName;
            View view;
        }
    }

    /**
     * 专家列表适配器
     */
    class ExpertListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listExpert.size();
        }

        @Override
        public Object getItem(int position) {
            return listExpert.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null) {
                // Uses the same row layout as the search list, but this holder binds only the
                // nick, avatar, checkbox and divider.
                convertView = LayoutInflater.from(AddMemberForGroupActivity.this).inflate(R.layout.check_member_from_list_item, null);
                holder = new ViewHolder();
                holder.check = (LinearLayout) convertView.findViewById(R.id.ll_check);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
                holder.img_header = (ImageView) convertView.findViewById(R.id.icon_user);
                holder.tv_UserNick = (TextView) convertView.findViewById(R.id.tv_username);
                holder.view = convertView.findViewById(R.id.view);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_UserNick.setText(listExpert.get(position).getUserNick());
            if(!TextUtils.isEmpty(listExpert.get(position).getUserMidHeaderImage())) {
                Glide.with(AddMemberForGroupActivity.this).load(BaseApplication.SERVER_15 + "/kfs/res/img/temp/" + listExpert.get(position).getUserMidHeaderImage()).
                        bitmapTransform(new Transformation[]{new AvatarTransform(AddMemberForGroupActivity.this)}).crossFade(1000).into(holder.img_header);
            } else {
                Glide.clear(holder.img_header);
                // Experts without an image get a different default picture from the search rows.
                holder.img_header.setImageResource(R.drawable.setting_head);
            }

            holder.checkBox.setChecked(listExpert.get(position).isCheckBox_flag());
            holder.check.setTag(position);

            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored while any filter box is checked.
                    if(city_check.isChecked() || base_check.isChecked() || province_check.isChecked()) {
                        return;
                    }
                    // The same single-selection toggle as the search rows, with the two lists'
                    // roles swapped.
                    if(listExpert.get(position).isCheckBox_flag()) {
                        listExpert.get(position).setCheckBox_flag(false);
                    } else {
                        /*清除选中状态*/
                        for(int i = 0; i < listExpert.size(); i++) {
                            listExpert.get(i).setCheckBox_flag(false);
                        }
                        for(int i = 0; i < listSearchResult.size(); i++) {
                            listSearchResult.get(i).setCheckBox_flag(false);
                        }
                        listExpert.get(position).setCheckBox_flag(true);
                    }
                    adapter.notifyDataSetChanged();
                    /*统计选中的个数（当前页）*/
                    checkCount1 = 0;
                    for(int i = 0; i < listSearchResult.size(); i++) {
                        if (listSearchResult.get(i).isCheckBox_flag()) {
                            checkCount1++;
                        }
                    }

                    adapterExpert.notifyDataSetChanged();
                    checkCount = 0;
                    for(int i = 0; i < listExpert.size(); i++) {
                        if(listExpert.get(i).isCheckBox_flag()) {
                            checkCount++;
                        }
                    }

                    handler.sendEmptyMessage(1);
                }
            });

            // The divider view is hidden on the last row.
            if(position + 1 == listExpert.size()) {
                holder.view.setVisibility(View.GONE);
            } else {
                holder.view.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        class ViewHolder {
            LinearLayout check;
            CheckBox checkBox;
            ImageView img_header;
            TextView tv_UserNick;
            View view;
        }
    }

    /**
     * A strip tap clears every flag in both lists, zeroes both counts, refreshes both lists and
     * then removes the tapped entry from selectList.
     */
    @Override
    public void onItemClick(View view, int position) {
        //取消选择
        /*清除选中状态*/
        for(int i = 0; i < listExpert.size(); i++) {
            listExpert.get(i).setCheckBox_flag(false);
        }
        checkCount = 0;
        for(int i = 0; i < listExpert.size(); i++) {
            if (listExpert.get(i).isCheckBox_flag()) {
                checkCount++;
            }
        }
        adapterExpert.notifyDataSetChanged();

        for(int i = 0 ; i < listSearchResult.size(); i++) {
            listSearchResult.get(i).setCheckBox_flag(false);
        }
        checkCount1 = 0;
        for(int i = 0; i < listSearchResult.size(); i++) {
            if (listSearchResult.get(i).isCheckBox_flag()) {
                checkCount1++;
            }
        }
        adapter.notifyDataSetChanged();

        // The message is queued, so it runs after the removal below; its rebuild from the
        // now-cleared flags then leaves selectList empty and hides the strip.
        handler.sendEmptyMessage(1);

        // The removal uses the list as it stood before the queued rebuild, so position indexes the
        // entries the user saw.
        selectList.remove(position);
        adapter2.notifyDataSetChanged();

        if(selectList.size() == 0) {
            recycleViewPeople.setVisibility(View.GONE);
        } else {
            recycleViewPeople.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 监听Back键，返回结果201并关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns 201 and finishes, and the key is still passed on to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent();
                setResult(201, intent);
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}

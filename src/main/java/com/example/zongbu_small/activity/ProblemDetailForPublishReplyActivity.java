/*
 * Shows a problem's classification fields and, in reply mode, lets the user change them and submit
 * a reply. onCreate reads the demand context from the launching Intent and hides every field
 * through resetViews. It then reveals and fills only the rows that apply to systemType1 (86, 279
 * or 350), sending one asynchronous POST per field to BaseApplication.SERVER_15, keyed on
 * BaseApplication.demandId. The user's picks land in shared fields (problemType1Id,
 * problemType2Id, knowledgeCategoryId, kfTypeId and the three status ints) through popups, toggle
 * views and the KFTypeActivity result. commitReply checks those fields and starts the save
 * requests on a background thread. A Handler message 3000 ms later either reports a failure
 * recorded in saveFailed or returns the reply text to the caller and finishes.
 */
package com.example.zongbu_small.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.ProblemKnowledgeListBean;
import com.example.zongbu_small.bean.ProblemTypeListBean;
import com.example.zongbu_small.listener.IndexListener;
import com.example.zongbu_small.utils.DensityUtils2;
import com.example.zongbu_small.view.SpinnerPopup;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交回复时，发布回复页面
 *
 */

public class ProblemDetailForPublishReplyActivity extends Activity implements View.OnClickListener {
    /**
     * Made visible by commitReply when the save requests start and hidden again only by the
     * handler's delayed message, so it covers the whole 3000 ms wait.
     */
    private ProgressBar progressBar;
    /**
     * Each row title is greyed with black13 by resetViews and switched to black4 when the code
     * decides the row applies, so the title colour tells the user which rows are active.
     */
    private TextView backView, titleView, problemTypeTitleView, perceptionTypeTitleView, problemType1View,
            problemType2View, perceptionTypeView, sqlTitleView, sql1View, sql2View, dataRepairTitleView,
            dataRepair1View, dataRepair2View, twoI2cTitleView, twoI2cType1View, twoI2cType2View,
            knowledgeTypeView, knowledgeTitleView, contentTitleView;
    /**
     * provinceId and cityId come from the Intent and are only sent by loadKnowledgeCategories.
     * kfTypeId stays null until KFTypeActivity returns a pick, and saveSenseSort sends nothing
     * while it is null.
     */
    private String cityId, provinceId, kfTypeId;
    /**
     * Filled by the loaders and read by the popups. problemType1List is loaded once.
     * problemType2List is rebuilt every time a first-level type is picked. knowledgeList only
     * receives entries when the permission check succeeds.
     */
    private ArrayList<ProblemTypeListBean> problemType1List, problemType2List;
    private ArrayList<ProblemKnowledgeListBean> knowledgeList;
    /**
     * The three status ints use 0 for not chosen, 1 for the first option view and 2 for the
     * second, and commitReply treats 0 as missing. The id fields stay 0 until a popup pick, and
     * each save method skips its request or sends blanks when its id is 0.
     */
    private int systemType1, systemType2, systemType3, reasonDictId, problemType1Id, problemType2Id,
            knowledgeCategoryId, sqlStatus, dataRepairStatus, twoI2cStatus;
    private LinearLayout problemTypeLayout, problemType1Layout, problemType2Layout, perceptionTypeLayout, sqlLayout,
            dataRepairLayout, twoI2cLayout, knowledgeTypeTitleLayout, knowledgeTypeLayout;
    private Button submitButton;
    private EditText contentEdit;
    private Gson gson;
    private HttpUtils httpClient;
    /**
     * Filled from the flag_ and flag_resolve extras. The form becomes editable only when isReply
     * is set, the initial text is non-empty and isResolve is false.
     */
    private boolean isReply, isResolve;
    /**
     * Initial reply text taken from the editText extra. On success the handler returns the final
     * text under the same extra key.
     */
    private String editTextContent;
    /**
     * Cleared before each submit and set by the onFailure of any save request. The handler reads
     * it once when its delayed message arrives. Because it is volatile, a write from another
     * thread is visible to the main thread when the handler reads it.
     */
    private volatile boolean saveFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and display on non-secure screens; it is applied only
        // when the application-wide switch disallows screenshots.
        if (!BaseApplication.allowScreenshot)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.problem_detail_publish_reply_activity);
        ActivityStack.getInstance().push(this);
        gson = new Gson();
        httpClient = new HttpUtils();
        backView = (TextView) findViewById(R.id.tv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        problemTypeLayout = (LinearLayout) findViewById(R.id.ll_problem_type_title);
        problemTypeTitleView = (TextView) findViewById(R.id.tv_problem_type_title);
        problemType1Layout = (LinearLayout) findViewById(R.id.ll_problem_type1);
        problemType1View = (TextView) findViewById(R.id.tv_problem_type1);
        problemType2Layout = (LinearLayout) findViewById(R.id.ll_problem_type2);
        problemType2View = (TextView) findViewById(R.id.tv_problem_type2);
        perceptionTypeLayout = (LinearLayout) findViewById(R.id.ll_problem_perception_type);
        perceptionTypeTitleView = (TextView) findViewById(R.id.tv_problem_perception_type_title);
        perceptionTypeView = (TextView) findViewById(R.id.tv_problem_perception_type);
        sqlLayout = (LinearLayout) findViewById(R.id.ll_sql);
        sqlTitleView = (TextView) findViewById(R.id.tv_tv_sql_title);
        sql1View = (TextView) findViewById(R.id.tv_sql_1);
        sql2View = (TextView) findViewById(R.id.tv_sql_2);
        dataRepairLayout = (LinearLayout) findViewById(R.id.ll_data_repair);
        dataRepairTitleView = (TextView) findViewById(R.id.tv_problem_data_repair_title);
        dataRepair1View = (TextView) findViewById(R.id.tv_problem_data_repair1);
        dataRepair2View = (TextView) findViewById(R.id.tv_problem_data_repair2);
        twoI2cLayout = (LinearLayout) findViewById(R.id.ll_2i2c);
        twoI2cTitleView = (TextView) findViewById(R.id.tv_2i2c_title);
        twoI2cType1View = (TextView) findViewById(R.id.tv_problem_2i2c_type1);
        twoI2cType2View = (TextView) findViewById(R.id.tv_problem_2i2c_type2);
        knowledgeTypeTitleLayout = (LinearLayout) findViewById(R.id.ll_problem_knowledge_type_title);
        knowledgeTypeLayout = (LinearLayout) findViewById(R.id.ll_problem_knowledge_type);
        knowledgeTitleView = (TextView) findViewById(R.id.tv_knowledge_title);
        knowledgeTypeView = (TextView) findViewById(R.id.tv_problem_knowledge_type);
        contentTitleView = (TextView) findViewById(R.id.tv_edit_content_title);
        contentEdit = (EditText) findViewById(R.id.ed_problem_content);
        submitButton = (Button) findViewById(R.id.btn_submit);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        LinearLayout content_replyTitle = (LinearLayout) findViewById(R.id.ll_content_replyTitle);
        LinearLayout content_replyContent = (LinearLayout) findViewById(R.id.ll_content_replyContent);
        View replyLine = findViewById(R.id.ll_replyLine);
        // Keeps the soft keyboard closed on entry, even though the content field may be shown and
        // prefilled below.
        hideKeyboard(contentEdit);
        // Missing int extras default to 0. Because 0 matches none of 86, 279 or 350, such a demand
        // only gets the perception row (when not resolving).
        systemType1 = getIntent().getIntExtra("systemType1", 0);
        systemType2 = getIntent().getIntExtra("systemType2", 0);
        systemType3 = getIntent().getIntExtra("systemType3", 0);
        reasonDictId = getIntent().getIntExtra("reasonDictId", 0);
        provinceId = getIntent().getStringExtra("provinceId");
        cityId = getIntent().getStringExtra("cityId");
        editTextContent = getIntent().getStringExtra("editText");
        isReply = getIntent().getBooleanExtra("flag_", false);
        isResolve = getIntent().getBooleanExtra("flag_resolve", false);

        problemType1List = new ArrayList<>();
        problemType2List = new ArrayList<>();
        knowledgeList = new ArrayList<>();

        // Reply mode needs both the flag and non-empty initial text. Otherwise the page acts as a
        // read-only "basic information" view with the other title.
        if (isReply && !TextUtils.isEmpty(editTextContent)) {
            titleView.setText("发布回复");
            // Hides everything first so that each later block only has to turn rows on. The
            // layout's initial visibility therefore never matters.
            resetViews();
            if(!isResolve) {
                // Listeners are bound only here. In read-only or resolve mode the rows revealed
                // below still show server values but ignore taps, and only the back view (bound at
                // the end of onCreate) responds.
                bindClickListeners();
                contentEdit.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
                content_replyTitle.setVisibility(View.VISIBLE);
                content_replyContent.setVisibility(View.VISIBLE);
                replyLine.setVisibility(View.VISIBLE);
            }
        } else {
            titleView.setText("问题基本信息");
            resetViews();
        }

        // 86 gets the problem-type row immediately, with the knowledge row reused to show the
        // first-level category. 279 and 350 wait for the permission check before showing either
        // row, but still load the stored category and knowledge record for display.
        if (systemType1 == 86 || systemType1 == 279 || systemType1 == 350) {
            if (systemType1 == 86) {
                problemTypeTitleView.setTextColor(getResources().getColor(R.color.black4));
                problemType1Layout.setVisibility(View.VISIBLE);
                problemType2Layout.setVisibility(View.GONE);
                knowledgeTitleView.setTextColor(getResources().getColor(R.color.black4));
                knowledgeTypeLayout.setVisibility(View.VISIBLE);
                // For 86 the knowledge row is relabelled, and its popup (onClick) offers
                // first-level problem types instead of knowledge categories.
                knowledgeTitleView.setText("一级问题分类");
                // Flag 1 makes the response fill the knowledge row with the stored category as
                // well as the problem-type row with the stored reason.
                loadReasonCategory(1);
                loadProblemTypes();
            } else {
                // Flag 0 below fills only the problem-type text. The knowledge row text comes from
                // loadKnowledgeRecord instead.
                checkSelectionPermission();
                loadReasonCategory(0);// 问题分类
                loadKnowledgeRecord();// 沉淀知识库
            }
        }

        // The SQL, data-repair and circle/2I2C blocks share the same 279/350 condition. Both
        // option views appear unselected until the matching load request preselects one from the
        // server status.
        if (systemType1 == 279 || systemType1 == 350) {
            sqlTitleView.setTextColor(getResources().getColor(R.color.black4));
            sql1View.setVisibility(View.VISIBLE);
            sql2View.setVisibility(View.VISIBLE);
            loadSqlOperation();// SQL运维
        }

        if (systemType1 == 279 || systemType1 == 350) {
            dataRepairTitleView.setTextColor(getResources().getColor(R.color.black4));
            dataRepair1View.setVisibility(View.VISIBLE);
            dataRepair2View.setVisibility(View.VISIBLE);
            loadDataRepairStatus();// 数据修复
        }

        if (systemType1 == 279 || systemType1 == 350) {
            // The 2I2C options are revealed only by loadUserCircles. load2i2cInfo preselects a
            // status either way, even when the options stay hidden.
            loadUserCircles();// 用户所属圈子
            load2i2cInfo();// 2I2C
        }

        // In resolve mode the perception row stays hidden and its value is not requested.
        if(!isResolve){
            perceptionTypeTitleView.setTextColor(getResources().getColor(R.color.black4));
            perceptionTypeLayout.setVisibility(View.VISIBLE);
            loadSenseSortName();// 感知分类
        }
        backView.setOnClickListener(this);
    }

    /**
     * Wires every editable row to onClick and prefills the reply text. It is called only in
     * editable reply mode.
     */
    private void bindClickListeners() {
        problemType1Layout.setOnClickListener(this);
        problemType2Layout.setOnClickListener(this);
        perceptionTypeLayout.setOnClickListener(this);
        sql1View.setOnClickListener(this);
        sql2View.setOnClickListener(this);
        dataRepair1View.setOnClickListener(this);
        dataRepair2View.setOnClickListener(this);
        twoI2cType1View.setOnClickListener(this);
        twoI2cType2View.setOnClickListener(this);
        knowledgeTypeLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        contentEdit.setText(editTextContent);
        // Puts the cursor after the prefilled text: for "abc" the selection index is 3. It reads
        // the text back through getEditTextById rather than from editTextContent.
        contentEdit.setSelection(getEditTextById(R.id.ed_problem_content).length());
    }

    /**
     * Greys every row title and hides the row bodies, the content field and the submit button. The
     * problemTypeLayout and knowledgeTypeTitleLayout containers are left as they are.
     */
    private void resetViews() {
        problemTypeTitleView.setTextColor(getResources().getColor(R.color.black13));
        problemType1Layout.setVisibility(View.GONE);
        problemType2Layout.setVisibility(View.GONE);
        perceptionTypeTitleView.setTextColor(getResources().getColor(R.color.black13));
        perceptionTypeLayout.setVisibility(View.GONE);
        sqlTitleView.setTextColor(getResources().getColor(R.color.black13));
        sql1View.setVisibility(View.GONE);
        sql2View.setVisibility(View.GONE);
        dataRepairTitleView.setTextColor(getResources().getColor(R.color.black13));
        dataRepair1View.setVisibility(View.GONE);
        dataRepair2View.setVisibility(View.GONE);
        twoI2cTitleView.setTextColor(getResources().getColor(R.color.black13));
        twoI2cType1View.setVisibility(View.GONE);
        twoI2cType2View.setVisibility(View.GONE);
        knowledgeTitleView.setTextColor(getResources().getColor(R.color.black13));
        knowledgeTypeLayout.setVisibility(View.GONE);
        contentTitleView.setTextColor(getResources().getColor(R.color.black13));
        contentEdit.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
    }

    /**
     * Returns "" when no EditText has that id, so callers can take length() without a null check.
     */
    protected String getEditTextById(int id){
        final EditText editText = (EditText) findViewById(id);
        if(editText == null)
            return "";
        return String.valueOf(editText.getText());
    }

    /**
     * Shows the demand's stored first-level perception name. kfTypeId is not set here, so a value
     * shown this way passes commitReply's non-empty check but is not saved again unless the user
     * picks a new one.
     */
    private void loadSenseSortName(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("demandId", "" + BaseApplication.demandId);
        httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/demandcore/getSenseSortRelationByDid.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        String result = response.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // This loader compares the code as an int, while loadReasonCategory
                            // and the problem-type loaders compare it as the string "200".
                            if(jsonObject.getInt("code") == 200){
                                JSONObject object = jsonObject.getJSONObject("data");
                                final String firstSortName = object.getString("firstSortName");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        perceptionTypeView.setText(firstSortName);
                                    }
                                });
                            }else
                                showNetworkError();
                        } catch (JSONException e) {
                            // A malformed body is only logged: no toast is shown and the field
                            // keeps its current text.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showNetworkError();
                    }
                });
    }

    /**
     * Loads the stored category and reason for the demand. The reason always goes to the
     * first-level problem-type text. The category is shown in the knowledge row only when flag is
     * 1, which is used for systemType1 86.
     */
    private void loadReasonCategory(final int flag) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("demandId", "" + BaseApplication.demandId);
        httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/demandDict/getDemandReasonCategoryByDemandId.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        String result = response.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("code").equals("200")) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                final String category = object.getString("category");
                                final String reason = object.getString("reason");
                                if (flag == 1) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            knowledgeTypeView.setText(category);// 问题分类
                                        }
                                    });
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A JSON null read through getString arrives as the text
                                        // "null", so both forms are shown as an empty row.
                                        if("null".equals(reason) || reason == null)
                                            problemType1View.setText("");
                                        else
                                            problemType1View.setText(reason);
                                    }
                                });

                            } else
                                showNetworkError();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showNetworkError();
                    }
                });
    }

    // 沉淀知识库
    private void loadKnowledgeRecord() {
        // Shows the demand's stored knowledge category path, keeping only its first level.
        RequestParams params = new RequestParams();
        params.addBodyParameter("demandId", "" + BaseApplication.demandId);
        httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/knowledgeCategoryRecord/findDemandKnowledgeRecordByDemandId.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        String result = response.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("code") == 200) {
                                final JSONObject object;
                                // There are three outcomes: a JSON null data clears the row to a
                                // single space, an empty object clears it to "", and otherwise the
                                // path name is shown.
                                if (!jsonObject.isNull("data")) {
                                    object = jsonObject.getJSONObject("data");
                                    if(object.length() == 0) {
                                        knowledgeTypeView.setText("");
                                        return;
                                    }

                                    final String knowledgeCategoryWayName = object.getString("knowledgeCategoryWayName");
                                    // A name without ">" is shown whole.
                                    if (!knowledgeCategoryWayName.contains(">")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                knowledgeTypeView.setText(knowledgeCategoryWayName);
                                            }
                                        });
                                    } else {
                                        // For a path such as "A>B>C" only "A" is shown. A name
                                        // that starts with ">" yields an empty first element.
                                        final String[] strings = knowledgeCategoryWayName.split(">");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                knowledgeTypeView.setText(strings[0]);
                                            }
                                        });
                                    }
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            knowledgeTypeView.setText(" ");
                                        }
                                    });
                                }

                            } else
                                showNetworkError();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showNetworkError();
                    }
                });
    }

    // 数据修复
    private void loadDataRepairStatus() {
        // Preselects the data-repair option from the stored status. Server status 0 selects the
        // second view (dataRepairStatus 2), and any other value selects the first
        // (dataRepairStatus 1). saveDataRepairStatus maps these back to "0" and "1".
        RequestParams params = new RequestParams();
        params.addBodyParameter("demandId", "" + BaseApplication.demandId);
        httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/demandDict/getDemandOperationExtend.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        String result = response.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("code") == 200) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                int status = object.getInt("status");
                                if (status == 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dataRepair1View.setBackgroundResource(R.mipmap.choose_nor_btn);
                                            dataRepair2View.setBackgroundResource(R.mipmap.choose_yes_btn);
                                            dataRepairStatus = 2;
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dataRepair1View.setBackgroundResource(R.mipmap.choose_yes_btn);
                                            dataRepair2View.setBackgroundResource(R.mipmap.choose_nor_btn);
                                            dataRepairStatus = 1;
                                        }
                                    });
                                }
                            } else
                                showNetworkError();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showNetworkError();
                    }
                });
    }

    // 2I2C
    private void load2i2cInfo() {
        // Preselects the 2I2C option from the stored status string. "3" becomes twoI2cStatus 2 and
        // "2" becomes 1. Any other value leaves twoI2cStatus at 0, so commitReply still asks for a
        // choice if the options are visible.
        RequestParams params = new RequestParams();
        params.addBodyParameter("demandId", "" + BaseApplication.demandId);
        httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/nDemandCore/findDemand2I2CInfo.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        String result = response.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("code") == 200) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                String status = object.getString("status");
                                if (status.equals("3")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            twoI2cType1View.setBackgroundResource(R.mipmap.choose_nor_btn);
                                            twoI2cType2View.setBackgroundResource(R.mipmap.choose_yes_btn);
                                            twoI2cStatus = 2;
                                        }
                                    });
                                } else if (status.equals("2")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            twoI2cType1View.setBackgroundResource(R.mipmap.choose_yes_btn);
                                            twoI2cType2View.setBackgroundResource(R.mipmap.choose_nor_btn);
                                            twoI2cStatus = 1;
                                        }
                                    });
                                }
                            } else
                                showNetworkError();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showNetworkError();
                    }
                });
    }

    // SQL运维
    private void loadSqlOperation() {
        // Same mapping as the data-repair loader: status 0 selects the second view (sqlStatus 2),
        // and anything else selects the first (sqlStatus 1). saveSqlOperation sends 1 as "1" and 2
        // as "0".
        RequestParams params = new RequestParams();
        params.addBodyParameter("demandId", "" + BaseApplication.demandId);
        httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/demandDict/getSQLOperation.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        String result = response.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("code") == 200) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                int status = object.getInt("status");
                                if (status == 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            sql1View.setBackgroundResource(R.mipmap.choose_nor_btn);
                                            sql2View.setBackgroundResource(R.mipmap.choose_yes_btn);
                                            sqlStatus = 2;
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            sql1View.setBackgroundResource(R.mipmap.choose_yes_btn);
                                            sql2View.setBackgroundResource(R.mipmap.choose_nor_btn);
                                            sqlStatus = 1;
                                        }
                                    });
                                }
                            } else
                                showNetworkError();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showNetworkError();
                    }
                });
    }

    // 查询用户是否有分类选择权限
    private void checkSelectionPermission() {
        // Asks whether the current user may choose classifications for 279/350. Only a true answer
        // reveals the problem-type and knowledge rows and loads their option lists.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", BaseApplication.userId);
        httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/demand/selectionClassificationPermission.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        String result = response.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("code") == 200) {
                                // With false or a failed request both rows stay hidden.
                                // commitReply skips the problem-type check in that case because it
                                // only applies to a visible row.
                                if (jsonObject.getBoolean("data")) {
                                    problemTypeTitleView.setTextColor(getResources().getColor(R.color.black4));
                                    problemType1Layout.setVisibility(View.VISIBLE);
                                    problemType2Layout.setVisibility(View.GONE);
                                    knowledgeTitleView.setTextColor(getResources().getColor(R.color.black4));
                                    knowledgeTypeLayout.setVisibility(View.VISIBLE);
                                    loadProblemTypes();
                                    loadKnowledgeCategories();
                                }
                            } else
                                showNetworkError();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showNetworkError();
                    }
                });
    }

    // 按省、地市和系统类型加载知识库分类
    private void loadKnowledgeCategories() {
        // Appends the knowledge categories matching the demand's province, city and three system
        // types. It runs at most once per screen, so the list is never cleared.
        RequestParams params = new RequestParams();
        params.addBodyParameter("sysType1", "" + systemType1);
        params.addBodyParameter("sysType2", "" + systemType2);
        params.addBodyParameter("sysType3", "" + systemType3);
        params.addBodyParameter("provinceId", provinceId);
        params.addBodyParameter("cityId", cityId);
        httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/knowledgeCategory/findKnowledgeCategoryByProvinceCitySysTypeList.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        String result = response.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("code") == 200) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    ProblemKnowledgeListBean bean = gson.fromJson(object.toString(), ProblemKnowledgeListBean.class);
                                    knowledgeList.add(bean);
                                }
                            } else
                                showNetworkError();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showNetworkError();
                    }
                });
    }

    // 一级问题分类
    private void loadProblemTypes() {
        // pid 0 requests the top level of the type-2 dictionary for systemType1. The second-level
        // loader uses the same call with the chosen first-level id as pid.
        RequestParams params = new RequestParams();
        params.addBodyParameter("SystemType1", "" + systemType1);
        params.addBodyParameter("SystemType2", "0");
        params.addBodyParameter("SystemType3", "0");
        params.addBodyParameter("Type", "2");
        params.addBodyParameter("pid", "0");
        httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/demandDict/getDictBySysType.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        String result = response.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if ("200".equals(jsonObject.getString("code"))) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    ProblemTypeListBean bean = gson.fromJson(object.toString(), ProblemTypeListBean.class);
                                    problemType1List.add(bean);
                                }
                            } else
                                showNetworkError();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showNetworkError();
                    }
                });
    }

    // 二级问题分类，按已选的一级分类加载
    private void loadSecondProblemTypes() {
        // Clears immediately so that a popup opened before the response cannot offer children of
        // the previous first-level choice.
        problemType2List.clear();
        // Snapshot of the first-level id this request was made for, compared again when the
        // response arrives.
        final int pid = problemType1Id;
        RequestParams params = new RequestParams();
        params.addBodyParameter("SystemType1", "" + systemType1);
        params.addBodyParameter("SystemType2", "0");
        params.addBodyParameter("SystemType3", "0");
        params.addBodyParameter("Type", "2");
        params.addBodyParameter("pid", "" + problemType1Id);
        httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/demandDict/getDictBySysType.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        String result = response.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if ("200".equals(jsonObject.getString("code"))) {
                                // Drops a response for a choice that is no longer current: after
                                // picking id 5 and then id 7, the late answer for 5 finds pid 5 ≠
                                // 7 and is ignored.
                                if (pid != problemType1Id) return;
                                problemType2List.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    ProblemTypeListBean bean = gson.fromJson(object.toString(), ProblemTypeListBean.class);
                                    problemType2List.add(bean);
                                }
                                // The second-level row appears only when children exist, which is
                                // also what keeps its popup from opening on an empty list.
                                if (problemType2List.size() == 0) {
                                    problemType2Layout.setVisibility(View.GONE);
                                } else {
                                    problemType2Layout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                showNetworkError();
                                problemType2Layout.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showNetworkError();
                        problemType2Layout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Hides the soft keyboard using the window token of the given field.
     */
    public void hideKeyboard(EditText editText) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    // 用户所属圈子，属于圈子307时显示2I2C选项
    private void loadUserCircles() {
        // Fetches the user's circles and reveals the 2I2C options when one of them has the id 307.
        // The visible state later makes the 2I2C choice mandatory in commitReply.
        final ArrayList<String> circleIds = new ArrayList<>();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", BaseApplication.userId);
        params.addBodyParameter("userName", BaseApplication.userName);
        httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/userInfoController/getIndexUserInfo.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        String result = response.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("code") == 200) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                if (!object.isNull("belongCircles")) {
                                    JSONArray jsonArray = object.getJSONArray("belongCircles");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String circleId = jsonArray.getJSONObject(i).getString("circleId");
                                        circleIds.add(circleId);
                                    }
                                    // Any matching entry reveals the options, and repeated ids
                                    // only repeat the same visibility calls. A JSON null for
                                    // belongCircles leaves the options hidden.
                                    for (int i = 0; i < circleIds.size(); i++) {
                                        if (circleIds.get(i).equals("307")) {
                                            twoI2cTitleView.setTextColor(getResources().getColor(R.color.black4));
                                            twoI2cType1View.setVisibility(View.VISIBLE);
                                            twoI2cType2View.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            } else
                                showNetworkError();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showNetworkError();
                    }
                });
    }

    /**
     * Shared by non-200 responses, transport failures and the handler's failed-save path. All of
     * them show the same short toast.
     */
    private void showNetworkError() {
        Toast.makeText(this, "当前网络状况不佳,请稍后重试.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Handles the back view and, in editable mode only, the rows bound by bindClickListeners.
        int id = v.getId();
        switch (id) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_problem_type1:
                // Problem-type rows only react for the three supported system types.
                if (systemType1 != 86 && systemType1 != 279 && systemType1 != 350) {
                    break;
                }
                // Toasts instead of opening an empty popup while the first-level list is still
                // loading or came back empty.
                if (problemType1List.size() == 0) {
                    Toast.makeText(this, "当前问题类型为空.", Toast.LENGTH_SHORT).show();
                    break;
                }
                showProblemType1Popup();
                break;
            case R.id.ll_problem_type2:
                if (systemType1 != 86 && systemType1 != 279 && systemType1 != 350) {
                    break;
                }
                // No empty-list check here, because the row is made visible only after a non-empty
                // second-level response.
                showProblemType2Popup();
                break;
            case R.id.ll_problem_perception_type:
                // Request code 200 is matched in onActivityResult to pick up the chosen perception
                // type.
                startActivityForResult(new Intent(this, KFTypeActivity.class), 200);
                break;
            case R.id.tv_sql_1:
                // Each pair of views works as a two-way choice: the tapped view gets the selected
                // image, its partner the unselected one, and the status int records 1 or 2.
                sql1View.setBackgroundResource(R.mipmap.choose_yes_btn);
                sql2View.setBackgroundResource(R.mipmap.choose_nor_btn);
                sqlStatus = 1;
                break;
            case R.id.tv_sql_2:
                sql1View.setBackgroundResource(R.mipmap.choose_nor_btn);
                sql2View.setBackgroundResource(R.mipmap.choose_yes_btn);
                sqlStatus = 2;
                break;
            case R.id.tv_problem_data_repair1:
                dataRepair1View.setBackgroundResource(R.mipmap.choose_yes_btn);
                dataRepair2View.setBackgroundResource(R.mipmap.choose_nor_btn);
                dataRepairStatus = 1;
                break;
            case R.id.tv_problem_data_repair2:
                dataRepair1View.setBackgroundResource(R.mipmap.choose_nor_btn);
                dataRepair2View.setBackgroundResource(R.mipmap.choose_yes_btn);
                dataRepairStatus = 2;
                break;
            case R.id.tv_problem_2i2c_type1:
                twoI2cType1View.setBackgroundResource(R.mipmap.choose_yes_btn);
                twoI2cType2View.setBackgroundResource(R.mipmap.choose_nor_btn);
                twoI2cStatus = 1;
                break;
            case R.id.tv_problem_2i2c_type2:
                twoI2cType1View.setBackgroundResource(R.mipmap.choose_nor_btn);
                twoI2cType2View.setBackgroundResource(R.mipmap.choose_yes_btn);
                twoI2cStatus = 2;
                break;
            case R.id.ll_problem_knowledge_type:
                // For 86 the knowledge row offers first-level problem types, so it checks
                // problemType1List rather than knowledgeList.
                if (systemType1 == 86) {
                    if (problemType1List.size() == 0) {
                        Toast.makeText(this, "当前知识分类为空.", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    showProblemCategoryPopup();
                    break;
                }
                // For 279/350 the row is only visible after the permission check, which also loads
                // knowledgeList.
                if (systemType1 != 279 && systemType1 != 350) {
                    break;
                }
                if (knowledgeList.size() == 0) {
                    Toast.makeText(this, "当前知识分类为空.", Toast.LENGTH_SHORT).show();
                    break;
                }
                showKnowledgeCategoryPopup();
                break;
            case R.id.btn_submit:
                commitReply();
                break;
            default:
                break;
        }
    }

    // 知识库分类选择
    private void showKnowledgeCategoryPopup() {
        // names and ids are parallel lists, so the index reported by the popup picks both the
        // label shown and the id stored.
        final ArrayList<String> names = new ArrayList<>();
        final ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < knowledgeList.size(); i++) {
            names.add(knowledgeList.get(i).getCategoryName());
            ids.add(Integer.valueOf(knowledgeList.get(i).getCategoryId()));
        }
        SpinnerPopup spinnerPopup = new SpinnerPopup(this, names);
        spinnerPopup.setItemClickListener(new IndexListener() {
            @Override
            public void onIndexSelected(int index) {
                knowledgeCategoryId = ids.get(index);
                knowledgeTypeView.setText(names.get(index));
            }
        });
        spinnerPopup.setWidth(knowledgeTypeLayout.getWidth());
        // Lists longer than 5 entries are capped at 200dp high; shorter lists keep the popup's own
        // height.
        if (ids.size() > 5) {
            spinnerPopup.setHeight(DensityUtils2.dp2px(200));
        }
        spinnerPopup.showAsDropDown(knowledgeTypeLayout);
    }

    // 一级问题分类选择（显示在知识库分类栏）
    private void showProblemCategoryPopup() {
        // Writes a first-level problem-type id into knowledgeCategoryId. For 86,
        // saveReasonCategoryWithKnowledge sends that id as categoryDictId together with the row's
        // text.
        final ArrayList<String> names = new ArrayList<>();
        final ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < problemType1List.size(); i++) {
            names.add(problemType1List.get(i).getDictName());
            ids.add(Integer.valueOf(problemType1List.get(i).getId()));
        }
        SpinnerPopup spinnerPopup = new SpinnerPopup(this, names);
        spinnerPopup.setItemClickListener(new IndexListener() {
            @Override
            public void onIndexSelected(int index) {
                knowledgeCategoryId = ids.get(index);
                knowledgeTypeView.setText(names.get(index));
            }
        });
        spinnerPopup.setWidth(knowledgeTypeLayout.getWidth());
        if (ids.size() > 5) {
            spinnerPopup.setHeight(DensityUtils2.dp2px(200));
        }
        spinnerPopup.showAsDropDown(knowledgeTypeLayout);
    }

    // 一级问题类型选择，选中后重新加载二级类型
    private void showProblemType1Popup() {
        final ArrayList<String> names = new ArrayList<>();
        final ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < problemType1List.size(); i++) {
            names.add(problemType1List.get(i).getDictName());
            ids.add(Integer.valueOf(problemType1List.get(i).getId()));
        }
        SpinnerPopup spinnerPopup = new SpinnerPopup(this, names);
        spinnerPopup.setItemClickListener(new IndexListener() {
            @Override
            public void onIndexSelected(int index) {
                // A new first-level pick invalidates the second level: the row is hidden, its text
                // and id are cleared, and the children are reloaded for the new id.
                problemType1Id = ids.get(index);
                problemType1View.setText(names.get(index));
                problemType2Layout.setVisibility(View.GONE);
                problemType2View.setText("");
                problemType2Id = 0;
                loadSecondProblemTypes();
            }
        });
        spinnerPopup.setWidth(problemType1Layout.getWidth());
        if (ids.size() > 5) {
            spinnerPopup.setHeight(DensityUtils2.dp2px(200));
        }
        spinnerPopup.showAsDropDown(problemType1Layout);
    }

    // 二级问题类型选择
    private void showProblemType2Popup() {
        final ArrayList<String> names = new ArrayList<>();
        final ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < problemType2List.size(); i++) {
            names.add(problemType2List.get(i).getDictName());
            ids.add(Integer.valueOf(problemType2List.get(i).getId()));
        }
        SpinnerPopup spinnerPopup = new SpinnerPopup(this, names);
        spinnerPopup.setItemClickListener(new IndexListener() {
            @Override
            public void onIndexSelected(int index) {
                problemType2Id = ids.get(index);
                problemType2View.setText(names.get(index));
            }
        });
        spinnerPopup.setWidth(problemType2Layout.getWidth());
        if (ids.size() > 5) {
            spinnerPopup.setHeight(DensityUtils2.dp2px(200));
        }
        spinnerPopup.showAsDropDown(problemType2Layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 from KFTypeActivity counts as a pick. Any other result leaves both
        // the shown text and kfTypeId unchanged.
        if (requestCode == 200 && resultCode == 2) {
            String typeId = data.getStringExtra("kf_type_id");
            String typeName = data.getStringExtra("kf_type_name");
            perceptionTypeView.setText(typeName);
            kfTypeId = typeId;
        }
    }

    // 回复提交
    private void commitReply() {
        // Checks run in a fixed order and stop at the first missing value with its own toast. The
        // problem-type check applies only while that row is visible, and the 2I2C check only while
        // its options are visible.
        if ((systemType1 == 279 || systemType1 == 350 || systemType1 == 86)
                && TextUtils.isEmpty(problemType1View.getText().toString().trim())
                && problemType1Layout.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, "请选择问题类型.", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(perceptionTypeView.getText().toString().trim())) {
            Toast.makeText(this, "请选择感知分类.", Toast.LENGTH_SHORT).show();
        } else if ((systemType1 == 279 || systemType1 == 350) && sqlStatus == 0) {
            Toast.makeText(this, "请选择SQL运维.", Toast.LENGTH_SHORT).show();
        } else if ((systemType1 == 279 || systemType1 == 350) && dataRepairStatus == 0) {
            Toast.makeText(this, "请选择数据修复.", Toast.LENGTH_SHORT).show();
        } else if ((systemType1 == 279 || systemType1 == 350) && twoI2cStatus == 0 && twoI2cType1View.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, "请选择2I2C.", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            Toast.makeText(this, "请输入回复内容.", Toast.LENGTH_SHORT).show();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // Resets the flag so that a failure from an earlier attempt does not block this one.
            saveFailed = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // For 86 the reason category is saved only inside
                    // saveReasonCategoryWithKnowledge, so that it follows the category record. The
                    // other types save it directly.
                    if (systemType1 != 86) {
                        saveReasonCategory();
                    }
                    saveSenseSort();
                    if (systemType1 == 279 || systemType1 == 350) {
                        saveSqlOperation();
                        saveDataRepairStatus();
                        save2i2cInfo();
                    }
                    // 86 saves through the reason-category call using the knowledge row's pick,
                    // while 279/350 store a knowledge record. No knowledge save is made for any
                    // other type.
                    if (systemType1 == 86) {
                        saveReasonCategoryWithKnowledge();
                    } else if (systemType1 == 279 || systemType1 == 350) {
                        saveKnowledgeRecord();
                    }
                }
            }).start();
            // The outcome is decided on a fixed 3000 ms timer, not on request completion. Only
            // failures recorded by then are reported.
            handler.sendEmptyMessageDelayed(0, 3000L);
        }
    }

    // 保存感知分类
    private void saveSenseSort() {
        // Skipped unless the user picked a type in KFTypeActivity during this visit.
        if (kfTypeId == null) return;
        RequestParams params = new RequestParams();
        params.addBodyParameter("DemandId", "" + BaseApplication.demandId);
        params.addBodyParameter("FirstSortId", kfTypeId);
        httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/demandcore/updateSenseSortRelation.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {}

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        saveFailed = true;
                    }
                });
    }

    // 保存知识库分类
    private void saveKnowledgeRecord() {
        // Skipped when no knowledge category was picked in the popup.
        if (knowledgeCategoryId == 0) return;
        RequestParams params = new RequestParams();
        params.addBodyParameter("userName", "" + BaseApplication.userName);
        params.addBodyParameter("demandId", "" + BaseApplication.demandId);
        params.addBodyParameter("knowledgeCategoryId", "" + knowledgeCategoryId);
        httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/knowledgeCategoryRecord/addDemandKnowledgeRecord.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {}

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        saveFailed = true;
                    }
                });
    }

    // 保存问题分类（以知识库栏所选分类为准），存好后再存问题类型：两条记录同一接口，先后固定
    private void saveReasonCategoryWithKnowledge() {
        // Without a pick only the problem-type record is saved, which is itself skipped when
        // problemType1Id is 0.
        if (knowledgeCategoryId == 0) {
            saveReasonCategory();
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("demandId", "" + BaseApplication.demandId);
        params.addBodyParameter("reasonDictId", "" + reasonDictId);
        params.addBodyParameter("categoryDictId", "" + knowledgeCategoryId);
        params.addBodyParameter("category", "" + knowledgeTypeView.getText().toString().trim());
        params.addBodyParameter("reason", "");
        params.addBodyParameter("categoryDictId2", "");
        params.addBodyParameter("category2", "");
        httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/demandDict/addDemandReasonCategory.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        // The problem-type record is sent only after the category record succeeds.
                        // If the first request fails, the second is never sent and saveFailed is
                        // set.
                        saveReasonCategory();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        saveFailed = true;
                    }
                });
    }

    // 保存2I2C
    private void save2i2cInfo() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("demandId", "" + BaseApplication.demandId);
        params.addBodyParameter("userId", "" + BaseApplication.userId);
        params.addBodyParameter("userName", "" + BaseApplication.userName);
        // Maps the local choice back to the server's codes: 1 becomes "2", 2 becomes "3", and an
        // unset 0 becomes "1". This is the reverse of load2i2cInfo.
        if (twoI2cStatus == 1) {
            params.addBodyParameter("status", "2");
        } else if (twoI2cStatus == 2) {
            params.addBodyParameter("status", "3");
        } else {
            params.addBodyParameter("status", "1");
        }
        httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/nDemandCore/insertOrUpdateDemand2I2CInfo.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {}

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        saveFailed = true;
                    }
                });
    }

    // 保存问题分类
    private void saveReasonCategory() {
        // Nothing is sent until a first-level type has been picked in the popup. A reason shown
        // from the server alone is not resaved.
        if (problemType1Id == 0) return;
        RequestParams params = new RequestParams();
        params.addBodyParameter("demandId", "" + BaseApplication.demandId);
        params.addBodyParameter("reasonDictId", "" + reasonDictId);
        params.addBodyParameter("categoryDictId", "" + problemType1Id);
        params.addBodyParameter("category", problemType1View.getText().toString().trim());
        // Without a second-level pick both second-level fields are sent as empty strings.
        if (problemType2Id == 0) {
            params.addBodyParameter("categoryDictId2", "");
            params.addBodyParameter("category2", "");
        } else {
            params.addBodyParameter("categoryDictId2", "" + problemType2Id);
            params.addBodyParameter("category2", problemType2View.getText().toString().trim());
        }
        params.addBodyParameter("reason", "");
        httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/demandDict/addDemandReasonCategory.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {}

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        saveFailed = true;
                    }
                });
    }

    // 保存数据修复
    private void saveDataRepairStatus() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("demandId", "" + BaseApplication.demandId);
        params.addBodyParameter("userId", BaseApplication.userId);
        // Only choice 1 is sent as "1"; choice 2, or an unset 0, is sent as "0".
        if (dataRepairStatus == 1) {
            params.addBodyParameter("dataRepairStatus", "1");
        } else {
            params.addBodyParameter("dataRepairStatus", "0");
        }
        httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/demandDict/setDemandOperationExtend.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {}

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        saveFailed = true;
                    }
                });
    }

    // 保存SQL运维
    private void saveSqlOperation() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("demandId", "" + BaseApplication.demandId);
        params.addBodyParameter("userId", BaseApplication.userId);
        // Same mapping as saveDataRepairStatus: 1 becomes "1", and anything else becomes "0".
        if (sqlStatus == 1) {
            params.addBodyParameter("status", "1");
        } else {
            params.addBodyParameter("status", "0");
        }
        httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/demandDict/setSQLOperation.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {}

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        saveFailed = true;
                    }
                });
    }

    /**
     * Created during construction with the no-argument constructor, so it is bound to the main
     * thread's looper and its messages can touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    progressBar.setVisibility(View.GONE);
                    // On failure the screen stays open with the entered values, so the user can
                    // submit again.
                    if (saveFailed) {
                        showNetworkError();
                        break;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("editText", contentEdit.getText().toString());
                    // Result code 100 plus the final reply text under the editText key tells the
                    // caller the submit went through.
                    setResult(100, intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}

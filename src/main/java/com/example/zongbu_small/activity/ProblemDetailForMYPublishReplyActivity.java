/*
 * Lets the user classify a reply before it is posted: reply type, problem type, cause and scope
 * are picked from drop-down popups, and the reply text arrives from the previous screen for
 * editing. Problem types and causes come from the same server endpoint, the first with pid 0 and
 * the second with the chosen problem type's id as pid. Both of these requests carry the three
 * system types passed in the Intent. On submit, once all four labels are filled, the activity
 * returns the text and reply category with result code 100 and finishes. Three seconds later it
 * starts a chain of posts: problem type, then cause, then scope, each started only after the
 * previous one succeeds.
 */
package com.example.zongbu_small.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zongbu_small.ActivityStack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.WtflBean;
import com.example.zongbu_small.listener.IndexListener;
import com.example.zongbu_small.utils.DensityUtils2;
import com.example.zongbu_small.view.SpinnerPopup;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProblemDetailForMYPublishReplyActivity extends Activity implements View.OnClickListener{
    private LinearLayout replyTypeLayout;
    private LinearLayout problemTypeLayout;
    private LinearLayout causeLayout;
    private LinearLayout scopeLayout;
    private LinearLayout powerLayout;

    private TextView replyTypeText;
    private TextView problemTypeText;
    private TextView causeText;
    private TextView scopeText;
    private TextView backText;

    private EditText contentEdit;

    private Button submitButton;


    private HttpUtils httpClient;
    private String initialContent; // 上个页面所编辑的回复内容
    private int replyCategory = 1;//1为普通回复，2为解决方案
    private int problemScope = 1;//1为单系统，2为跨系统
    private int categoryDictId = 0;  //问题类型 id
    private int causeDictId = 0;      //产生原因 id
    /**
     * Taken from the Intent and sent unchanged with both classification posts.
     */
    private int reasonDictId = 0;
    /**
     * From the "power" extra; it only controls whether powerLayout is shown.
     */
    private boolean showPower;
    /**
     * System type ids from the Intent, defaulting to 0, sent with each dictionary lookup.
     */
    private int systemType1;
    private int systemType2;
    private int systemType3;

    /**
     * Message 0 hands the edited text and replyCategory back to the caller with result code 100,
     * then closes the screen. The delayed submit is queued on this same handler, and finish does
     * not remove it, so the chain still runs after the screen closes.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Intent intent = new Intent();
                    // Reads the field at send time, so the caller gets the user's edits, not
                    // initialContent.
                    intent.putExtra("editText", contentEdit.getText().toString());
                    intent.putExtra("answerCategory", replyCategory);
                    setResult(100, intent);
                    finish();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!BaseApplication.allowScreenshot) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.problem_my_publish_reply_activity);
        ActivityStack.getInstance().push(this);
        replyTypeLayout = (LinearLayout) findViewById(R.id.ll_hflx_choice);
        problemTypeLayout = (LinearLayout) findViewById(R.id.ll_problem_type1);
        causeLayout = (LinearLayout) findViewById(R.id.ll_csyy_choice);
        scopeLayout = (LinearLayout) findViewById(R.id.ll_wtfw_choice);
        powerLayout = (LinearLayout) findViewById(R.id.ll_power);
        replyTypeText = (TextView) findViewById(R.id.tv_hflx_choice);
        problemTypeText = (TextView) findViewById(R.id.tv_problem_type1);
        causeText = (TextView) findViewById(R.id.tv_csyy_choice);
        scopeText = (TextView) findViewById(R.id.tv_wtfw_choice);
        backText = (TextView) findViewById(R.id.tv_back);
        submitButton = (Button) findViewById(R.id.btn_submit);
        contentEdit = (EditText) findViewById(R.id.ed_problem_content);
        httpClient = new HttpUtils();
        backText.setOnClickListener(this);
        replyTypeLayout.setOnClickListener(this);
        problemTypeLayout.setOnClickListener(this);
        causeLayout.setOnClickListener(this);
        scopeLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Null when the caller sent no "editText" extra, in which case setText shows an empty
        // field.
        initialContent = getIntent().getStringExtra("editText");
        showPower = getIntent().getBooleanExtra("power",false);
        systemType1 = getIntent().getIntExtra("systemType1",0);
        systemType2 = getIntent().getIntExtra("systemType2",0);
        systemType3 = getIntent().getIntExtra("systemType3",0);
        reasonDictId = getIntent().getIntExtra("reasonDictId",0);
        if (showPower) {
            powerLayout.setVisibility(View.VISIBLE);
        }else {
            powerLayout.setVisibility(View.GONE);
        }
        contentEdit.setText(initialContent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_problem_type1:
                // A pid of 0 requests the top-level problem types.
                loadCategories(0);
                break;
            case R.id.btn_submit:
                // Checks the visible labels rather than the ids, in screen order; the first empty
                // one stops submission with its own message.
                if (TextUtils.isEmpty(replyTypeText.getText().toString().trim())) {
                    Toast.makeText(ProblemDetailForMYPublishReplyActivity.this,"请选择回复类型.",Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(problemTypeText.getText().toString().trim())){
                    Toast.makeText(ProblemDetailForMYPublishReplyActivity.this,"请选择问题类型.",Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(causeText.getText().toString().trim())) {
                    Toast.makeText(ProblemDetailForMYPublishReplyActivity.this,"请选择产生原因.",Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(scopeText.getText().toString().trim())) {
                    Toast.makeText(ProblemDetailForMYPublishReplyActivity.this,"请选择问题范围.",Toast.LENGTH_SHORT).show();
                }else {
                    // 先返回回复内容，3秒后依次提交问题类型、产生原因、问题范围
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            submitCategory();
                        }
                    }, 3000);
                    handler.sendEmptyMessage(0);
                }
                break;
            /**
             * 回复类型
             */
            case R.id.ll_hflx_choice:
             showReplyTypeMenu();
                break;
            /**
             * 产生原因
             */
            case R.id.ll_csyy_choice:
                // Causes exist only under a chosen problem type, so 0 means none has been picked
                // yet; the chosen id becomes the pid of the lookup.
                if (categoryDictId != 0) {
                    loadSubCategories(categoryDictId);
                } else {
                    Toast.makeText(ProblemDetailForMYPublishReplyActivity.this,"请选择问题类型",Toast.LENGTH_SHORT).show();
                }
                break;
            /**
             * 问题范围
             */
            case R.id.ll_wtfw_choice:
                showScopeMenu();
                break;
        }
    }

    /**
     * 获取问题类型
     */
    private void loadCategories(final int pid){
        // The request is built on a new thread, and the resulting menu is shown through
        // runOnUiThread because views must be touched on the UI thread.
        new Thread(){
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.addBodyParameter("SystemType1", "" + systemType1);
                params.addBodyParameter("SystemType2", "" + systemType2);
                params.addBodyParameter("SystemType3", "" + systemType3);
                params.addBodyParameter("Type", "1");
                params.addBodyParameter("pid", "" + pid);
                // 获取问题类型
                httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_10 + "/helpyourself/demandDict/getDemandDictCategoryForERP.do", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        String body = response.result;
                        Log.i("info", "WTFL=" + body);
                        try {
                            // Parsing with JSONObject first rejects a body that is not a JSON
                            // object by raising JSONException before Gson is reached; the object
                            // is then turned back into text for Gson.
                            JSONObject object = new JSONObject(body);
                            Gson gson = new Gson();
                            //  得到问题类型列表
                            WtflBean wtflBean = gson.fromJson(object.toString(), WtflBean.class);
                            final List<WtflBean.DataBean> data = wtflBean.getData();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showCategoryMenu(data);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Failure is only logged; the user sees neither a popup nor a message.
                        Log.i("info", "WTFLError=" + msg);
                    }
                });
            }
        }.start();
    }

    /**
     * 获取问题类型下的子类型
     */
    private void loadSubCategories(final int pid){
        new Thread(){
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.addBodyParameter("SystemType1", "" + systemType1);
                params.addBodyParameter("SystemType2", "" + systemType2);
                params.addBodyParameter("SystemType3", "" + systemType3);
                params.addBodyParameter("Type", "1");
                // Same endpoint and Type as loadCategories; only pid differs, so the reply lists
                // the children of the chosen problem type.
                params.addBodyParameter("pid", "" + pid);
                //显示问题的类型二级菜单
                httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_10 + "/helpyourself/demandDict/getDemandDictCategoryForERP.do", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        String body = response.result;
                        Log.i("info", "WTFL2222=" + body);
                        try {
                            JSONObject object = new JSONObject(body);
                            Gson gson = new Gson();
                            //  得到子类型列表
                            WtflBean wtflBean = gson.fromJson(object.toString(), WtflBean.class);
                            final List<WtflBean.DataBean> data = wtflBean.getData();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showCauseMenu(data);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.i("info", "WTFLError222=" + msg);
                    }
                });
            }
        }.start();
    }

    /**
     * Fixed two-entry menu. Submit validates the label text, while replyCategory is what is
     * returned to the caller.
     */
    private void showReplyTypeMenu(){
        final ArrayList<String> items = new ArrayList<>();
        items.add("普通回复");
        items.add("解决方案");
        SpinnerPopup popup = new SpinnerPopup(ProblemDetailForMYPublishReplyActivity.this, items);
        popup.setListener(new IndexListener() {
            @Override
            public void onIndexSelected(int position) {
                replyTypeText.setText(items.get(position));
                // Compares by label: the first item gives 1, anything else gives 2.
                if (items.get(position).equals("普通回复")) {
                    replyCategory = 1;
                }else {
                    replyCategory = 2;
                }
            }
        });
        // The popup matches the width of the row it drops below.
        popup.setWidth(replyTypeLayout.getWidth());
        // Height is capped at 200 dp only when there are more than five items, so this two-item
        // menu always uses its natural height.
        if (items.size() > 5) {
            popup.setHeight(DensityUtils2.dp2px(200));
        }
        popup.showAsDropDown(replyTypeLayout);
    }

    /**
     * Entries are the dictionary names in server order; the same position indexes both items and
     * data, so a selection's name and id stay paired.
     */
    private void showCategoryMenu(final List<WtflBean.DataBean> data) {
        final ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            items.add(data.get(i).getDictName());
        }
        SpinnerPopup popup = new SpinnerPopup(ProblemDetailForMYPublishReplyActivity.this, items);
        popup.setListener(new IndexListener() {
            @Override
            public void onIndexSelected(int position) {
                problemTypeText.setText(items.get(position));
                int newCategoryId = data.get(position).getId();
                // Changing the problem type drops the old cause, since causes belong to one
                // problem type; picking the same type again keeps it. Example: with type 7 and a
                // cause chosen, picking type 9 clears the cause label and sets causeDictId to 0,
                // so submit stops at the cause check.
                if (newCategoryId != categoryDictId) {
                    causeText.setText("");
                    causeDictId = 0;
                }
                categoryDictId = newCategoryId;

            }
        });
        popup.setWidth(problemTypeLayout.getWidth());
        // Example: a reply with six types gets a popup 200 dp tall, while five or fewer keep their
        // natural height.
        if (items.size() > 5) {
            popup.setHeight(DensityUtils2.dp2px(200));
        }
        popup.showAsDropDown(problemTypeLayout);
    }

    private void showCauseMenu(final List<WtflBean.DataBean> data){
        final ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            items.add(data.get(i).getDictName());
        }
        SpinnerPopup popup = new SpinnerPopup(ProblemDetailForMYPublishReplyActivity.this, items);
        popup.setListener(new IndexListener() {
            @Override
            public void onIndexSelected(int position) {
                causeText.setText(items.get(position));
                // submitCause reads this as the categoryDictId of the second post.
                causeDictId = data.get(position).getId();
            }
        });
        popup.setWidth(causeLayout.getWidth());
        if (items.size() > 5) {
            popup.setHeight(DensityUtils2.dp2px(200));
        }
        popup.showAsDropDown(causeLayout);
    }

    private void showScopeMenu(){
        final ArrayList<String> items = new ArrayList<>();
        items.add("单系统");
        items.add("跨系统");
        SpinnerPopup popup = new SpinnerPopup(ProblemDetailForMYPublishReplyActivity.this, items);
        popup.setListener(new IndexListener() {
            @Override
            public void onIndexSelected(int position) {
                scopeText.setText(items.get(position));
                // Also compares by label: the first item means 1 and the second means 2.
                if (items.get(position).equals("单系统")) {
                    problemScope = 1;
                }else {
                    problemScope = 2;
                }
            }
        });
        popup.setWidth(scopeLayout.getWidth());
        if (items.size() > 5) {
            popup.setHeight(DensityUtils2.dp2px(200));
        }
        popup.showAsDropDown(scopeLayout);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == 2) {
            data.getStringExtra("kf_type_id");
            data.getStringExtra("kf_type_name");
        }
    }
    //提交问题类型
    private void submitCategory(){
        // First of three chained posts. The demand is identified by BaseApplication.demandId,
        // and reason and the second-level fields are sent as empty strings.
        new Thread(){
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.addBodyParameter("demandId", ""+BaseApplication.demandId);
                params.addBodyParameter("reasonDictId",""+reasonDictId);
                params.addBodyParameter("categoryDictId",""+categoryDictId);
                // Sends the visible problem type label alongside its id.
                params.addBodyParameter("category", "" + problemTypeText.getText().toString().trim());
                params.addBodyParameter("reason","");
                params.addBodyParameter("categoryDictId2","");
                params.addBodyParameter("category2","");

                // Any success response, whatever its body, moves on to submitCause on the UI
                // thread. A failure shows a toast and ends the chain, so cause and scope are never
                // sent.
                httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_10 + "/helpyourself/demandDict/addDemandReasonCategory.do", params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                submitCause();
                            }
                        });
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(getApplicationContext(), "提交问题类型选项失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }.start();
    }

    /**
     * Second post to the same endpoint as submitCategory, with the cause id and label in the
     * category fields instead of the problem type's.
     */
    private void submitCause(){
        new Thread(){
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.addBodyParameter("demandId", ""+BaseApplication.demandId);
                params.addBodyParameter("reasonDictId",""+reasonDictId);
                params.addBodyParameter("categoryDictId",""+causeDictId);
                params.addBodyParameter("category", "" + causeText.getText().toString().trim());
                params.addBodyParameter("reason","");
                params.addBodyParameter("categoryDictId2","");
                params.addBodyParameter("category2","");

                // As in the first step, any success response starts submitScope, and a failure
                // stops the chain with a toast.
                httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_10 + "/helpyourself/demandDict/addDemandReasonCategory.do", params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                submitScope();
                            }
                        });
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(getApplicationContext(), "提交产生原因选项失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }.start();
    }

    /**
     * Last step of the chain. problemScope is 1 or 2, and the user id comes from
     * BaseApplication.userId. A successful response is ignored.
     */
    private void submitScope(){
        new Thread(){
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.addBodyParameter("demandId", "" + BaseApplication.demandId);
                params.addBodyParameter("userId", BaseApplication.userId);
                // The field defaults to 1, but submit only runs after a scope label is chosen, and
                // that choice also sets this value.
                params.addBodyParameter("demandRange", "" + problemScope);
                httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_10 + "/helpyourself/demandProblemRange/addDemandProblemRange.do", params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(getApplicationContext(), "提交问题范围选项失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }.start();
    }
}

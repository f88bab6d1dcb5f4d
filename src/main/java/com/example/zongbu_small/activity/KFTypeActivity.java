/*
 * Lets the user pick an information category and returns it to the calling screen. onCreate binds
 * the list to childTypes through TypeAdapter and starts loadTypes, which posts parentId 0 and
 * appends each data entry as a ChildTypes2 bean. Tapping a row puts that bean's id and name into a
 * result intent with result code 2 and finishes. The back layout finishes without setting a
 * result, so the caller then gets RESULT_CANCELED.
 */
package com.example.zongbu_small.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.example.zongbu_small.bean.ChildTypes2;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KFTypeActivity extends Activity implements View.OnClickListener{

    private RelativeLayout backLayout;
    private ListView  typeListView;
    private HttpUtils httpClient;
    /**
     * Shared by loadTypes, which fills it; TypeAdapter, which shows it; and the item listener,
     * which indexes it by list position.
     */
    private ArrayList<ChildTypes2> childTypes;
    private TypeAdapter typeAdapter;
    private Gson gson;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // While allowScreenshot is off, FLAG_SECURE keeps this screen out of screenshots and screen
        // recordings.
        if(!BaseApplication.allowScreenshot){
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.kf_type_activity);
        ActivityStack.getInstance().push(this);
        httpClient=new HttpUtils();
        gson = new Gson();
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        typeListView = (ListView) findViewById(R.id.lv);
        childTypes = new ArrayList<ChildTypes2>();
        typeAdapter = new TypeAdapter();
        typeListView.setAdapter(typeAdapter);
        // The request starts after the adapter is attached, so rows appear when the success path
        // calls notifyDataSetChanged.
        loadTypes();
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /**点击了该种类型*/
                ChildTypes2 type=childTypes.get(position);
                //将所选类型返回给上一界面
                Intent intent=new Intent();
                // The caller reads kf_type_id and kf_type_name from the result intent.
                intent.putExtra("kf_type_id",type.getId());
                intent.putExtra("kf_type_name", type.getName());
                // Result code 2 marks a real selection, as opposed to the back press, which sets
                // no result.
                setResult(2,intent);
                finish();
            }
        });
        backLayout.setOnClickListener(this);

    }

    /**
     * 加载信息类别数据
     */
    private void loadTypes() {
        RequestParams params=new RequestParams();
        // The request always sends parentId "0", and only this one level is ever loaded; the list
        // is not refreshed later.
        params.addBodyParameter("parentId","0");
        httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/demandcore/getSenseSortByPid.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        String result = response.result;
                        try {
                            JSONObject job = new JSONObject(result);
                            int code = job.getInt("code");
                            // Any code other than 200 gets the same toast as a network failure.
                            // Malformed JSON prints a stack trace and shows the same toast.
                            if (code == 200) {
                                // Entries are appended to childTypes, so each successful response
                                // adds to the rows already there.
                                JSONArray types = job.getJSONArray("data");
                                for (int i = 0; i < types.length(); i++) {
                                    JSONObject childObject = types.getJSONObject(i);
                                    // Each object is serialized back to a string and mapped by
                                    // Gson onto ChildTypes2.
                                    ChildTypes2 typeBean = gson.fromJson(childObject.toString(), ChildTypes2.class);
                                    childTypes.add(typeBean);
                                }
                                typeAdapter.notifyDataSetChanged();

                            } else {
                                Toast.makeText(KFTypeActivity.this, "当前网络状况不佳,请稍后重试.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(KFTypeActivity.this, "当前网络状况不佳,请稍后重试.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(KFTypeActivity.this, "当前网络状况不佳,请稍后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only rl_back is registered with this listener.
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
        }
    }
    /**类别项的适配器*/
    class TypeAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // Rows mirror childTypes one to one, so a list position is also an index into
            // childTypes.
            return childTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return childTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TypeViewHolder holder=null;
            if(convertView==null){
                // Inflated once per reused row; the holder in the tag keeps findViewById from
                // running on every bind.
                convertView=LayoutInflater.from(KFTypeActivity.this).inflate(R.layout.kf_type_item, null);
                holder=new TypeViewHolder();
                holder.nameView= (TextView) convertView.findViewById(R.id.tv_kf_type);
                convertView.setTag(holder);
            }else{
                holder= (TypeViewHolder) convertView.getTag();
            }
            holder.nameView.setText(childTypes.get(position).getName());
            return convertView;
        }
        class TypeViewHolder{
            TextView nameView;
        }
    }
}

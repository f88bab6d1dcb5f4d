/*
 * Lets the user move the current demand to another three-level major classification and,
 * optionally, link it to one circle. Picking a topic fetches that topic's allowed first-level ids,
 * then messageHandler loads the level 1–3 tree and keeps only those ids. Each pick of a level
 * filters the next level by parentId. When a pick has no children, or level 3 is picked, circles
 * for that path and the user's province and city are fetched. Confirm posts the new ids and then,
 * if a circle is checked, a second request links the demand to it. The chosen ids default to "0",
 * meaning no pick at that level.
 */
package com.example.zongbu_small.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.RequestParams;
import com.example.zongbu_small.ActivityStack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.ChildTypes2;
import com.example.zongbu_small.bean.CircleListBean;
import com.example.zongbu_small.listener.IndexListener;
import com.example.zongbu_small.utils.DensityUtils2;
import com.example.zongbu_small.view.SpinnerPopup;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles the four selector rows and both buttons, switching on the view id.
 */
public class ProblemDetailForChangeMajorActivity extends Activity implements OnClickListener{
   
    private LinearLayout layoutSystemType,layoutSystemType1,layoutSystemType2,layoutSystemType3,layoutButtons;
	private TextView textSystemType,textSystemType1,textSystemType2,textSystemType3;
	private Button confirmButton,cancelButton;
	
	/**
	 * A single xUtils client sends every request in this screen; results come back through the
	 * anonymous RequestCallBack objects below.
	 */
	private com.lidroid.xutils.HttpUtils httpClient;
	private Gson gson;
	
	/**
	 * Both stay null until loadProvinceCity succeeds; loadCircleList checks for null and asks for
	 * them again instead of querying.
	 */
	private String provinceId,cityId;
	/**
	 * The demand's current ids, taken from the launching intent; confirm compares them with the
	 * picks to refuse an unchanged classification.
	 */
	private String systemType1,systemType2,systemType3;
	private String selectedMajorName = "";
	/**
	 * "0" marks a level with no pick; these values are sent as they are to both the circle query
	 * and the update request.
	 */
	private String selectedType1Id = "0";
	private String selectedType2Id = "0";
	private String selectedType3Id = "0";
	/**
	 * First-level ids allowed for the picked topic, filled by loadSuperConfig and used as the
	 * filter in loadLevelTypes.
	 */
	private ArrayList<String> superConfigIds;
	/**
	 * level1Types holds the kept top entries; level2Types and level3Types hold every child and
	 * grandchild of those entries; the Filtered lists hold only the children of the current pick.
	 */
	private ArrayList<ChildTypes2> level1Types,level2Types,level2Filtered,level3Types,level3Filtered;
	
	private RecyclerView recyclerView;
	/**
	 * Backs CircleAdapter; after any tap, at most one bean has its checkbox flag set.
	 */
	private ArrayList<CircleListBean> circleList;
	private CircleAdapter circleAdapter;
	/**
	 * Empty or null means no circle link; updateSystemType tests it with TextUtils.isEmpty, which
	 * treats both the same.
	 */
	private String selectedCircleId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window out of screenshots unless the application allows them.
		if (!BaseApplication.allowScreenshot) {
			//防止截屏
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.problem_details_change_major_activity);
		
		ActivityStack.getInstance().push(this);
		
		httpClient = new com.lidroid.xutils.HttpUtils();
		gson = new Gson();
		
		layoutSystemType = (LinearLayout)findViewById(R.id.ll_system_type);
		textSystemType = (TextView)findViewById(R.id.tv_system_type);
		layoutSystemType1 = (LinearLayout)findViewById(R.id.ll_system_type1);
		textSystemType1 = (TextView)findViewById(R.id.tv_system_type1);
		layoutSystemType2 = (LinearLayout)findViewById(R.id.ll_system_type2);
		textSystemType2 = (TextView)findViewById(R.id.tv_system_type2);
		layoutSystemType3 = (LinearLayout)findViewById(R.id.ll_system_type3);
		textSystemType3 = (TextView)findViewById(R.id.tv_system_type3);
		
		recyclerView = (RecyclerView)findViewById(R.id.recycle_view);
		recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Circles are shown as one horizontal strip under the selectors.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        
        circleList = new ArrayList<CircleListBean>();
        circleAdapter = new CircleAdapter();
		recyclerView.setAdapter(circleAdapter);
        
        superConfigIds = new ArrayList<String>();
        level1Types = new ArrayList<ChildTypes2>();
        level2Types = new ArrayList<ChildTypes2>();
        level2Filtered = new ArrayList<ChildTypes2>();
        level3Types = new ArrayList<ChildTypes2>();
        level3Filtered = new ArrayList<ChildTypes2>();
       
		layoutButtons = (LinearLayout)findViewById(R.id.ll_btn);
		confirmButton = (Button)findViewById(R.id.btn_1);
		cancelButton = (Button)findViewById(R.id.btn_2);
		
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		layoutSystemType.setOnClickListener(this);
		layoutSystemType1.setOnClickListener(this);
		layoutSystemType2.setOnClickListener(this);
		layoutSystemType3.setOnClickListener(this);
		
		// Sets a 30dp side margin on the button row, converted to pixels, over whatever the layout
		// file gives it.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutButtons.getLayoutParams();
		layoutParams.leftMargin = DensityUtils2.dpToPx(30);
		layoutParams.rightMargin = DensityUtils2.dpToPx(30);
		layoutButtons.setLayoutParams(layoutParams);
		
		
		Intent intent = getIntent();
	    // These may be null when the caller omits an extra.
	    systemType1 = intent.getStringExtra("systemType1");
	    systemType2 = intent.getStringExtra("systemType2");
	    systemType3 = intent.getStringExtra("systemType3");
		
		//获取省份和城市的ID
		loadProvinceCity();
	}
	
	
	/**
	 * Posts the user id and reads data.provinceId and data.cityId. On a parse error or a network
	 * failure, the fields keep their old values, so they stay null on a first failure.
	 */
	private void loadProvinceCity(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId",BaseApplication.userId);
		httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/provinceInfo.do?method=getCityAndProvinces", params, new RequestCallBack<String>(){

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
				String result = response.result;
				try {
					JSONObject response_json = new JSONObject(result);
					JSONObject data_json = response_json.getJSONObject("data");
					provinceId = data_json.getString("provinceId");
					cityId = data_json.getString("cityId");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				
			} 
			
		});
		
	}
	
	
	//获取分类列表，过滤
	private void loadLevelTypes(){
		RequestParams params = new RequestParams();
        params.addBodyParameter("startLevel","1");
        params.addBodyParameter("endLevel","3");
        // Cleared before sending, so a topic change never mixes the old tree with the new one.
        level1Types.clear();
        level2Types.clear();
        level3Types.clear();
        httpClient.send(HttpRequest.HttpMethod.POST,BaseApplication.SERVER_15 + "/helpyourself/sysType/sysTypeGetByLevel.do?", params, new RequestCallBack<String>(){

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
				String responseStr = response.result;
				try {
					JSONObject jsonObject = new JSONObject(responseStr);
					JSONArray data_array = jsonObject.getJSONArray("data");
					for(int i=0;i<data_array.length();i++){
						JSONObject data_json = data_array.getJSONObject(i);
						// Gson maps the entry itself; the nested childTypes arrays are walked from
						// the raw JSON below.
						ChildTypes2 childTypes = gson.fromJson(data_json.toString(),ChildTypes2.class);
						
						//过滤专业
						String id = childTypes.getId();
						// Matches by exact string, so ids must match the split values from
						// loadSuperConfig character for character.
						if(superConfigIds.contains(id)){
							level1Types.add(childTypes);
							
							//二级专业
							if(!data_json.isNull("childTypes")){
								JSONArray childTypes_json = data_json.getJSONArray("childTypes");
								for(int j=0;j<childTypes_json.length();j++){
									JSONObject level2_json = childTypes_json.getJSONObject(j);
									ChildTypes2 level2 = gson.fromJson(level2_json.toString(), ChildTypes2.class);
									level2Types.add(level2);
									
									//三级专业
									if(!level2_json.isNull("childTypes")){
										JSONArray childTypes_json1 = level2_json.getJSONArray("childTypes");
										for(int k=0;k<childTypes_json1.length();k++){
											JSONObject level3_json = childTypes_json1.getJSONObject(k);
											ChildTypes2 level3 = gson.fromJson(level3_json.toString(), ChildTypes2.class);
											
											level3Types.add(level3);
										}
										
									}
								}
								
							}
							
						
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				Toast.makeText(ProblemDetailForChangeMajorActivity.this, "当前网络状况不佳,请稍后重试.", Toast.LENGTH_SHORT).show();
			}

      });	  
		
	}

	@Override
	public void onClick(View v) {
		// Each selector row opens only when the rows above it show text. The check reads the
		// TextViews, not the stored ids.
		switch(v.getId()){
		case R.id.ll_system_type:
			showMajorPopup();
			break;
		case R.id.ll_system_type1:
			if(TextUtils.isEmpty(textSystemType.getText().toString().trim())){
				Toast.makeText(this, "请先选择专题", Toast.LENGTH_SHORT).show();
			}else{
				showType1Popup();
			}
			break;
		case R.id.ll_system_type2:
			if(TextUtils.isEmpty(textSystemType.getText().toString().trim())){
				Toast.makeText(this, "请先选择专题", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(textSystemType1.getText().toString().trim())){
				Toast.makeText(this, "请先选择一级专业", Toast.LENGTH_SHORT).show();
			}else{
				showType2Popup();
			}
			break;
		case R.id.ll_system_type3:
			if(TextUtils.isEmpty(textSystemType.getText().toString().trim())){
				Toast.makeText(this, "请先选择专题", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(textSystemType2.getText().toString().trim())){
				Toast.makeText(this, "请先选择二级专业", Toast.LENGTH_SHORT).show();
			}else{
				showType3Popup();
			}
			break;
		case R.id.btn_1:
			// Example: current ids 3/8/0 and picks 3/8/0 give the toast and nothing is sent. Any
			// other combination is submitted, including one whose lower levels are still "0".
			if(systemType1.equals(selectedType1Id) && systemType2.equals(selectedType2Id) && systemType3.equals(selectedType3Id)){
				Toast.makeText(this, "所选专业与当前专业一致,请选择其他专业.", Toast.LENGTH_SHORT).show();
			}else{
				updateSystemType();
			}
			break;
		case R.id.btn_2:
			finish();
			break;
		}
		
	}
	
	// 改系统弹出框
	private void showMajorPopup() {
		// labels and values are parallel lists, so the index the popup reports picks both the name
		// and the topic id.
		final ArrayList labels = new ArrayList();
		final ArrayList values = new ArrayList();
		labels.add("日常类问题");
		values.add("11");
		
		labels.add("管理类问题");
		values.add("12");
		
		labels.add("客服感知类");
		values.add("14");
		
		final SpinnerPopup popup = new SpinnerPopup(this, labels);
		popup.setListener(new IndexListener() {

			@Override
			public void onIndexSelected(int position) {
				selectedMajorName = (String) labels.get(position);
				textSystemType.setText(selectedMajorName);
				
				// Passed to loadSuperConfig as the topic id; the three ids are listed here only as
				// fixed values.
				String systemType = (String) values.get(position);
				// The request runs asynchronously, while resetSelection clears the lower rows at
				// once, so stale level picks cannot be confirmed with the new topic.
				loadSuperConfig(systemType);
				resetSelection();
			}
		});
		// Sizes the dropdown to the row it hangs from.
		popup.setWidth(layoutSystemType.getWidth());
		popup.showAsDropDown(layoutSystemType);
	}

	//根据专题类型ID获取专业ID列表
	private void loadSuperConfig(String id){
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		// Cleared before the request, so ids from an earlier topic are never kept.
		superConfigIds.clear();
		httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/sysType/getSysTypeSuperConfig.do?", params, new RequestCallBack<String>(){

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
				String responseStr = response.result;
				try {
					JSONObject jsonObject = new JSONObject(responseStr);
					String data_str = jsonObject.getString("data");
					if(data_str.isEmpty()){
						messageHandler.sendEmptyMessage(0);
					}else{
						String[] data_ids = data_str.split(",");
						for(int i=0;i<data_ids.length;i++){
							superConfigIds.add(data_ids[i]);
						}
						
						//再次根据superIds加载最终结果列表
						messageHandler.sendEmptyMessage(1);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			} 
			
		});
		
	}
	
	/**
	 * Returns all three level rows to empty text and "0" ids, drops any circle choice, and hides
	 * the strip. After the clear the list is empty, so the adapter is redrawn with zero items.
	 */
	private void resetSelection(){
		textSystemType1.setText("");
		selectedType1Id = "0";
		
		textSystemType2.setText("");
		selectedType2Id = "0";
		
		textSystemType3.setText("");
		selectedType3Id = "0";
		
		selectedCircleId = "";
		circleList.clear();
		
		if(circleList.size() == 0){
			recyclerView.setVisibility(View.GONE);
			circleAdapter.notifyDataSetChanged();
		}
	}
	
	//将需求关联到所选圈子
	private void addCircleRelevance(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", BaseApplication.userId);//用户id
		// demandId is concatenated with "" so it can be sent as a string body parameter.
		params.addBodyParameter("demandId", BaseApplication.demandId+"");//需求id
		params.addBodyParameter("toCircles",selectedCircleId);//圈子id
		params.addBodyParameter("changedUserName", BaseApplication.userNick);//姓名
		params.addBodyParameter("changedUserPhoneNum",BaseApplication.userPhoneNum);//手机号
		params.addBodyParameter("relevance", "2");//转发类型
		params.addBodyParameter("isForwardAllExpert", "0");//转发方式
		params.addBodyParameter("isSMSAlert", "0");//是否开启短信提醒
		params.addBodyParameter("isMail", "0");//是否开启邮件提醒
		params.addBodyParameter("attachmentUrl", "");//附件
		params.addBodyParameter("suggestionLog","");//转发说明 
		
		httpClient.send(HttpRequest.HttpMethod.POST,BaseApplication.SERVER_15 + "/helpyourself/demandcore/addCircleRelevanceDemand.do", params, new RequestCallBack<String>(){

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
				String responseStr = response.result;
				try {
					JSONObject jsonObject = new JSONObject(responseStr);
					if(jsonObject.getInt("code")==200){
						//修改成功
						Toast.makeText(ProblemDetailForChangeMajorActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						setResult(200, intent);
						finish();
					}else{
						Toast.makeText(ProblemDetailForChangeMajorActivity.this, "当前网络状况不佳,请稍后重试.", Toast.LENGTH_SHORT).show();
						finish();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				Toast.makeText(ProblemDetailForChangeMajorActivity.this, "当前网络状况不佳,请稍后重试.", Toast.LENGTH_SHORT).show();
				finish();
			}
			
		});
	}
	
	
	/**
	 * Posts the three picked ids for the current demand. On code 200 it either chains to
	 * addCircleRelevance or finishes at once with result code 200 for the caller. On another code
	 * or a failure it shows a toast and closes without a result; a parse error leaves the screen
	 * open.
	 */
	private void updateSystemType(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "1");
		params.addBodyParameter("systemType1", selectedType1Id);
		params.addBodyParameter("systemType2", selectedType2Id);
		params.addBodyParameter("systemType3", selectedType3Id);
		params.addBodyParameter("dId", BaseApplication.demandId+"");
		params.addBodyParameter("reason", "");
		params.addBodyParameter("userId", BaseApplication.userId);
		params.addBodyParameter("attachmentUrl", "");
		
		httpClient.send(HttpRequest.HttpMethod.POST,BaseApplication.SERVER_15 + "/helpyourself/demand/updateDemandSystemType.do", params, new RequestCallBack<String>(){

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
				String responseStr = response.result;
				try {
					JSONObject jsonObject = new JSONObject(responseStr);
					if(jsonObject.getInt("code")==200){
						//修改成功
						
						if(!TextUtils.isEmpty(selectedCircleId)){
							addCircleRelevance();
						}else{
							Toast.makeText(ProblemDetailForChangeMajorActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							setResult(200, intent);
							finish();
						}
					}else{
						
						Toast.makeText(ProblemDetailForChangeMajorActivity.this, "当前网络状况不佳,请稍后重试.", Toast.LENGTH_SHORT).show();
						finish();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				Toast.makeText(ProblemDetailForChangeMajorActivity.this, "当前网络状况不佳,请稍后重试.", Toast.LENGTH_SHORT).show();
				finish();
			}
			
		});
	}
	
	/**
	 * Builds the list from level1Types. On a pick it keeps the level2Types entries whose parentId
	 * equals the picked id. For example, picking "5" over parents 5, 5 and 7 keeps two entries. It
	 * then clears levels 2 and 3 and the circle choice.
	 */
	private void showType1Popup(){
		final ArrayList labels = new ArrayList();
		final ArrayList values = new ArrayList();
		for(int i=0;i<level1Types.size();i++){
			labels.add(level1Types.get(i).getName());
			values.add(level1Types.get(i).getId());
		}
		
		final SpinnerPopup popup = new SpinnerPopup(this, labels);
		popup.setListener(new IndexListener() {
			
			@Override
			public void onIndexSelected(int position) {
				textSystemType1.setText((CharSequence) labels.get(position));
				selectedType1Id = (String) values.get(position);
				
				//根据level1ID过滤二级
				level2Filtered.clear();
				for(int i=0;i<level2Types.size();i++){
					if(selectedType1Id.equals(level2Types.get(i).getParentId())){
						level2Filtered.add(level2Types.get(i));
					}
				}
				
				textSystemType2.setText("");
				selectedType2Id = "0";
				textSystemType3.setText("");
				selectedType3Id = "0";
				selectedCircleId = "";
				// Hidden until a new circle query fills it again.
				recyclerView.setVisibility(View.GONE);
				
				// With no children the level 1 pick is the leaf, so circles are queried now with
				// levels 2 and 3 at "0".
				if(level2Filtered.size()==0){
					loadCircleList();
				}
				
			}
		});
		popup.setWidth(layoutSystemType1.getWidth());
		// Lists longer than five entries get a fixed 200dp height; shorter ones keep the popup's
		// own height.
		if(values.size()>5){
			popup.setHeight(DensityUtils2.dpToPx(200));
		}
		popup.showAsDropDown(layoutSystemType1);
	}
	
	/**
	 * Sends the three ids, with "0" for levels not picked, and the region ids. Old circles and the
	 * old choice are dropped before any request. If either region id is still unknown, it hides
	 * the strip, asks for the region again and returns without querying. In that case the user
	 * must pick again to get circles.
	 */
	private void loadCircleList(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("circleSystypeId1",selectedType1Id);
		params.addBodyParameter("circleSystypeId2",selectedType2Id);
		params.addBodyParameter("circleSystypeId3",selectedType3Id);
		params.addBodyParameter("cityId",cityId);//地市ID
		params.addBodyParameter("provinceId",provinceId);//省份ID
		
		circleList.clear();
		selectedCircleId = "";
		circleAdapter.notifyDataSetChanged();
		if(provinceId == null || cityId == null){
			recyclerView.setVisibility(View.GONE);
			loadProvinceCity();
			return;
		}
		
		httpClient.send(HttpRequest.HttpMethod.POST,BaseApplication.SERVER_15 + "/helpyourself/CircleController/getHelpCircleList.do", params, new RequestCallBack<String>(){

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
				String responseStr = response.result;
				try {
					JSONObject jsonObject = new JSONObject(responseStr);
					JSONArray dataArray = jsonObject.getJSONArray("data");
					for(int i=0;i<dataArray.length();i++){
						JSONObject dataJsonObject = dataArray.getJSONObject(i);
						CircleListBean circleListBean = gson.fromJson(dataJsonObject.toString(), CircleListBean.class);
						// Every fetched circle starts unchecked, which matches the cleared
						// selectedCircleId.
						circleListBean.setFlag_CheckBox(false);
						circleList.add(circleListBean);
					}
					
					// The strip is shown only when at least one circle came back.
					if(circleList.size()==0){
						recyclerView.setVisibility(View.GONE);
					}else{
						recyclerView.setVisibility(View.VISIBLE);
						circleAdapter.notifyDataSetChanged();
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				// A failed query keeps the strip hidden and the list empty.
				recyclerView.setVisibility(View.GONE);
			}
			
		});
	}
	
	
	/**
	 * Same pattern one level down. It keeps the level3Types entries whose parentId equals the
	 * level 2 pick, then clears level 3 and the circle choice.
	 */
	private void showType2Popup(){
		final ArrayList labels = new ArrayList();
		final ArrayList values = new ArrayList();
		for(int i=0;i<level2Filtered.size();i++){
			labels.add(level2Filtered.get(i).getName());
			values.add(level2Filtered.get(i).getId());
		}
		
		final SpinnerPopup popup = new SpinnerPopup(this, labels);
		popup.setListener(new IndexListener() {
			
			@Override
			public void onIndexSelected(int position) {
				textSystemType2.setText((CharSequence) labels.get(position));
				selectedType2Id = (String) values.get(position);
				//根据level2ID过滤三级
				level3Filtered.clear();
				for(int i=0;i<level3Types.size();i++){
					if(selectedType2Id.equals(level3Types.get(i).getParentId())){
						level3Filtered.add(level3Types.get(i));
					}
				}
				
				textSystemType3.setText("");
				selectedType3Id = "0";
				selectedCircleId = "";
				recyclerView.setVisibility(View.GONE);
				
				// No level 3 children makes level 2 the leaf, so circles are queried with level 3
				// at "0".
				if(level3Filtered.size()==0){
					loadCircleList();
				}
				
			}
		});
		popup.setWidth(layoutSystemType2.getWidth());
		if(values.size()>5){
			popup.setHeight(DensityUtils2.dpToPx(200));
		}
		popup.showAsDropDown(layoutSystemType2);
	}
	
	/**
	 * Level 3 is the deepest level, so every pick here queries circles directly.
	 */
	private void showType3Popup(){
		final ArrayList labels = new ArrayList();
		final ArrayList values = new ArrayList();
		for(int i=0;i<level3Filtered.size();i++){
			labels.add(level3Filtered.get(i).getName());
			values.add(level3Filtered.get(i).getId());
		}
		
		final SpinnerPopup popup = new SpinnerPopup(this, labels);
		popup.setListener(new IndexListener() {
			
			@Override
			public void onIndexSelected(int position) {
				textSystemType3.setText((CharSequence) labels.get(position));
				selectedType3Id = (String) values.get(position);
				loadCircleList();
			}
		});
		popup.setWidth(layoutSystemType3.getWidth());
		if(values.size()>5){
			popup.setHeight(DensityUtils2.dpToPx(200));
		}
		popup.showAsDropDown(layoutSystemType3);
	}
	
// 0: 专业列表为空; 1: 加载专业分类
private Handler messageHandler = new Handler(){
	// The handler is created with the activity on the main thread, so loadSuperConfig's messages
	// run their work on that thread.
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
		case 0:
			Toast.makeText(ProblemDetailForChangeMajorActivity.this, "专业列表为空", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			// Loads the level tree only after superConfigIds is filled, so the filter in
			// loadLevelTypes has the new ids.
			loadLevelTypes();
		break;
		}
	}
};



/**
 * An inner class that reads and writes the activity's circleList, selectedCircleId and adapter
 * directly.
 */
class CircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.galley_item_adapter5, viewGroup, false);
		return new CircleViewHolder(view);
	}
	
	
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
		final CircleViewHolder holder = (CircleViewHolder)viewHolder;
		// The logo URL is the server image folder joined with the file name stored in the bean.
		Glide.with(ProblemDetailForChangeMajorActivity.this).load(BaseApplication.SERVER_15 + "/kfs/res/img/temp/"+circleList.get(position).getCircleLogo()).into(holder.iconView);
		holder.nameView.setText(circleList.get(position).getCircleName());
		
		// Single choice: tapping the checked circle clears every flag and the choice. Tapping
		// another circle clears every flag and then checks only that one. For example, with A
		// checked, tapping B leaves only B checked and sets selectedCircleId to B's id.
		holder.frameLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(circleList.get(position).isFlag_CheckBox()){
					//改为未选中状态
					for(int i=0;i<circleList.size();i++){
						circleList.get(i).setFlag_CheckBox(false);
					}
					selectedCircleId = "";
				}else{
					//改为选中状态
					for(int i=0;i<circleList.size();i++){
						circleList.get(i).setFlag_CheckBox(false);
					}
					circleList.get(position).setFlag_CheckBox(true);
					selectedCircleId = circleList.get(position).getCircleId();
				}
				
				// A full redraw is needed so that every row, not just the tapped one, shows its
				// new checkbox state.
				circleAdapter.notifyDataSetChanged();
				
			}
		});
		
		// Set from the bean on every bind, because recycled holders would otherwise keep an
		// earlier row's check state.
		boolean isCircleCheck = circleList.get(position).isFlag_CheckBox();
		holder.checkBox.setChecked(isCircleCheck);
		
	}

	@Override
	public int getItemCount() {
		// The item count follows circleList, so an empty list shows no rows.
		return circleList.size() == 0 ? 0 : circleList.size();
	}

	
	/**
	 * Holds the four child views of one circle item so each bind can reuse them.
	 */
	class CircleViewHolder extends RecyclerView.ViewHolder {
		private FrameLayout frameLayout;
		private ImageView iconView;
		private TextView nameView;
		private CheckBox checkBox;
		
		public CircleViewHolder(View view) {
			super(view);

			frameLayout = (FrameLayout) view.findViewById(R.id.fl);
			iconView = (ImageView) view.findViewById(R.id.icon_name);
			nameView = (TextView) view.findViewById(R.id.tv_name);
			checkBox = (CheckBox) view.findViewById(R.id.check_box);
		}
	}

}


}

/*
 * Activity screen where the user composes a problem ticket. The ticket holds a title and
 * description, which can be typed or dictated through a speech recognition dialog, plus contact
 * details, a major chosen in another activity, circles fetched from the server, mentioned users
 * and attachments. Child activities return their choices through onActivityResult, which fills the
 * shared fields: majorId1..3, circleIds, userIds/userNames and imagePaths. On submit the input is
 * validated. If there are attachments, uploadImages posts them on a background thread and
 * uploadHandler gathers their ids into attids, then calls submitDemand after the last one;
 * otherwise submitDemand posts at once. Province and city ids live in BaseApplication static
 * fields: loadCityInfo sets them and onDestroy resets them to "0".
 */
package com.example.zongbu_small.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.adapter.FunctionGridAdapter;
import com.example.zongbu_small.adapter.GalleryAdapter;
import com.example.zongbu_small.base.BaseActivity;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.DataResultBean;
import com.example.zongbu_small.bean.TuanDuiListBean;
import com.example.zongbu_small.bean.TuanDuiListBean.TuanDuiBean;
import com.example.zongbu_small.utils.SignatureUtil;
import com.example.zongbu_small.utils.SpeechResultParser;
import com.example.zongbu_small.view.MyGridView;
import com.google.gson.Gson;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProblemActivity extends BaseActivity implements OnClickListener {
	/**
	 * userIds and userNames are parallel lists: the same index in both describes one mentioned
	 * person. PeopleAdapter and its delete button rely on this, so always add to and remove from
	 * both together.
	 */
	private List<String> userIds = new ArrayList<String>();
	private List<String> userNames = new ArrayList<String>();
	private static boolean DEBUG = false;
	private EditText titleEdit;
	private EditText descEdit;
	// 联系人电话的值
	private EditText phoneEdit;
	// 专业的值
	private TextView majorText;
	private RelativeLayout majorLayout;
	private TextView circleText;
	private RelativeLayout circleLayout;
	private RelativeLayout contactLayout;
	private RelativeLayout phoneLayout;
	private RelativeLayout addLayout;
	private Button submitButton;
	private MyGridView peopleGrid;
	private GridView selectGrid;
	private TextView atText;
	private EditText contactNameEdit;

	private TextView cityText;
	private TextView provinceText;

	private ImageView addImageView;
	private Gallery imageGallery;
	private TextView backText;
	private TextView titleText;
	private ProgressBar progressBar;
	private LayoutInflater inflater;
	/**
	 * The same list instance is handed to GalleryAdapter, so changing it and calling
	 * notifyDataSetChanged refreshes the gallery. It holds absolute paths: compressed cache copies
	 * for gallery picks, the camera file, or paths returned by FileActivity.
	 */
	private ArrayList<String> imagePaths;
	private GalleryAdapter galleryAdapter;
	/**
	 * Tracks whether the attachment gallery and picker grid are shown; numText clicks flip it.
	 */
	private boolean isImageSelectClick = false;
	/**
	 * Request code for the gallery pick; the camera uses 35, the file picker 37 and the major
	 * picker 203.
	 */
	private int SELECT_PICTURE = 36;
	private TextView numText;
	/**
	 * Kept as a field because the camera writes straight to this file and the result intent
	 * carries no path, so the request-35 branch needs it.
	 */
	private File photoFile;
	/**
	 * Comma-separated circle ids sent as toCircles; loadCircles clears it, then
	 * updateCircleSelection or the result-400 branch fills it.
	 */
	private String circleIds;
	private TuanDuiBean tuanDuiBean;
	/**
	 * Written by both the upload thread and the UI-thread handler; once true, the remaining files
	 * in the upload loop are skipped.
	 */
	private boolean isUploadPicError;
	private EditText emailEdit;
	private Toast mToast;
	private String circleName;

	ImageView yy2;
	ImageView yy1;
	private RecognizerDialog iatDialog;
	private String typeTitle;
	private ScrollView scrollView;
	private PeopleAdapter peopleAdapter;
	private RecognizerDialogListener recognizerDialogListener;
	private RecognizerDialogListener titleRecognizerDialogListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE stops the window content from being captured in screenshots when the
		// application setting forbids it.
		if (!BaseApplication.allowScreenshot) {
			//屏幕截图  
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,   
					WindowManager.LayoutParams.FLAG_SECURE);  
		}
		setContentView(R.layout.problem_activity);
		initViews();

	}

	/**
	 * Reuses one Toast, so a new message replaces the shown text instead of queueing another
	 * toast.
	 */
	private void showTip(String str) {
		if (mToast == null) {
			mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		}
		mToast.setText(str);
		mToast.show();
	}

	@SuppressLint("SdCardPath")
	private void initViews() {
		// One dialog serves both microphones; mInitListener reports any init code other than
		// success. vad_eos is the recognizer's end-of-speech silence setting, here 2000.
		iatDialog = new RecognizerDialog(this, mInitListener);
		iatDialog.setParameter("vad_eos", "2000");

		gson = new Gson();
		backText = (TextView) findViewById(R.id.tv_back);
		titleText = (TextView) findViewById(R.id.tv);
		yy1 = (ImageView) findViewById(R.id.yy1);
		yy2 = (ImageView) findViewById(R.id.yy2);
		yy2.setOnClickListener(this);
		titleText.setText("问题");
		typeTitle = getIntent().getStringExtra("title");
		titleEdit = (EditText) findViewById(R.id.title_ed);
		descEdit = (EditText) findViewById(R.id.miaosu_ed);

		// The mic handlers swap this listener or the description one into the shared dialog before
		// showing it, so results reach the right field. Each result is appended to titleBuilder
		// and the whole builder replaces the field text, so text typed before dictating is
		// overwritten. Results "你好" then "世界" leave "你好世界" with the cursor at the end.
		titleRecognizerDialogListener = new RecognizerDialogListener() {

			@Override
			public void onResult(RecognizerResult results, boolean isLast) {
				String text = SpeechResultParser.parseResult(results.getResultString());
				titleBuilder.append(text);
				titleEdit.setText(titleBuilder.toString());
				titleEdit.setSelection(titleEdit.getText().length());
			}

			@Override
			public void onError(SpeechError error) {
				showTip(error.getPlainDescription(true));
			}

		};
		recognizerDialogListener = new RecognizerDialogListener() {

			@Override
			public void onResult(RecognizerResult results, boolean isLast) {
				String text = SpeechResultParser.parseResult(results.getResultString());
				contentBuilder.append(text);
				descEdit.setText(contentBuilder.toString());
				descEdit.setSelection(descEdit.getText().length());
			}

			@Override
			public void onError(SpeechError error) {
				showTip(error.getPlainDescription(true));
			}

		};
		scrollView = (ScrollView) findViewById(R.id.sv);
		atText = (TextView) findViewById(R.id.tv_at);
		peopleGrid = (MyGridView) findViewById(R.id.gv_people);
		peopleAdapter = new PeopleAdapter();
		peopleGrid.setAdapter(peopleAdapter);
		selectGrid = (GridView) findViewById(R.id.gv_select);
		addImageView = (ImageView) findViewById(R.id.iv_add);
		numText = (TextView) findViewById(R.id.tv_num);
		contactNameEdit = (EditText) findViewById(R.id.ed_lianxiren);
		phoneEdit = (EditText) findViewById(R.id.ed_phone);
		emailEdit = (EditText) findViewById(R.id.ed_email);
		majorLayout = (RelativeLayout) findViewById(R.id.rl_zhuanye);
		majorText = (TextView) findViewById(R.id.tv_zhuanye);
		circleLayout = (RelativeLayout) findViewById(R.id.rl_tuandui);
		circleText = (TextView) findViewById(R.id.tv_tuandui);
		provinceText = (TextView) findViewById(R.id.tv_province);
		cityText = (TextView) findViewById(R.id.tv_city);
		contactLayout = (RelativeLayout) findViewById(R.id.rl_lianxiren);

		phoneLayout = (RelativeLayout) findViewById(R.id.rl_phone);
		submitButton = (Button) findViewById(R.id.btn_tijiao);
		addLayout = (RelativeLayout) findViewById(R.id.rl_add);
		imageGallery = (Gallery) findViewById(R.id.galleryView);

		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		inflater = getLayoutInflater();
		imagePaths = new ArrayList<String>();
		galleryAdapter = new GalleryAdapter(imagePaths, inflater);
		imageGallery.setAdapter(galleryAdapter);
		// Tapping a gallery item removes that attachment; the add area hides once the list is
		// empty.
		imageGallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				imagePaths.remove(position);
				galleryAdapter.notifyDataSetChanged();
				if (imagePaths == null || imagePaths.size() <= 0) {
					addLayout.setVisibility(View.GONE);
				} else {
					addLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		emailEdit.setText(BaseApplication.userEmail);
		contactNameEdit.setText(BaseApplication.userNick);
		phoneEdit.setText(BaseApplication.userPhoneNum);
		backText.setOnClickListener(this);
		atText.setOnClickListener(this);
		addImageView.setOnClickListener(this);
		majorLayout.setOnClickListener(this);
		circleLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		contactLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		selectGrid.setAdapter(new FunctionGridAdapter(
				ProblemActivity.this));
		// Branches on the adapter's item id: 0 opens the system image picker, 1 the camera, 2
		// FileActivity with request code 37. Any other id does nothing.
		selectGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 选择图片
				if (id == 0) {
					@SuppressWarnings("unused")
					final DateFormat format = new DateFormat();
					Intent intent = new Intent(
							Intent.ACTION_PICK);
					intent.setDataAndType(
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(intent, SELECT_PICTURE);// 启动
				}
				// 选择照片
				if (id == 1) {
					openCamera();
				}
				//选择文件
				if (id == 2) {
					Intent intent = new Intent(ProblemActivity.this,
							FileActivity.class);
					startActivityForResult(intent, 37);
				}
			}
		});
		// Toggles the attachment panel; keyboards are hidden first so they don't cover it.
		numText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboards();
				if (!isImageSelectClick) {
					imageGallery.setVisibility(View.VISIBLE);
					selectGrid.setVisibility(View.VISIBLE);
					isImageSelectClick = true;
				} else {
					imageGallery.setVisibility(View.GONE);
					selectGrid.setVisibility(View.GONE);
					isImageSelectClick = false;
				}
			}
		});
		yy1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the builder so each dictation session starts from empty.
				titleBuilder.setLength(0);
				iatDialog.setListener(titleRecognizerDialogListener);
				iatDialog.show();
			}
		});
		yy2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				contentBuilder.setLength(0);
				iatDialog.setListener(recognizerDialogListener);
				iatDialog.show();
			}
		});
		loadCityInfo();
	}

	/**
	 * Posts userId to the province-info endpoint. On success it reads cityName, provinceName,
	 * provinceId and cityId from "data", stores the ids in BaseApplication for loadCircles and
	 * submitDemand, and shows the names. Failure or malformed JSON is ignored, and the ids keep
	 * their earlier values.
	 */
	private void loadCityInfo() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", BaseApplication.userId);
		HttpUtils httpClient = new HttpUtils();
		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
		BaseApplication.SERVER_10 + "/helpyourself/provinceInfo.do?method=getCityAndProvinces", params,
		new RequestCallBack<String>() {

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
				String str = response.result;
				try {
					JSONObject jsonObject = new JSONObject(str).getJSONObject("data");
					String cityName = jsonObject.getString("cityName");
					String proviceName = jsonObject.getString("provinceName");
					BaseApplication.provinceId = jsonObject.getString("provinceId");
					BaseApplication.cityId = jsonObject.getString("cityId");
					provinceText.setText(proviceName);
					cityText.setText(cityName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}

	/**
	 * Hides the soft keyboard for each of the five input fields.
	 */
	protected void hideKeyboards() {
		hideKeyboard(titleEdit);
		hideKeyboard(descEdit);
		hideKeyboard(contactNameEdit);
		hideKeyboard(phoneEdit);
		hideKeyboard(emailEdit);
	}

	protected void openCamera() {
		Intent intent = new Intent();
		// 调用照相机
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// Names the photo after the current millisecond in the external storage root and creates
		// it empty before the camera starts.
		photoFile = new File(Environment.getExternalStorageDirectory(),
				System.currentTimeMillis() + ".jpg");
		// 得到文件
		try {
			photoFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// With EXTRA_OUTPUT the camera writes the full image to this file, so the result branch
		// reads photoFile rather than the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		startActivityForResult(intent, 35);

	}

	@SuppressLint("SdCardPath")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// FileActivity replies with result 38 or 37, both carrying pathLists, and both branches
		// append every path. The branches are separate ifs that each test both codes.
		if (resultCode == 38 && requestCode == 37) {// 多文件
			List<String> list = data.getStringArrayListExtra("pathLists");
			for (int i = 0; i < list.size(); i++) {
				imagePaths.add(list.get(i));
			}
			addLayout.setVisibility(View.VISIBLE);
			scrollView.fullScroll(ScrollView.FOCUS_DOWN); // 滚动到底部
		}
		if (resultCode == 37 && requestCode == 37) {// 未选文件或返回，pathLists 为空
			List<String> list = data.getStringArrayListExtra("pathLists");
			imagePaths.addAll(list);
			addLayout.setVisibility(View.VISIBLE);
			scrollView.fullScroll(ScrollView.FOCUS_DOWN); // 滚动到底部
		}
		// 照片选择结果
		if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE) {
			// 选择后的图片
			String path = getPathFromUri(data.getData());
			// The picked image's file path comes from MediaStore. The original stays untouched: a
			// compressed copy named by the current millisecond goes into the cache dir and that
			// copy is attached.
			File file = new File(path);
			if (!file.exists()) {
				Toast.makeText(this, "当前图片地址不存在.", Toast.LENGTH_SHORT).show();
			} else {
				String copyPath = new File(getCacheDir(), System.currentTimeMillis() + ".jpg").getAbsolutePath();
				compressImage(path, copyPath);
				imagePaths.add(copyPath);
				addLayout.setVisibility(View.VISIBLE);
				scrollView.fullScroll(ScrollView.FOCUS_DOWN); // 滚动到底部
			}
		}

		// Camera result: the photo is compressed in place, overwriting the captured file, then
		// attached.
		if (resultCode == RESULT_OK && requestCode == 35) {
			// 调用相机返回结果
			compressImage(photoFile.getAbsolutePath());
			imagePaths.add(photoFile.getAbsolutePath());
			addLayout.setVisibility(View.VISIBLE);
			scrollView.fullScroll(ScrollView.FOCUS_DOWN); // 滚动到底部
		}

		// The major picker returns up to three comma-separated names in "zhuanye" and ids in "id".
		// Names are joined without a separator for display. Missing levels get "" names and "0"
		// ids, and more than three ids sets all ids to "0". Example: id "5,12" gives majorId1=5,
		// majorId2=12, majorId3="0".
		if (requestCode == 203 && resultCode == 2) {
			String specialy = data.getStringExtra("zhuanye");
			String[] arr = specialy.split(",");
			majorText.setText("");
			switch (arr.length) {
				case 0:
					majorName1 = "";
					majorName2 = "";
					majorName3 = "";
					break;
				case 1:
					majorName1 = arr[0];
					majorName2 = "";
					majorName3 = "";
					break;
				case 2:
					majorName1 = arr[0];
					majorName2 = arr[1];
					majorName3 = "";
					break;
				case 3:
					majorName1 = arr[0];
					majorName2 = arr[1];
					majorName3 = arr[2];
					break;
				default:
					break;
			}
			majorText.setText(majorName1 + majorName2 + majorName3);
			majorIds = data.getStringExtra("id");
			String[] ids = majorIds.split(",");
			switch (ids.length) {
				case 0:
					majorId1 = "0";
					majorId2 = "0";
					majorId3 = "0";
					break;
				case 1:
					majorId1 = ids[0];
					majorId2 = "0";
					majorId3 = "0";
					break;
				case 2:
					majorId1 = ids[0];
					majorId2 = ids[1];
					majorId3 = "0";
					break;
				case 3:
					majorId1 = ids[0];
					majorId2 = ids[1];
					majorId3 = ids[2];
					break;
				default:
					majorId1 = "0";
					majorId2 = "0";
					majorId3 = "0";
					break;
			}
			// majorSelected unlocks the circle picker. A new major also reloads circles, which
			// clears any earlier circle choice.
			majorSelected = true;
			BaseApplication.levelType = 0;
			loadCircles(Integer.valueOf(majorId1), Integer.valueOf(majorId2),
					Integer.valueOf(majorId3), BaseApplication.levelType + "");
		}
		// A mentioned person is recognised only by result code 200. A userid already in the list
		// shows "已添加" and returns before anything is added.
		if (resultCode == 200) {
			for (int i = 0; i < userIds.size(); i++) {
				String userid = data.getStringExtra("userid");
				if (userid.equals(userIds.get(i))) {
					Toast.makeText(this, "已添加", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			String userid = data.getStringExtra("userid");
			userIds.add(userid);
			String username = data.getStringExtra("userName");
			userNames.add(username);
			peopleAdapter.notifyDataSetChanged();
		}
		// The circle list is recognised only by result code 400. Each later entry is prepended:
		// circles A,B,C with ids 1,2,3 give the text "C>B>A" and circleIds "3,2,1". This replaces
		// any circles chosen automatically by updateCircleSelection.
		if (resultCode == 400) {
			List<TuanDuiBean> circles = (List<TuanDuiBean>) data
					.getSerializableExtra("list");
			String str = "";
			circleIds = "";
			for (int i = 0; i < circles.size(); i++) {
				if (i == 0) {
					str = str + circles.get(i).circleName;
					circleIds = circleIds + circles.get(i).circleId;
				} else {
					str = circles.get(i).circleName + ">" + str;
					circleIds = circles.get(i).circleId + "," + circleIds;
				}
			}
			circleText.setText(str);
		}
	}

	/**
	 * 从Uri中加载图片路径
	 */
	private String getPathFromUri(Uri uri) {
		// Reads the DATA column of the first row. managedQuery ties the cursor's lifetime to this
		// activity.
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	@Override
	protected void onResume() {
		// 开放统计 移动数据统计分析
		FlowerCollector.onResume(this);
		// Analytics record the page as "ThirdActivity", paired with onPageEnd in onPause.
		FlowerCollector.onPageStart("ThirdActivity");
		super.onResume();
		// Refreshes the gallery after returning from a picker, in case imagePaths changed.
		galleryAdapter.notifyDataSetChanged();
	}

	/**
	 * Major state: the names are for display and for ForwordCircleActivity; the ids are sent as
	 * systemType1..3 and parsed as Integer for circles. majorId1 "" means no major chosen yet,
	 * which both submit checks catch.
	 */
	private String majorName1 = "";
	private String majorName2 = "";
	private String majorName3 = "";
	private String majorIds = "";
	private String majorId1 = "";
	private String majorId2 = "";
	private String majorId3 = "";
	private boolean majorSelected = false;
	/**
	 * Holds the auto-selected circle names as "name," entries; also used to detect duplicates.
	 */
	private String selectedCircleNames = "";
	private Gson gson;
	/**
	 * Holds the ids returned by uploads; onClick clears it on each submit so a retry doesn't carry
	 * ids from an earlier attempt.
	 */
	private StringBuffer attids = new StringBuffer();

	/**
	 * Sends the three major ids with province and city. The circle text and ids are cleared before
	 * the request, so no stale selection remains while it runs. Gson parses the response into
	 * TuanDuiListBean for updateCircleSelection, and a failure shows a toast.
	 */
	private void loadCircles(Integer sysystemType1, Integer sysystemType2,
			Integer sysystemType3, String levelType) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("circleSystypeId1", String.valueOf(sysystemType1));
		params.addBodyParameter("circleSystypeId2", String.valueOf(sysystemType2));
		params.addBodyParameter("circleSystypeId3", String.valueOf(sysystemType3));
		params.addBodyParameter("cityId", BaseApplication.cityId);
		params.addBodyParameter("provinceId", BaseApplication.provinceId);
		circleText.setText("");
		circleIds = "";
		HttpUtils httpClient = new HttpUtils();
		final Gson gson = new Gson();
		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
		BaseApplication.SERVER_10 + "/helpyourself/CircleController/getHelpCircleList.do", params,
		new RequestCallBack<String>() {

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
				String str = response.result;
				TuanDuiListBean data = gson.fromJson(response.result,
						TuanDuiListBean.class);
				updateCircleSelection(data);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(ProblemActivity.this, "请求失败" + msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Picks every circle with isOn == 1 whose name isn't already contained in selectedCircleNames.
	 * The check tests substrings, so a name inside an earlier chosen name is skipped too. Example:
	 * A(1,on), B(2,off), C(3,on) shows "A,C" and circleIds "1,3,"; the trailing comma is trimmed
	 * only from the text. A null or empty response leaves circleIds as loadCircles cleared it.
	 */
	protected void updateCircleSelection(TuanDuiListBean data) {
		selectedCircleNames = "";
		if (data == null || (data.data == null) || (data.data.size() <= 0)) {
			return;
		}
		int length = data.data.size();
		if (length <= 0) {
			tuanDuiBean = data.data.get(0);
			circleText.setText(tuanDuiBean.circleName);
			circleIds = tuanDuiBean.circleId;
		} else {
			for (int i = 0; i < length; i++) {
				tuanDuiBean = data.data.get(i);
				if (tuanDuiBean.isOn == 1
						&& !selectedCircleNames
								.contains(tuanDuiBean.circleName)) {
					circleName = tuanDuiBean.circleName;
					selectedCircleNames = selectedCircleNames + circleName + ",";
					circleIds = circleIds + tuanDuiBean.circleId + ",";
				}
			}
			if (selectedCircleNames.length() == 0) {
				return;
			}
			circleText.setText(selectedCircleNames.substring(0,
					selectedCircleNames.length() - 1));
		}
	}

	/**
	 * Looks the field up by id and returns "" if it isn't found. The text isn't trimmed, so
	 * whitespace passes the empty checks.
	 */
	protected String getEditTextValue(int resId) {
		EditText editText = (EditText) findViewById(resId);
		if (editText == null) {
			return "";
		} else {
			return String.valueOf(editText.getText());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				overridePendingTransition(R.anim.move_left_in_activity,
						R.anim.move_right_out_activity);
				break;
			case R.id.tv_at:
				startActivityForResult(new Intent(this,
						SearchPeople_Activity.class), 0);
				break;
			case R.id.rl_zhuanye:
				Intent intent = new Intent(this, SearchZyActivity.class);
				// The flag depends on the "title" extra that started this screen: 11, 12, or 13
				// for any other value, null included.
				if ("信息系统".equals(typeTitle)) {
					intent.putExtra("flag", 11);
				} else if ("面向基层".equals(typeTitle)) {
					intent.putExtra("flag", 12);
				} else {
					intent.putExtra("flag", 13);
				}
				startActivityForResult(intent, 203);
				break;
			case R.id.rl_tuandui:
				// The circle picker needs the major first, because it forwards the major ids and
				// names.
				if (!majorSelected) {
					Toast.makeText(this, "请先选择专业", Toast.LENGTH_SHORT).show();
				} else {
					Intent circleIntent = new Intent(this, ForwordCircleActivity.class);
					if (BaseApplication.isDb) {
						circleIntent.putExtra("isdb", true);
					} else {
						circleIntent.putExtra("isdb", false);
					}
					circleIntent.putExtra("systemType1", Integer.valueOf(majorId1));
					circleIntent.putExtra("systemType2", Integer.valueOf(majorId2));
					circleIntent.putExtra("systemType3", Integer.valueOf(majorId3));
					circleIntent.putExtra("systemTypeName1", majorName1);
					circleIntent.putExtra("systemTypeName2", majorName2);
					circleIntent.putExtra("systemTypeName3", majorName3);
					circleIntent.putExtra("type", 1);
					circleIntent.putExtra("provinceId", BaseApplication.provinceId);
					circleIntent.putExtra("cityId", BaseApplication.cityId);
					startActivityForResult(circleIntent, 0);
				}
				break;
			case R.id.btn_tijiao:
				// Checks run in order; the first empty field shows its toast and stops the submit.
				String title = getEditTextValue(R.id.title_ed);
				String content = getEditTextValue(R.id.miaosu_ed);
				String email = getEditTextValue(R.id.ed_email);
				String phone = getEditTextValue(R.id.ed_phone);
				String lianxiren = getEditTextValue(R.id.ed_lianxiren);
				String p = "";
				for (int i = 0; i < userNames.size(); i++) {
					p += userNames.get(i);
				}
				String userId = "";
				if (userIds.size() == 0) {
				} else if (userIds.size() == 1) {
					userId = userIds.get(0);
				} else {
					for (int i = 0; i < userIds.size(); i++) {
						userId = userId + userIds.get(i) + ",";
					}
				}
				if ("".equals(title)) {
					Toast.makeText(this, "请填写标题", Toast.LENGTH_SHORT).show();
					return;
				}
				if ("".equals(content)) {
					Toast.makeText(this, "请填写内容", Toast.LENGTH_SHORT).show();
					return;
				}
				if ("".equals(majorId1)) {
					Toast.makeText(this, "请选择专业", Toast.LENGTH_SHORT).show();
					return;
				}
				if ("".equals(phone)) {
					Toast.makeText(this, "联系人电话不能为空", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if ("".equals(lianxiren)) {
					Toast.makeText(this, "联系人不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if ("".equals(email)) {
					Toast.makeText(this, "联系人邮箱不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				attids.setLength(0);
				//如果有图片则先上传图片再提交
				if (imagePaths != null && imagePaths.size() > 0) {
					// Attachments go first; uploadHandler calls submitDemand once the last file
					// succeeds.
					uploadImages();
				} else {
					//如果无图片，则直接提交
					submitDemand();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Copies imagePaths so that removing items from the gallery during the upload doesn't change
	 * the loop. Each file is posted synchronously, in order, with a timestamp and signed token.
	 * The reply becomes a Message: what 1 on code 1, else 0; arg1 is the index, arg2 the total,
	 * obj the result. HTTP and IO errors set the error flag and hide the progress bar on the UI
	 * thread.
	 */
	private void uploadImages() {
		final HttpUtils httpClient = new HttpUtils();
		final List<String> paths = new ArrayList<String>(imagePaths);
		isUploadPicError = false;
		//显示正在加载提示
		progressBar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < paths.size(); i++) {
					// Checked before each file. The handler runs later on the UI thread, so after
					// a server-side failure one more file may be sent before the flag is seen.
					if (!isUploadPicError) {
						RequestParams params = new RequestParams();
						String timestamp = String.valueOf(new Date().getTime());
						params.addBodyParameter("timestamp", timestamp);
						try {
							// The token signs the fixed prefix joined with the timestamp; if
							// signing throws, the file is sent without a token.
							params.addBodyParameter("token", SignatureUtil.sign("unique_salt" + timestamp));
						} catch (Exception e) {
							e.printStackTrace();
						}
						params.addBodyParameter("Filedata", new File(paths.get(i)));
						params.addHeader("enctype", "multipart/form-data");
						ResponseStream response;
						try {
							response = httpClient.sendSync(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
									BaseApplication.SERVER_10 + "/kfs/public/uploadify/uploadify.php", params);
							DataResultBean result = gson.fromJson(response.readString(),
									DataResultBean.class);
							Message message = Message.obtain();
							if (result.code == 1) {
								message.what = 1;
							} else {
								message.what = 0;
							}
							// The handler treats a message as the last file when arg1 == arg2 - 1,
							// for example index 2 of 3.
							message.arg1 = i;
							message.arg2 = paths.size();
							message.obj = result;
							uploadHandler.sendMessage(message);
							Thread.sleep(100);
						} catch (HttpException e1) {
							e1.printStackTrace();
							isUploadPicError = true;
							runOnUiThread(new Runnable() { public void run() { progressBar.setVisibility(View.GONE); Toast.makeText(ProblemActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show(); } });
						} catch (IOException e1) {
							e1.printStackTrace();
							isUploadPicError = true;
							runOnUiThread(new Runnable() { public void run() { progressBar.setVisibility(View.GONE); Toast.makeText(ProblemActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show(); } });
						} catch (InterruptedException e1) {
							e1.printStackTrace();
							runOnUiThread(new Runnable() { public void run() { progressBar.setVisibility(View.GONE); } });
						}
					}
				}
			}
		}).start();
	}

	// 发布
	private void submitDemand() {
		// 标题
		String title = getEditTextValue(R.id.title_ed);
		// 描述
		String content = getEditTextValue(R.id.miaosu_ed);
		// 邮箱
		String email = getEditTextValue(R.id.ed_email);
		// 电话
		String phone = getEditTextValue(R.id.ed_phone);
		// 联系人
		String lianxiren = getEditTextValue(R.id.ed_lianxiren);
		// Fields are re-read and re-checked here because the upload handler calls this method as
		// well as onClick. The checks form an else-if chain, so only the first problem is
		// reported.
		String p = "";
		for (int i = 0; i < userNames.size(); i++) {
			p = p + userNames.get(i);
		}
		// One id is sent as it is; several are each followed by a comma: u1,u2 gives "u1,u2,".
		String userId = "";
		if (userIds.size() == 0) {
		} else if (userIds.size() == 1) {
			userId = userIds.get(0);
		} else {
			for (int i = 0; i < userIds.size(); i++) {
				userId = userId + userIds.get(i) + ",";
			}
		}
		if ("".equals(title)) {
			Toast.makeText(ProblemActivity.this, "请填写标题", Toast.LENGTH_SHORT).show();
		} else if ("".equals(content)) {
			Toast.makeText(ProblemActivity.this, "请填写内容", Toast.LENGTH_SHORT).show();
		} else if ("".equals(majorId1)) {
			Toast.makeText(ProblemActivity.this, "请选择专业", Toast.LENGTH_SHORT).show();
		} else if ("".equals(phone)) {
			Toast.makeText(ProblemActivity.this, "联系人电话不能为空", Toast.LENGTH_SHORT)
					.show();
		} else if ("".equals(lianxiren)) {
			Toast.makeText(ProblemActivity.this, "联系人不能为空", Toast.LENGTH_SHORT).show();
		} else if ("".equals(email)) {
			Toast.makeText(ProblemActivity.this, "联系人邮箱不能为空", Toast.LENGTH_SHORT)
					.show();
		} else {
			// attachmentPath is the raw concatenation of the upload results in attids; dType and
			// isSMSAlert are fixed at "1".
			RequestParams params = new RequestParams();
			params.addBodyParameter("systemType1", majorId1);
			params.addBodyParameter("systemType2", majorId2);
			params.addBodyParameter("systemType3", majorId3);
			params.addBodyParameter("dType", "1");
			params.addBodyParameter("title", title);
			params.addBodyParameter("content", content);
			params.addBodyParameter("toUsers", userId);
			params.addBodyParameter("toCircles", circleIds);
			params.addBodyParameter("userId", BaseApplication.userId);
			params.addBodyParameter("userName", BaseApplication.userName);
			params.addBodyParameter("userPhoneNum", phone);
			params.addBodyParameter("userEMail", email);
			params.addBodyParameter("attachmentPath", attids.toString());
			params.addBodyParameter("isSMSAlert", "1");
			params.addBodyParameter("provinceId", BaseApplication.provinceId);
			params.addBodyParameter("cityId", BaseApplication.cityId);
			HttpUtils httpClient = new HttpUtils();
			httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
			BaseApplication.SERVER_10 + "/helpyourself/demandcore/addDemand.do", params,
			new RequestCallBack<String>() {

				@Override
				public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
					// Any HTTP success counts as posted, since the body isn't read. The screen
					// then opens MyAppealActivity with flag 0 and finishes.
					progressBar.setVisibility(View.GONE);
					Intent intent = new Intent();
					intent.setClass(ProblemActivity.this,
							MyAppealActivity.class);
					intent.putExtra("flag", 0);
					startActivity(intent);
					finish();
					Toast.makeText(ProblemActivity.this, "发布工单成功...", Toast.LENGTH_SHORT).show();

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					progressBar.setVisibility(View.GONE);
					Toast.makeText(ProblemActivity.this, "请求失败" + msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 图片压缩
	 */
	private void compressImage(String srcPath) {
		// Compresses the file over itself.
		compressImage(srcPath, srcPath);
	}

	/**
	 * Decodes in two passes. The first reads only the bounds, since decodeFile returns null while
	 * inJustDecodeBounds is true; those bounds set inSampleSize. The second decodes the reduced
	 * bitmap and writes it as quality-90 JPEG. The source and destination can be the same file,
	 * because decoding finishes before the output stream opens.
	 */
	private void compressImage(String srcPath, String destPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
		// 计算缩放比
		newOpts.inSampleSize = computeInitialSampleSize(newOpts, 480, 460800);
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		newOpts.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		try {
			FileOutputStream out = new FileOutputStream(destPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// recycle releases the bitmap's pixel memory at once instead of waiting for garbage
		// collection.
		bitmap.recycle();
		System.gc();
	}

	/**
	 * lowerBound = ceil(sqrt(w*h/maxNumOfPixels)) keeps the pixel count under the limit;
	 * upperBound = min(floor(w/minSideLength), floor(h/minSideLength)) keeps both sides at least
	 * minSideLength. -1 disables a limit. With 480 and 460800, a 3000x4000 photo gives lower 6 and
	 * upper min(6,8)=6, so 6. A 400x300 image gives lower 1 and upper 0, so lower, 1, wins.
	 */
	private int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));

		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));
		if (upperBound < lowerBound) {
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the shared location ids so the next screen doesn't reuse this one's location.
		BaseApplication.provinceId = "0";
		BaseApplication.cityId = "0";
	}

	@Override
	protected void onPause() {
		FlowerCollector.onPageEnd("ThirdActivity");
		FlowerCollector.onPause(this);
		super.onPause();
	}

	/**
	 * Shows one chip per mentioned user: the count comes from userIds and the labels from
	 * userNames at the same index.
	 */
	class PeopleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return userIds.size();
		}

		@Override
		public Object getItem(int position) {
			return userIds.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			String name = userNames.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ProblemActivity.this,
						R.layout.gridview_item_forward, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.deleteButton = (ImageView) convertView
						.findViewById(R.id.iv_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Names longer than five characters keep four plus "..": "ABCDEF" becomes "ABCD..".
			if (name.length() > 5) {
				name = name.substring(0, 4) + "..";
			}
			holder.nameText.setText(name);
			// The listener is rebound on each getView so it holds the current position; it removes
			// that index from both lists.
			holder.deleteButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					userIds.remove(position);
					userNames.remove(position);
					peopleAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView nameText;
			ImageView deleteButton;
		}

	}

	/**
	 * Built on the main thread with the activity, so messages from the upload thread are handled
	 * on the UI thread, where views can be updated.
	 */
	private Handler uploadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			DataResultBean result = (DataResultBean) msg.obj;
			switch (msg.what) {
				case 1:
					// Appends the returned data as it is. After the last file it submits the
					// ticket and then clears the attachments.
					attids.append(result.data);
					if (msg.arg1 == msg.arg2 - 1) {
						//上传成功
						//调用发布方法
						submitDemand();
						imagePaths.clear();
					}
					break;
				case 0:
					// A server-reported failure stops the remaining uploads and drops all
					// attachments, so the user has to add them again.
					isUploadPicError = true;
					imagePaths.clear();
					Toast.makeText(ProblemActivity.this, result.msg,
							Toast.LENGTH_SHORT).show();
					progressBar.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	};
	boolean mTranslateEnable = false;
	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// Any code other than success is shown to the user; the dialog is still used
			// afterwards.
			if (code != ErrorCode.SUCCESS) {
				showTip("初始化失败，错误码：" + code);
			}
		}
	};
	/**
	 * Hold the text dictated in the current session for the title and description; each mic tap
	 * resets its builder.
	 */
	StringBuilder titleBuilder = new StringBuilder();
	StringBuilder contentBuilder = new StringBuilder();
}

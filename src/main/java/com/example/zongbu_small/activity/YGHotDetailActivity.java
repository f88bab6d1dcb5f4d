/*
 * Shows the title and HTML body of one hot entry. onCreate sets up the window and views, reads the
 * "hotId" extra and passes it as text to loadHotDetail. That method posts it as "id" to the detail
 * endpoint and fills the title and content views from the "data" object of the JSON reply. The
 * progress bar is visible while the request runs and is hidden again on both success and failure.
 * The back text closes the screen.
 */
package com.example.zongbu_small.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zongbu_small.ActivityStack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工版首页热点详情。extra "hotId" 为热点列表中该条的 id。
 */
public class YGHotDetailActivity extends Activity implements OnClickListener {

	private TextView backText, titleText, contentText;
	private ProgressBar progressBar;
	private HttpUtils httpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE is set before the content view is attached, so screenshots of this screen
		// are blocked unless BaseApplication.allowScreenshot is true.
		if (!BaseApplication.allowScreenshot)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.yg_hot_detail_activity);
		ActivityStack.getInstance().push(this);
		httpClient = new HttpUtils();

		backText = (TextView) findViewById(R.id.tv_back);
		titleText = (TextView) findViewById(R.id.tv_title);
		contentText = (TextView) findViewById(R.id.tv_content);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		backText.setOnClickListener(this);

		// The list puts the bean's id as it is, so read it without assuming its type.
		Object hotId = getIntent().getExtras() == null ? null : getIntent().getExtras().get("hotId");
		// String.valueOf turns a missing extra (null) into the text "null", and that text is what
		// gets posted as the id.
		loadHotDetail(String.valueOf(hotId));
	}

	/**
	 * 加载热点详情
	 */
	private void loadHotDetail(String hotId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", hotId);
		progressBar.setVisibility(View.VISIBLE);
		httpClient.send(HttpMethod.POST, BaseApplication.SERVER_1 + "/helpyourself/cloudCompany/getCloudCompanyDetail.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						progressBar.setVisibility(View.GONE);
						try {
							JSONObject jsonObject = new JSONObject(response.result);
							// getInt throws JSONException when "code" is absent or not a number;
							// the catch below only logs it. For any code other than 200, the
							// server's "msg" is shown (optString gives "" if it is absent) and the
							// views keep their old text.
							if (jsonObject.getInt("code") != 200) {
								Toast.makeText(YGHotDetailActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
								return;
							}
							// getJSONObject throws if "data" is missing. A missing title or
							// content becomes "" through optString, which leaves that view blank.
							JSONObject data = jsonObject.getJSONObject("data");
							titleText.setText(data.optString("title"));
							// Html.fromHtml renders the content markup as styled text rather than
							// showing the tags.
							contentText.setText(Html.fromHtml(data.optString("content")));
						} catch (JSONException e) {
							// Parse failures are only logged. The progress bar has already been
							// hidden above, so the screen is simply left empty.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progressBar.setVisibility(View.GONE);
						// The library's error message is not shown; the user always sees the same
						// fixed network message.
						Toast.makeText(YGHotDetailActivity.this, "当前网络状况不佳,请稍后重试.", Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only backText is registered with this listener, so the id check selects the single
		// clickable view.
		if (v.getId() == R.id.tv_back) {
			finish();
		}
	}
}

/*
 * Shows one notice fetched from the server. onCreate reads the notice id, hides the content and
 * attachment views and starts loadNoticeDetail. The reply callback checks the JSON envelope and,
 * when the code is 200, hands its "data" object to showNotice, which fills the views and shows the
 * scroll view. showNotice also sets attachmentPath, which onClick reads to open the attachment in
 * another app.
 */
package com.example.zongbu_small.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zongbu_small.ActivityStack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.NoticeDetailBean;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告详情。String extra "id" 为公告id；boolean extra "flag_enter" 为 true 时从首页公告栏进入，
 * 此时显示"全部公告"入口。
 */
public class NoticeDetailActivity extends Activity implements OnClickListener {

	private TextView backText, titleText, nameText, timeText, typeText, contentText, attachmentText, moreText;
	private ScrollView contentScroll;
	private ProgressBar progressBar;

	private HttpUtils httpClient;
	private Gson gson;
	/**
	 * Read once in onCreate and sent as the announcementId body parameter.
	 */
	private String noticeId;
	/**
	 * Set only by showNotice. The attachment view is shown only when this is not empty, so onClick
	 * can read it without a null check.
	 */
	private String attachmentPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!BaseApplication.allowScreenshot)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.notice_detail_activity);
		ActivityStack.getInstance().push(this);
		httpClient = new HttpUtils();
		gson = new Gson();
		noticeId = getIntent().getStringExtra("id");

		backText = (TextView) findViewById(R.id.tv_back);
		titleText = (TextView) findViewById(R.id.tv_title);
		nameText = (TextView) findViewById(R.id.tv_name);
		timeText = (TextView) findViewById(R.id.tv_time);
		typeText = (TextView) findViewById(R.id.tv_type);
		contentText = (TextView) findViewById(R.id.tv_content);
		attachmentText = (TextView) findViewById(R.id.tv_attachment);
		moreText = (TextView) findViewById(R.id.tv_more);
		contentScroll = (ScrollView) findViewById(R.id.sv);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		// Hidden until showNotice fills the views, so after a failed load the content area stays
		// empty.
		contentScroll.setVisibility(View.GONE);
		attachmentText.setVisibility(View.GONE);
		// 从首页公告栏进入时，提供全部公告的入口
		moreText.setVisibility(getIntent().getBooleanExtra("flag_enter", false) ? View.VISIBLE : View.GONE);

		backText.setOnClickListener(this);
		attachmentText.setOnClickListener(this);
		moreText.setOnClickListener(this);

		loadNoticeDetail();
	}

	/**
	 * 加载公告详情
	 */
	private void loadNoticeDetail() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("announcementId", noticeId);
		// Shown while the request runs; each callback hides it first.
		progressBar.setVisibility(View.VISIBLE);
		httpClient.send(HttpMethod.POST,
				BaseApplication.SERVER_15 + "/helpyourself/AnnouncementListController/AnnouncementDetail.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						progressBar.setVisibility(View.GONE);
						try {
							JSONObject jsonObject = new JSONObject(response.result);
							// A code other than 200, or a reply that is not JSON or has no code or
							// data, ends with the same failure toast and nothing shown.
							if (jsonObject.getInt("code") != 200) {
								Toast.makeText(NoticeDetailActivity.this, "获取公告详情失败", Toast.LENGTH_SHORT).show();
								return;
							}
							// The data object is turned back into text so that Gson can map it
							// onto NoticeDetailBean.
							NoticeDetailBean notice = gson.fromJson(jsonObject.getJSONObject("data").toString(),
									NoticeDetailBean.class);
							showNotice(notice);
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(NoticeDetailActivity.this, "获取公告详情失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progressBar.setVisibility(View.GONE);
						Toast.makeText(NoticeDetailActivity.this, "当前网络状况不佳,请稍后重试.", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void showNotice(NoticeDetailBean notice) {
		titleText.setText(notice.getAnnouncementTitle());
		nameText.setText(notice.getUserNick());
		// 发布时间形如 "2018-01-02 10:20:30.0"，显示到分钟
		String time = notice.getAnnouncementDatetime();
		// Shorter text, or null, is shown unchanged.
		if (time != null && time.length() > 16) {
			time = time.substring(0, 16);
		}
		timeText.setText(time);
		// The type label is added only when a type is present, so no bare label appears.
		typeText.setText(TextUtils.isEmpty(notice.getSysType()) ? "" : "类型：" + notice.getSysType());
		String content = notice.getAnnouncementContent();
		// The content is HTML and is shown as styled text; null content shows as empty.
		contentText.setText(content == null ? "" : Html.fromHtml(content));
		attachmentPath = notice.getAnnouncementAttachmentPath();
		if (!TextUtils.isEmpty(attachmentPath)) {
			// Only the part after the last '/' is shown, so "files/a/plan.pdf" shows "plan.pdf"; a
			// path with no '/' is shown whole, because lastIndexOf gives -1.
			attachmentText.setText("附件：" + attachmentPath.substring(attachmentPath.lastIndexOf('/') + 1));
			attachmentText.setVisibility(View.VISIBLE);
		}
		contentScroll.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_attachment: // 查看附件
			// A path that already starts with "http" is used as it is. Any other path is read
			// relative to the server's /kfs/ folder, so "a/plan.pdf" becomes SERVER_15 +
			// "/kfs/a/plan.pdf".
			String url = attachmentPath.startsWith("http") ? attachmentPath
					: BaseApplication.SERVER_15 + "/kfs/" + attachmentPath;
			try {
				// Any app that handles the URL opens it. If no app can, the exception is caught
				// and a toast is shown.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (android.content.ActivityNotFoundException e) {
				Toast.makeText(this, "无法打开附件", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_more: // 全部公告
			// Reachable only when flag_enter made this entry visible.
			startActivity(new Intent(this, NoticeBaseListActivity.class));
			break;
		default:
			break;
		}
	}
}

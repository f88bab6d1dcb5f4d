/*
 * Shows a reports web page in a WebView, loaded with the user's name in the query, and gives the
 * page two JavaScript bridges: one opens a share dialog and one returns to HomePageActivity. Links
 * to the reports host stay inside the WebView, and other URLs go to an external viewer. Sharing
 * runs ShareSDK on a background thread. Its listener posts messages to messageHandler, where a
 * success message (what 0) shows a toast and reports the share count by POST.
 */
package com.example.zongbu_small.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.RequestParams;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.store.SearchHistoryStore;

import java.util.HashMap;

public class NewActivityActivity extends Activity {

	private WebView webView;
	//接收msg的处理
	private Handler messageHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String content0 = (String) msg.obj;
				Toast.makeText(NewActivityActivity.this, content0, Toast.LENGTH_SHORT).show();
				reportShareCount();			//上报接口
				break;
			case 1:
				String content1 = (String) msg.obj;
				break;
			case 2:
				String content2 = (String) msg.obj;
				break;

			default:
				break;
			}
			return false;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!BaseApplication.allowScreenshot) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.new_activity_activity);
		// Must run before ShareSDK.getPlatform is used in the share dialog.
		ShareSDK.initSDK(this);			//用于分享功能
		TextView backView = (TextView) findViewById(R.id.tv_back);
		webView = (WebView) findViewById(R.id.web);
		initWebView();
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//网页可后退时先后退，否则关闭页面
				if(webView.canGoBack()){
					webView.goBack();
				}else{
					finish();
				}
			}
		});
	}

	/**
	 * 初始化webView
	 */
	private void initWebView() {
		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);	//设置缩放
		settings.setUseWideViewPort(true);
		webView.getSettings().setDisplayZoomControls(false);  
		
		// Every load fetches fresh content instead of cached pages.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);  //不使用缓存
		webView.getSettings().setSavePassword(false);
		// JavaScript is needed for the page to call the two bridges added below.
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient(){	

			/**
			 *连接失败回调
			 */
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true in every case means the WebView never navigates on its own; only
				// report-host pages are loaded here.
				if(isReportPage(url)){
					view.loadUrl(url);
				}else{
					try{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}catch(ActivityNotFoundException e){
						Log.i("info", "no activity for url");
					}
				}
				return true;
			}

			/**
			 * 页面开始连接时回调
			 */
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			/**
			 * 页面连接完成回调
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		} );
		
		/*此类用于处理html中的 JavaScript  alert默认不处理*/
		webView.setWebChromeClient(new WebChromeClient(){

			/**
			 * 加载进度
			 */
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
			
		});
		// REPORTS is joined to the path before formatting, so the single %s is replaced by
		// userName.
		webView.loadUrl(String.format(BaseApplication.REPORTS + "/kfs/zb2018/index.php?username=%s",BaseApplication.userName));
		// The page sees these as global objects named shaiFunction and closeFunction, each with a
		// method of the same name.
		webView.addJavascriptInterface(new ShareJsBridge(), "shaiFunction");
		webView.addJavascriptInterface(new CloseJsBridge(), "closeFunction");
	}
	
	/**
	 * True only for http or https URLs whose host equals the REPORTS host, ignoring case; for
	 * example, a mailto link or null gives false.
	 */
	private boolean isReportPage(String url) {
		if(url == null){
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& Uri.parse(BaseApplication.REPORTS).getHost().equalsIgnoreCase(uri.getHost());
	}
	
	/**
	 * Starts HomePageActivity and closes this page when the page's JavaScript calls closeFunction.
	 */
	public class CloseJsBridge {
		//返回首页
		@JavascriptInterface
		public void closeFunction(){
			Intent intent = new Intent();
			intent.setClass(NewActivityActivity.this, HomePageActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	//分享
	public class ShareJsBridge {	
		@JavascriptInterface
		public void shaiFunction(){
			// JavaScript bridge calls arrive off the UI thread, and building a Dialog needs the UI
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showShareDialog();
				}
			});
		}
	}
	
	//显示分享弹窗
	private void showShareDialog(){
		View view = getLayoutInflater().inflate(R.layout.dialog_share_wechat_layout, null);
		ImageView img_weChat = (ImageView) view.findViewById(R.id.img_weChat);
		TextView cancelDialog = (TextView) view.findViewById(R.id.tv_cancelD);
		final Dialog dialog = new Dialog(this,R.style.Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// A touch outside the dialog dismisses it, as the cancel text does.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		cancelDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				dialog.dismiss();
			}
		});
		
		img_weChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				
				// The share runs on a new thread; its outcome comes back only through
				// messageHandler messages.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Platform.ShareParams sp = new Platform.ShareParams();
						sp.setShareType(4);
						sp.setTitle("【沃运营2018年度运营报告】");
						sp.setText("我正在看【沃运营2018年度运营报告】快来一起看看吧!");
						// The image is read from a file in the app directory.
						sp.setImagePath(BaseApplication.appDirPath+"/icon_share18.png");//图片的绝对路径
						sp.setUrl(BaseApplication.REPORTS + "/kfs/zb2018/index.php");
						Platform pf = ShareSDK.getPlatform(Wechat.NAME);
						pf.setPlatformActionListener(new PlatformActionListener() {
							@Override
							public void onCancel(Platform platform, int action) {
								Log.i("info", "cancel=");
								Message message = new Message();
								message.what = 2;
								message.obj = "分享取消";
								messageHandler.sendMessage(message);
							}
							@Override
							public void onComplete(Platform platform, int action,HashMap<String, Object> result) {
								Message message = new Message();
								message.what = 0;
								message.obj = "分享成功";
								messageHandler.sendMessage(message);
							}
							@Override
							public void onError(Platform platform, int action, Throwable throwable) {
								Log.i("info", "error="+throwable.toString());
								Message message = new Message();
								message.what = 1;
								message.obj = "分享失败";
								messageHandler.sendMessage(message);
							}
						});
						pf.share(sp);
					}
				}).start();
			}
		});
	}
	
	/**
	 * 	上报分享量
	 */
	private void reportShareCount(){
		// Sends the user name with fixed type and version values; the reply and any failure are
		// only logged.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userName", BaseApplication.userName);
		params.addBodyParameter("type", "2");
		params.addBodyParameter("version","2018");
		com.lidroid.xutils.HttpUtils httpClient = new com.lidroid.xutils.HttpUtils();
		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, SearchHistoryStore.shareUrl, params , new RequestCallBack<String>() {
			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String message) {
				Log.i("info", "onFailure="+error.toString());
			}
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
				String result = response.result;
				Log.i("info", "ShareCountURL="+result);
			}
		});
	}
}

/*
 * Base for screens that host child activities, with the same startup gate, handler and volume-key
 * handling as the single-screen bases. onCreate sends the user to the launcher activity when the
 * application is not initialized, passing this screen's own intent as relink, and otherwise calls
 * proformCreate. Child screens that find this group as their parent route their progress dialog
 * requests here, and MyHandler shows or dismisses the dialog on the group directly. onResume
 * either schedules a process exit when the application is flagged to exit or checks the foreground
 * state.
 */
package com.dalritra.android.me.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dalritra.android.UltraActivityGroup;
import com.dalritra.android.me.Contants;
import com.dalritra.android.me.UltraMeApplication;

/**
 * 默认的activity
 * 
 */
public abstract class BaseActivityGroup extends UltraActivityGroup {
	/**
	 * 进度条
	 */
	public static final int SHOW_PROGRESS_DIALOG = 0x00080001;
	/***
	 * 隐藏进度条
	 */
	public static final int HIDE_PROGRESS_DIALOG = 0x00080002;
	/***
	 * 信息提示
	 */
	public static final int SHOW_TOAST_DIALOG = 0x00080003;

	/**
	 * The codes equal those in the single-screen bases, since child screens pass their own
	 * SHOW_PROGRESS_DIALOG to this group's showDialog.
	 */
	public static final int SHOW_ERROR = 0x00080004;
	/***
	 * 默认的TAG
	 */
	public static final String TAG = "BaseActivity";

	// 声音管理器，用于对音量的控制
	private AudioManager audioManager;

	@Override
	public UltraMeApplication getUltraApp() {
		return (UltraMeApplication) getUltraApplication();
	}

	// 默认初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取音量管理器，准备处理音量键事件
		audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		if (beforeCreate(savedInstanceState)) {
			if (!getUltraApp().isInited()) {
				Intent intent = new Intent(this,
						Contants.activityLauncherClass);
				// The whole starting intent, extras included, goes along as relink; CLEAR_TOP
				// closes the activities above the launcher when it is already in the task.
				intent.putExtra("relink", this.getIntent());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(intent);
				this.finish();
			} else {
				proformCreate(savedInstanceState);
			}
		}
	}

	protected void proformCreate(Bundle savedInstanceState) {
	}

	protected boolean beforeCreate(Bundle savedInstanceState) {
		// Always true here, so a group does not check the isColse flag that the single-screen
		// bases handle.
		return true;
	}

	/***
	 * 创建Dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case SHOW_PROGRESS_DIALOG:
			// 创建一个进度条
			dialog = new MProgressDialog(this, true, null);
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus == null) {
			return;
		}
		imm.hideSoftInputFromWindow(focus.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 
	 * 描述：弹出toast
	 * 
	 * @param toast_message
	 * 
	 */
	protected void showToast(String toast_message) {
		handler.toast_message = toast_message;
		Message msgg = new Message();
		msgg.what = SHOW_TOAST_DIALOG;
		msgg.obj = toast_message;
		handler.sendMessage(msgg);
	}

	/**
	 * 
	 * 描述：显示进度条
	 * 
	 * 
	 */
	protected void showProgressBar() {
		// Posting through the handler lets these be called from a worker thread, while the dialog
		// work runs on the handler's thread.
		handler.sendMessage(SHOW_PROGRESS_DIALOG);
	}

	/**
	 * 
	 * 描述：隐藏进度条
	 * 
	 * 
	 */
	protected void hideProgressBar() {
		handler.sendMessage(HIDE_PROGRESS_DIALOG);
	}

	/**
	 * 
	 * 方法描述：自己添加handle信息
	 * 
	 * 
	 */
	public void handleOtherMessage(int mwhat, Message mmsg) {

	}

	public boolean needIint() {
		return true;
	}

	/**
	 * handler
	 * 
	 */
	private MyHandler handler = new MyHandler();

	/**
	 * 
	 * 获得handler
	 * 
	 * 
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * 
	 * 
	 * MyHandler(对消息队列进行处理，均是操作界面的)
	 * 
	 * 
	 */
	public class MyHandler extends Handler {
		public String toast_message = "";

		@Override
		public void handleMessage(Message msg) {
			// Messages are dropped when the handling thread's interrupt flag is set.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case SHOW_PROGRESS_DIALOG:
					showDialog(SHOW_PROGRESS_DIALOG);
					break;
				case SHOW_TOAST_DIALOG:
					// The group uses the long duration, while the single screens use the short
					// duration.
					Toast.makeText(getBaseContext(),
							msg.obj instanceof String ? (String) msg.obj : toast_message, Toast.LENGTH_LONG).show();
					break;
				case HIDE_PROGRESS_DIALOG:
					// Not wrapped in a try: send HIDE only after SHOW has created the dialog,
					// since dismissDialog throws for an id that was never shown.
					dismissDialog(SHOW_PROGRESS_DIALOG);
					break;
				default:
					// 如果不是父类的信息，交给子类处理,如有多余消息，可以在这里进行处理
					BaseActivityGroup.this.handleOtherMessage(msg.what, msg);
					break;
				}
			}
		}

		/**
		 * 
		 * 描述：发送消息
		 * 
		 * @param message
		 * 
		 */
		protected void sendMessage(int message) {
			Message msgg = new Message();
			msgg.what = message;
			handler.sendMessage(msgg);
		}
	};

	/**
	 * 
	 * 方法描述：返回按钮
	 * 
	 * 
	 */
	public void onBackClick(View v) {
		this.finish();
	}

	@Override
	protected void onPause() {
		getUltraApp().checkForeground();
		super.onPause();
	}

	protected void onResume() {
		// Not final, and there is no onUltraResume hook; super.onResume runs in both branches, and
		// when the exit flag is set the process ends with code 1 after 1000 ms.
		if (getUltraApp().isExit() && this.isExitCheck()) {
			super.onResume();
			getUltraApp().runOnOtherThreadDelay(new Runnable() {

				public void run() {
					System.exit(1);
				}
			}, 1000);
		} else {
			getUltraApp().checkForeground();
			super.onResume();
		}
	}

	// 是否检查退出状态
	public boolean isExitCheck() {
		// Return false to keep this group running after the exit flag is set.
		return true;
	}

	/**
	 * 获取metadata
	 * 
	 * @return
	 */
	public Bundle getMetaData() {
		ActivityInfo activityInfo = null;
		try {
			activityInfo = getPackageManager().getActivityInfo(
					getComponentName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (activityInfo != null && activityInfo.metaData != null) {
			return activityInfo.metaData;
		}
		return null;
	}

	/***
	 * 处理物理按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys return true, so they are consumed, and step STREAM_MUSIC up or down with the
		// system volume UI; audioManager is set in onCreate.
		boolean result = true;

		switch (keyCode) {
		// align the volume increase and decrease key
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);

			break;
		default:

			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}
}

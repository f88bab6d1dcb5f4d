/*
 * Base screen that gates startup, routes UI work through one handler and keeps the volume keys on
 * the music stream. onCreate first lets beforeCreate end the process when the intent carries the
 * isColse flag. Otherwise, if the application is not initialized, it opens the launcher activity
 * and finishes; if it is, it calls proformCreate for subclass setup. Messages from sendMessage or
 * showToast reach MyHandler, which shows or hides the progress dialog (through the hosting
 * BaseActivityGroup when there is one), shows toasts, and passes any other code to
 * handleOtherMessage. onResume is final and either exits the process when the application is
 * flagged to exit or calls onUltraResume.
 */
package com.dalritra.android.me.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.dalritra.android.UltraActivity;
import com.dalritra.android.me.Contants;
import com.dalritra.android.me.UltraMeApplication;

public abstract class BaseActivity extends UltraActivity {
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
	 * MyHandler has no case for SHOW_ERROR, so it reaches handleOtherMessage. All four codes equal
	 * those in BaseActivityGroup, so the dialog id shown through the parent group is one that its
	 * onCreateDialog builds.
	 */
	public static final int SHOW_ERROR = 0x00080004;
	/***
	 * 默认的TAG
	 */
	public static final String TAG = "BaseActivity";

	// 声音管理器，用于对音量的控制
	private AudioManager audioManager;

	public UltraMeApplication getUltraApp() {
		return (UltraMeApplication) getUltraApplication();
	}

	// 默认初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// 获取音量管理器，准备处理音量键事件
			audioManager = (AudioManager) this
					.getSystemService(Context.AUDIO_SERVICE);
			if (beforeCreate(savedInstanceState)) {
				if (!getUltraApp().isInited()) {
					Intent intent = new Intent(this,
							Contants.activityLauncherClass);
					// relink reopens this class with the original extras, and it goes to the
					// launcher only when the starting intent had extras.
					Intent relink = new Intent(getApplicationContext(),
							getClass());
					Bundle bundle = this.getIntent().getExtras();
					if (bundle != null && relink != null) {
						relink.putExtras(bundle);
						intent.putExtra("relink", relink);
					}
					startActivity(intent);
					this.finish();
				} else {
					proformCreate(savedInstanceState);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure during setup, including one in proformCreate, is rethrown as a
			// RuntimeException instead of being swallowed.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Subclass setup hook; it runs only when beforeCreate returned true and the application is
	 * initialized.
	 */
	protected void proformCreate(Bundle savedInstanceState) {
	}

	protected boolean beforeCreate(Bundle savedInstanceState) {
		if (this.getIntent().getBooleanExtra("isColse", false)) {
			// 如果是退出，则结束当前界面并延迟退出进程
			this.finish();
			// The exit runs 500 ms later through runOnOtherThreadDelay, after finish() has been
			// called; returning false stops onCreate from doing anything more.
			getUltraApp().runOnOtherThreadDelay(new Runnable() {
				public void run() {
					System.exit(0);
				}
			}, 500);
			return false;
		}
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
			dialog = new MProgressDialog(BaseActivity.this, true, null);
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/***
	 * 隐藏键盘
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token is taken from getCurrentFocus(); nothing is done when no view has focus.
		View focus = getCurrentFocus();
		if (focus == null) {
			return;
		}
		imm.hideSoftInputFromWindow(focus.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/***
	 * 不弹异常隐藏Dialog
	 * 
	 * @param dialogId
	 *            需要隐藏的Dialog
	 */
	public void hideDialogWithoutError(int dialogId) {
		try {
			// dismissDialog throws when the id was never shown with showDialog; here that is
			// printed and ignored.
			dismissDialog(dialogId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null for a top-level screen or for a parent of any other type; MyHandler then shows the
	 * progress dialog on this activity itself.
	 */
	public BaseActivityGroup getBaseParent() {

		Activity activity = this.getParent();
		if (activity == null) {
			return null;
		}
		if (activity instanceof BaseActivityGroup) {
			return (BaseActivityGroup) activity;
		}

		return null;
	}

	/**
	 * 
	 * 描述：弹出toast
	 * 
	 * @param toast_message
	 * 
	 */
	public void showToast(String toast_message) {
		// The text is kept in the handler field and also carried in the Message, so each toast
		// shows its own text.
		handler.toast_message = toast_message;
		Message msgg = new Message();
		msgg.what = SHOW_TOAST_DIALOG;
		msgg.obj = toast_message;
		handler.sendMessage(msgg);
	}

	/**
	 * 
	 * 描述：发送消息
	 * 
	 * 
	 */
	protected void sendMessage(int message) {
		Message msgg = new Message();
		msgg.what = message;
		handler.sendMessage(msgg);
	}

	/**
	 * 
	 * 方法描述：自己添加handle信息
	 * 
	 * 
	 */
	public void handleOtherMessage(int mwhat, Message mmsg) {

	}

	/**
	 * 
	 * 方法描述：progress取消的时候
	 * 
	 * 
	 */
	public void onProgressConcel(DialogInterface dialog) {

	}

	/**
	 * handler
	 * 
	 */
	private MyHandler handler = new MyHandler();

	DialogInterface.OnCancelListener onConcelListener = new DialogInterface.OnCancelListener() {

		public void onCancel(DialogInterface dialog) {
			onProgressConcel(dialog);
		}
	};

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
	@SuppressLint("HandlerLeak")
	public class MyHandler extends Handler {
		/**
		 * Fallback text for toast messages whose obj is not a String.
		 */
		public String toast_message = "";

		@Override
		public void handleMessage(Message msg) {
			// Messages are dropped when the handling thread's interrupt flag is set.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case SHOW_PROGRESS_DIALOG:
					try {
						// Showing and hiding take the same route, so a dialog shown by the group
						// is also dismissed by the group; errors are printed so the queue keeps
						// running.
						if (getBaseParent() != null) {
							getBaseParent().showDialog(SHOW_PROGRESS_DIALOG);
						} else {
							BaseActivity.this
									.showDialog(SHOW_PROGRESS_DIALOG);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case SHOW_TOAST_DIALOG:
					Toast.makeText(getBaseContext(),
							msg.obj instanceof String ? (String) msg.obj : toast_message, Toast.LENGTH_SHORT).show();
					break;
				case HIDE_PROGRESS_DIALOG:
					try {
						if (getBaseParent() != null) {
							getBaseParent().dismissDialog(SHOW_PROGRESS_DIALOG);
						} else {
							BaseActivity.this
									.dismissDialog(SHOW_PROGRESS_DIALOG);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					// 如果不是父类的信息，交给子类处理,如有多余消息，可以在这里进行处理
					BaseActivity.this.handleOtherMessage(msg.what, msg);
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
			// handler is the outer field, which is this same instance.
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

	/**
	 * Final, so subclasses put resume work in onUltraResume. That hook is skipped once the
	 * application is flagged to exit, and the process then ends with code 1 after 1000 ms.
	 */
	protected final void onResume() {
		super.onResume();
		try {
			if (getUltraApp().isExit() && this.isExitCheck()) {
				getUltraApp().runOnOtherThreadDelay(new Runnable() {

					public void run() {
						System.exit(1);
					}
				}, 1000);
			} else {
				getUltraApp().checkForeground();
				onUltraResume();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// 是否检查退出状态
	public boolean isExitCheck() {
		// Return false to keep a screen running after the application is flagged to exit.
		return true;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

	}

	/***
	 * 重载变为onUltraResume()
	 */
	protected void onUltraResume() {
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
		// Null both when the lookup fails and when the activity declares no meta-data.
		return null;
	}

	/***
	 * 处理物理按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// true marks a volume key as consumed so nothing else acts on it; for example, volume up
		// raises STREAM_MUSIC one step and shows the system volume UI. audioManager is set in
		// onCreate.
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

/*
 * Base screen with the same startup gate, message handling and volume-key handling as
 * BaseActivity. onCreate ends the process when the intent carries the isColse flag, sends the user
 * to the launcher activity when the application is not initialized, and otherwise calls
 * proformCreate. sendMessage and showToast post to MyHandler, which shows or hides the progress
 * dialog on the parent BaseActivityGroup if one hosts this screen, shows short toasts, and hands
 * other codes to handleOtherMessage. The final onResume either schedules a process exit or calls
 * onUltraResume.
 */
package com.dalritra.android.me.base;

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

public abstract class BaseActivity2 extends UltraActivity {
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
	 * SHOW_ERROR has no case in MyHandler and falls through to handleOtherMessage. The codes match
	 * BaseActivityGroup's, so a progress dialog requested through the parent group uses an id that
	 * its onCreateDialog handles.
	 */
	public static final int SHOW_ERROR = 0x00080004;
	/***
	 * 默认的TAG
	 */
	public static final String TAG = "BaseActivity";

	// 声音管理器，用于对音量的控制
	private AudioManager audioManager;
	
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
	 * 
	 * MyHandler(对消息队列进行处理，均是操作界面的)
	 * 
	 * 
	 */
	public class MyHandler extends Handler {
		/**
		 * Used by toast messages that carry no text in obj. Such a message shows the text that was
		 * set last, not the text set when it was sent.
		 */
		public String toast_message = "";

		@Override
		public void handleMessage(Message msg) {
			// A message is ignored when the handling thread has its interrupt flag set.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case SHOW_PROGRESS_DIALOG:
					try {
						// When hosted in a group, the dialog belongs to the group window, and
						// HIDE_PROGRESS_DIALOG takes the same route to dismiss it; failures are
						// only printed.
						if (getBaseParent() != null) {
							getBaseParent().showDialog(SHOW_PROGRESS_DIALOG);
						} else {
							BaseActivity2.this
									.showDialog(SHOW_PROGRESS_DIALOG);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case SHOW_TOAST_DIALOG:
					Toast.makeText(getBaseContext(), msg.obj instanceof String ? (String) msg.obj : toast_message, Toast.LENGTH_SHORT).show();
					break;
				case HIDE_PROGRESS_DIALOG:
					try {
						if (getBaseParent() != null) {
							getBaseParent().dismissDialog(SHOW_PROGRESS_DIALOG);
						} else {
							BaseActivity2.this
									.dismissDialog(SHOW_PROGRESS_DIALOG);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					// 如果不是父类的信息，交给子类处理,如有多余消息，可以在这里进行处理
					BaseActivity2.this.handleOtherMessage(msg.what, msg);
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
			// Posts to the outer handler field, the same object as this.
			handler.sendMessage(msgg);
		}
	};
	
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
					// relink reopens this same class; it is attached to the launcher intent only
					// when the starting intent had extras, which it carries along.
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
			// Setup failures are rethrown unchecked, so they are not swallowed.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Subclass setup hook, called only after beforeCreate returns true and the application reports
	 * it is initialized.
	 */
	protected void proformCreate(Bundle savedInstanceState) {
	}

	protected boolean beforeCreate(Bundle savedInstanceState) {
		if (this.getIntent().getBooleanExtra("isColse", false)) {
			// 如果是退出，则结束当前界面并延迟退出进程
			this.finish();
			// The process exits 500 ms later through runOnOtherThreadDelay, after finish() was
			// called; returning false keeps onCreate from running the startup gate.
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
			dialog = new MProgressDialog(BaseActivity2.this, true, null);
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
		// Nothing is hidden when no view holds focus, because the window token comes from getCurrentFocus().
		View focus = getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/***
	 * 不弹异常隐藏Dialog
	 * 
	 * @param dialogId
	 *            需要隐藏的Dialog
	 */
	public void hideDialogWithoutError(int dialogId) {
		try {
			// Ignores the exception dismissDialog throws for an id that was never shown with
			// showDialog.
			dismissDialog(dialogId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the parent only when it is a BaseActivityGroup, and null otherwise; MyHandler uses
	 * this to choose where the progress dialog lives.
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
		// The text goes both into obj and into the shared field; the handler prefers obj, so each
		// toast shows the text it was sent with.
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
	 * Final; resume work belongs in onUltraResume, which does not run when the application is
	 * flagged to exit, and in that case the process ends with code 1 after 1000 ms.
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
		// Override to return false to keep this screen alive after the exit flag is set.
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
		// Null when the lookup fails or when no meta-data is declared for this activity.
		return null;
	}

	/***
	 * 处理物理按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys return true, so they are consumed, and step STREAM_MUSIC up or down with the
		// system volume UI; audioManager comes from onCreate.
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

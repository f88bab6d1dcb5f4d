/*
 * Shows a small floating panel over the activity while a voice message is being recorded. It shows
 * an elapsed-seconds label and a frame animation. show() starts a chain of one-second Handler
 * messages that each bump the counter and re-post themselves, and isStart gates the chain.
 * dismiss() stops the chain and the animation and hides the window on the caller's thread.
 * postDismiss() does the same through the app's UI thread.
 */
package com.dalritra.android.me.base;

import app.chat.ChatFiles;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritra.android.me.core.R;
import com.dalritra.android.widget.MFloatWindow;

/**
 * 语音消息提示对话框
 * 
 */
public class RecordingDialog{

	private MFloatWindow window;
	private TextView tv;
	private ImageView image;
	private View contentView;

	private BaseActivity activity;
	/**
	 * m_sec counts seconds since the last show(); isStart is cleared on dismissal so the next
	 * pending tick ends the timer chain.
	 */
	private int m_sec = 0;
	private boolean isStart = false;
	/**
	 * Uses dismissAnyWay rather than dismiss, and it does not first check whether the window is
	 * showing.
	 */
	private Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			isStart = false;
			stopDrawableAnim();
			window.dismissAnyWay();
		}
	};
	public void show(){
		m_sec = 0;
		isStart =true;
		// Drops any tick still queued from an earlier show, so a quick re-show does not run two
		// chains that each add a second per second.
		m_handler.removeCallbacksAndMessages(null);
		window.update();
		window.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		init_start_timer();
	}

	/**
	 * The content view is measured first so the float window can be created at exactly its
	 * wrap-content size.
	 */
	public RecordingDialog(BaseActivity activity){
		this.activity = activity;
		contentView = LayoutInflater.from(activity).inflate(R.layout.float_page_recording, null);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		image = (ImageView) contentView.findViewById(R.id.image);
		tv = (TextView) contentView.findViewById(R.id.record_time);
		window = new MFloatWindow(contentView, contentView.getMeasuredWidth(),contentView.getMeasuredHeight());
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
		// Not focusable, so key input stays with the activity; outside touches still go through to
		// the views beneath.
		window.setFocusable(false);
		window.setOutsideTouchable(true);

	}

	public boolean isShowing() {
		if(window == null) return false;
		return window.isShowing();
	}

	public void postDismiss() {
		activity.getUltraApp().runOnUiThread(dismissRunnable);
	}

	public void dismiss() {
		if (window != null && window.isShowing()) {
			isStart = false;
			stopDrawableAnim();
			window.dismiss();
		}
	}
	

	/**
	 * Each tick redraws the label and queues the next one, giving roughly one update per second
	 * until isStart turns false.
	 */
	void on_timer() {
		if (isStart == false)  return;

		m_sec++;
		setTimer(m_sec);
		start_timer();
	}

	
	/**
	 * Builds the label from the recording string plus hours, minutes and seconds, and leaves out
	 * zero hour or minute parts. For example, 3725 gives h=1, m_m=2, s=5 and "1: 2: 5"; 65 gives
	 * "1: 5"; 5 gives "5".
	 */
	void setTimer(int sec) {

		int m = sec / 60;
		int h = m / 60;
		int m_m = m % 60;
		int s = sec % 60;
		
		String ds = ChatFiles.getStringResource(activity,R.string.recording);
		if (h > 0)
			ds = ds + Integer.toString(h) + ": ";
		if (m_m > 0)
			ds = ds + Integer.toString(m_m) + ": ";
		ds = ds + Integer.toString(s);
		tv.setText(ds);
	}

	void start_timer() {
		Message msgObj = new Message();
		// arg1 = 1 is the only value handleMessage acts on; any other message is ignored.
		msgObj.arg1 = 1;
		m_handler.sendMessageDelayed(msgObj, 1000);
	}

	void init_start_timer() {
		
		setTimer(m_sec);
		start_timer();
		
		startDrawableAnim();
		
	}
	
	
	private Handler  m_handler=new Handler() {

        @Override
        public void handleMessage(Message msg) {
            
            switch(msg.arg1) {
            case 1:
    			
    			on_timer();
    			break;
    			
            default:
            	break;
            }
        }
        		
    };
	
	void startDrawableAnim() {
		// The image view's drawable must be an AnimationDrawable, otherwise this cast throws.
		AnimationDrawable anim =(AnimationDrawable) image.getDrawable();
		anim.start();
	}
	
	void stopDrawableAnim() {
		AnimationDrawable anim =(AnimationDrawable) image.getDrawable();
		anim.stop();
	}

}

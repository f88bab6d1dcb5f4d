/*
 * Wraps a browser toolbar ViewGroup that is looked up by id in the given activity. Every method
 * null-checks the layout or button it touches, so calls do nothing when a view is absent. The
 * cancel and refresh buttons are toggled as a pair, so that one is shown and the other is gone.
 */
package com.dalritra.android.me.browser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dalritra.android.me.base.BaseActivity;

public class BrowserToolBarLayout {

	private BaseActivity mActivity;
	private ImageButton browser_back;
	private ImageButton browser_cancel;
	private ImageButton browser_forward;
	private ImageButton browser_home;
	private ImageButton browser_refresh;
	private ViewGroup layout;
	public BrowserToolBarLayout(int mToolBarId,BaseActivity mActivity) {
		super();
		// The constructor delegates to onCreate, so calling onCreate again rebinds the wrapper to
		// another toolbar id or activity.
		this.onCreate(mToolBarId, mActivity);
	}  
	
	public void onCreate(int mToolBarId, BaseActivity mActivity) {
		this.mActivity = mActivity;
		layout = (ViewGroup)mActivity.findViewById(mToolBarId);
		// A missing toolbar leaves layout null, which turns setVisibility into a no-op.
		if(layout == null)
			return;
		
	}

	
	public void setOnClickListener(View.OnClickListener listener){
		setViewClickListener(browser_back, listener);
		setViewClickListener(browser_forward, listener);
		setViewClickListener(browser_home, listener);
		setViewClickListener(browser_refresh, listener);
		setViewClickListener(browser_cancel, listener);
	}
	private void setViewClickListener(View v,View.OnClickListener listener){
		if(v != null)
			v.setOnClickListener(listener);
	}

	public void setVisibility(int visible) {
		if(layout != null)
			layout.setVisibility(visible);
	}
	
	public void hideCancelBtn(){
		if(browser_cancel != null)
			browser_cancel.setVisibility(View.GONE);
		if(browser_refresh != null)
			browser_refresh.setVisibility(View.VISIBLE);
	}
	
	public void showCancelBtn(){
		if(browser_cancel != null)
			browser_cancel.setVisibility(View.VISIBLE);
		if(browser_refresh != null)
			browser_refresh.setVisibility(View.GONE);
	}

}

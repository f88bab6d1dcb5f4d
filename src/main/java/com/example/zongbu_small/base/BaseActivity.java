/*
 * FragmentActivity base that other screens extend: onCreate runs the super call and then an empty
 * view setup hook, and hideKeyboard closes the soft keyboard for a given text field's window.
 */
package com.example.zongbu_small.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

//主要用来继承
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		//初始化控件
		initViews();
	
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
	
		
		
	}
	
	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard(EditText view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(
				 Context.INPUT_METHOD_SERVICE);
		 // Flag 0 asks for a plain hide with no extra conditions.
		 imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}

/*
 * Picks people through two tabs shown as fragments in one container: a keyword search, shown at
 * start, and a department tab built the first time it is opened. Intent extras shape it: "type" 1
 * changes the title and uses DeptSearchFragment with the "isdbss" flag, any other type uses
 * OrgTreeFragment given "count", and "count" 1 keeps the confirm button hidden. Fragments are only
 * hidden and shown, so each keeps its state across tab switches. ok returns the entries of
 * SimpleTreeListViewAdapter's shared list as "tdLists" with result code 211, and onDestroy empties
 * that list.
 */
package com.example.zongbu_small.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.fragments.DeptSearchFragment;
import com.example.zongbu_small.fragments.KeywordSearchFragment;
import com.example.zongbu_small.fragments.OrgTreeFragment;
import com.example.zongbu_small.treeview.SimpleTreeListViewAdapter;

import java.io.Serializable;

public class SearchPeopleActivity extends FragmentActivity implements View.OnClickListener {

	private RelativeLayout backLayout;
	private TextView departmentText;
	private TextView keywordText;

	private FrameLayout resultContainer;

	private KeywordSearchFragment keywordFragment;
	private Fragment currentFragment;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private TextView titleText;

	private Button okButton;

	/**
	 * From the "count" extra, default 0; 1 keeps the confirm button hidden on the department tab,
	 * and the value is passed on to OrgTreeFragment.
	 */
	private int count;
	private int tabMode = 0; // 0代表关键字，1代表部门
	boolean dbssMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!BaseApplication.allowScreenshot) {
			// 谷歌用于隐藏截图的
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.search_people_activity);
		initViews();
		initFragments();
	}

	private void initViews() {
		dbssMode = getIntent().getBooleanExtra("isdbss", false);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);

		departmentText = (TextView) findViewById(R.id.tv_department);
		keywordText = (TextView) findViewById(R.id.tv_keyword);

		resultContainer = (FrameLayout) findViewById(R.id.fl_result);
		titleText = (TextView) findViewById(R.id.tv_title);

		okButton = (Button) findViewById(R.id.btn_ok);
	}

	private void initFragments() {
		count = getIntent().getIntExtra("count", 0);

		backLayout.setOnClickListener(this);
		departmentText.setOnClickListener(this);
		keywordText.setOnClickListener(this);
		if (getIntent().getIntExtra("type", 0) == 1) {
			titleText.setText("搜索团队");
			departmentText.setText("按专业");
		}

		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// Fragments are looked up by tag first, so a recreated activity reuses those the fragment
		// manager restored instead of adding duplicates; a restored department fragment starts
		// hidden because the keyword tab is shown.
		keywordFragment = (KeywordSearchFragment) fragmentManager.findFragmentByTag("keyFragment");
		currentFragment = fragmentManager.findFragmentByTag("fragment");
		if (currentFragment != null) {
			fragmentTransaction.hide(currentFragment);
		}
		if (keywordFragment == null) {
			keywordFragment = new KeywordSearchFragment(); // 预设
			fragmentTransaction.add(R.id.fl_result, keywordFragment, "keyFragment");
		}
		fragmentTransaction.show(keywordFragment);
		fragmentTransaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_department:
			// The confirm button is shown on each tap of the department tab, even when it is
			// already selected, unless count is 1.
			okButton.setVisibility(View.VISIBLE);
			if (count == 1) {
				okButton.setVisibility(View.GONE);
			}
			// The tabMode check keeps a repeat tap from adding the fragment a second time.
			if (tabMode != 1) {
				tabMode = 1;
				departmentText.setTextColor(getResources().getColor(R.color.orange));
				keywordText.setTextColor(getResources().getColor(R.color.black3));
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.hide(keywordFragment);
				if (currentFragment == null) {
					// type 1 gives DeptSearchFragment; any other type gives OrgTreeFragment with
					// count in its arguments.
					if (getIntent().getIntExtra("type", 0) == 1) {
						currentFragment = new DeptSearchFragment( dbssMode);
					} else if (getIntent().getIntExtra("type", 200) == 1) {
						currentFragment = new DeptSearchFragment(dbssMode);
					} else {
						currentFragment = new OrgTreeFragment();
						 Bundle args = new Bundle();
						 args.putInt("count", count);
						 currentFragment.setArguments(args);
					}
					fragmentTransaction.add(R.id.fl_result, currentFragment, "fragment");
				} else {
					fragmentTransaction.show(currentFragment);
				}
				fragmentTransaction.commit();
			}
			break;
		case R.id.tv_keyword:
			okButton.setVisibility(View.GONE);
			if (tabMode == 1) {
				tabMode = 0;
				keywordText.setTextColor(getResources().getColor(R.color.orange));
				departmentText.setTextColor(getResources().getColor(R.color.black3));
				fragmentTransaction = fragmentManager.beginTransaction();
				// currentFragment is set here, since tabMode only becomes 1 in the branch that
				// creates or shows it.
				fragmentTransaction.hide(currentFragment);
				fragmentTransaction.show(keywordFragment);
				fragmentTransaction.commit();
			}
			break;
		}
	}
	
	/**
	 * Returns the shared selection list to the caller as "tdLists" under result code 211 and
	 * closes the screen.
	 */
	public void ok(View v){
		Intent i=new Intent();
		i.putExtra("tdLists",(Serializable)SimpleTreeListViewAdapter.list );
		setResult(211,i);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Empties the static selection list so its entries do not carry into the next use of this
		// screen.
		SimpleTreeListViewAdapter.list.clear();
		super.onDestroy();
	}
	
}

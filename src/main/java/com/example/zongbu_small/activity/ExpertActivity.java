/*
 * Shows one of two expert lists in the R.id.fl container beneath a two-tab header. The "wstz"
 * Intent extra picks the starting tab: true shows ExpertListFragment2 under the right tab, while
 * false or absent shows ExpertListFragment under the left. Each tab click recolors both tabs,
 * swaps their backgrounds and replaces the container's content with a new fragment instance.
 */
package com.example.zongbu_small.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.fragments.ExpertListFragment;
import com.example.zongbu_small.fragments.ExpertListFragment2;

public class ExpertActivity extends FragmentActivity implements OnClickListener {
	TextView backText;
	TextView allTab;
	TextView reTab;
	FrameLayout container;
	FragmentTransaction fragmentTransaction;
	boolean reSelected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screenshots are blocked unless the application-wide switch allows them.
		if (!BaseApplication.allowScreenshot)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.expert);

		reSelected = getIntent().getBooleanExtra("wstz", false);

		backText = (TextView) findViewById(R.id.tv_back);
		allTab = (TextView) findViewById(R.id.tv_all);
		reTab = (TextView) findViewById(R.id.tv_re);
		container = (FrameLayout) findViewById(R.id.fl);
		backText.setOnClickListener(this);
		allTab.setOnClickListener(this);
		reTab.setOnClickListener(this);
		// This transaction commits only the initial fragment; tab clicks later use fresh
		// transactions, since a committed one cannot be reused.
		fragmentTransaction = getSupportFragmentManager().beginTransaction();

		// The selected tab gets red text and a filled background, and the other gets white text
		// and an outline.
		if (reSelected) {
			fragmentTransaction.replace(R.id.fl, new ExpertListFragment2());
			allTab.setTextColor(getResources().getColor(R.color.white));
			reTab.setTextColor(getResources().getColor(R.color.red));
			allTab.setBackgroundResource(R.drawable.left_line);
			reTab.setBackgroundResource(R.drawable.right_bj);
		} else {
			allTab.setTextColor(getResources().getColor(R.color.red));
			reTab.setTextColor(getResources().getColor(R.color.white));
			allTab.setBackgroundResource(R.drawable.left_bj);
			reTab.setBackgroundResource(R.drawable.right_line);
			fragmentTransaction.replace(R.id.fl, new ExpertListFragment());
		}
		fragmentTransaction.commit();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_all:
			allTab.setTextColor(getResources().getColor(R.color.red));
			reTab.setTextColor(getResources().getColor(R.color.white));
			allTab.setBackgroundResource(R.drawable.left_bj);
			reTab.setBackgroundResource(R.drawable.right_line);
			// replace discards the current fragment, so each click builds a fresh list, even on
			// the tab already selected.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fl, new ExpertListFragment()).commit();
			break;
		case R.id.tv_re:
			allTab.setTextColor(getResources().getColor(R.color.white));
			reTab.setTextColor(getResources().getColor(R.color.red));
			allTab.setBackgroundResource(R.drawable.left_line);
			reTab.setBackgroundResource(R.drawable.right_bj);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fl, new ExpertListFragment2()).commit();
			break;

		default:
			break;
		}

	}

}

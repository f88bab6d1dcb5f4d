/*
 * Shows expert lists in one screen with two tabs that swap fragments in a single FrameLayout. The
 * "all" list is loaded at start. Each tab click recolours both tabs and replaces the container's
 * content with a new instance of the matching fragment, so the previous fragment is discarded. The
 * back label closes the screen.
 */
package com.example.zongbu_small.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.zongbu_small.R;
import com.example.zongbu_small.fragments.ExpertListFragment;
import com.example.zongbu_small.fragments.ExpertListFragment2;

public class TeamActivity extends FragmentActivity implements
		View.OnClickListener {

	TextView back;
	TextView all_tab;
	TextView recommend_tab;
	FrameLayout fl;
	/**
	 * Holds only the transaction used for the first fragment; tab clicks start fresh transactions.
	 */
	FragmentTransaction ft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team);

		initview();
	}

	private void initview() {

		back = (TextView) findViewById(R.id.tv_back);
		all_tab = (TextView) findViewById(R.id.tv_all);
		recommend_tab = (TextView) findViewById(R.id.tv_re);
		fl = (FrameLayout) findViewById(R.id.fl);

		back.setOnClickListener(this);
		all_tab.setOnClickListener(this);
		recommend_tab.setOnClickListener(this);

		// 加载默认fragment
		ft = getSupportFragmentManager().beginTransaction();
		ExpertListFragment allfrag = new ExpertListFragment();
		// replace rather than add, so the container holds one list at a time.
		ft.replace(R.id.fl, allfrag);
		ft.commit();

	}

	@Override
	public void onClick(View v) {
		int btn_id=v.getId();
		switch (btn_id) {

			case R.id.tv_back:
				finish();
				break;

			case R.id.tv_all:
				// Selected tab gets red text and the filled background; the other tab gets white
				// text and the outline background.
				all_tab.setTextColor(getResources().getColor(R.color.red));
				recommend_tab.setTextColor(getResources().getColor(
						R.color.white));
				all_tab.setBackgroundResource(R.drawable.left_bj);
				recommend_tab.setBackgroundResource(R.drawable.right_line);
				// A new fragment is created on every click, even if that tab is already selected,
				// so its list loads again from scratch.
				ExpertListFragment allfrag = new ExpertListFragment();
				getSupportFragmentManager().beginTransaction().replace(R.id.fl, allfrag).commit();
				break;
	
			case R.id.tv_re:
				all_tab.setTextColor(getResources().getColor(R.color.white));
				recommend_tab
						.setTextColor(getResources().getColor(R.color.red));
				all_tab.setBackgroundResource(R.drawable.left_line);
				recommend_tab.setBackgroundResource(R.drawable.right_bj);
				ExpertListFragment2 recommendFrag = new ExpertListFragment2();
				// Committed straight away, without adding to the back stack, so Back closes the
				// screen rather than returning to the previous tab.
				getSupportFragmentManager().beginTransaction().replace(R.id.fl, recommendFrag).commit();
				break;	
		}
	}

}

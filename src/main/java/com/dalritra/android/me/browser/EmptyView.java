/*
 * A RelativeLayout placeholder that switches between three states: a progress spinner, a reload
 * button and an empty message with an image. It finds its children by framework ids in
 * onFinishInflate, so the inflated layout must contain button1, empty, text1, icon and progress.
 * The show methods make the whole view visible and leave exactly one of the three children shown,
 * while hide() collapses the whole view.
 */
package com.dalritra.android.me.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EmptyView extends RelativeLayout {

	private ProgressBar progress;
	private Button reloadButton;

	private LinearLayout emptyView;
	private TextView emptyText;
	private View.OnClickListener onReloadClickListener;
	private ImageView imageView;

	private String emptyTextStr;

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		reloadButton = (Button)findViewById(android.R.id.button1);
		emptyView = (LinearLayout)findViewById(android.R.id.empty);
		emptyText = (TextView)findViewById(android.R.id.text1);
		imageView = (ImageView)findViewById(android.R.id.icon);
		reloadButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The listener is read at click time, so it can be set or replaced after
				// inflation; with none set, clicks do nothing.
				View.OnClickListener listener = getOnReloadClickListener();
				if(listener!=null){
					listener.onClick(view);
				}
			}
		});
		
		progress = (ProgressBar)findViewById(android.R.id.progress);
		// Applies any text set through setEmptyText before inflation finished.
		if(emptyTextStr != null && emptyText != null)
			emptyText.setText(emptyTextStr);

	}


	/**
	 * The string is kept in a field so that text set before inflation survives and is applied in
	 * onFinishInflate.
	 */
	public void setEmptyText(int resouceId){
		emptyTextStr = getContext().getResources().getString(resouceId);
		if(emptyText != null)
			emptyText.setText(emptyTextStr);
	}

	public void setEmptyImage(int resouceId){
		if(imageView != null)
			imageView.setImageResource(resouceId);
	}


	/**
	 * The show methods touch the child views without null checks, so they need onFinishInflate to
	 * have run with all three children present.
	 */
	public void showEmpty() {
		setVisibility(View.VISIBLE);
		reloadButton.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}

	public void showReload() {
		setVisibility(View.VISIBLE);
		reloadButton.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
	}


	public void showProgress() {

		setVisibility(View.VISIBLE);
		progress.setVisibility(View.VISIBLE);
		reloadButton.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void setOnReloadClickListener(View.OnClickListener onReloadClickListener) {
		this.onReloadClickListener = onReloadClickListener;
	}

	public View.OnClickListener getOnReloadClickListener() {
		return onReloadClickListener;
	}

}

/*
 * Shows a progress dialog in the MDialog style using the progress_dialog layout. The constructor
 * only stores the cancel flag and key listener, and onCreate applies them once the content view
 * exists.
 */
package com.dalritra.android.me.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalritra.android.me.core.R;

public class MProgressDialog extends AlertDialog {
	private ProgressBar mProgress;
	private TextView mMessageView;
	private DialogInterface.OnKeyListener mOnKeyListener;
	private boolean mCancelAble = true;
	/**
	 * cancelAble is applied through setCancelable in onCreate. onKeyListener may be null, which
	 * keeps the dialog's default key handling.
	 */
	public MProgressDialog(Context context, boolean cancelAble, DialogInterface.OnKeyListener onKeyListener) {
		super(context, R.style.MDialog);
		mCancelAble = cancelAble;
		mOnKeyListener = onKeyListener;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_dialog);
		mProgress = (ProgressBar) findViewById(android.R.id.progress);
		mMessageView = (TextView) findViewById(android.R.id.message);
		setCancelable(mCancelAble);
		// Touches outside never close the dialog, even when it is cancelable, so only the back key
		// can cancel it.
		setCanceledOnTouchOutside(false);
		if (mOnKeyListener != null)
			setOnKeyListener(mOnKeyListener);
	}
}

package com.dalritra.android.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A floating window over an activity.
 */
public class MFloatWindow extends PopupWindow {

	public MFloatWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	/**
	 * Dismisses even when the activity's window is already gone, where dismiss() would throw.
	 */
	public void dismissAnyWay() {
		try {
			super.dismiss();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
}

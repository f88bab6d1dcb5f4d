package com.dalritra.android.widget;

import android.view.View;

/**
 * The paging view a ScrollEffect draws: its screens by index.
 */
public interface EffectSpace {
	/**
	 * The view of screen i, or null when there is no such screen.
	 */
	View getViewByScreen(int i);
}

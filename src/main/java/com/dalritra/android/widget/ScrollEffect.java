package com.dalritra.android.widget;

import android.graphics.Canvas;
import android.view.ViewGroup;

/**
 * A page-turn effect: draws the screens of an EffectSpace for the current scroll position.
 */
public interface ScrollEffect {
	void draw(EffectSpace effectSpace, Canvas canvas, ViewGroup context, float left, float center, float right,
			float xScrollRatio);
}

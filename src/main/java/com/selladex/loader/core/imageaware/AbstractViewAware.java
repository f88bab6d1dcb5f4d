package com.selladex.loader.core.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.imageaware.ViewAware;

/**
 * UIL's ViewAware under the hook names this copy's subclasses implement: setDrawable and
 * setBitmap put the image into the wrapped view.
 */
public abstract class AbstractViewAware extends ViewAware {

	public AbstractViewAware(View view) {
		super(view);
	}

	@Override
	protected void setImageDrawableInto(Drawable drawable, View view) {
		setDrawable(drawable, view);
	}

	@Override
	protected void setImageBitmapInto(Bitmap bitmap, View view) {
		setBitmap(bitmap, view);
	}

	protected abstract void setDrawable(Drawable drawable, View view);

	protected abstract void setBitmap(Bitmap bitmap, View view);
}

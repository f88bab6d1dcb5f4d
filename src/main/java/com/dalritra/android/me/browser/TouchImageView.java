package com.dalritra.android.me.browser;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that fits the view and can be zoomed by pinching (1x to 3x) and moved by dragging
 * while zoomed. ExtendedViewPager asks canScrollHorizontallyFroyo so that a drag moves the zoomed
 * image before it turns the page.
 */
public class TouchImageView extends ImageView {
	private static final float MAX_SCALE = 3f;

	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	private final PointF last = new PointF();
	private final ScaleGestureDetector scaleDetector;
	/** The zoom over the fitted size, 1 when not zoomed. */
	private float zoom = 1f;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float newZoom = Math.max(1f, Math.min(MAX_SCALE, zoom * factor));
				factor = newZoom / zoom;
				zoom = newZoom;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixTranslation();
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** Scales the image to fit the view, centred, and drops any zoom. */
	private void fitImage() {
		Drawable d = getDrawable();
		if (matrix == null || d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2,
				(getHeight() - d.getIntrinsicHeight() * scale) / 2);
		zoom = 1f;
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scaleDetector.isInProgress() && zoom > 1f) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				fixTranslation();
				setImageMatrix(matrix);
			}
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			last.set(event.getX(remaining), event.getY(remaining));
			break;
		}
		return true;
	}

	/** Keeps the image covering the view where it is larger than the view, centred where not. */
	private void fixTranslation() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		matrix.getValues(values);
		float w = d.getIntrinsicWidth() * values[Matrix.MSCALE_X];
		float h = d.getIntrinsicHeight() * values[Matrix.MSCALE_Y];
		float dx = fix(values[Matrix.MTRANS_X], getWidth(), w);
		float dy = fix(values[Matrix.MTRANS_Y], getHeight(), h);
		matrix.postTranslate(dx, dy);
	}

	private static float fix(float trans, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return (viewSize - contentSize) / 2 - trans;
		}
		if (trans > 0) {
			return -trans;
		}
		if (trans + contentSize < viewSize) {
			return viewSize - trans - contentSize;
		}
		return 0;
	}

	/**
	 * Whether the zoomed image can still move horizontally: direction < 0 towards its left edge,
	 * > 0 towards its right edge.
	 */
	public boolean canScrollHorizontallyFroyo(int direction) {
		Drawable d = getDrawable();
		if (d == null || zoom <= 1f) {
			return false;
		}
		matrix.getValues(values);
		float x = values[Matrix.MTRANS_X];
		float w = d.getIntrinsicWidth() * values[Matrix.MSCALE_X];
		if (direction < 0) {
			return x < -1f;
		}
		return x + w > getWidth() + 1f;
	}
}

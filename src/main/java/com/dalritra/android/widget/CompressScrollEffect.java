/*
 * Shows the current screen squeezing toward the left while the next screen stretches out from the
 * right, across one screen width of scroll. The two widths always add up to one full screen. One
 * shared matrix is reset for each child.
 */
package com.dalritra.android.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;

/**
 * 压缩效果，滚动时当前视图向左侧压缩，新视图从右侧展开
 */
public class CompressScrollEffect implements ScrollEffect {

    static class SingletonHolder {
        static ScrollEffect instance = new CompressScrollEffect();
    }

    public static ScrollEffect getInstance() {
        return SingletonHolder.instance;
    }

    Matrix matrix = new Matrix();

    @Override
    public void draw(EffectSpace effectSpace, Canvas canvas, ViewGroup context, float left, float center, float right, float xScrollRatio) {
        canvas.translate(left, 0);

        // Example: width 480 and left 720 give step 1 and ratio 0.5.
        int step = (int) left / context.getMeasuredWidth();
        float ratio = left / context.getMeasuredWidth() - step;

        View child = effectSpace.getViewByScreen(step);
        if (child != null) {
            child.buildDrawingCache();
            drawChild1(child.getDrawingCache(), canvas, ratio);
        }

        child = effectSpace.getViewByScreen(step + 1);
        if (child != null) {
            child.buildDrawingCache();
            drawChild2(child.getDrawingCache(), canvas, ratio);
        }
    }

    private void drawChild1(Bitmap child, Canvas canvas, float ratio) {
        if (child == null) return;
        matrix.reset();
        child.getWidth();
        child.getHeight();
        // The current screen is scaled to (1 - ratio) of its width and stays anchored at x = 0, so
        // it squeezes toward the left edge.
        matrix.postScale(1 - ratio, 1);
        canvas.drawBitmap(child, matrix, null);

    }

    private void drawChild2(Bitmap child, Canvas canvas, float ratio) {
        if (child == null) return;
        // The matrix still holds drawChild1's transform and must be cleared first.
        matrix.reset();
        int cx = child.getWidth();
        matrix.postScale(ratio, 1);
        // The next screen is scaled to ratio of its width and shifted so its right edge stays at
        // the full width. At ratio 0.25 it spans 0.75 to 1.0 of the width, meeting the current
        // screen's 0.75 exactly.
        matrix.postTranslate(cx * (1 - ratio), 0);
        canvas.drawBitmap(child, matrix, null);
    }
}

/*
 * Stacks two neighbouring screens as the scroll crosses one screen width. The current screen
 * shrinks toward its centre, from full size to half size, and fades out. The next screen slides in
 * from the right edge and is drawn after it, so it lies on top.
 */
package com.dalritra.android.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/**
 * 层叠，向右滚动后代消失，新的 从旁边移出，新旧重合
 *
 */
public class CascadeScrollEffect implements ScrollEffect {

    static class SingletonHolder {
        static ScrollEffect instance = new CascadeScrollEffect();
    }

    public static ScrollEffect getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The paint and both matrices are reused on every frame; each matrix is reset before it is
     * used.
     */
    Paint paint = new Paint();
    Matrix matrix1 = new Matrix();
    Matrix matrix2 = new Matrix();

    @Override
    public void draw(EffectSpace efectSpace, Canvas canvas, ViewGroup context, float left, float center, float right, float xScrollRatio) {
        canvas.translate(left, 0);

        // Example: width 480 and left 720 give step 1 and ratio 0.5.
        int step = (int) left / context.getMeasuredWidth();
        float ratio = left / context.getMeasuredWidth() - step;

        View child = efectSpace.getViewByScreen(step);
        if (child != null) {
            child.buildDrawingCache();
            drawChild1(child.getDrawingCache(), canvas, ratio);
        }

        child = efectSpace.getViewByScreen(step + 1);
        if (child != null) {
            child.buildDrawingCache();
            drawChild2(child.getDrawingCache(), canvas, ratio);
        }
    }

    private void drawChild1(Bitmap child, Canvas canvas, float ratio) {
        if (child == null) return;
        matrix1.reset();
        // The scale runs from 1 down to 0.5. The offset centres the shrunken bitmap: at ratio 0.5
        // the scale is 0.75 and the shift is 0.125 of the width and height.
        float scale = 1 - ratio * 0.5f;
        int cx = child.getWidth();
        int cy = child.getHeight();
        matrix1.postScale(scale, scale);
        matrix1.postTranslate((cx * (ratio * 0.5f)) / 2,
                (cy * (ratio * 0.5f)) / 2);
        // Opacity falls from 255 at ratio 0 to 0 at ratio 1; at ratio 0.5 it is 127.
        paint.setAlpha((int) (255 * (1 - ratio)));
        canvas.drawBitmap(child, matrix1, paint);
    }

    private void drawChild2(Bitmap child, Canvas canvas, float ratio) {
        if (child == null) return;
        matrix2.reset();
        int cx = child.getWidth();
        // Slides from x = width at ratio 0 to x = 0 at ratio 1, and is drawn fully opaque.
        matrix2.postTranslate(cx * (1 - ratio), 0);
        canvas.drawBitmap(child, matrix2, null);
    }
}

/*
 * Draws two neighbouring screens as the outside of a turning cube. The current screen turns from 0
 * to -90 degrees and the next from 90 to 0 across one screen width. Each screen shrinks to 0.8 at
 * the halfway point. It uses the same step and ratio split as the inner cube, but with the
 * opposite depth shift and no clamping near 90 degrees.
 */
package com.dalritra.android.widget;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;

/**
 * 立方体外滚效果
 */
public class BoxOuterScrollEffect implements ScrollEffect {

    static class SingletonHolder {
        static ScrollEffect instance = new BoxOuterScrollEffect();
    }

    public static ScrollEffect getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void draw(EffectSpace effectSpace, Canvas canvas, ViewGroup context, float left, float center, float right, float xScrollRatio) {
        canvas.translate(left, 0);
        // Example: width 480 and left 720 give step 1 and ratio 0.5.
        int step = (int) left / context.getMeasuredWidth();
        float ratio = left / context.getMeasuredWidth() - step;
        for (int i = step; i < step + 2; i++) {
            View child = effectSpace.getViewByScreen(i);
            if (child != null) {
                child.buildDrawingCache();
                drawChild(child.getDrawingCache(), canvas, 90 * (i - step),
                        90 * (i - step - 1), ratio);
            }
        }
    }

    protected void drawChild(Bitmap child, Canvas canvas, float start, float end, float ratio) {
        if (child == null) return;
        float degree = start + (end - start) * ratio;
        Camera camera = new Camera();
        Matrix matrix = new Matrix();
        float cY = child.getHeight() / 2;
        float cX = child.getWidth() / 2;

        camera.save();
        // The depth shifts are the reverse of the inner cube's, which moves the pivot to the other
        // side of the face.
        camera.translate(0, 0, -cX);
        // 360 - degree is the same turn as -degree, so a screen at -45 degrees is turned by 45.
        camera.rotateY(360 - degree);
        camera.translate(0, 0, cX);
        camera.getMatrix(matrix);
        camera.restore();

        matrix.preTranslate(-cX, -cY);
        matrix.postTranslate(cX, cY);

        // ration是0.8~1.0之间
        float ration = (Math.abs(ratio - 0.5f) * 2) * 0.2f + 0.8f;
        matrix.postScale(ration, ration);
        matrix.postTranslate((1 - ration) * cX, (1 - ration) * cY);
        canvas.save();
        canvas.drawBitmap(child, matrix, null);
        canvas.restore();
    }
}

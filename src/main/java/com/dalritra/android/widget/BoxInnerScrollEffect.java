/*
 * Draws two neighbouring screens as faces of a turning cube. As the scroll offset crosses one
 * screen width, the current screen turns from 0 to -90 degrees about the vertical axis and the
 * next screen turns from 90 to 0. Each screen is drawn from its drawing cache and shrinks to 0.8
 * at the halfway point. One shared instance is created lazily through the holder class.
 */
package com.dalritra.android.widget;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;

/**
 * 立方体内滚效果
 */
public class BoxInnerScrollEffect implements ScrollEffect {

    static class SingletonHolder {
        static ScrollEffect instance = new BoxInnerScrollEffect();
    }

    public static ScrollEffect getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void draw(EffectSpace effectSpace, Canvas canvas, ViewGroup context, float left, float center, float right, float xScrollRatio) {
        // Moves the canvas by the scroll offset, so the screens are drawn where they are visible.
        canvas.translate(left, 0);

        // step is the screen whose left edge is at or left of the offset, and ratio is how far
        // past it. Example: width 480 and left 720 give step 1 and ratio 0.5.
        int step = (int) left / context.getMeasuredWidth();
        float ratio = left / context.getMeasuredWidth() - step;
        for (int i = step; i < step + 2; i++) {
            View child = effectSpace.getViewByScreen(i);
            if (child != null) {
                child.buildDrawingCache();
                // Screen step turns from 0 to -90 degrees and screen step + 1 from 90 to 0; at
                // ratio 0.5 they sit at -45 and 45.
                drawChild(child.getDrawingCache(), canvas, 90 * (i - step),
                        90 * (i - step - 1), ratio);
            }
        }
    }

    protected void drawChild(Bitmap bitmap, Canvas canvas, float startDegree, float endDegree,
                             float ratio) {
        if (bitmap == null){
            return;
        }

        Camera camera = new Camera();
        float degree = startDegree + (endDegree - startDegree) * ratio;

        Matrix matrix = new Matrix();
        float cY = bitmap.getHeight() / 2;
        float cX = bitmap.getWidth() / 2;

        // Past plus or minus 76 degrees the face is drawn at a flat 90 degree turn, without the
        // depth shift.
        if (degree <= -76) {
            camera.save();
            camera.rotateY(-90);
            camera.getMatrix(matrix);
            camera.restore();
        } else if (degree >= 76) {
            camera.save();
            camera.rotateY(90);
            camera.getMatrix(matrix);
            camera.restore();
        } else {
            camera.save();
            // Moving along z by half the width before and after the turn puts the pivot half a
            // face away, at the cube's centre, not at the face itself.
            camera.translate(0, 0, cX);
            camera.rotateY(degree);
            camera.translate(0, 0, -cX);
            camera.getMatrix(matrix);
            camera.restore();
        }
        // Shifts the camera transform's origin to the bitmap's centre, so the turn is centred on
        // the screen.
        matrix.preTranslate(-cX, -cY);
        matrix.postTranslate(cX, cY);

        // ration是0.8~1.0
        float ration = (Math.abs(ratio - 0.5f) * 2) * 0.2f + 0.8f;
        matrix.postScale(ration, ration);
        // Re-centres the scaled bitmap: at 0.8 it is shifted by 0.2 of half its width and height.
        matrix.postTranslate((1 - ration) * cX, (1 - ration) * cY);

        canvas.save();
        canvas.drawBitmap(bitmap, matrix, null);
        canvas.restore();
    }
}

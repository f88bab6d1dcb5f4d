/*
 * Fans two neighbouring screens like cards. Each screen is rotated in the screen plane about a
 * point below it: the current one goes from 0 to -90 degrees and the next from 90 to 0 as the
 * scroll crosses one screen width. The matrix is a field that is reset before each child.
 */
package com.dalritra.android.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;

/**
 * 扇形展开效果
 */
public class CardScrollEffect implements ScrollEffect {

    /**
     * Reused for every child and every frame, so drawChild() resets it first.
     */
    Matrix matrix = new Matrix();

    @Override
    public void draw(EffectSpace effectSpace, Canvas canvas, ViewGroup context, float left, float center, float right, float xScrollRatio) {
        canvas.translate(left, 0);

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

    private void drawChild(Bitmap child, Canvas canvas, float degreeStart, float degreeEnd,
                           float ratio) {
        if (child == null) return;
        matrix.reset();

        float cx = child.getWidth();
        float cy = child.getHeight();

        float degree = degreeStart + (degreeEnd - degreeStart) * ratio;
        // The pivot is at half the width and one and a half heights down. At ratio 0.5 the two
        // screens stand at -45 and 45 degrees around it.
        matrix.postRotate(degree, cx / 2, cy * 1.5f);
        canvas.drawBitmap(child, matrix, null);
    }

    static class SingletonHolder {
        static ScrollEffect instance = new CardScrollEffect();
    }

    public static ScrollEffect getInstance() {
        return SingletonHolder.instance;
    }
}

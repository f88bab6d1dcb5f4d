package com.example.zongbu_small.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 本地图形验证码：随机生成4位字母数字，画成带干扰线的图片。
 * getInstance(ctx) 与 from(ctx) 返回同一个实例。
 */
public class CaptchaHelper {

    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int WIDTH_DP = 100;
    private static final int HEIGHT_DP = 40;
    private static final int LINE_COUNT = 4;

    private static CaptchaHelper instance;

    private final Random random = new Random();
    private final float density;
    private String code;

    private CaptchaHelper(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        // A code exists from construction, so matches never sees a null code before the first
        // image is drawn.
        refresh();
    }

    public static synchronized CaptchaHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CaptchaHelper(context.getApplicationContext());
        }
        return instance;
    }

    public static CaptchaHelper from(Context context) {
        return getInstance(context);
    }

    /** 生成新的验证码内容（不重画图片）。 */
    public void refresh() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = sb.toString();
    }

    /** 输入与当前验证码相同（不区分大小写）时为 true。 */
    public boolean matches(String input) {
        // Case and surrounding spaces are ignored, so " ab3K" matches "AB3k".
        return code.equalsIgnoreCase(input.trim());
    }

    /** 生成新的验证码并返回它的图片。 */
    public Bitmap getBitmap() {
        refresh();
        int width = (int) (WIDTH_DP * density);
        int height = (int) (HEIGHT_DP * density);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(height * 0.6f);
        paint.setFakeBoldText(true);
        // The width is split into five slots for four characters. At density 2 the bitmap is
        // 200x80 and step is 40, so character 0 lands at x 20 to 40 and character 3 at x 140 to
        // 160.
        float step = width / (float) (CODE_LENGTH + 1);
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(randomColor());
            float x = step * (i + 0.5f) + random.nextInt((int) (step / 2) + 1);
            // The baseline falls between 65% and about 85% of the height, for example 52 to 68 on
            // an 80px bitmap.
            float y = height * 0.65f + random.nextInt(height / 5 + 1);
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
        }
        paint.setStrokeWidth(density);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(width), random.nextInt(height),
                    random.nextInt(width), random.nextInt(height), paint);
        }
        return bitmap;
    }

    private int randomColor() {
        // Each channel stays below 160, so text and lines stay darker than the EEEEEE background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}

/*
 * Shows HTML in a TextView and loads its images asynchronously. setRichText records the text as
 * current for that view and renders with a fresh image map, which all later re-renders from that
 * call share. Until a bitmap is in the map, the image getter returns a zero-size placeholder. When
 * a load completes, the callback re-renders only if the view's recorded text is unchanged.
 */
package com.example.zongbu_small.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 在 TextView 中显示服务器返回的富文本（HTML）。其中的图片由 ImageLoader 异步加载，
 * 加载完成后若该 TextView 仍显示同一段内容，就带图重新显示（图片宽度不超过 TextView）。
 */
public class RichTextUtils {

    /** 每个 TextView 当前应显示的内容，用来丢弃列表复用后已过时的图片回调。 */
    private static final Map<TextView, String> SHOWN = new WeakHashMap<TextView, String>();

    public static void setRichText(String html, TextView textView, Context context) {
        String text = html == null ? "" : html;
        // Weak keys let discarded TextViews be garbage-collected. A newer call for the same view
        // replaces this entry, which stops older callbacks from re-rendering it.
        SHOWN.put(textView, text);
        render(text, textView, context, new HashMap<String, Bitmap>());
    }

    /** 同 setRichText，另外让内容中的链接可以点击。 */
    public static void showHtml(String html, TextView textView, Activity activity) {
        setRichText(html, textView, activity);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static void render(final String text, final TextView textView, final Context context,
            final Map<String, Bitmap> images) {
        // fromHtml calls the getter synchronously for each img tag while it builds the text.
        textView.setText(Html.fromHtml(text, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(final String source) {
                Bitmap bitmap = images.get(source);
                if (bitmap != null) {
                    return scaled(bitmap, textView, context);
                }
                // A null entry marks a load that has already started, so re-renders caused by
                // other images do not request it again. If ImageLoader is not initialised, nothing
                // loads and the image stays empty.
                if (!images.containsKey(source) && ImageLoader.getInstance().isInited()) {
                    images.put(source, null);
                    ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loaded) {
                            images.put(source, loaded);
                            // A null bitmap leaves the placeholder in place. If the view was
                            // reused for other HTML, SHOWN holds different text and the stale
                            // callback stops here.
                            if (loaded != null && text.equals(SHOWN.get(textView))) {
                                render(text, textView, context, images);
                            }
                        }
                    });
                }
                Drawable empty = new ColorDrawable(Color.TRANSPARENT);
                // Zero bounds mean the placeholder takes no space in the line.
                empty.setBounds(0, 0, 0, 0);
                return empty;
            }
        }, null));
    }

    private static Drawable scaled(Bitmap bitmap, TextView textView, Context context) {
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        // For example, an 800x600 image in a 400px content width becomes 400x300. Before layout
        // the width is 0 or less, so the natural size is kept.
        if (maxWidth > 0 && width > maxWidth) {
            height = height * maxWidth / width;
            width = maxWidth;
        }
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }
}

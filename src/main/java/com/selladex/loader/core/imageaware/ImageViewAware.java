/*
 * Adapts an ImageView to the image loader's view wrapper. Width and height come from the parent
 * ViewAware first. When that gives zero or less, the ImageView's maximum width or height is read
 * through reflection instead. The scale type follows the ImageView while it is still referenced,
 * and drawables and bitmaps are set directly on it.
 */
package com.selladex.loader.core.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.utils.L;

import java.lang.reflect.Field;

/**
 * Wrapper for Android {@link android.widget.ImageView ImageView}.
 */
public class ImageViewAware extends ViewAware
{
  public ImageViewAware(ImageView imageView)
  {
    super(imageView);
  }

  @Override
  public View getWrappedView() {
    return getImageView();
  }

  @Override
  public int getWidth() {
    int width = super.getWidth();
    if (width <= 0) {
      // get may return null once the view is gone, and the width then keeps the parent's value.
      ImageView imageView =  (ImageView)this.viewRef.get();
      if (imageView != null) {
        width = readIntField(imageView, "mMaxWidth");
      }

    }

    return width;
  }

  @Override
  public int getHeight() {
    int height = super.getHeight();
    if (height <= 0) {
      ImageView imageView =  (ImageView)this.viewRef.get();
      if (imageView != null) {
        height = readIntField(imageView, "mMaxHeight");
      }
    }
    return height;
  }

  @Override
  public ViewScaleType getScaleType()
  {
    ImageView imageView = (ImageView)this.viewRef.get();
    // Once the view is gone, the parent's default scale type is used.
    return imageView != null ? ViewScaleType.fromImageView(imageView) : super.getScaleType();
  }

  public ImageView getImageView() {
    return (ImageView)super.getWrappedView();
  }

  @Override
  protected void setImageDrawableInto(Drawable drawable, View view)
  {
    ((ImageView)view).setImageDrawable(drawable);
  }

  @Override
  protected void setImageBitmapInto(Bitmap bitmap, View view) {
    ((ImageView)view).setImageBitmap(bitmap);
  }

  // Reads a private int field of ImageView via reflection; 0 when unset or unreadable
  private static int readIntField(Object obj, String name)
  {
    try
    {
      Field f = ImageView.class.getDeclaredField(name);
      f.setAccessible(true);
      int fieldValue = ((Integer)f.get(obj)).intValue();
      // Integer.MAX_VALUE, like zero or a negative value, is rejected and 0 is returned; a stored
      // cap of 300 is returned as 300.
      if ((fieldValue > 0) && (fieldValue < Integer.MAX_VALUE)) {
        return fieldValue;
      }
    } catch (Exception e) {
      L.e(e);
    }
    return 0;
  }
}

/*
 * Works out image sizes and scale factors for decoding. A static block fixes the largest bitmap
 * side from the GL texture limit. defineTargetSizeForView picks the size to decode for, the two
 * sample-size methods give integer subsampling factors, and computeImageScale gives the float
 * factor to scale a decoded image to its target.
 */
package com.selladex.loader.utils;

import android.opengl.GLES10;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Utility for {@link ImageSize}
 */
public final class ImageSizeUtils
{
  private static ImageSize maxBitmapSize;

  static
  {
    int[] maxTextureSize = new int[1];
    GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
    // The side is never below 2048, even if the query reports a smaller value or leaves 0 in the
    // array.
    int maxBitmapDimension = Math.max(maxTextureSize[0], 2048);
    maxBitmapSize = new ImageSize(maxBitmapDimension, maxBitmapDimension);
  }

  public static ImageSize defineTargetSizeForView(ImageAware imageAware, ImageSize maxImageSize)
  {
    int width = imageAware.getWidth();
    // A view side of zero or less falls back to the matching side of maxImageSize.
    if (width <= 0) width = maxImageSize.getWidth();

    int height = imageAware.getHeight();
    if (height <= 0) height = maxImageSize.getHeight();

    return new ImageSize(width, height);
  }

  public static int computeImageSampleSize(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType, boolean powerOf2Scale)
  {
    int srcWidth = srcSize.getWidth();
    int srcHeight = srcSize.getHeight();
    int targetWidth = targetSize.getWidth();
    int targetHeight = targetSize.getHeight();

    int scale = 1;
    int widthRatio = srcWidth / targetWidth;
    int heightRatio = srcHeight / targetHeight;
    switch (viewScaleType) {
    case FIT_INSIDE:
      if (powerOf2Scale) {
        // Doubles scale while either halved side still reaches the target: 1000x800 to 200x200
        // goes 1, 2, 4 and stops at 4. Without powerOf2Scale, the larger ratio, 5, is used.
        int halfWidth = srcWidth / 2;
        int halfHeight = srcHeight / 2;
        while ((halfWidth / scale >= targetWidth) || (halfHeight / scale >= targetHeight))
          scale *= 2;
      }
      else {
        scale = Math.max(widthRatio, heightRatio);
      }
      break;
    case CROP:
      if (powerOf2Scale) {
        int halfWidth = srcWidth / 2;
        int halfHeight = srcHeight / 2;
        while (true) {
          // Doubles only while both halved sides reach the target. Without powerOf2Scale, the
          // smaller ratio is used, so the same example gives min(5, 4) = 4.
          if ((halfWidth / scale < targetWidth) || (halfHeight / scale < targetHeight))
            break;
          scale *= 2;
        }

      }
      else
      {
        scale = Math.min(widthRatio, heightRatio);
      }
      break;
    }

    // Integer division gives 0 when the source is smaller than the target, so the factor is raised
    // to 1.
    if (scale < 1) {
      scale = 1;
    }

    return scale;
  }

  public static int computeMaxImageSampleSize(ImageSize imageSize)
  {
    int srcWidth = imageSize.getWidth();
    int srcHeight = imageSize.getHeight();
    int targetWidth = maxBitmapSize.getWidth();
    int targetHeight = maxBitmapSize.getHeight();

    // Rounding up keeps each side within the limit: a 5000-pixel side against 2048 needs
    // ceil(2.44) = 3.
    int widthScale = (int)Math.ceil((float) srcWidth / targetWidth);
    int heightScale = (int)Math.ceil((float) srcHeight / targetHeight);

    return Math.max(widthScale, heightScale);
  }

  public static float computeImageScale(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType, boolean stretch)
  {
    int srcWidth = srcSize.getWidth();
    int srcHeight = srcSize.getHeight();
    int targetWidth = targetSize.getWidth();
    int targetHeight = targetSize.getHeight();

    float widthScale = (float) srcWidth / targetWidth;
    float heightScale = (float) srcHeight / targetHeight;

    // FIT_INSIDE follows the larger ratio and CROP the smaller, and the other target side is
    // recomputed from it: 1000x800 into 200x200 with FIT_INSIDE uses 5 and gives 200x160.
    if (((viewScaleType == ViewScaleType.FIT_INSIDE) && (widthScale >= heightScale)) || ((viewScaleType == ViewScaleType.CROP) && (widthScale < heightScale)))
    {
      targetHeight = (int)(srcHeight / widthScale);
    }
    else {
      targetWidth = (int)(srcWidth / heightScale);
    }
    // Without stretch, a factor is returned only when both sides shrink, 200/1000 = 0.2 in that
    // example; otherwise the result is 1.
    if (((!stretch) && (targetWidth < srcWidth) && (targetHeight < srcHeight)) || ((stretch) && (targetWidth != srcWidth) && (targetHeight != srcHeight))) {
      return (float) targetWidth / srcWidth;
    }
    return 1.0F;
  }
}

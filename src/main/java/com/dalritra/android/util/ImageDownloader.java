package com.dalritra.android.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Image loader of the light-app list; failBitmap is what it shows for an image that fails.
 */
public class ImageDownloader {
	private Context mContext;
	private Bitmap failBitmap;

	public ImageDownloader(Context context, Bitmap failBitmap) {
		this.mContext = context;
		this.failBitmap = failBitmap;
	}
}

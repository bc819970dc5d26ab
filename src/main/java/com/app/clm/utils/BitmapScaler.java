package com.app.clm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;

/**
 * Decodes a picture scaled down so that no side is bigger than the given size
 *
 */
public class BitmapScaler {

	private Bitmap scaled;

	public BitmapScaler(File file, int size, Context ctx) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
			throw new IOException("Cannot decode " + file);

		//first the power of two that is closest, then the exact size
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= size)
			sample *= 2;
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		if (bitmap == null)
			throw new IOException("Cannot decode " + file);

		int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (max > size) {
			float ratio = (float) size / max;
			scaled = Bitmap.createScaledBitmap(bitmap,
					Math.max(1, Math.round(bitmap.getWidth() * ratio)),
					Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
		} else {
			scaled = bitmap;
		}
	}

	public Bitmap getScaled() {
		return scaled;
	}
}

/*
 * Turns a gallery picture Uri into a file path, reading file Uris directly and asking the media
 * store's data column for the others.
 */
package com.app.clm.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class LoadImages {

	/**
	 * Path of the picture chosen in the gallery
	 */
	public static String getPath(Uri uri, Activity ctx) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = ctx.getContentResolver().query(uri, projection, null, null, null);
		// No cursor, or a cursor with no row, leaves null as the result.
		if (cursor != null) {
			try {
				if (cursor.moveToFirst())
					path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			} finally {
				cursor.close();
			}
		}
		return path;
	}
}

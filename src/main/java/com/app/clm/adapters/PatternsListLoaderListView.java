/*
 * Loads plan images keyed by their url. getItemParams takes the url from the adapter's item,
 * loadItemFromMemory asks only the memory cache, and loadItem checks the cache and otherwise
 * downloads the url and stores it there. displayItem puts a result into the row's image_level_1
 * view. DetailsPagerAdapter also calls loadItem directly for its pages.
 */
package com.app.clm.adapters;

import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;

import com.app.clm.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.lucasr.smoothie.SimpleItemLoader;

import uk.co.senab.bitmapcache.BitmapLruCache;
import uk.co.senab.bitmapcache.CacheableBitmapDrawable;

/**
 * Loads the image of each plan of the list (its url) into the cache and shows it
 *
 */
public class PatternsListLoaderListView extends SimpleItemLoader<String, CacheableBitmapDrawable> {

	final BitmapLruCache mCache;

	public PatternsListLoaderListView(BitmapLruCache cache) {
		mCache = cache;
	}

	@Override
	public String getItemParams(Adapter adapter, int position) {
		return (String) adapter.getItem(position);
	}

	@Override
	public CacheableBitmapDrawable loadItemFromMemory(String url) {
		return mCache.getFromMemoryCache(url);
	}

	@Override
	public CacheableBitmapDrawable loadItem(String url) {
		// A cache hit skips the download.
		CacheableBitmapDrawable result = mCache.get(url);
		if (result != null)
			return result;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Timeouts are in milliseconds: 15 s to connect, 10 s per read.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			try {
				// put stores the stream under the url and returns the drawable; the finally closes
				// the stream even when put throws.
				return mCache.put(url, is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			// Any failure, such as a bad url, a timeout or a failed read, gives null, which
			// displayItem and the pager both treat as nothing to show.
			return null;
		}
	}

	@Override
	public void displayItem(View itemView, CacheableBitmapDrawable result, boolean fromMemory) {
		// A null result leaves the row's current image in place.
		if (result != null)
			((ImageView) itemView.findViewById(R.id.image_level_1)).setImageDrawable(result);
	}
}

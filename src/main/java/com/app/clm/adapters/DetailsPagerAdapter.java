/*
 * Supplies a pager with one ImageView page per url. Each page is added to the container empty and
 * filled later, when a background task loads its bitmap through
 * PatternsListLoaderListView.loadItem and the app's shared bitmap cache. The page view is itself
 * the key object the pager tracks, so creating, removing and matching pages all work on that one
 * view.
 */
package com.app.clm.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.clm.application.CLMApplication;

import java.util.ArrayList;

import uk.co.senab.bitmapcache.CacheableBitmapDrawable;

/**
 * Pages of the images of a plan: one image for each url
 *
 */
public class DetailsPagerAdapter extends PagerAdapter {

	private final Context mContext;
	private final ArrayList<String> mUrls;
	private final PatternsListLoaderListView loader;

	public DetailsPagerAdapter(Context context, ArrayList<String> urls) {
		mContext = context;
		mUrls = urls;
		loader = new PatternsListLoaderListView(CLMApplication.getInstance(context).getBitmapCache());
	}

	@Override
	public int getCount() {
		// A null url list counts as zero pages.
		return mUrls == null ? 0 : mUrls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		container.addView(image);
		// loadItem can open a network connection, so it runs in doInBackground; onPostExecute runs
		// on the UI thread, and a null result from a failed load leaves the page blank.
		new AsyncTask<String, Void, CacheableBitmapDrawable>() {
			@Override
			protected CacheableBitmapDrawable doInBackground(String... url) {
				return loader.loadItem(url[0]);
			}

			@Override
			protected void onPostExecute(CacheableBitmapDrawable result) {
				if (result != null)
					image.setImageDrawable(result);
			}
		}.execute(mUrls.get(position));
		// isViewFromObject compares by identity, so the key must be this same view.
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}

package com.app.clm.adapters;

import android.widget.Adapter;

import uk.co.senab.bitmapcache.BitmapLruCache;

/**
 * Loads the image of the only favourite: the "" entries that pad the list have none
 *
 */
public class PatternsListLoaderListViewOneFav extends PatternsListLoaderListView {

	public PatternsListLoaderListViewOneFav(BitmapLruCache cache) {
		super(cache);
	}

	@Override
	public String getItemParams(Adapter adapter, int position) {
		String url = super.getItemParams(adapter, position);
		return url == null || url.equals("") ? null : url;
	}
}

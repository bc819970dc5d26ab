package com.app.clm.adapters;

import uk.co.senab.bitmapcache.BitmapLruCache;

/**
 * Loads the images of the favourites and search results lists (list_item_favorite)
 *
 */
public class PatternsListLoaderListViewFavorites extends PatternsListLoaderListView {

	public PatternsListLoaderListViewFavorites(BitmapLruCache cache) {
		super(cache);
	}
}

// Stand-in for Smoothie's AsyncListView (not served by any registry): a ListView whose rows are handed to
// its ItemManager as they are shown.
package org.lucasr.smoothie;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AsyncListView extends ListView {

	private ItemManager itemManager;

	public AsyncListView(Context context) {
		super(context);
	}

	public AsyncListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsyncListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setItemManager(ItemManager manager) {
		if (itemManager != null && itemManager != manager)
			itemManager.release();
		itemManager = manager;
	}

	// The list sees a wrapper that reports each shown row to the item manager
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new ItemAdapter(adapter));
	}

	// Forwards everything to the app's adapter (its observers too, so its notifyDataSetChanged refreshes the list)
	private final class ItemAdapter extends BaseAdapter {

		private final ListAdapter inner;

		ItemAdapter(ListAdapter inner) {
			this.inner = inner;
		}

		@Override
		public int getCount() {
			return inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return inner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return inner.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return inner.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return inner.getItemViewType(position);
		}

		@Override
		public boolean isEmpty() {
			return inner.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return inner.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return inner.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inner.getView(position, convertView, parent);
			if (itemManager != null && view != null)
				itemManager.onItemShown(view, inner, position);
			return view;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			inner.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			inner.unregisterDataSetObserver(observer);
		}

		@Override
		public void notifyDataSetChanged() {
			if (inner instanceof BaseAdapter)
				((BaseAdapter) inner).notifyDataSetChanged();
		}

		@Override
		public void notifyDataSetInvalidated() {
			if (inner instanceof BaseAdapter)
				((BaseAdapter) inner).notifyDataSetInvalidated();
		}
	}
}

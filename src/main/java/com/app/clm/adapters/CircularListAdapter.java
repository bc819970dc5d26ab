/*
 * Presents a wrapped adapter's items as an endless repeating list: each position is reduced modulo
 * the wrapped item count, and the wrapped adapter's change notices are passed on so the list
 * refreshes.
 */
package com.app.clm.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Wraps an adapter into an endless list: the position goes around the items
 *
 */
public class CircularListAdapter extends BaseAdapter {

	private final BaseAdapter adapter;

	public CircularListAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getCount() {
		// An empty source reports 0, so getItem and getView never divide by zero; otherwise
		// Integer.MAX_VALUE positions, e.g. with 3 items position 7 shows item 7 % 3 = 1.
		return adapter.getCount() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position % adapter.getCount());
	}

	@Override
	public long getItemId(int position) {
		// The raw position is the id, so repeats of one item get distinct ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return adapter.getView(position % adapter.getCount(), convertView, parent);
	}
}

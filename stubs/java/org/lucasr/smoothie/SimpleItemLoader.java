// Stand-in for Smoothie's SimpleItemLoader (not served by any registry): the base of the app's item loaders.
package org.lucasr.smoothie;

import android.view.View;
import android.widget.Adapter;

public abstract class SimpleItemLoader<Params, Result> {

	// What to load for the item at position (null: nothing); UI thread
	public abstract Params getItemParams(Adapter adapter, int position);

	// The result if it is already in memory, else null; UI thread
	public abstract Result loadItemFromMemory(Params params);

	// Loads the result; runs on a background thread
	public abstract Result loadItem(Params params);

	// Shows the result in the item's view; UI thread
	public abstract void displayItem(View itemView, Result result, boolean fromMemory);
}

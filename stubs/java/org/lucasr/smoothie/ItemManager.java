// Stand-in for Smoothie's ItemManager (not served by any registry): loads the shown (and next) items
// through the loader on a thread pool and displays the results on the UI thread.
package org.lucasr.smoothie;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ItemManager {

	private static final String TAG = "ItemManager";

	public static final class Builder {

		private final SimpleItemLoader<?, ?> loader;
		private boolean preloadItemsEnabled = false;
		private int preloadItemsCount = 4;
		private int threadPoolSize = 2;

		public Builder(SimpleItemLoader<?, ?> loader) {
			if (loader == null)
				throw new IllegalArgumentException("loader is null");
			this.loader = loader;
		}

		public Builder setPreloadItemsEnabled(boolean enabled) {
			preloadItemsEnabled = enabled;
			return this;
		}

		public Builder setPreloadItemsCount(int count) {
			preloadItemsCount = Math.max(0, count);
			return this;
		}

		public Builder setThreadPoolSize(int size) {
			threadPoolSize = Math.max(1, size);
			return this;
		}

		public ItemManager build() {
			return new ItemManager(this);
		}
	}

	// A row view waiting for the item at position
	private static final class Request {
		final View view;
		final int position;

		Request(View view, int position) {
			this.view = view;
			this.position = position;
		}
	}

	private final SimpleItemLoader<Object, Object> loader;
	private final boolean preloadItemsEnabled;
	private final int preloadItemsCount;
	private final ThreadPoolExecutor executor;
	private final Handler handler = new Handler(Looper.getMainLooper());

	// UI thread only: the position each row view shows now, the loads under way, the preloaded params
	private final Map<View, Integer> shownPositions = new WeakHashMap<View, Integer>();
	private final Map<Object, List<Request>> loading = new HashMap<Object, List<Request>>();
	private final Set<Object> preloaded = new HashSet<Object>();
	private boolean released;

	@SuppressWarnings("unchecked")
	private ItemManager(Builder builder) {
		loader = (SimpleItemLoader<Object, Object>) builder.loader;
		preloadItemsEnabled = builder.preloadItemsEnabled;
		preloadItemsCount = builder.preloadItemsCount;
		executor = new ThreadPoolExecutor(builder.threadPoolSize, builder.threadPoolSize,
				10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					private int count;

					@Override
					public synchronized Thread newThread(Runnable r) {
						Thread t = new Thread(r, "smoothie-loader-" + (++count));
						t.setDaemon(true);
						return t;
					}
				});
		// idle threads end, so nothing lingers once the list is gone
		executor.allowCoreThreadTimeOut(true);
	}

	// The list shows itemView for position of adapter (the app's own adapter); UI thread
	void onItemShown(View itemView, Adapter adapter, int position) {
		if (released)
			return;
		shownPositions.put(itemView, position);
		Object params = loader.getItemParams(adapter, position);
		if (params != null) {
			Object result = loader.loadItemFromMemory(params);
			if (result != null)
				loader.displayItem(itemView, result, true);
			else
				load(params, new Request(itemView, position));
		}
		if (preloadItemsEnabled)
			preload(adapter, position);
	}

	// Loads (without display) the next items, each params once
	private void preload(Adapter adapter, int position) {
		int count = adapter.getCount();
		for (int i = 1; i <= preloadItemsCount && position < count - i; i++) {
			Object params = loader.getItemParams(adapter, position + i);
			if (params == null || !preloaded.add(params))
				continue;
			if (loader.loadItemFromMemory(params) == null)
				load(params, null);
		}
	}

	// One load per params at a time: later requests wait for it
	private void load(final Object params, Request request) {
		List<Request> waiting = loading.get(params);
		if (waiting != null) {
			if (request != null)
				waiting.add(request);
			return;
		}
		waiting = new ArrayList<Request>();
		if (request != null)
			waiting.add(request);
		loading.put(params, waiting);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				try {
					result = loader.loadItem(params);
				} catch (Throwable t) {
					Log.w(TAG, "loadItem failed for " + params, t);
				}
				final Object loaded = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						deliver(params, loaded);
					}
				});
			}
		});
	}

	// UI thread: shows the result in the rows that still show the requested position
	private void deliver(Object params, Object result) {
		List<Request> waiting = loading.remove(params);
		if (released || result == null || waiting == null)
			return;
		for (Request request : waiting) {
			Integer shown = shownPositions.get(request.view);
			if (shown != null && shown.intValue() == request.position)
				loader.displayItem(request.view, result, false);
		}
	}

	// The list no longer uses this manager
	void release() {
		released = true;
		loading.clear();
		shownPositions.clear();
		executor.shutdownNow();
	}
}

/*
 * Checks that list thumbnails land in the shared bitmap cache keyed by their URLs, that a grid
 * item shows its plan's name and opens its details on touch, and that the circular adapter repeats
 * a three-item list by position.
 */
package com.app.clm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.clm.adapters.CircularListAdapter;
import com.app.clm.adapters.PatternsListAdapterGridView;
import com.app.clm.application.CLMApplication;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.senab.bitmapcache.CacheableBitmapDrawable;

/** The lists' thumbnails and the grid adapter */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	@Test
	public void theListLoadsEachThumbnailIntoTheCache() throws Exception {
		Level1 level1 = Level1Test.plans(R.id.imageView1);
		ListView list = (ListView) level1.findViewById(R.id.twoWayView);
		// Waits until the first row's image is a drawable from the cache.
		Host.idleUntil(() -> list.getChildCount() > 0 && ((ImageView) list.getChildAt(0)
				.findViewById(R.id.image_level_1)).getDrawable() instanceof CacheableBitmapDrawable);
		String url = (String) list.getAdapter().getItem(list.getFirstVisiblePosition());
		// The list's items are the image URLs, and each one is used as the cache key.
		assertTrue(url, CLMApplication.getInstance(level1).getBitmapCache().contains(url));
	}

	@Test
	public void aGridItemOpensTheDetailsOfItsPlan() throws Exception {
		Level1 level1 = Level1Test.plans(R.id.imageView1);
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(CLMApplication.puntos.get(0).getPath());
		urls.add(CLMApplication.puntos.get(1).getPath());
		// Builds item 1 of a two-URL grid outside any screen; its description is the name of plan
		// 1.
		View item = new PatternsListAdapterGridView(level1, urls, 100).getView(1, null, new FrameLayout(level1));
		assertEquals(CLMApplication.puntos.get(1).getName(),
				((TextView) item.findViewById(R.id.textview_griditem_description)).getText().toString());
		View image = item.findViewById(R.id.image_level_1);
		long now = SystemClock.uptimeMillis();
		// A down and then an up at the same point and time make a tap, which starts the details
		// screen with the item's position.
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		Intent details = shadowOf(level1).getNextStartedActivity();
		assertEquals(ShowDetails.class.getName(), details.getComponent().getClassName());
		assertEquals(1, details.getIntExtra("position", -1));
	}

	@Test
	public void theCircularListGoesAroundItsItems() {
		ArrayAdapter<String> three = new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				R.layout.spinner_item, new ArrayList<String>(Arrays.asList("a", "b", "c")));
		CircularListAdapter circular = new CircularListAdapter(three);
		assertTrue(circular.getCount() > 10000);
		// Items repeat every three: 10000 mod 3 is 1, which gives b, and 3 mod 3 is 0, which gives
		// a.
		assertEquals("b", circular.getItem(10000));
		assertEquals("a", circular.getItem(3));
		// Views follow the same rule: 10001 mod 3 is 2, which gives c.
		TextView view = (TextView) circular.getView(10001, null, new FrameLayout(RuntimeEnvironment.getApplication()));
		assertEquals("c", view.getText().toString());
		three.clear();
		// The count follows the wrapped adapter, so an empty list gives zero rather than a huge
		// count.
		assertEquals(0, circular.getCount());
	}
}

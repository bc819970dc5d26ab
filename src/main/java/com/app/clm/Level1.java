/*
 * Shows a wrapping list of point images, puts the centred item's name in the title, reloads the
 * points when the province changes and opens details for the centred item. onCreate wires the
 * widgets once; onResume finishes when the global goHome flag is set, and otherwise rebuilds the
 * adapter unless it is returning from the details screen. The scroll callbacks share lastPos,
 * position and handleScrollChange: onScroll tracks the centre item and tints its neighbours, while
 * the idle handler snaps the nearest child to the middle. A province change fetches data with
 * AsyncGet or reads a cached XML file, and onAsyncTaskFinished saves and parses the reply.
 */
package com.app.clm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.clm.adapters.CircularListAdapter;
import com.app.clm.adapters.PatternsListAdapterListViewLevel1;
import com.app.clm.adapters.PatternsListLoaderListView;
import com.app.clm.application.CLMApplication;
import com.app.clm.asynctasks.AsyncGet;
import com.app.clm.constants.RequestFrom;
import com.app.clm.constants.RequestId;
import com.app.clm.constants.Share;
import com.app.clm.constants.Urls;
import com.app.clm.interfaces.OnAsyncTaskFinished;
import com.app.clm.interfaces.OnFragmentClicListener;
import com.app.clm.utils.ArrangeCompInLayout;
import com.app.clm.utils.Files;
import com.app.clm.utils.GoogleAnalyticsTracker;
import com.app.clm.utils.HandleClics;
import com.app.clm.utils.ParseInputStream;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.File;
import java.util.ArrayList;

import org.lucasr.smoothie.AsyncListView;
import org.lucasr.smoothie.ItemManager;

import uk.co.senab.bitmapcache.BitmapLruCache;

public class Level1 extends FragmentActivity implements View.OnClickListener,
		OnFragmentClicListener, OnAsyncTaskFinished, AdapterView.OnItemSelectedListener {

	SlidingDrawer slidingDrawer;
	TextView title;
	int width;
	AsyncListView mPreview;
	CircularListAdapter circularAdapter;
	/**
	 * Last centre position seen by onScroll; -1 makes the next scroll event refresh the title and
	 * tints, so it is reset whenever a new adapter is set.
	 */
	int lastPos = -1;
	/**
	 * Centre index taken modulo the size of CLMApplication.puntos, so it indexes puntos directly
	 * and is what the details screen receives.
	 */
	int position = 0;
	/**
	 * An id of "-1" means no province filter when the request URL is built.
	 */
	String provID = "-1";
	/**
	 * Starts false so the first onItemSelected call only sets this flag and starts no reload.
	 */
	boolean firstSelection = false;
	/**
	 * Gates the idle-snap handler; it is cleared during a programmatic snap and set again by
	 * posted runnables, so idle events from the snap itself start no new snap.
	 */
	private boolean handleScrollChange = true;
	/**
	 * Category id of the last request, kept so onAsyncTaskFinished writes the same cache file name
	 * that the offline lookup reads.
	 */
	String catID;

	String SCREEN_LABEL = "Plans";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_level_1);
		getWidgetsReference();
		// The screen name is set on the tracker before onStart sends the app-view hit, so that hit
		// carries this label.
		CLMApplication.getGaTracker().set("&cd", SCREEN_LABEL);	
	}

	@Override
	protected void onStart() {
		super.onStart();
		CLMApplication.getGaTracker().send(MapBuilder.createAppView().build());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (CLMApplication.goHome) {
			finish();
		} else {
			// Coming back from ShowDetails keeps the current adapter and scroll offset; the flag
			// is consumed here so the next resume rebuilds the list.
			if (!CLMApplication.fromShowDetails) {

				// Image height is a third of the screen width, and item width adds 15%: width 720
				// gives height 240 and item width 276, the same width the list gets in
				// getWidgetsReference.
				final double image_height = width / 3.0;
				double image_width = image_height + image_height * 0.15;
				PatternsListAdapterListViewLevel1 adapter = new PatternsListAdapterListViewLevel1(
						this, (int) image_width);
				circularAdapter = new CircularListAdapter(
						adapter);
				// Reset so the first scroll event with the new adapter updates the title.
				lastPos = -1;
				mPreview.setAdapter(circularAdapter);
				mPreview.setSelection(10000);// set in the middle
				mPreview.post(new Runnable() {
					@Override
					public void run() {
						// Posted so it runs after layout: an immediate shift of a quarter image
						// height, 60 px for width 720, after which snapping is enabled again on
						// the next loop pass.
						mPreview.smoothScrollBy((int) (image_height / 4), 0);
						mPreview.postDelayed(new Runnable() {

							@Override
							public void run() {
								handleScrollChange = true;

							}
						}, 0);
					}

				});

			} else {
				CLMApplication.fromShowDetails = false;
			}
		}
	}

	/**
	 * Called from onCreate: it caches the screen width, binds the buttons, fills the province
	 * spinner, installs the scroll snapping, sizes the layouts and attaches the async-loading list
	 * with its first adapter.
	 */
	public void getWidgetsReference() {
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		findViewById(R.id.back).setOnClickListener(this);
		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
		Button share_facebook = (Button) findViewById(R.id.share_facebook);
		Button share_gmail = (Button) findViewById(R.id.share_google);
		Button share_p = (Button) findViewById(R.id.share_p);
		Button share_tweeter = (Button) findViewById(R.id.share_tweeter);
		share_facebook.setOnClickListener(this);
		share_gmail.setOnClickListener(this);
		share_p.setOnClickListener(this);
		share_tweeter.setOnClickListener(this);
		ArrangeCompInLayout.updateHeightSlidingDrawerButtons(share_facebook,
				share_gmail, share_p, share_tweeter);

		findViewById(R.id.button_home).setOnClickListener(this);
		title = (TextView) findViewById(R.id.textview_level1_title);
		Spinner province = (Spinner) findViewById(R.id.spinner_county_city);
		try {
			// Entry 0 is the localized prompt and entries from 1 come from provincias at the same
			// index, so spinner positions map one to one onto the provincias indices used in
			// onItemSelected.
			ArrayList<String> provinces = new ArrayList<String>();
			provinces.add(getResources().getString(R.string.province));
			for (int i = 1; i < CLMApplication.provincias.size(); i++) {
				provinces.add(CLMApplication.provincias.get(i).getName());
			}
			ArrayAdapter<String> aa = new ArrayAdapter<String>(this,
					R.layout.spinner_item, provinces);
			aa.setDropDownViewResource(R.layout.spinner_item_drop_down);
			province.setPromptId(R.string.province);
			province.setAdapter(aa);
			province.setSelection(CLMApplication.selectedProvince);
			province.setOnItemSelectedListener(this);
		} catch (Exception e) {
			finish();
		}

		mPreview = (AsyncListView) findViewById(R.id.twoWayView);
		mPreview.setVerticalScrollBarEnabled(false);
		mPreview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The middle of the visible run: first 9999 with 3 visible gives 10000.
				int pos = firstVisibleItem + visibleItemCount / 2;

				// Skips position 0, positions past the end and a repeated centre, so the title and
				// tints change only when the centre item changes.
				if (pos > 0 && pos < totalItemCount && lastPos != pos) {
					lastPos = pos;
					// Adapter positions wrap onto the real items: position 10000 with 7 points
					// gives index 4.
					position = pos % CLMApplication.puntos.size();
					String name = CLMApplication.puntos.get(pos
							% CLMApplication.puntos.size()).getName()
							.toUpperCase();
					ArrangeCompInLayout.setText(title, name);

					// A child index, not an adapter position, because getChildAt counts from the
					// first visible child.
					final int imagePos = visibleItemCount / 2;
					updateImagesGivenCenter(view, imagePos, visibleItemCount);
				}

			}

			@Override
			public void onScrollStateChanged(final AbsListView view,
					int scrollState) {

				// Acts only when scrolling has stopped and no programmatic snap is running.
				if (handleScrollChange && scrollState == SCROLL_STATE_IDLE) {
					View centerView;
					// With three or more positions visible the middle child is the centre; with
					// two or fewer, the last child is chosen if its top lies above half its
					// height, otherwise the first child.
					if ((view.getLastVisiblePosition() - view
							.getFirstVisiblePosition()) > 1) {
						centerView = view.getChildAt(Math.round(view
								.getChildCount() / 2));
					} else {
						View bottomview = view.getChildAt(view.getChildCount() - 1);
						if (bottomview.getTop() < bottomview.getHeight() / 2){
							centerView =  bottomview;
						}
						else{
							centerView = view.getChildAt(0);
						}
					}
					// Scrolls the chosen child until it sits vertically centred: list height 800,
					// child 276 and top 400 give an offset of 262 and a scroll of 138.
					int wantedOffset = (view.getHeight() - centerView.getHeight()) / 2;
					int top = centerView.getTop();

					final int scrollby = top - wantedOffset;
					// Muted before the scroll so the snap's own idle event is ignored; it is
					// turned back on 1 s after the 300 ms scroll starts.
					handleScrollChange = false;
					ImageView img = (ImageView) centerView
							.findViewById(R.id.image_level_1);

					// The snapped item is shown without a tint, while its neighbours keep the
					// filter set by updateImagesGivenCenter.
					img.clearColorFilter();
					view.post(new Runnable() {
						@Override
						public void run() {
							view.smoothScrollBy(scrollby, 300);
							view.postDelayed(new Runnable() {

								@Override
								public void run() {
									handleScrollChange = true;

								}
							}, 1000);
						}

					});

				}
			}
		});

		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_layout);
		RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		ArrangeCompInLayout.updateHeightTopBottomLayout(topLayout,
				bottomLayout);
		ArrangeCompInLayout.updateHeightSlidingDrawer(slidingDrawer);
		// Same sizing as in onResume: the list is one item wide and the centre layout starts one
		// image height from the left.
		final double image_height = width / 3.0;
		double image_width = image_height + image_height * 0.15;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPreview.getLayoutParams();
		params.width = (int) image_width;
		mPreview.setLayoutParams(params);

		RelativeLayout image_details = (RelativeLayout) findViewById(R.id.image_level1_details);
		RelativeLayout center_layout = (RelativeLayout) findViewById(R.id.center_layout);
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) center_layout.getLayoutParams();
		params1.leftMargin = (int) image_height;
		center_layout.setLayoutParams(params1);

		image_details.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens details for the current centre item by its puntos index, then logs the
				// click with that item's id parsed as a long value.
				Intent intent = new Intent(Level1.this, ShowDetails.class);
				intent.putExtra("position", position);
				startActivity(intent);
				Long value = Long
						.parseLong(CLMApplication.puntos.get(position).getId());
				GoogleAnalyticsTracker.buttonClic("Show_Plan", value);
			}
		});

		// load bitmaps -- async listview
		BitmapLruCache cache = CLMApplication.getInstance(this).getBitmapCache();
		// Bitmaps load off the UI thread through the shared app cache, with 4 items preloaded and
		// a pool of 2 threads.
		PatternsListLoaderListView loader = new PatternsListLoaderListView(cache);
		ItemManager.Builder builder = new ItemManager.Builder(loader);
		builder.setPreloadItemsEnabled(true).setPreloadItemsCount(4);
		builder.setThreadPoolSize(2);
		mPreview.setItemManager(builder.build());

		// Adapter
		PatternsListAdapterListViewLevel1 adapter = new PatternsListAdapterListViewLevel1(
				this, (int) image_width);
		circularAdapter = new CircularListAdapter(adapter);
		// First adapter and centred starting position, set up the same way onResume does it.
		mPreview.setAdapter(circularAdapter);
		mPreview.setSelection(10000);// set in the middle
		mPreview.post(new Runnable() {
			@Override
			public void run() {
				mPreview.smoothScrollBy((int) (image_height / 4), 0);
				mPreview.postDelayed(new Runnable() {

					@Override
					public void run() {
						handleScrollChange = true;

					}
				}, 0);
			}

		});
	}

	@Override
	public void onClick(View v) {
		// When HandleClics reports that it handled the id, using the Share title and description,
		// the drawer is toggled; otherwise only the back button is acted on.
		if (HandleClics.onClicSlidingDrawer(v.getId(), this, Share.TITLE,
				Share.DESCRIPTION))
			slidingDrawer.animateToggle();
		else {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Clears the tint on the child at imagePos and applies the app colour filter to the children
	 * just before and after it when they are among the visible children; imagePos must be a valid
	 * child index.
	 */
	public void updateImagesGivenCenter(AbsListView view, int imagePos,
			int visibleItemCount) {
		ImageView img;

		View v = view.getChildAt(imagePos);
		img = (ImageView) v.findViewById(R.id.image_level_1);

		img.clearColorFilter();
		if (((imagePos - 1) > -1)) {
			ImageView imgLeft = (ImageView) view.getChildAt(imagePos - 1)
					.findViewById(R.id.image_level_1);
			imgLeft.setColorFilter(CLMApplication.getColorFilter());
		}
		if (((imagePos + 1) < visibleItemCount)) {
			ImageView imgRight = (ImageView) view.getChildAt(imagePos + 1)
					.findViewById(R.id.image_level_1);
			imgRight.setColorFilter(CLMApplication.getColorFilter());
		}

	}

	@Override
	public void onFragmentClicListener(int id) {
		switch (id) {
		case 0:
			slidingDrawer.toggle();
			break;
		default:
			break;
		}
	}

	/*
	 * For the spinner select item listener
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int selectedPos,
			long rowId) {

		// Stored even on the ignored first call, so provID and the remembered index always match
		// the spinner.
		provID = CLMApplication.provincias.get(selectedPos).getId();
		CLMApplication.selectedProvince = selectedPos;

		if (firstSelection) {
			// A reload happens only once a category has been chosen, that is when cat_selected is
			// not -1.
			if (CLMApplication.cat_selected != -1) {
				catID = CLMApplication.categories.get(
						CLMApplication.cat_selected).getId();
				if (CLMApplication.thereIsConnection(this)) {
					// PUNTOS CON FILTRO
					if (!provID.equals("-1")) {
						String url = String.format(Urls.FILTER_PUNTOS_URL,
								provID, catID);
						AsyncGet get = new AsyncGet(Level1.this, url,
								R.string.loading, RequestId.REQUEST_PUNTOS,
								RequestFrom.FROM_LEVEL1);
						get.execute();
					}

					// PUNTOS SIN FILTRO
					else {
						String url = Urls.PUNTOS_URL + "?categoria_id="
								+ catID;
						AsyncGet get = new AsyncGet(Level1.this, url,
								R.string.loading, RequestId.REQUEST_PUNTOS,
								RequestFrom.FROM_LEVEL1);
						get.execute();
					}
				} else {// no connection, look for saved data
					// The offline fallback reads the file named category id + province id +
					// "puntos.xml", the same name onAsyncTaskFinished writes: category 3 and
					// province 12 give "312puntos.xml".
					File file = new File(CLMApplication.clmFilesPath + catID
							+ provID + "puntos.xml");
					if (file.exists()) {
						ParseInputStream.parsePuntos(file, Level1.this,
								Level1.class);
						// Redraws the list with whatever the parse loaded.
						circularAdapter.notifyDataSetChanged();// update view
					} else
						Toast.makeText(Level1.this, R.string.no_connection,
								Toast.LENGTH_SHORT).show();
				}
			} else
				Toast.makeText(Level1.this,
						getResources().getString(R.string.choose_category),
						Toast.LENGTH_SHORT).show();

		} else
			firstSelection = true;

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onAsyncTaskFinished(String stream, int id, int from) {
		// A null or empty reply only shows an error toast; otherwise the raw reply is written to
		// disk before parsing, so later offline selections can reuse it.
		if (stream != null && !stream.equals("")) {
			switch (id) {
			case RequestId.REQUEST_PUNTOS:
				// save to file
				String path = CLMApplication.clmFilesPath + catID + provID
						+ "puntos.xml";
				Files.saveToFile(stream, path);
				// Replies marked FROM_MAP are parsed for the Map screen and all others for this
				// screen, and both read the file just written.
				if (from == RequestFrom.FROM_MAP)// parse to map
					ParseInputStream.parsePuntos(new File(path), Level1.this,
							Map.class);
				else
					// parse to level1
					ParseInputStream.parsePuntos(new File(path), Level1.this,
							Level1.class);
				break;
			}
		} else
			// nothing to parse
			Toast.makeText(Level1.this, R.string.error_loading_data,
					Toast.LENGTH_SHORT).show();

	}

}

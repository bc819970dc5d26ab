/*
 * Shows the loaded plans in CLMApplication.puntos as a vertical AsyncListView carousel, using a
 * CircularListAdapter that starts at position 10000. Raw list positions are mapped back to plans
 * by taking them modulo the list size. A scroll listener tracks the middle visible row: it updates
 * the title and the shared position field, and clears the color filter on the centered image while
 * tinting its neighbors. When scrolling stops, the listener snaps the middle row to the vertical
 * center. The handleScrollChange flag keeps that snap from triggering another snap. Tapping the
 * details area opens ShowDetails for the current position. onResume rebuilds the list unless the
 * user is returning from ShowDetails.
 */
package com.app.clm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.app.clm.adapters.CircularListAdapter;
import com.app.clm.adapters.PatternsListAdapterListView;
import com.app.clm.adapters.PatternsListLoaderListViewFavorites;
import com.app.clm.application.CLMApplication;
import com.app.clm.constants.RequestId;
import com.app.clm.constants.Share;
import com.app.clm.interfaces.OnAsyncTaskFinished;
import com.app.clm.interfaces.OnFragmentClicListener;
import com.app.clm.utils.ArrangeCompInLayout;
import com.app.clm.utils.Files;
import com.app.clm.utils.GoogleAnalyticsTracker;
import com.app.clm.utils.HandleClics;
import com.app.clm.utils.ParseInputStream;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.File;

import org.lucasr.smoothie.AsyncListView;
import org.lucasr.smoothie.ItemManager;

import uk.co.senab.bitmapcache.BitmapLruCache;

public class SearchResults extends FragmentActivity implements View.OnClickListener,
		OnFragmentClicListener, OnAsyncTaskFinished {

	AsyncListView mPreview;
	SlidingDrawer slidingDrawer;
	/**
	 * Screen width in pixels, used for all carousel sizes: image height = width / 3 and image
	 * width = height × 1.15. For example, a width of 720 gives 240 and 276.
	 */
	int width;
	/**
	 * The last raw adapter position handled by onScroll. Resetting it to -1 forces the next scroll
	 * callback to update the title and filters.
	 */
	int lastPos = -1;
	TextView title;
	TextView cant_puntos;
	/**
	 * Index into CLMApplication.puntos of the centered plan. It is the raw position modulo the
	 * list size, and the details click passes it to ShowDetails.
	 */
	int position = 0;
	
	/**
	 * Set to false while a snap scroll is running, so the idle state that follows it does not
	 * start another snap. It is set back to true 1000 ms later.
	 */
	private boolean handleScrollChange = true;
	
	String SCREEN_LABEL = "Results";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_results);
		getWidgetsReference();	
		
		CLMApplication.getGaTracker().set("&cd", SCREEN_LABEL);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		CLMApplication.getGaTracker().send(MapBuilder
				.createAppView()
				.build());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (CLMApplication.goHome)
			finish();
		else { 
			// fromShowDetails is cleared in the else branch, so only the first resume after
			// ShowDetails keeps the list where it was. Every other resume rebuilds the adapter and
			// resets lastPos.
			if (!CLMApplication.fromShowDetails) {
				/** load list view */
				double image_height = (width / 3.0);
				double image_width = image_height + 0.15 * image_height;

				PatternsListAdapterListView adapter = new PatternsListAdapterListView(this,
						(int) image_width, true);
				CircularListAdapter circularAdapter = new CircularListAdapter(adapter);
				lastPos = -1;
				mPreview.setAdapter(circularAdapter);
				// The list starts at raw position 10000. onScroll maps raw positions back to plans
				// by modulo, so the start point does not need to be a multiple of the list size.
				mPreview.setSelection(10000);
				mPreview.post(new Runnable() {				
					@Override
					public void run() {
						// Posted so it runs after layout. It shifts the list by a quarter of an
						// image height with zero duration, which makes the shift immediate.
						mPreview.smoothScrollBy((int) (image_height / 4), 0);
						mPreview.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								handleScrollChange = true;
							}
						}, 0);
					}
				});
			} else
				CLMApplication.fromShowDetails = false;
		}
	}

	public void getWidgetsReference() {
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();

		/** back button */
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		/** sliding menu */
		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
		Button share_facebook = (Button) findViewById(R.id.share_facebook);
		Button share_gmail = (Button) findViewById(R.id.share_google);
		Button share_p = (Button) findViewById(R.id.share_p);
		Button share_tweeter = (Button) findViewById(R.id.share_tweeter);

		share_facebook.setOnClickListener(this);
		share_gmail.setOnClickListener(this);
		share_p.setOnClickListener(this);
		share_tweeter.setOnClickListener(this);

		ArrangeCompInLayout.updateHeightSlidingDrawerButtons(share_facebook, share_gmail, share_p,
				share_tweeter);
		
		/** upper texts */
		ImageView button_home = (ImageView) findViewById(R.id.button_home);
		button_home.setOnClickListener(this);
		title = (TextView) findViewById(R.id.textview_level1_title);
		cant_puntos = (TextView) findViewById(R.id.textview_level1_cant_favoritos);
		// The plan count is shown in English when the language is "en" and in Spanish otherwise.
		if (CLMApplication.language.equals("en"))
			cant_puntos.setText(CLMApplication.puntos.size() + " PLANS FOUND");
		else
			cant_puntos.setText(CLMApplication.puntos.size() + " PLANES ENCONTRADOS");

		mPreview = (AsyncListView) findViewById(R.id.twoWayView);
		mPreview.setVerticalScrollBarEnabled(false);
		mPreview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// The middle visible row as a raw position. For example, first 9998 with 5 visible
				// gives 10000, and with 7 plans position becomes 10000 % 7 = 4.
				int pos = firstVisibleItem + (visibleItemCount / 2);
				// Work is done only when the middle row changes and lies strictly inside the
				// adapter range.
				if ((pos > 0 && pos < totalItemCount) && lastPos != pos) {
					lastPos = pos;
					position = pos % CLMApplication.puntos.size();
					String name = CLMApplication.puntos.get(lastPos % CLMApplication.puntos.size()).getName().toUpperCase();
					ArrangeCompInLayout.setText(title, name);
					
					// The middle row's index among the visible children, which is not its adapter
					// position.
					int imagePos = visibleItemCount / 2;
					updateImagesGivenCenter(view, imagePos, visibleItemCount);
				}
			}

			@Override
			public void onScrollStateChanged(final AbsListView view, int scrollState) {
				if (handleScrollChange)				
				if (scrollState == SCROLL_STATE_IDLE) {
					/**encontramos el hijo en el centro*/
					View centerView;
					// With more than two rows visible, the middle child is picked by childCount /
					// 2. Otherwise the last child is chosen if its top lies above half its own
					// height, and the first child if not.
					if (view.getLastVisiblePosition() - view.getFirstVisiblePosition() > 1) {
						centerView = view.getChildAt(Math.round(view.getChildCount()/2));
					}else{
						View bottomview = view.getChildAt(view.getChildCount()-1);
				        if(bottomview.getTop() < bottomview.getHeight()/2){
				            centerView = bottomview;
				        } else {
				        	centerView = view.getChildAt(0);
				        }
				    }
					/**añadir el scroll like on music play to the centered child*/
					final int wantedOffset = (view.getHeight() - centerView.getHeight()) / 2;
					int top = centerView.getTop();
					final int scrollby = top - wantedOffset;
					// Cleared before the snap is posted, so the idle state that ends the snap is
					// ignored until the delayed reset below.
					handleScrollChange = false;
					((ImageView) centerView.findViewById(R.id.image_level_1))
							.clearColorFilter();
					
					view.post(new Runnable() {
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

		/** heights */
		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_layout);
		RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		ArrangeCompInLayout.updateHeightTopBottomLayout(topLayout, bottomLayout);
		ArrangeCompInLayout.updateHeightSlidingDrawer(slidingDrawer);
		
		/** listView width */
		double image_height = (width / 3.0);
		double image_width = image_height + 0.15 * image_height;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPreview
				.getLayoutParams();
		// The list is exactly one image wide.
		params.width = (int) image_width;
		mPreview.setLayoutParams(params);
		
		
		/** image click */
		RelativeLayout image_details = (RelativeLayout) findViewById(R.id.image_level1_details);

		/** center layout left margin */
		RelativeLayout center_layout = (RelativeLayout) findViewById(R.id.center_layout);
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) center_layout
				.getLayoutParams();
		// The center layout is pushed right by one image height.
		params1.leftMargin = (int) image_height;
		center_layout.setLayoutParams(params1);
		
		
		image_details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchResults.this, ShowDetails.class);
				intent.putExtra("position", position);
				startActivity(intent);
				/**save log*/
				Long value = Long.parseLong(CLMApplication.puntos.get(position).getId());
				GoogleAnalyticsTracker.buttonClic("Show_Plan", value);
			}
		});
		
		/** load list view */
		BitmapLruCache cache = CLMApplication.getInstance(this).getBitmapCache();
		// Images load through the shared bitmap cache, with four items preloaded ahead and two
		// loader threads.
		PatternsListLoaderListViewFavorites loader = new PatternsListLoaderListViewFavorites(cache);
		ItemManager.Builder builder = new ItemManager.Builder(loader);
		builder.setPreloadItemsEnabled(true).setPreloadItemsCount(4);
		builder.setThreadPoolSize(2);
		mPreview.setItemManager(builder.build());
		
		PatternsListAdapterListView adapter = new PatternsListAdapterListView(this,
				(int) image_width, true);
		CircularListAdapter circularAdapter = new CircularListAdapter(adapter);
		mPreview.setAdapter(circularAdapter);
		mPreview.setSelection(10000);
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
		if (HandleClics.onClicSlidingDrawer(v.getId(), this, Share.TITLE, Share.DESCRIPTION))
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
	 * Clears the color filter on the child at imagePos and applies CLMApplication's color filter
	 * to the children just above and below it, when they are within the visible count. Children
	 * further away are left as they are.
	 */
	public void updateImagesGivenCenter(AbsListView view, int imagePos, int visibleItemCount) {
		View v = view.getChildAt(imagePos);
		ImageView im = (ImageView) v.findViewById(R.id.image_level_1);
		im.clearColorFilter();

		if ((imagePos - 1) > -1) {
			v = view.getChildAt(imagePos - 1);
			im = (ImageView) v.findViewById(R.id.image_level_1);
			im.setColorFilter(CLMApplication.getColorFilter());
		}

		if ((imagePos + 1) < visibleItemCount) {
			v = view.getChildAt(imagePos + 1);
			im = (ImageView) v.findViewById(R.id.image_level_1);
			im.setColorFilter(CLMApplication.getColorFilter());
		}
	}

	@Override
	public void onFragmentClicListener(int id) {
		switch (id) {
		case 0:
			slidingDrawer.toggle();
			break;
		}
	}

	@Override
	public void onAsyncTaskFinished(String stream, int id, int from) {
		// Same handling as the search screen, except that the parsed plans always go to Map.
		if (stream == null || stream.equals("")){
			Toast.makeText(this, R.string.error_loading_data, Toast.LENGTH_SHORT).show();
			return;
		}
			switch (id) {
			case RequestId.REQUEST_PUNTOS: // puntos request
				String path = CLMApplication.clmFilesPath + "puntos.xml";
				Files.saveToFile(stream, path);
				ParseInputStream.parsePuntos(new File(path), this, Map.class);
				break;
			}
	}
}

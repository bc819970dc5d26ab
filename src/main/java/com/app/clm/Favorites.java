/*
 * Shows the user's favorite plans as a vertical list of images, with the title and details link of
 * whichever image sits in the middle. onResume loads the favorites into CLMApplication.favPuntos
 * and builds either a circular list (two or more) or a fixed one-item list. The scroll listener
 * keeps lastPos, puntoId and the title in step with the centre item and snaps the list to centre
 * when scrolling stops. The remove button deletes the centred favorite from the "Favoritos"
 * preferences and rebuilds or refreshes the list, or returns to the main screen when none remain.
 * CLMApplication.goHome is shared with other screens and makes this one close itself on resume.
 */
package com.app.clm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.MotionEvent;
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
import com.app.clm.adapters.PatternsListAdapterListViewOneFav;
import com.app.clm.adapters.PatternsListLoaderListViewFavorites;
import com.app.clm.adapters.PatternsListLoaderListViewOneFav;
import com.app.clm.application.CLMApplication;
import com.app.clm.constants.RequestId;
import com.app.clm.constants.Share;
import com.app.clm.constants.Urls;
import com.app.clm.interfaces.OnAsyncTaskFinished;
import com.app.clm.interfaces.OnFragmentClicListener;
import com.app.clm.utils.ArrangeCompInLayout;
import com.app.clm.utils.Files;
import com.app.clm.utils.GoogleAnalyticsTracker;
import com.app.clm.utils.HandleClics;
import com.app.clm.utils.LoadFavPuntos;
import com.app.clm.utils.ParseInputStream;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.nullwire.trace.ExceptionHandler;

import java.io.File;

import org.lucasr.smoothie.AsyncListView;
import org.lucasr.smoothie.ItemManager;

import uk.co.senab.bitmapcache.BitmapLruCache;

/*
 * This activity shows the list of favorites
 */

public class Favorites extends FragmentActivity implements View.OnClickListener,
		OnFragmentClicListener, OnAsyncTaskFinished {

	/**
	 * Preferences file "Favoritos", keyed by favorite id; the remove button deletes the centred
	 * favorite's key here.
	 */
	SharedPreferences prefs;

	SlidingDrawer slidingDrawer;

	AsyncListView listFavorites;

	ImageView hide_pico_bottom;

	TextView title;

	TextView cant_favoritos;

	/**
	 * Id of the favorite currently in the centre, set in onScroll and read by the details click
	 * handler.
	 */
	String puntoId;

	AbsListView view;

	int lastPos = -1; // keep the position to know where are doing swipe

	/**
	 * Set to false while a snap-to-centre scroll is running, so the idle event from that scroll
	 * does not start another snap.
	 */
	private boolean handleScrollChange = true;

	/**
	 * Both sizes are derived from the screen width in getWidgetsReference, which onCreate runs
	 * before onResume reads them.
	 */
	double image_width = 0;

	double image_height = 0;

	/**
	 * Used only when there are at least two favorites; the remove path with three or more
	 * favorites calls notifyDataSetChanged on it.
	 */
	CircularListAdapter circularAdapter;

	PatternsListAdapterListView adapter;

	String SCREEN_LABEL = "Favorites";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Exception traces are sent to the trace URL only when the application flag is on.
		if (CLMApplication.GET_TRACES) {
			ExceptionHandler.register(this, Urls.TRACE_API_URL);
		}

		setContentView(R.layout.activity_favorites);

		// Same preferences file that the remove path opens again by name.
		prefs = getSharedPreferences("Favoritos", Context.MODE_PRIVATE);

		// Must run before onResume, which uses image_width, image_height and listFavorites.
		getWidgetsReference();

		Tracker mGaTracker = CLMApplication.getGaTracker();
		// Tags later hits from this tracker with this screen's label; onStart then sends a screen
		// view.
		mGaTracker.set("&cd", SCREEN_LABEL);
	}

	@Override
	protected void onStart() {

		super.onStart();

		Tracker mGaTracker = CLMApplication.getGaTracker();
		mGaTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A remove of the last favorite sets goHome and finishes, so any screen resumed with the
		// flag set also closes on its way back.
		if (CLMApplication.goHome) {
			finish();

		} else {

			try {
				// Any failure while loading or building the list falls into the catch below and
				// closes the screen.
				CLMApplication.favPuntos = LoadFavPuntos
						.loadFavPuntos(Favorites.this);
				// With no favorites there is nothing to show, so the screen closes.
				if (CLMApplication.favPuntos == null
						|| CLMApplication.favPuntos.size() == 0)
					finish();
				else {
					updateFavoritos(CLMApplication.favPuntos.size());

					BitmapLruCache mCache = CLMApplication.getInstance(
							Favorites.this).getBitmapCache();

					// With two or more favorites the list cycles; onScroll maps any list position
					// back to a favorite with pos % size.
					if (CLMApplication.favPuntos.size() > 1) {

						ItemManager.Builder builder1 = new ItemManager.Builder(
								new PatternsListLoaderListViewFavorites(mCache));

						// Enable preload
						builder1.setPreloadItemsEnabled(true).setPreloadItemsCount(4);
						// Configure the batch size
						builder1.setThreadPoolSize(2);

						listFavorites.setItemManager(builder1.build());

						//We have more than 1 favorites, so enable cyclic list of favorites
						adapter = new PatternsListAdapterListView(Favorites.this,
								(int) image_width, false);
						circularAdapter = new CircularListAdapter(adapter);
						
						//set the start position of list of favorites
						listFavorites.setAdapter(circularAdapter);
						// Starts far from position 0 so the list can be scrolled in both
						// directions from the start.
						listFavorites.setSelection(10000);
					} else {

						// even when we have one favorite we need to show almost 3
						// elements, so we need to apply this

						ItemManager.Builder builder = new ItemManager.Builder(
								new PatternsListLoaderListViewOneFav(mCache));

						builder.setPreloadItemsEnabled(true).setPreloadItemsCount(4);
						builder.setThreadPoolSize(2);

						listFavorites.setItemManager(builder.build());

						PatternsListAdapterListViewOneFav adapter = new PatternsListAdapterListViewOneFav(
								Favorites.this, (int) image_width);
						listFavorites.setAdapter(adapter);

						// The one-item list is built with PatternsListAdapterListViewOneFav and a
						// matching loader.
						hide_pico_bottom
								.setVisibility(View.INVISIBLE);

						// Returning true consumes every touch, so with one favorite the user
						// cannot scroll the list.
						listFavorites.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								return true;
							}
						});
					}

					// Posted so the scroll runs after the list has been laid out; it moves by a
					// quarter of an image with duration 0, and handleScrollChange is set true
					// afterwards.
					listFavorites.post(new Runnable() {

						@Override
						public void run() {
							listFavorites
									.smoothScrollBy((int) (image_height / 4), 0);
							listFavorites.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									 handleScrollChange = true;										
								}
							},0);
							
						}
					});
				}
			} catch (Exception e) {
				finish();
			}
		}
	}

	public void getWidgetsReference() {
		
		// The screen width drives every image and layout size set below.
		final Display display = getWindowManager().getDefaultDisplay();
		final int width = display.getWidth();

		Button button_favorites = (Button) findViewById(R.id.button_favorites);
		button_favorites
				.setBackgroundResource(R.drawable.button_favorites_image_selected);

		ImageView button_home = (ImageView) findViewById(R.id.button_home);
		button_home.setOnClickListener(this);

		Button remove_favorite = (Button) findViewById(R.id.remove_favorite);
		remove_favorite.setOnClickListener(this);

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

		title = (TextView) findViewById(R.id.textview_level1_title);
		cant_favoritos = (TextView) findViewById(R.id.textview_level1_cant_favoritos);
		hide_pico_bottom = (ImageView) findViewById(R.id.hide_pico_bottom);

		listFavorites = (AsyncListView) findViewById(R.id.twoWayView);
		

		listFavorites.setVerticalScrollBarEnabled(false);

		
		
		// Keeps the centre item, title and colour filters in step with scrolling and snaps the
		// list when it stops.
		listFavorites.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			    // The middle visible row; for example first 9999 with 3 visible gives 9999 + 1 =
			    // 10000.
			    int pos = firstVisibleItem + (visibleItemCount / 2);

				// Position 0 and positions past the end are skipped.
				if (pos > 0 && pos < totalItemCount) {

					// Work is done only when the centre row changes; setting lastPos to -1 forces
					// the next call through.
					if (lastPos != pos) {

						lastPos = pos;

						int sizeFav = CLMApplication.favPuntos.size();
						
						// Modulo maps the circular position to a favorite; for example 10000 % 3 =
						// 1 selects the second favorite.
						puntoId = CLMApplication.favPuntos.get(pos % sizeFav).getId();

						String name = CLMApplication.favPuntos.get(pos % sizeFav).getName()
								.toUpperCase();
						
						ArrangeCompInLayout.setText(title, name);

						int imagePos = (visibleItemCount / 2);
						
						// imagePos is a child index among the visible rows, not an adapter
						// position.
						updateImagesGivenCenter(view, imagePos, visibleItemCount);

					}
				}
				
				
			}

			@Override
			public void onScrollStateChanged(final AbsListView view, int scrollState) {

				// Snapping happens only when the list goes idle and no earlier snap is still
				// running.
				if (handleScrollChange) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						
						View centerView;
						// Three or more rows visible: the middle child by integer division, for
						// example 3 / 2 = 1.
						if (view.getLastVisiblePosition() - view.getFirstVisiblePosition() > 1) {
							centerView = view.getChildAt(Math.round(view.getChildCount() / 2));
						} else {
							View bottomview = view.getChildAt(view.getChildCount() - 1);
							// Two rows visible: the bottom one is chosen when less than half of
							// its height lies below its top edge, otherwise the top one.
							if (bottomview.getTop() < bottomview.getHeight() / 2) {
								centerView = bottomview;
							} else {
								centerView = view.getChildAt(0);
							}
						}

						// Offset that would place the chosen row in the vertical middle of the
						// list.
						int wantedOffset = (view.getHeight() - centerView.getHeight()) / 2;

						final int top = centerView.getTop();
						// For example a list 900 high with rows 300 high gives an offset of 300; a
						// row whose top is at 350 is scrolled by 50.
						final int scrollby = top - wantedOffset;
						
						// The snap's own scroll will end in another idle event; this flag stops it
						// from starting a second snap.
						handleScrollChange = false;
						
												
						ImageView imageCenter = (ImageView) centerView.findViewById(R.id.image_level_1);
						// The row being snapped to is shown without the dimming colour filter.
						imageCenter.clearColorFilter();
						
						view.post(new Runnable() {
							@Override
							public void run() {
												
								view.smoothScrollBy(scrollby, 300);
								
								// The flag is restored after 1000 ms, longer than the 300 ms snap
								// animation.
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
				
			}
		});
		
		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_layout);
		RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);

		ArrangeCompInLayout.updateHeightTopBottomLayout(topLayout, bottomLayout);
		ArrangeCompInLayout.updateHeightSlidingDrawer(slidingDrawer);

		// For example a width of 1080 gives an image height of 360 and an image width of 360 + 54
		// = 414.
		image_height = width / 3.0;
		image_width = (image_height) + (image_height * 0.15);
		
		//set width to list view
		RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) listFavorites
				.getLayoutParams();
		// The list is made exactly one image wide.
		menuParams.width = (int) image_width;
		listFavorites.setLayoutParams(menuParams);

		RelativeLayout image_details = (RelativeLayout) findViewById(R.id.image_level1_details);

		RelativeLayout center_layout = (RelativeLayout) findViewById(R.id.center_layout);
		RelativeLayout.LayoutParams centerLayoutParam = (RelativeLayout.LayoutParams) center_layout
				.getLayoutParams();
		// The centre layout is pushed right by one image height, the same 360 in the example
		// above.
		centerLayoutParam.leftMargin = (int) image_height; // the layout will stay in the middle between
														// height and leftmargin
		center_layout.setLayoutParams(centerLayoutParam);

		image_details.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Favorites.this, ShowDetails.class);

				// Passes the id of the favorite currently in the centre.
				intent.putExtra("puntoIdFav", puntoId);

				startActivity(intent);
				
				// Relies on onScroll having set puntoId to a numeric id before this click.
				Long value = Long.parseLong(puntoId); 
				String label = "Show_Plan";
				GoogleAnalyticsTracker.buttonClic(label, value);
			}
		});

	}

	@Override
	public void onClick(View v) {

		// The share buttons in the sliding drawer are handled by HandleClics, which returns true
		// for them, and the drawer is then closed or opened.
		if (HandleClics.onClicSlidingDrawer(v.getId(), this,
				Share.TITLE, Share.DESCRIPTION)) {
			slidingDrawer.animateToggle();
		} else {

			int id = v.getId();

			switch (id) {

			case R.id.remove_favorite:

				// Removing the only favorite leaves none, so the screen closes and signals a
				// return home.
				if (CLMApplication.favPuntos.size() == 1) {
					
					Long value = Long.parseLong(CLMApplication.favPuntos.get(0).getId()); 
					String label = "Unmark_Favorite";
					GoogleAnalyticsTracker.buttonClic(label, value);
					
					// remove by id from file of favorites
					SharedPreferences.Editor editor = prefs.edit();
					editor.remove(CLMApplication.favPuntos.get(0).getId());

					// update array of favorites ids saved in shared
					// preferences
					try {
						LoadFavPuntos.updateIdsFavorites(Favorites.this, false,
								CLMApplication.favPuntos.get(0).getId());
					} catch (Exception e) {
						finish();
					}

					// Removal from the preferences is written only here, after the id list has
					// been updated.
					editor.commit();

					// back to main screen

					CLMApplication.goHome = true;
					finish();
					Toast.makeText(Favorites.this,
							getResources().getString(R.string.no_favorites),
							Toast.LENGTH_LONG).show();

				} else {

					

					// Two favorites become one, so after removal the list is rebuilt in the fixed
					// one-item form used by onResume.
					if (CLMApplication.favPuntos.size() == 2) {
						// lastPos is the circular position of the centre row; modulo 2 picks which
						// favorite to remove.
						int pos = lastPos % CLMApplication.favPuntos.size();

						if (pos < CLMApplication.favPuntos.size()
								&& CLMApplication.favPuntos.size() > 1) {

							String punto = CLMApplication.favPuntos.get(pos).getId();
							Long value = Long.parseLong(punto); 
							String label = "Unmark_Favorite";
							GoogleAnalyticsTracker.buttonClic(label, value);
							
							SharedPreferences prefFav = Favorites.this
									.getSharedPreferences("Favoritos",
											Context.MODE_PRIVATE);

							// remove by id from file of favorites
							SharedPreferences.Editor editor = prefFav.edit();
							editor.remove(punto);

							// update array of favorites ids saved in shared
							// preferences
							try {
								LoadFavPuntos.updateIdsFavorites(Favorites.this,
										false, punto);
							} catch (Exception e) {
								finish();
							}

							// The removed favorite is also taken out of the shared in-memory list,
							// which the one-item adapter then reads.
							editor.commit();

							// remove from list of ids that are favorites in
							// quick access to check them later
							
							CLMApplication.favPuntos.remove(pos);

							
						}

						// reload favorites

						BitmapLruCache mCache = CLMApplication.getInstance(
								Favorites.this).getBitmapCache();

						// Same setup as the one-favorite branch of onResume: one-item loader,
						// blocked touches and a quarter-image offset scroll.
						ItemManager.Builder builder = new ItemManager.Builder(
								new PatternsListLoaderListViewOneFav(mCache));
						builder.setPreloadItemsEnabled(true).setPreloadItemsCount(4);
						builder.setThreadPoolSize(2);

						listFavorites.setItemManager(builder.build());

						PatternsListAdapterListViewOneFav adapter = new PatternsListAdapterListViewOneFav(
								Favorites.this, (int) image_width);
						listFavorites.setAdapter(adapter);

						hide_pico_bottom
								.setVisibility(View.INVISIBLE);

						
						listFavorites.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
									return true;
							}
						});
						
						listFavorites.post(new Runnable() {

							@Override
							public void run() {
								listFavorites.smoothScrollBy(
										(int) (image_height / 4), 0);
								listFavorites.postDelayed(new Runnable() {

									@Override
									public void run() {
										handleScrollChange = true;
									}

								}, 0);
							}
						});

						// The count is read after the removal, so it shows 1.
						updateFavoritos(CLMApplication.favPuntos.size());

					} else {

						// With three or more favorites the circular list stays, and only the
						// centred entry is removed through the adapter.
						int pos = lastPos % CLMApplication.favPuntos.size();
						if (pos < CLMApplication.favPuntos.size() && CLMApplication.favPuntos.size() > 1) {
							Long value = Long.parseLong(CLMApplication.favPuntos.get(pos).getId()); 
							String label = "Unmark_Favorite";
							GoogleAnalyticsTracker.buttonClic(label, value);
						}
						
						// The adapter's deleteUrl is called with the favorite index derived from
						// lastPos.
						adapter.deleteUrl(pos);
						// Resetting lastPos makes the next onScroll update the title and puntoId
						// even if the centre position does not change.
						lastPos = -1;
						// The circular wrapper is notified, since it is the adapter attached to
						// the list.
						circularAdapter.notifyDataSetChanged();

						 updateFavoritos(CLMApplication.favPuntos.size());
						
						
						
					}

				}

				break;
			default:
				break;
			}

		}

	}

	/**
	 * Clears the filter on the centre child and applies the application's colour filter to the
	 * children just above and below it.
	 */
	public void updateImagesGivenCenter(AbsListView view, int imagePos, int visibleItemCount) {
		View v = view.getChildAt(imagePos);

		ImageView imageCenter = (ImageView) v.findViewById(R.id.image_level_1);
		imageCenter.clearColorFilter();
		
		
		
		// The neighbours are dimmed only when they exist among the visible children.
		if (imagePos - 1 > - 1) {
			ImageView imageLeft = (ImageView) view.getChildAt(imagePos - 1)
					.findViewById(R.id.image_level_1);
			imageLeft.setColorFilter(CLMApplication.getColorFilter());
		}

		if (imagePos + 1 < visibleItemCount) {

			ImageView imageRight = (ImageView) view.getChildAt(imagePos + 1)
					.findViewById(R.id.image_level_1);
			imageRight.setColorFilter(CLMApplication.getColorFilter());
		}
	}

	@Override
	public void onFragmentClicListener(int id) {
		// Only id 0 is acted on, by toggling the sliding drawer; other ids are ignored.
		switch (id) {
		case 0:
			slidingDrawer.toggle();
			break;

		}

	}

	@Override
	public void onAsyncTaskFinished(String stream, int id, int from) {

		// A null or empty response shows an error toast; any other request id is ignored.
		if (stream != null && !stream.equals("")) {
			switch (id) {

			
			case RequestId.REQUEST_PUNTOS:

				// The response is saved to puntos.xml in the app's files path and then parsed from
				// that file.
				final String file = CLMApplication.clmFilesPath + "puntos.xml";
				Files.saveToFile(stream, file);
				ParseInputStream.parsePuntos(new File(file), this, Map.class);

				break;

			default:
				break;
			}
		}else {
			Toast.makeText(this, R.string.error_loading_data, Toast.LENGTH_SHORT).show();
		}

	}

	public void updateFavoritos(int n) {
		// Any language string containing "en" gets English text, all others Spanish.
		if (CLMApplication.language.contains("en")) {
			// Only counts above 1 use the plural, so 0 and 1 both take the singular form.
			if (n > 1) {
				cant_favoritos
						.setText("YOU HAVE " + n + " FAVORITE PLANS");
			} else {
				cant_favoritos
						.setText("YOU HAVE " + n + " FAVORITE PLAN");
			}
		}else {
			if (n > 1) {
				cant_favoritos
						.setText("TIENE " + n + " PLANES FAVORITOS");
			} else {
				cant_favoritos
						.setText("TIENE " + n + " PLAN FAVORITO");
			}
		}
	}
}

/*
 * Displays one point of interest. onCreate resolves a Puntos from the launching intent.
 * getWidgetsReferences then fills the title, HTML description, address and province map, builds an
 * image pager from the secondary images, and wires the buttons. Clicks go first through
 * HandleClics for the share drawer; the rest open a map, place a phone call, open a browser or
 * move the pager. The favorites toggle stores the point as JSON in the "Favoritos" preferences
 * under its id and updates the favorites id list through LoadFavPuntos. Shared static flags in
 * CLMApplication close the screen on resume (goHome) and are set on destroy (fromShowDetails).
 */
package com.app.clm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.app.clm.adapters.DetailsPagerAdapter;
import com.app.clm.application.CLMApplication;
import com.app.clm.constants.RequestId;
import com.app.clm.constants.Urls;
import com.app.clm.interfaces.OnAsyncTaskFinished;
import com.app.clm.interfaces.OnFragmentClicListener;
import com.app.clm.model.Puntos;
import com.app.clm.utils.ArrangeCompInLayout;
import com.app.clm.utils.Files;
import com.app.clm.utils.GoogleAnalyticsTracker;
import com.app.clm.utils.HandleClics;
import com.app.clm.utils.LoadFavPuntos;
import com.app.clm.utils.ParseInputStream;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.nullwire.trace.ExceptionHandler;

import java.io.File;
import java.util.ArrayList;

public class ShowDetails extends FragmentActivity implements
		View.OnClickListener, OnFragmentClicListener, CompoundButton.OnCheckedChangeListener,OnAsyncTaskFinished {

	SlidingDrawer slidingDrawer;
	/**
	 * position is the index into CLMApplication.puntos and is used only when neither id extra is
	 * given. pager_length is the number of secondary images and bounds the arrow navigation.
	 */
	int position=0, pager_length = 0;
	DetailsPagerAdapter adapter;
	ViewPager pager;
	ImageView next_image,prev_image;
	Puntos punto;
	SharedPreferences prefs;
	boolean firstTimeChecked;
	/**
	 * Screen name given to the Analytics tracker under the "&cd" key in onCreate.
	 */
	String SCREEN_LABEL = "PlanDetails";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Crash traces are reported to the trace endpoint only when the application-wide
		// GET_TRACES flag is on.
		if(CLMApplication.GET_TRACES)
			ExceptionHandler.register(this, Urls.TRACE_API_URL);
		setContentView(R.layout.activity_show_details);

		// Default object, replaced by one of the three lookups below; the null check afterwards
		// catches a lookup that finds nothing.
		punto=new Puntos();
		try {
			// Lookup priority: a "puntoId" extra wins over "puntoIdFav", and the "position" int
			// indexes the in-memory list only when both are absent. An intent with no extras makes
			// getExtras() return null, which throws into the catch below.
			if(getIntent().getExtras().containsKey("puntoId")){
				punto=LoadFavPuntos.getPunto(getIntent().getExtras().getString("puntoId"));
			}else if(getIntent().getExtras().containsKey("puntoIdFav")){
				punto=LoadFavPuntos.getPuntoFav(getIntent().getExtras().getString("puntoIdFav"));	
			}else{
				position=getIntent().getExtras().getInt("position");
				punto=CLMApplication.puntos.get(position);
			}
			// Stops before any widget is touched, because getWidgetsReferences reads the point's
			// fields.
			if(punto==null){
				Toast.makeText(this, R.string.error_loading_plan, Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			// prefs must be set before getWidgetsReferences, which reads it to set the initial
			// state of the favorites toggle.
			prefs = getSharedPreferences("Favoritos", MODE_PRIVATE);
			getWidgetsReferences();
		} catch (Exception e) {
			Toast.makeText(this, R.string.error_loading_plan, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// Set in onCreate so the screen name is already in place when onStart sends the app view
		// hit.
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
		firstTimeChecked=false;
		// goHome is a shared flag; while it is set, this screen closes as soon as it comes back to
		// the foreground.
		if(CLMApplication.goHome){
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pager=null;
		adapter=null;
		// Marks that this screen was left; Splash resets the flag to false.
		CLMApplication.fromShowDetails=true;
	}

	public void getWidgetsReferences(){
		pager=(ViewPager)findViewById(R.id.pager);
		slidingDrawer=(SlidingDrawer)findViewById(R.id.slidingDrawer);
		ArrangeCompInLayout.updateHeightSlidingDrawer(slidingDrawer);

		
		Button share_facebook=(Button)findViewById(R.id.share_facebook);
		Button share_gmail=(Button)findViewById(R.id.share_google);
		Button share_p=(Button)findViewById(R.id.share_p);
		Button share_tweeter=(Button)findViewById(R.id.share_tweeter);

		share_facebook.setOnClickListener(this);
		share_gmail.setOnClickListener(this);
		share_p.setOnClickListener(this);
		share_tweeter.setOnClickListener(this);

		findViewById(R.id.button_launch_browser).setOnClickListener(this);
		findViewById(R.id.button_play_video).setOnClickListener(this);
		findViewById(R.id.button_home).setOnClickListener(this);
		
		ImageView map = ((ImageView)findViewById(R.id.map));
		map.setOnClickListener(this);
		// The background is picked from the point's province code; see setMapImage.
		setMapImage(map);

		next_image = (ImageView)findViewById(R.id.next_image);
		next_image.setOnClickListener(this);
		prev_image = (ImageView)findViewById(R.id.prev_image);
		prev_image.setOnClickListener(this);

		// Both arrows start hidden. The next arrow is shown below only when there is more than one
		// image, and the page listener keeps both in step after that.
		next_image.setVisibility(View.INVISIBLE);
		prev_image.setVisibility(View.INVISIBLE);

		ToggleButton toggleButton=(ToggleButton)findViewById(R.id.toggle_button_favorites);
		// Checked when the preferences hold a non-empty string under the point's id. It is set
		// before the listener is attached, so this initial state does not fire onCheckedChanged
		// and rewrite the favorite.
		toggleButton.setChecked(!prefs.getString(punto.getId(), "").equals("") );
		toggleButton.setOnCheckedChangeListener(this);

		ArrangeCompInLayout.updateHeightSlidingDrawerButtons(share_facebook, share_gmail, share_p, share_tweeter);
		findViewById(R.id.back).setOnClickListener(this);

		TextView 
		title = ((TextView)findViewById(R.id.text_view_details_title)),
		description = ((TextView)findViewById(R.id.text_view_details_description)),
		direccion = ((TextView)findViewById(R.id.textview_address)),
		wind_title = ((TextView)findViewById(R.id.textview_window_title));
		
		wind_title.setText(punto.getName());
		title.setText(punto.getName());
		// The description is stored as HTML and shown as styled text.
		description.setText(Html.fromHtml(punto.getDescripcion()));
		direccion.setText(punto.getDireccion());
		
		// Copies the secondary image URLs into a new list for the adapter.
		ArrayList<String> urls = new ArrayList<String>();
		for(int i=0; i<punto.getImagenesSecundarias().size(); i++){
			urls.add(punto.getImagenesSecundarias().get(i));
		}
		adapter = new DetailsPagerAdapter(this, urls);
		pager.setAdapter(adapter);
		pager_length = urls.size();
		if(pager_length>1) next_image.setVisibility(View.VISIBLE);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				// Example with three images: page 0 hides prev and shows next, page 1 shows both,
				// and page 2 hides next and shows prev.
				if(page==pager_length-1){
					next_image.setVisibility(View.INVISIBLE);
				}else{
					next_image.setVisibility(View.VISIBLE);
				}
				if(page==0){
					prev_image.setVisibility(View.INVISIBLE);
				}else{
					prev_image.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});



		ScrollView 
		parent_scroll = (ScrollView) findViewById(R.id.scroll),
		child_scroll = (ScrollView) findViewById(R.id.scroll_description);

		// Touching the outer scroll view lets the parent intercept touches again, which undoes the
		// request made by the inner description scroll.
		parent_scroll.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				findViewById(R.id.scroll_description).getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});
		// Touching the inner description asks its parent not to intercept, so a drag scrolls the
		// description instead of the whole page. Both listeners return false, which leaves normal
		// scroll handling in place.
		child_scroll.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}

	public void onClick(View v) {
		// HandleClics sees every click first, with the point's name and web as share content. When
		// it returns true, the share drawer is toggled and the switch below is skipped.
		if(HandleClics.onClicSlidingDrawer(v.getId(), this, punto.getName(), punto.getWeb())){
			slidingDrawer.animateToggle();
		}else{
			Long value;
			switch (v.getId()) {
			case R.id.map:
				// The map screen receives a single point with its id, coordinates, name and
				// address.
				Intent t= new Intent(this,Map.class);
				t.putExtra("onePoint", true);
				t.putExtra("puntoId", punto.getId());
				t.putExtra("lat", punto.getLatitud());
				t.putExtra("lon", punto.getLongitud());
				t.putExtra("name", punto.getName());
				t.putExtra("dir", punto.getDireccion());
				startActivity(t);
				
				// Analytics events carry the point id parsed as a long value.
				value = Long.parseLong(punto.getId()); 
				GoogleAnalyticsTracker.buttonClic("Go_Map", value);
				break;
			case R.id.back:
				finish();
				break;

			case R.id.button_play_video:
				try {
					// Places a direct call to the number returned by getVideo(). Any failure is
					// caught and reported with a generic toast.
					final Intent call=new Intent(Intent.ACTION_CALL);
					call.setData(Uri.parse("tel:"+punto.getVideo()));
					startActivity(call);
					
					value = Long.parseLong(punto.getId()); 
					GoogleAnalyticsTracker.buttonClic("Call", value);
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
				}
				break;

			case R.id.button_launch_browser:
				try {
					// A missing or unparseable web address, or no app able to open it, lands in
					// the catch and shows the unavailable toast.
					String url = punto.getWeb();
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);

					value = Long.parseLong(punto.getId()); 
					GoogleAnalyticsTracker.buttonClic("Go_Web", value);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "Web no disponible", Toast.LENGTH_LONG).show();
				}
				break;

			case R.id.prev_image:
				// Moves back only when the current page is at least 1, with smooth scrolling.
				if(pager.getCurrentItem()-1>-1) 
					pager.setCurrentItem(pager.getCurrentItem()-1, true);
				break;

			case R.id.next_image:
				// Moves forward only while the next index is below pager_length; with 3 images,
				// page 2 is the last.
				if(pager.getCurrentItem()+1<pager_length) 
					pager.setCurrentItem(pager.getCurrentItem()+1,true);
				break;					
			}
		}
	}

	public void onFragmentClicListener(int id) {
		switch (id) {
		case 0:
			// Fragment event id 0 toggles the drawer without animation; other ids are ignored.
			slidingDrawer.toggle();
			break;
		}
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// One editor collects the put or remove and is committed at the end of the method.
		SharedPreferences.Editor edit=prefs.edit();
		if(isChecked){
			//Save model Puntos as string in xml
			Gson gson = new Gson();
		    // The whole Puntos object is serialised with Gson and kept under its id.
		    String json = gson.toJson(punto);
		    edit.putString(punto.getId(), json);
		    
		    try {
				// If updating the id list throws, the screen closes. The preference change is
				// still committed by the commit at the end of the method.
				LoadFavPuntos.updateIdsFavorites(this,true,punto.getId());
			} catch (Exception e) {
				finish();
			}
		    Long value = Long.parseLong(punto.getId()); 
			GoogleAnalyticsTracker.buttonClic("Mark_Favorite", value);
		}else{
			edit.remove(punto.getId());
			try {
				LoadFavPuntos.updateIdsFavorites(this,false, punto.getId());
			} catch (Exception e) {
				finish();
			}
			Long value = Long.parseLong(punto.getId()); 
			GoogleAnalyticsTracker.buttonClic("Unmark_Favorite", value);
		}
		edit.commit();
	}	
	
	//Respuesta de AsyncGet
	public void onAsyncTaskFinished(String result, int index, int requestFrom) {
		// Only a non-empty response is used; anything else shows a data error.
		if(result!=null && !result.equals("")){
			String path;
			
			switch (index) {
			case RequestId.REQUEST_PUNTOS:
				// The points response is written to puntos.xml in the app files path and then
				// parsed from that file, with Map as the target class.
				path =	CLMApplication.clmFilesPath+"puntos.xml";
				Files.saveToFile(result, path);
				ParseInputStream.parsePuntos(new File(path), this, Map.class);
				break;
			}
		}else{
			Toast.makeText(this,R.string.error_loading_data, Toast.LENGTH_SHORT).show();
		}
	}

	public void setMapImage(ImageView map) {
		// Province codes are compared case-insensitively, and a code outside these five leaves the
		// map background unchanged. A null code throws; because this runs inside onCreate's try
		// block, that closes the screen.
		if(punto.getProvincia_sigla().equalsIgnoreCase("to"))
			map.setBackgroundResource(R.drawable.toledo_mapa);
		else if(punto.getProvincia_sigla().equalsIgnoreCase("gu"))
			map.setBackgroundResource(R.drawable.guadalajara_mapa);
		else if(punto.getProvincia_sigla().equalsIgnoreCase("cr"))
			map.setBackgroundResource(R.drawable.ciudadreal_mapa);
		else if(punto.getProvincia_sigla().equalsIgnoreCase("cu"))
			map.setBackgroundResource(R.drawable.cuenca_mapa);
		else if(punto.getProvincia_sigla().equalsIgnoreCase("ab"))
			map.setBackgroundResource(R.drawable.albacete_mapa);
	}
}

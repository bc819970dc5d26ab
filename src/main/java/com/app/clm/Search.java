/*
 * Runs the search screen, where the user picks a category and a province from two spinners and can
 * type free text, then loads matching plans. The spinners are filled from
 * CLMApplication.categories and CLMApplication.provincias, and onItemSelected stores the chosen
 * positions in fields. search() reads those fields to build a query URL and starts an AsyncGet
 * tagged RequestId.REQUEST_PUNTOS. The response comes back through onAsyncTaskFinished, which
 * writes it to puntos.xml and hands the file to ParseInputStream.parsePuntos. Share buttons and
 * the sliding drawer are handled through HandleClics, and the activity closes itself whenever
 * CLMApplication.goHome is set.
 */
package com.app.clm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import com.app.clm.utils.HandleClics;
import com.app.clm.utils.ParseInputStream;
import com.google.analytics.tracking.android.MapBuilder;
import com.nullwire.trace.ExceptionHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class Search extends FragmentActivity implements View.OnClickListener, OnFragmentClicListener, OnAsyncTaskFinished, AdapterView.OnItemSelectedListener {
	
	/**
	 * Holds the free-text query, which search() reads and URL-encodes.
	 */
	EditText searchEdText;
	SlidingDrawer slidingDrawer;
	/**
	 * Spinner positions kept by onItemSelected. Position 0 is treated by search() as "no filter",
	 * so no parameter is added for it.
	 */
	int itemSelectedCity = 0;
	int itemSelectedCategory = 0;
	
	/**
	 * Screen name set as the "&cd" field on the tracker in onCreate, so the app-view hit sent in
	 * onStart carries it.
	 */
	String SCREEN_LABEL = "Search";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The exception handler is registered only when trace collection is enabled, and before
		// the layout is inflated.
		if (CLMApplication.GET_TRACES)
			ExceptionHandler.register(this, Urls.TRACE_API_URL);
		setContentView(R.layout.activity_search);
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
		// While goHome is set, returning to this activity closes it at once, so the back stack
		// unwinds toward home.
		if (CLMApplication.goHome)
			finish();
	}
	
	/**
	 * Looks up the views, attaches listeners, applies the shared height rules and fills both
	 * spinners. If loading either spinner throws, a toast is shown and finish() is called.
	 * finish() does not return, so the rest of the method still runs.
	 */
	public void getWidgetsReference(){
		
		ImageView back = (ImageView) findViewById(R.id.button_home);
		back.setOnClickListener(this);

		Button buttonSearch = (Button) findViewById(R.id.button_search);
		// Shows the search tab in its selected state, since this screen is the search tab.
		buttonSearch.setBackgroundResource(R.drawable.button_search_image_selected);
		
		Button executeSearch = (Button) findViewById(R.id.button_execute_search);
		executeSearch.setOnClickListener(this);
		
		TextView launch_upload = (TextView) findViewById(R.id.textview_launch_upload);
		launch_upload.setOnClickListener(this);
		
		searchEdText = (EditText) findViewById(R.id.editText1);
		
		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
		ArrangeCompInLayout.updateHeightSlidingDrawer(slidingDrawer);
		
		/**sliding menu handeling*/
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
		
		Spinner categories = (Spinner) findViewById(R.id.spinner_search_category);
		try {
		    // Names are added in list order, so spinner position i matches
		    // CLMApplication.categories.get(i). search() relies on this when it resolves the
		    // chosen ID.
		    ArrayList<String> cat = new ArrayList<String>();
		    for (int i = 0; i < CLMApplication.categories.size(); i++)
		    	cat.add(CLMApplication.categories.get(i).getName());
			ArrayAdapter<String> aa = new ArrayAdapter<String>(this, R.layout.spinner_item_search, cat);
			aa.setDropDownViewResource(R.layout.spinner_item_drop_down);
			categories.setPromptId(R.string.category);
			categories.setAdapter(aa);
			
			categories.setOnItemSelectedListener(this);
		} catch (Exception e) {
			Toast.makeText(this, "Error cargando datos del spinner", Toast.LENGTH_SHORT).show();
			finish();
		}
		
		Spinner city = (Spinner) findViewById(R.id.spinner_search_city);
		try {
			ArrayList<String> provinces = new ArrayList<String>();
		    for (int i = 0; i < CLMApplication.provincias.size(); i++)
		    	provinces.add(CLMApplication.provincias.get(i).getName());
			ArrayAdapter<String> aa = new ArrayAdapter<String>(this, R.layout.spinner_item_search, provinces);
			aa.setDropDownViewResource(R.layout.spinner_item_drop_down);
			city.setPromptId(R.string.province);
			city.setAdapter(aa);
			
			city.setOnItemSelectedListener(this);
		} catch (Exception e) {
			Toast.makeText(this, "Error cargando datos del spinner", Toast.LENGTH_SHORT).show();
			finish();
		}
		
		/**heights*/
		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_layout);
		RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		ArrangeCompInLayout.updateHeightTopBottomLayout(topLayout, bottomLayout);
	}

	@Override
	public void onClick(View v) {
		// If HandleClics.onClicSlidingDrawer returns true for the clicked id, only the drawer is
		// toggled. Any other id falls through to the switch below.
		if(HandleClics.onClicSlidingDrawer(v.getId(), this, Share.TITLE, Share.DESCRIPTION))
			slidingDrawer.animateToggle();
		else{
			
			switch (v.getId()) {		

			case R.id.back:			
				finish();
				break;
				
			case R.id.button_execute_search:			
				search();
				break;
				
			case R.id.textview_launch_upload:			
				Intent t = new Intent(this, UploadPlan.class);
				startActivity(t);
				break;

			default:
				break;
			}
		} 	
	}
	
	@Override
	protected void onPause() {
		// Sets the "hold" animation for the outgoing transition before calling super.onPause.
		overridePendingTransition(R.anim.hold,R.anim.hold);
		super.onPause();
	}

	@Override
	public void onFragmentClicListener(int id) {
		// Only id 0 is acted on, and it toggles the drawer without animation. Other ids are
		// ignored.
		switch (id) {
		case 0:
			slidingDrawer.toggle();
			break;
		}
	}

	@Override
	public void onAsyncTaskFinished(String stream, int id, int from) {
		// A null or empty response only shows an error toast and leaves the screen unchanged.
		if (stream == null || stream.equals("")){
			Toast.makeText(this, R.string.error_loading_data, Toast.LENGTH_SHORT).show();
			return;
		}
			
		switch (id) {
		case RequestId.REQUEST_PUNTOS: // puntos request started in search()
			// The response is written to puntos.xml under clmFilesPath and parsed from that file.
			// The from value picks the target: Map for RequestFrom.FROM_MAP, SearchResults for
			// anything else.
			String path = CLMApplication.clmFilesPath + "puntos.xml";
			Files.saveToFile(stream, path);
			if (from == RequestFrom.FROM_MAP)
				ParseInputStream.parsePuntos(new File(path), this, Map.class);
			else
				ParseInputStream.parsePuntos(new File(path), this, SearchResults.class);
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.spinner_search_category:
			itemSelectedCategory = position;
			break;
		case R.id.spinner_search_city:
			itemSelectedCity = position;
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {				
	}
	
	/**
	 * Builds the query URL by appending parameters to PUNTOS_URL. The flag records whether "?" has
	 * been used yet, so later parameters are joined with "&". For example, category position 2,
	 * city 0 and text "beach bar" give PUNTOS_URL + "?categoria_id=<id>&descripcion=beach+bar".
	 */
	public void search(){
		String url = Urls.PUNTOS_URL;
		boolean flag = false;
		if (itemSelectedCategory != 0){
			// The stored position indexes the same list the spinner was built from.
			String catID = CLMApplication.categories.get(itemSelectedCategory).getId();
			url += "?categoria_id=" + catID;
			flag = true;
		}
		if (itemSelectedCity != 0){
			String provID = CLMApplication.provincias.get(itemSelectedCity).getId();
			url += flag ? "&provincia_id=" + provID : "?provincia_id=" + provID;
			flag = true;
		}
		String text = searchEdText.getText().toString();
		if (!text.equals("")){
			try {
				// URLEncoder with UTF-8 turns spaces into "+" and percent-escapes reserved
				// characters. The fallback in the catch only replaces spaces.
				text = URLEncoder.encode(text, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				text = text.replaceAll(" ", "+");
			}
			url += flag ? "&descripcion=" + text : "?descripcion=" + text;
		}
		// The request is sent only when there is a connection. It passes the loading string,
		// REQUEST_PUNTOS as the id and -1 as the from value that later reaches
		// onAsyncTaskFinished.
		if (CLMApplication.thereIsConnection(this)){
			AsyncGet get = new AsyncGet(this, url, R.string.loading, RequestId.REQUEST_PUNTOS, -1);
			get.execute();
		}else
			Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
	}
}

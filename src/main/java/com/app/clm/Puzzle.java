/*
 * An activity that shows a board of five category tiles and a menu tile, plus a province spinner
 * and a sliding share drawer. Tapping a tile stores its category index here and in CLMApplication,
 * sends an analytics event, and passes the tile's position to PerformAnimations. Tapping the menu
 * tile requests the points list for the chosen category and province; when offline it parses a
 * cached XML file instead. Downloaded results return through onAsyncTaskFinished, are saved under
 * a name built from the category and province ids, and are then parsed to open Level1 or Map.
 * Widget references, the grid and the animation flag are public static fields.
 */
package com.app.clm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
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
import com.app.clm.puzzle.PerformAnimations;
import com.app.clm.utils.ArrangeCompInLayout;
import com.app.clm.utils.Files;
import com.app.clm.utils.GoogleAnalyticsTracker;
import com.app.clm.utils.HandleClics;
import com.app.clm.utils.ParseInputStream;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.nullwire.trace.ExceptionHandler;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as its own listener for clicks, async task results, fragment clicks and spinner selections.
 */
public class Puzzle extends FragmentActivity implements
											View.OnClickListener,
											OnAsyncTaskFinished, 
											OnFragmentClicListener,
											AdapterView.OnItemSelectedListener {

	String tag = "Puzzle";
	/**
	 * Side length in pixels of one board cell, equal to a third of the display width, set in
	 * getWidgetsReferences.
	 */
	public static int width = 0;
	SlidingDrawer slidingDrawer;
	Spinner province;
	
	public static ImageView[] images;
	public static RelativeLayout board_layout;
	public static TextView puzzle_title;
	public static TextView puzzle_details;
	public static ImageView btn_play;
	public static ImageView show_pico;
	public static ImageView arrow_image;
	public static RelativeLayout image6_layout;
	public static RelativeLayout image6_line;
	
	/**
	 * Grid of view ids indexed as [row][column]. The -1 at row 1, column 1 marks the cell held by
	 * the menu tile (imageView6).
	 */
	public static int matriz[][];
	/**
	 * Guards onClick so taps are ignored while an animation runs.
	 */
	public static boolean isPerformingAnimation;

	/**
	 * Index into CLMApplication.categories, or -1 while no tile has been chosen.
	 */
	int cat_selected = -1;
	/**
	 * "-1" means no province filter, which selects the unfiltered points URL in onClick.
	 */
	String provID = "-1";
	String catID = "";
	String SCREEN_LABEL = "Home";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The crash-trace handler is registered only when the application flag is on.
		if(CLMApplication.GET_TRACES){
			ExceptionHandler.register(this, Urls.TRACE_API_URL);
		}
		
		// The grid matches the tile margins set in getWidgetsReferences: three rows of two cells.
		matriz = new int[3][2];
		matriz[0][0] = R.id.imageView1; matriz[0][1] = R.id.imageView2;
		matriz[1][0] = R.id.imageView3; matriz[1][1] = -1;
		matriz[2][0] = R.id.imageView4; matriz[2][1] = R.id.imageView5;
		
		// The content view must be set before any findViewById, and images must be allocated
		// before getWidgetsReferences fills it.
		setContentView(R.layout.activity_puzzle);
		images = new ImageView[5];
		getWidgetsReferences();
		CLMApplication.getGaTracker().set(Fields.SCREEN_NAME, SCREEN_LABEL);
	}

	@Override
	protected void onStart() {
		super.onStart();
		CLMApplication.getGaTracker().send(MapBuilder.createAppView().build());
	}
	
	/**
	 * Both accessors are static synchronized, so they lock on the Puzzle class.
	 */
	synchronized public static boolean getIsPerfAnim() {
		return isPerformingAnimation;
	}

	synchronized public static void setIsPerfAnim(boolean val) {
		isPerformingAnimation = val;
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		// Clears the flags so tiles respond again after returning to this screen.
		CLMApplication.goHome = false;
		isPerformingAnimation = false;

		//Esto es para informar que ya se descargaron los XML.
		SharedPreferences prefs = getSharedPreferences("downloadedFiles2", MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("downloadedFiles2", true);
        // commit writes synchronously before the spinner is updated.
        edit.commit();
        
        // Restores the province position that onItemSelected stored in CLMApplication.
        province.setSelection(CLMApplication.selectedProvince);
	}
	
	public void getWidgetsReferences() {
		// Runs first so the shared top and bottom heights are set before the ArrangeCompInLayout
		// calls below.
		saveTopBottomLayoutsHeights();
		
		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
		Button share_facebook = (Button) findViewById(R.id.share_facebook);
		Button share_gmail = (Button) findViewById(R.id.share_google);
		Button share_p = (Button) findViewById(R.id.share_p);
		Button share_tweeter = (Button) findViewById(R.id.share_tweeter);
		
		share_facebook.setOnClickListener(this);
		share_gmail.setOnClickListener(this);
		share_p.setOnClickListener(this);
		share_tweeter.setOnClickListener(this);
		ArrangeCompInLayout.updateHeightSlidingDrawerButtons
		(share_facebook, share_gmail, share_p, share_tweeter);
		
		puzzle_title = (TextView) findViewById(R.id.textview_level1_title);
		puzzle_details = (TextView) findViewById(R.id.textview_level1_details);
		btn_play = (ImageView) findViewById(R.id.btn_play);
		btn_play.setOnClickListener(this);
		
		images[0] = (ImageView) findViewById(R.id.imageView1);
		images[1] = (ImageView) findViewById(R.id.imageView2);
		images[2] = (ImageView) findViewById(R.id.imageView3);
		images[3] = (ImageView) findViewById(R.id.imageView4);
		images[4] = (ImageView) findViewById(R.id.imageView5);
		
		//creamos el SpinnerAdapter con las provincias existentes en CLMApplication.
		province = (Spinner) findViewById(R.id.spinner_county_city);
		try{
				ArrayList<String> provinces = new ArrayList<String>();
				provinces.add(getResources().getString(R.string.province));
				// Starts at 1 because adapter position 0 holds the prompt string. This keeps each
				// adapter position equal to its index in provincias, which onItemSelected relies
				// on.
				for(int i=1; i<CLMApplication.provincias.size(); ++i){
					provinces.add(CLMApplication.provincias.get(i).getName());
				}
				ArrayAdapter<String> aa = new ArrayAdapter<String>(this, R.layout.spinner_item, provinces);
				aa.setDropDownViewResource(R.layout.spinner_item_drop_down);
				
				province.setPromptId(R.string.province);
				province.setAdapter(aa);
				province.setOnItemSelectedListener(this);
		}catch(Exception e){
			Toast.makeText(this, "Error cargando datos del spinner", Toast.LENGTH_SHORT).show();
			finish();
		}
		
		//layout con imagenes -> padre
		board_layout = (RelativeLayout) findViewById(R.id.board_layout);
		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_layout);
		RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		
		ArrangeCompInLayout.updateHeightTopBottomLayout(topLayout, bottomLayout);
		ArrangeCompInLayout.updateHeightSlidingDrawer(slidingDrawer);
		
		image6_layout = (RelativeLayout) findViewById(R.id.imageView6);
		image6_line = (RelativeLayout) findViewById(R.id.line);
		
		//obtener ancho de pantalla
		Display display = getWindowManager().getDefaultDisplay();
        // For example, a 720 px wide display gives width 240, so the board is 720 px tall.
        width = display.getWidth()/3;
        int height = width;
        
        RelativeLayout.LayoutParams params = (LayoutParams) board_layout.getLayoutParams();
        params.height = width*3;
        board_layout.setLayoutParams(params);
		
        //cambiar tamaño y ubicacion de boton de play.
        int plus = (int) (width*0.2);
        params = (LayoutParams) btn_play.getLayoutParams();
        params.width = (int) (width*0.6);
        params.height = (int) (width*0.6);
        params.setMargins(width+plus, width+plus, 0, 0);
        btn_play.setLayoutParams(params);
        
		//cambiar tamaño de imagenes de puzzle.
        params = (LayoutParams) images[0].getLayoutParams();
        params.width = width; params.height = height; params.setMargins(0, 0, 0, 0);
        images[0].setLayoutParams(params);
        
        params = (LayoutParams) images[1].getLayoutParams();
        params.width = width; params.height = height; params.setMargins(width, 0, 0, 0);
        images[1].setLayoutParams(params);
        
        params = (LayoutParams) images[2].getLayoutParams();
        params.width = width; params.height = height; params.setMargins(0, width, 0, 0);
        images[2].setLayoutParams(params);
        
        params = (LayoutParams) images[3].getLayoutParams();
        params.width = width; params.height = height; params.setMargins(0, width*2, 0, 0);
        images[3].setLayoutParams(params);
        
        params = (LayoutParams) images[4].getLayoutParams();
        params.width = width; params.height = height; params.setMargins(width, width*2, 0, 0);
        images[4].setLayoutParams(params);

        //cambiar tamaño y ubicacion de imagen del menu.
        params = (LayoutParams) image6_layout.getLayoutParams();
        params.height = width; 
        params.setMargins(width, width, 0, 0);
        image6_layout.setLayoutParams(params);
        
        //cambiar tamaño y ubicacion de imagen show_pico.
        show_pico =(ImageView) findViewById(R.id.show_pico);
        
        arrow_image =(ImageView) findViewById(R.id.arrow_image);
        
        // The strip is 8 percent of a cell wide (19 px at width 240) and sits at the menu cell's
        // origin. The expanded tile 3 in onClick grows by this same amount.
        params = (LayoutParams) show_pico.getLayoutParams();
        params.height = width; 
        params.width = (int) (width*0.08); 
        params.setMargins(width, width, 0, 0);
        show_pico.setLayoutParams(params);
        
		images[0].setOnClickListener(this);
		images[1].setOnClickListener(this);
		images[2].setOnClickListener(this);
		images[3].setOnClickListener(this);
		images[4].setOnClickListener(this);
		image6_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks made during an animation are dropped entirely, including the share buttons.
		if(!Puzzle.getIsPerfAnim()){
			switch(v.getId()){
				case R.id.imageView1:
					cat_selected = 1; CLMApplication.cat_selected = 1;
					GoogleAnalyticsTrack();
					PerformAnimations.prepare(PerformAnimations.findButtonLocation(R.id.imageView1), images);
				break;
				case R.id.imageView2:
					cat_selected = 2; CLMApplication.cat_selected = 2;
					GoogleAnalyticsTrack();
					PerformAnimations.prepare(PerformAnimations.findButtonLocation(R.id.imageView2), images);
				break;
				case R.id.imageView3:
					// cat_selected is still the previous value here. On the first selection, tile
					// 3 is expanded in place without an animation; later selections animate like
					// the other tiles.
					if(cat_selected == -1){
						//Cargar imagen de puzzle grande al seleccionar la central.
						images[2].setBackgroundResource(R.drawable.maridaje_c);
						image6_layout.setBackgroundResource(R.drawable.puzzle_red);
						image6_line.setVisibility(View.VISIBLE);
						arrow_image.setVisibility(View.VISIBLE);
						btn_play.setVisibility(View.INVISIBLE);
					    LayoutParams params = (LayoutParams) images[2].getLayoutParams();
					    params.width = width + (int) (width*0.08);
					    images[2].setLayoutParams(params);
					    //cambiar el titulo y descripcion.
					    puzzle_title.setText(CLMApplication.categories.get(3).getName());
						String text = CLMApplication.categories.get(3).getDescripcion();
						puzzle_details.setText(text);
					}else{
						PerformAnimations.prepare(PerformAnimations.findButtonLocation(R.id.imageView3), images);
					}
					cat_selected = 3; CLMApplication.cat_selected = 3;
					GoogleAnalyticsTrack();
				break;
				case R.id.imageView4:
					cat_selected = 4; CLMApplication.cat_selected = 4;
					GoogleAnalyticsTrack();
					PerformAnimations.prepare(PerformAnimations.findButtonLocation(R.id.imageView4), images);
				break;
				case R.id.imageView5:
					cat_selected = 5; CLMApplication.cat_selected = 5;
					GoogleAnalyticsTrack();
					PerformAnimations.prepare(PerformAnimations.findButtonLocation(R.id.imageView5), images);
				break;
				case R.id.btn_play:
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=ZKQRm6u-evM&feature=youtu.be")));
					GoogleAnalyticsTracker.buttonClic("Video_Play", null);
				break;
				case R.id.imageView6:
					// A category must be chosen first; otherwise a toast asks for one.
					if(cat_selected != -1){
						catID = CLMApplication.categories.get(cat_selected).getId();
						if(CLMApplication.thereIsConnection(this)){
							
							// Without a province only the category id goes in the query string.
							// Otherwise the filter URL is formatted with province then category.
							if(provID.equals("-1")){
								String url = Urls.PUNTOS_URL + "?categoria_id=" + catID; 
								AsyncGet aget = new AsyncGet(this, url,
										R.string.loading, RequestId.REQUEST_PUNTOS, -1);
								aget.execute();
							}else{
								String url = String.format(Urls.FILTER_PUNTOS_URL, provID, catID);
								AsyncGet aget = new AsyncGet(this, url,
										R.string.loading, RequestId.REQUEST_PUNTOS, -1);
								aget.execute();
							}
						}else{
							// The file name joins catID and provID the same way as
							// onAsyncTaskFinished, so only a pair downloaded earlier is found. For
							// example, category "7" with no province reads "7-1puntos.xml".
							File f = new File(CLMApplication.clmFilesPath + catID + provID + "puntos.xml");
	    					if(f.exists()){
	    						ParseInputStream.parsePuntos(f, this, Level1.class);
	    					}else{
	    						Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
	    					}
						}
					}else{
						Toast.makeText(this, getResources().getString(R.string.choose_category), Toast.LENGTH_SHORT).show();
					}
				break;
			}
			// Runs after the switch for every accepted click. The drawer toggles only when
			// HandleClics reports the view as one of its share buttons.
			if(HandleClics.onClicSlidingDrawer(v.getId(), this, Share.TITLE, Share.DESCRIPTION)){
				slidingDrawer.animateToggle();
			}
		}
	}

	public void saveTopBottomLayoutsHeights() {
		//Determinar la altura de los layouts superior e inferior.
		Display display = getWindowManager().getDefaultDisplay();
		// For example, a 1280 px tall display gives a top height of 102 and a bottom height of
		// 115.
		CLMApplication.topLayoutHeight = (int) (display.getHeight()*0.08);
		CLMApplication.bottomLayoutHeight = (int) (display.getHeight()*0.09);
	}

	@Override
	public void onAsyncTaskFinished(String result, int id, int from) {
		// A null or empty response shows an error and writes no file.
		if(result == null || result.equals("")){
			Toast.makeText(this, R.string.error_loading_data, Toast.LENGTH_SHORT).show();
		}else{
			String path;
			switch(id){
				case RequestId.REQUEST_PUNTOS:
					// Uses the current catID and provID, so a selection change between request and
					// response changes the file name.
					path = CLMApplication.clmFilesPath + catID + provID + "puntos.xml";
					Files.saveToFile(result, path);
					// The caller's origin chooses the activity opened after parsing; anything
					// other than the map opens Level1.
					if(from == RequestFrom.FROM_MAP){
						ParseInputStream.parsePuntos(new File(path), this, Map.class);
					}else{//Level1 by default.
						ParseInputStream.parsePuntos(new File(path), this, Level1.class);
					}
				break;
			}
		}
	}

	@Override
	public void onFragmentClicListener(int id) {
		// Id 0 toggles the drawer at once, without the animation used in onClick.
		switch(id){
			case 0:
				slidingDrawer.toggle();
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// pos indexes provincias directly, so position 0, the prompt, takes the id of the first
		// list entry.
		provID = CLMApplication.provincias.get(pos).getId();
		CLMApplication.selectedProvince = pos;
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
	public void GoogleAnalyticsTrack(){
		// Called after cat_selected is updated, so it reports the new category; the category id
		// must parse as a long, or parseLong throws NumberFormatException.
		Long  puzzle_cat = Long.parseLong(CLMApplication.categories.get(cat_selected).getId());
		GoogleAnalyticsTracker.buttonClic("Puzzle_Cat_Selected", puzzle_cat);
	}
}

/*
 * Shows points on a Google map: either the single point passed in the launching intent, or every
 * point in CLMApplication.puntos. Each point becomes a red marker that stores the point id, so
 * tapping its info window opens ShowDetails for that id. The close-points button sends the device
 * location and up to 99 point coordinates through AsyncGet, and onAsyncTaskFinished reads the
 * returned rows/elements JSON. It then redraws only the points nearer than the distance
 * preference. The map field is set only in setUpMap, so every later use of it depends on Google
 * Play services having been available in onCreate.
 */
package com.app.clm;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.app.clm.application.CLMApplication;
import com.app.clm.asynctasks.AsyncGet;
import com.app.clm.constants.RequestFrom;
import com.app.clm.constants.Share;
import com.app.clm.constants.Urls;
import com.app.clm.interfaces.OnAsyncTaskFinished;
import com.app.clm.interfaces.OnFragmentClicListener;
import com.app.clm.model.Puntos;
import com.app.clm.utils.ArrangeCompInLayout;
import com.app.clm.utils.HandleClics;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nullwire.trace.ExceptionHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.Marker;
import pl.mg6.android.maps.extensions.SupportMapFragment;

/**
 * Activity that is its own listener for fragment clicks, finished async requests and view clicks.
 */
public class Map extends FragmentActivity implements OnFragmentClicListener, OnAsyncTaskFinished, OnClickListener {
	
	/**
	 * Stays null when Play services is unavailable; onAsyncTaskFinished and the close-points click
	 * then fail inside their catch blocks and show an error toast.
	 */
	GoogleMap map;
	SharedPreferences pref;
	SlidingDrawer slidingDrawer;
	/**
	 * Id of the only options menu item, matched again in onOptionsItemSelected.
	 */
	public static final int MENU_OPTIONS = Menu.FIRST;
	
	LocationManager mLocationManager;
	/**
	 * Set as the tracker's screen name in onCreate, so the app-view hit sent in onStart is
	 * attributed to it.
	 */
	String SCREEN_LABEL = "Map";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (CLMApplication.GET_TRACES)
			ExceptionHandler.register(this, Urls.TRACE_API_URL);
		
		setContentView(R.layout.activity_map);
		// Holds the "mapMessage" flag and the "min_distance" setting read by this activity.
		pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Widgets are wired before the map so that slidingDrawer exists before any click or
		// fragment callback uses it.
		getWidgetsReference();
		
		//Comprueba que el servicio de gmaps esta bien
		 int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		 // The map is built only on SUCCESS; otherwise the code shows an error dialog, but only
		 // when one is returned.
		 if (resultCode == ConnectionResult.SUCCESS)
			 setUpMap();
		 else
		 {
			 Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0);
			 if (dialog != null)
				 dialog.show();
		 }
		
		// Shown on every creation until the dialog's accept button stores the flag.
		if (!pref.getBoolean("mapMessage", false))
			firstTimeMessage();
		
		CLMApplication.getGaTracker().set(Fields.SCREEN_NAME, SCREEN_LABEL);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		CLMApplication.getGaTracker().send(MapBuilder.createAppView().build());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//Si el goHome es true se finaliza esta pantalla
		if (CLMApplication.goHome)
			finish();
	}
	
	/**
	 * Obtiene los widgets de la pantalla y los inicia
	 */
	public void getWidgetsReference() {
		
		//Boton atras
		ImageView backButton =  (ImageView) findViewById(R.id.button_home);
		backButton.setOnClickListener(this);
		
		//Boton geo
		Button infoButton = (Button) findViewById(R.id.button_geo);
		// The geo button only gets its selected background here, with no listener.
		infoButton.setBackgroundResource(R.drawable.button_geo_image_selected);
		
		//obtiene el slidingDrawer para modificar su altura
		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
		ArrangeCompInLayout.updateHeightSlidingDrawer(slidingDrawer);
		
		//Modifica la altura de los botones de compartir
		Button share_facebook = (Button) findViewById(R.id.share_facebook);
		Button share_gmail = (Button) findViewById(R.id.share_google);
		Button share_p = (Button) findViewById(R.id.share_p); 
		Button share_tweeter = (Button) findViewById(R.id.share_tweeter); 
		
		share_facebook.setOnClickListener(this);
		share_gmail.setOnClickListener(this);
		share_p.setOnClickListener(this);
		share_tweeter.setOnClickListener(this);
		
		ArrangeCompInLayout.updateHeightSlidingDrawerButtons(share_facebook, share_gmail, share_p, share_tweeter);
		
		//Modifica la altura de las cabeceras de los puntos
		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_layout);
		RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		ImageView close_points = (ImageView) findViewById(R.id.close_points);
		close_points.setOnClickListener(this);
		
		ArrangeCompInLayout.updateHeightTopBottomLayout(topLayout, bottomLayout);
	}
	
	
	   
		public void setUpMap()
		{
			try
			{
			
			// Any exception during setup, such as a missing fragment or unparsable coordinates,
			// reaches the catch below and finishes the activity.
			SupportMapFragment f = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
			map = f.getExtendedMap();
			map.setMyLocationEnabled(true);
			map.getUiSettings().setMyLocationButtonEnabled(true);
			
			
			//Si es solo un punto hay que mostrarlo
			if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("onePoint"))
			{
				String puntoId = getIntent().getExtras().getString("puntoId");
				double lat = Double.parseDouble(getIntent().getExtras().getString("lat"));
				double lon = Double.parseDouble(getIntent().getExtras().getString("lon"));
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 17));
				String name = getIntent().getExtras().getString("name");
				String dir = getIntent().getExtras().getString("dir");
				
				Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(lat, lon)));
				
				// Creating an instance of BitmapDescriptor using BitmapDescriptorFactory 
				BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker (BitmapDescriptorFactory.HUE_RED);
				marker.setIcon(icon);
				// The info window listener reads this id back to open the details screen.
				marker.setData(puntoId);
				marker.setTitle(name);
				marker.setSnippet(dir);
			}
			else
			{
			
				// With no single point, the camera starts at fixed coordinates at zoom 6 and every
				// downloaded point is drawn.
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.416683, -3.701642), 6));
		        
		        //Pinta los puntos que hay descargados
		        if (CLMApplication.puntos != null)
					for (int i=0;i<CLMApplication.puntos.size();i++)
						addPointToMap(i);
			}
	        
	        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() 
			{
				@Override
				public void onInfoWindowClick(Marker marker)
				{
					//Abre el punto
					String pto = (String) marker.getData();
					Intent intent = new Intent(Map.this, ShowDetails.class);
					intent.putExtra("puntoId", pto);
					startActivity(intent);
				}
		    });
			}
			catch (Exception e) { finish(); }

		}
		
		
		@Override
		public void onFragmentClicListener(int id) {
			// Only id 0 toggles the drawer; other ids are ignored.
			switch (id) {
			case 0:
				slidingDrawer.toggle();
				break;
			default:
				break;
			}
		}

		@Override
		public void onAsyncTaskFinished(String stream, int id, int from)
		{
			
			// A null or empty response shows a short loading error instead of touching the map.
			if (stream != null && !stream.equals(""))
			{
				try
				{
					// The preference is multiplied by 1000: the default "30" gives 30000, compared
					// against each element's distance value. A non-numeric setting falls into the
					// generic catch.
					int max_distance = Integer.parseInt(pref.getString("min_distance", "30"))*1000;
					JSONObject json=new JSONObject(stream);
					// Existing markers are removed so that only points in range are shown
					// afterwards.
					map.clear();
					
					if(json.getString("status").equalsIgnoreCase("OK"))
					{
						// Only the first row is read. Elements come back in the order the
						// destinations were sent, so element i matches CLMApplication.puntos index
						// i.
						JSONArray array = json.getJSONArray("rows").getJSONObject(0).getJSONArray("elements");
						int cont = 0;
				        for (int i=0;i<array.length();i++)
				        {
				            JSONObject obj = array.getJSONObject(i);
				            if (obj.getString("status").equalsIgnoreCase("OK"))
				            {
				                int dist = obj.getJSONObject("distance").getInt("value");
				                // Strict comparison: with the default, a distance of 29999 is
				                // drawn and 30000 is not.
				                if (dist < max_distance)
				                	{
				                		addPointToMap(i);
				                		cont++;
				                	}
				            }
				        }
						
						// Reports how many points were within range.
						Toast.makeText(this, cont + " " + getString(R.string.found), Toast.LENGTH_LONG).show();
					}
				}
				catch (JSONException e) { Toast.makeText(this, R.string.error_loading_close_points, Toast.LENGTH_LONG).show(); }
				catch (Exception e) { Toast.makeText(this, R.string.error_loading_close_points, Toast.LENGTH_LONG).show(); }
			}
			else
			{
				Toast.makeText(this, R.string.error_loading_data, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onClick(View v) 
		{
			// HandleClics gets the first chance at every click; true means it handled a drawer
			// button, so the drawer is closed with animation.
			boolean result = HandleClics.onClicSlidingDrawer(v.getId(), this, Share.TITLE, Share.DESCRIPTION);
			
			if (result)
				slidingDrawer.animateToggle();
			else
			{
				switch (v.getId()) 
				{
					
					case R.id.close_points:
						try
						{
							Location l = map.getMyLocation();
							if (l != null)
							{
								StringBuffer buffer = new StringBuffer();
								int cont = 0;
								// cont is incremented in the loop header and i in the body, so
								// both advance together and the list is capped at 99 points. If
								// puntos is null, the exception lands in the catch and shows the
								// unknown-location toast.
								for (int i=0;i<CLMApplication.puntos.size(); cont++)
								{
									if (cont >= 99) //maximo 99
										break;
									String lat = CLMApplication.puntos.get(i).getLatitud();
									String lon = CLMApplication.puntos.get(i).getLongitud();
									buffer.append(lat + "," + lon);
									// The URL-encoded "|" separator goes only between entries.
									// Three points give "a,b%7Cc,d%7Ce,f" with no trailing
									// separator.
									if (i + 1 < CLMApplication.puntos.size() && cont + 1 < 99)
										buffer.append("%7C");
									i++;
								}
								// Urls.CLOSE_POINTS receives the origin as "lat,lon" followed by
								// the separated destination list.
								String url = String.format(Urls.CLOSE_POINTS, l.getLatitude() + "," + l.getLongitude(), buffer.toString());
								if (CLMApplication.thereIsConnection(this))
								{
									// The response comes back to this activity through
									// onAsyncTaskFinished.
									AsyncGet get = new AsyncGet(this, url, R.string.loading, 2, RequestFrom.FROM_MAP);
									get.execute();
								}
								else
									Toast.makeText(this, R.string.no_connection, Toast.LENGTH_LONG).show();
							}
							else
								Toast.makeText(this, R.string.unknown_location, Toast.LENGTH_LONG).show();
						}
						catch (Exception e)
						{
							Toast.makeText(this, R.string.unknown_location, Toast.LENGTH_LONG).show();
						}
						break;
					case R.id.back:
						finish();
						break;
					default:
						break;
					}
				}
		}
		
		/**
		 * Pinta en el mapa el punto de la posicion indicada
		 * @param pos posicion del punto en la lista de puntos
		 */
		public void addPointToMap(int pos)
		{
			try
			{
				// Errors are swallowed, so an out-of-range index or unparsable coordinates simply
				// leave that point off the map.
				Puntos pto = CLMApplication.puntos.get(pos);
				double lat = Double.parseDouble(pto.getLatitud());
				double lon = Double.parseDouble(pto.getLongitud());
				Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(lat, lon)));
				
				// Creating an instance of BitmapDescriptor using BitmapDescriptorFactory 
				BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker (BitmapDescriptorFactory.HUE_RED);
				marker.setIcon(icon);
				marker.setData(pto.getId());
				marker.setTitle(pto.getName());
				// The marker title is the point name and the snippet its municipality; the id goes
				// into marker data for the info window click.
				marker.setSnippet(pto.getMunicipio());
			}
			catch (Exception e) { }
		}
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			super.onCreateOptionsMenu(menu);
			//Opciones
			menu.add(0, MENU_OPTIONS, Menu.NONE, R.string.options);
			// Returning true makes the menu with the single options item visible.
			return true;
		}

		/* Gestiona la opcion seleccionada del menu */
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Stays false for unknown items so other handlers can process them.
			boolean result = false;
			switch (item.getItemId()) {
			
			case MENU_OPTIONS:
				// Opens the preferences screen and reports the item as handled.
				startActivity(new Intent(this, Preferences.class));
				result = true;
				break;
			default:
				break;
			}
			return result;
		}
		
		/**
		 * The flag is stored only when the accept button is pressed; closing the dialog any other
		 * way leaves it unset, so the message appears again on the next creation.
		 */
		public void firstTimeMessage()
		{
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.dialog_map_layout);
			Button dialogButton = (Button) dialog.findViewById(R.id.accept);
			// if button is clicked, close the custom dialog
			dialogButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					SharedPreferences.Editor edit = pref.edit();
					edit.putBoolean("mapMessage", true);
					// commit writes the flag synchronously before the dialog closes.
					edit.commit();
					dialog.dismiss();
				}
			});
			dialog.show();
		}
}

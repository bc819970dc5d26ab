/*
 * Sets up app-wide services when the process starts and holds state that activities share through
 * static fields. onCreate starts push messaging, then analytics, then builds a bitmap cache and a
 * grayscale color filter, and last creates the private data folder whose path other code reads
 * from clmFilesPath. The static lists stay null until other code loads them. The static helpers
 * read status bar height and network state from any Context.
 */
package com.app.clm.application;

import android.app.Application;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.clm.model.Categorias;
import com.app.clm.model.Municipio;
import com.app.clm.model.Provincia;
import com.app.clm.model.Puntos;
import com.app.clm.receiver.IntentReceiver;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.Tracker;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import uk.co.senab.bitmapcache.BitmapLruCache;

public class CLMApplication extends Application{
	
	/**
	 * Shared selection and content state; the lists are null until filled elsewhere, so readers
	 * must check before use.
	 */
	public static int cat_selected = 0;
	public static int selectedProvince = 0;
	public static ArrayList<Provincia> provincias = null;
	public static ArrayList<Categorias> categories = null; 
	public static ArrayList<Puntos> puntos = null;
	public static ArrayList<Puntos> favPuntos = null;
	public static ArrayList<Municipio> municipios = null;
	public static int topLayoutHeight = 0;
	public static int bottomLayoutHeight = 0;
	public static boolean goHome = false;
	public static String tag = "CLM";
	public static String clmFilesPath;
	public static String language;
	public static boolean fromShowDetails = false;
	public static boolean GET_TRACES = true;
	
	/**
	 * Averages red, green and blue into every color channel and keeps alpha, which gives
	 * grayscale: a pixel of (90, 150, 60) becomes about (99, 99, 99).
	 */
	float[] colorMatrix = {
    	    0.33f, 0.33f, 0.33f, 0, 0,
    	    0.33f, 0.33f, 0.33f, 0, 0,
    	    0.33f, 0.33f, 0.33f, 0, 0,
    	    0.00f, 0.00f, 0.00f, 1f, 0
    	};
	static ColorFilter colorFilter;

	@Override
	public void onCreate() {
		super.onCreate();	
		setUpUrbanAirShip();
		initializeGa();

		// The disk cache lives under the app cache folder, and the memory cache is sized from the
		// available heap.
		File cacheLocation = new File(getCacheDir(), "smoothie");
        cacheLocation.mkdirs();
        BitmapLruCache.Builder builder = new BitmapLruCache.Builder();
        builder.setMemoryCacheEnabled(true).setMemoryCacheMaxSizeUsingHeapSize();
        builder.setDiskCacheEnabled(true).setDiskCacheLocation(cacheLocation);
        mCache = builder.build();       
        colorFilter = new ColorMatrixColorFilter(colorMatrix);
        
        // Created on each start if absent; clmFilesPath is only set here, so code reading it
        // before this point sees null.
        File folder = new File(getFilesDir() + "/CLMData/");
        if(!folder.exists()){
        	folder.mkdirs();
        }
        CLMApplication.clmFilesPath = folder.getAbsolutePath();
	}
	
	
	public void setUpUrbanAirShip(){
		     
		    AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
		    options.inProduction = true;
	        UAirship.takeOff(this, options);
	        
	        PushManager.enablePush();
	        
	        String apid = PushManager.shared().getAPID();
	        com.urbanairship.Logger.info("My Application onCreate - App APID: " + apid);	        
	        
	        
	        // Tags the device with its language code and its short standard time zone name, such
	        // as "es" and "CET", so pushes can be aimed at them.
	        Set<String> tags = new HashSet<String>();
	        TimeZone zone = TimeZone.getDefault();
	        tags.add(Locale.getDefault().getLanguage());
			tags.add(zone.getDisplayName(false, TimeZone.SHORT));
			PushManager.shared().setTags(tags);
			
			PushManager.shared().setIntentReceiver(IntentReceiver.class);
	}
	
	public BitmapLruCache getBitmapCache() {
        return mCache;
    }
    private BitmapLruCache mCache;	
    
    public static ColorFilter getColorFilter(){
    	return CLMApplication.colorFilter;
    }
    
    /**
     * Returns 0 when the platform has no status_bar_height dimension, because getIdentifier then
     * returns 0.
     */
    public static int getStatusBarHeight(Context c) {
	    int result = 0;
	    int resourceId = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
	    if (resourceId > 0) {
	        result = c.getResources().getDimensionPixelSize(resourceId);
	    }
	    return result;
	} 
	
	/**
	 * Throws ClassCastException if the application context is not a CLMApplication.
	 */
	public static CLMApplication getInstance(Context c){
		return  (CLMApplication) c.getApplicationContext();
	}
	
	/**
	 * True only when an active network exists and reports both connected and available; no active
	 * network gives false.
	 */
	public static boolean thereIsConnection(Context c){
		ConnectivityManager conMgr =  (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable();
	}
	
       
    private static Tracker mTracker;
    private static final int GA_DISPATCH_PERIOD = 30;
    private static final String GA_PROPERTY_ID = "UA-XXXXXXXX-X";
    private static final boolean GA_IS_DRY_RUN = false;  
    private static final Logger.LogLevel GA_LOG_VERBOSITY = Logger.LogLevel.INFO;
    private static final String TRACKING_PREF_KEY = "trackingPreference";
    private static GoogleAnalytics mGa;
 
    /**
     * Called from onCreate, so getGaTracker and getGaInstance return null before then; hits are
     * batched every 30 seconds and, with dry run off, really sent.
     */
    private void initializeGa() {
                mGa = GoogleAnalytics.getInstance(this);
                mTracker = mGa.getTracker(GA_PROPERTY_ID);
                GAServiceManager.getInstance().setLocalDispatchPeriod(GA_DISPATCH_PERIOD);
                mGa.setDryRun(GA_IS_DRY_RUN);
    }
    public static Tracker getGaTracker(){
    	return mTracker;
    }
    
    public static GoogleAnalytics getGaInstance() {
        return mGa;
    }
    
	
}

/*
 * Entry screen that fades in its logo and makes sure the province, municipality and category XML
 * files are present before moving on. With no connection and no earlier downloads it closes.
 * Otherwise it either downloads the three files in a fixed chain through AsyncGet callbacks or,
 * when the "downloadedFiles2" flag is set, parses the cached provinces file after one second. Both
 * paths end in ParseInputStream.parseProvinces with Puzzle as the target class.
 */
package com.app.clm;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.Toast;

import com.app.clm.application.CLMApplication;
import com.app.clm.asynctasks.AsyncGet;
import com.app.clm.constants.RequestId;
import com.app.clm.constants.Urls;
import com.app.clm.interfaces.OnAsyncTaskFinished;
import com.app.clm.utils.Files;
import com.app.clm.utils.ParseInputStream;
import com.nullwire.trace.ExceptionHandler;

import java.io.File;
import java.util.Locale;

public class Splash extends Activity implements OnAsyncTaskFinished{

	AsyncGet get;
	SharedPreferences prefs;
	Intent mainActivityIntent;
	
	private Handler mHandler = new Handler();
	/**
	 * Delayed task for the cached path; it parses the saved provinces file.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			String path = CLMApplication.clmFilesPath+"provincias.xml";
			ParseInputStream.parseProvinces(new File(path), Splash.this, Puzzle.class);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(CLMApplication.GET_TRACES)
			ExceptionHandler.register(this, Urls.TRACE_API_URL);
		setContentView(R.layout.activity_splash);
		prefs=getSharedPreferences("downloadedFiles2", MODE_PRIVATE);

		// The logo fades from 20% to full opacity over 1000 ms.
		AlphaAnimation anim = new AlphaAnimation(0.2f, 1.0f);
		anim.setDuration(1000);
		findViewById(R.id.imageView1).startAnimation(anim);
		// Reads the same preferences file and key as prefs above.
		boolean hasFilesDownloaded = getSharedPreferences("downloadedFiles2", MODE_PRIVATE).getBoolean("downloadedFiles2", false);
		CLMApplication.language=Locale.getDefault().getLanguage();
		CLMApplication.fromShowDetails=false;
		// Closes only when both a connection and cached files are missing; either one is enough to
		// continue.
		if(!CLMApplication.thereIsConnection(this) && !hasFilesDownloaded){
			Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
			finish();
		}else{

			if(!prefs.getBoolean("downloadedFiles2", false)){
				get=new AsyncGet(this, Urls.PROVINCIAS_URL, -1, RequestId.REQUEST_PROVINCIAS, -1);
				get.execute();
			}else{
				// Removing any pending task first leaves at most one parse task queued.
				mHandler.removeCallbacks(mUpdateTimeTask);
				mHandler.postDelayed(mUpdateTimeTask, 1000);
			}
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
		// Drops a pending parse so it does not run after leaving, and cancels a download still in
		// progress.
		mHandler.removeCallbacks(mUpdateTimeTask);
		if(get!=null && !get.isCancelled()){
			get.cancel(true);
			Toast.makeText(this, "Canceled", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onAsyncTaskFinished(String result, int index, int requestFrom) {
		String path;
		if(result !=null && !result.equals("")){
			// The chain runs provinces, then municipalities, then categories. Each response is
			// saved before the next request starts, and an empty response at any step stops the
			// chain with a toast.
			switch (index) {
			case RequestId.REQUEST_MUNICIPIOS:
				path =	CLMApplication.clmFilesPath+"municipios.xml";
				saveToFile(result, path);
				get=new AsyncGet(this, Urls.CATEGORIAS_URL, R.string.loading, RequestId.REQUEST_CATEGORIAS, -1);
				get.execute();
				break;

			case RequestId.REQUEST_PROVINCIAS:
				path =	CLMApplication.clmFilesPath+"provincias.xml";
				saveToFile(result, path);
				get=new AsyncGet(this, Urls.MUNICIPIOS_URL, R.string.loading, RequestId.REQUEST_MUNICIPIOS, -1);
				get.execute();
				break;

			case RequestId.REQUEST_CATEGORIAS:
				path =	CLMApplication.clmFilesPath+"categorias.xml";
				saveToFile(result, path);
				// Once all three files are saved, the provinces file is parsed just as in the
				// cached path.
				path = CLMApplication.clmFilesPath+"provincias.xml";
				ParseInputStream.parseProvinces(new File(path), this, Puzzle.class);
				break;
			}
		}else{
			Toast.makeText(this,R.string.error_loading_data, Toast.LENGTH_SHORT).show();
		}
	}

	public void saveToFile(String result, String path){
		Files.saveToFile(result, path);
	}
}

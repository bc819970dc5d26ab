/*
 * Screen that offers to upload a plan. It wires the home, back and upload links, shows the search
 * tab as selected, sizes the top and bottom bars and the share drawer, and opens PlanData when the
 * upload text is tapped. Share clicks use the fixed Share title and description. A points response
 * that arrives through onAsyncTaskFinished is saved to puntos.xml and parsed toward either the map
 * or the search results screen, depending on where the request came from.
 */
package com.app.clm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.app.clm.application.CLMApplication;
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

public class UploadPlan extends FragmentActivity implements View.OnClickListener, 
		OnFragmentClicListener,OnAsyncTaskFinished{

	SlidingDrawer slidingDrawer;
	String SCREEN_LABEL = "UploadPlan";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(CLMApplication.GET_TRACES)
			ExceptionHandler.register(this, Urls.TRACE_API_URL);
		setContentView(R.layout.activity_upload_plans);
		getWidgetsReference();

		// The screen name is set before onStart sends the app view hit.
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
		// Closes whenever the shared goHome flag is set on resume.
		if(CLMApplication.goHome){
			finish();
		}
	}

	public void getWidgetsReference(){
		findViewById(R.id.button_home).setOnClickListener(this);
		// Shows the search button with its selected image.
		findViewById(R.id.button_search).setBackgroundResource(R.drawable.button_search_image_selected);
		findViewById(R.id.textview_upload_plan).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);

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
		ArrangeCompInLayout.updateHeightSlidingDrawerButtons(share_facebook, share_gmail, share_p, share_tweeter);

		RelativeLayout 
		top = (RelativeLayout) findViewById(R.id.top_layout),
		bottom = (RelativeLayout) findViewById(R.id.bottom_layout);
		// The shared layout helper adjusts the heights of the top and bottom bars together.
		ArrangeCompInLayout.updateHeightTopBottomLayout(top, bottom);
		
	}


	public void onClick(View v) {
		// HandleClics handles the share buttons first, using the fixed Share texts. A true result
		// toggles the drawer and skips the switch.
		if(HandleClics.onClicSlidingDrawer(v.getId(), this, Share.TITLE, Share.DESCRIPTION)){
			slidingDrawer.animateToggle();
		}else{
			switch (v.getId()) {
			case R.id.textview_upload_plan:
				Intent t=new Intent(this, PlanData.class);
				startActivity(t);
				break;
			case R.id.back:
				finish();
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		// Uses the hold animation for both sides of the transition when this screen pauses.
		overridePendingTransition (R.anim.hold, R.anim.hold);
		super.onPause();
	}

	public void onFragmentClicListener(int id) {
		switch (id) {
			case 0:
				// Event id 0 toggles the drawer without animation.
				slidingDrawer.toggle();
			break;
		}
	}

	//Respuesta AsyncGet
	public void onAsyncTaskFinished(String result, int index, int requestFrom) {
		if(result!=null && !result.equals("")){
			String path;
			
			switch (index) {
			case RequestId.REQUEST_PUNTOS:
				path =	CLMApplication.clmFilesPath+"puntos.xml";
				Files.saveToFile(result, path);
				// RequestFrom.FROM_MAP sends the parsed points to Map; any other origin sends them
				// to SearchResults.
				if(requestFrom==RequestFrom.FROM_MAP)
					ParseInputStream.parsePuntos(new File(path), this, Map.class);
				else
					ParseInputStream.parsePuntos(new File(path), this, SearchResults.class);
				break;
			}
		}else{
			Toast.makeText(this,R.string.error_loading_data, Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * Bottom bar fragment whose four buttons open the map, share, favorites and search actions from
 * whatever activity hosts it. The host must implement OnFragmentClicListener, checked in onAttach.
 * For the map button it must also implement OnAsyncTaskFinished, because AsyncGet casts the
 * activity to that and delivers the downloaded points to it. Buttons are wired in
 * onActivityCreated, and the map, favorites and search buttons do nothing when the host already is
 * that screen.
 */
package com.app.clm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.app.clm.Favorites;
import com.app.clm.Map;
import com.app.clm.R;
import com.app.clm.Search;
import com.app.clm.UploadPlan;
import com.app.clm.application.CLMApplication;
import com.app.clm.asynctasks.AsyncGet;
import com.app.clm.constants.RequestFrom;
import com.app.clm.constants.RequestId;
import com.app.clm.constants.Urls;
import com.app.clm.interfaces.OnFragmentClicListener;
import com.app.clm.utils.LoadFavPuntos;

public class NavigationBar extends Fragment implements View.OnClickListener{

	OnFragmentClicListener listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try { 
			// A host without the interface fails here, at attach time, rather than on the first
			// share click.
			listener = (OnFragmentClicListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement Listener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_navigation_bar,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}
	
	/**
	 * Needs the inflated view, so it runs from onActivityCreated, after onCreateView.
	 */
	public void init() {
		getView().findViewById(R.id.button_geo).setOnClickListener(this);
		getView().findViewById(R.id.button_share).setOnClickListener(this);
		getView().findViewById(R.id.button_favorites).setOnClickListener(this);
		getView().findViewById(R.id.button_search).setOnClickListener(this);
	}

	@Override
	public void onClick(View button) {
		switch(button.getId()){
		case R.id.button_geo:
			// With a connection and a host other than Map, fetches all points behind a loading
			// dialog; the result reaches the host tagged REQUEST_PUNTOS and FROM_MAP.
			if (CLMApplication.thereIsConnection(getActivity())){
				if(!(getActivity() instanceof Map)){
					AsyncGet get = new AsyncGet(getActivity(), Urls.PUNTOS_URL, R.string.loading, RequestId.REQUEST_PUNTOS,RequestFrom.FROM_MAP);
					get.execute();					
				}
			}
			else{
				Toast.makeText(getActivity(),
						R.string.no_connection, Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.button_share:
			// Sharing is handled by the host; 0 identifies this button.
			listener.onFragmentClicListener(0);
			break;

		case R.id.button_favorites:
			if (!(getActivity() instanceof Favorites)) {
				// Reloaded from storage on each press, and the screen opens only when at least one
				// favorite exists.
				CLMApplication.favPuntos = LoadFavPuntos.loadFavPuntos(getActivity());
				if (CLMApplication.favPuntos.size() > 0) {
					Intent intentFavorites = new Intent(getActivity(), Favorites.class);
					intentFavorites.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // Brings an existing Favorites activity forward instead of stacking a new one.
                    intentFavorites.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					getActivity().startActivity(intentFavorites);
				} else {
					Toast.makeText(getActivity(),
							getActivity().getResources().getString(R.string.no_favorites),
							Toast.LENGTH_SHORT).show();
				}
			}			
			break;
			
		case R.id.button_search:
			// Also skipped while UploadPlan is the host.
			if(!((getActivity() instanceof Search) || (getActivity() instanceof UploadPlan))){
				Intent intent = new Intent(getActivity(),Search.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				getActivity().startActivity(intent);				
			}
			break;
		}		
	}
}

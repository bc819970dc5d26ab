/*
 * Runs one GET off the main thread, optionally behind a non-cancelable progress dialog, and hands
 * the raw response string to the Context that started it, tagged with the caller's request id and
 * origin.
 */
package com.app.clm.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.app.clm.interfaces.OnAsyncTaskFinished;
import com.app.clm.spring.SpringControllerGET;

public class AsyncGet extends AsyncTask<Void, Void, String> {
	
	String url;
	int from;
	Context context;	
	OnAsyncTaskFinished listener;
	int stringId = -1;
	ProgressDialog dialog;
	String tag = "AsyncGet";
	int requestId;
	
	public AsyncGet(Context context,String url,int stringId,int requestId,int from){
		this.url = url;
		this.from = from;
		this.context = context;
		this.stringId = stringId;
		this.requestId = requestId;
		dialog = new ProgressDialog(context);
		// The context must implement OnAsyncTaskFinished, or the constructor throws
		// ClassCastException.
		listener = (OnAsyncTaskFinished)context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A stringId of -1 means no dialog is shown.
		if(stringId!=-1){
			dialog.setMessage(context.getResources().getString(stringId));
			dialog.setCancelable(false);
			dialog.show();
		}			
	}	
		
	
	@Override
	protected String doInBackground(Void... params) {		
		return SpringControllerGET.getXml2(url);
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);		
		if(dialog.isShowing()){
			dialog.dismiss();
		}		
		listener.onAsyncTaskFinished(result, requestId, from);
		// Cleared after the one delivery so the finished task keeps no reference to the activity.
		listener = null;
		dialog = null;
	}
	
	
	

	

}

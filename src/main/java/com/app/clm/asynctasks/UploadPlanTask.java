/*
 * Uploads a plan point with its files while a modal progress dialog stays up. The constructor
 * starts ShowDialog at once, and its background loop runs until cancelled. send then posts through
 * SpringControllerPOST, and whichever response handler fires reports "1" or "0" to the Context's
 * listener and cancels ShowDialog, which dismisses the dialog. send must follow construction, and
 * each instance serves one upload because the listener is cleared after the first response.
 */
package com.app.clm.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.app.clm.R;
import com.app.clm.interfaces.OnAsyncTaskFinished;
import com.app.clm.model.CLMFile;
import com.app.clm.model.Puntos;
import com.app.clm.spring.SpringControllerPOST;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

public class UploadPlanTask{
	
	ShowDialog dialog;
	OnAsyncTaskFinished listener;
	Context context;
	boolean finished;
	boolean error;
	int from;
	int id;
	String typeStatus;
	
	public UploadPlanTask(Context context,int id,int from)
	{
		this.context=context;
		finished = error = false;
		this.id = id;
		this.from = from;
		dialog = new ShowDialog();
		listener = (OnAsyncTaskFinished)context;
		try{
			dialog.execute();
		}catch(Exception e){}				
	}

	public void send(Puntos punto,ArrayList<CLMFile> files) {			
		
		AsyncHttpResponseHandler async = new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);			
				System.out.println("response from server "+content);								
				// Success reports "1" with the id and origin given to the constructor.
				listener.onAsyncTaskFinished("1", id, from);
				dialog.cancel(true);
				listener = null;
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				error.printStackTrace();
				System.out.println("Failure uploading plan "+content);				
				// Failure reports "0", so the caller can tell the outcome from the result string
				// alone.
				listener.onAsyncTaskFinished("0", id, from);
				dialog.cancel(true);
				listener = null;
				Toast.makeText(context, R.string.plan_error_uploading, Toast.LENGTH_LONG).show();
			}
		};
		
		SpringControllerPOST.addPlan(context, punto, files, async);						
	}	
	
	// Keeps a progress dialog on screen until cancelled by the upload handler
	class ShowDialog extends AsyncTask<Void,Void,Void>{
		ProgressDialog sendingDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			sendingDialog = new ProgressDialog(context);
			sendingDialog.setCanceledOnTouchOutside(false);
			sendingDialog.setCancelable(false);
			sendingDialog.setMessage(context.getResources().getString(R.string.plan_sending));
			sendingDialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			while(!isCancelled());
			return null;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			try{
				if(sendingDialog.isShowing()){
					sendingDialog.dismiss();
				}
			}catch(Exception s){}
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{
				if(sendingDialog.isShowing()){
					sendingDialog.dismiss();
				}
			}catch(Exception s){}
		}
		
	}
}

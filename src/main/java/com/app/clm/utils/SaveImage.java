/*
 * Rescales an image file in place on a background thread while a non-cancelable progress dialog is
 * shown. doInBackground scales the file named by params[0] with BitmapScaler, passing 1024,
 * re-encodes it as PNG and overwrites the same path. onPostExecute dismisses the dialog and shows
 * an error toast if any step failed.
 */
package com.app.clm.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.app.clm.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class SaveImage extends AsyncTask<String,String, Void> {
	
	String tag = "SaveImage";
	ProgressDialog dialog;
	Context ctx;
	/**
	 * Written in doInBackground and read in onPostExecute, which runs after it.
	 */
	boolean error;
	
	public SaveImage(Context ctx){
		this.ctx = ctx;
		error = false;
		dialog = new ProgressDialog(ctx);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.setMessage(ctx.getResources().getString(R.string.plan_saving_image));
		dialog.setCancelable(false);
		dialog.show();
	}

	protected Void doInBackground(String... params) {
		try {	
			
			BitmapScaler scaler = new BitmapScaler(new File(params[0]), 1024, ctx);
			
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect.
			scaler.getScaled().compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] byteArray = stream.toByteArray();

			try (FileOutputStream fos = new FileOutputStream(params[0])) {
				fos.write(byteArray);
				fos.flush();
			}
			catch (Exception e) { 
				error = true;				
				// If the write fails, the partly written file is deleted, so neither the original
				// nor the scaled image remains at that path.
				File f = new File(params[0]);
				f.delete();				
			}		

		} catch (Exception e) {
			error = true;
		}
		return null;
	}

	protected void onPostExecute(Void unused) {
		super.onPostExecute(unused);
		if (dialog.isShowing())
			dialog.dismiss();
		if (error) {
			Toast.makeText(ctx, ctx.getResources().getString(R.string.plan_error_saving_image), Toast.LENGTH_SHORT).show();			 
		}
		else {
			System.out.println("saved ok");
		}
	}
}

/*
 * File helpers for downloaded content. The stream overload of saveToFile copies an InputStream to
 * a path on a background AsyncTask; if anything fails, it shows an error toast, deletes the
 * downloaded files and finishes the calling activity. The string overload writes text
 * synchronously and ignores IO errors. deleteFiles empties CLMApplication.clmFilesPath and clears
 * the "downloadedFiles2" flag, so the content counts as not downloaded.
 */
package com.app.clm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.app.clm.R;
import com.app.clm.application.CLMApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Files {

	static String tag = "CLM";

	public static void saveToFile(final Activity ctx, final InputStream input, final String path) {
		new AsyncTask<Void, Void, Void>() {
			// Set on the background thread and read in onPostExecute, which runs only after
			// doInBackground has finished.
			boolean error = false;
			@Override
			protected Void doInBackground(Void... unused) {
				File file = new File(path); 
				Log.d(tag, "path = " + path);
				try {
					OutputStream output = new FileOutputStream(file);
					// Copies in 1 KB chunks until read returns -1 at the end of the stream.
					byte[] buffer = new byte[1024];
					int size = 0;
					while ((size = input.read(buffer)) != -1) {
						output.write(buffer, 0, size);
					}
					output.flush();
					output.close();
					input.close();
				}
				catch (Exception e) {
					error = true;
				}
				return null;
			}

			protected void onPostExecute(Void unused) {
				if (error) {
					Toast.makeText(ctx,R.string.error_parsing_xml, Toast.LENGTH_SHORT).show();
					deleteFiles(ctx);
					ctx.finish();
				}
			}
		}.execute();
	}

	public static void saveToFile(String string, String path) {
		try {
			FileWriter out = new FileWriter(new File(path));
			out.write(string);
			out.close();
		}
		catch (IOException e) {
		}
	}

	public static void deleteFiles(Context ctx)
	{
		SharedPreferences preferences = ctx.getSharedPreferences("downloadedFiles", Context.MODE_PRIVATE);

		File dir = new File(CLMApplication.clmFilesPath);
		File[] files = dir.listFiles();

		// listFiles() returns null when the directory does not exist
		if (files != null)
		{
			for(int i = 0;i < files.length; i++)
			{
				files[i].delete();
			}
		}

		SharedPreferences.Editor edit = preferences.edit();
		// commit writes the flag synchronously, so it is stored before the method returns.
		edit.putBoolean("downloadedFiles2", false);
		edit.commit();
	}

}

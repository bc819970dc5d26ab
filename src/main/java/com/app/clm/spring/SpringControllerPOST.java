/*
 * Sends a new point (Puntos) to the server as a multipart POST to API_URL + "new/punto", copying
 * its fields into form parameters and attaching each picture file. The response reaches the
 * caller's handler asynchronously, through one AsyncHttpClient shared by all calls.
 */
package com.app.clm.spring;

import android.content.Context;

import com.app.clm.constants.Urls;
import com.app.clm.model.CLMFile;
import com.app.clm.model.Puntos;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class SpringControllerPOST {

	/**
	 * Shared static client, so the timeout set in addPlan applies to every request made through
	 * it.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void addPlan(Context context, Puntos punto, ArrayList<CLMFile> files, AsyncHttpResponseHandler responseHandler)
	{		
		RequestParams params = new RequestParams();
		params.put("name", punto.getName());
		params.put("category", punto.getCategoria());
		params.put("cp", punto.getCodigo_postal());
		params.put("web", punto.getWeb());
		params.put("phone", punto.getVideo());
		params.put("municipio", punto.getMunicipio());
		params.put("address", punto.getDireccion());
		params.put("description", punto.getDescripcion());
		params.put("latitud", punto.getLatitud());
		params.put("longitud", punto.getLongitud());
		params.put("email", punto.getEmail());
		
		// Pictures are named image0, image1 and so on by list position; a file that cannot be
		// opened is skipped, which leaves a gap in the numbering.
		for (int i = 0; i < files.size(); i++) {
			File file;
			try {
				file = new File(files.get(i).getFile());
				params.put("image"+i,file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} 
		}
		
		// Allows up to 60 s, since the request may carry several image files.
		client.setTimeout(60000);
		client.post(context, Urls.API_URL + "new/punto" , params, responseHandler);
	}  
}

/*
 * Fetches server responses over HTTP GET, resolving relative paths against Urls.API_URL. getXml
 * opens the connection with HttpURLConnection and hands back the live response stream, which the
 * caller must read and close; it returns null if the connection or request fails. getXml2 uses the
 * Apache HttpClient, adds a locale parameter chosen from CLMApplication.language, reads the whole
 * body as UTF-8 text and shuts the client down before returning.
 */
package com.app.clm.spring;

import com.app.clm.application.CLMApplication;
import com.app.clm.constants.Urls;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SpringControllerGET {
	
	static String tag = "SpringControllerGET";
	
	public static InputStream getXml(String url) {
	    InputStream is = null;
	    // getXml always prefixes the base URL, unlike getXml2, which only prefixes paths that do
	    // not start with "http".
	    url = Urls.API_URL + url;
	    
	    URL updateURL;
	    try {
	    	updateURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) updateURL.openConnection();
			// Connecting may take up to 15 s and each read up to 10 s; going past either raises an
			// IOException, which is caught below, so the method returns null.
			conn.setConnectTimeout(15000);
		    conn.setReadTimeout(10000);
		    is = new BufferedInputStream(conn.getInputStream());
		    
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		
	    return is;       
	}
	
	public static String getXml2(String url)
	{
		StringBuilder stringBuilder = new StringBuilder();
		try {
			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 20000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 20000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			DefaultHttpClient client = new DefaultHttpClient(httpParameters);

			// Only relative paths get the base URL and locale; absolute URLs pass through
			// unchanged. Example: "list?cat=2" with language "en" becomes API_URL +
			// "list?cat=2&locale=en", while "list" with any other language becomes API_URL +
			// "list?locale=es".
			if(!url.startsWith("http"))
			{
				url = Urls.API_URL + url;
				if(CLMApplication.language.equals("en"))
				{
					if(url.contains("?"))
						url += "&locale=en";
					else
						url = url + "?locale=en";
				}
				else
				{
					if(url.contains("?"))
						url += "&locale=es";
					else
						url = url + "?locale=es";
				}
			}
			HttpGet httpget = new HttpGet( url );

			try {

				HttpResponse response = client.execute(httpget);
				HttpEntity entity = response.getEntity();

				InputStream stream = entity.getContent();
				// readLine drops each line terminator and the loop adds "\n" back, so a non-empty
				// result always ends with a newline.
				BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"), 8);
				String line;
				while ((line = reader.readLine()) != null)
				{
					stringBuilder.append(line + "\n");
				}
			} 
			catch (ClientProtocolException e) {
			} 
			catch (IOException e)  {
				// On a connect or read error the partly read text is discarded, so callers get an
				// empty string rather than a truncated body.
				stringBuilder.setLength(0);
			}
			finally {
				// Runs on success and on failure alike, releasing the connections of this per-call
				// client.
				client.getConnectionManager().shutdown();
			}
		} 
		catch (Exception e) {
		}
		return stringBuilder.toString();  
	}

}

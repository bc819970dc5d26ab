/*
 * Stores favourite points in the "Favoritos" preferences: "idsFav" holds a comma-terminated list
 * of ids, and each id key holds that point as Gson JSON. loadFavPuntos reads the list back into
 * Puntos objects. updateIdsFavorites adds an id to the list or removes one, but writes no JSON
 * itself. getPunto and getPuntoFav look a point up by id in the in-memory lists
 * CLMApplication.puntos and favPuntos.
 */
package com.app.clm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.app.clm.application.CLMApplication;
import com.app.clm.model.Puntos;
import com.google.gson.Gson;

import java.util.ArrayList;

public class LoadFavPuntos {
	public static ArrayList<Puntos> loadFavPuntos(Activity ctx)
	{
		ArrayList<Puntos> pts = new ArrayList<Puntos>();
		SharedPreferences mPrefs = ctx.getSharedPreferences("Favoritos", Context.MODE_PRIVATE);
		// "a,b," splits into ["a","b"] because split drops trailing empty strings; an empty list
		// gives [""], whose lookup returns "" and so adds no point.
		String [] ids = mPrefs.getString("idsFav","").split(",");
		for(int i = 0;i<ids.length;i++)
		{
			Gson gson = new Gson();
			String json = mPrefs.getString(ids[i], "");
			Puntos punto = gson.fromJson(json, Puntos.class);
			if(punto!= null)
			pts.add(punto);
		}
		return pts;
	}

	public static void updateIdsFavorites(Activity ctx,boolean add,String id) throws Exception
	{
		SharedPreferences prefs = ctx.getSharedPreferences("Favoritos", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		String toEdit = prefs.getString("idsFav", "");
		StringBuffer string = null;
		if(!add)
		{
			String [] ar = toEdit.split(",");
			string = new StringBuffer();
			for(int i =0;i<ar.length;i++)
			{
				// Rebuilds the list without any occurrence of id, keeping the trailing-comma
				// format, and also removes that id's JSON entry.
				if(!id.equals(ar[i]))
					string.append(ar[i]+",");
			}
			edit.remove(id);
		}
		else
		{
			string = new StringBuffer(toEdit);
			// Appending does not check for duplicates, so adding an id twice lists it twice.
			string.append(id+",");
		}
		edit.putString("idsFav", string.toString());
		edit.commit();
	}
	
	public static Puntos getPunto(String id) throws Exception 
	{
		// Returns the first match, or null when the list is null or holds no such id.
		if(CLMApplication.puntos !=null)
		for(int i =0;i<CLMApplication.puntos.size();i++)
		{
			if(CLMApplication.puntos.get(i).getId().equals(id))
			{
				return CLMApplication.puntos.get(i);
			}	
		}
		return null;
	}
	
	public static Puntos getPuntoFav(String id) throws Exception
	{
		if(CLMApplication.favPuntos!=null)
		for(int i =0;i<CLMApplication.favPuntos.size();i++)
		{
			if(CLMApplication.favPuntos.get(i).getId().equals(id))
			{
				return CLMApplication.favPuntos.get(i);
			}	
		}
		return null;
	}
}

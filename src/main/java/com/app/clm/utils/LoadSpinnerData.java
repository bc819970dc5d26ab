/*
 * Fills a spinner with strings using the app's item and drop-down layouts, and sets its prompt to
 * the given string resource id.
 */
package com.app.clm.utils;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.app.clm.R;

import java.util.ArrayList;

public class LoadSpinnerData {
	public static void loadSpinnerData(Spinner spinner,ArrayList<String> data,Context ctx,int id)throws Exception
	{
	    ArrayAdapter<String> aa = new ArrayAdapter<String>(ctx, R.layout.spinner_item_search,data);
		aa.setDropDownViewResource(R.layout.spinner_item_drop_down);
	    spinner.setPromptId(id);
	    spinner.setAdapter(aa);
	}
}

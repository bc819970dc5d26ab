package com.app.clm;

import android.widget.Spinner;

import com.app.clm.application.CLMApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would, in Robolectric, against the stub server, and prints the screen
 * reached: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Puzzle puzzle = Host.firstStart();
		System.out.println("Screen: " + puzzle.getClass().getSimpleName());
		Spinner province = (Spinner) puzzle.findViewById(R.id.spinner_county_city);
		for (int i = 0; i < province.getCount(); i++)
			System.out.println("  province: " + province.getItemAtPosition(i));
		// Starts at 1, so the category at index 0 is not printed.
		for (int i = 1; i < CLMApplication.categories.size(); i++)
			System.out.println("  category: " + CLMApplication.categories.get(i).getName()
					+ " - " + CLMApplication.categories.get(i).getDescripcion());
	}
}

/*
 * Tests of the Splash start. A first start saves three XML files under CLMApplication.clmFilesPath
 * and fills the province and category lists. A later start with no connection rebuilds those lists
 * from the saved files, and a first start with no connection shows a toast and closes the app.
 */
package com.app.clm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;

import com.app.clm.application.CLMApplication;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first start downloads, saves and parses the data; later starts read it */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void firstStartSavesTheFilesAndOpensThePuzzle() throws Exception {
		Puzzle puzzle = Host.firstStart();
		// Each saved file must be non-empty, not merely present.
		for (String name : new String[] { "provincias.xml", "municipios.xml", "categorias.xml" })
			assertTrue(name, new File(CLMApplication.clmFilesPath + name).length() > 0);
		Spinner province = (Spinner) puzzle.findViewById(R.id.spinner_county_city);
		// The province spinner has six entries: positions 1 to 5 are the provinces, from ALBACETE
		// to TOLEDO.
		assertEquals(6, province.getCount());
		assertEquals("ALBACETE", province.getItemAtPosition(1));
		assertEquals("TOLEDO", province.getItemAtPosition(5));
		assertEquals(6, CLMApplication.categories.size());
	}

	@Test
	public void laterStartWithNoConnectionReadsTheSavedFiles() throws Exception {
		Host.firstStart();
		CLMApplication.provincias = null;
		// Clearing both lists makes the later start prove that it reloads them.
		CLMApplication.categories = null;
		Host.offline();
		Splash splash = Host.open(Splash.class);
		// This gives Splash time to read the files and start the next screen.
		Host.idleFor(1000);
		Intent next = Host.nextStarted(splash);
		assertEquals(Puzzle.class.getName(), next.getComponent().getClassName());
		assertEquals(6, CLMApplication.provincias.size());
		assertEquals(6, CLMApplication.categories.size());
	}

	@Test
	public void firstStartWithNoConnectionClosesTheApp() throws Exception {
		Host.server();
		Host.offline();
		Splash splash = Host.open(Splash.class);
		// With no saved data and no connection, the app toasts no_connection and finishes the
		// splash.
		Host.toast(R.string.no_connection);
		assertTrue(splash.isFinishing());
	}
}

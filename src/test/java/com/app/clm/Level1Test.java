/*
 * Opens the plans of a category from the home puzzle and checks the download, the province
 * spinner, the saved copy used when offline, the plans parser and a download that stops halfway.
 * plansScreen returns the activity controller so that a test can drive the lifecycle; plans
 * returns just the screen.
 */
package com.app.clm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.clm.application.CLMApplication;
import com.app.clm.constants.Urls;
import com.app.clm.utils.Files;
import com.app.clm.utils.ParseInputStream;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The plans of a category */
@RunWith(RobolectricTestRunner.class)
public class Level1Test {

	/** From the first start to the plans of the category of the tile */
	static ActivityController<Level1> plansScreen(int tile) throws Exception {
		Puzzle puzzle = Host.firstStart();
		// Tapping a tile chooses the category; the centre tile then starts the plans screen, which
		// is built from the intent it was started with.
		PuzzleTest.tap(puzzle, tile);
		puzzle.findViewById(R.id.imageView6).performClick();
		return Robolectric.buildActivity(Level1.class, Host.nextStarted(puzzle)).setup();
	}

	static Level1 plans(int tile) throws Exception {
		return plansScreen(tile).get();
	}

	@Test
	public void theCentreOpensThePlansOfTheCategory() throws Exception {
		ActivityController<Level1> screen = plansScreen(R.id.imageView1);
		Level1 level1 = screen.get();
		// The download is saved under the app's files path before the list is shown.
		assertTrue(new File(CLMApplication.clmFilesPath + "1-1puntos.xml").exists());
		assertEquals(2, CLMApplication.puntos.size());
		TextView title = (TextView) level1.findViewById(R.id.textview_level1_title);
		Host.idleUntil(() -> title.getText().length() > 0);
		String name = CLMApplication.puntos.get(level1.position).getName().toUpperCase();
		assertEquals(name, title.getText().toString());

		// the province spinner fetches again
		Spinner province = (Spinner) level1.findViewById(R.id.spinner_county_city);
		// Choosing another province fetches again and starts the plans screen anew with one plan
		// whose province is CU.
		province.setSelection(3);
		Intent again = Host.nextStarted(level1);
		assertEquals(1, CLMApplication.puntos.size());
		assertEquals("CU", CLMApplication.puntos.get(0).getProvincia_sigla());

		// the screen on top gets the new list as Android hands it on: paused, new intent, resumed
		screen.pause().newIntent(again).resume();
		// Lets the screen move to the new list before its title is read.
		Host.idleFor(1000);
		String only = CLMApplication.puntos.get(0).getName();
		assertEquals(only.toUpperCase(), title.getText().toString());
		ShowDetails details = DetailsTest.details(level1);
		assertEquals(only, ((TextView) details.findViewById(R.id.text_view_details_title)).getText().toString());
	}

	@Test
	public void theCentreWithoutACategoryAsksForOne() throws Exception {
		Puzzle puzzle = Host.firstStart();
		puzzle.findViewById(R.id.imageView6).performClick();
		Host.toast(R.string.choose_category);
	}

	@Test
	public void withNoConnectionTheSavedPlansAreUsed() throws Exception {
		Puzzle puzzle = Host.firstStart();
		// A first online visit saves this category's plans, and the offline visit below reads them
		// back.
		PuzzleTest.tap(puzzle, R.id.imageView2);
		puzzle.findViewById(R.id.imageView6).performClick();
		Host.open(Host.nextStarted(puzzle));
		// Cleared so that the two plans can only come from the saved file.
		CLMApplication.puntos = null;
		Host.offline();
		puzzle.findViewById(R.id.imageView6).performClick();
		Intent next = Host.nextStarted(puzzle);
		assertEquals(Level1.class.getName(), next.getComponent().getClassName());
		assertEquals(2, CLMApplication.puntos.size());

		// nothing saved for this category
		PuzzleTest.tap(puzzle, R.id.imageView4);
		puzzle.findViewById(R.id.imageView6).performClick();
		Host.toast(R.string.no_connection);
	}

	@Test
	public void thePlansParserDropsTheItemsWithoutId() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File file = new File(activity.getFilesDir(), "puntos.xml");
		Files.saveToFile("<root><item><id>4</id><name>A</name><imagenesSecundarias>"
				+ "<item><path>x.png</path></item><item><path>y.png</path></item></imagenesSecundarias></item>"
				+ "<item><name>B</name></item></root>", file.getPath());
		// The third argument is the screen started once parsing ends; the item with no id is
		// dropped and the secondary paths keep their order.
		ParseInputStream.parsePuntos(file, activity, Level1.class);
		Host.nextStarted(activity);
		assertEquals(1, CLMApplication.puntos.size());
		assertEquals(Arrays.asList("x.png", "y.png"), CLMApplication.puntos.get(0).getImagenesSecundarias());
	}

	@Test
	public void aDownloadCutShortIsAnError() throws Exception {
		Level1 level1 = plans(R.id.imageView1);
		// a server that hangs up halfway through its answer
		try (ServerSocket half = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			new Thread(() -> {
				try (Socket s = half.accept()) {
					// Reads the request headers up to the blank line, then promises 999 bytes and
					// sends far fewer before the socket closes.
					BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
					while (!request.readLine().isEmpty());
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 999\r\n\r\n<root>\n<item>\n<id>1</id>".getBytes());
				} catch (IOException e) {
				}
			}).start();
			// Points the next fetch at this server; the next first start sets the stub server's
			// address again.
			Urls.API_URL = "http://127.0.0.1:" + half.getLocalPort() + "/api/";
			((Spinner) level1.findViewById(R.id.spinner_county_city)).setSelection(3);
			Host.toast(R.string.error_loading_data);
		}
		// The error leaves the current screen open, and no partial file is saved for the chosen
		// category and province.
		assertFalse(level1.isFinishing());
		assertFalse(new File(CLMApplication.clmFilesPath + "1" + CLMApplication.provincias.get(3).getId() + "puntos.xml").exists());
	}
}

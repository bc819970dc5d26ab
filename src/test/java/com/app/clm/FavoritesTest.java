/*
 * Marks three plans as favourites from their details, then removes them one by one on the
 * favourites screen, checking the count line, the list, the title and the saved ids. It also
 * checks the comma-separated id list that LoadFavPuntos keeps in the Favoritos preferences.
 */
package com.app.clm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.app.clm.application.CLMApplication;
import com.app.clm.model.Puntos;
import com.app.clm.utils.LoadFavPuntos;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Favourites */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	/**
	 * Clicks the favourites toggle, which marks or unmarks the plan shown.
	 */
	static void toggle(ShowDetails details) {
		((ToggleButton) details.findViewById(R.id.toggle_button_favorites)).performClick();
	}

	@Test
	public void theFavouritesOfTheDetailsAreListedAndRemoved() throws Exception {
		Level1 level1 = Level1Test.plans(R.id.imageView1);
		toggle(DetailsTest.details(level1));
		// The category has two plans, so this moves the centre to the other one: 0 becomes 1 and 1
		// becomes 0.
		level1.position = (level1.position + 1) % 2;
		toggle(DetailsTest.details(level1));
		level1 = Level1Test.plans(R.id.imageView2);
		ShowDetails details = DetailsTest.details(level1);
		toggle(details);
		// The third favourite's id, used at the end to reopen its details.
		String last = CLMApplication.puntos.get(level1.position).getId();

		details.findViewById(R.id.button_favorites).performClick();
		Favorites favorites = Host.open(Host.nextStarted(details));
		PuzzleTest.assertArt(R.drawable.button_favorites_image_selected, favorites.findViewById(R.id.button_favorites));
		TextView count = (TextView) favorites.findViewById(R.id.textview_level1_cant_favoritos);
		assertEquals("YOU HAVE 3 FAVORITE PLANS", count.getText().toString());
		ListView list = (ListView) favorites.findViewById(R.id.twoWayView);
		assertTrue(list.getAdapter().getCount() > 3);

		// three -> two: the title and the details are of a favourite that is left
		TextView title = (TextView) favorites.findViewById(R.id.textview_level1_title);
		Host.idleUntil(() -> title.length() > 0);
		String removed = title.getText().toString();
		favorites.findViewById(R.id.remove_favorite).performClick();
		assertEquals("YOU HAVE 2 FAVORITE PLANS", count.getText().toString());
		// Gives the list time to move to another favourite before its title is read.
		Host.idleFor(1000);
		assertNotEquals(removed, title.getText().toString());
		favorites.findViewById(R.id.image_level1_details).performClick();
		ShowDetails shown = Host.open(Host.nextStarted(favorites));
		assertEquals(title.getText().toString(),
				((TextView) shown.findViewById(R.id.text_view_details_title)).getText().toString().toUpperCase());

		// two -> the one-favourite list, one -> none
		favorites.findViewById(R.id.remove_favorite).performClick();
		assertEquals("YOU HAVE 1 FAVORITE PLAN", count.getText().toString());
		// With one favourite left, the list holds five entries.
		assertEquals(5, list.getAdapter().getCount());
		favorites.findViewById(R.id.remove_favorite).performClick();
		Host.toast(R.string.no_favorites);
		assertTrue(CLMApplication.goHome);
		// The last removal empties the saved id list and sends the app back home.
		assertEquals("", favorites.getSharedPreferences("Favoritos", 0).getString("idsFav", ""));

		// unmarking in the details removes it too
		ShowDetails again = Host.open(new Intent(level1, ShowDetails.class).putExtra("puntoId", last));
		// The plan is no longer a favourite, so the first click marks it and the second unmarks
		// it, which clears its saved entry.
		toggle(again);
		toggle(again);
		assertEquals("", again.getSharedPreferences("Favoritos", 0).getString(last, ""));
	}

	@Test
	public void withNoFavouritesTheBarSaysSo() throws Exception {
		Puzzle puzzle = Host.firstStart();
		puzzle.findViewById(R.id.button_favorites).performClick();
		Host.toast(R.string.no_favorites);
	}

	@Test
	public void theIdListKeepsTheOtherFavourites() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		LoadFavPuntos.updateIdsFavorites(activity, true, "7");
		LoadFavPuntos.updateIdsFavorites(activity, true, "17");
		LoadFavPuntos.updateIdsFavorites(activity, true, "3");
		// Removing 7 must leave 17 untouched; each id is followed by a comma, so the list ends as
		// 17,3,.
		LoadFavPuntos.updateIdsFavorites(activity, false, "7");
		SharedPreferences prefs = activity.getSharedPreferences("Favoritos", 0);
		assertEquals("17,3,", prefs.getString("idsFav", ""));
		Puntos punto = new Puntos();
		punto.setId("3");
		prefs.edit().putString("3", new Gson().toJson(punto)).commit();
		// Only ids with a saved JSON entry come back: 17 is listed but has no entry, so one plan
		// is loaded.
		ArrayList<Puntos> saved = LoadFavPuntos.loadFavPuntos(activity);
		assertEquals(1, saved.size());
		assertEquals("3", saved.get(0).getId());
	}
}

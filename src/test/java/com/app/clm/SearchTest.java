/*
 * Tests of the search screen, which is reached from the puzzle's search button. The search helper
 * sets category, province and text, runs the search, and returns the ids that the run put into
 * CLMApplication.puntos, joined by spaces. Because the search runs against the app's loaded plan
 * data, each expected id list reflects that data set.
 */
package com.app.clm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.clm.application.CLMApplication;
import com.app.clm.model.Puntos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search and its results */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	static Search openSearch() throws Exception {
		Puzzle puzzle = Host.firstStart();
		puzzle.findViewById(R.id.button_search).performClick();
		return Host.open(Host.nextStarted(puzzle));
	}

	/** Chooses category, province and text, runs the search and waits for the results it starts */
	static String search(Search search, int category, int province, String text) {
		((Spinner) search.findViewById(R.id.spinner_search_category)).setSelection(category);
		((Spinner) search.findViewById(R.id.spinner_search_city)).setSelection(province);
		((EditText) search.findViewById(R.id.editText1)).setText(text);
		// This lets both spinner selections reach their listeners before the search reads them.
		Host.idleFor(100);
		search.findViewById(R.id.button_execute_search).performClick();
		// The results screen that was started is only consumed and never opened, because the ids
		// are read from CLMApplication.puntos.
		Host.nextStarted(search);
		String ids = "";
		for (Puntos p : CLMApplication.puntos)
			ids += p.getId() + " ";
		// The separator after the last id is trimmed, so ten results read "1 2 ... 10".
		return ids.trim();
	}

	@Test
	public void aSearchOpensItsResultsAndTheirDetails() throws Exception {
		Search search = openSearch();
		((Spinner) search.findViewById(R.id.spinner_search_category)).setSelection(1);
		Host.idleFor(100);
		search.findViewById(R.id.button_execute_search).performClick();
		SearchResults results = Host.open(Host.nextStarted(search));
		TextView count = (TextView) results.findViewById(R.id.textview_level1_cant_favoritos);
		// Category position 1 on its own yields two plans.
		assertEquals("2 PLANS FOUND", count.getText().toString());
		TextView title = (TextView) results.findViewById(R.id.textview_level1_title);
		// The title is filled in after the screen opens, so the test waits until it has text.
		Host.idleUntil(() -> title.getText().length() > 0);
		// results.position is the index in puntos of the plan shown, and the title shows its name
		// in upper case.
		String name = CLMApplication.puntos.get(results.position).getName();
		assertEquals(name.toUpperCase(), title.getText().toString());
		results.findViewById(R.id.image_level1_details).performClick();
		ShowDetails details = Host.open(Host.nextStarted(results));
		assertEquals(name, ((TextView) details.findViewById(R.id.text_view_details_title)).getText().toString());
	}

	@Test
	public void eachChoiceFiltersTheQuery() throws Exception {
		Search search = openSearch();
		// Position 0 in both spinners with empty text filters nothing, so all ten plans come back.
		assertEquals("1 2 3 4 5 6 7 8 9 10", search(search, 0, 0, ""));
		// the list's second category is Maridaje (id 3), its fourth Fiestas (id 2)
		assertEquals("5 6", search(search, 2, 0, ""));
		// All three filters act together: category position 4, province position 4 and the word
		// medieval leave only plan 4.
		assertEquals("4", search(search, 4, 4, "medieval"));
		assertEquals("10", search(search, 0, 5, "mazapán"));
		// Text in mixed case with an accent must still find plan 1.
		assertEquals("1", search(search, 0, 0, "RÍO mundo"));

		// nothing found: a toast and no results screen
		((EditText) search.findViewById(R.id.editText1)).setText("xyz");
		// The spinners keep the positions from the last search (0, 0), so only the text xyz
		// narrows the search.
		search.findViewById(R.id.button_execute_search).performClick();
		Host.toast("No se han encontrado planes");
		// A search that finds nothing shows a toast and starts no activity.
		assertNull(shadowOf(search).getNextStartedActivity());
	}
}

package com.app.clm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.clm.application.CLMApplication;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the plans of a category */
@RunWith(RobolectricTestRunner.class)
public class Level1Test {

	/** Taps the tile of the category and waits for the end of the animation */
	static void choose(Puzzle puzzle, int tile) {
		puzzle.findViewById(tile).performClick();
		Host.idleUntil(() -> !Puzzle.getIsPerfAnim());
	}

	@Test
	public void theCentreOpensThePlansOfTheCategory() throws Exception {
		Puzzle puzzle = Host.firstStart();
		choose(puzzle, R.id.imageView1);
		puzzle.findViewById(R.id.imageView6).performClick();
		Level1 level1 = Host.open(Host.nextStarted(puzzle));
		assertTrue(new File(CLMApplication.clmFilesPath + "1-1puntos.xml").exists());
		assertEquals(2, CLMApplication.puntos.size());
		TextView title = (TextView) level1.findViewById(R.id.textview_level1_title);
		Host.idleUntil(() -> title.getText().length() > 0);
		String name = CLMApplication.puntos.get(level1.position).getName().toUpperCase();
		assertEquals(name, title.getText().toString());

		// the province spinner fetches again
		Spinner province = (Spinner) level1.findViewById(R.id.spinner_county_city);
		province.setSelection(3);
		Host.idleUntil(() -> CLMApplication.puntos.size() == 1);
		assertEquals("CU", CLMApplication.puntos.get(0).getProvincia_sigla());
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
		choose(puzzle, R.id.imageView2);
		puzzle.findViewById(R.id.imageView6).performClick();
		Host.open(Host.nextStarted(puzzle));
		CLMApplication.puntos = null;
		Host.offline();
		puzzle.findViewById(R.id.imageView6).performClick();
		Intent next = Host.nextStarted(puzzle);
		assertEquals(Level1.class.getName(), next.getComponent().getClassName());
		assertEquals(2, CLMApplication.puntos.size());

		// nothing saved for this category
		choose(puzzle, R.id.imageView4);
		puzzle.findViewById(R.id.imageView6).performClick();
		Host.toast(R.string.no_connection);
	}
}

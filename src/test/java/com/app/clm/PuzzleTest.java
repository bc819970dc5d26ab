/*
 * Robolectric tests of the home puzzle, each starting the app with Host.firstStart and then
 * tapping a tile or button on the returned Puzzle. They check state that Puzzle and CLMApplication
 * keep in static fields: the board array matriz, the animation flag, the title and details views,
 * and the selected province. A tile tap starts an animation, so the tests idle until getIsPerfAnim
 * turns false before they read the board.
 */
package com.app.clm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.View;
import android.widget.Spinner;

import com.app.clm.application.CLMApplication;
import com.app.clm.puzzle.PerformAnimations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home puzzle */
@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {

	@Test
	public void tappingATileAnimatesTheBoardAndShowsItsCategory() throws Exception {
		Puzzle puzzle = Host.firstStart();
		View tile = puzzle.findViewById(R.id.imageView5);
		// Before any tap, imageView5 shows its proximidad_b art and image6_layout shows the
		// default puzzle art.
		assertArt(R.drawable.proximidad_b, tile);
		assertArt(R.drawable.puzzle6default, Puzzle.image6_layout);
		tile.performClick();
		// The flag is already set when performClick returns, so the animation is still running at
		// this point.
		assertTrue(Puzzle.getIsPerfAnim());
		Host.idleUntil(() -> !Puzzle.getIsPerfAnim());
		// Once the animation ends, the tapped tile is stored in matriz[1][0].
		assertEquals(R.id.imageView5, Puzzle.matriz[1][0]);
		assertArt(R.drawable.proximidad_c, tile);
		assertArt(R.drawable.puzzle_red, Puzzle.image6_layout);
		// The tile's art and image6_layout have changed, and the text now comes from categories
		// entry 5, the entry this tile is tied to.
		assertEquals(CLMApplication.categories.get(5).getName(), Puzzle.puzzle_title.getText().toString());
		assertEquals(CLMApplication.categories.get(5).getDescripcion(), Puzzle.puzzle_details.getText().toString());
		assertEquals(View.VISIBLE, Puzzle.show_pico.getVisibility());
	}

	@Test
	public void theCentreTileShowsItsCategoryOnTheFirstTap() throws Exception {
		Puzzle puzzle = Host.firstStart();
		puzzle.findViewById(R.id.imageView3).performClick();
		// This tile needs no animation: the flag is still false right after the click, and
		// category 3's name is shown at once.
		assertFalse(Puzzle.getIsPerfAnim());
		assertEquals(CLMApplication.categories.get(3).getName(), Puzzle.puzzle_title.getText().toString());
	}

	@Test
	public void playOpensTheVideo() throws Exception {
		Puzzle puzzle = Host.firstStart();
		puzzle.findViewById(R.id.btn_play).performClick();
		Intent video = shadowOf(puzzle).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		// The test checks only that a VIEW intent was started and that its data string contains
		// youtube, not the full address.
		assertTrue(video.getDataString().contains("youtube"));
	}

	@Test
	public void theSpinnerPicksTheProvince() throws Exception {
		Puzzle puzzle = Host.firstStart();
		Spinner province = (Spinner) puzzle.findViewById(R.id.spinner_county_city);
		province.setSelection(5);
		// A spinner delivers its selection to the listener through a posted message, so the looper
		// must run before selectedProvince changes.
		Host.idleFor(100);
		assertEquals(5, CLMApplication.selectedProvince);
	}

	@Test
	public void eachTurnMovesTheTappedTileToTheMiddleOfItsSide() throws Exception {
		Puzzle puzzle = Host.firstStart();
		// Trace of three turns: tapping imageView2 moves it to matriz[1][0] and leaves row 0 as
		// imageView3, imageView1, with findButtonLocation giving 3 for it.
		tap(puzzle, R.id.imageView2);
		assertArrayEquals(new int[] { R.id.imageView3, R.id.imageView1 }, Puzzle.matriz[0]);
		assertEquals(R.id.imageView2, Puzzle.matriz[1][0]);
		assertEquals(3, PerformAnimations.findButtonLocation(R.id.imageView2));
		// imageView4 now takes the middle, and the previous middle tile imageView2 ends up in row
		// 2 after imageView5.
		tap(puzzle, R.id.imageView4);
		assertEquals(R.id.imageView4, Puzzle.matriz[1][0]);
		assertArrayEquals(new int[] { R.id.imageView5, R.id.imageView2 }, Puzzle.matriz[2]);
		// imageView3 returns to the middle, row 0 becomes imageView1, imageView4, and the title
		// follows imageView3 to category 3.
		tap(puzzle, R.id.imageView3);
		assertEquals(R.id.imageView3, Puzzle.matriz[1][0]);
		assertArrayEquals(new int[] { R.id.imageView1, R.id.imageView4 }, Puzzle.matriz[0]);
		assertEquals(CLMApplication.categories.get(3).getName(), Puzzle.puzzle_title.getText().toString());
	}

	/** The view shows the art, and the art can be seen */
	static void assertArt(int art, View view) {
		// Robolectric records the resource a drawable was made from, which identifies the art
		// without comparing pixels.
		assertEquals(art, shadowOf(view.getBackground()).getCreatedFromResId());
		// An OPAQUE drawable shows that the art is drawn fully visible rather than faded.
		assertEquals(PixelFormat.OPAQUE, view.getBackground().getOpacity());
	}

	/** Taps a tile and waits for the end of the animation */
	static void tap(Puzzle puzzle, int tile) {
		puzzle.findViewById(tile).performClick();
		// Without this wait, matriz would still hold the board from before the tap.
		Host.idleUntil(() -> !Puzzle.getIsPerfAnim());
	}
}

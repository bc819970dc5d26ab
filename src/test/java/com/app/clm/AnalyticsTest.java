/*
 * Drives the app from the home puzzle to a plan's details and checks that each screen view and
 * three button presses were reported, using the messages logged under the GAv3 tag.
 */
package com.app.clm;

import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Screens and button events reach the tracker */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	/**
	 * Collects the message of every log entry under that tag, in log order.
	 */
	static List<String> hits() {
		List<String> hits = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv3"))
			hits.add(item.msg);
		return hits;
	}

	@Test
	public void screensAndButtonsAreTracked() throws Exception {
		Level1 level1 = Level1Test.plans(R.id.imageView1);
		assertTrue(hits().contains("{&cd=Home, &t=appview}"));
		assertTrue(hits().contains("{&cd=Plans, &t=appview}"));
		ShowDetails details = DetailsTest.details(level1);
		assertTrue(hits().contains("{&cd=PlanDetails, &t=appview}"));
		((ToggleButton) details.findViewById(R.id.toggle_button_favorites)).setChecked(true);
		// The whole list is turned into one string, so each label can be found in any hit.
		String events = hits().toString();
		for (String label : new String[] { "Puzzle_Cat_Selected", "Show_Plan", "Mark_Favorite" })
			assertTrue(label, events.contains("&ea=button_press, &el=" + label));
	}
}

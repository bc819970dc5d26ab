/*
 * Opens the map from the home puzzle's geo button and checks its markers, the first-time dialog
 * and the one-plan map reached from a plan's details. It also checks the close-points search with
 * and without a location or a connection, the min_distance preference and the cut applied to a
 * distance answer.
 */
package com.app.clm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;

import com.app.clm.constants.RequestFrom;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.Marker;
import pl.mg6.android.maps.extensions.SupportMapFragment;

/** The map, close points and the map preferences */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	static GoogleMap mapOf(Map map) {
		return ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getExtendedMap();
	}

	/**
	 * Returns the marker data in map order as one string, such as [1, 2], for a single assertion.
	 */
	static String ids(Map map) {
		List<Object> ids = new ArrayList<Object>();
		for (Marker m : mapOf(map).getMarkers())
			ids.add(m.getData());
		return ids.toString();
	}

	/** The bar's geo button on the home puzzle */
	static Map openMap() throws Exception {
		Puzzle puzzle = Host.firstStart();
		puzzle.findViewById(R.id.button_geo).performClick();
		return Host.open(Host.nextStarted(puzzle));
	}

	/** I am in Toledo, 0.3 km from the Mazapán and 57 km from the Molinos de Consuegra */
	static void locate(Context context) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.86);
		here.setLongitude(-4.02);
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	@Test
	public void geoOpensTheMapWithAMarkerAPlan() throws Exception {
		Map map = openMap();
		// All ten plans are shown, in order of their ids.
		assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, 10]", ids(map));
		// Index 7 is the plan with id 8.
		Marker molinos = mapOf(map).getMarkers().get(7);
		assertEquals("Molinos de Consuegra", molinos.getTitle());
		assertEquals("Consuegra", molinos.getSnippet());
	}

	@Test
	public void aMarkerOpensItsDetailsWhoseMapShowsThePlanAlone() throws Exception {
		Map map = openMap();
		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());
		first.findViewById(R.id.accept).performClick();
		// Accepting the first-time dialog stores mapMessage, so the dialog is not shown again.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(map).getBoolean("mapMessage", false));

		// The info window at index 1, the plan with id 2, opens its details.
		mapOf(map).clickInfoWindow(mapOf(map).getMarkers().get(1));
		ShowDetails details = Host.open(Host.nextStarted(map));
		details.findViewById(R.id.map).performClick();
		Map one = Host.open(Host.nextStarted(details));
		// The map opened from the details holds that plan alone.
		assertEquals("[2]", ids(one));
		assertEquals("Ciudad Encantada", mapOf(one).getMarkers().get(0).getTitle());
		assertEquals(40.2006, mapOf(one).getMarkers().get(0).getPosition().latitude, 0);
		// the first-time dialog showed once
		assertEquals(first, ShadowDialog.getLatestDialog());
	}

	@Test
	public void closePointsKeepsThePlansNearMe() throws Exception {
		Map map = openMap();
		locate(map);
		// Close points keeps only the plans within the default distance of the last known
		// location, which leaves the Mazapán, id 10.
		map.findViewById(R.id.close_points).performClick();
		Host.toast("1 " + map.getString(R.string.found));
		assertEquals("[10]", ids(map));
	}

	@Test
	public void closePointsNeedsALocationAndAConnection() throws Exception {
		Map map = openMap();
		// With no last known location the search stops at a toast; offline it stops at another
		// toast and all ten markers stay.
		map.findViewById(R.id.close_points).performClick();
		Host.toast(R.string.unknown_location);
		locate(map);
		Host.offline();
		map.findViewById(R.id.close_points).performClick();
		Host.toast(R.string.no_connection);
		assertEquals(10, mapOf(map).getMarkers().size());
	}

	@Test
	public void aNewMinDistanceChangesTheClosePoints() throws Exception {
		Map map = openMap();
		shadowOf(map).getOptionsMenu().performIdentifierAction(Map.MENU_OPTIONS, 0);
		Preferences preferences = Host.open(Host.nextStarted(map));
		EditTextPreference distance = (EditTextPreference) preferences.findPreference("min_distance");
		// The first row is the min_distance entry; clicking it opens its edit dialog, whose OK
		// button stores 60.
		preferences.getListView().performItemClick(null, 0, 0);
		distance.getEditText().setText("60");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the saved value settle before the search reads it.
		Host.idleFor(100);

		locate(map);
		map.findViewById(R.id.close_points).performClick();
		Host.toast("2 " + map.getString(R.string.found));
		// At 60 km the Molinos, 57 km away, joins the Mazapán.
		assertEquals("[8, 10]", ids(map));
	}

	@Test
	public void theCutKeepsTheOkDistancesUnderTheLimit() throws Exception {
		Map map = openMap();
		String ok = "{\"status\":\"OK\",\"distance\":{\"value\":";
		// Feeds a distance answer straight to the map. Only the first element, 29999, and the
		// last, 5, are kept, so markers 1 and 5 stay; 30000 is cut and the elements without OK
		// status are skipped.
		map.onAsyncTaskFinished("{\"status\":\"OK\",\"rows\":[{\"elements\":[" + ok + "29999}},"
				+ "{\"status\":\"NOT_FOUND\"}," + ok + "30000}},{\"status\":\"ZERO_RESULTS\"}," + ok + "5}}]}]}",
				2, RequestFrom.FROM_MAP);
		Host.toast("2 " + map.getString(R.string.found));
		assertEquals("[1, 5]", ids(map));
	}
}

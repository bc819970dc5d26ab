/*
 * Opens a plan's details from the centre of the plans list and checks that its texts, map art,
 * image pager and buttons match the plan at the list's position. The details helper is shared with
 * other tests, which reach the details screen the same way.
 */
package com.app.clm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.clm.application.CLMApplication;
import com.app.clm.model.Puntos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.senab.bitmapcache.CacheableBitmapDrawable;

/** The details of a plan */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	/** Opens the details of the centred plan of the list */
	static ShowDetails details(Level1 level1) throws Exception {
		// Waits for the list's title to fill in before clicking, then opens the screen that the
		// click starts.
		Host.idleUntil(() -> ((TextView) level1.findViewById(R.id.textview_level1_title)).length() > 0);
		level1.findViewById(R.id.image_level1_details).performClick();
		return Host.open(Host.nextStarted(level1));
	}

	@Test
	public void theCentredPlanShowsItsDetails() throws Exception {
		Level1 level1 = Level1Test.plans(R.id.imageView1);
		ShowDetails details = details(level1);
		Puntos punto = CLMApplication.puntos.get(level1.position);
		assertEquals(punto.getName(), ((TextView) details.findViewById(R.id.text_view_details_title)).getText().toString());
		assertEquals(punto.getDescripcion(), ((TextView) details.findViewById(R.id.text_view_details_description)).getText().toString());
		assertEquals(punto.getDireccion(), ((TextView) details.findViewById(R.id.textview_address)).getText().toString());
		// The map art depends on the province: AB gets the Albacete map and any other province
		// gets the Cuenca one.
		PuzzleTest.assertArt(punto.getProvincia_sigla().equals("AB") ? R.drawable.albacete_mapa : R.drawable.cuenca_mapa,
				details.findViewById(R.id.map));

		// a page for each image, loaded from the server
		ViewPager pager = (ViewPager) details.findViewById(R.id.pager);
		assertEquals(punto.getImagenesSecundarias().size(), pager.getAdapter().getCount());
		// Once the first image has come from the cache loader, next and previous each move the
		// pager by one page.
		Host.idleUntil(() -> ((ImageView) pager.getChildAt(0)).getDrawable() instanceof CacheableBitmapDrawable);
		details.findViewById(R.id.next_image).performClick();
		assertEquals(1, pager.getCurrentItem());
		details.findViewById(R.id.prev_image).performClick();
		assertEquals(0, pager.getCurrentItem());

		details.findViewById(R.id.button_play_video).performClick();
		// The video button starts a call to a tel: URI built from the plan's video field.
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + punto.getVideo(), call.getDataString());
		details.findViewById(R.id.button_launch_browser).performClick();
		assertEquals(punto.getWeb(), shadowOf(details).getNextStartedActivity().getDataString());
		details.findViewById(R.id.map).performClick();
		// Tapping the map opens the map screen for this plan only, named by its id in the puntoId
		// extra.
		Intent onePoint = shadowOf(details).getNextStartedActivity();
		assertEquals(Map.class.getName(), onePoint.getComponent().getClassName());
		assertEquals(punto.getId(), onePoint.getStringExtra("puntoId"));
	}
}

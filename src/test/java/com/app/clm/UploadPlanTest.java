/*
 * Tests of the plan upload form, PlanData: reaching it from search, sending a full form and
 * finding the plan on the server, the order of form checks, address geocoding, and adding and
 * removing camera and gallery pictures. Media is registered under MediaStore's authority so that
 * the camera path's scan call and gallery queries get answers. Its static rows are shared between
 * tests and stay null until a test sets them. The helpers choose, fromGallery, validate and remove
 * drive the dialogs and idle the looper so their results are in place when they return, and @After
 * stops Host.server.
 */
package com.app.clm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.clm.constants.Urls;
import com.app.clm.spring.SpringControllerGET;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Upload a plan */
@RunWith(RobolectricTestRunner.class)
public class UploadPlanTest {

	/** The device's media provider, asked to scan the camera's file (targetSdk < 30): answers the file's Uri; a gallery query gets the rows a test sets */
	public static class Media extends ContentProvider {
		/**
		 * query returns this as it stands, so a gallery query gets null until a test sets rows.
		 */
		static MatrixCursor rows;
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// The answer is the same whatever the method: a file Uri for the path given in arg,
			// put under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		public boolean onCreate() {
			return true;
		}
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return rows;
		}
		public String getType(Uri uri) {
			return null;
		}
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The uploads stay in the server: the next tests get a new one */
	@After
	public void stopTheServer() {
		Host.server.stop();
		Host.server = null;
	}

	/** A picture file of the given size */
	static File png(File file, int width, int height) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The bitmap is blank, so only its size matters. PNG is lossless and ignores the
			// quality of 100, and try-with-resources closes the file before it is read.
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Taps the picture button and the dialog's button: returns the request the form starts */
	static Intent choose(PlanData plan, int button, String action) {
		// The button opens a dialog: its positive button asks the gallery for content and its
		// negative button asks the camera for a capture.
		plan.findViewById(R.id.btn_load_image).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		Host.idleFor(100);
		Intent request;
		while (!action.equals((request = shadowOf(plan).getNextStartedActivityForResult().intent).getAction()));
		return request;
	}

	static void fromGallery(PlanData plan, String name) throws Exception {
		File file = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), 600, 400);
		Intent request = choose(plan, AlertDialog.BUTTON_POSITIVE, Intent.ACTION_GET_CONTENT);
		// The gallery's answer is a file Uri for a 600 by 400 picture in the cache directory.
		shadowOf(plan).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	static EditText text(Activity activity, int id) {
		return (EditText) activity.findViewById(id);
	}

	/** Validates the address and waits for the geocode's answer */
	static AlertDialog validate(PlanData plan, String address) {
		text(plan, R.id.ed_txt_plan_address).setText(address);
		plan.findViewById(R.id.btn_validate_address).performClick();
		// The wait ends when the latest dialog is no longer a showing ProgressDialog, either
		// because the result list replaced it or because it was dismissed before a toast.
		Host.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				|| !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// When the geocode finds nothing, this is the dismissed progress dialog rather than a
		// list.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aCompleteFormIsSentAndTheServerHoldsThePlan() throws Exception {
		Host.firstStart();
		Search search = Host.open(Search.class);
		search.findViewById(R.id.textview_launch_upload).performClick();
		UploadPlan upload = Host.open(Host.nextStarted(search));
		upload.findViewById(R.id.textview_upload_plan).performClick();
		PlanData plan = Host.open(Host.nextStarted(upload));

		text(plan, R.id.ed_txt_plan_name).setText("Mirador del Valle");
		((Spinner) plan.findViewById(R.id.spinner_search_category)).setSelection(2);
		((Spinner) plan.findViewById(R.id.spinner_search_city)).setSelection(5);
		Host.idleFor(100);
		Spinner municipio = (Spinner) plan.findViewById(R.id.spinner_municipio);
		assertEquals(4, municipio.getCount());
		assertEquals("CONSUEGRA", municipio.getItemAtPosition(2));
		municipio.setSelection(2);
		Host.idleFor(100);

		// Choosing the first geocode result fills in the postal code, 45001.
		shadowOf(validate(plan, "zocodover")).clickOnItem(0);
		assertEquals("45001", text(plan, R.id.ed_txt_plan_postal_code).getText().toString());

		// the description editor: what is typed comes back, and is shown again
		TextView description = (TextView) plan.findViewById(R.id.ed_txt_plan_description);
		plan.findViewById(R.id.layout_descripcion).performClick();
		PlanDescription editor = Host.open(Host.nextStarted(plan));
		text(editor, R.id.ed_txt_plan_description).setText("Vistas de Toledo");
		// Going back returns the typed text to the form, and reopening the editor shows it again.
		editor.onBackPressed();
		assertEquals("Vistas de Toledo", description.getText().toString());
		plan.findViewById(R.id.layout_descripcion).performClick();
		editor = Host.open(Host.nextStarted(plan));
		assertEquals("Vistas de Toledo", text(editor, R.id.ed_txt_plan_description).getText().toString());

		text(plan, R.id.ed_txt_plan_video_link).setText("925000000");
		text(plan, R.id.ed_txt_plan_web).setText("http://mirador.example");
		text(plan, R.id.ed_txt_plan_email).setText("ana@mirador.es");
		fromGallery(plan, "a.png");
		RelativeLayout images = (RelativeLayout) plan.findViewById(R.id.layout_plan_images);
		// After one picture the layout has two children, one more than the single child left once
		// the form is cleared.
		assertEquals(2, images.getChildCount());

		plan.findViewById(R.id.btn_send_plan).performClick();
		Host.toast(R.string.plan_saved_successfully);
		// A successful send clears the fields, the thumbnails and plan.files.
		assertEquals("", text(plan, R.id.ed_txt_plan_name).getText().toString());
		assertEquals(1, images.getChildCount());
		assertTrue(plan.files.isEmpty());

		String xml = SpringControllerGET.getXml2("puntos");
		// The text is cut from the new plan's name onward, so the checks read this plan's fields
		// and not those of an earlier one.
		String item = xml.substring(xml.indexOf("<name>Mirador del Valle</name>"));
		// Category position 2 is stored as id 3, and the municipio as Consuegra in mixed case. The
		// latitude comes from the chosen geocode result, and the picture path starts with
		// /img/upload-.
		for (String s : new String[] { "Vistas de Toledo", "<latitud>39.8589</latitud>", "<municipio>Consuegra</municipio>",
				"<categoria>3</categoria>", "<codigo_postal>45001</codigo_postal>", "/img/upload-" })
			assertTrue(s, item.contains(s));
	}

	@Test
	public void sendingChecksTheFormInOrderAndAServerFailureIsToasted() throws Exception {
		Host.firstStart();
		PlanData plan = Host.open(PlanData.class);
		int[] errors = { R.string.plan_must_validate_address, R.string.plan_select_province_and_category,
				R.string.plan_invalid_email, R.string.plan_fill_form, R.string.plan_image_missing };
		// Each round fixes one more part of the form, so the errors trace the check order:
		// address, then province and category, then email, then the text fields, then a picture.
		for (int i = 0; i < errors.length; i++) {
			if (i == 1)
				shadowOf(validate(plan, "consuegra")).clickOnItem(0);
			if (i == 2) {
				((Spinner) plan.findViewById(R.id.spinner_search_category)).setSelection(1);
				((Spinner) plan.findViewById(R.id.spinner_search_city)).setSelection(5);
				Host.idleFor(100);
				((Spinner) plan.findViewById(R.id.spinner_municipio)).setSelection(1);
				Host.idleFor(100);
				// The email has no dot after the @, so it fails the email check, which comes
				// before the empty text fields.
				text(plan, R.id.ed_txt_plan_email).setText("ana@mirador");
			}
			if (i == 3)
				text(plan, R.id.ed_txt_plan_email).setText("ana@mirador.es");
			if (i == 4)
				for (int id : new int[] { R.id.ed_txt_plan_description, R.id.ed_txt_plan_name, R.id.ed_txt_plan_video_link, R.id.ed_txt_plan_web })
					((TextView) plan.findViewById(id)).setText("Molino");
			plan.findViewById(R.id.btn_send_plan).performClick();
			Host.toast(errors[i]);
		}
		assertFalse(plan.isValidEmailAddress("ana mirador.es"));
		// A dot in the local part and several dots in the domain are accepted.
		assertTrue(plan.isValidEmailAddress("ana.g@mirador.example.es"));

		// a complete form the server can't take
		fromGallery(plan, "b.png");
		try (ServerSocket closed = new ServerSocket(0)) {
			// ServerSocket(0) takes a free port and closes it at the end of the block, so API_URL
			// points at a port where nothing listens and the send fails.
			Urls.API_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/api/";
		}
		plan.findViewById(R.id.btn_send_plan).performClick();
		Host.toast(R.string.plan_error_uploading);
		Host.server();
		// After the failed send, the plan named Molino must not be among the server's plans.
		assertFalse(SpringControllerGET.getXml2("puntos").contains("Molino</name>"));
	}

	@Test
	public void addressValidationListsOnlyResultsWithAPostalCode() throws Exception {
		Host.firstStart();
		PlanData plan = Host.open(PlanData.class);
		plan.findViewById(R.id.btn_validate_address).performClick();
		// An empty address is refused with a toast before any geocode request is made.
		Host.toast(R.string.plan_enter_address);
		AlertDialog results = validate(plan, "toledo");
		assertEquals(3, results.getListView().getCount());
		for (int i = 0; i < 3; i++)
			assertFalse(results.getListView().getItemAtPosition(i).equals("Toledo, España"));
		// Dismissing the list keeps it from being read as the latest dialog in the next validate.
		results.dismiss();
		validate(plan, "Villanueva de Nada");
		Host.toast(R.string.plan_no_address_found);
	}

	@Test
	public void cameraAndGalleryPicturesAddThumbnailsThatCanBeRemoved() throws Exception {
		Host.firstStart();
		PlanData plan = Host.open(PlanData.class);
		// The camera path needs mounted external storage for the photo's file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		Intent camera = choose(plan, AlertDialog.BUTTON_NEGATIVE, MediaStore.ACTION_IMAGE_CAPTURE);
		// The photo's path comes from the request's EXTRA_OUTPUT, and the test writes a 2048 by
		// 1536 picture there as if the camera had taken it.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		png(photo, 2048, 1536);
		// SaveImage rewrites the photo in the background while the form reads it: after the form here
		List<Runnable> background = new ArrayList<>();
		// AsyncTask work is queued in this list instead of running, so the rewrite runs only when
		// the test calls it.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		shadowOf(plan).receiveResult(camera, Activity.RESULT_OK, null);
		background.get(0).run();
		Host.idleFor(100);
		// The rewritten photo is half its width: 2048 becomes 1024.
		assertEquals(1024, BitmapFactory.decodeFile(photo.getPath()).getWidth());
		fromGallery(plan, "c.png");
		RelativeLayout images = (RelativeLayout) plan.findViewById(R.id.layout_plan_images);
		// Two pictures give three children and two entries in plan.files.
		assertEquals(3, images.getChildCount());
		assertEquals(2, plan.files.size());

		// remove the photo, add a picture and remove it: the gallery's stays
		remove(images.getChildAt(1));
		fromGallery(plan, "d.png");
		remove(images.getChildAt(2));
		assertEquals(2, images.getChildCount());
		assertEquals(1, plan.files.size());
		assertTrue(plan.files.get(0).getFile().endsWith("c.png"));

		// a gallery whose provider has no file column: no picture, and its cursor is closed
		Media.rows = new MatrixCursor(new String[] { MediaStore.Images.Media.DISPLAY_NAME });
		Media.rows.addRow(new Object[] { "e.png" });
		Intent gallery = choose(plan, AlertDialog.BUTTON_POSITIVE, Intent.ACTION_GET_CONTENT);
		shadowOf(plan).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
		// Even though no picture is added, the form must close the cursor it was given.
		assertTrue(Media.rows.isClosed());
		assertEquals(1, plan.files.size());
	}

	static void remove(View thumbnail) {
		thumbnail.performClick();
		// Removing a thumbnail needs the dialog's confirmation, and the idle lets the removal
		// finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idleFor(100);
	}
}

/*
 * Collects the fields of a new plan on a form, checks them and uploads them with attached images.
 * The address must first be validated through a remote lookup. The user then picks a match from
 * its reply, which sets lat, lon and addressChecked. Choosing a province rebuilds the municipality
 * spinner and its parallel ID list, and images from the gallery or the camera are added to
 * imagesLayout and files. getDataAndSend runs checkData, builds a Puntos and uploads it, and a
 * reply of "1" clears the form; PlanDescription edits the description and writes it back through
 * the static description field.
 */
package com.app.clm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.clm.application.CLMApplication;
import com.app.clm.asynctasks.AsyncGet;
import com.app.clm.asynctasks.UploadPlanTask;
import com.app.clm.constants.Urls;
import com.app.clm.interfaces.OnAsyncTaskFinished;
import com.app.clm.model.Address;
import com.app.clm.model.CLMFile;
import com.app.clm.model.Municipio;
import com.app.clm.model.Puntos;
import com.app.clm.utils.ArrangeCompInLayout;
import com.app.clm.utils.BitmapScaler;
import com.app.clm.utils.GoogleAnalyticsTracker;
import com.app.clm.utils.LoadImages;
import com.app.clm.utils.LoadSpinnerData;
import com.app.clm.utils.ParseJsonAddress;
import com.app.clm.utils.SaveImage;
import com.google.analytics.tracking.android.MapBuilder;
import com.nullwire.trace.ExceptionHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PlanData extends FragmentActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, OnAsyncTaskFinished {
	/**
	 * Static so PlanDescription can write the edited text straight back into this view.
	 */
	static TextView edt_txt_plan_description;
	EditText edt_txt_plan_email, edt_txt_plan_address, edt_txt_plan_phone,
			edt_txt_plan_name, edt_txt_plan_web, edt_txt_plan_postal_code;
	Spinner city, categories, spinnerMunicipio;
	/**
	 * Spinner positions; checkData treats position 0 of each spinner as nothing chosen.
	 */
	int itemSelectedProvince = 0, itemSelectedCategory = 0,
			itemSelectedMunicipio = 0;
	int displayWidth;
	String imagesPath;
	/**
	 * Target file handed to the camera in takePic and read again in saveData, because the shot is
	 * written to this path.
	 */
	File photoFile;
	final int IMPORT_PICTURE = 1, TAKE_PICTURE = 2;
	RelativeLayout imagesLayout;
	ArrayList<CLMFile> files;
	/**
	 * Set true only when the user picks a suggestion from the address dialog, together with lat
	 * and lon; clearData resets it.
	 */
	boolean addressChecked;
	String lat, lon;
	/**
	 * Municipality IDs for the current province, aligned with the municipality spinner from
	 * position 1 on, because position 0 holds the prompt.
	 */
	ArrayList<String> municipioID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (CLMApplication.GET_TRACES) {
			ExceptionHandler.register(this, Urls.TRACE_API_URL);
		}
		setContentView(R.layout.activity_plan_data);
		addressChecked = false;
		Display display = getWindowManager().getDefaultDisplay();
		// Read before getWidgetsReference, which sizes the image button from it.
		displayWidth = display.getWidth();
		files = new ArrayList<CLMFile>();
		getWidgetsReference();
		CLMApplication.getGaTracker().set("&cd", "CreatePlan");
	}

	@Override
	protected void onStart() {
		super.onStart();
		CLMApplication.getGaTracker().send(MapBuilder.createAppView().build());
	}

	public void getWidgetsReference() {
		ImageView btn_load_image = (ImageView) findViewById(R.id.btn_load_image);
		btn_load_image.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_send_plan).setOnClickListener(this);
		findViewById(R.id.btn_validate_address)
				.setOnClickListener(this);
		findViewById(R.id.layout_descripcion)
				.setOnClickListener(this);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btn_load_image.getLayoutParams();
		// A fifth of the screen width, e.g. 1080 px gives 216 px; the height stays a fixed 80.
		params.width = displayWidth / 5;
		params.height = 80;
		params.setMargins(0, 0, 0, 0);
		btn_load_image.setLayoutParams(params);

		edt_txt_plan_name = (EditText) findViewById(R.id.ed_txt_plan_name);
		edt_txt_plan_phone = (EditText) findViewById(R.id.ed_txt_plan_video_link);
		edt_txt_plan_postal_code = (EditText) findViewById(R.id.ed_txt_plan_postal_code);
		edt_txt_plan_address = (EditText) findViewById(R.id.ed_txt_plan_address);
		edt_txt_plan_description = (TextView) findViewById(R.id.ed_txt_plan_description);
		edt_txt_plan_web = (EditText) findViewById(R.id.ed_txt_plan_web);
		edt_txt_plan_email = (EditText) findViewById(R.id.ed_txt_plan_email);
		imagesLayout = (RelativeLayout) findViewById(R.id.layout_plan_images);

		categories = (Spinner) findViewById(R.id.spinner_search_category);
		// Any failure while filling the category spinner closes the activity instead of leaving an
		// unusable form.
		try {
			ArrayList<String> cat = new ArrayList<String>();
			for (int i = 0; i < CLMApplication.categories.size(); i++) {
				cat.add(CLMApplication.categories.get(i).getName());
			}

			ArrayAdapter<String> aa = new ArrayAdapter<String>(this,
					R.layout.spinner_item_search, cat);
			aa.setDropDownViewResource(R.layout.spinner_item_drop_down);
			categories.setPromptId(R.string.category);
			categories.setAdapter(aa);
			categories.setOnItemSelectedListener(this);
		} catch (Exception e) {
			finish();
		}

		city = (Spinner) findViewById(R.id.spinner_search_city);
		try {
			ArrayList<String> provinces = new ArrayList<String>();
			for (int i = 0; i < CLMApplication.provincias.size(); i++) {
				provinces.add(CLMApplication.provincias.get(i).getName());
			}

			ArrayAdapter<String> aa = new ArrayAdapter<String>(this,
					R.layout.spinner_item_search, provinces);
			aa.setDropDownViewResource(R.layout.spinner_item_drop_down);
			city.setPromptId(R.string.province);
			city.setAdapter(aa);
			city.setOnItemSelectedListener(this);
		} catch (Exception e) {
			finish();
		}

		spinnerMunicipio = (Spinner) findViewById(R.id.spinner_municipio);
		// Until a province is chosen, the municipality spinner holds only the prompt entry.
		ArrayList<String> data = new ArrayList<String>();
		data.add(getResources().getString(R.string.municipality));
		loadMunicipios(data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_send_plan:
			getDataAndSend();
			break;

		case R.id.btn_validate_address:
			String address = edt_txt_plan_address.getText().toString();
			// Without an address there is nothing to look up, so no request is made.
			if (address == null || address.equals("")) {
				Toast.makeText(this, R.string.plan_enter_address,
						Toast.LENGTH_SHORT).show();
				break;
			}
			String auxAddress;
			try {
				// Encodes spaces and accents for the query, e.g. "Calle Mayor 1" becomes
				// "Calle+Mayor+1", before it is put into the VALIDATE_ADDRESS format.
				auxAddress = URLEncoder.encode(address, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Toast.makeText(this, "Dirección incorrecta", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			String url = String.format(Urls.VALIDATE_ADDRESS, auxAddress);
			System.out.println("url address " + url);
			if (CLMApplication.thereIsConnection(this)) {
				// onAsyncTaskFinished treats id 1 as the address lookup reply.
				AsyncGet get = new AsyncGet(this, url,
						R.string.plan_validating_address, 1, 1);
				get.execute();
			} else {
				Toast.makeText(this, R.string.no_connection,
						Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.layout_descripcion:
			Intent t = new Intent(this, PlanDescription.class);
			// Passes the current description so PlanDescription starts from it.
			t.putExtra("text", edt_txt_plan_description.getText());
			startActivity(t);
			break;
		case R.id.btn_load_image:
			// The positive button picks an existing image and the negative one opens the camera.
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.camara)
					.setTitle(R.string.plan_pic)
					.setPositiveButton(R.string.plan_import_pic,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									importImage();
									dialog.dismiss();
								}
							})
					.setNegativeButton(R.string.plan_take_pic,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									takePic();
									dialog.dismiss();
								}
							}).show();
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// A cancelled picker or camera gives a result other than RESULT_OK and adds nothing;
			// any failure while scaling or placing the image shows an error toast.
			if (resultCode == RESULT_OK) {
				if (requestCode == IMPORT_PICTURE) {
					Uri selectedImageUri = data.getData();
					// The content URI is turned into a file path; when no path is found the
					// selection is ignored.
					String selectedImagePath = LoadImages.getPath(selectedImageUri, this);
					if (selectedImagePath != null) {
						BitmapScaler bitmap = new BitmapScaler(new File(
								selectedImagePath), 256, this);
						ArrangeCompInLayout.addImage(bitmap.getScaled(),
								imagesLayout, this, displayWidth, files,
								selectedImagePath);
					}
				} else if (requestCode == TAKE_PICTURE) {
					// The camera wrote to the EXTRA_OUTPUT path, so saveData works from photoFile
					// set in takePic rather than from data.
					saveData();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this,
					getResources().getString(R.string.plan_error_saving_image),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.spinner_search_category:
			itemSelectedCategory = position;
			break;
		case R.id.spinner_search_city:
			// Changing province discards the old municipality names and IDs and rebuilds both for
			// the new province.
			itemSelectedProvince = position;

			try {
				ArrayList<String> municipio = new ArrayList<String>();
				municipioID = new ArrayList<String>();
				String provId = CLMApplication.provincias.get(
						itemSelectedProvince).getId();
				municipio
						.add(getResources().getString(R.string.municipality));

				// Example: for a province with municipios A and B, the spinner shows prompt, A, B,
				// and municipioID holds [idA, idB], so position 2 maps to index 1.
				for (Municipio municipios : CLMApplication.municipios) {
					if (municipios.getProvincia_id().equals(provId)) {
						municipio.add(municipios.getName().toUpperCase());
						municipioID.add(municipios.getId());
					}
				}

				ArrayAdapter<String> aa = new ArrayAdapter<String>(this,
						R.layout.spinner_item_search, municipio);
				aa.setDropDownViewResource(R.layout.spinner_item_drop_down);
				spinnerMunicipio.setPromptId(R.string.municipality);
				spinnerMunicipio.setAdapter(aa);
				spinnerMunicipio.setOnItemSelectedListener(this);

			} catch (Exception e) {
				finish();
			}
			break;

		case R.id.spinner_municipio:
			// This position is one ahead of its ID in municipioID, which getDataAndSend accounts
			// for.
			itemSelectedMunicipio = position;
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	public void importImage() {
		try {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// CATEGORY_OPENABLE limits choices to content that can be opened as a stream.
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(intent, IMPORT_PICTURE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void takePic() {
		// checkSdCard also sets imagesPath, which the file path below depends on.
		if (checkSdCard()) {

			// The current time in milliseconds names the photo, so successive shots get distinct
			// files.
			photoFile = new File(imagesPath + "/" + System.currentTimeMillis()
					+ ".jpg");
			Uri fileUri = Uri.fromFile(photoFile);
			Intent intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, fileUri);
			startActivityForResult(intent, TAKE_PICTURE);
		} else {
			Toast.makeText(this, "No sdcard", Toast.LENGTH_SHORT).show();
		}
	}

	public void saveData() {
		try {
			SaveImage save = new SaveImage(this);
			// SaveImage gets the path as its task parameter, and the thumbnail is then built from
			// the same file.
			save.execute(photoFile.getAbsolutePath());
			BitmapScaler bitmap = new BitmapScaler(new File(
					photoFile.getAbsolutePath()), 256, this);
			ArrangeCompInLayout.addImage(bitmap.getScaled(), imagesLayout,
					this, displayWidth, files, photoFile.getAbsolutePath());
		} catch (Exception e) {
			Toast.makeText(this,
					getResources().getString(R.string.plan_error_saving_image),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns false when external storage is not mounted; otherwise creates the CLMImages folder
	 * if needed and records its path in imagesPath.
	 */
	public boolean checkSdCard() {
		boolean r = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File root = new File(Environment.getExternalStorageDirectory()
					+ "/CLMImages/");
			if (!root.exists()) {
				root.mkdirs();
				imagesPath = root.getAbsolutePath();
			} else {
				imagesPath = root.getAbsolutePath();
			}
			r = true;
		}
		return r;
	}

	public void getDataAndSend() {
		// Nothing is built or sent unless every check in checkData passes; checkData shows its own
		// message on failure.
		if (checkData()) {
			Puntos punto = new Puntos();
			punto.setName(edt_txt_plan_name.getText().toString());
			// The field named phone is bound to the video link view, and its text goes to
			// setVideo.
			punto.setVideo(edt_txt_plan_phone.getText().toString());
			punto.setCategoria(CLMApplication.categories
					.get(itemSelectedCategory).getId());
			punto.setCodigo_postal(edt_txt_plan_postal_code.getText()
					.toString());
			punto.setDireccion(edt_txt_plan_address.getText().toString());
			punto.setDescripcion(edt_txt_plan_description.getText().toString());
			punto.setWeb(edt_txt_plan_web.getText().toString());
			punto.setEmail(edt_txt_plan_email.getText().toString());
			punto.setLatitud(lat);
			punto.setLongitud(lon);
			// Subtracts 1 because municipality position 0 is the prompt; checkData has already
			// rejected position 0.
			punto.setMunicipio(municipioID.get(itemSelectedMunicipio - 1));
			// onAsyncTaskFinished treats id 0 as the upload reply.
			UploadPlanTask upload = new UploadPlanTask(this, 0, 0);
			upload.send(punto, files);
			GoogleAnalyticsTracker
					.buttonClic("Send_Plan", null);
		}
	}

	@Override
	public void onAsyncTaskFinished(String stream, int id, int from) {
		switch (id) {
		case 0:
			// Only the exact reply "1" counts as saved; any other reply leaves the form as it is
			// and shows no message.
			if (stream.equals("1")) {
				Toast.makeText(this, R.string.plan_saved_successfully,
						Toast.LENGTH_SHORT).show();
				clearData();
			}
			break;
		case 1:
			try {
				JSONObject jsonAddress = new JSONObject(stream);
				final ArrayList<Address> addresses = ParseJsonAddress
						.getAddresses(jsonAddress);
				ArrayList<String> addresses_list = new ArrayList<String>();
				// addresses_list mirrors addresses by index, so the tapped row's which selects the
				// matching Address.
				if (addresses != null && addresses.size() > 0) {
					for (Address address : addresses) {
						addresses_list.add(address.getAddress());
					}
					ArrayAdapter<String> addresses_adapter = new ArrayAdapter<String>(
							this, R.layout.multiline_spinner_dropdown_item,
							addresses_list);
					new AlertDialog.Builder(this)
							.setTitle(R.string.plan_select_address)
							.setAdapter(addresses_adapter,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Address ad = addresses.get(which);
											edt_txt_plan_address.setText(ad
													.getAddress());
											edt_txt_plan_postal_code.setText(ad
													.getPostalCode());
											lat = ad.getLat();
											lon = ad.getLon();
											// Only here does the address become valid for
											// checkData, along with the coordinates that
											// getDataAndSend sends.
											addressChecked = true;
											dialog.dismiss();
										}
									}).create().show();
				} else {
					Toast.makeText(this, R.string.plan_no_address_found,
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				// Malformed JSON or parsing errors end here with a generic error toast.
				e.printStackTrace();
				Toast.makeText(this, R.string.error_loading_data, Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	public boolean checkData() {
		// Checks run in order and only the first failing one is reported; c becomes true only when
		// all of them pass.
		boolean c = false;
		if (!addressChecked)
			Toast.makeText(this, R.string.plan_must_validate_address,
					Toast.LENGTH_SHORT).show();
		else if (itemSelectedCategory == 0 || itemSelectedProvince == 0 || itemSelectedMunicipio == 0)
			Toast.makeText(this,
					R.string.plan_select_province_and_category,
					Toast.LENGTH_SHORT).show();
		else if (!isValidEmailAddress(edt_txt_plan_email.getText().toString())) {
			Toast.makeText(this, R.string.plan_invalid_email,
					Toast.LENGTH_SHORT).show();
		} else if (edt_txt_plan_description.getText().toString().equals("")
				|| edt_txt_plan_name.getText().toString().equals("")
				|| edt_txt_plan_phone.getText().toString().equals("")
				|| edt_txt_plan_web.getText().toString().equals("")) {
			// Description, name, video link and web must be non-empty; the postal code is not
			// checked here.
			Toast.makeText(this, R.string.plan_fill_form,
					Toast.LENGTH_SHORT).show();
		} else if (files == null || files.size() == 0) {
			// At least one image must be attached.
			Toast.makeText(this, R.string.plan_image_missing,
					Toast.LENGTH_SHORT).show();
		} else {
			c = true;
		}
		return c;
	}

	public void clearData() {
		edt_txt_plan_description.setText("");
		edt_txt_plan_name.setText("");
		edt_txt_plan_phone.setText("");
		edt_txt_plan_postal_code.setText("");
		edt_txt_plan_address.setText("");
		edt_txt_plan_web.setText("");
		edt_txt_plan_email.setText("");
		// A fresh list starts the next plan with no images.
		files = new ArrayList<CLMFile>();
		itemSelectedCategory = itemSelectedProvince = itemSelectedMunicipio = 0;
		// Selecting position 0 returns the spinners to their first entries, which checkData counts
		// as unselected.
		city.setSelection(0);
		categories.setSelection(0);
		ArrayList<String> data = new ArrayList<String>();
		data.add(getResources().getString(R.string.municipality));
		loadMunicipios(data);
		addressChecked = false;
		try {
			// Removes every child after the first; with only one child the count is 0 and nothing
			// is removed.
			imagesLayout.removeViews(1, imagesLayout.getChildCount() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isValidEmailAddress(String email) {
		String ePattern = ".+@.+\\.[a-z]+";
		Pattern p = Pattern.compile(ePattern);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	public void loadMunicipios(ArrayList<String> data) {
		try {
			// Any failure loading the spinner closes the activity; the listener is set again after
			// the data is loaded.
			LoadSpinnerData.loadSpinnerData(spinnerMunicipio, data, this,
					R.string.municipality);
			spinnerMunicipio.setOnItemSelectedListener(this);
		} catch (Exception e) {
			finish();
		}
	}

}

/*
 * Edits a plan description on its own screen, starting from the "text" extra. It copies the result
 * into PlanData's static description field when the user leaves by the back button or the system
 * back key.
 */
package com.app.clm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

public class PlanDescription extends Activity implements View.OnClickListener {

	EditText edt_txt_description;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_description);
		findViewById(R.id.back).setOnClickListener(this);
		edt_txt_description = (EditText) findViewById(R.id.ed_txt_plan_description);
		Bundle b = getIntent().getExtras();
		// Without a "text" extra the editor starts empty.
		String text = b.getString("text", "");
		edt_txt_description.setText(text);
		// muestra el teclado al abrir.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Copied before finish so PlanData shows the text on return.
			PlanData.edt_txt_plan_description.setText(edt_txt_description
					.getText().toString());
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		PlanData.edt_txt_plan_description.setText(edt_txt_description.getText()
				.toString());
		finish();
	}

}

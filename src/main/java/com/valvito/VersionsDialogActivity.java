/*
 * Shows the activity_versionsdialog layout, with this activity as the click listener for its
 * cancel and confirm views, and keeps the back key from closing it.
 */
package com.valvito;

import android.app.Activity;
import com.almetor.platform.R;
import android.os.Bundle;
import android.view.View;

public class VersionsDialogActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_versionsdialog);

		this.findViewById(R.id.dialog_cancel_txt)
		.setOnClickListener(this);
        this.findViewById(R.id.dialog_confirm_txt)
		.setOnClickListener(this);
        
        
	}

	/**
	 * Without a call to super.onBackPressed, the back key does not finish this activity.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_cancel_txt:
			
			break;
        case R.id.dialog_confirm_txt:
			
			break;
		default:
			break;
		}

	}

}

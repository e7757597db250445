/*
 * Modal screen that asks whether to reconnect to IM. Confirm restarts the socket for the stored
 * account and closes the screen. Cancel stops the push service, clears the tracked activities and
 * ends the whole process.
 */
package com.im.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.android.pushservice.PushManager;
import com.im.IMConfig;
import com.im.manager.MessageManager;
import com.almetor.platform.R;
import com.almetor.platform.activity.version.VersionActivityManager;

public class IMDialogActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VersionActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_imdialog);
		findViewById(R.id.dialog_cancel_txt).setOnClickListener(this);
		findViewById(R.id.dialog_confirm_txt).setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		// Back is swallowed, so the user has to pick one of the two buttons.
		return ;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_cancel_txt:
			finish();
			PushManager.stopWork(this);
			VersionActivityManager.getInstance().clearActivity();
			System.exit(0);                          
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		case R.id.dialog_confirm_txt:
			// initSocket connects on its own thread, so the dialog can finish at once.
			MessageManager.getInstance().initSocket(this, IMConfig.getItel(this));
			finish();
			break;
		}
	}
}

/*
 * Shows the installed version name on an about screen. Both the back button and the key handler
 * close it through animFinish.
 */
package com.almetor.platform.activity.about;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.util.PackageUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

@ActivityFeature(layout = R.layout.activity_about)
public class AboutActivity extends MBaseActivity {
	
	@ViewInject(R.id.about_version_txt)
	private TextView verstionTxt;

	@OnClick(R.id.about_back_btn)
	public void onBack(View view){
		animFinish();
	}
	
	@Override
	public void initialize() {
		String version = PackageUtil.getVersionName(context);
		// TextUtils.isEmpty treats null and "" alike, so a missing version name shows the
		// unknown-version label instead of a bare prefix.
		verstionTxt.setText(TextUtils.isEmpty(version) ? "版本号:未知版本" : "版本号:" + version);
	}
	
	@Override
	public void release() {
		
	}

	@Override
	public void onKeydown() {
		animFinish();
	}
}

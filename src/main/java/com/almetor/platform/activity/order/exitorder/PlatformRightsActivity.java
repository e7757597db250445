/*
 * Shows the platform-intervention state and sets result 1 with a "data" extra before sliding out.
 * The title's back button, the OK button and the Back key all go through back, so every exit sets
 * the result.
 */
package com.almetor.platform.activity.order.exitorder;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

/**
 * 申请平台介入。退款状态页（ExitMoneyActivity）已把申请（状态 17）提交成功后才打开本页，
 * extra "loadtype" 为 1 表示申请已提交。离开时带回 data，退款状态页随之关闭。
 */
@ActivityFeature(layout = R.layout.activity_platform_rights)
public class PlatformRightsActivity extends MBaseActivity {

	@ViewInject(R.id.platform_rights_state_txt)
	private TextView stateTxt;

	@Override
	public void initialize() {
		VersionActivityManager.getInstance().addActivity(this);
		new TitleView(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		}).getTitleContentTV().setText("平台介入");
		// Any other loadtype, or none at all, keeps the layout's own state text.
		if (getIntent().getIntExtra("loadtype", 0) == 1) {
			stateTxt.setText("您已申请平台介入，平台客服将尽快处理此退款，请保持电话畅通。");
		}
	}

	@OnClick(R.id.platform_rights_ok_btn)
	public void onOk(View view) {
		back();
	}

	private void back() {
		// The extra's value is the fixed string "data".
		setResult(1, new Intent().putExtra("data", "data"));
		animFinish();
	}

	@Override
	public void onKeydown() {
		back();
	}

	@Override
	public void release() {
	}
}

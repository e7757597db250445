package com.almetor.platform.activity;

import android.content.Intent;
import android.view.KeyEvent;

import com.almetor.platform.R;
import com.master.mtutils.activity.BaseFragmentActivity;

/**
 * App base of the screens: the mtutils base (layout from @ActivityFeature, injection, context,
 * initialize()) plus the Back hook, the cleanup hook and starts/finishes with a slide.
 */
public abstract class MBaseActivity extends BaseFragmentActivity {

	/** Called when the user presses Back; the screen decides whether and how to close. */
	public abstract void onKeydown();

	/** Called when the screen is destroyed. */
	public abstract void release();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onKeydown();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		onKeydown();
	}

	@Override
	protected void onDestroy() {
		release();
		super.onDestroy();
	}

	/** Opens the screen, sliding in from the right. */
	public void animStart(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/** Opens the screen for a result, sliding in from the right. */
	public void animStartForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/** Opens the screen for a result; callers tell results apart by their result code only. */
	public void startForResult(Intent intent) {
		startActivityForResult(intent, 0);
	}

	/** Closes the screen, sliding out to the right. */
	public void animFinish() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}

/*
 * Hosts the main screen: five fragments are added once into the same container, and a row of five
 * bottom buttons switches between them by hiding four and showing one while recolouring the
 * buttons to mark the selected tab. initialize builds the fragment array before wiring the
 * buttons, because the wiring ends by selecting index 2, which touches both. It also starts a
 * version check whose result comes back through onBusinessResponse. It registers a receiver for
 * the "flag" action that jumps back to index 2. A second back press within two seconds finishes
 * the activity and closes the message socket.
 */
package com.almetor.platform.activity.home;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.im.manager.MessageManager;
import com.almetor.platform.R;
import com.almetor.platform.activity.demand.DemandFragment;
import com.almetor.platform.activity.entityshop.EntityShopFragment;
import com.almetor.platform.activity.mine.MineFragment;
import com.almetor.platform.activity.provide.ProvideFragment;
import com.almetor.platform.activity.publish.PublishFragment;
import com.almetor.platform.activity.version.DownloadNewVersionActivity;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.database.trade.TradeDbDownload;
import com.almetor.platform.entity.VersionInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.framework.model.VersionModel;
import com.almetor.platform.notify.NotifyManager;
import com.almetor.platform.util.S;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.master.mtutils.activity.BaseFragmentActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.stat.StatService;

@ActivityFeature(layout = R.layout.activity_home)
public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener,
		IBusinessResponseListener<VersionInfo>
{
	/**
	 * Bottom tab buttons; onClick and click map rb01 to rb05 onto mFragments indexes 0 to 4.
	 */
	private Button rb01;
	private Button rb02;
	private Button rb03;
	private Button rb04;
	private Button rb05;

	/**
	 * Static, so every instance shares it and each run of setFragmentIndicator replaces it; the
	 * index order 0 to 4 must match the button order.
	 */
	public static Fragment[] mFragments;// 定义要装fragment的数组
	private FragmentManager fragmentManager;
	/**
	 * Reassigned on every switch, because a committed transaction cannot be reused, so a fresh one
	 * is begun each time.
	 */
	private FragmentTransaction fragmentTransaction;
	/**
	 * True only during the two seconds after a first back press; see onBackPressed.
	 */
	private boolean isExit = false;

	private VersionModel versionModel;
	private AlertDialog versionDialog;
	private ReceiveBroadCast receiveBroadCast;

	@Override
	public void initialize()
	{
		// 清除内存中bitmap资源
		ImageLoader.getInstance().clearMemoryCache();
		LoadImageUtil.getmInstance(this);
		LoadImageUtil.bm.clearMemoryCache();

		// 版本更新
		versionModel = new VersionModel(context, null);
		// The model reports back through onBusinessResponse, so the listener is registered before
		// checkVersion starts the request.
		versionModel.addBusinessResponseListener(this);
		versionModel.checkVersion();

		VersionActivityManager.getInstance().addActivity(this);
		NotifyManager.getInstance().setContext(context);

		// Must run before initradioGroup, which ends with click(2); that call hides and shows
		// entries of mFragments and would fail on a null array.
		setFragmentIndicator();
		initradioGroup();// 初始化radioGroup，
		new TradeDbDownload().updateCheckDb(this);

		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();

		// Any broadcast carrying this action switches the screen to index 2 through
		// ReceiveBroadCast.
		filter.addAction("flag");
		registerReceiver(receiveBroadCast, filter);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Guarded because the receiver is only created in initialize; unregisterReceiver throws
		// IllegalArgumentException for a receiver that was never registered.
		if (receiveBroadCast != null)
		{
			unregisterReceiver(receiveBroadCast);
		}
	}

	/**
	 * Binds the five buttons, sets their labels and click handler, then selects index 2 as the
	 * starting tab. The buttons must be bound before click runs, since each case recolours all
	 * five.
	 */
	private void initradioGroup()
	{
		rb01 = (Button) findViewById(R.id.p_rb_1);
		rb02 = (Button) findViewById(R.id.p_rb_2);
		rb03 = (Button) findViewById(R.id.p_rb_3);
		rb04 = (Button) findViewById(R.id.p_rb_4);
		rb05 = (Button) findViewById(R.id.p_rb_5);

		rb01.setText(R.string.demand);
		rb02.setText(R.string.provide);
		rb03.setText(R.string.entity);
		rb04.setText(R.string.mine);
		rb05.setText(R.string.publish);

		rb01.setOnClickListener(this);
		rb02.setOnClickListener(this);
		rb03.setOnClickListener(this);
		rb04.setOnClickListener(this);
		rb05.setOnClickListener(this);

		click(2);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Paired with StatService.onPause in onPause, so each visible period is bracketed by both
		// calls.
		StatService.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Creates the five fragments and adds all of them to R.id.content in one transaction. Later
	 * switches therefore only toggle visibility and never re-create fragments, and a hidden
	 * fragment keeps its view.
	 */
	private void setFragmentIndicator()
	{
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		mFragments = new Fragment[5];

		mFragments[0] = new DemandFragment();
		mFragments[1] = new ProvideFragment();
		mFragments[2] = new EntityShopFragment();
		mFragments[3] = new MineFragment();
		mFragments[4] = new PublishFragment();

		fragmentTransaction.add(R.id.content, mFragments[0]);
		fragmentTransaction.add(R.id.content, mFragments[1]);
		fragmentTransaction.add(R.id.content, mFragments[2]);
		fragmentTransaction.add(R.id.content, mFragments[3]);
		fragmentTransaction.add(R.id.content, mFragments[4]);

		// commitAllowingStateLoss commits even after the activity state has been saved, where
		// commit would throw IllegalStateException.
		fragmentTransaction.commitAllowingStateLoss();

	}

	@Override
	public void onClick(View v)
	{
		// Ids other than the five buttons match no case and change nothing.
		switch (v.getId())
		{
			case R.id.p_rb_1:
				click(0);
				break;
			case R.id.p_rb_2:
				click(1);
				break;
			case R.id.p_rb_3:
				click(2);
				break;
			case R.id.p_rb_4:
				click(3);
				break;
			case R.id.p_rb_5:
				click(4);
				break;
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{

	}

	/**
	 * Switches to tab id (0 to 4). It hides the other four fragments and shows mFragments[id] in
	 * one transaction. The chosen button then gets the home_bottom colour and its per_bg icon, and
	 * the rest get home_bottom_nor and nor_bg. For example, click(1) hides 0, 2, 3 and 4, shows 1
	 * (ProvideFragment) and highlights rb02. Any other id matches no case and does nothing.
	 */
	public void click(int id)
	{
		switch (id)
		{
			case 0:
				fragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				fragmentTransaction.hide(mFragments[1])
						.hide(mFragments[2])
						.hide(mFragments[3])
						.hide(mFragments[4])
						.show(mFragments[0])
						.commitAllowingStateLoss();

				rb01.setTextColor(getResources().getColor(R.color.home_bottom));
				rb02.setTextColor(getResources().getColor(R.color.home_bottom_nor));
				rb03.setTextColor(getResources().getColor(R.color.home_bottom_nor));
				rb04.setTextColor(getResources().getColor(R.color.home_bottom_nor));
				rb05.setTextColor(getResources().getColor(R.color.home_bottom_nor));

				// The drawable goes in the second argument, the top position, so the icon sits
				// above the label; 0 leaves the other three sides empty.
				rb01.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rb01_per_bg, 0, 0);
				rb02.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.rb02_nor_bg,
						0,
						0);
				rb03.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.rb03_nor_bg,
						0,
						0);
				rb04.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.rb04_nor_bg,
						0,
						0);
				rb05.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.rb05_nor_bg,
						0,
						0);
				break;
			case 1:
				fragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				fragmentTransaction.hide(mFragments[0])
						.hide(mFragments[2])
						.hide(mFragments[3])
						.hide(mFragments[4])
						.show(mFragments[1])
						.commitAllowingStateLoss();

				rb01.setTextColor(getResources().getColor(R.color.home_bottom_nor));
				rb02.setTextColor(getResources().getColor(R.color.home_bottom));
				rb03.setTextColor(getResources().getColor(R.color.home_bottom_nor));
				rb04.setTextColor(getResources().getColor(R.color.home_bottom_nor));
				rb05.setTextColor(getResources().getColor(R.color.home_bottom_nor));

				rb01.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.rb01_nor_bg,
						0,
						0);
				rb02.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.rb02_per_bg,
						0,
						0);
				rb03.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.rb03_nor_bg,
						0,
						0);
				rb04.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.rb04_nor_bg,
						0,
						0);
				rb05.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.rb05_nor_bg,
						0,
						0);
				break;
			// Index 2 is both the starting tab and the target of the "flag" broadcast.
			case 2:
				fragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				fragmentTransaction.hide(mFragments[0])
						.hide(mFragments[1])
						.hide(mFragments[3])
						.hide(mFragments[4])
						.show(mFragments[2])
						.commitAllowingStateLoss();

				rb01.setTextColor(getResources().getColor(R.color.home_bottom_nor));
				rb02.setTextColor(getResources().getColor(R.color.home_bottom_nor));
				rb03.setTextColor(getResources().getColor(R.color.home_bottom));
				rb04.setTextColor(getResources().getColor(R.color.home_bottom_nor));
				rb05.setTextColor(getResources().getColor(R.color.home_bottom_nor));

				rb01.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.rb01_nor_bg,
						0,
						0);
				rb02.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.rb02_nor_bg,
						0,
						0);
				rb03.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.rb03_per_bg,
						0,
						0);
				rb04.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.rb04_nor_bg,
						0,
						0);
				rb05.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.rb05_nor_bg,
						0,
						0);
				break;
			case 3:
				fragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				fragmentTransaction.hide(mFragments[0])
						.hide(mFragments[1])
						.hide(mFragments[2])
						.hide(mFragments[4])
						.show(mFragments[3])
						.commitAllowingStateLoss();

				rb01.setTextColor(getResources().getColor(R.color.home_bottom_nor));
				rb02.setTextColor(getResources().getColor(R.color.home_bottom_nor));
				rb03.setTextColor(getResources().getColor(R.color.home_bottom_nor));
				rb04.setTextColor(getResources().getColor(R.color.home_bottom));
				rb05.setTextColor(getResources().getColor(R.color.home_bottom_nor));

				rb01.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.rb01_nor_bg,
						0,
						0);
				rb02.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.rb02_nor_bg,
						0,
						0);
				rb03.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.rb03_nor_bg,
						0,
						0);
				rb04.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.rb04_per_bg,
						0,
						0);
				rb05.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.rb05_nor_bg,
						0,
						0);
				break;
			case 4:
				fragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				fragmentTransaction.hide(mFragments[0])
						.hide(mFragments[1])
						.hide(mFragments[2])
						.hide(mFragments[3])
						.show(mFragments[4])
						.commitAllowingStateLoss();

				rb01.setTextColor(getResources().getColor(R.color.home_bottom_nor));
				rb02.setTextColor(getResources().getColor(R.color.home_bottom_nor));
				rb03.setTextColor(getResources().getColor(R.color.home_bottom_nor));
				rb04.setTextColor(getResources().getColor(R.color.home_bottom_nor));
				rb05.setTextColor(getResources().getColor(R.color.home_bottom));

				rb01.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.rb01_nor_bg,
						0,
						0);
				rb02.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.rb02_nor_bg,
						0,
						0);
				rb03.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.rb03_nor_bg,
						0,
						0);
				rb04.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.rb04_nor_bg,
						0,
						0);
				rb05.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.rb05_per_bg,
						0,
						0);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Result 200 for request 100 lands on index 3 (MineFragment). The steps below repeat case
		// 3 of click, so any change to that case must be mirrored here.
		if (requestCode == 100
				&& resultCode == 200)
		{
			fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.hide(mFragments[0])
					.hide(mFragments[1])
					.hide(mFragments[2])
					.hide(mFragments[4])
					.show(mFragments[3])
					.commitAllowingStateLoss();

			rb01.setTextColor(getResources().getColor(R.color.home_bottom_nor));
			rb02.setTextColor(getResources().getColor(R.color.home_bottom_nor));
			rb03.setTextColor(getResources().getColor(R.color.home_bottom_nor));
			rb04.setTextColor(getResources().getColor(R.color.home_bottom));
			rb05.setTextColor(getResources().getColor(R.color.home_bottom_nor));

			rb01.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.rb01_nor_bg,
					0,
					0);
			rb02.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.rb02_nor_bg,
					0,
					0);
			rb03.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.rb03_nor_bg,
					0,
					0);
			rb04.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.rb04_per_bg,
					0,
					0);
			rb05.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.rb05_nor_bg,
					0,
					0);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Trace: the first press sets isExit and passes the prompt to T.s, and the handler clears
		// the flag 2000 ms later. A second press inside that window takes the else branch.
		if (!isExit)
		{

			isExit = true;
			T.s(getApplicationContext(), "再按一次退出程序");
			// 利用handler延迟发送更改状态信息
			new Handler()
			{

				@Override
				public void handleMessage(Message msg)
				{
					super.handleMessage(msg);
					// Runs on the main thread when the delayed message is delivered, re-arming the
					// two-press check.
					isExit = false;
				};
			}.sendEmptyMessageDelayed(0, 2000);

		}
		else
		{
			// finish only schedules destruction, so closeSocket still runs right after it.
			finish();
			MessageManager.getInstance().closeSocket();
		}
	}

	@Override
	public void onBusinessResponse(VersionInfo result)
	{
		if (result != null)
		{
			// Only is_latest equal to 0 opens the download screen, with the result passed as the
			// "versionInfo" extra; any other value does nothing.
			if (result.getIs_latest() == 0)
			{
				Intent intent = new Intent(context,
						DownloadNewVersionActivity.class);
				intent.putExtra("versionInfo", result);
				startActivity(intent);
				overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}
		}
		else
		{
			// A null result is only passed to S.o with the failure text; no retry follows.
			S.o("版本检查失败");
		}
	}

	/**
	 * Inner, non-static receiver so it can call click on the enclosing activity; initialize
	 * registers it for the "flag" action and onDestroy unregisters it.
	 */
	class ReceiveBroadCast extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The intent's contents are ignored; every delivery switches to index 2.
			click(2);
		}

	}

	@Override
	public void onActivityReenter(int resultCode, Intent data)
	{
		// Only delegates to the superclass; nothing else is handled here.
		super.onActivityReenter(resultCode, data);
	}
}

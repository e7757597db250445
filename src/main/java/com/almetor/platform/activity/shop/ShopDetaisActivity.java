/*
 * Shows a shop's detail screen from a ShopBean passed in the launching Intent and handles the
 * actions offered on it. initialize reads the "shopHead", "authInfBeanList" and "shopId" extras;
 * when a header is present, show() fills the text views, looks up the phone's home region and
 * loads the cover and logo images, while getBitmap keeps the loaded logo bitmap for a home-screen
 * shortcut. Click handlers open sharing, the QR code, the map, the supply list, in-app iTel calls
 * and normal phone calls, and several only show an "in development" toast. userInfo is reloaded
 * whenever a child activity started for result returns, so a login done in LoginActivity takes
 * effect. Shortcut creation queries the launcher's favorites table and then broadcasts an install
 * intent.
 */
package com.almetor.platform.activity.shop;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.login.LoginActivity;
import com.almetor.platform.activity.map.MapMainActivity;
import com.almetor.platform.database.phoneHome.PhoneHomeMgr;
import com.almetor.platform.entity.AuthInfBean;
import com.almetor.platform.entity.ShopBean;
import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.ShareModel;
import com.almetor.platform.util.ShareUtil;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.DialogUtil;
import com.almetor.platform.widget.JumpItelPhoneUtil;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺首页页面
 */
@ActivityFeature(layout = R.layout.activity_shop_details)
public class ShopDetaisActivity extends MBaseActivity
{

	/**
	 * Log tag used by every Log call in this activity.
	 */
	public static final String TAG = "AAAA";

	@ViewInject(R.id.shop_index_back)
	private ImageButton backImg;// 顶部返回
	@ViewInject(R.id.shop_index_title_bg)
	private ImageView shopImg;// 顶部背景图片
	@ViewInject(R.id.detail_head_img)
	private ImageView logoImg;// 顶部店铺图标
	@ViewInject(R.id.shop_index_shop_title_textview)
	private TextView titleView;
	@ViewInject(R.id.shop_details_shop_address)
	private TextView addressText;
	@ViewInject(R.id.shop_details_shop_memo)
	private TextView memoText;
	@ViewInject(R.id.shop_details_itel)
	private TextView itelText;

	@ViewInject(R.id.shop_details_phone)
	private TextView phoneText;
	@ViewInject(R.id.shop_details_map_img)
	private ImageView mapImg;// 跳转到地图页面按钮

	@ViewInject(R.id.shop_index_contactsitel)
	TextView favorableRateTxt; // 好评率
	@ViewInject(R.id.shop_index_total_sales_volume)
	TextView fansTxt; // 粉丝
	@ViewInject(R.id.shop_index_demand)
	private TextView demandTxt; // 需求
	@ViewInject(R.id.shop_index_provide)
	private TextView provideTxt; // 供应
	@ViewInject(R.id.shop_index_event_promotion)
	private TextView totalpreferentialTxt; // 优惠活动
	@ViewInject(R.id.shop_details_total_sales_volume)
	TextView totalSalesVolumeTxt; // 总销量
	@ViewInject(R.id.shop_details_sales_of_month)
	TextView salesOfMonthTxt; // 本月销量
	@ViewInject(R.id.shop_detais_refunds_of_month)
	TextView refundsOfMonthTxt; // 本月退款
	@ViewInject(R.id.shop_detais_Return_rates)
	TextView returnRatesTxt; // 退款率
	@ViewInject(R.id.shop_detais_Complaint_rate)
	TextView complaintRateTxt; // 投诉率

	@ViewInject(R.id.shop_index_zheng_layout)
	private LinearLayout zhengLayout;// 正品保障布局
	@ViewInject(R.id.shop_index_zhen_layout)
	private LinearLayout zhenLayout;// 真实布局
	@ViewInject(R.id.shop_index_cheng_layout)
	private LinearLayout chengLayout;// 诚信布局

	/**
	 * Null when the Intent carries no "shopHead" extra; show() is then skipped, the map click does
	 * nothing and hasShortcut reports an existing shortcut.
	 */
	private ShopBean shopHead;// 店铺头信息
	/**
	 * Read with a default of 0, and 0 disables sharing.
	 */
	private Integer shopId;
	/**
	 * Filled only by show(), so it stays null without a header and onClickFree then does nothing
	 * for a logged-in user.
	 */
	private String uItel;// 对方itel号码
	private UserInfo userInfo;
	/**
	 * Set asynchronously by getBitmap's listener once the logo finishes loading; while it is null,
	 * addShortcut uses the app icon resource instead.
	 */
	private Bitmap bitmap;

	private PopupWindow mPopupWindow;
	private Dialog dialog;
	private String shareUrl;
	private ShareModel shareModel;
	private ArrayList<AuthInfBean> authInfBeanList;
	private DialogLoadingUtil dialogLoadingUtil;

	/**
	 * The empty string means no region is known; show() compares against "" to decide whether to
	 * append the region in parentheses.
	 */
	private String phoneHome = ""; // 手机号码归属地省市

	@Override
	public void initialize()
	{
		shareModel = new ShareModel(ShopDetaisActivity.this);
		// Null when nobody is logged in, which sends onClickFree to the login screen.
		userInfo = LoginModel.getLoginUserInfo(this);

		dialogLoadingUtil = new DialogLoadingUtil(ShopDetaisActivity.this,
				R.style.MDialog_load, getResources().getString(
						R.string.on_processing));

		// A missing extra yields null, which chooses the else branch below.
		shopHead = (ShopBean) getIntent().getSerializableExtra("shopHead");
		authInfBeanList = (ArrayList<AuthInfBean>) getIntent()
				.getSerializableExtra("authInfBeanList");
		shopId = getIntent().getIntExtra("shopId", 0);

		if (shopHead != null)
		{
			show();
		}
		else
		{
			Drawable ds = getResources().getDrawable(R.drawable.img_shop);
			// Without a header, the logo view is loaded with an empty path and the shop
			// placeholder drawable.
			LoadImageUtil.getmInstance(context, ds).loadImg(logoImg, "");
		}

		// Each flag equal to 0 hides one badge: type hides the zhen layout, sevenlegalize hides
		// cheng and cautionstatus hides zheng. The null checks stop Integer unboxing from
		// throwing, and a null flag leaves the badge as laid out.
		if (shopHead != null)
		{
			if (shopHead.getType() != null && shopHead.getType() == 0)
			{
				findViewById(R.id.shop_index_zhen_layout).setVisibility(
						View.GONE);
			}
			if (shopHead.getSevenlegalize() != null && shopHead.getSevenlegalize() == 0)
			{
				findViewById(R.id.shop_index_cheng_layout).setVisibility(
						View.GONE);
			}
			if (shopHead.getCautionstatus() != null && shopHead.getCautionstatus() == 0)
			{
				findViewById(R.id.shop_index_zheng_layout).setVisibility(
						View.GONE);
			}
		}
	}

	/**
	 * 顶部返回按钮点击事件
	 */
	@OnClick(R.id.shop_index_back)
	public void onclickBack(View v)
	{
		// The top back button returns RESULT_OK, while the hardware back key in onKeydown returns
		// 1.
		setResult(RESULT_OK);
		animFinish();
	}

	/**
	 * Sets badge visibility from authInfBeanList, which must be non-null: auth type 3 controls
	 * zheng, 5 controls zhen and 2 controls cheng. State 1 shows the badge and any other state
	 * hides it. Other types are ignored, and a later entry of the same type overrides an earlier
	 * one.
	 */
	public void show1()
	{
		Log.i(TAG, "店铺详情得到从首页传过来的认证状态成功，准备显示");

		for (int i = 0; i < authInfBeanList.size(); i++)
		{
			AuthInfBean authInfBean = authInfBeanList.get(i);
			if (authInfBean.getAuth_type() == 3)
			{
				if (authInfBean.getAuth_state() == 1)
				{
					zhengLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					zhengLayout.setVisibility(View.GONE);
				}
			}
			else if (authInfBean.getAuth_type() == 5)
			{
				if (authInfBean.getAuth_state() == 1)
				{
					zhenLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					zhenLayout.setVisibility(View.GONE);
				}
			}
			else if (authInfBean.getAuth_type() == 2)
			{
				if (authInfBean.getAuth_state() == 1)
				{
					chengLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					chengLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	public void show()
	{
		// Starts the medium-size logo load whose bitmap becomes the shortcut icon; the caller must
		// already have checked that shopHead is non-null.
		getBitmap();

		titleView.setText(shopHead.getTitle());

		uItel = shopHead.getItel();

		addressText.setText(shopHead.getAddress());
		memoText.setText(shopHead.getMemo());
		itelText.setText("iTel:" + shopHead.getItel());

		favorableRateTxt.setText(shopHead.getAppraise());
		fansTxt.setText(shopHead.getTotalsold() + "件");
		demandTxt.setText("0");
		provideTxt.setText("" + shopHead.getTotalsupply());
		totalpreferentialTxt.setText("" + shopHead.getTotalpreferential());

		totalSalesVolumeTxt.setText(shopHead.getTotalsold() + "件");
		salesOfMonthTxt.setText(shopHead.getMonth_soldcount() + "件");
		refundsOfMonthTxt.setText(shopHead.getMonthreimburse() + "件");
		returnRatesTxt.setText("" + shopHead.getReimburserate());
		complaintRateTxt.setText("" + shopHead.getReportrate());

		// 归属地按号码前7位查询
		if (shopHead.getPhone() != null && shopHead.getPhone().length() >= 7)
		{
			String phoneNum = shopHead.getPhone().substring(0, 7);
			phoneHome = PhoneHomeMgr.getInstance(this).findPhoneHome(phoneNum);
		}

		if ("".equals(phoneHome))
		{
			phoneText.setText("Tel:" + shopHead.getPhone());
		}
		else
		{
			// Example: with region R this shows "Tel:13800001111(R)".
			phoneText.setText("Tel:" + shopHead.getPhone() + "(" + phoneHome
					+ ")");
		}

		// photo_path is tried first as JSON with a "medium" key. Any exception, including a
		// missing key, falls back to using the raw string as the image path.
		if (shopHead.getPhoto_path() != null)
		{
			try
			{
				JSONObject json = new JSONObject(shopHead.getPhoto_path());
				String big = json.getString("medium");
				Drawable ds2 = getResources().getDrawable(R.drawable.img_shop_bg);
				LoadImageUtil.getmInstance(context, ds2).loadImg(shopImg, big);
			}
			catch (Exception e)
			{
				Drawable ds2 = getResources().getDrawable(
						R.drawable.img_shop_bg);
				LoadImageUtil.getmInstance(context, ds2).loadImg(shopImg,
						shopHead.getPhoto_path());
			}
		}

		// The logo expects JSON with a "thumb" key. On a JSONException nothing is loaded here,
		// although getBitmap may still have set the view.
		if (shopHead.getShop_logo() != null)
		{
			try
			{
				JSONObject json = new JSONObject(shopHead.getShop_logo());
				String thumb = json.getString("thumb");

				Drawable ds = getResources().getDrawable(R.drawable.img_shop);
				LoadImageUtil.getmInstance(context, ds).loadImg(logoImg, thumb);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		// Any touch that reaches the activity dismisses an open popup and clears the reference.
		if (mPopupWindow != null && mPopupWindow.isShowing())
		{
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		return super.onTouchEvent(event);

	}

	/**
	 * 分享
	 */
	@OnClick(R.id.shop_details_sharing)
	public void onClickShare(View v)
	{
		// Sharing needs a non-zero shop id. The loading dialog stays up until shareListener
		// responds.
		if (shopId != 0)
		{
			dialogLoadingUtil.show();
			shareModel.shareShop(shareListener, shopId);
		}
	}

	/**
	 * 分享的监听回调
	 */
	public IBusinessResponseListener<String> shareListener = new IBusinessResponseListener<String>()
	{

		@Override
		public void onBusinessResponse(String shareUrl)
		{
			// Dismissed before the result is checked, so error responses also close the dialog.
			if (dialogLoadingUtil != null)
			{
				dialogLoadingUtil.dismiss();
			}

			// Null and the strings "conn_error", "catch" and "error" are treated as failures, and
			// no share UI is shown for them.
			if (shareUrl == null || "conn_error".equals(shareUrl)
					|| "catch".equals(shareUrl) || "error".equals(shareUrl))
			{
				return;
			}
			else
			{
				ShopDetaisActivity.this.shareUrl = shareUrl;
				Log.i(TAG, "shareUrl:" + ShopDetaisActivity.this.shareUrl);
			}

			ShareUtil.showShare(ShopDetaisActivity.this,
					ShopDetaisActivity.this.shareUrl);
		}
	};

	/**
	 * 加入桌面
	 */
	@OnClick(R.id.shop_details_successively)
	public void onClickaddDesk(View v)
	{
		// At an SDK level of 100 or above this only toasts. Below it, a confirm dialog appears
		// whose yes button calls addShortcut.
		if (Build.VERSION.SDK_INT >= 100)
		{
			T.s(this, "功能研发中，敬请期待...");
		}
		else
		{
			View diaView = View.inflate(this, R.layout.add_desk_dialog, null);
			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(diaView);
			// Tapping outside the dialog closes it without adding a shortcut.
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			// 获取控件添加监听
			TextView noTxt = (TextView) dialog
					.findViewById(R.id.add_desk_dialog_no_txt);
			TextView yesTxt = (TextView) dialog
					.findViewById(R.id.add_desk_dialog_yes_txt);
			noTxt.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
			yesTxt.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
					addShortcut();
				}

			});

		}
	}

	/**
	 * 获取Bitmap
	 *
	 */
	@SuppressWarnings("deprecation")
	public void getBitmap()
	{
		// Parses the logo JSON's "medium" URL and displays it through ImageLoader. The listener
		// stores the loaded bitmap on completion, and failure or cancellation leave the field
		// unchanged. A missing logo or a parse error sets the field to null.
		if (shopHead.getShop_logo() != null)
		{
			try
			{
				JSONObject json = new JSONObject(shopHead.getShop_logo());
				String medium = json.getString("medium");

				ImageLoader.getInstance().displayImage(medium, logoImg,
						new ImageLoadingListener()
						{

							@Override
							public void onLoadingStarted(String imageUri, View view)
							{
								Log.i(TAG, "1onLoadingStarted");
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason)
							{
								Log.i(TAG, "2onLoadingFailed");
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage)
							{
								Log.i(TAG, "3onLoadingComplete");
								bitmap = loadedImage;
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view)
							{
								Log.i(TAG, "4onLoadingCancelled");
							}
						});
			}
			catch (Exception e)
			{
				e.printStackTrace();
				bitmap = null;
			}
		}
		else
		{
			bitmap = null;
		}
	}

	/**
	 * 二维码
	 */
	@OnClick(R.id.shop_details_two_dimensional_code)
	public void onClickDimensionalCode(View v)
	{
		Intent i = new Intent(ShopDetaisActivity.this, ShopEwmActivity.class);
		// Sent as a String ("0" when no id was given) because ShopEwmActivity reads it with
		// getStringExtra.
		i.putExtra("shop_id", shopId + "");
		startActivityForResult(i, 1);

	}

	/**
	 * 商品列表（功能研发中）
	 */
	@OnClick(R.id.shop_detais_shp_goods_layout)
	public void onClickLayout1(View v)
	{
		T.s(this, "功能研发中,敬请期待");
	}

	/**
	 * 跳转到供应列表popu界面
	 */
	@OnClick(R.id.shop_detais_shp_provide_layout)
	public void onClickLayout2(View v)
	{
		Intent intent = new Intent(this, ShopProvideActivity.class);
		intent.putExtra("shopId", shopId);
		// A result of 1 carrying the same intent is set here, and this activity stays open under
		// ShopProvideActivity.
		setResult(1, intent);
		startActivity(intent);
	}

	/**
	 * shop_detais_fens_layout
	 */
	@OnClick(R.id.shop_detais_fens_layout)
	public void onClickLayout3(View v)
	{
		T.s(this, "功能研发中,敬请期待");
	}

	/**
	 * 关注
	 */
	@OnClick(R.id.shop_detais_attention)
	public void onClickAttention(View v)
	{
		T.s(this, "功能研发中,敬请期待");
	}

	/**
	 * 跳转到map页面按钮点击事件
	 */
	@OnClick(R.id.shop_details_map_img)
	public void onClickMapimg(View v)
	{
		Intent intent = new Intent(ShopDetaisActivity.this, MapMainActivity.class);
		intent.putExtra("type", "shopdetails");
		// With no header nothing is started, even though the "type" extra was already added.
		if (shopHead == null)
		{
			return;
		}
		intent.putExtra("getLongitude", shopHead.getLongitude());
		intent.putExtra("getLatitude", shopHead.getLatitude());
		startActivityForResult(intent, 1);
	}

	/**
	 * 免费电话点击事件
	 */
	@OnClick({ R.id.shop_index_tel_txt, R.id.shop_index_contacts_txt })
	public void onClickFree(View v)
	{

		if (userInfo == null)
		{
			// After login, onActivityResult reloads userInfo, so the next tap can place the call.
			Intent i = new Intent(ShopDetaisActivity.this, LoginActivity.class);
			startActivityForResult(i, 1);

		}
		else
		{
			if (uItel != null)
			{
				// Calling your own iTel number is refused with a toast.
				if (!userInfo.getItel().equals(uItel))
				{

					Log.i(TAG, "对方Itel:" + uItel);

					new JumpItelPhoneUtil(ShopDetaisActivity.this).jump(uItel);

				}
				else
				{
					T.s(this, "不能拨打自己的Itel号码");
				}

			}
		}
	}

	/**
	 * 加速电话点击事件
	 */
	@OnClick({ R.id.shop_index_phone_txt, R.id.shop_index_contact_txt })
	public void onClickSpeed(View v)
	{
		callPhone();
	}

	private void callPhone()
	{
		// A null shopHead counts as no number. ACTION_CALL dials without the dialer screen and needs
		// the CALL_PHONE permission.
		final String phone = shopHead == null ? null : shopHead.getPhone();
		// A null or empty number only shows a "number not set" toast.
		if (TextUtils.isEmpty(phone))
		{
			T.s(this, "商家号码未设置");
			return;
		}
		else
		{

			DialogUtil dialog = new DialogUtil.Builder(ShopDetaisActivity.this)
					.setMessage("是否呼叫：" + phone + " ?").setTitle("呼叫")
					.setNegativeButton("取消", null)
					.setPositiveButton("呼叫", new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + phone));
							startActivity(intent);
						}
					}).create();
			// Not cancelable, so the user must pick cancel or call.
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	@Override
	public void onKeydown()
	{
		setResult(1);
		animFinish();
	}

	@Override
	public void release()
	{

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Runs for every returned request regardless of request or result code, so the login state
		// is always current.
		userInfo = LoginModel.getLoginUserInfo(ShopDetaisActivity.this);
	}

	/**
	 * 判断桌面是否已经创建过该快捷方式
	 * 
	 * @return
	 */
	private boolean hasShortcut()
	{
		// Looks for launcher favorites rows whose title equals the shop title, and any match
		// counts as installed. A null cursor counts as not installed. With no header the method
		// returns true, which stops addShortcut from doing anything.
		boolean isInstallShortcut = false;
		if (shopHead != null)
		{
			final String AUTHORITY = "com.android.launcher.settings";
			final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
					+ "/favorites?notify=true");
			ContentResolver cr = getContentResolver();
			Cursor c = cr.query(CONTENT_URI, new String[] { "title",
					"iconResource" }, "title=?",
					new String[] { shopHead.getTitle() }, null);
			if (c != null && c.getCount() > 0)
			{
				isInstallShortcut = true;
			}
			if (c != null)
			{
				c.close();
			}

		}
		else
		{
			isInstallShortcut = true;
		}
		return isInstallShortcut;
	}

	/**
	 * 设置桌面快捷方式
	 */
	private void addShortcut()
	{
		// 如果不存在则创建快捷方式
		if (!hasShortcut())
		{
			// Broadcast install request. "duplicate" set to false asks the launcher not to add a
			// second copy.
			Intent shortcut = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			// 快捷方式名称
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shopHead.getTitle());
			shortcut.putExtra("duplicate", false);

			// The shortcut opens ShopIndexActivity through ACTION_MAIN with shopId and openType 1,
			// addressed by an explicit package and class name.
			ComponentName comp = new ComponentName("com.almetor.farm",
					"com.almetor.platform.activity.shop.ShopIndexActivity");

			shortcut.putExtra(
					Intent.EXTRA_SHORTCUT_INTENT,
					new Intent(Intent.ACTION_MAIN).putExtra("shopId", shopId)
							.putExtra("openType", 1).setComponent(comp));
			if (bitmap != null)
			{
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
			}
			else
			{
				// 快捷方式的图标
				Parcelable iconResource = Intent.ShortcutIconResource
						.fromContext(this, R.drawable.ic_launcher);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
						iconResource);
			}

			String model = android.os.Build.MODEL;
			int sdkVersion = android.os.Build.VERSION.SDK_INT;
			String release = android.os.Build.VERSION.RELEASE;
			// The confirmation toast appears only on API 10, or on one specific device model
			// running 4.4.2 (API 19). Other devices get no message here.
			if (android.os.Build.VERSION.SDK_INT == 10
					|| ("Lenovo S860e".equals(model) && sdkVersion == 19 && "4.4.2"
							.equals(release)))
			{
				T.s(context, "己为 "+ shopHead.getTitle() +" 创建快捷方式");
			}
			sendBroadcast(shortcut);

		}

	}
}

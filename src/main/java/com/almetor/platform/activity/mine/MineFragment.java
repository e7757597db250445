/*
 * Builds the panel once, wires every entry to one click handler, and redraws the panel from
 * LoginModel's stored user and shop info each time it is resumed or shown again. refresh picks the
 * logged-out or logged-in panel; when logged in, it fills in name, iTel and photo and shows the
 * seller entries only for an open shop. onClick passes login to the host activity and re-checks
 * the login for every other entry. It then maps each view id to the screen to open, and seller
 * entries go through sellerIntent only while the shop is open.
 */
package com.almetor.platform.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.im.ui.MessageListActivity;
import com.almetor.platform.R;
import com.almetor.platform.activity.about.SettingActivity;
import com.almetor.platform.activity.address.ManagerAddressActivity;
import com.almetor.platform.activity.camera.MyCameraActivity;
import com.almetor.platform.activity.favorable.FavorableSetActivity;
import com.almetor.platform.activity.login.LoginActivity;
import com.almetor.platform.activity.member.MyMemberActivity;
import com.almetor.platform.activity.myprofile.MyProFileActivity;
import com.almetor.platform.activity.openshop.OpenShopActivity;
import com.almetor.platform.activity.order.MyOrderBuyinActivity;
import com.almetor.platform.activity.order.MyOrderSelloutActivity;
import com.almetor.platform.activity.provide.mypublish.MyProvideActivity;
import com.almetor.platform.activity.servicecertification.ServiceCertificationActivity;
import com.almetor.platform.activity.setting.shopset.ShopMinuteClassSetActivity;
import com.almetor.platform.activity.setting.shopset.ShopSetActivity;
import com.almetor.platform.activity.shop.ShopHomeActivity;
import com.almetor.platform.activity.shoucang.NewMyShouCangActivity;
import com.almetor.platform.activity.wallet.MyWalletActivity;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.image.LoadImageUtil;

/**
 * “我的”页（首页第 4 个标签）。
 * 未登录：显示登录入口；登录由 HomeActivity 以请求码 100 打开，LoginActivity 返回 200 后 HomeActivity 切回本标签。
 * 已登录：头像、昵称、iTel，以及各“我的”页面的入口；已开通店铺时才显示卖家的各项，否则显示“开通店铺”。
 * 本页只被显示/隐藏，从不重建，所以在 onResume 和重新显示时刷新（例如在个人资料里退出登录后）。
 */
public class MineFragment extends Fragment implements View.OnClickListener {

	/** HomeActivity.onActivityResult 只认这个请求码（配合 LoginActivity 的结果码 200）切到本标签 */
	private static final int REQUEST_LOGIN = 100;

	/**
	 * The host activity, taken in onCreateView and used by refresh and the click handler for
	 * LoginModel calls and intents.
	 */
	private Context context;

	private View logoutLayout;
	private View loginLayout;
	private ImageView headImg;
	private TextView nicknameTxt;
	private TextView itelTxt;
	private TextView shopTxt;
	private View sellerLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		context = getActivity();

		logoutLayout = view.findViewById(R.id.mine_logout_layout);
		loginLayout = view.findViewById(R.id.mine_login_layout);
		headImg = (ImageView) view.findViewById(R.id.mine_head_img);
		nicknameTxt = (TextView) view.findViewById(R.id.mine_nickname_txt);
		itelTxt = (TextView) view.findViewById(R.id.mine_itel_txt);
		shopTxt = (TextView) view.findViewById(R.id.mine_shop_txt);
		sellerLayout = view.findViewById(R.id.mine_seller_layout);

		// Every id here must exist in fragment_mine, because the result of findViewById is used
		// directly. A new entry needs its id added here and a branch in onClick or sellerIntent.
		int[] ids = { R.id.mine_login_btn, R.id.mine_head_layout, R.id.mine_buyin_layout, R.id.mine_buyin_wait_send_txt,
				R.id.mine_wallet_layout, R.id.mine_address_layout, R.id.mine_collect_layout, R.id.mine_shop_layout,
				R.id.mine_sellout_layout, R.id.mine_sellout_wait_send_txt, R.id.mine_provide_layout,
				R.id.mine_shopset_layout, R.id.mine_shopclass_layout, R.id.mine_favorable_layout,
				R.id.mine_member_layout, R.id.mine_camera_layout, R.id.mine_certification_layout,
				R.id.mine_message_layout, R.id.mine_setting_layout };
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refresh();
		}
	}

	/**
	 * Shows the logged-out or the logged-in panel from the login state stored by LoginModel.
	 */
	private void refresh() {
		// loginLayout is null until onCreateView has run, and refresh then does nothing.
		if (loginLayout == null) {
			return;
		}
		if (!LoginModel.checkLogin(context)) {
			logoutLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
			return;
		}
		logoutLayout.setVisibility(View.GONE);
		loginLayout.setVisibility(View.VISIBLE);

		UserInfo userInfo = LoginModel.getLoginUserInfo(context);
		// An empty nickname shows the mine_no_nickname text instead.
		nicknameTxt.setText(TextUtils.isEmpty(userInfo.getNick_name()) ? getString(R.string.mine_no_nickname)
				: userInfo.getNick_name());
		itelTxt.setText("iTel: " + userInfo.getItel());
		if (TextUtils.isEmpty(userInfo.getPhoto_file_name())) {
			headImg.setImageResource(R.drawable.img_mine_img);
		} else {
			// The default head image also serves as the placeholder given to the loader.
			LoadImageUtil.getmInstance(context, getResources().getDrawable(R.drawable.img_mine_img)).loadImg(headImg,
					userInfo.getPhoto_file_name());
		}

		// The shop entry's label and the seller panel follow the same open-shop test that onClick
		// uses.
		if (isShopOpen()) {
			shopTxt.setText(R.string.mine_my_shop);
			sellerLayout.setVisibility(View.VISIBLE);
		} else {
			shopTxt.setText(R.string.shop_open);
			sellerLayout.setVisibility(View.GONE);
		}
	}

	private boolean isShopOpen() {
		ShopInfo shopInfo = LoginModel.getLoginShopInfo(context);
		// Missing shop info counts as no shop; any non-zero openshop, not only 1, counts as open.
		return shopInfo != null && shopInfo.getOpenshop() != 0;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.mine_login_btn) {
			// Started from the activity, not the fragment: a fragment's request code is re-encoded and
			// HomeActivity would not see 100.
			getActivity().startActivityForResult(new Intent(context, LoginActivity.class), REQUEST_LOGIN);
			return;
		}
		// Every entry except login needs a login; if the panel is stale, it is redrawn instead of
		// opening anything.
		if (!LoginModel.checkLogin(context)) {
			// Logged out in another screen while this panel was still shown.
			refresh();
			return;
		}
		Intent intent = null;
		if (id == R.id.mine_head_layout) {
			intent = new Intent(context, MyProFileActivity.class);
		} else if (id == R.id.mine_buyin_layout) {
			intent = new Intent(context, MyOrderBuyinActivity.class);
			// type 0 opens the whole bought-order list and type 1 comes from the wait-send entry;
			// sold orders use the same pair.
			intent.putExtra("type", 0);
		} else if (id == R.id.mine_buyin_wait_send_txt) {
			intent = new Intent(context, MyOrderBuyinActivity.class);
			intent.putExtra("type", 1);
		} else if (id == R.id.mine_wallet_layout) {
			intent = new Intent(context, MyWalletActivity.class);
		} else if (id == R.id.mine_address_layout) {
			intent = new Intent(context, ManagerAddressActivity.class);
			intent.putExtra("gototype", 0);
		} else if (id == R.id.mine_collect_layout) {
			intent = new Intent(context, NewMyShouCangActivity.class);
		} else if (id == R.id.mine_certification_layout) {
			intent = new Intent(context, ServiceCertificationActivity.class);
		} else if (id == R.id.mine_message_layout) {
			intent = new Intent(context, MessageListActivity.class);
		} else if (id == R.id.mine_setting_layout) {
			intent = new Intent(context, SettingActivity.class);
		} else if (id == R.id.mine_shop_layout) {
			// The shop entry has three outcomes: missing shop info shows a toast and opens
			// nothing, openshop 0 opens the shop-opening screen, and any other value opens the
			// shop home with its shopId.
			ShopInfo shopInfo = LoginModel.getLoginShopInfo(context);
			if (shopInfo == null) {
				T.s(context, getString(R.string.mine_no_shop_info));
			} else if (shopInfo.getOpenshop() == 0) {
				intent = new Intent(context, OpenShopActivity.class);
			} else {
				intent = new Intent(context, ShopHomeActivity.class);
				intent.putExtra("shopId", shopInfo.getShopId());
			}
		} else if (isShopOpen()) {
			intent = sellerIntent(id);
		} else {
			refresh();
		}
		// intent stays null in the toast case, in the refresh case and for an id that sellerIntent
		// does not handle, so nothing starts.
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * Entries shown only to the owner of an open shop.
	 */
	private Intent sellerIntent(int id) {
		// Returns null for ids not listed here, so the caller has nothing to start.
		Intent intent = null;
		if (id == R.id.mine_sellout_layout) {
			intent = new Intent(context, MyOrderSelloutActivity.class);
			intent.putExtra("type", 0);
		} else if (id == R.id.mine_sellout_wait_send_txt) {
			intent = new Intent(context, MyOrderSelloutActivity.class);
			intent.putExtra("type", 1);
		} else if (id == R.id.mine_provide_layout) {
			intent = new Intent(context, MyProvideActivity.class);
		} else if (id == R.id.mine_shopset_layout) {
			intent = new Intent(context, ShopSetActivity.class);
		} else if (id == R.id.mine_shopclass_layout) {
			intent = new Intent(context, ShopMinuteClassSetActivity.class);
			// The address list and the shop category screen both get gototype 0 from this page.
			intent.putExtra("gototype", 0);
		} else if (id == R.id.mine_favorable_layout) {
			intent = new Intent(context, FavorableSetActivity.class);
		} else if (id == R.id.mine_member_layout) {
			intent = new Intent(context, MyMemberActivity.class);
		} else if (id == R.id.mine_camera_layout) {
			intent = new Intent(context, MyCameraActivity.class);
		}
		return intent;
	}
}

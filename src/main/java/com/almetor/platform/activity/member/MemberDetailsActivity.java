/*
 * Shows one member of the logged-in shop and lets the user set a remark name, delete the member,
 * or call them. initialize reads itel and user_id from the launching Intent and asks MemberModel
 * for the detail; the model answers through onBusinessResponse, which fills the views and stores
 * memberDetail and callItel for the call handlers to read later. Delete and edit requests report
 * to their own listeners, dellistener and editlistener. A successful edit fetches the detail again
 * so the name is redrawn, and a successful delete closes the screen with result code 22. The
 * loading dialog is shown before each request and dismissed when a response arrives.
 */
package com.almetor.platform.activity.member;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.login.LoginActivity;
import com.almetor.platform.database.phoneHome.PhoneHomeMgr;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.entity.member.MemberDetail;
import com.almetor.platform.entity.member.MemberDetailT;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.MemberModel;
import com.almetor.platform.util.InputMethodUtil;
import com.almetor.platform.util.RequestBack;
import com.almetor.platform.util.StringUtil;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.ChoosePicturePopupWindow;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.JumpItelPhoneUtil;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

@ActivityFeature(layout = R.layout.activity_member_details)
public class MemberDetailsActivity extends MBaseActivity implements
		IBusinessResponseListener<MemberDetail>, RequestBack {

	@ViewInject(R.id.member_details_edit_member_btn)
	private Button editBtn;
	@ViewInject(R.id.member_details_name)
	private TextView nameTxt;
	@ViewInject(R.id.member_details_total_money)
	private TextView total_moneyTxt;
	@ViewInject(R.id.member_details_recent_money)
	private TextView recent_moneyTxt;
	@ViewInject(R.id.member_details_total_times)
	private TextView total_timesTxt;
	@ViewInject(R.id.member_details_recent_times)
	private TextView recent_timesTxt;
	@ViewInject(R.id.member_details_last_time)
	private TextView last_timeTxt;
	@ViewInject(R.id.vip_details_head_img)
	private ImageView titleImg;
	@ViewInject(R.id.member_details_add_remark_name_btn)
	private Button addBtn;
	@ViewInject(R.id.vip_details_phone)
	private TextView phoneTxt;
	@ViewInject(R.id.vip_details_itel)
	private TextView itelTxt;
	private ShopInfo shopInfo;
	private MemberModel model;
	private DialogLoadingUtil dialogLoadingUtil;
	/**
	 * itel and user_id come from the Intent extras set by MyMemberActivity; shop_id is the
	 * logged-in shop's id as text.
	 */
	private String itel, shop_id, remark_name, user_id;
	private UserInfo userInfo;
	private Dialog dialog;
	private ChoosePicturePopupWindow menuWindow;
	/**
	 * Stays null until the first non-null detail response, which is why onClickSpeed checks it
	 * before reading the phone number.
	 */
	private MemberDetail memberDetail;
	private String phone;
	/**
	 * Set only when the response carries a non-null itel; onClickFree dials this value rather than
	 * the itel extra.
	 */
	private String callItel;
	private MemberDetailT data;
	private boolean isShow = false;

	@Override
	public void initialize() {
		shopInfo = LoginModel.getLoginShopInfo(this);
		userInfo = LoginModel.getLoginUserInfo(this);
		// Concatenating with "" turns the id into text and can never yield null, so in the checks
		// below only itel and user_id can block a request.
		shop_id = shopInfo.getShopId() + "";
		model = new MemberModel(this);
		model.addBusinessResponseListener(this);
		dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load,
				getResources().getString(R.string.on_processing));

		itel = getIntent().getStringExtra("itel");
		user_id = getIntent().getStringExtra("user_id");
		// Without both extras no request is sent and the views keep their layout defaults.
		if (itel != null && user_id != null && shop_id != null) {
			dialogLoadingUtil.show();
			model.memberDetail(itel, user_id, shop_id);
		}
	}

	@OnClick(R.id.title_fl)
	public void finish(View v) {
		// MyMemberActivity reloads its list only on result code 22, so this ordinary exit does not
		// trigger a reload.
		setResult(RESULT_OK);
		animFinish();
	}

	@Override
	public void onKeydown() {
		setResult(RESULT_OK);
		animFinish();
	}

	@Override
	public void release() {

	}

	@Override
	public void onBusinessResponse(MemberDetail result) {
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
		if (result != null) {
			memberDetail = result;
			Log.i("AAAA", memberDetail.toString());
			// The name shows as nick plus remark in parentheses, e.g. "Li" and "VIP" give
			// "Li(VIP)"; a null nick name leaves the view untouched even when a remark exists.
			if (memberDetail.getNick_name() != null) {
				if (memberDetail.getRemark_name() != null) {
					nameTxt.setText(memberDetail.getNick_name() + "("
							+ memberDetail.getRemark_name() + ")");
				} else {
					nameTxt.setText(memberDetail.getNick_name());
				}
			}
			total_moneyTxt.setText("总交易 " + memberDetail.getTotal_money()
					+ " 元");
			recent_moneyTxt.setText("最近30天交易 " + memberDetail.getRecent_money()
					+ " 元");
			total_timesTxt
					.setText("总交易 " + memberDetail.getTotal_times() + " 笔");
			recent_timesTxt.setText("最近30天交易 " + memberDetail.getRecent_times()
					+ " 笔");
			if (memberDetail.getLast_time() != null) {
				last_timeTxt.setText("" + memberDetail.getLast_time());
			}
			// The first seven digits identify the phone number's home region
			String tel = memberDetail.getTel();
			// Numbers shorter than seven characters skip the phone view entirely, since
			// substring(0, 7) needs at least seven characters.
			if (tel != null && tel.length() > 6) {
				String phoneNum = tel.substring(0, 7);
				String phoneHome = PhoneHomeMgr.getInstance(this)
						.findPhoneHome(phoneNum);
				// An empty lookup means no region is known, so only the number is shown.
				if ("".equals(phoneHome)) {
					phoneTxt.setText("Tel: " + tel);
				} else {
					phoneTxt.setText("Tel: " + tel + "(" + phoneHome + ")");
				}
			}

			if (memberDetail.getItel() != null) {
				itelTxt.setText("Tel: " + memberDetail.getItel());
				callItel = memberDetail.getItel();
			}
			// The default head drawable is handed to loadImg2 as the fallback image for the
			// member's photo.
			Drawable defDrawable = context.getResources().getDrawable(
					R.drawable.ic_default_head);
			LoadImageUtil loadImage = new LoadImageUtil();
			loadImage.loadImg2(titleImg, memberDetail.getPhoto(), defDrawable);
		}
	}

	@OnClick(R.id.member_details_add_remark_name_btn)
	public void onclickAddRemarkNameBtn(View view) {
		showAddDialg();
	}

	@OnClick(R.id.member_details_edit_member_btn)
	public void onclickEditBtn(View view) {
		// Despite the method name, this builds the delete confirmation dialog; a member is deleted
		// only after "yes" is tapped.
		View diaView = View.inflate(this, R.layout.delete_member_dialog, null);
		dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(diaView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		TextView noTxt, yesTxt;

		noTxt = (TextView) dialog.findViewById(R.id.delete_member_dialog_no_txt);
		yesTxt = (TextView) dialog
				.findViewById(R.id.delete_member_dialog_yes_txt);
		noTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		yesTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialogLoadingUtil.show();
				// The result goes to dellistener, not to onBusinessResponse, because a different
				// listener is passed for this call.
				model.deleteMember(dellistener, itel, shop_id);
			}
		});
	}

	/**
	 * Maps the model's result strings to UI actions. Only success closes the screen; the error and
	 * catch results are just logged and the screen stays open with no message.
	 */
	public IBusinessResponseListener<String> dellistener = new IBusinessResponseListener<String>() {

		@Override
		public void onBusinessResponse(String result) {
			if (dialogLoadingUtil != null) {
				dialogLoadingUtil.dismiss();
			}
			if (result != null) {
				if ("conn_error".equals(result)) {
					T.s(context,
							getResources().getString(R.string.conn_error));
				} else if ("delete_member_success".equals(result)) {
					Log.i("AAAA", "delete_member_success");
					T.s(context, "删除会员成功！");
					Intent intent = new Intent();
					// 22 is the code MyMemberActivity.onActivityResult checks before reloading the
					// member list.
					setResult(22);
					animFinish();
				} else if ("delete_member_error".equals(result)) {
					Log.i("AAAA", "delete_member_error");
				} else if ("delete_member_catch".equals(result)) {
					Log.i("AAAA", "delete_member_catch");
				}
			}
		}
	};

	/**
	 * After a successful edit the detail is requested again, and the new response arrives in
	 * onBusinessResponse, which redraws the name and dismisses the loader shown here.
	 */
	public IBusinessResponseListener<String> editlistener = new IBusinessResponseListener<String>() {

		@Override
		public void onBusinessResponse(String result) {
			if (dialogLoadingUtil != null) {
				dialogLoadingUtil.dismiss();
			}
			if (result != null) {
				if ("conn_error".equals(result)) {
					T.s(context,
							getResources().getString(R.string.conn_error));
				} else if ("edit_member_success".equals(result)) {
					Log.i("AAAA", "edit_member_success");
					T.s(context, "修改备注名称成功！");
					dialogLoadingUtil.show();
					if (itel != null && user_id != null && shop_id != null) {
						model.memberDetail(itel, user_id, shop_id);
					}

				} else if ("edit_member_error".equals(result)) {
					Log.i("AAAA", "edit_member_error");
				} else if ("edit_member_catch".equals(result)) {
					Log.i("AAAA", "edit_member_catch");
				}
			}
		}
	};

	/**
	 * Checks run in order: emoji, empty, longer than 20 characters, then special symbols. The
	 * first failing check shows its message, and the dialog closes without sending a request.
	 */
	public void showAddDialg() {
		final EditText name = new EditText(this);
		name.setMaxLines(1);
		name.setBackgroundColor(Color.TRANSPARENT);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("修改备注名称");
		dialog.setView(name);
		dialog.setPositiveButton(getResources().getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						InputMethodUtil.hideInputMethod(
								MemberDetailsActivity.this, name);
						// If filtering made the text shorter than the raw trimmed input, the input
						// held characters that filterEmoji drops, and the first branch rejects it.
						remark_name = StringUtil.filterEmoji(name.getText()
								.toString().trim());
						String testName = name.getText().toString().trim();
						if (testName != null && remark_name != null
								&& testName.length() > remark_name.length()) {
							T.s(context, "会员备注名不能包含表情符号");
						} else if (TextUtils.isEmpty(remark_name)) {
							T.s(context, "会员备注名不能为空");
						} else if (remark_name.length() > 20) {
							T.s(context,
									"会员备注名不能超过20个汉字");
						} else if (remark_name.length() < 1) {
							T.s(context,
									"会员备注名不能少于1个汉字");
						} else if (StringUtil.isHave(remark_name)) {
							T.s(context,
									"会员备注名不能包含特殊符号");
						} else {

							dialogLoadingUtil.show();
							// Only itel and the new remark name are sent, and the result arrives
							// in editlistener.
							model.editMember(editlistener, itel, remark_name);
						}
					}
				});
		dialog.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The keyboard is hidden before dismissing so it does not stay open over
						// the detail screen.
						InputMethodUtil.hideInputMethod(
								MemberDetailsActivity.this, name);
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	@OnClick(R.id.vip_details_free_phone)
	public void onClickFree(View v) {
		// A user who is not logged in is sent to LoginActivity with request code 1 instead of
		// placing a call.
		if (userInfo == null) {
			Intent intent = new Intent(
					MemberDetailsActivity.this, LoginActivity.class);
			startActivityForResult(intent, 1);
		} else {
			if (itel != null) {
				// Compares the user's own itel with the member's, so the user cannot dial their
				// own number.
				if (!userInfo.getItel().equals(callItel)) {
					Log.i("AAAA", "对方Itel:" + callItel);
					JumpItelPhoneUtil ju = new JumpItelPhoneUtil(this);
					ju.jump(callItel);
				} else {
					T.s(this, "不能拨打自己的Itel号码");
				}
			}
		}
	}

	@OnClick(R.id.vip_details_speed_phone)
	public void onClickSpeed(View v) {
		// Dials the member's number (phoneTxt shows it with a label and its region). ACTION_DIAL
		// only opens the dialer and places no call.
		phone = memberDetail == null ? "" : memberDetail.getTel();
		if (!"".equals(phone) && phone != null) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://"
					+ phone));
			startActivity(intent);
		}
	}

	@Override
	public void back() {
		if (dialogLoadingUtil != null && dialogLoadingUtil.isShowing()) {
			dialogLoadingUtil.dismiss();
		}
		if (model != null) {
			model.stopHttp();
		}
	}
}

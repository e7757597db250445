/*
 * Final step of a withdrawal: shows the amount and target card passed in by DrawActivity, asks for
 * the payment password and submits all three through WalletModel.drawMoney. On success it finishes
 * every screen registered with DrawActivityManager and returns 200 with draw=success, which
 * DrawActivity checks for request 205.
 */
package com.almetor.platform.activity.wallet;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.entity.MyBankInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.WalletModel;
import com.almetor.platform.util.T;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

@ActivityFeature(layout = R.layout.activity_confirm_draw)
public class ConfirmDrawActivity extends MBaseActivity {

	@ViewInject(R.id.confirm_draw_money_txt)
	private TextView moneyTxt;
	@ViewInject(R.id.confirm_draw_cardNo_edit)
	private TextView cardNoTxt;
	@ViewInject(R.id.confirm_draw_pwd_edit)
	private EditText pwdEdit;

	private WalletModel walletModel;
	private String dwawMoney;
	private MyBankInfo bankInfo;

	/**
	 * A false result does nothing here, so the screen stays open for another attempt.
	 */
	private IBusinessResponseListener<Boolean> responseListener = new IBusinessResponseListener<Boolean>() {

		@Override
		public void onBusinessResponse(Boolean result) {
			if (result) {
				T.s(context, "操作成功，预计24小时内到账");
				// 提现成功，清除所有提现的界面
				DrawActivityManager.getInstance().clearActivity();
				Intent intent = new Intent();
				intent.putExtra("draw", "success");
				setResult(200, intent);
				animFinish();
			}
		}
	};

	@Override
	public void onKeydown() {
		animFinish();
	}

	@OnClick(R.id.wallet_confim_btn)
	public void confim(View view) {
		String pwd = pwdEdit.getText().toString();
		// Only emptiness is checked locally; the password is sent as typed, together with the card
		// id and the amount.
		if (TextUtils.isEmpty(pwd)) {
			T.s(context, "请输入支付密码");
		} else {
			walletModel.drawMoney(responseListener, bankInfo.getId(), dwawMoney, pwd);
		}
	}

	@OnClick(R.id.back_rl)
	public void onBack(View view) {
		animFinish();
	}

	@Override
	public void release() {
	}

	@Override
	public void initialize() {
		walletModel = new WalletModel(context);
		// The amount stays the exact string typed in DrawActivity, so "50.5" is shown and
		// submitted as 50.5, not reformatted.
		dwawMoney = getIntent().getStringExtra("money");
		bankInfo = (MyBankInfo) getIntent().getSerializableExtra("bankInfo");
		moneyTxt.setText("提现金额:￥" + dwawMoney);
		// Only the stored card_no value follows the masked groups, matching the tail-number
		// display in the card list.
		cardNoTxt.setText("提  现  到:(" + bankInfo.getBank_name() + ") **** **** **** " + bankInfo.getCard_no());
	}
}

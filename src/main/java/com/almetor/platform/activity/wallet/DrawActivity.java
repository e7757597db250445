/*
 * Collects a withdrawal amount and a bank card, then opens ConfirmDrawActivity. The balance
 * arrives as the "balance" extra, and the card comes back from ChooseDrawBankActivity under
 * request 202. When the confirm screen reports draw=success for request 205, this screen passes
 * the same result to its own caller and closes.
 */
package com.almetor.platform.activity.wallet;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.entity.BalanceInfo;
import com.almetor.platform.entity.MyBankInfo;
import com.almetor.platform.util.T;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.math.BigDecimal;

/**
 * 提现界面
 */
@ActivityFeature(layout = R.layout.activity_draw)
public class DrawActivity extends MBaseActivity {

	@ViewInject(R.id.draw_balance_txt)
	private TextView balanceTxt;
	@ViewInject(R.id.draw_choose_banck_txt)
	private TextView chooseTxt;
	@ViewInject(R.id.draw_choose_input_edit)
	private EditText editText;

	/**
	 * Null until a card is picked; nextStep refuses to continue while it is null.
	 */
	private MyBankInfo chooseBanckTxt;

	private BalanceInfo balanceInfo;

	@Override
	public void initialize() {
		balanceInfo = (BalanceInfo) getIntent().getSerializableExtra("balance");
		balanceTxt.setText("当前账户余额:￥" + balanceInfo.getRemain_money());
	}

	@OnClick(R.id.draw_next_step_btn)
	public void nextStep(View view) {
		String inputNum = editText.getText().toString();
		if (TextUtils.isEmpty(inputNum)) {
			T.s(context, "请输入提现金额");
		} else if (chooseBanckTxt == null) {
			T.s(context, "您还没有选择银行卡哦");
		} else {
			String drawMoney = editText.getText().toString();
			BigDecimal money;
			try {
				// Text that Double.parseDouble rejects shows the same prompt as an empty field.
				money = BigDecimal.valueOf(Double.parseDouble(drawMoney));
			} catch (NumberFormatException e) {
				T.s(context, "请输入提现金额");
				return;
			}
			// 判断金额是否超过余额
			if (balanceInfo.getRemain_money().compareTo(money) == -1) {
				T.s(context, "提现的金额太大");
			} else {
				Intent intent = new Intent(context, ConfirmDrawActivity.class);
				// The raw typed string is forwarded, not the parsed BigDecimal.
				intent.putExtra("money", drawMoney);
				intent.putExtra("bankInfo", chooseBanckTxt);
				animStartForResult(intent, 205);
			}
		}
	}

	@OnClick(R.id.draw_choose_banck_txt)
	public void chooseBanck(View view) {
		// Disabled so a second quick tap cannot open the chooser twice; onResume enables it again
		// once this screen is back in front.
		view.setEnabled(false);
		Intent i = new Intent(context, ChooseDrawBankActivity.class);
		animStartForResult(i, 202);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 202) {
			// Any other code, including the 500 set by the chooser's back actions, keeps the
			// previous choice and shows a reminder.
			if (resultCode == 200) {
				// 获取银行卡信息
				chooseBanckTxt = (MyBankInfo) data.getSerializableExtra("bankInfo");
				chooseTxt.setText("选择的银行    [ " + chooseBanckTxt.getBank_name() + " ]");
			} else {
				T.s(context, "您还没有选择银行卡");
			}
		} else if (requestCode == 205) {
			// data is null when the confirm screen closes without setting a result, so the null
			// check covers the plain back path.
			if (data != null && data.getStringExtra("draw").equals("success")) {
				Intent intent = new Intent();
				intent.putExtra("draw", "success");
				setResult(200, intent);
				finish();
			}
		}
	}

	@Override
	public void onKeydown() {
		animFinish();
	}

	@OnClick(R.id.back_rl)
	public void onBack(View view) {
		animFinish();
	}

	@Override
	public void release() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		chooseTxt.setEnabled(true);
	}

}

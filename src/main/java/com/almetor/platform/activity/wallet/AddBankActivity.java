/*
 * Form for binding a new bank card. The bank is picked through ChooseBankActivity (request 201,
 * result 200 with a bankEntity extra). confirmAdd rejects a missing bank, a card number already in
 * the caller's dataList and a holder name containing emoji, then lets BankModel.checkInput compare
 * against the repeated number before addBank. A successful add returns result 200 to the caller
 * and leaving returns 500.
 */
package com.almetor.platform.activity.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.entity.BankAddInfo;
import com.almetor.platform.entity.BankEntity;
import com.almetor.platform.entity.MyBankInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.BankModel;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.util.StringUtil;
import com.almetor.platform.util.T;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.util.ArrayList;

@ActivityFeature(layout=R.layout.activity_add_bank)
public class AddBankActivity extends MBaseActivity {
	@ViewInject(R.id.bank_add_cardholder_edit)
	private EditText cardHolderEdit;
	
	@ViewInject(R.id.bank_add_cardno_edit)
	private EditText cardNoEdit;
	
	@ViewInject(R.id.bank_add_cardno_again_edit)
	private EditText cardNoAgainEdit;
	
	@ViewInject(R.id.bank_add_pay_pwd_edit)
	private EditText pwdEdit;
	
	@ViewInject(R.id.add_banck_chooseBanck_layout)
	private RelativeLayout chooseBanckLayout;
	
	@ViewInject(R.id.add_banck_show_choose_result_txt)
	private TextView chooseResultTxt;
	
	private BankModel bankModel;

	/**
	 * Stays null until ChooseBankActivity returns a bank; confirmAdd refuses to continue while it
	 * is null.
	 */
	private BankEntity selectBanck = null;
	
	/**
	 * Cards the caller already has bound; may be absent, in which case no duplicate check is done.
	 */
	private ArrayList<MyBankInfo> dataList;

	@OnClick(R.id.submitBtn)
	public void confirmAdd(View view){
		if (selectBanck == null) {
			T.s(context, "您还没有选择银行哦");
		}else{
			
			boolean canAdd = true;
			// The loop does not stop at the first match; each equal card_no shows the toast and
			// clears canAdd. The input is trimmed before comparing.
			if (dataList != null && dataList.size() > 0) {
				for (int i = 0; i < dataList.size(); i++) {
					if (cardNoEdit.getText().toString().trim().equals(dataList.get(i).getCard_no())) {
						T.s(context, "己绑定该银行卡号，请重新输入");
						canAdd = false;
					}
				}
			}
			if (canAdd) {
				
				// name is the emoji-filtered raw text and is what gets submitted as the holder
				// name.
				String name = StringUtil.filterEmoji(cardHolderEdit.getText().toString());
				String testName = cardHolderEdit.getText().toString().trim();
				
				// A trimmed text longer than the filtered text means filtering removed characters;
				// for example "Li" plus one emoji trims to 4 chars (the emoji is a surrogate pair)
				// but filters to "Li" of length 2, so it is rejected.
				if(testName!=null&&name!=null&&testName.length()>name.length()){
					T.s(context, "持卡人姓名不能输入表情符号");
				}else {
					BankAddInfo bankAddInfo = new BankAddInfo(LoginModel.getLoginUserInfo(context).getUserId(),
							selectBanck.getName(), cardNoEdit.getText().toString(),name,
							pwdEdit.getText().toString());
					// addBank runs only when checkInput accepts the fields and the second card
					// number entry.
					if (bankModel.checkInput(bankAddInfo, cardNoAgainEdit.getText().toString())) {
						bankModel.addBank(responseListener, bankAddInfo);
					}
				}
			}
			
		}
	}
	
	@OnClick(R.id.add_banck_chooseBanck_layout)
	public void chooseBanck(View view){
		Intent intent = new Intent(context, ChooseBankActivity.class);
		animStartForResult(intent, 201);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, including the 500 sent when the user backs out of the bank list, shows
		// the failure toast and keeps the previous selection.
		if (requestCode == 201 && resultCode == 200) {
			selectBanck = (BankEntity) data.getSerializableExtra("bankEntity");
			chooseResultTxt.setText(selectBanck.getName());
		}else{
			T.s(context, "选择失败");
		}
	}
	
	private IBusinessResponseListener<Boolean> responseListener = new IBusinessResponseListener<Boolean>() {

		@Override
		public void onBusinessResponse(Boolean result) {
			// Only a true result closes the form; a false one leaves the user on it.
			if(result){
				T.s(context, "添加银行卡成功");
				// 200 tells the caller to refresh its card list.
				setResult(200);
				animFinish();
			}
		}
	};
	
	@Override
	public void onKeydown() {
		//点击返回，父界面的 数据 是否更新
		setResult(500);
		animFinish();
	}
	
	@OnClick(R.id.main_backImg)
	public void onBack(View view) {
		//点击返回，父界面的 数据 是否更新
		setResult(500);
		animFinish();
	}
	
	@Override
	public void release() {
		
	}

	@Override
	public void initialize() {
		bankModel = new BankModel(context);
		dataList = (ArrayList<MyBankInfo>) getIntent().getSerializableExtra("dataList");

	}




}

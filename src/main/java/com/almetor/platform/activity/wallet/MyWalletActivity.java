/*
 * Shows the wallet's balance, total payout and total income, fetched through
 * WalletModel.getBalance with the argument "2" while a loading dialog is shown. Replies arrive at
 * onBusinessResponse, which keeps the BalanceInfo for the withdraw screen and formats each amount
 * to two decimals. Returning from DrawActivity with result code 200 fetches the balance again.
 */
package com.almetor.platform.activity.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.myprofile.UpdatePayPsActivity;
import com.almetor.platform.entity.BalanceInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.WalletModel;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;

/**
 * 我的钱包
 */
@ActivityFeature(layout = R.layout.activity_my_wallet)
public class MyWalletActivity extends MBaseActivity implements IBusinessResponseListener<BalanceInfo> {

    @ViewInject(R.id.myWallet_balance_txt)
    private TextView balanceTxt;  //钱包余额
    @ViewInject(R.id.myWallet_payout_txt)
    private TextView payoutTxt;   //累计支出金额
    @ViewInject(R.id.myWallet_income_txt)
    private TextView incomeTxt;  //累计收入金额
    @ViewInject(R.id.myWallet_pay_pwd_bankCard_txt)
    private TextView payPwdTxt; //设置交易密码

    /**
     * Always shows two decimals, so 12.5 is shown as "12.50" and 3 as "3.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    private DialogLoadingUtil loadingUtil;

    private WalletModel walletModel;

    /**
     * Stays null until a non-null reply arrives; goDraw checks it before opening the withdraw
     * screen.
     */
    private BalanceInfo balanceInfo;

    @Override
    public void initialize() {
        loadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, "请稍后...");
        loadingUtil.show();
        walletModel = new WalletModel(context);
        walletModel.addBusinessResponseListener(this);
        walletModel.getBalance("2");

    }

    @Override
    public void release() {

    }

    @OnClick(R.id.myWalletBank_lyt)
    public void goMyBank(View view) {
        Intent i = new Intent(context, ChooseDrawBankActivity.class);
        animStart(i);
    }

    @OnClick(R.id.myWallet_pay_pwd_lyt)
    public void goPayPwd(View view) {
        Intent i = new Intent(context, UpdatePayPsActivity.class);
        animStart(i);
    }

    /**
     * 提现
     *
     * @param view
     */
    @OnClick(R.id.myWallet_draw_btn)
    public void goDraw(View view) {
        if (balanceInfo == null) {
            T.s(context, "获取钱包信息失败， 请重新获取数据");
        } else{
            Intent i = new Intent(context, DrawActivity.class);
            i.putExtra("balance", balanceInfo);
            // Request code 205 is matched in onActivityResult to reload the balance after a
            // withdrawal.
            animStartForResult(i, 205);
        }
    }


    /**
     * 收支记录
     *
     * @param view
     */
    @OnClick(R.id.myWallet_detail_lyt)
    public void goDetail(View view) {
        Intent i = new Intent(context, IncomeExpenseActivity.class);
        animStart(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 200 from the withdraw screen triggers a reload; any other outcome keeps
        // the amounts already shown.
        if (requestCode == 205 && resultCode == 200) {
            loadingUtil.show();
            walletModel.getBalance("2");
        }
    }

    @OnClick(R.id.head_back_lyt)
    public void onBack(View view) {
        animFinish();
    }

    @Override
    public void onKeydown() {
        animFinish();
    }

    @Override
    public void onBusinessResponse(BalanceInfo result) {
        if (result != null) {
            balanceInfo = result;
            balanceTxt.setText("￥" + decimalFormat.format(result.getRemain_money()));
            payoutTxt.setText("￥" + decimalFormat.format(result.getPayout_money()));
            incomeTxt.setText("￥" + decimalFormat.format(result.getIncome_money()));
        } else {
            T.s(context, "获取数据失败");
        }
        // The loading dialog is dismissed on both success and failure, so a failed reply does not
        // leave it open.
        loadingUtil.dismiss();
    }
}

/*
 * Covers the wallet through its screens and directly through the backend's money endpoints. The
 * first test credits a buyer with 500.00, adds a card picked from the bank list, withdraws 120 to
 * it, reads the records and the pay password link, then deletes the card. Each child screen is
 * opened with follow, and its result is handed back to its parent with answer, so those calls
 * follow the order of the screen stack. The second test posts straight to the withdraw and
 * add-card endpoints to check that each refusal leaves the balance and the card count unchanged.
 */
package com.almetor.platform.activity.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.almetor.platform.R;
import com.almetor.platform.activity.home.HomeActivity;
import com.almetor.platform.activity.myprofile.UpdatePayPsActivity;
import com.almetor.platform.activity.order.BuyCase;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The wallet: balance, bank cards (bank list, add, delete), withdraw with the pay password, the records. */
public class WalletJobTest extends BuyCase {

	/**
	 * Waits until the list shows exactly n cards, so each call also checks the count before
	 * returning the list.
	 */
	private static ListView cards(ChooseDrawBankActivity screen, int n) {
		ListView list = screen.findViewById(R.id.listView);
		waitFor(n + " cards", () -> list.getAdapter().getCount() == n);
		return list;
	}

	/**
	 * Counts the user's cards in the backend's banks table, independently of what any screen
	 * shows.
	 */
	private static int cardsOf(JsonObject user) {
		int n = 0;
		for (JsonObject c : backend.store.table("banks").values())
			if (c.get("user_id").getAsInt() == id(user)) n++;
		return n;
	}

	@Test
	public void addACardWithdrawToItAndSeeTheRecords() {
		JsonObject user = buyer("82400001");
		credit(user, "500.00");
		login("82400001", "secret1");
		HomeActivity home = start(HomeActivity.class, null);
		click(home, R.id.p_rb_4);
		click(home, R.id.mine_wallet_layout);
		MyWalletActivity wallet = follow(home, MyWalletActivity.class);
		waitFor("the balance", () -> text(wallet, R.id.myWallet_balance_txt).equals("￥500.00"));

		// a card, its bank from the bank list
		click(wallet, R.id.myWalletBank_lyt);
		ChooseDrawBankActivity myCards = follow(wallet, ChooseDrawBankActivity.class);
		// The new buyer starts with no cards.
		cards(myCards, 0);
		click(myCards, R.id.choose_banck_add_btn);
		AddBankActivity add = follow(myCards, AddBankActivity.class);
		click(add, R.id.add_banck_chooseBanck_layout);
		ChooseBankActivity banks = follow(add, ChooseBankActivity.class);
		ListView bankList = banks.findViewById(R.id.bank_listView);
		// Waits for the bank list to load before picking row 2, which the check below expects to
		// be 中国银行.
		waitFor("the banks", () -> bankList.getAdapter().getCount() > 5);
		bankList.performItemClick(row(bankList, 2), 2, 2);
		// Hands the chosen bank back to the add screen as its result.
		answer(add, banks);
		assertEquals("中国银行", text(add, R.id.add_banck_show_choose_result_txt));
		type(add, R.id.bank_add_cardholder_edit, "张三");
		type(add, R.id.bank_add_cardno_edit, "6216610100001234567");
		// The card number is typed twice, and both entries match.
		type(add, R.id.bank_add_cardno_again_edit, "6216610100001234567");
		type(add, R.id.bank_add_pay_pwd_edit, PAY_PASSWORD);
		click(add, R.id.submitBtn);
		waitFor("the card added", add::isFinishing);
		answer(myCards, add);
		// The row shows the last four digits of 6216610100001234567, that is 4567.
		assertTrue(shown(row(cards(myCards, 1), 0)).contains("尾号 4567"));

		// withdraw to it
		click(wallet, R.id.myWallet_draw_btn);
		DrawActivity draw = follow(wallet, DrawActivity.class);
		click(draw, R.id.draw_choose_banck_txt);
		ChooseDrawBankActivity choose = follow(draw, ChooseDrawBankActivity.class);
		ListView list = cards(choose, 1);
		list.performItemClick(row(list, 0), 0, 0);
		answer(draw, choose);
		// Withdrawing 120 from 500.00 should leave 380.00, which is checked once the results reach
		// the wallet.
		type(draw, R.id.draw_choose_input_edit, "120");
		click(draw, R.id.draw_next_step_btn);
		ConfirmDrawActivity confirm = follow(draw, ConfirmDrawActivity.class);
		assertEquals("提现金额:￥120", text(confirm, R.id.confirm_draw_money_txt));
		type(confirm, R.id.confirm_draw_pwd_edit, PAY_PASSWORD);
		click(confirm, R.id.wallet_confim_btn);
		waitFor("the withdrawal", confirm::isFinishing);
		// The results are passed back up two levels, confirm to draw and then draw to wallet,
		// before the wallet is expected to show the new balance.
		answer(draw, confirm);
		answer(wallet, draw);
		waitFor("the new balance", () -> text(wallet, R.id.myWallet_balance_txt).equals("￥380.00"));
		// The wallet shows 120.00 paid out, and the backend holds the same 380.00 balance.
		assertEquals("￥120.00", text(wallet, R.id.myWallet_payout_txt));
		assertEquals(new BigDecimal("380.00"), balance(user));

		// the records
		click(wallet, R.id.myWallet_detail_lyt);
		IncomeExpenseActivity records = follow(wallet, IncomeExpenseActivity.class);
		ListView recordList = records.findViewById(R.id.listView);
		// Waits until the list has rows beyond its headers and footers.
		waitFor("the records", () -> recordList.getAdapter().getCount() > recordList.getHeaderViewsCount()
				+ recordList.getFooterViewsCount());
		// The first record sits just after the header rows.
		String shown = shown(row(recordList, recordList.getHeaderViewsCount()));
		assertTrue(shown, shown.contains("提现到中国银行") && shown.contains("120.00"));

		// the pay password is changed in the profile's screen
		click(wallet, R.id.myWallet_pay_pwd_lyt);
		// Only the class of the started screen is checked.
		assertEquals(UpdatePayPsActivity.class.getName(), nextStarted(wallet).getComponent().getClassName());

		// the card deleted
		ChooseDrawBankActivity again = start(ChooseDrawBankActivity.class, new Intent());
		row(cards(again, 1), 0).findViewById(R.id.item_draw_delete_txt).performClick();
		press(dialog("是否删除绑定的银行卡?"), DialogInterface.BUTTON_POSITIVE);
		cards(again, 0);
		// The deletion reached the backend, not only the list.
		assertEquals(0, cardsOf(user));
	}

	@Test
	public void aWithdrawalNeedsThePayPasswordAndTheMoney() {
		JsonObject user = buyer("82400011");
		credit(user, "50.00");
		// The pay password is posted as its Md5Util.MD5 hash; the wrong-password cases post the
		// plain string WRONG.
		String uid = "" + id(user), pwd = com.almetor.platform.framework.utils.Md5Util.MD5(PAY_PASSWORD);
		ok(post("money/addBankCard.do", "user_id", uid, "bank_name", "中国银行", "card_no", "6216610100001234567", "cardholder",
				"张三", "pay_pwd", pwd));
		// The id of the card just added, looked up in the banks table.
		String card = "" + backend.store.table("banks").values().stream().filter(c -> c.get("user_id").getAsInt() == id(user))
				.findFirst().get().get("id").getAsInt();
		assertEquals("支付密码错误", post("money/withdraw.do", "user_id", uid, "card_id", card, "withdraw_money", "10",
				"pay_pwd", "WRONG").get("msg").getAsString());
		// 60 exceeds the 50.00 balance; -5 is refused as an incorrect amount; another user's id
		// with this card finds no card.
		assertEquals("钱包余额不足", post("money/withdraw.do", "user_id", uid, "card_id", card, "withdraw_money", "60", "pay_pwd", pwd)
				.get("msg").getAsString());
		assertEquals("提现金额不正确", post("money/withdraw.do", "user_id", uid, "card_id", card, "withdraw_money", "-5", "pay_pwd",
				pwd).get("msg").getAsString());
		JsonObject other = buyer("82400012");
		assertEquals("银行卡不存在", post("money/withdraw.do", "user_id", "" + id(other), "card_id", card, "withdraw_money", "1",
				"pay_pwd", pwd).get("msg").getAsString());
		// None of the refused withdrawals changed the 50.00.
		assertEquals(new BigDecimal("50.00"), balance(user));
		// a card is added once, with the pay password
		assertEquals("己绑定该银行卡号，请重新输入", post("money/addBankCard.do", "user_id", uid, "bank_name", "中国银行", "card_no",
				"6216610100001234567", "cardholder", "张三", "pay_pwd", pwd).get("msg").getAsString());
		// A new card number with a wrong pay password is refused too, so the user still has one
		// card.
		assertEquals("支付密码错误", post("money/addBankCard.do", "user_id", uid, "bank_name", "中国银行", "card_no",
				"6216610100009999", "cardholder", "张三", "pay_pwd", "WRONG").get("msg").getAsString());
		assertEquals(1, cardsOf(user));
	}
}

/*
 * Drives the wallet screens under Robolectric against the server the base class starts: the
 * account summary, recharges through the payment screens, the recharge and withdraw histories,
 * adding and picking a bank card, and withdrawing. Amounts cross the code in two units: the store
 * and the server keep fen, while the screens show yuan with two decimals, so `fen` converts the
 * store's numbers into the screens' text. `account` logs in and waits for the summary to load, and
 * most tests start from it. `pickFirstCard` is shared by the two withdraw tests.
 */
package com.ixtenix.delicacy.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.ServerTestBase;
import com.ixtenix.delicacy.activity.AddPasscardActivity;
import com.ixtenix.delicacy.activity.MainActivity;
import com.ixtenix.delicacy.activity.MyIxtenixActivity;
import com.ixtenix.delicacy.activity.RechargeActivity;
import com.ixtenix.delicacy.activity.RechargeRecordActivity;
import com.ixtenix.delicacy.activity.SelecetPasscardActivity;
import com.ixtenix.delicacy.activity.WithdrawActivity;
import com.ixtenix.delicacy.activity.WithdrawRecordActivity;
import com.ixtenix.delicacy.bean.BankBean;
import com.ixtenix.delicacy.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Job 6: the wallet, from the account summary. */
public class WalletTest extends ServerTestBase {

	/**
	 * Formats a fen amount as yuan text in the screens' format, for example 1234 becomes "12.34",
	 * so store values can be compared with labels.
	 */
	static String fen(long fen) {
		return String.format("%.2f", fen / 100.0);
	}

	static String text(Activity a, int id) {
		// Looks in the window's decor view, so any view of the activity's hierarchy can be found
		// by id.
		return text(a.getWindow().getDecorView(), id);
	}

	static MyIxtenixActivity account() {
		login("zhangsan", "123456");
		MyIxtenixActivity account = Robolectric.buildActivity(MyIxtenixActivity.class).setup().get();
		// The recommend-count label is taken as the sign that the summary has loaded; the tests
		// read the other summary labels only after this wait.
		waitUntil(() -> text(account, R.id.tv_recommCnt).endsWith("人"));
		return account;
	}

	/** Picks the member's first card on the card list the withdraw screen opens. */
	static void pickFirstCard(WithdrawActivity withdraw) {
		// The withdraw screen opens the card list from this row; the list fills asynchronously,
		// hence the wait before clicking row 0.
		click(withdraw.findViewById(R.id.ll_passcard));
		SelecetPasscardActivity select = next(SelecetPasscardActivity.class);
		ListView cards = (ListView) select.findViewById(R.id.lv_passcard);
		waitUntil(() -> cards.getAdapter().getCount() > 0);
		cards.performItemClick(null, 0, 0);
		// Returning to the withdraw screen is what lets it show the card that was picked.
		back(select, withdraw);
	}

	@Test
	public void meTabShowsAccountSummary() {
		login("zhangsan", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.findViewById(R.id.ll_tab4));
		// The tab's content is built only after the tab click, so the row is looked up until it
		// exists.
		waitUntil(() -> main.findViewById(R.id.ll_amidou) != null);
		click(main.findViewById(R.id.ll_amidou));
		MyIxtenixActivity account = next(MyIxtenixActivity.class);
		waitUntil(() -> text(account, R.id.tv_recommCnt).endsWith("人"));
		Store.Member me = Store.get().memberByCode("M0001");
		// The balance shown must match the store's member after the fen-to-yuan conversion.
		assertEquals(fen(me.useAmt), text(account, R.id.tv_useAmt));
		// the seeded recharges 200 + 500 yuan
		assertEquals("700.00", text(account, R.id.tv_reRechargeAmt));
	}

	@Test
	public void rechargeReportsUnpaid() {
		MyIxtenixActivity account = account();
		click(account.findViewById(R.id.tv_recharge));
		RechargeActivity recharge = next(RechargeActivity.class);
		// whole yuan only: the screen makes fen by appending "00"
		assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) recharge.findViewById(R.id.et_recharge)).getInputType());
		((EditText) recharge.findViewById(R.id.et_recharge)).setText("100");
		// With the payment method left at its default, the recharge fails with the unpaid toast.
		click(recharge.findViewById(R.id.tv_recharge));
		waitForToast("支付失败，请换一种支付方式充值");

		// Clears the toasts shown so far, so the next wait only matches a toast from the WeChat
		// attempt.
		ShadowToast.reset();
		click(recharge.findViewById(R.id.ll_weixin));
		click(recharge.findViewById(R.id.tv_recharge));
		WXPayEntryActivity result = next(WXPayEntryActivity.class);
		// the result screen tells what WeChat answered and closes; the recharge screen says unpaid
		assertTrue(ShadowToast.showedToast("支付结果：用户取消;code=-2"));
		// The result screen finishes itself after showing the answer code; the recharge screen
		// stays open because the code is not 0.
		assertTrue(result.isFinishing());
		waitForToast("支付失败，请换一种支付方式充值");
		assertFalse(recharge.isFinishing());
	}

	@Test
	public void paidWeChatRechargeClosesWithResult() {
		MyIxtenixActivity account = account();
		click(account.findViewById(R.id.tv_recharge));
		RechargeActivity recharge = next(RechargeActivity.class);
		((EditText) recharge.findViewById(R.id.et_recharge)).setText("100");
		click(recharge.findViewById(R.id.ll_weixin));
		// The WeChat answer code is set to 0 before the click so that this payment succeeds.
		WXAPIFactory.testErrCode = 0;
		try {
			click(recharge.findViewById(R.id.tv_recharge));
			next(WXPayEntryActivity.class);
		} finally {
			// Restored in finally even if the screen never opens, because the other tests expect
			// the -2 answer, as the unpaid toast check in `rechargeReportsUnpaid` shows.
			WXAPIFactory.testErrCode = -2;
		}
		waitForToast("充值成功");
		// The recharge screen hands result code 37 back to its caller as it closes.
		assertEquals(37, shadowOf(recharge).getResultCode());
		assertTrue(recharge.isFinishing());
	}

	@Test
	public void rechargeHistoryListsRecords() {
		MyIxtenixActivity account = account();
		click(account.findViewById(R.id.tv_right));
		RechargeRecordActivity records = next(RechargeRecordActivity.class);
		ListView list = (ListView) records.findViewById(R.id.lv_content);
		// Rows follow the seeded data: the 200 yuan Alipay recharge is first and the WeChat one
		// second, two rows in all, matching the 700.00 total.
		assertEquals("支付宝", text(row(list, 0), R.id.tv_type));
		assertEquals("充值200元", text(row(list, 0), R.id.tv_money));
		assertEquals("微信", text(row(list, 1), R.id.tv_type));
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void addBankCardThenPickIt() {
		MyIxtenixActivity account = account();
		click(account.findViewById(R.id.tv_withdraw));
		WithdrawActivity withdraw = next(WithdrawActivity.class);
		click(withdraw.findViewById(R.id.ll_passcard));
		SelecetPasscardActivity select = next(SelecetPasscardActivity.class);
		ListView cards = (ListView) select.findViewById(R.id.lv_passcard);
		waitUntil(() -> cards.getAdapter().getCount() > 0);
		// The count is taken before adding, so the new card can be found at index `before`.
		int before = cards.getAdapter().getCount();

		click(select.findViewById(R.id.tv_right));
		AddPasscardActivity add = next(AddPasscardActivity.class);
		// 6228000000000000 plus a value below 10^12 keeps 16 digits while the number changes from
		// run to run.
		String cardNo = String.valueOf(6228000000000000L + System.currentTimeMillis() % 1000000000000L);
		((Spinner) add.findViewById(R.id.sn_bank)).setSelection(3);
		((EditText) add.findViewById(R.id.et_passcard)).setText(cardNo);
		((EditText) add.findViewById(R.id.et_name)).setText("张三");
		// The add screen finishes after a successful submit, and the card list reloads when it is
		// shown again.
		click(add.findViewById(R.id.tv_submit));
		waitUntil(() -> add.isFinishing());
		back(add, select);
		waitUntil(() -> cards.getAdapter().getCount() == before + 1);

		// The new card is expected last, at index `before`; the bank-name assertion below checks
		// that this row is the card just added.
		cards.performItemClick(null, before, before);
		back(select, withdraw);
		assertEquals(cardNo, text(withdraw, R.id.tv_passcard));
		// Spinner index 3 must map to this bank name in the adapter's data.
		assertEquals("中国建设银行", ((BankBean) cards.getAdapter().getItem(before)).getBankName());
	}

	@Test
	public void withdrawLowersBalanceAndIsListed() {
		MyIxtenixActivity account = account();
		// Labels are parsed back to fen; rounding absorbs double error, for example "0.29" times
		// 100 gives 28.999999999999996, which rounds to 29.
		long balance = Math.round(Double.parseDouble(text(account, R.id.tv_useAmt)) * 100);
		long withdrawn = Math.round(Double.parseDouble(text(account, R.id.tv_withDrawAmt)) * 100);
		click(account.findViewById(R.id.tv_withdraw));
		WithdrawActivity withdraw = next(WithdrawActivity.class);
		pickFirstCard(withdraw);
		((EditText) withdraw.findViewById(R.id.et_money)).setText("12");
		click(withdraw.findViewById(R.id.tv_submit));
		// 12 yuan is 1200 fen, the amount taken from the balance and added to the withdrawn total
		// below.
		waitForToast("提现成功！");
		back(withdraw, account);
		// The account screen refreshes after returning to it, so the new balance is awaited rather
		// than read at once.
		waitUntil(() -> fen(balance - 1200).equals(text(account, R.id.tv_useAmt)));
		assertEquals(fen(withdrawn + 1200), text(account, R.id.tv_withDrawAmt));

		// The history is built directly; the newest record, the one just made, is row 0.
		WithdrawRecordActivity records = Robolectric.buildActivity(WithdrawRecordActivity.class).setup().get();
		ListView list = (ListView) records.findViewById(R.id.lv_content);
		View latest = row(list, 0);
		assertEquals("金额：12", text(latest, R.id.tv_money));
		assertEquals("申请中", text(latest, R.id.tv_status));
		assertEquals("6217******0001", text(latest, R.id.tv_card));
	}

	@Test
	public void withdrawRefusesNoCardEmptyAmountAndMoreThanBalance() {
		MyIxtenixActivity account = account();
		click(account.findViewById(R.id.tv_withdraw));
		WithdrawActivity withdraw = next(WithdrawActivity.class);
		((EditText) withdraw.findViewById(R.id.et_money)).setText("1");
		// The amount is set so that the missing card is the only reason for the refusal.
		click(withdraw.findViewById(R.id.tv_submit));
		waitForToast("请选择提现的银行卡");

		pickFirstCard(withdraw);
		((EditText) withdraw.findViewById(R.id.et_money)).setText("");
		click(withdraw.findViewById(R.id.tv_submit));
		waitForToast("请输入提现金额");

		Store.Member me = Store.get().memberByCode("M0001");
		long balance = me.useAmt;
		((EditText) withdraw.findViewById(R.id.et_money)).setText(String.valueOf(balance / 100 + 1));
		click(withdraw.findViewById(R.id.tv_submit));
		waitForToast("账户余额不足");
		// The refused withdrawal leaves the stored balance unchanged.
		assertEquals(balance, me.useAmt);
		assertFalse(withdraw.isFinishing());
	}
}

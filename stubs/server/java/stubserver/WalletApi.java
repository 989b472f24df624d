// Replacement API server (test scope): wallet endpoints (account, recharge, upgrade payment, bank cards, withdraw).
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store.Card;
import stubserver.Store.Member;
import stubserver.Store.Recharge;
import stubserver.Store.Withdraw;

public class WalletApi {

	public static void routes(Map<String, Route> m) {
		m.put("member/myAccount", WalletApi::myAccount);
		m.put("member/reCharge", req -> {
			Member me = MemberApi.member(req);
			int payType = req.intParam("payType", 0);
			return payInfo(payType, "RC" + System.currentTimeMillis(), amt(req, payType), "米豆充值 " + me.mbrCode);
		});
		m.put("member/improveLevel", req -> {
			Member me = MemberApi.member(req);
			int payType = req.intParam("payType", 0);
			return payInfo(payType, "UP" + System.currentTimeMillis(), amt(req, payType), "升级特权会员 " + me.mbrCode);
		});
		m.put("biz/rechargeList", req -> {
			Member me = MemberApi.member(req);
			List<Recharge> l = new ArrayList<>();
			for (Recharge r : Store.get().recharges)
				if (r.mbrCode.equals(me.mbrCode))
					l.add(r);
			return l;
		});
		m.put("member/addBankCard", WalletApi::addBankCard);
		m.put("member/queryBankCard", req -> {
			Member me = MemberApi.member(req);
			List<Card> l = new ArrayList<>();
			for (Card c : Store.get().bankCards)
				if (c.mbrCode.equals(me.mbrCode))
					l.add(c);
			return l;
		});
		m.put("member/withdrawInfoApply", WalletApi::withdraw);
		m.put("member/queryWithdrawInfo", req -> {
			Member me = MemberApi.member(req);
			List<Withdraw> l = new ArrayList<>();
			for (Withdraw w : Store.get().withdrawals)
				if (w.mbrCode.equals(me.mbrCode))
					l.add(0, w); // 最新在前
			return l;
		});
	}

	// 金额(分): payType 0 sends yuan, 1 sends fen
	static long amt(Req req, int payType) throws Fail {
		long amt;
		try {
			amt = Long.parseLong(req.need("amt"));
		} catch (NumberFormatException e) {
			throw new Fail("amt_error");
		}
		if (amt <= 0)
			throw new Fail("amt_error");
		return payType == 0 ? amt * 100 : amt;
	}

	/**
	 * 第三方支付单: an Alipay order string for payType 0/2, WXPayBean fields for 1/3, null otherwise.
	 * The app's pay stand-ins answer unpaid, so nothing here changes a balance.
	 */
	public static Object payInfo(int payType, String tradeNo, long fen, String subject) {
		if (payType == 0 || payType == 2)
			return "partner=\"2088000000000000\"&out_trade_no=\"" + tradeNo + "\"&subject=\"" + subject
					+ "\"&total_fee=\"" + String.format("%.2f", fen / 100.0) + "\"&sign_type=\"RSA\"&sign=\"stub\"";
		if (payType == 1 || payType == 3) {
			Map<String, String> wx = new HashMap<>();
			wx.put("appid", "WEIXIN_APP_ID_PLACEHOLDER");
			wx.put("mchId", "1000000000");
			wx.put("prepayId", "wx" + tradeNo);
			wx.put("myPackage", "Sign=WXPay");
			wx.put("nonceStr", Long.toHexString(tradeNo.hashCode() & 0xffffffffL));
			wx.put("curTimeStamp", String.valueOf(System.currentTimeMillis() / 1000));
			wx.put("sign", "stub");
			return wx;
		}
		return null;
	}

	static Object myAccount(Req req) throws Fail {
		Member me = MemberApi.member(req);
		Store s = Store.get();
		long recharged = 0, withdrawn = 0;
		for (Recharge r : s.recharges)
			if (r.mbrCode.equals(me.mbrCode))
				recharged += r.rechargeAmt;
		for (Withdraw w : s.withdrawals)
			if (w.mbrCode.equals(me.mbrCode) && w.status != 2 && w.status != 3)
				withdrawn += w.amt;
		int cnt = 0;
		for (Member o : s.members)
			if (me.mbrCode.equals(o.invitCode))
				cnt++;
		Map<String, Object> a = new HashMap<>();
		a.put("useAmt", me.useAmt);
		a.put("reRechargeAmt", recharged);
		a.put("withDrawAmt", withdrawn);
		a.put("recommCnt", cnt);
		a.put("recommAmt", me.recommAmt);
		return a;
	}

	static Object addBankCard(Req req) throws Fail {
		Member me = MemberApi.member(req);
		Card c = new Card();
		c.mbrCode = me.mbrCode;
		c.bankName = req.need("bankName");
		c.branchBank = req.param("branchBank");
		c.bankAccNo = req.need("bankAccNo");
		c.accName = req.need("accName");
		for (Card o : Store.get().bankCards)
			if (o.mbrCode.equals(me.mbrCode) && o.bankAccNo.equals(c.bankAccNo))
				throw new Fail("card_exist");
		Store.get().bankCards.add(c);
		return c;
	}

	// 提现: above the balance fails; accepted lowers the balance and is listed as 申请中
	static Object withdraw(Req req) throws Fail {
		Member me = MemberApi.member(req);
		long amt = amt(req, 1);
		Withdraw w = new Withdraw();
		w.mbrCode = me.mbrCode;
		w.bankName = req.need("bankName");
		w.branchBank = req.param("branchBank");
		w.bankAccNo = req.need("bankAccNo");
		w.accName = req.param("accName");
		if (!Store.get().debit(me, amt))
			throw new Fail("balance_not_enough");
		w.amt = amt;
		w.createTime = System.currentTimeMillis();
		Store.get().withdrawals.add(w);
		return null;
	}
}

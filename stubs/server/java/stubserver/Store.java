// Replacement API server (test scope): the in-memory store behind the HTTP and TCP replacement servers,
// seeded from seed-members.json on the class path (stubs/server/resources).
package stubserver;

import com.google.gson.GsonBuilder;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {
	private static Store me;

	public List<Member> members = new ArrayList<>();
	public List<Msg> messages = new ArrayList<>();
	public List<Project> projects = new ArrayList<>();
	public List<Map<String, String>> banners = new ArrayList<>();
	public List<Card> bankCards = new ArrayList<>();
	public List<Withdraw> withdrawals = new ArrayList<>();
	public List<Recharge> recharges = new ArrayList<>();
	// 意见、投诉、认购、私信: kept as sent
	public List<Map<String, Object>> questions = new ArrayList<>(), complaints = new ArrayList<>(),
			reserves = new ArrayList<>(), projectMsgs = new ArrayList<>();
	public Map<String, String> checkCodes = new HashMap<>(); // tel -> 短信验证码
	public Map<String, byte[]> uploads = new HashMap<>(); // path -> uploaded image

	public static synchronized Store get() {
		if (me == null) {
			try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("/seed-members.json"), StandardCharsets.UTF_8)) {
				me = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create().fromJson(r, Store.class);
			} catch (Exception e) {
				throw new RuntimeException("seed-members.json", e);
			}
		}
		return me;
	}

	public synchronized Member memberByCode(String mbrCode) {
		for (Member m : members)
			if (m.mbrCode.equals(mbrCode))
				return m;
		return null;
	}

	public synchronized Member memberById(int id) {
		for (Member m : members)
			if (m.id == id)
				return m;
		return null;
	}

	public synchronized Member memberByName(String userName) {
		for (Member m : members)
			if (m.userName.equals(userName))
				return m;
		return null;
	}

	public synchronized Member memberByTel(String tel) {
		for (Member m : members)
			if (tel.equals(m.tel))
				return m;
		return null;
	}

	// 扣款: false and no change if the balance is too low
	public synchronized boolean debit(Member m, long fen) {
		if (m.useAmt < fen)
			return false;
		m.useAmt -= fen;
		return true;
	}

	// 会员 (MemberBean fields; the password is never sent)
	public static class Member {
		public int id;
		public String mbrCode, userName, tel, phone, avatar, sex, grade, areaName, email, idCard, intro, invitCode;
		public transient String password;
		public int isSpe;
		public long useAmt, pointAmt, gradeAmt, recommAmt;
	}

	// 系统消息 (MessageBean)
	public static class Msg {
		public int id, memberId, isRead;
		public String title, content;
		public long createTime;
	}

	// 项目 (ProjectBean)
	public static class Project {
		public int id, status, onlyTime, reserveCount;
		public String name, introduce, areaName, imgBanner, prjectTrade;
		public float financeAmt, minAmt, maxFinanceAmt, finish;
		public long createTime;
	}

	// 银行卡 (BankBean)
	public static class Card {
		public transient String mbrCode;
		public String bankName, branchBank, bankAccNo, accName;
	}

	// 提现申请 (WithdrawRecordBean): status 0 申请中, 1 成功, 2 失败, 3 取消
	public static class Withdraw {
		public transient String mbrCode;
		public String bankName, branchBank, bankAccNo, accName;
		public long amt, createTime;
		public int status;
	}

	// 充值记录 (RechargeRecordBean): rechargeSources 0 支付宝, 1 微信, 2 银行卡
	public static class Recharge {
		public transient String mbrCode;
		public int rechargeSources;
		public String chargeCode, updateTime;
		public long rechargeAmt;
	}
}

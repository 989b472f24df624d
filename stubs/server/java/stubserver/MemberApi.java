// Replacement API server (test scope): member endpoints (login, register, check code, password, profile, avatar).
package stubserver;

import java.util.Map;
import java.util.Random;

import stubserver.Store.Member;

public class MemberApi {
	static final Random random = new Random();

	public static void routes(Map<String, Route> m) {
		m.put("member/login", MemberApi::login);
		m.put("member/checkImprove", req -> {
			Member me = Store.get().memberByCode(req.need("mbrCode"));
			if (me == null)
				throw new Fail("member_not_exist");
			Map<String, Object> r = new java.util.HashMap<>();
			r.put("checkImporve", me.isSpe == 1); // 等级大于普通会员
			return r;
		});
		m.put("member/info", MemberApi::member);
		m.put("member/register", MemberApi::register);
		m.put("member/sendCheckCode", MemberApi::sendCheckCode);
		m.put("member/forgetPwd", MemberApi::forgetPwd);
		m.put("member/modifyPwd", MemberApi::modifyPwd);
		m.put("member/updateBasic", MemberApi::updateBasic);
		m.put("member/modifyAvatar", MemberApi::modifyAvatar);
	}

	// 当前会员: by mbrCode, else by memberId
	static Member member(Req req) throws Fail {
		Store s = Store.get();
		String code = req.param("mbrCode");
		Member m = code != null ? s.memberByCode(code) : s.memberById(req.intParam("memberId", 0));
		if (m == null)
			throw new Fail("member_not_exist");
		return m;
	}

	static Object login(Req req) throws Fail {
		String name = req.need("userName");
		String pwd = req.need("password");
		Member m = Store.get().memberByName(name);
		if (m == null)
			throw new Fail("user_not_exist");
		if (!m.password.equals(pwd))
			throw new Fail("password_error");
		return m;
	}

	static Object register(Req req) throws Fail {
		Store s = Store.get();
		String name = req.need("userName");
		String pwd = req.need("password");
		String tel = req.need("tel");
		if (s.memberByName(name) != null)
			throw new Fail("user_exist");
		if (s.memberByTel(tel) != null)
			throw new Fail("tel_exist");
		String invit = req.param("invitCode");
		if (invit != null && s.memberByCode(invit) == null)
			throw new Fail("invit_code_error");
		Member m = new Member();
		for (Member o : s.members)
			m.id = Math.max(m.id, o.id);
		m.id++;
		m.mbrCode = String.format("M%04d", m.id);
		m.userName = name;
		m.password = pwd;
		m.tel = m.phone = tel;
		m.invitCode = invit;
		m.grade = "0";
		s.members.add(m);
		return m;
	}

	// 短信验证码: printed instead of sent
	static Object sendCheckCode(Req req) throws Fail {
		String tel = req.need("tel");
		if (Store.get().memberByTel(tel) == null)
			throw new Fail("tel_not_exist");
		String code = String.format("%06d", random.nextInt(1000000));
		Store.get().checkCodes.put(tel, code);
		System.out.println("SMS check code for " + tel + ": " + code);
		return null;
	}

	static Object forgetPwd(Req req) throws Fail {
		String tel = req.need("tel");
		String code = req.need("codeCheck");
		String pwd = req.need("password");
		Store s = Store.get();
		Member m = s.memberByTel(tel);
		if (m == null)
			throw new Fail("tel_not_exist");
		if (!code.equals(s.checkCodes.get(tel)))
			throw new Fail("check_code_error");
		s.checkCodes.remove(tel);
		m.password = pwd;
		return null;
	}

	static Object modifyPwd(Req req) throws Fail {
		Member m = member(req);
		String old = req.need("oldPwd");
		String pwd = req.need("newPwd");
		if (!m.password.equals(old))
			throw new Fail("password_error");
		m.password = pwd;
		return null;
	}

	// 修改资料: only the fields sent
	static Object updateBasic(Req req) throws Fail {
		Member m = member(req);
		String name = req.param("userName");
		if (name != null && !name.equals(m.userName)) {
			if (Store.get().memberByName(name) != null)
				throw new Fail("user_exist");
			m.userName = name;
		}
		if (req.param("phone") != null)
			m.phone = req.param("phone");
		if (req.param("email") != null)
			m.email = req.param("email");
		if (req.param("sex") != null)
			m.sex = req.param("sex");
		if (req.param("areaName") != null)
			m.areaName = req.param("areaName");
		if (req.param("intro") != null)
			m.intro = req.param("intro");
		if (req.param("idCard") != null)
			m.idCard = req.param("idCard");
		return m;
	}

	// 上传头像: stores the file, answers its path
	static Object modifyAvatar(Req req) throws Fail {
		Member m = member(req);
		byte[] img = req.file("avatar");
		if (img == null)
			throw new Fail("param_missing");
		m.avatar = "/upload/avatar/" + m.mbrCode + "_" + System.currentTimeMillis() + ".png";
		Store.get().uploads.put(m.avatar, img);
		return m.avatar;
	}
}

// Replacement API server (test scope): system messages, feedback and complaints, and the banner images.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store.Member;
import stubserver.Store.Msg;

public class MessageApi {

	public static void routes(Map<String, Route> m) {
		// isReady: 0 未读, 1 已读, absent 全部
		m.put("member/myMsgList", req -> {
			Member me = MemberApi.member(req);
			int ready = req.intParam("isReady", -1);
			List<Msg> l = new ArrayList<>();
			for (Msg g : Store.get().messages)
				if (g.memberId == me.id && (ready < 0 || g.isRead == ready))
					l.add(0, g); // 最新在前
			return l;
		});
		m.put("member/updateMsg", req -> {
			int id = req.intParam("msgId", 0);
			for (Msg g : Store.get().messages)
				if (g.id == id) {
					g.isRead = req.intParam("isReady", 1);
					return null;
				}
			throw new Fail("msg_not_exist");
		});
		m.put("member/myQuestion", req -> note(req, Store.get().questions));
		m.put("member/myComplaint", req -> note(req, Store.get().complaints));
		m.put("ixtenix/loadingPic", req -> Store.get().banners);
	}

	static Object note(Req req, List<Map<String, Object>> to) throws Fail {
		Member me = MemberApi.member(req);
		Map<String, Object> n = new HashMap<>();
		n.put("memberId", me.id);
		n.put("contents", req.need("contents"));
		n.put("createTime", System.currentTimeMillis());
		to.add(n);
		return null;
	}
}

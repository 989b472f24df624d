// Replacement API server (test scope): projects (list, subscription request, private message).
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store.Member;
import stubserver.Store.Project;

public class ProjectApi {

	public static void routes(Map<String, Route> m) {
		m.put("project/projectList", req -> {
			String name = req.param("name");
			List<Project> l = new ArrayList<>();
			for (Project p : Store.get().projects)
				if (name == null || p.name.contains(name))
					l.add(p);
			return l;
		});
		m.put("project/myReserve", ProjectApi::myReserve);
		m.put("project/myMsg", req -> {
			Member me = MemberApi.member(req);
			Project p = project(req);
			Map<String, Object> n = new HashMap<>();
			n.put("memberId", me.id);
			n.put("projectId", p.id);
			n.put("content", req.need("content"));
			n.put("createTime", System.currentTimeMillis());
			Store.get().projectMsgs.add(n);
			return null;
		});
	}

	static Project project(Req req) throws Fail {
		int id = req.intParam("projectId", 0);
		for (Project p : Store.get().projects)
			if (p.id == id)
				return p;
		throw new Fail("project_not_exist");
	}

	// 认购申请: at least the project's minimum, at most twice its target
	static Object myReserve(Req req) throws Fail {
		Member me = MemberApi.member(req);
		Project p = project(req);
		int amount = req.intParam("amount", -1);
		if (amount < p.minAmt || amount > p.maxFinanceAmt * 2)
			throw new Fail("amt_error");
		Map<String, Object> n = new HashMap<>();
		n.put("memberId", me.id);
		n.put("projectId", p.id);
		n.put("amount", amount);
		n.put("isLeader", req.intParam("is_leader", 0));
		n.put("createTime", System.currentTimeMillis());
		Store.get().reserves.add(n);
		p.reserveCount++;
		return null;
	}
}

// Replacement for the app's TCP server (test scope, AppConfig.HOST_IP:HOST_PORT): member bind, chat relay with
// offline backlog, member info and the yue order commands, on the app's own IxtenixBar/Comm classes and the
// CoderFactory frame [int32 totalLen][int32 cmd][body]. Each reply goes back with the request's cmd id.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixtenix.delicacy.tcp.CoderFactory;
import com.ixtenix.delicacy.tcp.Msg;
import com.ralvarex.ixtenix.bar.msg.Comm.NetFMember;
import com.ralvarex.ixtenix.bar.msg.Comm.NetMessage;
import com.ralvarex.ixtenix.bar.msg.Comm.NetOrder;
import com.ralvarex.ixtenix.bar.msg.Comm.NetPage;
import com.ralvarex.ixtenix.bar.msg.Comm.NetPos;
import com.ralvarex.ixtenix.bar.msg.Comm.NetSMember;
import com.ralvarex.ixtenix.bar.msg.Comm.NetServiceList;
import com.ralvarex.ixtenix.bar.msg.IxtenixBar.*;
import com.xian.protocl.Message;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TcpServer {
	static final int OK = 200, BAD = 400, NO_MONEY = 402, REFUSED = 403, NOT_FOUND = 404;

	final ServerSocket server;
	final CoderFactory coder = new CoderFactory();
	// state below: guarded by this
	final Map<String, Conn> binds = new HashMap<>(); // mbrCode -> latest bound connection
	final Map<String, List<NetMessage>> offline = new HashMap<>(); // mbrCode -> messages kept for it
	final List<NetOrder> orders = new ArrayList<>(); // oldest first
	final List<NetServiceList> services = new ArrayList<>();
	int seq;

	TcpServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		services.add(NetServiceList.newBuilder().setCode("S01").setName("约午餐").setAmt(5000));
		services.add(NetServiceList.newBuilder().setCode("S02").setName("约晚餐").setAmt(8000));
		services.add(NetServiceList.newBuilder().setCode("S03").setName("约下午茶").setAmt(3000));
	}

	public static TcpServer start(int port) {
		final TcpServer me;
		try {
			me = new TcpServer(port);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		Thread t = new Thread(me::accept, "tcp-accept");
		t.setDaemon(true);
		t.start();
		return me;
	}

	void accept() {
		while (!server.isClosed()) {
			try {
				Conn c = new Conn(server.accept());
				Thread t = new Thread(c::serve, "tcp-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// this accept failed; keep listening
			}
		}
	}

	/** One client socket. Idle connections are kept: no read timeout. */
	class Conn {
		final Socket socket;
		String mbrCode; // set by bind

		Conn(Socket socket) {
			this.socket = socket;
		}

		void serve() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					int len = in.readInt();
					if (len < 8 || len > 32767)
						break;
					int cmd = in.readInt();
					byte[] body = new byte[len - 8];
					in.readFully(body);
					try {
						Message reply = handle(this, cmd, ByteBuffer.wrap(body));
						if (reply != null)
							send(cmd, reply);
					} catch (RuntimeException e) {
						// malformed body: no reply, the connection stays
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				// EOF or reset
			}
			synchronized (TcpServer.this) {
				if (mbrCode != null && binds.get(mbrCode) == this)
					binds.remove(mbrCode);
			}
			close();
		}

		/** Writes one whole frame in one write; false if the socket is gone */
		synchronized boolean send(int cmd, Message m) {
			try {
				ByteBuffer buf = coder.encode(new Msg(cmd, m));
				byte[] bs = new byte[buf.remaining()];
				buf.get(bs);
				OutputStream out = socket.getOutputStream();
				out.write(bs);
				out.flush();
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/** Returns the reply (sent with the same cmd id), or null when the handler sent it itself */
	synchronized Message handle(Conn c, int cmd, ByteBuffer b) {
		switch (cmd) {
		case 65537:
			bind(c, NetBindUserReq.fromBuffer(b).getMbrCode());
			return null;
		case 131073:
			return chat(NetMessageReq.fromBuffer(b));
		case 131074:
			return member(NetMemberReq.fromBuffer(b).getMbrCode());
		case 196609:
			return NetServiceListResp.newBuilder().setServiceList(new ArrayList<>(services));
		case 196610:
			return create(c, NetOrderReq.fromBuffer(b).getOrder());
		case 196611:
			return nearby(NetNearbyOrderReq.fromBuffer(b));
		case 196612:
			return status(c, NetOrderStatusReq.fromBuffer(b));
		case 196613:
			return list(NetOrderListReq.fromBuffer(b));
		case 196614:
			return comment(NetCommentOrderReq.fromBuffer(b));
		case 196615: {
			NetOrder o = order(NetOrderDetailReq.fromBuffer(b).getOrderNo());
			return NetOrderDetailResp.newBuilder().setCode(o == null ? NOT_FOUND : OK).setOrder(o);
		}
		case 196616:
			return pay(c, NetPayReq.fromBuffer(b));
		case 196617:
			return accept(c, NetOrderAcceptReq.fromBuffer(b).getOrderNo());
		default:
			return null; // unknown command: no reply class
		}
	}

	/** 绑定: the latest bind of a member gets its pushes; older sockets stay open */
	void bind(Conn c, String mbrCode) {
		if (c.mbrCode != null && binds.get(c.mbrCode) == c)
			binds.remove(c.mbrCode);
		c.mbrCode = mbrCode;
		if (mbrCode != null)
			binds.put(mbrCode, c);
		c.send(65537, NetBindUserResp.newBuilder().setCode(mbrCode == null ? BAD : OK));
		List<NetMessage> kept = offline.remove(mbrCode);
		if (kept != null && !c.send(135170, NetMessageListPush.newBuilder().setMessage(kept)))
			offline.put(mbrCode, kept);
	}

	/** 聊天: pushed to the recipient's latest bind, else kept for its next bind */
	Message chat(NetMessageReq req) {
		String to = req.getMbrCode();
		NetMessage msg = req.getMessage();
		if (to == null || msg == null)
			return NetMessageResp.newBuilder().setCode(BAD).setMbrCode(to);
		Conn c = binds.get(to);
		if (c == null || !c.send(135169, NetMessagePush.newBuilder().setMessage(msg)))
			offline.computeIfAbsent(to, k -> new ArrayList<>()).add(msg);
		return NetMessageResp.newBuilder().setCode(OK).setMbrCode(to);
	}

	Message member(String mbrCode) {
		Store.Member m = mbrCode == null ? null : Store.get().memberByCode(mbrCode);
		if (m == null)
			return NetMemberResp.newBuilder().setCode(NOT_FOUND);
		return NetMemberResp.newBuilder().setCode(OK).setMember(NetFMember.newBuilder().setMbrCode(m.mbrCode)
				.setName(m.userName).setNickname(m.userName).setSex(m.sex).setGrade(m.grade)
				.setMobile(m.tel).setIcon(m.avatar));
	}

	/** 发布: new order open ("0") with no taker, pushed to the other bound members */
	Message create(Conn c, NetOrder o) {
		if (o == null || o.getReq() == null || o.getReq().getMbrCode() == null || o.getService() == null)
			return NetOrderResp.newBuilder().setCode(BAD);
		o.setOrderNo(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++seq))
				.setStatus("0").setSer(null).setComment(null);
		orders.add(o);
		for (Map.Entry<String, Conn> e : binds.entrySet())
			if (!e.getKey().equals(o.getReq().getMbrCode()))
				e.getValue().send(200706, NetOrderPush.newBuilder().setOrder(o));
		return NetOrderResp.newBuilder().setCode(OK);
	}

	/** 附近: open orders, nearest to pos first */
	Message nearby(NetNearbyOrderReq req) {
		final NetPos p = req.getPos();
		List<NetOrder> open = new ArrayList<>();
		for (int i = orders.size() - 1; i >= 0; i--)
			if ("0".equals(orders.get(i).getStatus()))
				open.add(orders.get(i));
		if (p != null)
			open.sort(Comparator.comparingDouble(o -> dist(p, o.getPos())));
		NetPage page = page(req.getPage(), open.size());
		return NetNearbyOrderResp.newBuilder().setCode(OK).setPage(page).setOrderList(slice(open, page));
	}

	static double dist(NetPos a, NetPos b) {
		if (b == null)
			return Double.MAX_VALUE;
		double dy = a.getLat() - b.getLat();
		double dx = (a.getLng() - b.getLng()) * Math.cos(Math.toRadians(a.getLat() / 100000.0));
		return dx * dx + dy * dy;
	}

	/** 取消: only the owner, only while open */
	Message status(Conn c, NetOrderStatusReq req) {
		NetOrder o = order(req.getOrderNo());
		int code = OK;
		if (o == null)
			code = NOT_FOUND;
		else if (!"5".equals(req.getStatus()) || !"0".equals(o.getStatus()) || !o.getReq().getMbrCode().equals(c.mbrCode))
			code = REFUSED;
		else
			o.setStatus("5");
		return NetOrderStatusResp.newBuilder().setOrderNo(req.getOrderNo()).setCode(code);
	}

	/** 我的约单: ownerType 0 = published by mbrCode, 1 = taken by mbrCode; newest first */
	Message list(NetOrderListReq req) {
		String me = req.getMbrCode();
		List<NetOrder> mine = new ArrayList<>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			NetOrder o = orders.get(i);
			NetSMember who = req.getOwnerType() == 0 ? o.getReq() : o.getSer();
			if (who != null && who.getMbrCode().equals(me)
					&& (req.getOrderTypes() == null || req.getOrderTypes().contains(o.getStatus())))
				mine.add(o);
		}
		NetPage page = page(req.getPage(), mine.size());
		return NetOrderListResp.newBuilder().setCode(OK).setOwnerType(req.getOwnerType())
				.setOrderTypes(req.getOrderTypes()).setOrderList(slice(mine, page)).setPage(page);
	}

	/** 评价: once, on a paid order (6 -> 7) */
	Message comment(NetCommentOrderReq req) {
		NetOrder o = order(req.getOrderNo());
		int code = OK;
		if (o == null)
			code = NOT_FOUND;
		else if (req.getComment() == null || !"6".equals(o.getStatus()) || o.getComment() != null)
			code = REFUSED;
		else
			o.setComment(req.getComment()).setStatus("7");
		return NetCommentOrderResp.newBuilder().setCode(code).setOrderNo(req.getOrderNo());
	}

	/** 支付: "4" = balance of the bound member (3 -> 6); "0" Alipay and "1" WeChat get their unpaid requests */
	Message pay(Conn c, NetPayReq req) {
		NetOrder o = order(req.getOrderNo());
		String type = req.getPayType();
		NetPayResp resp = NetPayResp.newBuilder().setPayType(type).setCode(OK);
		JsonObject json = new JsonObject();
		json.addProperty("status", true);
		if (o == null)
			return resp.setCode(NOT_FOUND);
		if (!"3".equals(o.getStatus()))
			return resp.setCode(REFUSED);
		if ("4".equals(type)) {
			Store.Member m = c.mbrCode == null ? null : Store.get().memberByCode(c.mbrCode);
			if (m == null)
				return resp.setCode(REFUSED);
			if (!Store.get().debit(m, o.getAmt()))
				return resp.setCode(NO_MONEY);
			o.setStatus("6");
		} else if ("0".equals(type) || "1".equals(type)) {
			json.add("data", new Gson().toJsonTree(WalletApi.payInfo(Integer.parseInt(type), o.getOrderNo(), o.getAmt(), o.getService().getName())));
		} else {
			return resp.setCode(BAD);
		}
		return resp.setContent(json.toString());
	}

	/** 抢单: only while open and not by the owner; the taker is the session's bound member */
	Message accept(Conn c, String orderNo) {
		NetOrder o = order(orderNo);
		int code = OK;
		if (o == null)
			code = NOT_FOUND;
		else if (c.mbrCode == null || !"0".equals(o.getStatus()) || c.mbrCode.equals(o.getReq().getMbrCode()))
			code = REFUSED;
		else {
			Store.Member m = Store.get().memberByCode(c.mbrCode);
			NetSMember ser = NetSMember.newBuilder().setMbrCode(c.mbrCode);
			if (m != null)
				ser.setName(m.userName).setMobile(m.tel).setIcon(m.avatar);
			o.setSer(ser).setStatus("3");
		}
		return NetOrderAcceptResp.newBuilder().setOrderNo(orderNo).setCode(code);
	}

	NetOrder order(String orderNo) {
		for (NetOrder o : orders)
			if (o.getOrderNo().equals(orderNo))
				return o;
		return null;
	}

	/** pageNo from 1; pageSize 10 when unset */
	static NetPage page(NetPage req, int count) {
		int no = req == null || req.getPageNo() < 1 ? 1 : req.getPageNo();
		int size = req == null || req.getPageSize() < 1 ? 10 : req.getPageSize();
		return NetPage.newBuilder().setPageNo(no).setPageSize(size).setCount(count)
				.setTotolPage((count + size - 1) / size);
	}

	static List<NetOrder> slice(List<NetOrder> all, NetPage p) {
		int from = Math.min(all.size(), (p.getPageNo() - 1) * p.getPageSize());
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + p.getPageSize())));
	}
}

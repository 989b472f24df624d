package stubserver;

import com.ixtenix.delicacy.tcp.CoderFactory;
import com.ixtenix.delicacy.tcp.Msg;
import com.ralvarex.ixtenix.bar.msg.Comm;
import com.ralvarex.ixtenix.bar.msg.IxtenixBar;
import com.xian.protocl.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.DataInputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

import static org.junit.Assert.*;

/**
 * The TCP replacement server over a raw socket, framed by the app's CoderFactory (IoHandler needs a Looper).
 */
public class TcpServerTest {
	private TcpServer server;

	@Before
	public void setUp() {
		server = TcpServer.start(0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A client socket bound as mbrCode */
	private class Client {
		final Socket socket;
		final CoderFactory coder = new CoderFactory();

		Client(String mbrCode) throws Exception {
			socket = new Socket("127.0.0.1", server.getPort());
			socket.setSoTimeout(3000);
			send(65537, IxtenixBar.NetBindUserReq.newBuilder().setMbrCode(mbrCode));
			assertEquals(200, ((IxtenixBar.NetBindUserResp) read(65537)).getCode());
		}

		void send(int cmd, Message m) throws Exception {
			ByteBuffer buf = coder.encode(new Msg(cmd, m));
			socket.getOutputStream().write(buf.array(), 0, buf.limit());
		}

		Message read(int cmd) throws Exception {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			int len = in.readInt();
			byte[] bs = new byte[len];
			ByteBuffer.wrap(bs).putInt(len);
			in.readFully(bs, 4, len - 4);
			Msg msg = coder.decode(ByteBuffer.wrap(bs));
			assertEquals(cmd, msg.getSource());
			return msg.getContent();
		}

		boolean idle() throws Exception {
			socket.setSoTimeout(300);
			try {
				return socket.getInputStream().read() < 0;
			} catch (SocketTimeoutException e) {
				return true;
			} finally {
				socket.setSoTimeout(3000);
			}
		}
	}

	@Test
	public void chatToAbsentMemberIsDeliveredOnceOnNextBind() throws Exception {
		Client a = new Client("T1");
		a.send(131073, IxtenixBar.NetMessageReq.newBuilder().setMbrCode("T2").setMessage(Comm.NetMessage.newBuilder()
				.setMember(Comm.NetSMember.newBuilder().setMbrCode("T1")).setContent("在吗").setSendTime("2024-01-01 12:00:00")));
		assertEquals(200, ((IxtenixBar.NetMessageResp) a.read(131073)).getCode());

		Client b = new Client("T2");
		IxtenixBar.NetMessageListPush kept = (IxtenixBar.NetMessageListPush) b.read(135170);
		assertEquals(1, kept.getMessage().size());
		assertEquals("在吗", kept.getMessage().get(0).getContent());
		assertEquals("T1", kept.getMessage().get(0).getMember().getMbrCode());

		Client b2 = new Client("T2");
		assertTrue(b2.idle());
		assertTrue(b.idle());
	}

	@Test
	public void orderIsTakenOnce() throws Exception {
		Client owner = new Client("T1");
		Client taker = new Client("T2");
		Client late = new Client("T3");
		owner.send(196610, IxtenixBar.NetOrderReq.newBuilder().setOrder(Comm.NetOrder.newBuilder().setAmt(5000)
				.setReq(Comm.NetSMember.newBuilder().setMbrCode("T1")).setSer(Comm.NetSMember.newBuilder())
				.setService(Comm.NetServiceList.newBuilder().setName("约午餐"))
				.setPos(Comm.NetPos.newBuilder().setLat(2300000).setLng(11300000))));
		assertEquals(200, ((IxtenixBar.NetOrderResp) owner.read(196610)).getCode());
		String orderNo = ((IxtenixBar.NetOrderPush) taker.read(200706)).getOrder().getOrderNo();
		late.read(200706);

		owner.send(196617, IxtenixBar.NetOrderAcceptReq.newBuilder().setOrderNo(orderNo).setStatus("3"));
		assertNotEquals(200, ((IxtenixBar.NetOrderAcceptResp) owner.read(196617)).getCode());
		taker.send(196617, IxtenixBar.NetOrderAcceptReq.newBuilder().setOrderNo(orderNo).setStatus("3"));
		assertEquals(200, ((IxtenixBar.NetOrderAcceptResp) taker.read(196617)).getCode());
		taker.send(196617, IxtenixBar.NetOrderAcceptReq.newBuilder().setOrderNo(orderNo).setStatus("3"));
		assertNotEquals(200, ((IxtenixBar.NetOrderAcceptResp) taker.read(196617)).getCode());
		late.send(196617, IxtenixBar.NetOrderAcceptReq.newBuilder().setOrderNo(orderNo).setStatus("3"));
		assertNotEquals(200, ((IxtenixBar.NetOrderAcceptResp) late.read(196617)).getCode());

		owner.send(196615, IxtenixBar.NetOrderDetailReq.newBuilder().setOrderNo(orderNo));
		Comm.NetOrder o = ((IxtenixBar.NetOrderDetailResp) owner.read(196615)).getOrder();
		assertEquals("3", o.getStatus());
		assertEquals("T2", o.getSer().getMbrCode());
	}
}

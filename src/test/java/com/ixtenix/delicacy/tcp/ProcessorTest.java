package com.ixtenix.delicacy.tcp;

import static org.junit.Assert.assertEquals;

import com.ixtenix.delicacy.ServerTestBase;
import com.ralvarex.ixtenix.bar.msg.IxtenixBar;
import com.xian.protocl.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * The processor's reads, writes and removals of a session, with a raw socket as the server (the app's
 * own session meanwhile stays on the replacement server)
 */
public class ProcessorTest extends ServerTestBase {

	/** What the processor reports for one session; closing it does not reconnect */
	static class Events extends IoHandler {
		final List<Msg> received = new CopyOnWriteArrayList<>();
		final List<Throwable> errors = new CopyOnWriteArrayList<>();
		final AtomicInteger closed = new AtomicInteger();

		@Override
		public void messageReceived(Session ss, Msg msg) {
			received.add(msg);
		}

		@Override
		public void sessionClosed(Session ss) {
			closed.incrementAndGet();
		}

		@Override
		public void exceptionCaught(Session ss, Throwable e) {
			super.exceptionCaught(ss, e);
			errors.add(e);
		}
	}

	static Session connect(ServerSocket server, Events events) throws Exception {
		return new Connector().connect(server.getLocalSocketAddress(), new CoderFactory(), events);
	}

	static byte[] frame(int cmd, Message m) throws Exception {
		ByteBuffer buf = new CoderFactory().encode(new Msg(cmd, m));
		byte[] bs = new byte[buf.remaining()];
		buf.get(bs);
		return bs;
	}

	@Test
	public void twoFramesInOneReadAreBothDecoded() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			Events events = new Events();
			connect(server, events);
			try (Socket peer = server.accept()) {
				ByteArrayOutputStream both = new ByteArrayOutputStream();
				both.write(frame(131073, IxtenixBar.NetMessageResp.newBuilder().setCode(200).setMbrCode("M0002")));
				both.write(frame(65537, IxtenixBar.NetBindUserResp.newBuilder().setCode(200)));
				peer.getOutputStream().write(both.toByteArray());
				waitUntil(() -> events.received.size() == 2);
				assertEquals(131073, events.received.get(0).getSource());
				assertEquals(200, ((IxtenixBar.NetBindUserResp) events.received.get(1).getContent()).getCode());
			}
		}
	}

	/** A reply whose body can't be read ends that read; reading and writing go on */
	@Test
	public void readsAndWritesGoOnAfterAnUnreadableReply() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			Events events = new Events();
			Session session = connect(server, events);
			try (Socket peer = server.accept()) {
				peer.setSoTimeout(10000);
				// a bind reply without its code
				peer.getOutputStream().write(frame(65537, null));
				waitUntil(() -> !events.errors.isEmpty());
				peer.getOutputStream().write(frame(65537, IxtenixBar.NetBindUserResp.newBuilder().setCode(200)));
				waitUntil(() -> events.received.size() == 1);
				session.write(new Msg(131074, IxtenixBar.NetMemberReq.newBuilder().setMbrCode("M0001")));
				DataInputStream in = new DataInputStream(peer.getInputStream());
				in.readInt();
				assertEquals(131074, in.readInt());
			}
		}
	}

	/** The reader fails on the socket the removal closed, and the session is not closed again */
	@Test
	public void aSessionIsClosedOnce() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			Events events = new Events();
			Events other = new Events();
			Session session = connect(server, events);
			try (Socket peer = server.accept()) {
				Session second = connect(server, other);
				try (Socket peer2 = server.accept()) {
					session.close();
					// the reader fails on the closed socket and queues the session again
					waitUntil(() -> !events.errors.isEmpty());
					// removals run in order, so once the second session is closed, those the reader
					// queued for the first are done
					second.close();
					waitUntil(() -> other.closed.get() == 1);
					assertEquals(1, events.closed.get());
				}
			}
		}
	}
}

package com.ixtenix.delicacy.tcp;

import com.ralvarex.ixtenix.bar.msg.Comm;
import com.ralvarex.ixtenix.bar.msg.IxtenixBar;

import org.junit.Test;

import java.nio.ByteBuffer;

import static org.junit.Assert.*;

/**
 * 帧编解码: CoderFactory + the app's message classes (field order, optional nested messages, lists)
 */
public class CoderFactoryTest {

	@Test
	public void orderPushRoundTrip() throws Exception {
		Comm.NetOrder order = Comm.NetOrder.newBuilder().setOrderNo("N1").setAmt(1234).setAddress("广州")
				.setReq(Comm.NetSMember.newBuilder().setMbrCode("M1").setName("张三"))
				.setPos(Comm.NetPos.newBuilder().setLat(2312345).setLng(11312345)).setStatus("0");
		CoderFactory coder = new CoderFactory();
		ByteBuffer frame = coder.encode(new Msg(200706, IxtenixBar.NetOrderPush.newBuilder().setOrder(order)));
		assertEquals(frame.remaining(), frame.getInt(0));
		assertEquals(200706, frame.getInt(4));

		// an incomplete frame is left alone
		ByteBuffer part = ByteBuffer.wrap(frame.array(), 0, frame.remaining() - 1).slice();
		assertNull(coder.decode(part));
		assertEquals(0, part.position());

		Msg msg = coder.decode(frame);
		assertEquals(0, frame.remaining());
		Comm.NetOrder got = ((IxtenixBar.NetOrderPush) msg.getContent()).getOrder();
		assertEquals("N1", got.getOrderNo());
		assertEquals("M1", got.getReq().getMbrCode());
		assertEquals("张三", got.getReq().getName());
		assertNull(got.getReq().getIcon());
		assertNull(got.getSer());
		assertNull(got.getService());
		assertEquals(11312345, got.getPos().getLng());
		assertEquals(2312345, got.getPos().getLat());
		assertEquals("广州", got.getAddress());
		assertEquals(1234, got.getAmt());
		assertNull(got.getRemark());
		assertEquals("0", got.getStatus());
		assertNull(got.getComment());
	}

	@Test
	public void messageListRoundTrip() throws Exception {
		IxtenixBar.NetMessageListPush push = IxtenixBar.NetMessageListPush.newBuilder()
				.addMessage(Comm.NetMessage.newBuilder().setContent("你好").setSendTime("2024-01-01 10:00:00"))
				.addMessage(Comm.NetMessage.newBuilder().setMember(Comm.NetSMember.newBuilder().setMbrCode("M2")).setContent(""));
		CoderFactory coder = new CoderFactory();
		Msg msg = coder.decode(coder.encode(new Msg(135170, push)));
		java.util.List<Comm.NetMessage> list = ((IxtenixBar.NetMessageListPush) msg.getContent()).getMessage();
		assertEquals(2, list.size());
		assertNull(list.get(0).getMember());
		assertEquals("你好", list.get(0).getContent());
		assertEquals("M2", list.get(1).getMember().getMbrCode());
		assertEquals("", list.get(1).getContent());
		assertNull(list.get(1).getSendTime());
	}
}

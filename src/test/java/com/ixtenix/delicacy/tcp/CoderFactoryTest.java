package com.ixtenix.delicacy.tcp;

import com.ralvarex.ixtenix.bar.msg.Comm;
import com.ralvarex.ixtenix.bar.msg.IxtenixBar;

import org.junit.Test;

import java.io.IOException;
import java.nio.ByteBuffer;

import static org.junit.Assert.*;

/**
 * 帧编解码: CoderFactory's frame rules (length and cmd header, frames read only when whole, bad lengths refused)
 */
public class CoderFactoryTest {

	@Test
	public void framesAreReadOnlyWhenWholeAndBadLengthsRefused() throws Exception {
		CoderFactory coder = new CoderFactory();
		ByteBuffer frame = coder.encode(new Msg(200706,
				IxtenixBar.NetOrderPush.newBuilder().setOrder(Comm.NetOrder.newBuilder().setOrderNo("N1"))));
		assertEquals(frame.remaining(), frame.getInt(0));
		assertEquals(200706, frame.getInt(4));

		// an incomplete frame, or too few bytes for its length, is left alone
		ByteBuffer part = ByteBuffer.wrap(frame.array(), 0, frame.remaining() - 1).slice();
		assertNull(coder.decode(part));
		assertEquals(0, part.position());
		assertNull(coder.decode(ByteBuffer.wrap(new byte[3])));

		Msg msg = coder.decode(frame);
		assertEquals(0, frame.remaining());
		assertEquals(200706, msg.getSource());
		assertEquals("N1", ((IxtenixBar.NetOrderPush) msg.getContent()).getOrder().getOrderNo());

		for (int length : new int[] { 3, 32768 }) {
			try {
				coder.decode((ByteBuffer) ByteBuffer.allocate(8).putInt(length).putInt(200706).flip());
				fail("length " + length);
			} catch (IOException expected) {
			}
		}
	}
}

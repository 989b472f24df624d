/*
 * Replacement for the outside wire-format library com.xian.protocl (not available here):
 * a growable big-endian byte buffer. toBuffer() hands out the backing ByteBuffer as it stands
 * (position = bytes written or read so far); callers flip it themselves, or call flip() here.
 */
package com.xian.protocl;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BubferBuilder {
	private ByteBuffer buf;

	/** 写用: 初始容量, 写满时自动扩容 */
	public BubferBuilder(int capacity) {
		buf = ByteBuffer.allocate(Math.max(capacity, 16));
	}

	/** 读用: 包装已收到的字节, 从头读起 */
	public BubferBuilder(byte[] bs) {
		buf = ByteBuffer.wrap(bs);
	}

	private void ensure(int more) {
		if (buf.remaining() < more) {
			ByteBuffer nb = ByteBuffer.allocate(Math.max(buf.capacity() * 2, buf.position() + more));
			((Buffer) buf).flip();
			nb.put(buf);
			buf = nb;
		}
	}

	public BubferBuilder addByte(byte b) {
		ensure(1);
		buf.put(b);
		return this;
	}

	public BubferBuilder addShort(short s) {
		ensure(2);
		buf.putShort(s);
		return this;
	}

	public BubferBuilder addInt(int i) {
		ensure(4);
		buf.putInt(i);
		return this;
	}

	public BubferBuilder addBytes(byte[] bs) {
		ensure(bs.length);
		buf.put(bs);
		return this;
	}

	public int readInt() {
		return buf.getInt();
	}

	/** limit = 已写位置, position = 0 */
	public BubferBuilder flip() {
		((Buffer) buf).flip();
		return this;
	}

	public ByteBuffer toBuffer() {
		return buf;
	}
}

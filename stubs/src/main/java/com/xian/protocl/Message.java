/*
 * Replacement for the outside wire-format library com.xian.protocl (not available here):
 * the base of every message in com.ralvarex.ixtenix.bar.msg, with the field codecs they use.
 * Encoding, all big-endian: int = 4 bytes, int16 = 2 bytes, bool = 1 byte (0/1),
 * string = int32 byte length + UTF-8 bytes (length -1 = null string),
 * array = int32 count + items (count -1 = null list); items are strings or messages (writeMsg order).
 */
package com.xian.protocl;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public abstract class Message implements Serializable {

	public abstract Message readMsg(ByteBuffer buf);

	public abstract void writeMsg(BubferBuilder builder);

	public abstract ByteBuffer toBuffer();

	protected static int readInt(ByteBuffer buf) {
		return buf.getInt();
	}

	protected static void writeInt(BubferBuilder builder, int data) {
		builder.addInt(data);
	}

	protected static short readInt16(ByteBuffer buf) {
		return buf.getShort();
	}

	protected static void writeInt16(BubferBuilder builder, short data) {
		builder.addShort(data);
	}

	protected static boolean readBool(ByteBuffer buf) {
		return buf.get() != 0;
	}

	protected static void writeBool(BubferBuilder builder, boolean data) {
		builder.addByte((byte) (data ? 1 : 0));
	}

	protected static String readString(ByteBuffer buf) {
		int len = buf.getInt();
		if (len < 0) {
			return null;
		}
		byte[] bs = new byte[len];
		buf.get(bs);
		return new String(bs, StandardCharsets.UTF_8);
	}

	protected static void writeString(BubferBuilder builder, String data) {
		if (data == null) {
			builder.addInt(-1);
			return;
		}
		byte[] bs = data.getBytes(StandardCharsets.UTF_8);
		builder.addInt(bs.length);
		builder.addBytes(bs);
	}

	/** 元素类型为 String 或带 public static fromBuffer(ByteBuffer) 的消息类 */
	@SuppressWarnings("unchecked")
	protected static <T> List<T> readArray(Class<T> clazz, ByteBuffer buf) {
		int count = buf.getInt();
		if (count < 0) {
			return null;
		}
		List<T> list = new ArrayList<T>(count);
		try {
			for (int i = 0; i < count; i++) {
				if (clazz == String.class) {
					list.add((T) readString(buf));
				} else {
					list.add((T) clazz.getMethod("fromBuffer", ByteBuffer.class).invoke(null, buf));
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		return list;
	}

	protected static void writeArray(BubferBuilder builder, List<?> list) {
		if (list == null) {
			builder.addInt(-1);
			return;
		}
		builder.addInt(list.size());
		for (Object o : list) {
			if (o instanceof Message) {
				((Message) o).writeMsg(builder);
			} else {
				writeString(builder, (String) o);
			}
		}
	}
}

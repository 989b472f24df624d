/*
 * A growable byte buffer. append copies bytes in and grows the array when needed, and bytes()
 * returns a copy trimmed to what has been stored.
 */
package com.ixtenix.delicacy.tcp;

import java.util.Arrays;

/**
 * 可增长的字节列表, 存放已收到但还未解码的字节
 */
class ByteList {
	private byte[] data;
	private int size;

	ByteList(int capacity) {
		data = new byte[capacity];
	}

	void append(byte[] bs) {
		append(bs, 0, bs.length);
	}

	void append(byte[] bs, int start, int len) {
		if (size + len > data.length) {
			// Grows to double the capacity, or to the exact need if that is larger. With capacity
			// 16, size 10 and len 40, the new capacity is max(32, 50) = 50.
			data = Arrays.copyOf(data, Math.max(data.length * 2, size + len));
		}
		System.arraycopy(bs, start, data, size, len);
		size += len;
	}

	/** 已存字节的副本 */
	byte[] bytes() {
		return Arrays.copyOf(data, size);
	}
}

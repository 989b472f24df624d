/*
 * A FIFO queue in which every method synchronizes on the instance, so push, pop, isEmpty and size
 * each see a consistent list.
 */
package com.ixtenix.delicacy.tcp;

import java.util.LinkedList;

/**
 * 线程安全的先进先出队列; pop 在队列为空时返回 null
 */
public class QueueSyn<T> {
	private final LinkedList<T> list = new LinkedList<T>();

	public synchronized void push(T t) {
		list.addLast(t);
	}

	public synchronized T pop() {
		// Returns null when the queue is empty instead of throwing. If callers treat a null result
		// as empty, a pushed null looks the same as an empty queue.
		return list.isEmpty() ? null : list.removeFirst();
	}

	public synchronized boolean isEmpty() {
		return list.isEmpty();
	}

	public synchronized int size() {
		return list.size();
	}
}

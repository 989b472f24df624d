// Replacement for AndroidEventBus (org.simple.eventbus): register by @Subscriber methods, post by tag, delivered on the main thread.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
	private static final EventBus instance = new EventBus();

	private final List<Subscription> subscriptions = new CopyOnWriteArrayList<Subscription>();

	public static EventBus getDefault() {
		return instance;
	}

	/**
	 * 扫描对象及其父类中带 @Subscriber 且只有一个参数的方法；已注册的对象不重复注册。
	 */
	public synchronized void register(Object subscriber) {
		for (Subscription s : subscriptions) {
			if (s.target == subscriber) {
				return;
			}
		}
		for (Class<?> c = subscriber.getClass(); c != null; c = c.getSuperclass()) {
			String name = c.getName();
			if (name.startsWith("java.") || name.startsWith("android.")) {
				break;
			}
			for (Method m : c.getDeclaredMethods()) {
				Subscriber ann = m.getAnnotation(Subscriber.class);
				if (ann != null && m.getParameterTypes().length == 1) {
					m.setAccessible(true);
					subscriptions.add(new Subscription(subscriber, m, ann.tag()));
				}
			}
		}
	}

	public synchronized void unregister(Object subscriber) {
		for (Subscription s : subscriptions) {
			if (s.target == subscriber) {
				subscriptions.remove(s);
			}
		}
	}

	/**
	 * 发给 tag 相同、参数类型接受该事件的订阅方法（基本类型按包装类匹配）。
	 * 主线程上直接调用，其他线程投递到主线程。
	 */
	public void post(final Object event, String tag) {
		for (final Subscription s : subscriptions) {
			Class<?> type = MethodType.methodType(s.method.getParameterTypes()[0]).wrap().returnType();
			if (!s.tag.equals(tag) || !type.isInstance(event)) {
				continue;
			}
			// This stub always delivers on the main thread, calling directly there and posting to
			// a main-thread Handler from other threads; AndroidEventBus instead picks the thread
			// from each subscriber's ThreadMode (MAIN, POST or ASYNC).
			if (Looper.myLooper() == Looper.getMainLooper()) {
				s.invoke(event);
			} else {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						s.invoke(event);
					}
				});
			}
		}
	}

	private static class Subscription {
		final Object target;
		final Method method;
		final String tag;

		Subscription(Object target, Method method, String tag) {
			this.target = target;
			this.method = method;
			this.tag = tag;
		}

		void invoke(Object event) {
			try {
				method.invoke(target, event);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				// 订阅方法自己抛出的异常原样抛出
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			}
		}
	}
}

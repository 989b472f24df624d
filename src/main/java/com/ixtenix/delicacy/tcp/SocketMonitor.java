/*
 * Forwards each session event to the session's IoHandler and turns any Throwable it throws into an
 * exceptionCaught call. Handler errors therefore never escape into the worker or read threads.
 */
package com.ixtenix.delicacy.tcp;

class SocketMonitor {
	public static void sessionCreated(Session session) {
        try {
			session.getHandler().sessionCreated(session);
		} catch (Throwable e) {
			exceptionCaught(session, e);
		}
    }

    public static void sessionClosed(Session session) {
        try {
			session.getHandler().sessionClosed(session);
		} catch (Throwable e) {
			exceptionCaught(session, e);
		}
    }

    public static void messageReceived(Session session, Msg msg) {
        try {
			session.getHandler().messageReceived(session, msg);
		} catch (Throwable e) {
			exceptionCaught(session, e);
		}
    }

    public static void messageSent(Session session, Msg msg) {
        try {
			session.getHandler().messageSent(session, msg);
		} catch (Throwable e) {
			exceptionCaught(session, e);
		}
    }

    public static void exceptionCaught(Session session, Throwable cause) {
        try {
			// Errors from exceptionCaught itself are dropped. With a null session, as the worker
			// passes, getHandler throws and that exception is dropped too.
			session.getHandler().exceptionCaught(session, cause);
		} catch (Throwable e) {}
    }
}

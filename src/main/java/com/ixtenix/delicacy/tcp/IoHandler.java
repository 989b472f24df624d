/*
 * Receives session events from SocketMonitor. It logs creation and sends, reconnects after a
 * close, and posts each received message's callback to the Android main thread. The callbacks come
 * from MsgHelper, so sending with sent and reacting here share its registries.
 */
package com.ixtenix.delicacy.tcp;

import android.os.Handler;
import android.os.Looper;

import com.xian.protocl.Message;

import java.io.IOException;

/**
 * <p>Log all exceptions.</p>
 */
public class IoHandler {
	/**
	 * Bound to the main looper, so posted runnables run on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

    public void sessionCreated(Session ss) throws Exception {
        System.out.println(ss.getId() + "==============sessionCreated==============");
    }

    /**
     * 会话关闭后等待一秒并重新连接
     */
    public void sessionClosed(Session ss) throws Exception {
        System.out.println(ss.getId() + "==============sessionClosed==============");
		// This runs on the processor worker, so its loop pauses for the whole second plus the time
		// the connect takes.
		Session.sleep(1000);
		MsgHelper.getInstance().connect(ss.getConnAddr(), ss.getCodeFactory(), ss.getHandler());
    }

    /**
     * 在主线程上分发回调
     */
    public void messageReceived(final Session ss, final Msg msg) throws Exception {
    	// The callback is looked up on the reader thread before posting, so a one-shot callback is
    	// used up even when content is null and nothing gets called.
    	final CallBack<?> called = MsgHelper.getInstance().getCall(msg.getSource());
    	mHandler.post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (msg != null && msg.getContent() != null && called != null) {
					((CallBack<Message>) called).called(msg.getContent());
				}
			}
		});
    }

    public void messageSent(Session ss, Msg msg) throws Exception {
        System.out.println(ss.getId() + "==============messageSent==============" + msg);
    }

    public void exceptionCaught(Session ss, Throwable e) {
    	if (e instanceof IOException) {
    		// An IOException only queues the session for removal; the socket is closed later on
    		// the worker.
    		ss.close();
    	}
        e.printStackTrace();
    }
}

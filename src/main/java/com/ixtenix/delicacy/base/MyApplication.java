/*
 * Sets up the application at startup: it stores itself in a static field for global Context access
 * and starts the TCP message connection on a background thread. Its static fields hold location,
 * member and chat state for the whole app.
 */
package com.ixtenix.delicacy.base;

import android.content.Context;

import com.ixtenix.delicacy.bean.LocationBean;
import com.ixtenix.delicacy.bean.MemberBean;
import com.ixtenix.delicacy.tcp.CoderFactory;
import com.ixtenix.delicacy.tcp.IoHandler;
import com.ixtenix.delicacy.tcp.MsgHelper;
import com.base.frame.BaseApplication;
import com.base.frame.http.ServerHost;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class MyApplication extends BaseApplication{

	public static MyApplication instance;
	public static LocationBean locationBean = null;
	public static MemberBean myInfo;
	public static String chatDb = null;
	public int memberId = -1;
	public boolean isCheckImporve = false;
	
	

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The connection runs on a new thread, so onCreate returns without waiting for it. An
		// IOException from connect is only printed, and nothing here tries again.
		new Thread(new Runnable() {

			@Override
			public void run() {
				SocketAddress sa = new InetSocketAddress(
						ServerHost.host(AppConfig.HOST_IP), AppConfig.HOST_PORT);
				try {
					MsgHelper.getInstance().connect(sa, new CoderFactory(), new IoHandler());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Returns null if called before onCreate has set instance.
	 */
	public static Context getAppContext(){
		return instance;
	}
}

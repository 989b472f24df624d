package com.ixtenix.delicacy.base;

import com.ixtenix.delicacy.tcp.CallBack;
import com.ixtenix.delicacy.tcp.MsgHelper;
import com.base.frame.BaseActivity;
import com.xian.protocl.Message;

public class MyBaseActivity extends BaseActivity {

	/**
	 * 发送数据
	 * @param CMD_ID   //消息ID
	 * @param msg	   //需要传送数据
	 * @param callBack //回调事件
	 */
	protected void send(int CMD_ID, Message msg, CallBack callBack){
		MsgHelper.getInstance().sent(CMD_ID, msg, callBack);
	}
	
	/**
	 * 添加回调监听
	 * @param CMD_ID
	 * @param msg
	 * @param callBack
	 */
	protected void addCallBack(int CMD_ID, Message msg, CallBack callBack){
		MsgHelper.getInstance().addMonitor(CMD_ID, callBack);
	}
}

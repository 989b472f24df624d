package com.ixtenix.delicacy.base;

import android.support.v4.app.Fragment;

import com.ixtenix.delicacy.tcp.CallBack;
import com.ixtenix.delicacy.tcp.MsgHelper;
import com.xian.protocl.Message;

public class BaseFragment extends Fragment {

	/**
	 * 发送数据
	 * @param CMD_ID   //消息ID
	 * @param msg	   //需要传送数据
	 * @param callBack //回调事件
	 */
	protected void send(int CMD_ID, Message msg, CallBack callBack){
		MsgHelper.getInstance().sent(CMD_ID, msg, callBack);
	}
	
}

package com.ixtenix.delicacy.tcp;

import com.xian.protocl.Message;

/**
 * 消息包回调
 */
public interface CallBack<T extends Message> {
	/**
	 * 消息包回调
	 * @param obj 消息包
	 */
	void called(T obj);
}

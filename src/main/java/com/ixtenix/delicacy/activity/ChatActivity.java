/*
 * Opens a one-to-one chat with the member whose code comes in the launch intent. It first loads
 * the stored messages for that member from the local KJDB chat database, then asks the
 * long-connection server for the member's profile; only a successful reply builds the message list
 * and enables sending. A send is saved locally, and the partner is added as a contact, only after
 * the server answers with code 200. Messages pushed through EventBus under the tag "get_chat_msg"
 * are appended when they come from this partner and turned into a notification otherwise. The
 * EventBus registration in onCreate is paired with the unregister in onDestroy.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.adapter.ChatMsgAdapter;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.base.MyBaseActivity;
import com.ixtenix.delicacy.bean.ChatContactsBean;
import com.ixtenix.delicacy.bean.ChatMsgBean;
import com.ixtenix.delicacy.tcp.CallBack;
import com.ixtenix.delicacy.utils.IxtenixUtil;
import com.base.frame.utils.KeyboardUtil;
import com.base.frame.utils.StringUtil;
import com.base.frame.utils.ToastUtil;
import com.ralvarex.ixtenix.bar.msg.IxtenixBar;
import com.ralvarex.ixtenix.bar.msg.Comm;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 聊天
 */
public class ChatActivity extends MyBaseActivity {
	/**
	 * Intent extra key written by startMe and read by getBundle and onNewIntent, so all three must
	 * use the same key.
	 */
	final private static String KEY_OTHER_MEMCODE = "otherMemCode";
	
	private TextView tv_title;
	private ListView lv_content;
	private EditText et_content;
	private Button bt_send;
	
	private String otherMemCode = "";
	private List<ChatMsgBean> msgs;
	private ChatMsgAdapter msgAdapter;
	private Comm.NetFMember otherInfo;	// 对方个人信息
	/**
	 * Holds the message under way from sendMsg until sendSucc saves it; the isSend flag keeps a
	 * second send from overwriting it while a request is pending.
	 */
	private ChatMsgBean msgBean;
	private KJDB chatDb;
	private boolean isSend = false;// 是否正在发送
	
	public static void startMe(Context context, String otherMemCode) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra(KEY_OTHER_MEMCODE, otherMemCode);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// Registration comes before getBundle can finish the screen, and onDestroy unregisters in
		// either case.
		EventBus.getDefault().register(this);	// 获取注册
		getBundle();
		// getBundle() finishes the screen when the intent has no member code, so no request is sent.
		if (isFinishing()) {
			return;
		}
		initView();
		initData();
	}
	
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("");
		
		findViewById(R.id.tv_back).setOnClickListener(this);
		lv_content = (ListView) findViewById(R.id.lv_content);
		et_content = (EditText) findViewById(R.id.et_content);
		bt_send = (Button) findViewById(R.id.bt_send);
		bt_send.setOnClickListener(this);
	}
	
	private void getBundle() {
		Intent intent = getIntent();
		if (intent != null) {
			otherMemCode = intent.getStringExtra(KEY_OTHER_MEMCODE);
		}
		if (StringUtil.isEmpty(otherMemCode)) {
			finish();
		}
	}
	
	private void initData() {
		// 获取聊天数据库
		chatDb = KJDB.create(this, MyApplication.chatDb);
		// 获取聊天记录
		msgs = chatDb.findAllByWhere(ChatMsgBean.class, "otherMemCode='"+String.valueOf(otherMemCode).replace("'", "''")+"'");
		getOtherInfo();
	}
	
	private void getOtherInfo() {
		IxtenixBar.NetMemberReq req = IxtenixBar.NetMemberReq.newBuilder()	// 长连接服务器上的会员编码
				.setMbrCode(otherMemCode);
		// Until this callback succeeds otherInfo is null, and sendMsg refuses to send while it is.
		// Any code other than 200 closes the screen.
		send(131074, req, new CallBack<IxtenixBar.NetMemberResp>() {

			@Override
			public void called(IxtenixBar.NetMemberResp data) {
				if (data.getCode() == 200) {
					otherInfo = data.getMember();
					
					tv_title.setText(otherInfo.getNickname());
					msgAdapter = new ChatMsgAdapter(ChatActivity.this, msgs, otherInfo);
					lv_content.setAdapter(msgAdapter);
					
					lv_content.setSelection(msgs.size() - 1);
				} else {
					ToastUtil.showToast("获取聊天对象信息失败，请重试");
					finish();
				}
			}
		});
	}
	
	@Override
	public void widgetClick(View v) {
		// Runs before the switch, so the keyboard is hidden for every click, including back.
		KeyboardUtil.hideKeyboard(et_content);
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
			
		case R.id.bt_send:
			sendMsg();
			break;

		default:
			break;
		}
	}
	
	private void sendMsg() {
		if (isSend) {
			ToastUtil.showToast("正在发送中...");
		} else {
			String content = et_content.getText().toString();
			// Only a zero-length text is refused; the text is not trimmed, so whitespace-only
			// content is sent.
			if (content == null || content.length() == 0) {
				ToastUtil.showToast("不能发送空消息");
			} else if (otherInfo == null) {
				ToastUtil.showToast("暂未连接到聊天服务器，请重试");
				finish();
			} else {
				// Set before the request and cleared in the callback for both the success and the
				// failure code, so a failed send can be retried.
				isSend = true;
				Date date = new Date();

				DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String time = format.format(date);

				Comm.NetSMember me = Comm.NetSMember.newBuilder()
						.setMbrCode(MyApplication.myInfo.getMbrCode()) // 长链接服务器上的会员编码
						.setIcon(MyApplication.myInfo.getAvatar()) // 用户头像
						.setMobile(MyApplication.myInfo.getPhone()) // 用户手机号
						.setName(MyApplication.myInfo.getUserName()); // 用户昵称

				Comm.NetMessage msg = Comm.NetMessage.newBuilder()
						.setContent(content) // 会话内容
						.setSendTime(time) // 发送时间
						.setMember(me); // 用户信息

				IxtenixBar.NetMessageReq req = IxtenixBar.NetMessageReq.newBuilder() // 消息内容
						.setMbrCode(otherMemCode) // 长链接服务上会员编码
						.setMessage(msg);
				
				// 封装自己发送聊天消息
				msgBean = new ChatMsgBean(otherMemCode, msg.getSendTime(), msg.getContent(), false,	// 自己发送
						otherInfo.getNickname(), otherInfo.getIcon());
				
				send(131073 ,req, new CallBack<IxtenixBar.NetMessageResp>() {
					
					@Override
					public void called(IxtenixBar.NetMessageResp data) {
						if (data.getCode() == 200) {
							sendSucc();
						} else {
							ToastUtil.showToast("发送失败，请重试");
						}
						isSend = false;
					}
				});
				
			}
		}
	}
	
	/**
	 * 发送聊天成功（持久化聊天数据，更新UI）
	 */
	private void sendSucc() {
		// 持久化自己发送的消息
		chatDb.save(msgBean);
		
		// 将聊天对象添加到聊天列表
		List<ChatContactsBean> temp = chatDb.findAllByWhere(ChatContactsBean.class, "otherMemCode='"+String.valueOf(otherMemCode).replace("'", "''")+"'");
		// A contact row is written only when none exists for this member, so repeated sends leave
		// a single entry.
		if (temp == null || temp.size() == 0) {
			chatDb.save(new ChatContactsBean(otherMemCode));
		}
		
		// msgs is the list the adapter holds, so adding to it and then notifying redraws the
		// conversation.
		msgs.add(msgBean);
		msgAdapter.notifyDataSetChanged();

		lv_content.setSelection(msgs.size() - 1);
		et_content.setText("");
	}
	
	/**
	 * 收到聊天消息
	 * @param newMsgs
	 */
	@Subscriber(tag = "get_chat_msg")
	private void getMsg(List<ChatMsgBean> newMsgs) {
		// Each message from the current partner is appended in arrival order. All other messages
		// are collected and passed in a single notification call.
		if (newMsgs != null && newMsgs.size() != 0) {
			List<ChatMsgBean> otherMsgs = new ArrayList<ChatMsgBean>();	// 其他人的消息
			for (ChatMsgBean newMsg : newMsgs) {
				if (newMsg.getOtherMemCode().equals(otherMemCode)) {// 该聊天对象发送的消息
					msgs.add(newMsg);
					// Before the member response there is no adapter yet; it is built from msgs then.
					if (msgAdapter != null) {
						msgAdapter.notifyDataSetChanged();
						lv_content.setSelection(msgs.size() - 1);
					}
				} else {
					otherMsgs.add(newMsg);
				}
			}
			
			if (otherMsgs.size() > 0) { // 存在其他聊天消息
				IxtenixUtil.sendChatMsgNotification(this, otherMsgs);
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		String memCode = intent.getStringExtra(KEY_OTHER_MEMCODE);
		// The same partner keeps this screen. A different code, or no code at all, finishes it and
		// starts a fresh one; with no code, getBundle then finishes the new screen too.
		if (otherMemCode.equals(memCode)) {
			super.onNewIntent(intent);
		} else {
			finish();
			startActivity(intent);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}

/*
 * Drives one-to-one chat end to end: a second member on its own TCP session sends messages to the
 * logged-in user, and the tests check the notification, the chat screen, the reply pushed back and
 * the kept history. Messages go out through say, which asserts the server accepted them, and
 * notifications are read from the Robolectric shadow of the notification manager. Other tests post
 * a message on the event bus before partner info arrives, open the chat with no member code, and
 * send messages while the user is offline to find them in the chat database and the conversation
 * list.
 */
package com.ixtenix.delicacy.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.TcpTestBase;
import com.ixtenix.delicacy.activity.ChatActivity;
import com.ixtenix.delicacy.activity.ChatMsgActivity;
import com.ixtenix.delicacy.activity.MainActivity;
import com.ixtenix.delicacy.bean.ChatMsgBean;
import com.ralvarex.ixtenix.bar.msg.Comm;
import com.ralvarex.ixtenix.bar.msg.IxtenixBar;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.kymjs.kjframe.KJDB;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

/** Job 8: one-to-one chat over the TCP link */
public class ChatTest extends TcpTestBase {

	/**
	 * Sends one chat message as the member on the given connection: the request is addressed to
	 * member to and carries the sender's code and name inside the message, so the receiver sees
	 * them as given here. Fails the test unless the response code is 200.
	 */
	static void say(TcpMember from, String fromCode, String fromName, String to, String content) throws Exception {
		IxtenixBar.NetMessageResp r = from.ask(131073, IxtenixBar.NetMessageReq.newBuilder().setMbrCode(to)
				.setMessage(Comm.NetMessage.newBuilder().setContent(content).setSendTime("2024-05-01 12:00:00")
						.setMember(Comm.NetSMember.newBuilder().setMbrCode(fromCode).setName(fromName))));
		assertEquals(200, r.getCode());
	}

	/**
	 * Looked up on each call, so it can be polled inside waitUntil.
	 */
	static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void chatWithAnotherMember() throws Exception {
		main("zhangsan", "123456");
		// Try-with-resources closes lisi's connection when the block ends, even when an assertion
		// fails.
		try (TcpMember lisi = new TcpMember("M0002")) {
			// a live message is stored and notified; the notification opens the chat
			say(lisi, "M0002", "lisi", "M0001", "你好");
			// The message reaches the device asynchronously, so the test waits for exactly one
			// notification rather than checking at once.
			waitUntil(() -> notifications().size() == 1);
			// The intent saved in the notification's content intent is the one a tap would start;
			// it is reused below to open the chat twice.
			Intent open = shadowOf(notifications().getAllNotifications().get(0).contentIntent).getSavedIntent();
			ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
			ListView lv = (ListView) chat.findViewById(R.id.lv_content);
			// Waiting for the partner's name in the title lets the screen finish loading before
			// the list is counted.
			waitUntil(() -> "lisi".equals(text(chat.getWindow().getDecorView(), R.id.tv_title)));
			assertEquals(1, lv.getAdapter().getCount());
			assertEquals("你好", text(lv.getAdapter().getView(0, null, lv), R.id.tv_content));

			((EditText) chat.findViewById(R.id.et_content)).setText("在的");
			click(chat.findViewById(R.id.bt_send));
			waitUntil(() -> lv.getAdapter().getCount() == 2);
			assertEquals(1, lv.getAdapter().getItemViewType(1)); // own message, on the right
			assertEquals("在的", text(lv.getAdapter().getView(1, null, lv), R.id.tv_content));
			// Sending clears the input box.
			assertEquals("", text(chat.getWindow().getDecorView(), R.id.et_content));
			// The sent message is pushed to lisi's session with M0001, zhangsan's code, as sender.
			IxtenixBar.NetMessagePush got = lisi.read(135169);
			assertEquals("在的", got.getMessage().getContent());
			assertEquals("M0001", got.getMessage().getMember().getMbrCode());

			// the reply shows up in the open chat
			say(lisi, "M0002", "lisi", "M0001", "好的");
			waitUntil(() -> lv.getAdapter().getCount() == 3);
			assertEquals("好的", ((ChatMsgBean) lv.getAdapter().getItem(2)).getMessage());
			// history kept: the chat opened again shows all three
			ChatActivity again = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
			ListView lv2 = (ListView) again.findViewById(R.id.lv_content);
			waitUntil(() -> lv2.getAdapter() != null);
			assertEquals(3, lv2.getAdapter().getCount());
		}
	}

	/** A message from the partner that arrives before the partner's info is kept and shown once the info comes. */
	@Test
	public void messageBeforePartnerInfo() throws Exception {
		main("zhangsan", "123456");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("otherMemCode", "M0003");
		// Only create() runs, so the screen is neither started nor resumed when the early message
		// is posted.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).create().get();
		ChatMsgBean early = new ChatMsgBean("M0003", "2024-05-01 12:00:00", "到了吗", true, "wangwu", null);
		// Posted on the default event bus under the tag get_chat_msg before any partner info can
		// have arrived.
		EventBus.getDefault().post(new ArrayList<ChatMsgBean>(Arrays.asList(early)), "get_chat_msg");
		ListView lv = (ListView) chat.findViewById(R.id.lv_content);
		waitUntil(() -> lv.getAdapter() != null);
		// Checks the last row, so other rows loaded for the conversation don't change the result.
		assertEquals("到了吗", ((ChatMsgBean) lv.getAdapter().getItem(lv.getAdapter().getCount() - 1)).getMessage());
	}

	/** Opened without a member code, the chat closes and asks the server nothing. */
	@Test
	public void noPartnerClosesQuietly() {
		main("zhangsan", "123456");
		// Clears toasts left by logging in, so the null check below sees only what the chat screen
		// shows.
		ShadowToast.reset();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
		assertTrue(chat.isFinishing());
		// a reply on the same session comes after any member request the chat sent
		roundTrip();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** Offline messages arrive as one list on the next bind; the conversation list opens the chat. */
	@Test
	public void keptMessagesReachTheConversationList() throws Exception {
		// A fresh name on each run: nanoTime modulo 100000000 leaves at most eight digits, e.g.
		// chat12345678, and the phone number uses the same scheme after 139.
		String user = "chat" + System.nanoTime() % 100000000;
		String code = register(user, "123456", "139" + System.nanoTime() % 100000000);
		// lisi sends both messages while the new user is not logged in, then its session closes.
		try (TcpMember lisi = new TcpMember("M0002")) {
			say(lisi, "M0002", "lisi", code, "明天见");
			say(lisi, "M0002", "lisi", code, "老地方");
		}
		MainActivity main = main(user, "123456");
		// The chat history lives in a database file named after the member code followed by
		// chat.db.
		KJDB db = KJDB.create(main, code + "chat.db");
		// Waits until both offline messages are stored after login.
		waitUntil(() -> db.findAll(ChatMsgBean.class).size() == 2);

		click(main.findViewById(R.id.ll_tab4));
		waitUntil(() -> main.findViewById(R.id.ll_message) != null);
		click(main.findViewById(R.id.ll_message));
		ChatMsgActivity list = next(ChatMsgActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.lv_content);
		// Two messages from one partner make a single conversation row.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("lisi", text(lv.getAdapter().getView(0, null, lv), R.id.tv_name));
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		ChatActivity chat = next(ChatActivity.class);
		ListView msgs = (ListView) chat.findViewById(R.id.lv_content);
		waitUntil(() -> msgs.getAdapter() != null);
		assertEquals(2, msgs.getAdapter().getCount());
	}
}

/*
 * Covers the message center, feedback and complaints, and project reserve and messaging, reading
 * the test server's Store directly to see what each request changed. page and indexOf locate rows
 * in the three pages of MyMessageActivity, and storeMsg finds a stored message by id. Each test
 * logs in, notes the size of the Store list it touches, drives the screens, then checks that the
 * list grew by one with the text entered.
 */
package com.ixtenix.delicacy.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.ServerTestBase;
import com.ixtenix.delicacy.activity.FeedbackActivity;
import com.ixtenix.delicacy.activity.MessageDetailActivity;
import com.ixtenix.delicacy.activity.MyMessageActivity;
import com.ixtenix.delicacy.activity.ReserveActivity;
import com.ixtenix.delicacy.activity.SecretChatActivity;
import com.ixtenix.delicacy.activity.SettingActivity;
import com.ixtenix.delicacy.bean.MessageBean;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Job 8: system messages, feedback and complaint, project reserve and message */
public class MessageTest extends ServerTestBase {

	/** The list of a page of MyMessageActivity (0 all, 1 unread, 2 read), once loaded */
	static ListView page(MyMessageActivity host, int page) {
		ViewPager vp = (ViewPager) host.findViewById(R.id.vp_content);
		// Switches pages without animation.
		vp.setCurrentItem(page, false);
		// A one-element array lets the lambda hand the found list back to the caller.
		ListView[] lv = new ListView[1];
		waitUntil(() -> {
			// FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<position>;
			// the lookup is repeated on every poll because the fragment and its view may not exist
			// yet.
			lv[0] = (ListView) host.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + page)
					.getView().findViewById(R.id.lv_content);
			// Returns only once the page has at least one row, so a page that stays empty never
			// yields a list.
			return lv[0].getAdapter().getCount() > 0;
		});
		return lv[0];
	}

	/**
	 * Position of the message with the given id, found by a linear scan of the adapter; -1 when no
	 * row matches.
	 */
	static int indexOf(ListView lv, int id) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (((MessageBean) lv.getAdapter().getItem(i)).getId() == id) {
				return i;
			}
		}
		return -1;
	}

	/** Reading an unread message marks it read on the server and moves it from the unread to the read list */
	@Test
	public void readingMovesMessageFromUnreadToRead() {
		login("zhangsan", "123456");
		MyMessageActivity host = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		ListView all = page(host, 0);
		assertEquals(3, all.getAdapter().getCount()); // zhangsan's seeded messages
		ListView unread = page(host, 1);
		ListView read = page(host, 2);
		// Counts taken before reading, so the checks below can show that exactly one message
		// moved.
		int unreadBefore = unread.getAdapter().getCount(), readBefore = read.getAdapter().getCount();
		MessageBean m = (MessageBean) unread.getAdapter().getItem(0);
		assertEquals(0, m.getIsRead());

		unread.performItemClick(unread.getAdapter().getView(0, null, unread), 0, 0);
		MessageDetailActivity detail = next(MessageDetailActivity.class);
		assertEquals(m.getTitle(), text(detail.getWindow().getDecorView(), R.id.tv_head));
		// Opening the detail marks the message read on the server; the test waits until the Store
		// shows isRead 1.
		waitUntil(() -> storeMsg(m.getId()).isRead == 1);
		// back returns result 36 once the screen has the server's answer, which comes after the store changed
		waitUntil(() -> {
			click(detail.findViewById(R.id.tv_back));
			return shadowOf(detail).getResultCode() == 36;
		});
		back(detail, host);

		assertEquals(unreadBefore - 1, unread.getAdapter().getCount());
		assertEquals(-1, indexOf(unread, m.getId()));
		assertEquals(readBefore + 1, read.getAdapter().getCount());
		// The message now heads the read list.
		assertEquals(0, indexOf(read, m.getId()));
		all = page(host, 0); // shown again: loaded afresh
		assertEquals(1, ((MessageBean) all.getAdapter().getItem(indexOf(all, m.getId()))).getIsRead());
	}

	/**
	 * The stored message with the given id; fails the test with the id as its message when none
	 * matches.
	 */
	static Store.Msg storeMsg(int id) {
		for (Store.Msg g : Store.get().messages) {
			if (g.id == id) {
				return g;
			}
		}
		throw new AssertionError(id);
	}

	/** Feedback and complaint from the settings; empty text is refused by the screen */
	@Test
	public void feedbackAndComplaint() {
		login("zhangsan", "123456");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The Store's own list objects are held, so later sizes show what the server appended.
		List<Map<String, Object>> questions = Store.get().questions, complaints = Store.get().complaints;
		int q = questions.size(), c = complaints.size();

		click(setting.findViewById(R.id.ll_feedback));
		FeedbackActivity feedback = next(FeedbackActivity.class);
		assertEquals("意见反馈", text(feedback.getWindow().getDecorView(), R.id.tv_title));
		((EditText) feedback.findViewById(R.id.et_content)).setText("   ");
		click(feedback.findViewById(R.id.tv_submit));
		assertEquals("您填写的内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.et_content)).setText("菜单字太小");
		click(feedback.findViewById(R.id.tv_submit));
		waitForToast("提交成功，谢谢您的关注与支持");
		// A successful submit clears the input.
		assertEquals("", text(feedback.getWindow().getDecorView(), R.id.et_content));
		assertEquals(q + 1, questions.size());
		assertEquals("菜单字太小", questions.get(q).get("contents"));

		click(setting.findViewById(R.id.ll_complain));
		FeedbackActivity complaint = next(FeedbackActivity.class);
		assertEquals("投诉", text(complaint.getWindow().getDecorView(), R.id.tv_title));
		((EditText) complaint.findViewById(R.id.et_content)).setText("上菜太慢");
		click(complaint.findViewById(R.id.tv_submit));
		// No toast is checked here, so the test waits on the Store list instead.
		waitUntil(() -> complaints.size() == c + 1);
		assertEquals("上菜太慢", complaints.get(c).get("contents"));
	}

	/** Project reserve and project message: nothing in the app starts them; the host does */
	@Test
	public void projectReserveAndMessage() {
		login("zhangsan", "123456");
		int r = Store.get().reserves.size(), m = Store.get().projectMsgs.size();
		Store.Project p = Store.get().projects.get(0);
		// The extras copy the first stored project's id, status, minimum amount and maximum
		// finance amount.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ReserveActivity.class).putExtra("projectId", p.id)
				.putExtra("status", p.status).putExtra("min_amt", p.minAmt).putExtra("max_finance_amt", p.maxFinanceAmt);
		ReserveActivity reserve = Robolectric.buildActivity(ReserveActivity.class, it).setup().get();
		((EditText) reserve.findViewById(R.id.et_money)).setText("20000");
		click(reserve.findViewById(R.id.tv_reserve));
		waitForToast("申请认购成功");
		assertEquals(r + 1, Store.get().reserves.size());
		// The amount is stored as the integer entered, 20000.
		assertEquals(20000, Store.get().reserves.get(r).get("amount"));

		it = new Intent(RuntimeEnvironment.getApplication(), SecretChatActivity.class).putExtra("projectId", p.id);
		SecretChatActivity secret = Robolectric.buildActivity(SecretChatActivity.class, it).setup().get();
		((EditText) secret.findViewById(R.id.et_content)).setText("想了解回报周期");
		click(secret.findViewById(R.id.tv_submit));
		waitForToast("发送私信内容成功");
		// Sending the message closes the screen.
		assertTrue(secret.isFinishing());
		assertEquals(m + 1, Store.get().projectMsgs.size());
	}
}

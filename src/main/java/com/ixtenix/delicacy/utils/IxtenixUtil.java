/*
 * Business helpers. They cover the login check on MyApplication.myInfo, builders for order
 * parameter strings, status text for a Comm.NetOrder, and two notification entry points that share
 * the private notify method. Chat notifications always use id 1 and order notifications id 2. Each
 * new notification therefore replaces the earlier one of the same kind, both in the tray and in
 * its PendingIntent.
 */
package com.ixtenix.delicacy.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.activity.ChatActivity;
import com.ixtenix.delicacy.activity.ChatMsgActivity;
import com.ixtenix.delicacy.activity.YueOrderDetailActivity;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.ChatMsgBean;
import com.ixtenix.delicacy.bean.GoodsBean;
import com.ixtenix.delicacy.bean.MenuBean;
import com.ralvarex.ixtenix.bar.msg.Comm;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 业务工具：登录判断、下单参数拼接、约吃订单状态、通知栏消息
 */
public class IxtenixUtil {

	/**
	 * Both notification kinds share this one channel, which is created before each post on Android
	 * O and later.
	 */
	private static final String CHANNEL_ID = "ixtenix_msg";
	/**
	 * Fixed per-kind ids. They serve both as the notification id and as the PendingIntent request
	 * code.
	 */
	private static final int CHAT_NOTIFY_ID = 1;
	private static final int ORDER_NOTIFY_ID = 2;

	/**
	 * 有用户信息即为已登录
	 */
	public static boolean isLogin() {
		return MyApplication.myInfo != null;
	}

	/**
	 * 外卖菜单参数 foodList：每个菜 "fbCode:num:type"，用 "," 连接，如 "F001:2:1,F002:1:0"
	 * （num 份数，type 1 选了辣、0 没选）
	 */
	public static String getFoodlist(List<MenuBean> menus) {
		StringBuilder sb = new StringBuilder();
		for (MenuBean menu : menus) {
			// The comma goes only before items after the first, so an empty list gives an empty
			// string and there is never a trailing comma.
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(menu.getFbCode()).append(':').append(menu.getNum()).append(':').append(menu.getType());
		}
		return sb.toString();
	}

	/**
	 * 商品订单明细参数 detailList：每个商品 "id:num"，用 "," 连接，如 "12:3,15:1"
	 */
	public static String getGoodslist(List<GoodsBean> goods) {
		StringBuilder sb = new StringBuilder();
		for (GoodsBean bean : goods) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(bean.getId()).append(':').append(bean.getNum());
		}
		return sb.toString();
	}

	/**
	 * 会员等级（数字串）即显示的星数
	 */
	public static float getGrade(String grade) {
		// Text that is not a number throws NumberFormatException; "3" gives 3.0 stars.
		return Float.parseFloat(grade);
	}

	/**
	 * 约吃订单状态文字；6 未评价时为"待评价"（YueOrderDetailActivity 据此显示评价按钮）
	 */
	public static String getYueOrderStatus(Comm.NetOrder order) {
		// The status arrives as a string, so a value that is not a number throws
		// NumberFormatException instead of reaching default.
		switch (Integer.parseInt(order.getStatus())) {
		case 0:
			return "待接单";
		case 1:
			return "待确认";
		case 2:
			return "进行中";
		case 3:
			return "待支付";
		case 4:
			return "已支付";
		case 5:
			return "已取消";
		case 6:
			// A missing comment and a zero star rating both count as not yet rated.
			if (order.getComment() == null || order.getComment().getStars() == 0) {
				return "待评价";
			}
			return "已评价";
		case 7:
			return "已关闭";
		default:
			// Unknown status codes show an empty label.
			return "";
		}
	}

	/**
	 * 聊天消息通知：只有一个聊天对象时点开进入与其的聊天，否则进入聊天消息列表
	 */
	public static void sendChatMsgNotification(Context context, List<ChatMsgBean> msgs) {
		if (msgs == null || msgs.isEmpty()) {
			return;
		}
		// The LinkedHashSet removes duplicate senders; only its size decides which screen the
		// notification opens.
		Set<String> senders = new LinkedHashSet<String>();
		for (ChatMsgBean msg : msgs) {
			senders.add(msg.getOtherMemCode());
		}
		// The last message in the list supplies the title and text when there is only one sender.
		ChatMsgBean last = msgs.get(msgs.size() - 1);
		Intent intent;
		String title;
		String text;
		if (senders.size() == 1) {
			intent = new Intent(context, ChatActivity.class);
			intent.putExtra("otherMemCode", last.getOtherMemCode());
			title = last.getName();
			text = last.getMessage();
		} else {
			intent = new Intent(context, ChatMsgActivity.class);
			title = "聊天消息";
			// For example, 5 messages from 2 senders give "2个联系人发来5条消息".
			text = senders.size() + "个联系人发来" + msgs.size() + "条消息";
		}
		notify(context, CHAT_NOTIFY_ID, title, text, intent);
	}

	/**
	 * 约吃订单推送通知，点开进入订单详情
	 */
	public static void sendOrderNotification(Context context, String orderNo) {
		Intent intent = new Intent(context, YueOrderDetailActivity.class);
		intent.putExtra("orderNo", orderNo);
		notify(context, ORDER_NOTIFY_ID, "新的约吃订单", "订单号：" + orderNo, intent);
	}

	private static void notify(Context context, int id, String title, String text, Intent intent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating an existing channel again changes nothing except its name and description,
			// so calling this on every post does not add channels.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
		}
		// The request code equals the notification id, so FLAG_UPDATE_CURRENT replaces the extras
		// of the earlier intent of the same kind, such as a new orderNo. FLAG_IMMUTABLE marks the
		// intent's mutability, which Android 12 and later require to be set.
		PendingIntent pi = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(pi)
				.setAutoCancel(true);
		// Posting with an id already on screen updates that notification instead of adding
		// another.
		manager.notify(id, builder.build());
	}
}

/*
 * Hosts a five-tab home screen, refreshes location periodically and binds the logged-in member to
 * a push message channel. Tabs swap fragments inside fl_fragment using hide and show, so each
 * fragment is added once and keeps its state. Location uses a one-shot AMap client that a
 * repeating alarm broadcast restarts every five minutes; each fix is stored in
 * MyApplication.locationBean and announced on the EventBus. Push setup runs at creation and again
 * on each "login_succ_tag" event. It saves incoming orders and chat messages to a per-member
 * database, then either forwards chat messages to an open chat screen or raises a notification.
 */
package com.ixtenix.delicacy.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.base.AppConfig;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.base.MyBaseActivity;
import com.ixtenix.delicacy.bean.ChatMsgBean;
import com.ixtenix.delicacy.bean.LocationBean;
import com.ixtenix.delicacy.bean.OrderMsgBean;
import com.ixtenix.delicacy.fragment.DelicacyFragment;
import com.ixtenix.delicacy.fragment.HomeFragment;
import com.ixtenix.delicacy.fragment.PersonInfoFragment;
import com.ixtenix.delicacy.fragment.ShoppingFragment;
import com.ixtenix.delicacy.fragment.YueFragment;
import com.ixtenix.delicacy.tcp.CallBack;
import com.ixtenix.delicacy.tcp.MsgHelper;
import com.ixtenix.delicacy.utils.IxtenixUtil;
import com.ixtenix.delicacy.utils.AppUtils;
import com.base.frame.BaseActivityStack;
import com.base.frame.utils.ToastUtil;
import com.ralvarex.ixtenix.bar.msg.IxtenixBar;
import com.ralvarex.ixtenix.bar.msg.Comm;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MainActivity extends MyBaseActivity implements
		AMapLocationListener {
	private LinearLayout[] ll_tabs;
	private ImageView[] iv_tabs;
	/**
	 * List order fixes the tab index, with PersonInfoFragment last. onActivityResult casts the
	 * last entry to PersonInfoFragment, so it must stay at the end.
	 */
	private List<Fragment> fragments;

	/**
	 * Index of the visible fragment, which switchFragment hides before showing the new one.
	 */
	private int curIndex = 0;

	/**
	 * Set once the last (personal) tab has been shown. After that, a login result refreshes that
	 * fragment.
	 */
	private boolean isEnterPer = false;

	public static void startMe(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
	}

	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;

	private Intent alarmIntent = null;
	private PendingIntent alarmPi = null;
	private AlarmManager alarm = null;

	/**
	 * Opened in initPush on a file named after the member code, so each member gets a separate
	 * store. It stays null until a member is known.
	 */
	private KJDB chatDb;

	/**
	 * Fired by the repeating alarm. Each broadcast restarts the one-shot location request.
	 */
	private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("LOCATION") && locationClient != null)
				locationClient.startLocation();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		init();
		initLocation();
		// The argument is unused. This direct call handles a member that is already stored, and
		// later logins reach the method through the EventBus subscription.
		initPush(0);
		EventBus.getDefault().register(this);
	}

	/**
	 * Runs on every "login_succ_tag" post and does nothing while no member is stored.
	 */
	@Subscriber(tag = "login_succ_tag")
	private void initPush(Integer no_use) {
		if (MyApplication.myInfo != null) {
			MyApplication.chatDb = MyApplication.myInfo.getMbrCode()
					+ "chat.db";
			chatDb = KJDB.create(this, MyApplication.chatDb);
			// One bind request is reused for all three push handlers, the initial bind send and
			// the connect data handed to MsgHelper.
			IxtenixBar.NetBindUserReq bindReq = IxtenixBar.NetBindUserReq.newBuilder()
					.setMbrCode(MyApplication.myInfo.getMbrCode());
			// Order pushes are saved to the member database and raise an order notification
			// carrying the order number.
			addCallBack(200706, bindReq,
					new CallBack<IxtenixBar.NetOrderPush>() {
						@Override
						public void called(IxtenixBar.NetOrderPush data) {
							Comm.NetOrder order = data.getOrder();
							chatDb.save(new OrderMsgBean(order));
							IxtenixUtil.sendOrderNotification(
									MainActivity.this, order.getOrderNo());
						}
					});
			// A single message push is wrapped in a one-item list so that it shares dealMsgs with
			// list pushes.
			addCallBack(135169, bindReq,
					new CallBack<IxtenixBar.NetMessagePush>() {
						@Override
						public void called(IxtenixBar.NetMessagePush data) {
							Comm.NetMessage msg = data.getMessage();
							List<Comm.NetMessage> msgs = new ArrayList<Comm.NetMessage>();
							msgs.add(msg);
							dealMsgs(msgs);
						}
					});
			addCallBack(135170, bindReq,
					new CallBack<IxtenixBar.NetMessageListPush>() {
						@Override
						public void called(IxtenixBar.NetMessageListPush data) {
							List<Comm.NetMessage> msgs = data.getMessage();
							dealMsgs(msgs);
						}
					});
			send(65537, bindReq,
					new CallBack<IxtenixBar.NetBindUserResp>() {
						@Override
						public void called(IxtenixBar.NetBindUserResp data) {
							if (data.getCode() == 200) {
							}
						}
					});
			// Stores the bind id and request on the shared MsgHelper instance.
			MsgHelper.getInstance().setConnectData(65537,
					bindReq);
		}
	}

	/**
	 * Saves every converted message first, then delivers the batch. If a ChatActivity is on top,
	 * the list is posted under "get_chat_msg"; otherwise a chat notification is shown. chatDb must
	 * already be open, which initPush does once a member exists.
	 */
	private void dealMsgs(List<Comm.NetMessage> msgs) {
		List<ChatMsgBean> chatMsgBeens = getChatMsg(msgs);
		for (ChatMsgBean bean : chatMsgBeens) {
			chatDb.save(bean);
		}
		if (BaseActivityStack.create().topActivity() instanceof ChatActivity) {
			EventBus.getDefault().post(chatMsgBeens, "get_chat_msg");
		} else
			IxtenixUtil.sendChatMsgNotification(this, chatMsgBeens);
	}

	/**
	 * Converts each message using its sender's code, name and icon plus the send time and content,
	 * with the boolean set to true for every entry. Output order matches input order, and an empty
	 * input gives an empty list.
	 */
	public static List<ChatMsgBean> getChatMsg(List<Comm.NetMessage> msgs) {
		List<ChatMsgBean> beans = new ArrayList<ChatMsgBean>();
		for (Comm.NetMessage msg : msgs) {
			ChatMsgBean bean = new ChatMsgBean(
					msg.getMember().getMbrCode(), msg.getSendTime(),
					msg.getContent(), true, msg.getMember().getName(), msg
							.getMember().getIcon());
			beans.add(bean);
		}
		return beans;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so that login events no longer reach a destroyed activity.
		EventBus.getDefault().unregister(this);
		if (locationClient != null) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
		// Unregisters the receiver and cancels the alarm so that periodic location requests stop
		// with the activity.
		if (alarmReceiver != null) {
			unregisterReceiver(alarmReceiver);
			alarmReceiver = null;
		}
		if (alarm != null) {
			alarm.cancel(alarmPi);
		}
	}

	private void initLocation() {
		locationClient = new AMapLocationClient(getApplicationContext());
		locationOption = new AMapLocationClientOption();
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationOption.setNeedAddress(true);
		// One-shot mode means each startLocation yields a single fix. Repetition comes from the
		// alarm set up below.
		locationOption.setOnceLocation(true);
		locationClient.setLocationListener(this);
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();

		alarmIntent = new Intent();
		alarmIntent.setAction("LOCATION");
		// The broadcast uses action "LOCATION", which the receiver registered just below matches.
		alarmPi = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
		alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		IntentFilter filter = new IntentFilter();
		filter.addAction("LOCATION");
		registerReceiver(alarmReceiver, filter);
		// First trigger is now, then it repeats every 5 * 60 * 1000 = 300000 ms (five minutes).
		// ELAPSED_REALTIME_WAKEUP lets it fire while the device sleeps.
		alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime(), 5 * 60 * 1000, alarmPi);
	}

	private void init() {
		// Views are found by name, ll_tab0 to ll_tab4 and iv_tab0 to iv_tab4, so the layout must
		// define all ten ids.
		ll_tabs = new LinearLayout[5];
		iv_tabs = new ImageView[5];
		for (int i = 0; i < ll_tabs.length; i++) {
			int resId = AppUtils.getIdentifier("ll_tab" + i, "id");
			ll_tabs[i] = (LinearLayout) findViewById(resId);
			ll_tabs[i].setOnClickListener(this);
			resId = AppUtils.getIdentifier("iv_tab" + i, "id");
			iv_tabs[i] = (ImageView) findViewById(resId);
			// Tab 0 starts disabled to mark it as current, the same marking changeTab applies
			// later.
			if (i == 0) {
				ll_tabs[0].setEnabled(false);
				iv_tabs[0].setEnabled(false);
			}
		}

		fragments = new ArrayList<Fragment>();
		fragments.add(new HomeFragment());
		fragments.add(new YueFragment());
		fragments.add(new ShoppingFragment());
		fragments.add(new DelicacyFragment());
		fragments.add(new PersonInfoFragment());
		// Passing equal indices selects the startup branch of switchFragment, which adds the home
		// fragment.
		switchFragment(curIndex, curIndex);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Matches the clicked view to a tab by identity. Clicks on other views change nothing
		// here.
		for (int i = 0; i < ll_tabs.length; i++) {
			if (v == ll_tabs[i]) {
				changeTab(i);
				break;
			}
		}
	}

	/**
	 * 切换tab
	 */
	public void changeTab(int index) {
		// switchFragment needs the old index, so curIndex is updated only after the call.
		switchFragment(curIndex, index);
		curIndex = index;

		// All tabs are re-enabled and then the chosen one is disabled, so tapping the current tab
		// again fires no click.
		resetTabs();
		ll_tabs[index].setEnabled(false);
		iv_tabs[index].setEnabled(false);
	}

	private void resetTabs() {
		for (int i = 0; i < ll_tabs.length; i++) {
			ll_tabs[i].setEnabled(true);
			iv_tabs[i].setEnabled(true);
		}
	}

	/**
	 * 切换fragment
	 */
	private void switchFragment(int oldIndex, int newIndex) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// Equal indices are the startup case from init, which adds the fragment at index 0.
		if (oldIndex == newIndex) {
			transaction.add(R.id.fl_fragment, fragments.get(0)).commit();
		} else {
			// A fragment is added on its first visit and only shown afterwards, so its view and
			// state survive. For example, 0→2 adds ShoppingFragment, and a later 2→0 hides it and
			// shows HomeFragment.
			if (!fragments.get(newIndex).isAdded()) { // 先判断是否被add过
				transaction.hide(fragments.get(oldIndex))
						.add(R.id.fl_fragment, fragments.get(newIndex))
						.commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(fragments.get(oldIndex))
						.show(fragments.get(newIndex)).commit(); // 隐藏当前的fragment，显示下一个
			}
			// The last index is the personal tab, and reaching it makes later login results
			// refresh that fragment.
			if (newIndex == (fragments.size() - 1)) {
				isEnterPer = true;
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful login, the personal fragment reloads only if it has been visited and
		// therefore added.
		if (requestCode == AppConfig.LOGIN && resultCode == AppConfig.LOGIN_SUCC) {
			if (isEnterPer) {
				PersonInfoFragment tempFg = (PersonInfoFragment) fragments
						.get(fragments.size() - 1);
				tempFg.getData();
			}
		} else if (requestCode == AppConfig.LOGIN_OUT && resultCode == AppConfig.LOGIN_OUT_SUCC) {
			PersonInfoFragment tempFg = (PersonInfoFragment) fragments
					.get(fragments.size() - 1);
			tempFg.reset();
		} else if (requestCode == AppConfig.UPDATE_INFO_REQ && resultCode == AppConfig.UPDATE_INFO_RES) {
			PersonInfoFragment tempFg = (PersonInfoFragment) fragments
					.get(fragments.size() - 1);
			tempFg.initData(MyApplication.myInfo);
		}
	}

	/**
	 * Double-press exit state: the first back press arms the flag and records its time.
	 */
	private boolean isOnKeyBacking;
	private long lastClickTime = 0;
	private long currentClickTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			currentClickTime = System.currentTimeMillis();
			// Example: presses at t=0 and t=1500 ms exit the app. Presses at t=0 and t=2500 ms
			// only re-arm, with lastClickTime becoming 2500.
			if (isOnKeyBacking && ((currentClickTime - lastClickTime) < 2000)) {
				isOnKeyBacking = false;
				BaseActivityStack.create().AppExit(this);
			} else {
				lastClickTime = currentClickTime;
				ToastUtil.showToast("再次按返回键退出应用");
				isOnKeyBacking = true;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Null fixes are ignored. A valid fix replaces the shared location and notifies
		// subscribers under "location_refreshed".
		if (aMapLocation != null) {
			MyApplication.locationBean = new LocationBean(aMapLocation);
			EventBus.getDefault().post(0, "location_refreshed");
		}
	}
}

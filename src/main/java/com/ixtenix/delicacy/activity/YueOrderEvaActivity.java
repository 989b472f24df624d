/*
 * Shows one order and lets the user rate it. startMe puts the order into the Intent, and init
 * reads it back, checks it and finds the views. initData then fills the order fields and asks the
 * server for the other party's member record, and that reply's callback (initOther) fills the
 * avatar, nickname, grade and contact buttons. Tapping tv_eva runs evaluate, which checks the
 * input and sends the comment. The isOperate flag is set before the send and cleared in the reply
 * callback, so check refuses a second send while one is pending.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.base.MyBaseActivity;
import com.ixtenix.delicacy.tcp.CallBack;
import com.ixtenix.delicacy.utils.IxtenixUtil;
import com.ixtenix.delicacy.utils.FormatUtil;
import com.ixtenix.delicacy.utils.ImageUtils;
import com.base.frame.utils.StringUtil;
import com.base.frame.utils.ToastUtil;
import com.base.frame.view.SimpleRatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvarex.ixtenix.bar.msg.IxtenixBar;
import com.ralvarex.ixtenix.bar.msg.Comm;

/**
 * 约中订单评价
 */
public class YueOrderEvaActivity extends MyBaseActivity {
	private ImageView iv_head, iv_phone, iv_chat;
	private TextView tv_title, tv_nick, tv_type, tv_money, tv_location, tv_time,
			tv_remarks, tv_eva;
	private SimpleRatingBar rb_grade, rb_eva;
	private EditText et_eva;

	/**
	 * order is read from the Intent in init; orderNo is its number, sent with the comment and
	 * passed to the detail screen.
	 */
	private Comm.NetOrder order;
	private String orderNo;
	// 服务人，没有时为需求人
	private Comm.NetSMember server;
	// 对方成员信息
	private Comm.NetFMember fMember;
	// 是否正在评价
	private boolean isOperate = false;
	// 评价内容
	private String evaContent;
	// 评价分数
	private int evaPoint;

	/**
	 * The order travels as an extra under the key "order", which init reads back with
	 * getSerializableExtra.
	 */
	public static void startMe(Context context, Comm.NetOrder order) {
		Intent intent = new Intent(context, YueOrderEvaActivity.class);
		intent.putExtra("order", order);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yue_order_eva);
		init();
		// init calls finish() when the order is missing or has an empty number, and in both cases
		// the views are never looked up. This check keeps initData from reading an order or views
		// that were never set.
		if (isFinishing()) {
			return;
		}
		initData();
	}

	private void init() {
		order = (Comm.NetOrder) getIntent().getSerializableExtra("order");
		if (order == null) {
			finish();
		} else {
			orderNo = order.getOrderNo();
			if (StringUtil.isEmpty(orderNo)) {
				showError();
			} else {
				// Views are only found when the order and its number are present; every later
				// method relies on this branch having run.
				findViewById(R.id.tv_back).setOnClickListener(this);

				tv_title = (TextView) findViewById(R.id.tv_title);
				tv_title.setText("订单评价");

				iv_head = (ImageView) findViewById(R.id.iv_head);
				tv_nick = (TextView) findViewById(R.id.tv_nick);
				rb_grade = (SimpleRatingBar) findViewById(R.id.rb_grade);
				iv_phone = (ImageView) findViewById(R.id.iv_phone);
				iv_chat = (ImageView) findViewById(R.id.iv_chat);
				tv_type = (TextView) findViewById(R.id.tv_type);
				tv_money = (TextView) findViewById(R.id.tv_money);
				tv_location = (TextView) findViewById(R.id.tv_location);
				tv_time = (TextView) findViewById(R.id.tv_time);
				tv_remarks = (TextView) findViewById(R.id.tv_remarks);
				rb_eva = (SimpleRatingBar) findViewById(R.id.rb_eva);
				et_eva = (EditText) findViewById(R.id.et_eva);
				tv_eva = (TextView) findViewById(R.id.tv_eva);

				tv_eva.setOnClickListener(this);
			}
		}
	}

	/**
	 * The member shown is the order's server, or the requester when no server is set. The member
	 * details arrive later, through getFMember's callback, while the order's own fields are filled
	 * at once.
	 */
	private void initData() {
		server = order.getSer();
		if (server == null) {
			server = order.getReq();
		}
		getFMember(server.getMbrCode());

		tv_type.setText(order.getService().getName());
		tv_money.setText(FormatUtil.yueMon(order.getAmt()) + "元");
		tv_location.setText(order.getAddress());
		tv_time.setText(order.getPreTime());
		String remark = order.getRemark();
		if (StringUtil.isEmpty(remark)) {
			remark = "无其他要求";
		}
		tv_remarks.setText(remark);
	}

	/**
	 * Sends the member request for the given code. Only a reply code of 200 stores fMember and
	 * runs initOther; any other reply leaves the header fields unfilled.
	 */
	private void getFMember(String mbrCode) {
		IxtenixBar.NetMemberReq req = IxtenixBar.NetMemberReq.newBuilder().setMbrCode(
				mbrCode);
		// 获取成员信息
		send(131074, req, new CallBack<IxtenixBar.NetMemberResp>() {
			@Override
			public void called(IxtenixBar.NetMemberResp data) {
				if (data.getCode() == 200) {
					fMember = data.getMember();
					initOther();
				}
			}
		});
	}

	/**
	 * Runs from the member reply, so fMember is set. The phone number and member code are stored
	 * as view tags for widgetClick to read. The phone and chat buttons are made visible here only
	 * when the order has a server, not when the requester is shown instead.
	 */
	private void initOther() {
		ImageLoader.getInstance().displayImage(
				"https://203.0.113.10:8088" + fMember.getIcon(), iv_head,
				ImageUtils.displayOptions, ImageUtils.loadingListener);
		tv_nick.setText(fMember.getNickname());
		rb_grade.setRating(IxtenixUtil.getGrade(fMember.getGrade().trim()));
		iv_phone.setOnClickListener(this);
		iv_phone.setTag(fMember.getMobile());
		iv_chat.setOnClickListener(this);
		iv_chat.setTag(fMember.getMbrCode());
		if (order.getSer() != null) {
			iv_phone.setVisibility(View.VISIBLE);
			iv_chat.setVisibility(View.VISIBLE);
		}
	}

	private void showError() {
		ToastUtil.showToast("数据异常，请重试");
		finish();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		// The number is the tag set in initOther; ACTION_CALL places the call directly instead of
		// opening the dialer.
		case R.id.iv_phone:
			String phone = (String) v.getTag();
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phone));
			startActivity(intent);
			break;
		case R.id.iv_chat:
			String otherMerber = (String) v.getTag();
			ChatActivity.startMe(this, otherMerber);
			break;
		case R.id.tv_eva:
			evaluate();
			break;
		}
	}

	/**
	 * Builds the comment from the evaContent and evaPoint that check has just stored, and sends it
	 * with the order number. A reply code of 200 opens the order detail screen; any other code
	 * shows a failure toast. Either way isOperate is cleared, so the user can submit again.
	 */
	private void evaluate() {
		if (check()) {
			isOperate = true;
			Comm.NetComment eva = Comm.NetComment.newBuilder()
					.setContent(evaContent).setStars(evaPoint);
			IxtenixBar.NetCommentOrderReq req = IxtenixBar.NetCommentOrderReq.newBuilder().setOrderNo(orderNo).setComment(eva);
			// 评价订单
			send(196614, req, new CallBack<IxtenixBar.NetCommentOrderResp>() {
				@Override
				public void called(IxtenixBar.NetCommentOrderResp data) {
					if (data.getCode() == 200) {
						ToastUtil.showToast("评价订单成功");
						YueOrderDetailActivity.startMe(YueOrderEvaActivity.this, orderNo);
					} else {
						ToastUtil.showToast("评价订单失败，请稍后再试");
					}
					isOperate = false;
				}
			});
		}
	}
	
	/**
	 * Checks three things in order: no submission pending, trimmed text not empty, point not zero.
	 * As a side effect it stores evaContent and evaPoint, which evaluate reads right after.
	 */
	private boolean check() {
		boolean result = false;
		if (isOperate) {
			ToastUtil.showToast("正在评价中");
		} else {
			evaContent = et_eva.getText().toString().trim();
			if (StringUtil.isEmpty(evaContent)) {
				ToastUtil.showToast("评价内容不能为空");
			} else {
				evaPoint = getPoint(rb_eva.getRating());
				if (evaPoint == 0) {
					ToastUtil.showToast("评价分数不能为0");
				} else {
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Turns a star rating into tenths and rounds down to a multiple of 5, so each half star is
	 * worth 5 points. For example, 3.7 stars gives 37, and 37 - 2 = 35; 0.4 gives 4 - 4 = 0, which
	 * check rejects.
	 */
	private static int getPoint(float rating) {
		int value = (int) (rating * 10);
		return value - value % 5;
	}
}

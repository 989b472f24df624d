/*
 * Shows an order's details as plain text, without a map, and offers cancel, grab or pay depending
 * on the status. onCreate reads the order number, binds the views and requests the order. The
 * callback fills the screen from the requester's record in initViewData and chooses the action
 * button. The button's label selects the action in widgetClick; a successful cancel or grab
 * relaunches this screen for the same order number instead of editing the local copy. isOperate
 * blocks repeat requests while one is pending, and toPay makes onResume reload after payment.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.base.MyBaseActivity;
import com.ixtenix.delicacy.tcp.CallBack;
import com.ixtenix.delicacy.utils.FormatUtil;
import com.ixtenix.delicacy.utils.IxtenixUtil;
import com.ixtenix.delicacy.utils.ImageUtils;
import com.base.frame.utils.StringUtil;
import com.base.frame.utils.ToastUtil;
import com.base.frame.view.CancleOrderDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvarex.ixtenix.bar.msg.IxtenixBar;
import com.ralvarex.ixtenix.bar.msg.Comm;

/**
 * 订单详情
 *
 */
public class YueOrderDetailActivity1 extends MyBaseActivity implements CancleOrderDialog.OnConfirmCancleListener {
	private TextView tv_title;
	private TextView tv_status;//待支付等
	private ImageView iv_head;//头像
	private TextView tv_nick;//昵称
	private LinearLayout ll_point;//得分
	private RatingBar rtb_point;
	private TextView tv_point;
	private ImageView iv_phone;//打电话
	private ImageView iv_chat;//聊天
	private TextView tv_type;//服务类型
	private TextView tv_money;//总价
	private TextView tv_location;//地址
	private TextView tv_time;//时间
	private TextView tv_remarks;//备注
	private TextView tv_yue;
	
	private CancleOrderDialog cancleDialog;
	
	/**
	 * Recomputed on each initViewData from whether the current member placed the order.
	 */
	private boolean isMe = false;//自己下的单子
	private boolean toPay = false;//是否去支付了，onResume的时候刷新
	private boolean isOperate = false;//正在抢单或取消订单，防止重复操作
	private Comm.NetOrder order;
	private String orderNo;
	
	public static void startMe(Context cont,String orderNo){
		Intent it = new Intent(cont,YueOrderDetailActivity1.class);
		it.putExtra("orderNo", orderNo);
		cont.startActivity(it);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yue_order_detail1);
		init();
		// init finishes the activity when the order number is missing; returning here keeps a
		// request from going out without one.
		if (isFinishing()) {
			return;
		}
		getData();
	}
	
	private void getData(){
		IxtenixBar.NetOrderDetailReq req = IxtenixBar.NetOrderDetailReq.newBuilder().setOrderNo(orderNo);
		send(196615, req, new CallBack<IxtenixBar.NetOrderDetailResp>(){
			@Override
			public void called(IxtenixBar.NetOrderDetailResp data) {
				// Any code other than 200 shows a toast and closes the screen.
				if(data.getCode()==200){
					order = data.getOrder();
					initViewData();
				}else{
					showError();
				}
			}
		});
	}
	
	private void initViewData(){
		tv_status.setText(IxtenixUtil.getYueOrderStatus(order));
		// The head image and nickname always come from the requester, whoever has accepted the
		// order.
		ImageLoader.getInstance().displayImage("https://203.0.113.10:8088"+order.getReq().getIcon(), iv_head,ImageUtils.displayOptions,ImageUtils.loadingListener);
		tv_nick.setText(order.getReq().getName());
		// Contact icons are set up only for another member's order; for one's own order they keep
		// whatever state they already had.
		if(!MyApplication.myInfo.getMbrCode().equals(order.getReq().getMbrCode())){//别人下的单，显示电话和聊天
			iv_phone.setVisibility(View.VISIBLE);
	        iv_phone.setOnClickListener(this);
	        iv_phone.setTag(order.getReq().getMobile());
			iv_chat.setVisibility(View.VISIBLE);
			iv_chat.setOnClickListener(this);
			iv_chat.setTag(order.getReq().getMbrCode());
			isMe = false;
		}else{
			isMe = true;
		}
		tv_type.setText(order.getService().getName());
		// Amount is in fen and shown in yuan with two decimals, e.g. 1999 shows as 19.99元.
		tv_money.setText(FormatUtil.yueMon(order.getAmt())+"元");
		tv_location.setText(order.getAddress());
		tv_time.setText(order.getPreTime());
		tv_remarks.setText(order.getRemark());
		initButton();
	}
	/**
	 * 根据订单状态设置操作按钮
	 */
	private void initButton(){
		// Hidden first so a stale label cannot survive a status change; a status not listed below
		// leaves the button hidden.
		tv_yue.setVisibility(View.GONE);
		tv_yue.setOnClickListener(this);
		// A non-numeric status string throws NumberFormatException here.
		int orderStatus = Integer.parseInt(order.getStatus());
		switch (orderStatus) {
		case 0:
			tv_yue.setVisibility(View.VISIBLE);
			if(isMe){
				tv_yue.setText("取消");
			}else{
				tv_yue.setText("抢单");
			}

			break;
		case 3:
			if(isMe){
				tv_yue.setVisibility(View.VISIBLE);
				// The label here is 支付, and widgetClick matches this exact text.
				tv_yue.setText("支付");
			}
			break;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent replaces the order number and fetches that order again.
		orderNo = intent.getStringExtra("orderNo");
		getData();
	}
	
	private void showError(){
		ToastUtil.showToast("数据异常，请重试");
		finish();
	}
	
	private void init(){
		orderNo = getIntent().getStringExtra("orderNo");
		if(StringUtil.isEmpty(orderNo)){
			showError();
		}else{
			findViewById(R.id.tv_back).setOnClickListener(this);
			tv_title = (TextView) findViewById(R.id.tv_title);
			tv_title.setText("订单详情");
			tv_status = (TextView) findViewById(R.id.tv_status);
			iv_head = (ImageView) findViewById(R.id.iv_head);
			tv_nick = (TextView) findViewById(R.id.tv_nick);
			ll_point = (LinearLayout) findViewById(R.id.ll_point);
			rtb_point = (RatingBar) findViewById(R.id.rtb_point);
			tv_point = (TextView) findViewById(R.id.tv_point);
			iv_phone = (ImageView) findViewById(R.id.iv_phone);
			iv_chat = (ImageView) findViewById(R.id.iv_chat);
			tv_type = (TextView) findViewById(R.id.tv_type);
			tv_money =  (TextView) findViewById(R.id.tv_money);
			tv_location =  (TextView) findViewById(R.id.tv_location);
			tv_time =  (TextView) findViewById(R.id.tv_time);
			tv_remarks =  (TextView) findViewById(R.id.tv_remarks);
			tv_yue = (TextView) findViewById(R.id.tv_yue);
			tv_yue.setOnClickListener(this);
		}
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.iv_phone:
			String phone = (String) v.getTag();
			// ACTION_CALL places the call directly and needs the CALL_PHONE permission; the number
			// is the requester's mobile from the tag.
			Intent it = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
			startActivity(it);
			break;
		case R.id.iv_chat:
			String otherMerber = (String) v.getTag();
			ChatActivity.startMe(this, otherMerber);
			break;
		case R.id.tv_yue:
			// Which action runs depends on the exact labels set in initButton.
			String yue = ((TextView)v).getText().toString();
			//根据按钮文字决定操作
			if(yue.equals("取消")){//取消订单
				cancleDialogShow();
			}else if(yue.equals("抢单")){
				enlistOrder();
			}else if(yue.equals("支付")){
				PayYueActivity.startMe(this,orderNo,order.getAmt());
				toPay = true;//从支付页面返回后重新getData
			}
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before reloading, so only the first resume after opening payment calls getData.
		if(toPay){
			toPay = false;
			getData();
		}
	}
	
	/**
	 * 选择取消订单的原因
	 */
	private void cancleDialogShow(){
		// While a request is pending the dialog is not shown; the dialog is built once and then
		// reused.
		if(isOperate){
			ToastUtil.showToast("取消订单中");
		}else{
			if(cancleDialog==null){
				cancleDialog = new CancleOrderDialog(this, this).builder();
			}
			cancleDialog.show();
		}
	}
	
	@Override
	public void confirmCancle(String cause) {
		// Requests status 5 through operateOrder, with 取消 as the label in its result toasts.
		operateOrder((byte) 5,"取消");
	}
	
	/**
	 * 抢单
	 */
	private void enlistOrder(){
		if(isOperate){
			ToastUtil.showToast("抢订单中");
		}else{
			// Set before sending and cleared in the callback on both outcomes, so repeated taps
			// only show a toast.
			isOperate = true;
			IxtenixBar.NetOrderAcceptReq acc = IxtenixBar.NetOrderAcceptReq.newBuilder().setOrderNo(orderNo).setStatus("3");
			send(196617, acc, new CallBack<IxtenixBar.NetOrderAcceptResp>(){
				@Override
				public void called(IxtenixBar.NetOrderAcceptResp data) {
					if(data.getCode()==200){
						ToastUtil.showToast("抢单成功");
						// On success this screen is started again for the same order number, and
						// that launch fetches the updated order.
						startMe(YueOrderDetailActivity1.this, orderNo);
					}else{
						ToastUtil.showToast("抢单失败");
					}
					isOperate = false;
				}
			});
		}
	}
	
	private void operateOrder(final byte status,final String staName){
		isOperate = true;
		// status+"" turns the byte into its decimal string; for example, 5 becomes "5".
		IxtenixBar.NetOrderStatusReq operate = IxtenixBar.NetOrderStatusReq.newBuilder().setOrderNo(orderNo)
				.setStatus(status+"");
		send(196612, operate, new CallBack<IxtenixBar.NetOrderStatusResp>(){
			@Override
			public void called(IxtenixBar.NetOrderStatusResp data) {
				if(data.getCode()==200){
					ToastUtil.showToast(staName+"订单成功");
					startMe(YueOrderDetailActivity1.this, orderNo);
				}else{
					ToastUtil.showToast(staName+"订单失败");
				}
				isOperate = false;
			}
		});
	}
}

/*
 * Shows one order's details on a screen with a map, and lets the user cancel it, grab it, pay for
 * it or rate it. onCreate binds the views using the order number from the intent, centres the map
 * on the stored location, then getData requests the order. That request's callback fills the
 * screen through initViewData, which loads the other party's member record, places the order
 * marker and picks the action button. The button's label decides what widgetClick does, and a
 * successful cancel or grab updates the local order status and redraws. isOperate blocks a second
 * request while one is pending, and toPay makes onResume reload after returning from payment.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.base.MyBaseActivity;
import com.ixtenix.delicacy.bean.LocationBean;
import com.ixtenix.delicacy.tcp.CallBack;
import com.ixtenix.delicacy.utils.IxtenixUtil;
import com.ixtenix.delicacy.utils.FormatUtil;
import com.ixtenix.delicacy.utils.ImageUtils;
import com.base.frame.utils.StringUtil;
import com.base.frame.utils.ToastUtil;
import com.base.frame.view.CancleOrderDialog;
import com.base.frame.view.SimpleRatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvarex.ixtenix.bar.msg.IxtenixBar;
import com.ralvarex.ixtenix.bar.msg.Comm;

import org.simple.eventbus.EventBus;

/**
 * 订单详情
 *
 */
public class YueOrderDetailActivity extends MyBaseActivity implements CancleOrderDialog.OnConfirmCancleListener {
	private TextView tv_title;
	private TextView tv_status;//待支付等
	private ImageView iv_head;//头像
	private TextView tv_nick;//昵称
	private SimpleRatingBar rb_grade;//等级
	private ImageView iv_phone;//打电话
	private ImageView iv_chat;//聊天
	private TextView tv_type;//服务类型
	private TextView tv_money;//总价
	private MapView mv_location;//订单位置地图
	private TextView tv_time;//时间
	private TextView tv_remarks;//备注
	private TextView tv_yue;
	
	private AMap aMap;
	private LocationBean locationBean;//当前地址
	private LatLng myLatLng;//当前经纬度
	private LatLng orderLatlng;//订单的经纬度
	private CancleOrderDialog cancleDialog;
	
	/**
	 * Set in initViewData when the current member's code equals the requester's code; it decides
	 * which member is shown and which button label appears.
	 */
	private boolean isMe = false;//自己下的单子
	private boolean toPay = false;//是否去支付了，onResume的时候刷新
	private boolean isOperate = false;//正在抢单或取消订单，防止重复操作
	/**
	 * Null until the first detail response with code 200 arrives; onDestroy posts it only when it
	 * is non-null.
	 */
	private Comm.NetOrder order;//订单
	/**
	 * Kept after the first successful member lookup so that later initViewData calls reuse it
	 * without another request.
	 */
	private Comm.NetFMember fMember;//对方的信息
	private String orderNo;
	
	/**
	 * Only the order number travels in the intent; everything else is fetched after the screen is
	 * created.
	 */
	public static void startMe(Context cont,String orderNo){
		Intent it = new Intent(cont,YueOrderDetailActivity.class);
		it.putExtra("orderNo", orderNo);
		cont.startActivity(it);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yue_order_detail);
		init();
		// init calls showError, which finishes the activity, when the intent has no order number;
		// returning here keeps the unbound map view from being touched.
		if (isFinishing()) {
			return;
		}
		mv_location.onCreate(savedInstanceState);//传入savedInstanceState以保留地图的状态
		initMap();
		getData();
	}
	
	private void initMap() {
		locationBean = MyApplication.locationBean;
		if(locationBean!=null){
			// Stored coordinates are integers scaled by 100000, so a latitude of 3990000 becomes
			// 39.9 degrees; adding 0.0d forces floating-point division.
			double latf = (locationBean.getLat() + 0.0d) / 100000;
			double lngf = (locationBean.getLng() + 0.0d) / 100000;
			myLatLng = new LatLng(latf,lngf);
		}
		// The map is fetched and configured only the first time, while aMap is still null.
		if (aMap == null) {
			aMap = mv_location.getMap();
			setUpMap();
		}
	}
	
	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 180));
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(false);// 隐藏定位层，不触发定位
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置定位的类型为定位模式
		// Zoom is fixed at level 18 first; changeLatLng then moves the centre to the user's
		// position when one is known.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
		if (myLatLng != null) {
			CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(myLatLng);
			aMap.moveCamera(cameraUpdate);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mv_location.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mv_location.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mv_location != null) {
			mv_location.onDestroy();
		}
		if (order != null) {
			// Posts the last loaded order under the tag update_yue_order so EventBus subscribers
			// can pick up its latest status; nothing is posted if the details never loaded.
			EventBus.getDefault().post(order, "update_yue_order");
		}
	}
	
	private void getData(){
		IxtenixBar.NetOrderDetailReq req = IxtenixBar.NetOrderDetailReq.newBuilder().setOrderNo(orderNo);
		send(196615, req, new CallBack<IxtenixBar.NetOrderDetailResp>(){
			@Override
			public void called(IxtenixBar.NetOrderDetailResp data) {
				// Any code other than 200 shows a toast and closes the screen, and this also
				// applies to a reload after payment.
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
		//是咱发布的单，就先去拿接单者的信息.
		if(MyApplication.myInfo.getMbrCode().equals(order.getReq().getMbrCode())){
			isMe = true;
		}
		// The requester sees the accepting member once one exists; otherwise the requester's own
		// record is loaded, which is the viewer's own record for their unaccepted order.
		if(isMe&&order.getSer()!=null){//对方可能还没有接单
			Comm.NetSMember sMember = order.getSer();
			getFMember(sMember.getMbrCode());
		}else{
			getFMember(order.getReq().getMbrCode());
		}
		tv_type.setText(order.getService().getName());
		tv_money.setText(FormatUtil.yueMon(order.getAmt())+"元");
		tv_time.setText(order.getPreTime());
		String remark = order.getRemark();
		// An empty remark is replaced by fixed "no other requests" text.
		if(StringUtil.isEmpty(remark)){
			remark = "无其他要求";
		}
		tv_remarks.setText(remark);
		// The marker and the button come after tv_status is set, because initButton reads that
		// text for status 6.
		setLoacation();
		initButton();
	}
	/**
	 * 对方的会员信息
	 * @param mbrCode 会员编号
	 */
	private void getFMember(String mbrCode){
		// fMember lasts for the life of the activity, so a redraw skips the member request and
		// reuses the stored record.
		if(fMember!=null){
			initOther();
		}else{
			IxtenixBar.NetMemberReq req = IxtenixBar.NetMemberReq.newBuilder().setMbrCode(mbrCode);
			send(131074, req, new CallBack<IxtenixBar.NetMemberResp>(){
				@Override
				public void called(IxtenixBar.NetMemberResp data) {
					// A failed member lookup shows nothing and leaves the head, nickname and
					// contact icons unchanged.
					if(data.getCode()==200){
						fMember = data.getMember();
						initOther();
					}
				}
			});
		}
	}
	private void initOther(){
		ImageLoader.getInstance().displayImage("https://203.0.113.10:8088"+fMember.getIcon(), iv_head,ImageUtils.displayOptions,ImageUtils.loadingListener);
		tv_nick.setText(fMember.getNickname());
		// The grade string is trimmed before IxtenixUtil converts it into a star rating.
		rb_grade.setRating(IxtenixUtil.getGrade(fMember.getGrade().trim()));
		iv_phone.setOnClickListener(this);
		// The tags carry the mobile number and the member code, which widgetClick reads back to
		// call or chat.
		iv_phone.setTag(fMember.getMobile());
		iv_chat.setOnClickListener(this);
		iv_chat.setTag(fMember.getMbrCode());
		// Contact icons appear when viewing someone else's order, or one's own once a member has
		// accepted it; nothing here hides them again.
		if(!isMe||order.getSer()!=null){
			iv_phone.setVisibility(View.VISIBLE);
			iv_chat.setVisibility(View.VISIBLE);
		}
	}
	
	private void setLoacation(){
		// Uses the same 100000 scaling as initMap; the camera then moves from the user's position
		// to the order marker.
		double latf = (order.getPos().getLat() + 0.0d) / 100000;
		double lngf = (order.getPos().getLng() + 0.0d) / 100000;
		orderLatlng = new LatLng(latf,lngf);
		if (orderLatlng != null) {
			aMap.addMarker(new MarkerOptions()
			  .position(orderLatlng)
			  .icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_marker)));
			CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(orderLatlng);
			aMap.moveCamera(cameraUpdate);
		}
	}
	
	/**
	 * 根据订单状态设置操作按钮
	 */
	private void initButton(){
		// The button starts hidden on every redraw, so a label from an earlier status cannot
		// linger; a status not listed below leaves it hidden.
		tv_yue.setVisibility(View.GONE);
		tv_yue.setOnClickListener(this);
		// The status arrives as a numeric string; a non-numeric value throws NumberFormatException
		// here.
		int orderStatus = Integer.parseInt(order.getStatus());
		switch (orderStatus) {
		// Status 0: the requester gets cancel (取消), and anyone else gets grab order (抢单).
		case 0:
			tv_yue.setVisibility(View.VISIBLE);
			if(isMe){
				tv_yue.setText("取消");
			}else{
				tv_yue.setText("抢单");
			}

			break;
		// Status 3: only the requester sees the pay-now button.
		case 3:
			if(isMe){
				tv_yue.setVisibility(View.VISIBLE);
				tv_yue.setText("立刻支付");
			}
			break;
		case 6://评价
			// Within status 6, the rate button also depends on the displayed text from
			// getYueOrderStatus being 待评价 (awaiting rating).
			String status = tv_status.getText().toString().trim();
			boolean iseva = status.equals("待评价");
			if(isMe&&iseva){
				tv_yue.setVisibility(View.VISIBLE);
				tv_yue.setText("立刻评价");
			}
			break;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent replaces the order number and reloads, reusing the views bound in init.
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
			rb_grade = (SimpleRatingBar) findViewById(R.id.rb_grade);
			iv_phone = (ImageView) findViewById(R.id.iv_phone);
			iv_chat = (ImageView) findViewById(R.id.iv_chat);
			tv_type = (TextView) findViewById(R.id.tv_type);
			tv_money =  (TextView) findViewById(R.id.tv_money);
			mv_location =  (MapView) findViewById(R.id.mv_location);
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
			// comes from the tag set in initOther.
			Intent it = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
			startActivity(it);
			break;
		case R.id.iv_chat:
			String otherMerber = (String) v.getTag();
			ChatActivity.startMe(this, otherMerber);
			break;
		case R.id.tv_yue:
			// Which action runs depends on the exact labels set in initButton; a label changed
			// there but not here makes the button do nothing.
			String yue = ((TextView)v).getText().toString();
			//根据按钮文字决定操作
			if(yue.equals("取消")){//取消订单
				cancleDialogShow();
			}else if(yue.equals("抢单")){
				enlistOrder();
			}else if(yue.equals("立刻支付")){
				PayYueActivity.startMe(this,orderNo,order.getAmt());
				toPay = true;//从支付页面返回后重新getData
			}else if(yue.equals("立刻评价")){
				YueOrderEvaActivity.startMe(this, order);
			}
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		mv_location.onResume();
		// toPay is cleared before the reload, so only the first resume after opening payment calls
		// getData.
		if(toPay){
			toPay = false;
			getData();
		}
	}
	
	/**
	 * 选择取消订单的原因
	 */
	private void cancleDialogShow(){
		// While a cancel or grab request is pending the dialog is not shown; the dialog is built
		// once and then reused.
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
		// isOperate is set before sending and cleared in the callback on both outcomes, so taps
		// during the request only show a toast.
		if(isOperate){
			ToastUtil.showToast("抢订单中");
		}else{
			isOperate = true;
			IxtenixBar.NetOrderAcceptReq acc = IxtenixBar.NetOrderAcceptReq.newBuilder().setOrderNo(orderNo).setStatus("3");
			send(196617, acc, new CallBack<IxtenixBar.NetOrderAcceptResp>(){
				@Override
				public void called(IxtenixBar.NetOrderAcceptResp data) {
					if(data.getCode()==200){
						ToastUtil.showToast("抢单成功");
						// On success the local copy is moved to status 3 and redrawn without
						// fetching again.
						order.setStatus("3");
						initViewData();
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
		IxtenixBar.NetOrderStatusReq operate = IxtenixBar.NetOrderStatusReq.newBuilder().setOrderNo(orderNo)
				.setStatus(status+"");
		send(196612, operate, new CallBack<IxtenixBar.NetOrderStatusResp>(){
			@Override
			public void called(IxtenixBar.NetOrderStatusResp data) {
				if(data.getCode()==200){
					ToastUtil.showToast(staName+"订单成功");
					// The local order takes the requested status, so initButton picks the matching
					// button without a new request.
					order.setStatus(status+"");
					initViewData();
				}else{
					ToastUtil.showToast(staName+"订单失败");
				}
				isOperate = false;
			}
		});
	}
}

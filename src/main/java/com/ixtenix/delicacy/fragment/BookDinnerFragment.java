/*
 * Shows a table-booking form and posts it to the booking API. initView fills the phone field from
 * the member's info, limits party size to 1–100, preselects a time from DateUtils.getAfterHour and
 * the first of two type tabs, and wires a date picker. onClick sends tab clicks to changeTab and
 * other clicks to book or the picker. book validates through checkInput, then posts the form
 * asynchronously, while isBooking blocks repeat submits until a callback clears it. The host
 * activity has to be an OrderFoodActivity, because book casts it to read the branch code.
 */
package com.ixtenix.delicacy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.activity.MyBespeakActivity;
import com.ixtenix.delicacy.activity.OrderFoodActivity;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.utils.AppUtils;
import com.ixtenix.delicacy.utils.DateUtils;
import com.ixtenix.delicacy.utils.FormatUtil;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.ClickUtil;
import com.base.frame.utils.KeyboardUtil;
import com.base.frame.utils.StringUtil;
import com.base.frame.utils.ToastUtil;
import com.base.frame.view.ShoppingView;
import com.base.frame.view.picker.TimePopupWindow;
import com.squareup.okhttp.Request;

import java.util.Calendar;
import java.util.Date;

public class BookDinnerFragment extends Fragment implements View.OnClickListener{

	private EditText et_phone;
	private ShoppingView spv_num;
	private TextView tv_time, tv_book;
	private Date bookDate;
	private TimePopupWindow pwTime;
	
	private LinearLayout[] ll_type;
	private ImageView[] iv_type;
	/**
	 * The value sent as the mType parameter. changeTab sets it to 1 - index, so the default 1
	 * matches tab 0, which initView shows as selected.
	 */
	private int mType = 1;
	/**
	 * True from the moment a request is sent until onError or onResponse runs; checkInput refuses
	 * a new booking while it is set.
	 */
	private boolean isBooking = false;
	private String brandCode;  //分店编码
	/**
	 * Filled by checkInput and read by book right afterwards, so it holds the last validated
	 * input, not the live field text.
	 */
	private String tel;
	private String arrTime;  //时间
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_book_dinner, container, false);
		initView(view);
		return view;
	}
	
	private void initView(View view){
		et_phone = (EditText) view.findViewById(R.id.et_phone);
		et_phone.setText(MyApplication.myInfo.getPhone());
		
		spv_num = (ShoppingView) view.findViewById(R.id.spv_num);
		spv_num.setRange(1, 100);
		
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		// The default time is not checked against the booking window here; checkInput does that on
		// submit.
		bookDate = DateUtils.getAfterHour();
		tv_time.setText(FormatUtil.getTime(bookDate));
		tv_time.setOnClickListener(this);
		
		tv_book = (TextView) view.findViewById(R.id.tv_book);
		tv_book.setOnClickListener(this);
		
		// The views are looked up by the built names ll_type0/ll_type1 and iv_type0/iv_type1, so
		// the layout must define those ids.
		ll_type = new LinearLayout[2];
		iv_type = new ImageView[2];
		int resId;
		for (int i = 0; i < ll_type.length; i++) {
			resId = AppUtils.getIdentifier("ll_type" + i, "id");
			ll_type[i] = (LinearLayout) view.findViewById(resId);
			ll_type[i].setOnClickListener(this);
			resId = AppUtils.getIdentifier("iv_type" + i, "id");
			iv_type[i] = (ImageView) view.findViewById(resId);
			// The disabled state marks the selected tab. Tab 0 starts selected to match mType = 1.
			if(i == 0){
				ll_type[0].setEnabled(false);
				iv_type[0].setEnabled(false);
			}
		}
		
		//时间选择器
		pwTime = new TimePopupWindow(getActivity(), TimePopupWindow.Type.ALL);
		Calendar c = Calendar.getInstance();
		int yearNow = c.get(Calendar.YEAR);
		// The picker spans this year and next, so a date late in December can roll into January.
		// The listener still filters every pick to the booking window.
		pwTime.setRange(yearNow, yearNow + 1);
		// 时间选择后回调
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// A rejected date leaves bookDate and the label unchanged.
				if(DateUtils.isBookTime(date)){
					bookDate = date;
					tv_time.setText(FormatUtil.getTime(bookDate));
				}else{
					ToastUtil.showToast("对不起，预订时间为1小时后7天内");
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// A click within 300 ms of the previous one is dropped with a toast.
		if(ClickUtil.isFastClick(300)){
			ToastUtil.showToast("主人不要点击太快！");
			return;
		}
		KeyboardUtil.hideKeyboard(et_phone);
		// Tabs are matched by identity first, because their ids come from getIdentifier at runtime
		// and cannot be switch cases.
		for (int i = 0; i < ll_type.length; i++) {
			if(v == ll_type[i]){
				changeTab(i);
				return;
			}
		}
		switch (v.getId()) {
		case R.id.tv_book: //预定
			book();
			break;
		case R.id.tv_time:
			// Opens the picker on the current bookDate.
			pwTime.showAtLocation(tv_time, Gravity.BOTTOM, 0, 0, bookDate);
			break;
		default:
			break;
		}
	}
	
	private void book(){
		if(checkInput()){
			// Set before the request, so a second tap during the network call is stopped in
			// checkInput.
			isBooking = true;
			// The branch code is read fresh from the host activity at each booking.
			brandCode = ((OrderFoodActivity)getActivity()).getBrandBean().getBrandCode();
			// type is always sent as 1; the tab choice travels separately as mType.
			OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
					new OkHttpClientManager.Param("mbrId", MyApplication.instance.memberId + ""),
					new OkHttpClientManager.Param("brandCode", brandCode),
					new OkHttpClientManager.Param("tel", tel), new OkHttpClientManager.Param("type", "1"),
					new OkHttpClientManager.Param("cnt", spv_num.getNum() + ""), new OkHttpClientManager.Param("arrTime", arrTime),
					new OkHttpClientManager.Param("mType", mType + "")
			};
			OkHttpClientManager.postAsyn("https://203.0.113.10:8088/ixtenix-web/api/brand/bookOrder", params, new OkHttpClientManager.ResultCallback<BaseBean<Boolean>>() {
				
				@Override
				public void onError(Request request, Exception e) {
					e.printStackTrace();
					ToastUtil.showToast("预定失败，请重试");
					// Clearing the flag lets the user retry.
					isBooking = false;
				}

				@Override
				public void onResponse(BaseBean<Boolean> response) {
					// When data is true, the booking was accepted. The code then starts
					// MyBespeakActivity and finishes the host.
					if(response.getData()){
						ToastUtil.showToast("预定成功，请按时到店就餐");
						if(getActivity() != null){ // null once the user has left the screen
							MyBespeakActivity.startMe(getActivity());
							getActivity().finish();
						}
					}else
						ToastUtil.showToast("预定失败，请重试");
					// Reset on both outcomes; after success the host may already be finishing.
					isBooking = false;
				}
			});
		}
	}
	
	/**
	 * 输入检测
	 */
	private boolean checkInput(){
		// Stays false unless every check passes. The first failing check shows its toast, and the
		// later checks are skipped.
		boolean flag = false;
		if(isBooking){
			ToastUtil.showToast("预约中...");
			return false;
		}
		tel = et_phone.getText().toString().trim();
		// Only the length is checked, so any 11-character text passes, while 10 or 12 characters
		// fail.
		if(StringUtil.isEmpty(tel) || tel.length() != 11){
			ToastUtil.showToast("手机格式有误！");
		}else if(!DateUtils.isBookTime(bookDate)){
			ToastUtil.showToast("对不起，预订时间为1小时后7天内");
		}else{
			// arrTime is only formatted once the input is valid.
			arrTime = DateUtils.getDateString(bookDate);
			flag = true;
		}
		return flag;
	}
	
	/**
	 * index must be 0 or 1. Any other value throws ArrayIndexOutOfBoundsException after both tabs
	 * have been re-enabled and before mType changes.
	 */
	public void changeTab(int index){
		resetTabs();
		ll_type[index].setEnabled(false);
		iv_type[index].setEnabled(false);
		// Maps tab 0 to type 1 and tab 1 to type 0.
		mType = 1 - index;
	}
	
	/**
	 * Re-enables both tabs, so only the one that changeTab then disables shows as selected.
	 */
	private void resetTabs(){
		for (int i = 0; i < ll_type.length; i++) {
			ll_type[i].setEnabled(true);
			iv_type[i].setEnabled(true);
		}
	}

}

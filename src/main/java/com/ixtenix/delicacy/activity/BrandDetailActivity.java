/*
 * Shows one brand's details, its follow state and its comment list, and lets the user follow or
 * unfollow it, call it, order from it and post a comment. The caller passes a brand code through
 * startMe, and onCreate runs init and then getDetailData. Only a successful detail response fills
 * brandBean and then starts the follow-state and comment requests, because both read fields from
 * it. brandBean, isEye and evaluateBeans hold the state that the click handlers and callbacks
 * share. ll_attend stays disabled until the follow state is known and again while a follow toggle
 * is pending. Leaving the screen while not following returns the brand code to the caller.
 */
package com.ixtenix.delicacy.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.adapter.EvaluateAdapter;
import com.ixtenix.delicacy.base.AppConfig;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.AttendBean;
import com.ixtenix.delicacy.bean.BrandBean;
import com.ixtenix.delicacy.bean.EvaluateBean;
import com.ixtenix.delicacy.utils.AppUtils;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.http.OkHttpClientManager.Param;
import com.base.frame.http.OkHttpClientManager.ResultCallback;
import com.base.frame.utils.KeyboardUtil;
import com.base.frame.utils.StringUtil;
import com.base.frame.utils.ToastUtil;
import com.base.frame.view.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**品牌商风采详情
 */
public class BrandDetailActivity extends BaseActivity {

	private TextView tv_title,tv_consumer,tv_tel,tv_brandName,tv_name,tv_addr,tv_order,
			tv_right,tv_detail,tv_attend,tv_evaluate,tv_send,tv_coupon;
	private LinearLayout ll_bottom,ll_phone,ll_eval,ll_attend,ll_input,ll_evaluate;
	private ImageView iv_img,iv_attend;
	/**
	 * Set only by a successful detail response; getAttendData, getEvaluateData, attend,
	 * cancleAttend and evalBrand all read it, so they run only after that response.
	 */
	private BrandBean brandBean;
	/**
	 * Each new EvaluateAdapter is given this same list instance, which is cleared and refilled in
	 * place.
	 */
	private List<EvaluateBean> evaluateBeans=new ArrayList<EvaluateBean>();//评论list
	private String brandCode;//品牌code
	private MyListView lv_evaluate;
	private EditText et_content;
	/**
	 * Follow state. It is false until the follow-state response arrives, picks follow or unfollow
	 * in widgetClick, and decides in back whether a result is set.
	 */
	private boolean isEye;

	/**
	 * Started for a result with AppConfig.BRAND, so the caller receives the result that back sets.
	 */
	public static void startMe(Activity mActivity,String brandCode){
		Intent intent = new Intent(mActivity,BrandDetailActivity.class);
		intent.putExtra("brandCode", brandCode);
		mActivity.startActivityForResult(intent,AppConfig.BRAND);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_detail);
		init();
		// init calls finish when the brand code is missing, but finish does not end onCreate, so
		// this check keeps an empty code from being posted.
		if(isFinishing()){
			return;
		}
		getData();
	}
	private void init() {
		brandCode =getIntent().getStringExtra("brandCode");
		if(StringUtil.isEmpty(brandCode)){
			ToastUtil.showToast(R.string.load_data_error);
			finish();
			return;
		}
		findViewById(R.id.tv_back).setOnClickListener(this);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("品牌商风采");
		tv_right=(TextView) findViewById(R.id.tv_right);
		tv_right.setOnClickListener(this);
		iv_img=(ImageView) findViewById(R.id.iv_img);
		tv_brandName=(TextView) findViewById(R.id.tv_brandName);
		ll_attend=(LinearLayout) findViewById(R.id.ll_attend);
		ll_attend.setOnClickListener(this);
		ll_attend.setEnabled(false);//默认关注按钮不可用
		iv_attend=(ImageView) findViewById(R.id.iv_attend);
		tv_attend=(TextView) findViewById(R.id.tv_attend);
		tv_detail=(TextView) findViewById(R.id.tv_detail);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_consumer=(TextView) findViewById(R.id.tv_consumer);
		tv_tel=(TextView) findViewById(R.id.tv_tel);
		tv_addr=(TextView) findViewById(R.id.tv_addr);
		tv_coupon=(TextView) findViewById(R.id.tv_coupon);
		ll_evaluate=(LinearLayout) findViewById(R.id.ll_evaluate);
		tv_evaluate=(TextView) findViewById(R.id.tv_evaluate);
		lv_evaluate=(MyListView) findViewById(R.id.lv_evaluate);
		ll_bottom=(LinearLayout) findViewById(R.id.ll_bottom);
		ll_phone=(LinearLayout) findViewById(R.id.ll_phone);
		ll_phone.setOnClickListener(this);
		ll_eval=(LinearLayout) findViewById(R.id.ll_eval);
		ll_eval.setOnClickListener(this);
		tv_order=(TextView) findViewById(R.id.tv_order);
		tv_order.setOnClickListener(this);
		ll_input=(LinearLayout) findViewById(R.id.ll_input);
		et_content=(EditText) findViewById(R.id.et_content);
		tv_send=(TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		// The watcher keeps tv_send's label in step with the input, and widgetClick reads that
		// label to choose between closing the input row and posting, so the label also serves as
		// state.
		et_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An empty box shows the close label, for example after evalBrand clears the text;
				// any text shows the post label.
				if(s.length()==0){
					tv_send.setText("返回");
				}else{
					tv_send.setText("评价");
				}
			}
		});
	}
	private void getData(){
		getDetailData();
	}
	/**详情**/
	private void getDetailData(){
		Param[] params={
				new Param("brandCode", brandCode)};
		OkHttpClientManager.postAsyn("https://203.0.113.1:8088/ixtenix-web/api/brand/findBrandDetail", params, new ResultCallback<BaseBean<BrandBean>>() {

			@Override
			public void onError(Request request, Exception e) {
				ToastUtil.showToast("未查询到商家信息");
				finish();
			}

			@Override
			public void onResponse(BaseBean<BrandBean> response) {
				if(response.isStatus()){
					brandBean=response.getData();
					if(brandBean!=null){
						showView();
						getAttendData();
						getEvaluateData();
					}else{
						ToastUtil.showToast("未查询到商家信息");
						finish();
					}
				}else{
					ToastUtil.showToast("未查询到商家信息");
					finish();
				}
			}
		});
	}
	/**是否关注**/
	private void getAttendData(){
		Param[] params={
				new Param("memberId", MyApplication.instance.memberId+""),
				new Param("projectId", brandBean.getId()+""),
				new Param("type", "1")};
		OkHttpClientManager.postAsyn("https://203.0.113.1:8088/ixtenix-web/api/member/isEye", params, new ResultCallback<BaseBean<AttendBean>>() {

			@Override
			public void onError(Request request, Exception e) {
				ToastUtil.showToast(R.string.load_data_error);
			}

			@Override
			public void onResponse(BaseBean<AttendBean> response) {
				if(response.isStatus()){
					AttendBean tempBean =response.getData();
					if(tempBean!=null){
						ll_attend.setEnabled(true);
						isEye=tempBean.isEye();
						setAttentView();
					}
				}
			}
		});
	}
	/**评论**/
	private void getEvaluateData(){
		Param[] params={
				new Param("brandCode", brandBean.getBrandCode())};
		OkHttpClientManager.postAsyn("https://203.0.113.1:8088/ixtenix-web/api/brand/evlBrandList", params, new ResultCallback<BaseBean<List<EvaluateBean>>>() {

			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(BaseBean<List<EvaluateBean>> response) {
				if(response.isStatus()){
					evaluateBeans.clear();
					if(response.getData()!=null){
						evaluateBeans.addAll(response.getData());
						lv_evaluate.setAdapter(new EvaluateAdapter(BrandDetailActivity.this, evaluateBeans));
					}
					showEvaView();
				}
			}
		});
	}
	/**显示详情**/
	private void showView(){
		//品牌图片
		ImageLoader.getInstance().displayImage("https://203.0.113.1:8088"+brandBean.getImg(), iv_img);
		//标题
		tv_title.setText(brandBean.getBrandName());
		//品牌名称
		tv_brandName.setText(brandBean.getBrandName());
		//详情
		tv_detail.setText(brandBean.getDetail());
		//品牌商
		tv_name.setText(brandBean.getName());
		//人均消费
		tv_consumer.setText(brandBean.getMixConsumer()+"元-"+brandBean.getMaxConsumer()+"元");
		//电话
		tv_tel.setText(brandBean.getTel());
		//地址
		tv_addr.setText(brandBean.getAddr());
		tv_coupon.setText(brandBean.getCouponInfo());
	}
	/**关注**/
	private void setAttentView(){
		if(isEye){
			iv_attend.setImageResource(R.drawable.icon_attended);
			tv_attend.setText("取消关注");
			tv_attend.setTextColor(AppUtils.getColor(R.color.main_color));
		}else{
			iv_attend.setImageResource(R.drawable.icon_attend);
			tv_attend.setText("关注");
			tv_attend.setTextColor(AppUtils.getColor(R.color.main_tv_color));
		}
	}
	/**评论**/
	private void showEvaView(){
		if(evaluateBeans.size()!=0){
			ll_evaluate.setVisibility(View.VISIBLE);
			tv_evaluate.setText(evaluateBeans.size()+"条评论");
		}else{
			ll_evaluate.setVisibility(View.GONE);
		}
	}
	/**关注**/
	private void attend(){
		Param[] params={
				new Param("memberId", MyApplication.instance.memberId+""),
				new Param("projectId", brandBean.getId()+""),
				new Param("type", "1")};
		OkHttpClientManager.postAsyn("https://203.0.113.1:8088/ixtenix-web/api/project/myAttention", params, new ResultCallback<BaseBean<AttendBean>>() {

			@Override
			public void onError(Request request, Exception e) {
				ToastUtil.showToast(R.string.attend_brand_fail);
				ll_attend.setEnabled(true);
			}

			@Override
			public void onResponse(BaseBean<AttendBean> response) {
				ll_attend.setEnabled(true);
				if(response.isStatus()){
					AttendBean tempBean=response.getData();
					if(tempBean!=null&&tempBean.isAttention()){
						isEye=true;
						setAttentView();
					}else{
						ToastUtil.showToast(R.string.attend_brand_fail);
					}
				}else{
					ToastUtil.showToast(R.string.attend_brand_fail);
				}
			}
		});
	}
	/**取消关注**/
	private void cancleAttend(){
		Param[] params={
				new Param("memberId", MyApplication.instance.memberId+""),
				new Param("projectId", brandBean.getId()+""),
				new Param("type", "1")};
		OkHttpClientManager.postAsyn("https://203.0.113.1:8088/ixtenix-web/api/member/cancelEye", params, new ResultCallback<BaseBean<AttendBean>>() {

			@Override
			public void onError(Request request, Exception e) {
				ToastUtil.showToast(R.string.cancle_attend_brand_fail);
				ll_attend.setEnabled(true);
			}

			@Override
			public void onResponse(BaseBean<AttendBean> response) {
				ll_attend.setEnabled(true);
				if(response.isStatus()){
					AttendBean tempBean=response.getData();
					if(tempBean!=null&&tempBean.isCancelEye()){
						isEye=false;
						setAttentView();
					}else{
						ToastUtil.showToast(R.string.cancle_attend_brand_fail);
					}
				}else{
						ToastUtil.showToast(R.string.cancle_attend_brand_fail);
				}
			}
		});
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Hides the keyboard for any click, before the switch.
		KeyboardUtil.hideKeyboard(et_content);
		switch (v.getId()) {
		case R.id.ll_attend:
			ll_attend.setEnabled(false);//回复前不可再点
			// The current state picks the request, so one button toggles in both directions.
			if(isEye){
				cancleAttend();
			}else{
				attend();
			}
			break;
		case R.id.ll_phone://电话
			// With an empty phone number, a toast is shown instead of starting the call intent.
			if(!StringUtil.isEmpty(brandBean.getTel())){
				Intent intent =new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+brandBean.getTel()));
				startActivity(intent);
			}else{
				ToastUtil.showToast("商家暂未提供联系电话");
			}
			break;
		case R.id.ll_eval://评价
			// Swaps the bottom action bar for the comment input row.
			KeyboardUtil.openKeybord(et_content);
			ll_bottom.setVisibility(View.GONE);
			ll_input.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_order://点菜
			OrderFoodActivity.startMe(this, brandBean);
			break;
		case R.id.tv_send://发表
			// Compares against the exact label the text watcher sets for empty input. With no
			// text, the tap closes the input row instead of posting.
			if(tv_send.getText().toString().equals("返回")){
				ll_bottom.setVisibility(View.VISIBLE);
				ll_input.setVisibility(View.GONE);
			}else{
				evalBrand();
			}
			break;
		case R.id.tv_back:
			back();
			break;
		default:
			break;
		}
	}
	/**评价**/
	private void evalBrand(){
		Param[] params={
				new Param("brandCode",brandBean.getBrandCode()),
				new Param("brandName",brandBean.getBrandName()),
				new Param("evlMemberId",MyApplication.instance.memberId+""),
				new Param("evlContext",et_content.getText().toString())};
		OkHttpClientManager.postAsyn("https://203.0.113.1:8088/ixtenix-web/api/brand/evlBrand", params, new ResultCallback<BaseBean<List<EvaluateBean>>>() {

			@Override
			public void onError(Request request, Exception e) {
				ToastUtil.showToast("评价失败，请重试");
			}

			@Override
			public void onResponse(BaseBean<List<EvaluateBean>> response) {
				if(response.isStatus()){
					evaluateBeans.clear();
					if(response.getData()!=null){
						evaluateBeans.addAll(response.getData());
						lv_evaluate.setAdapter(new EvaluateAdapter(BrandDetailActivity.this, evaluateBeans));
						ToastUtil.showToast("评价成功");
						// Clearing the text fires afterTextChanged, which resets tv_send to the
						// close label.
						et_content.setText("");
						ll_bottom.setVisibility(View.VISIBLE);
						ll_input.setVisibility(View.GONE);
					}
					showEvaView();
				}else{
					ToastUtil.showToast("评价失败，请重试");
				}
			}
		});
	}
	/**返回键**/
	@Override
	public void onBackPressed() {
		back();
	}
	
	/**
	 * Sets BRAND_REFRESH with the brand code only when the brand is not followed; otherwise no
	 * result is set and the caller receives the default canceled result.
	 */
	private void back(){
		if(!isEye){
			Intent intent=new Intent();
			intent.putExtra("brandCode", brandCode);
			setResult(AppConfig.BRAND_REFRESH,intent);
		}
		finish();
	}
}

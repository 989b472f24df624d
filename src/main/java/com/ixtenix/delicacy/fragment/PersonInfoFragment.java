/*
 * Builds the member profile screen. Creating the view finds each widget and sets this fragment as
 * the click listener on the clickable ones. If the user is logged in, it then posts the memberId
 * to the member info endpoint. A reply with data is stored in MyApplication.myInfo and drawn by
 * initData; any error, failed status or null data instead clears MyApplication's memberId and
 * myInfo. reset returns the widgets to their logged-out text and visibility. Each tapped entry
 * checks login first, then opens either LoginActivity or the screen tied to that view.
 */
package com.ixtenix.delicacy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.activity.ChatMsgActivity;
import com.ixtenix.delicacy.activity.LoginActivity;
import com.ixtenix.delicacy.activity.MyIxtenixActivity;
import com.ixtenix.delicacy.activity.MyBaseInfoActivity;
import com.ixtenix.delicacy.activity.MyBespeakActivity;
import com.ixtenix.delicacy.activity.MyBrandActivity;
import com.ixtenix.delicacy.activity.MyConsumeActivity;
import com.ixtenix.delicacy.activity.MyGradeActivity;
import com.ixtenix.delicacy.activity.MyOrderActivity;
import com.ixtenix.delicacy.activity.MyYueActivity;
import com.ixtenix.delicacy.activity.SettingActivity;
import com.ixtenix.delicacy.activity.UpgradeActivity;
import com.ixtenix.delicacy.activity.WithdrawRecordActivity;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.MemberBean;
import com.ixtenix.delicacy.utils.IxtenixUtil;
import com.ixtenix.delicacy.utils.AppUtils;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.StringUtil;
import com.base.frame.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

public class PersonInfoFragment extends Fragment implements
		View.OnClickListener {

	private CircleImageView civ_head;
	private TextView tv_username, tv_points, tv_grade;
	/**
	 * Every one of these rows gets this fragment as its click listener in initView and has its own
	 * case in onClick.
	 */
	private LinearLayout ll_amidou, ll_bespeak, ll_order, ll_consume,
			ll_attend, ll_upgrade, ll_member, ll_withdraw,ll_message,
			ll_yue, ll_setting;
	/**
	 * Shown in place of ll_member only for members whose isSpe is 1; it has no click listener.
	 */
	private ImageView iv_spe;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_person_info, container,
				false);
		initView(view);
		// Runs after initView so that the network callback always finds the views already bound
		// when it fills them.
		getData();
		return view;
	}

	private void initView(View view) {
		civ_head = AppUtils.findView(view, R.id.civ_head);
		civ_head.setOnClickListener(this);
		tv_username = AppUtils.findView(view, R.id.tv_username);
		tv_points = AppUtils.findView(view, R.id.tv_points);
		tv_grade = AppUtils.findView(view, R.id.tv_grade);

		ll_amidou = AppUtils.findView(view, R.id.ll_amidou);
		ll_amidou.setOnClickListener(this);
		ll_bespeak = AppUtils.findView(view, R.id.ll_bespeak);
		ll_bespeak.setOnClickListener(this);

		ll_order = AppUtils.findView(view, R.id.ll_order);
		ll_order.setOnClickListener(this);
		ll_consume = AppUtils.findView(view, R.id.ll_consume);
		ll_consume.setOnClickListener(this);
		ll_attend = AppUtils.findView(view, R.id.ll_attend);
		ll_attend.setOnClickListener(this);

		ll_upgrade = AppUtils.findView(view, R.id.ll_upgrade);
		ll_upgrade.setOnClickListener(this);
		ll_member = AppUtils.findView(view, R.id.ll_member);
		ll_member.setOnClickListener(this);

		ll_withdraw = AppUtils.findView(view, R.id.ll_withdraw);
		ll_withdraw.setOnClickListener(this);
		ll_message = AppUtils.findView(view, R.id.ll_message);
		ll_message.setOnClickListener(this);
		
		ll_yue = AppUtils.findView(view, R.id.ll_yue);
		ll_yue.setOnClickListener(this);
		ll_setting = AppUtils.findView(view, R.id.ll_setting);
		ll_setting.setOnClickListener(this);
		
		iv_spe = AppUtils.findView(view, R.id.iv_spe);
	}

	/**
	 * Public so it can be run again from outside the fragment; it does nothing while logged out,
	 * and its one parameter is memberId turned into text by concatenating an empty string.
	 */
	public void getData() {
		if (IxtenixUtil.isLogin()) {
			OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[1];
			params[0] = new OkHttpClientManager.Param("memberId", MyApplication.instance.memberId
					+ "");

			OkHttpClientManager.postAsyn("https://203.0.113.10:8088/ixtenix-web/api/member/info",
					params, new OkHttpClientManager.ResultCallback<BaseBean<MemberBean>>() {
						@Override
						public void onError(Request request, Exception e) {
							// A network failure is handled like a rejected session: memberId drops
							// to 0 and the cached profile is discarded, while the views keep
							// whatever they were showing.
							MyApplication.instance.memberId = 0;
							MyApplication.myInfo=null;
						}

						@Override
						public void onResponse(BaseBean<MemberBean> response) {
							// Only a true status with non-null data counts as success; both other
							// branches clear the same shared state as onError and leave the views
							// untouched.
							if (response.isStatus()) {
								MemberBean bean = response.getData();
								if (bean != null) {
									MyApplication.myInfo=bean;
									initData(bean);
								}else{
									MyApplication.instance.memberId = 0;
									MyApplication.myInfo=null;
								}
							}else{
								MyApplication.instance.memberId = 0;
								MyApplication.myInfo=null;
							}
						}
					});
		}
	}

	public void initData(MemberBean bean) {
		// The avatar field holds a path that is appended to the server host; when it is empty,
		// whatever image is already in civ_head stays.
		if (!StringUtil.isEmpty(bean.getAvatar())) {
			ImageLoader.getInstance().displayImage(
					"https://203.0.113.10:8088" + bean.getAvatar(), civ_head);
		}
		if (bean.getUserName() != null) {
			tv_username.setText(bean.getUserName());
		}
		// Only ever hides ll_member; any other isSpe value leaves visibility as it was, so reset
		// is what brings ll_member back and hides iv_spe.
		if (bean.getIsSpe() == 1) {
			ll_member.setVisibility(View.GONE);
			iv_spe.setVisibility(View.VISIBLE);
		}
		// The amounts are concatenated after fixed labels as they come, so a pointAmt of 120 shows
		// as the label followed by 120.
		tv_points.setText("积分：" + bean.getPointAmt());
		tv_grade.setText("等级：" + bean.getGradeAmt());
	}

	// Restores the logged-out state of the views
	public void reset() {
		civ_head.setImageResource(R.drawable.default_head);
		ll_member.setVisibility(View.VISIBLE);
		iv_spe.setVisibility(View.GONE);
		tv_username.setText("未登录");
		tv_points.setText("积分：0");
		tv_grade.setText("等级：平民");
	}

	@Override
	public void onClick(View v) {
		// The login check comes before the switch, so while logged out any registered view, the
		// head image included, leads to LoginActivity.
		if (!IxtenixUtil.isLogin()) {
			LoginActivity.startMe(getActivity());
		} else {
			switch (v.getId()) {
			case R.id.civ_head:
				MyBaseInfoActivity.startMe(getActivity());
				break;
			case R.id.ll_amidou:
				MyIxtenixActivity.startMe(getActivity());
				break;
			case R.id.ll_bespeak:
				MyBespeakActivity.startMe(getActivity());
				break;
			case R.id.ll_order:
				MyOrderActivity.startMe(getActivity());
				break;
			case R.id.ll_consume:
				MyConsumeActivity.startMe(getActivity());
				break;
			case R.id.ll_attend:
				MyBrandActivity.startMe(getActivity());
				break;
			case R.id.ll_upgrade:
				MyGradeActivity.startMe(getActivity());
				break;
			case R.id.ll_member:
				UpgradeActivity.startMe(getActivity());
				break;
			case R.id.ll_message:
				ChatMsgActivity.startMe(getActivity());
				break;
			case R.id.ll_yue:
				MyYueActivity.startMe(getActivity());
				break;
			case R.id.ll_withdraw:
				WithdrawRecordActivity.startMe(getActivity());
				break;
			case R.id.ll_setting:
				SettingActivity.startMe(getActivity());
				break;
			}
		}
	}
}

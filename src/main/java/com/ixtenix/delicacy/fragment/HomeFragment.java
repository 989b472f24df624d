/*
 * Builds the home tab: a banner of server images that advances on a timer, with one dot per image,
 * and a list of recommended brands. onCreateView wires the views and empty lists in initView, then
 * getData starts two independent async requests. The picture response fills imgUrlList, installs a
 * new BannerAdapter and calls initDotView, which builds the dots and starts the timer. Each timer
 * tick posts bannerRun to the UI thread. currentPos is shared by bannerRun and the page listener,
 * so a swipe also moves the next automatic step.
 */
package com.ixtenix.delicacy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.activity.BrandDetailActivity;
import com.ixtenix.delicacy.activity.LoginActivity;
import com.ixtenix.delicacy.activity.MainActivity;
import com.ixtenix.delicacy.adapter.BannerAdapter;
import com.ixtenix.delicacy.adapter.RecommendAdapter;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.bean.BrandBean;
import com.ixtenix.delicacy.bean.ImgUrlBean;
import com.ixtenix.delicacy.utils.IxtenixUtil;
import com.ixtenix.delicacy.utils.AppUtils;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.ToastUtil;
import com.base.frame.view.LoopViewPager;
import com.base.frame.view.MyListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends Fragment implements View.OnClickListener {

	private LoopViewPager vp_banner;
	private LinearLayout ll_dot;
	/**
	 * One ImageView per banner image, rebuilt by initDotView; the dot of the page on screen is the
	 * only disabled one.
	 */
	private List<ImageView> dotList;
	private List<ImgUrlBean> imgUrlList;
	private RelativeLayout rl_recommend;
	private TextView tv_recommend;
	private MyListView lv_recommend;
	private RecommendAdapter recommendAdapter;
	private List<BrandBean> recommendBeans;
	
	private boolean mIsUserTouched = false;
	/**
	 * Index of the banner page on screen; both bannerRun and onPageSelected write it.
	 */
	private int currentPos = 0;
	
	private Timer mTimer;
	/**
	 * Runs on the Timer thread. It only posts the page change to the UI thread, where the image
	 * list changes. Ticks are skipped while mIsUserTouched is true.
	 */
	private TimerTask mTimerTask = new TimerTask() {
		public void run() {
			if (!mIsUserTouched) {
				getActivity().runOnUiThread(bannerRun);
			}
		}
	};
	private Runnable bannerRun = new Runnable() {
		public void run() {
			// Wraps around: with 3 images the positions go 1, 2, 0, 1. A rebuilt view or an empty
			// response leaves the list empty until images arrive; the page stays then.
			if (!imgUrlList.isEmpty()) {
				currentPos = (currentPos + 1) % imgUrlList.size();
				vp_banner.setCurrentItem(currentPos, true);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		initView(view);
		getData();
		return view;
	}
	
	private void initView(View view){
		view.findViewById(R.id.tv_back).setVisibility(View.GONE);
		vp_banner = AppUtils.findView(view, R.id.vp_banner);
		vp_banner.setOnPageChangeListener(new LoopViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps currentPos in step with a swipe, so the next timer tick goes on from the
				// page the user chose rather than from the last automatic one.
				currentPos = position;
				// Enables every dot, then disables the selected one; with 3 images and page 2
				// selected, dots 0 and 1 end up enabled and dot 2 disabled.
				for (int i = 0; i < dotList.size(); i++) {
					dotList.get(i).setEnabled(true);
				}
				dotList.get(position).setEnabled(false);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
		imgUrlList = new ArrayList<ImgUrlBean>();
		ll_dot = AppUtils.findView(view, R.id.ll_dot);
		rl_recommend = AppUtils.findView(view, R.id.rl_recommend);
		tv_recommend = AppUtils.findView(view, R.id.tv_recommend);
		lv_recommend = AppUtils.findView(view, R.id.lv_recommend);
		tv_recommend.setOnClickListener(this);
		recommendBeans = new ArrayList<BrandBean>();
		// The adapter gets this very list. The response callback clears and refills it in place
		// and then calls notifyDataSetChanged, so the field must not be reassigned.
		recommendAdapter = new RecommendAdapter(getActivity(), recommendBeans);
		lv_recommend.setAdapter(recommendAdapter);
		lv_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Brand details need a signed-in user; otherwise the tap opens the login screen
				// instead.
				if (IxtenixUtil.isLogin()) {
					BrandBean bean = recommendAdapter.getItem(position);
					String brandCode = bean.getBrandCode();
					BrandDetailActivity.startMe(getActivity(), brandCode);
				} else {
					LoginActivity.startMe(getActivity());
				}
			}
		});
	}
	
	private void getPicData(){
		OkHttpClientManager.getAsyn("https://203.0.113.10:8088/ixtenix-web/api/ixtenix/loadingPic", new OkHttpClientManager.ResultCallback<BaseBean<List<ImgUrlBean>>>() {

			@Override
			public void onError(Request request, Exception e) {
				ToastUtil.showToast("加载图片数据失败，请重试");
			}

			@Override
			public void onResponse(BaseBean<List<ImgUrlBean>> response) {
				if (response.isStatus()) {
					// Cleared before refilling so a second response replaces the images rather
					// than adding to them; the adapter and dots are rebuilt only when data is
					// present.
					imgUrlList.clear();
					if (response.getData() != null) {
						imgUrlList.addAll(response.getData());
						vp_banner.setAdapter(new BannerAdapter(getActivity(), imgUrlList));
						// Must run after the list is filled, since it makes one dot for each entry
						// of imgUrlList.
						initDotView();
					}
				} else {
					ToastUtil.showToast("加载图片数据失败，请重试");
				}
			}
		});
	}
	
	private void initDotView(){
		// Drops the dots from an earlier load, so 4 images loaded twice give 4 dots, not 8.
		ll_dot.removeAllViews();
		dotList = new ArrayList<ImageView>();
		for (int i = 0; i < imgUrlList.size(); i++) {
			ImageView dotView = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// LayoutParams margins are in pixels, so neighbouring dots end up 8 pixels apart.
			params.leftMargin = 4;
			params.rightMargin = 4;
			dotView.setImageResource(R.drawable.dot_bg);

			ll_dot.addView(dotView, params);
			dotList.add(dotView);
		}
		// Auto-scrolling only makes sense when there is at least one banner
		if (!dotList.isEmpty()) {
			// Matches the banner, which starts on page 0.
			dotList.get(0).setEnabled(false);
			// A daemon timer, so it does not keep the process alive. The first change comes after
			// 5000 ms and repeats every 5000 ms. A TimerTask can be scheduled only once, so images
			// that load again in a rebuilt view keep the timer already running.
			if (mTimer == null) {
				mTimer = new Timer(true);
				mTimer.schedule(mTimerTask, 5000, 5000);
			}
		}
	}
	
	private void getRecommendData(){
		OkHttpClientManager.Param param = new OkHttpClientManager.Param("areaName", "深圳");
		OkHttpClientManager.postAsyn("https://203.0.113.10:8088/ixtenix-web/api/brand/recommandBrand", new OkHttpClientManager.Param[]{param}, new OkHttpClientManager.ResultCallback<BaseBean<List<BrandBean>>>() {

			@Override
			public void onError(Request request, Exception e) {
				ToastUtil.showToast("获取数据失败，请重试");
			}

			@Override
			public void onResponse(BaseBean<List<BrandBean>> response) {
				if (response.isStatus()) {
					if (response.getData() != null) {
						recommendBeans.clear();
						recommendBeans.addAll(response.getData());
						recommendAdapter.notifyDataSetChanged();
						// The section shows only with a non-empty list: 5 brands show it, while an
						// empty list, null data or a failed status hides it.
						rl_recommend.setVisibility(View.VISIBLE);
						if (recommendBeans.size() == 0) {
							rl_recommend.setVisibility(View.GONE);
						}
					} else {
						rl_recommend.setVisibility(View.GONE);
					}
				} else {
					rl_recommend.setVisibility(View.GONE);
					ToastUtil.showToast("获取数据失败，请重试");
				}
			}
		});
	}
	
	/**
	 * Both requests run at once and their responses may come in either order; each one touches
	 * only its own list and views.
	 */
	private void getData(){
		getPicData();
		getRecommendData();
	}

	@Override
	public void onDestroy() {
		// Stops the timer so it no longer posts bannerRun after the fragment is destroyed.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_recommend:
			((MainActivity) getActivity()).changeTab(3);
			break;

		default:
			break;
		}

	}
}

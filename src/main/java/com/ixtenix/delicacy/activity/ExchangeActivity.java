/*
 * Shows the exchange-centre goods in a single list, with six category tabs. Each tab posts to the
 * product-list endpoint with a different type query value. A successful reply replaces the
 * contents of ecListBean, which the one adapter wraps. Tab loading is handled in onClick and tab
 * highlighting in widgetClick, where the selected tab is the one left disabled.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.adapter.ExchangeAdapter;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyBaseActivity;
import com.ixtenix.delicacy.bean.GoodsBean;
import com.ixtenix.delicacy.utils.IxtenixUtil;
import com.ixtenix.delicacy.utils.AppUtils;
import com.ixtenix.delicacy.utils.TitleBarUtil;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.ToastUtil;
import com.base.frame.view.MyListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换中心
 * 
 */
public class ExchangeActivity extends MyBaseActivity {
	private RelativeLayout rlSearch;
	private ImageView ivTrolley;
	/**
	 * Indexed by tab number 0 to 5 and filled in init by looking up the ids named "ll_exchange"+i
	 * and "iv_exchange"+i.
	 */
	private ImageView[] ivExchange;
	private LinearLayout[] llExchange;
	private MyListView mlExchange;
	private TitleBarUtil tbExchange;

	/**
	 * Records the last tab passed to changeTabs.
	 */
	private int curIndex = 0;

	/**
	 * The list object is never replaced, only cleared and refilled, so the adapter built in
	 * onCreate always sees the current goods.
	 */
	private List<GoodsBean> ecListBean = new ArrayList<GoodsBean>();
	private ExchangeAdapter ecAdapater;

	public static void startMe(Context mContext){
		Intent intent = new Intent(mContext,ExchangeActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);
		// The adapter is created before the first request so the response callback has something
		// to notify.
		ecAdapater = new ExchangeAdapter(this,ecListBean);
		init();
		getNewProductData("https://203.0.113.10:8088/shop-web/api/biz/productList?type=CI0937817537&flag=4");
		mlExchange.setAdapter(ecAdapater);
		mlExchange.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// A tap on a goods item only shows a fixed toast from a string resource.
				ToastUtil.showToast(getString(R.string.exchange_daiwanshan));
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.rl_search:
				MoreGoodsActivity.startMe(ExchangeActivity.this,1);
				break;
			case R.id.iv_trolley:
				//判断用户是否登录
				if (IxtenixUtil.isLogin()){
					TrolleyActivity.startMe(ExchangeActivity.this);
				}else {
					LoginActivity.startMe(ExchangeActivity.this);
				}
				break;

			case R.id.ll_exchange0:

				// The request is asynchronous, so the previous category stays on screen until its
				// response replaces the list.
				getNewProductData("https://203.0.113.10:8088/shop-web/api/biz/productList?type=CI0937817537&flag=4");
				mlExchange.setAdapter(ecAdapater);
				break;
				case R.id.ll_exchange1:
				getNewProductData("https://203.0.113.10:8088/shop-web/api/biz/productList?type=CI6839793484&flag=4");
				mlExchange.setAdapter(ecAdapater);
				break;
				case R.id.ll_exchange2:
				getNewProductData("https://203.0.113.10:8088/shop-web/api/biz/productList?type=CI6568264340&flag=4");
				mlExchange.setAdapter(ecAdapater);
				break;
				case R.id.ll_exchange3:
				getNewProductData("https://203.0.113.10:8088/shop-web/api/biz/productList?type=CI4318435493&flag=4");
				mlExchange.setAdapter(ecAdapater);
				break;
				case R.id.ll_exchange4:
				getNewProductData("https://203.0.113.10:8088/shop-web/api/biz/productList?type=CI8098636842&flag=4");
				mlExchange.setAdapter(ecAdapater);
				break;
				case R.id.ll_exchange5:
				getNewProductData("https://203.0.113.10:8088/shop-web/api/biz/productList?type=CI6053346166&flag=4");
				mlExchange.setAdapter(ecAdapater);
				break;

			default:
				break;
		}
	}

	private void init() {
		rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
		rlSearch.setOnClickListener(this);
		ivTrolley = (ImageView) findViewById(R.id.iv_trolley);
		ivTrolley.setOnClickListener(this);
		mlExchange = (MyListView) findViewById(R.id.ml_exchange);
		// Length 6 must match the ids ll_exchange0 through ll_exchange5 and iv_exchange0 through
		// iv_exchange5; the loop below takes its count from this array.
		llExchange = new LinearLayout[6];
		ivExchange = new ImageView[6];
		tbExchange = (TitleBarUtil) findViewById(R.id.tb_exchange);
		tbExchange.setAppTitle(getString(R.string.exchange_title));
		tbExchange.setOnLeftButtonClickListener(new TitleBarUtil.OnLeftButtonClickListener() {
			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
		});
		for (int i = 0; i < llExchange.length; i++) {
			int resId = AppUtils.getIdentifier("ll_exchange" + i, "id");
			llExchange[i] = (LinearLayout) findViewById(resId);
			llExchange[i].setOnClickListener(this);
			resId = AppUtils.getIdentifier("iv_exchange" + i, "id");
			ivExchange[i] = (ImageView) findViewById(resId);
			// Tab 0 starts disabled, marking it as selected to match the first category that
			// onCreate loads.
			if (i == 0) {
				llExchange[0].setEnabled(false);
				ivExchange[0].setEnabled(false);
			}
		}
	}


	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		for (int i = 0; i < llExchange.length; i++) {
			if (v == llExchange[i]) {
				changeTabs(i);
				break;
			}
		}
	}

	/**
	 * Re-enables every tab and then disables the chosen one. For example, index 2 leaves tabs 0,
	 * 1, 3, 4 and 5 enabled.
	 */
	public void changeTabs(int index) {
		curIndex = index;
		reSetTabs();
		llExchange[index].setEnabled(false);
		ivExchange[index].setEnabled(false);
	}

	private void reSetTabs() {
		for (int i = 0; i < llExchange.length; i++) {
			llExchange[i].setEnabled(true);
			ivExchange[i].setEnabled(true);
		}
	}



	/**
	 * 获取最新商品数据
	 */
	private void getNewProductData(String TYPE_EXCHANGE_URL) {
		// No form fields are sent; the category travels in the query string of the address passed
		// in.
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {};
		OkHttpClientManager.postAsyn(TYPE_EXCHANGE_URL,
				params, new OkHttpClientManager.ResultCallback<BaseBean<List<GoodsBean>>>() {
					@Override
					public void onError(Request request, Exception e) {
						ToastUtil.showToast(getString(R.string.toast_fail));
					}

					@Override
					public void onResponse(BaseBean<List<GoodsBean>> response) {
						// A failed status or a network error only shows a toast. A successful
						// reply with null data leaves the current list unchanged.
						if (response.isStatus()) {
							if (response.getData()  != null){
								ecListBean.clear();
								ecListBean.addAll(response.getData());
								ecAdapater.notifyDataSetChanged();
							}
						} else {
							ToastUtil.showToast(getString(R.string.toast_fail));
						}
					}
				});
	}
}

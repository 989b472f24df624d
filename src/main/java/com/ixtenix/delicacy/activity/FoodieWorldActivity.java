/*
 * Requests one location fix with address and stores the result in MyApplication.locationBean. Only
 * after that does it add FoodieWorldFragment as the screen's content, so the fragment starts with
 * the location in place. No layout is set, so the screen stays empty until a non-null result
 * arrives.
 */
package com.ixtenix.delicacy.activity;

import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.LocationBean;
import com.ixtenix.delicacy.fragment.FoodieWorldFragment;
import com.base.frame.BaseActivity;

/**
 * 美食天地：FoodieWorldFragment（新鲜吃货、吃货分享）的宿主，桌面上单独的入口；先定位，片段按所在城市取地区
 */
public class FoodieWorldActivity extends BaseActivity implements AMapLocationListener {
	private AMapLocationClient locationClient = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AMapLocationClientOption locationOption = new AMapLocationClientOption();
		locationOption.setNeedAddress(true);
		locationOption.setOnceLocation(true);
		locationClient = new AMapLocationClient(getApplicationContext());
		locationClient.setLocationListener(this);
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			MyApplication.locationBean = new LocationBean(aMapLocation);
			// a recreated screen already holds its restored fragment
			if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
				getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FoodieWorldFragment()).commit();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (locationClient != null) {
			// Releases the location client when the screen is destroyed.
			locationClient.onDestroy();
			locationClient = null;
		}
	}
}

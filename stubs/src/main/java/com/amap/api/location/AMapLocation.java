// Stand-in for the AMap (Gaode) location SDK: a position fix as AMapLocationClient reports it.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	String city;
	String address;

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * 0 表示定位成功
	 */
	public int getErrorCode() {
		return 0;
	}
}

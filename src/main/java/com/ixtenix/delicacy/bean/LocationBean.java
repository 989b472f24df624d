/*
 * An immutable location value. Latitude and longitude are stored as ints scaled by 100000, next to
 * the address and city. The second constructor fills these fields from an AMap location fix.
 */
package com.ixtenix.delicacy.bean;

import com.amap.api.location.AMapLocation;

import java.io.Serializable;

/**
 * 位置；经纬度以乘以 100000 后的整数保存
 */
public class LocationBean implements Serializable {
	private int lat;
	private int lng;
	private String address;
	private String city;

	public LocationBean(int lat, int lng, String address, String city) {
		this.lat = lat;
		this.lng = lng;
		this.address = address;
		this.city = city;
	}

	public LocationBean(AMapLocation location) {
		// The int cast truncates toward zero and keeps five decimal places, so a latitude of
		// 39.123456 is stored as 3912345.
		this((int) (location.getLatitude() * 100000), (int) (location.getLongitude() * 100000),
				location.getAddress(), location.getCity());
	}

	public int getLat() {
		return lat;
	}

	public int getLng() {
		return lng;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}
}

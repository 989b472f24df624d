// Stand-in for the AMap (Gaode) map SDK: a marker image, here only its drawable resource id.
package com.amap.api.maps.model;

public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}

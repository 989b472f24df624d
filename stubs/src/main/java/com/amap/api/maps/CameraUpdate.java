// Stand-in for the AMap (Gaode) map SDK: a camera move (new center and/or new zoom).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
	final LatLng target;// null: 中心不变
	final float zoom;// NaN: 缩放不变

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}

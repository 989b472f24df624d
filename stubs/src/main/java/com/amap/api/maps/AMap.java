// Stand-in for the AMap (Gaode) map SDK: the map controller of a MapView. Nothing is drawn; it keeps the camera
// and tells the camera listener about every move, so a screen that reads the map center works.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

public class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	private final UiSettings uiSettings = new UiSettings();
	// 初始为北京，缩放 10
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
	private OnCameraChangeListener onCameraChangeListener;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	AMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		// 不绘制定位图层
	}

	public void setMyLocationEnabled(boolean enabled) {
		// 不绘制定位图层
	}

	public void setMyLocationType(int type) {
		// 不绘制定位图层
	}

	public void addMarker(MarkerOptions options) {
		// 不绘制标记
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	/**
	 * 立即移动，随后回调 onCameraChange 和 onCameraChangeFinish
	 */
	public void moveCamera(CameraUpdate update) {
		cameraPosition = new CameraPosition(update.target != null ? update.target : cameraPosition.target,
				Float.isNaN(update.zoom) ? cameraPosition.zoom : update.zoom);
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChange(cameraPosition);
			onCameraChangeListener.onCameraChangeFinish(cameraPosition);
		}
	}
}

// Stand-in for the AMap (Gaode) map SDK: which map controls would be shown.
package com.amap.api.maps;

public class UiSettings {
	boolean myLocationButtonEnabled = true;
	boolean scaleControlsEnabled = true;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControlsEnabled = enabled;
	}
}

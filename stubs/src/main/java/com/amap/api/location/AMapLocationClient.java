// Stand-in for the AMap (Gaode) location SDK: no device here, so startLocation reports one fix on the main thread,
// taken from the system property delicacy.location ("lat,lng,city"), else a fixed position in Shenzhen.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class AMapLocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLocationChanged(fix());
				}
			}
		});
	}

	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}

	private AMapLocation fix() {
		String[] parts = System.getProperty("delicacy.location", "22.54,114.06,深圳市").split(",", 3);
		AMapLocation loc = new AMapLocation("lbs");
		loc.setLatitude(Double.parseDouble(parts[0].trim()));
		loc.setLongitude(Double.parseDouble(parts[1].trim()));
		loc.setTime(System.currentTimeMillis());
		if (option.needAddress) {
			loc.city = parts[2].trim();
			loc.address = String.format(Locale.US, "%s(%.5f,%.5f)", loc.city, loc.getLatitude(), loc.getLongitude());
		}
		return loc;
	}
}

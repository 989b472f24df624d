// Stand-in for the AMap (Gaode) geocoding service: no real lookup; a reverse geocode answers on the main thread
// with an address made of the city (from the system property delicacy.location "lat,lng,city", else 深圳市)
// and the coordinates, result code 1000 (success).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	private OnGeocodeSearchListener listener;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		String city = System.getProperty("delicacy.location", "22.54,114.06,深圳市").split(",", 3)[2].trim();
		String address = String.format(Locale.US, "%s(%.5f,%.5f)", city,
				query.point.getLatitude(), query.point.getLongitude());
		final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(address, city));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(result, 1000);
				}
			}
		});
	}
}

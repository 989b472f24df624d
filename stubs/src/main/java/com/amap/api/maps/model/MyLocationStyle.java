// Stand-in for the AMap (Gaode) map SDK: how the own-position layer would be drawn.
package com.amap.api.maps.model;

public class MyLocationStyle {
	int strokeColor;
	int radiusFillColor;
	float strokeWidth;

	public MyLocationStyle strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		radiusFillColor = color;
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}
}

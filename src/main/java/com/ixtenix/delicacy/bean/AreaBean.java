/*
 * Holds one area, read-only, exposing only its display name.
 */
package com.ixtenix.delicacy.bean;

/**
 * 区域
 */
public class AreaBean {
	private String name;

	public String getName() {
		return name;
	}
}

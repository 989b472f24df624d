package com.ixtenix.delicacy.activity;

import android.os.Bundle;

import com.ixtenix.delicacy.fragment.FoodieWorldFragment;
import com.base.frame.BaseActivity;

/**
 * 美食天地：FoodieWorldFragment（新鲜吃货、吃货分享）的宿主，桌面上单独的入口
 */
public class FoodieWorldActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FoodieWorldFragment()).commit();
	}
}

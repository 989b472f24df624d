/*
 * Shows a three-page swipeable introduction. The first two pages are stretched images, and the
 * third is an inflated layout with a background image and a start button. Tapping that button
 * opens the main screen, sets the cached "first_use" flag to false and closes the guide. Pressing
 * back here exits the whole app through the activity stack.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.adapter.GuideAdapter;
import com.base.frame.BaseActivity;
import com.base.frame.BaseActivityStack;
import com.base.frame.utils.CacheUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

	/**
	 * Launches the guide from any context with a plain intent that carries no extras.
	 */
	public static void startMe(Context context){
		Intent intent=new Intent(context,GuideActivity.class);
		context.startActivity(intent);
	}

	
	private List<View>pageDatas;
	private ViewPager vp_guide;
	private TextView tv_start;
	private ImageLoader imageLoader;
	/**
	 * Drawables for pages 0 to 2, read by index in init, so the array needs at least as many
	 * entries as the loop's count of 3.
	 */
	private int[] respages={R.drawable.guide_pager0,R.drawable.guide_pager1,R.drawable.guide_pager2};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		init();
	}
	@SuppressWarnings("deprecation")
	private void init() {
		imageLoader = ImageLoader.getInstance();
		vp_guide=(ViewPager) findViewById(R.id.vp_guide);
		pageDatas=new ArrayList<View>();

		// Builds exactly three pages. Indices 0 and 1 become bare ImageViews, and index 2 inflates
		// the last-page layout. tv_start is only assigned in that last branch, so the listener set
		// after the loop depends on the loop reaching i == 2.
		for (int i = 0; i < 3; i++) {
			// load data
			if(i<2){
				ImageView tempView = new ImageView(this);
				tempView.setScaleType(ImageView.ScaleType.FIT_XY);
				tempView.setImageResource(respages[i]);
				pageDatas.add(tempView);
			}else{
				View tempView = LayoutInflater.from(this).inflate(R.layout.guide_page1,null);
				tv_start = (TextView) tempView.findViewById(R.id.tv_start);
				ImageView iv=(ImageView) tempView.findViewById(R.id.iv_bg);
				iv.setImageResource(respages[i]);
				pageDatas.add(tempView);
			}
		}
		vp_guide.setAdapter(new GuideAdapter(pageDatas));
		// The activity itself is the click listener for the start button.
		tv_start.setOnClickListener(this);
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if(v==this.tv_start){
			MainActivity.startMe(this);
			// Records in the cache that the guide has been passed. finish then removes the guide,
			// so back from the main screen cannot return to it.
			CacheUtils.setBoolean("first_use", false);
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the image loader's in-memory cache once the guide pages are gone.
		imageLoader.clearMemoryCache();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and exits the whole app instead of returning to an earlier screen.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			BaseActivityStack.create().AppExit(this);
			return true;
		 }
		return super.onKeyDown(keyCode, event);
	}
}

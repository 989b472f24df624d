/*
 * Splash screen that shows a background image from the app's assets, fades it in, and makes a
 * silent login with the cached credentials. It then asks the AMap location client for a position.
 * Every path through login and the checkImprove request ends by starting location, whether it
 * succeeds or fails. The location callback posts a message to a Handler, and the Handler opens the
 * guide or the main page and closes the splash.
 */
package com.ixtenix.delicacy.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.CheckImproveBean;
import com.ixtenix.delicacy.bean.MemberBean;
import com.base.frame.BaseActivity;
import com.base.frame.BaseActivityStack;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.CacheUtils;
import com.base.frame.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

/**
 * 闪屏页面定位
 */
public class SplashLocationActivity extends BaseActivity implements AMapLocationListener {
    public ImageView iv_bg;
    /**
     * Loaded through the Universal Image Loader's assets scheme in initDatas.
     */
    String imageUri = "assets://splash_bg.png";
    private ImageLoader imageLoader;

    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        initDatas();
    }

    public void initDatas() {
        imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(imageUri, iv_bg);

        AlphaAnimation alpha = new AlphaAnimation(0.2f, 1.0f);
        alpha.setDuration(2000);
        alpha.setFillAfter(true);
        iv_bg.startAnimation(alpha);

        // 初始化locationClient
        locationClient = new AMapLocationClient(getApplicationContext());
        // 初始化定位参数
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位监听
        locationClient.setLocationListener(this);
        locationClient.setLocationOption(locationOption);
        locationOption.setOnceLocation(true);
        locationOption.setNeedAddress(true);

        login();
    }

    private void login() {
        String userName = CacheUtils.getString("username", null);
        String password = CacheUtils.getString("password", null);

        // Missing credentials, or a password of fewer than 6 characters, skip login and start
        // location at once.
        if (StringUtil.isEmpty(userName, password) || password.length() < 6) {
            locationClient.startLocation();
        } else {
            OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("userName", userName),
                    new OkHttpClientManager.Param("password", password)};
            OkHttpClientManager.postAsyn("https://203.0.113.1:8088/ixtenix-web/api/member/login", params, new OkHttpClientManager.ResultCallback<BaseBean<MemberBean>>() {
                @Override
                public void onError(Request request, Exception e) {
                    // A login error, a failed status, or a member check that has finished all lead
                    // to exactly one startLocation call.
                    locationClient.startLocation();
                }

                @Override
                public void onResponse(BaseBean<MemberBean> response) {
                    if (response.isStatus() && response.getData() != null) {
                        MemberBean memberBean = response.getData();
                        // Stored in application-wide fields; checkMember reads myInfo right after,
                        // so this assignment must come first.
                        MyApplication.instance.memberId = memberBean.getId();
                        MyApplication.myInfo = memberBean;
                        checkMember();
                    } else {
                        locationClient.startLocation();
                    }
                }
            });
        }
    }

    private void checkMember() {
        OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("mbrCode",
                MyApplication.myInfo.getMbrCode())};
        OkHttpClientManager.postAsyn("https://203.0.113.1:8088/ixtenix-web/api/member/checkImprove", params, new OkHttpClientManager.ResultCallback<BaseBean<CheckImproveBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                locationClient.startLocation();
            }

            @Override
            public void onResponse(BaseBean<CheckImproveBean> response) {
                if (response.isStatus()) {
                    CheckImproveBean bean = response.getData();
                    if (bean != null) {
                        // If the status is false or the data is null, the earlier flag value
                        // stays, and location starts anyway.
                        MyApplication.instance.isCheckImporve = bean.isCheckImporve();
                    }
                }
                locationClient.startLocation();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the image loader's memory cache and the location client. The null check and the
        // nulling stop a second release of the same client.
        imageLoader.clearMemoryCache();
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BaseActivityStack.create().AppExit(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 定位回调
     *
     * @param loc 位置信息
     */
    @Override
    public void onLocationChanged(AMapLocation loc) {
        // Passes the location to mHandler as message 1, so the move to the next screen runs on the
        // thread that built the Handler.
        Message msg = mHandler.obtainMessage();
        msg.obj = loc;
        msg.what = 1;
        mHandler.sendMessage(msg);
    }

    /**
     * A Handler built with no Looper argument binds to the looper of the thread running the field
     * initializer, which is the thread that creates the activity.
     */
    Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            // Only msg.what is checked and msg.obj is not read, so any location callback, whatever
            // its contents, leads to the next screen.
            switch (msg.what) {
                // 定位完成
                case 1:
                    //判断是否是第一次启动APP
                    if (CacheUtils.getBoolean("first_use", true)) {
                        GuideActivity.startMe(SplashLocationActivity.this);
                    } else {
                        MainActivity.startMe(SplashLocationActivity.this);
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}

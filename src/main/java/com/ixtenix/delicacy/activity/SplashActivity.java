/*
 * Splash screen that fades in its background and tries a silent login with the username and
 * password saved in the cache. When there are no usable credentials, it moves on once the fade
 * ends. Otherwise the login reply decides: on success it stores the member in the application,
 * then asks the server for the checkImprove flag before moving on; any failure moves on at once.
 * startNext opens the guide on first use or the main page otherwise, then closes the splash.
 */
package com.ixtenix.delicacy.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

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
import com.squareup.okhttp.Request;

/**
 * 闪屏界面
 *
 */
public class SplashActivity extends BaseActivity {

    public ImageView iv_bg;
    private AlphaAnimation alpha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        initDatas();
    }

    public void initDatas() {
        // Fades from 20% to full opacity over 2000 ms and keeps the final opacity after it ends.
        alpha = new AlphaAnimation(0.2f, 1.0f);
        alpha.setDuration(2000);
        alpha.setFillAfter(true);
        iv_bg.startAnimation(alpha);

        login();
    }

    private void login() {
        String userName = CacheUtils.getString("username", null);
        String password = CacheUtils.getString("password", null);

        // With missing credentials, or a password of fewer than 6 characters (e.g. 5), no request
        // is sent and the app moves on only when the fade ends. The listener is attached just
        // after startAnimation, before the 2000 ms run can finish.
        if (StringUtil.isEmpty(userName, password) || password.length() < 6) {
            alpha.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    startNext();
                }
            });
        } else {
            // On this branch, navigation is driven by the network callbacks, not the animation, so
            // the splash can close before the fade completes.
            OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("userName", userName),
                    new OkHttpClientManager.Param("password", password)};
            OkHttpClientManager.postAsyn("https://203.0.113.1:8088/ixtenix-web/api/member/login", params, new OkHttpClientManager.ResultCallback<BaseBean<MemberBean>>() {
                @Override
                public void onError(Request request, Exception e) {
                    startNext();
                }

                @Override
                public void onResponse(BaseBean<MemberBean> response) {
                    if (response.isStatus() && response.getData() != null) {
                        MemberBean memberBean = response.getData();
                        // checkMember reads MyApplication.myInfo for the mbrCode, so myInfo must
                        // be set before that call.
                        MyApplication.instance.memberId = memberBean.getId();
                        MyApplication.myInfo = memberBean;
                        checkMember();
                    } else {
                        startNext();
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
                startNext();
            }

            @Override
            public void onResponse(BaseBean<CheckImproveBean> response) {
                if (response.isStatus()) {
                    CheckImproveBean bean = response.getData();
                    if (bean != null) {
                        // The flag is updated only when the status is true and data is present;
                        // otherwise it keeps its earlier value, and startNext runs either way.
                        MyApplication.instance.isCheckImporve = bean.isCheckImporve();
                    }
                }
                startNext();
            }
        });
    }

    /**
     * 首次使用进入引导页，否则进入主页
     */
    private void startNext() {
        // "first_use" defaults to true when nothing is cached, so a fresh install goes to the
        // guide.
        if (CacheUtils.getBoolean("first_use", true)) {
            GuideActivity.startMe(this);
        } else {
            MainActivity.startMe(this);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits the whole app through the activity stack rather than just closing the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BaseActivityStack.create().AppExit(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}

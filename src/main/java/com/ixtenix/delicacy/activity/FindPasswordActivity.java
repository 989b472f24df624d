/*
 * Lets a user reset a forgotten password by phone number: one request sends a verification code to
 * the phone, and a second request submits that code with a new password. After a code is sent, the
 * code button stays disabled for 60 seconds, counted down by a TimeCount timer that updates its
 * label. The send time is saved in CacheUtils, so reopening the screen within the window resumes
 * the countdown rather than re-enabling the button. The isFind flag blocks a second reset request
 * while one is in flight, and a successful reset closes the screen.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.bean.MemberBean;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.CacheUtils;
import com.base.frame.utils.KeyboardUtil;
import com.base.frame.utils.StringUtil;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;

public class FindPasswordActivity extends BaseActivity {

    private TextView tv_title;
    private TextView tv_right;
    private EditText et_phone;
    private TextView tv_code;
    /**
     * True while a reset request is pending; set just before the post and cleared in both
     * callbacks, so findpsw refuses repeat taps in between.
     */
    private boolean isFind = false;
    private EditText et_code;
    private EditText et_password;
    private EditText et_password2;
    private TextView tv_confirm;
    private String phone;
    private String code;
    private String password;
    private String password2;
    /**
     * Holds the running countdown so it can be cancelled before a new one starts and when the
     * activity is destroyed; null when no countdown is running.
     */
    private TimeCount timeCount = null;
    private long lastTime = 0;  // 上一次验证码发送成功的时间
    /**
     * Seconds remaining before another code may be requested.
     */
    private long leftTime = 0;

    public static void startMe(Context context) {
        Intent intent = new Intent(context, FindPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        init();
    }

    private void init() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("找回密码");
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);
        tv_right.setText("登录");
        tv_right.setCompoundDrawables(null, null, null, null);

        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_code.setOnClickListener(this);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password2 = (EditText) findViewById(R.id.et_password2);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);

        // Restores the cooldown across activity instances; if no send time was ever stored, the
        // default 0 makes the elapsed time huge, so leftTime goes negative and no timer starts.
        lastTime = CacheUtils.getLong("MessageSendTime", 0);
        long currentTime = System.currentTimeMillis();
        long timeSpace = currentTime - lastTime;
        // Integer division floors elapsed seconds, e.g. 20.7 s since the last send gives 60 - 20 =
        // 40 s left and a 40000 ms countdown.
        leftTime = 60 - timeSpace / 1000;
        if (leftTime > 0) {
            tv_code.setEnabled(false);
            tv_code.setText(leftTime + "s后重新获取");
            timeCount = new TimeCount(leftTime * 1000, 1000);
            timeCount.start();
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Hides the keyboard on every click, before dispatching.
        KeyboardUtil.hideKeyboard(et_password);
        switch (v.getId()) {
            case R.id.tv_confirm:
                findpsw();
                break;
            case R.id.tv_code:
                getCode();
                break;
            case R.id.tv_back:
            case R.id.tv_right:
                finish();
                break;
        }
    }

    private void getCode() {
        phone = et_phone.getText().toString().trim();
        // Only checks for 11 characters after trimming; no digit check is made here.
        if (!StringUtil.isEmpty(phone) && phone.length() == 11) {
            OkHttpClientManager.Param[] params = {
                    new OkHttpClientManager.Param("tel", phone),
            };
            // Disabled before the request so repeated taps cannot send a second code; it is
            // re-enabled on error or a false status, and otherwise only by TimeCount.onFinish.
            tv_code.setEnabled(false);
            OkHttpClientManager.postAsyn("https://203.0.113.10:8088/ixtenix-web/api/member/sendCheckCode", params, new OkHttpClientManager.ResultCallback<BaseBean<MemberBean>>() {
                @Override
                public void onError(Request request, Exception e) {
                    tv_code.setEnabled(true);
                    ToastUtil.showToast("验证码发送失败，请重试");
                }

                @Override
                public void onResponse(BaseBean<MemberBean> response) {
                    if (response.isStatus()) {
                        ToastUtil.showToast("验证码已经发送，请耐心等待");
                        // Stores the send time for init to read when the screen is reopened.
                        CacheUtils.setLong("MessageSendTime", System.currentTimeMillis());
                        leftTime = 60;
                        tv_code.setText(leftTime + "s后重新获取");
                        // Cancels any countdown left from an earlier send so two timers never
                        // write to the same label.
                        if (timeCount != null) {
                            timeCount.cancel();
                            timeCount = null;
                        }
                        timeCount = new TimeCount(leftTime * 1000, 1000);
                        timeCount.start();
                    } else {
                        tv_code.setEnabled(true);
                        ToastUtil.showToast("验证码发送失败，请重试");
                    }
                }
            });
        } else {
            ToastUtil.showToast("请填写正确的手机号");
        }
    }

    private void findpsw() {
        if (isFind) {
            ToastUtil.showToast("找回密码请求发送中，请稍等");
        } else {
            // Reads the fields into the member variables that checkInput validates and the request
            // sends.
            phone = et_phone.getText().toString().trim();
            code = et_code.getText().toString().trim();
            password = et_password.getText().toString().trim();
            password2 = et_password2.getText().toString().trim();
            if (checkInput()) {
                isFind = true;
                OkHttpClientManager.Param[] params = {
                        new OkHttpClientManager.Param("codeCheck", code),
                        new OkHttpClientManager.Param("password", password),
                        new OkHttpClientManager.Param("tel", phone),
                };
                OkHttpClientManager.postAsyn("https://203.0.113.10:8088/ixtenix-web/api/member/forgetPwd", params, new OkHttpClientManager.ResultCallback<BaseBean<MemberBean>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        isFind = false;
                        ToastUtil.showToast("找回密码失败，请重试");
                    }

                    @Override
                    public void onResponse(BaseBean<MemberBean> response) {
                        isFind = false;
                        if (response.isStatus()) {
                            ToastUtil.showToast("恭喜你找回密码成功，请登录");
                            finish();
                        } else {
                            ToastUtil.showToast("找回密码失败，请重试");
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns true only if all checks pass; otherwise it shows the toast for the first failing
     * check, in order phone (exactly 11 chars), code (non-empty), then passwords (both non-empty,
     * at least 6 chars, equal).
     */
    private boolean checkInput() {
        if (StringUtil.isEmpty(phone) || phone.length() != 11) {
            ToastUtil.showToast("请填写正确的手机号");
        } else if (StringUtil.isEmpty(code)) {
            ToastUtil.showToast("请填写手机验证码");
        } else if (StringUtil.isEmpty(password, password2) || password.length() < 6 || !password.equals(password2)) {
            ToastUtil.showToast("密码不合法或两次密码不一致");
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks no longer update views after the screen is gone.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        super.onDestroy();
    }

    /**
     * A non-static inner class so it can update tv_code directly; its ticks drive the label and
     * onFinish re-enables the button.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_code.setText("获取手机验证码");
            tv_code.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Floors to whole seconds, e.g. 39999 ms remaining shows 39.
            tv_code.setText(millisUntilFinished / 1000 + "s后重新获取");
        }
    }
}

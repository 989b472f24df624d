/*
 * Collects a receiver name, phone number and street address for a new delivery address and posts
 * them, with the member code from MyApplication.myInfo, to the address endpoint. A tap on the save
 * label runs checkInput and then add, and the isAdding flag blocks a second submit until the
 * request's callback clears it. On success an add_address_succ event is posted so a subscribed
 * list can reload, and the screen closes. On failure or an error response the form stays filled
 * for a retry.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.BankBean;
import com.ixtenix.delicacy.bean.MemberBean;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.KeyboardUtil;
import com.base.frame.utils.StringUtil;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;

import org.simple.eventbus.EventBus;

public class AddAddressActivity extends BaseActivity {
    private TextView tv_title;
    private TextView tv_right;
    private EditText et_name;
    private EditText et_phone;
    private LinearLayout ll_city;
    private TextView tv_city;
    private EditText et_adrress;
    private String reciverName;
    private String phone;
    private String addr;


    /**
     * True from the moment a request is sent until either callback runs; checkInput refuses while
     * it is set, so repeated taps on save send at most one request at a time.
     */
    private boolean isAdding = false;
    private MemberBean myInfo = MyApplication.myInfo;
    private static final String ADD_URL = "https://203.0.113.10:8088/ixtenix-web/api/biz/addrssInfo";

    /**
     * Starts the screen with a plain startActivity, so the caller gets no activity result; the
     * outcome reaches others only through the event posted in add.
     */
    public static void startMe(Context context) {
        Intent intent = new Intent(context, AddAddressActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        init();
    }

    private void init() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("添加收货地址");
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("保存");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        ll_city = (LinearLayout) findViewById(R.id.ll_city);
        tv_city = (TextView) findViewById(R.id.tv_city);
        et_adrress = (EditText) findViewById(R.id.et_adrress);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Hides the soft keyboard on every handled click before dispatching, so it is not left
        // open after the screen finishes.
        KeyboardUtil.hideKeyboard(et_phone);
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                add();
                break;
        }
    }

    /**
     * Reads and trims all three fields into the member fields that add then sends. It returns true
     * only when nothing is in flight, StringUtil.isEmpty does not report the values empty, and the
     * phone has exactly 11 characters; for example, a 10-character number shows a toast and
     * returns false. Each rejection shows a toast and leaves the fields as typed.
     */
    private boolean checkInput() {
        boolean canDo = false;
        if (isAdding) {
            ToastUtil.showToast("正在添加收货地址...");
        } else {
            reciverName = et_name.getText().toString().trim();
            phone = et_phone.getText().toString().trim();
            addr = et_adrress.getText().toString().trim();
            if (StringUtil.isEmpty(reciverName, phone, addr)) {
                ToastUtil.showToast("填写都不能为空");
            } else if (phone.length() != 11) {
                ToastUtil.showToast("手机号码不正确");
            } else {
                canDo = true;
            }
        }
        return canDo;
    }

    private void add() {
        if (checkInput()) {
            isAdding = true;
            // The member code is read from MyApplication.myInfo at send time, so a logged-in
            // member has to be present when save is tapped.
            OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("mbrCode", MyApplication.myInfo.getMbrCode());
            OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("reciverName", reciverName);
            OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("phone", phone);
            OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("addr", addr);
            OkHttpClientManager.postAsyn(ADD_URL, new OkHttpClientManager.Param[]{param1, param2, param3,param4}, new OkHttpClientManager.ResultCallback<BaseBean<BankBean>>() {
                @Override
                public void onError(Request request, Exception e) {
                    // Clearing the flag in both callbacks is what re-enables saving; a path that
                    // skipped it would leave the screen refusing every later submit.
                    isAdding = false;
                    ToastUtil.showToast("添加收货地址失败，请重试");
                }

                @Override
                public void onResponse(BaseBean<BankBean> response) {
                    isAdding = false;
                    // Only a true status counts as saved. The integer 0 posted below only carries
                    // the event, so it matches a subscriber with an Integer parameter tagged
                    // add_address_succ.
                    if (response.isStatus()) {
                        // lets the address list reload
                        EventBus.getDefault().post(0, "add_address_succ");
                        finish();
                    } else {
                        ToastUtil.showToast("添加收货地址失败，请重试");
                    }
                }
            });
        }
    }
}

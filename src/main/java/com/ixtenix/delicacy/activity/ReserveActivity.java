/*
 * Collects an amount for subscribing to a project and posts it as a reservation. startMe passes
 * the project id, a status, and the minimum and target amounts as extras; init reads them back,
 * prefills the minimum and shows the leader option only for status above 3. A tap on reserve
 * checks the amount against those bounds with checkMoney, then posts it, with isReserve blocking
 * repeats until the reply.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.MemberBean;
import com.ixtenix.delicacy.utils.FormatUtil;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.KeyboardUtil;
import com.base.frame.utils.StringUtil;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class ReserveActivity extends BaseActivity {

    private TextView tv_title, tv_explain, tv_reserve;
    private EditText et_money;
    private LinearLayout ll_leader;
    private CheckBox cb_leader;
    private int projectId, status;
    private float min_amt, max_finance_amt;
    /**
     * True from a valid submission until an error or a failed reply; on success the screen closes
     * instead.
     */
    private boolean isReserve = false;

    public static void startMe(Context context, int projectId, int status, float min_amt, float max_finance_amt) {
        Intent intent = new Intent(context, ReserveActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("status", status);
        intent.putExtra("min_amt", min_amt);
        intent.putExtra("max_finance_amt", max_finance_amt);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve);
        init();
    }

    private void init() {
        // Missing extras default to 0.
        projectId = getIntent().getIntExtra("projectId", 0);
        status = getIntent().getIntExtra("status", 0);
        min_amt = getIntent().getFloatExtra("min_amt", 0);
        max_finance_amt = getIntent().getFloatExtra("max_finance_amt", 0);

        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("申请认购");

        tv_explain = (TextView) findViewById(R.id.tv_explain);
        tv_explain.setText(FormatUtil.reserveExplainFormat(min_amt, max_finance_amt));

        et_money = (EditText) findViewById(R.id.et_money);
        // Prefilled with the minimum truncated to a whole number, with the cursor placed at the
        // end.
        et_money.setText("" + (int) min_amt);
        et_money.setSelection(et_money.getText().toString().trim().length());

        ll_leader = (LinearLayout) findViewById(R.id.ll_leader);
        cb_leader = (CheckBox) findViewById(R.id.cb_leader);
        // Status 3 or below hides the leader row, matching reserve, which sends is_leader only for
        // status above 3.
        if (status <= 3)
            ll_leader.setVisibility(View.GONE);

        tv_reserve = (TextView) findViewById(R.id.tv_reserve);
        tv_reserve.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        KeyboardUtil.hideKeyboard(et_money);
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_reserve:
                reserve();
                break;
            default:
                break;
        }
    }

    private void reserve() {
        if (isReserve) {
            ToastUtil.showToast("申请认购中");
            return;
        }
        String money = et_money.getText().toString().trim();
        if (!checkMoney(money)) return;
        isReserve = true;
        List<OkHttpClientManager.Param> paramList = new ArrayList<>();
        paramList.add(new OkHttpClientManager.Param("memberId", MyApplication.instance.memberId + ""));
        paramList.add(new OkHttpClientManager.Param("projectId", projectId + ""));
        paramList.add(new OkHttpClientManager.Param("amount", money));
        if (status > 3)
            paramList.add(new OkHttpClientManager.Param("is_leader", cb_leader.isChecked() ? "1" : "0"));
        // The list is copied into an array because postAsyn takes the parameters that way.
        OkHttpClientManager.Param[] params = paramList.toArray(new OkHttpClientManager.Param[paramList.size()]);
        OkHttpClientManager.postAsyn("https://203.0.113.1:8088/ixtenix-web/api/project/myReserve", params, new OkHttpClientManager.ResultCallback<BaseBean<MemberBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                // Clearing the flag, here and on a failed status, allows another attempt.
                isReserve = false;
                ToastUtil.showToast("申请认购失败，请重试");
            }

            @Override
            public void onResponse(BaseBean<MemberBean> response) {
                if (response.isStatus()) {
                    ToastUtil.showToast("申请认购成功");
                    finish();
                } else {
                    isReserve = false;
                    ToastUtil.showToast("申请认购失败，请重试");
                }
            }
        });
    }

    /**
     * Returns true only for an amount from min_amt up to twice max_finance_amt; otherwise it shows
     * a toast and, for values out of range, resets the field to the nearer bound. Example with min
     * 1000 and target 50000: 500 resets to 1000, 120000 is above 100000 and resets to 100000, and
     * 8000 passes.
     */
    private boolean checkMoney(String money) {
        if (StringUtil.isEmpty(money)) {
            ToastUtil.showToast("申请认购的金额不能为空");
        } else {
            int temp = Integer.parseInt(money);
            if (temp < min_amt) {
                ToastUtil.showToast("申请认购的金额不能小于最低投资金额");
                et_money.setText("" + (int) min_amt);
                et_money.setSelection(et_money.getText().toString().trim().length());
            } else if (temp > max_finance_amt * 2) {
                ToastUtil.showToast("申请认购的金额最高可填目标融资金额的两倍");
                // The cast applies before the doubling, so the reset value is twice the truncated
                // target.
                et_money.setText("" + (int) max_finance_amt * 2);
                et_money.setSelection(et_money.getText().toString().trim().length());
            } else {
                return true;
            }
        }
        return false;
    }
}

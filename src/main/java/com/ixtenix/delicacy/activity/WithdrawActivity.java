/*
 * Collects a bank card and an amount, then posts a withdrawal request for the current member. The
 * card comes back from SelecetPasscardActivity through onActivityResult. checkInput validates the
 * form and converts the amount, and withdraw sends the request while isWithdrawing blocks repeats
 * until a reply arrives. On success the screen returns AppConfig.RECHARGE_SUCC to its caller and
 * closes.
 */
package com.ixtenix.delicacy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.base.AppConfig;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.BankBean;
import com.ixtenix.delicacy.utils.ErrorUtils;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.KeyboardUtil;
import com.base.frame.utils.StringUtil;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;

/**
 * 提现申请
 */
public class WithdrawActivity extends BaseActivity {

    private TextView tv_title;
    private LinearLayout ll_passcard;
    private TextView tv_passcard;
    private EditText et_money;
    private TextView tv_submit;

    /**
     * Null until a card is chosen, and submit is refused while it is null.
     */
    private BankBean bank; //银行卡信息
    /**
     * Amount in hundredths of the entered unit, set by checkInput just before sending.
     */
    private long money; //金额
    //是否正在提现
    private boolean isWithdrawing = false;

    /**
     * Takes an Activity because it starts this screen for a result with request code 0, so the
     * caller's onActivityResult can check for AppConfig.RECHARGE_SUCC.
     */
    public static void startMe(Activity context) {
        Intent intent = new Intent(context, WithdrawActivity.class);
        context.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);

        initView();
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("提现申请");
        ll_passcard = (LinearLayout) findViewById(R.id.ll_passcard);
        ll_passcard.setOnClickListener(this);
        tv_passcard = (TextView) findViewById(R.id.tv_passcard);
        et_money = (EditText) findViewById(R.id.et_money);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Hides the keyboard on every click that reaches here, before the click is routed.
        KeyboardUtil.hideKeyboard(et_money);
        switch (v.getId()) {
            case R.id.tv_submit: //申请提现
                withdraw();
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_passcard: //选择银行卡
                SelecetPasscardActivity.startMe(WithdrawActivity.this);
                break;

            default:
                break;
        }
    }

    /**
     * The checks run in order, so only the first problem is shown: a request in flight, then no
     * card, then an empty amount. Returns true only when all of them pass, and only then sets
     * money.
     */
    private boolean checkInput() {
        boolean is = false;
        if (isWithdrawing) {
            ToastUtil.showToast("正在发起提现申请中...");
        } else if (bank == null) {
            ToastUtil.showToast("请选择提现的银行卡");
        } else {
            String mon = et_money.getText().toString().trim();
            if (StringUtil.isEmpty(mon)) {
                ToastUtil.showToast("请输入提现金额");
            } else {
                // Takes the entered text as whole units and scales it by 100, so "25" gives 2500;
                // the text must parse as an int.
                money = Integer.parseInt(mon) * 100;
                is = true;
            }
        }
        return is;
    }

    //申请提现
    private void withdraw() {
        if (checkInput()) {
            OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                    new OkHttpClientManager.Param("mbrCode", MyApplication.myInfo.getMbrCode()),
                    new OkHttpClientManager.Param("amt", money + ""),
                    new OkHttpClientManager.Param("bankName", bank.getBankName()),
                    new OkHttpClientManager.Param("branchBank", bank.getBranchBank()),
                    new OkHttpClientManager.Param("bankAccNo", bank.getBankAccNo()),
                    new OkHttpClientManager.Param("accName", bank.getAccName())
            };

            // Set only after the params are built and just before posting; both callbacks clear
            // it, so the user can try again after a failure.
            isWithdrawing = true;
            OkHttpClientManager.postAsyn("https://203.0.113.10:8088/ixtenix-web/api/member/withdrawInfoApply", params,
                    new OkHttpClientManager.ResultCallback<BaseBean<BankBean>>() {

                        @Override
                        public void onError(Request request, Exception e) {
                            isWithdrawing = false;
                            ToastUtil.showToast("提现失败，请重试");
                        }

                        @Override
                        public void onResponse(BaseBean<BankBean> response) {
                            isWithdrawing = false;
                            if (response.isStatus()) {
                                ToastUtil.showToast("提现成功！");
                                // Tells the caller the withdrawal went through before the screen
                                // closes.
                                setResult(AppConfig.RECHARGE_SUCC);
                                finish();
                            } else {
                                // A rejected request shows the message that ErrorUtils maps from
                                // the reply's error code, and the form stays as filled.
                                ToastUtil.showToast(ErrorUtils.getError(response.getError_code()));
                            }
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a SELECT_CARD_SUCC result with data changes the card, so a cancelled pick keeps the
        // previous one. The card is shown by its account number.
        if (resultCode == AppConfig.SELECT_CARD_SUCC) {
            if (data != null) {
                bank = (BankBean) data.getExtras().getSerializable("bank");
                tv_passcard.setText(bank.getBankAccNo());
            }
        }
    }
}

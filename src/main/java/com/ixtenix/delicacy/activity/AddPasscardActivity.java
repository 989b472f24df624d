/*
 * Collects a bank account number and holder name, takes the bank name from a spinner, and posts
 * them with the member code to the add-card endpoint. The spinner listener stores the chosen
 * position, which add uses to index the bank names that initView loads from R.array.bank.
 * Submitting runs checkInput and then add, and isAdding keeps only one request in flight. The
 * screen is started for a result; on success it returns AppConfig.ADD_CARD_SUCC to the caller and
 * closes.
 */
package com.ixtenix.delicacy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.base.AppConfig;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.BankBean;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.KeyboardUtil;
import com.base.frame.utils.StringUtil;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;

public class AddPasscardActivity extends BaseActivity {
    private TextView tv_title;
    private Spinner sn_bank;
    private EditText et_passcard;
    private EditText et_name;
    private TextView tv_submit;
    private boolean isAdding;
    /**
     * Index into banks; it starts at 0, so the first bank name is sent if no selection callback
     * ever arrives.
     */
    private int bankPosition = 0;
    private String[] banks;
    private String passcardId;
    private String name;

    /**
     * Uses startActivityForResult with request code 0 so the calling activity can see the
     * ADD_CARD_SUCC result that add sets.
     */
    public static void startMe(Activity activity) {
        Intent intent = new Intent(activity, AddPasscardActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_passcard);
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("添加银行卡");
        sn_bank = (Spinner) findViewById(R.id.sn_bank);
        sn_bank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                bankPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        et_passcard = (EditText) findViewById(R.id.et_passcard);
        et_name = (EditText) findViewById(R.id.et_name);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        // Loaded once here; add reads banks[bankPosition], which depends on the spinner's
        // positions lining up with this array.
        banks = this.getResources().getStringArray(R.array.bank);
    }

    /**
     * Trims both fields into passcardId and name, then accepts only when no request is pending,
     * neither value is empty and the account number has 16 or 19 characters. For example, an
     * 18-character number fails the length test and shows a toast. Length is the only format rule
     * applied here.
     */
    private boolean checkInput() {
        boolean canDo = false;
        if (isAdding) {
            ToastUtil.showToast("正在添加银行卡...");
        } else {
            passcardId = et_passcard.getText().toString().trim();
            name = et_name.getText().toString().trim();
            if (StringUtil.isEmpty(passcardId, name)) {
                ToastUtil.showToast("姓名和银行账号都不能为空");
            } else if (passcardId.length() != 16 && passcardId.length() != 19) {
                ToastUtil.showToast("银行账号不正确");
            } else {
                canDo = true;
            }
        }
        return canDo;
    }

    private void add() {
        if (checkInput()) {
            isAdding = true;
            OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("mbrCode", MyApplication.myInfo.getMbrCode());
            // The bank name is sent as the text taken from banks, not as the spinner position.
            OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("bankName", banks[bankPosition]);
            OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("branchBank", "ha");
            OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("bankAccNo", passcardId);
            OkHttpClientManager.Param param5 = new OkHttpClientManager.Param("accName", name);
            OkHttpClientManager.postAsyn("https://203.0.113.10:8088/ixtenix-web/api/member/addBankCard", new OkHttpClientManager.Param[]{param1, param2, param3, param4, param5}, new OkHttpClientManager.ResultCallback<BaseBean<BankBean>>() {
                @Override
                public void onError(Request request, Exception e) {
                    // Resetting the flag in both callbacks lets the user retry, and the typed
                    // values remain in the fields.
                    isAdding = false;
                    ToastUtil.showToast("添加银行卡失败，请重试");
                }

                @Override
                public void onResponse(BaseBean<BankBean> response) {
                    isAdding = false;
                    // Without a true status the result is left unset and the screen stays open, so
                    // the caller sees a card as added only after the server confirms it.
                    if (response.isStatus()) {
                        // result code telling the caller a card was added
                        setResult(AppConfig.ADD_CARD_SUCC);
                        finish();
                    } else {
                        ToastUtil.showToast("添加银行卡失败，请重试");
                    }
                }
            });
        }
    }

    @Override
    public void widgetClick(View v) {
        // The keyboard is hidden before the base handler and the dispatch below run, on every
        // handled click.
        KeyboardUtil.hideKeyboard(et_name);
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_submit:
                add();
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }
}

/*
 * Sends a private message about one project. The project id comes from the intent, the text from
 * the input box, and the sender from the member id held by MyApplication. The screen reuses the
 * feedback layout and relabels its title, button and hint. submit lets only one request run at a
 * time, guarded by isSubmit, and closes the screen only when the server reports success.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.MemberBean;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.KeyboardUtil;
import com.base.frame.utils.StringUtil;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;

/**
 * 私信
 */
public class SecretChatActivity extends BaseActivity {
    private EditText et_content;
    private TextView tv_title;
    private TextView tv_submit;
    /**
     * True while a send request is in flight; both callbacks reset it, so the user can retry after
     * a failure.
     */
    private boolean isSubmit = false;
    /**
     * Set by submit just before checkInput reads it, so checkInput depends on that order.
     */
    private String content;
    private int projectId;

    public static void startMe(Context context, int projectId) {
        Intent intent = new Intent(context, SecretChatActivity.class);
        intent.putExtra("projectId", projectId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        init();
    }

    private void init() {
        // 0 is the default of getIntExtra, so a missing extra and an explicit 0 are both treated
        // as bad data, and the screen closes without binding any views.
        projectId = getIntent().getIntExtra("projectId", 0);
        if (projectId == 0) {
            ToastUtil.showToast("数据有误，请重试");
            finish();
        } else {
            findViewById(R.id.tv_back).setOnClickListener(this);

            tv_title = (TextView) findViewById(R.id.tv_title);
            et_content = (EditText) findViewById(R.id.et_content);
            tv_submit = (TextView) findViewById(R.id.tv_submit);
            tv_submit.setOnClickListener(this);

            tv_title.setText("私信");
            tv_submit.setText("发送");
            et_content.setHint("请输入您的私信内容");
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // The keyboard is hidden for every click before the id is dispatched.
        KeyboardUtil.hideKeyboard(et_content);
        switch (v.getId()) {
            case R.id.tv_submit:
                submit();
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    private void submit() {
        // A second tap while a request is pending only shows a toast and sends nothing.
        if (isSubmit) {
            ToastUtil.showToast("正在提交您的私信内容...");
        } else {
            content = et_content.getText().toString().trim();
            if (checkInput()) {
                // Set before posting, so any taps that arrive before the reply are rejected.
                isSubmit = true;
                // The ids become strings by concatenation with an empty string; for example,
                // projectId 42 is sent as "42".
                OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("memberId", "" + MyApplication.instance.memberId),
                        new OkHttpClientManager.Param("projectId", "" + projectId),
                        new OkHttpClientManager.Param("content", content),};
                OkHttpClientManager.postAsyn("https://203.0.113.10:8088/example-web/api/project/myMsg", params,
                        new OkHttpClientManager.ResultCallback<BaseBean<MemberBean>>() {

                            @Override
                            public void onError(Request request, Exception e) {
                                isSubmit = false;
                                ToastUtil.showToast("发送私信内容失败，请重试");
                            }

                            @Override
                            public void onResponse(BaseBean<MemberBean> response) {
                                isSubmit = false;
                                // On failure the screen stays open with the text intact, so it can
                                // be sent again.
                                if (response.isStatus()) {
                                    ToastUtil.showToast("发送私信内容成功");
                                    finish();
                                } else {
                                    ToastUtil.showToast("发送私信内容失败，请重试");
                                }

                            }
                        });
            }
        }
    }

    private boolean checkInput() {
        boolean flag = false;
        // Trimmed text that is empty, such as input of only spaces, is rejected with a toast and
        // no request is made.
        if (StringUtil.isEmpty(content)) {
            ToastUtil.showToast("私信内容不能为空");
        } else {
            flag = true;
        }
        return flag;
    }
}

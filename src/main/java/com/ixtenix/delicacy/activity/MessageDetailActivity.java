/*
 * Shows one message handed over by the caller and, if it is still unread, marks it read on the
 * server. startMe launches with UPDATE_MSG_REQ, and init fills title, time and content and calls
 * update when isRead is 0. A successful update sets isUpdate and flips the bean's isRead to 1.
 * back, reached from both the back view and the system back key, returns the updated bean with
 * UPDATE_MSG_RES only when that flag is set, so the caller can refresh that message.
 */
package com.ixtenix.delicacy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.base.AppConfig;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.bean.AttendBean;
import com.ixtenix.delicacy.bean.MessageBean;
import com.ixtenix.delicacy.utils.FormatUtil;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.http.OkHttpClientManager.Param;
import com.base.frame.http.OkHttpClientManager.ResultCallback;
import com.base.frame.utils.StringUtil;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;

public class MessageDetailActivity extends BaseActivity{

    private TextView tv_title;
    private TextView tv_head;
    private TextView tv_time;
    private TextView tv_content;
    private MessageBean messageBean;
    /**
     * Set only by a successful read-update response; it alone decides whether back() sends a
     * result.
     */
    private boolean isUpdate = false;
    
    public static void startMe(Activity activity,MessageBean messageBean){
        Intent intent = new Intent(activity, MessageDetailActivity.class);
        intent.putExtra("messageBean", messageBean);
        activity.startActivityForResult(intent,AppConfig.UPDATE_MSG_REQ);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        init();
    }
    private void init(){
        messageBean = (MessageBean) getIntent().getSerializableExtra("messageBean");
        // Without a bean the screen shows a toast and closes, and the else branch keeps all view
        // setup from touching null.
        if(messageBean == null){
            ToastUtil.showToast("数据有误，请重试");
            finish();
        }else{
            findViewById(R.id.tv_back).setOnClickListener(this);
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_head = (TextView) findViewById(R.id.tv_head);
            tv_content = (TextView) findViewById(R.id.tv_content);
            tv_time = (TextView) findViewById(R.id.tv_time);
            tv_title.setText("消息详情");
            
            String title = messageBean.getTitle();
            if(StringUtil.isEmpty(title)){
                title = "无标题";
            }
            tv_head.setText(title);
            tv_time.setText(FormatUtil.TimeFormat(messageBean.getCreateTime()));
            tv_content.setText(messageBean.getContent());
            // Only unread messages send the request, so opening an already read message returns no
            // result.
            if(messageBean.getIsRead() == 0){
                update();
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
        case R.id.tv_back:
            back();
            break;
        }
    }

    private void update(){
        // The id is turned into a string by concatenation; the second parameter marks the message
        // as read, as its inline comment says.
        Param[] params = new Param[]{new Param("msgId", messageBean.getId() + ""),//消息id
                new Param("isReady", "1")//是否已读（0：未读，1：已读）
            };
        OkHttpClientManager.postAsyn("https://203.0.113.1:8088/ixtenix-web/api/member/updateMsg", params, new ResultCallback<BaseBean<AttendBean>>() {

            // Failures are ignored, so isUpdate stays false and the caller keeps showing the
            // message as unread.
            @Override
            public void onError(Request request, Exception e) {
                
            }

            @Override
            public void onResponse(BaseBean<AttendBean> response) {
                if(response.isStatus()){
                    isUpdate = true;
                    messageBean.setIsRead(1);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        back();
    }
    
    /**
     * If the user leaves before the asynchronous response arrives, isUpdate is still false and no
     * result is set, even if the server later succeeds.
     */
    private void back(){
        if(isUpdate){
            Intent intent = new Intent();
            intent.putExtra("messageBean", messageBean);
            setResult(AppConfig.UPDATE_MSG_RES,intent);
        }
        finish();
    }

}

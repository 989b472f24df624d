/*
 * Lists locally stored order messages from the KJDB database named by MyApplication.chatDb, newest
 * id first. Before reading, getData deletes every message pushed more than six hours ago. Tapping
 * a message opens its order detail and, if it was unread, marks it read in both the stored row and
 * the shown list.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.adapter.OrderMsgAdapter;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.OrderMsgBean;
import com.base.frame.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJDB;

public class OrderMsgActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView lv_content;
    private TextView tv_title;

    private OrderMsgAdapter orderMsgAdapter;

    private List<OrderMsgBean> msgs = new ArrayList<>();
    private KJDB chatDb;

    public static void startMe(Context context) {
        Intent intent = new Intent(context, OrderMsgActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatmsg);

        init();
        getData();
    }

    private void init() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("消息中心");

        lv_content = (ListView) findViewById(R.id.lv_content);
        lv_content.setDividerHeight(0);
        lv_content.setOnItemClickListener(this);

        // The database must be created here, before onCreate calls getData.
        chatDb = KJDB.create(this, MyApplication.chatDb);

        orderMsgAdapter = new OrderMsgAdapter(this, msgs);
        lv_content.setAdapter(orderMsgAdapter);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    private void getData() {
        // 1000 × 60 × 60 × 6 is 21,600,000 milliseconds, which the long holds.
        long targetTime = 1000 * 60 * 60 * 6;//6小时
        long delTime = System.currentTimeMillis() - targetTime;
        // Removes the rows whose pushTime, compared in milliseconds, is older than now minus six
        // hours; the cutoff is written straight into the where clause.
        chatDb.deleteByWhere(OrderMsgBean.class, "pushTime < " + delTime);

        // Sorting by id descending puts the most recently inserted messages at the top.
        List<OrderMsgBean> tempBeans = chatDb.findAll(OrderMsgBean.class, "id desc");

        msgs.clear();
        // msgs is the adapter's own list, so it is refilled in place before the adapter is
        // notified.
        msgs.addAll(tempBeans);
        orderMsgAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OrderMsgBean msg = orderMsgAdapter.getItem(position);
        if (msg != null) {
            YueOrderDetailActivity.startMe(this, msg.getOrderNo());
            
            // Only unread messages are written back, so taps on messages already read cause no
            // database update.
            if (!msg.isRead()) {
                msg.setRead(true);
                chatDb.update(msg);
                orderMsgAdapter.notifyDataSetChanged();
            }
        }
    }
}

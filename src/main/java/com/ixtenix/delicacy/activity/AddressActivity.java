/*
 * Lists the member's delivery addresses fetched from the address-list endpoint and lets the user
 * pick one. Picking an address posts it under the select_address event tag and closes the screen,
 * while the add label opens AddAddressActivity. The activity stays registered with EventBus for
 * its whole life. As a result getAddrs runs both at start-up and whenever an add_address_succ
 * event arrives, refilling the same list the adapter shows.
 */
package com.ixtenix.delicacy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.adapter.AddressAdapter;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.AddressBean;
import com.ixtenix.delicacy.bean.MemberBean;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class AddressActivity extends BaseActivity {
    private TextView tv_title;
    private TextView tv_add;
    private ListView lv_address;
    private AddressAdapter addressAdapter;
    private List<AddressBean> addressBeanList;
    private MemberBean myInfo = MyApplication.myInfo;
    private static final String ADDR_URL = "https://203.0.113.10:8088/ixtenix-web/api/biz/reciverAddrssList";

    public static void startMe(Activity activity) {
        Intent intent = new Intent(activity, AddressActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before init so a reload event can reach getAddrs, and unregistered in
        // onDestroy so a finished screen no longer receives events.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_address);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择收货地址");
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        lv_address = (ListView) findViewById(R.id.lv_address);
        // The adapter is built on this list instance, so getAddrs changes it in place instead of
        // replacing it.
        addressBeanList = new ArrayList<>();
        addressAdapter = new AddressAdapter(this, addressBeanList);
        lv_address.setAdapter(addressAdapter);
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hands the tapped AddressBean to subscribers of select_address rather than
                // through an activity result, then closes.
                EventBus.getDefault().post(addressAdapter.getItem(position), "select_address");
                finish();
            }
        });
        // The first load is called directly here, and getAddrs ignores its Integer argument.
        getAddrs(0);

    }

    // also reloads the list after an address was added
    @Subscriber(tag = "add_address_succ")
    private void getAddrs(Integer result) {
        // Sends only the member code; the Integer parameter exists so EventBus can match the
        // integer posted with the add_address_succ tag.
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("mbrCode", MyApplication.myInfo.getMbrCode());
        OkHttpClientManager.postAsyn(ADDR_URL, new OkHttpClientManager.Param[]{param1}, new OkHttpClientManager.ResultCallback<BaseBean<List<AddressBean>>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToast(R.string.load_data_error);
            }

            @Override
            public void onResponse(BaseBean<List<AddressBean>> response) {
                // Only a successful, non-empty response replaces the rows, so an empty or missing
                // list leaves whatever was shown before. For example, after an address is added
                // the old rows stay until the reload returns.
                if (response.isStatus() && response.getData() != null && response.getData().size() > 0) {
                    addressBeanList.clear();
                    addressBeanList.addAll(response.getData());
                    addressAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_add:
                AddAddressActivity.startMe(this);
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }
}

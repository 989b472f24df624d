/*
 * Shows one group of the member's orders as a paged, pull-to-refresh list and keeps it in step
 * with order updates posted on the event bus. The group index comes from the fragment arguments
 * and picks the order-type codes sent with each request. The first page is fetched only once the
 * view exists and the fragment is visible. That same step also subscribes to the bus, and
 * onDestroy unsubscribes. Refresh resets to page 1 and replaces the list, load-more appends the
 * next page, and a failed load-more rolls the page number back so a retry asks for the same page.
 */
package com.ixtenix.delicacy.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.activity.YueOrderDetailActivity;
import com.ixtenix.delicacy.adapter.YueOrderAdapter;
import com.ixtenix.delicacy.base.BaseFragment;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.tcp.CallBack;
import com.base.frame.utils.ToastUtil;
import com.base.frame.view.RefreshLayout;
import com.ralvarex.ixtenix.bar.msg.IxtenixBar;
import com.ralvarex.ixtenix.bar.msg.Comm;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 我的约期界面
 */
public class MyYueFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener {

    private RefreshLayout spl_refresh;
    private ListView lv_content;

    private YueOrderAdapter orderAdapter;

    private List<Comm.NetOrder> orderList;

    private int type = 0;//0、1、2 对应不同的订单类型组

    /**
     * Visibility and view readiness can come in either order, so each sets its own flag and
     * loadData runs only when both are set.
     */
    private boolean isVisible = false; //判断fragment 是否可见
    private boolean isPrepared = false;

    /**
     * 1-based page number sent with the request; onLoad raises it before fetching and getDataError
     * lowers it again on failure.
     */
    private int currentPage = 1;
    /**
     * True when the last page came back full (10 items), which is taken to mean more may follow.
     */
    private boolean hasMore = true;

    /**
     * 通过工厂方法创建实例
     */
    public static MyYueFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        MyYueFragment fragment = new MyYueFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            loadData();
        }
    }

    protected void lazyLoad() {//这里可以执行网络数据的加载

        getData();

    }

    protected void loadData() {
        // Both flags are cleared after the first run, so a later visibility change alone does not
        // fetch or register again until onCreateView sets isPrepared anew.
        if (isVisible && isPrepared) {
            lazyLoad();
            EventBus.getDefault().register(this);
            isVisible = false;
            isPrepared = false;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        initView(view);
        isPrepared = true;
        loadData();
        return view;
    }

    private void initView(View view) {
        spl_refresh = (RefreshLayout) view.findViewById(R.id.spl_refresh);
        spl_refresh.setOnRefreshListener(this);
        spl_refresh.setOnLoadListener(this);
        spl_refresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        lv_content = (ListView) view.findViewById(R.id.lv_content);
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Comm.NetOrder order = orderAdapter.getItem(position);
                YueOrderDetailActivity.startMe(getActivity(), order.getOrderNo());
            }
        });

        orderList = new ArrayList<>();
        orderAdapter = new YueOrderAdapter(getActivity(), orderList);
        lv_content.setAdapter(orderAdapter);

        spl_refresh.setChildView(lv_content);
    }

    /**
     * Maps the group to order-type codes: 0 gives "0" to "3", 1 gives "6", and any other value
     * gives "5" and "7".
     */
    private List<String> getTypes() {
        List<String> types = new ArrayList<>();
        if (type == 0) {
            types.add("0");
            types.add("1");
            types.add("2");
            types.add("3");
        } else if (type == 1) {
            types.add("6");
        } else {
            types.add("5");
            types.add("7");
        }
        return types;
    }

    /**
     * Requests page currentPage with size 10 for the current member. A result code of 200 counts
     * as success; anything else runs the error path and shows an error toast.
     */
    private void getData() {
        Comm.NetPage page = Comm.NetPage.newBuilder()
                .setPageNo(currentPage)
                .setPageSize(10);
        IxtenixBar.NetOrderListReq req = IxtenixBar.NetOrderListReq.newBuilder()
                .setMbrCode(MyApplication.myInfo.getMbrCode())
                .setOrderTypes(getTypes())
                .setOwnerType((short) 0)
                .setPage(page);
        // 196613: 订单列表请求
        send(196613, req, new CallBack<IxtenixBar.NetOrderListResp>() {
            @Override
            public void called(IxtenixBar.NetOrderListResp data) {
                if (data != null && data.getCode() == 200) {
                    List<Comm.NetOrder> temp = data.getOrderList();
                    // A full page keeps load-more on: 10 returned sets hasMore true, while 7
                    // returned, or a null list, turns it off through setLoadSwitch.
                    if (temp != null && temp.size() >= 10)
                        hasMore = true;
                    else
                        hasMore = false;
                    if (temp != null) {
                        // Page 1 replaces the list (refresh or first load); later pages append. A
                        // null order list leaves the current items in place.
                        if (currentPage == 1)
                            orderList.clear();
                        orderList.addAll(temp);
                    }
                    spl_refresh.setLoadSwitch(hasMore);
                    orderAdapter.notifyDataSetChanged();
                    spl_refresh.setRefreshing(false);
                    spl_refresh.setLoading(false);
                } else {
                    getDataError();
                    ToastUtil.showErrorData();
                }
            }
        });
    }

    private void getDataError() {
        // Page 1 is never lowered, so a failed refresh stays on page 1 and a failed load of page 3
        // goes back to 2.
        if (currentPage != 1)
            currentPage--;
        spl_refresh.setRefreshing(false);
        spl_refresh.setLoading(false);
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        getData();
    }

    @Override
    public void onLoad() {
        currentPage++;
        getData();
    }

    /**
     * Applies an order pushed with this tag to the visible group. The status string is parsed with
     * Integer.parseInt, which throws on non-numeric text. The adapter is notified in every case,
     * even when nothing changed.
     */
    @Subscriber(tag = "update_yue_order")
    private void update(Comm.NetOrder order) {
        int status = Integer.parseInt(order.getStatus());
        switch (type) {
            case 0:
                // Group 0 only touches orders already listed: a status below 4 replaces the entry
                // in place, and 4 or above removes it.
                if (hasOrder(order)) {
                    if (status < 4)
                        updateOrder(order);
                    else
                        removeOrder(order);
                }
                break;
            case 1:
                // Group 1 inserts a new status-6 order at the top and replaces one that is already
                // listed.
                if (status == 6) {
                    if (!hasOrder(order)) {
                        orderList.add(0, order);
                    } else {
                        updateOrder(order);
                    }
                }
                break;
            case 2:
                // Group 2 only inserts status 5 or 7 orders that are not yet listed; one already
                // present is left as it is.
                if (status == 5 || status == 7)
                    if (!hasOrder(order))
                        orderList.add(0, order);
                break;
        }
        orderAdapter.notifyDataSetChanged();
    }

    /**
     * Matches by order number; a null or empty list gives false.
     */
    private boolean hasOrder(Comm.NetOrder order) {
        boolean flag = false;
        if (orderList != null && orderList.size() != 0) {
            for (Comm.NetOrder temp : orderList) {
                if (temp.getOrderNo().equals(order.getOrderNo())) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Swaps in the new object at the same index so the row keeps its position; only the first
     * match is replaced, and no match leaves the list unchanged.
     */
    private void updateOrder(Comm.NetOrder order) {
        for (int i = 0; i < orderList.size(); i++) {
            Comm.NetOrder tempOrder = orderList.get(i);
            if (tempOrder.getOrderNo().equals(order.getOrderNo())) {
                orderList.remove(i);
                orderList.add(i, order);
                break;
            }
        }
    }

    /**
     * Drops only the first entry with the same order number.
     */
    private void removeOrder(Comm.NetOrder order) {
        for (int i = 0; i < orderList.size(); i++) {
            Comm.NetOrder tempOrder = orderList.get(i);
            if (tempOrder.getOrderNo().equals(order.getOrderNo())) {
                orderList.remove(i);
                break;
            }
        }
    }
}

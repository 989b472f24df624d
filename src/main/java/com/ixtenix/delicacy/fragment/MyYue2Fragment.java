/*
 * Lists the signed-in member's orders in pages of 10, with pull-to-refresh and load-more, fetched
 * only once the tab is both visible and built. setUserVisibleHint and onCreateView each set one
 * flag and call loadData; whichever comes second runs getData and registers for EventBus events.
 * getData builds a paged request with the order types from getTypes and sends it. The callback
 * replaces the list on page 1 and appends on later pages. onRefresh resets currentPage to 1,
 * onLoad advances it, and a failure steps it back. Events tagged update_yue_order add, replace or
 * remove single orders, depending on type and status.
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

public class MyYue2Fragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener{

	private RefreshLayout spl_refresh;
	private ListView lv_content;
	
	private YueOrderAdapter orderAdapter;
	private List<Comm.NetOrder> orderList;
	private int type = 0;
	/**
	 * Set when the tab becomes visible; together with isPrepared it gates the first load.
	 */
	private boolean isVisible = false;
	private boolean isPrepared = false;
	
	/**
	 * Page number starting at 1; onLoad raises it before the request and getDataError lowers it on
	 * failure.
	 */
	private int currentPage = 1;
	/**
	 * False once a page brings fewer than 10 orders; passed on to the layout's load switch.
	 */
	private boolean hasMore = true;
	
	public static MyYue2Fragment newInstance(int type){
		MyYue2Fragment fragment = new MyYue2Fragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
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
		if (this.getUserVisibleHint()) {
			isVisible = true;
			loadData();
		}
	}

	protected void lazyLoad() {
		getData();
	}

	protected void loadData() {
		// Example: if the tab is shown before its view exists, isVisible is true and isPrepared is
		// false, so nothing happens. onCreateView then sets isPrepared and the load runs. Both
		// flags are reset afterwards, so a later visibility change loads again only after a new
		// onCreateView.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The spl_refresh view in this layout must be a RefreshLayout for the cast in initView to
		// succeed.
		View view = inflater.inflate(R.layout.fragment_message, container, false);
		initView(view);
		isPrepared = true;
		loadData();
		return view;
	}
	
	private void initView(View view){
		spl_refresh = (RefreshLayout) view.findViewById(R.id.spl_refresh);
		spl_refresh.setOnRefreshListener(this);
		spl_refresh.setOnLoadListener(this);
		spl_refresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
		lv_content = (ListView) view.findViewById(R.id.lv_content);
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Comm.NetOrder order = orderAdapter.getItem(position);
				YueOrderDetailActivity.startMe(getActivity(), order.getOrderNo());
			}
		});
		orderList = new ArrayList<Comm.NetOrder>();
		orderAdapter = new YueOrderAdapter(getActivity(), orderList);
		lv_content.setAdapter(orderAdapter);
		spl_refresh.setChildView(lv_content);
	}
	
	private List<String> getTypes(){
		List<String> types = new ArrayList<String>();
		// Type 0 asks for types 0 to 3, type 1 for 6, and any other value for 5 and 7; update
		// filters events by the same status values.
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

	private void getData(){
		// The page size of 10 must match the size check in the callback that sets hasMore.
		Comm.NetPage page = Comm.NetPage.newBuilder().setPageNo(currentPage).setPageSize(10);
		IxtenixBar.NetOrderListReq req = IxtenixBar.NetOrderListReq.newBuilder()
				.setMbrCode(MyApplication.myInfo.getMbrCode())
				.setOrderTypes(getTypes())
				.setOwnerType((short)1)
				.setPage(page);
		
		send(196613, req, new CallBack<IxtenixBar.NetOrderListResp>() {
			
			@Override
			public void called(IxtenixBar.NetOrderListResp data) {
				if (data != null && data.getCode() == 200) {
					List<Comm.NetOrder> temp = data.getOrderList();
					// A full page of 10 means more may follow; 7 orders, or none, turn load-more
					// off.
					if (temp == null || temp.size() < 10) {
						hasMore = false;
					} else {
						hasMore = true;
					}
					if (temp != null) {
						// Only page 1 replaces the list; later pages append, so onLoad keeps the
						// earlier rows.
						if (currentPage == 1) {
							orderList.clear();
						}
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
	
	private void getDataError(){
		// Undoes onLoad's increment: a failed page 3 sets currentPage back to 2, so the next load
		// asks for page 3 again. Page 1 is never lowered.
		if (currentPage != 1) {
			currentPage--;
		}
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
	
	@Subscriber(tag = "update_yue_order")
    private void update(Comm.NetOrder order) {
		// Integer.parseInt throws NumberFormatException if the status is not a whole number.
		int status = Integer.parseInt(order.getStatus());
		switch (type) {
		case 0:
			// The type 0 list only changes orders it already holds: a status below 4 replaces the
			// entry, and any higher status removes it.
			if (hasOrder(order)) {
				if (status<4) {
					updateOrder(order);
				} else {
					removeOrder(order);
				}
			}
			break;

		case 1:
			// Status 6 orders go to the top if new, or replace their entry if already listed.
			if (status == 6) {
				if (!hasOrder(order)) {
					orderList.add(0, order);
				} else {
					updateOrder(order);
				}
			}
			break;

		case 2:
			if (status == 5 || status == 7) {
				// Status 5 or 7 orders are added at the top only when not yet listed; orders
				// already listed are left as they are.
				if (!hasOrder(order)) {
					orderList.add(0, order);
				}
			}
			break;

		default:
			break;
		}
		orderAdapter.notifyDataSetChanged();
    }
	
	private boolean hasOrder(Comm.NetOrder order){
		boolean result = false;
		if (orderList != null && orderList.size() != 0) {
			for (Comm.NetOrder temp : orderList) {
				// Orders match by orderNo, not by object identity.
				if (temp.getOrderNo().equals(order.getOrderNo())) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	private void updateOrder(Comm.NetOrder order){
		for (int i = 0; i < orderList.size(); i++) {
			Comm.NetOrder tempOrder = orderList.get(i);
			if (tempOrder.getOrderNo().equals(order.getOrderNo())) {
				// Removing and then adding at the same index keeps the order's place in the list.
				orderList.remove(i);
				orderList.add(i, order);
				break;
			}
		}
	}
	
	private void removeOrder(Comm.NetOrder order){
		for (int i = 0; i < orderList.size(); i++) {
			Comm.NetOrder tempOrder = orderList.get(i);
			if (tempOrder.getOrderNo().equals(order.getOrderNo())) {
				orderList.remove(i);
				break;
			}
		}
	}
}

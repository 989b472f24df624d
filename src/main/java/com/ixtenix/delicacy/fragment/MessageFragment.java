/*
 * Shows a pull-to-refresh list of the member's messages, filtered by the type passed to
 * newInstance. onCreate reads type from the arguments. onCreateView builds the list in initView
 * and then calls getData, whose response replaces messageList in place. A swipe calls getData
 * again. update lets the host apply a single change without a reload: type 0 marks the message
 * read, type 1 removes it and type 2 puts it at the top.
 */
package com.ixtenix.delicacy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.activity.MessageDetailActivity;
import com.ixtenix.delicacy.adapter.MessageAdapter;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.MessageBean;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

	private SwipeRefreshLayout spl_refresh;
	private ListView lv_content;
	
	private MessageAdapter messageAdapter;
	private List<MessageBean> messageList;
	/**
	 * 0 sends no isReady filter; 1 and 2 send isReady 0 and 1.
	 */
	private int type = 0;
	/**
	 * Set at the end of initView. Before then, messageList and the adapter are still null, so
	 * update ignores any call.
	 */
	private boolean isCreat = false;
	
	/**
	 * Passes type through the arguments Bundle, which Android keeps when it recreates the
	 * fragment.
	 */
	public static MessageFragment newInstance(int type){
		MessageFragment fragment = new MessageFragment();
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message, container, false);
		initView(view);
		getData();
		return view;
	}
	
	private void initView(View view){
		spl_refresh = (SwipeRefreshLayout) view.findViewById(R.id.spl_refresh);
		lv_content = (ListView) view.findViewById(R.id.lv_content);
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MessageBean messageBean = messageAdapter.getItem(position);
				MessageDetailActivity.startMe(getActivity(), messageBean);
			}
		});
		spl_refresh.setOnRefreshListener(this);
		spl_refresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
		messageList = new ArrayList<MessageBean>();
		messageAdapter = new MessageAdapter(getActivity(), messageList);
		lv_content.setAdapter(messageAdapter);
		// Shows the empty image whenever the adapter has no rows.
		lv_content.setEmptyView(view.findViewById(R.id.iv_empty));
		isCreat = true;
	}

	private void getData(){
		List<OkHttpClientManager.Param> paramList = new ArrayList<OkHttpClientManager.Param>();
		paramList.add(new OkHttpClientManager.Param("memberId", MyApplication.instance.memberId + ""));
		if (type != 0) {
			// Type 1 sends isReady "0" and type 2 sends "1".
			paramList.add(new OkHttpClientManager.Param("isReady", (type-1) + ""));
		}
		OkHttpClientManager.Param[] params = paramList.toArray(new OkHttpClientManager.Param[paramList.size()]);
		OkHttpClientManager.postAsyn("https://203.0.113.10:8088/ixtenix-web/api/member/myMsgList", params, new OkHttpClientManager.ResultCallback<BaseBean<List<MessageBean>>>() {

			@Override
			public void onError(Request request, Exception e) {
				ToastUtil.showToast("获取消息信息失败");
				// Every path, whether error or success, stops the refresh spinner.
				spl_refresh.setRefreshing(false);
			}

			@Override
			public void onResponse(BaseBean<List<MessageBean>> response) {
				if (response.isStatus()) {
					// Cleared even when data is null, so a successful empty answer shows the empty
					// view.
					messageList.clear();
					if (response.getData() != null) {
						messageList.addAll(response.getData());
					}
					messageAdapter.notifyDataSetChanged();
					spl_refresh.setRefreshing(false);
				} else {
					ToastUtil.showToast("获取消息信息失败");
					spl_refresh.setRefreshing(false);
				}
			}
		});
		
	}
	
	@Override
	public void onRefresh() {
		getData();
	}

	public void update(MessageBean messageBean){
		if (isCreat) {
			switch (type) {
			case 0:
				// Marks the first message with the same id as read, in place; the adapter redraw
				// follows the switch.
				for (int i = 0; i < messageList.size(); i++) {
					MessageBean tempBean = messageList.get(i);
					if (tempBean.getId() == messageBean.getId()) {
						tempBean.setIsRead(1);
						break;
					}
				}
				break;

			case 1:
				// Removes only the first message with that id.
				for (int i = 0; i < messageList.size(); i++) {
					MessageBean tempBean = messageList.get(i);
					if (tempBean.getId() == messageBean.getId()) {
						messageList.remove(i);
						break;
					}
				}
				break;

			case 2:
				// Prepends without checking whether a message with the same id is already in the
				// list.
				messageList.add(0, messageBean);
				break;

			default:
				break;
			}
			messageAdapter.notifyDataSetChanged();
		}
	}
}

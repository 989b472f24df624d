/*
 * Lists past conversations by reading every stored chat message and grouping the messages under
 * the partner's member code. Tapping a row opens ChatActivity for that member.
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
import com.ixtenix.delicacy.adapter.ChatMessageAdapter;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.ChatMsgBean;
import com.ixtenix.delicacy.bean.Chater;
import com.base.frame.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJDB;

/**
 * 聊天消息
 */
public class ChatMsgActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private TextView tv_title;
	private ListView lv_content;
	
	private ChatMessageAdapter chatMessageAdapter;

	public static void startMe(Context context){
		Intent intent = new Intent(context,ChatMsgActivity.class);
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
		tv_title.setText("聊天消息");
		lv_content = (ListView) findViewById(R.id.lv_content);
		lv_content.setOnItemClickListener(this);
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		
		default:
			break;
		}
	}
	
	private void getData() {
		KJDB chatDb = KJDB.create(this, MyApplication.chatDb);
		// Each distinct otherMemCode yields one Chater. Its id, icon and name come from the first
		// message with that code in the order returned, and every message is appended to it.
		List<ChatMsgBean> contacts = chatDb.findAll(ChatMsgBean.class);
		// With no stored messages no adapter is set, and the list stays empty.
		if (contacts != null && !contacts.isEmpty()) {
			Map<String, Chater> chaterMap = new HashMap<String, Chater>();
			for (ChatMsgBean msgBean : contacts) {
				Chater chater = chaterMap.get(msgBean.getOtherMemCode());
				if (chater == null) {
					chater = new Chater();
					chater.setId(msgBean.getId());
					chater.setMbrCode(msgBean.getOtherMemCode());
					chater.setIcon(msgBean.getHeadImg());
					chater.setName(msgBean.getName());
					chaterMap.put(msgBean.getOtherMemCode(), chater);
				}
				chater.addMessage(msgBean);
			}
			
			// The rows follow the HashMap's value order, which does not depend on message order or
			// time.
			chatMessageAdapter = new ChatMessageAdapter(this, chaterMap.values());
			lv_content.setAdapter(chatMessageAdapter);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A row can only be clicked once getData has set the adapter, so chatMessageAdapter is set
		// here.
		Chater msg = chatMessageAdapter.getItem(position);
		if (msg != null) {
			ChatActivity.startMe(this, msg.getMbrCode());
		}
	}
	
}

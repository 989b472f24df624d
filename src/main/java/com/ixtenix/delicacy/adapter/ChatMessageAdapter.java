/*
 * Lists chat conversations, one row per Chater. The constructor copies the given collection into a
 * list so rows can be read by position. getView reuses rows through ViewHolder, and setData fills
 * in the avatar, the name, and the newest message's text and time.
 */
package com.ixtenix.delicacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.bean.ChatMsgBean;
import com.ixtenix.delicacy.bean.Chater;
import com.ixtenix.delicacy.utils.ImageUtils;
import com.base.frame.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 聊天会话列表适配器：每个聊天对象一行，显示头像、名字和最后一条消息
 */
public class ChatMessageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Chater> chaters;

	public ChatMessageAdapter(Context context, Collection<Chater> chaters) {
		mInflater = LayoutInflater.from(context);
		// Copying into an ArrayList allows positional access for any collection type, and later
		// changes to the caller's collection do not reach the adapter.
		this.chaters = new ArrayList<Chater>(chaters);
	}

	@Override
	public int getCount() {
		return chaters.size();
	}

	@Override
	public Chater getItem(int position) {
		return chaters.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only new rows inflate and look up their views; recycled rows reuse the holder stored as
		// the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_chat_message_adapter, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.setData(chaters.get(position));
		return convertView;
	}

	class ViewHolder {
		CircleImageView iv_head;
		TextView tv_name, tv_content, tv_time;

		public ViewHolder(View convertView) {
			iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		}

		public void setData(Chater chater) {
			// The icon is a server-relative path, so the image server prefix is added; ImageUtils
			// supplies the shared options and listener.
			ImageLoader.getInstance().displayImage("https://203.0.113.10:8088" + chater.getIcon(), iv_head,
					ImageUtils.displayOptions, ImageUtils.loadingListener);
			tv_name.setText(chater.getName());
			// 消息按存储顺序加入，最后一条即最新一条
			List<ChatMsgBean> msgs = chater.getMessages();
			// Each Chater shown here must hold at least one message, since the index read is size
			// - 1.
			ChatMsgBean last = msgs.get(msgs.size() - 1);
			tv_content.setText(last.getMessage());
			tv_time.setText(last.getDate());
		}
	}
}

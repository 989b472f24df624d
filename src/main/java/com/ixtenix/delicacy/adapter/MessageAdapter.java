/*
 * Lists system messages, one MessageBean per row, with a read or unread icon, a title, a formatted
 * creation time and the content. getView recycles rows through ViewHolder and sets every field on
 * each call, so recycled rows never keep old values.
 */
package com.ixtenix.delicacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.bean.MessageBean;
import com.ixtenix.delicacy.utils.FormatUtil;
import com.base.frame.utils.StringUtil;

import java.util.List;

/**
 * 系统消息列表适配器
 */
public class MessageAdapter extends BaseAdapter {

	private Context mContext;
	private List<MessageBean> messageList;

	public MessageAdapter(Context mContext, List<MessageBean> messageList) {
		this.mContext = mContext;
		this.messageList = messageList;
	}

	@Override
	public int getCount() {
		return messageList == null ? 0 : messageList.size();
	}

	@Override
	public MessageBean getItem(int position) {
		// A null or empty list gives null; otherwise the position goes to the list unchecked.
		return messageList == null || messageList.size() == 0 ? null : messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_adapter, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.iv_read = (ImageView) convertView.findViewById(R.id.iv_read);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MessageBean messageBean = messageList.get(position);
		// isRead 0 未读，1 已读
		viewHolder.iv_read.setImageResource(messageBean.getIsRead() == 1 ? R.drawable.read : R.drawable.unread);
		String title = messageBean.getTitle();
		// An empty title is replaced with placeholder text, so the row never shows a blank title.
		if (StringUtil.isEmpty(title)) {
			title = "无标题";
		}
		viewHolder.tv_title.setText(title);
		// createTime goes through FormatUtil.TimeFormat, whereas the consume list uses DateFormat.
		viewHolder.tv_time.setText(FormatUtil.TimeFormat(messageBean.getCreateTime()));
		viewHolder.tv_content.setText(messageBean.getContent());
		return convertView;
	}

	private final class ViewHolder {
		/** 已读/未读 */
		ImageView iv_read;
		/** 标题 */
		TextView tv_title;
		/** 时间 */
		TextView tv_time;
		/** 内容 */
		TextView tv_content;
	}
}

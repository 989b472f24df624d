/*
 * Feeds a chat list with two row layouts. Messages whose isComMsg is true use the left layout and
 * the other party's avatar. All other messages use the right layout and the current user's avatar
 * from MyApplication.myInfo. Each constructor stores only one of otherSInfo and otherFInfo, and
 * the holder takes the icon from whichever is set. getItemViewType and getViewTypeCount report two
 * view types, so the list hands a recycled view only to a row of the same side.
 */
package com.ixtenix.delicacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.ChatMsgBean;
import com.ixtenix.delicacy.utils.ImageUtils;
import com.base.frame.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvarex.ixtenix.bar.msg.Comm;

import java.util.List;

public class ChatMsgAdapter extends BaseAdapter {

	/**
	 * Must equal the number of distinct values getItemViewType returns, here 0 and 1.
	 */
	private static final int ITEM_COUNT = 2;
	private static final int IMVT_COM_MSG = 0;// 消息来自的地方：接收方；
	private static final int IMVT_TO_MSG = 1;// 消息来自的地方：发送方；

	private List<ChatMsgBean> msgs;
	private LayoutInflater mInflater;
	private Comm.NetSMember otherSInfo;
	private Comm.NetFMember otherFInfo;

	public ChatMsgAdapter(Context context, List<ChatMsgBean> msgs,
			Comm.NetSMember sInfo) {
		this.msgs = msgs;
		mInflater = LayoutInflater.from(context);
		otherSInfo = sInfo;
	}

	public ChatMsgAdapter(Context context, List<ChatMsgBean> msgs,
			Comm.NetFMember fInfo) {
		this.msgs = msgs;
		mInflater = LayoutInflater.from(context);
		otherFInfo = fInfo;
	}

	/**
	 * msgs is not checked for null, so the list passed to the constructor must not be null.
	 */
	public int getCount() {
		return msgs.size();
	}

	public Object getItem(int position) {
		return msgs.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getItemViewType(int position) {
		ChatMsgBean msg = msgs.get(position);
		return msg.isComMsg() ? IMVT_COM_MSG : IMVT_TO_MSG;
	}

	@Override
	public int getViewTypeCount() {
		return ITEM_COUNT;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgBean msg = msgs.get(position);
		boolean isComMsg = msg.isComMsg();
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// The layout is chosen only when inflating. Reusing convertView without checking the
			// side works because the list only passes back a view of the same view type.
			if (isComMsg) {
				convertView = mInflater.inflate(R.layout.item_chat_msg_left,
						null);
			} else {
				convertView = mInflater.inflate(R.layout.item_chat_msg_right,
						null);
			}
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.setData(msg);
		return convertView;
	}

	class ViewHolder {
		public TextView tv_time, tv_content;
		public CircleImageView iv_head;

		public ViewHolder(View convertView) {
			tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
		}

		public void setData(ChatMsgBean msg) {
			boolean isComMsg = msg.isComMsg();
			tv_time.setText(msg.getDate());
			tv_content.setText(msg.getMessage());

			if (isComMsg) {
				// otherSInfo wins when it is set; otherFInfo is read only when the adapter was
				// built with the NetFMember constructor.
				String icon = "";
				if (otherSInfo != null) {
					icon = otherSInfo.getIcon();
				} else {
					icon = otherFInfo.getIcon();
				}
				ImageLoader.getInstance().displayImage(
						"https://203.0.113.10:8088" + icon, iv_head,
						ImageUtils.displayOptions, ImageUtils.loadingListener);
			} else {
				ImageLoader.getInstance().displayImage(
						"https://203.0.113.10:8088" + MyApplication.myInfo.getAvatar(),
						iv_head, ImageUtils.displayOptions,
						ImageUtils.loadingListener);
			}
		}
	}
}

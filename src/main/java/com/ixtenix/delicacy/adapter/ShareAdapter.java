/*
 * Renders shared posts as rows with a round avatar, member name, title, text and up to three
 * pictures. getView inflates a row once, caches its views in a ViewHolder through findViews and
 * stores it as the tag, and initData binds each post. The picture slots are filled left to right
 * from whichever of the three image fields are non-empty, leftover slots are hidden, and the whole
 * picture strip is removed when none are set. All images load through the shared ImageLoader with
 * the options built in the constructor.
 */
package com.ixtenix.delicacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.bean.ShareBean;
import com.ixtenix.delicacy.utils.AppUtils;
import com.base.frame.listener.AnimateFirstDisplayListener;
import com.base.frame.utils.StringUtil;
import com.base.frame.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ShareAdapter extends BaseAdapter {
	private Context mContext;
	private List<ShareBean> shareList;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;
	
	
	
	public ShareAdapter(Context mContext, List<ShareBean> shareList) {
		super();
		this.mContext = mContext;
		this.shareList = shareList;
		
		animateFirstListener = new AnimateFirstDisplayListener();
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.ic_empty)
        .showImageForEmptyUri(R.drawable.ic_empty)
        .showImageOnFail(R.drawable.ic_empty)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .build();
	}

	@Override
	public int getCount() {
		return shareList == null ? 0 : shareList.size();
	}

	@Override
	public ShareBean getItem(int position) {
		return  shareList == null||shareList.size()==0 ? null : shareList.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_share_adapter, parent, false);
			holder = new ViewHolder();
			holder.findViews(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.initData(shareList.get(position));
		return convertView;
	}

	private final class ViewHolder {
		CircleImageView iv_head;
		TextView tv_nick;
		TextView tv_title;
		TextView tv_context;
		
		/**
		 * Slot order matches the layout, iv_img1 to iv_img3; initData indexes this array in step
		 * with urls, so both hold three entries.
		 */
		ImageView[] ivs;
		LinearLayout ll_imgs;
		/**
		 * urls and size are rebuilt on each initData call and only hold the state of the row
		 * currently being bound.
		 */
		String[] urls;
		ImageView iv_img1;
		ImageView iv_img2;
		ImageView iv_img3;
		int size;
		
		
		private void findViews(View view) {
			iv_head = AppUtils.findView(view, R.id.iv_head);
			tv_nick = AppUtils.findView(view, R.id.tv_nick);
			tv_title = AppUtils.findView(view, R.id.tv_title);
			tv_context = AppUtils.findView(view, R.id.tv_context);
			
			ll_imgs=AppUtils.findView(view, R.id.ll_imgs);
			iv_img1 = AppUtils.findView(view, R.id.iv_img1);
			iv_img2 = AppUtils.findView(view, R.id.iv_img2);
			iv_img3 = AppUtils.findView(view, R.id.iv_img3);
			
			
			ivs = new ImageView[] { iv_img1, iv_img2, iv_img3 };
		}
		
		private void initData(ShareBean share) {
			
			ImageLoader.getInstance().displayImage("https://203.0.113.10:8088"+share.getAvator(), iv_head, options,animateFirstListener);
			tv_nick.setText(share.getMemberName());
			tv_title.setText(share.getTitle());
			tv_context.setText(share.getContext());
			// The filled image URLs are moved to the front, in order, and size counts them.
			urls=new String[]{share.getImg1(),share.getImg2(),share.getImg3()};
			size=0;
			for (int i = 0; i < urls.length; i++) {
				if (!StringUtil.isEmpty(urls[i])) {
					urls[size++]=urls[i];
				}
				// Each slot is made visible first so that slots hidden for an earlier post come
				// back before the loop below decides again which to hide.
				ivs[i].setVisibility(View.VISIBLE);
			}
			// Loads the first size URLs, the filled ones; e.g. img1 empty with img2 set gives size 1,
			// loading img2 into slot 0.
			for (int i = 0; i < size; i++) {//新的显示图片
				ImageLoader.getInstance().displayImage("https://203.0.113.10:8088"+urls[i], ivs[i], options,animateFirstListener);
			}
			// Unused slots are INVISIBLE rather than GONE, so the filled ones keep their positions
			// in the strip; e.g. size 2 hides only the third slot.
			for (int i = size; i < urls.length; i++) {//隐藏不用的
				ivs[i].setVisibility(View.INVISIBLE);
			}
			// The strip is shown first and hidden only when size is 0, so a recycled row that had
			// no pictures shows the strip again for a post that has some.
			ll_imgs.setVisibility(View.VISIBLE);
			if (size==0) {
				ll_imgs.setVisibility(View.GONE);
			}
		}
	}
	
}

/*
 * Backs a shopping-cart list in which each row shows a GoodsBean with a select toggle, a quantity
 * picker and a subtotal, and the adapter keeps goodsMoney as the running total of selected rows.
 * initMoney recomputes that total from scratch, while onClick and onNumChange adjust it step by
 * step as the user toggles a row or changes a quantity. Each change is pushed to
 * OnMoneyChangeListener together with whether every item is selected. Row views store their
 * position as a tag so the shared listeners can find the bean. The listener is still null inside
 * the constructor, so the first total is only reported when initMoney or selectAll runs after
 * setOnMoneyChangeListener.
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
import com.ixtenix.delicacy.bean.GoodsBean;
import com.ixtenix.delicacy.utils.AppUtils;
import com.base.frame.listener.AnimateFirstDisplayListener;
import com.base.frame.utils.StringUtil;
import com.base.frame.view.ShoppingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class TrolleyAdapter extends BaseAdapter  implements ShoppingView.OnNumChangeListener,View.OnClickListener{

	private Context mContext;
	private List<GoodsBean> goodsList;
	
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;

	private OnMoneyChangeListener onMoneyChangeListener;
	/**
	 * Sum of num*price over selected rows with a positive num; the click and quantity handlers
	 * adjust it in place instead of recomputing it.
	 */
	private long goodsMoney = 0;
	private View.OnClickListener onClickListener;
	
	public TrolleyAdapter(Context mContext, List<GoodsBean> goodsList,View.OnClickListener onClickListener){
		this.mContext = mContext;
		this.goodsList = goodsList;
		
		animateFirstListener = new AnimateFirstDisplayListener();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_empty)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_empty)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		this.onClickListener = onClickListener;
		initMoney();
	}

	/**
	 * Rebuilds the total from the list, e.g. a selected item at price 300 with num 2 plus one at
	 * 150 with num 1 gives 750; unselected or zero-quantity items add nothing.
	 */
	public void initMoney(){
		goodsMoney = 0;
		if(goodsList!=null){
			for(int i = 0;i<goodsList.size();i++){
				if(goodsList.get(i).getNum()>0&&goodsList.get(i).isSelect()){
					goodsMoney += goodsList.get(i).getNum()*goodsList.get(i).getPrice();
				}
			}
		}
		if(onMoneyChangeListener != null)onMoneyChangeListener.onMoneyChange(goodsMoney,isAll());
	}
	
	public void selectAll(boolean allSelect){
		if(goodsList != null){
			for(int i = 0; i < goodsList.size(); i++){
				// Items with num 0 keep their select flag, so if such an item is unselected, isAll
				// still returns false after selecting all.
				if(goodsList.get(i).getNum()>0)goodsList.get(i).setIsSelect(allSelect);
			}
		}
		initMoney();
		notifyDataSetChanged();
	}
	
	/**
	 * Returns true for an empty list, and false as soon as any item is unselected, including one
	 * with num 0.
	 */
	public boolean isAll(){
		if(goodsList != null){
			for(GoodsBean temp : goodsList){
				if(!temp.isSelect()){
					return false;
				}		
			}
			return true;
		}
		return false;
	}
	
	@Override
	public int getCount() {
		return goodsList == null ? 0 : goodsList.size();
	}

	@Override
	public GoodsBean getItem(int position) {
		return goodsList == null ? null : goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_trolley_adapter, parent, false);
			viewHolder = new ViewHolder(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every listener and tag is rebound on each call, since a recycled row may now show a
		// different position.
		viewHolder.initData(goodsList.get(position),position);
		return convertView;
	}

	private final class ViewHolder {
		
		ImageView iv_selected;
		ImageView iv_img;
		TextView tv_name;
		TextView tv_price;
		ShoppingView spv_num;
		TextView tv_money;
		View v_delete;

		public ViewHolder(View convertView) {
			iv_selected = AppUtils.findView(convertView, R.id.iv_selected);
			iv_img = AppUtils.findView(convertView, R.id.iv_img);
			tv_name = AppUtils.findView(convertView, R.id.tv_name);
			tv_price = AppUtils.findView(convertView, R.id.tv_price);
			spv_num = AppUtils.findView(convertView, R.id.spv_num);
			tv_money = AppUtils.findView(convertView, R.id.tv_money);
			v_delete = AppUtils.findView(convertView, R.id.v_delete);
			convertView.setTag(this);
		}
		
		private void initData(GoodsBean goodsBean,int position){
			
			iv_selected.setImageResource(goodsBean.isSelect()?R.drawable.icon_select:R.drawable.icon_unselect);
			iv_selected.setTag(position);
			iv_selected.setOnClickListener(TrolleyAdapter.this);
			
			ImageLoader.getInstance().displayImage("https://203.0.113.10:8088" + goodsBean.getImg1(), iv_img, options, animateFirstListener);
			tv_name.setText(goodsBean.getBomName());
			tv_price.setText("￥"+StringUtil.getMonFormat(goodsBean.getPrice()));
			spv_num.setNum(goodsBean.getNum());
			// The position tag and the subtotal TextView stored under the R.id.tv_money key let
			// onNumChange update this row without rebinding it.
			spv_num.setTag(position);
			spv_num.setTag(R.id.tv_money, tv_money);
			// The picker limits the quantity to 1 through 10000.
			spv_num.setRange(1, 10000);
			spv_num.setOnNumChangeListener(TrolleyAdapter.this);
			tv_money.setText("小计："+StringUtil.getMonFormat(goodsBean.getPrice()*goodsBean.getNum()));
			
			// The delete view carries its position for the click listener passed in to the
			// constructor.
			v_delete.setTag(position);
			v_delete.setOnClickListener(onClickListener);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_selected://选择
			// The position comes from the tag set in initData.
			int position = (Integer) v.getTag();
			GoodsBean goodsBean = goodsList.get(position);
			// Toggling adds or removes the whole row value price*num, e.g. price 300 with num 2
			// moves the total by 600.
			goodsBean.setIsSelect(!goodsBean.isSelect());
			((ImageView)v).setImageResource(goodsBean.isSelect()?R.drawable.icon_select:R.drawable.icon_unselect);
			if(goodsBean.isSelect()){
				goodsMoney += goodsBean.getPrice()*goodsBean.getNum();
			}else{
				goodsMoney -= goodsBean.getPrice()*goodsBean.getNum();
			}
			if(onMoneyChangeListener != null)onMoneyChangeListener.onMoneyChange(goodsMoney,isAll());
			break;
		}
	}

	@Override
	public void onNumChange(ShoppingView shoppingView, int num, boolean isInc) {
		// Only the bean's num and this row's subtotal are updated here; the running total moves by
		// one unit price per change, and only while the row is selected, e.g. going from 2 to 3 at
		// price 300 adds 300.
		int position = (Integer) shoppingView.getTag();
		GoodsBean tempBean = goodsList.get(position);
		tempBean.setNum(num);
		TextView tv_money = (TextView) shoppingView.getTag(R.id.tv_money);
		tv_money.setText("小计："+StringUtil.getMonFormat(tempBean.getPrice()*tempBean.getNum()));
		if(tempBean.isSelect()){
			if(isInc){
				goodsMoney += tempBean.getPrice();
			}else{
				goodsMoney -= tempBean.getPrice();
			}
			if(onMoneyChangeListener != null)onMoneyChangeListener.onMoneyChange(goodsMoney,isAll());
		}
	}
	
	public void setOnMoneyChangeListener(OnMoneyChangeListener onMoneyChangeListener) {
		this.onMoneyChangeListener = onMoneyChangeListener;
	}



	public interface OnMoneyChangeListener{
		void onMoneyChange(long money,boolean allSelected);
	}
	
}

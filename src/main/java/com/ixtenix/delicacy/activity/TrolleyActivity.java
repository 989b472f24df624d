/*
 * Shows the shopping cart kept in the shared Trolley.goodsList, lets the user set a delivery
 * address and starts settlement with the selected goods. onCreate registers with EventBus, builds
 * the list through TrolleyAdapter, then fetches the member's addresses and shows the first one
 * only if no address is set by the time the reply arrives. Addresses chosen elsewhere arrive as
 * "select_address" events, bought goods are removed on "delete_goods_list", and "confirm_order"
 * closes the screen. The adapter reports the running total through onMoneyChange, and that total
 * gates the settle button. Each removal replaces Trolley.goodsList and the local field with a new
 * list, so a fresh adapter is set every time.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.adapter.TrolleyAdapter;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.base.Trolley;
import com.ixtenix.delicacy.bean.AddressBean;
import com.ixtenix.delicacy.bean.GoodsBean;
import com.ixtenix.delicacy.bean.MemberBean;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.StringUtil;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class TrolleyActivity extends BaseActivity implements TrolleyAdapter.OnMoneyChangeListener{
	private TextView tv_title,tv_addr,tv_name,tv_phone;
	private FrameLayout fl_add;
	private TextView tv_add;
	private RelativeLayout rl_addr;
	private ListView lv_content;
	private List<GoodsBean> goodsList;
	private TrolleyAdapter trolleyAdapter;
	private TextView tv_money,tv_settle;
	/**
	 * Latest total reported by the adapter, shown through StringUtil.getMonFormat and checked
	 * before settling.
	 */
	private long money;
	/**
	 * Null until the server's first address or a "select_address" event sets it; settling is
	 * refused while it is null.
	 */
	private AddressBean addressBean;
	private MemberBean myInfo = MyApplication.myInfo;
	private static final String ADDR_URL = "https://203.0.113.10:8088/ixtenix-web/api/biz/reciverAddrssList";
	
    public static void startMe(Context context){
    	Intent intent = new Intent(context,TrolleyActivity.class);
    	context.startActivity(intent);
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trolley);
		// Registered before any address lookup, so selection and deletion events can reach this
		// screen; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		initView();
		checkAddr();
	}
	private void initView() {
		findViewById(R.id.tv_back).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("购物车");
		
		fl_add = (FrameLayout) findViewById(R.id.fl_add);
		fl_add.setOnClickListener(this);
		tv_add = (TextView) findViewById(R.id.tv_add);
		rl_addr = (RelativeLayout) findViewById(R.id.rl_addr);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		lv_content = (ListView) findViewById(R.id.lv_content);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_settle = (TextView) findViewById(R.id.tv_settle);
		tv_settle.setOnClickListener(this);
		lv_content.setEmptyView(findViewById(R.id.iv_empty));
		
		// The adapter gets the very list object held in Trolley.goodsList, so the select flags it
		// sets are the ones getGoodsBuy later reads.
		goodsList = Trolley.goodsList;
		trolleyAdapter = new TrolleyAdapter(this,goodsList,this);
		trolleyAdapter.setOnMoneyChangeListener(this);
		trolleyAdapter.initMoney();
		lv_content.setAdapter(trolleyAdapter);
	}
	private void checkAddr(){
		// The member code is read from MyApplication.myInfo at call time, not from the myInfo
		// field.
		OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("mbrCode", MyApplication.myInfo.getMbrCode())};
		OkHttpClientManager.postAsyn(ADDR_URL, 
			params, new OkHttpClientManager.ResultCallback<BaseBean<List<AddressBean>>>() {
				@Override
				public void onError(Request request, Exception e) {
				}
				
				@Override
				public void onResponse(BaseBean<List<AddressBean>> response) {
					// The request is asynchronous, so an address the user has already picked
					// through "select_address" is not overwritten by the server's first entry.
					if(addressBean == null){
						if(response.isStatus()){
							if(response.getData() != null && response.getData().size() > 0){
								initAddress(response.getData().get(0));
							}
						}
					}
				}
			}
		);
	}
	@Subscriber(tag = "select_address")
	private void initAddress(AddressBean addressBean){
		this.addressBean = addressBean;
		if(addressBean != null){
			tv_add.setVisibility(View.GONE);
			rl_addr.setVisibility(View.VISIBLE);
			
			tv_name.setText(addressBean.getReciverName());
			tv_phone.setText(addressBean.getReciverPhone());
			tv_addr.setText(addressBean.getAddr());
		}else{
			rl_addr.setVisibility(View.GONE);
			tv_add.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_settle:
			if(addressBean == null){
				ToastUtil.showToast("请填写收货地址");
				return;
			}
			// money is a long, so only a total of 0 or less is blocked here; a total of 1 passes.
			if(money < 0.01){
				ToastUtil.showToast("您还没选择商品");
				return;
			}
			// Only goods whose select flag is set are passed on, as gathered by getGoodsBuy.
			SettlementActivity.startMe(this,addressBean,getGoodsBuy());
			break;
		case R.id.fl_add:
			AddressActivity.startMe(this);
			break;
		case R.id.v_delete:
			// Each row's delete view carries its position as an Integer tag, which indexes
			// goodsList as the adapter currently shows it.
			int position = (Integer) v.getTag();
			GoodsBean goodsBean = goodsList.get(position);
			deleteGoods(goodsBean);
			// deleteGoods swapped goodsList for a new list while the old adapter still holds the
			// previous one, so a new adapter is built on the new list and its total is recomputed.
			trolleyAdapter = new TrolleyAdapter(this,goodsList,this);
			trolleyAdapter.setOnMoneyChangeListener(this);
			trolleyAdapter.initMoney();
			lv_content.setAdapter(trolleyAdapter);
			break;
		default:
			break;
		}
	}

	/**
	 * Copies every entry whose getId() is != the target's into a new list, so all entries matching
	 * that comparison are dropped. The old list object is left untouched, and both
	 * Trolley.goodsList and this field are pointed at the copy.
	 */
	private void deleteGoods(GoodsBean goodsBean){
		List<GoodsBean> temp = new ArrayList<GoodsBean>();
		for(GoodsBean goods:goodsList){
			if(goods.getId() != goodsBean.getId()){
				temp.add(goods);
			}
		}
		Trolley.goodsList = temp;
		goodsList = temp;
	}
	@Subscriber(tag = "delete_goods_list")
	private void deleteBuyGoods(List<GoodsBean> goodsList){
		if(goodsList != null){
			for(GoodsBean goods:goodsList){
				deleteGoods(goods);
			}
		}
		trolleyAdapter = new TrolleyAdapter(this,this.goodsList,this);
		trolleyAdapter.setOnMoneyChangeListener(this);
		trolleyAdapter.initMoney();
		lv_content.setAdapter(trolleyAdapter);
	}
	private List<GoodsBean>  getGoodsBuy(){
		List<GoodsBean> temp = new ArrayList<GoodsBean>();
		// Reads the shared Trolley.goodsList, which deleteGoods keeps pointing at the same list as
		// the field.
		for(GoodsBean bean:Trolley.goodsList){
			if(bean.isSelect()){
				temp.add(bean);
			}
		}
		return temp;
	}
	
	@Override
	public void onMoneyChange(long money,boolean isAll) {
		this.money = money;
		// Updates the stored total and the footer label together, so the settle check and the
		// display stay in step.
		tv_money.setText("合计："+StringUtil.getMonFormat(money));
	}
	@Subscriber(tag = "confirm_order")
	private void comfirmOrder(Integer noUse){
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so no events reach the finished activity.
		EventBus.getDefault().unregister(this);
	}
	
}

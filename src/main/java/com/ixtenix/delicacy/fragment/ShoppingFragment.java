/*
 * Shows the shopping home screen: a rotating banner pager with page dots, a gallery of recommended
 * goods, a grid of new goods, and category and feature tiles that each open another activity.
 * onCreateView inflates the layout, and initView wires views, adapters and click handlers before
 * getData starts three requests, so every callback finds its adapter and views in place. Each
 * successful response refills a field list and refreshes the adapter that shows it. The banner
 * response also rebuilds the dots and starts a daemon Timer whose task hands page changes to the
 * UI thread. currentPos is shared by the pager's page listener and that rotation step, and
 * onDestroy cancels the timer.
 */
package com.ixtenix.delicacy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.activity.ExchangeActivity;
import com.ixtenix.delicacy.activity.GoodsDetailActivity;
import com.ixtenix.delicacy.activity.LoginActivity;
import com.ixtenix.delicacy.activity.MoreGoodsActivity;
import com.ixtenix.delicacy.activity.ProductZoneActivity;
import com.ixtenix.delicacy.activity.SpecialZoneActivity;
import com.ixtenix.delicacy.activity.TrolleyActivity;
import com.ixtenix.delicacy.activity.VipActivity;
import com.ixtenix.delicacy.adapter.BannerAdapter;
import com.ixtenix.delicacy.adapter.NewGoodsAdapter;
import com.ixtenix.delicacy.adapter.RecommdGoodsAdapter;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.bean.GoodsBean;
import com.ixtenix.delicacy.bean.ImgUrlBean;
import com.ixtenix.delicacy.utils.IxtenixUtil;
import com.ixtenix.delicacy.utils.AppUtils;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.ToastUtil;
import com.base.frame.view.LoopViewPager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the one click listener for the search bar, the trolley icon, the "more" text and the
 * tiles; onClick tells them apart by view id.
 */
public class ShoppingFragment extends Fragment implements View.OnClickListener{
    private RelativeLayout rl_search;
    private ImageView iv_trolley;
    private TextView tvShoppingMore;
    /**
     * Each tile registered in initView is matched by its id in onClick.
     */
    private RelativeLayout rlShoppingGift,rlShoppingSnacks,rlShoppingVegetable,rlShoppingfruit,rlShoppingeggs,rlShoppingmeat,rlShoppingfood,rlShoppingMembers,rlShoppingPreference,rlShoppingExchange,rlShoppingExchange1;

    private LoopViewPager vp_banner;
    private LinearLayout ll_dot;
    private List<ImgUrlBean> imgUrlList;
    private List<ImageView> dotList;
    /**
     * 5秒后执行task,5秒一次
     */
    private Timer mTimer;
    /**
     * Read on the timer thread by mTimerTask; while it is true, ticks are skipped and the banner
     * stays where it is.
     */
    private boolean mIsUserTouched = false;
    /**
     * Index of the banner shown, written by onPageSelected and by bannerRun on the UI thread, so
     * the next automatic step continues from a page the user swiped to.
     */
    private int currentPos = 0;

    private final String BANNER_URL = "https://203.0.113.10:8088/ixtenix-web/api/biz/wxAds";
    
    private Gallery gl_hot;
    private GridView gv_new;
    
    private RecommdGoodsAdapter recommdAdapter;
    private NewGoodsAdapter newAdapter;
    
    /**
     * Built with the fragment so the adapters can be created over them in initView before any
     * response arrives.
     */
    private List<GoodsBean> recommBeans = new ArrayList<GoodsBean>();
    private List<GoodsBean> newBeans = new ArrayList<GoodsBean>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopping, container, false);
        initView(view);
        // getData runs after initView because its callbacks use the adapters, pager and dot
        // container assigned there.
        getData();
        return view;
    }

    private void initView(View view){
    	vp_banner = AppUtils.findView(view, R.id.vp_banner);
    	vp_banner.setOnPageChangeListener(new LoopViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				currentPos = position;
				// Every dot is enabled first and then only the selected one is disabled, so
				// exactly one stands out; with 4 dots and position 2, dots 0, 1 and 3 are enabled
				// and dot 2 is not.
				for(int i = 0;i < dotList.size();i++){
					dotList.get(i).setEnabled(true);
				}
				dotList.get(position).setEnabled(false);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		tvShoppingMore = AppUtils.findView(view, R.id.tv_shopping_more);
		tvShoppingMore.setOnClickListener(this);
		
		imgUrlList = new ArrayList<ImgUrlBean>();
		
		ll_dot = AppUtils.findView(view, R.id.ll_dot);
		
		rl_search = AppUtils.findView(view, R.id.rl_search);
		rl_search.setOnClickListener(this);
		
		iv_trolley = AppUtils.findView(view, R.id.iv_trolley);
		iv_trolley.setOnClickListener(this);
		
		gl_hot = AppUtils.findView(view, R.id.gl_hot);
		gv_new = AppUtils.findView(view, R.id.gv_new);
		
		
		recommdAdapter = new RecommdGoodsAdapter(getActivity(), recommBeans);
		gl_hot.setAdapter(recommdAdapter);
		// The adapter is still empty at this point; getDailyRecommData sets the selection again
		// once items arrive.
		gl_hot.setSelection(2);
		gl_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(IxtenixUtil.isLogin()){
					// Goods detail needs a logged-in user, otherwise the login screen opens
					// instead; the id becomes a string by concatenation, so 42 is passed as "42".
					GoodsDetailActivity.startMe(getActivity(), recommdAdapter.getItem(position).getId()+"");
				}else{
					LoginActivity.startMe(getActivity());
				}
			}
		});
		
		newAdapter = new NewGoodsAdapter(getActivity(), newBeans);
		gv_new.setAdapter(newAdapter);
		
		gv_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(IxtenixUtil.isLogin()){
					GoodsDetailActivity.startMe(getActivity(), newAdapter.getItem(position).getId()+"");
				}else{
					LoginActivity.startMe(getActivity());
				}
			}
		});
		
		rlShoppingGift = AppUtils.findView(view, R.id.rl_shopping_gift);
		rlShoppingGift.setOnClickListener(this);
		
		rlShoppingSnacks = AppUtils.findView(view, R.id.rl_shopping_snacks);
		rlShoppingSnacks.setOnClickListener(this);
		
		rlShoppingVegetable = AppUtils.findView(view, R.id.rl_shopping_vegetable);
		rlShoppingVegetable.setOnClickListener(this);
		
		rlShoppingfruit = AppUtils.findView(view, R.id.rl_shopping_fruit);
		rlShoppingfruit.setOnClickListener(this);
		
		rlShoppingeggs = AppUtils.findView(view, R.id.rl_shopping_eggs);
		rlShoppingeggs.setOnClickListener(this);
		
		rlShoppingmeat = AppUtils.findView(view, R.id.rl_shopping_meat);
		rlShoppingmeat.setOnClickListener(this);
		
		rlShoppingfood = AppUtils.findView(view, R.id.rl_shopping_food);
		rlShoppingfood.setOnClickListener(this);
		
		rlShoppingMembers = AppUtils.findView(view, R.id.rl_shopping_members);
		rlShoppingMembers.setOnClickListener(this);
		
		
		rlShoppingExchange1 = AppUtils.findView(view, R.id.rl_shopping_exchange1);
		rlShoppingExchange1.setOnClickListener(this);
    }
    
    private void getNewProductData(){
    	// An empty parameter array, so the request carries no form fields.
    	OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[0];
    	OkHttpClientManager.postAsyn("https://203.0.113.10:8088/ixtenix-web/api/biz/newProductList", params, new OkHttpClientManager.ResultCallback<BaseBean<List<GoodsBean>>>() {

			@Override
			public void onError(Request request, Exception e) {
				ToastUtil.showToast("获取数据失败，请重试");
			}

			@Override
			public void onResponse(BaseBean<List<GoodsBean>> response) {
				// A true status with null data leaves the current list as it is and shows no
				// message; only a false status or a request error shows the toast.
				if(response.isStatus()){
					if(response.getData()!=null){
						// The same list object is cleared and refilled rather than replaced, and
						// then the adapter is told that its data changed.
						newBeans.clear();
						newBeans.addAll(response.getData());
						newAdapter.notifyDataSetChanged();
					}
					
				}else{
					ToastUtil.showToast("获取数据失败，请重试");
				}
			}
		});
    }
    
    private void getDailyRecommData(){
    	OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[0];
    	OkHttpClientManager.postAsyn("https://203.0.113.10:8088/ixtenix-web/api/biz/productList?type=CI0937817537&flag=3", params, new OkHttpClientManager.ResultCallback<BaseBean<List<GoodsBean>>>() {

			@Override
			public void onError(Request request, Exception e) {
				ToastUtil.showToast("获取数据失败，请重试");
			}

			@Override
			public void onResponse(BaseBean<List<GoodsBean>> response) {
				if(response.isStatus()){
					if(response.getData()!=null){
						recommBeans.clear();
						recommBeans.addAll(response.getData());
						recommdAdapter.notifyDataSetChanged();
						// The gallery is made visible only when at least one item arrived, and
						// with three or more items the selection moves to index 1, so for 5 items
						// the second one is selected.
						if(recommBeans.size()>0){
							gl_hot.setVisibility(View.VISIBLE);
						}
						if(recommBeans.size()>2){
							gl_hot.setSelection(1);
						}
					}
				}else{
					ToastUtil.showToast("获取数据失败，请重试");
				}
			}
		});
    }
    
    private void getData(){
    	// Each request reports through its own callback, so one failing does not stop the others
    	// from filling their views.
    	getPicData();
    	getDailyRecommData();
    	getNewProductData();
    }
    
    private void getPicData(){
    	OkHttpClientManager.getAsyn(BANNER_URL, new OkHttpClientManager.ResultCallback<BaseBean<List<ImgUrlBean>>>() {

			@Override
			public void onError(Request request, Exception e) {
				ToastUtil.showToast("加载图片数据失败，请重试");
			}

			@Override
			public void onResponse(BaseBean<List<ImgUrlBean>> response) {
				if(response.isStatus()){
					// The list is cleared before the null check, so a true status with null data
					// empties it and bannerRun stops advancing, while the previous adapter stays
					// on the pager.
					imgUrlList.clear();
					if(response.getData()!=null){
						imgUrlList.addAll(response.getData());
						// A new adapter over the refilled list is set on every load, and the dots
						// are rebuilt to match its size.
						vp_banner.setAdapter(new BannerAdapter(getActivity(), imgUrlList));
						initDotView();
					}
					
				}else{
					ToastUtil.showToast("加载图片数据失败，请重试");
				}
			}
		});
    }

    private void initDotView(){
    	// Old dots are removed and dotList is replaced, so a repeated load does not leave extra
    	// dots behind.
    	ll_dot.removeAllViews();

	    dotList=new ArrayList<ImageView>();
	    for (int i = 0; i < imgUrlList.size(); i++) {
				ImageView mImageView=new ImageView(getActivity());
			    LinearLayout.LayoutParams mParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			    // LayoutParams margins are in pixels, so adjacent dots sit 8 pixels apart.
			    mParams.leftMargin=4;
			    mParams.rightMargin=4;
			    mImageView.setImageResource(R.drawable.dot_bg);
			    ll_dot.addView(mImageView, mParams);
			    dotList.add(mImageView);
	    }
	    // no banners: no dot to select and nothing to rotate
	    if (dotList.isEmpty()) {
	    	return;
	    }
	    // Page 0 is marked as the current page when the dots are built.
	    dotList.get(0).setEnabled(false);
	    
	    
	    // Daemon timer: first page change 5 seconds after the banners load, then every 5 seconds.
	    // onDestroy cancels it. This schedules the single shared mTimerTask, and a
	    // java.util.TimerTask can be scheduled only once, so banners that load again in a rebuilt
	    // view keep the timer already running.
	    if (mTimer == null) {
	    	mTimer = new Timer(true);
	    	mTimer.schedule(mTimerTask, 5000, 5000);
	    }
    }
    
	private TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			// The flag is checked on every tick; a skipped tick is simply lost and the next one
			// comes a period later.
			if (!mIsUserTouched) {
				// Runs on the Timer's background thread, so it only hands the page change to the UI
				// thread, where the banner list changes.
				getActivity().runOnUiThread(bannerRun);
			}
		}
	};

	/**
	 * Posted by mTimerTask and run on the UI thread, where it moves the pager one page forward.
	 */
	private Runnable bannerRun = new Runnable() {
		@Override
		public void run() {
			// The modulo wraps the last banner back to the first: with 3 banners, position 2
			// becomes 0. A rebuilt view leaves the list empty until banners arrive; the page stays then.
			if (!imgUrlList.isEmpty()) {
				currentPos = (currentPos + 1) % imgUrlList.size();
				vp_banner.setCurrentItem(currentPos, true);
			}
		}
	};
    
	@Override
	public void onClick(View v) {
		// Category tiles pass a fixed code string to ProductZoneActivity: gift gets "6", and
		// snacks, vegetable, fruit, eggs, meat and food get "0" to "5" in that order.
		switch (v.getId()) {
		case R.id.rl_search:
			// The search bar opens MoreGoodsActivity with argument 1.
			MoreGoodsActivity.startMe(getActivity(),1);
			break;
		case R.id.iv_trolley:
			// The trolley needs login just as the goods items do; the member and exchange tiles
			// open without this check.
			if(IxtenixUtil.isLogin()){
				TrolleyActivity.startMe(getActivity());
			}else{
				LoginActivity.startMe(getActivity());
			}
			
			break;
		case R.id.rl_shopping_members:
			VipActivity.startMe(getActivity());
			break;
		case R.id.rl_shopping_exchange1:
			ExchangeActivity.startMe(getActivity());
			break;
		case R.id.tv_shopping_more:
			SpecialZoneActivity.startMe(getActivity());
			break;
		case R.id.rl_shopping_gift:
			ProductZoneActivity.startMe(getActivity(), "6");
			break;
		case R.id.rl_shopping_snacks:
			ProductZoneActivity.startMe(getActivity(), "0");
			break;
		case R.id.rl_shopping_vegetable:
			ProductZoneActivity.startMe(getActivity(), "1");
			break;
		case R.id.rl_shopping_fruit:
			ProductZoneActivity.startMe(getActivity(), "2");
			break;
		case R.id.rl_shopping_eggs:
			ProductZoneActivity.startMe(getActivity(), "3");
			break;
		case R.id.rl_shopping_meat:
			ProductZoneActivity.startMe(getActivity(), "4");
			break;
		case R.id.rl_shopping_food:
			ProductZoneActivity.startMe(getActivity(), "5");
			break;
		case R.id.tv_more:
			MoreGoodsActivity.startMe(getActivity(),0);
			break;
		default:
			break;
		}
	}
	@Override
	public void onDestroy() {
		// The timer exists only after banners have loaded once, hence the null check; cancel stops
		// any further ticks of mTimerTask.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

}

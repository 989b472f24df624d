/*
 * Shows nearby orders around the stored location in a paged list, under a looping banner of images
 * fetched over HTTP. getPicData builds one indicator dot per image and starts a daemon Timer that
 * advances currentPos every five seconds and posts the page change to the UI thread.
 * onPageSelected keeps the disabled dot in step with the page shown. Orders are requested through
 * the base class's send, ten per page: onRefresh resets to page 1 and replaces the list, onLoad
 * asks for the next page and appends to it, and a failure rolls the page counter back. An
 * event-bus subscription removes a listed order when an update for it arrives.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.adapter.BannerAdapter;
import com.ixtenix.delicacy.adapter.NearOrderAdapter;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.base.MyBaseActivity;
import com.ixtenix.delicacy.bean.ImgUrlBean;
import com.ixtenix.delicacy.tcp.CallBack;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.ToastUtil;
import com.base.frame.view.LoopViewPager;
import com.base.frame.view.RefreshLayout;
import com.squareup.okhttp.Request;
import com.ralvarex.ixtenix.bar.msg.IxtenixBar;
import com.ralvarex.ixtenix.bar.msg.Comm;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 附近吃货
 *
 */
public class NearOrderActivity extends MyBaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    private LoopViewPager vp_banner;//轮播图
    private LinearLayout ll_dot;
    private RefreshLayout spl_refresh;
    private ListView lv_content;

    /**
     * The timer is created only once banner images arrive, so it may stay null; onDestroy checks
     * for that.
     */
    private Timer mTimer;
    private List<ImgUrlBean> imgUrlList;
    private List<ImageView> dotList;

    private TextView tv_title;

    private NearOrderAdapter orderAdapter;
    /**
     * The adapter is bound to this list, so its contents are replaced or appended but the field is
     * never reassigned.
     */
    private List<Comm.NetOrder> orderList;

    public static void startMe(Context context) {
        Intent intent = new Intent(context, NearOrderActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_order);

        init();
        getPicData();
        // The banner and the first order page are requested at the same time; onRefresh sets the
        // page to 1 before it sends.
        onRefresh();

        // Registering makes removeOrder receive bus events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            // Cancelling stops the rotation task, so it no longer posts bannerRun after the
            // activity is gone.
            mTimer.cancel();
        }
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    private void init() {
        spl_refresh = (RefreshLayout) findViewById(R.id.spl_refresh);
        spl_refresh.setOnRefreshListener(this);
        spl_refresh.setOnLoadListener(this);
        spl_refresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        vp_banner = (LoopViewPager) findViewById(R.id.vp_banner);
        vp_banner.setOnPageChangeListener(new LoopViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the timer's counter in step with manual swipes, so the next tick moves to
                // the position after the one the user chose, modulo the image count.
                currentPos = position;

                for (int i = 0; i < dotList.size(); i++) {
                    dotList.get(i).setEnabled(true);
                }
                // Enabling every dot and then disabling one leaves exactly one dot marked, the dot
                // at the selected position.
                dotList.get(position).setEnabled(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        imgUrlList = new ArrayList<ImgUrlBean>();
        ll_dot = (LinearLayout) findViewById(R.id.ll_dot);

        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("附近吃货");

        lv_content = (ListView) findViewById(R.id.lv_content);

        orderList = new ArrayList<Comm.NetOrder>();
        orderAdapter = new NearOrderAdapter(this, orderList);
        lv_content.setAdapter(orderAdapter);
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Comm.NetOrder order = orderAdapter.getItem(position);
                YueOrderDetailActivity.startMe(NearOrderActivity.this, order.getOrderNo());
            }
        });
        spl_refresh.setChildView(lv_content);
    }

    private void getPicData() {
        OkHttpClientManager.getAsyn("https://203.0.113.10:8088/ixtenix-web/api/ixtenix/loadingPic", new OkHttpClientManager.ResultCallback<BaseBean<List<ImgUrlBean>>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToast("加载图片数据失败，请重试");
            }

            @Override
            public void onResponse(BaseBean<List<ImgUrlBean>> response) {
                if (response.isStatus()) {
                    // A successful response replaces the image list; a new BannerAdapter and a new
                    // dot row are built only when data is present.
                    imgUrlList.clear();
                    if (response.getData() != null) {
                        imgUrlList.addAll(response.getData());
                        vp_banner.setAdapter(new BannerAdapter(NearOrderActivity.this, imgUrlList));
                        initDotView();
                    }
                } else {
                    ToastUtil.showToast("加载图片数据失败，请重试");
                }
            }
        });
    }

    /**
     * While this is true, the timer tick returns without moving the banner.
     */
    private boolean mIsUserTouched = false;
    /**
     * Index of the banner page shown. It is written both by the timer thread and by onPageSelected
     * on the UI thread.
     */
    private int currentPos = 0;

    private void initDotView() {
        // Removes the dots from an earlier load, so the row matches the current image count.
        ll_dot.removeAllViews();
        dotList = new ArrayList<ImageView>();
        for (int i = 0; i < imgUrlList.size(); i++) {
            ImageView dotView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The margins are in pixels and put space between neighbouring dots.
            params.leftMargin = 4;
            params.rightMargin = 4;
            dotView.setImageResource(R.drawable.dot_bg);
            ll_dot.addView(dotView, params);
            dotList.add(dotView);
        }

        // no banner images: nothing to mark or rotate
        if (dotList.isEmpty()) {
            // Returning here also means the timer is never started, so the modulo in mTimerTask
            // never runs against a size of zero.
            return;
        }

        // The first dot starts disabled to mark page 0. Timer(true) uses a daemon thread, and the
        // task first runs after 5000 ms and then every 5000 ms.
        dotList.get(0).setEnabled(false);
        mTimer = new Timer(true);
        mTimer.schedule(mTimerTask, 5000, 5000);
    }

    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (mIsUserTouched) {
                return;
            }
            // The position wraps around; with 3 images it goes 0, 1, 2, 0.
            currentPos = (currentPos+1) % imgUrlList.size();
            // The TimerTask runs on the timer thread, and the pager may only be changed on the UI
            // thread, so the move is posted as bannerRun.
            runOnUiThread(bannerRun);
        }
    };

    private Runnable bannerRun = new Runnable() {
        @Override
        public void run() {
            vp_banner.setCurrentItem(currentPos, true);
        }
    };

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * The page number that the next request asks for; onLoad and getDataError move it up and down.
     */
    private int currentPage = 1;
    /**
     * True when the last page came back full, which allows another load.
     */
    private boolean hasMore = true;

    private void getOrderData() {
        // The search position comes from the application-wide location bean.
        Comm.NetPos pos = Comm.NetPos.newBuilder()
                .setLat(MyApplication.locationBean.getLat())
                .setLng(MyApplication.locationBean.getLng());

        // The page size of 10 must match the threshold in the hasMore test below.
        Comm.NetPage page = Comm.NetPage.newBuilder()
                .setPageNo(currentPage)
                .setPageSize(10);

        IxtenixBar.NetNearbyOrderReq reqBuilder = IxtenixBar.NetNearbyOrderReq.newBuilder()
                .setPos(pos).setPage(page);

        // The numeric first argument selects the request kind for send; the callback treats a null
        // response, or a code other than 200, as a failure.
        send(196611, reqBuilder, new CallBack<IxtenixBar.NetNearbyOrderResp>() {
            @Override
            public void called(IxtenixBar.NetNearbyOrderResp data) {
                if (data == null || data.getCode() != 200) {
                    getDataError();
                    ToastUtil.showErrorData();
                    return;
                }

                List<Comm.NetOrder> temp = data.getOrderList();
                // A full page means more may follow; for example, 7 results set hasMore to false,
                // and setLoadSwitch then turns further loading off.
                if (temp != null && temp.size() >= 10) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }

                if (temp != null) {
                    // Page 1 comes from a refresh and replaces the list, while later pages are
                    // appended.
                    if (currentPage == 1) {
                        orderList.clear();
                    }
                    orderList.addAll(temp);
                }

                spl_refresh.setLoadSwitch(hasMore);
                orderAdapter.notifyDataSetChanged();
                spl_refresh.setRefreshing(false);
                // Both the refresh and load indicators are cleared after every successful reply.
                spl_refresh.setLoading(false);
            }
        });
    }

    private void getDataError() {
        // Undoes the increment made by onLoad, so the next load asks for the same page again; page
        // 1 stays at 1.
        if (currentPage != 1) {
            currentPage--;
        }

        spl_refresh.setRefreshing(false);
        spl_refresh.setLoading(false);
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        getOrderData();
    }

    @Override
    public void onLoad() {
        // The page is incremented before the request is sent; getDataError reverses it if the
        // request fails.
        currentPage++;
        getOrderData();
    }

    /**
     * Called by the event bus for the tag update_yue_order. It does nothing when the order is not
     * listed or its status is "0"; otherwise it removes the first entry with the same order
     * number.
     */
    @Subscriber(tag = "update_yue_order")
    private void removeOrder(Comm.NetOrder order) {
        if (!hasOrder(order) || order.getStatus().equals("0")) {
            return;
        }

        for (int i = 0; i < orderList.size(); i++) {
            Comm.NetOrder tempOrder = orderList.get(i);

            if (tempOrder.getOrderNo().equals(order.getOrderNo())) {
                orderList.remove(i);
                orderAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * A linear scan that compares order numbers; it gives false for a null or empty list.
     */
    private boolean hasOrder(Comm.NetOrder order) {
        boolean flag = false;

        if (orderList == null || orderList.size() == 0) {
            return flag;
        }

        for (Comm.NetOrder temp : orderList) {
            if (temp.getOrderNo().equals(order.getOrderNo())) {
                flag = true;
                break;
            }
        }

        return flag;
    }

}

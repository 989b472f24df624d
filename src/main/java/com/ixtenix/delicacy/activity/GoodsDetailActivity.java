/*
 * Loads one product by the id passed in the launching intent and shows its image banner, prices,
 * sales count, shipping info and two tabs (a detail fragment and an evaluation fragment). The
 * screen is built only after the detail request succeeds; on an error or a false status it toasts
 * and closes. The banner auto-advances every 5 seconds: a background Timer computes the next index
 * and posts a message to a Handler, which moves the pager on the main thread. The buttons put the
 * product into Trolley and may open TrolleyActivity, and an event tagged confirm_order closes the
 * screen. EventBus registration in onCreate is paired with unregistration in onDestroy.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.adapter.BannerAdapter;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.base.Trolley;
import com.ixtenix.delicacy.bean.GoodsBean;
import com.ixtenix.delicacy.bean.ImgUrlBean;
import com.ixtenix.delicacy.fragment.GoodsDetailFragment;
import com.ixtenix.delicacy.fragment.GoodsEvaluteFragment;
import com.ixtenix.delicacy.utils.AppUtils;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.StringUtil;
import com.base.frame.utils.ToastUtil;
import com.base.frame.view.LoopViewPager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class GoodsDetailActivity extends BaseActivity {

    /**
     * Endpoint posted with the single id param by getData.
     */
    public static String GOODS_DETAIL_URL = "https://203.0.113.10:8088/ixtenix-web/api/biz/productDetail";

    private String id;
    private TextView tv_title;
    private LoopViewPager vp_banner;
    private LinearLayout ll_dot;
    private List<ImageView> dotList;
    private TextView tv_name;
    private TextView tv_price;
    private TextView tv_discount;
    private TextView tv_total;
    private TextView tv_expresinfo;
    /**
     * Parallel arrays of length 2 indexed by tab; for each tab the container, label and underline
     * are toggled together.
     */
    private RelativeLayout[] rl_tabs;
    private TextView[] tv_tabs;
    private View[] v_tabs;
    private LinearLayout ll_trolley;
    private TextView tv_add;
    private TextView tv_buy;
    private List<Fragment> fragments;
    private List<ImgUrlBean> imgUrlList;
    private GoodsBean goodsBean;
    private Timer mTimer;
    /**
     * Message code the Handler matches to move the banner.
     */
    private final int UPDATE_POSITION = 1365;
    /**
     * Index of the tab currently shown; starts at 0 so the first changeTab(0) takes the
     * initial-add branch of switchFragment.
     */
    private int curIndex = 0;

    public static void startMe(Context context, String id) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_goods_detail);
        init();
    }

    @Override
    protected void onDestroy() {
        // Stops the auto-scroll thread and drops queued messages so the Handler does not touch the
        // pager after the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes this screen when any event with the confirm_order tag is posted; the Integer argument
     * is ignored.
     */
    @Subscriber(tag = "confirm_order")
    private void comfirmOrder(Integer noUse) {
        finish();
    }

    private void init() {
        id = getIntent().getStringExtra("id");
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("商品详情");

        vp_banner = (LoopViewPager) findViewById(R.id.vp_banner);
        vp_banner.setOnPageChangeListener(new LoopViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Re-enables every dot and then disables the one for the selected page, so exactly
                // one dot is disabled; position must be below dotList.size().
                for (int i = 0; i < dotList.size(); i++) {
                    dotList.get(i).setEnabled(true);
                }
                dotList.get(position).setEnabled(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ll_dot = (LinearLayout) findViewById(R.id.ll_dot);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_expresinfo = (TextView) findViewById(R.id.tv_expresinfo);
        ll_trolley = (LinearLayout) findViewById(R.id.ll_trolley);
        ll_trolley.setOnClickListener(this);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_buy.setOnClickListener(this);
        rl_tabs = new RelativeLayout[2];
        tv_tabs = new TextView[2];
        v_tabs = new View[2];
        // Looks the views up by the names rl_tab0, tv_tab0, v_tab0 and so on, so the layout needs
        // those ids for each index below the array length.
        for (int i = 0; i < rl_tabs.length; i++) {
            int resId = AppUtils.getIdentifier("rl_tab" + i, "id");
            rl_tabs[i] = (RelativeLayout) findViewById(resId);
            rl_tabs[i].setOnClickListener(this);
            resId = AppUtils.getIdentifier("tv_tab" + i, "id");
            tv_tabs[i] = (TextView) findViewById(resId);
            resId = AppUtils.getIdentifier("v_tab" + i, "id");
            v_tabs[i] = findViewById(resId);
        }
        // Marks tab 0 as selected before data arrives; a disabled tab is the selected one,
        // matching changeTab.
        rl_tabs[0].setEnabled(false);
        tv_tabs[0].setEnabled(false);
        v_tabs[0].setEnabled(false);

        getData();
    }

    /**
     * Swaps the fragment first, then updates curIndex, then redraws the tab states.
     */
    public void changeTab(int index) {
        switchFragment(curIndex, index);
        curIndex = index;
        resetTabs();
        rl_tabs[index].setEnabled(false);
        tv_tabs[index].setEnabled(false);
        v_tabs[index].setEnabled(false);
    }

    private void resetTabs() {
        for (int i = 0; i < rl_tabs.length; i++) {
            rl_tabs[i].setEnabled(true);
            tv_tabs[i].setEnabled(true);
            v_tabs[i].setEnabled(true);
        }
    }

    private void switchFragment(int oldIndex, int newIndex) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Equal indexes happen only on the first call from showView, where fragment 0 is added;
        // later calls hide the old fragment and either add the new one the first time or show it
        // again, so each fragment keeps its state.
        if (oldIndex == newIndex) {
            transaction.add(R.id.fl_fragment, fragments.get(0)).commit();
        } else {
            if (!fragments.get(newIndex).isAdded()) {
                transaction.hide(fragments.get(oldIndex)).add(R.id.fl_fragment, fragments.get(newIndex)).commit();
            } else {
                transaction.hide(fragments.get(oldIndex)).show(fragments.get(newIndex)).commit();
            }
        }
    }

    private void getData() {
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("id", id),
        };
        OkHttpClientManager.postAsyn(GOODS_DETAIL_URL, params, new OkHttpClientManager.ResultCallback<BaseBean<GoodsBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                // The screen cannot show without product data, so it closes on failure.
                ToastUtil.showToast(R.string.load_data_error);
                finish();
            }

            @Override
            public void onResponse(BaseBean<GoodsBean> response) {
                if (response.isStatus()) {
                    goodsBean = response.getData();
                    showView(goodsBean);
                } else {
                    ToastUtil.showToast(R.string.load_data_error);
                    finish();
                }
            }
        });
    }

    private void showView(GoodsBean goodsBean) {
        initBanner(goodsBean);
        tv_name.setText(goodsBean.getBomName());
        tv_price.setText("市场价￥" + StringUtil.getMonFormat(goodsBean.getPrice()) + "/" + goodsBean.getUnit());
        String discount = "";
        // Flag 4 shows the price as a points amount instead of a member price.
        if (goodsBean.getFlag() == 4) {
            discount = "需要积分：" + goodsBean.getPrice() + "/" + goodsBean.getUnit() + "  升级会员>>>";
            // The upgrade link is clickable only while the upgrade hint is shown; for a user whose
            // isSpe is 1 the hint is dropped and the listener removed.
            tv_discount.setOnClickListener(this);
            if (MyApplication.myInfo != null && MyApplication.myInfo.getIsSpe() == 1) {
                discount = "需要积分：" + goodsBean.getPrice() + "/" + goodsBean.getUnit();
                tv_discount.setOnClickListener(null);
            }
        } else {
            // Member price is price * disCnt / 100 in long arithmetic, e.g. price 2000 and disCnt
            // 80 give 1600 before formatting; integer division drops any remainder.
            discount = "会员价￥" + StringUtil.getMonFormat(goodsBean.getPrice() * goodsBean.getDisCnt() / 100L) + "/" + goodsBean.getUnit() + "  升级会员>>>";
            tv_discount.setOnClickListener(this);
            if (MyApplication.myInfo != null && MyApplication.myInfo.getIsSpe() == 1) {
                discount = "会员价￥" + StringUtil.getMonFormat(goodsBean.getPrice() * goodsBean.getDisCnt() / 100L) + "/" + goodsBean.getUnit();
                tv_discount.setOnClickListener(null);
            }
        }
        tv_discount.setText(discount);
        tv_total.setText("累计销售：" + goodsBean.getTotal() + "份");
        String expresInfo = goodsBean.getExpresInfo();
        tv_expresinfo.setText(expresInfo);

        // Fragments are built only here, so tab clicks in widgetClick are ignored until data has
        // loaded.
        fragments = new ArrayList<>();
        fragments.add(GoodsDetailFragment.newInstance(goodsBean));
        fragments.add(GoodsEvaluteFragment.newInstance(id));
        changeTab(0);
    }

    private void initBanner(GoodsBean goodsBean) {
        // Collects up to seven images in a fixed order, three product images then four
        // certificates, skipping empty ones.
        imgUrlList = new ArrayList<>();

        if (!StringUtil.isEmpty(goodsBean.getImg1())) {
            ImgUrlBean imgUrlBean = new ImgUrlBean();
            imgUrlBean.setImgURL(goodsBean.getImg1());
            imgUrlList.add(imgUrlBean);
        }
        if (!StringUtil.isEmpty(goodsBean.getImg2())) {
            ImgUrlBean imgUrlBean = new ImgUrlBean();
            imgUrlBean.setImgURL(goodsBean.getImg2());
            imgUrlList.add(imgUrlBean);
        }
        if (!StringUtil.isEmpty(goodsBean.getImg3())) {
            ImgUrlBean imgUrlBean = new ImgUrlBean();
            imgUrlBean.setImgURL(goodsBean.getImg3());
            imgUrlList.add(imgUrlBean);
        }
        if (!StringUtil.isEmpty(goodsBean.getCert1())) {
            ImgUrlBean imgUrlBean = new ImgUrlBean();
            imgUrlBean.setImgURL(goodsBean.getCert1());
            imgUrlList.add(imgUrlBean);
        }
        if (!StringUtil.isEmpty(goodsBean.getCert2())) {
            ImgUrlBean imgUrlBean = new ImgUrlBean();
            imgUrlBean.setImgURL(goodsBean.getCert2());
            imgUrlList.add(imgUrlBean);
        }
        if (!StringUtil.isEmpty(goodsBean.getCert3())) {
            ImgUrlBean imgUrlBean = new ImgUrlBean();
            imgUrlBean.setImgURL(goodsBean.getCert3());
            imgUrlList.add(imgUrlBean);
        }
        if (!StringUtil.isEmpty(goodsBean.getCert4())) {
            ImgUrlBean imgUrlBean = new ImgUrlBean();
            imgUrlBean.setImgURL(goodsBean.getCert4());
            imgUrlList.add(imgUrlBean);
        }
        // Adds one entry with an empty URL when no image exists so the adapter, the dot list and
        // the modulo in the timer task all have at least one item.
        if (imgUrlList.size() == 0) {
            ImgUrlBean imgUrlBean = new ImgUrlBean();
            imgUrlBean.setImgURL("");
            imgUrlList.add(imgUrlBean);
        }
        vp_banner.setAdapter(new BannerAdapter(this, imgUrlList));
        initDotView();
    }

    private void initDotView() {
        ll_dot.removeAllViews();
        dotList = new ArrayList<>();
        for (int i = 0; i < imgUrlList.size(); i++) {
            ImageView dotView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 4;
            params.rightMargin = 4;
            dotView.setImageResource(R.drawable.dot_bg);
            ll_dot.addView(dotView, params);
            dotList.add(dotView);
        }
        // The first page is selected at start, so its dot begins disabled.
        dotList.get(0).setEnabled(false);
        // A daemon timer; its first run and each run after come 5000 ms apart.
        mTimer = new Timer(true);
        mTimer.schedule(mTimerTask, 5000, 5000);
    }

    /**
     * Next banner index written by the timer thread and read by the Handler.
     */
    private int currentPos = 0;
    private TimerTask mTimerTask = new TimerTask() {

        @Override
        public void run() {
            // Wraps around, e.g. with 3 images 0, 1, 2, 0.
            currentPos = (currentPos + 1) % imgUrlList.size();
            // The TimerTask runs off the main thread, so the pager move is posted to the Handler
            // instead of being done here.
            handler.sendEmptyMessage(UPDATE_POSITION);
        }
    };

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_POSITION:
                    vp_banner.setCurrentItem(currentPos, true);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        for (int i = 0; i < rl_tabs.length; i++) {
            // Tab clicks are handled first and return early; they do nothing until fragments
            // exist.
            if (v == rl_tabs[i] && fragments != null && fragments.size() > 0) {
                changeTab(i);
                return;
            }
        }
        switch (v.getId()) {
            case R.id.tv_add:
                if (goodsBean != null) {
                    ToastUtil.showToast("成功添加物品到购物车");
                    // Marks the product as selected before it goes into Trolley; tv_buy does the
                    // same and then opens the trolley screen.
                    goodsBean.setIsSelect(true);
                    Trolley.addGoods(goodsBean);
                }
                break;
            case R.id.tv_buy:
                if (goodsBean != null) {
                    goodsBean.setIsSelect(true);
                    Trolley.addGoods(goodsBean);
                    TrolleyActivity.startMe(this);
                }
                break;
            case R.id.ll_trolley:
                TrolleyActivity.startMe(this);
                break;
            // Reached only while the upgrade hint has its listener set in showView.
            case R.id.tv_discount:
                UpgradeActivity.startMe(this);
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

}

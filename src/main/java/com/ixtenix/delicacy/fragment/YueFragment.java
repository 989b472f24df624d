/*
 * Shows the home screen: a banner of pictures loaded from the server that advances every five
 * seconds, a row of dots marking the current picture, the located city, and buttons that open
 * other screens. getPicData fills imgUrlList, and initDotView then builds one dot per picture and
 * starts the timer once. The timer posts bannerRun to the UI thread. Both bannerRun and the page
 * listener update currentPos, so a manual swipe sets where the next automatic step begins. Each
 * button first sends a user who is not logged in to the login screen.
 */
package com.ixtenix.delicacy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.activity.LoginActivity;
import com.ixtenix.delicacy.activity.MyYueActivity;
import com.ixtenix.delicacy.activity.NearOrderActivity;
import com.ixtenix.delicacy.activity.OrderMsgActivity;
import com.ixtenix.delicacy.activity.RequireActivity;
import com.ixtenix.delicacy.adapter.BannerAdapter;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.BaseFragment;
import com.ixtenix.delicacy.base.MyApplication;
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

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class YueFragment extends BaseFragment implements View.OnClickListener {
    private TextView tv_city, tv_yue;
    private ImageView iv_user, iv_chat, iv_myue, iv_near;

    private LoopViewPager vp_banner;
    private LinearLayout ll_dot;
    /**
     * Created on the first non-empty picture load and cancelled in onDestroy.
     */
    private Timer mTimer;
    private boolean mIsUserTouched = false;
    /**
     * Index of the shown picture, shared by the page listener and bannerRun.
     */
    private int currentPos = 0;
    private List<ImageView> dotList;
    private List<ImgUrlBean> imgUrlList;

    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the timer's background thread, so the page change is handed to the UI
            // thread; nothing moves while mIsUserTouched is true.
            if (!mIsUserTouched) {
                getActivity().runOnUiThread(bannerRun);
            }
        }
    };

    private Runnable bannerRun = new Runnable() {
        @Override
        public void run() {
            // on the UI thread, as the swipes and the picture list; a rebuilt view has no pictures until they load
            if (!imgUrlList.isEmpty()) {
                // Wraps back to the first picture: with 3 pictures, position 2 moves to (2+1)%3 =
                // 0.
                currentPos = (currentPos + 1) % imgUrlList.size();
                vp_banner.setCurrentItem(currentPos, true);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yue, container, false);
        initView(view);
        getData();
        // Registered per view and unregistered in onDestroyView, so each created view holds one
        // registration.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs for location_refreshed events and once from initView; the integer is ignored, and the
     * label is left as it is until a location is known.
     */
    @Subscriber(tag = "location_refreshed")
    private void initCity(Integer i) {
        if (null != MyApplication.locationBean) {
            tv_city.setText(MyApplication.locationBean.getCity());
        }
    }

    private void initView(View view) {
        vp_banner = AppUtils.findView(view, R.id.vp_banner);
        vp_banner.setOnPageChangeListener(new LoopViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPos = position;
                // Enables every dot, then disables the selected one, so the disabled dot marks the
                // current page.
                for (int i = 0; i < dotList.size(); i++) {
                    dotList.get(i).setEnabled(true);
                }
                dotList.get(position).setEnabled(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Created before any load, so bannerRun and getPicData always have a list; this same
        // instance is given to BannerAdapter.
        imgUrlList = new ArrayList<>();
        ll_dot = AppUtils.findView(view, R.id.ll_dot);

        iv_user = AppUtils.findView(view, R.id.iv_user);
        iv_user.setOnClickListener(this);
        tv_city = AppUtils.findView(view, R.id.tv_city);
        iv_chat = AppUtils.findView(view, R.id.iv_chat);
        iv_chat.setOnClickListener(this);
        iv_myue = AppUtils.findView(view, R.id.iv_myue);
        iv_myue.setOnClickListener(this);
        iv_near = AppUtils.findView(view, R.id.iv_near);
        iv_near.setOnClickListener(this);
        tv_yue = AppUtils.findView(view, R.id.tv_yue);
        tv_yue.setOnClickListener(this);
        // Fills in the city at once, in case a location was found before this view existed.
        initCity(0);
    }

    /**
     * 获取后台图片数据
     */
    private void getPicData() {
        OkHttpClientManager.getAsyn("https://203.0.113.1:8088/ixtenix-web/api/ixtenix/loadingPic", new OkHttpClientManager.ResultCallback<BaseBean<List<ImgUrlBean>>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToast("加载图片数据失败，请重试");
            }

            @Override
            public void onResponse(BaseBean<List<ImgUrlBean>> response) {
                if (response.isStatus()) {
                    // A successful status clears the old pictures; the adapter and dots are
                    // rebuilt only when data is present.
                    imgUrlList.clear();
                    if (response.getData() != null) {
                        imgUrlList.addAll(response.getData());
                        vp_banner.setAdapter(new BannerAdapter(getActivity(), imgUrlList));
                        initDotView();
                    }
                } else {
                    ToastUtil.showToast("加载图片数据失败，请重试");
                }
            }
        });
    }

    private void initDotView() {
        ll_dot.removeAllViews();
        dotList = new ArrayList<>();
        for (int i = 0; i < imgUrlList.size(); i++) {
            ImageView dotView = new ImageView(getActivity());
            // The margins are in pixels, as LinearLayout.LayoutParams takes them.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 4;
            params.rightMargin = 4;
            dotView.setImageResource(R.drawable.dot_bg);
            ll_dot.addView(dotView, params);
            dotList.add(dotView);
        }
        // no pictures: nothing to mark and nothing to rotate
        if (dotList.isEmpty()) {
            return;
        }
        // The first dot starts disabled to match the first page.
        dotList.get(0).setEnabled(false);
        // one timer for the fragment's life (a TimerTask is scheduled only once); pictures loaded again keep it
        if (mTimer == null) {
            // A daemon timer does not keep the process alive; the first step comes after 5000 ms,
            // then one every 5000 ms.
            mTimer = new Timer(true);
            mTimer.schedule(mTimerTask, 5000, 5000);
        }
    }

    private void getData() {
        getPicData();
    }

    @Override
    public void onDestroy() {
        // Stops the banner timer when the fragment goes away; mTimer is null if no pictures ever
        // loaded.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Every button needs a logged-in user; otherwise only the login screen opens.
        if (!IxtenixUtil.isLogin()) {
            LoginActivity.startMe(getActivity());
            return;
        }
        switch (v.getId()) {
            case R.id.iv_chat:
                OrderMsgActivity.startMe(getActivity());
                break;
            // The text and the image both open RequireActivity.
            case R.id.tv_yue:
            case R.id.iv_myue:
                RequireActivity.startMe(getActivity());
                break;
            case R.id.iv_user:
                MyYueActivity.startMe(getActivity());
                break;
            case R.id.iv_near:
                NearOrderActivity.startMe(getActivity());
                break;
        }
    }
}

/*
 * Lets a user compose a request for a chosen service, with an amount, time and place, and send it
 * as an order. onCreate wires the views, then loads banner images over HTTP and fetches the
 * service list through the inherited send. The banner advances itself on a timer thread that posts
 * each page change back to the UI thread. checkInput gathers the form state into fields, and
 * submit then packs those fields into the order message. The location can change later through a
 * subscribed bus event, and the isGetting and isSubmit flags stop a second request from starting
 * while one is in flight.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.adapter.BannerAdapter;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.base.MyBaseActivity;
import com.ixtenix.delicacy.bean.ImgUrlBean;
import com.ixtenix.delicacy.bean.LocationBean;
import com.ixtenix.delicacy.tcp.CallBack;
import com.ixtenix.delicacy.utils.DateUtils;
import com.ixtenix.delicacy.utils.FormatUtil;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.KeyboardUtil;
import com.base.frame.utils.StringUtil;
import com.base.frame.utils.ToastUtil;
import com.base.frame.view.ActionSheetDialog;
import com.base.frame.view.LoopViewPager;
import com.base.frame.view.picker.TimePopupWindow;
import com.squareup.okhttp.Request;
import com.ralvarex.ixtenix.bar.msg.IxtenixBar;
import com.ralvarex.ixtenix.bar.msg.Comm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class RequireActivity extends MyBaseActivity {

    private TextView tv_title, tv_right, tv_style, tv_time, tv_location, tv_submit;
    private EditText et_money, et_remark;
    private LinearLayout ll_style, ll_time, ll_location;

    /**
     * Last accepted booking time; it sets where the picker opens, while the order itself reads the
     * time label text.
     */
    private Date bookDate;
    private TimePopupWindow pwTime;

    private ActionSheetDialog serDialog;

    /**
     * Amount in hundredths, set only by checkInput.
     */
    private int money;
    /**
     * Location label text and trimmed remark, both filled by checkInput; area is only checked for
     * emptiness, and the order uses locationBean's address.
     */
    private String area, remarks;

    /**
     * Stays null until a non-empty service list arrives; the style row uses that null to choose
     * between asking again and showing the picker.
     */
    private List<Comm.NetServiceList> serviceList;
    /**
     * Service picked in the sheet; checkInput refuses to submit while it is null.
     */
    private Comm.NetServiceList curSer;

    /**
     * Starts as the application's shared location and is replaced by getSelectAddress; submit
     * reads its coordinates and address.
     */
    private LocationBean locationBean;

    /**
     * 轮播banner
     */
    private List<ImgUrlBean> imgUrlList;
    private LoopViewPager vp_banner;
    private LinearLayout ll_dot;
    private List<ImageView> dotList;
    private Timer mTimer;

    /**
     * When true, the timer task skips its step.
     */
    private boolean mIsUserTouched = false;
    /**
     * Index of the banner page on screen, updated both by swipes in onPageSelected and by the
     * timer task, so auto-advance continues from wherever the user left off.
     */
    private int currentPos = 0;

    public static void startMe(Context context) {
        Intent intent = new Intent(context, RequireActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the layout loads means the address event is received for the screen's
        // whole life; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_require);
        init();
        getPicData();
        getServiceData();
    }

    @Override
    protected void onDestroy() {
        // mTimer is null when no images arrived; cancelling stops the timer thread from posting
        // page changes after the screen is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void init() {
        locationBean = MyApplication.locationBean;
        vp_banner = (LoopViewPager) findViewById(R.id.vp_banner);
        vp_banner.setOnPageChangeListener(new LoopViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Syncing currentPos here makes the next timer tick move on from the swiped page
                // rather than jump back.
                currentPos = position;
                // Every dot is enabled, then only the selected one is disabled, so exactly one dot
                // marks the current page.
                for (int i = 0; i < dotList.size(); i++) {
                    dotList.get(i).setEnabled(true);
                }
                dotList.get(position).setEnabled(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        imgUrlList = new ArrayList<>();
        ll_dot = (LinearLayout) findViewById(R.id.ll_dot);

        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("发布需求");

        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("发布规则");
        tv_right.setOnClickListener(this);
        tv_right.setVisibility(View.VISIBLE);

        ll_style = (LinearLayout) findViewById(R.id.ll_style);
        ll_style.setOnClickListener(this);
        tv_style = (TextView) findViewById(R.id.tv_style);

        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        ll_time.setOnClickListener(this);
        tv_time = (TextView) findViewById(R.id.tv_time);

        ll_location = (LinearLayout) findViewById(R.id.ll_location);
        ll_location.setOnClickListener(this);
        tv_location = (TextView) findViewById(R.id.tv_location);
        if (locationBean != null) {
            tv_location.setText(locationBean.getAddress());
        }

        et_money = (EditText) findViewById(R.id.et_money);
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
                String temp = edt.toString();
                int posDot = temp.indexOf(".");
                // With no dot, or a dot at index 0, the text is left alone.
                if (posDot <= 0) return;
                // With more than two digits after the dot, the one right after the second is
                // deleted. Example "12.345": posDot is 2 and 6-2-1 is 3, so index 5 goes and
                // "12.34" remains; the delete fires this watcher again, so a longer pasted tail is
                // trimmed one character per pass.
                if (temp.length() - posDot - 1 > 2) {
                    edt.delete(posDot + 3, posDot + 4);
                }
            }
        });
        et_remark = (EditText) findViewById(R.id.et_remark);

        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

        // The label and bookDate start from the same value, so the picker opens on what is shown.
        bookDate = DateUtils.getAfterHour();
        tv_time.setText(FormatUtil.getTime(bookDate));
        pwTime = new TimePopupWindow(this, TimePopupWindow.Type.ALL);
        // The picker scrolls only through this year and next; the finer limit comes from
        // DateUtils.isBookTime in the listener.
        pwTime.setRange(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.YEAR) + 1);
        // 时间选择后回调
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // A rejected date leaves bookDate and the label unchanged and only shows a toast.
                if (DateUtils.isBookTime(date)) {
                    bookDate = date;
                    tv_time.setText(FormatUtil.getTime(bookDate));
                } else {
                    ToastUtil.showToast("对不起，预订时间为1小时后7天内");
                }
            }
        });
    }

    private void getPicData() {
        OkHttpClientManager.getAsyn("https://203.0.113.1:8088/ixtenix-web/api/ixtenix/loadingPic", new OkHttpClientManager.ResultCallback<BaseBean<List<ImgUrlBean>>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToast("加载图片数据失败，请重试");
            }

            @Override
            public void onResponse(BaseBean<List<ImgUrlBean>> response) {
                // On success the list is cleared first; a null payload then returns with the
                // adapter and dots untouched.
                if (response.isStatus()) {
                    imgUrlList.clear();
                    if (response.getData() == null)
                        return;
                    imgUrlList.addAll(response.getData());
                    vp_banner.setAdapter(new BannerAdapter(RequireActivity.this, imgUrlList));
                    // Dots are built after the adapter is set, so their count matches the pages.
                    initDotView();
                } else {
                    ToastUtil.showToast("加载图片数据失败，请重试");
                }
            }
        });
    }

    private void initDotView() {
        // Old dots are removed so a rebuild does not stack extra indicators.
        ll_dot.removeAllViews();
        dotList = new ArrayList<>();
        for (int i = 0; i < imgUrlList.size(); i++) {
            ImageView dotView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 4;
            params.rightMargin = 4;
            dotView.setImageResource(R.drawable.dot_bg);
            ll_dot.addView(dotView, params);
            dotList.add(dotView);
        }
        // With no images no timer starts, so the task's modulo never divides by zero.
        if (dotList.isEmpty())
            return;
        dotList.get(0).setEnabled(false);
        // A daemon timer whose first run is after 5 s and then every 5 s; the task runs off the UI
        // thread.
        mTimer = new Timer(true);
        mTimer.schedule(mTimerTask, 5000, 5000);
    }

    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (!mIsUserTouched) {
                // Wraps round to the first page; with 3 images, position 2 becomes (2+1)%3 = 0.
                currentPos = (currentPos + 1) % imgUrlList.size();
                // The pager must only be touched on the UI thread, so the move is posted through
                // bannerRun.
                runOnUiThread(bannerRun);
            }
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
        // Every click closes the amount keyboard before its action runs.
        KeyboardUtil.hideKeyboard(et_money);
        switch (v.getId()) {
            case R.id.tv_submit:
                submit();
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_style:
                // With no list yet, a tap asks for it again instead of opening an empty sheet.
                if (serviceList == null) {
                    ToastUtil.showToast("获取约吃服务中...");
                    getServiceData();
                } else
                    showDialog();
                break;
            case R.id.ll_time:
                pwTime.showAtLocation(tv_time, Gravity.BOTTOM, 0, 0, bookDate);
                break;
            case R.id.ll_location:
                // The chosen place comes back through the select_yue_address event, not an
                // activity result.
                SelectLocationActivity.startMe(this);
                break;
            default:
                break;
        }
    }

    /**
     * True while a service-list request is outstanding; its callback clears it.
     */
    private boolean isGetting = false;

    private void getServiceData() {
        if (isGetting)
            ToastUtil.showToast("获取约吃服务中...");
        else {
            isGetting = true;
            IxtenixBar.NetServiceListReq req = IxtenixBar.NetServiceListReq.newBuilder();
            send(196609, req, new CallBack<IxtenixBar.NetServiceListResp>() {
                @Override
                public void called(IxtenixBar.NetServiceListResp data) {
                    // An empty or null reply leaves serviceList null, so the next tap on the style
                    // row asks again.
                    if (data != null && data.getServiceList().size() > 0)
                        serviceList = data.getServiceList();
                    isGetting = false;
                }
            });
        }
    }

    private void showDialog() {
        if (serviceList == null || serviceList.size() <= 0)
            return;
        // A new sheet is built on each call, and each item's listener keeps its own service from
        // the loop.
        serDialog = new ActionSheetDialog(this).builder().setCanceledOnTouchOutside(true);
        for (int i = 0; i < serviceList.size(); i++) {
            final Comm.NetServiceList temp = serviceList.get(i);
            serDialog.addSheetItem(temp.getName(), ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    curSer = temp;
                    tv_style.setText(temp.getName());
                }
            });
        }
        serDialog.show();
    }

    private boolean isSubmit = false;

    private void submit() {
        // Blocks a double submission; the flag is cleared only when the reply arrives.
        if (isSubmit) {
            ToastUtil.showToast("发布约吃中...");
            return;
        }
        // checkInput fills money and remarks, which the order below relies on.
        if (!checkInput()) return;
        isSubmit = true;
        Comm.NetPos netPos = Comm.NetPos.newBuilder()
                .setLat(locationBean.getLat())
                .setLng(locationBean.getLng());
        Comm.NetSMember member = Comm.NetSMember.newBuilder()
                .setMbrCode(MyApplication.myInfo.getMbrCode())
                .setMobile(MyApplication.myInfo.getPhone())
                .setIcon(MyApplication.myInfo.getAvatar())
                .setName(MyApplication.myInfo.getUserName());
        // The requester is the signed-in member from MyApplication, and the servicing member and
        // comment are sent as empty builders. The pre-time is the label text with seconds
        // appended, so it follows bookDate only because the two are updated together.
        Comm.NetOrder netOrder = Comm.NetOrder.newBuilder()
                .setAmt(money)
                .setAddress(locationBean.getAddress())
                .setRemark(remarks)
                .setPos(netPos)
                .setService(curSer)
                .setPreTime(tv_time.getText().toString().trim() + ":00")
                .setReq(member)
                .setSer(Comm.NetSMember.newBuilder())
                .setComment(Comm.NetComment.newBuilder());
        IxtenixBar.NetOrderReq req = IxtenixBar.NetOrderReq.newBuilder().setOrder(netOrder);
        send(196610, req, new CallBack<IxtenixBar.NetOrderResp>() {
            @Override
            public void called(IxtenixBar.NetOrderResp data) {
                // Code 200 counts as success and closes the screen; any other code keeps the form
                // open for another try.
                if (data.getCode() == 200) {
                    ToastUtil.showToast("发布成功");
                    finish();
                } else
                    ToastUtil.showToast("发布失败，请重试");
                isSubmit = false;
            }
        });
    }

    private boolean checkInput() {
        // The checks run in the order service, amount, place, and the first one that fails shows
        // its toast and returns false.
        if (curSer == null) {
            ToastUtil.showToast("请选择约吃类型");
            return false;
        }
        String mon = et_money.getText().toString().trim();
        // A lone "." is no amount either; parseDouble would throw on it.
        if (StringUtil.isEmpty(mon) || mon.equals(".")) {
            ToastUtil.showToast("请填写约吃金额");
            return false;
        }
        // The amount is stored in hundredths, rounded to the nearest. "12.34" gives 1234, and
        // "0.004" gives 0, which is rejected.
        double tempMoney = Double.parseDouble(mon) * 100;
        money = (int) Math.round(tempMoney);
        if (money <= 0) {
            ToastUtil.showToast("约吃金额必须大于0");
            return false;
        }
        // Only the label text is checked here; the order's address and coordinates come from
        // locationBean.
        area = tv_location.getText().toString().trim();
        if (StringUtil.isEmpty(area)) {
            ToastUtil.showToast("请选择约吃地点");
            return false;
        }
        remarks = et_remark.getText().toString().trim();
        return true;
    }

    /**
     * Runs when a LocationBean is posted on the default bus with this tag, replacing the location
     * that submit will send.
     */
    @Subscriber(tag = "select_yue_address")
    private void getSelectAddress(LocationBean seLocation) {
        locationBean = seLocation;
        tv_location.setText(locationBean.getAddress());
    }
}

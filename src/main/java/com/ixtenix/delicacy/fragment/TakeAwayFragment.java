/*
 * Collects a take-away order for the brand supplied by the hosting OrderFoodActivity: phone,
 * delivery time, address, remark and the dishes picked in MenuActivity. It then posts the order to
 * the booking API. The member's discount percentage is fetched once when the view is built and
 * applies to every later total. MenuActivity returns the chosen dishes through onActivityResult,
 * which shows them with the discounted total plus the brand's margin fee. A book tap runs
 * checkInput, which validates the form and fills the request fields, and then book sends them;
 * isBooking blocks a second submission until the reply or error arrives.
 */
package com.ixtenix.delicacy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.activity.MenuActivity;
import com.ixtenix.delicacy.activity.MyBespeakActivity;
import com.ixtenix.delicacy.activity.OrderFoodActivity;
import com.ixtenix.delicacy.adapter.SelectedMenuAdapter;
import com.ixtenix.delicacy.base.AppConfig;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.BrandBean;
import com.ixtenix.delicacy.bean.MenuBean;
import com.ixtenix.delicacy.utils.IxtenixUtil;
import com.ixtenix.delicacy.utils.AppUtils;
import com.ixtenix.delicacy.utils.DateUtils;
import com.ixtenix.delicacy.utils.FormatUtil;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.ClickUtil;
import com.base.frame.utils.KeyboardUtil;
import com.base.frame.utils.StringUtil;
import com.base.frame.utils.ToastUtil;
import com.base.frame.view.MyListView;
import com.base.frame.view.picker.TimePopupWindow;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TakeAwayFragment extends Fragment implements View.OnClickListener {

    /**
     * Taken from the host activity in initView; its margin fee and description feed the labels and
     * every total.
     */
    private BrandBean brandBean;

    private EditText et_phone, et_address, et_remark;
    private MyListView lv_food;
    /**
     * Dishes returned by MenuActivity; null until the first selection comes back, and handed back
     * to MenuActivity on each menu tap.
     */
    private List<MenuBean> menuList;
    private ImageView iv_memu;
    private TextView tv_time, tv_book, tv_all_money, tv_descInfo, tv_fee, tv_num, tv_money;
    /**
     * Chosen delivery time; starts at DateUtils.getAfterHour() and changes only when the picker
     * returns a date that passes DateUtils.isBookTime.
     */
    private Date bookDate;
    private LinearLayout ll_menu;

    /**
     * True from the moment a booking request is sent until its callback runs, so checkInput
     * rejects repeated taps in between.
     */
    private boolean isBooking = false;

    private TimePopupWindow pwTime;

    /**
     * Request values written by checkInput and read by book right after; they hold the last
     * validated form, not live input.
     */
    private String tel, addr, remarks, foodList, doorTime;
    private String brandCode;
    private float amt;
    /**
     * Discount as a percentage of the dish total; 100 means full price, and it stays 100 if
     * getDiscnt fails or reports a bad status.
     */
    private int discnt = 100;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_take_away, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The cast requires this fragment to be hosted by OrderFoodActivity.
        brandBean = ((OrderFoodActivity) getActivity()).getBrandBean();
        et_phone = AppUtils.findView(view, R.id.et_phone);
        et_phone.setText(MyApplication.myInfo.getPhone());
        tv_time = AppUtils.findView(view, R.id.tv_time);
        bookDate = DateUtils.getAfterHour();
        tv_time.setText(FormatUtil.getTime(bookDate));
        tv_time.setOnClickListener(this);
        tv_all_money = AppUtils.findView(view, R.id.tv_all_money);
        tv_book = AppUtils.findView(view, R.id.tv_book);
        tv_book.setOnClickListener(this);
        tv_descInfo = AppUtils.findView(view, R.id.tv_descInfo);
        tv_descInfo.setText("外卖说明：\n" + brandBean.getDescInfo());
        iv_memu = AppUtils.findView(view, R.id.iv_memu);
        iv_memu.setOnClickListener(this);
        ll_menu = AppUtils.findView(view, R.id.ll_menu);
        lv_food = AppUtils.findView(view, R.id.lv_food);
        tv_fee = AppUtils.findView(view, R.id.tv_fee);
        tv_fee.setText("￥" + brandBean.getMarginFee());
        tv_num = AppUtils.findView(view, R.id.tv_num);
        tv_money = AppUtils.findView(view, R.id.tv_money);

        et_address = AppUtils.findView(view, R.id.et_address);
        et_remark = AppUtils.findView(view, R.id.et_remark);

        pwTime = new TimePopupWindow(getActivity(), TimePopupWindow.Type.ALL);
        // The picker allows dates from the current year through the next; the narrower booking
        // window is enforced afterwards by isBookTime.
        pwTime.setRange(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.YEAR) + 1);
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A rejected date leaves bookDate and the label unchanged.
                if (DateUtils.isBookTime(date)) {
                    bookDate = date;
                    tv_time.setText(FormatUtil.getTime(bookDate));
                } else {
                    ToastUtil.showToast("对不起，预订时间为1小时后7天内");
                }
            }
        });

        getDiscnt();
    }

    /**
     * Fetches the member's discount asynchronously; totals computed before the reply arrives use
     * the default of 100.
     */
    private void getDiscnt() {
        OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("memberId", "" + MyApplication.instance.memberId)};
        OkHttpClientManager.postAsyn("https://203.0.113.1:8088/ixtenix-web/api/brand/getDiscnt", params, new OkHttpClientManager.ResultCallback<BaseBean<Integer>>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(BaseBean<Integer> response) {
                if (response.isStatus()) {
                    discnt = response.getData();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps less than 300 ms apart are dropped before any action, so the picker or the menu
        // screen is not opened twice.
        if (ClickUtil.isFastClick(300)) {
            ToastUtil.showToast("主人不要点击太快！");
            return;
        }
        // Closes the soft keyboard before the picker or another screen appears.
        KeyboardUtil.hideKeyboard(et_phone);
        switch (v.getId()) {
            case R.id.tv_book:
                book();
                break;
            case R.id.tv_time:
                pwTime.showAtLocation(tv_time, Gravity.BOTTOM, 0, 0, bookDate);
                break;
            case R.id.iv_memu:
                MenuActivity.startMe(this, ((OrderFoodActivity) getActivity()).getBrandBean().getBrandCode(), menuList);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a SELECT_FOOD_SUCC result with data updates the list; any other result leaves the
        // previous selection in place.
        if (resultCode == AppConfig.SELECT_FOOD_SUCC && data != null) {
            menuList = (List<MenuBean>) data.getSerializableExtra("selectedMenus");
            if (menuList != null && menuList.size() != 0) {
                ll_menu.setVisibility(View.VISIBLE);
                lv_food.setAdapter(new SelectedMenuAdapter(getActivity(), menuList));
                // Counts list entries, so two portions of one dish count once.
                tv_num.setText("共" + menuList.size() + "份美食");
                int marginFee = 0;
                try {
                    marginFee = Integer.parseInt(brandBean.getMarginFee());
                } catch (Exception e) {
                    // a fee that is not a whole number counts as 0, as in checkInput()
                }
                // Same formula as in checkInput. With dishes worth 50.0, discnt 80 and a margin
                // fee of 5, 50.0*80/100+5 gives 45.0; the float product keeps fractional amounts.
                float total = getMoney()*discnt/100 + marginFee;
                tv_money.setText("￥" + total);
                tv_all_money.setText("合计：￥" + total);
                tv_book.setEnabled(true);
            } else {
                // An empty selection hides the dish panel and disables booking.
                ll_menu.setVisibility(View.GONE);
                tv_book.setEnabled(false);
            }
        }
    }
    
    /**
     * Sums price times quantity over menuList, before discount and fee; it expects menuList to be
     * non-null.
     */
    public float getMoney() {
        float ans = 0;
        for(MenuBean menuBean: menuList) {
            ans += menuBean.getPrice() * menuBean.getNum();
        }
        return ans;
    }
    
    private void book() {
        // checkInput both validates the form and fills tel, addr, amt, doorTime, remarks and
        // foodList, so it must run before the parameters below are built.
        if (checkInput()) {
            isBooking = true;
            brandCode = brandBean.getBrandCode();
            List<OkHttpClientManager.Param> tempParams = new ArrayList<>();
            tempParams.add(new OkHttpClientManager.Param("doorTime", doorTime));
            tempParams.add(new OkHttpClientManager.Param("amt", amt + ""));
            tempParams.add(new OkHttpClientManager.Param("brandCode", brandCode));
            tempParams.add(new OkHttpClientManager.Param("addr", addr));
            tempParams.add(new OkHttpClientManager.Param("tel", tel));
            tempParams.add(new OkHttpClientManager.Param("foodList", foodList));
            // An empty remark is left out of the request rather than sent blank.
            if (!StringUtil.isEmpty(remarks)) {
                tempParams.add(new OkHttpClientManager.Param("remarks", remarks));
            }
            OkHttpClientManager.Param[] params = tempParams.toArray(new OkHttpClientManager.Param[tempParams.size()]);

            OkHttpClientManager.postAsyn("https://203.0.113.1:8088/ixtenix-web/api/brand/book", params, new OkHttpClientManager.ResultCallback<BaseBean<Boolean>>() {
                @Override
                public void onError(Request request, Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast("预定失败，请重试");
                    // Clearing the flag lets the user retry after a network error.
                    isBooking = false;
                }

                @Override
                public void onResponse(BaseBean<Boolean> response) {
                    // The data flag, not the status, decides success here.
                    if (response.getData()) {
                        ToastUtil.showToast("预定外卖成功");
                        if (getActivity() != null) { // null once the user has left the screen
                            MyBespeakActivity.startMe(getActivity());
                            getActivity().finish();
                        }
                    } else {
                        ToastUtil.showToast("预定失败，请重试");
                    }
                    // Reached on both outcomes, so a failed booking can be retried.
                    isBooking = false;
                }
            });
        }
    }

    /**
     * Checks in order that no request is in flight, the phone has 11 characters, the delivery time
     * is within the window and the address is non-empty. The first failure shows its toast and
     * returns false; only when all pass are the request fields computed and true returned.
     */
    private boolean checkInput() {
        boolean result = false;
        if (isBooking) {
            ToastUtil.showToast("预约中...");
            return result;
        }
        tel = et_phone.getText().toString().trim();
        if (!StringUtil.isEmpty(tel) && tel.length() == 11) {
            if (!DateUtils.isBookTime(bookDate)) {
                ToastUtil.showToast("对不起，预订时间为1小时后7天内");
            } else {
                addr = et_address.getText().toString().trim();
                if (StringUtil.isEmpty(addr)) {
                    ToastUtil.showToast("请填写外卖送达地址");
                } else {
                    int marginFree = 0;
                    try{
                        marginFree = Integer.parseInt(brandBean.getMarginFee());
                    } catch (Exception e) {
                        // a fee that is not a whole number counts as 0
                    }
                    // Discounted dish total plus margin fee, for example 120.0*90/100+8 = 116.0.
                    amt = getMoney()*discnt/100 + marginFree;
                    doorTime = DateUtils.getDateString(bookDate);
                    remarks = et_remark.getText().toString().trim();
                    // Turns the selected dishes into the string sent as foodList.
                    foodList = IxtenixUtil.getFoodlist(menuList);
                    result = true;
                }
            }
        } else {
            ToastUtil.showToast("手机格式有误！");
        }
        return result;
    }
}

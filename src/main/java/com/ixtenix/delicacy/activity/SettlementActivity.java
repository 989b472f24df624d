/*
 * Order confirmation screen: it shows the delivery address and chosen goods, totals the price,
 * express fee and savings, lets the user request an invoice and add a remark, and submits the
 * order. The totals are computed once in initView, initMoney first and showAllMoney second, from
 * the goods list passed in the intent. On success, submitting tells EventBus subscribers to drop
 * the ordered goods, opens PayGoodsActivity, and posts "confirm_order", which this activity itself
 * subscribes to and closes on. It registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.adapter.GoodsBuyAdapter;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.AddressBean;
import com.ixtenix.delicacy.bean.DisCntBean;
import com.ixtenix.delicacy.bean.GoodsBean;
import com.ixtenix.delicacy.bean.GoodsOrderBean;
import com.ixtenix.delicacy.utils.IxtenixUtil;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.http.OkHttpClientManager.Param;
import com.base.frame.http.OkHttpClientManager.ResultCallback;
import com.base.frame.utils.KeyboardUtil;
import com.base.frame.utils.StringUtil;
import com.base.frame.utils.ToastUtil;
import com.base.frame.view.ActionSheetDialog;
import com.base.frame.view.ActionSheetDialog.OnSheetItemClickListener;
import com.base.frame.view.ActionSheetDialog.SheetItemColor;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/** 确认订单 */
public class SettlementActivity extends BaseActivity {

    /**
     * The goods list is cast to Serializable for the extra, so it must be a serializable List
     * implementation or the cast throws ClassCastException; addressBean must be non-null because
     * initView reads it without a check.
     */
    public static void startMe(Context context, AddressBean addressBean, List<GoodsBean> goodslist) {
        Intent intent = new Intent(context, SettlementActivity.class);
        intent.putExtra("addressBean", addressBean);
        intent.putExtra("goodsList", (Serializable) goodslist);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any order can be placed so the "confirm_order" event posted in settle
        // reaches comfirmOrder; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_settlement);
        initView();
    }

    /**
     * The money fields start at zero because initMoney adds into them with +=, and they are
     * displayed through StringUtil.getMonFormat.
     */
    private long goodsMoney = 0l;// 商品金额
    private long fee = 0l;// 快递
    private long allMoney = 0l;// 合计费用
    private long orMoney = 0l;// 原价
    /**
     * The initial 100 is replaced in showAllMoney by the amount saved, orMoney minus goodsMoney,
     * which is what tv_disCnt shows.
     */
    private long disCnt = 100l;// 折扣
    private int num = 0;
    private int needInvoice = 1;// 0是开票，1是不开票
    private TextView tv_title;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_addr;
    private TextView tv_disCnt;
    private TextView tv_fee;
    private TextView tv_money;
    private TextView tv_num;
    private TextView tv_all_money;
    private List<GoodsBean> goodsList;
    private ListView lv_content;
    private GoodsBuyAdapter buyAdapter;
    private RelativeLayout rl_invoice;
    private LinearLayout ll_invoice;
    private TextView tv_invoice;
    private EditText et_invoiceTitle;
    private EditText et_invoiceContent;
    private EditText et_remark;
    private TextView tv_settle;
    private AddressBean addressBean;

    private void initView() {
        // Both extras come from startMe and are dereferenced below without null checks.
        addressBean = (AddressBean) getIntent().getSerializableExtra("addressBean");
        goodsList = (List<GoodsBean>) getIntent().getSerializableExtra("goodsList");
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("确认订单");
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_addr = (TextView) findViewById(R.id.tv_addr);
        tv_name.setText(addressBean.getReciverName());
        tv_phone.setText(addressBean.getReciverPhone());
        tv_addr.setText(addressBean.getAddr());

        lv_content = (ListView) findViewById(R.id.lv_content);
        tv_disCnt = (TextView) findViewById(R.id.tv_disCnt);
        tv_fee = (TextView) findViewById(R.id.tv_fee);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_all_money = (TextView) findViewById(R.id.tv_all_money);
        tv_settle = (TextView) findViewById(R.id.tv_settle);
        tv_settle.setOnClickListener(this);
        buyAdapter = new GoodsBuyAdapter(this, goodsList);
        lv_content.setAdapter(buyAdapter);
        rl_invoice = (RelativeLayout) findViewById(R.id.rl_invoice);
        rl_invoice.setOnClickListener(this);
        tv_invoice = (TextView) findViewById(R.id.tv_invoice);
        ll_invoice = (LinearLayout) findViewById(R.id.ll_invoice);
        et_invoiceTitle = (EditText) findViewById(R.id.et_invoiceTitle);
        et_invoiceContent = (EditText) findViewById(R.id.et_invoiceContent);
        et_remark = (EditText) findViewById(R.id.et_remark);
        // initMoney must run before showAllMoney, which derives the total and the savings from the
        // sums initMoney fills in.
        initMoney();
        showAllMoney();
    }

    private void initMoney() {
        // Counts list entries, not quantities, so entries with quantities 3 and 1 show "共2件商品".
        num = goodsList.size();
        for (GoodsBean bean : goodsList) {
            // Only a loaded profile with isSpe equal to 1 gets each item's own discount
            // percentage; without a profile, goodsMoney equals the full price.
            if (MyApplication.myInfo != null && MyApplication.myInfo.getIsSpe() == 1) {
                // Multiplying before dividing by 100 keeps the percentage exact for round amounts:
                // price 2000, disCnt 80 and quantity 2 give 2000*80/100*2 = 3200, while orMoney
                // adds 2000*2 = 4000.
                goodsMoney += bean.getPrice() * bean.getDisCnt() / 100l * bean.getNum();
            } else {
                goodsMoney += bean.getPrice() * bean.getNum();
            }
            orMoney += bean.getPrice() * bean.getNum();
            // The express fee is charged per unit, so it scales with each item's quantity and is
            // never discounted.
            fee += bean.getExpressFee() * bean.getNum();
        }
        tv_fee.setText("￥" + StringUtil.getMonFormat(fee));
        tv_money.setText("￥" + StringUtil.getMonFormat(goodsMoney));
        tv_num.setText("共" + num + "件商品");
    }

    private void showAllMoney() {
        // Continuing the example with a fee of 300: allMoney is 3200+300 = 3500, and the savings
        // shown are 4000-3200 = 800.
        allMoney = goodsMoney + fee;
        disCnt = orMoney - goodsMoney;
        tv_disCnt.setText("￥" + StringUtil.getMonFormat(disCnt));
        tv_all_money.setText("合计：￥" + StringUtil.getMonFormat(allMoney));
        tv_settle.setEnabled(true);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Hides the soft keyboard from the remark field before any click is handled, including
        // opening the invoice sheet.
        KeyboardUtil.hideKeyboard(et_remark);
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_invoice:
                // Each choice sets needInvoice, updates the label, and shows or hides the invoice
                // title and content fields; hidden fields keep their text, and settle sends them
                // either way.
                new ActionSheetDialog(this).builder().setCanceledOnTouchOutside(true).setTitle("是否需要开发票")
                        .addSheetItem("不需要", SheetItemColor.DEFAULT, new OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        needInvoice = 1;// 不需要发票
                                        tv_invoice.setText("不需要");
                                        ll_invoice.setVisibility(View.GONE);
                                    }
                                })
                        .addSheetItem("需要", SheetItemColor.DEFAULT, new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                needInvoice = 0;// 需要发票
                                tv_invoice.setText("需要");
                                ll_invoice.setVisibility(View.VISIBLE);
                            }
                        }).show();
                break;
            case R.id.tv_settle:
                settle();
                break;

            default:
                break;
        }
    }

    private static final String DISCNT_URL = "https://203.0.113.10:8088/shop-web/api/brand/getDiscnt";

    private void getDiscnt() {
        Param[] params = new Param[] { new Param("mbrCode", MyApplication.myInfo.getMbrCode()),
                                       new Param("memberId", "" + MyApplication.myInfo.getId()) };
        OkHttpClientManager.postAsyn(DISCNT_URL, params, new ResultCallback<BaseBean<DisCntBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                showAllMoney();
            }

            @Override
            public void onResponse(BaseBean<DisCntBean> response) {
                if (response.isStatus() && response.getData() != null && response.getData().getDisCnt() != 0) {
                    disCnt = response.getData().getDisCnt();
                }
                showAllMoney();
            }
        });
    }

    private boolean isSettling=false;

    private void settle() {
        // Blocks a second submission while a request is in flight; both callbacks clear the flag
        // so the user can retry after a failure.
        if (isSettling) {
            ToastUtil.showToast("提交订单中...");
            return;
        }
        isSettling = true;
        // orderOrgAmt carries the possibly discounted goods total and orderAmt the total including
        // the express fee; detailList is built from the goods list by IxtenixUtil.getGoodslist.
        Param[] params = new Param[] { new Param("mbrCode", MyApplication.myInfo.getMbrCode()),
                                       new Param("orderOrgAmt", goodsMoney + ""),
                                       new Param("orderAmt", allMoney + ""),
                                       new Param("orderOff", "100"),
                                       new Param("detailList", IxtenixUtil.getGoodslist(goodsList)),
                                       new Param("orderDesc", et_remark.getText().toString().trim()),
                                       new Param("orderInvoice", needInvoice + ""),
                                       new Param("invoiceTitle", et_invoiceTitle.getText().toString().trim()),
                                       new Param("invoiceContent", et_invoiceContent.getText().toString().trim()),
                                       new Param("reciver", addressBean.getReciverName()),
                                       new Param("reciverPhone", addressBean.getReciverPhone()),
                                       new Param("orderAddr", addressBean.getAddr())
        };
        OkHttpClientManager.postAsyn(MY_ORDER_URL, params, new ResultCallback<BaseBean<GoodsOrderBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                isSettling = false;
                ToastUtil.showToast("下订单失败，请重试");
            }

            @Override
            public void onResponse(BaseBean<GoodsOrderBean> response) {
                isSettling = false;
                if (response.isStatus()) {
                    ToastUtil.showToast("下订单成功,请支付商品金额");
                    // Posted with the same goodsList that is then handed to PayGoodsActivity.
                    EventBus.getDefault().post(goodsList, "delete_goods_list");// 删除列表中的数据
                    PayGoodsActivity.startMe(SettlementActivity.this, response.getData(), goodsList);
                    // This activity's own comfirmOrder subscribes to this tag, so posting here
                    // closes the confirmation screen once PayGoodsActivity has been launched.
                    EventBus.getDefault().post(0, "confirm_order");
                } else {
                    ToastUtil.showToast("下订单失败，请重试");
                }
            }
        });
    }

    private static final String MY_ORDER_URL = "https://203.0.113.10:8088/shop-web/api/biz/myOrder";


    @Subscriber(tag = "confirm_order")
    private void comfirmOrder(Integer noUse) {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the bus no longer delivers events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}

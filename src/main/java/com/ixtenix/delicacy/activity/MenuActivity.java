/*
 * Shows a brand's food list from the server, restores quantities the caller had already chosen,
 * shows a running total, and returns the items with a nonzero quantity to the calling fragment.
 * startMe puts the brand code and the prior selection into the intent. onCreate then runs
 * initView, which reads those extras, and getData, which posts the request. A successful response
 * is stored in menuList, and resetData merges the old quantities into it before a MenuAdapter is
 * built over the same list. Later quantity edits reach the screen through onMoneyChange. Tapping
 * book rebuilds selectedMenus from menuList and sets the SELECT_FOOD_SUCC result.
 */
package com.ixtenix.delicacy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.adapter.MenuAdapter;
import com.ixtenix.delicacy.adapter.MenuAdapter.OnMoneyChangeListener;
import com.ixtenix.delicacy.base.AppConfig;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.bean.MenuBean;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.http.OkHttpClientManager.Param;
import com.base.frame.http.OkHttpClientManager.ResultCallback;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends BaseActivity implements OnMoneyChangeListener{

    private ListView lv_content;
    private TextView tv_money;
    private TextView tv_book;
    private TextView tv_title;
    private MenuAdapter menuAdapter;
    private List<MenuBean> selectedMenus;
    private List<MenuBean> menuList;
    private String brandCode;
    
    /**
     * Uses request code 1 so the fragment's onActivityResult gets the booking; the Serializable
     * cast throws ClassCastException if the given List implementation is not serializable.
     */
    public static void startMe(Fragment fragment,String brandCode,List<MenuBean> selectedMenus){
        Intent intent = new Intent(fragment.getActivity(), MenuActivity.class);
        intent.putExtra("brandCode", brandCode);
        intent.putExtra("selectedMenus", (Serializable)selectedMenus);
        fragment.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        initView();
        getData();
    }
    private void initView(){
        findViewById(R.id.tv_back).setOnClickListener(this);
        brandCode = getIntent().getStringExtra("brandCode");
        // An absent extra becomes an empty list, so resetData and getSelectedMenus can iterate it
        // without further null checks.
        selectedMenus = (List<MenuBean>) getIntent().getSerializableExtra("selectedMenus");
        if(selectedMenus == null){
            selectedMenus = new ArrayList<MenuBean>();
        }
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("菜单");
        lv_content = (ListView) findViewById(R.id.lv_content);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_book = (TextView) findViewById(R.id.tv_book);
        tv_book.setOnClickListener(this);
        lv_content.setEmptyView(findViewById(R.id.iv_empty));
    }
    /**
     * Called by MenuAdapter when quantities change; the 0.001 threshold treats a float total at or
     * near zero as empty, so booking is enabled only for a positive total.
     */
    @Override
    public void onMoneyChange(float money) {
        tv_money.setText("合计：￥" + money);
        tv_book.setEnabled(money > 0.001);
    }
    
    /**
     * If status is true but data is null, nothing happens: no toast, no adapter, and the empty
     * view stays visible.
     */
    private void getData(){
        Param[] params = new Param[] { new Param("brandCode", brandCode) };
        OkHttpClientManager.postAsyn("https://203.0.113.1:8088/ixtenix-web/api/brand/foodList", params, new ResultCallback<BaseBean<List<MenuBean>>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToast("获取菜单信息失败");
            }

            @Override
            public void onResponse(BaseBean<List<MenuBean>> response) {
                if(response.isStatus()){
                    if(response.getData() != null){
                        menuList = response.getData();
                        // Runs before the adapter is created so the first rows already show the
                        // restored quantities and the total is correct.
                        resetData();
                        menuAdapter = new MenuAdapter(MenuActivity.this, menuList);
                        menuAdapter.setOnMoneyChangeListener(MenuActivity.this);
                        lv_content.setAdapter(menuAdapter);
                    }
                }else{
                    ToastUtil.showToast("获取菜单信息失败");
                }
            }
        });
    }
    /**
     * For each prior selection, finds the first menu entry with the same fbCode, copies num and
     * type onto it and adds price times num to the total. For example, prior A (price 12.5, num 2)
     * and B (price 8, num 1), both still on the menu, give 33.0 and enable booking. Prior items
     * missing from the new menu add nothing and are dropped.
     */
    private void resetData(){
        float tempMoney = 0;
        if(selectedMenus != null){
            for(int i = 0;i < selectedMenus.size();i++){
                for(int j = 0;j < menuList.size();j++){
                    if(selectedMenus.get(i).getFbCode().equals(menuList.get(j).getFbCode())){
                        menuList.get(j).setNum(selectedMenus.get(i).getNum());
                        menuList.get(j).setType(selectedMenus.get(i).getType());
                        tempMoney += selectedMenus.get(i).getPrice() * selectedMenus.get(i).getNum();
                        break;
                    }
                }
            }
        }
        tv_money.setText("合计：￥" + tempMoney);
        tv_book.setEnabled(tempMoney > 0.001);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
        case R.id.tv_book:
            getSelectedMenus();
            Intent data = new Intent();
            data.putExtra("selectedMenus", (Serializable)selectedMenus);
            setResult(AppConfig.SELECT_FOOD_SUCC,data);
            finish();
            break;
        case R.id.tv_back:
            finish();
            break;
        }
    }
    
    /**
     * Refills the same list instance with menuList entries whose num is above 0, so the returned
     * objects carry the quantities and types edited in the adapter; needs menuList to be loaded.
     */
    private void getSelectedMenus(){
        selectedMenus.clear();
        for(int i = 0;i < menuList.size();i++){
            if(menuList.get(i).getNum() > 0){
                selectedMenus.add(menuList.get(i));
            }
        }
    }

}

/*
 * Hosts two fragment tabs, a booking page and a takeaway page, for the brand passed in by the
 * launcher, and switches between them with two clickable tab rows. The tab views are found by
 * names built from their index, so the layout must contain ll_type0, ll_type1, iv_type0 and
 * iv_type1. The selected tab's row and icon are disabled to mark it. switchFragment hides the old
 * fragment and either adds or shows the new one, so each fragment is added once and then kept.
 * Fragments read the brand through getBrandBean.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.bean.BrandBean;
import com.ixtenix.delicacy.fragment.BookDinnerFragment;
import com.ixtenix.delicacy.fragment.TakeAwayFragment;
import com.ixtenix.delicacy.utils.AppUtils;
import com.base.frame.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约
 *
 */
public class OrderFoodActivity extends BaseActivity {
    private ImageView[] iv_type;
    private LinearLayout[] ll_type;

    /**
     * Index of the fragment shown. It starts at 0 to match the fragment that init adds first.
     */
    private int curIndex = 0;
    private TextView tv_title;

    private List<Fragment> fragments;

    private BrandBean brandBean;

    /**
     * The brand travels as a Serializable extra under "brandBean", and init reads it back.
     */
    public static void startMe(Context context, BrandBean brandBean) {
        Intent intent = new Intent(context, OrderFoodActivity.class);
        intent.putExtra("brandBean", brandBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        init();
    }

    private void init() {
        brandBean = (BrandBean) getIntent().getSerializableExtra("brandBean");

        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("预约");

        ll_type = new LinearLayout[2];
        iv_type = new ImageView[2];
        for (int i = 0; i < ll_type.length; i++) {
            // The id is looked up by name; for example, i = 1 looks up "ll_type1".
            int resId = AppUtils.getIdentifier("ll_type" + i, "id");
            ll_type[i] = (LinearLayout)findViewById(resId);
            ll_type[i].setOnClickListener(this);

            resId = AppUtils.getIdentifier("iv_type" + i, "id");
            iv_type[i] = (ImageView) findViewById(resId);

            // Tab 0 starts out selected, matching the fragment that is added first.
            if (i == 0) {
                ll_type[0].setEnabled(false);
                iv_type[0].setEnabled(false);
            }
        }

        fragments = new ArrayList<Fragment>();
        fragments.add(new BookDinnerFragment());
        fragments.add(new TakeAwayFragment());

        // Equal indices take the first-add branch, which puts the booking fragment into
        // fl_fragment.
        switchFragment(0, 0);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        for (int i = 0; i < ll_type.length; i++) {
            // Tab rows are matched by identity before the id switch, because their ids are found
            // at runtime rather than as constants.
            if (v == ll_type[i]) {
                changeTab(i);
                return;
            }
        }

        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    public void changeTab(int index) {
        // switchFragment needs the old index, so curIndex is updated only after the call.
        switchFragment(curIndex, index);
        curIndex = index;

        resetTabs();

        ll_type[index].setEnabled(false);
        iv_type[index].setEnabled(false);
    }

    private void resetTabs() {
        for (int i = 0; i < ll_type.length; i++) {
            ll_type[i].setEnabled(true);
            iv_type[i].setEnabled(true);
        }
    }

    private void switchFragment(int oldIndex, int newIndex) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (oldIndex == newIndex) {
            transaction.add(R.id.fl_fragment, fragments.get(0)).commit();
        } else {
            // isAdded decides between adding a fragment the first time and showing one that was
            // hidden earlier.
            if (!fragments.get(newIndex).isAdded()) {
                transaction.hide(fragments.get(oldIndex)).add(R.id.fl_fragment, fragments.get(newIndex)).commit();
            } else {
                transaction.hide(fragments.get(oldIndex)).show(fragments.get(newIndex)).commit();
            }
        }
    }

    public BrandBean getBrandBean() {
        return brandBean;
    }

}

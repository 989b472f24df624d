/*
 * Hosts two child fragments in fl_content, switched by a two-segment control. The first is added
 * when the view is first built; the second is added the first time its segment is picked. After
 * that, switching only hides one and shows the other, so each keeps its state. The fragments list
 * holds both in segment order, and switchFragment reads only from it.
 */
package com.ixtenix.delicacy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.utils.AppUtils;
import com.base.frame.view.SegmentControl;

import java.util.ArrayList;
import java.util.List;

public class FoodieWorldFragment extends Fragment {
    private SegmentControl sc_egment;

    private List<Fragment> fragments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_foodie_world, container, false);
        initView(view);
        return view;
    }

    private void initView(View view){
        sc_egment = AppUtils.findView(view, R.id.sc_egment);
        sc_egment.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener(){
            @Override
            public void onSegmentControlClick(int index) {
                // With two segments the other one is 1 - index: picking segment 1 hides 0 and
                // shows 1, and the reverse.
                switchFragment(1 - index, index);
            }
        });

        fragments = new ArrayList<Fragment>();
        fragments.add(new NewFoodieFragment());
        fragments.add(new ShareListFragment());

        // A view built again (rotation, restore) keeps the child fragments already added, in order
        List<Fragment> added = getChildFragmentManager().getFragments();
        for (int i = 0; i < added.size(); i++) {
            fragments.set(i, added.get(i));
        }
        if (added.isEmpty()) {
            switchFragment(0, 0);
        }
    }

    /**
     * 切换Fragment
     * @param oldIndex
     * @param newIndex
     */
    private void switchFragment(int oldIndex, int newIndex){
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Equal indexes mean first creation, and fragment 0 is added whatever the index. Otherwise
        // the old fragment is hidden, not removed. The new one is added on its first showing and
        // only shown after that.
        if(oldIndex == newIndex) {
            transaction.add(R.id.fl_content, fragments.get(0)).commit();
        }else{
            if(!fragments.get(newIndex).isAdded()){
                transaction.hide(fragments.get(oldIndex)).add(R.id.fl_content, fragments.get(newIndex)).commit();
            }else{
                transaction.hide(fragments.get(oldIndex)).show(fragments.get(newIndex)).commit();
            }
        }
    }
}

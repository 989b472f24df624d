/*
 * Loads and lists the reviews for one item, identified by the sbId passed to newInstance. onCreate
 * reads sbId from the arguments. onCreateView builds the list and at once posts sbId to the review
 * endpoint, and the reply refills the adapter's list in place.
 */
package com.ixtenix.delicacy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.adapter.GoodsEvaluateAdapter;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.bean.EvaluateBean;
import com.ixtenix.delicacy.utils.AppUtils;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 商品评论
 */
public class GoodsEvaluteFragment extends Fragment{
    public static final String BOMEVL_URL = "https://203.0.113.1:8088/ixtenix-web/api/biz/bomEvlList";

    private ListView lv_content;
    private List<EvaluateBean> evaluateList;
    private GoodsEvaluateAdapter evaluateAdapter;

    /**
     * Empty when the bundle lacks the key; stays null if the fragment has no arguments at all.
     */
    private String sbId;

    public static GoodsEvaluteFragment newInstance(String sbId){
        GoodsEvaluteFragment f = new GoodsEvaluteFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sbId", sbId);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            sbId = bundle.getString("sbId", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_evaluate, container, false);
        init(view);
        return view;
    }

    private void init(View view){
        lv_content = AppUtils.findView(view, R.id.lv_content);
        // iv_empty shows until a reply with rows arrives, and stays if none come.
        lv_content.setEmptyView(AppUtils.findView(view, R.id.iv_empty));

        evaluateList = new ArrayList<EvaluateBean>();
        // The adapter holds this list; replies refill it in place, so the field must not be
        // reassigned.
        evaluateAdapter = new GoodsEvaluateAdapter(getActivity(), evaluateList);
        lv_content.setAdapter(evaluateAdapter);

        getData();
    }

    private void getData(){
        OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("sbId", sbId)
        };

        // One request is sent per view creation; nothing in this class reloads it later.
        OkHttpClientManager.postAsyn(BOMEVL_URL, param, new OkHttpClientManager.ResultCallback<BaseBean<List<EvaluateBean>>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToast(R.string.load_data_error);
            }

            @Override
            public void onResponse(BaseBean<List<EvaluateBean>> response) {
                if(response.isStatus()){
                    // A successful reply with null data keeps the old rows; a failed status or
                    // network error only shows the load_data_error toast.
                    if(response.getData() != null){
                        evaluateList.clear();
                        evaluateList.addAll(response.getData());
                        evaluateAdapter.notifyDataSetChanged();
                    }
                }else {
                    ToastUtil.showToast(R.string.load_data_error);
                }
            }
        });
    }
}

/*
 * Shows one GoodsBean in a detail page: four text fields, an optional remark and two images loaded
 * from the server. newInstance stores the bean in the fragment arguments and onCreate reads it
 * back. onCreateView then fills the views from it, so the bean must be in place before the view is
 * built.
 */
package com.ixtenix.delicacy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.bean.GoodsBean;
import com.ixtenix.delicacy.utils.AppUtils;
import com.base.frame.listener.AnimateFirstDisplayListener;
import com.base.frame.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * desc   : 商品详情
 */
public class GoodsDetailFragment extends Fragment{
    private GoodsBean goodsBean;

    private TextView tv_name, tv_id, tv_weight, tv_place, tv_remark;
    private ImageView ivDetailImage1, ivDetailImage2;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener;

    public static GoodsDetailFragment newInstance(GoodsBean goodsBean){
        GoodsDetailFragment f = new GoodsDetailFragment();
        Bundle bundle = new Bundle();
        // Kept in the arguments as a Serializable, so the bean is restored when the system
        // recreates the fragment.
        bundle.putSerializable("goodsBean", goodsBean);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            // initView reads goodsBean directly, so the fragment must be created through
            // newInstance.
            goodsBean = (GoodsBean) bundle.getSerializable("goodsBean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_detail, container, false);
        initView(view);
        return view;
    }

    private void initView(View view){
        tv_name = AppUtils.findView(view, R.id.tv_name);
        tv_id = AppUtils.findView(view, R.id.tv_id);
        tv_weight = AppUtils.findView(view, R.id.tv_weight);
        tv_place = AppUtils.findView(view, R.id.tv_place);
        tv_remark = AppUtils.findView(view, R.id.tv_remark);
        ivDetailImage1 = AppUtils.findView(view, R.id.iv_detail_image1);
        ivDetailImage2 = AppUtils.findView(view, R.id.iv_detail_image2);

        tv_name.setText(goodsBean.getBomName());
        tv_id.setText(goodsBean.getBomCode());
        tv_weight.setText(goodsBean.getBomSpe());
        tv_place.setText(goodsBean.getOrgFrom());

        // Loading, empty-address and failure states all show ic_empty; images are cached in memory
        // and on disk and oriented by their EXIF data.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_empty)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        animateFirstListener = new AnimateFirstDisplayListener();

        // With no remark, the whole line is hidden instead of showing the label alone.
        if(StringUtil.isEmpty(goodsBean.getRemarks())){
            tv_remark.setVisibility(View.GONE);
        }else {
            tv_remark.setText("详细描述：" + goodsBean.getRemarks());
        }

        // The bean holds image paths only, so each is joined onto the server root before loading.
        ImageLoader.getInstance().displayImage("https://203.0.113.1:8088" + goodsBean.getImg3(), ivDetailImage1, options, animateFirstListener);
        ImageLoader.getInstance().displayImage("https://203.0.113.1:8088" + goodsBean.getImg4(), ivDetailImage2, options, animateFirstListener);
    }
}

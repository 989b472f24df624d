/*
 * Screen for posting a review of a booked brand with a title, text and up to three cropped photos.
 * Photos are taken or picked through PhotoUtil, cropped into one of three preallocated cache
 * files, and shown in order in three image slots, with index counting the filled slots. Submitting
 * checks the text first. With photos it uploads them and then posts the review with the returned
 * shareId; otherwise it posts the review directly. isSharing blocks repeat submissions until a
 * request fails or succeeds, and success closes the screen.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.BespeakBean;
import com.ixtenix.delicacy.bean.ShareBean;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.http.OkHttpClientManager.Param;
import com.base.frame.http.OkHttpClientManager.ResultCallback;
import com.base.frame.utils.PhotoUtil;
import com.base.frame.utils.StorageUtil;
import com.base.frame.utils.StringUtil;
import com.base.frame.utils.ToastUtil;
import com.base.frame.view.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 晒单
 */
public class ShareOrderActivity extends BaseActivity {

    private static final String UP_LOAD_IMG_URL = "https://203.0.113.10:8088/shop-web/api/member/uploadShareImg";
    private static final String SHARE_ORDER_URL = "https://203.0.113.10:8088/shop-web/api/member/myShare";

    /**
     * The BespeakBean supplies the brand image, name, style and code; init and share read it
     * without a null check.
     */
    public static void startMe(Context context, BespeakBean bespeakBean) {
        Intent intent = new Intent(context, ShareOrderActivity.class);
        intent.putExtra("bespeakBean", bespeakBean);
        context.startActivity(intent);
    }
    private BespeakBean bespeakBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_order);
        init();
    }

    private ImageView iv_img;
    private TextView tv_brandName;
    private TextView tv_type;
    private EditText et_title;
    private EditText et_content;
    private ImageView iv_img1;
    private ImageView iv_img2;
    private ImageView iv_img3;
    private TextView tv_submit;
    private TextView tv_add;
    private TextView tv_title;
    private ImageView[] iv_imgs;
    private void init() {
        bespeakBean = (BespeakBean) getIntent().getSerializableExtra("bespeakBean");
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("晒单");
        iv_img = (ImageView) findViewById(R.id.iv_img);
        // The bean's image path is appended to the server host to form the full image URL.
        ImageLoader.getInstance().displayImage("https://203.0.113.10:8088" + bespeakBean.getImg(), iv_img);
        tv_brandName = (TextView) findViewById(R.id.tv_brandName);
        tv_brandName.setText(bespeakBean.getBrandName());
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_type.setText(bespeakBean.getBrandStyleName());
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        iv_img1 = (ImageView) findViewById(R.id.iv_img1);
        iv_img2 = (ImageView) findViewById(R.id.iv_img2);
        iv_img3 = (ImageView) findViewById(R.id.iv_img3);
        // Slot order matches files: photo n is cropped into files[n] and shown in iv_imgs[n].
        iv_imgs = new ImageView[] { iv_img1, iv_img2, iv_img3 };
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
    }
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_submit:
                shareOrder();
                break;
            case R.id.tv_add:
                creatFile();
                // creatFile leaves tempFile null when file creation fails, so the picker opens
                // only once the cache files exist.
                if (tempFile != null) {
                    PhotoUtil.getPhoto(this, tempFile);
                }
                break;
            case R.id.tv_back:
                finish();
                break;

            default:
                break;
        }
    }
    private boolean isSharing = false;
    private void shareOrder() {
        if (isSharing) {
            ToastUtil.showToast("正在晒单中...");
        } else {
            if (checkInput()) {
                isSharing = true;
                // index counts the cropped photos; with none, the upload step is skipped and share
                // sends no shareId.
                if (index > 0) {
                    upLoadImg();
                } else {
                    share();
                }
            }
        }
    }
    private File tempFile;
    private File[] files = new File[3];
    private void creatFile() {
        // The files are created only on the first tap and then reused: tempFile receives every
        // camera shot, and the three targets share one timestamp, so a time of 1000 yields
        // 1000t.png, 10000.png, 10001.png and 10002.png.
        if (tempFile == null) {
            try {
                long curTime = System.currentTimeMillis();
                tempFile = new File(StorageUtil.getExternalCacheDir(), curTime + "t.png");
                tempFile.createNewFile();
                for (int i = 0; i < files.length; i++) {
                    files[i] = new File(StorageUtil.getExternalCacheDir(), "" + curTime + i + ".png");
                    files[i].createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
                tempFile = null;// 下次点击时重新创建
                ToastUtil.showToast("创建照片文件失败，请重试");
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17: 拍照返回，18: 相册选图返回，19: 裁剪返回
        if (resultCode == RESULT_OK && (data != null || requestCode == 17)) {
            switch (requestCode) {
                case 17:
                    // The crop target is the file of the next empty slot; index advances only when
                    // the crop result (19) arrives.
                    PhotoUtil.crop(this, tempFile, files[index]);
                    break;
                case 18:
                    Uri uri = data.getData();
                    PhotoUtil.crop(this, uri, files[index]);
                    break;
                case 19:
                    iv_imgs[index].setImageBitmap(PhotoUtil.getCropBitmap(files[index]));
                    iv_imgs[index].setVisibility(View.VISIBLE);
                    // At three photos the add button is hidden, which keeps index from going past
                    // the end of files and iv_imgs.
                    index++;
                    if (index == 3) {
                        tv_add.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }
    private int index = 0;// 照片个数
    private LoadingDialog loadingDialog;
    private void upLoadImg() {
        loadingDialog = new LoadingDialog(this, "照片上传中");
        loadingDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be dismissed by the user while the upload runs; only the upload
        // callbacks close it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        Param[] params = new Param[] { new Param("memberId", MyApplication.instance.memberId + "") };
        // Each of the first index files is sent under the same form key "file", with keys and
        // files paired by position.
        String[] keys = new String[index];
        File[] upLoadFiles = new File[index];
        for (int i = 0; i < index; i++) {
            keys[i] = "file";
            upLoadFiles[i] = files[i];
        }
        OkHttpClientManager.getUploadDelegate().postAsyn(UP_LOAD_IMG_URL, keys, upLoadFiles, params,
                new ResultCallback<BaseBean<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        isSharing = false;
                        loadingDialog.dimissFail("上传照片失败");
                    }
                    @Override
                    public void onResponse(BaseBean<String> response) {
                        if (response.isStatus()) {
                            // The returned string becomes shareId, which share then adds to the
                            // review request.
                            shareId = response.getData();
                            loadingDialog.dimissSuc("上传照片成功");
                            share();
                        } else {
                            isSharing = false;
                            loadingDialog.dimissFail("上传照片失败");
                        }
                    }
                }, null);
    }
    private void share() {
        List<Param> paramList = new ArrayList<>();
        paramList.add(new Param("memberId", MyApplication.instance.memberId + ""));
        paramList.add(new Param("brandCode", bespeakBean.getBrandCode()));
        // The review text goes out under the parameter name "context"; both text values were
        // trimmed and stored by checkInput.
        paramList.add(new Param("context", context));
        paramList.add(new Param("title", title));
        // shareId starts empty, so a review without photos leaves this parameter out.
        if (!StringUtil.isEmpty(shareId)) {
            paramList.add(new Param("shareId", shareId));
        }
        Param[] params = paramList.toArray(new Param[paramList.size()]);
        OkHttpClientManager.postAsyn(SHARE_ORDER_URL, params, new ResultCallback<BaseBean<List<ShareBean>>>() {
            @Override
            public void onError(Request request, Exception e) {
                isSharing = false;
                ToastUtil.showToast("晒单失败，请重试");
            }
            @Override
            public void onResponse(BaseBean<List<ShareBean>> response) {
                if (response.isStatus()) {
                    ToastUtil.showToast("晒单成功！");
                    isSharing = false;
                    finish();
                } else {
                    ToastUtil.showToast("晒单失败，请重试");
                    isSharing = false;
                }
            }
        });
    }
    private String context;
    private String title;
    private String shareId = "";
    /**
     * 标题，内容是否都符合要求
     */
    private boolean checkInput() {
        boolean result = false;
        context = et_content.getText().toString().trim();
        title = et_title.getText().toString().trim();
        // The toast asks for both fields to be filled; when the check fails, shareOrder leaves
        // isSharing false and sends nothing.
        if (StringUtil.isEmpty(context, title)) {
            ToastUtil.showToast("标题跟消费体验都不能为空！");
        } else {
            result = true;
        }
        return result;
    }
}

/*
 * Lets the logged-in member view and edit their profile and avatar, then tells the screen that
 * opened it whether anything changed. init fills the form from the shared MyApplication.myInfo.
 * Tapping the avatar creates two cache files and hands off to PhotoUtil, and onActivityResult
 * chains the returned results into a crop and then an upload through modifyHeadImg. modify checks
 * the form with isError and posts the non-empty fields, and updateData writes the server's reply
 * into both the shared member and the form. The isUpdate flag, set after a successful upload or
 * save, decides in back whether the caller receives UPDATE_INFO_RES.
 */
package com.ixtenix.delicacy.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.base.AppConfig;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.MemberBean;
import com.ixtenix.delicacy.utils.FormatUtil;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.KeyboardUtil;
import com.base.frame.utils.PhotoUtil;
import com.base.frame.utils.StorageUtil;
import com.base.frame.utils.StringUtil;
import com.base.frame.utils.ToastUtil;
import com.base.frame.view.ActionSheetDialog;
import com.base.frame.view.CircleImageView;
import com.base.frame.view.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyBaseInfoActivity extends BaseActivity {

    private TextView tv_title, tv_sex, tv_modify;
    private CircleImageView civ_head;
    private LinearLayout ll_sex;
    private EditText et_username, et_phone, et_adrress, et_email, et_id, et_intro;
    /**
     * Taken from the application-wide member when the activity is constructed, so the form shows
     * whatever MyApplication.myInfo held at that moment; updateData later replaces both references
     * with the server's copy.
     */
    private MemberBean myInfo = MyApplication.myInfo;
    private LoadingDialog loadingDialog;
    /**
     * tempFile receives the raw photo and upLoadFile the cropped image that gets uploaded; both
     * are created together in creatFile and deleted in onDestroy.
     */
    private File tempFile;
    private File upLoadFile;
    /**
     * isUpdate records that something was saved on the server during this visit and drives the
     * result set in back; isUpdating blocks a second profile submission while one is in flight.
     */
    private boolean isUpdate = false, isUpdating = false;

    /**
     * Starts the screen for a result with AppConfig.UPDATE_INFO_REQ, so the caller can tell from
     * the result code set in back whether the profile changed.
     */
    public static void startMe(Activity baseActivity) {
        Intent intent = new Intent(baseActivity, MyBaseInfoActivity.class);
        baseActivity.startActivityForResult(intent, AppConfig.UPDATE_INFO_REQ);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_base_info);
        init();
    }

    private void init() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的基本信息");

        civ_head = (CircleImageView) findViewById(R.id.civ_head);
        civ_head.setOnClickListener(this);
        // The avatar is only requested when the member has one, and the stored value is appended
        // to the server base, so it is treated as a path rather than a full address.
        if (!StringUtil.isEmpty(myInfo.getAvatar())) {
            ImageLoader.getInstance().displayImage("https://203.0.113.1:8088" + myInfo.getAvatar(), civ_head);
        }
        et_username = (EditText) findViewById(R.id.et_username);
        et_username.setText(myInfo.getUserName());
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
        ll_sex.setOnClickListener(this);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        // Sex is stored in coded form and shown through FormatUtil.sexCFormat; modify converts the
        // label back with sexSFormat before sending it.
        tv_sex.setText(FormatUtil.sexCFormat(myInfo.getSex()));
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_phone.setText(myInfo.getPhone());
        et_adrress = (EditText) findViewById(R.id.et_adrress);
        et_adrress.setText(myInfo.getAreaName());
        et_email = (EditText) findViewById(R.id.et_email);
        et_email.setText(myInfo.getEmail());
        et_id = (EditText) findViewById(R.id.et_id);
        et_id.setText(myInfo.getIdCard());
        et_intro = (EditText) findViewById(R.id.et_intro);
        et_intro.setText(myInfo.getIntro());

        tv_modify = (TextView) findViewById(R.id.tv_modify);
        tv_modify.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Every click hides the soft keyboard before it is handled, with et_phone passed as the
        // anchor view.
        KeyboardUtil.hideKeyboard(et_phone);
        switch (v.getId()) {
            case R.id.tv_back:
                back();
                break;
            case R.id.civ_head:
                // Files are created at most once per activity; if creation failed, tempFile stays
                // null and the photo picker is not started, so the user can simply tap again.
                creatFile();
                if (tempFile != null) {
                    PhotoUtil.getPhoto(this, tempFile);
                }
                break;
            case R.id.ll_sex:
                selectSex();
                break;
            case R.id.tv_modify:
                modify();
                break;
            default:
                break;
        }
    }

    /**
     * Both names share one timestamp, e.g. 1700 gives 1700t.png for the raw photo and 1700.png for
     * the cropped result, so the pair differs only by the t suffix.
     */
    private void creatFile() {
        if (tempFile == null) {
            try {
                long curTime = System.currentTimeMillis();
                tempFile = new File(StorageUtil.getExternalCacheDir(), curTime + "t.png");
                tempFile.createNewFile();

                upLoadFile = new File(StorageUtil.getExternalCacheDir(), curTime + ".png");
                upLoadFile.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
                tempFile = null;// 下次点击时重新创建
                ToastUtil.showToast("创建照片文件失败，请重试");
            }
        }
    }

    /**
     * Uploads upLoadFile as the avatar part along with the member id; the dialog cannot be
     * dismissed by touch or back, so the user waits for onError or onResponse to close it.
     */
    private void modifyHeadImg() {
        loadingDialog = new LoadingDialog(this, "照片上传中");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        OkHttpClientManager.Param params[] = {new OkHttpClientManager.Param("memberId",MyApplication.instance.memberId + "")};
        OkHttpClientManager.getUploadDelegate().postAsyn("https://203.0.113.1:8088/example-web/api/member/modifyAvatar", "avatar", upLoadFile, params, new OkHttpClientManager.ResultCallback<BaseBean<String>>() {

            @Override
            public void onError(Request request, Exception e) {
                loadingDialog.dimissFail("上传照片失败");
            }

            @Override
            public void onResponse(BaseBean<String> module) {
                // On success the server returns the new avatar path, which is stored on the shared
                // member so other screens can read it, and isUpdate makes back report the change.
                if (module.isStatus()) {
                    MyApplication.myInfo.setAvatar(module.getData());
                    loadingDialog.dimissSuc("上传照片成功");
                    isUpdate = true;
                } else {
                    loadingDialog.dimissFail("上传照片失败");
                }
            }
        }, null);
    }

    /**
     * Only changes the displayed label; nothing is sent until modify reads tv_sex back.
     */
    private void selectSex() {
        new ActionSheetDialog(this).builder().setCanceledOnTouchOutside(true).addSheetItem("男", ActionSheetDialog.SheetItemColor.DEFAULT,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        tv_sex.setText("男");
                    }
                }).addSheetItem("女", ActionSheetDialog.SheetItemColor.DEFAULT, new ActionSheetDialog.OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                tv_sex.setText("女");
            }
        }).show();
    }

    private void modify() {
        // Prevents a double submission: isUpdating is set just before the request and cleared on
        // every error path and in updateData.
        if (isUpdating) {
            ToastUtil.showToast("正在修改个人信息中");
            return;
        }
        String username = et_username.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String email = et_email.getText().toString().trim();
        String sex = FormatUtil.sexSFormat(tv_sex.getText().toString().trim());
        String adrress = et_adrress.getText().toString().trim();
        String intro = et_intro.getText().toString().trim();
        String id = et_id.getText().toString().trim();
        // isError shows its own toast, so this just stops without sending a request when a filled
        // field is malformed.
        if (isError(phone, email, id)) {
            return;
        }
        // memberId is always sent, and every other field only when non-empty, so a field cleared
        // in the form is left out rather than sent as a blank value.
        List<OkHttpClientManager.Param> paramList = new ArrayList<OkHttpClientManager.Param>();
        paramList.add(new OkHttpClientManager.Param("memberId",MyApplication.instance.memberId + ""));
        if (!StringUtil.isEmpty(username)) {
            paramList.add(new OkHttpClientManager.Param("userName", username));
        }
        if (!StringUtil.isEmpty(phone)) {
            paramList.add(new OkHttpClientManager.Param("phone", phone));
        }
        if (!StringUtil.isEmpty(email)) {
            paramList.add(new OkHttpClientManager.Param("email", email));
        }
        if (!StringUtil.isEmpty(sex)) {
            paramList.add(new OkHttpClientManager.Param("sex", sex));
        }
        if (!StringUtil.isEmpty(adrress)) {
            paramList.add(new OkHttpClientManager.Param("areaName", adrress));
        }
        if (!StringUtil.isEmpty(intro)) {
            paramList.add(new OkHttpClientManager.Param("intro", intro));
        }
        if (!StringUtil.isEmpty(id)) {
            paramList.add(new OkHttpClientManager.Param("idCard", id));
        }
        isUpdating = true;
        OkHttpClientManager.Param params[] = paramList.toArray(new OkHttpClientManager.Param[paramList.size()]);
        OkHttpClientManager.postAsyn("https://203.0.113.1:8088/example-web/api/member/updateBasic", params, new OkHttpClientManager.ResultCallback<BaseBean<MemberBean>>() {

            @Override
            public void onError(Request request, Exception e) {
                isUpdating = false;
                ToastUtil.showToast(R.string.update_info_fail);
            }

            @Override
            public void onResponse(BaseBean<MemberBean> module) {
                // A reply counts as success only when its status is true and it carries data; both
                // other outcomes reset isUpdating and show the same failure toast.
                if (module.isStatus()) {
                    MemberBean info = module.getData();
                    if (info != null) {
                        updateData(info);
                    } else {
                        isUpdating = false;
                        ToastUtil.showToast(R.string.update_info_fail);
                    }
                } else {
                    isUpdating = false;
                    ToastUtil.showToast(R.string.update_info_fail);
                }
            }
        });
    }

    /**
     * Returns true at the first failed check and shows one toast for it, while empty fields always
     * pass. For example, an 11-digit phone passes and a 10-digit one stops here; an ID of 15 or 18
     * characters passes and one of 17 does not; the email check only looks for an @.
     */
    private boolean isError(String phone, String email, String id) {
        boolean isError = true;
        if (!StringUtil.isEmpty(phone) && phone.length() != 11) {
            ToastUtil.showToast("请填写正确的手机号");
        } else if (!StringUtil.isEmpty(email) && !email.contains("@")) {
            ToastUtil.showToast("请填写正确的邮箱地址");
        } else if (!StringUtil.isEmpty(id) && id.length() != 15 && id.length() != 18) {
            ToastUtil.showToast("请填写正确的身份证号码");
        } else {
            isError = false;
        }
        return isError;
    }

    /**
     * Replaces both the shared member and the local copy with the server's reply and refills every
     * field from it, so the form shows what the server stored.
     */
    private void updateData(MemberBean info) {
        ToastUtil.showToast(R.string.update_info_suc);
        isUpdate = true;
        isUpdating = false;
        MyApplication.myInfo = info;
        myInfo = info;
        et_username.setText(myInfo.getUserName());
        tv_sex.setText(FormatUtil.sexCFormat(myInfo.getSex()));
        et_phone.setText(myInfo.getPhone());
        et_adrress.setText(myInfo.getAreaName());
        et_email.setText(myInfo.getEmail());
        et_id.setText(myInfo.getIdCard());
        et_intro.setText(myInfo.getIntro());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Because && binds tighter than ||, this returns on any non-OK result, and on a missing
        // intent for every request except 17, whose photo is already in tempFile.
        if (resultCode != Activity.RESULT_OK || null == data && requestCode != 17) return;
        Uri uri;
        switch (requestCode) {
            // 17 crops the photo written into tempFile and 18 crops the image at the returned Uri,
            // both writing the crop into upLoadFile; 19 shows that crop and starts the upload.
            case 17:
                PhotoUtil.crop(this, tempFile, upLoadFile);
                break;
            case 18:
                uri = data.getData();
                PhotoUtil.crop(this, uri, upLoadFile);
                break;
            case 19:
                civ_head.setImageBitmap(PhotoUtil.getCropBitmap(upLoadFile));
                modifyHeadImg();
                break;
        }
    }

    /**
     * Routes the system back key through back, so the result is set the same way as for the
     * on-screen back button.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * setResult has to run before finish for the caller to receive it; when nothing was updated,
     * the activity's default result is left unchanged.
     */
    private void back() {
        if (isUpdate) {
            Intent intent = new Intent();
            setResult(AppConfig.UPDATE_INFO_RES, intent);
        }
        finish();
    }

    /**
     * The temporary photo files are removed when the screen is destroyed, whether or not an upload
     * took place.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }
        if (upLoadFile != null && upLoadFile.exists()) {
            upLoadFile.delete();
        }
    }
}

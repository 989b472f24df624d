/*
 * Dialog that shows a progress spinner with a caption and later swaps the spinner for a success or
 * failure icon with new text. dimissSuc and dimissFail then post a delayed Handler message that
 * dismisses the dialog three seconds later. The views are looked up in onCreate, which runs when
 * the dialog is first created (show does this), so the result methods need the dialog to have been
 * shown first.
 */
package com.base.frame.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.frame.R;

public class LoadingDialog extends Dialog{

    private final int LOAD_SUCC = 1;
    private final int LOAD_FAIL = 2;
    private ImageView iv_load_result;
    private ProgressBar pb_loading;
    private TextView tv_load;

    /**
     * This caption is applied once in onCreate, and the two-argument constructor replaces the
     * default.
     */
    private String title = "上传中...";

    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, and both
     * message codes end in the same dismiss.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case LOAD_SUCC:
                    dismiss();
                    break;
                case LOAD_FAIL:
                    dismiss();
                    break;
            }
        }
    };

    public LoadingDialog(Context context) {
        super(context, R.style.loadingDialogTheme);
    }

    public LoadingDialog(Context context,String title) {
        super(context, R.style.loadingDialogTheme);
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        iv_load_result = (ImageView) findViewById(R.id.iv_load_result);
        tv_load = (TextView) findViewById(R.id.tv_load);
        tv_load.setText(title);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
    }

    /**
     * pb_loading, iv_load_result and tv_load are null until onCreate has run.
     */
    public void dimissSuc(String text){
        pb_loading.setVisibility(View.GONE);
        iv_load_result.setVisibility(View.VISIBLE);
        tv_load.setText(text);
        iv_load_result.setImageResource(R.drawable.load_suc_icon);
        // The 3000 ms delay leaves the result on screen for three seconds, and dismissing an
        // already closed dialog has no effect.
        mHandler.sendEmptyMessageDelayed(LOAD_SUCC,3000);
    }

    public void dimissFail(String text){
        pb_loading.setVisibility(View.GONE);
        iv_load_result.setVisibility(View.VISIBLE);
        tv_load.setText(text);
        iv_load_result.setImageResource(R.drawable.load_fail_icon);
        mHandler.sendEmptyMessageDelayed(LOAD_FAIL,3000);
    }
}

/*
 * Bottom sheet that asks for a reason before an order is cancelled. The constructor only reads the
 * default display, and builder() inflates the layout and creates the Dialog, so builder() must run
 * before setCancelable, setCanceledOnTouchOutside or show, which all use that dialog. Tapping the
 * confirm text hides the keyboard and reads the reason. A blank reason raises a toast and keeps
 * the sheet open, while a non-blank one goes to the listener and the sheet closes.
 */
package com.base.frame.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.base.frame.R;
import com.base.frame.utils.KeyboardUtil;
import com.base.frame.utils.StringUtil;
import com.base.frame.utils.ToastUtil;

public class CancleOrderDialog{
    private Context context;
    private Dialog dialog;
    private Display display;
    private TextView tv_canord;
    private EditText et_cause;

    /**
     * The listener may be null, and then a valid reason just closes the dialog.
     */
    private OnConfirmCancleListener cancleListener;

    public CancleOrderDialog(Context context, OnConfirmCancleListener listener) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        cancleListener = listener;
    }

    /**
     * Calling this again inflates a new view and replaces the dialog, leaving any earlier dialog
     * unreferenced by this object.
     */
    public CancleOrderDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_cancle_cause, null);
        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());
        et_cause = (EditText) view.findViewById(R.id.et_cause);
        tv_canord = (TextView) view.findViewById(R.id.tv_canord);
        tv_canord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏软键盘
                KeyboardUtil.hideKeyboard(et_cause);
                // The reason is trimmed, so the listener never gets leading or trailing spaces,
                // and whitespace-only input ends up empty and fails the check below.
                String cause = et_cause.getText().toString().trim();
                if (StringUtil.isEmpty(cause)) {
                    ToastUtil.showToast("取消原因不能为空！");
                } else {
                    if (cancleListener != null) {
                        cancleListener.confirmCancle(cause);
                    }
                    // The listener runs before the dismissal, and both happen only for a non-blank
                    // reason.
                    dialog.dismiss();
                }
            }
        });
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // BOTTOM | LEFT gravity with x and y of 0 pins the window to the bottom-left corner with
        // no offset, and the minimum width set above stretches it across the screen.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        return this;
    }

    public CancleOrderDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public CancleOrderDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Does nothing when builder() has not run yet or the dialog is not showing.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Receives the trimmed, non-blank reason typed by the user.
     */
    public interface OnConfirmCancleListener {
        void confirmCancle(String cause);
    }
}

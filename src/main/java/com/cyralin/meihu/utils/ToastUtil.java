/*
 * Shows a plain text toast and a centered custom toast with a success or error icon, each kept in
 * its own weak reference. While a toast object is still alive it is reused and only its text and
 * icon change; after it is collected, the next call builds a new one from the application context.
 * Empty or null messages show nothing, and cancel affects only the plain toast.
 */
package com.cyralin.meihu.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyralin.meihu.R;
import com.cyralin.meihu.app.MYApplication;

import java.lang.ref.WeakReference;

/**
 * 自定义toast 样式
 *
 */

public class ToastUtil {
    /**
     * Weak references let the system drop a toast once it is no longer shown, so the next call
     * rebuilds it.
     */
    private static WeakReference<Toast> sToastTip, sToast;


    public static void show(CharSequence message) {

        if (!TextUtils.isEmpty(message)) {
            Toast toast = sToast == null ? null : sToast.get();
            if (toast == null) {
                toast = Toast.makeText(MYApplication.sMYApplication, message, Toast.LENGTH_SHORT);

                sToast = new WeakReference<>(toast);
                toast.show();
            } else {
                toast.setText(message);
                toast.show();
            }
        }
    }


    /**
     * @param message 提示文案
     * @param success true 成功， false 失败图标
     */
    public static void showTip(@NonNull CharSequence message, boolean success) {
        // Used only in the reuse branch; the new-toast branch names the same resource directly.
        int successRes = R.mipmap.toast_success;

        if (!TextUtils.isEmpty(message)) {
            Toast toast = sToastTip == null ? null : sToastTip.get();
            //消息框 是否初始化
            if (toast == null) {
                //初始化消息框View组件
                View toastView = LayoutInflater.from(MYApplication.sMYApplication).inflate(R.layout.toast_view, null);
                TextView tvMessage = toastView.findViewById(R.id.tv_message_toast);
                ImageView ivIcon = toastView.findViewById(R.id.iv_toast_icon);

                //设置消息文案、图片。
                tvMessage.setText(message);
                ivIcon.setImageResource(success ? R.mipmap.toast_success : R.mipmap.toast_error);

                //初始化消息框
                toast = new Toast(MYApplication.sMYApplication);
                sToastTip = new WeakReference<>(toast);
                // The local toast holds a strong reference, so it stays usable between
                // here and show().
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(toastView);
                // Centered with no x or y offset.
                toast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                //消息框已存在,更改视图元素。
                TextView tvMessage = toast.getView().findViewById(R.id.tv_message_toast);
                tvMessage.setText(message);

                ImageView ivIcon = toast.getView().findViewById(R.id.iv_toast_icon);
                ivIcon.setImageResource(success ? successRes : R.mipmap.toast_error);
            }

            toast.show();
        }
    }

    public static void cancel() {
        // The tip toast is not cancelled here.
        Toast toast = sToast == null ? null : sToast.get();
        if (toast == null) {
            return;
        }
        toast.cancel();
    }
}

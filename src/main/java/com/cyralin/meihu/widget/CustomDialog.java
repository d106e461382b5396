/*
 * Creates a loading dialog that shows only a ProgressBar on an untitled window; instance returns a
 * new dialog on every call.
 */
package com.cyralin.meihu.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载提示框：透明背景上一个转圈的进度条，点外面不关闭
 */
public class CustomDialog extends Dialog {

    private CustomDialog(Context context) {
        super(context);
        // Requested before setContentView, since Android only accepts window features before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);
    }

    public static CustomDialog instance(Context context) {
        return new CustomDialog(context);
    }
}

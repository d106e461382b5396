/*
 * Builds a two-button confirmation dialog from an inflated layout. A Builder holds the context and
 * the title text. create inflates the layout, fills in the title and attaches one shared click
 * listener to both the left and right buttons. The caller tells the buttons apart by view id
 * inside that listener, and must show the returned dialog itself.
 */
package com.cyralin.meihu.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.novellibrary.utils.text.StringUtils;

/**
 * 取消确定Dialog
 */
public class CancelAndSureDialog extends Dialog {

    public CancelAndSureDialog(@NonNull Context context) {
        super(context);
    }

    public CancelAndSureDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected CancelAndSureDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Context mContext;
        private String mTitle;

        public Builder(Context context) {
            this.mContext = context;
            // With no explicit title, the title falls back to a string resource read through the
            // given context, so that context must be able to resolve app resources.
            mTitle= StringUtils.getResourcesString(context, R.string.user_exit);
        }
        public Builder(Context context,String title) {
            this.mContext = context;
            this.mTitle=title;
        }

        /**
         * 创建dialog
         */
        public CancelAndSureDialog create(View.OnClickListener onClickListener) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The dialog uses the app's own dialog style, and the inflated layout is added as
            // content with explicit layout params a few lines below.
            CancelAndSureDialog dialog = new CancelAndSureDialog(mContext, R.style.WeslyDialog);
            View layout = inflater.inflate(R.layout.dialog_cancle_sure, null);
            TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
            tvTitle.setText(mTitle);
            TextView tvLeft = (TextView) layout.findViewById(R.id.tv_left);
            TextView tvRight = (TextView) layout.findViewById(R.id.tv_right);
            // Width matches the dialog window and height wraps the layout, so how wide the dialog
            // looks depends on the window size the style gives it.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Both buttons report to the same listener, and nothing here dismisses the dialog, so
            // the listener has to close it.
            tvLeft.setOnClickListener(onClickListener);
            tvRight.setOnClickListener(onClickListener);
            return dialog;
        }
    }

}

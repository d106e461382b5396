/*
 * Builds a bottom-anchored, full-width dialog with two option buttons and a cancel button. The
 * Builder collects button texts and one click listener before create, which inflates the layout,
 * applies them and positions the window; the dialog keeps a back-reference to the Builder so
 * setText can relabel the buttons after it is shown.
 */
package com.cyralin.meihu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.cyralin.meihu.R;

/**
 * 选项dialog，两个选项，一个取消按钮
 */
public class SelectItemDialog extends Dialog {

    /**
     * Set by create; null for dialogs built with a constructor, so setText then does nothing.
     */
    private Builder mBuilder;

    public SelectItemDialog(Context context, int theme) {
        super(context, theme);
    }

    public SelectItemDialog(Context context) {
        super(context);
    }

    private void setBuilder(Builder builder) {
        mBuilder = builder;
    }

    public void setText(String btn1Text, String btn2Text) {
        if (mBuilder != null) {
            mBuilder.setBtnText(btn1Text, btn2Text);
        }
    }

    public static class Builder {
        private Context context;
        private Button btn1, btn2;
        private String btn1Text, btn2Text;
        /**
         * One listener serves all three buttons, so it must tell them apart by view, and it must
         * be set before create; no code here dismisses the dialog on a click.
         */
        View.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        //设置文字
        public void setBtnText(String btn1Text, String btn2Text) {
            // Before create the texts are only stored and applied there; afterwards they also
            // update the live buttons.
            this.btn1Text = btn1Text;
            this.btn2Text = btn2Text;
            if (btn1 != null) {
                btn1.setText(btn1Text);
                btn2.setText(btn2Text);
            }
        }

        public SelectItemDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final SelectItemDialog dialog = new SelectItemDialog(context, R.style.WeslyDialog);
            dialog.setBuilder(this);
            View layout = inflater.inflate(R.layout.layout_select_item, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            btn1 = (Button) layout.findViewById(R.id.btn1);
            btn2 = (Button) layout.findViewById(R.id.btn2);
            Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);

            btn1.setText(btn1Text);
            btn2.setText(btn2Text);
            // Without a listener, none of the three buttons gets a click listener from this code.
            if (null != listener) {
                btn1.setOnClickListener(listener);
                btn2.setOnClickListener(listener);
                btn_cancel.setOnClickListener(listener);
            }

            dialog.setContentView(layout);
            //获取Dialog的窗体
            Window window = dialog.getWindow();
            //设置Dialog从窗体底部弹出
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.AnimBottom);
            window.getDecorView().setPadding(0, 0, 0, 0);
            //获得窗体的属性
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            //将属性设置给窗体
            window.setAttributes(lp);
            return dialog;
        }
    }
}

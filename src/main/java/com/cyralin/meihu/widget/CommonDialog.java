/*
 * Wraps an Android Dialog in a chained helper that shows a title, a description, and either a
 * left/right button pair or a single bottom button. The constructor only captures the context and
 * the default display. builder must be called next, because it inflates the layout, looks up the
 * views and creates the Dialog that the setters use. Clicks on the three buttons reach a
 * DialogClickListener as the clicked view's id, but only after setOnclickListener wires them.
 * setNull dismisses and drops the dialog, after which show does nothing.
 */
package com.cyralin.meihu.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyralin.meihu.R;

/**
 * 提示弹框
 */
public class CommonDialog {

    private LinearLayout mLayoutRoot;
    private View mLineHorizontal;
    private View mLineVertical;
    private TextView mTextLeft;
    private TextView mTextRight;
    private TextView mTextTitle;
    private TextView mTextDescribe;
    private TextView mTextBottom;
    private LinearLayout mLlBottomDialog1,mLlBottomDialog2;
    private Context mContext;
    private Display mDisplay;
    private Dialog mDialog;
    /**
     * Stays null until setDialogClickListener is called, and the shared click listener ignores
     * clicks while it is null.
     */
    private DialogClickListener mDialogClickListener;
    private DialogDismissListener mDialogDisMissListener;

    /**
     * Registers on mDialog, so it must run after builder. The callback reads the field when the
     * dismiss happens, so a later call replaces the receiver.
     */
    public CommonDialog setDialogDismissListener(DialogDismissListener listener) {
        this.mDialogDisMissListener = listener;
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mDialogDisMissListener != null){
                    mDialogDisMissListener.onDialogDismissListener();
                }
            }
        });
        return this;
    }

    public CommonDialog setDialogClickListener(DialogClickListener listener) {
        mDialogClickListener = listener;
        return this;
    }

    public CommonDialog(Context context) {
        mContext = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // This display supplies the screen width that builder uses as the dialog's minimum width.
        mDisplay = windowManager.getDefaultDisplay();
    }

    /**
     * 弹出初始化
     */
    public CommonDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_dialog, null);

        // Each builder call runs these lookups again and replaces every view field and the Dialog
        // itself, so settings made on an earlier build are lost.
        mLayoutRoot = (LinearLayout) view.findViewById(R.id.layout_root);
        mLineHorizontal = view.findViewById(R.id.line_horizontal);
        mLineVertical = view.findViewById(R.id.line_vertical);
        mTextTitle = (TextView) view.findViewById(R.id.text_title);
        mTextDescribe = (TextView) view.findViewById(R.id.text_describe);
        mTextLeft = (TextView) view.findViewById(R.id.text_left);
        mTextRight = (TextView) view.findViewById(R.id.text_right);
        mTextBottom = (TextView) view.findViewById(R.id.text_bottom);
        mLlBottomDialog1 = (LinearLayout) view.findViewById(R.id.ll_bottom_dialog1);
        mLlBottomDialog2 = (LinearLayout) view.findViewById(R.id.ll_bottom_dialog2);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(mDisplay.getWidth());
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        mDialog.setContentView(view);

        // 获取Dialog布局参数并设置
        Window dialogWindow = mDialog.getWindow();
        // Center gravity with zero x and y offsets keeps the dialog in the exact middle of the
        // screen, because the offsets are relative to the gravity position.
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        return this;
    }

    public void setRightTextBg(int color){
        mTextRight.setBackgroundColor(color);
    }

    public void setRightBg(Drawable background){
        mTextRight.setBackgroundDrawable(background);
    }

    public void setRightTextColor(int color){
        mTextRight.setTextColor(color);
    }

    public void setLeftTextColor(int color){
        mTextLeft.setTextColor(color);
    }

    /**
     * Swaps the left/right button row for the single-button row. No method here swaps it back,
     * short of calling builder again.
     */
    public void setHideBottomLay(){
        mLlBottomDialog1.setVisibility(View.GONE);
        mLlBottomDialog2.setVisibility(View.VISIBLE);
    }

    public CommonDialog setBottomButtonText(String text){
        mTextBottom.setText(text);
        return this;
    }

    public void setTvDescribeGravity(int gravity){
        mTextDescribe.setGravity(gravity);
    }

    public void setTvDescribePadding(int left,int top,int right,int bottom){
        mTextDescribe.setPadding(left,top,right,bottom);
    }
    public CommonDialog setCancleable(boolean isCancleable) {
        mDialog.setCancelable(isCancleable);
        return this;
    }

    public CommonDialog setCanceledOnTouchOutside(boolean isCancledOutside){
        mDialog.setCanceledOnTouchOutside(isCancledOutside);
        return this;
    }

    /**
     * The flag goes straight to setVisibility, so callers pass View.VISIBLE, View.INVISIBLE or
     * View.GONE.
     */
    public CommonDialog setTopTextShow(int flag){
        mTextTitle.setVisibility(flag);
        return this;
    }
    public CommonDialog setTopText(String title) {
        mTextTitle.setText(title);
        return this;
    }

    /**
     * The "bottom text" setters act on the description view, not the bottom button. The button's
     * label is set by setBottomButtonText.
     */
    public CommonDialog setBottomTextShow(int flag){
        mTextDescribe.setVisibility(flag);
        return this;
    }

    public CommonDialog setBottomText(String content) {
        mTextDescribe.setText(content);
        return this;
    }

    public CommonDialog setLeftText(String left) {
        mTextLeft.setText(left);
        return this;
    }

    public CommonDialog setRightText(String right) {
        mTextRight.setText(right);
        return this;
    }
    public void show() {
        // Checking isShowing makes repeated show calls harmless, and the null check covers a
        // dialog released by setNull.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void disMiss() {
        if (mDialog !=null && mDialog.isShowing()){
            mDialog.dismiss();
        }

    }

    /**
     * After this, show and disMiss do nothing until builder creates a new dialog.
     */
    public void setNull(){
        disMiss();
        mDialog = null;
    }
    /**
     * Until this runs the buttons have no click handler, so setting a DialogClickListener alone
     * never receives anything.
     */
    public CommonDialog setOnclickListener(){
        mTextLeft.setOnClickListener(onClickListener);
        mTextRight.setOnClickListener(onClickListener);
        mTextBottom.setOnClickListener(onClickListener);
        return this;
    }
    /**
     * Passes on the clicked view's id (text_left, text_right or text_bottom), so one callback can
     * tell the three buttons apart. The dialog stays open.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mDialogClickListener != null){
                mDialogClickListener.onDialogClickListener(view.getId());
            }
        }
    };

    public interface DialogDismissListener{
        void onDialogDismissListener();
    }

    public interface DialogClickListener{
        void onDialogClickListener(int id);

    }

}

/*
 * Shortens a TextView's text to about three lines and switches between the shortened and the full
 * text on each tap. toggleEllipsize waits for the first layout, measures the space available, and
 * then shows a collapsed view, the plain text or the full view. openFun and closeFun keep swapping
 * the text, and each installs a click listener that calls the other. Every click handler this
 * instance installs reads the single TextViewOpenListener field, so a later toggleEllipsize call
 * also replaces the listener used by earlier views.
 */
package com.cyralin.meihu.widget.textelipse;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * 文本缩略
 */
public class TextViewUtils {

    private TextViewOpenListener mOpenListener;

    @SuppressWarnings("deprecation")
    public void toggleEllipsize(final TextView tv, final String desc, final TextViewOpenListener openListener) {
        if (desc == null) return;
        this.mOpenListener = openListener;
        // A highlight colour of zero is fully transparent, so tapping the clickable text does not
        // tint it.
        tv.setHighlightColor(0);
        //监听控件测量结束
        ViewTreeObserver vto = tv.getViewTreeObserver();
        // The view's width is zero until it is laid out, so the measurement waits for a global
        // layout pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                int paddingLeft = tv.getPaddingLeft();
                int paddingRight = tv.getPaddingRight();
                TextPaint textPaint = tv.getPaint();
                //折叠/打开文字的宽度
                float textActionWidth = tv.getTextSize() * 3;
                //三行可用宽度减去折叠/打开文字的宽度
                float textWidth = (tv.getWidth() - paddingLeft - paddingRight) * 3 - textActionWidth;
                // Example: a 300 px wide view with 10 px padding on each side and 14 px text gets
                // 280 * 3 - 42 = 798 px. ellipsize returns desc unchanged when it fits in that
                // width; otherwise it returns a shorter string that ends in an ellipsis.
                CharSequence ellipsizeStr = TextUtils.ellipsize(desc, textPaint, textWidth, TextUtils.TruncateAt.END);
                //折叠文字
                if (ellipsizeStr.length() < desc.length()) {
                    openFun(tv, ellipsizeStr, desc);
                } else if (ellipsizeStr.length() == desc.length()) {//如果描述恰好占完整行 则直接显示文字
                    tv.setText(desc);
                } else {//打开文字
                    closeFun(tv, ellipsizeStr, desc);
                }
                // The listener is removed after one pass so that later layouts do not reset the
                // text and click handlers. removeOnGlobalLayoutListener exists only from API 16;
                // older devices use the deprecated name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    tv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * 图标文字切换
     */
    public void openIconClick(final TextView tv, final String desc) {
        // Unlike toggleEllipsize, this measures at once, so the view must already be laid out.
        // Text that does not fit is shown in full with a tap-to-collapse handler, and no listener
        // callback fires during this call.
        int paddingLeft = tv.getPaddingLeft();
        int paddingRight = tv.getPaddingRight();
        TextPaint textPaint = tv.getPaint();
        float dip = tv.getTextSize() * 3;
        float v = (tv.getWidth() - paddingLeft - paddingRight) * 3 - dip;
        //截取后的文字
        CharSequence ellipsizeStr = TextUtils.ellipsize(desc, textPaint, v, TextUtils.TruncateAt.END);
        //是否可折叠
        if (ellipsizeStr.length() < desc.length()) {
            closeFun(tv, ellipsizeStr, desc);
        } else if (ellipsizeStr.length() == desc.length()) {
            tv.setText(desc);
        }
    }

    /**
     * 折叠文字
     */
    private void openFun(final TextView tv, final CharSequence ellipsizeStr, final String desc) {
        // The collapsed view is the ellipsized string with a dot appended. The new click listener
        // replaces any earlier one, so a tap expands the text and then reports textOpen.
        CharSequence temp = ellipsizeStr + ".";
        SpannableStringBuilder ssb = new SpannableStringBuilder(temp);
        tv.setText(ssb);
        tv.setMovementMethod(ClickableMovementMethod.getInstance());
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFun(tv, ellipsizeStr, desc);
                if (mOpenListener != null) {
                    mOpenListener.textOpen();
                }
            }
        });
    }

    /**
     * Shows the full desc and installs a listener that collapses back to ellipsizeStr and reports
     * textClose. ellipsizeStr is carried along only to rebuild the collapsed view.
     */
    private void closeFun(final TextView tv, final CharSequence ellipsizeStr, final String desc) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(desc);
        tv.setText(ssb);
        tv.setMovementMethod(ClickableMovementMethod.getInstance());
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFun(tv, ellipsizeStr, desc);
                if (mOpenListener != null) {
                    mOpenListener.textClose();
                }
            }
        });
    }

    /**
     * Notified after a tap expands the text (textOpen) or collapses it (textClose).
     */
    public interface TextViewOpenListener {
        void textOpen();

        void textClose();
    }
}

/*
 * Every constructor calls init, which ORs the underline and anti-alias flags into the text paint's
 * current flags, so any flags the style already set are kept.
 */
package com.cyralin.meihu.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带下划线的文字
 */
public class UnderLineTextView extends TextView {

    public UnderLineTextView(Context context) {
        super(context);
        init();
    }

    public UnderLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UnderLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getPaint().setFlags(getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }
}

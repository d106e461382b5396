/*
 * Centres the left compound drawable and the text as one block. onDraw measures their combined
 * width and shifts the canvas right by half the leftover space before the normal button drawing
 * runs.
 */
package com.cyralin.meihu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * 左侧图标和文字一起居中显示的按钮
 */
public class DrawableCenterButton extends Button {

    public DrawableCenterButton(Context context) {
        this(context, null);
    }

    public DrawableCenterButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public DrawableCenterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Drawing starts at the left and onDraw shifts icon and text together to the middle.
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawableLeft = getCompoundDrawables()[0];
        float bodyWidth = getPaint().measureText(getText().toString());
        if (drawableLeft != null) {
            bodyWidth += drawableLeft.getIntrinsicWidth() + getCompoundDrawablePadding();
        }
        float space = getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth;
        canvas.save();
        // For example, 300px wide, no padding, text 100, icon 24 and gap 8 give body 132, space
        // 168 and a shift of 84. The shift is clamped at 0, so content wider than the button stays
        // start-aligned.
        canvas.translate(Math.max(0, space / 2f), 0);
        super.onDraw(canvas);
        canvas.restore();
    }
}

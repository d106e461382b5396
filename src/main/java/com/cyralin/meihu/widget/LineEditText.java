/*
 * Draws a 3 px line, coloured from a resource, two pixels above the bottom edge of an EditText,
 * after its normal drawing. Only the XML-inflation constructor is provided.
 */
package com.cyralin.meihu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.cyralin.meihu.R;

/**
 * 带有底部线条的EditText
 */

public class LineEditText extends EditText {

    private Paint paint = new Paint();

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(context.getResources().getColor(R.color.text_color10));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The parent draws first, so the line is painted over the field's own content.
        super.onDraw(canvas);

        //draw a bottom line
        canvas.drawLine(0, getHeight() - 2, getWidth() - 2, getHeight() - 2, paint);
    }
}

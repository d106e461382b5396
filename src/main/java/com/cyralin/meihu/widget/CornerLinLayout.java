/*
 * Clips the layout's own drawing to a rounded rectangle that covers the whole view. The radius
 * comes from the corner_radius attribute scaled by screen density when the view is inflated with
 * attributes; otherwise it stays at its field default. Each draw rebuilds the path from the
 * current size and clips the canvas before the LinearLayout draws.
 */
package com.cyralin.meihu.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyralin.meihu.R;

/**
 * 包含圆角的布局
 */
public class CornerLinLayout extends LinearLayout {

    /**
     * Radius in pixels used for both the x and y corner radii; it stays 12 only when the
     * one-argument constructor runs, since that one never reads attributes.
     */
    private float mRadius = 12F;// 圆角的半径
    public CornerLinLayout(Context context) {
        super(context);
        setWillNotDraw(false);//重写onDraw方法，需要调用这个方法来清除flag
    }

    public CornerLinLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
        initAttributes(attrs);
        // Same reason as in the one-argument constructor: without it a layout skips onDraw, so no
        // clipping would happen.
        setWillNotDraw(false);
    }

    public CornerLinLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
        setWillNotDraw(false);
    }

    private void initAttributes(AttributeSet attrs) {
        if(attrs !=null){
            //设置自定义的属性
            int[] attrsArray = {R.attr.corner_radius};
            Context context = getContext();
            // The array holds just corner_radius, so its value sits at index 0 of the typed array.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, attrsArray);
            // Falls back to 18 when the attribute is absent; for example 18 at density 2.0 becomes
            // 36 px.
            float radius = typedArray.getFloat(0, 18);
            // Recycled right after the only read, since the typed array is not used again.
            typedArray.recycle();
            // Scales by the system display density rather than by the view's own context
            // resources.
            mRadius = radius* Resources.getSystem().getDisplayMetrics().density;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        //使画布具备抗锯齿功能
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));

        Path path = new Path();
        // Rebuilt on every draw from the current width and height, so a resized view gets a
        // matching clip.
        RectF rect = new RectF(0,0,getWidth(),getHeight());
        path.addRoundRect(rect, mRadius, mRadius, Path.Direction.CW);//向path中添加圆角矩形

        //用Path裁剪画布
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}

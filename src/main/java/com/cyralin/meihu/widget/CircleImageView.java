/*
 * Draws the view's drawable as a circle centred in the padded area and scaled to cover that
 * circle, then strokes a ring around it when the border colour is not transparent. onDraw turns
 * the drawable into a bitmap through toBitmap and maps it onto the view with a scale-and-translate
 * shader matrix. It paints the circle with that shader and draws the ring afterwards in the same
 * pass.
 */
package com.cyralin.meihu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片，图片按中心裁剪填满圆，外面一圈描边（默认透明，setBorderColor 设置颜色）
 */
public class CircleImageView extends ImageView {

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw; setScale replaces its contents each time, so no earlier transform
     * carries over.
     */
    private final Matrix mShaderMatrix = new Matrix();
    private int mBorderColor = Color.TRANSPARENT;
    /**
     * Fixed at 2dp in the constructor. The picture circle is inset by this full width whether or
     * not the ring is drawn.
     */
    private float mBorderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBorderWidth = 2 * context.getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderColor(int borderColor) {
        // Setting the same colour again returns without a redraw.
        if (mBorderColor != borderColor) {
            mBorderColor = borderColor;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // The radius comes from the shorter side, so a 200x100 content area gives radius 50 around
        // its centre.
        float radius = Math.min(width, height) / 2f;

        Bitmap bitmap = drawable == null ? null : toBitmap(drawable, width, height);
        if (bitmap != null) {
            // Center crop: the shorter side of the picture fills the circle.
            float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
            // With a 100x100 area (radius 50, centre 50,50) and a 200x100 bitmap, scale is
            // max(0.5, 1) = 1. The translate is (50 - 100, 50 - 50) = (-50, 0), which centres the
            // image on the circle.
            mShaderMatrix.setScale(scale, scale);
            mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            // CLAMP only affects pixels outside the bitmap, and the covering scale keeps those
            // outside the circle.
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(mShaderMatrix);
            mBitmapPaint.setShader(shader);
            // Drawn at radius minus the border width so the picture ends where the ring's inner
            // edge begins.
            canvas.drawCircle(cx, cy, radius - mBorderWidth, mBitmapPaint);
        }
        if (mBorderColor != Color.TRANSPARENT) {
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // A stroke straddles its path, so a radius of radius - width/2 puts the ring's outer
            // edge exactly on the circle's edge.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }

    /**
     * Bitmap drawables give their own bitmap; any other drawable (colour, shape, Glide's) is drawn
     * into a new one at its own size, or at the view's size when it has none.
     */
    private Bitmap toBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are set to the whole new bitmap so the drawable fills it when drawn.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}

package com.cyralin.meihu.widget;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class CustomWareView extends View {
    /**
     * 水面位置
     */
    private float mDefaultWaterLevel;

    /**
     * 波浪长度
     */
    private float mDefaultWaveLength;

    /**
     * 一个周期的移动
     */
    private static final float DEFAULT_WAVE_SHIFT_RATIO = 0.2f;

    /**
     * Phase shift as a fraction of the width; the animator writes it through setWaveShiftRatio.
     */
    private float mWaveShiftRatio = DEFAULT_WAVE_SHIFT_RATIO;

    /**
     * 振幅占View高度的比例
     */
    private static final float DEFAULT_AMPLITUDE_RATIO = 0.2f;

    /**
     * 振幅
     */
    private float mDefaultAmplitude;

    /**
     * 水面距离View顶部的比例
     */
    private static final float DEFAULT_WATER_LEVEL_RATIO = 0.7f;

    /**
     * 一个长度占多个周期
     */
    private static final float DEFAULT_WAVE_LENGTH_RATIO = 1.0f;

    /**
      * 角速度
     */
    private double mDefaultAngularFrequency;

    /**
     * 路径
     */

    private Path mPath;

    /**
     * 画笔
     */
    private Paint mPaint;


    /**
     * Created lazily by initAnimation and reused by every later start() call.
     */
    private ObjectAnimator waveShiftAnim;

    /**
     *上部分背景
    */
    private int oneLevelAlpha = 0xFFFFFFFF;

    /**
      * 波浪底部背景色
     */
    private int secondLevelAlpha = 0x66FFFFFF;
    private int threeLevelAlpha = 0x33FFFFFF;

    private int mHeight = 0;
    private int mWidth = 0;

    public CustomWareView(Context context) {
        super(context);
        init();
    }

    public CustomWareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomWareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomWareView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * 初始化，设置mPath和mPaint
     */
    private void init() {
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setStrokeWidth(2f);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }


    public void start() {
        initAnimation();
        if (waveShiftAnim != null) {
            // Cancelling first stops any run that is still going, so start always begins again
            // from the start value.
            cancel();
            waveShiftAnim.start();
        }
    }

    public void cancel() {
        if (waveShiftAnim != null) {
            waveShiftAnim.cancel();
        }
    }
    /**
     * 初始化偏移动画
     */
    private void initAnimation() {
        if(waveShiftAnim==null) {
            // 周期移动
            waveShiftAnim = ObjectAnimator.ofFloat(
                    this, "waveShiftRatio", DEFAULT_WAVE_SHIFT_RATIO, 1+DEFAULT_WAVE_SHIFT_RATIO);
            waveShiftAnim.setRepeatCount(ObjectAnimator.INFINITE);
            waveShiftAnim.setDuration(8000);
            waveShiftAnim.setInterpolator(new LinearInterpolator());
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /**
         * 绘制第一层水平面
         */
        mPaint.setColor(oneLevelAlpha);
        // There is no moveTo, so after reset the path begins at (0,0) and its first segment runs
        // down the left edge to the wave, which adds no filled area.
        mPath.reset();
        // Before the first layout mWidth is 0, so no wave points are added.
        for (int i = 0; i < mWidth; i++) {

            double wX;
            float wY = 0;
            // Modulo the width keeps the sine argument within one period; width 400 and shift 0.5
            // give, at i = 0, (0 + 200) % 400 × 2π/400 = π.
            wX = (i + mWaveShiftRatio * mWidth) % mWidth * mDefaultAngularFrequency;

            // y = Asin(wx+b)+h ，这里三个参数分别是：
            // A：振幅，B:角速度，包含频率，初相；h:y偏移量
            // 这里也可使用水纹算法，得到渐变幅度的曲线
            wY = (float) (mDefaultWaterLevel + mDefaultAmplitude * Math.sin(wX));

            mPath.lineTo(i, wY);
        }

        //闭合路径
        mPath.lineTo(mWidth, mHeight);
        mPath.lineTo(0, mHeight);
        mPath.close();

        //绘制水平面
        canvas.drawPath(mPath, mPaint);


        mPath.reset();

        /**
         * 绘制第2层水平面
         */
        mPaint.setColor(secondLevelAlpha);
        for (int i = 0; i < mWidth; i++) {

            double wX;
            float wY = 0;
            wX = (i + mWaveShiftRatio * mWidth) % mWidth * mDefaultAngularFrequency;

            // y = Asin(wx+b)+h ，这里三个参数分别是：
            // A：振幅，B:角速度，包含频率，初相；h:y偏移量
            wY = (float) (mDefaultWaterLevel + mDefaultAmplitude * Math.sin(wX + 0.9424777960769379));

            mPath.lineTo(i, wY);
        }

        //闭合路径
        mPath.lineTo(mWidth, mHeight);
        mPath.lineTo(0, mHeight);
        mPath.close();

        //绘制水平面
        canvas.drawPath(mPath, mPaint);
        mPath.reset();

        /**
         * 绘制第3层水平面
         */
        mPaint.setColor(threeLevelAlpha);
        for (int i = 0; i < mWidth; i++) {

            double wX;
            float wY = 0;
            wX = (i + mWaveShiftRatio * mWidth) % mWidth * mDefaultAngularFrequency;

            // y = Asin(wx+b)+h ，这里三个参数分别是：
            // A：振幅，B:角速度，包含频率，初相；h:y偏移量
            // 这里也可使用水纹算法，得到渐变幅度的曲线
            wY = (float) (mDefaultWaterLevel + mDefaultAmplitude * Math.sin(wX + 2.827433388230814));

            mPath.lineTo(i, wY);
        }

        //闭合路径
        mPath.lineTo(mWidth, mHeight);
        mPath.lineTo(0, mHeight);
        mPath.close();

        //绘制水平面
        canvas.drawPath(mPath, mPaint);
    }

    public float getWaveShiftRatio() {
        return mWaveShiftRatio;
    }

    public static float getDefaultAmplitudeRatio() {
        return DEFAULT_AMPLITUDE_RATIO;
    }

    /**
     * Stores the value without a redraw, unlike setWaveShiftRatio, which the animator uses.
     */
    public void setmWaveShiftRatio(float mWaveShiftRatio) {
        this.mWaveShiftRatio = mWaveShiftRatio;
    }


    public void setOneLevelAlpha(int hideBackgroundColor) {
        // Takes a colour resource id and resolves it; no invalidate is called, so the change shows
        // at the next draw.
        oneLevelAlpha = getResources().getColor(hideBackgroundColor);
    }

    public void setSecondLevelAlpha(int showBackgroundColor) {
        secondLevelAlpha = getResources().getColor(showBackgroundColor);

    }

    public void setThreeLevelAlpha(int showBackgroundColor) {
        threeLevelAlpha = getResources().getColor(showBackgroundColor);
    }

    /**
     * 要防止重绘太频繁，所以需要注意一下刷新频率
     */
    private long lastTime;
    private long currentTime;
    /**
     * 使用invalidate控制重绘，还需要动态更新波浪的偏移量
     * */
    public void setWaveShiftRatio(float waveShiftRatio) {
        // Equal values are ignored, so repeated identical frames cause no redraw.
        if (mWaveShiftRatio != waveShiftRatio) {
            mWaveShiftRatio = waveShiftRatio;
            currentTime = System.currentTimeMillis();
            // lastTime starts at 0, so the first change always redraws; values set within 30 ms of
            // the last redraw are stored but only appear at the next redraw.
            if (currentTime - lastTime > 30) {
                invalidate();
                lastTime = currentTime;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);

        /**
         *
         * 控件尺寸在OnLayout中确定
        */
        mHeight = getHeight();
        mWidth = getWidth();

        //获取控件尺寸，计算波浪长度,波浪长度为宽度的一周，w=kT，计算出为角速度，方便后面Math.sin计算它的y坐标
        mDefaultAngularFrequency = 2.0f * Math.PI / DEFAULT_WAVE_LENGTH_RATIO / mWidth;
        mDefaultAmplitude = mHeight * DEFAULT_AMPLITUDE_RATIO;

        //水面线位置
        mDefaultWaterLevel = mHeight * DEFAULT_WATER_LEVEL_RATIO;

        //波浪长度
        mDefaultWaveLength = mHeight * DEFAULT_WAVE_LENGTH_RATIO;
    }

    /**
     * View填充完成时的回调
     */
    public interface FinishInflateListener {
        void onFinish();
    }
}

/*
 * Thin view that forwards drawing and page-turn animation calls to a SimulationPageAnimDraw set
 * through setDrawView. Each forward is skipped while none is set. The framework's computeScroll
 * drives scrollAnim on every drawing pass. updateCanvas redraws the current page bitmap before
 * invalidating, while finishUpdate only invalidates.
 */
package com.cyralin.meihu.activity.readerengine;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

public class SimulationPageDrawView extends View{
    private SimulationPageAnimDraw mAnimDraw;

    public SimulationPageDrawView(Context context) {
        super(context);
    }

    public SimulationPageDrawView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SimulationPageDrawView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SimulationPageDrawView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setDrawView(SimulationPageAnimDraw animDraw){
        mAnimDraw = animDraw;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAnimDraw != null){
            // The animation drawer paints the whole view. Without one, nothing is drawn.
            mAnimDraw.onDraw(canvas);
        }
    }

    public void drawCurrentBitMap(){
        if (mAnimDraw != null){
            mAnimDraw.drawCurrentBitMap();
        }
    }

    public void drawNextBitMap(){
        if (mAnimDraw != null){
            mAnimDraw.drawNextBitMap();
        }
    }

    public void onDrawCurrentPage(boolean isError){
        if (mAnimDraw != null){
            mAnimDraw.onDrawCurrentPage(isError);
        }
    }

    /**
     * Calls the same startAnim as startAnimation.
     */
    public void restoreAnimation(){
        if (mAnimDraw != null){
            mAnimDraw.startAnim();
        }
    }

    public void startAnimation(){
        if (mAnimDraw != null){
            mAnimDraw.startAnim();
        }
    }

    public void scrollAnim(){
        if (mAnimDraw != null){
            mAnimDraw.scrollAnim();
        }
    }

    @Override
    public void computeScroll() {
        // Runs during the framework's drawing pass, so the animation state advances once per drawn
        // frame.
        scrollAnim();
    }

    /**
     * Reports false whenever no animation drawer is set.
     */
    public boolean isAnimalRun(){
        if (mAnimDraw != null){
            return mAnimDraw.isAnimalRun();
        }
        return false;
    }

    public void finishUpdate(){
        invalidate();
    }

    /**
     * The current-page bitmap is rebuilt first so the redraw that follows shows fresh content.
     */
    public void updateCanvas(){
        drawCurrentBitMap();
        invalidate();
    }
}

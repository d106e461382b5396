/*
 * Draws a row of ten black dots, with two small gray dots between neighbours and a larger white,
 * shadowed dot on the selected point. The user picks the point by touch, or code picks it with
 * addPoint and subtractPoint. Each change animates the white dot from the previous point to the
 * new one through the scoreWithRatio property. When that animation ends, the point is mapped
 * through mTimeArray, reported to mListener and saved to SharedPreferences, so the next instance
 * starts on it. The spacing mScoreWith is computed in draw and reused by touch handling.
 */
package com.cyralin.meihu.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator

import com.cyralin.meihu.utils.ScreenUtils
import com.cyralin.meihu.utils.SharedPreferencesUtil

class AutoReadSeekBar(context: Context, attrs: AttributeSet?, defStyleRes: Int) : View(context, attrs, defStyleRes), Animator.AnimatorListener {
    private val MAX_NUM_POINTS = 10
    private val CURRENT_SELECT_POINT = "current_select_point"
    private var mContext: Context = context

    private var mNormalPaint: Paint? = null
    private var mSelectedPaint: Paint? = null
    private val mRadius = ScreenUtils.dpToPx(2f) //圆点半径

    private var mSelectedPoint = 6 //当前选中的点
    private var mScoreWithRatio = 6f
    private var mPreSelectedPoint = 6 //之前选中的点
    private var mScoreWith = 0f //选中点之间的跨度
    private var mAnimate: ObjectAnimator? = null
    /**
     * Point k (1 to 10) maps to entry k - 1, which is 110 - 10k: point 1 gives 100, the default
     * point 6 gives 50, and point 10 gives 10.
     */
    private val mTimeArray = arrayOf<Int?>(100, 90, 80, 70, 60, 50, 40, 30, 20, 10)
    var mListener: SeekBarChangeListener? = null
    private var downX = 0f
    private var downY = 0f

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        mContext = context
        init()
    }

    private fun init() {
        val selectedSavePoint =
            SharedPreferencesUtil.getInstance().getInt(CURRENT_SELECT_POINT)
        // A saved 0 is treated as nothing saved and keeps the default point 6.
        if (selectedSavePoint != 0) {
            mSelectedPoint = selectedSavePoint
            mScoreWithRatio = selectedSavePoint.toFloat()
            mPreSelectedPoint = selectedSavePoint
        }
        mNormalPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mNormalPaint!!.color = Color.BLACK
        mNormalPaint!!.strokeWidth = mRadius * 2
        mNormalPaint!!.style = Paint.Style.FILL
        mSelectedPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mSelectedPaint!!.color = Color.WHITE
        mSelectedPaint!!.strokeWidth = mRadius * 4
        mSelectedPaint!!.style = Paint.Style.FILL
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // Splits the width, less one dot diameter, into 11 steps, and the ten dots sit at steps 1
        // to 10. For example, width 1112 and radius 6 give 100, which puts the dots at 100 to
        // 1000.
        mScoreWith = (width - mRadius * 2) / (MAX_NUM_POINTS + 1) * 1.toFloat()
        for (i in 1..MAX_NUM_POINTS) {
            mNormalPaint!!.color = Color.BLACK
            canvas.drawCircle(
                mScoreWith * i,
                height * 1.toFloat() / 2,
                mRadius.toFloat(),
                mNormalPaint!!
            )
            if (i != MAX_NUM_POINTS) {
                // Adds gray dots at one third and two thirds of the gap to the next dot, skipped
                // after the last dot.
                for (j in 1..2) {
                    mNormalPaint!!.color = Color.GRAY
                    canvas.drawCircle(
                        mScoreWith * i + mScoreWith * j / 3,
                        height * 1.toFloat() / 2,
                        (mRadius / 2).toFloat(),
                        mNormalPaint!!
                    )
                }
            }
        }
        //绘制白色选中点
        mSelectedPaint!!.setShadowLayer(mRadius.toFloat(), 2f, 3f, Color.GRAY)
        // On hardware-accelerated canvases in older Android versions, setShadowLayer on shapes
        // other than text needs a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, mSelectedPaint)
        // The position uses mScoreWithRatio, a float the animator moves between points, so the dot
        // slides rather than jumps.
        canvas.drawCircle(
            mScoreWith * mScoreWithRatio,
            height * 1.toFloat() / 2,
            (mRadius * 3).toFloat(),
            mSelectedPaint!!
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_UP -> {
                resetSelectedPoint(event.x)
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves shorter than 20 px horizontally from the down point don't reselect.
                if (Math.abs(event.x - downX) > 20) {
                    resetSelectedPoint(event.x)
                }
            }
            else -> {
            }
        }
        return super.onTouchEvent(event)
    }

    private fun resetSelectedPoint(eventX: Float) {
        // Point k owns the band from (2k - 1)/2 to (2k + 1)/2 spacings, and a shared edge goes to
        // the lower point because when takes the first match. With spacing 100, x = 340 falls in
        // 250..350 and picks point 3. A touch outside 50..1050 keeps the current point but still
        // animates and reports it.
        when {
            mScoreWith / 2 <= eventX && eventX <= mScoreWith * 3 / 2 -> {
                mSelectedPoint = 1
            }
            mScoreWith * 3 / 2 <= eventX && eventX <= mScoreWith * 5 / 2 -> {
                mSelectedPoint = 2
            }
            mScoreWith * 5 / 2 <= eventX && eventX <= mScoreWith * 7 / 2 -> {
                mSelectedPoint = 3
            }
            mScoreWith * 7 / 2 <= eventX && eventX <= mScoreWith * 9 / 2 -> {
                mSelectedPoint = 4
            }
            mScoreWith * 9 / 2 <= eventX && eventX <= mScoreWith * 11 / 2 -> {
                mSelectedPoint = 5
            }
            mScoreWith * 11 / 2 <= eventX && eventX <= mScoreWith * 13 / 2 -> {
                mSelectedPoint = 6
            }
            mScoreWith * 13 / 2 <= eventX && eventX <= mScoreWith * 15 / 2 -> {
                mSelectedPoint = 7
            }
            mScoreWith * 15 / 2 <= eventX && eventX <= mScoreWith * 17 / 2 -> {
                mSelectedPoint = 8
            }
            mScoreWith * 17 / 2 <= eventX && eventX <= mScoreWith * 19 / 2 -> {
                mSelectedPoint = 9
            }
            mScoreWith * 19 / 2 <= eventX && eventX <= mScoreWith * 21 / 2 -> {
                mSelectedPoint = 10
            }
        }
        // The animation is built before mPreSelectedPoint moves, so it runs from the old point,
        // and the next change starts from this one's target.
        startAnimate()
        mPreSelectedPoint = mSelectedPoint
    }

    private fun startAnimate() {
        // Listeners are removed before cancel, because cancel also delivers onAnimationEnd, which
        // would report and save the superseded selection.
        mAnimate?.removeAllListeners()
        mAnimate?.cancel()
        initAnimate()
        mAnimate!!.start()
    }


    private fun initAnimate() {
        //触发setScoreWithRatio()   每次执行变换scoreWithRatio的值   进而执行invalidate()
        mAnimate = ObjectAnimator.ofFloat(
            this,
            "scoreWithRatio",
            *floatArrayOf(
                mPreSelectedPoint.toFloat(),
                mSelectedPoint.toFloat()
            )
        )
        mAnimate!!.duration = 300
        mAnimate!!.interpolator = LinearInterpolator()
        mAnimate!!.addListener(this)
    }

    @SuppressLint("AnimatorKeep")
    fun setScoreWithRatio(scoreWithRatio: Float) {
        // Skips the redraw when the value is unchanged.
        if (mScoreWithRatio != scoreWithRatio) {
            mScoreWithRatio = scoreWithRatio
            invalidate()
        }
    }

    fun addPoint() {
        // Past 10 the point is clamped back and nothing animates or is reported.
        mSelectedPoint++
        if (mSelectedPoint > MAX_NUM_POINTS) {
            mSelectedPoint = MAX_NUM_POINTS
        } else {
            startAnimate()
            mPreSelectedPoint = mSelectedPoint
        }
    }

    fun subtractPoint() {
        // Below 1 the point is clamped back and nothing animates or is reported.
        mSelectedPoint--
        if (mSelectedPoint < 1) {
            mSelectedPoint = 1
        } else {
            startAnimate()
            mPreSelectedPoint = mSelectedPoint
        }
    }

    interface SeekBarChangeListener {
        fun onSeekBarChange(result: Int)
    }

    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        // Reports only for points 1 to 10, and mListener must be set by then because it is
        // dereferenced with !!. The point is saved either way.
        if (mSelectedPoint - 1 < mTimeArray.size && mSelectedPoint - 1 >= 0) {
            mListener!!.onSeekBarChange(mTimeArray[mSelectedPoint - 1]!!)
        }
        SharedPreferencesUtil.getInstance().putInt(
            CURRENT_SELECT_POINT,
            mSelectedPoint
        )
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
    val initDelayTime: Long get() {
        // Gives the delay for the current point, such as 50 for point 6, or 0 for a point below 1.
        return if (mSelectedPoint - 1 > mTimeArray.size || mSelectedPoint - 1 < 0) 0 else mTimeArray[mSelectedPoint - 1]!!.toLong()
    }
}

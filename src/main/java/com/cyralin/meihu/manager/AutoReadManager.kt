/*
 * Runs auto-reading progress as a repeating Handler tick every d_time ms. Each tick turns elapsed
 * time into a progress value and animates the listener from the last value to the new one. When
 * the time for the current delay runs out, it reports a flip and starts again from zero. The
 * start, pause, restart and stop methods share the recorded time, rate and progress fields and the
 * single pending tick message. setListener must be called before the first tick, because every
 * callback goes through mListener!!.
 */
package com.cyralin.meihu.manager

import android.animation.ValueAnimator
import android.os.Handler
import android.os.Message
import android.view.animation.LinearInterpolator

import com.cyralin.meihu.utils.ScreenUtils

class AutoReadManager {
    companion object {
        /**
         * Tick interval in milliseconds: each tick adds this to mPTime, and each progress
         * animation lasts this long.
         */
        const val d_time = 250L
        const val DEFUALT_TIME = 50L
        private const val TIME_MSG_ID = 0x01

        private var mInstance: AutoReadManager? = null
        val instance: AutoReadManager
            @Synchronized get() {
            return mInstance ?: AutoReadManager().also {
                mInstance = it
            }
        }
    }

    private val screenWidth = ScreenUtils.getScreenWidth()
    private var mDelayTime = DEFUALT_TIME
    private var mIsStart = false//自动翻页是否开启
    /**
     * Elapsed time for the current run in ms; with mRecordPreSr and mRecordPreTime it lets a delay
     * change be rescaled, and mRecordPregress is the last progress value animated to.
     */
    private var mPTime : Long = 0
    private var mRecordPreSr : Float = 0f
    private var mRecordPreTime : Long = 0
    private var mRecordPregress : Long = 0
    private var mListener : AutoReadManagerListener ?= null
    /**
     * Handler() binds to the looper of the thread that first creates the instance, so the
     * singleton must first be obtained on a thread with a looper.
     */
    private var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                TIME_MSG_ID -> {
                    //每毫秒走过的屏幕宽度
                    val sr = screenWidth * 1f / mDelayTime

                    // The delay changed since the last tick, so mPTime is recomputed to keep the
                    // distance covered. With screenWidth 1080, delay 50 and mPTime 10000 give
                    // 216000; at delay 100, sr is 10.8, so mPTime becomes 20000 and progress stays
                    // 200.
                    if (mRecordPreTime != 0L && mRecordPreTime != mDelayTime) {
                        //间隔时间改变后，按已走过的距离换算出当前的时间
                        mPTime = (mRecordPreSr / sr).toLong()
                    } else {
                        mPTime += d_time
                    }

                    val rs = (sr * (mPTime * 1.0F))

                    // This reduces to mPTime / mDelayTime, truncated, so at delay 50 each 250 ms
                    // tick adds 5.
                    val i = (rs / screenWidth).toLong()
                    mRecordPreTime = mDelayTime
                    mRecordPreSr = sr * (mPTime * 1.0F)
                    // A run ends when progress reaches 1000; at delay 50 that is 200 ticks, or 50
                    // seconds.
                    if (mPTime < (mDelayTime * 1000)) {
                        initAnimate(mRecordPregress.toInt(), i.toInt(), d_time)
                        updateProgress()
                        mRecordPregress = i
                    } else {
                        initAnimate(mRecordPregress.toInt(), i.toInt(), d_time)
                        resetRecord()
                        //自动翻页结束
                        mListener!!.onAutoReadFlipOverListener()
                        startProgress()
                    }
                }
            }
        }
    }

    fun updateProgress() {
        // Removing first keeps at most one tick pending, so repeated calls don't speed up the
        // timer.
        mHandler.removeMessages(TIME_MSG_ID)
        mHandler.sendEmptyMessageDelayed(TIME_MSG_ID, d_time)
    }

    private fun startProgress() {
        resetRecord()
        updateProgress()
    }

    fun initAnimate(srcPro: Int, desPro: Int, duration: Long) {
        val valueAnimator = ValueAnimator.ofInt(srcPro, desPro)
        valueAnimator.duration = duration
        valueAnimator.addUpdateListener { animation ->
            val progress = animation.animatedValue as Int
            mListener!!.updateProgressListener(progress.toLong())
        }
        valueAnimator.interpolator = LinearInterpolator() //线性插值器 匀速动画
        valueAnimator.start()
    }

    /**
     * Resumes ticking without clearing records, so the next tick's rate-change branch rescales
     * mPTime and progress carries on.
     */
    fun restart(delayTime: Long) {
        mDelayTime = delayTime
        updateProgress()
    }

    fun startAutoRead(delayTime: Long) {
        mDelayTime = delayTime
        // If already started, only the delay changes and no tick is scheduled.
        if (!mIsStart) {
            mIsStart = true
            startProgress()
        }
    }

    fun pauseAutoRead() {
        // Only drops the pending tick; mIsStart and the records stay, so restart resumes from the
        // same point.
        if (mIsStart) mHandler.removeMessages(TIME_MSG_ID)
    }


    fun stopAutoRead() {
        if (mIsStart) {
            resetRecord()
            mIsStart = false
            mHandler.removeMessages(TIME_MSG_ID)
        }
    }

    private fun resetRecord() {
        mPTime = 0L
        mRecordPregress = 0L
        mRecordPreSr = 0f
        mRecordPreTime = 0L
    }

    /**
     * Restarts progress at zero with the new delay, and only while started.
     */
    fun resetTime(delayTime: Long) {
        if (mIsStart) {
            stopAutoRead()
            startAutoRead(delayTime)
        }
    }

    fun setListener(autoReadManagerListener: AutoReadManagerListener) {
        mListener = autoReadManagerListener
    }

    fun resetDelayTime() {
        resetRecord()
    }

    interface AutoReadManagerListener {
        //进度动画更新的回调
        fun updateProgressListener(progress: Long)

        //自动翻页结束的回调
        fun onAutoReadFlipOverListener()
    }
}

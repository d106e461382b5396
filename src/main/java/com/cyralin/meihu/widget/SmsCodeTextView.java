/*
 * A "get code" button that, once started, stops taking clicks, switches to a waiting color and
 * background, and shows the seconds left on each tick of a 60-second countdown. When the countdown
 * finishes, the inner timer restores clicks, white text, the normal background and the get_code
 * text. cancelTimer only stops the countdown.
 */
package com.cyralin.meihu.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.utils.CustomCountDownTimer;
import com.cyralin.novellibrary.utils.text.StringUtils;

public class SmsCodeTextView extends TextView {
    private TimeCount timeCount;
    private Context mContext;
    /**
     * Countdown length in milliseconds, 60 * 1000 = 60000, which startTheTimer ticks every 1000
     * ms.
     */
    private final int TIMING = 60 * 1000;

    public SmsCodeTextView(Context context) {
        super(context);
        mContext = context;
    }

    public SmsCodeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public SmsCodeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SmsCodeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    public void startTheTimer() {
        setClickable(false);
        setTextColor(getResources().getColor(R.color.text_color5));
        setBackgroundResource(R.drawable.wait_msg_bg);
        // Each call makes a new timer bound to this view. TimeCount is an inner class, so the
        // setClickable and styling calls in its onFinish act on this view.
        timeCount = new TimeCount(TIMING, 1000, this);//构造CountDownTimer对象
        timeCount.start();
    }

    public void cancelTimer() {
        // Does nothing if startTheTimer was never called, since timeCount is still null then.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /* 定义一个倒计时的内部类 */
    private class TimeCount extends CustomCountDownTimer {
        private TextView tv_timer;

        public TimeCount(long millisInFuture, long countDownInterval, TextView tv_timer) {
            super(millisInFuture, countDownInterval);
            this.tv_timer = tv_timer;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: with 59500 ms left, the view shows 59 followed
            // by the get_code_dsc text.
            tv_timer.setText(millisUntilFinished / 1000 + StringUtils.getResourcesString(mContext, R.string.get_code_dsc));
        }

        @Override
        public void onFinish() {
            setClickable(true);
            setTextColor(getResources().getColor(R.color.white));
            setBackgroundResource(R.drawable.main_fillet_btn);
            tv_timer.setText(StringUtils.getResourcesString(mContext, R.string.get_code));
        }
    }

}

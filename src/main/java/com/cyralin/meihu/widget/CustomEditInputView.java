/*
 * Turns an EditText into a six-slot code input that draws everything itself: an underline per
 * slot, each typed character above its slot, a blinking vertical cursor at the next free slot, and
 * the hint at the left while empty. The native cursor is hidden in init, and onDraw recomputes
 * slot width from the view width on every pass. A Timer started on attach flips isCursorShowing
 * every 500 ms and posts a redraw; detaching cancels and drops it.
 */
package com.cyralin.meihu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.cyralin.meihu.R;
import com.cyralin.meihu.utils.ScreenUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CustomEditInputView extends EditText {
    //画笔
    private Paint paint;
    private Paint textPaint;
    private Paint hideTextPaint;
    private Paint cursorPaint;
    private int cursorColor;
    //控件宽高
    private int mWidth;
    private int mHeight;

    //密码长度
    private int numberLength = 6;
    //线宽度，会通过控件宽度算出来
    private int lineWidth;
    //线间距
    private int lineSpace;
    //代替密码的文本大小
    private int textSize;
    /**
     * Number of gaps subtracted from the width when sizing slots; six slots have five gaps between
     * them.
     */
    private int lineSpaceSize=5;
    /**
     * Pixels the text baseline is lifted; the full-input cursor position also adds it.
     */
    private int offset;
    private Timer timer;
    private TimerTask timerTask;
    private boolean isCursorShowing;

    private int cursorWidth;
    private long cursorFlashTime = 500;


    public CustomEditInputView(Context context) {
        super(context);
        init();
    }

    public CustomEditInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomEditInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
        //默认10dp
        lineSpace = ScreenUtils.dpToPxInt(10);

        paint = new Paint();
        paint.setAntiAlias(true);

        paint.setColor(getResources().getColor(R.color.color_5));

        //隐藏EditText的光标
        setCursorVisible(false);

        //初始化文本画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置文本大小和颜色
        textSize = (int) ScreenUtils.spToPx( 16 );
        offset = 2;
        textPaint.setColor(getResources().getColor(R.color.black));
        textPaint.setTextSize(textSize);

        cursorWidth = ScreenUtils.dpToPxInt(1);
        cursorColor = getResources().getColor(R.color.nove_comm_blue_2);

        hideTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hideTextPaint.setTextSize((int) ScreenUtils.spToPx( 15 ));
        hideTextPaint.setColor(getCurrentHintTextColor());

        //初始化游标画笔
        cursorPaint = new Paint();
        cursorPaint.setColor(cursorColor);
        cursorPaint.setStrokeWidth(cursorWidth);
        cursorPaint.setStyle(Paint.Style.FILL);

        //游标闪动的时间控制
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, which is why the redraw is requested with
                // postInvalidate rather than invalidate.
                isCursorShowing = !isCursorShowing;
                //更新UI
                postInvalidate();
            }
        };
        timer = new Timer();

    }



    @Override
    protected void onDraw(Canvas canvas) {
        mWidth = getWidth();
        mHeight = getHeight();

        //每一个矩形线的宽度
        lineWidth = (int)((mWidth-lineSpace*lineSpaceSize)*1.0f/numberLength);

        drawLine(canvas);
        drawText(canvas);
        drawCursor(canvas);
        String textGet = getText().toString();
        if(textGet.length()==0 && getHint() != null) {
            // Same baseline as the typed digits, drawn with the hint colour and starting 1 px from
            // the left edge.
            canvas.drawText(getHint().toString(), 1, ((mHeight-textSize)/2) + textSize - offset, hideTextPaint);
        }
    }

    public void drawLine(Canvas canvas){
        int startX=0;

        for(int i=0;i<numberLength;i++){
            //简单控制一下间隔和线宽
            canvas.drawLine(startX,mHeight-1,startX+lineWidth,mHeight,paint);
            // Each slot starts one slot width plus one gap after the previous one.
            startX+=lineWidth+lineSpace;
        }
    }

    /**
     * 绘制输入的数字
     * @param canvas
     */
    public void drawText(Canvas canvas) {
        //获取输入的值，并且初始化个每个数的x坐标
        String text = getText().toString();
        // The default Paint alignment is left, so each character starts at the middle of its slot
        // rather than being centred on it.
        int startX=lineWidth/2;
        //循环绘制每个输入的数字
        for (int i = 0; i < text.length(); i++) {
            // Baseline at (height − textSize) / 2 + textSize − offset; height 100 and textSize 48
            // give 26 + 48 − 2 = 72.
            canvas.drawText(text.charAt(i) + "", startX, ((mHeight-textSize)/2) + textSize - offset, textPaint);
            startX+=lineWidth+lineSpace;
        }

    }

    private void drawCursor(Canvas canvas) {
        String text = getText().toString();

        //绘制光标
        //设置光标动画,开始X
        int cursorY = (int) (mHeight*1.0f/4);
        int startX = lineWidth/2;

        // The cursor is drawn on the ticks where the flag is false and only while the field has
        // focus, so it blinks only in the focused field.
        if (!isCursorShowing && hasFocus() && text.length()<6) {
            //计算下一个输入位置，然后绘制光标
            startX += (lineWidth+lineSpace)*text.length();
            if(text.length()==0){
                // With no input the cursor sits at the left edge, where the hint text starts.
                startX=0;
            }
            //左x，上y 右x,下y
            canvas.drawLine(startX, cursorY, startX, mHeight - cursorY, cursorPaint);
        }else if (!isCursorShowing && hasFocus() && text.length()==6){

            // When all six are filled the cursor goes just past the last character: the sixth
            // slot's start plus half of the 16sp text size plus offset.
            startX += (lineWidth+lineSpace)*5+ ScreenUtils.spToPx( 16 )/2+offset;
            //左x，上y 右x,下y
            canvas.drawLine(startX, cursorY, startX, mHeight - cursorY, cursorPaint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null) {
            timer = new Timer();
        }
        // A fresh wrapper task is scheduled on each attach and delegates to the shared timerTask,
        // so the blink logic can be scheduled again on a new Timer.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                timerTask.run();
            }
        },0,cursorFlashTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timer.cancel();
        // A cancelled Timer cannot schedule again, so it is cleared here and onAttachedToWindow
        // creates a new one.
        timer = null;
    }
}

/*
 * Draws adapter rows stacked around the vertical center, with the row at currentItem between two
 * lines, and moves them with a vertical drag. Dragging adds to scrollOffset. Whenever the offset
 * passes half a row, the current item steps by one and the offset shifts back by a row, so the
 * text follows the finger. Changing listeners hear each step; scrolling listeners hear the start
 * and end of a drag.
 */
package com.cyralin.meihu.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: shows visibleItems rows of the adapter, the current one in the middle between two
 * lines. Dragging scrolls it; on release it settles on the nearest row.
 */
public class WheelView extends View {

    private static final int DEFAULT_TEXT_SIZE = 40;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean isCyclic = false;
    private int lineColor = 0x55999999;

    private Paint textPaint;
    private Paint linePaint;
    /**
     * Row pitch in px, always twice the text size, so a text size of 40 gives 80 px rows.
     */
    private int itemHeight;

    private float lastY;
    private float scrollOffset;          // 当前行被拖动的距离(px), 正值向下
    private boolean isScrolling;

    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint();
        linePaint.setStrokeWidth(2);
        setTextSize(DEFAULT_TEXT_SIZE);
    }

    private void setTextSize(int size) {
        textPaint.setTextSize(size);
        itemHeight = size * 2;
    }

    /**
     * 按屏幕大小设置字体: a row is a 16th of the shorter screen side.
     */
    public void resetTextSise(int screenWidth, int screenHeight) {
        // On a 1080x1920 screen, the text is 1080 / 32 = 33 px and each row is 66 px.
        setTextSize(Math.max(1, Math.min(screenWidth, screenHeight) / 32));
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Keeps currentItem inside the new data: with 3 items, a currentItem of 7 becomes 2, and
        // an empty adapter gives 0. Changing listeners are not told of this change.
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public String getCurrentItemValue() {
        return adapter == null ? null : adapter.getItem(currentItem);
    }

    /**
     * Selects the row and tells the changing listeners when it differs from the current one.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Cyclic wheels wrap out-of-range indexes: with 10 items, -1 becomes 9 and 12 becomes
            // 2. The double modulo keeps negative indexes non-negative.
            index = ((index % count) + count) % count;
        }
        // Listeners receive the old and the new index, and run only on a real change. With one
        // cyclic item, stepping wraps back to 0 and nothing fires.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
        // The width allows text size times (longest item length + 2), treating each character as
        // one text size wide.
        int width = (int) (textPaint.getTextSize() * (maxLength + 2)) + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getHeight() / 2;
        float centerX = getWidth() / 2f;
        if (adapter != null && adapter.getItemsCount() > 0) {
            int count = adapter.getItemsCount();
            // Draws one extra row on each side so that rows sliding in during a drag are painted;
            // 5 visible items draws offsets -3..3.
            int half = visibleItems / 2 + 1;
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Moves the baseline so that the text is vertically centered on y; ascent is negative,
            // so this is a downward shift.
            float baseline = -(fm.ascent + fm.descent) / 2;
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                if (isCyclic) {
                    index = ((index % count) + count) % count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                String text = adapter.getItem(index);
                if (text == null) {
                    continue;
                }
                float y = centerY + i * itemHeight + scrollOffset;
                float distance = Math.abs(y - centerY) / itemHeight;
                // Black only within half a row of the center, grey otherwise; during a drag this
                // is the row nearest the middle.
                textPaint.setColor(distance < 0.5f ? Color.BLACK : 0xff999999);
                canvas.drawText(text, centerX, y + baseline, textPaint);
            }
        }
        linePaint.setColor(lineColor);
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The first move event of a gesture marks scrolling as started, however small the
                // move.
                if (!isScrolling) {
                    isScrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // 拖过整行时换到相邻的一行
                while (scrollOffset > itemHeight / 2f && canMove(-1)) {
                    // Dragging down by more than half a row selects the previous item. The loop
                    // handles fast moves: with 80 px rows, an offset of +130 steps up twice and
                    // leaves -30. At the ends of a non-cyclic wheel canMove stops the loop and the
                    // offset keeps growing.
                    scrollOffset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (scrollOffset < -itemHeight / 2f && canMove(1)) {
                    scrollOffset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release drops the remaining offset at once, so the row nearest the middle stays
                // selected with no settle animation.
                scrollOffset = 0;
                invalidate();
                if (isScrolling) {
                    isScrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                break;
        }
        return true;
    }

    private boolean canMove(int step) {
        int index = currentItem + step;
        return isCyclic || (index >= 0 && index < adapter.getItemsCount());
    }
}

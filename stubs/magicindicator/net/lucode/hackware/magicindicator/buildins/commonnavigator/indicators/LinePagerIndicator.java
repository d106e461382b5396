// Part of the stand-in for MagicIndicator (not served by Maven Central), used by BookMarketFragment: a rounded line
// at the bottom, under the selected title, that slides (and changes colour, given several colours) with the pager.
// Its width is the title's, or the fixed line width in MODE_EXACTLY.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_EXACTLY = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();
    private List<View> mTitleViews = new ArrayList<>();
    private int[] mColors;
    private int mMode;
    private float mLineWidth;
    private float mLineHeight;
    private int mPosition;
    private float mPositionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        // mLineWidth starts at 0 here but at 10 dp in MagicIndicator, so MODE_EXACTLY without a
        // call to setLineWidth draws a line of no width.
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setColors(int... colors) {
        mColors = colors;
        invalidate();
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    @Override
    public void onTitleViewsProvided(List<View> titleViews) {
        mTitleViews = titleViews;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (mPositionOffset == 0) {
            mPosition = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mTitleViews.size();
        if (count == 0 || mPosition < 0 || mPosition >= count) {
            return;
        }
        View current = mTitleViews.get(mPosition);
        View next = mTitleViews.get(Math.min(mPosition + 1, count - 1));
        float centerX = lerp(center(current), center(next), mPositionOffset);
        float width = mMode == MODE_EXACTLY ? mLineWidth
                : lerp(current.getWidth(), next.getWidth(), mPositionOffset);
        if (mColors != null && mColors.length > 0) {
            int from = mColors[mPosition % mColors.length];
            int to = mColors[(mPosition + 1) % mColors.length];
            mPaint.setColor((Integer) mArgbEvaluator.evaluate(mPositionOffset, from, to));
        }
        mLineRect.set(centerX - width / 2, getHeight() - mLineHeight, centerX + width / 2, getHeight());
        // Corners are always rounded by half the line height here; MagicIndicator rounds by its
        // own radius, which is 0 until setRoundRadius is called.
        canvas.drawRoundRect(mLineRect, mLineHeight / 2, mLineHeight / 2, mPaint);
    }

    private static float center(View view) {
        return (view.getLeft() + view.getRight()) / 2f;
    }

    private static float lerp(float from, float to, float fraction) {
        return from + (to - from) * fraction;
    }
}

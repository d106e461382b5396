/*
 * Interpolates a touch point for an Android animator, moving x and y in straight lines from the
 * start point to the end point.
 */
package com.cyralin.meihu.activity.readerengine;

import android.animation.TypeEvaluator;

public class LinearEvaluator implements TypeEvaluator<TouchValueObject> {

    @Override
    public TouchValueObject evaluate(float fraction, TouchValueObject startValue, TouchValueObject endValue) {
        // For example, fraction 0.5 from (0, 0) to (100, 40) gives (50, 20).
        float x = startValue.xValue + (endValue.xValue - startValue.xValue) * fraction;
        float y = startValue.yValue + (endValue.yValue - startValue.yValue) * fraction;
        return new TouchValueObject(x, y);
    }
}

/*
 * Blends two packed ARGB ints for an animator, moving alpha, red, green and blue each linearly by
 * fraction and packing them back into one int.
 */
package com.cyralin.meihu.utils;

import android.animation.TypeEvaluator;

/**
 * ARGB 颜色渐变
 */
public class ColorTypeEvaluator implements TypeEvaluator {

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        int start = (Integer) startValue;
        int end = (Integer) endValue;
        // The unsigned shift keeps alpha non-negative for opaque colors; alpha 0 to 255 at
        // fraction 0.5 gives 0 + (int) 127.5 = 127.
        int a = (start >>> 24) + (int) (fraction * ((end >>> 24) - (start >>> 24)));
        int r = ((start >> 16) & 0xff) + (int) (fraction * (((end >> 16) & 0xff) - ((start >> 16) & 0xff)));
        int g = ((start >> 8) & 0xff) + (int) (fraction * (((end >> 8) & 0xff) - ((start >> 8) & 0xff)));
        int b = (start & 0xff) + (int) (fraction * ((end & 0xff) - (start & 0xff)));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}

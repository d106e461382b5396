/*
 * Serves a fixed String array to a wheel and reports the longest entry's length, which WheelView
 * uses for its width.
 */
package com.cyralin.meihu.wheel;

/**
 * Wheel adapter over a fixed array of strings.
 */
public class StrericWheelAdapter implements WheelAdapter {

    private String[] strContents;

    public StrericWheelAdapter(String[] strContents) {
        this.strContents = strContents;
    }

    @Override
    public int getItemsCount() {
        return strContents.length;
    }

    @Override
    public String getItem(int index) {
        // Out-of-range indexes give null instead of throwing, and WheelView skips null rows when
        // drawing.
        if (index >= 0 && index < getItemsCount()) {
            return strContents[index];
        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        int max = 0;
        for (String str : strContents) {
            // Null entries are skipped; an empty array gives 0.
            if (str != null && str.length() > max) {
                max = str.length();
            }
        }
        return max;
    }
}

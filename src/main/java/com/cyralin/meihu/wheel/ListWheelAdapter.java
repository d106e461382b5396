/*
 * Adapts a list of any element type to WheelAdapter: the item count is the list size and each
 * item's text is its element's toString(). The list can be swapped at any time through
 * setStrContents, and it must not be null when the adapter is read.
 */
package com.cyralin.meihu.wheel;

import java.util.List;

public class ListWheelAdapter<T> implements WheelAdapter {
    private List<T> strContents;

    public ListWheelAdapter(List<T> strContents) {
        this.strContents = strContents;
    }

    public List<T> getStrContents() {
        return strContents;
    }

    public void setStrContents(List<T> strContents) {
        this.strContents = strContents;
    }

    @Override
    public String getItem(int index) {
        // Indexes outside 0..size-1, including negatives, return null instead of throwing. For
        // example, index 5 on a 5-element list returns null.
        if (index >= 0 && index < getItemsCount()) {
            return strContents.get(index).toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return strContents.size();
    }

    @Override
    public int getMaximumLength() {
        // A fixed maximum length of 5 is reported, whatever the list contents are.
        return 5;
    }
}

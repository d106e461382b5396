/*
 * Groups the previous, current and next page containers into one holder.
 */
package com.cyralin.meihu.activity.readerengine;

public class DragViewHolder {
    public ReadFlipContainerView prePage;

    public ReadFlipContainerView currPage;

    public ReadFlipContainerView nextPage;
}

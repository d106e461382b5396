/*
 * Callback that receives the rectangle where the image has been placed.
 */
package com.cyralin.meihu.widget.cropiwa;

import android.graphics.RectF;

interface OnImagePositionedListener {
	void onImagePositioned(RectF imagePosition);
}

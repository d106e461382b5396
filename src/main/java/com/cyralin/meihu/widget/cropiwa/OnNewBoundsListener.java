/*
 * Callback that receives a new bounds rectangle as a RectF.
 */
package com.cyralin.meihu.widget.cropiwa;

import android.graphics.RectF;

interface OnNewBoundsListener {
	void onNewBounds(RectF newBounds);
}

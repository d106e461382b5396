/*
 * Serializable mask that takes a destination bitmap and returns the masked bitmap.
 */
package com.cyralin.meihu.widget.cropiwa.shape;

import android.graphics.Bitmap;

import java.io.Serializable;

public interface CropIwaShapeMask extends Serializable {
	Bitmap applyMaskTo(Bitmap destination);
}

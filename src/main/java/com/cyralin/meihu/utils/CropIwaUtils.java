package com.cyralin.meihu.utils;

import android.content.res.Resources;

/**
 * Size helpers of the crop view.
 */
public class CropIwaUtils {

	public static int dpToPx(int dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}
}

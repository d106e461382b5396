package com.cyralin.meihu.widget.cropiwa.config;

/**
 * Describes the initial position of the image inside the crop view.
 */
public enum InitialPosition {
	/**
	 * The image's starting placement inside the crop view, applied before any user gesture.
	 */
	CENTER_INSIDE,
	CENTER_CROP,
	FIT_X
}

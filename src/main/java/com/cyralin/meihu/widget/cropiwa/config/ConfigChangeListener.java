/*
 * Callback with no arguments, invoked to signal that a configuration changed.
 */
package com.cyralin.meihu.widget.cropiwa.config;

public interface ConfigChangeListener {
	void onConfigChanged();
}

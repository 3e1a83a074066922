/*
 * WheelView tells each turn at most once, started before finished, guarded by its scrolling flag.
 */
package com.pelvovik.driver.view.wheelview;

/**
 * Told when a WheelView starts moving under a touch, and when it has come to rest on an item.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}

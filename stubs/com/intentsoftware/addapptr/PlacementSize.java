/*
 * Stand-in for the AATKit ad SDK's PlacementSize: the sizes of the placements the app makes, in dp
 * (MATCH_PARENT for the full screen); no ad network is reached.
 */
package com.intentsoftware.addapptr;

import android.view.ViewGroup;

public enum PlacementSize {
	Banner320x53(320, 53),
	Fullscreen(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	final int width;
	final int height;

	PlacementSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}

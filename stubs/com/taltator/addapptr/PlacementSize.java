/*
 * Stand-in for the AATKit ad SDK's placement sizes (an ad service, not rebuilt here), in dp.
 */
package com.taltator.addapptr;

public enum PlacementSize {
	Banner320x53(320, 53), Banner768x90(768, 90), Fullscreen(320, 480);

	final int width, height;

	PlacementSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}

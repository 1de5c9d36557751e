/*
 * Subclasses mahjong so that isLite always reports true and getFlurryApiKey returns a fixed
 * string.
 */
package de.brasavo.mahjong.lite;

import com.taltator.mahjong.mahjong;

public class MahjongLite extends mahjong {

	@Override
	public boolean isLite() {
		return true;
	}

	@Override
	public String getFlurryApiKey() {
		return "YOUR_FLURRY_API_KEY";
	}

}

/*
 * Stand-in for the AdMob ad SDK's AdSize (an ad service, not rebuilt here): only the banner size
 * that ActivityMain asks for, in dp.
 */
package com.google.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}

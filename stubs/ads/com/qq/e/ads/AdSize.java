/* Stand-in for the ad SDK's banner sizes: only the one that the app asks for. */
package com.qq.e.ads;

public enum AdSize {
	BANNER
}

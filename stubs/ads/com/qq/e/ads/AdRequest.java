/* Stand-in for the ad SDK's ad request: the ad service can't be had here, so its settings go nowhere. */
package com.qq.e.ads;

public class AdRequest {

	public void setTestAd(boolean testAd) {
	}

	public void setRefresh(int seconds) {
	}
}

/* Stand-in for the ad SDK's banner view: the ad service can't be had here, so it shows a plain placeholder line. */
package com.qq.e.ads;

import android.app.Activity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Activity activity, AdSize size, String appId) {
		super(activity);
	}

	public void fetchAd(AdRequest request) {
		setText("AD");
	}
}

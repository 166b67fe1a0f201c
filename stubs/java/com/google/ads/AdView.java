/*
 * Stand-in for the old ad banner SDK's AdView: an ad service is not rebuilt here, so the banner
 * is an empty view that takes no room and loads nothing.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		setVisibility(GONE);
	}

	public void loadAd(AdRequest request) {
	}
}

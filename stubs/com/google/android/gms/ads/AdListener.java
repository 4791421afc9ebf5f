// Stand-in for the Google Mobile Ads SDK's listener: the stand-in AdView never calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}

// Stand-in for the Google Mobile Ads service: the listener the app hands to its interstitial.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}

// Stand-in for Google Mobile Ads' AdListener: the callback that an interstitial stand-in calls.
package com.google.android.gms.ads;

/**
 * Only onAdClosed exists here; Google's AdListener has more callbacks.
 */
public class AdListener {

    public void onAdClosed() {
    }
}

// Stand-in for Google Mobile Ads' rewarded video: loadAd() loads at once, and show() on a loaded ad
// opens and closes it at once, as a user who closes it straight away.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private boolean loaded;
    private RewardedVideoAdListener listener;

    /**
     * Loads at once, never calling onRewardedVideoAdLoaded; Google's load is asynchronous and
     * reports there.
     */
    public void loadAd(String adUnitId, AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (loaded && listener != null) {
            loaded = false;
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoAdClosed();
        }
    }
}

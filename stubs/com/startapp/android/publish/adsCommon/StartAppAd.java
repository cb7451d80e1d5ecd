// Stand-in for the StartApp SDK's ad: there is no ad network here, so showAd does nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    /**
     * Does nothing; StartApp's showAd displays an ad.
     */
    public static void showAd(Context context) {
    }
}

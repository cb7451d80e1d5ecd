// Stand-in for Facebook Audience Network's banner view: an empty view that shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Loads nothing here, whereas the library's loadAd fetches a banner into this view.
     */
    public void loadAd() {
    }
}

// Stand-in for Google Mobile Ads' reward of a rewarded video; the app reads none of it.
package com.google.android.gms.ads.reward;

/**
 * Empty, unlike Google's RewardItem, which has getType and getAmount.
 */
public interface RewardItem {
}

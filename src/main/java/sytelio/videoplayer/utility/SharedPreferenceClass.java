/*
 * Each call opens the same private preference file through the given context, so every instance
 * reads and writes the same values. The setter stores the flag and the date together in one edit.
 */
package sytelio.videoplayer.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the ad-clicked flag, and the dd/MM/yyyy date it was set on, in the app's preferences.
 */
public class SharedPreferenceClass {

    private static final String PREFERENCES = "videoplayer";
    private static final String IS_AD_CLICKED = "isAdClicked";
    private static final String AD_CLICKED_DATE = "adClickedDate";

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public boolean getIsAdClicked(Context context) {
        // Gives false until setIsAdClicked has been called at least once in this app's preference
        // file.
        return preferences(context).getBoolean(IS_AD_CLICKED, false);
    }

    public void setIsAdClicked(Context context, boolean isAdClicked, String date) {
        preferences(context).edit()
                .putBoolean(IS_AD_CLICKED, isAdClicked)
                .putString(AD_CLICKED_DATE, date)
                .apply();
    }
}

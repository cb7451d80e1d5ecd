/*
 * Two static helpers that each need only the calling activity. One builds an alert dialog from
 * string resources and shows it; the other starts a share chooser. Neither keeps any state, so
 * they can be called in any order.
 */
package sytelio.videoplayer.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import sytelio.videoplayer.R;

/**
 * Actions of the main screen's options menu.
 */
public class Utility {

    /**
     * Shows the privacy policy; OK closes it.
     */
    public static void userProtocol(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_title)
                .setMessage(R.string.privacy_text)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        di.dismiss();
                    }
                })
                .show();
    }

    /**
     * Offers the app's store link to any app that takes text.
     */
    public static void shareApp(String packageName, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the app's display name followed by the Play Store details link for
        // the given package; for example, "sytelio.videoplayer" makes the link end in
        // id=sytelio.videoplayer.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + ": https://play.google.com/store/apps/details?id=" + packageName);
        // Wrapping the intent in a chooser makes the system ask each time which app should share
        // it, instead of using a remembered default.
        activity.startActivity(Intent.createChooser(intent, "Share app using"));
    }
}

/*
 * Robolectric tests of VideosActivity, which lists the videos of the folder named in the "folder"
 * extra. setUp writes two Movies videos and a newer Camera video with fixed times, and each test
 * opens the Movies list. The tests check the list's order and banner, refresh, ad-gated playing,
 * and the row menu's delete, info and share actions. pick works a row's popup menu as a user
 * would: it taps the row's more icon and then calls the chosen item.
 */
package sytelio.videoplayer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.facebook.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideosActivityTest {

    private File older;
    private File newer;

    @Before
    public void setUp() throws Exception {
        TestVideos.registerMediaStore();
        // older.mp4 is 5,767,168 bytes so that the info dialog has a size to format; newer.mp4 is
        // 100 seconds later.
        older = TestVideos.make("Movies", "older.mp4", 1_700_000_000_000L, 5_767_168);
        newer = TestVideos.make("Movies", "newer.mp4", 1_700_000_100_000L, 1024);
        // other.mp4 is the newest file of all but lies in Camera, so it must not appear in the
        // Movies list.
        TestVideos.make("Camera", "other.mp4", 1_700_000_200_000L, 1024);
    }

    private VideosActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideosActivity.class)
                .putExtra("folder", "Movies");
        return Robolectric.buildActivity(VideosActivity.class, intent).setup().get();
    }

    private RecyclerView videos(VideosActivity activity) {
        return activity.findViewById(R.id.videoList);
    }

    /** Opens the row menu of a row and picks an item. */
    private void pick(VideosActivity activity, int row, int item) {
        // Lays out the list first so that the row exists. The popup is taken as the latest one
        // shown, and its item listener is called directly.
        TestVideos.rowNames(videos(activity));
        videos(activity).getChildAt(row).findViewById(R.id.img_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheFolderNewestFirstUnderABanner() {
        VideosActivity activity = open();

        assertEquals(Arrays.asList("newer.mp4", "older.mp4"), TestVideos.rowNames(videos(activity)));
        // The banner is expected to be the Facebook AdView, added as the first child of the fbAd
        // layout.
        assertTrue(((LinearLayout) activity.findViewById(R.id.fbAd)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void refreshDropsDeletedFilesAndShowsNewOnes() throws Exception {
        VideosActivity activity = open();
        // The disk changes behind the list's back. A refresh is expected to query again, so
        // added.webm (time 1,700,000,050,000) now comes before older.mp4 (1,700,000,000,000).
        newer.delete();
        TestVideos.make("Movies", "added.webm", 1_700_000_050_000L, 1024);
        shadowOf(activity).clickMenuItem(R.id.refresh);

        assertEquals(Arrays.asList("added.webm", "older.mp4"), TestVideos.rowNames(videos(activity)));
    }

    @Test
    public void videoTapPlaysItAfterEitherAd() throws Exception {
        VideosActivity activity = open();
        boolean rewarded = false, startApp = false;
        // Each refresh builds a new adapter. A non-null rewardedVideoAd counts as the rewarded
        // path and null as the StartApp path. The loop runs until both have been seen or 64 tries
        // have passed.
        for (int tries = 0; tries < 64 && !(rewarded && startApp); tries++) {
            shadowOf(activity).clickMenuItem(R.id.refresh);
            boolean drawn = TestVideos.field(activity.adapter, "rewardedVideoAd") != null;
            rewarded |= drawn;
            startApp |= !drawn;
            TestVideos.rowNames(videos(activity));
            // Row 1 is older.mp4, so the "video" extra must carry older's path whichever ad came
            // first.
            videos(activity).getChildAt(1).performClick();

            Intent play = shadowOf(activity).getNextStartedActivity();
            assertEquals(VideoPlay.class.getName(), play.getComponent().getClassName());
            assertEquals(older.getPath(), play.getStringExtra("video"));
        }
        assertTrue(rewarded && startApp);
    }

    @Test
    public void deleteAsksAndOnlyYesDeletes() {
        VideosActivity activity = open();
        // Row 0 is newer.mp4. The negative button comes first: the file must survive and the
        // dialog must close.
        pick(activity, 0, R.id.delete);
        AlertDialog no = ShadowAlertDialog.getLatestAlertDialog();
        no.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(newer.exists());
        assertFalse(no.isShowing());

        pick(activity, 0, R.id.delete);
        // Yes is expected to delete the file, drop its row and show a toast. The last broadcast
        // must be a media-scanner request for the deleted file's URI.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertFalse(newer.exists());
        assertEquals(Arrays.asList("older.mp4"), TestVideos.rowNames(videos(activity)));
        assertEquals("Video deleted successfully!!!", ShadowToast.getTextOfLatestToast());
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(newer), scan.getData());
    }

    @Test
    public void infoShowsTheVideoDetails() {
        // Fixes the default zone so that the date text is the same on every machine. The shadow
        // retriever answers only for paths that were given metadata.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // 3,725,000 ms is 1 h 2 min 5 s. The expected "02:05" shows only minutes and seconds, so
        // the hour does not appear.
        ShadowMediaMetadataRetriever.addMetadata(older.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
        ShadowMediaMetadataRetriever.addMetadata(older.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(older.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        VideosActivity activity = open();
        pick(activity, 1, R.id.info);
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertEquals("older.mp4", text(dialog, R.id.txtTitle));
        // The date is expected as month/day/year followed by 24-hour time, read in the UTC zone
        // set above.
        assertEquals("11/14/2023 22:13:20", text(dialog, R.id.txtDate));
        assertEquals("1280", text(dialog, R.id.txtWidth));
        assertEquals("720", text(dialog, R.id.txtHeight));
        assertEquals("02:05", text(dialog, R.id.txtDuration));
        // 5,767,168 / 1,048,576 = 5.5, which is shown with two decimals as "5.50 MB".
        assertEquals("5.50 MB", text(dialog, R.id.txtfile));
        assertEquals(older.getPath(), text(dialog, R.id.txtPath));
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void infoWithoutMetadataLeavesTheDurationEmpty() {
        VideosActivity activity = open();
        // Row 0 is newer.mp4, which has no metadata in the shadow, so the duration is expected to
        // stay empty rather than show zero.
        pick(activity, 0, R.id.info);

        assertEquals("", text(ShadowDialog.getLatestDialog(), R.id.txtDuration));
    }

    @Test
    public void shareVideoSendsItsFileUri() {
        VideosActivity activity = open();
        pick(activity, 0, R.id.share_video);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertEquals(Uri.parse("file://" + newer.getAbsolutePath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}

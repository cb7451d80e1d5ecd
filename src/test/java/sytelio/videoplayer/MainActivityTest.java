/*
 * Robolectric tests of the main screen. Before each test, setUp registers the MediaProvider class
 * as the "media" index and writes files into three storage folders through TestVideos. The tests
 * then launch MainActivity and check its permission requests, folder list, menu dialogs, share and
 * stream intents, ad-gated folder taps and its static file-type helpers. start builds the activity
 * with storage access not yet answered. startAllowed also grants storage and replays a granted
 * result, which the folder list needs from API 23 on.
 */
package sytelio.videoplayer;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The Movies directory, which eachAllMediasCollectsReadableVideoNames walks directly.
     */
    private File movies;

    @Before
    public void setUp() throws Exception {
        // The media index must be registered before any activity queries it, or the queries would
        // find no provider.
        TestVideos.registerMediaStore();
        // Times are in milliseconds, and the expected folder order matches each folder's newest
        // video: Camera's c.3gp at 6,000,000 comes before Movies' b.mp4 at 5,000,000 and
        // WhatsApp's d.webm at 1,000,000. notes.txt at 9,000,000 is not indexed, so it cannot lift
        // Movies.
        TestVideos.make("Camera", "a.mp4", 3_000_000L, 1024);
        TestVideos.make("Camera", "c.3gp", 6_000_000L, 1024);
        TestVideos.make("Movies", "b.mp4", 5_000_000L, 1024);
        TestVideos.make("Movies", "notes.txt", 9_000_000L, 1024);
        TestVideos.make("WhatsApp", "d.webm", 1_000_000L, 1024);
        // The upper-case extension checks that the index lowercases it, so e.MKV still counts as a
        // Movies video in the index.
        movies = new File(TestVideos.make("Movies", "e.MKV", 2_000_000L, 1024).getParent());
    }

    private MainActivity start() {
        // Uses the package's launch intent, as the home screen would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("sytelio.videoplayer");
        // setup() takes the activity through create, start and resume, so its permission request
        // and any folder loading have already run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Drops intents started during launch, so that a test's getNextStartedActivity sees only
        // what its own action started.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /** The user allows storage access in the permission dialog. */
    private MainActivity startAllowed() {
        MainActivity activity = start();
        // Grants the permissions in the application shadow so that later permission checks pass.
        // It then answers the activity's own request with every permission granted, using the same
        // request code and names it asked with.
        shadowOf(activity.getApplication()).grantPermissions(
                permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return activity;
    }

    private RecyclerView folders(MainActivity activity) {
        return activity.findViewById(R.id.alList);
    }

    @Test
    public void startShowsBannerAndAsksForStorage() {
        MainActivity activity = start();

        assertTrue(activity.findViewById(R.id.googleAd) instanceof AdView);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The activity is expected to use request code 1; the denial test replays results with
        // that code.
        assertEquals(1, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(permission.READ_EXTERNAL_STORAGE));
        // No adapter means no folders were loaded while permission was still unanswered.
        assertNull(folders(activity).getAdapter());
    }

    @Test
    public void allowedStorageListsEachFolderOnceNewestFirst() throws Exception {
        // A video placed directly in the storage root has no bucket name in the index. The
        // expected list shows that it adds no folder row.
        TestVideos.make("", "root.mp4", 7_000_000L, 1024);
        List<String> names = TestVideos.rowNames(folders(startAllowed()));

        System.out.println("Folder list: " + names);
        assertEquals(Arrays.asList("Camera", "Movies", "WhatsApp"), names);
    }

    @Test
    public void deniedStorageIsAskedAgainOnlyWhileTheUserMayBeAsked() {
        // The denial test starts without granting, so every result below is a denial of the
        // activity's own request.
        MainActivity activity = start();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);

        // After a denial while no rationale may be shown, the last request is still expected to
        // name as many permissions as the first one.
        activity.onRequestPermissionsResult(1, asked, denied);
        assertEquals(asked.length, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);

        // Once the shadow allows a rationale for reading storage, a denial is expected to bring a
        // new request for that permission alone, and still no folder list.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission.READ_EXTERNAL_STORAGE, true);
        activity.onRequestPermissionsResult(1, asked, denied);
        assertEquals(Arrays.asList(permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertNull(folders(activity).getAdapter());
    }

    @Test
    public void belowApi23TheFoldersLoadAtOnce() {
        // Lowers SDK_INT to 22, where permissions are granted at install, so start() alone should
        // fill the list. The finally block restores the real level so later tests in the same JVM
        // are unaffected.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            assertEquals(Arrays.asList("Camera", "Movies", "WhatsApp"), TestVideos.rowNames(folders(start())));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void formatsDialogNamesTheFormatsAndOkClosesIt() {
        MainActivity activity = start();
        // clickMenuItem runs the activity's option-item handling for that menu id.
        shadowOf(activity).clickMenuItem(R.id.info);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Video Player", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("MPEG-4 (.mp4)"));
        // AlertDialog dismisses through a message on the main looper, so the looper is idled
        // before the dialog is checked as closed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void privacyShowsThePolicy() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.privacy);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Privacy policy", shadowOf(dialog).getTitle().toString());
        // The text checked here is the privacy string that Utility.userProtocol shows.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("ads from Google, Facebook and StartApp"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareAppOffersTheStoreLink() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.share);

        // This chooser wrapping ACTION_SEND with the store link is what Utility.shareApp builds
        // for this package.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=sytelio.videoplayer"));
    }

    private Dialog openStream(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.stream);
        // Gives the dialog that the stream menu item has just shown.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void streamOpensThePlayerOnTheUrl() {
        MainActivity activity = start();
        Dialog dialog = openStream(activity);
        ((EditText) dialog.findViewById(R.id.edtUrl)).setText("http://localhost/clip.mp4");
        dialog.findViewById(R.id.btnOk).performClick();

        Intent play = shadowOf(activity).getNextStartedActivity();
        // OK is expected to start VideoPlay with the typed URL as the intent data and to close the
        // dialog.
        assertEquals(VideoPlay.class.getName(), play.getComponent().getClassName());
        assertEquals(Uri.parse("http://localhost/clip.mp4"), play.getData());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void streamWithoutUrlOrCancelledOnlyCloses() {
        MainActivity activity = start();
        Dialog empty = openStream(activity);
        empty.findViewById(R.id.btnOk).performClick();
        Dialog cancelled = openStream(activity);
        ((EditText) cancelled.findViewById(R.id.edtUrl)).setText("http://localhost/clip.mp4");
        cancelled.findViewById(R.id.btnCancel).performClick();

        assertFalse(empty.isShowing());
        assertFalse(cancelled.isShowing());
        // Null means nothing was started since start() cleared the list: neither an empty OK nor a
        // Cancel plays anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void folderTapOpensItsVideosAfterEitherAd() throws Exception {
        MainActivity activity = startAllowed();
        // Each pass reloads the folders with fn_video and records whether the new adapter holds a
        // Facebook or a Google interstitial. The loop stops once both have been seen or after 64
        // tries, and the assertion after it fails if either never appeared.
        boolean facebook = false, google = false;
        Intent next = null;
        for (int tries = 0; tries < 64 && !(facebook && google); tries++) {
            activity.fn_video();
            FolderAdapter adapter = activity.folderadapter;
            facebook |= TestVideos.field(adapter, "fbInterstitial") != null;
            google |= TestVideos.field(adapter, "googleInterstitial") != null;
            // Laying the list out creates its rows; child 1 is the second folder, Movies.
            TestVideos.rowNames(folders(activity));
            folders(activity).getChildAt(1).performClick();

            // Whichever ad the adapter held, the tap is expected to start VideosActivity for
            // Movies.
            next = shadowOf(activity).getNextStartedActivity();
            assertEquals(VideosActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("Movies", next.getStringExtra("folder"));
        }
        assertTrue(facebook && google);

        // The last intent is replayed into VideosActivity. Its list should hold only Movies' two
        // indexed videos, newest first: b.mp4 at 5,000,000 before e.MKV at 2,000,000.
        VideosActivity videos = Robolectric.buildActivity(VideosActivity.class, next).setup().get();
        List<String> names = TestVideos.rowNames(videos.findViewById(R.id.videoList));
        System.out.println("Movies: " + names);
        assertEquals(Arrays.asList("b.mp4", "e.MKV"), names);
    }

    @Test
    public void fileExtensionIsLowercasedAndNeedsANameBeforeTheDot() {
        // The text after the last dot is taken and lowercased, so "a.tar.gz" gives "gz". A name
        // without a dot, with only a leading dot or ending in a dot gives null, and so does a null
        // file.
        assertEquals("mp4", MainActivity.getFileExtension(new File("clip.MP4")));
        assertEquals("gz", MainActivity.getFileExtension(new File("a.tar.gz")));
        assertNull(MainActivity.getFileExtension(new File("clip")));
        assertNull(MainActivity.getFileExtension(new File(".hidden")));
        assertNull(MainActivity.getFileExtension(new File("clip.")));
        assertNull(MainActivity.getFileExtension(null));
    }

    @Test
    public void onlyListedVideoFormatsCount() {
        // mkv is not among the formats isVideo accepts, even though the index lists it. "mp4" and
        // ".mp4" fail because they have no extension under getFileExtension's rules.
        for (String name : new String[]{"a.3gp", "a.webm", "a.flv", "a.M4V", "a.mp4"}) {
            assertTrue(name, MainActivity.isVideo(new File(name)));
        }
        for (String name : new String[]{"a.mkv", "a.mp3", "mp4", ".mp4"}) {
            assertFalse(name, MainActivity.isVideo(new File(name)));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachAllMediasCollectsReadableVideoNames() throws Exception {
        MainActivity activity = start();
        // f.flv in the subfolder Trips checks that the walk recurses. e.MKV fails isVideo and
        // notes.txt is not a video, so the sorted names are b.mp4 and f.flv.
        TestVideos.make("Movies/Trips", "f.flv", 1_000L, 1024);
        activity.eachAllMedias(movies);

        // list is a private field read by reflection. It is sorted because directory listing order
        // is not fixed.
        List<String> names = (List<String>) TestVideos.field(activity, "list");
        names.sort(null);
        assertEquals(Arrays.asList("b.mp4", "f.flv"), names);
    }
}

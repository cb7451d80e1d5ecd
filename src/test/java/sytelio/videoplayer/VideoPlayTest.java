/*
 * Robolectric tests of VideoPlay, which plays the file path given in the "video" extra. Through
 * the VideoView shadow they check that it plays the path, hides its progress bar once prepared and
 * finishes on completion. They also check that it reacts to phone call states and that finger
 * drags change the volume or seek. Call states are driven through the TelephonyManager shadow, and
 * drags are touch events dispatched to the player's root layout.
 */
package sytelio.videoplayer;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    /**
     * The file need not exist, because the VideoView shadow only records the path.
     */
    private static final String PATH = "/sdcard/Movies/clip.mp4";

    /**
     * player() keeps the controller so that a test can drive later lifecycle steps; play() returns
     * only the activity after setup.
     */
    private ActivityController<VideoPlay> player() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlay.class).putExtra("video", PATH);
        return Robolectric.buildActivity(VideoPlay.class, intent).setup();
    }

    private VideoPlay play() {
        return player().get();
    }

    private ShadowVideoView video(VideoPlay activity) {
        return shadowOf((VideoView) activity.findViewById(R.id.videoView));
    }

    private void call(VideoPlay activity, int state) {
        // Setting the state in the shadow notifies any registered phone state listeners, which is
        // how VideoPlay learns of a call.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
    }

    /** A finger drag on the player, by dx and dy from the middle; with lift, a quick fling. */
    private void drag(VideoPlay activity, float dx, float dy, boolean lift) {
        View surface = activity.findViewById(R.id.rl_play);
        long down = SystemClock.uptimeMillis();
        // Presses at (160, 240) and moves by (dx, dy) 20 ms later; without lift, the gesture is
        // left open.
        surface.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 160, 240, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 160 + dx, 240 + dy, 0));
        if (lift) {
            // The release comes only 40 ms after the press, which gives the fast movement that a
            // fling needs.
            surface.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 160 + dx, 240 + dy, 0));
        }
    }

    @Test
    public void playsThePathUntilItCompletes() {
        VideoPlay activity = play();
        ShadowVideoView video = video(activity);
        View progress = activity.findViewById(R.id.progressBar);

        assertEquals(PATH, video.getVideoPath());
        // START means the player called start on the view.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The listeners are called by hand with a null player, because the shadow never prepares
        // or completes any media.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, progress.getVisibility());
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callsPauseAndOnlyAVideoTheyDidNotPauseRestarts() {
        VideoPlay ringing = play();
        call(ringing, TelephonyManager.CALL_STATE_RINGING);
        assertEquals(ShadowVideoView.PAUSE, video(ringing).getCurrentVideoState());
        call(ringing, TelephonyManager.CALL_STATE_IDLE);
        // An idle state after a ringing pause is expected to leave the video paused.
        assertEquals(ShadowVideoView.PAUSE, video(ringing).getCurrentVideoState());

        VideoPlay offHook = play();
        call(offHook, TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(ShadowVideoView.PAUSE, video(offHook).getCurrentVideoState());

        VideoPlay userPaused = play();
        ((VideoView) userPaused.findViewById(R.id.videoView)).pause();
        call(userPaused, TelephonyManager.CALL_STATE_IDLE);
        assertEquals(ShadowVideoView.START, video(userPaused).getCurrentVideoState());

        // After pause, stop and destroy, a ringing call is expected to leave the state at START,
        // so neither the lifecycle steps nor the call paused the view.
        VideoPlay closed = player().pause().stop().destroy().get();
        call(closed, TelephonyManager.CALL_STATE_RINGING);
        assertEquals(ShadowVideoView.START, video(closed).getCurrentVideoState());
    }

    @Test
    public void verticalSwipesStepTheMusicVolumeWithinItsRange() {
        VideoPlay activity = play();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // From 5, an upward 200 px drag is expected to raise the music volume by one step to 6,
        // and a downward 200 px drag to lower it back to 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        drag(activity, 0, -200, false);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        drag(activity, 0, 200, false);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // From 1, a downward fling reaches 0; from max - 1, an upward fling reaches max. Both ends
        // of the range can be reached.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        drag(activity, 0, 200, true);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max - 1, 0);
        drag(activity, 0, -200, true);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void leftDragSeeksBackOnlyWhilePlaying() {
        VideoPlay activity = play();
        VideoView view = activity.findViewById(R.id.videoView);
        // The duration gives the seek a range, and the position starts at 5,000 ms.
        video(activity).setDuration(60_000);
        view.seekTo(5_000);

        // A 200 px drag to the left is expected to move back 10 ms, to 4,990. After a pause, the
        // same drag must leave the position there.
        drag(activity, -200, 0, false);
        assertEquals(4_990, view.getCurrentPosition());
        view.pause();
        drag(activity, -200, 0, false);
        assertEquals(4_990, view.getCurrentPosition());
    }
}

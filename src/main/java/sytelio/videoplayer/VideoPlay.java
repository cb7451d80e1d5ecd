/*
 * Plays one video full screen and closes the screen when playback completes. The source is the
 * "video" string extra, or the intent's data URI when that extra is absent. A spinner shows until
 * the player reports it is prepared. A phone-call listener, registered in onCreate and removed in
 * onDestroy, pauses playback while a call rings or is off hook. Touches on the play layout go
 * through a gesture-detecting touch listener: vertical drags and flings step the music-stream
 * volume by one, and leftward drags seek back while playing.
 */
package sytelio.videoplayer;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public class VideoPlay extends AppCompatActivity {
    VideoView videoView;
    private AudioManager audioManager;
    private int brightness;
    private ContentResolver cResolver;
    private Window window;
    private Uri uri;
    private ProgressBar progressBar;
    private MediaController mediaController;
    private PhoneStateListener phoneStateListener;
    private TelephonyManager teleManager;
    private String videoPath;
    private RelativeLayout rl_play;
    /**
     * Set to true when a ringing or off-hook call pauses a playing video. When the call state
     * returns to idle, this flag decides between pause and start.
     */
    public boolean isPause = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        //Remove Action Bar
        getSupportActionBar().hide();
        //Full Screen
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Combined with the hidden navigation bar and action bar above, this gives the video the
        // whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        videoView = findViewById(R.id.videoView);
        progressBar = findViewById(R.id.progressBar);
        rl_play = findViewById(R.id.rl_play);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        teleManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        cResolver = getContentResolver();

        window = getWindow();

        progressBar.setVisibility(View.VISIBLE);

        // The listener runs on call-state changes for as long as it is registered. Ringing and
        // off-hook are handled the same way: only a video that is actually playing gets paused and
        // flagged.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        isPause = true;
                    }

                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    // On idle, a video that is not playing is started unless the flag says a call
                    // paused it, in which case it is left paused.
                    if (videoView != null) {
                        if (!videoView.isPlaying()) {
                            if (isPause == true) {
                                videoView.pause();
                            } else if (isPause == false) {
                                videoView.start();
                            }
                        }
                    }

                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {

                    if (videoView.isPlaying()) {
                        videoView.pause();
                        isPause = true;
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        if (teleManager != null) {
            teleManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        // Both sources are read, but the path extra takes priority below. The URI is used only
        // when no "video" extra was passed.
        uri = getIntent().getData();

        videoPath = getIntent().getStringExtra("video");

        Log.e("videoPath==", "" + videoPath);
        Log.e("uri==", "" + uri);

        // video play sequence
        mediaController = new MediaController(this);
        // The argument is a timeout in milliseconds, so the controls show briefly and then hide
        // until the user touches the video.
        mediaController.show(500);
        videoView.setMediaController(mediaController);
        mediaController.setAnchorView(videoView);
        videoView.canSeekForward();
        videoView.canSeekBackward();
        // Finishing on completion returns the user to the previous screen as soon as the video
        // ends.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });

        if (videoPath != null) {
            videoView.setVideoPath(videoPath);
        } else {
            videoView.setVideoURI(uri);
        }
        // Calling start() before preparation only requests playback; the VideoView begins once the
        // media is prepared, which is also when the listener below hides the spinner.
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
            }
        });

        // video scrolling using gesture
        rl_play.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            void onHorizontalScroll(MotionEvent e, float distanceX) {
                Log.e("horizontal", "horizontal");
            }

            @Override
            void onVerticalScroll(MotionEvent e, float distanceY) {
                Log.e("vertical", "vertical");
            }

            @Override
            void onSwipeRight() {
                Log.e("right", "right");
            }

            @Override
            void onSwipeLeft() {
                Log.e("left", "left");
            }

            // Lowers the music stream by one step, stopping at 0. Flag 0 changes the volume
            // without showing the system volume UI. A downward drag also lowers the volume from
            // onScroll, so one fast vertical swipe can take several steps.
            @Override
            void onSwipeBottom() {
                Log.e("bottom", "bottom");
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                if (currentVolume > 0) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - 1, 0);
                    Log.e("change down===", "" + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                }
            }

            // Raises the music stream by one step, capped at the stream's maximum. For example, at
            // a maximum of 15 and a current level of 15, nothing changes.
            @Override
            void onSwipeTop() {
                Log.e("top", "top");
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                if (currentVolume < maxVolume) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + 1, 0);
                    Log.e("change up===", "" + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The call listener goes with the screen, so no later call state drives its VideoView.
        if (teleManager != null) {
            teleManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }


    /**
     * Inner, not static, so its gesture listener can reach the activity's videoView and
     * audioManager. Each touch is handed to a GestureDetector, which calls back into the six
     * abstract methods below.
     */
    public abstract class OnSwipeTouchListener implements View.OnTouchListener {

        private GestureDetector gestureDetector;

        public OnSwipeTouchListener(Context ctx) {
            gestureDetector = new GestureDetector(ctx, new GestureListener());
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning the detector's result matters: because onDown returns true, the detector
            // claims the gesture, so the later move and fling events keep arriving.
            return gestureDetector.onTouchEvent(event);
        }

        private class GestureListener extends GestureDetector.SimpleOnGestureListener {

            /**
             * Both thresholds are compared with MotionEvent pixel distances and pixels-per-second
             * velocities.
             */
            private int SWIPE_THRESHOLD = 100;

            private int SWIPE_VELOCITY_THRESHOLD = 100;

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            /**
             * The differences run from the gesture's first down event e1 to the current event e2,
             * not per step. Once a drag passes 100 pixels, every further scroll event in that drag
             * repeats the action; a long upward drag keeps raising the volume one step per event
             * until it reaches the maximum.
             */
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();

                // The dominant axis decides the branch, and a tie goes vertical. For example,
                // diffX = -150 and diffY = 40 is a horizontal drag to the left.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // horizontal
                    if (Math.abs(diffX) > SWIPE_THRESHOLD) {
                        onHorizontalScroll(e2, diffX);

                        int duration_of_video = videoView.getDuration();
                        int curr_duration = videoView.getCurrentPosition();
                        if (diffX > 0) {
                            Log.e("slide", "Slide right");
                        } else {
                            Log.e("slide", "Slide left");
                            // seekTo takes milliseconds, so the target is 10 ms before the current
                            // position (5000 becomes 4990). The seek happens only while the video
                            // is playing; rightward drags only log.
                            if (curr_duration < duration_of_video) {
                                int duration = curr_duration - 10;
                                if (videoView.isPlaying()) {
                                    Log.e("curr_duration==", "" + duration);
                                    videoView.pause();
                                    videoView.seekTo(duration);
                                    videoView.start();
                                }
                            }
                        }
                    }
                } else {
                    // vertical
                    if (Math.abs(diffY) > SWIPE_THRESHOLD) {
                        onVerticalScroll(e2, diffY);
                        // Screen y grows downward, so a positive diffY means the finger moved
                        // down, which lowers the volume.
                        if (diffY > 0) {
                            Log.i("slide", "Slide down");

                            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                            if (currentVolume > 0) {
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - 1, 0);
                                Log.e("change down===", "" + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                            }

                        } else {
                            Log.i("slide", "Slide up");

                            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                            if (currentVolume < maxVolume) {
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + 1, 0);
                                Log.e("change up===", "" + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                            }
                        }
                    }
                }
                // Returning false leaves the scroll unconsumed; flings are still delivered to
                // onFling separately.
                return false;
            }

            /**
             * A swipe needs both more than 100 pixels of travel and more than 100 pixels per
             * second along its dominant axis. Any exception is logged, and false is returned.
             */
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean result = false;
                try {
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();

                    if (Math.abs(diffX) > Math.abs(diffY)) {
                        // horizontal
                        if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                            if (diffX > 0) {
                                onSwipeRight();
                            } else {
                                onSwipeLeft();
                            }
                        }
                    } else {
                        // vertical
                        if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                            if (diffY > 0) {
                                onSwipeBottom();
                            } else {
                                onSwipeTop();
                            }
                        }
                    }
                    // The result is true whenever no exception occurred, even if the thresholds
                    // blocked every callback.
                    result = true;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return result;
            }
        }

        /**
         * Subclasses supply these callbacks. The scroll callbacks receive the current event and
         * the signed distance from the gesture start.
         */
        abstract void onHorizontalScroll(MotionEvent event, float diffX);

        abstract void onVerticalScroll(MotionEvent event, float diffY);

        abstract void onSwipeRight();

        abstract void onSwipeLeft();

        abstract void onSwipeBottom();

        abstract void onSwipeTop();
    }

}

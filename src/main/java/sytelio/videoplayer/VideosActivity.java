/*
 * Lists the videos of one media-store bucket, named by the "folder" extra, newest taken first, in
 * a vertical RecyclerView under a banner ad. onCreate adds the banner and runs the query. The
 * refresh menu item reruns the same query and installs a fresh adapter.
 */
package sytelio.videoplayer;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class VideosActivity extends AppCompatActivity {
    private List<Model_Video> list = new ArrayList<>();
    private String folder;
    RecyclerView videoList;
    public ListVideos adapter;
    private AdView fbAdView;
    private LinearLayout fbAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);

        fbAd = findViewById(R.id.fbAd);

        folder = getIntent().getStringExtra("folder");
        videoList = findViewById(R.id.videoList);
        videoList.setLayoutManager(new LinearLayoutManager(this));

        fbBanner();
        getVideoList(folder);
    }


    private void fbBanner() {
        // Builds a 50dp-high banner from the placement id in the string resources and loads it
        // into the container view.
        fbAdView = new AdView(this, getResources().getString(R.string.FB_BANNER), AdSize.BANNER_HEIGHT_50);
        fbAd.addView(fbAdView);
        fbAdView.loadAd();
    }

    /**
     * Replaces the list on every call, so a refresh never appends duplicates to earlier results.
     */
    private void getVideoList(String bucket_name) {
        list = new ArrayList<>();
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.MediaColumns.SIZE,
                MediaStore.Video.VideoColumns.HEIGHT,
                MediaStore.Video.VideoColumns.WIDTH,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.Thumbnails.DATA
        };


        // The bucket name is passed as a selection argument rather than joined into the SQL text,
        // and rows are sorted by date taken, newest first.
        Cursor cursor = getApplicationContext().getContentResolver().query(videos, projection, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " =?",
                new String[]{bucket_name}, MediaStore.Video.Media.DATE_TAKEN +" DESC");

        // When the query returns null, no adapter is set and any earlier adapter stays in place.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Video.Media.DATA));

                int col = cursor
                        .getColumnIndex(MediaStore.Video.Thumbnails.DATA);

                Model_Video model = new Model_Video();
                model.setTaken_date(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN)));
                model.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
                model.setPath(path);
                model.setThumbnail(cursor.getString(col));
                list.add(model);
            }
            // The cursor can be closed before building the adapter because each row's values were
            // already copied into a model.
            cursor.close();
            adapter = new ListVideos(this, list);
            videoList.setAdapter(adapter);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh_list,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh repeats the query for the same folder passed at launch.
        if(item.getItemId() == R.id.refresh){
            getVideoList(folder);
        }
        return super.onOptionsItemSelected(item);
    }
}

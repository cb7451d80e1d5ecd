/*
 * Main screen: shows a banner ad and asks for storage permissions. Once reading is allowed, it
 * lists the distinct folder names of all videos in the media store through a FolderAdapter. The
 * name list is the same object the adapter holds, so names added to it show up once the adapter
 * refreshes. The options menu shows the supported formats, the privacy text, an app share action,
 * and a dialog that plays a typed stream URL in VideoPlay. File-walking helpers scan directories
 * for video files by extension, or for ".mp4" files.
 */
package sytelio.videoplayer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import sytelio.videoplayer.utility.Utility;

public class MainActivity extends AppCompatActivity {


    /**
     * Filled only by searchMp4.
     */
    public List<File> allMp4 = new ArrayList<>();
    /**
     * Passed by reference to FolderAdapter. fn_video adds folder names to it, and eachAllMedias
     * adds file names.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * Gets one model per fn_video call.
     */
    private List<Model_Video> al_video = new ArrayList<>();

    private RecyclerView alList;
    public FolderAdapter folderadapter;
    private AdView googleAd;
    private int random;


    /**
     * The permission result comes back in onRequestPermissionsResult under request code 1, and the
     * folder list is loaded only from there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        googleAd = findViewById(R.id.googleAd);
        // The test-device entry makes that device receive test ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        googleAd.loadAd(adRequest);

        alList = findViewById(R.id.alList);
        alList.setLayoutManager(new LinearLayoutManager(this));

        ActivityCompat.requestPermissions(this, new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_SETTINGS
        }, 1);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Empty results mean a request was cancelled, as when a second one is made while one is
        // pending: nothing is asked again then.
        if (requestCode == 1 && grantResults.length > 0) {
            // On API 23+: still-denied storage permissions are requested again unless the user
            // chose not to be asked again. The folder list loads only once READ_EXTERNAL_STORAGE
            // is granted. Below API 23 they are granted at install, so it loads at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED
                        && shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                }

                if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        !=  PackageManager.PERMISSION_GRANTED) {
                    if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE))
                        requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                1);
                }else{
                    // Reached when read access is granted.
                    fn_video();
                }
            } else {
                fn_video();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.settings, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each handled case breaks out and then returns the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.info:

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage("This app supports following formats of video:" +
                        "\n\n\u2022 3GPP (.3gp)" +
                        "\n\u2022 MPEG-4 (.mp4)" +
                        "\n\u2022 WebM (.webm)" +
                        "\nFlash Video File (.flv) " +
                        "\nM4V Video File (.m4v)"

                );

                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {

                        di.dismiss();
                    }
                });

                builder.show();

                break;

            case R.id.privacy:

                Utility.userProtocol(MainActivity.this);
                break;

            case R.id.share:

                Utility.shareApp(getApplicationContext().getPackageName(), MainActivity.this);

                break;

            case R.id.stream:

                // An empty URL just closes the dialog. Anything else is parsed as a Uri and sent
                // to VideoPlay as the intent data, not under the "video" extra that the lists use.
                final Dialog dialog = new Dialog(MainActivity.this);
                dialog.setContentView(R.layout.streamdialog);

                final EditText edtUrl = dialog.findViewById(R.id.edtUrl);
                final TextView btnOk = dialog.findViewById(R.id.btnOk);
                TextView cancel = dialog.findViewById(R.id.btnCancel);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();
                    }
                });

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String urlUri = edtUrl.getText().toString();

                        if (urlUri.isEmpty()) {

                            dialog.dismiss();

                        } else {


                            final Intent intent = new Intent(MainActivity.this, VideoPlay.class);
                            intent.setData(Uri.parse(urlUri));
                            startActivity(intent);
                            dialog.dismiss();
                        }

                    }
                });
                dialog.show();

                break;


        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Walks directories depth first, calling itself on each subdirectory, and adds the name of
     * every readable file that isVideo accepts to list. A null, missing, non-directory or
     * unlistable input adds nothing.
     */
    public void eachAllMedias(File mediaFile)
    {
        if(mediaFile != null && mediaFile.exists() && mediaFile.isDirectory() && mediaFile.listFiles()!=null)
        {
            for (File file : mediaFile.listFiles())
            {
                if(file.isDirectory())
                    eachAllMedias(file);
                else
                {
                    if(file.exists() && file.canRead() && isVideo(file))
                    {
                        list.add(file.getName());
                    }
                }
            }
        }
    }


    /**
     * getFileExtension already lower-cases the extension, so "CLIP.MP4" matches "mp4"; a null
     * extension matches none of the five entries.
     */
    public static boolean isVideo(File file)
    {
        String extension = getFileExtension(file);

        ArrayList<String> videoExtensions = new ArrayList<>();
        videoExtensions.add("3gp");
        videoExtensions.add("webm");
        videoExtensions.add("flv");
        videoExtensions.add("m4v");
        videoExtensions.add("mp4");

        return videoExtensions.contains(extension);
    }


    public static String getFileExtension(File file) {
        String extension = null;
        if(file!= null){
            String fileName = file.getName();
            int i = fileName.lastIndexOf('.');

            // i > 0 rejects names whose only dot comes first, like ".mp4", and i < length − 1
            // rejects a trailing dot, like "clip."; both give null. Example: "a.b.MP4" gives
            // "mp4".
            if (i > 0 && i < fileName.length() - 1) {
                extension = fileName.substring(i+1).toLowerCase();
            }
        }
        return extension;
    }

    /**
     * Recursively collects files ending in ".mp4" into allMp4. The match is case-sensitive.
     */
    private void searchMp4(File dirs){
        // listFiles returns null for a non-directory or an unreadable one, which ends that branch.
        File[] listFile = dirs.listFiles();
        if(listFile != null){

            for(File file : listFile){

                if(file.isFile() && isMp4(file)){

                    allMp4.add(file);
                    Log.e("TXT",file.getName());

                } else if(file.isDirectory()){

                    searchMp4(file.getAbsoluteFile());
                }
            }

            // Logs the running total after each directory finishes, so nested directories log
            // before their parents.
            Log.e("size==",allMp4.size()+"");
        }
    }

    private boolean isMp4(File file){
        boolean mp4 = false;

        if(file.getName().endsWith(".mp4")){
            mp4 = true;
            Log.e("mp4===","mp4 files -->"+mp4);
        }

        return mp4;
    }


    /**
     * Queries the media store for external videos, newest DATE_TAKEN first, and adds each new
     * bucket name to list, so folders appear in the order of their newest video. It then builds a
     * new FolderAdapter over list and attaches it. Calling it again reuses the same list, and the
     * contains check keeps the names unique.
     */
    public void fn_video() {
        Model_Video obj_model;
        Uri allVideosuri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media._ID,MediaStore.Video.Thumbnails.DATA};

        Cursor cursor = getApplicationContext().getContentResolver().query(allVideosuri, projection, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        obj_model = new Model_Video();
        while (cursor.moveToNext()) {
            Log.e("Folder", "" + cursor.getString(column_index));
            obj_model = new Model_Video();
            obj_model.setFolder(cursor.getString(column_index));
            // The contains check keeps duplicate bucket names out of the adapter's list, and a
            // video with no bucket name (one at the storage root) adds no folder.
            if (cursor.getString(column_index) != null && !list.contains(cursor.getString(column_index)))
                list.add(cursor.getString(column_index));
        }
        cursor.close();

        folderadapter = new FolderAdapter(MainActivity.this, list);
        alList.setAdapter(folderadapter);

        // Only the model from the last row reaches al_video, or a model with no folder set when
        // the query returns no rows.
        al_video.add(obj_model);
    }

    @Override
    protected void onResume() {
        super.onResume();

        random = new Random().nextInt(2) + 1; // [0, 1] + 1 = [1, 2]

    }
}

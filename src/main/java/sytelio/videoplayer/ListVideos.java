/*
 * Lists videos from a list of Model_Video, showing each file's name from its path and its
 * thumbnail through Glide. Tapping a row opens VideoPlay with the path, sometimes after a Google
 * rewarded video ad: the constructor draws 1 or 2 once, and only a 2 loads that ad. When no ad is
 * ready, a StartApp ad is shown as the video opens. Each row's overflow icon opens a popup menu to
 * delete, describe or share the video. The menu's info entry reads width, height and duration from
 * one MediaMetadataRetriever, which the icon tap first tries to point at that row's file.
 */
package sytelio.videoplayer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class ListVideos extends RecyclerView.Adapter<ListVideos.ViewHolder>{

    private Context context;
    private List<Model_Video> fileList;
    /**
     * One retriever is shared by all rows. It holds whichever file the most recent overflow tap
     * set, and the info dialog reads from it.
     */
    private MediaMetadataRetriever metaRetriever;
    /**
     * Stays null when the constructor draws 1.
     */
    private RewardedVideoAd rewardedVideoAd = null;
    private AdRequest adRequest;
    private int random;

    public ListVideos(Context context, List<Model_Video> fileList) {

        this.context = context;
        this.fileList = fileList;
        metaRetriever = new MediaMetadataRetriever();

        random = new Random().nextInt(2) + 1; // [0, 1] + 1 = [1, 2]

        if (random == 2){
            setRewardedVideoAd();
        }


    }

    /**
     * getRewardedVideoAdInstance returns the rewarded ad instance for the context. Loading starts
     * here and finishes later, so an early tap finds it not loaded.
     */
    private void setRewardedVideoAd() {
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedVideoAd.loadAd(context.getString(R.string.RVIDEO_ID), new AdRequest.Builder().build());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Example: "/storage/emulated/0/Movies/clip.mp4" splits into segments, and the last one,
        // "clip.mp4", becomes the row title. For a path ending in "/", split drops the trailing
        // empty string, so the last directory name is used instead.
        String[] pathSegments = fileList.get(position).getPath().split("/");

        holder.txtName.setText(pathSegments[pathSegments.length-1]);

        // skipMemoryCache(false) keeps Glide's memory cache in use, so rebinding a row after
        // scrolling can reuse the decoded thumbnail.
        Glide.with(context)
                .load(fileList.get(position).getThumbnail())
                .apply(new RequestOptions()
                        .skipMemoryCache(false))
                .into(holder.imgThumbnail);


        holder.img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A failure is printed and the retriever replaced by a fresh one, so the info
                // dialog gets nulls and not another row's metadata.
                try {

                    metaRetriever.setDataSource(fileList.get(position).getPath());

                } catch (Exception e) {

                    e.printStackTrace();
                    metaRetriever = new MediaMetadataRetriever();

                }

                // The menu is built fresh on each tap, and its listener captures this binding's
                // position and pathSegments.
                PopupMenu popupMenu = new PopupMenu(view.getContext(), holder.img_more);
                popupMenu.inflate(R.menu.options_menu);

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Only the share case reads this path.
                        String file = fileList.get(position).getPath();

                        switch (item.getItemId()) {

                            case R.id.delete:

                                // Effectively final, so the dialog's button listener can still use
                                // it after this menu callback returns.
                                File fileDelete = new File (fileList.get(position).getPath());

                                // Deletion waits for confirmation. Returning false below only
                                // leaves the menu click marked as not consumed.
                                new AlertDialog.Builder(context)
                                        .setTitle(context.getString(R.string.app_name))
                                        .setMessage("Are you sure you want to delete this video?")
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface di, int i) {

                                                // The result is ignored; whether the file still
                                                // exists is checked again below to decide the
                                                // outcome.
                                                fileDelete.delete();

                                                // Asks the media scanner to rescan the path so the
                                                // media store drops the removed video.
                                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                                Uri uri = Uri.fromFile(fileDelete);
                                                intent.setData(uri);
                                                context.sendBroadcast(intent);

                                                try {
                                                    // If the file is still there, its canonical path is
                                                    // tried next, then context.deleteFile with the bare
                                                    // name, which works only inside the app's private
                                                    // files directory. The toast reports failure when
                                                    // the file still exists after that.
                                                    if (fileDelete.exists()) {
                                                        fileDelete.getCanonicalFile().delete();
                                                        if (fileDelete.exists()) {
                                                            context.deleteFile(fileDelete.getName());
                                                            Toast.makeText(context, "Video not deleted", Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            Toast.makeText(context, "Video deleted successfully!!!", Toast.LENGTH_SHORT).show();
                                                        }
                                                    } else {
                                                        Toast.makeText(context, "Video deleted successfully!!!", Toast.LENGTH_SHORT).show();
                                                    }

                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                                // A deleted file's row leaves the list.
                                                if (!fileDelete.exists()) {
                                                    // position is the one captured at bind time.
                                                    // notifyDataSetChanged rebinds every row, so later
                                                    // taps capture the shifted positions.
                                                    fileList.remove(position);
                                                    notifyDataSetChanged();
                                                }
                                                di.dismiss();
                                            }
                                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int i) {

                                        di.dismiss();

                                    }
                                }).show();

                                return false;


                            // The dialog takes title, date, size and path from the model, and
                            // width, height and duration from the shared retriever. Those three
                            // can be null when the retriever has no source; a null duration leaves
                            // that field empty.
                            case R.id.info:

                                final Dialog dialog_desc = new Dialog(context);
                                dialog_desc.setContentView(R.layout.video_description);
                                TextView txtTitle = dialog_desc.findViewById(R.id.txtTitle);
                                TextView txtDate = dialog_desc.findViewById(R.id.txtDate);
                                TextView txtWidth = dialog_desc.findViewById(R.id.txtWidth);
                                TextView txtHeight = dialog_desc.findViewById(R.id.txtHeight);
                                TextView txtDuration = dialog_desc.findViewById(R.id.txtDuration);
                                final TextView txtfile = dialog_desc.findViewById(R.id.txtfile);
                                final TextView txtPath = dialog_desc.findViewById(R.id.txtPath);
                                Button btnOk = dialog_desc.findViewById(R.id.btnOk);

                                String height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                                String width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

                                String duration = "";
                                String durationMillis = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);


                                // Shows minutes within the hour and seconds within the minute.
                                // Example: 3,725,000 ms gives 62 − 60 = 2 minutes and 3,725 −
                                // 3,720 = 5 seconds, so "02:05".
                                if(durationMillis != null) {
                                    long millisecond = Long.parseLong(durationMillis);
                                    duration =
                                            String.format("%02d:%02d",
                                                    TimeUnit.MILLISECONDS.toMinutes(millisecond) -
                                                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisecond)),
                                                    TimeUnit.MILLISECONDS.toSeconds(millisecond) -
                                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisecond)));
                                }
                                // getTaken_date is read as milliseconds since the epoch and
                                // printed month first.
                                String timestamp =
                                        new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(fileList.get(position).getTaken_date()));

                                // Bytes are divided by 1024 twice and printed with two decimals.
                                // Example: 5,242,880 bytes gives "5.00", shown as "5.00 MB".
                                String fileSize = String.format("%.2f", fileList.get(position).getSize() / 1024L / 1024.0F);

                                txtTitle.setText(pathSegments[pathSegments.length-1]);
                                txtDate.setText(timestamp);
                                txtWidth.setText(width);
                                txtHeight.setText(height);
                                txtDuration.setText(duration);
                                txtfile.setText(fileSize + " MB");
                                txtPath.setText(fileList.get(position).getPath());


                                btnOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        dialog_desc.dismiss();

                                    }
                                });

                                dialog_desc.show();
                                break;


                            case R.id.share_video:

                                String sharePath = "file://" + new File(file).getAbsolutePath();

                                Uri filepath = Uri.parse(sharePath);

                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);

                                sharingIntent.putExtra(Intent.EXTRA_STREAM, filepath);
                                sharingIntent.setType("video/*");
                                Log.e("uri", filepath.getPath() + "");
                                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                context.startActivity(Intent.createChooser(sharingIntent, "Share video using"));
                                break;
                        }
                        return false;
                    }
                });

                popupMenu.show();

            }
        });

        // As with the menu, the listener captures this binding's position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shows the rewarded ad only when this adapter drew 2 and the ad has loaded;
                // otherwise the video opens straight away.
                if (random == 2 && rewardedVideoAd.isLoaded() && rewardedVideoAd != null) {

                    // Replaced on each tap, so the close callback opens the row that was just
                    // tapped.
                    rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                        @Override
                        public void onRewardedVideoAdLoaded() {

                        }

                        @Override
                        public void onRewardedVideoAdOpened() {

                        }

                        @Override
                        public void onRewardedVideoStarted() {

                        }

                        @Override
                        public void onRewardedVideoAdClosed() {

                            // The video opens when the ad closes, whether or not a reward was
                            // earned, and a new ad is loaded for the next tap.
                            Intent intent = new Intent(context, VideoPlay.class);
                            intent.putExtra("video", fileList.get(position).getPath());
                            context.startActivity(intent);

                            if (rewardedVideoAd != null) {
                                rewardedVideoAd.loadAd(context.getString(R.string.RVIDEO_ID), new AdRequest.Builder().build());
                            }
                        }

                        @Override
                        public void onRewarded(RewardItem rewardItem) {

                        }

                        @Override
                        public void onRewardedVideoAdLeftApplication() {

                        }

                        @Override
                        public void onRewardedVideoAdFailedToLoad(int i) {

                        }

                        @Override
                        public void onRewardedVideoCompleted() {

                        }
                    });

                    rewardedVideoAd.show();

                } else {

                    // Uses the same "video" extra as the ad path, then shows a StartApp ad because
                    // no rewarded ad was shown.
                    Intent intent = new Intent(context, VideoPlay.class);
                    intent.putExtra("video", fileList.get(position).getPath());
                    context.startActivity(intent);

                    StartAppAd.showAd(context);


                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    /**
     * Holds the row's title, thumbnail, overflow icon and rl_select, each looked up once per
     * inflated view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtName;
        ImageView imgThumbnail, img_more;
        RelativeLayout rl_select;

        public ViewHolder(View itemView) {
            super(itemView);

            txtName = itemView.findViewById(R.id.txtName);
            imgThumbnail = itemView.findViewById(R.id.imgThumbnail);
            img_more = itemView.findViewById(R.id.img_more);
            rl_select = itemView.findViewById(R.id.rl_select);

        }
    }
}

/*
 * Shows one row per folder name from the given list, each with a fixed folder icon, and opens
 * VideosActivity for the tapped folder. At construction it picks, once, either a Facebook or a
 * Google interstitial and starts loading it. A tap shows that interstitial when it is ready and
 * opens the folder only after the ad is dismissed or closed. Otherwise it opens the folder at once
 * and shows a StartApp ad. Facebook ad clicks are counted across all rows; a second click records
 * a flag with the date in SharedPreferenceClass, which the tap handler checks before showing that
 * ad.
 */
package sytelio.videoplayer;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import sytelio.videoplayer.utility.SharedPreferenceClass;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ViewHolder>{

    private Context context;
    private List<String> folderList;
    private SharedPreferenceClass sharedPreference;
    /**
     * Becomes true after the second Facebook ad click, and from then on stops the interstitial
     * from being reloaded after dismissal.
     */
    private boolean isClicked = false;
    /**
     * Counts Facebook ad clicks for the whole adapter, not per row, and goes back to 0 when it
     * reaches 2.
     */
    private int click = 0;
    private InterstitialAd fbInterstitial;
    private com.google.android.gms.ads.InterstitialAd googleInterstitial;
    private int random;

    public FolderAdapter(Context context, List<String> folderList) {
        this.context = context;
        this.folderList = folderList;
        sharedPreference = new SharedPreferenceClass();

       // Fixed for the adapter's lifetime, so only one of fbInterstitial and googleInterstitial is
       // ever created; the other stays null.
       random = new Random().nextInt(2) + 1; // [0, 1] + 1 = [1, 2]

        if (random == 1) {
            fbInterstitialAd();
        }

        if (random == 2){
            googleInterstitial();
        }

    }


    /**
     * The load is asynchronous, so on an early tap isLoaded() can still be false and the tap takes
     * the plain path.
     */
    private void googleInterstitial() {
        googleInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        googleInterstitial.setAdUnitId(context.getString(R.string.INTERSTITIAL_ADD_ID));

        AdRequest adRequest = new AdRequest.Builder().build();
        googleInterstitial.loadAd(adRequest);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.folder_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        Glide.with(context)
                .load(R.drawable.ic_folder)
                .into(holder.imgThumbnail);

        holder.txtName.setText(folderList.get(position));

        // The listener captures the position of this binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The Facebook ad is shown only when the stored clicked flag is false, this
                // adapter drew 1 and the ad has finished loading. Any other case goes on to the
                // Google check and then to the plain path.
                if (!sharedPreference.getIsAdClicked(context) && random == 1
                        && fbInterstitial.isAdLoaded() && fbInterstitial != null) {

                    // The listener is set again on every tap, so its callbacks use the position of
                    // the row just tapped.
                    fbInterstitial.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Passing true opens the folder without the StartApp ad, since an
                            // interstitial has just been shown.
                            setNextPage(position, true);

                            // A shown Facebook interstitial must load again before it can show
                            // again; this reload is skipped once two ad clicks have been recorded.
                            if (!isClicked && !fbInterstitial.isAdLoaded()) {
                                fbInterstitial.loadAd();
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                            click = click + 1;

                            // Example: the first click leaves click at 1. The second sets it back
                            // to 0, sets isClicked and saves the flag with today's date in
                            // dd/MM/yyyy form.
                            if (click == 2) {

                                click = 0;
                                isClicked = true;

                                Date today = new Date();
                                String date = new SimpleDateFormat("dd/MM/yyyy").format(today);
                                Log.e("date", date + "");

                                sharedPreference.setIsAdClicked(context, isClicked, date);

                            }
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    fbInterstitial.show();
                } else if (random == 2 && googleInterstitial != null && googleInterstitial.isLoaded()) {

                    // As on the Facebook path, the folder opens from the close callback; no new
                    // load is requested here.
                    googleInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                            setNextPage(position, true);
                        }
                    });

                    googleInterstitial.show();

                }
                else
                {
                    // Reached when no interstitial is ready, including while one is still loading.
                    setNextPage(position, false);
                }
            }
        });

    }

    /**
     * Puts the folder name in the "folder" extra, and context must be able to start activities;
     * MainActivity passes itself. The StartApp ad is shown only when adData is false, so a tap
     * brings at most one ad.
     */
    private void setNextPage(int position, boolean adData) {

        Intent intent = new Intent(context, VideosActivity.class);
        intent.putExtra("folder", folderList.get(position));
        context.startActivity(intent);

        if (!adData) {
            StartAppAd.showAd(context);
        }
    }

    @Override
    public int getItemCount() {
        return folderList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtName;
        ImageView imgThumbnail;

        public ViewHolder(View view) {
            super(view);

            txtName = view.findViewById(R.id.txtName);
            imgThumbnail = view.findViewById(R.id.imgThumbnail);

        }
    }

    /**
     * Loads the placement named by R.string.FB_INTERSTITIAL; it is called only when random is 1.
     */
    private void fbInterstitialAd() {

        fbInterstitial = new InterstitialAd(context, context.getResources().getString(R.string.FB_INTERSTITIAL));
        fbInterstitial.loadAd();

    }

}

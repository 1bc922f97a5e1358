/*
 * Shows one row per city in a RecyclerView and, when a row is tapped, opens SearchActivity with an
 * empty search term and that city as the location, sometimes showing an AdMob or Facebook
 * interstitial first. The constructor keeps a full copy of the items in arraylist, so filter can
 * rebuild the shown list from it in place. It also loads ad settings from preferences or falls
 * back to Constant values. Taps share process-wide counters in Constant: AD_COUNT_CATEGORY picks
 * which tap shows an ad, and CITYADVIEWS counts ad clicks against TOTALADVIEWS. Loaddialog stores
 * the dialog in pDialog, which the ad callbacks later dismiss.
 */
package com.example.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.item.ItemCity;
import com.example.item.ItemSettings;
import com.example.util.Constant;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixidev.gdpr.R;
import com.brinoro.jobsinaustralia.SearchActivity;

import java.util.ArrayList;
import java.util.Locale;

import tvg.com.technoandy.Logger;
import tvg.com.technoandy.PreferenceHelper;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.ItemRowHolder> {
    /**
     * The list being shown; it is the caller's own list object, so filter clears and refills the
     * caller's list as well.
     */
    private ArrayList<ItemCity> dataList;
    private Context mContext;
    /**
     * Snapshot of all items taken at construction; filter always searches this copy, so items the
     * caller adds later are not found by it.
     */
    private ArrayList<ItemCity> arraylist;
    /**
     * Replaced with a new instance on each tap in the "google" branch; the listener callbacks read
     * this field when they run.
     */
    InterstitialAd interstitialAd;
    private Logger logger;
    private PreferenceHelper preferenceHelper;
    private ItemSettings settings;
    private com.facebook.ads.InterstitialAd interstitialAdfb;
    /**
     * Set by Loaddialog and dismissed from the ad callbacks once an ad loads or fails.
     */
    ProgressDialog pDialog;

    /**
     * dataList must not be null here, because addAll reads it straight away.
     */
    public CityAdapter(Context context, ArrayList<ItemCity> dataList) {
        this.dataList = dataList;
        this.mContext = context;
        arraylist = new ArrayList<>();
        arraylist.addAll(dataList);
        // RETURNADSTATUS on this logger decides in onClick whether ads are considered at all.
        logger = new Logger(mContext, mContext.getString(R.string.app_name), "JOBS_APP");
        preferenceHelper = new PreferenceHelper(mContext, Constant.APPLICATIONSAVINGKEY);
        //if there are no settings in shared preferences get constant data
        if ((settings = preferenceHelper.GetArray("ADVERTISEMENT", ItemSettings.class)) == null) {

            //creates a object of settings
            settings = new ItemSettings(Constant.isBannerAd, Constant.adMobBannerId, Constant.fbBannerId,
                    Constant.adMobPublisherId, Constant.isSplashInterstitialAd, Constant.isListingInterstitial, Constant.isCategoryInterstitial, Constant.isHomeInterstitial, Constant.isLatestBtnInterstitial,
                    Constant.adMobSplashInterstitialId, Constant.adMobListingInterstitialId, Constant.adMobCategoryInterstitialId, Constant.adMobHomeInterstitialId, Constant.adMobLatestBtnInterstitialId,
                    Constant.fbSplashInterstitialId, Constant.fbListingInterstitialId, Constant.fbCategoryInterstitialId, Constant.fbHomeInterstitialId, Constant.fbLatestBtnInterstitialId,
                    Constant.AD_COUNT_SHOW_LISTING, Constant.AD_COUNT_SHOW_CATEGORY, Constant.AD_COUNT_SHOW_HOME, Constant.AD_COUNT_SHOW_LATESTBTN);
        }
    }


    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(com.brinoro.jobsinaustralia.R.layout.row_list_city, viewGroup, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemRowHolder holder, final int position) {
        // Final so the anonymous listeners below can capture the item and use its city name when
        // they later open the search.
        final ItemCity singleItem = dataList.get(position);
        holder.text.setText(singleItem.getCityName());

        // A recycled holder gets a new listener on every bind, which replaces the one from its
        // previous item.
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //if ads is active then try to load the ads
                if (logger.RETURNADSTATUS().equals("ACTIVE")) {
                    // "google" and "facebook" show an ad. "off" and any other value open the
                    // search at once. A NullPointerException thrown inside this block, for
                    // example from a null setting or ad id, is caught below and still opens the
                    // search.
                    try {
                        //check if admob ads is on
                        if (settings.getIsCategoryInterstitial().equals("google")) {
                            //update ad_count
                            Constant.AD_COUNT_CATEGORY++;
                            //initializing interstitial
                            interstitialAd = new InterstitialAd(mContext);
                            //set unitid
                            interstitialAd.setAdUnitId(settings.getAdMobCategoryInterstitialId());
                            //create new request
                            AdRequest adRequest = new AdRequest.Builder().build();
                            //load the ad
                            interstitialAd.loadAd(adRequest);
                            // check if ad count has reached
                            if (Constant.AD_COUNT_CATEGORY == settings.getAD_COUNT_SHOW_CATEGORY()) {
                                //reset ad count
                                Constant.AD_COUNT_CATEGORY = 0;
                                //display progress dialog
                                Loaddialog();
                                //on ads load and close go to activity
                                interstitialAd.setAdListener(new AdListener() {
                                    // The progress dialog is dismissed before the ad is shown; if
                                    // the ad reports not loaded, the search opens directly so the
                                    // tap is not lost.
                                    @Override
                                    public void onAdLoaded() {
                                        // Code to be executed when an ad finishes loading.
                                        pDialog.dismiss();

                                        if (interstitialAd.isLoaded()) {
                                            interstitialAd.show();
                                        } else {
                                            Intent intent = new Intent(mContext, SearchActivity.class);
                                            intent.putExtra("search", "");
                                            intent.putExtra("location", singleItem.getCityName());
                                            mContext.startActivity(intent);
                                        }
                                    }

                                    // The search opens only after the user closes the ad.
                                    @Override
                                    public void onAdClosed() {
                                        Intent intent = new Intent(mContext, SearchActivity.class);
                                        intent.putExtra("search", "");
                                        intent.putExtra("location", singleItem.getCityName());
                                        mContext.startActivity(intent);
                                    }

                                    // On load failure the dialog is closed and the search opens
                                    // anyway.
                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        pDialog.dismiss();
                                        Intent intent = new Intent(mContext, SearchActivity.class);
                                        intent.putExtra("search", "");
                                        intent.putExtra("location", singleItem.getCityName());
                                        mContext.startActivity(intent);
                                    }
                                    // Each ad click is logged and counted; for example, with
                                    // TOTALADVIEWS at 3, the third counted click brings
                                    // CITYADVIEWS to 3 and logs a BLOCKED status.
                                    @Override
                                    public void onAdClicked() {
                                        super.onAdClicked();
                                        if (settings.getIsCategoryInterstitial().equals("google")) {
                                            logger.LOGACTIVITY(Constant.POST_USERSTATUS, "CITY_INTERSTITAL_ADMOB");
                                        } else if (settings.getIsCategoryInterstitial().equals("facebook")) {
                                            logger.LOGACTIVITY(Constant.POST_USERSTATUS, "CITY_INTERSTITAL_FACEBOOK");
                                        }
                                        // CITYADVIEWS is shared through Constant, so clicks
                                        // counted elsewhere in the app move it toward the limit
                                        // too.
                                        Constant.CITYADVIEWS = Constant.CITYADVIEWS + 1;
                                        if (Constant.CITYADVIEWS >= Constant.TOTALADVIEWS)
                                            logger.LOGSTATUS(Constant.UPDATE_USERSTATUS, "BLOCKED");
                                    }
                                });
                            } else {
                                // Taps that do not hit the count open the search with no ad. With
                                // a threshold of 3, taps one and two land here, and tap three
                                // resets the counter and waits for the ad. The test is an
                                // equality, so it matches only when the incremented counter equals
                                // the threshold exactly.
                                Intent intent = new Intent(mContext, SearchActivity.class);
                                intent.putExtra("search", "");
                                intent.putExtra("location", singleItem.getCityName());
                                mContext.startActivity(intent);
                            }

                        } else if (settings.getIsCategoryInterstitial().equals("facebook")) {
                            // The same AD_COUNT_CATEGORY counter is used as in the "google"
                            // branch, so switching networks keeps the running count.
                            Constant.AD_COUNT_CATEGORY++;
                            // An ad object is built on every tap, but it is only loaded when the
                            // counter reaches the threshold.
                            interstitialAdfb = new com.facebook.ads.InterstitialAd(mContext, settings.getFbCategoryInterstitialId());
                            if (Constant.AD_COUNT_CATEGORY == settings.getAD_COUNT_SHOW_CATEGORY()) {
                                Constant.AD_COUNT_CATEGORY = 0;
                                interstitialAdfb.loadAd();
                                //to show test full screen ad
                                AdSettings.addTestDevice("3ef73469-dce8-48e2-aca4-6555c3690d8e");
                                // The dialog is not cancelable, so it stays up until onAdLoaded or
                                // onError dismisses it.
                                Loaddialog();
                                interstitialAdfb.setAdListener(new InterstitialAdListener() {
                                               @Override
                                               public void onInterstitialDismissed(Ad ad) {
                                                   Intent intent = new Intent(mContext, SearchActivity.class);
                                                   intent.putExtra("search", "");
                                                   intent.putExtra("location", singleItem.getCityName());
                                                   mContext.startActivity(intent);
                                               }

                                               // Shows the SDK's error message to the user, then
                                               // opens the search so the tap still leads somewhere.
                                               @Override
                                               public void onError(Ad ad, AdError adError) {
                                                   pDialog.dismiss();
                                                   Toast.makeText(mContext, "Error: " + adError.getErrorMessage(),
                                                           Toast.LENGTH_LONG).show();
                                                   Intent intent = new Intent(mContext, SearchActivity.class);
                                                   intent.putExtra("search", "");
                                                   intent.putExtra("location", singleItem.getCityName());
                                                   mContext.startActivity(intent);
                                               }

                                               // Dismisses the dialog before showing, so the dialog
                                               // does not sit on top of the ad.
                                               @Override
                                               public void onAdLoaded(Ad ad) {
                                                   pDialog.dismiss();
                                                   interstitialAdfb.show();
                                               }

                                               // Same click logging and counting as the AdMob
                                               // listener; the setting is read again when the click
                                               // happens, so the logged label follows its current
                                               // value.
                                               @Override
                                               public void onAdClicked(Ad ad) {
                                                   if (settings.getIsCategoryInterstitial().equals("google")) {
                                                      logger.LOGACTIVITY(Constant.POST_USERSTATUS, "CITY_INTERSTITAL_ADMOB");
                                                   } else if (settings.getIsCategoryInterstitial().equals("facebook")) {
                                                       logger.LOGACTIVITY(Constant.POST_USERSTATUS, "CITY_INTERSTITAL_FACEBOOK");
                                                   }
                                                   Constant.CITYADVIEWS = Constant.CITYADVIEWS + 1;
                                                   if (Constant.CITYADVIEWS >= Constant.TOTALADVIEWS)
                                                      logger.LOGSTATUS(Constant.UPDATE_USERSTATUS, "BLOCKED");
                                               }

                                               // Empty bodies are needed because
                                               // InterstitialAdListener requires every callback to
                                               // be implemented.
                                               @Override
                                               public void onLoggingImpression(Ad ad) {

                                               }

                                               @Override
                                               public void onInterstitialDisplayed(Ad ad) {

                                               }
                                           });
                            } else {
                                Intent intent = new Intent(mContext, SearchActivity.class);
                                intent.putExtra("search", "");
                                intent.putExtra("location", singleItem.getCityName());
                                mContext.startActivity(intent);
                            }

                        }
                    else
                    {
                        //"off", or a value not handled above: search page will open immediately
                        Intent intent = new Intent(mContext, SearchActivity.class);
                        intent.putExtra("search", "");
                        intent.putExtra("location", singleItem.getCityName());
                        mContext.startActivity(intent);
                    }
                }
                catch (NullPointerException e)
                {
                    // Logs the exception with its stack trace, then falls back to opening the
                    // search.
                    Log.e("Error","onClick: Null Value",e);
                    Intent intent = new Intent(mContext, SearchActivity.class);
                    intent.putExtra("search", "");
                    intent.putExtra("location", singleItem.getCityName());
                    mContext.startActivity(intent);
                }
            } else

                    //if ad status is off go to search page
            {


            // Ad status other than ACTIVE skips every ad path and opens the search directly.
            Intent intent = new Intent(mContext, SearchActivity.class);
            intent.putExtra("search", "");
            intent.putExtra("location", singleItem.getCityName());
            mContext.startActivity(intent);
        }
            }
        });
}


    @Override
    public int getItemCount() {
        // A null list is reported as zero rows instead of throwing.
        return (null != dataList ? dataList.size() : 0);
    }

    /**
     * Caches the row views so binding avoids repeated findViewById calls.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {

        TextView text, num_cat_jobs;
        LinearLayout lyt_parent;

        public ItemRowHolder(View itemView) {
            super(itemView);
            // The ids come from the app module's R, not the imported gdpr R used for the app name
            // string.
            text = (TextView) itemView.findViewById(com.brinoro.jobsinaustralia.R.id.text_job_city);
            lyt_parent = (LinearLayout) itemView.findViewById(com.brinoro.jobsinaustralia.R.id.rootLayout);
        }
    }

    // Filters the list by city name
    public void filter(String charText) {
        // charText must not be null. Both sides are lowercased with the default locale, so "SYD"
        // becomes "syd" and matches "Sydney".
        charText = charText.toLowerCase(Locale.getDefault());
        dataList.clear();
        // An empty query restores every item from the snapshot.
        if (charText.length() == 0) {
            dataList.addAll(arraylist);
        } else {
            for (ItemCity wp : arraylist) {
                // A match is any substring of the city name, not just a prefix: "ney" matches
                // "Sydney".
                if (wp.getCityName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    dataList.add(wp);
                }
            }
        }
        // The whole data set is reported as changed, because any number of rows may have been
        // added or removed.
        notifyDataSetChanged();
    }
    /**
     * Builds a new dialog on each call and overwrites pDialog, so only the most recent dialog can
     * be dismissed through the field.
     */
    public void Loaddialog()
    {
         pDialog = new ProgressDialog(mContext);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
    }
}

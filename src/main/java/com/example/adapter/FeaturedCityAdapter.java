/*
 * Binds a list of cities to rows that show each city's name and job count. Tapping a row opens
 * SearchActivity for that city, sometimes after a full-screen interstitial ad. Ad settings come
 * from stored preferences, or from Constant defaults when none are stored. getIsHomeInterstitial()
 * picks the ad SDK: "google", "facebook", or none for any other value. A static click counter on
 * Constant decides which tap shows an ad. On that tap a progress dialog stays up until an ad
 * callback dismisses it, and the callback, not the tap, starts navigation. filter narrows the
 * visible rows against an unfiltered copy taken at construction.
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

public class FeaturedCityAdapter extends RecyclerView.Adapter<FeaturedCityAdapter.ItemRowHolder> {

    /**
     * This is the caller's list object itself, not a copy, so when filter clears and refills it
     * the caller's list changes too.
     */
    private ArrayList<ItemCity> dataList;
    private Context mContext;
    private Logger logger;
    /**
     * Unfiltered snapshot taken in the constructor. filter rebuilds dataList from it, so items
     * added to the caller's list afterwards are not searchable.
     */
    private ArrayList<ItemCity> arraylist;
    /**
     * Read once in the constructor, so preferences stored later are not seen by this adapter
     * instance.
     */
    private ItemSettings settings;
    private com.facebook.ads.InterstitialAd interstitialAdfb;
    /**
     * Replaced on each tap that takes the AdMob branch. Listeners read this field rather than a
     * local copy.
     */
    InterstitialAd interstitialAd;
    /**
     * Created by Loaddialog and dismissed from the ad callbacks.
     */
    ProgressDialog pDialog;
    private PreferenceHelper preferenceHelper;

    public FeaturedCityAdapter(Context context, ArrayList<ItemCity> dataList) {
        this.dataList = dataList;
        mContext = context;
        this.arraylist = new ArrayList<ItemCity>();
        this.arraylist.addAll(dataList);

        logger = new Logger(context, context.getString(R.string.app_name), "JOBS_APP");
        preferenceHelper = new PreferenceHelper(context, Constant.APPLICATIONSAVINGKEY);

        // Settings are stored under the key "ADVERTISEMENT". If nothing is stored, defaults from
        // Constant are built, so settings itself is non-null after construction.
        settings= preferenceHelper.GetArray("ADVERTISEMENT", ItemSettings.class);
        if (settings == null) {
            settings=new ItemSettings(Constant.isBannerAd,Constant.adMobBannerId,Constant.fbBannerId,
                    Constant.adMobPublisherId,Constant.isSplashInterstitialAd,Constant.isListingInterstitial,Constant.isCategoryInterstitial
                    ,Constant.isHomeInterstitial,Constant.isLatestBtnInterstitial,Constant.adMobSplashInterstitialId
                    ,Constant.adMobListingInterstitialId,Constant.adMobCategoryInterstitialId,Constant.adMobHomeInterstitialId
                    ,Constant.adMobLatestBtnInterstitialId,Constant.fbSplashInterstitialId,Constant.fbListingInterstitialId
                    ,Constant.fbCategoryInterstitialId,Constant.fbHomeInterstitialId,Constant.fbLatestBtnInterstitialId
                    ,Constant.AD_COUNT_SHOW_LISTING,Constant.AD_COUNT_SHOW_CATEGORY,Constant.AD_COUNT_SHOW_HOME
                    ,Constant.AD_COUNT_SHOW_LATESTBTN);

        }

    }


    /**
     * Holds the text views and clickable root of one row, so binding sets values and the listener
     * without looking the views up again.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {
        TextView text;
        TextView num_cat_jobs;
        LinearLayout lyt_parent;

        public ItemRowHolder(View view) {
            super(view);
            text = (TextView) view.findViewById(com.brinoro.jobsinaustralia.R.id.text_job_city);
            num_cat_jobs = (TextView) view.findViewById(com.brinoro.jobsinaustralia.R.id.num_city_jobs);
            lyt_parent = (LinearLayout) view.findViewById(com.brinoro.jobsinaustralia.R.id.rootLayout);
        }

    }


    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(com.brinoro.jobsinaustralia.R.layout.row_featured_list_city, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder holder, int position) {
        // singleItem is final and captured by the listener. An intent built later, even inside an
        // ad callback, still carries this row's city.
        final ItemCity singleItem = dataList.get(position);
        holder.text.setText(singleItem.getCityName());
        holder.num_cat_jobs.setText(singleItem.getCityJobsNum());
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ads are considered only when the returned status equals "ACTIVE". Any other
                // value goes straight to the search screen.
                if (logger.RETURNADSTATUS().equals("ACTIVE")) {

                    // The NullPointerException catch covers only the synchronous setup here.
                    // Listener callbacks run later, outside this try.
                    try {

                        if (settings.getIsHomeInterstitial().equals("google")) {

                            // AD_COUNT_HOME is a static field on Constant, so the count carries
                            // across taps, rows and adapter instances.
                            Constant.AD_COUNT_HOME++;
                            interstitialAd = new InterstitialAd(mContext);

                            interstitialAd.setAdUnitId(settings.getAdMobHomeInterstitialId());

                            // A load is requested on every tap in this branch. A listener is
                            // attached only on the threshold tap, so other taps navigate at once.
                            AdRequest adRequest = new AdRequest.Builder().build();
                            interstitialAd.loadAd(adRequest);

                            // Example: with getAD_COUNT_SHOW_HOME() of 3 and a counter of 0, taps
                            // one and two raise it to 1 and 2 and take the else branch. Tap three
                            // reaches 3, resets it to 0, shows the dialog and waits for the ad.
                            if (Constant.AD_COUNT_HOME == settings.getAD_COUNT_SHOW_HOME()) {

                                Constant.AD_COUNT_HOME =0;
                                Loaddialog();
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        // The dialog is closed before the ad shows. If the ad is
                                        // not ready, navigation happens here, because onAdClosed
                                        // only follows a shown ad.
                                        pDialog.dismiss();
                                        if (interstitialAd.isLoaded()) {
                                            interstitialAd.show();
                                        }
                                        else{
                                            Intent intent = new Intent(mContext, SearchActivity.class);
                                            intent.putExtra("search", "");
                                            intent.putExtra("location", singleItem.getCityName());
                                            mContext.startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public void onAdClosed() {

                                        // Code to be executed when the interstitial ad is closed.
                                        Intent intent = new Intent(mContext, SearchActivity.class);
                                        // Navigation is deferred until the ad is closed, so the
                                        // search screen opens only after the user dismisses it.
                                        intent.putExtra("search", "");
                                        intent.putExtra("location", singleItem.getCityName());
                                        mContext.startActivity(intent);
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        // A failed load still opens the search screen, so the tap
                                        // leads somewhere even without an ad.
                                        pDialog.dismiss();
                                        Intent intent = new Intent(mContext, SearchActivity.class);
                                        intent.putExtra("search", "");
                                        intent.putExtra("location", singleItem.getCityName());
                                        mContext.startActivity(intent);
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        super.onAdClicked();


                                        // The click is recorded under a label for the configured
                                        // network, then counted in the shared FEATUREADVIEWS
                                        // total.
                                        if (settings.getIsHomeInterstitial().equals("google")) {

                                            logger.LOGACTIVITY(Constant.POST_USERSTATUS, "FEATURE_CITY_INTERSTITAL_ADMOB");

                                        } else if (settings.getIsHomeInterstitial().equals("facebook")) {

                                            logger.LOGACTIVITY(Constant.POST_USERSTATUS, "FEATURE_CITY_INTERSTITAL_FACEBOOK");
                                        }

                                        Constant.FEATUREADVIEWS++;

                                        // Example: with TOTALADVIEWS of 5, the fifth counted click
                                        // and every later one log the status "BLOCKED".
                                        if (Constant.FEATUREADVIEWS >= Constant.TOTALADVIEWS) {


                                            logger.LOGSTATUS(Constant.UPDATE_USERSTATUS, "BLOCKED");

                                        }

                                    }
                                });

                            } else {

                                // Taps below the threshold open the search screen immediately.
                                Intent intent = new Intent(mContext, SearchActivity.class);
                                intent.putExtra("search", "");
                                intent.putExtra("location", singleItem.getCityName());
                                mContext.startActivity(intent);

                            }
                        } else if (settings.getIsHomeInterstitial().equals("facebook")){

                            Constant.AD_COUNT_HOME++;

                            // The Audience Network ad is constructed on every tap in this branch
                            // but loaded only on the threshold tap.
                            interstitialAdfb = new com.facebook.ads.InterstitialAd(mContext, settings.getFbHomeInterstitialId());

                            if (Constant.AD_COUNT_HOME == settings.getAD_COUNT_SHOW_HOME()) {

                                // Same equality-and-reset threshold rule as the AdMob branch,
                                // sharing the same counter.
                                Constant.AD_COUNT_HOME = 0;
                                // load the ad
                                interstitialAdfb.loadAd();


                                AdSettings.addTestDevice("3ef73469-dce8-48e2-aca4-6555c3690d8e");

                                Loaddialog();
                                // Here onAdLoaded only shows the ad. Navigation comes from
                                // onInterstitialDismissed or onError.
                                interstitialAdfb.setAdListener(new InterstitialAdListener() {

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {

                                        Intent intent = new Intent(mContext, SearchActivity.class);
                                        intent.putExtra("search", "");
                                        intent.putExtra("location", singleItem.getCityName());
                                        mContext.startActivity(intent);

                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {

                                        pDialog.dismiss();
                                        // The SDK's error message is shown to the user, then the
                                        // flow continues to search.
                                        Toast.makeText(mContext, "Error: " + adError.getErrorMessage(),
                                                Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(mContext, SearchActivity.class);
                                        intent.putExtra("search", "");
                                        intent.putExtra("location", singleItem.getCityName());
                                        mContext.startActivity(intent);
                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {

                                        pDialog.dismiss();
                                        interstitialAdfb.show();
                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {


                                        // Same click accounting as the AdMob listener: a network
                                        // label, the FEATUREADVIEWS increment and the "BLOCKED"
                                        // check.
                                        if (settings.getIsHomeInterstitial().equals("google")) {

                                            logger.LOGACTIVITY(Constant.POST_USERSTATUS, "FEATURE_CITY_INTERSTITAL_ADMOB");

                                        } else if (settings.getIsHomeInterstitial().equals("facebook")) {

                                            logger.LOGACTIVITY(Constant.POST_USERSTATUS, "FEATURE_CITY_INTERSTITAL_FACEBOOK");
                                        }

                                        Constant.FEATUREADVIEWS++;

                                        if (Constant.FEATUREADVIEWS >= Constant.TOTALADVIEWS) {

                                            logger.LOGSTATUS(Constant.UPDATE_USERSTATUS, "BLOCKED");

                                        }

                                    }

                                    // No action on display or impression. Navigation waits for
                                    // dismissal.
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {

                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {

                                    }


                                });

                            } else {

                                Intent intent = new Intent(mContext, SearchActivity.class);
                                intent.putExtra("search", "");
                                intent.putExtra("location", singleItem.getCityName());
                                mContext.startActivity(intent);
                            }
                        } else {

                            // no ads: "off", or a value not handled above
                            Intent intent = new Intent(mContext, SearchActivity.class);
                            intent.putExtra("search", "");
                            intent.putExtra("location", singleItem.getCityName());
                            mContext.startActivity(intent);
                        }

                    } catch (NullPointerException e) {
                        // Logged with its stack trace. The user is then sent to search, so a null
                        // setting does not swallow the tap.
                        Log.e("Error", "onClick: Null Value", e);

                        Intent intent = new Intent(mContext, SearchActivity.class);
                        intent.putExtra("search", "");
                        intent.putExtra("location", singleItem.getCityName());
                        mContext.startActivity(intent);
                    }
                } else {

                    // Ads are not active, so the user goes directly to the search screen for the
                    // city.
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
        // Returns 0 when the list is null.
        return (null != dataList ? dataList.size() : 0);
    }

    // Filters the list by city name
    public void filter(String charText) {
        // Both the query and the city names are lowercased with the default locale, so matching
        // ignores case. For example, "SYD" becomes "syd" and matches "Sydney".
        charText = charText.toLowerCase(Locale.getDefault());
        dataList.clear();
        // An empty query restores every item from the snapshot.
        if (charText.length() == 0) {
            dataList.addAll(arraylist);

        } else {
            for (ItemCity wp : arraylist) {
                // contains matches anywhere in the name, not only as a prefix, so "ney" also
                // matches "Sydney".
                if (wp.getCityName().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    dataList.add(wp);
                }
            }
        }
        // A full refresh is used because any set of rows may have appeared or vanished.
        notifyDataSetChanged();
    }


    /**
     * The dialog cannot be cancelled, so it stays until an ad callback dismisses it. Each call
     * creates a new dialog in pDialog, so callbacks dismiss the most recent one.
     */
    public void Loaddialog() {
        pDialog = new ProgressDialog(mContext);

        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
    }


}

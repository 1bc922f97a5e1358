/*
 * Shows a list of jobs as rows with a title. Tapping a row opens JobDetailsActivity with the job's
 * "Id" and "name" extras. When the logger reports ads as "ACTIVE", the tap may first show a Google
 * Mobile Ads or Facebook interstitial, chosen by the saved home-interstitial setting. The static
 * counter Constant.AD_COUNT_HOME decides which tap shows the ad. In the paths shown, the details
 * screen opens right away, after the ad is closed, or when loading fails. Clicks on an ad raise
 * Constant.FEATUREADVIEWS and log a "BLOCKED" status once it reaches Constant.TOTALADVIEWS.
 */
package com.example.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.db.DatabaseHelper;
import com.example.item.ItemJob;
import com.example.item.ItemSettings;
import com.example.util.Constant;
import com.example.util.JsonUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixidev.gdpr.R;
import com.brinoro.jobsinaustralia.JobDetailsActivity;
import com.brinoro.jobsinaustralia.MyApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tvg.com.technoandy.Logger;
import tvg.com.technoandy.PreferenceHelper;

/**
 * One instance serves one list. Interstitial objects and the loading dialog are kept in fields, so
 * each new tap that reaches an ad replaces those of the tap before it.
 */
public class FeaturedLatestJobAdapter  extends RecyclerView.Adapter<FeaturedLatestJobAdapter.ItemRowHolder> {

    private Context mContext;
    MyApplication MyApp;
    private ArrayList<ItemJob> dataList;
    /**
     * The Loaddialog dialog. The ad listeners dismiss it, so it is only set on taps that reached
     * the ad-showing branch.
     */
    ProgressDialog pDialog;
    DatabaseHelper databaseHelper;
    /**
     * Not read or written by any method here.
     */
    String Id;
    private Logger logger;
    private PreferenceHelper preferenceHelper;
    private ItemSettings settings;
    /**
     * Holds the Google interstitial from the latest tap on the "google" path. The listener reads
     * the field, not a local, when it checks isLoaded and calls show.
     */
    InterstitialAd interstitialAd;
    private com.facebook.ads.InterstitialAd interstitialAdfb;

    /**
     * The list is kept by reference, not copied, and getItemCount tolerates a null list. The
     * context must be able to show dialogs, because click handling creates ProgressDialog
     * instances with it.
     */
    public FeaturedLatestJobAdapter(Context context, ArrayList<ItemJob> dataList) {
        this.dataList = dataList;
        this.mContext = context;
        MyApp = MyApplication.getInstance();
        databaseHelper = new DatabaseHelper(mContext);

        // The logger supplies the ad on/off status checked on every tap, and it records ad-click
        // activity and status changes.
        logger = new Logger(mContext, mContext.getString(R.string.app_name), "JOBS_APP");

        preferenceHelper = new PreferenceHelper(mContext, Constant.APPLICATIONSAVINGKEY);
        // Reads the saved "ADVERTISEMENT" entry as an ItemSettings. A null result means nothing
        // usable was stored, which triggers the fallback below.
        settings = preferenceHelper.GetArray("ADVERTISEMENT",ItemSettings.class);

        // Fall back to the built-in ad settings when none were saved
        if(settings == null)
        {
            // The defaults come from Constant. Only the home-interstitial fields (provider, unit
            // ids and show count) are read by this adapter.
            settings = new ItemSettings(Constant.isBannerAd, Constant.adMobBannerId, Constant.fbBannerId, Constant.adMobPublisherId,
                    Constant.isSplashInterstitialAd,Constant.isListingInterstitial,Constant.isCategoryInterstitial,Constant.isHomeInterstitial,Constant.isLatestBtnInterstitial,Constant.adMobSplashInterstitialId,Constant.adMobListingInterstitialId,Constant.adMobCategoryInterstitialId,Constant.adMobHomeInterstitialId,Constant.adMobLatestBtnInterstitialId,Constant.fbSplashInterstitialId,Constant.fbListingInterstitialId,Constant.fbCategoryInterstitialId,Constant.fbHomeInterstitialId,Constant.fbLatestBtnInterstitialId,
                    Constant.AD_COUNT_SHOW_LISTING,Constant.AD_COUNT_SHOW_CATEGORY,Constant.AD_COUNT_SHOW_HOME,Constant.AD_COUNT_SHOW_LATESTBTN);
        }

    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates row_featured_list_job without attaching it to the parent, as RecyclerView
        // requires. The holder then looks up the title view and the clickable root.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(com.brinoro.jobsinaustralia.R.layout.row_featured_list_job, viewGroup, false);
        return new ItemRowHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder holder, final int position) {
        // Only the title is bound. The click handler captures this item, so the ad callbacks open
        // details for the row that was actually tapped.
        final ItemJob singleItem = dataList.get(position);

        holder.jobTitle.setText(singleItem.getJobName());

        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any status other than the exact string "ACTIVE" skips ads and opens details at
                // once.
                if(logger.RETURNADSTATUS().equals("ACTIVE"))
                {
                    try {
                        // The provider string picks the ad network: "google" or "facebook". Any
                        // other value falls to the final else. A null value throws here and is
                        // handled by the NullPointerException catch.
                        if (settings.getIsHomeInterstitial().equals("google")) {
                            // The counter is static, so it persists across adapter instances and
                            // screens. Example with AD_COUNT_SHOW_HOME = 3: taps 1 and 2 open
                            // details directly, tap 3 shows the ad and resets the count to 0.
                            Constant.AD_COUNT_HOME++;
                            interstitialAd = new InterstitialAd(mContext);
                            interstitialAd.setAdUnitId(settings.getAdMobHomeInterstitialId());
                            AdRequest adRequest = new AdRequest.Builder().build();
                            // A load request is made on every Google tap, even when the counter
                            // has not reached its threshold and no listener is attached.
                            interstitialAd.loadAd(adRequest);
                            // The test uses strict equality, so the ad is shown only on the tap
                            // where the count lands exactly on the configured value.
                            if (Constant.AD_COUNT_HOME == settings.getAD_COUNT_SHOW_HOME()) {
                                // Shows the non-cancelable "Loading..." dialog, which blocks
                                // further taps until a listener dismisses it.
                                Loaddialog();
                                Constant.AD_COUNT_HOME = 0;
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        // Once the dialog closes, the ad is shown if it is ready.
                                        // Otherwise details open, so the tap never ends with
                                        // nothing shown.
                                        pDialog.dismiss();
                                        if (interstitialAd.isLoaded()) {
                                            interstitialAd.show();
                                        } else {
                                            Intent intent = new Intent(mContext, JobDetailsActivity.class);
                                            intent.putExtra("Id", singleItem.getId());
                                            intent.putExtra("name", singleItem.getJobName());
                                            mContext.startActivity(intent);
                                        }
                                    }

                                    // Navigation waits until the user closes the ad, so the ad
                                    // appears before the details screen.
                                    @Override
                                    public void onAdClosed() {

                                        Intent intent = new Intent(mContext, JobDetailsActivity.class);
                                        intent.putExtra("Id", singleItem.getId());
                                        intent.putExtra("name", singleItem.getJobName());
                                        mContext.startActivity(intent);
                                    }

                                    // On a load failure the dialog is dismissed and details open
                                    // without an ad.
                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        pDialog.dismiss();
                                        Intent intent = new Intent(mContext, JobDetailsActivity.class);
                                        intent.putExtra("Id", singleItem.getId());
                                        intent.putExtra("name", singleItem.getJobName());
                                        mContext.startActivity(intent);
                                    }

                                    // Logs the click under a label for the provider in use and
                                    // raises the shared ad-click total. Example with TOTALADVIEWS
                                    // = 5: the fifth click and every later one log "BLOCKED".
                                    @Override
                                    public void onAdClicked() {
                                        super.onAdClicked();
                                        if (settings.getIsHomeInterstitial().equals("google")) {
                                            logger.LOGACTIVITY(Constant.POST_USERSTATUS, "FEATURE_LATEST_INTERSTITAL_ADMOB");
                                        } else if (settings.getIsHomeInterstitial().equals("facebook")) {
                                            logger.LOGACTIVITY(Constant.POST_USERSTATUS, "FEATURE_LATEST_INTERSTITAL_FACEBOOK");
                                        }

                                        Constant.FEATUREADVIEWS++;
                                        if (Constant.FEATUREADVIEWS >= Constant.TOTALADVIEWS) {
                                            logger.LOGSTATUS(Constant.UPDATE_USERSTATUS, "BLOCKED");
                                        }
                                    }
                                });
                            } else {
                                Intent intent = new Intent(mContext, JobDetailsActivity.class);
                                intent.putExtra("Id", singleItem.getId());
                                intent.putExtra("name", singleItem.getJobName());
                                mContext.startActivity(intent);
                            }
                        } else if (settings.getIsHomeInterstitial().equals("facebook")) {
                            Constant.AD_COUNT_HOME++;
                            // A new Facebook interstitial is created on every tap, but it is
                            // loaded only on the threshold tap below.
                            interstitialAdfb = new com.facebook.ads.InterstitialAd(mContext, settings.getFbHomeInterstitialId());
                            if (Constant.AD_COUNT_HOME == settings.getAD_COUNT_SHOW_HOME()) {
                                Constant.AD_COUNT_HOME = 0;
                                // Resetting the counter before loading means the next cycle starts
                                // from zero whether or not this ad loads.
                                interstitialAdfb.loadAd();
                                AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
                                Loaddialog();
                                interstitialAdfb.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        Intent intent = new Intent(mContext, JobDetailsActivity.class);
                                        intent.putExtra("Id", singleItem.getId());
                                        intent.putExtra("name", singleItem.getJobName());
                                        mContext.startActivity(intent);
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {
                                        // Besides dismissing the dialog and opening details, shows
                                        // the SDK's error message in a long toast.
                                        pDialog.dismiss();
                                        Toast.makeText(mContext, "Error: " + adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(mContext, JobDetailsActivity.class);
                                        intent.putExtra("Id", singleItem.getId());
                                        intent.putExtra("name", singleItem.getJobName());
                                        mContext.startActivity(intent);
                                    }

                                    // The Facebook path shows the ad as soon as it loads, with no
                                    // extra readiness check.
                                    @Override
                                    public void onAdLoaded(Ad ad) {
                                        pDialog.dismiss();
                                        interstitialAdfb.show();
                                    }

                                    // Uses the same click accounting as the Google listener, so
                                    // clicks from either network add to one total.
                                    @Override
                                    public void onAdClicked(Ad ad) {
                                        if (settings.getIsHomeInterstitial().equals("google")) {
                                            logger.LOGACTIVITY(Constant.POST_USERSTATUS, "FEATURE_LATEST_INTERSTITAL_ADMOB");
                                        } else if (settings.getIsHomeInterstitial().equals("facebook")) {
                                            logger.LOGACTIVITY(Constant.POST_USERSTATUS, "FEATURE_LATEST_INTERSTITAL_FACEBOOK");
                                        }

                                        Constant.FEATUREADVIEWS++;
                                        if (Constant.FEATUREADVIEWS >= Constant.TOTALADVIEWS) {
                                            logger.LOGSTATUS(Constant.UPDATE_USERSTATUS, "BLOCKED");
                                        }
                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {

                                    }


                                });
                            } else {
                                Intent intent = new Intent(mContext, JobDetailsActivity.class);
                                intent.putExtra("Id", singleItem.getId());
                                intent.putExtra("name", singleItem.getJobName());
                                mContext.startActivity(intent);
                            }
                        } else {
                            // "off", or a value not handled above
                            Intent intent = new Intent(mContext, JobDetailsActivity.class);
                            intent.putExtra("Id", singleItem.getId());
                            intent.putExtra("name", singleItem.getJobName());
                            mContext.startActivity(intent);
                        }
                    } catch (NullPointerException e) {
                        // A null anywhere in the settings getters ends here. The failure is logged
                        // and the user still reaches the details screen.
                        Log.e("Error", "onClick: Null Value", e);
                        Intent intent = new Intent(mContext, JobDetailsActivity.class);
                        intent.putExtra("Id", singleItem.getId());
                        intent.putExtra("name", singleItem.getJobName());
                        mContext.startActivity(intent);
                    }
                }
                else 
                {
                    // Taken when ads are not "ACTIVE". The counter is not touched, so these taps
                    // do not move the next ad any closer.
                    Intent intent = new Intent(mContext, JobDetailsActivity.class);
                    intent.putExtra("Id", singleItem.getId());
                    intent.putExtra("name", singleItem.getJobName());
                    mContext.startActivity(intent);
                }



            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of throwing.
        return (null != dataList ? dataList.size() : 0);
    }


    /**
     * Non-static inner class, so a holder keeps a reference to the adapter. The image field is
     * never assigned, so it stays null.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {
        TextView jobTitle;
        ImageView image;
        LinearLayout lyt_parent;

        public ItemRowHolder(View itemView) {
            super(itemView);
            jobTitle = itemView.findViewById(com.brinoro.jobsinaustralia.R.id.text_job_title);
            // The root layout is cast to LinearLayout, so the row layout's rootLayout view must be
            // a LinearLayout or the cast fails at bind time.
            lyt_parent = (LinearLayout) itemView.findViewById(com.brinoro.jobsinaustralia.R.id.rootLayout);
        }
    }

    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fetches a URL, given as the first argument, on a background thread. It expects a JSON object
     * with a "JOBS_APP" array and shows a toast for each entry's "msg".
     */
    private class ApplyJob extends AsyncTask<String, Void, String> {


        /**
         * This dialog is the task's own and shadows the adapter's pDialog, so the task never
         * dismisses the ad dialog.
         */
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(mContext);

            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();


        }

        @Override
        protected String doInBackground(String... params) {

            // Only params[0] is used, so execute must be given at least one string.
            return JsonUtils.getJSONString(params[0]);
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);

            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // A null or empty response shows the "no data" message instead of parsing.
            if (null == json || json.length() == 0) {

                showToast(mContext.getString(com.brinoro.jobsinaustralia.R.string.nodata));

            } else {
                try {

                    JSONObject mainJson = new JSONObject(json);
                    // A missing "JOBS_APP" key or a missing "msg" on any entry throws
                    // JSONException. The exception is printed, and toasts already shown for
                    // earlier entries remain.
                    JSONArray jsonArray = mainJson.getJSONArray("JOBS_APP");
                    JSONObject objJson;

                    for (int i = 0; i < jsonArray.length(); i++) {
                        objJson = jsonArray.getJSONObject(i);

                        String msg = objJson.getString("msg");
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces the adapter's pDialog with a new non-cancelable dialog each call. Later dismiss
     * calls act only on the most recent one.
     */
    public void Loaddialog() {
        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
    }
}

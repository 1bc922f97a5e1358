/*
 * Binds a list of related job postings into RecyclerView rows and opens the job-details screen
 * with the tapped job's id, sometimes after an interstitial ad. The constructor keeps a snapshot
 * of the starting items so filter can rebuild the shown list from it. Ad settings come from saved
 * preferences, or from Constant defaults when none are stored. A tap checks the logger's ad status
 * and then the listing provider, and shows an ad only on every Nth tap via the shared counter
 * Constant.AD_COUNT_LISTING. Ad clicks are logged and counted in Constant.RELATEDADVIEWS, and
 * reaching Constant.TOTALADVIEWS logs a BLOCKED status.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tvg.com.technoandy.Logger;
import tvg.com.technoandy.PreferenceHelper;

public class RelatedJobAdapter extends RecyclerView.Adapter<RelatedJobAdapter.ItemRowHolder> {

    String Id;
    /**
     * The caller's list itself, not a copy, so the clear and add calls in filter also change the
     * list the caller holds.
     */
    private ArrayList<ItemJob> dataList;
    /**
     * Snapshot of the items present at construction and the only source filter reads from, so
     * items added to dataList later are lost after the next filter call.
     */
    private ArrayList<ItemJob> arraylist;
    private Context mContext;

    MyApplication MyApp;

    /**
     * Created in the constructor; only its visibility is changed, when a Google interstitial is
     * due.
     */
    ProgressBar pBar;

    /**
     * Shared loading dialog, null until Loaddialog first runs; the Google ad callbacks dismiss it.
     */
    ProgressDialog pDialog;
    /*Admob*/
    private InterstitialAd interstitialAd;
    /*FacebookAds*/
    private com.facebook.ads.InterstitialAd interstitialAdfb;

    public RelatedJobAdapter(Context context, ArrayList<ItemJob> dataList) {
        this.dataList = dataList;
        this.mContext = context;
        arraylist = new ArrayList<>();
        arraylist.addAll(dataList);

        MyApp = MyApplication.getInstance();
        pBar = new ProgressBar(mContext);
        logger = new Logger(context, context.getString(R.string.app_name), "JOBS_APP");
        preferenceHelper = new PreferenceHelper(context, Constant.APPLICATIONSAVINGKEY);
        // Reads the ItemSettings stored under the "ADVERTISEMENT" key; the logger and
        // preferenceHelper must be assigned first because this line and the click handler use
        // them.
        settings = preferenceHelper.GetArray("ADVERTISEMENT", ItemSettings.class);
        if (settings == null) {
            // Fallback when nothing is stored, built from Constant values in the order
            // ItemSettings takes them: banner settings, five interstitial toggles, five AdMob ids,
            // five Facebook ids, then four show counts.
            settings = new ItemSettings(Constant.isBannerAd,
                    Constant.adMobBannerId,
                    Constant.fbBannerId,
                    Constant.adMobPublisherId,

                    Constant.isSplashInterstitialAd,
                    Constant.isListingInterstitial,
                    Constant.isCategoryInterstitial,
                    Constant.isHomeInterstitial,
                    Constant.isLatestBtnInterstitial,


                    Constant.adMobSplashInterstitialId,
                    Constant.adMobListingInterstitialId,
                    Constant.adMobCategoryInterstitialId,
                    Constant.adMobHomeInterstitialId,
                    Constant.adMobLatestBtnInterstitialId,

                    Constant.fbSplashInterstitialId,
                    Constant.fbListingInterstitialId,
                    Constant.fbCategoryInterstitialId,
                    Constant.fbHomeInterstitialId,
                    Constant.fbLatestBtnInterstitialId,

                    Constant.AD_COUNT_SHOW_LISTING,
                    Constant.AD_COUNT_SHOW_CATEGORY,
                    Constant.AD_COUNT_SHOW_HOME,
                    Constant.AD_COUNT_SHOW_LATESTBTN);
        }
    }

    /*HELPER CLASSES*/
    private Logger logger;
    private PreferenceHelper preferenceHelper;
    private ItemSettings settings;
    private DatabaseHelper databaseHelper;

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(com.brinoro.jobsinaustralia.R.layout.row_list_job_related, viewGroup, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder holder, int position) {
        // Final so the click listener below can capture the job and pass its id later.
        final ItemJob singleItem = dataList.get(position);

        holder.jobTitle.setText(singleItem.getJobName());
        holder.companyTitle.setText(singleItem.getJobCompanyName());
        holder.jobDate.setText(singleItem.getJobDate());

        holder.jobDesignation.setText(singleItem.getJobDesignation());

        holder.jobcity.setText(singleItem.getJobCity());

        holder.jobsalary.setText(singleItem.getJobSalary());

        // A row section hides when its text is exactly "N/A", and VISIBLE is set again in the else
        // because holders are recycled: without it, a section hidden for one job would stay hidden
        // for the next job bound to that holder.
        if (holder.jobsalary.getText().equals("N/A")) {
            holder.lsalary.setVisibility(View.GONE);
        } else {
            holder.lsalary.setVisibility(View.VISIBLE);
        }
        if (holder.jobcity.getText().equals("N/A")) {
            holder.lcity.setVisibility(View.GONE);
        } else {
            holder.lcity.setVisibility(View.VISIBLE);
        }

        // Same rule for the designation text, which controls the ltype section.
        if (holder.jobDesignation.getText().equals("N/A")) {
            holder.ltype.setVisibility(View.GONE);
        } else {
            holder.ltype.setVisibility(View.VISIBLE);
        }

        /*ClickListener*/
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ads run only when the logger reports "ACTIVE"; any other status falls through to
                // the final else and opens the details screen directly.
                if (logger.RETURNADSTATUS().equals("ACTIVE")) {
                    // A null anywhere in the settings, such as a null provider string making
                    // equals throw, lands in the catch below, which still opens the details
                    // screen.
                    try {
                        /*Google AdMob LIST_INTERSTITIAL*/
                        if (settings.getIsListingInterstitial().equals("google")) {
                            // Counts every tap, ad or not, in a static counter shared with the
                            // Facebook branch. Example: with a show count of 3, taps one and two
                            // open details directly, and tap three resets the counter to 0 and
                            // waits for an ad.
                            Constant.AD_COUNT_LISTING++;
                            // A new AdMob interstitial is built and its load started on every tap
                            // in this branch, before the threshold check decides whether it will
                            // be shown.
                            interstitialAd = new InterstitialAd(mContext);
                            interstitialAd.setAdUnitId(settings.getAdMobListingInterstitialId());
                            AdRequest adRequest = new AdRequest.Builder().build();
                            interstitialAd.loadAd(adRequest);
                            if (Constant.AD_COUNT_LISTING == settings.getAD_COUNT_SHOW_LISTING()) {
                                // Loaddialog must run before the listener is set, since onAdLoaded
                                // and onAdFailedToLoad dismiss pDialog.
                                Loaddialog();
                                pBar.setVisibility(View.VISIBLE);
                                Constant.AD_COUNT_LISTING = 0;
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        // When the ad is loaded it is shown and navigation waits
                                        // for onAdClosed; otherwise the details screen opens at
                                        // once.
                                        pDialog.dismiss();
                                        pBar.setVisibility(View.VISIBLE);
                                        if (interstitialAd.isLoaded()) {
                                            interstitialAd.show();
                                        } else {
                                            Intent intent = new Intent(mContext, JobDetailsActivity.class);
                                            intent.putExtra("Id", singleItem.getId());
                                            mContext.startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        // Navigation after an ad happens here, once the user
                                        // closes it.
                                        Intent intent = new Intent(mContext, JobDetailsActivity.class);
                                        intent.putExtra("Id", singleItem.getId());
                                        mContext.startActivity(intent);
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        // On load failure the dialog closes and the tap still
                                        // reaches the details screen.
                                        pDialog.dismiss();
                                        Intent intent = new Intent(mContext, JobDetailsActivity.class);
                                        intent.putExtra("Id", singleItem.getId());
                                        mContext.startActivity(intent);
                                    }
                                    @Override
                                    public void onAdClicked() {
                                        // The log tag is picked from the provider string, so a
                                        // click is recorded as AdMob or Facebook.
                                        super.onAdClicked();
                                        if (settings.getIsListingInterstitial().equals("google")) {
                                            logger.LOGACTIVITY(Constant.POST_USERSTATUS, "RELATED_INTERSTITAL_ADMOB");
                                        }else if (settings.getIsListingInterstitial().equals("facebook")){
                                            logger.LOGACTIVITY(Constant.POST_USERSTATUS, "RELATED_INTERSTITAL_FACEBOOK");
                                        }

                                        // Counts ad clicks; the test is >= rather than ==, so once
                                        // the total is reached, each later click logs BLOCKED
                                        // again. Example: with TOTALADVIEWS 5, clicks five, six
                                        // and onward each log it.
                                        Constant.RELATEDADVIEWS++;
                                        if (Constant.RELATEDADVIEWS >= Constant.TOTALADVIEWS){
                                            logger.LOGSTATUS(Constant.UPDATE_USERSTATUS,"BLOCKED");
                                        }
                                    }
                                });

                            } else {
                                // Below the threshold no ad is shown and the tap navigates
                                // immediately.
                                Intent intent = new Intent(mContext, JobDetailsActivity.class);
                                intent.putExtra("Id", singleItem.getId());
                                mContext.startActivity(intent);
                            }

                            /*FACEBOOK AUDIENCE NETWORK LIST_INTERSTITIAL*/
                        } else if (settings.getIsListingInterstitial().equals("facebook")) {
                            // Shares the same counter as the Google branch, so a provider change
                            // keeps the running count.
                            Constant.AD_COUNT_LISTING++;
                            // Unlike the Google branch, the Facebook ad is only loaded once the
                            // threshold is reached.
                            interstitialAdfb = new com.facebook.ads.InterstitialAd(mContext, settings.getFbListingInterstitialId());
                            if (Constant.AD_COUNT_LISTING == settings.getAD_COUNT_SHOW_LISTING()) {
                                Constant.AD_COUNT_LISTING = 0;
                                interstitialAdfb.loadAd();
                                AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
                                interstitialAdfb.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        // Navigation waits until the Facebook interstitial is
                                        // dismissed.
                                        Intent intent = new Intent(mContext, JobDetailsActivity.class);
                                        intent.putExtra("Id", singleItem.getId());
                                        mContext.startActivity(intent);
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {
                                        // the loading dialog is not opened on this path
                                        if (pDialog != null) {
                                            pDialog.dismiss();
                                        }
                                        // The error text is shown to the user before falling back
                                        // to the details screen.
                                        Toast.makeText(mContext, "Error: " + adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(mContext, JobDetailsActivity.class);
                                        intent.putExtra("Id", singleItem.getId());
                                        mContext.startActivity(intent);
                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {
                                        if (pDialog != null) {
                                            pDialog.dismiss();
                                        }
                                        // Shows the ad as soon as it loads; the details screen
                                        // opens later from onInterstitialDismissed.
                                        interstitialAdfb.show();
                                    }
                                    @Override
                                    public void onAdClicked(Ad ad) {
                                        if (settings.getIsListingInterstitial().equals("google")) {
                                            logger.LOGACTIVITY(Constant.POST_USERSTATUS, "RELATED_INTERSTITAL_ADMOB");
                                        }else if (settings.getIsListingInterstitial().equals("facebook")){
                                            logger.LOGACTIVITY(Constant.POST_USERSTATUS, "RELATED_INTERSTITAL_FACEBOOK");
                                        }

                                        // Same click counting and BLOCKED threshold as the AdMob
                                        // listener.
                                        Constant.RELATEDADVIEWS++;
                                        if (Constant.RELATEDADVIEWS >= Constant.TOTALADVIEWS){
                                            logger.LOGSTATUS(Constant.UPDATE_USERSTATUS,"BLOCKED");
                                        }
                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {

                                    }
                                });
                            } else {
                                Intent intent = new Intent(mContext, JobDetailsActivity.class);
                                intent.putExtra("Id", singleItem.getId());
                                mContext.startActivity(intent);
                            }
                            /*IF LIST_INTERSTITIAL OFF, OR A VALUE NOT HANDLED ABOVE*/
                        } else {
                            // Covers any provider value other than "google" or "facebook".
                            Intent intent = new Intent(mContext, JobDetailsActivity.class);
                            intent.putExtra("Id", singleItem.getId());
                            mContext.startActivity(intent);
                        }

                    } catch (NullPointerException e) {
                        // Logs the null failure and still opens the details screen, so a broken ad
                        // setup never leaves the tap without effect.
                        Log.e("Error", "onClick: Null Value", e);
                        Intent intent = new Intent(mContext, JobDetailsActivity.class);
                        intent.putExtra("Id", singleItem.getId());
                        mContext.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(mContext, JobDetailsActivity.class);
                    intent.putExtra("Id", singleItem.getId());
                    mContext.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (null != dataList ? dataList.size() : 0);
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {

        TextView jobTitle;
        TextView companyTitle;
        TextView jobAddress;
        TextView jobcategory;
        TextView jobcity;
        TextView jobsalary;
        TextView jobDate;
        TextView jobDesignation;
        ImageView image;
        Button btnApplyJob;
        LinearLayout lyt_parent, lsalary, lcity, ltype;
        Button btn_save;

        /**
         * Looks the views up once per inflated row; onBindViewHolder relies on these ids existing
         * in row_list_job_related, and fields not assigned here stay null.
         */
        public ItemRowHolder(View itemView) {
            super(itemView);
            jobTitle = (TextView) itemView.findViewById(com.brinoro.jobsinaustralia.R.id.text_job_title);
            companyTitle = (TextView) itemView.findViewById(com.brinoro.jobsinaustralia.R.id.text_job_company);
            jobDate = (TextView) itemView.findViewById(com.brinoro.jobsinaustralia.R.id.text_job_date);
            jobDesignation = (TextView) itemView.findViewById(com.brinoro.jobsinaustralia.R.id.text_job_designation);
            lyt_parent = (LinearLayout) itemView.findViewById(com.brinoro.jobsinaustralia.R.id.rootLayout);
            jobsalary = (TextView) itemView.findViewById(com.brinoro.jobsinaustralia.R.id.text_job_salary);
            jobcity = (TextView) itemView.findViewById(com.brinoro.jobsinaustralia.R.id.text_job_city);
            lcity = (LinearLayout) itemView.findViewById(com.brinoro.jobsinaustralia.R.id.lcity);
            lsalary = (LinearLayout) itemView.findViewById(com.brinoro.jobsinaustralia.R.id.lsalary);
            ltype = (LinearLayout) itemView.findViewById(com.brinoro.jobsinaustralia.R.id.ltype);
        }
    }

    /**
     * Short toast on the adapter's context; ApplyJob reports its results through it.
     */
    public void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Lowercases with the default locale and keeps jobs whose lowercased name contains the query,
     * so "nurse" matches "Registered Nurse". An empty query restores the whole snapshot; a null
     * query or a job with a null name throws a NullPointerException.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // The shown list is emptied first and refilled in snapshot order.
        dataList.clear();
        if (charText.length() == 0) {
            dataList.addAll(arraylist);
        } else {
            for (ItemJob wp : arraylist) {
                if (wp.getJobName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    dataList.add(wp);
                }
            }
        }
        // The whole list may have changed, so every row is rebound.
        notifyDataSetChanged();
    }

    /**
     * Shows its own modal dialog, runs JsonUtils.getJSONString on the first execute argument on a
     * background thread, then on the main thread shows one toast per "msg" in the response.
     */
    private class ApplyJob extends AsyncTask<String, Void, String> {
        /**
         * Separate from the adapter's pDialog, which this field shadows inside the task.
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
            return JsonUtils.getJSONString(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before parsing so the dialog closes even if the response is empty or
            // malformed.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            if (result != null && result.length() != 0) {
                try {
                    JSONObject mainJson = new JSONObject(result);
                    // Expects {"JOBS_APP":[{"msg":...},...]}; a missing key or field throws
                    // JSONException, which is only printed, so no toast appears.
                    JSONArray jsonArray = mainJson.getJSONArray("JOBS_APP");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        String msg = c.getString("msg");
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A null or empty response shows the nodata string instead.
                showToast(mContext.getString(com.brinoro.jobsinaustralia.R.string.nodata));
            }
        }

    }
    /**
     * Replaces pDialog on each call with a new dialog that cannot be cancelled, so the back button
     * cannot close it while an ad loads.
     */
    public void Loaddialog() {
        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
    }
}

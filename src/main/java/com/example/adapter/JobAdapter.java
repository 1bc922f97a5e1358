/*
 * Binds a list of job entries to a RecyclerView, showing a null entry as a progress row, and calls
 * a load-more listener when scrolling reaches the end of the list. Tapping a job opens
 * JobDetailsActivity with the job's id and name. In AdMob or Facebook mode the opening can wait
 * behind an interstitial ad, which is shown only on every Nth tap, counted in a static field in
 * Constant. A heart button adds or removes the job in a local favourites table through
 * DatabaseHelper. filter() narrows the caller's list in place by job name, rebuilding it from the
 * copy kept in arraylist. The caller sets a load-more listener and calls setLoaded() after each
 * page arrives, so the next trigger can fire.
 */
package com.example.adapter;

import android.app.ProgressDialog;
import android.content.ContentValues;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.db.DatabaseHelper;
import com.example.item.ItemJob;
import com.example.item.ItemSettings;
import com.example.util.Constant;
import com.example.util.JsonUtils;
import com.example.util.OnLoadMoreListener;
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

/**
 * Uses two view types that share the ItemRowHolder base: job rows and progress rows. Ad, dialog
 * and favourites state is held in fields that every bound row shares.
 */
public class JobAdapter extends RecyclerView.Adapter<JobAdapter.ItemRowHolder> {

    /**
     * Progress dialog created by Loaddialog() and dismissed by the ad listeners once an ad loads
     * or fails. Each Loaddialog() call replaces it, so a callback always dismisses the most
     * recently shown one.
     */
    ProgressDialog pDialog;


    /**
     * The caller's own list instance, not a copy. The adapter reads it for binding and rewrites it
     * in filter(), so the caller sees the filtered contents. A null entry stands for the loading
     * row.
     */
    private ArrayList<ItemJob> dataList;
    /**
     * Used for toasts, dialogs, starting the details activity, the database helper and the logger.
     * Inflation uses the parent view's context instead.
     */
    private Context mContext;
    /**
     * Copy of the list taken in the constructor. filter() first adds the jobs that later pages put
     * in dataList, then rebuilds dataList from this copy.
     */
    private ArrayList<ItemJob> arraylist;

    /**
     * Both are refreshed on every scroll event and then compared to decide whether the end of the
     * list has been reached.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Set to true when a load-more is triggered and cleared only by setLoaded(). While it is true,
     * further scrolling does not call the listener again.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * View type for a real job entry; getItemViewType returns it for every non-null element.
     */
    private final int VIEW_ITEM = 1;
    /**
     * View type for a null element, inflated as a progress bar row.
     */
    private final int VIEW_PROG = 0;

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 1;
    /**
     * Gives the ad status that gates interstitials, and records ad clicks and the blocked status.
     */
    private Logger logger;

    MyApplication MyApp;
    /**
     * Ad configuration read from preferences in the constructor. It decides which ad network is
     * used, which unit ids apply and how many taps pass between listing interstitials.
     */
    private ItemSettings settings;

    /**
     * Recreated on each job tap in AdMob mode, so only the ad from the latest tap is held.
     */
    private InterstitialAd interstitialAd;
    private PreferenceHelper preferenceHelper;

    /**
     * The list passed in must already hold the first page. Its current elements are copied into
     * arraylist before any scrolling can add more. A load-more scroll listener is attached only
     * when the RecyclerView already has a LinearLayoutManager, so set the layout manager before
     * building the adapter.
     */
    public JobAdapter(Context context, ArrayList<ItemJob> dataList, RecyclerView recyclerView) {
        this.dataList = dataList;
        mContext = context;

        arraylist = new ArrayList<>();
        arraylist.addAll(dataList);
        MyApp = MyApplication.getInstance();

        logger = new Logger(mContext, mContext.getString(R.string.app_name), "JOBS_APP");
        preferenceHelper = new PreferenceHelper(mContext, Constant.APPLICATIONSAVINGKEY);
        // Reads the saved ad settings under the key "ADVERTISEMENT". When nothing is stored, the
        // defaults from Constant are used.
        settings = preferenceHelper.GetArray("ADVERTISEMENT", ItemSettings.class);
        // Retrieve saved ad status
        if (settings == null) {
            // By default
            settings = new ItemSettings(Constant.isBannerAd, Constant.adMobBannerId, Constant.fbBannerId, Constant.adMobPublisherId, Constant.isSplashInterstitialAd, Constant.isListingInterstitial,
                    Constant.isCategoryInterstitial, Constant.isHomeInterstitial, Constant.isLatestBtnInterstitial, Constant.adMobSplashInterstitialId, Constant.adMobListingInterstitialId,
                    Constant.adMobCategoryInterstitialId, Constant.adMobHomeInterstitialId, Constant.adMobLatestBtnInterstitialId, Constant.fbSplashInterstitialId,
                    Constant.fbListingInterstitialId, Constant.fbCategoryInterstitialId, Constant.fbHomeInterstitialId, Constant.fbLatestBtnInterstitialId, Constant.AD_COUNT_SHOW_LISTING,
                    Constant.AD_COUNT_SHOW_CATEGORY, Constant.AD_COUNT_SHOW_HOME, Constant.AD_COUNT_SHOW_LATESTBTN);
        }

        // Any other layout manager gets no scroll listener, and the adapter then never calls
        // onLoadMore.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);


                        // Example with visibleThreshold 1: with 20 items and the last visible
                        // position at 19, 20 <= 19 + 1 holds and a load fires. At position 18, 20
                        // <= 19 fails and nothing happens.
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager
                                .findLastVisibleItemPosition();
                        if (!loading
                                && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            // End has been reached
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            // Set even when no listener is registered, so with no listener the
                            // flag stays true until setLoaded() is called.
                            loading = true;
                        }
                    }
                });
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // A null element selects the progress row, so a loading row at the end of a page is shown
        // by appending null to the list.
        return dataList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }


    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only VIEW_ITEM inflates a job row; every other value falls through to the progress
        // layout.
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.brinoro.jobsinaustralia.R.layout.row_list_job, parent, false);
            return new ContentViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(com.brinoro.jobsinaustralia.R.layout.layout_progressbar, parent, false);
            return new ProgressViewHolder(view);
        }
    }
    @Override
    public void onBindViewHolder(final ItemRowHolder holder, int position) {
        // Progress rows need no binding; only job rows receive text, listeners and the heart
        // state.
        if (holder.getItemViewType() == VIEW_ITEM) {
            final ContentViewHolder contentHolder = (ContentViewHolder) holder;

            final ItemJob singleItem = dataList.get(position);
            contentHolder.jobTitle.setText(singleItem.getJobName());
            contentHolder.companyTitle.setText(singleItem.getJobCompanyName());
            contentHolder.jobDate.setText(singleItem.getJobDate());
            contentHolder.jobDesignation.setText(singleItem.getJobDesignation());
            contentHolder.jobcity.setText(singleItem.getJobCity());
            contentHolder.jobsalary.setText(singleItem.getJobSalary());


            // Each detail row is hidden when its text is exactly "N/A". Both branches set
            // visibility because a recycled holder may still carry the state from an earlier job.
            if (contentHolder.jobsalary.getText().equals("N/A")) {
                contentHolder.lsalary.setVisibility(View.GONE);
            } else {
                contentHolder.lsalary.setVisibility(View.VISIBLE);
            }

            if (contentHolder.jobcity.getText().equals("N/A")) {
                contentHolder.lcity.setVisibility(View.GONE);
            } else {
                contentHolder.lcity.setVisibility(View.VISIBLE);
            }

            if (contentHolder.jobDesignation.getText().equals("N/A")) {
                contentHolder.ltype.setVisibility(View.GONE);
            } else {
                contentHolder.ltype.setVisibility(View.VISIBLE);
            }


            // The tap either opens the details screen at once or shows an interstitial first.
            // Every path, whether the ad closes, fails or is not due, ends by starting
            // JobDetailsActivity with the extras "Id" and "name".
            contentHolder.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Interstitials are considered only while the logger reports the status
                    // "ACTIVE"; any other status opens the details screen directly.
                    if (logger.RETURNADSTATUS().equals("ACTIVE")) {
                        // DETAILS Interstitial Ad
                        // GOOGLE Interstitial Ads
                        try {
                            // The listing interstitial setting selects the network: "google" for
                            // AdMob, "facebook" for Facebook, and anything else means no ad.
                            if (settings.getIsListingInterstitial().equals("google")) {
                                // The counter is static in Constant, so taps add up across adapter
                                // instances. Example with AD_COUNT_SHOW_LISTING of 3: taps 1 and 2
                                // open details directly, tap 3 shows the ad and resets the count
                                // to 0.
                                Constant.AD_COUNT_LISTING++;
                                interstitialAd = new InterstitialAd(mContext);
                                interstitialAd.setAdUnitId(settings.getAdMobListingInterstitialId());
                                AdRequest adRequest = new AdRequest.Builder().build();
                                // The ad request starts on every AdMob-mode tap, before the
                                // counter is compared with the threshold.
                                interstitialAd.loadAd(adRequest);
                                if (Constant.AD_COUNT_LISTING == settings.getAD_COUNT_SHOW_LISTING()) {
                                    // The blocking dialog covers the wait for the ad. Each
                                    // listener callback below dismisses it before moving on.
                                    Loaddialog();
                                    Constant.AD_COUNT_LISTING = 0;
                                    interstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdLoaded() {

                                            pDialog.dismiss();

                                            // If the ad is not ready when the load callback runs,
                                            // the details screen opens so the tap still leads
                                            // somewhere.
                                            if (interstitialAd.isLoaded()) {
                                                interstitialAd.show();

                                            } else {

                                                Intent intent = new Intent(mContext, JobDetailsActivity.class);
                                                intent.putExtra("Id", singleItem.getId());
                                                intent.putExtra("name", singleItem.getJobName());
                                                mContext.startActivity(intent);
                                            }
                                        }

                                        @Override
                                        public void onAdClosed() {

                                            // Go to DETAILS Activity
                                            Intent intent = new Intent(mContext, JobDetailsActivity.class);
                                            intent.putExtra("Id", singleItem.getId());
                                            intent.putExtra("name", singleItem.getJobName());
                                            mContext.startActivity(intent);
                                        }

                                        @Override
                                        public void onAdFailedToLoad(int errorCode) {
                                            // On a failed load the dialog is cleared and the
                                            // details screen opens, so the tap is not lost.
                                            pDialog.dismiss();
                                            Intent intent = new Intent(mContext, JobDetailsActivity.class);
                                            intent.putExtra("Id", singleItem.getId());
                                            intent.putExtra("name", singleItem.getJobName());
                                            mContext.startActivity(intent);
                                        }

                                        @Override
                                        public void onAdClicked() {
                                            // Code to be executed when the user has clicked on an ad.
                                            // Log no of clicks
                                            super.onAdClicked();

                                            if (settings.getIsListingInterstitial().equals("google")) {
                                                logger.LOGACTIVITY(Constant.POST_USERSTATUS, "JOB_INTERSTITAL_ADMOB");
                                            }else if (settings.getIsListingInterstitial().equals("facebook")) {
                                                logger.LOGACTIVITY(Constant.POST_USERSTATUS, "JOB_INTERSTITAL_FACEBOOK");

                                            }
                                            Constant.JOBADVIEWS++;
                                            if (Constant.JOBADVIEWS >= Constant.TOTALADVIEWS) {
                                                logger.LOGSTATUS(Constant.UPDATE_USERSTATUS, "BLOCKED");
                                            }
                                        }
                                    });


                                } else {
                                    // Go to DETAILS Activity
                                    Intent intent = new Intent(mContext, JobDetailsActivity.class);
                                    intent.putExtra("Id", singleItem.getId());
                                    intent.putExtra("name", singleItem.getJobName());
                                    mContext.startActivity(intent);
                                }
                            }
                            // FACEBOOK Interstitial Ads
                            else if (settings.getIsListingInterstitial().equals("facebook")) {
                                // Same counting as the AdMob branch. The Facebook ad object is
                                // built on every tap, but it is loaded only on the tap that
                                // reaches the threshold.
                                Constant.AD_COUNT_LISTING++;
                                interstitialAdfb = new com.facebook.ads.InterstitialAd(mContext, settings.getFbListingInterstitialId());
                                if (Constant.AD_COUNT_LISTING == settings.getAD_COUNT_SHOW_LISTING()) {
                                    Constant.AD_COUNT_LISTING = 0;
                                    // The load is started before the dialog is shown and before
                                    // the listener is attached.
                                    interstitialAdfb.loadAd();

                                    AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

                                    Loaddialog();

                                    interstitialAdfb.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onError(Ad ad, AdError adError) {

                                            pDialog.dismiss();
                                            // Show a message to the user that the ad failed to load
                                            Toast.makeText(mContext, "Error: " + adError.getErrorMessage(), Toast.LENGTH_LONG).show();

                                            // Go to DETAILS Activity

                                            Intent intent = new Intent(mContext, JobDetailsActivity.class);
                                            intent.putExtra("Id", singleItem.getId());
                                            intent.putExtra("name", singleItem.getJobName());
                                            mContext.startActivity(intent);
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                            // The ad is shown only once loaded. Navigation then
                                            // waits for onInterstitialDismissed.
                                            pDialog.dismiss();
                                            // An ad has been downloaded and can be displayed to the user.
                                            interstitialAdfb.show();
                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {
                                            // Same click logging and BLOCKED threshold as the
                                            // AdMob listener above.
                                            if (settings.getIsListingInterstitial().equals("google")) {
                                                logger.LOGACTIVITY(Constant.POST_USERSTATUS, "JOB_INTERSTITAL_ADMOB");
                                            }else if (settings.getIsListingInterstitial().equals("facebook")) {
                                                logger.LOGACTIVITY(Constant.POST_USERSTATUS, "JOB_INTERSTITAL_FACEBOOK");

                                            }
                                            Constant.JOBADVIEWS++;
                                            if (Constant.JOBADVIEWS >= Constant.TOTALADVIEWS) {
                                                logger.LOGSTATUS(Constant.UPDATE_USERSTATUS, "BLOCKED");
                                            }
                                        }

                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {
                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            // Go to DETAILS Activity
                                            Intent intent = new Intent(mContext, JobDetailsActivity.class);
                                            intent.putExtra("Id", singleItem.getId());
                                            intent.putExtra("name", singleItem.getJobName());
                                            mContext.startActivity(intent);
                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }
                                    });

                                } else {
                                    // Go to DETAILS Activity
                                    Intent intent = new Intent(mContext, JobDetailsActivity.class);
                                    intent.putExtra("Id", singleItem.getId());
                                    intent.putExtra("name", singleItem.getJobName());
                                    mContext.startActivity(intent);

                                }

                            }
                            // DETAILS Interstitial Ad OFF, or a value not handled above
                            else {
                                // Go to DETAILS Activity
                                Intent intent = new Intent(mContext, JobDetailsActivity.class);
                                intent.putExtra("Id", singleItem.getId());
                                intent.putExtra("name", singleItem.getJobName());
                                mContext.startActivity(intent);
                            }
                        } catch (
                                NullPointerException e) {
                            Log.e("Error", "onClick: Null Value", e);
                            // Go to DETAILS Activity
                            Intent intent = new Intent(mContext, JobDetailsActivity.class);
                            intent.putExtra("Id", singleItem.getId());
                            intent.putExtra("name", singleItem.getJobName());
                            mContext.startActivity(intent);
                        }
                    } else {
                        // Go to DETAILS Activity
                        Intent intent = new Intent(mContext, JobDetailsActivity.class);
                        intent.putExtra("Id", singleItem.getId());
                        intent.putExtra("name", singleItem.getJobName());
                        mContext.startActivity(intent);
                    }
                }
            });

            // Id and databaseHelper are shared fields, overwritten on every bind. Id ends up
            // holding the most recently bound job's id, not the tapped one's.
            Id = singleItem.getId();
            databaseHelper = new DatabaseHelper(mContext);
            // The heart image is read from the database on each bind, because recycled holders
            // keep the previous job's background.
            if (databaseHelper.getFavouriteById(singleItem.getId())) {
                contentHolder.btn_save.setBackgroundResource(com.brinoro.jobsinaustralia.R.drawable.solidheart);
            } else {
                contentHolder.btn_save.setBackgroundResource(com.brinoro.jobsinaustralia.R.drawable.transparentheart);
            }
            contentHolder.btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button toggles: it removes the job if it is already saved, otherwise it
                    // inserts a row built from the job's fields. The image and a toast are updated
                    // to match.
                    ContentValues values = new ContentValues();
                    if (databaseHelper.getFavouriteById(singleItem.getId())) {
                        databaseHelper.removeFavouriteById(singleItem.getId());
                        contentHolder.btn_save.setBackgroundResource(com.brinoro.jobsinaustralia.R.drawable.transparentheart);
                        showToast("Job has been Removed");
                    } else {
                        // These column keys form the favourites row; "location" takes the job's
                        // address, not its city.
                        values.put("id", singleItem.getId());
                        values.put("title", singleItem.getJobName());
                        values.put("company_name", singleItem.getJobCompanyName());
                        values.put("date", singleItem.getJobDate());
                        values.put("designation", singleItem.getJobDesignation());
                        values.put("location", singleItem.getJobAddress());
                        values.put("city", singleItem.getJobCity());
                        values.put("salary", singleItem.getJobSalary());
                        // Inserts into the "favourite" table with null as the third argument.
                        databaseHelper.addFavourite("favourite", values, null);
                        contentHolder.btn_save.setBackgroundResource(com.brinoro.jobsinaustralia.R.drawable.solidheart);
                        showToast("Job has been Saved");
                    }

                }
            });




        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so the adapter can exist before data arrives.
        return dataList != null ? dataList.size() : 0;
    }



        /**
         * Holds the job row's views, looked up once per inflation. Its fields stay null for views
         * this constructor does not look up.
         */
        public class ContentViewHolder extends ItemRowHolder {
        public TextView jobTitle, companyTitle, jobDate, jobDesignation, jobsalary, jobcity;

        public TextView jobcategory, jobAddress;

        public ImageView image;
        public LinearLayout lyt_parent;
        public Button btnApplyJob,btn_save;
        public LinearLayout ltype,lcity,lsalary;

        public ContentViewHolder(View itemView) {
            super(itemView);
            jobTitle = (TextView) itemView.findViewById(com.brinoro.jobsinaustralia.R.id.text_job_title);
            companyTitle = (TextView) itemView.findViewById(com.brinoro.jobsinaustralia.R.id.text_job_company);
            jobDate = (TextView) itemView.findViewById(com.brinoro.jobsinaustralia.R.id.text_job_date);
            jobDesignation = (TextView) itemView.findViewById(com.brinoro.jobsinaustralia.R.id.text_job_designation);
            lyt_parent = (LinearLayout) itemView.findViewById(com.brinoro.jobsinaustralia.R.id.rootLayout);
            jobsalary = (TextView) itemView.findViewById(com.brinoro.jobsinaustralia.R.id.text_job_salary);
            jobcity = (TextView) itemView.findViewById(com.brinoro.jobsinaustralia.R.id.text_job_city);
            btn_save = (Button) itemView.findViewById(com.brinoro.jobsinaustralia.R.id.btn_save);
            lcity = (LinearLayout) itemView.findViewById(com.brinoro.jobsinaustralia.R.id.lcity);
            lsalary = (LinearLayout) itemView.findViewById(com.brinoro.jobsinaustralia.R.id.lsalary);
            ltype = (LinearLayout) itemView.findViewById(com.brinoro.jobsinaustralia.R.id.ltype);

        }
    }
    /**
     * Common base type, so onCreateViewHolder can return either holder and onBindViewHolder can
     * tell them apart by view type.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {
        public ItemRowHolder(View itemView) {
            super(itemView);


        }
    }

    // Facebook Interstitial Ads
    private com.facebook.ads.InterstitialAd interstitialAdfb;


    /**
     * Written on each bind with that row's job id.
     */
    String Id;
    /**
     * Recreated on each bind; both heart listeners read the instance current at click time.
     */
    private DatabaseHelper databaseHelper;



    /**
     * Short toast on the adapter's context, used for the save and remove messages and the ApplyJob
     * results.
     */
    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Holder for a null list element; it shows the progress bar and is never bound with data.
     */
    public class ProgressViewHolder extends ItemRowHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(com.brinoro.jobsinaustralia.R.id.progressBar1);
        }
    }


    /**
     * Fetches the response for the URL passed as the first argument, behind its own non-cancelable
     * dialog. Each "msg" in the "JOBS_APP" array is shown as a toast.
     */
    private class ApplyJob extends AsyncTask<String, Void, String> {

        /**
         * Separate from the adapter's pDialog field; this task's dialog hides that field inside
         * the class.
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
        protected String doInBackground(String... args) {
            // Only args[0] is read, so execute needs at least one argument.
            return JsonUtils.getJSONString(args[0]);
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // The dialog is dismissed before parsing, so it closes whether or not the result is
            // usable.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // A null or empty response shows the "nodata" string. A non-empty response is parsed
            // as a JSON object.
            if (json != null && json.length() != 0) {
                try {
                    JSONObject mainJson = new JSONObject(json);
                    // Every object in the array produces one toast of its "msg" value. An empty
                    // array shows nothing.
                    JSONArray jsonArray = mainJson.getJSONArray("JOBS_APP");
                    JSONObject c;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        c = jsonArray.getJSONObject(i);
                        showToast(c.getString("msg"));
                    }

                } catch (JSONException e) {
                    // A parse failure is only printed; the user gets no message in that case.
                    e.printStackTrace();
                }
            } else {
                showToast(mContext.getString(com.brinoro.jobsinaustralia.R.string.nodata));
            }
        }
    }

    /**
     * Called on the first scroll that reaches the end. It is not called again until setLoaded()
     * clears the loading flag.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoaded() {
        // Call this after a page has been added, so that reaching the new end triggers the next
        // load.
        loading = false;
    }

    // Filter jobs by name
    public void filter(String charText) {
        // The match is case-insensitive in the default locale and checks only the job name, as a
        // substring. An empty query restores every job loaded so far.
        charText = charText.toLowerCase(Locale.getDefault());
        // Adds jobs appended to dataList after construction into arraylist, skipping nulls and
        // those contains() finds, which depends on ItemJob's equals. Example: 10 jobs at
        // construction plus a second page of 10 gives a copy of 20. A null progress row is never
        // copied, so filtering removes it.
        for (ItemJob wp : dataList) {
            if (wp != null && !arraylist.contains(wp)) {
                arraylist.add(wp);
            }
        }
        // dataList is cleared and refilled rather than replaced, so the caller's list reference
        // keeps showing what the adapter displays.
        dataList.clear();
        if (charText.length() == 0) {
            dataList.addAll(arraylist);
        } else {
            for (ItemJob wp : arraylist) {
                // A job matches when its lower-cased name contains the query. Example: "dev"
                // matches "Senior Developer", but "dev ops" does not match "DevOps".
                if (wp.getJobName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    dataList.add(wp);
                }
            }
        }
        // A full refresh, because any number of rows may have been removed or restored.
        notifyDataSetChanged();
    }




    // Show LOAD Dialog
    public void Loaddialog() {
        // Shows a non-cancelable "Loading..." dialog and stores it in pDialog so the ad callbacks
        // can dismiss it.
        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
    }

}

/*
 * Shows the jobs in one category as a paged list, with an optional banner ad above it. onCreate
 * reads the category id and name from the launching intent, sets up the banner, and starts the
 * first getCategoryItem fetch. Each fetch parses the JSON reply and appends the jobs to mListItem.
 * The first successful reply builds the JobAdapter through displayData. Later pages come from the
 * adapter's load-more callback, which clears isFirst and raises page before fetching again.
 * getCategoryItem's onPostExecute then only notifies the adapter instead of rebuilding it.
 */
package com.brinoro.jobsinaustralia;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.adapter.JobAdapter;
import com.example.item.ItemJob;
import com.example.item.ItemSettings;
import com.example.util.Constant;
import com.example.util.JsonUtils;
import com.example.util.OnLoadMoreListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tvg.com.technoandy.Logger;
import tvg.com.technoandy.PreferenceHelper;

public class CategoryItemActivity extends AppCompatActivity {

    PreferenceHelper preferenceHelper;
    LinearLayout mAdViewLayout;
    Logger logger;
    /**
     * Static, so it holds the last Facebook banner created by any instance of this activity.
     */
    public static AdView adView;

    JobAdapter adapter;
    /**
     * The same list object is handed to JobAdapter, so rows added here appear in the adapter once
     * it is notified.
     */
    ArrayList<ItemJob> mListItem;
    public RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout lyt_not_found;
    String Id;
    String Name;
    /**
     * Filled from the reply's "total_records" value and compared with page to decide whether more
     * pages exist.
     */
    int totalPage;
    boolean isLoadMore = false;

    /**
     * True only until the first load-more request. It decides whether a reply shows the progress
     * bar and builds the adapter, or only refreshes the existing adapter.
     */
    boolean isFirst = true;
    int page = 1;
    ItemSettings settings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_item);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        preferenceHelper = new PreferenceHelper(this, Constant.APPLICATIONSAVINGKEY);
        logger = new Logger(this, getString(R.string.app_name), "JOBS_APP");

        // Ad settings saved under "ADVERTISEMENT" take priority; the Constant values below are
        // used only when nothing is stored.
        settings = preferenceHelper.GetArray("ADVERTISEMENT", ItemSettings.class);

        if (settings == null) {

            settings = new ItemSettings(Constant.isBannerAd, Constant.adMobBannerId, Constant.fbBannerId,
                    Constant.adMobPublisherId, Constant.isSplashInterstitialAd, Constant.isListingInterstitial,
                    Constant.isCategoryInterstitial, Constant.isHomeInterstitial, Constant.isLatestBtnInterstitial,
                    Constant.adMobSplashInterstitialId, Constant.adMobListingInterstitialId, Constant.adMobCategoryInterstitialId,
                    Constant.adMobHomeInterstitialId, Constant.adMobLatestBtnInterstitialId, Constant.fbSplashInterstitialId,
                    Constant.fbListingInterstitialId, Constant.fbCategoryInterstitialId, Constant.fbHomeInterstitialId,
                    Constant.fbLatestBtnInterstitialId, Constant.AD_COUNT_SHOW_LISTING, Constant.AD_COUNT_SHOW_CATEGORY,
                    Constant.AD_COUNT_SHOW_HOME, Constant.AD_COUNT_SHOW_LATESTBTN);
        }

        mAdViewLayout = findViewById(R.id.adView);

        // The banner is set up only when the logger reports "ACTIVE". Otherwise the ad layout
        // keeps whatever visibility the layout file gives it.
        if (logger.RETURNADSTATUS().equals("ACTIVE")) {

            try {

                // A null banner type makes this String switch throw NullPointerException, which
                // the catch below logs. Any value other than the three cases leaves the layout
                // untouched.
                switch (settings.getIsBannerAd()) {

                    case "google":
                        com.google.android.gms.ads.AdView googleAdView = new com.google.android.gms.ads.AdView(this);
                        googleAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                        googleAdView.setAdUnitId(settings.getAdMobBannerId());
                        AdRequest adRequest = new AdRequest.Builder().build();
                        googleAdView.loadAd(adRequest);

                        mAdViewLayout.addView(googleAdView);
                        googleAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();

                                // Inside the AdMob listener the type was already "google" when the
                                // switch ran, so in practice the AdMob tag is logged.
                                if (settings.getIsBannerAd().equals("google")) {

                                    logger.LOGACTIVITY(Constant.POST_USERSTATUS, "CATEGORY_BANNER_ADMOB");

                                } else if (settings.getIsBannerAd().equals("facebook")) {

                                    logger.LOGACTIVITY(Constant.POST_USERSTATUS, "CATEGORY_BANNER_FACEBOOK");

                                }

                                // The click counter is a static field on Constant, so it is shared
                                // across activity instances for the life of the process. With
                                // TOTALADVIEWS at 3, the third banner open or click sends the
                                // "BLOCKED" status.
                                Constant.CATEGORYBANNERADCLICKS++;

                                if (Constant.CATEGORYBANNERADCLICKS >= Constant.TOTALADVIEWS) {

                                    logger.LOGSTATUS(Constant.UPDATE_USERSTATUS, "BLOCKED");

                                }

                            }
                        });
                        break;
                    case "facebook":

                        adView = new AdView(this, settings.getFbBannerId(), AdSize.BANNER_HEIGHT_50);
                        mAdViewLayout.addView(adView);
                        AdSettings.addTestDevice("9216ade5cf0dfdfc118f3606d0705f81");
                        adView.loadAd();
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {

                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                                if (settings.getIsBannerAd().equals("google")) {

                                    logger.LOGACTIVITY(Constant.POST_USERSTATUS, "CATEGORY_BANNER_ADMOB");

                                } else if (settings.getIsBannerAd().equals("facebook")) {

                                    logger.LOGACTIVITY(Constant.POST_USERSTATUS, "CATEGORY_BANNER_FACEBOOK");

                                }

                                // Facebook clicks raise the same shared counter as AdMob opens, so
                                // both networks count toward the one limit.
                                Constant.CATEGORYBANNERADCLICKS++;

                                if (Constant.CATEGORYBANNERADCLICKS >= Constant.TOTALADVIEWS) {

                                    logger.LOGSTATUS(Constant.UPDATE_USERSTATUS, "BLOCKED");

                                }

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }



                        });

                        break;
                    case "off":
                        mAdViewLayout.setVisibility(View.GONE);
                        break;
                }

            } catch (NullPointerException e) {

                Log.d("error", String.valueOf(e));

            }

        }

        // "Id" becomes part of every page URL, and "name" becomes the screen title.
        Intent i = getIntent();

        Id = i.getStringExtra("Id");
        Name = i.getStringExtra("name");

        setTitle(Name);

        mListItem = new ArrayList<>();

        lyt_not_found = (LinearLayout) findViewById(R.id.lyt_not_found);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.vertical_courses_list);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        if (JsonUtils.isNetworkAvailable(CategoryItemActivity.this)) {

            // Without a network connection no fetch starts, so the list stays empty and neither
            // the adapter nor the not-found layout is set up here.
            new getCategoryItem().execute(Constant.CATEGORY_ITEM_URL + Id + "&page=" + page);

        }

    }

    /**
     * Runs once, after the first page's reply has been parsed into mListItem. It attaches the
     * adapter and the load-more callback, and it shows the not-found layout when that page gave no
     * jobs.
     */
    private void displayData() {
        adapter = new JobAdapter(CategoryItemActivity.this, mListItem, recyclerView);
        recyclerView.setAdapter(adapter);

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // isLoadMore comes from the last parsed reply; when it is false the user only sees
                // the "No More Jobs" toast.
                if (isLoadMore) {
                    // A null entry is added at the end of the list as a placeholder row. The
                    // notify is posted to the RecyclerView so it runs after the current scroll
                    // callback.
                    mListItem.add(null);
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyItemInserted(mListItem.size() - 1);
                        }
                    });

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The placeholder is the last entry, so removing index size-1 and
                            // notifying at the new size points at the same position.
                            mListItem.remove(mListItem.size() - 1);
                            adapter.notifyItemRemoved(mListItem.size());

                            if (JsonUtils.isNetworkAvailable(CategoryItemActivity.this)) {

                                // isFirst must be cleared before the fetch starts, so that
                                // onPreExecute skips the full-screen progress bar and
                                // onPostExecute updates the existing adapter instead of replacing
                                // it.
                                isFirst = false;

                                page = page + 1;
                                new getCategoryItem().execute(Constant.CATEGORY_ITEM_URL + Id + "&page=" + page);

                            }

                        }
                    }, 1200);

                } else {
                    Toast.makeText(CategoryItemActivity.this, "No More Jobs", Toast.LENGTH_LONG).show();

                }

            }
        });

        if (adapter.getItemCount() == 0) {

            lyt_not_found.setVisibility(View.VISIBLE);

        } else {

            lyt_not_found.setVisibility(View.GONE);

        }

    }

    /**
     * Showing progress hides both the list and the not-found layout. Hiding it brings back only
     * the list, and displayData decides the not-found layout afterwards.
     */
    private void showProgress(boolean show) {

        if (show) {

            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            lyt_not_found.setVisibility(View.GONE);

        } else {

            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches one page on a background thread and applies it on the UI thread. The URL is passed
     * as the only execute argument.
     */
    private class getCategoryItem extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isFirst)
                showProgress(true);
        }

        @Override
        protected String doInBackground(String... strings) {
            return JsonUtils.getJSONString(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (isFirst)
                showProgress(false);

            JSONObject mainJson;
            // A null or empty first page shows the not-found layout and creates no adapter. A later
            // page that fails keeps the list, and the next scroll asks for that page again.
            if (s != null && s.length() != 0) {

                try {

                    mainJson = new JSONObject(s);

                    JSONObject jsonObject = mainJson.getJSONObject("JOBS_APP");
                    totalPage = jsonObject.getInt("total_records");
                    // For example, total_records of 3 on page 3 gives true, so one more load-more
                    // request goes out for page 4. Page 4 then gives false. If the reply lacks
                    // "JOBS_APP" or "total_records", this line is skipped and the earlier value
                    // stays.
                    isLoadMore = page <= totalPage;
                    JSONArray jsonArray = jsonObject.getJSONArray("job_info");
                    // Any field missing from a job entry throws JSONException and ends the loop.
                    // Jobs already added stay in the list and are still shown below.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject objJson = jsonArray.getJSONObject(i);
                        ItemJob obj = new ItemJob();
                        obj.setId(objJson.getString("id"));
                        obj.setJobName(objJson.getString("job_name"));
                        obj.setJobCompanyName(objJson.getString("job_company_name"));
                        obj.setJobDate(objJson.getString("job_date"));
                        obj.setJobDesignation(objJson.getString("job_designation"));
                        obj.setJobSalary(objJson.getString("job_salary"));
                        obj.setJobCategory(objJson.getString("category_name"));
                        obj.setJobCity(objJson.getString("city_name"));
                        mListItem.add(obj);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached even after a parse error, so the first page always gets an adapter once
                // any non-empty reply arrives.
                if (isFirst) {
                    displayData();
                } else {
                    adapter.notifyDataSetChanged();
                    adapter.setLoaded();
                }

            } else if (isFirst) {

                lyt_not_found.setVisibility(View.VISIBLE);
            } else {

                // Rolling page back means the next load-more callback, which adds one again,
                // requests the same page that just failed.
                page = page - 1;
                adapter.setLoaded();
            }

        }
    }

}

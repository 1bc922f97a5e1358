/*
 * Shows job results for a search term and city passed in the launching Intent, fetched page by
 * page as JSON and listed in a RecyclerView. onCreate first places a banner ad from AdMob or
 * Facebook Audience Network, chosen by the stored settings. It then builds the query URL and
 * starts getSearchItem for page 1. The first response builds the JobAdapter through displayData.
 * After that, the adapter's load-more callback raises page and runs getSearchItem again, and the
 * new jobs are appended to the same mListItem. The fields page, isFirst, isLoadMore and totalPage
 * carry the paging state between these calls.
 */
package com.brinoro.jobsinaustralia;

import android.content.Intent;
import android.net.Uri;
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

public class SearchActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    private LinearLayout lyt_not_found;
    private ProgressBar progressBar;

    JobAdapter adapter;
    ArrayList<ItemJob> mListItem;
    /**
     * Query URL without its page parameter; each request appends "&page=" and the current page
     * number.
     */
    String url;
    String Name;
    String location;
    /**
     * Holds total_records from the latest response, and page numbers up to this value are treated
     * as still loadable.
     */
    int totalPage;

    /**
     * True when the latest response said more pages remain; the load-more callback checks it
     * before asking for another page.
     */
    boolean isLoadMore = false;
    /**
     * Stays true only until the first load-more request. It makes the first request show the
     * full-screen progress bar and create the adapter, where later requests update the list in
     * place.
     */
    boolean isFirst = true;
    /**
     * Number of the page last requested, starting at 1; it is lowered again when a later page
     * comes back empty.
     */
    int page = 1;

    // PROMOTION
    PreferenceHelper preferenceHelper;
    ItemSettings settings;
    Logger logger;
    LinearLayout mAdViewLayout;
    /**
     * Held in a static field, so the last Facebook banner created stays referenced after this
     * activity is gone.
     */
    public static AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_item);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // ACTIVITY LOGGER
        logger = new Logger(this, getString(R.string.app_name), "JOBS_APP");

        // INIT PREFERENCES
        preferenceHelper = new PreferenceHelper(this, Constant.APPLICATIONSAVINGKEY);

        //SETTINGS
        settings = preferenceHelper.GetArray("ADVERTISEMENT", ItemSettings.class);
        // Stored ad settings take priority, and the Constant defaults are used only when the
        // stored lookup returns null.
        if (settings == null) {
            settings = new ItemSettings(Constant.isBannerAd, Constant.adMobBannerId, Constant.fbBannerId, Constant.adMobPublisherId,
                    Constant.isSplashInterstitialAd, Constant.isListingInterstitial, Constant.isCategoryInterstitial, Constant.isHomeInterstitial, Constant.isLatestBtnInterstitial,
                    Constant.adMobSplashInterstitialId, Constant.adMobListingInterstitialId, Constant.adMobCategoryInterstitialId, Constant.adMobHomeInterstitialId, Constant.adMobLatestBtnInterstitialId,
                    Constant.fbSplashInterstitialId, Constant.fbListingInterstitialId, Constant.fbCategoryInterstitialId, Constant.fbHomeInterstitialId, Constant.fbLatestBtnInterstitialId,
                    Constant.AD_COUNT_SHOW_LISTING, Constant.AD_COUNT_SHOW_CATEGORY, Constant.AD_COUNT_SHOW_HOME, Constant.AD_COUNT_SHOW_LATESTBTN);
        }

        //LOAD BANNER AD
        mAdViewLayout = findViewById(R.id.adView);
        // SHOW AD ONLY IF AD STATUS IS ACTIVE
        if (logger.RETURNADSTATUS().equals("ACTIVE")) {
            try {
                // A null banner type makes this String switch throw NullPointerException, which
                // the catch below logs. A value other than the three cases adds no banner.
                switch (settings.getIsBannerAd()) {
                    case "google":
                        // ADMOB
                        com.google.android.gms.ads.AdView mAdMobAdview = new com.google.android.gms.ads.AdView(this);
                        mAdMobAdview.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                        mAdMobAdview.setAdUnitId(settings.getAdMobBannerId());

                        // START LOADING
                        AdRequest adRequest = new AdRequest.Builder().build();
                        mAdMobAdview.loadAd(adRequest);
                        mAdViewLayout.addView(mAdMobAdview);

                        mAdMobAdview.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();

                                if (settings.getIsBannerAd().equals("google")) {
                                    logger.LOGACTIVITY(Constant.POST_USERSTATUS, "SEARCH_BANNER_ADMOB");
                                } else if (settings.getIsBannerAd().equals("facebook")) {
                                    logger.LOGACTIVITY(Constant.POST_USERSTATUS, "SEARCH_BANNER_FACEBOOK");
                                }
                                Constant.SEARCHBANNERADCLICKS = Constant.SEARCHBANNERADCLICKS + 1;
                                // The check uses >=, so once the limit is reached every further
                                // click sends the BLOCKED status again; with a limit of 3, the
                                // third and fourth clicks both do.
                                if (Constant.SEARCHBANNERADCLICKS >= Constant.TOTALADVIEWS) {
                                    // BLOCK USER ONCE THE CLICK LIMIT IS REACHED
                                    logger.LOGSTATUS(Constant.UPDATE_USERSTATUS, "BLOCKED");
                                }
                            }
                        });

                        break;

                    case "facebook":
                        // FACEBOOK AUDIENCE NETWORK
                        adView = new com.facebook.ads.AdView(this, settings.getFbBannerId(), AdSize.BANNER_HEIGHT_50);
                        mAdViewLayout.addView(adView);

                        // facebook ad test
                        AdSettings.addTestDevice("9216ade5cf0dfdfc118f3606d0705f81");

                        // LOAD AD
                        adView.loadAd();
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                            }

                            // Facebook banners report clicks through onAdClicked rather than
                            // onAdOpened, and they get the same logging and click limit as the
                            // AdMob branch.
                            @Override
                            public void onAdClicked(Ad ad) {

                                if (settings.getIsBannerAd().equals("google")) {
                                    logger.LOGACTIVITY(Constant.POST_USERSTATUS, "SEARCH_BANNER_ADMOB");
                                } else if (settings.getIsBannerAd().equals("facebook")) {
                                    logger.LOGACTIVITY(Constant.POST_USERSTATUS, "SEARCH_BANNER_FACEBOOK");
                                }
                                Constant.SEARCHBANNERADCLICKS = Constant.SEARCHBANNERADCLICKS + 1;

                                if (Constant.SEARCHBANNERADCLICKS >= Constant.TOTALADVIEWS) {
                                    // BLOCK USER ONCE THE CLICK LIMIT IS REACHED
                                    logger.LOGSTATUS(Constant.UPDATE_USERSTATUS, "BLOCKED");
                                }
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }
                        });

                        break;

                    case "off":
                        // AD OFF
                        mAdViewLayout.setVisibility(View.GONE);
                        break;
                }
            } catch (NullPointerException e) {
                Log.d("error", String.valueOf(e));
            }
        }


        Intent intent = getIntent();
        Name = intent.getStringExtra("search");
        location = intent.getStringExtra("location");

        // Both extras must be present, because a missing "search" or "location" extra is null and
        // isEmpty would throw. The search term wins as the title, and when both are empty the
        // default title stays.
        if (!Name.isEmpty()) {
            setTitle(Name);
        } else if (!location.isEmpty()) {
            setTitle(location);
        }

        mListItem = new ArrayList<>();

        lyt_not_found = findViewById(R.id.lyt_not_found);
        progressBar = findViewById(R.id.progressBar);

        recyclerView = findViewById(R.id.vertical_courses_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        if (JsonUtils.isNetworkAvailable(this)) {
            // The term and the location are percent-encoded, and any spaces in SEARCH_URL too. For
            // example, "data analyst" and "Perth" give SEARCH_URL + "data%20analyst&city_name=Perth",
            // then "&page=1" is added. When offline, no request is made and no adapter is ever set.
            url = Constant.SEARCH_URL + Uri.encode(Name) + "&city_name=" + Uri.encode(location);
            url = url.replaceAll(" ", "%20");
            // isFirst is still true here, so this first request shows the progress bar and its
            // result builds the adapter.
            new getSearchItem().execute(url + "&page=" + page);
        }

    }


    /**
     * Called only for the first non-empty response. The adapter wraps mListItem itself, so jobs
     * appended to that list by later pages appear after notifyDataSetChanged.
     */
    private void displayData() {
        adapter = new JobAdapter(this, mListItem, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (isLoadMore) {
                    // A null entry is appended as a temporary extra row while the next page is
                    // awaited.
                    mListItem.add(null);
                    // The insert notice is deferred until after the current callback, outside any
                    // scroll or layout pass the RecyclerView is running.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyItemInserted(mListItem.size() - 1);
                        }
                    });

                    // After a 1200 ms pause the null row is removed. Because size is read after
                    // the removal, it equals the row's old index: with 10 jobs the null sits at
                    // index 10, and the removal reports index 10.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            mListItem.remove(mListItem.size() - 1);
                            adapter.notifyItemRemoved(mListItem.size());

                            // When offline, the page number is not raised and no request is sent.
                            if (JsonUtils.isNetworkAvailable(SearchActivity.this)) {
                                isFirst = false;
                                page = page + 1;
                                new getSearchItem().execute(url + "&page=" + page);
                            }
                        }
                    }, 1200);

                } else {
                    Toast.makeText(SearchActivity.this, "No More Jobs", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The empty state is decided only here; later pages never change it.
        if (adapter.getItemCount() == 0) {
            lyt_not_found.setVisibility(View.VISIBLE);
        } else {
            lyt_not_found.setVisibility(View.GONE);
        }
    }

    /**
     * Runs one page request: the fetch happens in the background, then parsing and merging happen
     * on the UI thread.
     */
    private class getSearchItem extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the first page swaps the list for the full-screen progress bar; later pages
            // rely on the null row added by the load-more callback.
            if (isFirst) {
                showProgress(true);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            return JsonUtils.getJSONString(strings[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isFirst) {
                showProgress(false);
            }

            // A null or empty response leaves isLoadMore unchanged. On the first page it shows
            // not-found; on a later one the list stays and the next scroll asks for that page again.
            if (result != null && result.length() != 0) {
                try {
                    JSONObject mainJson = new JSONObject(result);
                    JSONObject jsonObject = mainJson.getJSONObject("JOBS_APP");
                    totalPage = jsonObject.getInt("total_records");

                    // Example: with total_records 3, loading page 3 leaves isLoadMore true, so one
                    // more page is requested, and page 4 then sets it to false.
                    isLoadMore = page <= totalPage;

                    JSONArray jsonArray = jsonObject.getJSONArray("job_info");

                    // Every field is read with getString, so a job missing any key throws
                    // JSONException. Jobs parsed before it stay in the list, and the rest of that
                    // page is dropped.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objJson = jsonArray.getJSONObject(i);
                        ItemJob objItem = new ItemJob();
                        objItem.setId(objJson.getString("id"));
                        objItem.setJobName(objJson.getString("job_name"));
                        objItem.setJobCompanyName(objJson.getString("job_company_name"));
                        objItem.setJobDate(objJson.getString("job_date"));
                        objItem.setJobDesignation(objJson.getString("job_designation"));
                        objItem.setJobCity(objJson.getString("city_name"));
                        objItem.setJobCategory(objJson.getString("category_name"));
                        objItem.setJobSalary(objJson.getString("job_salary"));
                        mListItem.add(objItem);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This also runs after a parse error, so a first page that yielded no jobs still
                // builds the adapter and shows the not-found layout.
                if (isFirst) {
                    displayData();
                } else {
                    // notifyDataSetChanged rebinds every row rather than only the appended ones.
                    adapter.notifyDataSetChanged();
                    adapter.setLoaded();
                }

            } else if (isFirst) {
                // No adapter is set in this case, so this screen never gets a load-more callback.
                lyt_not_found.setVisibility(View.VISIBLE);
            } else {
                page = page - 1;
                adapter.setLoaded();
            }
        }
    }

    /**
     * Switches between the full-screen progress bar and the list. Showing progress also hides the
     * not-found layout, but hiding progress leaves that layout alone, so displayData or the
     * empty-response branch in onPostExecute sets it afterwards.
     */
    private void showProgress(boolean active) {
        if (active) {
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
        int id = item.getItemId();
        // The toolbar's up arrow behaves like Back, returning to whatever screen started this
        // search.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

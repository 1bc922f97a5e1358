/*
 * Runs the splash screen. On its first resume with network it starts three requests: getCity
 * refills the shared Constant.city_list, POSTLOGGER gathers the advertising id and app version and
 * reports them through logger, and getAdSetting downloads the ad configuration. getAdSetting
 * copies that configuration into Constant, saves it as an ItemSettings under "ADVERTISEMENT", and
 * then checks the logger's status and the splash ad type. From these it shows an AdMob or Facebook
 * interstitial, or routes on directly. Routing opens JobProviderMainActivity or HomeMain for a
 * logged-in user and Home otherwise, then finishes this activity. Without network, a dialog offers
 * to exit or to recreate the activity, and the lifecycle flags apprunning and requested are shared
 * with the ad listeners.
 */
package com.brinoro.jobsinaustralia;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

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
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tvg.com.technoandy.Advertisement;
import tvg.com.technoandy.Logger;
import tvg.com.technoandy.PreferenceHelper;

public class SplashActivity extends AppCompatActivity {
    /**
     * Read once in onCreate and sent with the device info in POSTLOGGER.onPostExecute.
     */
    String TOKEN;
    /**
     * Set on POSTLOGGER's worker thread and read in its onPostExecute; it stays null if the
     * package lookup fails.
     */
    String version;
    /**
     * Advertising id set by POSTLOGGER; it stays null when the id lookup throws.
     */
    String clientid;
    /**
     * Status returned by logger.RETURNADSTATUS after the ad settings are saved. Only "ACTIVE" lets
     * the splash interstitial run; any other value switches the banner and the listing, category,
     * home and latest-button interstitials off.
     */
    String STATUS;
    private Logger logger;
    InterstitialAd interstitialAd;
    String Interstitial;
    MyApplication App;
    PreferenceHelper preferenceHelper;
    private Advertisement advertisement;
    private com.facebook.ads.InterstitialAd interstitialAdfb;
    /**
     * True between onResume and onPause. The AdMob onAdLoaded callback shows the ad only while it
     * is true, so an ad that loads while the screen is paused waits for onResume.
     */
    boolean apprunning = true;
    /** Set once the cities, the device info and the ad configuration have been requested. */
    boolean requested;
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        App = MyApplication.getInstance();
        // Created up front so that onResume's isLoaded check has an object even when getAdSetting
        // never replaces it, as when the status is not ACTIVE or the request fails.
        interstitialAd = new InterstitialAd(SplashActivity.this);
        logger = new Logger(SplashActivity.this,getString(R.string.app_name),"JOBS_APP");
        advertisement = new Advertisement(SplashActivity.this);
        // Preference store keyed by Constant.APPLICATIONSAVINGKEY; getAdSetting writes the
        // "ADVERTISEMENT" entry here.
        preferenceHelper = new PreferenceHelper(SplashActivity.this, Constant.APPLICATIONSAVINGKEY);
        //Firebase Token
        TOKEN = FirebaseInstanceId.getInstance().getToken();


    }
    /**
     * Fills the shared Constant.city_list with the city names for use by other screens. Only the
     * names are kept.
     */
    private class getCity extends AsyncTask<String,Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Fetched on a worker thread; parsing and the update of the shared list happen in
            // onPostExecute on the main thread.
            return JsonUtils.getJSONString(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Constant.city_list is cleared only after the response parses as an object with a
            // "JOBS_APP" array. An empty response, or one without that array, keeps the previous
            // names, and the toast covers only the empty case.
            if (result != null && result.length() != 0) {
                JSONArray jsonArray;
                try {

                    JSONObject mainJson = new JSONObject(result);
                    jsonArray = mainJson.getJSONArray("JOBS_APP");
                    // Cleared here so the new names replace, rather than add to, names from an
                    // earlier run.
                    Constant.city_list.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objJson = jsonArray.getJSONObject(i);
                        // Refills Constant.city_list, emptied above. Names parsed before a
                        // malformed entry remain in the list.
                        Constant.city_list.add(objJson.getString("city_name"));

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(SplashActivity.this, "No Cities Found", Toast.LENGTH_SHORT).show();
            }
        }

    }
    /**
     * Fetches the ad configuration from Constant.ABOUT_URL without blocking, publishes it through
     * Constant and saved preferences, then decides how the splash screen ends. Routing to the next
     * screen happens either directly in these callbacks or later from an ad listener.
     */
    private void getAdSetting() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Constant.ABOUT_URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A success code other than 200 skips parsing and routes on, leaving Constant and
                // the saved settings unchanged.
                if (statusCode == 200) {
                    String response = new String(responseBody);
                    JSONObject mainJson;
                    try {
                        mainJson = new JSONObject(response);
                        JSONArray jsonArray = mainJson.getJSONArray("JOBS_APP");
                        JSONObject objJson;

                            // Only the first entry holds settings. An empty array throws here, and
                            // the catch passes the error to onFailure.
                            objJson = jsonArray.getJSONObject(0);
                            Constant.isBannerAd=objJson.getString("banner_ad_new");
                            Constant.adMobBannerId =objJson.getString("banner_ad_id");
                            Constant.fbBannerId =objJson.getString("banner_fb_ad_id");
                            Constant.adMobPublisherId = objJson.getString("publisher_id");
                            Constant.isSplashInterstitialAd = objJson.getString("interstital_splash_ad_new");
                            Constant.isListingInterstitial = objJson.getString("interstital_listing_ad_new");
                            Constant.isCategoryInterstitial =objJson.getString("interstital_category_ad_new");
                            Constant.isHomeInterstitial = objJson.getString("home_ad_type");
                            Constant.isLatestBtnInterstitial = objJson.getString("latest_btn_ad_type");
                            Constant.adMobSplashInterstitialId =objJson.getString("interstital_splash_ad_id");
                            Constant.adMobListingInterstitialId =objJson.getString("interstital_listing_ad_id");
                            Constant.adMobCategoryInterstitialId =objJson.getString("interstital_category_ad_id");
                            Constant.adMobHomeInterstitialId =objJson.getString("home_admobe_id");
                            Constant.adMobLatestBtnInterstitialId =objJson.getString("latest_btn_admobe_id");

                            Constant.fbSplashInterstitialId =objJson.getString("interstital_splash_fb_ad_id");
                            Constant.fbListingInterstitialId =objJson.getString("interstital_listing_fb_ad_id");
                            Constant.fbCategoryInterstitialId =objJson.getString("interstital_category_fb_ad_id");
                            Constant.fbHomeInterstitialId =objJson.getString("home_facaebook_id");
                            Constant.fbLatestBtnInterstitialId =objJson.getString("latest_btn_facaebook_id");

                            // getInt throws if a key is missing or not numeric. Nothing is saved
                            // in that case, but fields already copied into Constant above keep
                            // their new values, and the user is routed on as after a failure.
                            Constant.AD_COUNT_SHOW_LISTING =objJson.getInt("interstital_listing_ad_click");
                            Constant.AD_COUNT_SHOW_CATEGORY =objJson.getInt("interstital_category_ad_click");
                            Constant.AD_COUNT_SHOW_HOME =objJson.getInt("home_ad_count");
                            Constant.AD_COUNT_SHOW_LATESTBTN=objJson.getInt("latest_btn_ad_count");
                            Constant.TOTALADVIEWS=objJson.getInt("ads_block_count");
                            // Built from the Constant fields just set, so the saved settings match
                            // the values now in memory; TOTALADVIEWS is kept only in Constant.
                            ItemSettings itemSettings = new ItemSettings(
                                    Constant.isBannerAd,
                                    Constant.adMobBannerId,
                                    Constant.fbBannerId,
                                    Constant.adMobPublisherId,
                                    Constant.isSplashInterstitialAd ,
                                    Constant.isListingInterstitial ,
                                    Constant.isCategoryInterstitial,
                                    Constant.isHomeInterstitial,
                                    Constant.isLatestBtnInterstitial,
                                    Constant.adMobSplashInterstitialId,
                                    Constant.adMobListingInterstitialId,
                                    Constant.adMobCategoryInterstitialId,
                                    Constant.adMobHomeInterstitialId,
                                    Constant.adMobLatestBtnInterstitialId,
                                    Constant.fbSplashInterstitialId ,
                                    Constant.fbListingInterstitialId,
                                    Constant.fbCategoryInterstitialId ,
                                    Constant.fbHomeInterstitialId,
                                    Constant.fbLatestBtnInterstitialId,
                                    Constant.AD_COUNT_SHOW_LISTING ,
                                    Constant.AD_COUNT_SHOW_CATEGORY,
                                    Constant.AD_COUNT_SHOW_HOME ,
                                    Constant.AD_COUNT_SHOW_LATESTBTN
                                    );

                            // Saved before the status check. When the status is not ACTIVE, the
                            // branch below saves again over this entry with placements switched
                            // off.
                            preferenceHelper.SaveArray("ADVERTISEMENT", itemSettings);

                        // Asked only after the settings are saved, so the saved entry exists
                        // before the status decides the splash behaviour.
                        STATUS = logger.RETURNADSTATUS();
                        if (STATUS.equals("ACTIVE")) {
                            // Replaces the placeholder from onCreate with an instance using the
                            // splash ad unit id, so onResume later checks this instance.
                            interstitialAd = new InterstitialAd(SplashActivity.this);
                            interstitialAd.setAdUnitId(itemSettings.getAdMobSplashInterstitialId());
                        AdRequest adRequest = new AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequest);
                        App = MyApplication.getInstance();

                            // Handled values are "google" and "facebook"; "off" and any other value
                            // show no ad. In every case the user eventually moves to the next
                            // screen from a callback or directly.
                            switch (itemSettings.getIsSplashInterstitialAd()){
                                // The AdMob listener drives routing from onAdClosed or
                                // onAdFailedToLoad; onAdLoaded only shows the ad.
                                case "google":
                                    interstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdLoaded() {
                                            // Shown only while the activity is in the foreground;
                                            // otherwise onResume shows it once the user returns.
                                            if (interstitialAd.isLoaded() && apprunning) {
                                                interstitialAd.show();
                                            }
                                        }

                                        @Override
                                        public void onAdClosed() {
                                            // ADCLOSED counts closed ads in a cycle: with
                                            // TOTALADCLOSE 3 it goes 1, then 2, then 3 resets it
                                            // to 0.
                                            Constant.ADCLOSED++;
                                            if (Constant.ADCLOSED>=Constant.TOTALADCLOSE){
                                                Constant.ADCLOSED=0;
                                            }
                                            // Logged-in users go to JobProviderMainActivity or
                                            // HomeMain, chosen by getIsJobProvider, with
                                            // FLAG_ACTIVITY_CLEAR_TOP; others go to Home. finish
                                            // removes the splash so Back does not return to it,
                                            // and the same routing repeats in the branches below.
                                            if (App.getIsLogin()) {
                                                Intent mysplash = new Intent(getApplicationContext(), App.getIsJobProvider() ? JobProviderMainActivity.class : HomeMain.class);
                                                mysplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(mysplash);
                                                finish();
                                            }
                                            else {
                                                Intent mysplash = new Intent(getApplicationContext(), Home.class);
                                                startActivity(mysplash);
                                                finish();
                                            }
                                        }


                                        @Override
                                        public void onAdFailedToLoad(int errorCode) {

                                            if (App.getIsLogin()) {
                                                Intent mysplash = new Intent(getApplicationContext(), App.getIsJobProvider() ? JobProviderMainActivity.class : HomeMain.class);
                                                mysplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(mysplash);
                                                finish();
                                            }
                                            else {
                                                Intent mysplash = new Intent(getApplicationContext(), Home.class);
                                                startActivity(mysplash);
                                                finish();
                                            }
                                        }

                                        @Override
                                        public void onAdClicked() {
                                            super.onAdClicked();
                                            // Within this listener the splash type is "google", so
                                            // the AdMob tag is the one logged.
                                            if (itemSettings.getIsSplashInterstitialAd().equals("google")) {
                                                logger.LOGACTIVITY(Constant.POST_USERSTATUS, "SPLASH_INTERSTITAL_ADMOB");
                                            }
                                            else if (itemSettings.getIsSplashInterstitialAd().equals("facebook")) {
                                                logger.LOGACTIVITY(Constant.POST_USERSTATUS, "SPLASH_INTERSTITAL_FACEBOOK");
                                            }
                                            // SPLASHADVIEWS counts splash ad clicks and is not
                                            // reset here. With TOTALADVIEWS 5 from
                                            // "ads_block_count", the fifth click and each later
                                            // one send the "BLOCKED" status.
                                            Constant.SPLASHADVIEWS++;
                                            if (Constant.SPLASHADVIEWS>=Constant.TOTALADVIEWS){
                                                logger.LOGSTATUS(Constant.UPDATE_USERSTATUS,"BLOCKED");
                                            }
                                        }
                                    });
                                    break;
                                case "facebook":
                                    // The Facebook interstitial uses its own ad unit id from the
                                    // saved settings and routes on from onError or
                                    // onInterstitialDismissed.
                                    interstitialAdfb = new com.facebook.ads.InterstitialAd(SplashActivity.this, itemSettings.getFbSplashInterstitialId());
                                    interstitialAdfb.loadAd();
                                    AdSettings.addTestDevice("TEST_DEVICE_HASH");
                                    interstitialAdfb.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            // The error text is shown as a long toast before
                                            // routing on, so a load failure does not stop the
                                            // user.
                                            Toast.makeText(SplashActivity.this, "Error: " + adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                                            if (App.getIsLogin()) {
                                                Intent mysplash = new Intent(getApplicationContext(), App.getIsJobProvider() ? JobProviderMainActivity.class : HomeMain.class);
                                                mysplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(mysplash);
                                                finish();
                                            }
                                            else {
                                                Intent mysplash = new Intent(getApplicationContext(), Home.class);
                                                startActivity(mysplash);
                                                finish();
                                            }
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                            // Shown as soon as it loads, with no apprunning check,
                                            // unlike the AdMob path.
                                            interstitialAdfb.show();
                                        }

                                        @Override
                                        public void onAdClicked(Ad clickedAd) {
                                            // Within this listener the splash type is "facebook",
                                            // so the Facebook tag is logged.
                                            if (itemSettings.getIsSplashInterstitialAd().equals("google")) {
                                                logger.LOGACTIVITY(Constant.POST_USERSTATUS, "SPLASH_INTERSTITAL_ADMOB");
                                            }
                                            else if (itemSettings.getIsSplashInterstitialAd().equals("facebook")) {
                                                logger.LOGACTIVITY(Constant.POST_USERSTATUS, "SPLASH_INTERSTITAL_FACEBOOK");
                                            }
                                            Constant.SPLASHADVIEWS++;
                                            if (Constant.SPLASHADVIEWS>=Constant.TOTALADVIEWS){
                                                logger.LOGSTATUS(Constant.UPDATE_USERSTATUS,"BLOCKED");
                                            }
                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            // Counted with the same wrap-around as the AdMob
                                            // onAdClosed, sharing Constant.ADCLOSED.
                                            Constant.ADCLOSED++;
                                            if (Constant.ADCLOSED>=Constant.TOTALADCLOSE){
                                                Constant.ADCLOSED=0;
                                            }
                                            if (App.getIsLogin()) {
                                                Intent mysplash = new Intent(getApplicationContext(), App.getIsJobProvider() ? JobProviderMainActivity.class : HomeMain.class);
                                                mysplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(mysplash);
                                                finish();
                                            }
                                            else {
                                                Intent mysplash = new Intent(getApplicationContext(), Home.class);
                                                startActivity(mysplash);
                                                finish();
                                            }
                                        }
                                    });
                                    break;
                                case "off":
                                default:
                                    if (App.getIsLogin()) {
                                        Intent mysplash = new Intent(getApplicationContext(), App.getIsJobProvider() ? JobProviderMainActivity.class : HomeMain.class);
                                        mysplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(mysplash);
                                        finish();
                                    }
                                    else {
                                        Intent mysplash = new Intent(getApplicationContext(), Home.class);
                                        startActivity(mysplash);
                                        finish();
                                    }
                                    break;
                            }
                        }
                        else {
                            // With any status other than ACTIVE, the banner and the listing,
                            // category, home and latest-button interstitials are saved as "off",
                            // replacing the settings saved above; the splash setting is left as
                            // received.
                            itemSettings.setIsBannerAd("off");
                            itemSettings.setIsListingInterstitial("off");
                            itemSettings.setIsCategoryInterstitial("off");
                            itemSettings.setIsHomeInterstitial("off");
                            itemSettings.setIsLatestBtnInterstitial("off");
                            preferenceHelper.SaveArray("ADVERTISEMENT", itemSettings);
                            if (App.getIsLogin()) {
                                Intent mysplash = new Intent(getApplicationContext(), App.getIsJobProvider() ? JobProviderMainActivity.class : HomeMain.class);
                                mysplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(mysplash);
                                finish();
                            }
                            else {
                                Intent mysplash = new Intent(getApplicationContext(), Home.class);
                                startActivity(mysplash);
                                finish();
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(statusCode, headers, responseBody, e);
                    }
                } else {
                    if (App.getIsLogin()) {
                        Intent mysplash = new Intent(getApplicationContext(), App.getIsJobProvider() ? JobProviderMainActivity.class : HomeMain.class);
                        mysplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mysplash);
                        finish();
                    }
                    else {
                        Intent mysplash = new Intent(getApplicationContext(), Home.class);
                        startActivity(mysplash);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network or HTTP failure routes on the same way, leaving Constant and the saved
                // settings untouched. An answer that can't be read comes here too.
                if (App.getIsLogin()) {
                    Intent mysplash = new Intent(getApplicationContext(), App.getIsJobProvider() ? JobProviderMainActivity.class : HomeMain.class);
                    mysplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mysplash);
                    finish();
                }
                else {
                    Intent mysplash = new Intent(getApplicationContext(), Home.class);
                    startActivity(mysplash);
                    finish();
                }
            }
        });
    }

    private void NoConnection() {
        // Stops the flow on a dialog. Exit finishes the activity; Retry recreates it, giving a
        // fresh instance whose onResume checks the network again with requested false.
        new AlertDialog.Builder(this)
                .setTitle("Unable to Connect to the Network!")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton("Retry", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        recreate();
                    }
                }).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        apprunning = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restored on every resume so the AdMob onAdLoaded callback may show an ad again.
        apprunning = true;
        // The requests run once. Returning to this screen, as after the splash interstitial, only
        // shows an AdMob interstitial that finished loading while it was paused.
        if (requested) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
        else if (JsonUtils.isNetworkAvailable(SplashActivity.this)) {
            // Set before the requests start so a later resume does not send them again. The three
            // run concurrently with no order among them, so routing from getAdSetting may happen
            // before the city list or the device info finishes.
            requested = true;
        new getCity().execute(Constant.CITY_URL);
            new POSTLOGGER().execute();
        getAdSetting();
    }
    else {

        NoConnection();
    }


    }

    /**
     * Gathers the advertising id and the app version name off the main thread, since the
     * advertising-id lookup blocks. It then reports them with TOKEN through
     * logger.LOGUSERDEVICEINFO on the main thread.
     */
    private class POSTLOGGER extends AsyncTask<String, Void, String> {
        @Override

        protected String doInBackground(String... params) {
            String adId = null;
            try {
                // Each lookup failure is only printed, leaving clientid at its previous value
                // (null on the first run), and the version lookup still runs.
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(SplashActivity.this);
                adId = adInfo.getId();
                clientid = adId;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            }
            try {
                PackageInfo packageInfo = getPackageManager()
                        .getPackageInfo(getPackageName(), 0);
                version = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package name leaves version null, and it is passed on as is.
                e.printStackTrace();
            }
            return adId;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Reads version and clientid written in doInBackground; AsyncTask makes those writes
            // visible here on the main thread.
            logger.LOGUSERDEVICEINFO(Constant.POST_USERDEVICE,TOKEN,"3",version,clientid);
        }
    }
}

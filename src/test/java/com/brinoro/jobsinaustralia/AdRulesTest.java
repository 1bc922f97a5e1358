/*
 * Tests of how the app applies ad settings sent by the server. Each test writes the server's ad
 * rows through JobServerRule.serve and runs the splash screen. It then checks the ItemSettings
 * saved under ADVERTISEMENT, where the splash routes, and what later screens show. Any setting not
 * passed to serve defaults to off, to an id of the form key-unit, or to a count of 3. saved() and
 * logger() build new helpers on each call, so every read sees what is stored at that moment.
 */
package com.brinoro.jobsinaustralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.example.item.ItemSettings;
import com.example.util.Constant;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tvg.com.technoandy.Logger;
import tvg.com.technoandy.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    /**
     * These are overrides for serve. The last two set the listing click count to 4 and the
     * latest-button count to 2, which the first test reads back.
     */
    private static final String[] ADS = {"banner_ad_new=google", "interstital_listing_ad_new=facebook",
            "interstital_category_ad_new=google", "home_ad_type=facebook", "latest_btn_ad_type=google",
            "interstital_listing_ad_click=4", "latest_btn_ad_count=2"};

    private static ItemSettings saved() {
        return new PreferenceHelper(RuntimeEnvironment.getApplication(), Constant.APPLICATIONSAVINGKEY)
                .GetArray("ADVERTISEMENT", ItemSettings.class);
    }

    private static Logger logger() {
        return new Logger(RuntimeEnvironment.getApplication(), "Jobs in Australia", "JOBS_APP");
    }

    @Test
    public void anActiveUserGetsTheSettingsAsTheServerSentThem() throws Exception {
        JobServerRule.serve(ADS);
        JobServerRule.splash();
        ItemSettings settings = saved();
        assertEquals("google", settings.getIsBannerAd());
        assertEquals("facebook", settings.getIsListingInterstitial());
        assertEquals("google", settings.getIsCategoryInterstitial());
        assertEquals("facebook", settings.getIsHomeInterstitial());
        assertEquals("google", settings.getIsLatestBtnInterstitial());
        // ADS sets no ids, so this is serve's default, the key followed by -unit.
        assertEquals("interstital_listing_fb_ad_id-unit", settings.getFbListingInterstitialId());
        assertEquals(4, settings.getAD_COUNT_SHOW_LISTING());
        assertEquals(2, settings.getAD_COUNT_SHOW_LATESTBTN());
    }

    @Test
    public void anInactiveUserGetsEveryAdSwitchOffButTheSplash() throws Exception {
        JobServerRule.serve(ADS);
        // The user is marked BLOCKED before the splash runs. The splash must still reach Home, and
        // every on/off ad switch must be saved as off.
        logger().LOGSTATUS(Constant.UPDATE_USERSTATUS, "BLOCKED");
        assertEquals(Home.class.getName(), JobServerRule.splash().getComponent().getClassName());
        ItemSettings settings = saved();
        assertEquals("off", settings.getIsBannerAd());
        assertEquals("off", settings.getIsListingInterstitial());
        assertEquals("off", settings.getIsCategoryInterstitial());
        assertEquals("off", settings.getIsHomeInterstitial());
        assertEquals("off", settings.getIsLatestBtnInterstitial());
        assertEquals("off", settings.getIsSplashInterstitialAd());
        // Ids and counts are kept as served; only the on/off switches are overridden.
        assertEquals("interstital_splash_ad_id-unit", settings.getAdMobSplashInterstitialId());
        assertEquals(4, settings.getAD_COUNT_SHOW_LISTING());
    }

    @Test
    public void aSplashWhoseInterstitialFailsStillRoutesOn() throws Exception {
        // With a splash interstitial requested and no ad delivered, the splash must still route on
        // to Home.
        JobServerRule.serve("interstital_splash_ad_new=google");
        assertEquals(Home.class.getName(), JobServerRule.splash().getComponent().getClassName());

        JobServerRule.serve("interstital_splash_ad_new=facebook");
        // For a logged-in job provider the route changes to JobProviderMainActivity. The failed ad
        // load shows its error text as a toast.
        MyApplication.getInstance().saveIsLogin(true);
        MyApplication.getInstance().saveIsJobProvider(true);
        assertEquals(JobProviderMainActivity.class.getName(), JobServerRule.splash().getComponent().getClassName());
        assertEquals("Error: No fill", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsTheSplashCannotUseStillRouteOn() throws Exception {
        // An unknown network value and a non-numeric count must both be tolerated, with the splash
        // still routing to Home.
        JobServerRule.serve("interstital_splash_ad_new=none");
        assertEquals(Home.class.getName(), JobServerRule.splash().getComponent().getClassName());
        JobServerRule.serve("home_ad_count=many");
        assertEquals(Home.class.getName(), JobServerRule.splash().getComponent().getClassName());
    }

    @Test
    public void aBannerSwitchedOffHidesTheBannerContainer() throws Exception {
        // With no overrides, banner_ad_new is off, so the search screen's banner container is
        // hidden.
        JobServerRule.serve();
        JobServerRule.splash();
        SearchActivity search = search();
        assertEquals(View.GONE, search.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void reachingTheClickLimitBlocksTheUserAndLaterScreensShowNoAds() throws Exception {
        // The banner is on and the block limit is 2. After the splash, Constant.TOTALADVIEWS holds
        // that limit.
        JobServerRule.serve("banner_ad_new=google", "ads_block_count=2");
        JobServerRule.splash();
        assertEquals(2, Constant.TOTALADVIEWS);
        LinearLayout banner = search().findViewById(R.id.adView);
        assertEquals(1, banner.getChildCount());
        com.google.android.gms.ads.AdView adView = (com.google.android.gms.ads.AdView) banner.getChildAt(0);
        // The listener is read by reflection from the AdView's private adListener field. This lets
        // the test simulate ad opens without a real ad.
        Field field = com.google.android.gms.ads.AdView.class.getDeclaredField("adListener");
        field.setAccessible(true);
        com.google.android.gms.ads.AdListener listener = (com.google.android.gms.ads.AdListener) field.get(adView);

        // The first open leaves the status ACTIVE. The second reaches the limit of 2 and sets it
        // to BLOCKED.
        listener.onAdOpened();
        assertEquals("ACTIVE", logger().RETURNADSTATUS());
        listener.onAdOpened();
        assertEquals("BLOCKED", logger().RETURNADSTATUS());
        // The blocked status must also reach the server, which the test sees in the server log as
        // an update_user_status call carrying status=BLOCKED.
        JobServerRule.await(() -> {
            try {
                String log = JobServerRule.serverLog();
                return log.contains("/api/update_user_status {") && log.contains("status=BLOCKED");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        // Once the user is blocked, a fresh search screen adds no banner view at all.
        assertEquals(0, ((LinearLayout) search().findViewById(R.id.adView)).getChildCount());
    }

    private static SearchActivity search() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("search", "").putExtra("location", "Perth");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // The list loads from a background request, so the test waits for the adapter first. Perth
        // holds two of the served jobs.
        JobServerRule.await(() -> search.adapter != null);
        assertTrue(search.mListItem.size() == 2);
        return search;
    }
}

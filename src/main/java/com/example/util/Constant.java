package com.example.util;

import java.util.ArrayList;

public class Constant {

    /**
     * Where the job server is: the one setting that every address below is built on. It points at
     * the stand-in job server of stubs/server on this machine.
     */
    public static final String SERVER_URL = "http://localhost:8087/";

    public static final String CITY_URL = SERVER_URL + "api/cities";
    public static final String ABOUT_URL = SERVER_URL + "api/settings";
    // The category id and "&page=N" follow.
    public static final String CATEGORY_ITEM_URL = SERVER_URL + "api/category?cat_id=";
    // The search text, "&city_name=", the city and "&page=N" follow.
    public static final String SEARCH_URL = SERVER_URL + "api/search?search_text=";
    // The page number follows.
    public static final String LATEST_URL = SERVER_URL + "api/latest?page=";
    // The job id follows.
    public static final String JOB_DETAILS_URL = SERVER_URL + "api/job?job_id=";
    // The email, "&password=" and the password follow.
    public static final String SIGN_IN_URL = SERVER_URL + "api/signin?email=";
    public static final String POST_USERSTATUS = SERVER_URL + "api/user_status";
    public static final String UPDATE_USERSTATUS = SERVER_URL + "api/update_user_status";
    public static final String POST_USERDEVICE = SERVER_URL + "api/user_device";

    public static final String APPLICATIONSAVINGKEY = "JOBS_APP_SETTINGS";

    public static ArrayList<String> city_list = new ArrayList<>();

    // Ad settings until the server's are loaded: every ad off.
    public static String isBannerAd = "off";
    public static String adMobBannerId = "";
    public static String fbBannerId = "";
    public static String adMobPublisherId = "";
    public static String isSplashInterstitialAd = "off";
    public static String isListingInterstitial = "off";
    public static String isCategoryInterstitial = "off";
    public static String isHomeInterstitial = "off";
    public static String isLatestBtnInterstitial = "off";
    public static String adMobSplashInterstitialId = "";
    public static String adMobListingInterstitialId = "";
    public static String adMobCategoryInterstitialId = "";
    public static String adMobHomeInterstitialId = "";
    public static String adMobLatestBtnInterstitialId = "";
    public static String fbSplashInterstitialId = "";
    public static String fbListingInterstitialId = "";
    public static String fbCategoryInterstitialId = "";
    public static String fbHomeInterstitialId = "";
    public static String fbLatestBtnInterstitialId = "";

    // An interstitial shows on every Nth tap, N from the server.
    public static int AD_COUNT_SHOW_LISTING = 0;
    public static int AD_COUNT_SHOW_CATEGORY = 0;
    public static int AD_COUNT_SHOW_HOME = 0;
    public static int AD_COUNT_SHOW_LATESTBTN = 0;

    // Taps counted towards the next interstitial.
    public static int AD_COUNT_LISTING = 0;
    public static int AD_COUNT_CATEGORY = 0;
    public static int AD_COUNT_HOME = 0;
    public static int AD_COUNT_LATESTBTN = 0;

    // Interstitials closed, wrapping to 0 at TOTALADCLOSE.
    public static int ADCLOSED = 0;
    public static final int TOTALADCLOSE = 3;

    // Ad clicks per place; at TOTALADVIEWS (ads_block_count from the server) the user is blocked.
    public static int SPLASHADVIEWS = 0;
    public static int HOMEADVIEWS = 0;
    public static int CATEGORYBANNERADCLICKS = 0;
    public static int SEARCHBANNERADCLICKS = 0;
    public static int CITYADVIEWS = 0;
    public static int JOBADVIEWS = 0;
    public static int FEATUREADVIEWS = 0;
    public static int RELATEDADVIEWS = 0;
    public static int TOTALADVIEWS = 3;
}

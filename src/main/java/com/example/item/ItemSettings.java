/*
 * Carries one set of ad settings: 19 string flags and ids and 4 integer counts, all passed through
 * a single constructor. The fields share their names with the static ad fields of Constant, which
 * start with every ad off. Only the banner flag and the listing, category, home and latest-button
 * interstitial flags have setters. Every id, the splash flag and the counts are fixed once the
 * object is built.
 */
package com.example.item;

/**
 * The ad configuration that SplashActivity downloads. It is saved as JSON under "ADVERTISEMENT"
 * and read back by every screen that shows ads.
 */
public class ItemSettings {

    /**
     * A text flag rather than a boolean; Constant's field of the same name starts at "off".
     */
    private String isBannerAd;
    /**
     * The adMob and fb ids come in pairs for each ad place: banner, splash, listing, category,
     * home and latest button.
     */
    private String adMobBannerId;
    private String fbBannerId;
    /**
     * A single publisher id, with no fb counterpart.
     */
    private String adMobPublisherId;
    /**
     * The five interstitial flags cover the same places as the id pairs below, except the banner,
     * which has its own flag above.
     */
    private String isSplashInterstitialAd;
    private String isListingInterstitial;
    private String isCategoryInterstitial;
    private String isHomeInterstitial;
    private String isLatestBtnInterstitial;
    private String adMobSplashInterstitialId;
    private String adMobListingInterstitialId;
    private String adMobCategoryInterstitialId;
    private String adMobHomeInterstitialId;
    private String adMobLatestBtnInterstitialId;
    private String fbSplashInterstitialId;
    private String fbListingInterstitialId;
    private String fbCategoryInterstitialId;
    private String fbHomeInterstitialId;
    private String fbLatestBtnInterstitialId;
    /**
     * Plain ints, so these counts can never be null; Constant's matching fields start at 0.
     */
    private int AD_COUNT_SHOW_LISTING;
    private int AD_COUNT_SHOW_CATEGORY;
    private int AD_COUNT_SHOW_HOME;
    private int AD_COUNT_SHOW_LATESTBTN;

    /**
     * All 23 values are positional, and the 19 strings sit side by side, so swapping two ids still
     * compiles; keep the argument order in step with the field order.
     */
    public ItemSettings(String isBannerAd,
                        String adMobBannerId,
                        String fbBannerId,
                        String adMobPublisherId,
                        String isSplashInterstitialAd,
                        String isListingInterstitial,
                        String isCategoryInterstitial,
                        String isHomeInterstitial,
                        String isLatestBtnInterstitial,
                        String adMobSplashInterstitialId,
                        String adMobListingInterstitialId,
                        String adMobCategoryInterstitialId,
                        String adMobHomeInterstitialId,
                        String adMobLatestBtnInterstitialId,
                        String fbSplashInterstitialId,
                        String fbListingInterstitialId,
                        String fbCategoryInterstitialId,
                        String fbHomeInterstitialId,
                        String fbLatestBtnInterstitialId,
                        int AD_COUNT_SHOW_LISTING,
                        int AD_COUNT_SHOW_CATEGORY,
                        int AD_COUNT_SHOW_HOME,
                        int AD_COUNT_SHOW_LATESTBTN) {
        // Each parameter shadows the field of the same name, so every assignment needs this.
        this.isBannerAd = isBannerAd;
        this.adMobBannerId = adMobBannerId;
        this.fbBannerId = fbBannerId;
        this.adMobPublisherId = adMobPublisherId;
        this.isSplashInterstitialAd = isSplashInterstitialAd;
        this.isListingInterstitial = isListingInterstitial;
        this.isCategoryInterstitial = isCategoryInterstitial;
        this.isHomeInterstitial = isHomeInterstitial;
        this.isLatestBtnInterstitial = isLatestBtnInterstitial;
        this.adMobSplashInterstitialId = adMobSplashInterstitialId;
        this.adMobListingInterstitialId = adMobListingInterstitialId;
        this.adMobCategoryInterstitialId = adMobCategoryInterstitialId;
        this.adMobHomeInterstitialId = adMobHomeInterstitialId;
        this.adMobLatestBtnInterstitialId = adMobLatestBtnInterstitialId;
        this.fbSplashInterstitialId = fbSplashInterstitialId;
        this.fbListingInterstitialId = fbListingInterstitialId;
        this.fbCategoryInterstitialId = fbCategoryInterstitialId;
        this.fbHomeInterstitialId = fbHomeInterstitialId;
        this.fbLatestBtnInterstitialId = fbLatestBtnInterstitialId;
        this.AD_COUNT_SHOW_LISTING = AD_COUNT_SHOW_LISTING;
        this.AD_COUNT_SHOW_CATEGORY = AD_COUNT_SHOW_CATEGORY;
        this.AD_COUNT_SHOW_HOME = AD_COUNT_SHOW_HOME;
        this.AD_COUNT_SHOW_LATESTBTN = AD_COUNT_SHOW_LATESTBTN;
    }

    public String getIsBannerAd() {
        return isBannerAd;
    }

    /**
     * Setters exist only for the banner flag and four interstitial flags, so those can change
     * after the object is built while ids stay fixed.
     */
    public void setIsBannerAd(String isBannerAd) {
        this.isBannerAd = isBannerAd;
    }

    public String getAdMobBannerId() {
        return adMobBannerId;
    }

    /**
     * Like every id here, the fb ids have getters only and cannot be replaced after construction.
     */
    public String getFbBannerId() {
        return fbBannerId;
    }

    public String getAdMobPublisherId() {
        return adMobPublisherId;
    }

    /**
     * The splash flag has a getter but no setter, unlike the four other interstitial flags.
     */
    public String getIsSplashInterstitialAd() {
        return isSplashInterstitialAd;
    }

    public String getIsListingInterstitial() {
        return isListingInterstitial;
    }

    public void setIsListingInterstitial(String isListingInterstitial) {
        this.isListingInterstitial = isListingInterstitial;
    }

    public String getIsCategoryInterstitial() {
        return isCategoryInterstitial;
    }

    public void setIsCategoryInterstitial(String isCategoryInterstitial) {
        this.isCategoryInterstitial = isCategoryInterstitial;
    }

    public String getIsHomeInterstitial() {
        return isHomeInterstitial;
    }

    public void setIsHomeInterstitial(String isHomeInterstitial) {
        this.isHomeInterstitial = isHomeInterstitial;
    }

    public String getIsLatestBtnInterstitial() {
        return isLatestBtnInterstitial;
    }

    public void setIsLatestBtnInterstitial(String isLatestBtnInterstitial) {
        this.isLatestBtnInterstitial = isLatestBtnInterstitial;
    }

    public String getAdMobSplashInterstitialId() {
        return adMobSplashInterstitialId;
    }

    public String getAdMobListingInterstitialId() {
        return adMobListingInterstitialId;
    }

    public String getAdMobCategoryInterstitialId() {
        return adMobCategoryInterstitialId;
    }

    public String getAdMobHomeInterstitialId() {
        return adMobHomeInterstitialId;
    }

    public String getAdMobLatestBtnInterstitialId() {
        return adMobLatestBtnInterstitialId;
    }

    public String getFbSplashInterstitialId() {
        return fbSplashInterstitialId;
    }

    public String getFbListingInterstitialId() {
        return fbListingInterstitialId;
    }

    public String getFbCategoryInterstitialId() {
        return fbCategoryInterstitialId;
    }

    public String getFbHomeInterstitialId() {
        return fbHomeInterstitialId;
    }

    public String getFbLatestBtnInterstitialId() {
        return fbLatestBtnInterstitialId;
    }

    public int getAD_COUNT_SHOW_LISTING() {
        return AD_COUNT_SHOW_LISTING;
    }

    public int getAD_COUNT_SHOW_CATEGORY() {
        return AD_COUNT_SHOW_CATEGORY;
    }

    public int getAD_COUNT_SHOW_HOME() {
        return AD_COUNT_SHOW_HOME;
    }

    public int getAD_COUNT_SHOW_LATESTBTN() {
        return AD_COUNT_SHOW_LATESTBTN;
    }
}

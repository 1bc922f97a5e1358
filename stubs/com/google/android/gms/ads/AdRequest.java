/*
 * Stand-in for Google Mobile Ads, which no registry here serves: an ad service that serves no ad.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /** The code that a load with no ad to fill it reports. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

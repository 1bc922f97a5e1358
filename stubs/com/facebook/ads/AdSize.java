/*
 * Stand-in for the Audience Network SDK, which no registry here serves: an ad service that serves no ad.
 */
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}

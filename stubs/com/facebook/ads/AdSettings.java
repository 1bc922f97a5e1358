/*
 * Stand-in for the Audience Network SDK, which no registry here serves: an ad service that serves no ad.
 */
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceIdHash) {
    }
}

// Stand-in for the maker's cross-promotion library: keeps what it is set up with and shows nothing.
package com.evvolia.util;

import android.app.Activity;

import java.util.Locale;

public class CrossManager {
    public Activity activity;
    public String packageKey;
    public String imageType;
    public String imageSize;
    public int mode;

    public void init(Activity activity, String packageKey, String imageType, String imageSize, int mode) {
        this.activity = activity;
        this.packageKey = packageKey;
        this.imageType = imageType;
        this.imageSize = imageSize;
        this.mode = mode;
    }

    /** The device's country code. */
    public static String cross_getCountry() {
        return Locale.getDefault().getCountry();
    }
}

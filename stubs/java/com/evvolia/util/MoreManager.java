// Stand-in for the maker's "more games" library: keeps what it is set up with and shows nothing.
package com.evvolia.util;

import android.app.Activity;

public class MoreManager {
    public Activity activity;
    public String packageKey;
    public String imageType;
    public int mode;
    public String country;

    public void init(Activity activity, String packageKey, String imageType, int mode, String country) {
        this.activity = activity;
        this.packageKey = packageKey;
        this.imageType = imageType;
        this.mode = mode;
        this.country = country;
    }
}

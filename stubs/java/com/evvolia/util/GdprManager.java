// Stand-in for the maker's ad-consent library: keeps the activity it is set up with and asks nothing.
package com.evvolia.util;

import android.app.Activity;

public class GdprManager {
    public Activity activity;

    public void init(Activity activity) {
        this.activity = activity;
    }
}

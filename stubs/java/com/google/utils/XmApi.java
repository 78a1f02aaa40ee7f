// Stand-in for an outside SDK's lifecycle hooks: keeps the last lifecycle call it was given.
package com.google.utils;

import android.app.Activity;

public final class XmApi {
    public static Activity activity;
    public static String lastCall;

    private XmApi() {}

    private static void call(Activity act, String name) {
        activity = act;
        lastCall = name;
    }

    public static void onCreate(Activity act) {
        call(act, "onCreate");
    }

    public static void onResume(Activity act) {
        call(act, "onResume");
    }

    public static void onPause(Activity act) {
        call(act, "onPause");
    }

    public static void onDestroy(Activity act) {
        call(act, "onDestroy");
    }
}

package com.evvolia.connectfour;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Intents that open the store: the maker's page and a product's page. */
public class callShop {
    static final String PUBLISHER = "Evvolia";

    public static Intent shopHomepageGoogle(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + PUBLISHER));
    }

    public static Intent shopProductGoogle(String productId) {
        // productId goes into the URI as given, unencoded: "a,b,c,d" yields details?id=a,b,c,d.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + productId));
    }
}

/*
 * Stand-in for the ad service, which no machine here can reach: it shows no ad and leaves the
 * banner slot empty.
 */
package com.mivorio.dev881393.app1054769;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivorio.dev881393.app1054769.ads.AdSizes;

public final class AdManager {
    private AdManager() {
    }

    public static void showBanner(Activity activity, LinearLayout slot) {
    }

    public static void loadAd(Activity activity, LinearLayout slot, AdSizes size) {
    }
}

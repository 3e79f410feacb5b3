/*
 * Stand-in for the StartApp ad SDK's StartAppAd. An ad service is not rebuilt here: it shows no
 * ad, and the back press goes on to close the screen.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public static void onBackPressed(Context context) {
    }
}

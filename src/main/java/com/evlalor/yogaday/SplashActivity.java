package com.evlalor.yogaday;

import android.content.Context;

import com.evlalor.yogaday.imagetag.imagetag_Utility;

/**
 * Holds only the network check MainActivity calls; no screen of this name is ever started.
 */
public class SplashActivity {

    public static boolean isNetworkConnected(Context context) {
        return imagetag_Utility.isNetworkAvailable(context);
    }
}

package com.evlalor.yogaday;

import android.content.Context;

import com.evlalor.yogaday.imagetag.imagetag_Utility;

/**
 * The sticker app's names for the checks that imagetag_Utility holds; one copy of the rules.
 */
public class Util {

    public static boolean isOlderThanOneDay(long time) {
        return imagetag_Utility.isOlderThanOneDay(time);
    }

    public static boolean isNetworkAvailable(Context context) {
        return imagetag_Utility.isNetworkAvailable(context);
    }
}

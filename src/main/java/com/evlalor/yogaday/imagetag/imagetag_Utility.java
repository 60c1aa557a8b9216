package com.evlalor.yogaday.imagetag;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.evlalor.yogaday.R;

import java.io.File;

/**
 * Shared helpers and constants of the photo editor; the sticker app's Util and SplashActivity
 * delegate to the network and one-day checks.
 */
public class imagetag_Utility {

    /**
     * A deep link waiting to be opened by imagetag_MainActivity, which clears it after use.
     */
    public static String PUSH_NOTIFICATIONMESSAGE = "";
    public static final String AdTestKey = "E36288B60B6159419FCF91A8E8D5EABE";
    public static final String SP_VERSION_CODE = "SP_VERSION_CODE";

    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

    /**
     * Makes the status bar transparent over the theme's background drawable (API 21+).
     */
    public static void setStatusBarGradient(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setBackgroundDrawableResource(R.drawable.imagetag_background_theme);
        }
    }

    /**
     * True when the file exists in the app's files folder.
     */
    public static boolean fileExists(String fname, Context context) {
        return new File(context.getFilesDir(), fname).exists();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when more than 24 hours have passed since the given time in milliseconds, so 0 (never)
     * always counts as old.
     */
    public static boolean isOlderThanOneDay(long time) {
        return System.currentTimeMillis() - time > ONE_DAY;
    }
}

package com.obtalin.ravenesslibrary.divers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class MyUtils {

    /**
     * Opens the store page of this app; throws ActivityNotFoundException when no store app is there.
     */
    public static void openAppRating(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}

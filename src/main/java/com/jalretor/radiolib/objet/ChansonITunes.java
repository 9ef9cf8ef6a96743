package com.jalretor.radiolib.objet;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

/**
 * Song found for a stream title (Gson), also kept in the song history. radioCourante and
 * titreCourant are filled by the app, not by the server.
 */
public class ChansonITunes {
    public boolean FOUND = false;
    public String IMAGE = "";
    public String LINK_HTTP = "";
    public String TITRE = "";

    /**
     * Both start empty, not null, so string checks on them need no null test.
     */
    public String radioCourante = "";
    public String titreCourant = "";

    /**
     * Opens the link in the music app when installed, else that app's store page.
     */
    public static void openLinkITunes(Context c, ChansonITunes chansonITunes) {
        if (chansonITunes.LINK_HTTP.equals("")) return;
        try {
            try {
                // This only checks that the package is installed; NameNotFoundException sends the
                // user to the store page instead.
                c.getPackageManager().getPackageInfo("com.apple.android.music", 0);
                c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(chansonITunes.LINK_HTTP)));
            } catch (PackageManager.NameNotFoundException e) {
                c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.apple.android.music")));
            }
        } catch (Exception e) {
            // The outer catch covers startActivity failing in either branch, for example when
            // nothing can open the link.
            Toast.makeText(c, "Could not open the link.", Toast.LENGTH_SHORT).show();
        }
    }
}

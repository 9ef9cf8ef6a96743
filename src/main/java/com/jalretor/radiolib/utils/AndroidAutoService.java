/*
 * Builds a flat media browse tree from the radios a subclass returns in getRadios: one root whose
 * children are all the radios as playable items. It also maps a chosen item's media id back to its
 * radio. onLoadChildren and findById each call getRadios again, so both see the list as it stands
 * at call time.
 */
package com.jalretor.radiolib.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.jalretor.radiolib.objet.UneRadio;

import java.util.ArrayList;
import java.util.List;

/**
 * Android Auto browse tree of the player service: one playable item per radio of the app's list.
 */
public abstract class AndroidAutoService {
    protected Context mContext;

    public AndroidAutoService(Context context) {
        mContext = context;
    }

    public abstract UneRadio[] getRadios();

    public MediaBrowserServiceCompat.BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // The root id is never read back: onLoadChildren returns the same list whatever parent id
        // it is asked for.
        return new MediaBrowserServiceCompat.BrowserRoot("root", null);
    }

    public void onLoadChildren(String parentId, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        for (UneRadio r : getRadios()) {
            // The media id is the radio's id string, so findById can match it later; the icon uri
            // is parsed from the radio's image url as given.
            MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                    .setMediaId(r.getIdString())
                    .setTitle(r.getNom())
                    .setIconUri(Uri.parse(r.getUrlImage()))
                    .build();
            items.add(new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }
        // The result is sent before returning, so the browser gets the whole list in one answer.
        result.sendResult(items);
    }

    /** The radio of an item chosen in the tree (onPlayFromMediaId), null when unknown. */
    public UneRadio findById(String mediaId) {
        for (UneRadio r : getRadios()) {
            // The match uses the same getIdString as the media id above. With duplicate ids the
            // first radio in the list wins.
            if (r.getIdString().equals(mediaId)) {
                return r;
            }
        }
        return null;
    }
}

// Stand-in for the Google Cast framework (com.google.android.gms:play-services-cast-framework): no
// cast route is offered to the button.
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

public final class CastButtonFactory {
    public static void setUpMediaRouteButton(Context context, MediaRouteButton mediaRouteButton) {
    }
}

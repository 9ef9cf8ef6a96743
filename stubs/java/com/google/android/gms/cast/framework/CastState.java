// Stand-in for the Google Cast framework (com.google.android.gms:play-services-cast-framework): the
// cast state constant MyCast reads.
package com.google.android.gms.cast.framework;

public final class CastState {
    public static final int NO_DEVICES_AVAILABLE = 1;
}

// Stand-in for Google Play services base (com.google.android.gms:play-services-basement): only
// the type, which the advertising id client declares and TargetSpotRequest catches.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}

/*
 * Base class of every list row. Any native ad a row holds sits in one of the transient fields, and
 * itemType turns the first non-null field into a view type code; TYPE_CONTENT means an ordinary
 * row.
 */
package com.obtalin.ravenesslibrary.gestionapp.objet;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;

public abstract class ObjRecyclerViewAbstract {
 public static final int TYPE_CONTENT = 0;
 public static final int TYPE_ADMOB = 100;
 public static final int TYPE_FACEBOOK = 101;
 public static final int TYPE_AUTOPROMO = 102;
 public static final int TYPE_UPDATE_APP = 103;
 public static final int TYPE_STARTAPP = 104;
 public static final int TYPE_LOADING = 105;

 /**
  * Marked transient so that Gson and Java serialization leave the ad objects out when a row is
  * serialised.
  */
 public transient NativeAd adFb1 = null;
 public transient NativeAd adFb2 = null;
 public transient NativeAdDetails adSa = null;
 public transient UnifiedNativeAd adAdmob = null;
 public transient Campagne adAutoPromo = null;
 public transient Campagne adUpdateApp = null;

 /**
  * The field checks decide which network's ad occupies a slot; the loading row overrides this.
  */
 public int itemType(){
  // The checks run in priority order: a row holding both a promo campaign and an AdMob ad reports
  // TYPE_AUTOPROMO.
  if (adAutoPromo != null) return TYPE_AUTOPROMO;
  if (adUpdateApp != null) return TYPE_UPDATE_APP;
  if (adAdmob != null) return TYPE_ADMOB;
  if (adFb1 != null || adFb2 != null) return TYPE_FACEBOOK;
  if (adSa != null) return TYPE_STARTAPP;
  return TYPE_CONTENT;
 }

 public boolean isAd(){
  return itemType() != TYPE_CONTENT;
 }
} // fin de ObjRecyclerViewAbstract

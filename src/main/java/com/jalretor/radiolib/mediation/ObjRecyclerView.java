package com.jalretor.radiolib.mediation;

import com.facebook.ads.NativeAd;
import com.flurry.android.ads.FlurryAdNative;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.calnorel.objet.Campagne;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;

/**
 * List item that is a content row when every field is null and an ad otherwise. The set methods
 * fill exactly one field.
 */
public class ObjRecyclerView {
 public transient NativeAd adFb1 = null;
 public transient NativeAd adFb2 = null;
 public transient NativeAdDetails adSa = null;
 public transient NativeContentAd adAdmob = null;
 public transient FlurryAdNative adFlurry = null;
 public transient Campagne adAutoPromo = null;
 public transient Campagne adUpdateApp = null;

 /**
  * The field checks decide which network's ad occupies a slot.
  */
 public boolean isAd(){
  return adFb1 != null || adFb2 != null || adSa != null || adAdmob != null || adFlurry != null || adAutoPromo != null || adUpdateApp != null;
 }
} // fin de ObjRecyclerView

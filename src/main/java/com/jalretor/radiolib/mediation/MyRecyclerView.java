package com.jalretor.radiolib.mediation;

import android.support.v7.widget.RecyclerView;

import com.facebook.ads.NativeAd;
import com.flurry.android.ads.FlurryAdNative;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.calnorel.objet.Campagne;
import com.jalretor.radiolib.objet.Parametres;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose list mixes content rows with up to seven native ad slots of different networks;
 * subclasses own the content rows in mList and bind both kinds of item.
 */
public abstract class MyRecyclerView extends RecyclerView.Adapter < RecyclerView.ViewHolder > {
 /**
  * Slot indexes are static, so every instance shares them and the latest initPositions call wins
  * for all adapters.
  */
 public static int position_native_1;
 public static int position_native_2;
 public static int position_native_3;
 public static int position_native_4;
 public static int position_native_5;
 public static int position_native_6;
 public static int position_native_7;
 protected ObjRecyclerView nativeFb1 = null;
 protected ObjRecyclerView nativeFb2 = null;
 protected ObjRecyclerView nativeSa = null;
 protected ObjRecyclerView nativeAdmob = null;
 protected ObjRecyclerView nativeFlurry = null;
 protected ObjRecyclerView nativeAutoPromo = null;
 protected ObjRecyclerView nativeUpdateApp = null;
 protected Parametres paramGestionApp = null;
 protected List < ObjRecyclerView > mList = new ArrayList < ObjRecyclerView >(0);

 public MyRecyclerView(Parametres paramGestion) {
  paramGestionApp = paramGestion;
  initPositions();
 }

 // enlève toutes les pub
 public void hideAll() {
  removeAdFb1(false);
  removeAdAdmob(false);
  removeAdStartapp(false);
  removeAdFb2(false);
  removeAdFlurry(false);
  removeAdAutoPromo(false);
  removeAdUpdateApp(false);
 } // fin de hideAll

 public void removeAllCampagne() {
  removeAdFb1(true);
  removeAdAdmob(true);
  removeAdStartapp(true);
  removeAdFb2(true);
  removeAdFlurry(true);
  removeAdAutoPromo(true);
  removeAdUpdateApp(true);

  notifyDataSetChanged();
 }

 /**
  * Slots are evenly spaced: with POSITION_FIRST_NATIVE = 2 and a step of 5, the slots are 2, 7,
  * 12, 17, 22, 27 and 32.
  */
 private void initPositions() {
  position_native_1 = paramGestionApp.POSITION_FIRST_NATIVE;
  position_native_2 = paramGestionApp.POSITION_FIRST_NATIVE + paramGestionApp.getPositionNextNative();
  position_native_3 = paramGestionApp.POSITION_FIRST_NATIVE + paramGestionApp.getPositionNextNative() * 2;
  position_native_4 = paramGestionApp.POSITION_FIRST_NATIVE + paramGestionApp.getPositionNextNative() * 3;
  position_native_5 = paramGestionApp.POSITION_FIRST_NATIVE + paramGestionApp.getPositionNextNative() * 4;
  position_native_6 = paramGestionApp.POSITION_FIRST_NATIVE + paramGestionApp.getPositionNextNative() * 5;
  position_native_7 = paramGestionApp.POSITION_FIRST_NATIVE + paramGestionApp.getPositionNextNative() * 6;
 } // fin de initPositions

 /**
  * Ads are stripped first while the old slot indexes still locate them, then the kept ad objects
  * are placed again at the new indexes. The set calls ignore nulls, so only networks that already
  * supplied an ad come back.
  */
 public void setParamGestionApp(Parametres paramGestion) {
  hideAll();
  paramGestionApp = paramGestion;
  initPositions();
  //enlever les native uniquement en local puis appeler les fonctions normalement
  setNativeUpdateApp(nativeUpdateApp);
  setNativeAutoPromo(nativeAutoPromo);
  setNativeFacebook1(nativeFb1);
  setNativeAdmob(nativeAdmob);
  setNativeStartapp(nativeSa);
  setNativeFacebook2(nativeFb2);
  setNativeFlurry(nativeFlurry);

  notifyDataSetChanged();
 } // fin de setParamGestionApp

 // ADMOB
 protected void setNativeAdmob(ObjRecyclerView obj) {
  if (obj != null) {
   nativeAdmob = obj;

   for (Integer pos: getListPositions()) {
    // The mList.size() > pos test runs before get(pos), which keeps the call within range.
    if (mList.size() == pos || mList.size() > pos && mList.get(pos).isAd() == false) {
     mList.add(pos, nativeAdmob);
     notifyDataSetChanged();
     break;
    } else if (mList.size() > pos && !(mList.get(pos).adAdmob == null)) {
     mList.set(pos, nativeAdmob);
     notifyDataSetChanged();
     break;
    }
   } // fin du for
  }
 } // fin de setNativeAdmob

 /**
  * A null ad is ignored and leaves the previous Admob ad in place.
  */
 public void setNativeAdmob(NativeContentAd nca) {
  if (nca != null) {
   ObjRecyclerView obj = new ObjRecyclerView();
   obj.adAdmob = nca;
   setNativeAdmob(obj);
  }
 } // fin de setNativeAdmob

 // FACEBOOK
 protected void setNativeFacebook1(ObjRecyclerView obj) {
  if (obj != null) {
   nativeFb1 = obj;

   for (Integer pos: getListPositions()) {
    if (mList.size() == pos || mList.size() > pos && mList.get(pos).isAd() == false) {
     mList.add(pos, nativeFb1);
     notifyDataSetChanged();
     break;
    } else if (mList.size() > pos && !(mList.get(pos).adFb1 == null)) {
     mList.set(pos, nativeFb1);
     notifyDataSetChanged();
     break;
    }
   } // fin du for
  }
 } // fin de setNativeFacebook1

 /**
  * Same as setNativeFacebook1 for the second Facebook ad. Keeping the two in separate fields lets
  * both show at once in different slots.
  */
 protected void setNativeFacebook2(ObjRecyclerView obj) {
  if (obj != null) {
   nativeFb2 = obj;

   for (Integer pos: getListPositions()) {
    if (mList.size() == pos || mList.size() > pos && mList.get(pos).isAd() == false) {
     mList.add(pos, nativeFb2);
     notifyDataSetChanged();
     break;
    } else if (mList.size() > pos && !(mList.get(pos).adFb2 == null)) {
     mList.set(pos, nativeFb2);
     notifyDataSetChanged();
     break;
    }
   } // fin du for
  }
 } // fin de setNativeFacebook2

 public void setNativeFacebook1(NativeAd nativeAd) {
  if (nativeAd != null) {
   ObjRecyclerView obj = new ObjRecyclerView();
   obj.adFb1 = nativeAd;
   setNativeFacebook1(obj);
  }
 }

 public void setNativeFacebook2(NativeAd nativeAd) {
  if (nativeAd != null) {
   ObjRecyclerView obj = new ObjRecyclerView();
   obj.adFb2 = nativeAd;
   setNativeFacebook2(obj);
  }
 }

 /**
  * With supprAu false only the rows leave the list and the ad object is kept for reinsertion; with
  * true it is also forgotten. Only indexes below position_native_7 are scanned.
  */
 protected void removeAdFb1(boolean supprAu) {
  for(int i = 0; i < position_native_7; i++) {
   if(mList.size() > i && mList.get(i).adFb1 != null){
    // Removing shifts later items down by one, and the loop does not step back to re-check the
    // shifted index.
    mList.remove(i);
   }
  }
  if(supprAu) nativeFb1 = null;
 }// fin de removeAdFb1
 protected void removeAdFb2(boolean supprAu) {
  for (int i = 0; i < position_native_7; i++) {
   if (mList.size() > i && mList.get(i).adFb2 != null) {
    mList.remove(i);
   }
  }
  if(supprAu) nativeFb2 = null;
 }// fin de removeAdFb2

 // ADMOB
 protected void removeAdAdmob(boolean supprAu) {
  for (int i = 0; i < position_native_7; i++) {
   if (mList.size() > i && mList.get(i).adAdmob != null) {
    mList.remove(i);
   }
  }
  if(supprAu) nativeAdmob = null;
 }// fin de removeAdAdmob

 // STARTAPP
 protected void removeAdStartapp(boolean supprAu) {
  for (int i = 0; i < position_native_7; i++) {
   if (mList.size() > i && mList.get(i).adSa != null) {
    mList.remove(i);
   }
  }
  if(supprAu) nativeSa = null;
 }// fin de removeAdStartapp

 public void setNativeStartapp(NativeAdDetails nativeAd) {
  if (nativeAd != null) {
   ObjRecyclerView obj = new ObjRecyclerView();
   obj.adSa = nativeAd;
   setNativeStartapp(obj);
  }
 } // fin de setNativeStartapp

 /**
  * Same placement rule as setNativeAdmob, but it only replaces a slot already holding a StartApp
  * ad.
  */
 protected void setNativeStartapp(ObjRecyclerView obj) {
  if (obj != null) {
   nativeSa = obj;

   for (Integer pos: getListPositions()) {

    if (mList.size() == pos || mList.size() > pos && mList.get(pos).isAd() == false) {
     mList.add(pos, nativeSa);
     notifyDataSetChanged();
     break;
    } else if (mList.size() > pos && !(mList.get(pos).adSa == null)) {
     mList.set(pos, nativeSa);
     notifyDataSetChanged();
     break;
    }
   } // fin du for
  }
 } // fin de setNativeStartapp

 // FLURRY
 protected void setNativeFlurry(ObjRecyclerView obj) {
  if (obj != null) {
   nativeFlurry = obj;
   for (Integer pos: getListPositions()) {
    if (mList.size() == pos || mList.size() > pos && mList.get(pos).isAd() == false) {
     mList.add(pos, nativeFlurry);
     notifyDataSetChanged();
     break;
    } else if (mList.size() > pos && !(mList.get(pos).adFlurry == null)) {
     mList.set(pos, nativeFlurry);
     notifyDataSetChanged();
     break;
    }
   } // fin du for
  }
 }
 protected void removeAdFlurry(boolean supprAu) {
  for (int i = 0; i < position_native_7; i++) {
   if (mList.size() > i && mList.get(i).adFlurry != null) {
    mList.remove(i);
   }
  }
  if(supprAu) nativeFlurry = null;
 }
 public void setNativeFlurry(FlurryAdNative native1) {
  if (native1 != null) {
   ObjRecyclerView obj = new ObjRecyclerView();
   obj.adFlurry = native1;
   setNativeFlurry(obj);
  }
 } // fin de setNativeFlurry

 // AUTO PROMO
 protected void removeAdAutoPromo(boolean supprAu) {
  for (int i = 0; i < position_native_7; i++) {
   if (mList.size() > i && mList.get(i).adAutoPromo != null) {
    mList.remove(i);
   }
  }
  if(supprAu) nativeAutoPromo = null;
 }// fin de removeAdAutoPromo
 public void setNativeAutoPromo(Campagne camp) {
  if (camp != null) {
   ObjRecyclerView obj = new ObjRecyclerView();
   obj.adAutoPromo = camp;
   setNativeAutoPromo(obj);
  }
 }
 /**
  * Same placement rule as setNativeAdmob, but it only replaces a slot already holding an
  * auto-promo campaign.
  */
 protected void setNativeAutoPromo(ObjRecyclerView obj) {
  if (obj != null) {
   nativeAutoPromo = obj;
   for (Integer pos: getListPositions()) {

    if (mList.size() == pos || mList.size() > pos && mList.get(pos).isAd() == false) {
     mList.add(pos, nativeAutoPromo);
     notifyDataSetChanged();
     break;
    } else if (mList.size() > pos && !(mList.get(pos).adAutoPromo == null)) {
     mList.set(pos, nativeAutoPromo);
     notifyDataSetChanged();
     break;
    }
   } // fin du for
  }
 }

 // UPDATEAPP
 protected void removeAdUpdateApp(boolean supprAu) {
  for (int i = 0; i < position_native_7; i++) {
   if (mList.size() > i && mList.get(i).adUpdateApp != null) {
    mList.remove(i);
   }
  }
  if(supprAu) nativeUpdateApp = null;
 }// fin de removeAdUpdateApp
 public void setNativeUpdateApp(Campagne camp) {
  if (camp != null) {
   ObjRecyclerView obj = new ObjRecyclerView();
   obj.adUpdateApp = camp;
   setNativeUpdateApp(obj);
  }
 }
 /**
  * Same placement rule as setNativeAdmob, but it only replaces a slot already holding an update
  * campaign.
  */
 protected void setNativeUpdateApp(ObjRecyclerView obj) {
  if (obj != null) {
   nativeUpdateApp = obj;
   for (Integer pos: getListPositions()) {

    if (mList.size() == pos || mList.size() > pos && mList.get(pos).isAd() == false) {
     mList.add(pos, nativeUpdateApp);
     notifyDataSetChanged();
     break;
    } else if (mList.size() > pos && !(mList.get(pos).adUpdateApp == null)) {
     mList.set(pos, nativeUpdateApp);
     notifyDataSetChanged();
     break;
    }
   } // fin du for
  }
 }

 /**
  * The list order is the order in which slots are tried, first slot first.
  */
 private List < Integer > getListPositions() {
  List < Integer > listPos = new ArrayList < Integer > ();
  listPos.add(position_native_1);
  listPos.add(position_native_2);
  listPos.add(position_native_3);
  listPos.add(position_native_4);
  listPos.add(position_native_5);
  listPos.add(position_native_6);
  listPos.add(position_native_7);
  return listPos;
 }

} // fin de MyRecyclerView

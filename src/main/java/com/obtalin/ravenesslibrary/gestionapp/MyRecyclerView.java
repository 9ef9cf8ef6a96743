/*
 * Keeps a single list of rows that mixes content, native ad rows and a loading row, and serves it
 * to a RecyclerView whose ad layouts and holders come from abstract factory methods. Seven slot
 * indexes are computed from ParamGestionApp. Each setNative method stores the native of its kind
 * in a field and inserts or replaces at most one row at the first suitable slot. The fields
 * outlive the rows: hideAll takes rows out but keeps the fields so setAllAds can place them again,
 * while removeAllCampagne and removeNative forget them.
 */
package com.obtalin.ravenesslibrary.gestionapp;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad rows sit at absolute indexes of mList, so content added or removed in front of them shifts
 * them off their slots.
 */
public abstract class MyRecyclerView extends RecyclerView.Adapter < RecyclerView.ViewHolder > {
 /**
  * Absolute indexes in mList where ads may go, set by initPositions; slot k is
  * POSITION_FIRST_NATIVE plus (k - 1) times getPositionNextNative().
  */
 private int position_native_1;
 private int position_native_2;
 private int position_native_3;
 private int position_native_4;
 private int position_native_5;
 private int position_native_6;
 private int position_native_7;
 /**
  * The current native of each kind. These stay set while their rows are hidden, and are cleared
  * only by a removeAd method given true or by removeNative.
  */
 protected ObjRecyclerViewAbstract nativeFb1 = null;
 protected ObjRecyclerViewAbstract nativeFb2 = null;
 protected ObjRecyclerViewAbstract nativeSa = null;
 protected ObjRecyclerViewAbstract nativeAdmob = null;
 protected ObjRecyclerViewAbstract nativeAutoPromo = null;
 protected ObjRecyclerViewAbstract nativeUpdateApp = null;
 protected ParamGestionApp paramGestionApp = null;
 /**
  * Rows in display order. getItemViewType reads each row's itemType().
  */
 protected List < ObjRecyclerViewAbstract > mList = new ArrayList < ObjRecyclerViewAbstract >(0);
 private RecyclerView recyclerView;
 /**
  * adsAllowToBeDisplayed false hides ads for a while; adsDeleted, once set by deleteAllAds, is
  * never reset by this class and stops setAllAds placing any kind.
  */
 private boolean adsAllowToBeDisplayed = true;
 private boolean adsDeleted = false;
 /**
  * Natives handed to removeNative; setParamGestionAppAndReloadNative skips them so a removed ad is
  * not brought back.
  */
 private final List < ObjRecyclerViewAbstract > listNativesRemoved = new ArrayList < ObjRecyclerViewAbstract >();
 /**
  * One loading row instance. addLoading, removeLoading and setAllAds remove it before re-adding,
  * so none of them duplicates it.
  */
 private final ObjRecyclerViewAbstract loading = new ObjRecyclerViewAbstract() {
  @Override
  public int itemType() {
   return TYPE_LOADING;
  }
 };

 public MyRecyclerView(ParamGestionApp paramGestion, RecyclerView recyclerView) {
  paramGestionApp = paramGestion;
  this.recyclerView = recyclerView;
  // initPositions reads paramGestionApp, so it must run after the field is assigned.
  initPositions();
 }

 public abstract void reload();
 public abstract MyFonts getMyFonts();
 public abstract View getViewAdsAdmob(ViewGroup parent);
 public abstract View getViewAdsFacebook(ViewGroup parent);
 public abstract View getViewAdsAutopromo(ViewGroup parent);
 public abstract View getViewAdsUpdateApp(ViewGroup parent);
 public abstract ViewHolderModelAdsAbstract getViewHolderAdsAdmob(View view, int spaceBetween);
 public abstract ViewHolderModelAdsAbstract getViewHolderAdsFacebook(View view, int spaceBetween);
 public abstract ViewHolderModelAdsAbstract getViewHolderAdsAutopromo(View view, int spaceBetween);
 public abstract ViewHolderModelAdsAbstract getViewHolderAdsUpdateApp(View view, int spaceBetween);
 public abstract int getIdLayoutLoading();

 @Override
 public int getItemViewType(int position) {
  return mList.get(position).itemType();
 }

 /**
  * Ad rows get the holder of their kind (StartApp natives use the self-promotion cell), the
  * loading row a plain holder; content rows (type 0) are left to the subclass.
  */
 @Override
 public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
  switch (viewType) {
   case ObjRecyclerViewAbstract.TYPE_ADMOB:
    return getViewHolderAdsAdmob(getViewAdsAdmob(parent), 0);
   case ObjRecyclerViewAbstract.TYPE_FACEBOOK:
    return getViewHolderAdsFacebook(getViewAdsFacebook(parent), 0);
   case ObjRecyclerViewAbstract.TYPE_AUTOPROMO:
   case ObjRecyclerViewAbstract.TYPE_STARTAPP:
    return getViewHolderAdsAutopromo(getViewAdsAutopromo(parent), 0);
   case ObjRecyclerViewAbstract.TYPE_UPDATE_APP:
    return getViewHolderAdsUpdateApp(getViewAdsUpdateApp(parent), 0);
   case ObjRecyclerViewAbstract.TYPE_LOADING:
    // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; this row needs no
    // binding.
    return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(getIdLayoutLoading(), parent, false)) {};
  }
  return null;
 }

 @Override
 public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
  // Only ad holders are bound here; content holders need the subclass to override this method.
  if (holder instanceof ViewHolderModelAdsAbstract) {
   ((ViewHolderModelAdsAbstract) holder).update(mList.get(position));
  }
 }

 /**
  * Places the kept natives again after the data changed; the loading row stays the last row.
  */
 protected void setAllAds() {
  // List.remove returns whether the loading row was there. Taking it out first stops it counting
  // toward the list size, so an ad appended where the size equals a slot lands before it.
  boolean hadLoading = mList.remove(loading);
  if (adsAllowToBeDisplayed && !adsDeleted) {
   // The order sets priority, because each setter takes the first free slot. With slots 3 and 8
   // and no ads yet, the update-app native gets 3, the autopromo 8, and so on down this list.
   setNativeUpdateApp(nativeUpdateApp);
   setNativeAutoPromo(nativeAutoPromo);
   setNativeFacebook1(nativeFb1);
   setNativeAdmob(nativeAdmob);
   setNativeStartapp(nativeSa);
   setNativeFacebook2(nativeFb2);
  }
  // Added back only if it was present, so a list without a loading row stays without one.
  if (hadLoading) mList.add(loading);
  notifyDataSetChanged();
 }

 protected void addLoading() {
  mList.remove(loading);
  // Removing before adding keeps one loading row and moves it to the end.
  mList.add(loading);
  notifyDataSetChanged();
 }

 protected void removeLoading() {
  mList.remove(loading);
  notifyDataSetChanged();
 }

 /**
  * false takes the ad rows out and keeps the natives; true places them again.
  */
 public void setAdsAllowToBeDisplayed(boolean allow) {
  adsAllowToBeDisplayed = allow;
  if (allow) {
   // setAllAds notifies by itself and still places nothing once adsDeleted is set.
   setAllAds();
  } else {
   // hideAll sends no notification, so it is done here.
   hideAll();
   notifyDataSetChanged();
  }
 }

 public void deleteAllAds() {
  // The flag is set before removal so that later setAllAds calls place nothing.
  adsDeleted = true;
  removeAllCampagne();
 }

 public void removeNative(ObjRecyclerViewAbstract obj) {
  // Recorded first, so a later reload from GestionApp skips this object even when it is not in
  // mList now.
  listNativesRemoved.add(obj);
  mList.remove(obj);
  // Compared by identity: only the field holding this exact object is cleared.
  if (nativeFb1 == obj) nativeFb1 = null;
  if (nativeFb2 == obj) nativeFb2 = null;
  if (nativeSa == obj) nativeSa = null;
  if (nativeAdmob == obj) nativeAdmob = null;
  if (nativeAutoPromo == obj) nativeAutoPromo = null;
  if (nativeUpdateApp == obj) nativeUpdateApp = null;
  notifyDataSetChanged();
 }

 /**
  * Ads and the loading row span the whole width of the grid.
  */
 public void onConfigurationChanged(Configuration newConfig) {
  // Nothing is changed for any other layout manager.
  if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
   final GridLayoutManager glm = (GridLayoutManager) recyclerView.getLayoutManager();
   glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
    @Override
    public int getSpanSize(int position) {
     // mList is read when the lookup runs, so it follows later changes to the list. An ad row
     // takes all glm.getSpanCount() columns and any other row one.
     return mList.get(position).isAd() ? glm.getSpanCount() : 1;
    }
   });
  }
 }

 // enlève toutes les pub
 public void hideAll() {
  // false removes the rows but keeps the native fields for setAllAds; no notification is sent
  // here.
  removeAdFb1(false);
  removeAdAdmob(false);
  removeAdStartapp(false);
  removeAdFb2(false);
  removeAdAutoPromo(false);
  removeAdUpdateApp(false);
 } // fin de hideAll

 public void removeAllCampagne() {
  // true also clears each native field, so setAllAds has nothing left to place.
  removeAdFb1(true);
  removeAdAdmob(true);
  removeAdStartapp(true);
  removeAdFb2(true);
  removeAdAutoPromo(true);
  removeAdUpdateApp(true);

  notifyDataSetChanged();
 }

 private void initPositions() {
  // With POSITION_FIRST_NATIVE 3 and getPositionNextNative() 5, the slots are 3, 8, 13, 18, 23, 28
  // and 33.
  position_native_1 = paramGestionApp.POSITION_FIRST_NATIVE;
  position_native_2 = paramGestionApp.POSITION_FIRST_NATIVE + paramGestionApp.getPositionNextNative();
  position_native_3 = paramGestionApp.POSITION_FIRST_NATIVE + paramGestionApp.getPositionNextNative() * 2;
  position_native_4 = paramGestionApp.POSITION_FIRST_NATIVE + paramGestionApp.getPositionNextNative() * 3;
  position_native_5 = paramGestionApp.POSITION_FIRST_NATIVE + paramGestionApp.getPositionNextNative() * 4;
  position_native_6 = paramGestionApp.POSITION_FIRST_NATIVE + paramGestionApp.getPositionNextNative() * 5;
  position_native_7 = paramGestionApp.POSITION_FIRST_NATIVE + paramGestionApp.getPositionNextNative() * 6;
 } // fin de initPositions

 /**
  * Ads are stripped first while the old slot indexes still locate them, then the natives of
  * gestionApp (the last one of each kind, those given to removeNative left out) are placed at the
  * new indexes.
  */
 public void setParamGestionAppAndReloadNative(ParamGestionApp paramGestion, GestionApp gestionApp) {
  hideAll();
  paramGestionApp = paramGestion;
  initPositions();
  for (ObjRecyclerViewAbstract obj : gestionApp.getListNatives()) {
   // Natives given to removeNative are left out of the reload.
   if (listNativesRemoved.contains(obj)) continue;
   // Each object is filed under its first non-null ad field in this order. A kind absent from
   // gestionApp keeps the native already held, since hideAll left the fields set.
   if (obj.adFb1 != null) nativeFb1 = obj;
   else if (obj.adFb2 != null) nativeFb2 = obj;
   else if (obj.adSa != null) nativeSa = obj;
   else if (obj.adAdmob != null) nativeAdmob = obj;
   else if (obj.adAutoPromo != null) nativeAutoPromo = obj;
   else if (obj.adUpdateApp != null) nativeUpdateApp = obj;
  }
  setAllAds();
 } // fin de setParamGestionAppAndReloadNative

 // ADMOB
 protected void setNativeAdmob(ObjRecyclerViewAbstract obj) {
  if (obj != null) {
   // The field is set even when no slot fits, so a later setAllAds can still place it.
   nativeAdmob = obj;

   // Slots are tried in ascending order. The ad is inserted when the slot equals the list size or
   // holds a row whose isAd() is false, and replaced when the slot already holds an AdMob row; any
   // other ad there moves the search on. Example with slots 3 and 8: 5 content rows get the ad
   // inserted at 3, 3 rows get it appended, and 2 rows fit no slot, so nothing is placed.
   for (Integer pos: getListPositions()) {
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
  * Wraps the AdMob ad in a new row object; a null ad is ignored.
  */
 public void setNativeAdmob(UnifiedNativeAd nca) {
  if (nca != null) {
   ObjRecyclerViewAbstract obj = new ObjRecyclerViewAbstract() {};
   obj.adAdmob = nca;
   setNativeAdmob(obj);
  }
 } // fin de setNativeAdmob

 // FACEBOOK
 protected void setNativeFacebook1(ObjRecyclerViewAbstract obj) {
  if (obj != null) {
   nativeFb1 = obj;

   for (Integer pos: getListPositions()) {
    // Same placement rule as setNativeAdmob, but an existing row is replaced only when its adFb1
    // is set.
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

 protected void setNativeFacebook2(ObjRecyclerViewAbstract obj) {
  if (obj != null) {
   nativeFb2 = obj;

   // Same placement rule, matching existing rows on adFb2 only, so the two Facebook natives never
   // replace each other.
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

 /**
  * adFb1 and adFb2 keep the two Facebook natives apart; each wrapper fills only its own field.
  */
 public void setNativeFacebook1(NativeAd nativeAd) {
  if (nativeAd != null) {
   ObjRecyclerViewAbstract obj = new ObjRecyclerViewAbstract() {};
   obj.adFb1 = nativeAd;
   setNativeFacebook1(obj);
  }
 }

 public void setNativeFacebook2(NativeAd nativeAd) {
  if (nativeAd != null) {
   ObjRecyclerViewAbstract obj = new ObjRecyclerViewAbstract() {};
   obj.adFb2 = nativeAd;
   setNativeFacebook2(obj);
  }
 }

 /**
  * With supprAu false only the rows leave the list and the ad object is kept for reinsertion; with
  * true it is also forgotten. The list is scanned from the end, so a removal never skips a row.
  */
 protected void removeAdFb1(boolean supprAu) {
  for(int i = mList.size() - 1; i >= 0; i--) {
   if(mList.size() > i && mList.get(i).adFb1 != null){
    mList.remove(i);
   }
  }
  if(supprAu) nativeFb1 = null;
 }// fin de removeAdFb1
 protected void removeAdFb2(boolean supprAu) {
  // Same backward scan as removeAdFb1, for rows with adFb2 set.
  for (int i = mList.size() - 1; i >= 0; i--) {
   if (mList.size() > i && mList.get(i).adFb2 != null) {
    mList.remove(i);
   }
  }
  if(supprAu) nativeFb2 = null;
 }// fin de removeAdFb2

 // ADMOB
 protected void removeAdAdmob(boolean supprAu) {
  // Backward scan removing every AdMob row, not just the one at a slot.
  for (int i = mList.size() - 1; i >= 0; i--) {
   if (mList.size() > i && mList.get(i).adAdmob != null) {
    mList.remove(i);
   }
  }
  if(supprAu) nativeAdmob = null;
 }// fin de removeAdAdmob

 // STARTAPP
 protected void removeAdStartapp(boolean supprAu) {
  // Removes every StartApp row; onCreateViewHolder gives these rows the autopromo holder.
  for (int i = mList.size() - 1; i >= 0; i--) {
   if (mList.size() > i && mList.get(i).adSa != null) {
    mList.remove(i);
   }
  }
  if(supprAu) nativeSa = null;
 }// fin de removeAdStartapp

 /**
  * Wraps the StartApp native in a new row; a null native is ignored.
  */
 public void setNativeStartapp(NativeAdDetails nativeAd) {
  if (nativeAd != null) {
   ObjRecyclerViewAbstract obj = new ObjRecyclerViewAbstract() {};
   obj.adSa = nativeAd;
   setNativeStartapp(obj);
  }
 } // fin de setNativeStartapp

 protected void setNativeStartapp(ObjRecyclerViewAbstract obj) {
  if (obj != null) {
   nativeSa = obj;

   for (Integer pos: getListPositions()) {

    // Same placement rule as setNativeAdmob, replacing in place only a row whose adSa is set.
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

 // AUTO PROMO
 protected void removeAdAutoPromo(boolean supprAu) {
  // Removes every row whose adAutoPromo is set; true also forgets nativeAutoPromo.
  for (int i = mList.size() - 1; i >= 0; i--) {
   if (mList.size() > i && mList.get(i).adAutoPromo != null) {
    mList.remove(i);
   }
  }
  if(supprAu) nativeAutoPromo = null;
 }// fin de removeAdAutoPromo
 /**
  * A campaign placed as a self-promotion row; a null campaign is ignored.
  */
 public void setNativeAutoPromo(Campagne camp) {
  if (camp != null) {
   ObjRecyclerViewAbstract obj = new ObjRecyclerViewAbstract() {};
   obj.adAutoPromo = camp;
   setNativeAutoPromo(obj);
  }
 }
 protected void setNativeAutoPromo(ObjRecyclerViewAbstract obj) {
  if (obj != null) {
   nativeAutoPromo = obj;
   for (Integer pos: getListPositions()) {

    // Same placement rule, matching existing rows on adAutoPromo.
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
  // Removes every row whose adUpdateApp is set; true also forgets nativeUpdateApp.
  for (int i = mList.size() - 1; i >= 0; i--) {
   if (mList.size() > i && mList.get(i).adUpdateApp != null) {
    mList.remove(i);
   }
  }
  if(supprAu) nativeUpdateApp = null;
 }// fin de removeAdUpdateApp
 /**
  * Same Campagne type as the autopromo wrapper, but stored in adUpdateApp, so its rows get the
  * update-app holder.
  */
 public void setNativeUpdateApp(Campagne camp) {
  if (camp != null) {
   ObjRecyclerViewAbstract obj = new ObjRecyclerViewAbstract() {};
   obj.adUpdateApp = camp;
   setNativeUpdateApp(obj);
  }
 }
 protected void setNativeUpdateApp(ObjRecyclerViewAbstract obj) {
  if (obj != null) {
   nativeUpdateApp = obj;
   for (Integer pos: getListPositions()) {

    // Same placement rule, matching existing rows on adUpdateApp.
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
  * Built anew on each call in slot order. When getPositionNextNative() is 0, all seven entries
  * hold the same index.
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

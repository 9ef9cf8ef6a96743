/*
 * Feeds a RecyclerView with a paged list of radios mixed with the base class's other rows, and
 * tracks the playing radio so playback can step to the next or previous one. The constructor seeds
 * the list from the data stored in MyBddParam, then a WrapperRadios fetches further pages: reload
 * starts again at page 1, and binding the last row or nearing the end during playback asks for the
 * next page. Answers arrive in onGetData, which clears the list on a reset, appends rows through
 * addData and updates the favourites count and the empty-list message; an empty page ends paging
 * until the next reload. Radio rows report clicks, long clicks and likes to the listener given to
 * setOnEventListener.
 */
package com.selridex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.selridex.bresil.MainActivity;
import com.selridex.bresil.R;
import com.selridex.objet.JsonData;
import com.selridex.utils.MyBddParam;
import com.selridex.utils.WrapperRadios;
import com.jalretor.radiolib.objet.UneRadio;
import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.divers.MyWrapper;
import com.obtalin.ravenesslibrary.divers.WsApiBase;
import com.obtalin.ravenesslibrary.gestionapp.MyRecyclerView;
import com.obtalin.ravenesslibrary.gestionapp.ViewHolderModelAdsAbstract;
import com.obtalin.ravenesslibrary.gestionapp.ViewHolderModelAdsAdmobAbstract;
import com.obtalin.ravenesslibrary.gestionapp.ViewHolderModelAdsDefautAbstract;
import com.obtalin.ravenesslibrary.gestionapp.ViewHolderModelAdsFacebookAbstract;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;

public class ListViewRadio extends MyRecyclerView {

  /**
   * View type of a radio row; getItemViewType passes any positive type from the base class through
   * unchanged.
   */
  private static final int ITEM_RADIO = 0;
  /**
   * City filter sent with every request; setOrder clears it for any order other than "LOCAL".
   */
  public String ville_id = "";
  int idFiltreCat = 0;
  /**
   * Order key sent with each request; onGetData also uses it to choose the empty-list message.
   */
  private String order;
  /**
   * Sent as the liked filter of every request; nothing in this class changes it from false.
   */
  private boolean filtreLiked = false;
  /**
   * Set once the alarm's radio has been swapped for its instance in the list, so later batches
   * skip that search.
   */
  private boolean radioAlarmUpdated;

  private String search = "";
  private WrapperRadios wr;
  /**
   * Next page to request; each execute post-increments it, so while page 1 loads after a reload it
   * already holds 2.
   */
  private int page = 1;
  /**
   * Set when a fetched page comes back empty; stops paging from onBindViewHolder and getNextRadio
   * until reload clears it.
   */
  private boolean fin = false;


  /**
   * Last radio with an id other than -1; getNextRadio and getPreviousRadio fall back to it when
   * the current one has id -1.
   */
  private UneRadio oldRadioEnCours = new UneRadio();
  private UneRadio radioEnCours = new UneRadio();

  MyBddParam mParam;

  private JsonData jsonData;
  /**
   * Stays null until setOnEventListener is called; the row listeners and onGetData call it without
   * a check.
   */
  private OnEventRecycleView onEvent = null;

  SwipeRefreshLayout swipe;
  MainActivity mainActivity;

  public ListViewRadio(final MainActivity mainActivity, final MyBddParam myBddParam, ParamGestionApp paramGestionApp, String urlWsBddRadio, String paramWsBddRadio, SwipeRefreshLayout swipeRefreshLayout, final ProgressBar progressBar_first_load, final ImageView iv_refresh, RecyclerView recyclerView, final TextView tv_no_radios) {
    super(paramGestionApp, recyclerView);
    this.swipe = swipeRefreshLayout;
    this.order = myBddParam.getOngletOrderSelected();
    this.mainActivity = mainActivity;
    mParam = myBddParam;
    search = myBddParam.getSearchText();
    this.jsonData = myBddParam.getJsonData();
    // Passing first as true means an empty stored list does not set fin, so paging can still
    // start.
    addData(Arrays.asList(jsonData.RADIOS), true);
    mainActivity.ongletOrder.setNbFav(jsonData.NB_RADIOS_LIKED);
    radioAlarmUpdated = false;

    // The first-load spinner appears only when nothing was stored; endLoading hides it after the
    // first request.
    if (mList.size() == 0) {
      progressBar_first_load.setVisibility(View.VISIBLE);
    }
    wr = new WrapperRadios(mainActivity.api, urlWsBddRadio, paramWsBddRadio, new MyWrapper.MyOnEventLoading() {
      @Override
      public void startLoading() {
        swipe.setRefreshing(true);
      }

      @Override
      public void endLoading() {
        progressBar_first_load.setVisibility(View.GONE);
        swipe.setRefreshing(false);
      }
    }, new WrapperRadios.OnEventDataReceived() {
      @Override
      public void onGetData(JsonData jsonData, boolean reset) {
        try {
          // A reset replaces the held data and stores it in MyBddParam, so the next adapter built
          // from it starts with these rows.
          if (reset) {
            ListViewRadio.this.jsonData = jsonData;
            mList.clear();
            myBddParam.setListeRadio(jsonData);
          }
          addData(Arrays.asList(jsonData.RADIOS), false);
          // The favourites count comes from the answer just received, appended pages included.
          mainActivity.ongletOrder.setNbFav(jsonData.NB_RADIOS_LIKED);
          if (reset) {
            // If no listener was set this throws, and the catch skips the empty message and the
            // hiding of the retry icon.
            onEvent.OnGetData(jsonData);

            if (jsonData.RADIOS.length > 0) {
              tv_no_radios.setVisibility(View.GONE);
            } else {
              tv_no_radios.setVisibility(View.VISIBLE);

              // Only the "FAVORIS" and "RECENT" orders explain an empty list; any other order
              // keeps the message hidden.
              if (ListViewRadio.this.order.equals("FAVORIS")) {
                tv_no_radios.setText(R.string.no_radios_favoris);
              } else if (ListViewRadio.this.order.equals("RECENT")) {
                tv_no_radios.setText(R.string.no_radios_recentes);
              } else {
                tv_no_radios.setVisibility(View.GONE);
              }
            }
          }

          iv_refresh.setVisibility(View.GONE);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onError(String errorMessage) {
        Toast.makeText(mainActivity, errorMessage, Toast.LENGTH_SHORT).show();
        // A failed request shows the message and the retry icon. Tapping it reloads with the
        // current search and category; the failed page is asked for again at the next bind of
        // the last row.
        iv_refresh.setVisibility(View.VISIBLE);
        // Example: page 3 is requested, page becomes 4, the request fails and page drops back to
        // 3.
        page--;
      }
    });

    iv_refresh.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        reload();
        iv_refresh.setVisibility(View.GONE);
      }
    });
  }

  public String getOrder() {
    return order;
  }

  /**
   * Only stores the order; requests use it from the next reload or page fetch.
   */
  public void setOrder(String order) {
    this.order = order;
    if (!order.equals("LOCAL")) {
      ListViewRadio.this.ville_id = "";
    }
  }


  public void setOnEventListener(OnEventRecycleView event) {
    onEvent = event;
  }

  public JsonData getJsonData() {
    return jsonData;
  }

  /**
   * Appends a batch of radios; first is true only for the stored data given by the constructor.
   */
  private void addData(List<UneRadio> liste_radio, boolean first) {
    if (!radioAlarmUpdated) {
      // The alarm's radio is replaced by the list instance with the same id, so both refer to one
      // object.
      if (mainActivity.objAlarm != null && mainActivity.objAlarm.radio != null && mainActivity.objAlarm.radio.getId() != -1) {
        for (UneRadio r : liste_radio) {
          if (mainActivity.objAlarm.radio.getId() == r.getId()) {
            mainActivity.objAlarm.radio = r;
            radioAlarmUpdated = true;
            break;
          }
        }
      }
    }

    // An empty batch from the network means no more pages: fin is set and the loading row removed.
    if (liste_radio.isEmpty()) {
      if(!first){
        fin = true;
        removeLoading();
      }
    } else {
      mList.addAll(liste_radio);
      setAllAds();
      addLoading();
    }
  }

  @Override
  public void reload() {
    reload(search, idFiltreCat);
  }

  public void reload(String search) {
    reload(search, idFiltreCat);
  }

  public void reload(int idFiltreCat) {
    reload(search, idFiltreCat);
  }

  /**
   * Restarts paging from page 1 with the given filters and saves the search text in MyBddParam;
   * the list is not cleared here.
   */
  public void reload(String search, int idFiltreCat) {
    this.search = search;
    this.idFiltreCat = idFiltreCat;
    mParam.setSearchText(search);
    page = 1;
    // fin is reset before the request so the new result set can page again even if the previous
    // one had ended.
    fin = false;

    addLoading();
    wr.execute(page++, search, filtreLiked, idFiltreCat, order, ville_id);
  }

  public void setRadioEnCours(UneRadio radioEnCours) {
    // The outgoing radio is kept only if its id is not -1, so a cleared current radio never
    // overwrites the last real one.
    if (this.radioEnCours.getId() != -1) oldRadioEnCours = this.radioEnCours;
    this.radioEnCours = radioEnCours;
  }

  /**
   * Returns the list's own instance for the radio with the same id and makes it current; if
   * absent, r itself becomes current and oldRadioEnCours is left unchanged.
   */
  public UneRadio getRadioFromModelRadio(UneRadio r) {

    for (int i = 0; i < mList.size(); i++) {
      if (mList.get(i).isAd() == false && mList.get(i) instanceof UneRadio) {
        if (((UneRadio) mList.get(i)).getId() == r.getId()) {
          if (this.radioEnCours.getId() != -1) oldRadioEnCours = this.radioEnCours;
          this.radioEnCours = ((UneRadio) mList.get(i));
          return this.radioEnCours;

        }
      }
    }

    this.radioEnCours = r;

    return r;
  }

  @Override
  public int getItemCount() {
    return mList.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Zero from the base class means a plain data row, which this adapter draws as a radio.
    int itemType = super.getItemViewType(position);
    if (itemType > 0) return itemType;
    return ITEM_RADIO;
  }

  public View getViewAds(ViewGroup parent) {
    return LayoutInflater.from(parent.getContext())
        .inflate(R.layout.cell_ads, parent, false);
  }

  @Override
  public MyFonts getMyFonts() {
    return mainActivity.mf;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    // The base class builds holders for its own types; only ITEM_RADIO gets a cell_radio holder
    // here.
    RecyclerView.ViewHolder vh = super.onCreateViewHolder(viewGroup, viewType);

    if (viewType == ITEM_RADIO) {
      // create a new view
      View v = LayoutInflater.from(viewGroup.getContext())
          .inflate(R.layout.cell_radio, viewGroup, false);
      vh = new ViewHolderCellRadio(v);
    }
    return vh;
  }

  public int getCount() {
    return mList.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
    super.onBindViewHolder(holder, i);

    try {

      // Binding the last row fetches the next page unless paging has ended or a request is
      // running, which prevents a duplicate request for the same page.
      if (i == getCount() - 1 && !fin && !wr.isLoading()) {
        wr.execute(page++, search, filtreLiked, idFiltreCat, order, ville_id);
      }

      if (holder.getItemViewType() == ITEM_RADIO) {
        ViewHolderCellRadio v = (ViewHolderCellRadio) holder;
        v.update((UneRadio) mList.get(i), i, radioEnCours, mainActivity);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }


  }

  /**
   * Tries the whole name as a substring first, then each space-separated word in turn. Example:
   * for "Jazz Paris" with no name containing both, the first radio whose name contains "Jazz"
   * wins, and "Paris" is tried only if none does. With no match it returns getNextRadio().
   */
  public UneRadio findRadio(String nom_radio) {
    for (ObjRecyclerViewAbstract o : mList) {
      if (o.isAd()) continue;
      if (((UneRadio) o).getNom().contains(nom_radio)) return ((UneRadio) o);
    }

    for (String mot : nom_radio.split(" ")) {
      for (ObjRecyclerViewAbstract o : mList) {
        if (o.isAd()) continue;
        if (((UneRadio) o).getNom().contains(mot)) return ((UneRadio) o);
      }
    }


    return getNextRadio();
  }

  /**
   * An unknown radio yields 0, the same as the first row, so callers cannot tell it apart from row
   * 0.
   */
  public int getPositionRadio(UneRadio r) {
    for (int i = 0; i < mList.size(); i++) {
      if (!mList.get(i).isAd()) if (((UneRadio) mList.get(i)).getId() == r.getId()) return i;
    }
    return 0;
  }

  public UneRadio getNextRadio() {
    // A current radio with id -1 is replaced by the last real one so stepping can continue from
    // where playback was.
    if (radioEnCours.getId() == -1) radioEnCours = oldRadioEnCours;

    int pos = getPositionRadio(radioEnCours);
    // Six rows before the end, the next page is prefetched so the list can keep going, unless a
    // request is already running. This uses ==, so it only fires when the current radio is at
    // exactly that position.
    if (pos == getCount() - 6 && !fin && !wr.isLoading()) {
      wr.execute(page++, search, filtreLiked, idFiltreCat, order, ville_id);
    }

    int size = mList.size();

    if (size > 0) {
      // With no real current radio, the first non-ad row among the first three is chosen, or an
      // empty UneRadio.
      if (radioEnCours.getId() == -1) {
        if (!mList.get(0).isAd()) return (UneRadio) mList.get(0);
        if (size > 1 && !mList.get(1).isAd()) return (UneRadio) mList.get(1);
        if (size > 2 && !mList.get(2).isAd()) return (UneRadio) mList.get(2);
        return new UneRadio();
      }
      for (int i = 0; i < size; i++) {
        if (mList.get(i).isAd()) continue;
        if (((UneRadio) mList.get(i)).getId() == radioEnCours.getId()) {
          // On the last row the search wraps to the first non-ad row among rows 0 to 2. Example:
          // in [A, ad, B] with B current, A is returned.
          if (i + 1 >= size) {
            if (!mList.get(0).isAd()) {
              return (UneRadio) mList.get(0);
            }
            if (size > 1 && !mList.get(1).isAd()) {
              return (UneRadio) mList.get(1);
            }
            if (size > 2 && !mList.get(2).isAd()) {
              return (UneRadio) mList.get(2);
            }
          } else {
            // Up to three rows ahead are checked so one or two ads in a row are skipped. Example:
            // in [A, ad, B] with A current, row 1 is an ad and B is returned.
            if (!mList.get(i + 1).isAd()) {
              return (UneRadio) mList.get(i + 1);

            }
            if (i + 2 < size && !mList.get(i + 2).isAd()) {
              return (UneRadio) mList.get(i + 2);
            }
            if (i + 3 < size && !mList.get(i + 3).isAd()) {
              return (UneRadio) mList.get(i + 3);
            }
          }
        }
      }
      // Reached when the current radio is not in the list or no radio follows within three rows;
      // falls back to the head of the list.
      if (!mList.get(0).isAd()) {
        return (UneRadio) mList.get(0);
      }
      if (size > 1 && !mList.get(1).isAd()) {
        return (UneRadio) mList.get(1);
      }
      if (size > 2 && !mList.get(2).isAd()) {
        return (UneRadio) mList.get(2);
      }
      return new UneRadio();
    }
    return new UneRadio();
  }

  /**
   * Mirrors getNextRadio without the prefetch: it looks one row back, then two, wrapping to the
   * end of the list near the start.
   */
  public UneRadio getPreviousRadio() {
    if (radioEnCours.getId() == -1) radioEnCours = oldRadioEnCours;

    int size = mList.size();

    if (size > 0) {
      if (radioEnCours.getId() == -1) {
        if (!mList.get(0).isAd()) return (UneRadio) mList.get(0);
        if (size > 1) return (UneRadio) mList.get(1);
        return new UneRadio();
      }
      for (int i = 0; i < size; i++) {
        if (mList.get(i).isAd()) continue;
        if (((UneRadio) mList.get(i)).getId() == radioEnCours.getId()) {
          // The row just above wins when it is not an ad.
          if (i - 1 >= 0 && !mList.get(i - 1).isAd()) {
            return (UneRadio) mList.get(i - 1);
          }
          // Example: in [A, B, ad] with A current, the last row is an ad, so the wrap lands on B
          // at size - 2.
          if (i - 1 < 0 && !mList.get(size - 1).isAd()) {
            return (UneRadio) mList.get(size - 1);
          } else if (i - 2 >= 0 && !mList.get(i - 2).isAd()) {
            return (UneRadio) mList.get(i - 2);
          } else if (i - 2 < 0 && size - 2 >= 0 && !mList.get(size - 2).isAd()) {
            return (UneRadio) mList.get(size - 2);
          }
        }
      }
      // If the current radio is not found or no candidate fits, the first row is returned if it is
      // a radio, otherwise row 1.
      if (!mList.get(0).isAd()) {
        return (UneRadio) mList.get(0);
      }
      if (size > 1) {
        return (UneRadio) mList.get(1);
      }
      return new UneRadio();
    }
    return new UneRadio();
  }

  @Override
  public View getViewAdsAdmob(ViewGroup parent) {
    return LayoutInflater.from(parent.getContext())
        .inflate(R.layout.cell_ads_admob, parent, false);
  }

  @Override
  public View getViewAdsFacebook(ViewGroup parent) {
    return LayoutInflater.from(parent.getContext())
        .inflate(R.layout.cell_ads_facebook, parent, false);
  }

  /**
   * Auto-promotion rows reuse the plain cell_ads layout and the ViewHolderModelDefaut holder.
   */
  @Override
  public View getViewAdsAutopromo(ViewGroup parent) {
    return LayoutInflater.from(parent.getContext())
        .inflate(R.layout.cell_ads, parent, false);
  }

  /**
   * Update-app rows share the same layout and holder as auto-promotion rows.
   */
  @Override
  public View getViewAdsUpdateApp(ViewGroup parent) {
    return LayoutInflater.from(parent.getContext())
        .inflate(R.layout.cell_ads, parent, false);
  }

  @Override
  public ViewHolderModelAdsAbstract getViewHolderAdsAdmob(View view, int spaceBetween) {
    return new ViewHolderModelAdmob(view, spaceBetween);
  }

  @Override
  public ViewHolderModelAdsAbstract getViewHolderAdsFacebook(View view, int spaceBetween) {
    return new ViewHolderModelFacebook(view, spaceBetween);
  }

  @Override
  public ViewHolderModelAdsAbstract getViewHolderAdsAutopromo(View view, int spaceBetween) {
    return new ViewHolderModelDefaut(view, spaceBetween);
  }

  @Override
  public ViewHolderModelAdsAbstract getViewHolderAdsUpdateApp(View view, int spaceBetween) {
    return new ViewHolderModelDefaut(view, spaceBetween);
  }

  @Override
  public int getIdLayoutLoading() {
    return R.layout.cell_loading;
  }

  /**
   * The id is the position, so a row's id changes whenever rows before it are added or removed.
   */
  @Override
  public long getItemId(int i) {
    return i;
  }

  /**
   * Callbacks to the screen: row taps, long presses and likes, plus OnGetData after a reset
   * answer.
   */
  public interface OnEventRecycleView {

    void onClickRadio(UneRadio r);

    void onLongClickRadio(UneRadio r);

    void like(UneRadio r);

    void OnGetData(JsonData jsonData);

  }


  /**
   * Holds the views of one cell_radio row; fonts are set once here, the content at each bind.
   */
  private class ViewHolderCellRadio extends RecyclerView.ViewHolder {

    View v;
    View sep;
    TextView textView_nom_radio;
    TextView textView_categorie_radio;
    ImageView iv_log_radio;
    ImageView img_coeur;

    public ViewHolderCellRadio(View view) {
      super(view);
      this.v = view;
      sep = view.findViewById(R.id.sep_list);
      img_coeur = (ImageView) view.findViewById(R.id.case_img_like);
      iv_log_radio = (ImageView) view.findViewById(R.id.iv_log_radio);
      textView_nom_radio = (TextView) view.findViewById(R.id.case_nom_radio);
      textView_categorie_radio = (TextView) view.findViewById(R.id.case_categorie_radio);
      textView_categorie_radio.setTypeface(mainActivity.mf.getDefautRegular());
      textView_nom_radio.setTypeface(mainActivity.mf.getDefautBold());
    }

    /**
     * Redraws the row for r; colours, icons and listeners are set on every bind because holders
     * are recycled between radios.
     */
    public void update(final UneRadio r, final int position, UneRadio radioEnCours, Context context) {

      // The separator is hidden above the first row only.
      if (position == 0) sep.setVisibility(View.INVISIBLE);
      else sep.setVisibility(View.VISIBLE);


      // An empty image URL shows the default icon directly; otherwise Picasso shows it as
      // placeholder until the image loads.
      if (!r.getUrlImageMini().equals("")) {
        Picasso.get().load(r.getUrlImageMini()).
            placeholder(R.mipmap.icon_default_native)
            .fit()
            .centerCrop()
            .into(iv_log_radio);
      } else {
        iv_log_radio.setImageResource(R.mipmap.icon_default_native);
      }

      // The label is the bitrate text built from the category followed by the category; an empty
      // result hides the view.
      String categorie = r.getBitrateForDisplay(r.getCATEGORIE()) + r.getCATEGORIE();

      textView_categorie_radio.setText(categorie);
      textView_categorie_radio.setVisibility(categorie.equals("") ? View.GONE : View.VISIBLE);
      textView_nom_radio.setText(r.getNom());


      // The playing radio is drawn in the highlight colour; the heart icon follows r.FAV in both
      // branches.
      if (radioEnCours.getId() == r.getId()) {
        textView_nom_radio.setTextColor(ContextCompat.getColor(context, R.color.jaune));
        textView_categorie_radio.setTextColor(ContextCompat.getColor(context, R.color.jaune));
        if (r.FAV) img_coeur.setImageResource(R.mipmap.like_on);
        else img_coeur.setImageResource(R.mipmap.like_off);
      } else {
        textView_nom_radio.setTextColor(ContextCompat.getColor(context, R.color.textLvNomRadioOff));
        textView_categorie_radio.setTextColor(ContextCompat.getColor(context, R.color.textLvNomCateforieOff));
        if (r.FAV) img_coeur.setImageResource(R.mipmap.like_on);
        else img_coeur.setImageResource(R.mipmap.like_off);
      }


      // Each listener captures the radio bound now, so a recycled holder reports the radio it
      // currently shows.
      v.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onEvent.onClickRadio(r);
        }
      });

      v.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          onEvent.onLongClickRadio(r);
          return true;
        }
      });
      img_coeur.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onEvent.like(r);
        }
      });
    }
  }


  /**
   * Auto-promotion ad row built from the cell_ads views and an API client for the app-management
   * service.
   */
  public class ViewHolderModelDefaut extends ViewHolderModelAdsDefautAbstract {
    @Override
    public String getTitreApp() {
      return mainActivity.getString(com.jalretor.radiolib.R.string.app_name);
    }

    public ViewHolderModelDefaut(View view, int spaceBetween) {
      // The base class receives the API client and the views found in the row layout, with null
      // for the second image slot.
      super(mainActivity, view, new WsApiBase(mainActivity, mainActivity.myBddParam.getIdentifiant(mainActivity), mainActivity.getString(R.string.link_api_gestion_app)), (ImageView) view.findViewById(R.id.native_icon_image), null,
          (TextView) view.findViewById(com.jalretor.radiolib.R.id.tv_titre),
          (TextView) view.findViewById(R.id.tv_description),
          (TextView) view.findViewById(R.id.tv_sponsored),
          view.findViewById(R.id.native_ad_call_to_action),
          (RelativeLayout) view.findViewById(R.id.rl_view),
          (RelativeLayout) view.findViewById(R.id.rl_image)
      );
      // A failing init is shown as a toast and logged, and the holder is still returned to the
      // list.
      try {
        init(spaceBetween, mainActivity.mf);
      } catch (Exception e) {
        Toast.makeText(mainActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
        e.printStackTrace();
      }
    }

    @Override
    public int getIconAppImageRessource() {
      return com.jalretor.radiolib.R.mipmap.ic_launcher;
    }
  }

  /**
   * AdMob native ad row; the views come from cell_ads_admob, including the UnifiedNativeAdView
   * that holds the ad.
   */
  public class ViewHolderModelAdmob extends ViewHolderModelAdsAdmobAbstract {

    public ViewHolderModelAdmob(View view, int spaceBetween) {
      super(mainActivity, view, (ImageView) view.findViewById(R.id.native_icon_image), //iconAppImage
          (TextView) view.findViewById(com.jalretor.radiolib.R.id.tv_titre),
          (TextView) view.findViewById(R.id.tv_description),
          (TextView) view.findViewById(R.id.tv_sponsored),
          view.findViewById(R.id.native_ad_call_to_action),
          null,
          (UnifiedNativeAdView) view.findViewById(R.id.una)
      );
      try {
        init(spaceBetween, mainActivity.mf);
      } catch (Exception e) {
        Toast.makeText(mainActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
        e.printStackTrace();
      }
    }
  }

  /**
   * Facebook native ad row; media views, the ad-choices container and the NativeAdLayout are taken
   * from cell_ads_facebook.
   */
  public class ViewHolderModelFacebook extends ViewHolderModelAdsFacebookAbstract {

    public ViewHolderModelFacebook(View view, int spaceBetween) {
      super(mainActivity, view,
          (TextView) view.findViewById(com.jalretor.radiolib.R.id.tv_titre),
          (TextView) view.findViewById(R.id.tv_description),
          (TextView) view.findViewById(R.id.tv_sponsored),
          view.findViewById(R.id.native_ad_call_to_action),
          (RelativeLayout) view.findViewById(R.id.rl_view),
          (LinearLayout) view.findViewById(R.id.ll_ad_choices_container),
          (MediaView) view.findViewById(R.id.native_media_fb),
          (NativeAdLayout) view.findViewById(R.id.native_ad_container_fb),
          (MediaView) view.findViewById(R.id.native_icon_image_fb),
          (RelativeLayout) view.findViewById(R.id.rl_image)
      );
      try {
        init(spaceBetween, mainActivity.mf);
      } catch (Exception e) {
        Toast.makeText(mainActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
        e.printStackTrace();
      }
    }
  }


}

/*
 * Runs the main screen of a radio app. It builds the station grid, the search, category, city and
 * player bars, and the timer, alarm, category and menu pages, then wires their listeners to one
 * shared playback state held in mGestionRadio. Station taps, player-bar buttons and player
 * callbacks change that state, then call refreshAffichage and often notifyDataSetChanged, so the
 * icons and the highlighted cell follow it. onCreate builds these objects in a fixed order. Some
 * callbacks use objects created later in onCreate, such as player and gestionApp, so they work
 * only if they fire after onCreate has finished. Ad containers are shown or hidden again by
 * checkDisplayBanner whenever the keyboard, the orientation, the player bar or the server
 * parameters change.
 */
package com.selridex.bresil;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.flurry.android.FlurryAgent;
import com.selridex.adapter.ListViewRadio;
import com.selridex.bresil.bar.BarCategorie;
import com.selridex.bresil.bar.BarPlayer;
import com.selridex.bresil.bar.BarSearch;
import com.selridex.bresil.bar.BarVille;
import com.selridex.bresil.include.MyViewAds;
import com.selridex.bresil.onglet_order.OngletOrder;
import com.selridex.bresil.page.PageAlarm;
import com.selridex.bresil.page.PageCategorie;
import com.selridex.bresil.page.PageMenu;
import com.selridex.bresil.page.PageSelector;
import com.selridex.bresil.page.PageTimer;
import com.selridex.bresil.popup_new.PopupNewAlarm;
import com.selridex.objet.JsonData;
import com.selridex.utils.GestionRadio;
import com.selridex.utils.MyAutoPromoPartenaire;
import com.selridex.utils.MyBdd;
import com.selridex.utils.MyBddParam;
import com.selridex.utils.MyGestionApp;
import com.selridex.utils.MyPlayer;
import com.selridex.utils.WsApi;
import com.jalretor.radiolib.objet.Categorie;
import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.utils.MyMainActivity;
import com.jalretor.radiolib.utils.MyPlayerAbstract;
import com.jalretor.radiolib.wrapper.WrapperGetPolicy;
import com.obtalin.ravenesslibrary.divers.MyFlurry;
import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.divers.MyInApp;
import com.obtalin.ravenesslibrary.divers.MyUtils;
import com.obtalin.ravenesslibrary.gestionapp.GestionApp;
import com.obtalin.ravenesslibrary.gestionapp.MyRecyclerView;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.MyAutoPromoPartenaireAbstract;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAutoPromo;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.obtalin.ravenesslibrarycast.core.MyCast;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class MainActivity extends MyMainActivity
{

    /**
     * Passed to MyFlurry.initFlurry at the start of onCreate, before any FlurryAgent.logEvent call
     * in this class.
     */
    public static final String       MY_FLURRY_APIKEY             = "YOUR_FLURRY_API_KEY"   ;

    /**
     * Web-service client built in onCreate from the radio type string and the device identifier
     * stored in myBddParam. affichePolicy also passes it to WrapperGetPolicy.
     */
    public  WsApi                    api                          ;
    /**
     * Loaded from the parameter database in onCreate, right after the launch counter is
     * incremented.
     */
    public ObjAlarm                  objAlarm = null              ;
    /**
     * Holds the current station and its playback state (stop, error, play, buffering). Every
     * play/stop decision and refreshAffichage read it, so it must be built before any of those can
     * run.
     */
    private GestionRadio mGestionRadio;
    public MyFonts                  mf                           ;
    public ListViewRadio            myListViewRadio;
    public OngletOrder              ongletOrder                  ;
    public BarVille                 barVille                     ;
    public BarCategorie             barCategorie                 ;
    public BarSearch                barSearch                    ;
    public BarPlayer                barPlayer                    ;
    public PageTimer                pageTimer                    ;
    public PageAlarm pageAlarm;
    public PageMenu                 pageMenu                     ;
    public PageSelector pageSelector;
    public PopupNewAlarm popupNewAlarm = null;
    /**
     * Created only when the server parameters carry an autopromo_partenaire entry. Until then it
     * stays null.
     */
    private MyAutoPromoPartenaire myAutoPromoPartenaire;

    /**
     * Parameter database wrapper. It stores the launch count, the alarm, the identifier, the
     * ads-removed flag and the rating flag.
     */
    public MyBddParam               myBddParam                   ;

    private RecyclerView gvListRadio;
    SwipeRefreshLayout               swipe                        ;
    /**
     * The top, middle and bottom containers are always shown or hidden together by
     * checkDisplayBanner. ll_native_ads holds the single auto-promo banner and is hidden while the
     * keyboard is open.
     */
    private LinearLayout mainAdBottom,mainAdTop,mMainAdMiddle, ll_native_ads;

    PageCategorie                   pageCategorie                ;
    /**
     * Read after AddNbLaunch, so it already counts the current launch. It is later passed to
     * initTargetSpot.
     */
    int                             nbLaunch                     ;
    private InputMethodManager          imm;

    /**
     * Request code matched in onRequestPermissionsResult to route a location grant to barVille.
     */
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    public MyGestionApp gestionApp;

    /**
     * Scans the parallel arrays for the named permission and returns the result at the same index.
     * If the permission is absent, including when both arrays are empty, it returns false. For
     * example, permissions [COARSE, FINE] with results [GRANTED, DENIED] give false for FINE.
     * grantResults must be at least as long as the index where the match is found.
     */
    public static boolean isPermissionGranted(String[] grantPermissions, int[] grantResults, String permission) {
        for (int i = 0; i < grantPermissions.length; i++) {
            if (permission.equals(grantPermissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /**
     * Ensures the keyboard listener in checkDisplayBordelTop is registered only on the first call.
     */
    boolean initCheckDisplayBordelTop = false;
    /**
     * Applies the current keyboard state and search-text flag to the category bar and asks the
     * city bar to re-check itself. After the first call, keyboard changes are also handled by a
     * listener: closing the keyboard hides the category bar as if no text were typed, and any
     * change re-checks the city bar.
     */
    public void checkDisplayBordelTop(boolean hasTextInSearch){

        boolean IsKeyboardVisible = KeyboardVisibilityEvent.isKeyboardVisible(this);

        barCategorie.checkDisplay(IsKeyboardVisible,hasTextInSearch);

        barVille.checkCanDisplayed();
        
        if(!initCheckDisplayBordelTop) {
            initCheckDisplayBordelTop = true;
            KeyboardVisibilityEvent.setEventListener(
                    this,
                    new KeyboardVisibilityEventListener() {
                        @Override
                        public void onVisibilityChanged(boolean isOpen) {
                            if(!isOpen){
                                barCategorie.checkDisplay(false,false);
                            }
                            barVille.checkCanDisplayed();
                        }
                    });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before any findViewById below. pageSelector is created first
        // because the category callbacks and onBackPressed call it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pageSelector = new PageSelector();

        MyFlurry.initFlurry(this, MY_FLURRY_APIKEY);

        // setNavigationBarColor exists only from API 21, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));


        mf = new MyFonts(getAssets());

        // The launch counter is incremented before the alarm and the identifier are read, and
        // before nbLaunch is read further down.
        myBddParam  = new MyBddParam(new MyBdd(this).getLink());
        myBddParam.AddNbLaunch();
        objAlarm = myBddParam.getAlarm();
        api = new WsApi(this, getString(R.string.type_radio),myBddParam.getIdentifiant(this));

        ll_native_ads = (LinearLayout)findViewById(R.id.ll_native_ads);
        gvListRadio = (RecyclerView) findViewById(R.id.listView_radio);
        mainAdBottom = (LinearLayout) findViewById(R.id.main_ad_bottom);
        mMainAdMiddle = (LinearLayout) findViewById(R.id.main_ad_middle);
        mainAdTop = (LinearLayout) findViewById(R.id.main_ad_top);

        pageMenu = new PageMenu(this,findViewById(R.id.include_page_menu));

        swipe = (SwipeRefreshLayout)findViewById(R.id.swipe);
        swipe.setColorSchemeResources(
                R.color.black,
                R.color.bleu,
                R.color.bleu_clair,
                R.color.bleu_fonce);
        // Shows the refresh spinner from the start, because the list's first load is triggered
        // later in onCreate by reload().
        swipe.setRefreshing(true);

        pageAlarm = new PageAlarm(findViewById(R.id.include_block_page_alarm),this);

        pageTimer = new PageTimer(findViewById(R.id.include_block_page_timer), mf, this);
        // The timer listener uses player, which is only assigned further down in onCreate. It
        // relies on the user validating the timer page after onCreate has finished.
        pageTimer.setOnEventListener(new PageTimer.OnEvent() {
            @Override
            public void onValidate(int secondesRestantes) {
                // A remaining time of zero or less starts no timer. Validation still counts as a
                // user action below.
                if(secondesRestantes>0)
                    player.mService.ActivateTimer(secondesRestantes);

                // An internal id of -1 is the value this check treats as having no current
                // station. In that case no action is counted and nothing is redrawn.
                if(mGestionRadio.getRadioCourante().getIdInterne()!=-1) {
                    mGestionRadio.addAction();
                    refreshAffichage();
                }
            }

            @Override
            public void onCancel() {
                player.mService.DeactivateTimer();
            }
        });

        pageCategorie = new PageCategorie(findViewById(R.id.include_page_categorie),this);
        // On category selection, any open page is closed first. The bar and the list then switch
        // to the chosen category, and the search clear icon is redrawn because a non-zero category
        // counts as an active filter.
        pageCategorie.setOnEvent(new PageCategorie.onEvent() {
            @Override
            public void onCategorieSelected(Categorie cat) {
                pageSelector.updateDisplayed(null);
                barCategorie.setCatSelected(cat);
                if(myListViewRadio!=null) {
                    // Reloads using the id stored in the category selector rather than cat itself,
                    // so the selector must already hold the new id when this callback fires.
                    myListViewRadio.reload(pageCategorie.rvCategorieSelection.selectedCategorieId);
                    checkDisplayBanner();
                }

                redrawCroixSearch();
            }
        });

        nbLaunch = myBddParam.getNbLaunch();
        final JsonData jsonData = myBddParam.getJsonData();

            ongletOrder = new OngletOrder(this, findViewById(R.id.hsv_onglet));

            myListViewRadio = new ListViewRadio(
                    this,
                    myBddParam,
                    myBddParam.getParamGestionApp(),
                    getString(R.string.type_radio),
                    getString(R.string.code_pays),
                    swipe,
                    (ProgressBar) findViewById(R.id.progressBar_loading_list_radio),
                    (ImageView) findViewById(R.id.iv_refresh),
                    gvListRadio,
                    (TextView) findViewById(R.id.tv_no_radios)
            );
            // Ads inside the list are allowed only in portrait. The keyboard listener and
            // onConfigurationChanged update this flag later.
            myListViewRadio.setAdsAllowToBeDisplayed(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

            // Takes savedInstanceState and the cached JsonData, so the playback state can be
            // rebuilt on recreation.
            mGestionRadio = new GestionRadio(this, savedInstanceState, jsonData);

            barVille = new BarVille(
                    findViewById(R.id.include_bar_ville),
                    this,
                    (RelativeLayout) findViewById(R.id.container_popup_ville),
                    (RelativeLayout) findViewById(R.id.container_popup_ville_top)
            );
            // When the category bar reports it is shown, the category page loads its content. In
            // either case the tab strip recomputes its visibility.
            barCategorie = new BarCategorie(findViewById(R.id.include_bar_categorie), this, new BarCategorie.onEvent() {
                @Override
                public void askDisplayPageCategorie() {
                    pageSelector.updateDisplayed(PageSelector.Page.CATEGORIE);
                }

                @Override
                public void isDisplayed(boolean isdisplayed) {
                    if(isdisplayed)
                        pageCategorie.load();

                    ongletOrder.updateDisplayed();
                }
            });

            barSearch = new BarSearch(findViewById(R.id.include_bar_input_search), this);
            barSearch.setOnEvent(new BarSearch.onEvent() {});
            barPlayer = new BarPlayer(
                    findViewById(R.id.include_bar_lecture),
                    this,
                    (RelativeLayout) findViewById(R.id.container_historic),
                    findViewById(R.id.bar_titre)
            );
            // Starts the player bar with an empty station and an empty title, so it has something
            // to display before any playback.
            barPlayer.setTitreEnCours(new UneRadio(), "", false);
            checkCanOpenBarPlayer();
            ongletOrder.updateDisplayed();
            imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

            // Keeps the soft keyboard closed when the screen opens, even though the search field
            // is present.
            this.getWindow().setSoftInputMode(  WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            DisplayMetrics metrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);


            // InitListRadio, called later in onCreate, installs another listener through the same
            // setter.
            myListViewRadio.setOnEventListener(new ListViewRadio.OnEventRecycleView()
            {
                public void like(UneRadio item){}

                public void onClickRadio(UneRadio item)
                {
                    // The keyboard is hidden on every tap, including taps on ad cells, which are
                    // otherwise ignored.
                    hideKeyboard();
                    if(!item.isAd()) {
                        int etatCourant = mGestionRadio.getEtatCourant();
                        // Replays when the state is stop or error or when another station is tapped;
                        // tapping the station already marked current in any other state stops it.
                        // Stations are compared by getIdInterne here.
                        if (etatCourant == GestionRadio.ETAT_STOP || etatCourant == GestionRadio.ETAT_ERROR || (item.getIdInterne() != mGestionRadio.getRadioCourante().getIdInterne())) {
                            playRadio(item);
                        } else {
                            stopRadio();
                        }
                        // Counted as a user action only for non-ad cells.
                        mGestionRadio.addAction();
                    }
                }

                public void onLongClickRadio(UneRadio item)
                {
                    mGestionRadio.setLikeRevert(item);
                    myListViewRadio.notifyDataSetChanged();
                    refreshAffichage();
                }

                // When the list fetches fresh data from the API, the current station is refreshed
                // from it so that the favourite state and the icons match the new data.
                @Override
                public void OnGetData(JsonData jsonData) {
                    if (mGestionRadio != null) {
                        mGestionRadio.majRadioCouranteFromApi(jsonData);
                    }
                    refreshAffichage();
                }
            });

        // First list load, with no search text or category argument.
        myListViewRadio.reload();


        barSearch.etBarInputSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the search and done keyboard actions run a search. Returning false lets the
                // editor still apply its default handling of the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE)
                {
                    hideKeyboard();
                    runSearch();
                    FlurryAgent.logEvent("search_ok");
                }
                return false;
            }
        });

        barSearch.ivBarInputTimer.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                FlurryAgent.logEvent("bar_top_alarm_timer");
                pageTimer.setDisplayed(true);
            }
        });
        barSearch.iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageMenu.open();
            }
        });

        // Every edit reloads the list, because afterTextChanged calls runSearch. For example,
        // typing three letters triggers three reloads. The city popup is closed as soon as the
        // text starts to change.
        barSearch.etBarInputSearchText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                barVille.closePopup();
            }
            public void onTextChanged(CharSequence s, int start, int before, int count){}
            public void afterTextChanged(Editable s)
            {
                runSearch();
                // Redrawn after each edit so the clear icon appears with the first character and
                // the magnifier comes back when the text is emptied.
                redrawCroixSearch();
                checkCanOpenBarPlayer();
                ongletOrder.updateDisplayed();
            }
        });

        barPlayer.ivBlockDetailLectureBtLike.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                FlurryAgent.logEvent("player_favoris");
                LikeRadio();
                mGestionRadio.addAction();
            }
        });

        barPlayer.ivBlockDetailLectureBtPlayPause.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                FlurryAgent.logEvent("player_play_pause");
                // refreshAffichage runs after the toggle so the play/pause icon matches the new
                // state at once.
                TogglePlayStop();
                refreshAffichage();
                mGestionRadio.addAction();
            }
        });

        barPlayer.ivBlockDetailLectureBtGooglePlus.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                FlurryAgent.logEvent("player_rating");
                openRating();
            }
        });

        barSearch.iv_effacerSearch.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                clearRecherche();
                mGestionRadio.addAction();
            }
        });

        // Pull-to-refresh re-runs the current search text instead of reloading without a filter.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                runSearch();
            }
        });

        // player is assigned here. Callbacks defined earlier in onCreate depend on it existing by
        // the time they fire.
        player = new MyPlayer(this,barPlayer.barTitre.media_route_button, new MyCast.onEvent() {
            @Override
            public void onConnectedVolume(double level) {
                // The volume level is truncated to an int before it is set on the seek bar.
                barPlayer.seekBar_volume.setProgress((int)level);
            }

            @Override
            public void castAvaliable(boolean avaliable) {
                // Stops playback when the cast target becomes unavailable, and also whenever this
                // event arrives while nothing is playing.
                if(!player.isPlaying() || !avaliable)
                    stopRadio();
            }

            @Override
            public void showBtCast(boolean show) {
                barPlayer.barTitre.media_route_button.setVisibility(show?View.VISIBLE:View.GONE);
            }

            @Override
            public void onConnectedToCast(boolean connected) {

            }
        });

        player.SetOnPlayerListener(new MyPlayerAbstract.OnPlayerListener()
        {
            // On a player error the state becomes error, the list highlight is cleared with a
            // blank station, and the buffering animation stops, so refreshAffichage then shows the
            // play icon.
            public void OnPlayerErrorListener(String error,boolean withPlayer)
            {
                mGestionRadio.setError();
                myListViewRadio.setRadioEnCours(new UneRadio());
                barPlayer.barTitre.myBuffering.stop();
                myListViewRadio.notifyDataSetChanged();
                refreshAffichage();
            }
            public void OnPlayerErrorListenerAdmin(String error){}

            public void OnPlayerTimerListener(int secondesRestantes)
            {
                pageTimer.setSecondesRestantes(secondesRestantes);
            }

            // Stop and pause are handled the same way. Both set the stop state and clear the
            // highlight, so a paused stream shows as stopped.
            public void OnPlayerStopListener()
            {
                myListViewRadio.setRadioEnCours(new UneRadio());
                mGestionRadio.setStop();
                barPlayer.barTitre.myBuffering.stop();
                myListViewRadio.notifyDataSetChanged();
                refreshAffichage();
            }

            public void OnPlayerPauseListener() {
                myListViewRadio.setRadioEnCours(new UneRadio());
                mGestionRadio.setStop();
                barPlayer.barTitre.myBuffering.stop();
                myListViewRadio.notifyDataSetChanged();
                refreshAffichage();
            }

            // wantToBeClosed is reset first so that checkCanOpenBarPlayer can open the player bar
            // for the new station.
            public void OnPlayerInitPlayingListener(UneRadio radioAsked){
                barPlayer.wantToBeClosed = false;

                checkCanOpenBarPlayer();
                barPlayer.setTitreEnCours(radioAsked,"",false);

                // The state is forced to playing before the current station is resolved from the
                // list, so refreshAffichage below shows the pause icon.
                mGestionRadio.setPlayForce();
                try
                {
                    // The current station is only replaced when none is set, using the list's own
                    // model of radioAsked. If that lookup throws, the exception is logged and the
                    // previous highlight stays.
                    mGestionRadio.setRadioCouranteIfNotSet(myListViewRadio.getRadioFromModelRadio(radioAsked));
                    myListViewRadio.setRadioEnCours(mGestionRadio.getRadioCourante());
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

                ongletOrder.updateDisplayed();
                refreshAffichage();
                // gestionApp is created later in onCreate, so this callback relies on playback
                // starting only after that point. Any open loading overlay is then closed.
                if(gestionApp.myLoadingAbstract!=null)
                    gestionApp.myLoadingAbstract.forceClose();
            }

            public void OnPlayerInitNotPlayingListener()
            {

            }
            public void OnPlayerPlayListener()
            {
                // A radio the service started by itself (the alarm) becomes the current one, as
                // when the activity binds to a service already playing.
                if(player.mService!=null && player.mService.isPlaying() && player.mService.getRadio().getId()!=mGestionRadio.getRadioCourante().getId())
                {
                    mGestionRadio.reInitRadioCourante();
                    // Reuses the init handler so the bar, the title and the highlight switch to
                    // the radio the service is playing.
                    OnPlayerInitPlayingListener(player.mService.getRadio());
                }
                mGestionRadio.setPlay();
                barPlayer.barTitre.myBuffering.stop();
                checkCanOpenBarPlayer();
                refreshAffichage();
                myListViewRadio.setRadioEnCours(mGestionRadio.getRadioCourante());
                myListViewRadio.notifyDataSetChanged();
            }

            public void OnPlayerTitleChangeListener(String title,boolean withImg)
            {
                barPlayer.setTitreEnCours(mGestionRadio.getRadioCourante(),title,withImg);
            }
            public void OnPlayerServiceStreamChange(String stream){}
            public void onPlayerStreamFormat(String stream){}

            // Previous, next and find all ask the list for a station and hand it to playRadio. Any
            // exception, for example when the list cannot supply one, is logged and playback stays
            // as it was.
            public void OnPlayerPreviousAsked() {
                try
                {
                    UneRadio uneRadio = myListViewRadio.getPreviousRadio();
                    playRadio(uneRadio);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }

            public void OnPlayerNextAsked() {
                try
                {
                    UneRadio uneRadio = myListViewRadio.getNextRadio();
                    playRadio(uneRadio);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }


            public void OnPlayerFindAsked(String text) {

                try
                {
                    UneRadio uneRadio = myListViewRadio.findRadio(text);
                    playRadio(uneRadio);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            public void OnPlayerBufferingListener(int bufferingPercent)
            {
                // In the stop and play states buffering reports only hide a running buffering indicator. In
                // other states a report above 70 percent counts as playing and anything lower
                // shows buffering again.
                if(mGestionRadio.getEtatCourant() == GestionRadio.ETAT_STOP || mGestionRadio.getEtatCourant() == GestionRadio.ETAT_PLAY)
                {
                    if(barPlayer.barTitre.myBuffering.isBuffering())
                        barPlayer.barTitre.myBuffering.stop();
                }
                else
                {
                    // Example: reports of 80 set the play state and stop the animation, while a
                    // report of 50 restarts the buffering animation and sets the buffering state
                    // without naming a station.
                    if(bufferingPercent > 70)
                    {
                        mGestionRadio.setPlay();
                        barPlayer.barTitre.myBuffering.stop();
                    }
                    else
                    {
                        barPlayer.barTitre.myBuffering.start();
                        mGestionRadio.setBuffering(null);
                    }
                    refreshAffichage();
                }
            }
        });

        InitListRadio();
        refreshAffichage();
        redrawCroixSearch();

        KeyboardVisibilityEvent.setEventListener(
                this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        // The keyboard state comes from the event itself instead of being queried,
                        // so the player bar closes while the keyboard is open.
                        checkCanOpenBarPlayer(isOpen);
                        ongletOrder.updateDisplayed();
                        // List ads are allowed only in portrait with the keyboard closed. The
                        // banner check and the visibility of the native banner follow the same
                        // keyboard state.
                        myListViewRadio.setAdsAllowToBeDisplayed(!isOpen && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
                        checkDisplayBanner();
                        redrawCroixSearch();
                        refreshAffichage();
                        ll_native_ads.setVisibility(isOpen?View.GONE:View.VISIBLE);
                    }
                });

        // Built after player and the list, since its callbacks use both.
        gestionApp = new MyGestionApp(
                this,
                myBddParam.getIdentifiant(this),
                false,
                getString(R.string.link_api_gestion_app),
                myBddParam,
                new MyFonts(getAssets()),
                new GestionApp.onEventGestionApp() {
                    @Override
                    public void showRemoveAdsPopup() {
                        // If billing is not ready yet, the popup request is stored in
                        // needDisplayPopupRemoveAdds and shown later by skuInAvaliable. This also
                        // covers callbacks that arrive before myInApp is created below.
                        if(myInApp==null || myInApp.skuDetails == null){
                            needDisplayPopupRemoveAdds = true;
                        }else{
                            openRemoveAds();
                        }
                    }

                    @Override
                    public void showRating() {
                        openRating();
                    }

                    @Override
                    public void displayBtSettingGrpd(boolean displayBtGrpd) {
                        // Stored for affichePolicy, which reads it to show or hide the GDPR
                        // settings button.
                        MainActivity.this.displayBtGrpd = displayBtGrpd;
                    }

                    @Override
                    public void onNativeReceived(ObjRecyclerViewAbstract obj) {
                        // 102: auto-promo campaign shown as a banner
                        if(obj.itemType() == ObjRecyclerViewAbstract.TYPE_AUTOPROMO){
                            // An auto-promo item is moved out of the list into the banner
                            // container. Any other native item makes the list reload its natives
                            // with the latest parameters.
                            setAdsBandeau((ObjRecyclerViewAutoPromo)obj);
                            myListViewRadio.removeNative(obj);
                        }else{
                            myListViewRadio.setParamGestionAppAndReloadNative(gestionApp.getParamGestionApp(),gestionApp);
                        }
                    }

                    @Override
                    public void onClickNative() {

                    }

                    @Override
                    public void onInterClosed() {

                    }

                    @Override
                    public void onNativeInterToDisplay(ObjRecyclerViewAbstract obj) {

                    }

                    @Override
                    public void onParamReceived(ParamGestionApp paramGestionApp) {
                        // The remove-ads entries in the menu and in the search bar are shown only
                        // when ads are not already removed and the server parameters allow the
                        // option.
                        if(!myBddParam.isAdsRemoved() && paramGestionApp.REMOVE_ADS){
                            pageMenu.ll_remove_ads.setVisibility(View.VISIBLE);
                            barSearch.iv_remove_ads.setVisibility(View.VISIBLE);
                        }else{
                            pageMenu.ll_remove_ads.setVisibility(View.GONE);
                            barSearch.iv_remove_ads.setVisibility(View.GONE);
                        }

                        pageMenu.setLienPodcasts(paramGestionApp.LIEN_PARTENAIRE);

                        if(paramGestionApp.LINK_ALL_APPS_ALLOWED) {
                            pageMenu.allowLinkAllOurApps();
                        }

                        checkDisplayBanner();

                        // initTargetSpot is called only when the player service is already bound.
                        if(player.mService!=null) {
                            player.mService.initTargetSpot(nbLaunch,paramGestionApp,(AudioManager)getSystemService(Context.AUDIO_SERVICE),null);
                        }

                        // A new partner auto-promo is built each time parameters carrying one
                        // arrive. Closing it closes the podcast tab.
                        if(paramGestionApp.autopromo_partenaire!=null) {
                            myAutoPromoPartenaire = new MyAutoPromoPartenaire(
                                    paramGestionApp.autopromo_partenaire,
                                    findViewById(R.id.layer_auto_promo_partenaire),
                                    MainActivity.this,mf,
                                    paramGestionApp.LIEN_PARTENAIRE,
                                    new MyAutoPromoPartenaireAbstract.OnEvent() {
                                        @Override
                                        public void close() {
                                            ongletOrder.closePodcast();
                                        }
                                    });
                            ongletOrder.setAutoPromoPartenaire(myAutoPromoPartenaire);
                        }
                    }
                },
                null
        );

        gestionApp.placementAdChoiceAdmob = 1;
        // Starts the gestionApp work, so the callbacks above can fire from this point on.
        gestionApp.run();

        // Receives the stored ads-removed flag. The callbacks either apply a purchase or show a
        // remove-ads popup that was requested earlier.
        myInApp = new MyInApp(this, new MyInApp.OnEvent() {
            @Override
            public void hasAdsRemoved() {
                Log.i("DEBUG_MY_INAPP","myInApp.setOnEventListenerInApp.hasAdsRemoved");
                // The removal is saved first and gestionApp is told. List ads and the banner are
                // then cleared, and both remove-ads entry points are hidden.
                myBddParam.setAdsRemoved(true);
                if(gestionApp!=null)
                    gestionApp.setAdsRemoved();
                myListViewRadio.deleteAllAds();
                ll_native_ads.removeAllViews();
                pageMenu.ll_remove_ads.setVisibility(View.GONE);
                barSearch.iv_remove_ads.setVisibility(View.GONE);
            }

            @Override
            public void skuInAvaliable() {
                // Opens the popup that showRemoveAdsPopup deferred, then clears the request so it
                // opens only once.
                if(needDisplayPopupRemoveAdds)
                    openRemoveAds();
                needDisplayPopupRemoveAdds = false;
            }
        },myBddParam.isAdsRemoved());


        checkDisplayBanner();


        // Registers the pages that pageSelector.updateDisplayed switches between. The menu page is
        // not registered and is opened and closed directly through pageMenu.
        pageSelector.addPage(PageSelector.Page.CATEGORIE,pageCategorie);
        pageSelector.addPage(PageSelector.Page.ALARM,pageAlarm);
        pageSelector.addPage(PageSelector.Page.TIMER,pageTimer);
    }

    /**
     * Queries the keyboard state and delegates to the overload.
     */
    public void checkCanOpenBarPlayer(){
        checkCanOpenBarPlayer(KeyboardVisibilityEvent.isKeyboardVisible(this));
    }

    public void checkCanOpenBarPlayer(boolean IsKeyboardVisible){
        boolean canOpen = false;
        if(IsKeyboardVisible){
            canOpen = false;
            // The player bar is always hidden while the keyboard is visible, whatever the playback
            // state.
            barPlayer.setDisplayed(canOpen);
        }else {
            // With the keyboard hidden, the play and buffering states open the bar. The last call still applies
            // wantToBeClosed, so a bar the user closed stays closed even in those states.
            if (mGestionRadio != null && (mGestionRadio.getEtatCourant() == GestionRadio.ETAT_PLAY || mGestionRadio.getEtatCourant() == GestionRadio.ETAT_BUFFERING))
                canOpen = true;

            if (canOpen)
                barPlayer.setDisplayed(canOpen);

            barPlayer.setDisplayed(!barPlayer.wantToBeClosed);
        }
        // The title strip always follows the final visibility of the player bar.
        barPlayer.barTitre.setDisplayed(barPlayer.isDisplayed());
    }
    /**
     * Null-guarded forwarding, so callers can record an action before mGestionRadio exists.
     */
    public void addAction(){
        if(mGestionRadio!=null)
            mGestionRadio.addAction();
    }
    @Override
    public void checkDisplayBanner() {

        // Uses the current orientation and the live keyboard state.
        checkDisplayBanner(
                getResources().getConfiguration().orientation,
                KeyboardVisibilityEvent.isKeyboardVisible(MainActivity.this)
        );
    }

    public void hideKeyboard(){
        // Hides the keyboard and then removes focus from the search field, so the field does not
        // keep the cursor.
        imm.hideSoftInputFromWindow(barSearch.etBarInputSearchText.getWindowToken(), 0);
        barSearch.etBarInputSearchText.clearFocus();
    }

    /**
     * The three ad containers are shown only if gestionApp exists, the keyboard is closed, the tab
     * strip allows a banner, and at least one of these holds: the BANNER_SOUS_LIST parameter,
     * landscape orientation, or a displayed player bar. Example: in portrait with BANNER_SOUS_LIST
     * false and the player bar hidden, all three are hidden. If an exception is thrown, it is
     * logged and the containers keep their previous visibility.
     */
    public void checkDisplayBanner(int orientation, boolean isKeyboardOpen){
        try{
            if(gestionApp!=null && (gestionApp.getParamGestionApp().BANNER_SOUS_LIST || orientation == Configuration.ORIENTATION_LANDSCAPE || barPlayer.isDisplayed()) && !isKeyboardOpen && ongletOrder.canDisplayBanner()) {
                mainAdBottom.setVisibility(View.VISIBLE);
                mainAdTop.setVisibility(View.VISIBLE);
                mMainAdMiddle.setVisibility(View.VISIBLE);
            }
            else {
                mainAdBottom.setVisibility(View.GONE);
                mainAdTop.setVisibility(View.GONE);
                mMainAdMiddle.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by the gestionApp callback. It decides whether the policy dialog offers the GDPR
     * settings button.
     */
    boolean displayBtGrpd = false;
    
    /**
     * Opens the privacy dialog at once and loads its HTML text in the background. The text view
     * stays empty until OnGetHtml fills it. The GDPR button asks gestionApp to re-run its consent
     * check with true and then closes the dialog.
     */
    public void affichePolicy(){
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layer_policy);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }catch(Exception e){
            e.printStackTrace();
        }
        LinearLayout ll_grpd = (LinearLayout) dialog.findViewById(R.id.ll_grpd);
        ll_grpd.setVisibility(displayBtGrpd?View.VISIBLE:View.GONE);
        ll_grpd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gestionApp.checkRgpd(true);
                dialog.dismiss();
            }

        });

        final TextView tv_text_privacy = (TextView) dialog.findViewById(R.id.tv_text_privacy);
        tv_text_privacy.setTypeface(mf.getDefautRegular());
        // A scrolling movement method lets a long policy scroll inside the TextView.
        tv_text_privacy.setMovementMethod(new ScrollingMovementMethod());


        Button btOK = (Button) dialog.findViewById(R.id.rating_button_ok);
        btOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        WrapperGetPolicy wrapperGetHtml = new WrapperGetPolicy(api);
        wrapperGetHtml.setOnEvent(new WrapperGetPolicy.OnEvent() {
            @Override
            public void OnGetHtml(String html) {
                tv_text_privacy.setText(Html.fromHtml(html));
            }
        });
        wrapperGetHtml.execute("http://privacy.example/");
        dialog.show();
    }

    public void redrawCroixSearch()
    {
        // The magnifier is shown only when no filter is active: no search text, category id 0 and
        // the category bar hidden. Any one of these otherwise switches to the clear icon, for
        // example a selected category with an empty search field.
        if(barSearch.etBarInputSearchText.getText().toString().equals("")
                && pageCategorie.rvCategorieSelection.selectedCategorieId==0 && !barCategorie.isDisplayed())
        {
            barSearch.iv_effacerSearch.setVisibility(View.GONE);
            barSearch.iv_loupe.setVisibility(View.VISIBLE);
        }
        else
        {//palabras + cat diff:0 + barcat
            barSearch.iv_effacerSearch.setVisibility(View.VISIBLE);
            barSearch.iv_loupe.setVisibility(View.GONE);
        }
        // Lets the search bar update its own removable-state buttons after the icon change.
        barSearch.refreshBtRemovable();
    }

    private void runSearch()
    {
        // Reloads using the text only, then records on the category bar whether a search text is
        // present.
        myListViewRadio.reload(barSearch.etBarInputSearchText.getText().toString());

        barCategorie.hasTextInSearch = barSearch.etBarInputSearchText.getText().toString().isEmpty() ? false : true;

        refreshAffichage();
    }

    private void clearRecherche()
    {
        // Setting the text to empty also fires the TextWatcher, which runs a search with empty
        // text.
        barSearch.etBarInputSearchText.setText("");
        myListViewRadio.reload("");
        hideKeyboard();
        // The category resets to the default "all" entry with selector id 0. The final reload
        // passes both an empty text and id 0, so the list shows every station.
        barCategorie.setCatSelected(Categorie.createDefautAll(getString(R.string.all)));
        barCategorie.setDisplayed(false);
        pageSelector.updateDisplayed(null);
        pageCategorie.rvCategorieSelection.selectedCategorieId = 0;
        myListViewRadio.reload("", pageCategorie.rvCategorieSelection.selectedCategorieId);
        checkDisplayBanner();
        redrawCroixSearch();
        refreshAffichage();
    }

    public void setAdsBandeau(ObjRecyclerViewAutoPromo autoPromo) {
        // Removing the previous views first keeps at most one banner in the container.
        ll_native_ads.removeAllViews();
        MyViewAds myViewAds = new MyViewAds(this,autoPromo);
        ll_native_ads.addView(myViewAds.getView());
    }


    /**
     * Attaches the adapter and builds the grid, with the column count taken from a string
     * resource. Integer.valueOf throws if that string is not numeric. The listener set here is the
     * one used from then on for clicks, likes and data updates.
     */
    public void InitListRadio()
    {
        gvListRadio.setAdapter(myListViewRadio);
        gvListRadio.setLayoutManager(new GridLayoutManager(this,Integer.valueOf(getString(R.string.gridview_nb_case))));
        myListViewRadio.setOnEventListener(new ListViewRadio.OnEventRecycleView()
        {
            public void like(UneRadio item)
            {
                mGestionRadio.setLikeRevert(item);
                myListViewRadio.notifyDataSetChanged();
                refreshAffichage();
            }

            public void onClickRadio(UneRadio item)
            {
                // Selecting a station clears the user's earlier request to keep the player bar
                // closed, so it can open again.
                barPlayer.wantToBeClosed = false;
                hideKeyboard();
                if(!item.isAd()) {

                    int etatCourant = mGestionRadio.getEtatCourant();
                    // Stations are matched by getId here. In the stop or error state, or for a different
                    // station, the old stream is stopped before the new one is buffered, so only
                    // one stream starts at a time.
                    if(etatCourant == GestionRadio.ETAT_STOP || etatCourant == GestionRadio.ETAT_ERROR || (item.getId() != mGestionRadio.getRadioCourante().getId()))
                    {

                        mGestionRadio.setStop();
                        player.stop();
                        // The tapped station becomes the buffering station before play is called.
                        // If play throws, the state is set to error and refreshAffichage shows the
                        // play icon.
                        mGestionRadio.setBuffering(item);
                        barPlayer.barTitre.myBuffering.stop();

                        try
                        {
                            myListViewRadio.setRadioEnCours(item);
                            player.play(item);
                        }
                        catch(Exception e)
                        {
                            mGestionRadio.setError();
                            e.printStackTrace();
                        }
                        myListViewRadio.notifyDataSetChanged();
                        refreshAffichage();
                        checkCanOpenBarPlayer();
                    }
                    else
                    {
                        // Tapping the station that is already playing stops it and resets the
                        // current station, so no cell stays highlighted.
                        myListViewRadio.setRadioEnCours(new UneRadio());
                        mGestionRadio.setStop();
                        player.stop();
                        barPlayer.barTitre.myBuffering.stop();
                        myListViewRadio.notifyDataSetChanged();
                        mGestionRadio.reInitRadioCourante();
                        refreshAffichage();
                        checkCanOpenBarPlayer();
                    }
                    ongletOrder.updateDisplayed();
                    mGestionRadio.addAction();
                }
                // Runs for ad cells too, since the player bar may have changed and it affects
                // banner visibility.
                checkDisplayBanner();
            }

            @Override
            public void OnGetData(JsonData jsonData) {
                // Same handling as the earlier listener: when data arrives, the current station is
                // refreshed from it if the state holder exists.
                if (mGestionRadio != null) {
                    mGestionRadio.majRadioCouranteFromApi(jsonData);
                }
                refreshAffichage();
            }

            public void onLongClickRadio(UneRadio item)
            {
                mGestionRadio.setLikeRevert(item);
                myListViewRadio.notifyDataSetChanged();
                refreshAffichage();
            }
        });
    }

    private void TogglePlayStop()
    {
        // Always acts on the current station, even if the list has moved on.
        UneRadio item = mGestionRadio.getRadioCourante();
        int etatCourant = mGestionRadio.getEtatCourant();

        // The stop and error states restart the current station; every other state stops it. This matches the
        // play icon chosen in refreshAffichage.
        if(etatCourant == GestionRadio.ETAT_STOP || etatCourant == GestionRadio.ETAT_ERROR)
            playRadio(item);
        else
            stopRadio();
        // The list is redrawn so its highlight matches the new state.
        myListViewRadio.notifyDataSetChanged();
    }

    /**
     * The highlight is cleared and the state set to stop before the player is stopped, so the
     * icons show play as soon as refreshAffichage runs.
     */
    public void stopRadio(){
        myListViewRadio.setRadioEnCours(new UneRadio());
        mGestionRadio.setStop();
        player.stop();
        barPlayer.barTitre.myBuffering.stop();
        refreshAffichage();
    }

    private void LikeRadio()
    {
        // Flips the favourite flag of the current station, then redraws the like icon and the list
        // hearts.
        mGestionRadio.setLikeRevert(mGestionRadio.getRadioCourante());

        refreshAffichage();

        myListViewRadio.notifyDataSetChanged();
    }

    /**
     * Reads the current station and state and sets the two player-bar icons: play in the stop and
     * error states, pause otherwise, and like or unlike from the station's FAV flag. It expects
     * mGestionRadio and its current station to be non-null.
     */
    private void refreshAffichage()
    {
        UneRadio uneRadio = mGestionRadio.getRadioCourante();
        int etatCourant = mGestionRadio.getEtatCourant();

        //gestion du bouton play/stop/pause
        if(etatCourant == GestionRadio.ETAT_STOP || etatCourant == GestionRadio.ETAT_ERROR)
            barPlayer.ivBlockDetailLectureBtPlayPause.setImageResource(R.mipmap.play);
        else
            barPlayer.ivBlockDetailLectureBtPlayPause.setImageResource(R.mipmap.pause);

        if(uneRadio.FAV)
            barPlayer.ivBlockDetailLectureBtLike.setImageResource(R.mipmap.like);
        else
            barPlayer.ivBlockDetailLectureBtLike.setImageResource(R.mipmap.unlike);
    }
    
    @Override
    public void onBackPressed() {

        // Back closes one thing per press, in this order: search text, history popup, timer,
        // alarm, menu, category page. Only when none is open does the default back handling run.
        // For example, with text typed and the menu open, the first press clears the search and
        // the second closes the menu.
        if(!barSearch.etBarInputSearchText.getText().toString().equals("")){
            clearRecherche();
        } else if(barPlayer.isPopupHistoVisible()){
            barPlayer.closePopupHisto();
        } else if(pageTimer.isDisplayed()){
            pageSelector.updateDisplayed(null);
        } else if(pageAlarm.isDisplayed()){
            pageSelector.updateDisplayed(null);
        } else if(pageMenu.isDisplayed()){
            pageMenu.setDisplayed(false);
        } else if(pageCategorie.isDisplayed()){
            pageSelector.updateDisplayed(null);
        } else {
            try {
                // An exception from the default back handling is logged instead of propagated.
                super.onBackPressed();
            } catch(Exception e){
                e.printStackTrace();
            }
        }

        refreshAffichage();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        //list radios
        gvListRadio.setLayoutManager(new GridLayoutManager(this,Integer.valueOf(getString(R.string.gridview_nb_case))));
        // After the grid is rebuilt, the list and the category page adapt to the new
        // configuration. The banner is recomputed assuming the keyboard is closed.
        myListViewRadio.onConfigurationChanged(newConfig);
        pageCategorie.onConfigurationChanged(newConfig);
        checkDisplayBanner(newConfig.orientation, false);
        // List ads are allowed again only in portrait.
        myListViewRadio.setAdsAllowToBeDisplayed(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    public MyRecyclerView getListView() {
        // Exposes the station list to the base activity.
        return myListViewRadio;
    }

    @Override
    public void playRadio(UneRadio item) {
        mGestionRadio.setBuffering(item);
        myListViewRadio.setRadioEnCours(item);
        try
        {
            player.play(item);
        }
        catch(Exception e)
        {
            mGestionRadio.setError();
            e.printStackTrace();
        }
    }

    /**
     * Set when a remove-ads popup is requested before billing details are available.
     * skuInAvaliable reads it and clears it.
     */
    boolean needDisplayPopupRemoveAdds = false;
    /**
     * Reuses the rating dialog layout, retitled for removing ads, with the second text line and
     * both icons hidden. Yes starts the purchase through myInApp and closes the dialog. Any
     * exception while building it is logged and no dialog is shown.
     */
    public void openRemoveAds(){
        FlurryAgent.logEvent("popup_pay_open");
        try {
            final Dialog dialog = new Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layer_rating);
            try {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            } catch (Exception e) {
                e.printStackTrace();
            }
            MyFonts.setFontForAll(dialog.getWindow().getDecorView(), mf.getDefautRegular());

            TextView tv_yes = (TextView) dialog.findViewById(R.id.tv_yes);
            tv_yes.setTypeface(mf.getDefautBold());
            TextView tv_no = (TextView) dialog.findViewById(R.id.tv_no);
            tv_no.setTypeface(mf.getDefautBold());

            ((TextView) dialog.findViewById(R.id.tv_titre)).setText(R.string.remove_all_ads);
            ((TextView)dialog.findViewById(R.id.tv_text1)).setText(R.string.update_to_full_version_without_ads);
            ((TextView)dialog.findViewById(R.id.tv_text2)).setVisibility(View.GONE);
            dialog.findViewById(R.id.iv_yes).setVisibility(View.GONE);
            dialog.findViewById(R.id.iv_no).setVisibility(View.GONE);

            ((LinearLayout) dialog.findViewById(R.id.ll_yes)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryAgent.logEvent("popup_pay_yes");
                    myInApp.askRemoveAds();
                    dialog.dismiss();
                }
            });
            ((LinearLayout) dialog.findViewById(R.id.ll_no)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryAgent.logEvent("popup_pay_no");
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the rating dialog. Yes marks the rating as done before trying to open the store page.
     * If that throws, a toast is shown instead, and the dialog closes in both cases. Any exception
     * while building the dialog is logged.
     */
    public void openRating(){
        try {
            FlurryAgent.logEvent("rating_open");
            final Dialog dialog = new Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layer_rating);
            try {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            } catch (Exception e) {
                e.printStackTrace();
            }
            MyFonts.setFontForAll(dialog.getWindow().getDecorView(), mf.getDefautRegular());

            TextView tv_titre = (TextView) dialog.findViewById(R.id.tv_titre);
            tv_titre.setTypeface(mf.getDefautBold());
            TextView tv_yes = (TextView) dialog.findViewById(R.id.tv_yes);
            tv_yes.setTypeface(mf.getDefautBold());
            TextView tv_no = (TextView) dialog.findViewById(R.id.tv_no);
            tv_no.setTypeface(mf.getDefautBold());

            ((LinearLayout) dialog.findViewById(R.id.ll_yes)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        FlurryAgent.logEvent("rating_yes");
                        myBddParam.setRatingDone(true);
                        MyUtils.openAppRating(MainActivity.this);
                    } catch (Exception error)
                    {
                        Toast.makeText(MainActivity.this, "Could not open market, please install the market app.", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
            });
            ((LinearLayout) dialog.findViewById(R.id.ll_no)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryAgent.logEvent("rating_no");
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the location request code is handled, and only a granted fine-location permission
        // makes the city bar request a location. A denial or any other code does nothing.
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE:
                if (isPermissionGranted(permissions, grantResults,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    barVille.requestLocation();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // gestionApp is resumed after the activity's own resume and paused after its own pause,
        // and it must already exist, which onCreate guarantees.
        gestionApp.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        gestionApp.onPause();
    }
}

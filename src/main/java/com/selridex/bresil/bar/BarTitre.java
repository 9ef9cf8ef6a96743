/*
 * Looks up the title bar's views and sets their fonts: radio name, scrolling title, cast button,
 * buffering label, song counter and download link. BarPlayer fills these views and shows the bar.
 * The song block is visible only when listEmpty is false, the download link starts hidden, and the
 * whole bar starts hidden. The categorie field gets the default "all" category and is not read
 * here.
 */
package com.selridex.bresil.bar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;

import com.selridex.bresil.MainActivity;
import com.selridex.bresil.R;
import com.selridex.utils.MyBuffering;
import com.jalretor.radiolib.objet.Categorie;
import com.obtalin.ravenesslibrary.divers.MyPage;

public class BarTitre extends MyPage {

    Categorie categorie ;

    public TextView tv_nom_radio, tv_titre, tv_nb_song ;
    public MediaRouteButton media_route_button;
     /**
      * Package-private so BarPlayer, in the same package, can attach its click listener and toggle
      * visibility.
      */
     TextView tv_download_song ;
    public MyBuffering myBuffering ;
     LinearLayout ll_nuange_song ;

    MainActivity mMainActivity  ;

    // ---------------------------------------------------------------------------------------------
    public BarTitre(View v, MainActivity m, boolean listEmpty) {
        super(v);

        this.mMainActivity  = m ;

        this.media_route_button     = (MediaRouteButton) this.root.findViewById(R.id.media_route_button);
        this.tv_nom_radio           = (TextView) this.root.findViewById(R.id.tv_nom_radio);
        this.tv_titre               = (TextView) this.root.findViewById(R.id.tv_titre);
        this.tv_nb_song             = (TextView) this.root.findViewById(R.id.tv_nb_song);
        this.ll_nuange_song         = (LinearLayout ) this.root.findViewById(R.id.ll_nuange_song);
        this.tv_download_song       = (TextView) this.root.findViewById(R.id.tv_download_song) ;
        this.tv_download_song.setVisibility(View.GONE);

        // The buffering label is handed to MyBuffering.
        this.myBuffering = new MyBuffering((TextView) this.root.findViewById(R.id.tv_buffering));

        this.tv_nb_song.setTypeface(m.mf.getDefautBold());
        this.tv_download_song.setTypeface(m.mf.getDefautBold()); ;

        // The song block is shown only when songs are already stored; BarPlayer shows it later
        // once a song is found.
        this.ll_nuange_song.setVisibility((!listEmpty) ? View.VISIBLE : View.GONE);

        this.tv_titre.setTypeface(m.mf.getDefautRegular());
        this.tv_nom_radio.setTypeface(m.mf.getDefautBold());

        this.categorie = Categorie.createDefautAll(m.getString(R.string.all)) ;

        // Stays hidden until BarPlayer.setTitreEnCours displays it for a named radio.
        this.setDisplayed(false);
    }
}

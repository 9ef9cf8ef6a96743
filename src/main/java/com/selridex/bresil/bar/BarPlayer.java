/*
 * Runs the player bar. It maps the volume seek bar to either a cast device or the music stream,
 * and it wires the alarm, share, close and history buttons. It also tracks the song now playing.
 * setTitreEnCours is the entry point for each radio and title. It updates the companion BarTitre
 * and resets the current ChansonITunes. When the radio or title changes and the title is
 * non-empty, it starts an asynchronous lookup through WrapperITunes. OnGetData keeps an answer
 * only if it still matches radioCourante and titreCourant. A kept answer is stored through
 * MyGestionChansonsITunes, whose list size feeds the song counter and the menu text. resizeBt
 * steps the button sizes down until the button row fits the screen width.
 */
package com.selridex.bresil.bar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.flurry.android.FlurryAgent;
import com.selridex.bresil.MainActivity;
import com.selridex.bresil.R;
import com.selridex.bresil.include.PopupHistorique;
import com.selridex.bresil.page.PageSelector;
import com.selridex.utils.MyGestionChansonsITunes;
import com.jalretor.radiolib.objet.ChansonITunes;
import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.wrapper.WrapperITunes;
import com.obtalin.ravenesslibrary.divers.MyPage;

public class BarPlayer extends MyPage {

    /**
     * Last radio passed to setTitreEnCours with an id other than -1; the alarm button hands it to
     * the alarm page.
     */
    UneRadio radio                              = null ;

    MainActivity mMainActivity;
    RelativeLayout  containerPopupHistoric      ;
    private AudioManager mAudio                 ;

    public ImageView iv_close, iv_share;
    public ImageView ivBlockDetailLectureBtPlayPause, ivBlockDetailLectureBtLike, ivBlockDetailLectureBtGooglePlus,
            iv_alarm ;

    LinearLayout linearLayout_bouton;
    public SeekBar seekBar_volume;

    /**
     * Starts true and is set to true again by the close button; nothing else in this class changes
     * it.
     */
    public boolean wantToBeClosed = true ;

    public BarTitre barTitre ;

    WrapperITunes wrapperITunes; // connexion internet pour récupérer les infos d'une chanson.

    /**
     * Radio name and title of the last requested lookup. setTitreEnCours compares them to detect a
     * change, and OnGetData compares them to drop stale answers. Both start empty, so the first
     * non-empty title counts as a change.
     */
    String titreCourant = "" ;
    String radioCourante = "" ;
    /**
     * Song shown by the download link; refreshChanson shows the link only when this object's IMAGE
     * is not empty.
     */
    ChansonITunes chansonITunesCourante = new ChansonITunes() ;

    MyGestionChansonsITunes myGestionChansonsITunes;

    /**
     * Created on the first call to openPopupDisplayHistory and reused afterwards; until then the
     * popup checks below treat it as closed.
     */
    PopupHistorique popupHistorique        = null ;

    // ---------------------------------------------------------------------------------------------
    public BarPlayer(View v, final MainActivity m, RelativeLayout relativeLayout, View vtitre) {
        super(v);

        this.mMainActivity = m;
        this.containerPopupHistoric = relativeLayout;

        this.mAudio = (AudioManager) m.getSystemService(Context.AUDIO_SERVICE);
        this.myGestionChansonsITunes = new MyGestionChansonsITunes(mMainActivity.myBddParam);


        this.seekBar_volume = (SeekBar) this.root.findViewById(R.id.seekBar_volume);
        this.ivBlockDetailLectureBtLike = (ImageView) this.root.findViewById(R.id.imageView_btLike);
        this.ivBlockDetailLectureBtPlayPause = (ImageView) this.root.findViewById(R.id.imageView_btPlayPause);
        this.ivBlockDetailLectureBtGooglePlus = (ImageView) this.root.findViewById(R.id.imageView_btGooglePlus);
        this.iv_share = (ImageView) this.root.findViewById(R.id.iv_share);
        this.iv_alarm = (ImageView) this.root.findViewById(R.id.iv_alarm);
        this.iv_close = (ImageView) this.root.findViewById(R.id.iv_close);
        this.linearLayout_bouton = (LinearLayout) this.root.findViewById(R.id.linearLayout_bouton);

        // The title bar shows its song-counter block at start only if songs are already stored.
        this.barTitre = new BarTitre(vtitre, m, myGestionChansonsITunes.getList().isEmpty());

        // Converts the current stream volume to a seek position, so the bar opens at the device's
        // present level.
        this.seekBar_volume.setProgress(this.getVolumeVolumeToSeek(this.mAudio.getStreamVolume(AudioManager.STREAM_MUSIC)));
        this.seekBar_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try
                {
                    // When a cast session is connected, the raw seek progress goes to the cast
                    // device unscaled. Otherwise the progress is scaled to the music stream range.
                    // Any exception is only printed, so a failed volume change leaves the seek bar
                    // as it is.
                    if (m.player.myCast.isConnectedToCast())
                    {
                        m.player.myCast.setVolume(progress);
                    }
                    else
                    {
                        // Flag 0 sets the stream volume without asking the system to show its own
                        // volume UI.
                        mAudio.setStreamVolume(AudioManager.STREAM_MUSIC, getVolumeSeekToVolume(seekBar_volume.getProgress()), 0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        this.barTitre.tv_download_song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FlurryAgent.logEvent("player_download_bleu");

                // Opens the link for the song currently held; the view is visible only once a
                // found song with an image is current.
                ChansonITunes.openLinkITunes(m, chansonITunesCourante);
            }
        });

        this.iv_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no stored radio, the alarm page keeps whatever radio it already had before
                // the switch to the alarm page.
                if (radio != null)
                {
                    m.pageAlarm.setRadio(radio);
                }

                m.pageSelector.updateDisplayed(PageSelector.Page.ALARM);
            }
        });

        this.barTitre.ll_nuange_song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("player_open_history");
                openPopupDisplayHistory();
            }
        });

        this.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FlurryAgent.logEvent("player_share_app");

                // Shares the app link as plain text; FLAG_ACTIVITY_NEW_TASK starts the chooser
                // target in a new task.
                Intent sendIntent =  new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, m.getString(R.string.url_app));
                m.startActivity(sendIntent);
            }
        });

        this.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FlurryAgent.logEvent("player_close");

                // Close order: hide this bar (which rechecks the banner), stop playback, hide the
                // title bar, refresh the radio list, then let the activity record the action.
                wantToBeClosed = true ;

                setDisplayed(false);

                m.stopRadio();
                barTitre.setDisplayed(false);
                m.myListViewRadio.notifyDataSetChanged();

                m.addAction();
            }
        });

        // The lookup service is queried with the country code taken from the app's resources.
        this.wrapperITunes = new WrapperITunes(m.api,m.getString(R.string.code_pays));
        this.wrapperITunes.setOnEvent(new WrapperITunes.OnEventDataReceived() {
            @Override
            public void OnGetData(final ChansonITunes chansonITunes) {

                // Drops late answers: the result is kept only if the radio and title it was asked
                // for still match the current song, since a newer title may have replaced it
                // meanwhile.
                if (chansonITunes.radioCourante.equals(radioCourante) && chansonITunes.titreCourant.equals(titreCourant))
                {
                    // Answers with FOUND false are dropped, so the current song stays the empty
                    // placeholder and the download link stays hidden.
                    if (chansonITunes.FOUND == true) {

                        // The server's answer carries no radio or title; the wrapper's tags are
                        // the current ones, set again before it becomes the current song and is
                        // stored.
                        chansonITunes.radioCourante = radioCourante;
                        chansonITunes.titreCourant = titreCourant;

                        chansonITunesCourante = chansonITunes; // on a les infos de la nouvelle chanson
                        // Stored before the counters refresh, so refreshNuage and the menu text
                        // count this new song.
                        myGestionChansonsITunes.addSong(chansonITunesCourante);
                        refreshChanson();
                        refreshNuage();
                        // The song block is shown as soon as one found song has been stored, even
                        // if it was hidden at start.
                        barTitre.ll_nuange_song.setVisibility(View.VISIBLE);
                        m.pageMenu.refreshTextMyDownlaod(myGestionChansonsITunes.getList().size());
                    }
                }
            }

            @Override
            public void OnError(String message) {
            }
        });

        // Sets the first song count, fits the buttons to the screen and picks the alarm icon
        // before the bar is used.
        this.refreshNuage();
        this.resizeBt();
        this.refreshAlarm();

        m.pageMenu.refreshTextMyDownlaod(myGestionChansonsITunes.getList().size());

    }

    // ---------------------------------------------------------------------------------------------
    public void openPopupDisplayHistory()
    {
        // Built lazily with the container passed to the constructor, then only shown or hidden
        // afterwards.
        if (this.popupHistorique == null)
        {
            this.popupHistorique = new PopupHistorique(this.mMainActivity, this.containerPopupHistoric);
            this.popupHistorique.setOnEvent(new PopupHistorique.OnEvent() {

            });
        }

        this.popupHistorique.setDisplay(true);

    }

    // ---------------------------------------------------------------------------------------------
    public void refreshAlarm()
    {
        // Reads objAlarm.hasAlarm at call time only, so this must be called again whenever the
        // alarm state changes.
        if (this.mMainActivity.objAlarm.hasAlarm)
        {
            this.iv_alarm.setImageResource(R.mipmap.ring_menu_on);
        }else{
            this.iv_alarm.setImageResource(R.mipmap.ring_menu);
        }
    }

    // ---------------------------------------------------------------------------------------------
    public void setTitreEnCours(final UneRadio radio, String titre, boolean init)
    {
        // A radio with id -1 does not replace the stored one, so the alarm button keeps the last
        // radio with another id.
        if (radio.getId() != -1)
        {
            this.radio = radio ;
        }

        // With init set, the current song is reset, but the change check below is skipped. No
        // lookup starts, and radioCourante and titreCourant keep their old values.
        if (init)
        {
            this.chansonITunesCourante = new ChansonITunes();
            this.refreshChanson();
        }

        // The title bar is shown only when the radio has a name and the player bar, read through
        // the activity, is displayed.
        this.barTitre.setDisplayed(((!radio.getNom().isEmpty()) && this.mMainActivity.barPlayer.isDisplayed()));
        this.barTitre.tv_nom_radio.setText(radio.getNom());

        // The title view is rewritten only when the text differs, so repeated calls with the same
        // title leave it untouched; an empty title hides it.
        if (!titre.equals(this.barTitre.tv_titre.getText().toString()))
        {
            this.barTitre.tv_titre.setText(titre);
            this.barTitre.tv_titre.setSelected(true);
            this.barTitre.tv_titre.setVisibility((titre.isEmpty()) ? View.GONE : View.VISIBLE);
        }

        // Example: the current song is radio A with title x, and a call arrives with A, y and init
        // false. The tags become A and y, a fresh placeholder is created and, since y is not
        // empty, a lookup starts.
        if ((!this.radioCourante.equals(radio.getNom()) || (!this.titreCourant.equals(titre)))&& (!init))
        {
            this.radioCourante = radio.getNom();
            this.titreCourant = titre ;

            // The placeholder carries the new tags, and its download link stays hidden until a
            // matching answer replaces it.
            this.chansonITunesCourante = new ChansonITunes();
            this.chansonITunesCourante.radioCourante = this.radioCourante ;
            this.chansonITunesCourante.titreCourant = this.titreCourant ;
            this.refreshChanson();

            // An empty title starts no lookup and leaves the song block's visibility as it was.
            if (!this.titreCourant.isEmpty())
            {
                this.refreshNuage();
                this.barTitre.ll_nuange_song.setVisibility(View.VISIBLE);
                this.wrapperITunes.execute(this.radioCourante, this.titreCourant);
                this.mMainActivity.pageMenu.refreshTextMyDownlaod(myGestionChansonsITunes.getList().size());
            }


        }
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public void setDisplayed(boolean b) {
        super.setDisplayed(b);
        // The banner is rechecked after every visibility change of the player bar.
        this.mMainActivity.checkDisplayBanner();
    }

    // ---------------------------------------------------------------------------------------------
    private void refreshNuage()
    {
        int nb = this.myGestionChansonsITunes.getList().size();
        // Example: 99 stored songs show "99", and 100 show "99+".
        if (nb <=99)
        {
            this.barTitre.tv_nb_song.setText(String.valueOf(nb));
        }
        else
        {
            this.barTitre.tv_nb_song.setText("99+");
        }
    }

    // ---------------------------------------------------------------------------------------------
    private void refreshChanson()
    {
        // The download link is shown only when the current song has a non-empty IMAGE.
        if ( this.chansonITunesCourante.IMAGE.equals("") )
        {
            this.barTitre.tv_download_song.setVisibility(View.GONE);
        }
        else
        {
            this.barTitre.tv_download_song.setVisibility(View.VISIBLE);
        }
    }

    // ---------------------------------------------------------------------------------------------
    public int getVolumeSeekToVolume(int position)
    {
        // Linear scaling with truncating integer division. Example: seek max 100, stream max 15
        // and position 50 give 50*15/100 = 7.
        int seekVolume = this.seekBar_volume.getMax();
        int streamVolume = this.mAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        return (position * streamVolume / seekVolume);
    }

    // ---------------------------------------------------------------------------------------------
    public int getVolumeVolumeToSeek(int position)
    {
        // Inverse of the scaling above. Example: volume 7 gives 7*100/15 = 46, so a round trip can
        // land on a slightly different position.
        int seekVolume = this.seekBar_volume.getMax();
        int streamVolume = this.mAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        return (position * seekVolume / streamVolume);
    }

    // ---------------------------------------------------------------------------------------------
    public boolean isPopupHistoVisible()
    {
        // Reports closed until the popup has been created at least once.
        if (this.popupHistorique == null)
        {
            return false ;
        }
        return this.popupHistorique.isVisible();
    }

    // ---------------------------------------------------------------------------------------------
    public void closePopupHisto()
    {
        if (this.popupHistorique != null)
        {
            this.popupHistorique.setDisplay(false);
        }
    }

    // ---------------------------------------------------------------------------------------------
    public void resizeBt()
    {
        Point size = new Point();
        this.mMainActivity.getWindowManager().getDefaultDisplay().getSize(size);

        // Screen width in pixels, from the default display.
        int widthScreen = size.x ;

        // An unspecified measure gives the row's natural width at the current button sizes.
        this.linearLayout_bouton.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Tries the normal sizes first. Each following check re-reads the width that setSizeBt's
        // root measure produced. Example: if the row still overflows after reduce_1, reduce_2 is
        // tried, and so on up to reduce_4, which stays applied whether or not the row then fits.
        if (this.linearLayout_bouton.getMeasuredWidth() < widthScreen)
        {
            this.setSizeBt((int) this.mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size),
                    (int) this.mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_big_size));
        }

        if (this.linearLayout_bouton.getMeasuredWidth() >= widthScreen)
        {
            this.setSizeBt((int) this.mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_reduce_1),
                    (int) this.mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_big_size_reduce_1));
        }

        if (this.linearLayout_bouton.getMeasuredWidth() >= widthScreen)
        {
            this.setSizeBt((int) this.mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_reduce_2),
                    (int) this.mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_big_size_reduce_2));
        }

        if (this.linearLayout_bouton.getMeasuredWidth() >= widthScreen)
        {
            this.setSizeBt((int) this.mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_reduce_3),
                    (int) this.mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_big_size_reduce_3));
        }

        if (this.linearLayout_bouton.getMeasuredWidth() >= widthScreen)
        {
            this.setSizeBt((int) this.mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_reduce_4),
                    (int) this.mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_big_size_reduce_4));
        }

    }

    // ---------------------------------------------------------------------------------------------
    private void setSizeBt(int size, int sizeBig)
    {
        // Play/pause gets the big size, and every other button gets the regular one.
        this.ivBlockDetailLectureBtPlayPause.getLayoutParams().width = sizeBig;
        this.ivBlockDetailLectureBtPlayPause.getLayoutParams().height = sizeBig;
        this.ivBlockDetailLectureBtPlayPause.invalidate();
        this.ivBlockDetailLectureBtPlayPause.requestLayout();

        this.iv_share.getLayoutParams().width = size;
        this.iv_share.getLayoutParams().height = size;
        this.iv_share.invalidate();
        this.iv_share.requestLayout();


        this.ivBlockDetailLectureBtLike.getLayoutParams().width = size;
        this.ivBlockDetailLectureBtLike.getLayoutParams().height = size;
        this.ivBlockDetailLectureBtLike.invalidate();
        this.ivBlockDetailLectureBtLike.requestLayout();


        this.ivBlockDetailLectureBtGooglePlus.getLayoutParams().width = size;
        this.ivBlockDetailLectureBtGooglePlus.getLayoutParams().height = size;
        this.ivBlockDetailLectureBtGooglePlus.invalidate();
        this.ivBlockDetailLectureBtGooglePlus.requestLayout();



        this.iv_close.getLayoutParams().width = size;
        this.iv_close.getLayoutParams().height = size;
        this.iv_close.invalidate();
        this.iv_close.requestLayout();

        this.iv_alarm.getLayoutParams().width = size;
        this.iv_alarm.getLayoutParams().height = size;
        this.iv_alarm.invalidate();
        this.iv_alarm.requestLayout();

        // Re-measures the whole bar so that the next width check in resizeBt sees the row at its
        // new button sizes.
        this.root.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }
}

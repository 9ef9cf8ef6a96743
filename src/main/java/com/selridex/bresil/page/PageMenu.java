/*
 * Builds the app's side menu. Its rows open the timer or alarm page, the download history popup,
 * sharing, the privacy policy, rating, email contact, purchase and external links, and most of
 * them close the menu once they act. The constructor looks up each view and wires its click
 * listener. Several rows start hidden, and outside code reveals them later through
 * setLienPodcasts, allowLinkAllOurApps and refreshTextMyDownlaod. open logs an analytics event and
 * shows the page. The overridden setDisplayed re-checks the battery-optimization status each time
 * the menu is shown.
 */
package com.selridex.bresil.page;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.selridex.bresil.MainActivity;
import com.selridex.bresil.R;
import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.divers.MyPage;
import com.obtalin.ravenesslibrary.gestionapp.GestionApp;

public class PageMenu extends MyPage {
    /**
     * Host activity, used for navigation, for starting intents and for battery-optimization
     * checks.
     */
    MainActivity mainActivity;
    RelativeLayout rl_alarm, rl_timer;
    /**
     * Public so that PageTimer.setSecondesRestantes can write the remaining countdown into
     * tv_timer_value.
     */
    public TextView tv_alarm_value, tv_timer_value;

    public LinearLayout ll_remove_ads;
    ImageView iv_close;
    TextView tv_my_download, tv_share, tv_privacy_policy, tv_remove_ads, tv_all_ours_apps, tv_rate_this_app, tv_contact, tv_my_download_value, tv_optimization;
    LinearLayout ll_podcasts;
    /**
     * Starts empty, so the podcast row stays hidden until setLienPodcasts supplies a non-empty
     * link; the row's click handler parses this value.
     */
    String lienPodcasts = "";

    public PageMenu(final MainActivity mainActivity, View page) {
        super(page);
        this.mainActivity = mainActivity;
        // Sets the bold default font on every text view under the page once, before any listener
        // is wired.
        MyFonts.setFontForAll(page, mainActivity.mf.getDefautBold());

        // Consume clicks so they don't reach the views underneath the menu
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tv_alarm_value = page.findViewById(R.id.tv_alarm_value);
        tv_timer_value = page.findViewById(R.id.tv_timer_value);
        ll_remove_ads = page.findViewById(R.id.ll_remove_ads);
        // Hidden from the start; nothing in this class shows it again, and the field is public.
        ll_remove_ads.setVisibility(View.GONE);

        tv_optimization = page.findViewById(R.id.tv_optimization);
        tv_optimization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_click_battery_optimisation");
                GestionApp.openBatteryOptimizations(mainActivity);
                // Closes the menu after the system battery settings have been requested.
                PageMenu.this.setDisplayed(false);
            }
        });

        rl_timer = page.findViewById(R.id.rl_timer);
        rl_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.hideKeyboard();
                // Hides the keyboard, then asks the shared page selector to show the timer page,
                // then closes the menu.
                mainActivity.pageSelector.updateDisplayed(PageSelector.Page.TIMER);
                PageMenu.this.setDisplayed(false);
            }
        });

        rl_alarm = page.findViewById(R.id.rl_alarm);
        rl_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.hideKeyboard();
                mainActivity.pageSelector.updateDisplayed(PageSelector.Page.ALARM);
                PageMenu.this.setDisplayed(false);
            }
        });

        tv_my_download_value = page.findViewById(R.id.tv_my_download_value);
        tv_my_download = page.findViewById(R.id.tv_my_download);
        tv_my_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the history popup owned by the player bar, then closes the menu.
                mainActivity.barPlayer.openPopupDisplayHistory();
                setDisplayed(false);
            }
        });

        tv_share = page.findViewById(R.id.tv_share);
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If building or starting the chooser throws, the stack trace is printed and the
                // menu stays open, because setDisplayed(false) is skipped.
                try {
                    FlurryAgent.logEvent("menu_share_app");
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    // Shares the R.string.url_app resource as plain text through a system chooser.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, mainActivity.getString(R.string.url_app));
                    mainActivity.startActivity(Intent.createChooser(sendIntent, mainActivity.getString(R.string.partager_l_application)));
                    setDisplayed(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tv_privacy_policy = page.findViewById(R.id.tv_privacy_policy);
        tv_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_open_privacy");
                mainActivity.affichePolicy();
                setDisplayed(false);
            }
        });

        tv_remove_ads = page.findViewById(R.id.tv_remove_ads);
        tv_remove_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_pay");
                mainActivity.openRemoveAds();
                PageMenu.this.setDisplayed(false);
            }
        });

        tv_all_ours_apps = page.findViewById(R.id.tv_all_ours_apps);
        // Hidden until allowLinkAllOurApps is called.
        tv_all_ours_apps.setVisibility(View.GONE);
        tv_all_ours_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_apps");
                // Unlike share, this handler closes the menu before it starts the view intent.
                setDisplayed(false);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
                mainActivity.startActivity(intent);
            }
        });

        ll_podcasts = page.findViewById(R.id.ll_podcasts);
        ll_podcasts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_click_podcast");
                setDisplayed(false);
                // This row is visible only after setLienPodcasts has stored a non-empty link, so
                // lienPodcasts normally holds a real address here.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(lienPodcasts));
                mainActivity.startActivity(i);
            }
        });
        // Hidden after its listener is attached; setLienPodcasts toggles it from then on.
        ll_podcasts.setVisibility(View.GONE);

        tv_rate_this_app = page.findViewById(R.id.tv_rate_this_app);
        tv_rate_this_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_click_rating");
                setDisplayed(false);
                mainActivity.openRating();
            }
        });

        tv_contact = page.findViewById(R.id.tv_contact);
        tv_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDisplayed(false);

                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "contact@mail.example", null));
                mainActivity.startActivity(Intent.createChooser(intent, mainActivity.getString(R.string.contact)));
            }
        });

        iv_close = page.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageMenu.this.setDisplayed(false);
            }
        });
    }

    /**
     * Shows the label and the count only when size > 0. For example, 3 makes both visible with the
     * text "3", while 0 hides both even though the text is still set to "0".
     */
    public void refreshTextMyDownlaod(int size) {
        this.tv_my_download.setVisibility((size > 0) ? View.VISIBLE : View.GONE);
        this.tv_my_download_value.setVisibility((size > 0) ? View.VISIBLE : View.GONE);
        this.tv_my_download_value.setText(String.valueOf(size));
    }

    public void setLienPodcasts(String lienPodcasts) {
        this.lienPodcasts = lienPodcasts;
        // An empty link hides the row again, so the same call can both show and hide it.
        ll_podcasts.setVisibility(lienPodcasts.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void allowLinkAllOurApps() {
        tv_all_ours_apps.setVisibility(View.VISIBLE);
    }

    public void open() {
        FlurryAgent.logEvent("menu_open");
        // Goes through the overridden setDisplayed, so the optimization row is refreshed on each
        // open.
        setDisplayed(true);
    }

    @Override
    public void setDisplayed(boolean displayed) {
        if(displayed){
            // Re-evaluated on every show, because the exemption can change in system settings
            // while the menu is hidden; the row appears only while the app is not ignoring battery
            // optimizations.
            tv_optimization.setVisibility(GestionApp.isIgnoringBatteryOptimizations( mainActivity)?View.GONE:View.VISIBLE);
        }
        // The parent class does the actual showing or hiding, and hide calls skip the battery
        // check.
        super.setDisplayed(displayed);
    }
}

/*
 * Drives the order selector above the radio list. A header shows the current order, and a dropdown
 * lists the other orders as EltOngletOrder rows. Once a MyAutoPromoPartenaire is set, a podcast
 * shortcut and a close button also appear. Choices from a dropdown row, from the podcast shortcut
 * and from closePodcast all run through the single event lambda. It hides the dropdown, stores the
 * key in selectedOnglet, then either shows the podcast panel or reloads the list. Finally it
 * refreshes the header, the banner and the visible controls. selectedOnglet is the state shared by
 * buildSelector, reloadListview and updateAff.
 */
package com.selridex.bresil.onglet_order;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.selridex.bresil.MainActivity;
import com.selridex.bresil.R;
import com.selridex.utils.MyAutoPromoPartenaire;
import com.obtalin.ravenesslibrary.divers.WsApiBase;

import java.util.Timer;
import java.util.TimerTask;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

public class OngletOrder {
    View root;
    MainActivity mainActivity;
    LinearLayout ll_selector;
    RelativeLayout rl_selector;
    TextView tv_selected, tv_plus_un;
    ImageView iv_drop;
    ImageView iv_close;
    TextView tv_podcast;
    EltOngletOrder.OnEvent event;
    /**
     * Holds an order key such as POPULAR or FAVORIS; the constructor replaces the empty start
     * value with the stored selection.
     */
    String selectedOnglet = "";
    int nbFav = 0;
    MyAutoPromoPartenaire myAutoPromoPartenaire;
    private Timer myTimer;

    public OngletOrder(MainActivity myMainActivity, View rootView) {
        mainActivity = myMainActivity;
        root = rootView;

        ll_selector = root.findViewById(R.id.ll_selector);
        tv_podcast = root.findViewById(R.id.tv_podcast);
        iv_drop = root.findViewById(R.id.iv_drop);
        iv_close = root.findViewById(R.id.iv_close);
        tv_plus_un = root.findViewById(R.id.tv_plus_un);
        tv_selected = root.findViewById(R.id.tv_selected);
        rl_selector = root.findViewById(R.id.rl_selector);

        tv_podcast.setVisibility(View.GONE);
        iv_close.setVisibility(View.GONE);

        selectedOnglet = myMainActivity.myBddParam.getOngletOrderSelected();
        tv_selected.setText(getTextOrder(selectedOnglet));

        // Only the key is used; s, the shown label, is ignored. The PODCAST branch skips
        // reloadListview, so choosing podcast never changes the saved order or the list.
        event = (s, selected) -> {
            FlurryAgent.logEvent("onglet_" + selected);
            ll_selector.setVisibility(View.GONE);
            selectedOnglet = selected;
            if (selected.equals("PODCAST")) {
                myAutoPromoPartenaire.show(new WsApiBase(myMainActivity, myMainActivity.api.deviceId, myMainActivity.getString(R.string.link_api_gestion_app)));
            } else {
                reloadListview();
                if (myAutoPromoPartenaire != null) myAutoPromoPartenaire.hide();
            }
            // Runs after either branch so the header, the podcast/close buttons and the city bar
            // follow the new key.
            updateTextSelected();
            myMainActivity.checkDisplayBanner();
            updateAff();
        };

        rl_selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dropdown is rebuilt each time it opens, so it leaves out the current order
                // and shows the latest favourites count.
                if (ll_selector.getVisibility() == View.GONE) {
                    buildSelector();
                }
                // The arrow icon follows the new visibility: dropdown_blanc when closed,
                // dropup_blanc when open.
                ll_selector.setVisibility(ll_selector.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                iv_drop.setImageResource(ll_selector.getVisibility() == View.GONE ? R.mipmap.dropdown_blanc : R.mipmap.dropup_blanc);
            }
        });

        tv_podcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                event.onClick(getTextOrder("PODCAST"), "PODCAST");
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePodcast();
            }
        });

        updateAff();
    }

    private void updateTextSelected() {
        tv_selected.setText(getTextOrder(selectedOnglet));
    }

    /**
     * The count only feeds the FAVORIS label, so the header updates at once while favourites is
     * the current order.
     */
    public void setNbFav(int nb) {
        nbFav = nb;
        updateTextSelected();
    }

    public void moinsUn() {
        setNbFav(nbFav - 1);
    }

    /**
     * Swaps the arrow for the +1 badge for 3000 ms. While a timer is pending no new one starts, so
     * repeated calls do not extend the window. Timer runs its task on a background thread, so the
     * reset is posted to the UI thread. There it clears myTimer so the next call can schedule
     * again.
     */
    public void plusUn() {
        setNbFav(nbFav + 1);
        iv_drop.setVisibility(View.INVISIBLE);
        tv_plus_un.setVisibility(View.VISIBLE);
        if (myTimer == null) {
            myTimer = new Timer();
            myTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_drop.setVisibility(View.VISIBLE);
                            tv_plus_un.setVisibility(View.INVISIBLE);
                            myTimer.cancel();
                            myTimer = null;
                        }
                    });
                }
            }, 3000);
        }
    }

    /**
     * Adds one row per key other than the current one, in a fixed order. The PODCAST row is added
     * only when a promo is set.
     */
    private void buildSelector() {
        ll_selector.removeAllViews();
        if (!selectedOnglet.equals("POPULAR"))
            ll_selector.addView(new EltOngletOrder(mainActivity, getTextOrder("POPULAR"), "POPULAR", event).getView());
        if (!selectedOnglet.equals("FAVORIS"))
            ll_selector.addView(new EltOngletOrder(mainActivity, getTextOrder("FAVORIS"), "FAVORIS", event).getView());
        if (!selectedOnglet.equals("RECENT"))
            ll_selector.addView(new EltOngletOrder(mainActivity, getTextOrder("RECENT"), "RECENT", event).getView());
        if (!selectedOnglet.equals("NOUVEAUTE"))
            ll_selector.addView(new EltOngletOrder(mainActivity, getTextOrder("NOUVEAUTE"), "NOUVEAUTE", event).getView());
        if (!selectedOnglet.equals("DISCOVER"))
            ll_selector.addView(new EltOngletOrder(mainActivity, getTextOrder("DISCOVER"), "DISCOVER", event).getView());
        if (!selectedOnglet.equals("LOCAL"))
            ll_selector.addView(new EltOngletOrder(mainActivity, getTextOrder("LOCAL"), "LOCAL", event).getView());

        if (myAutoPromoPartenaire != null && !selectedOnglet.equals("PODCAST"))
            ll_selector.addView(new EltOngletOrder(mainActivity, getTextOrder("PODCAST"), "PODCAST", event).getView());
    }

    /**
     * Maps an order key to its label. FAVORIS appends the count: with nbFav 3 it gives the favoris
     * string followed by " 3". Unknown keys give "".
     */
    private String getTextOrder(String text) {
        if (text.equals("POPULAR"))
            return "Top " + mainActivity.getString(R.string.top_radio);
        else if (text.equals("RECENT"))
            return mainActivity.getString(R.string.recent);
        else if (text.equals("FAVORIS"))
            return mainActivity.getString(R.string.favoris) + " " + nbFav;
        else if (text.equals("LOCAL"))
            return mainActivity.getString(R.string.local);
        else if (text.equals("PODCAST"))
            return mainActivity.getString(R.string.podcast);
        else if (text.equals("NOUVEAUTE"))
            return mainActivity.getString(R.string.nouveaute);
        else if (text.equals("DISCOVER"))
            return mainActivity.getString(R.string.discover);
        return "";
    }

    /**
     * LOCAL is applied to the list but not written back, so the saved order stays at the previous
     * non-local key.
     */
    private void reloadListview() {
        if (!selectedOnglet.equals("LOCAL"))
            mainActivity.myBddParam.setOngletOrderSelected(selectedOnglet);
        mainActivity.myListViewRadio.setOrder(selectedOnglet);
        mainActivity.myListViewRadio.reload();
        mainActivity.barVille.closePopup();
    }

    /**
     * A null argument is ignored, so the podcast shortcut stays hidden until a non-null promo is
     * given.
     */
    public void setAutoPromoPartenaire(MyAutoPromoPartenaire autoPromoPartenaire) {
        if (autoPromoPartenaire != null) {
            myAutoPromoPartenaire = autoPromoPartenaire;
            tv_podcast.setVisibility(View.VISIBLE);
        }
    }

    public void closePodcast() {
        // Leaves the podcast panel by selecting POPULAR through the shared handler.
        event.onClick(getTextOrder("PODCAST"), "POPULAR");
    }

    /**
     * Banners are allowed when no promo is set or while its panel is hidden.
     */
    public boolean canDisplayBanner() {
        if (myAutoPromoPartenaire == null) return true;
        return !myAutoPromoPartenaire.isVisible();
    }

    private void updateAff() {
        UIUtil.hideKeyboard(mainActivity);
        if (mainActivity.barVille != null)
            mainActivity.barVille.setDisplayed(selectedOnglet.equals("LOCAL"));
        if (myAutoPromoPartenaire != null) {
            if (selectedOnglet.equals("PODCAST")) {
                tv_podcast.setVisibility(View.GONE);
                iv_close.setVisibility(View.VISIBLE);
            } else {
                tv_podcast.setVisibility(View.VISIBLE);
                iv_close.setVisibility(View.GONE);
            }
        }
        iv_drop.setImageResource(ll_selector.getVisibility() == View.GONE ? R.mipmap.dropdown_blanc : R.mipmap.dropup_blanc);
    }

    private void setDisplayed(boolean displayed) {
        root.setVisibility(displayed ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the whole bar while the category bar is displayed, and shows it otherwise, including
     * when barCategorie does not exist yet.
     */
    public void updateDisplayed() {
        setDisplayed(mainActivity.barCategorie == null || !mainActivity.barCategorie.isDisplayed());
    }

}

/*
 * Robolectric tests drive MainActivity through launch, relaunch, choosing a tab, Back presses, a
 * landscape configuration change and the share buttons. They check views, started intents and
 * StubServer's static state. Each test starts with likes and plays cleared and ends with
 * failRadioApi reset, because those static fields outlive a single test. The static helpers rows,
 * texts and tabs read list rows and dropdown labels by view id, and ListTest reuses them. relaunch
 * ends the current activity fully before it builds a new one, so the second activity can only show
 * what the first one persisted.
 */
package com.selridex.bresil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.selridex.bresil.page.PageSelector;
import com.selridex.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Launch and cache, tab order and memory, Back order, rotation, cast, share. */
public class LaunchTest extends AppTestBase {

    /**
     * StubServer's collections are static, so likes or plays added by one test would leak into the
     * next without this clear.
     */
    @Before
    public void freshServerState() { StubServer.likes.clear(); StubServer.plays.clear(); }

    /**
     * A test that stops midway would otherwise leave the stub API failing for every test that
     * follows.
     */
    @After
    public void serverBack() { StubServer.failRadioApi = false; }

    /** Names of the station rows on screen, top to bottom. */
    static List<String> rows(MainActivity a) { return texts(a.findViewById(R.id.listView_radio), R.id.case_nom_radio); }

    /**
     * Looks the id up inside each direct child and skips children that lack it. Only laid-out
     * children are visited, so a RecyclerView's off-screen rows never appear in the result.
     */
    static List<String> texts(ViewGroup parent, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            TextView t = parent.getChildAt(i).findViewById(id);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /** Opens the tab dropdown and returns its labels; picks the row starting with {@code pick} if given. */
    static List<String> tabs(MainActivity a, String pick) {
        // The first click opens the dropdown, and the labels are read while it is open.
        a.findViewById(R.id.rl_selector).performClick();
        ViewGroup sel = a.findViewById(R.id.ll_selector);
        List<String> labels = texts(sel, R.id.tv_libelle);
        // Matching is by prefix, so "Favoris" matches "Favoris 0" whatever the count. A prefix
        // shared by two labels would click both rows.
        for (int i = 0; i < labels.size(); i++)
            if (pick != null && labels.get(i).startsWith(pick)) sel.getChildAt(i).performClick();
        // The dropdown is closed again with a second click on the toggle only when nothing was
        // picked.
        if (pick == null) a.findViewById(R.id.rl_selector).performClick();
        return labels;
    }

    MainActivity relaunch() {
        // The old activity goes through pause, stop and destroy before the new one is set up.
        // Anything the new activity shows therefore comes from stored state, not from the old
        // instance. controller is replaced, so later steps act on the new activity.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @Test
    public void launchLoadsListClosesOverlayAndShowsCacheOnNextLaunch() {
        MainActivity a = launch();
        // Both conditions must hold in the same check: the loading overlay is gone and at least
        // one row is bound.
        waitFor(() -> a.findViewById(R.id.include_page_loading).getVisibility() == View.GONE && !rows(a).isEmpty());
        List<String> first = rows(a);
        // Only the first three rows are compared, because the number of rows laid out depends on
        // screen size.
        assertEquals(Arrays.asList("Rádio Aurora FM", "Onda Sertaneja", "Notícias 24h Capital"), first.subList(0, 3));
        assertEquals(View.VISIBLE, a.findViewById(R.id.hsv_onglet).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.include_bar_input_search).getVisibility());
        assertEquals("Top Radios", ((TextView) a.findViewById(R.id.tv_selected)).getText().toString());
        // the category bar waits for the search field, the player bar for a station
        assertEquals(View.GONE, a.findViewById(R.id.include_bar_categorie).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.include_bar_lecture).getVisibility());

        // With the API failing, the relaunched list can only come from what the first launch
        // stored. Equal rows therefore show that the list was cached.
        StubServer.failRadioApi = true;
        MainActivity b = relaunch();
        waitFor(() -> !rows(b).isEmpty());
        assertEquals(first, rows(b));
    }

    @Test
    public void tabsInOrderWithFavouriteCountAndRemembered() {
        MainActivity a = launch();
        // The Podcasts label is expected in the dropdown only after this view shows, so the labels
        // are read after this wait.
        waitFor(() -> a.findViewById(R.id.tv_podcast).getVisibility() == View.VISIBLE);  // partner known: PODCAST tab
        // The favourites label carries the count, which is 0 here because likes were cleared
        // before the test.
        assertEquals(Arrays.asList("Favoris 0", "Récentes", "Nouveautés", "Découvrir", "Local", "Podcasts"), tabs(a, null));
        // Likes are keyed by this app's device id. Two liked stations should make the favourites
        // tab hold the two rows checked below and its label read "Favoris 2".
        StubServer.likes.put(a.api.deviceId, new HashSet<>(Arrays.asList(3, 5)));
        tabs(a, "Favoris");
        waitFor(() -> rows(a).equals(Arrays.asList("Rock Paulista 98", "Rádio Canto Livre")));
        assertEquals("Favoris 2", ((TextView) a.findViewById(R.id.tv_selected)).getText().toString());
        // With Favoris selected, the dropdown lists "Top Radios" in its place.
        assertEquals(Arrays.asList("Top Radios", "Récentes", "Nouveautés", "Découvrir", "Local", "Podcasts"), tabs(a, null));

        // The chosen tab is expected to survive the relaunch, with its favourites loaded again.
        MainActivity b = relaunch();
        waitFor(() -> rows(b).equals(Arrays.asList("Rock Paulista 98", "Rádio Canto Livre")));
        assertEquals("Favoris 2", ((TextView) b.findViewById(R.id.tv_selected)).getText().toString());
    }

    @Test
    public void backClosesSearchHistoryTimerAlarmMenuCategoriesInThatOrder() {
        MainActivity a = launch();
        View menu = a.findViewById(R.id.include_page_menu), timer = a.findViewById(R.id.include_block_page_timer),
                alarm = a.findViewById(R.id.include_block_page_alarm), cats = a.findViewById(R.id.include_page_categorie);
        BooleanSupplier menuOpen = () -> menu.getVisibility() == View.VISIBLE;

        // Search text plus an open menu: one Back clears the text but leaves the menu open, so the
        // search is handled before the menu.
        a.barSearch.etBarInputSearchText.setText("rock");
        a.barSearch.iv_menu.performClick();
        back(a);
        assertEquals("", a.barSearch.etBarInputSearchText.getText().toString());
        assertTrue(menuOpen.getAsBoolean());

        // The history popup is open under the timer page. One Back closes the history and leaves
        // the timer visible.
        a.findViewById(R.id.tv_my_download).performClick();        // menu entry: song history
        assertTrue(a.barPlayer.isPopupHistoVisible());
        a.barSearch.ivBarInputTimer.performClick();
        back(a);
        assertFalse(a.barPlayer.isPopupHistoVisible());
        assertEquals(View.VISIBLE, timer.getVisibility());
        // The menu is opened over the timer. Back closes the timer and keeps the menu, so the
        // timer comes before the menu.
        a.barSearch.iv_menu.performClick();
        back(a);
        assertEquals(View.GONE, timer.getVisibility());
        assertTrue(menuOpen.getAsBoolean());
        // The alarm page likewise closes before the menu.
        a.findViewById(R.id.include_bar_input_search).findViewById(R.id.iv_alarm).performClick();
        assertEquals(View.VISIBLE, alarm.getVisibility());
        back(a);
        assertEquals(View.GONE, alarm.getVisibility());
        assertTrue(menuOpen.getAsBoolean());
        // Categories page shown while the menu is open: the first Back closes the menu and the
        // second closes the categories.
        a.pageSelector.updateDisplayed(PageSelector.Page.CATEGORIE);
        back(a);
        assertFalse(menuOpen.getAsBoolean());
        assertEquals(View.VISIBLE, cats.getVisibility());
        back(a);
        assertEquals(View.GONE, cats.getVisibility());
        // With nothing left open, the activity is still running. Only the next Back finishes it.
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }

    static void back(MainActivity a) {
        // Each Back is followed by a wait whose condition is already true, so the wait ends at its
        // first check.
        a.onBackPressed();
        waitFor(() -> true);
    }

    @Test
    public void rotationKeepsListCastHiddenAndShareSendsAppLink() {
        MainActivity a = launch();
        // The current configuration is copied so that only the orientation differs.
        Configuration land = new Configuration(a.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        waitFor(() -> !rows(a).isEmpty());
        // The same instance after the change shows that the activity took the rotation without
        // being recreated. The list is still filled.
        assertSame(a, controller.get());
        assertEquals(View.GONE, a.barPlayer.barTitre.media_route_button.getVisibility());

        a.findViewById(R.id.tv_share).performClick();
        // The menu's share entry starts a chooser whose EXTRA_INTENT holds the SEND intent. The
        // player bar's share button starts SEND directly, as the next lines check.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(a.getString(R.string.url_app), send.getStringExtra(Intent.EXTRA_TEXT));
        a.barPlayer.iv_share.performClick();
        send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(a.getString(R.string.url_app), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}

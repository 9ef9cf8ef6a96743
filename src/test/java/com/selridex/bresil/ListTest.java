/*
 * Robolectric tests check how MainActivity's station list fills and changes: paging as the end of
 * the list is bound, pull to refresh, failure with retry, the texts shown for empty tabs, search
 * by name, and filtering by category. They reuse LaunchTest's row, label and tab helpers. They
 * switch StubServer.failRadioApi on and off to make requests fail at chosen moments, and reset it
 * after each test. Most checks poll with waitFor because loads finish some time after the action
 * that starts them.
 */
package com.selridex.bresil;

import static com.selridex.bresil.LaunchTest.rows;
import static com.selridex.bresil.LaunchTest.tabs;
import static com.selridex.bresil.LaunchTest.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selridex.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Paging, pull to refresh, retry, empty texts, search, categories. */
public class ListTest extends AppTestBase {

    /**
     * The rows expected, in order, for the search on "noticias".
     */
    static final List<String> NOTICIAS = Arrays.asList("Notícias 24h Capital", "Central de Notícias SP", "Norte Notícias");

    @Before
    public void freshServerState() { StubServer.likes.clear(); StubServer.plays.clear(); }

    @After
    public void serverBack() { StubServer.failRadioApi = false; }

    /**
     * Builds one touch event at x 50 and the given y, then sends it through dispatchTouchEvent so
     * the view's listeners receive it. The event is recycled afterwards because obtain takes it
     * from a shared pool.
     */
    static void touch(View v, int action, float y) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 50, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void nextPagesAtTheEndAndPullToRefreshReplacesThem() throws Exception {
        MainActivity a = launch();
        RecyclerView rv = a.findViewById(R.id.listView_radio);
        // The scroll to the last item happens inside the condition. Each check therefore binds the
        // current end and pulls in the next page, until page 3's last station appears.
        waitFor(() -> {
            rv.scrollToPosition(a.myListViewRadio.getItemCount() - 1);
            return rows(a).contains("Norte Notícias");                  // last station, page 3
        });
        int all = a.myListViewRadio.getItemCount();
        // Three pages should give 45 or more items. The exact count is not fixed.
        assertTrue(all >= 45);

        // Station 1 is liked before the refresh, so rows from the refresh can be told from the old
        // ones by their heart icon.
        StubServer.likes.put(a.api.deviceId, new HashSet<>(Arrays.asList(1)));
        rv.scrollToPosition(0);
        waitFor(() -> rows(a).contains("Rádio Aurora FM"));
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe);
        // the pull's spinner animation does not run here: its end calls the listener, so call it
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // A count below the three-page total shows that the refresh replaced the pages instead of
        // adding to them. The spinner must also have stopped.
        waitFor(() -> a.myListViewRadio.getItemCount() < all && !swipe.isRefreshing());
        ImageView heart = rv.getChildAt(0).findViewById(R.id.case_img_like);
        // The top row's heart shows the like that was set before the refresh.
        assertEquals(R.mipmap.like_on, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void failureShowsErrorTextAndRetryReloads() {
        // Failing before setup makes the very first list load fail.
        StubServer.failRadioApi = true;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        View retry = a.findViewById(R.id.iv_refresh);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.echec_r_cup_ration_de_la_liste_des_radios), ShadowToast.getTextOfLatestToast());
        assertTrue(rows(a).isEmpty());

        StubServer.failRadioApi = false;
        // Retrying after the API recovers fills the list and hides the retry button again.
        retry.performClick();
        waitFor(() -> !rows(a).isEmpty());
        assertEquals("Rádio Aurora FM", rows(a).get(0));
        assertEquals(View.GONE, retry.getVisibility());

        // a later page that fails is asked for again when the end of the list is bound once more
        RecyclerView rv = a.findViewById(R.id.listView_radio);
        StubServer.failRadioApi = true;
        rv.scrollToPosition(a.myListViewRadio.getItemCount() - 1);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        StubServer.failRadioApi = false;
        a.myListViewRadio.notifyDataSetChanged();   // as the player's events do
        // More than 40 items shows that the failed later page was fetched when the end was
        // rebound.
        waitFor(() -> a.myListViewRadio.getItemCount() > 40);
    }

    @Test
    public void emptyFavouritesAndRecentTabsSayWhy() {
        MainActivity a = launch();
        TextView none = a.findViewById(R.id.tv_no_radios);
        // Likes and plays were cleared before the test, so both the favourites tab and the recent
        // tab are empty.
        tabs(a, "Favoris");
        waitFor(() -> none.getVisibility() == View.VISIBLE && rows(a).isEmpty());
        assertEquals(a.getString(R.string.no_radios_favoris), none.getText().toString());
        tabs(a, "Récentes");
        waitFor(() -> none.getText().toString().equals(a.getString(R.string.no_radios_recentes)));
        // Picking Top again hides the empty text and brings the rows back.
        tabs(a, "Top");
        waitFor(() -> none.getVisibility() == View.GONE && !rows(a).isEmpty());
    }

    @Test
    public void searchByNameReplacesListClearsAndIsRestoredAtLaunch() {
        MainActivity a = launch();
        EditText field = a.barSearch.etBarInputSearchText;
        field.setText("rock");                     // typed on: the first search's answer must not stay
        field.setText("noticias");
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe);
        // Only the "noticias" answer may remain, with the spinner stopped. The item count below
        // rules out rows left over from the "rock" search.
        waitFor(() -> rows(a).equals(NOTICIAS) && !swipe.isRefreshing());
        assertEquals(NOTICIAS.size(), a.myListViewRadio.getItemCount());
        StubServer.failRadioApi = true;            // this search fails; the keyboard action searches again
        // Typing starts a search by itself. This one fails and shows the retry view.
        field.setText("garagem");
        waitFor(() -> a.findViewById(R.id.iv_refresh).getVisibility() == View.VISIBLE);
        StubServer.failRadioApi = false;
        // The keyboard's search action repeats the search now that the server answers.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(a).equals(Arrays.asList("Garagem Rock")));

        // The relaunch checks that the last search term and its result both come back.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity b = controller.get();
        assertEquals("garagem", b.barSearch.etBarInputSearchText.getText().toString());
        waitFor(() -> rows(b).equals(Arrays.asList("Garagem Rock")));
        assertEquals(View.VISIBLE, b.barSearch.iv_effacerSearch.getVisibility());

        // Clearing empties the field, hides the clear button and restores the unfiltered list.
        b.barSearch.iv_effacerSearch.performClick();
        waitFor(() -> rows(b).get(0).equals("Rádio Aurora FM") && rows(b).contains("Onda Sertaneja"));
        assertEquals("", b.barSearch.etBarInputSearchText.getText().toString());
        assertEquals(View.GONE, b.barSearch.iv_effacerSearch.getVisibility());
    }

    @Test
    public void categoriesPageFiltersTheListAndAllResetsIt() {
        MainActivity a = launch();
        // A touch down on the search field shows the category bar, which is hidden at launch.
        touch(a.barSearch.etBarInputSearchText, MotionEvent.ACTION_DOWN, 5);
        View bar = a.findViewById(R.id.include_bar_categorie), page = a.findViewById(R.id.include_page_categorie);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        assertEquals(View.VISIBLE, page.getVisibility());
        ViewGroup cats = a.findViewById(R.id.rv_categorie);
        // Waits for all nine labels: the "Toutes" entry followed by eight categories.
        waitFor(() -> texts(cats, R.id.tv_libelle).size() == 9);
        assertEquals(Arrays.asList("Toutes", "Sertanejo", "Pop", "Rock", "MPB", "Gospel", "Notícias", "Samba e Pagode",
                "Eletrônica"), texts(cats, R.id.tv_libelle));

        // Index 3 is "Rock" in the list above. Choosing it closes the page and shows the name in
        // the bar.
        cats.getChildAt(3).findViewById(R.id.ll_cat).performClick();
        assertEquals(View.GONE, page.getVisibility());
        assertEquals("Rock", ((TextView) a.findViewById(R.id.tv_cat_selected)).getText().toString());
        waitFor(() -> rows(a).equals(Arrays.asList("Rock Paulista 98", "Vento Minuano FM", "Garagem Rock", "Pinhão FM",
                "Cais do Porto FM")));

        bar.performClick();
        cats.getChildAt(0).findViewById(R.id.ll_cat).performClick();
        // "Toutes" at index 0 resets the filter to the full list.
        waitFor(() -> rows(a).get(0).equals("Rádio Aurora FM") && rows(a).contains("Onda Sertaneja"));
    }
}

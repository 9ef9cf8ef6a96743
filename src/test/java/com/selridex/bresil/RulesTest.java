/*
 * Checks app rules against a launched MainActivity backed by the stub server. Covered rules are
 * where native rows land in the station list, that answers to older searches or title lookups are
 * discarded, how the API turns an error envelope or an empty body into an exception, and which
 * station the player heart and previous button act on. Each test calls launch() from AppTestBase.
 * saveState and restoreState bracket every test: they copy and put back the server's PARAM object
 * and clear its likes map, so campaigns a test adds don't reach the next test. Async order is
 * steered through Robolectric's paused AsyncTask executor and the main looper.
 */
package com.selridex.bresil;

import static com.selridex.bresil.ListTest.NOTICIAS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalretor.radiolib.objet.UneRadio;
import com.obtalin.ravenesslibrary.divers.ExceptionBase;
import com.selridex.stubs.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Rules the app rests on: list ad slots, dropped stale answers, the API's error envelope, the current station. */
public class RulesTest extends AppTestBase {

    /**
     * Set by each test's launch() call; adRows and assertLoadingLast read its list adapter, so
     * they only work after that call.
     */
    private MainActivity a;
    private JsonObject param, saved;

    @Before
    public void saveState() throws Exception {
        // Reads the stub server's static data field by reflection (get(null) reads a static). The
        // PARAM object it yields is the live one the server answers from, so editing param changes
        // later responses.
        Field f = StubServer.class.getDeclaredField("data");
        f.setAccessible(true);
        param = ((JsonObject) f.get(null)).getAsJsonObject("PARAM");
        // A deep copy, because addListNative appends to the CAMPAGNES array in place; a plain
        // reference would change with it and restore nothing.
        saved = param.deepCopy();
        StubServer.likes.clear();
    }

    @After
    public void restoreState() {
        // Only CAMPAGNES and POSITION_FIRST_NATIVE are put back, the two keys these tests change.
        // Any other key edited in param would carry into later tests.
        param.add("CAMPAGNES", saved.get("CAMPAGNES"));
        param.add("POSITION_FIRST_NATIVE", saved.get("POSITION_FIRST_NATIVE"));
        StubServer.likes.clear();
    }

    /**
     * Lists the adapter positions whose view type is in 100..104, which this class counts as
     * native rows; the loading type 105 falls outside that range.
     */
    private List<Integer> adRows() {
        List<Integer> l = new ArrayList<>();
        for (int i = 0; i < a.myListViewRadio.getItemCount(); i++) {
            int t = a.myListViewRadio.getItemViewType(i);
            if (t >= 100 && t <= 104) l.add(i);
        }
        return l;
    }

    /** The loading row, when there is one, is the last row. */
    private void assertLoadingLast() {
        int n = a.myListViewRadio.getItemCount();
        // The loop stops before n - 1, so only the last position may have type 105. An empty list
        // (n = 0) passes.
        for (int i = 0; i < n - 1; i++) assertNotEquals(105, a.myListViewRadio.getItemViewType(i));
    }

    /** An update-app campaign: a native that goes to the list. */
    private void addListNative() {
        // Appends to the live campaign array before launch, so the app reads it. TOPLIST.has is
        // true and POPUP.has is false, so this campaign targets the list.
        param.getAsJsonArray("CAMPAGNES").add(JsonParser.parseString("{\"ID\":5,\"LINK\":\"https://play.google.com/store/"
                + "apps/details?id=com.selridex.bresil\",\"ICONE\":\"\",\"POPUP\":{\"has\":false},\"TOPLIST\":{\"has\":true,"
                + "\"titre\":\"Update\",\"isUpdateApp\":true,\"ad\":\"Ad\",\"description\":\"New\",\"callToAction\":\"Update\"}}"));
    }

    @Test
    public void nativesTakeEverySlotAcrossPagesAndLoadingStaysLast() {
        addListNative();
        a = launch();
        // With the stub's first-native position of 3, the single native sits at row 3 once the
        // first page is in.
        waitFor(() -> adRows().equals(List.of(3)));
        // a second native goes to POSITION_FIRST_NATIVE + POSITION_NEXT_NATIVE (3 + 12), the loading row stays last
        a.myListViewRadio.setNativeAutoPromo(a.gestionApp.getParamGestionApp().CAMPAGNES[0]);
        // Calling setNativeAutoPromo again with the same campaign adds a second native row; it
        // does not move the first.
        assertEquals(List.of(3, 15), adRows());
        assertEquals(102, a.myListViewRadio.getItemViewType(15));
        assertEquals(105, a.myListViewRadio.getItemViewType(a.myListViewRadio.getItemCount() - 1));
        // the next page keeps each native in its slot, once, and the loading row after the new rows
        RecyclerView rv = a.findViewById(R.id.listView_radio);
        // Scrolling to the final row brings in the next page; the wait for more than 40 rows
        // confirms that it arrived.
        rv.scrollToPosition(a.myListViewRadio.getItemCount() - 1);
        waitFor(() -> a.myListViewRadio.getItemCount() > 40);
        assertEquals(List.of(3, 15), adRows());
        assertLoadingLast();
    }

    @Test
    public void olderSearchAnswerArrivingLastIsDropped() throws Exception {
        a = launch();
        waitFor(() -> !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) a.findViewById(R.id.swipe)).isRefreshing());
        List<Runnable> held = new ArrayList<>();
        // The executor now only stores each Runnable, so each text change queues its search
        // without running it. The tasks are then run by hand in reverse order.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        a.barSearch.etBarInputSearchText.setText("rock");
        // Copied before clear(), because held is the very list the executor keeps adding to.
        List<Runnable> rock = new ArrayList<>(held);
        held.clear();
        a.barSearch.etBarInputSearchText.setText("noticias");
        List<Runnable> noticias = new ArrayList<>(held);
        // Puts the thread pool back before any assertion below can throw.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Exactly one task per text change is needed, so that rock.get(0) and noticias.get(0) are
        // the two searches.
        assertEquals(1, rock.size());
        assertEquals(1, noticias.size());
        // the newer search answers first, the older one after it
        runOffMain(noticias.get(0));
        waitFor(() -> LaunchTest.rows(a).equals(NOTICIAS));
        runOffMain(rock.get(0));
        // Idling delivers the stale rock result before the check, and the list must still equal
        // NOTICIAS.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NOTICIAS, LaunchTest.rows(a));
    }

    @Test
    public void olderSongLookupArrivingLastIsDropped() throws Exception {
        a = launch();
        UneRadio radio = a.myListViewRadio.getNextRadio();
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // Both titles use the same station, so the two queued lookups differ only in the order
        // they were requested.
        a.barPlayer.setTitreEnCours(radio, StubServer.title(1), false);
        a.barPlayer.setTitreEnCours(radio, StubServer.title(2), false);
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        assertEquals(2, held.size());
        TextView count = a.findViewById(R.id.tv_my_download_value);
        // the newer title is looked up first, the older answer comes after it
        runOffMain(held.get(1));
        waitFor(() -> count.getText().toString().equals("1"));
        runOffMain(held.get(0));
        // The older answer is delivered here, yet the count must stay at 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", count.getText().toString());
    }

    /**
     * Runs r on a fresh thread and joins it, so a task's background work runs off the main thread
     * while the test blocks until it ends. An exception in r ends only that thread.
     */
    static void runOffMain(Runnable r) throws InterruptedException {
        Thread t = new Thread(r);
        t.start();
        t.join();
    }

    @Test
    public void errorEnvelopeAndEmptyBodyBecomeTheLocalizedError() throws Exception {
        a = launch();
        // A one-element array, so the handler lambda sees the body change made below; a local
        // String could not be reassigned inside it.
        String[] body = {"{\"ERROR\":true,\"ERROR_MESSAGE\":\"Quota\",\"ERROR_CODE\":7}"};
        // Port 0 lets the system choose a free port, which is read back with getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] b = body[0].getBytes(StandardCharsets.UTF_8);
            // For HttpServer, a length of -1 means no body and 0 means chunked output, so the
            // empty body sends -1.
            ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        // Kept so the finally block can put back the base URL that the activity's api object goes
        // on using.
        String base = a.api.URL_BASE;
        try {
            a.api.URL_BASE = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // the calls give the server's message and code, or the generic error for an empty answer
            ExceptionBase e = (ExceptionBase) assertThrows(Exception.class, () -> a.api.getCategories("BR"));
            assertEquals("Quota", e.getMessage());
            assertEquals(7, e.codeCustom);
            body[0] = "";
            // An empty body gives the app's generic error string resource as the message.
            assertEquals(a.getString(R.string.une_erreur_est_survenue), assertThrows(Exception.class, () -> a.api.getCategories("BR")).getMessage());
        } finally {
            a.api.URL_BASE = base;
            server.stop(0);
        }
    }

    /** Previous from the second row, the first being an ad, goes round to the list's last station. */
    @Test
    public void previousPastAnAdInTheFirstRowWrapsToTheLastStation() throws Exception {
        // Position 0 puts the native ahead of every station, so adapter row 1 is the first
        // station.
        param.addProperty("POSITION_FIRST_NATIVE", 0);
        addListNative();
        a = launch();
        waitFor(() -> adRows().equals(List.of(0)));
        RecyclerView rv = a.findViewById(R.id.listView_radio);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> service.isPlaying() && a.myListViewRadio.getPositionRadio(service.getRadio()) == 1);
        // With the ad at 0 and the loading row last, stations span rows 1 to count minus 2.
        int lastStation = a.myListViewRadio.getItemCount() - 2;   // the loading row is last
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // Inflates the RemoteViews of the notification posted with id 1 into real views, so that
        // its previous button can be clicked.
        shadowOf(nm).getNotification(1).contentView.apply(a.getApplication(), null).findViewById(R.id.iv_bt_previous).performClick();
        waitFor(() -> service.isPlaying() && a.myListViewRadio.getPositionRadio(service.getRadio()) == lastStation);
    }

    /**
     * Gives the resource id the drawable was created from, so icons can be compared against
     * R.mipmap ids.
     */
    private int res(ImageView iv) {
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playerHeartActsOnlyOnTheCurrentStationFreshFromTheList() {
        a = launch();
        String dev = a.api.deviceId;
        View plusOne = a.findViewById(R.id.tv_plus_un);
        // no station yet: the heart neither flips nor counts
        a.barPlayer.ivBlockDetailLectureBtLike.performClick();
        // With no station, a heart click must neither show the +1 view nor change the unlike icon.
        assertNotEquals(View.VISIBLE, plusOne.getVisibility());
        assertEquals(R.mipmap.unlike, res(a.barPlayer.ivBlockDetailLectureBtLike));

        RecyclerView rv = a.findViewById(R.id.listView_radio);
        waitFor(() -> rv.getChildCount() > 0);
        rv.getChildAt(0).performClick();
        waitFor(() -> service.isPlaying() && service.getRadio().getId() == 1);
        // liked elsewhere: after a reload the player bar follows the list's fresh station
        StubServer.likes.put(dev, new java.util.HashSet<>(Set.of(1)));
        a.myListViewRadio.reload();
        waitFor(() -> res(a.barPlayer.ivBlockDetailLectureBtLike) == R.mipmap.like);
        a.barPlayer.ivBlockDetailLectureBtLike.performClick();
        // The click unlikes station 1 on the server, since the bar took the liked state from the
        // reloaded list.
        waitFor(() -> StubServer.likes.get(dev).isEmpty());
        // The list row must also turn to like_off, so list and bar agree after the unlike.
        waitFor(() -> rv.getChildCount() > 0 && res(rv.getChildAt(0).findViewById(R.id.case_img_like)) == R.mipmap.like_off);
    }
}

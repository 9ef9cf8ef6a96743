/*
 * Drives favourites and the song history end to end through the activity, the player service and
 * the stub server, whose recorded likes are checked directly. The small helpers read the resource
 * a drawable came from, a TextView's text and the song list of the stub data file. The song's
 * position in that list gives the number in its download link. The stub server's maps last for the
 * whole run, so they are emptied before and after each test to give every test the same starting
 * state.
 */
package com.selridex.bresil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.selridex.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Favourites, song lookup and history, and the stored list at a restart. */
public class FavouritesHistoryTest extends AppTestBase {

    /**
     * Resource id the drawable was built from, as Robolectric records it; this tells the on and
     * off heart icons apart.
     */
    static int res(ImageView iv) {
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The songs of the server's data file, in order (song n has the link .../song/n). */
    static List<String> songs() throws Exception {
        // The path is relative, so the tests must run with the project directory as working
        // directory.
        JsonArray a = JsonParser.parseString(Files.readString(Path.of("stubs/data.json"))).getAsJsonObject().getAsJsonArray("SONGS");
        List<String> l = new ArrayList<>();
        a.forEach(e -> l.add(e.getAsString()));
        return l;
    }

    /** The server's state is shared by all tests of the run: each test here starts and ends with none. */
    @Before
    @After
    public void forgetLikesAndPlays() {
        StubServer.likes.clear();
        StubServer.plays.clear();
    }

    @Test
    public void rowHeartLongPressAndPlayerHeartAreSavedAndCounted() {
        MainActivity a = launch();
        // The server keeps likes per device, so this id is the key read from StubServer.likes.
        String dev = a.api.deviceId;
        RecyclerView list = a.findViewById(R.id.listView_radio);
        waitFor(() -> LaunchTest.texts(list, R.id.case_nom_radio).size() > 2);
        ImageView heart = list.getChildAt(0).findViewById(R.id.case_img_like);
        assertEquals(R.mipmap.like_off, res(heart));

        // A tap on a row's heart and a long press on another row each add a favourite; the server
        // then holds 1 and 2 for this device.
        heart.performClick();
        list.getChildAt(1).performLongClick();
        waitFor(() -> Set.of(1, 2).equals(StubServer.likes.get(dev)));
        // The icons are polled like the server state, because they change only after the likes
        // have been handled.
        waitFor(() -> res(list.getChildAt(0).findViewById(R.id.case_img_like)) == R.mipmap.like_on
                && res(list.getChildAt(1).findViewById(R.id.case_img_like)) == R.mipmap.like_on);
        // the next page of the list keeps the count
        String two = a.getString(R.string.favoris) + " 2";
        assertTrue(LaunchTest.tabs(a, null).contains(two));
        int firstPage = a.myListViewRadio.getItemCount();
        // Scrolling inside the condition repeats the request on every pass until at least 20 more
        // rows exist; a single scroll could happen before the list has grown.
        waitFor(() -> {
            list.scrollToPosition(a.myListViewRadio.getItemCount() - 1);
            return a.myListViewRadio.getItemCount() >= firstPage + 20;
        });
        assertTrue(LaunchTest.tabs(a, null).contains(two));
        list.scrollToPosition(0);

        LaunchTest.tabs(a, a.getString(R.string.favoris));
        // The favourites tab lists the two liked stations, in this order.
        waitFor(() -> LaunchTest.texts(list, R.id.case_nom_radio).equals(List.of("Rádio Aurora FM", "Onda Sertaneja")));
        assertEquals(a.getString(R.string.favoris) + " 2", text(a.getWindow().getDecorView(), R.id.tv_selected));

        list.getChildAt(0).performClick();   // plays Rádio Aurora FM
        ImageView barHeart = a.findViewById(R.id.imageView_btLike);
        waitFor(() -> a.findViewById(R.id.include_bar_lecture).getVisibility() == View.VISIBLE);
        // The player bar heart shows like for a favourite and changes to unlike at once when
        // tapped, while the server update is awaited afterwards.
        assertEquals(R.mipmap.like, res(barHeart));
        barHeart.performClick();
        assertEquals(R.mipmap.unlike, res(barHeart));
        waitFor(() -> Set.of(2).equals(StubServer.likes.get(dev)));
        // The tab label follows the removal down to a count of 1.
        assertEquals(a.getString(R.string.favoris) + " 1", text(a.getWindow().getDecorView(), R.id.tv_selected));
    }

    @Test
    public void songIsLookedUpKeptInHistoryAndSurvivesRestart() throws Exception {
        MainActivity a = launch();
        RecyclerView list = a.findViewById(R.id.listView_radio);
        // Rows must be laid out before getChildAt(0) returns one that can be tapped.
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();   // Rádio Aurora FM: its stream sends titles
        TextView download = a.findViewById(R.id.tv_download_song);
        // The download button appearing is taken as the song of the stream having been found.
        waitFor(() -> download.getVisibility() == View.VISIBLE);
        String song = text(a.findViewById(R.id.bar_titre), R.id.tv_titre);
        // indexOf is zero-based while song links are numbered from 1, e.g. the third song of the
        // file gives n = 3.
        int n = songs().indexOf(song) + 1;
        // One song found: both the title bar counter and the menu counter read 1.
        assertEquals("1", text(a.findViewById(R.id.bar_titre), R.id.tv_nb_song));
        assertEquals("1", text(a.getWindow().getDecorView(), R.id.tv_my_download_value));

        // without the music app the download opens its store page, with it the song's link
        download.performClick();
        // This start comes from the tap above, made before the music app was installed; installing
        // it now makes later download taps open the song's own link.
        Intent open = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.apple.android.music", open.getDataString());
        PackageInfo music = new PackageInfo();
        music.packageName = "com.apple.android.music";
        shadowOf(a.getPackageManager()).installPackage(music);

        // stopped, no later title changes the history; it opens from the menu's entry
        a.findViewById(R.id.imageView_btPlayPause).performClick();
        a.findViewById(R.id.include_bar_input_search).findViewById(R.id.iv_menu).performClick();
        a.findViewById(R.id.tv_my_download).performClick();
        View histo = a.findViewById(R.id.container_historic);
        assertEquals(View.VISIBLE, histo.getVisibility());
        RecyclerView rv = histo.findViewById(R.id.rv_histo);
        waitFor(() -> LaunchTest.texts(rv, R.id.tv_titre).equals(List.of(song)));
        assertEquals("Rádio Aurora FM", text(rv.getChildAt(0), R.id.tv_radio));
        // the song's artwork replaces the placeholder
        ImageView art = rv.getChildAt(0).findViewById(R.id.iv_image);
        // The artwork loads off the main thread, so the check is polled.
        waitFor(() -> shadowOf(art.getDrawable()).getCreatedFromResId() != R.mipmap.image_history_jaune);
        rv.getChildAt(0).findViewById(R.id.iv_download).performClick();
        // With the music app installed, the tap opens the song's link built from n.
        assertEquals("https://music.example/song/" + n, shadowOf(a.getApplication()).getNextStartedActivity().getDataString());

        // restart with the radio API down: the stored list and history are shown
        controller.pause().stop().destroy();
        StubServer.failRadioApi = true;
        try {
            MainActivity b = launch();
            RecyclerView list2 = b.findViewById(R.id.listView_radio);
            // launch() already needed more than one row, so the rows here come from storage; the
            // refresh icon confirms the API call itself failed.
            waitFor(() -> b.findViewById(R.id.iv_refresh).getVisibility() == View.VISIBLE);   // the API failed
            assertEquals(List.of("Rádio Aurora FM", "Onda Sertaneja"), LaunchTest.texts(list2, R.id.case_nom_radio).subList(0, 2));
            assertEquals("1", text(b.getWindow().getDecorView(), R.id.tv_my_download_value));
        } finally {
            // Reset in finally because the flag is static on the stub server and would make every
            // later test fail too.
            StubServer.failRadioApi = false;
        }
    }
}

/*
 * Robolectric tests play stations from MainActivity's list and player bar. They drive the player
 * service through its notification, its media session, system broadcasts and the phone state. The
 * checks cover whether the service plays, which resource the play/pause icon came from, and the
 * bar's texts. The helpers read rows by adapter position, reach private fields by reflection, and
 * call the platform MediaSession's private dispatch methods with a system caller. A separate test
 * serves ICY streams from a local socket to GetIcyMetadata and holds its tasks back so they run
 * out of order. The last test makes the shadow MediaPlayer fail and checks the error state and the
 * report StubServer receives.
 */
package com.selridex.bresil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager.RemoteUserInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalretor.myplayer.GetIcyMetadata;
import com.jalretor.radiolib.utils.MyPlayerServiceAbstract;
import com.selridex.stubs.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** Playing a station from the list and the player bar, and its remote controls. */
public class PlayerTest extends AppTestBase {

    /**
     * This is the caller identity passed to the dispatch methods. Uid 1000 is Android's system
     * uid.
     */
    private static final RemoteUserInfo SYSTEM = new RemoteUserInfo("com.android.systemui", 1, 1000);
    private MainActivity a;

    private View row(int pos) {
        RecyclerView list = a.findViewById(R.id.listView_radio);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this helper only works for rows on screen.
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private String rowName(int pos) {
        return ((TextView) row(pos).findViewById(R.id.case_nom_radio)).getText().toString();
    }

    private TextView view(int id) {
        return a.findViewById(id);
    }

    private int playIcon() {
        ImageView iv = a.barPlayer.ivBlockDetailLectureBtPlayPause;
        // Comparing the source resource id tells play from pause without comparing images.
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playStopFromListAndBar() {
        a = launch();
        String name = rowName(0);
        row(0).performClick();
        // The main looper is idled once, so the buffering text is caught before the wait below
        // lets playback get ready.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(R.id.tv_buffering).getVisibility());
        waitFor(() -> playIcon() == R.mipmap.pause && view(R.id.tv_buffering).getVisibility() == View.GONE);
        assertTrue(service.isPlaying());
        assertEquals(name, a.barPlayer.barTitre.tv_nom_radio.getText().toString());
        assertTrue(a.barPlayer.isDisplayed());
        // The bar's title is expected to be the stub server's stream title for station 1.
        waitFor(() -> a.barPlayer.barTitre.tv_titre.getText().toString().equals(StubServer.title(1)));

        a.barPlayer.ivBlockDetailLectureBtPlayPause.performClick();
        waitFor(() -> playIcon() == R.mipmap.play);
        assertFalse(service.isPlaying());
        a.barPlayer.ivBlockDetailLectureBtPlayPause.performClick();
        waitFor(() -> playIcon() == R.mipmap.pause && service.isPlaying());

        // Clicking the row that is playing stops it instead of restarting it.
        row(0).performClick();
        waitFor(() -> playIcon() == R.mipmap.play);
        assertFalse(service.isPlaying());

        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        // The volume seek bar maps onto the music stream: 0 gives volume 0, and the bar's max
        // gives the stream's max.
        a.barPlayer.seekBar_volume.setProgress(0);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        a.barPlayer.seekBar_volume.setProgress(a.barPlayer.seekBar_volume.getMax());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private void playing(String name) {
        // All four must hold in the same check: the service plays, the station matches, the icon
        // shows pause and the bar shows the name.
        waitFor(() -> service.isPlaying() && service.getRadio().getNom().equals(name)
                && playIcon() == R.mipmap.pause && a.barPlayer.barTitre.tv_nom_radio.getText().toString().equals(name));
    }

    private void stopped() {
        waitFor(() -> !service.isPlaying() && playIcon() == R.mipmap.play);
    }

    private static Object field(Object o, Class<?> c, String name) throws Exception {
        // The field is looked up on c, which can be a superclass of o's class. The service's
        // session and Wi-Fi lock are declared on MyPlayerServiceAbstract.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Calls the player's media session the way the system's session binder does. */
    private void toSession(String dispatch, Class<?>[] types, Object... args) throws Exception {
        // The compat session's framework MediaSession is unwrapped and its private dispatch method
        // is called. The call then reaches the player's callbacks through the framework and compat
        // layers, the same way a system request would.
        MediaSessionCompat compat = (MediaSessionCompat) field(service, MyPlayerServiceAbstract.class, "mediaSession");
        Method m = MediaSession.class.getDeclaredMethod(dispatch, types);
        m.setAccessible(true);
        m.invoke(compat.getMediaSession(), args);
    }

    private void mediaKey(int code) throws Exception {
        // Only ACTION_DOWN is sent. The key event is wrapped in a MEDIA_BUTTON intent.
        toSession("dispatchMediaButton", new Class<?>[]{RemoteUserInfo.class, Intent.class}, SYSTEM,
                new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
    }

    @Test
    public void remoteControls() throws Exception {
        a = launch();
        String first = rowName(0), second = rowName(1);
        row(0).performClick();
        playing(first);

        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // The player's notification is read at id 1, and its title is the station's name.
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals(first, n.extras.getString(Notification.EXTRA_TITLE));
        // The notification's RemoteViews are inflated into real views so that the button's click
        // intent can be fired. They are inflated again after a change because the posted
        // notification is replaced.
        View notif = n.contentView.apply(a.getApplication(), null);
        notif.findViewById(R.id.iv_bt_next).performClick();
        playing(second);
        notif = shadowOf(nm).getNotification(1).contentView.apply(a.getApplication(), null);
        notif.findViewById(R.id.iv_bt_previous).performClick();
        playing(first);

        // What the system hands to the active media session (Bluetooth, headset and voice).
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        playing(second);
        // A search query of "Rock" starts the station whose name matches.
        toSession("dispatchPlayFromSearch", new Class<?>[]{RemoteUserInfo.class, String.class, Bundle.class}, SYSTEM, "Rock", null);
        playing("Rock Paulista 98");
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        stopped();
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        playing("Rock Paulista 98");

        // The notification's play button stops playback while playing, and the notification is
        // removed.
        shadowOf(nm).getNotification(1).contentView.apply(a.getApplication(), null).findViewById(R.id.iv_bt_play).performClick();
        stopped();
        assertNull(shadowOf(nm).getNotification(1));

        row(0).performClick();
        playing(first);
        shadowOf(nm).getNotification(1).actions[0].actionIntent.send();   // the notification's STOP
        stopped();

        row(0).performClick();
        playing(first);
        // A becoming-noisy broadcast, as sent when headphones are unplugged, stops playback.
        a.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        stopped();

        row(0).performClick();
        playing(first);
        // Ringing call state stops playback.
        shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "1");
        stopped();

        row(0).performClick();
        playing(first);
        // The service holds a Wi-Fi lock while it plays. Destroying the service must release it.
        WifiManager.WifiLock lock = (WifiManager.WifiLock) field(service, MyPlayerServiceAbstract.class, "wifiLock");
        assertTrue(lock.isHeld());
        service.onDestroy();   // the system ends the service while it plays
        assertFalse(lock.isHeld());
    }

    /**
     * A metadata block that its title fills to the last byte (a late answer of the stream polled
     * before is dropped), then a stream without metadata interval: the poller reports an error,
     * stops, and closes that endless stream.
     */
    @Test
    public void icyMetadataBlocks() throws Exception {
        // Port 0 asks for any free port, bound to loopback only.
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        AtomicBoolean closedByClient = new AtomicBoolean();
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    // Only the request line is read. Its path chooses the answer: "/plain" or a
                    // metadata stream.
                    String path = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine().split(" ")[1];
                    OutputStream out = s.getOutputStream();
                    if (!path.equals("/plain")) {
                        // An icy-metaint of 16 means 16 audio bytes come first, then the length
                        // byte, then the metadata block.
                        out.write("HTTP/1.0 200 OK\r\nicy-metaint: 16\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                        out.write(new byte[16]);
                        out.write(2);   // 2 * 16 bytes, no padding
                        // Each title is 17 characters, so StreamTitle='…'; is 13 + 17 + 2 = 32
                        // bytes and fills the 2 × 16 block exactly.
                        String title = path.equals("/fill") ? "Duo Sul - Estrada" : "Banda Sul - Velha";
                        out.write(("StreamTitle='" + title + "';").getBytes(StandardCharsets.ISO_8859_1));
                        out.flush();
                        // The socket is left open and the loop goes back to accept the next
                        // client.
                        continue;
                    }
                    // "/plain" has no icy-metaint header and then sends bytes without end. Writing
                    // throws only once the client closes the connection, which sets the flag.
                    out.write("HTTP/1.0 200 OK\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    try {
                        while (true) out.write(new byte[1024]);
                    } catch (Exception e) {
                        closedByClient.set(true);
                    }
                }
            } catch (Exception e) {
                // server closed
            }
        });
        // The thread is a daemon so the endless accept loop cannot keep the test JVM alive.
        // server.close at the end also breaks it out of accept.
        t.setDaemon(true);
        t.start();
        List<String> got = new CopyOnWriteArrayList<>();
        GetIcyMetadata icy = new GetIcyMetadata(RuntimeEnvironment.getApplication());
        icy.setOnEventData(new GetIcyMetadata.onEventDataReceived() {
            public void OnGetData(String titre) { got.add("title " + titre); }
            public void OnError(String error) { got.add("error"); }
        });
        String base = "http://127.0.0.1:" + server.getLocalPort();
        // the first poll of the station left answers after the poll of the next one
        List<Runnable> held = new CopyOnWriteArrayList<>();
        // The tasks GetIcyMetadata starts are collected instead of run, so the two polls can be
        // run in reverse order.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        icy.run(base + "/old", true);
        waitFor(() -> held.size() == 1);
        icy.run(base + "/fill", true);
        waitFor(() -> held.size() == 2);
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The newer "/fill" poll runs before the older "/old" one, whose late answer must be
        // dropped.
        RulesTest.runOffMain(held.get(1));
        RulesTest.runOffMain(held.get(0));
        waitFor(() -> !got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Only the newer station's title arrives. The old poll's title never reaches the listener.
        assertEquals(List.of("title Duo Sul - Estrada"), got);
        icy.run(base + "/plain", true);
        // Waits both for the error report and for the server to see the client close the stream.
        waitFor(() -> got.size() > 1 && closedByClient.get());
        assertEquals("error", got.get(1));
        server.close();
    }

    @Test
    public void streamErrorShowsErrorState() {
        // The MediaInfo has a long duration and a 50 ms preparation delay. An IO error is
        // scheduled 100 ms into playback.
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(100_000_000, 50);
        broken.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        // Every data source gets this broken media info.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> broken);
        a = launch();
        row(0).performClick();
        waitFor(() -> a.barPlayer.barTitre.tv_titre.getText().toString().equals(a.getString(R.string.erreur_lecture_radio)));
        assertEquals(R.mipmap.play, playIcon());
        assertFalse(service.isPlaying());
        assertEquals(View.GONE, view(R.id.tv_buffering).getVisibility());
        // StubServer is expected to record a stream error whose text ends with station 1's stream
        // URL.
        waitFor(() -> StubServer.streamErrors.stream().anyMatch(e -> e.endsWith(" http://stream.station-hub.example/stream/1")));
    }
}
